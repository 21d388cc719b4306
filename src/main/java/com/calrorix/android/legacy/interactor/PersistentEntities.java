/*
 * Reads entities back from SharedPreferences, where each key is an entity's unique identifier and
 * each value is a JSON object string. getForPrefix scans every stored key, keeps those starting
 * with the prefix, and parses each value into a PersistentEntity holding a creation time and a map
 * of string fields. Entries that fail to parse before the creation time is read, or that lack a
 * positive creation time, are dropped silently.
 */
package com.calrorix.android.legacy.interactor;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class PersistentEntities {

    private final SharedPreferences sharedPreferences;

    public PersistentEntities(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * True only when the key maps to a non-empty string; a missing key gives null from getString
     * and so false.
     */
    public boolean contains(final String uniqueIdentifier) {
        return !TextUtils.isEmpty(sharedPreferences.getString(uniqueIdentifier, null));
    }

    public List<StorePersistentEntities.PersistentEntity> getForPrefix(final String prefix) {
        final List<StorePersistentEntities.PersistentEntity> result = new ArrayList<>();

        final Map<String, ?> map = sharedPreferences.getAll();
        if (map != null) {
            for (String key : map.keySet()) {
                // Empty keys are skipped; an empty prefix would match every other key.
                if ((TextUtils.isEmpty(key)) || !key.startsWith(prefix)) {
                    continue;
                }

                // The cast assumes every matching value is a String; a value of another type under
                // a matching key throws ClassCastException here.
                final StorePersistentEntities.PersistentEntity entity = parse(key, (String) map.get(key));
                if (entity != null) {
                    result.add(entity);
                }
            }
        }

        return result;
    }

    private StorePersistentEntities.PersistentEntity parse(final String uniqueIdentifier,
                                          final String value) {
        long creationTime = 0;
        Map<String, String> data = new LinkedHashMap<>();

        if (value != null) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                @SuppressWarnings("unchecked")
                final Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    // creation_time is read as a long and kept out of data; every other key is
                    // read as a string.
                    if (TextUtils.equals(key, StorePersistentEntities.FIELD_CREATION_TIME)) {
                        creationTime = jsonObject.getLong(key);
                    } else {
                        final String innerValue = jsonObject.getString(key);
                        data.put(key, innerValue);
                    }
                }
            } catch (JSONException e) {
                // If the error comes after creation_time was read, the entity is still returned
                // with only the fields read before the error.
                Log.d("TED Legacy", "Unexpected json error", e);
            }
        }

        // A zero or negative creation time yields null, and getForPrefix then skips the entry.
        // This covers a null value and JSON without creation_time.
        return creationTime > 0
                ? StorePersistentEntities.newEntity(uniqueIdentifier, data, creationTime)
                : null;
    }

}
