package com.calrorix.android.model.section;

/**
 * A marker interface for objects that can be put on my list. Whatever goes on my list can also be
 * queued for play, so it is a QueueItem too.
 */
public interface MyListItem extends QueueItem {
}
