/*
 * Builds the React Native array for the queued list from entities under keys starting with queue_.
 * Each map holds the type, id, additional id and order.
 */
package com.calrorix.android.legacy.interactor;

import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.List;

public class StoreMyList extends AbstractStore {

    public static final String PREFIX_UNIQUE_IDENTIFIER = "queue_";

    public static WritableNativeArray getPersisted(final PersistentEntities sharedPreferences) {
        final List<StorePersistentEntities.PersistentEntity> entities =
                sharedPreferences.getForPrefix(PREFIX_UNIQUE_IDENTIFIER);

        final WritableNativeArray result = new WritableNativeArray();
        if (entities != null) {
            for (StorePersistentEntities.PersistentEntity entity : entities) {
                final WritableNativeMap map = new WritableNativeMap();
                map.putString(FIELD_ENTITY_TYPE_CC, entity.data.get(FIELD_ENTITY_TYPE));
                // A missing or non-numeric id makes Integer.parseInt throw and fails the whole
                // call.
                map.putInt(FIELD_ENTITY_ID_CC, Integer.parseInt(entity.data.get(FIELD_ENTITY_ID)));
                map.putString(FIELD_ENTITY_ADDITIONAL_ID_CC, entity.data.get(FIELD_ENTITY_ADDITIONAL_ID));
                // Order is copied as the stored string without parsing, unlike the id, so a
                // non-numeric order does not fail here.
                map.putString(FIELD_ENTITY_ORDER_CC, entity.data.get(FIELD_ENTITY_ORDER));
                result.pushMap(map);
            }
        }

        return result;
    }
}
