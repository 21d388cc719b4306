package com.calrorix.android.model.section;

/** A marker interface for objects that can appear as a HistoryItem entry. */
public interface HistoryItem {
}
