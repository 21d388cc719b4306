/*
 * Checks the account sync queue and the entity storage kept in preferences, against a loopback
 * server. Each test starts a fresh LocalJsonServer and points the host override property at it. It
 * then builds GetAccountSyncQueue and StoreAccountSyncQueue over one OkHttpClient that carries the
 * override interceptor. The store reaches the queue through a Lazy that returns the very instance
 * the test reads with getActions and drains with execute. A session exists only after signIn, and
 * drained requests then carry access_token=tok.
 */
package com.calrorix.android.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.utility.HostOverride;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import dagger.Lazy;
import okhttp3.OkHttpClient;

/** The account sync queue and the favourites kept in preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class)
public class AccountSyncTest {
    private LocalJsonServer server;
    private Context context;
    private GetAccountSyncQueue getAccountSyncQueue;
    private StoreAccountSyncQueue storeAccountSyncQueue;

    @Before
    public void setUp() throws Exception {
        server = new LocalJsonServer();
        // Set before the client and interactors are built, so every request made in the test goes
        // through the override to this server.
        System.setProperty(HostOverride.PROPERTY, server.url());
        context = ApplicationProvider.getApplicationContext();
        ObjectMapper objectMapper = new ObjectMapper();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HostOverride.interceptor(context)).build();
        getAccountSyncQueue = new GetAccountSyncQueue(context, objectMapper, client);
        storeAccountSyncQueue = new StoreAccountSyncQueue(new GetAccount(context), context, objectMapper,
                new Lazy<GetAccountSyncQueue>() {
                    @Override
                    public GetAccountSyncQueue get() {
                        return getAccountSyncQueue;
                    }
                });
    }

    @After
    public void tearDown() {
        System.clearProperty(HostOverride.PROPERTY);
        server.close();
    }

    private void signIn() {
        // commit() writes synchronously, so the next store call already sees the token "tok" and
        // id 9 that mark the user as signed in.
        context.getSharedPreferences("account_sync", Context.MODE_PRIVATE).edit()
                .putString("token", "tok").putLong("id", 9).commit();
    }

    private static void tick() throws InterruptedException {
        Thread.sleep(3); // queue entries are keyed by the time they are added
    }

    /** Changes are queued only while signed in; a repeat of the last request is dropped. */
    @Test
    public void changesAreQueuedWhileSignedIn() throws Exception {
        // Made before signIn: with no token nothing is queued, so the list is still empty.
        storeAccountSyncQueue.addFavoriteForTalkId(1);
        assertTrue(getAccountSyncQueue.getActions().isEmpty());

        signIn();
        storeAccountSyncQueue.addFavoriteForTalkId(42);
        tick();
        // Same request as the last entry, so it is dropped. The three calls leave two entries, the
        // favourite add and the playlist removal, which is the DELETE at index 1.
        storeAccountSyncQueue.addFavoriteForTalkId(42);
        tick();
        storeAccountSyncQueue.removeMyListForPlaylistId(5);
        assertEquals(2, getAccountSyncQueue.getActions().size());
        assertEquals(StoreAccountSyncQueue.RequestType.DELETE, getAccountSyncQueue.getActions().get(1).requestType);
    }

    /** Draining sends the queue in order, stops at a failure, and keeps what failed for later. */
    @Test
    public void drainStopsAtFailureAndRetriesLater() throws Exception {
        signIn();
        storeAccountSyncQueue.addFavoriteForTalkId(42);
        tick();
        storeAccountSyncQueue.removeMyListForPlaylistId(5);
        // The favourite POST gets 200 with "{}", while the queue DELETE is set to 503, so the
        // first drain sends both and stops at the second.
        server.answer("/api/v1/favorites/talk/42/android_v1.json", "{}");
        server.status("/api/v1/queue/playlist/5/android_v1.json", 503);

        // single() blocks until the drain finishes. The sent entry is removed and the failed one
        // stays, leaving one action.
        getAccountSyncQueue.execute().toBlocking().single();
        assertEquals(1, getAccountSyncQueue.getActions().size());
        assertEquals("POST devices.sample-host.example /api/v1/favorites/talk/42/android_v1.json?access_token=tok", server.requests.get(0));
        assertEquals("DELETE devices.sample-host.example /api/v1/queue/playlist/5/android_v1.json?access_token=tok", server.requests.get(1));

        // A set status wins over the 404 the server gives paths without a body, so this DELETE now
        // succeeds with an empty JSON body.
        server.status("/api/v1/queue/playlist/5/android_v1.json", 200);
        getAccountSyncQueue.execute().toBlocking().single();
        assertTrue(getAccountSyncQueue.getActions().isEmpty());
        // Three requests in all: the two of the first drain plus the retried DELETE, so the POST
        // that already succeeded was not sent again.
        assertEquals(3, server.requests.size());
    }

    /** Entities are kept in preferences as JSON, found by key and by prefix, and removed. */
    @Test
    public void persistentEntitiesAreKeptInPreferences() {
        ObjectMapper objectMapper = new ObjectMapper();
        StorePersistentEntities store = new StorePersistentEntities(PreferenceManager.getDefaultSharedPreferences(context), objectMapper);
        GetPersistentEntities get = new GetPersistentEntities(PreferenceManager.getDefaultSharedPreferences(context), objectMapper);
        Map<String, String> data = new HashMap<>();
        data.put("entity_type", "talk");
        data.put("entity_id", "42");
        // Entities added between beginBatch and commit are not visible to GetPersistentEntities
        // until commit, as the contains check shows.
        store.beginBatch();
        store.add(StorePersistentEntities.newEntity("favorites_talk_42", data, 1000L));
        store.add(StorePersistentEntities.newEntity("favorites_talk_43", null, 2000L));
        assertTrue(!get.contains("favorites_talk_42"));
        store.commit();
        assertTrue(get.contains("favorites_talk_42"));
        assertEquals("42", get.get("favorites_talk_42").data.get("entity_id"));
        assertEquals(1000L, get.get("favorites_talk_42").creationTime);
        // Both keys start with "favorites_", including the one stored with null data, so the
        // prefix lookup finds two; after talk 43 is removed it finds one.
        assertEquals(2, get.getForPrefix("favorites_").size());
        store.remove("favorites_talk_43");
        assertEquals(1, get.getForPrefix("favorites_").size());
    }
}
