package com.calrorix.android.model.section;

/** A marker interface. Used by objects that represent items in the queue. */
public interface QueueItem {
}
