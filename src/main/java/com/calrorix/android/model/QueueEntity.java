/*
 * Immutable queue record of an entity type, its id, an optional additional id and an order value
 * used for sorting.
 */
package com.calrorix.android.model;

public class QueueEntity {

    public final String entityType;
    public final long entityId;
    public final long additionalId;
    public final long order;

    /**
     * The shorter constructors default additionalId to 0, which createId treats as absent, and
     * take the current time in milliseconds as order, so entities made within the same millisecond
     * get equal orders.
     */
    public QueueEntity(String entityType, long entityId) {
        this(entityType, entityId, 0, System.currentTimeMillis());
    }

    public QueueEntity(String entityType, long entityId, long additionalId) {
        this(entityType, entityId, additionalId, System.currentTimeMillis());
    }

    public QueueEntity(String entityType, long entityId, long additionalId, long order) {
        this.entityType = entityType;
        this.entityId = entityId;
        this.additionalId = additionalId;
        this.order = order;
    }

}
