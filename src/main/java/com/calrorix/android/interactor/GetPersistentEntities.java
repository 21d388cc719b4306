/*
 * Reads JSON strings saved in SharedPreferences and turns them into
 * StorePersistentEntities.PersistentEntity values. contains checks one key for a non-empty string,
 * get parses one key, and getForPrefix scans every preference and parses each key that starts with
 * the prefix. parse keeps creation_time apart and copies every other top-level field into an
 * ordered string map. It returns null unless creation_time is positive. Nothing here writes to the
 * preferences.
 */
package com.calrorix.android.interactor;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.utility.NodeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Retrieving saved JSON objects.
 */
@Singleton
public class GetPersistentEntities {
    private final SharedPreferences sharedPreferences;
    private final ObjectMapper objectMapper;

    @Inject
    public GetPersistentEntities(SharedPreferences sharedPreferences, ObjectMapper objectMapper) {
        this.sharedPreferences = sharedPreferences;
        this.objectMapper = objectMapper;
    }

    public boolean contains(String entityKey) {
        String jsonEncodedObject = sharedPreferences.getString(entityKey, null);
        // True whenever the stored string is non-empty. The JSON is not parsed, so an entry that
        // parse would reject still counts as present.
        return !TextUtils.isEmpty(jsonEncodedObject);
    }

    /**
     * Returns the list of entities whose entityKey matches the given prefix.
     */
    public List<StorePersistentEntities.PersistentEntity> getForPrefix(String keyPrefix) {
        List<StorePersistentEntities.PersistentEntity> entities = new ArrayList<>();
        Map<String, ?> preferenceMap = sharedPreferences.getAll();
        if (preferenceMap != null) {
            // Every preference is visited, so the cost grows with the whole store rather than the
            // matching keys. Each matching value is cast to String.
            for (String key : preferenceMap.keySet()) {
                if (!TextUtils.isEmpty(key) && key.startsWith(keyPrefix)) {
                    // parse returns null when the JSON has no positive creation_time, and that
                    // null is left out of the list.
                    StorePersistentEntities.PersistentEntity entity = parse(key, (String) preferenceMap.get(key));
                    if (entity != null) {
                        entities.add(entity);
                    }
                }
            }
        }
        return entities;
    }

    public StorePersistentEntities.PersistentEntity get(String entityKey) {
        String jsonEncodedObject = sharedPreferences.getString(entityKey, null);
        // A missing key passes null to parse, which then returns null.
        return parse(entityKey, jsonEncodedObject);
    }

    private StorePersistentEntities.PersistentEntity parse(String entityKey, String jsonEncodedObject) {
        long creationTime = 0;
        Map<String, String> dataMap = new LinkedHashMap<>();
        JsonNode node = null;
        try {
            if (jsonEncodedObject != null) {
                node = objectMapper.readTree(jsonEncodedObject);
            }
            if (node != null) {
                Iterator<String> it = node.fieldNames();
                while (it.hasNext()) {
                    String fieldKey = it.next();
                    // Example: {"creation_time":1700,"entity_type":"talk"} sets creationTime to
                    // 1700 and puts entity_type into dataMap. LinkedHashMap keeps the JSON field
                    // order.
                    if (TextUtils.equals(fieldKey, "creation_time")) {
                        creationTime = NodeUtils.nodeToLong(node.get(fieldKey));
                    } else {
                        dataMap.put(fieldKey, NodeUtils.nodeToString(node.get(fieldKey)));
                    }
                }
            }
        } catch (IOException e) {
            // Malformed JSON is logged and leaves creationTime at 0, so the method returns null
            // instead of throwing.
            Timber.w(e, "Unexpected json error");
        }
        StorePersistentEntities.PersistentEntity persistentEntity = null;
        if (creationTime > 0) {
            persistentEntity =
                    StorePersistentEntities.newEntity(entityKey, dataMap, creationTime);
        }
        return persistentEntity;
    }
}
