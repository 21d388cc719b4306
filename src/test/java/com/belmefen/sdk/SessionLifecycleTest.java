package com.belmefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.AppHost;
import com.calrorix.android.PlainHostApplication;
import android.app.Activity;
import android.app.Application;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app session as the process lifecycle reports it (started by the host, AppHost, as on a device): device update,
 * start, screen and end events.
 */
@RunWith(AppHost.class)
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

    /** The screen leaves: the process lifecycle reports the app in the background 700 ms later. The events then. */
    private List<String> toBackground(ActivityController<? extends Activity> screen) throws Exception {
        screen.pause().stop();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        List<String> types = eventTypes(1);
        for (int i = 0; i < 3 && !types.contains("session_end"); i++) types = eventTypes(types.size() + 1);
        return types;
    }

    @Test
    public void aSessionFromTheLauncherTracksTheScreenAndOneFromANotificationDoesNot() throws Exception {
        // the app starts with its screen, goes to the background and is brought back from the launcher
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        SessionTracker tracker = SessionLifecycleObserver.INSTANCE.getSessionTracker();
        assertTrue(tracker.getCurrentActivity().get() == screen.get());
        List<String> types = eventTypes(1);
        assertTrue(types.contains("session_start"));
        assertTrue(toBackground(screen).contains("session_end"));
        Thread.sleep(500);
        server.events.clear();
        // brought back on another screen: the session's screen view names the screen now starting
        ActivityController<android.app.ListActivity> other = Robolectric.buildActivity(android.app.ListActivity.class).setup();

        types = eventTypes(2);
        assertTrue(types.toString(), types.contains("session_start"));
        JSONObject view = null;
        for (JSONObject event : new ArrayList<>(server.events)) if ("screen_view".equals(event.getString("type"))) view = event;
        assertNotNull(types.toString(), view);
        assertEquals("ListActivity", view.getString("screen"));
        assertFalse(CredentialsStore.Companion.credentials().getToken().isEmpty());

        types = toBackground(other);
        assertTrue(types.toString(), types.contains("session_end"));

        // Opened from a notification: no screen view, and the events carry the notification's id.
        Thread.sleep(500); // the end task clears the notification id once its request returns
        server.events.clear();
        tracker.getNotificationId().set("n-7");
        screen.restart().resume();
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
        toBackground(screen);
        for (int i = 0; i < 50 && tracker.getNotificationId().get() != null; i++) Thread.sleep(20);
        assertNull(tracker.getNotificationId().get());
    }
}
