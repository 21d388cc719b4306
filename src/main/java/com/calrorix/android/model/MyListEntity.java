/*
 * My-list record of an entity type and id, with an optional additional id and an order value.
 */
package com.calrorix.android.model;

public class MyListEntity {
    public final String entityType;
    public final long entityId;
    public final long additionalId;
    public final long order;

    /**
     * The short forms use 0 for additionalId and the current time in milliseconds as the order, so
     * entries created later get larger order values.
     */
    public MyListEntity(String entityType, long entityId) {
        this(entityType, entityId, 0, System.currentTimeMillis());
    }

    public MyListEntity(String entityType, long entityId, long additionalId) {
        this(entityType, entityId, additionalId, System.currentTimeMillis());
    }

    public MyListEntity(String entityType, long entityId, long additionalId, long order) {
        this.entityType = entityType;
        this.entityId = entityId;
        this.additionalId = additionalId;
        this.order = order;
    }
}
