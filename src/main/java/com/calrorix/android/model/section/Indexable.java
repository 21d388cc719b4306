package com.calrorix.android.model.section;

/** An item listed under an index letter (fast scroll): indexFrom gives the text it is indexed by. */
public interface Indexable {
    String indexFrom();
}
