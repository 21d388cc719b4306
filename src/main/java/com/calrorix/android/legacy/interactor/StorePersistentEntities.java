/*
 * Defines the PersistentEntity value type, the factory newEntity that builds it, and the
 * creation_time key that PersistentEntities reads out of each stored JSON object. newEntity checks
 * the identifier and substitutes an empty map for null data before calling the private
 * constructor. Every entity built this way therefore has a non-null identifier and data map.
 */
package com.calrorix.android.legacy.interactor;

import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StorePersistentEntities {

    /**
     * Stored in each JSON value as a number; PersistentEntities treats only a positive value as a
     * valid entity.
     */
    public static final String FIELD_CREATION_TIME = "creation_time";

    private final SharedPreferences sharedPreferences;

    @Inject
    public StorePersistentEntities(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public static StorePersistentEntities.PersistentEntity newEntity(final String uniqueIdentifier,
                                                                     Map<String, String> data,
                                                                     final long creationTime) {
        // Fails fast on a null identifier; an empty string is accepted.
        if (uniqueIdentifier == null) {
            throw new IllegalArgumentException("uniqueIdentifier == null");
        }

        // A non-null map is kept as given, not copied, so later changes to it show through the
        // entity.
        data = (data == null) ? new LinkedHashMap<String, String>() : data;

        return new StorePersistentEntities.PersistentEntity(uniqueIdentifier, data, creationTime);
    }

    /**
     * A persisted entity with its stored fields and creation time.
     */
    public static class PersistentEntity {
        public final String uniqueIdentifier;
        public final Map<String, String> data;
        public final long creationTime;

        /**
         * Private, so code outside StorePersistentEntities gets entities only through newEntity
         * and its null handling.
         */
        private PersistentEntity(final String uniqueIdentifier,
                                 final Map<String, String> data,
                                 final long creationTime) {
            this.uniqueIdentifier = uniqueIdentifier;
            this.data = data;
            this.creationTime = creationTime;
        }

    }
}
