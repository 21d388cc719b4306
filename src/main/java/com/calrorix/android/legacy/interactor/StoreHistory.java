/*
 * Builds the React Native array for history from entities stored under keys starting with
 * history_. It copies type, integer id and additional id into their camelCase fields.
 */
package com.calrorix.android.legacy.interactor;

import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.calrorix.android.legacy.userdata.UserDataStore;

import java.util.List;

public class StoreHistory extends AbstractStore {

    public static final String PREFIX_UNIQUE_IDENTIFIER = "history_";
    public static final String FIELD_POSITION = "POSITION";

    public static WritableNativeArray getPersisted(final PersistentEntities sharedPreferences,
                                                   UserDataStore store) {
        final List<StorePersistentEntities.PersistentEntity> entities =
                sharedPreferences.getForPrefix(PREFIX_UNIQUE_IDENTIFIER);

        final WritableNativeArray result = new WritableNativeArray();
        // Entry order follows the key set of SharedPreferences.getAll, which the Map interface
        // does not fix, so callers should not rely on it.
        if (entities != null) {
            for (StorePersistentEntities.PersistentEntity entity : entities) {
                final WritableNativeMap map = new WritableNativeMap();
                map.putString(FIELD_ENTITY_TYPE_CC, entity.data.get(FIELD_ENTITY_TYPE));
                // Integer.parseInt throws on a missing or non-numeric id, which aborts the whole
                // list rather than skipping that entry; for example "7" becomes 7.
                map.putInt(FIELD_ENTITY_ID_CC, Integer.parseInt(entity.data.get(FIELD_ENTITY_ID)));
                map.putString(FIELD_ENTITY_ADDITIONAL_ID_CC, entity.data.get(FIELD_ENTITY_ADDITIONAL_ID));
                result.pushMap(map);
            }
        }

        return result;
    }
}
