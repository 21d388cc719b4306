/*
 * Checks how the older app's stored favourites, history and queue are exported to JavaScript
 * through the React Native bridge, and how UserDataStore parses stored podcast progress. setUp
 * writes raw JSON strings under prefixed keys into a private preferences file and wraps it in
 * PersistentEntities. The getPersisted methods read them back as ReadableArray, which the shadows
 * listed on the class make usable on the JVM. The list helper turns such an array into Java maps
 * for the assertions.
 */
package com.calrorix.android.legacy.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.legacy.userdata.UserDataStore;
import com.calrorix.android.newarchitecture.BridgeShadows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The older app's stored lists, exported as React Native arrays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class, shadows = {
        BridgeShadows.ShadowReactBridge.class, BridgeShadows.ShadowNativeMap.class,
        BridgeShadows.ShadowReadableNativeMap.class, BridgeShadows.ShadowWritableNativeMap.class,
        BridgeShadows.ShadowNativeArray.class, BridgeShadows.ShadowReadableNativeArray.class,
        BridgeShadows.ShadowWritableNativeArray.class})
public class LegacyExportTest {
    private SharedPreferences prefs;
    private PersistentEntities entities;

    @Before
    public void setUp() {
        prefs = ApplicationProvider.getApplicationContext()
                .getSharedPreferences("legacy", Context.MODE_PRIVATE);
        prefs.edit()
                .putString("favorites_42", "{\"entity_id\":\"42\",\"entity_type\":\"talk\","
                        + "\"entity_additional_id\":\"a42\",\"creation_time\":1000}")
                // No creation time, and not JSON: neither is a stored entity.
                .putString("favorites_7", "{\"entity_id\":\"7\",\"entity_type\":\"talk\"}")
                .putString("favorites_8", "broken")
                .putString("history_5", "{\"entity_id\":\"5\",\"entity_type\":\"podcast\",\"creation_time\":2000}")
                .putString("queue_9", "{\"entity_id\":\"9\",\"entity_type\":\"talk\",\"entity_order\":\"3\","
                        + "\"creation_time\":3000}")
                .commit();
        entities = new PersistentEntities(prefs);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object array) {
        // toArrayList gives plain Java lists and maps; the double cast only changes the element
        // type the compiler sees.
        return (List<Map<String, Object>>) (List<?>) ((com.facebook.react.bridge.ReadableArray) array).toArrayList();
    }

    @Test
    public void favoritesHistoryAndQueueExportWithTheirJsNames() {
        List<Map<String, Object>> favorites = list(StoreFavorites.getPersisted(entities));
        // Of the three favorites_ keys only favorites_42 is a complete entity, so one entry is
        // exported.
        assertEquals(1, favorites.size());
        assertEquals("talk", favorites.get(0).get(AbstractStore.FIELD_ENTITY_TYPE_CC));
        // The id stored as the string "42" comes out as the number 42.0.
        assertEquals(42.0, favorites.get(0).get(AbstractStore.FIELD_ENTITY_ID_CC));
        assertEquals("a42", favorites.get(0).get(AbstractStore.FIELD_ENTITY_ADDITIONAL_ID_CC));

        List<Map<String, Object>> history = list(StoreHistory.getPersisted(entities,
                new UserDataStore(ApplicationProvider.getApplicationContext())));
        assertEquals(1, history.size());
        assertEquals(5.0, history.get(0).get(AbstractStore.FIELD_ENTITY_ID_CC));
        // The history entry has no entity_additional_id, so the field is null.
        assertNull(history.get(0).get(AbstractStore.FIELD_ENTITY_ADDITIONAL_ID_CC));

        List<Map<String, Object>> queue = list(StoreMyList.getPersisted(entities));
        // The queue's order stays a string, unlike the entity id.
        assertEquals("3", queue.get(0).get(AbstractStore.FIELD_ENTITY_ORDER_CC));
    }

    @Test
    public void podcastProgressSplitsAtTheLastDash() {
        Context context = ApplicationProvider.getApplicationContext();
        // Position entries are key-value pairs split at the last dash, so talk-12-3400 gives key
        // talk-12. Its later entry 3500 replaces 3400, and ep7-50 gives ep7.
        context.getSharedPreferences("com.calrorix.android.userdata.SharedPrefsUserDataStore", Context.MODE_PRIVATE)
                .edit()
                .putString("pref_podcasts_position", "talk-12-3400,ep7-50,talk-12-3500")
                .putString("pref_podcasts_played", "a,b,")
                .commit();
        UserDataStore store = new UserDataStore(context);
        Map<String, String> expected = new HashMap<>();
        expected.put("talk-12", "3500");
        expected.put("ep7", "50");
        assertEquals(expected, store.getPodcastPositions());
        // The trailing comma in a,b, adds no empty entry.
        assertEquals(new ArrayList<>(Arrays.asList("a", "b")), store.getPodcastsPlayed());
    }
}
