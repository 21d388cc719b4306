/*
 * Persists keyed entities in SharedPreferences. Each entity's data map and creation time become
 * one JSON object string stored under its unique identifier. A single editor is opened lazily and
 * shared by add and remove. Outside a batch every change commits at once. Between beginBatch and
 * commit, changes pile up in that editor until commit writes them together. The class is a
 * singleton, so all callers share the batch flag and pending editor.
 */
package com.calrorix.android.interactor;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StorePersistentEntities {
    /**
     * Written after the data fields, so a data key with this name would be overwritten by the
     * creation time.
     */
    public static final String FIELD_CREATION_TIME = "creation_time";

    /**
     * Built only through newEntity, which rejects a null identifier and swaps a null map for an
     * empty one.
     */
    public static class PersistentEntity {
        public final String uniqueIdentifier;
        public final Map<String, String> data;
        public final long creationTime;

        private PersistentEntity(final String uniqueIdentifier,
            final Map<String, String> data, final long creationTime) {
            this.uniqueIdentifier = uniqueIdentifier;
            this.data = data;
            this.creationTime = creationTime;
        }
    }

    private final SharedPreferences sharedPreferences;
    private final ObjectMapper objectMapper;

    /**
     * Holds uncommitted changes; it is null whenever nothing is pending.
     */
    private SharedPreferences.Editor currentEditor = null;
    /**
     * Set by beginBatch and cleared only by commit, so one commit ends any batch; batches do not
     * nest.
     */
    private boolean batch = false;

    @Inject
    public StorePersistentEntities(final SharedPreferences sharedPreferences,
            final ObjectMapper objectMapper) {
        this.sharedPreferences = sharedPreferences;
        this.objectMapper = objectMapper;
    }

    /**
     * Data values are written as JSON strings and the creation time as a number. For example, data
     * {entity_id: "42"} with creation time 1000 is stored as
     * {"entity_id":"42","creation_time":1000}. Storing under an existing identifier replaces the
     * old value.
     */
    @SuppressLint("CommitPrefEdits")
    public void add(final PersistentEntity persistentEntity) {
        final ObjectNode objectNode = objectMapper.createObjectNode();

        for (final String key : persistentEntity.data.keySet()) {
            objectNode.put(key, persistentEntity.data.get(key));
        }

        objectNode.put(FIELD_CREATION_TIME, persistentEntity.creationTime);

        if (currentEditor == null) {
            currentEditor = sharedPreferences.edit();
        }

        currentEditor.putString(persistentEntity.uniqueIdentifier, objectNode.toString());

        if (!batch) {
            commit();
        }
    }

    /**
     * Removing an identifier that is not stored leaves preferences unchanged.
     */
    @SuppressLint("CommitPrefEdits")
    public void remove(final String uniqueIdentifier) {
        if (currentEditor == null) {
            currentEditor = sharedPreferences.edit();
        }

        currentEditor.remove(uniqueIdentifier);

        if (!batch) {
            commit();
        }
    }

    /**
     * Must be followed by commit, or the changes stay pending.
     */
    public void beginBatch() {
        batch = true;
    }

    /**
     * Uses SharedPreferences.commit, which writes synchronously. It clears the batch flag even
     * when nothing is pending, and drops the editor so the next change starts a fresh one.
     */
    public void commit() {
        batch = false;

        if (currentEditor != null) {
            currentEditor.commit();
            currentEditor = null;
        }
    }

    /**
     * Uses the current time as the creation time.
     */
    public static PersistentEntity newEntity(final String uniqueIdentifier,
            final Map<String, String> data) {
        return newEntity(uniqueIdentifier, data, System.currentTimeMillis());
    }

    /**
     * A null identifier throws IllegalArgumentException, and null data becomes an empty
     * LinkedHashMap. A given map is kept as is, not copied.
     */
    public static PersistentEntity newEntity(final String uniqueIdentifier,
            Map<String, String> data, final long creationTime) {
        if (uniqueIdentifier == null) {
            throw new IllegalArgumentException("uniqueIdentifier == null");
        }

        if (data == null) {
            data = new LinkedHashMap<>();
        }

        return new PersistentEntity(
            uniqueIdentifier,
            data,
            creationTime
        );
    }
}
