package com.belmefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.PlainHostApplication;
import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.test.core.app.ApplicationProvider;

import com.belmefen.sdk.internal.api.CredentialsStore;
import com.belmefen.sdk.internal.core.SessionLifecycleObserver;
import com.belmefen.sdk.internal.core.SessionTracker;
import com.belmefen.server.MessagingServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** F2: the app session as the process lifecycle reports it: device update, start, screen and end events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class)
public class SessionLifecycleTest {
    private MessagingServer server;

    @Before
    public void setUp() throws Exception {
        server = new MessagingServer("app-key");
        CredentialsStore.Companion.save("", "");
        Marigold.INSTANCE.start(ApplicationProvider.getApplicationContext(), "app-key", server.start());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> eventTypes(int atLeast) throws Exception {
        for (int i = 0; i < 150 && server.events.size() < atLeast; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        List<String> types = new ArrayList<>();
        for (JSONObject event : new ArrayList<>(server.events)) types.add(event.getString("type"));
        return types;
    }

    @Test
    public void aSessionFromTheLauncherTracksTheScreenAndOneFromANotificationDoesNot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SessionTracker tracker = SessionLifecycleObserver.INSTANCE.getSessionTracker();
        assertTrue(tracker.getCurrentActivity().get() == activity);

        SessionLifecycleObserver.INSTANCE.onStart(ProcessLifecycleOwner.get());
        List<String> types = eventTypes(2);
        assertTrue(types.toString(), types.contains("session_start"));
        assertTrue(types.toString(), types.contains("screen_view"));
        assertFalse(CredentialsStore.Companion.credentials().getToken().isEmpty());

        SessionLifecycleObserver.INSTANCE.onStop(ProcessLifecycleOwner.get());
        assertTrue(eventTypes(3).contains("session_end"));

        // Opened from a notification: no screen view, and the events carry the notification's id.
        Thread.sleep(500); // the end task clears the notification id once its request returns
        server.events.clear();
        tracker.getNotificationId().set("n-7");
        SessionLifecycleObserver.INSTANCE.onStart(ProcessLifecycleOwner.get());
        JSONObject start = null;
        for (int i = 0; i < 150 && start == null; i++) {
            eventTypes(1);
            for (JSONObject event : new ArrayList<>(server.events)) {
                if ("session_start".equals(event.getString("type"))) start = event;
            }
            if (start == null) Thread.sleep(20);
        }
        Thread.sleep(200);
        types = eventTypes(1);
        assertFalse(types.toString(), types.contains("screen_view"));
        assertNotNull(types.toString(), start);
        assertEquals("n-7", start.getString("notification_id"));

        // The session's end closes the notification's part in it.
        SessionLifecycleObserver.INSTANCE.onStop(ProcessLifecycleOwner.get());
        eventTypes(2);
        for (int i = 0; i < 50 && tracker.getNotificationId().get() != null; i++) Thread.sleep(20);
        assertNull(tracker.getNotificationId().get());
    }
}
