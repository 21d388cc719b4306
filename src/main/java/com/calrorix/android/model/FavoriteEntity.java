/*
 * Favourite record keyed by an entity type string and an id, with an optional additional id and a
 * creation time. It also serves as a RecommendedItem.
 */
package com.calrorix.android.model;

import com.calrorix.android.model.section.RecommendedItem;

public class FavoriteEntity implements RecommendedItem {
    public final String entityType;
    public final long entityId;
    public final long additionalId;
    public final long creationTime;

    /**
     * The shorter constructors set additionalId to 0 when it is not given and stamp creationTime
     * with System.currentTimeMillis at construction.
     */
    public FavoriteEntity(String entityType, long entityId) {
        this(entityType, entityId, 0, System.currentTimeMillis());
    }

    public FavoriteEntity(String entityType, long entityId, long additionalId) {
        this(entityType, entityId, additionalId, System.currentTimeMillis());
    }

    public FavoriteEntity(String entityType, long entityId, long additionalId, long creationTime) {
        this.entityType = entityType;
        this.entityId = entityId;
        this.additionalId = additionalId;
        this.creationTime = creationTime;
    }
}
