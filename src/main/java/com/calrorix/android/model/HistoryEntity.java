/*
 * History record of an entity type and id, with an optional additional id and a creation time.
 */
package com.calrorix.android.model;

public class HistoryEntity {
    public final String entityType;
    public final long entityId;
    public final long additionalId;
    public final long creationTime;


    /**
     * Both short forms call the full constructor, using 0 for a missing additionalId and the
     * current wall-clock time in milliseconds for creationTime.
     */
    public HistoryEntity(String entityType, long entityId) {
        this(entityType, entityId, 0, System.currentTimeMillis());
    }

    public HistoryEntity(String entityType, long entityId, long additionalId) {
        this(entityType, entityId, additionalId, System.currentTimeMillis());
    }

    public HistoryEntity(String entityType, long entityId, long additionalId, long creationTime) {
        this.entityType = entityType;
        this.entityId = entityId;
        this.additionalId = additionalId;
        this.creationTime = creationTime;
    }
}
