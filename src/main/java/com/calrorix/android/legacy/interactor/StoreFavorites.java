/*
 * Turns every stored favorite, found under keys starting with favorites_, into a React Native
 * array of maps holding type, numeric id and additional id. Entries keep the order that
 * getForPrefix returns them in.
 */
package com.calrorix.android.legacy.interactor;

import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.List;

public class StoreFavorites extends AbstractStore {

    public static final String PREFIX_UNIQUE_IDENTIFIER = "favorites_";

    public static WritableNativeArray getPersisted(final PersistentEntities sharedPreferences) {
        final List<StorePersistentEntities.PersistentEntity> entities =
                sharedPreferences.getForPrefix(PREFIX_UNIQUE_IDENTIFIER);

        final WritableNativeArray result = new WritableNativeArray();
        if (entities != null) {
            for (StorePersistentEntities.PersistentEntity entity : entities) {
                final WritableNativeMap map = new WritableNativeMap();
                map.putString(FIELD_ENTITY_TYPE_CC, entity.data.get(FIELD_ENTITY_TYPE));
                // The stored id must be a decimal integer string, so "42" becomes 42. A missing or
                // non-numeric id makes Integer.parseInt throw, and the whole call fails rather
                // than skipping that entry.
                map.putInt(FIELD_ENTITY_ID_CC, Integer.parseInt(entity.data.get(FIELD_ENTITY_ID)));
                map.putString(FIELD_ENTITY_ADDITIONAL_ID_CC, entity.data.get(FIELD_ENTITY_ADDITIONAL_ID));
                result.pushMap(map);
            }
        }

        return result;
    }

}
