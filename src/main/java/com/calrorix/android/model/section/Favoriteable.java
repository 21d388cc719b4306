package com.calrorix.android.model.section;

/** A marker interface for objects that can appear as a Favoriteable entry. */
public interface Favoriteable {
}
