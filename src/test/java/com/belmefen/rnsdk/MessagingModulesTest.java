/*
 * Runs the React Native messaging modules under Robolectric, with shadowed bridge classes, against
 * a local MessagingServer. Before each test, the server is seeded with two messages and started,
 * Marigold is started with the application and the value server.start() returns, and a new
 * TestReactHost is built for tests to take modules from by name. Calls that take a TestPromise are
 * finished with settle; calls without one are followed by waitFor, which polls until the server or
 * the host shows the effect. Assertions check both the values returned to JS and the server's
 * recorded device, messages and events.
 */
package com.belmefen.rnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.PlainHostApplication;
import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.test.core.app.ApplicationProvider;

import com.belmefen.sdk.Marigold;
import com.belmefen.sdk.internal.api.CredentialsStore;
import com.belmefen.sdk.MessageStream;
import com.belmefen.sdk.model.Message;
import com.belmefen.sdk.internal.core.SessionLifecycleObserver;
import com.belmefen.server.MessagingServer;
import com.calrorix.android.newarchitecture.BridgeShadows;
import com.calrorix.android.newarchitecture.TestReactHost;
import com.calrorix.android.newarchitecture.TestReactHost.TestPromise;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The messaging modules, reached through PackageList, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class, shadows = {
        BridgeShadows.ShadowCatalystInstanceImpl.class, BridgeShadows.ShadowJSCExecutor.class,
        BridgeShadows.ShadowReactBridge.class, BridgeShadows.ShadowNativeMap.class,
        BridgeShadows.ShadowReadableNativeMap.class, BridgeShadows.ShadowWritableNativeMap.class,
        BridgeShadows.ShadowNativeArray.class, BridgeShadows.ShadowReadableNativeArray.class,
        BridgeShadows.ShadowWritableNativeArray.class})
public class MessagingModulesTest {
    // There are two messages, m1 (content) and m2 (a link message with a url). The tests expect
    // two messages with "Welcome" first, mark m1 read, remove m2 and reuse m2's url for an
    // impression.
    private static final String MESSAGES = "["
            + "{\"id\":\"m1\",\"title\":\"Welcome\",\"text\":\"Hello\",\"type\":\"content\",\"created_at\":1},"
            + "{\"id\":\"m2\",\"title\":\"New talk\",\"text\":\"Watch\",\"type\":\"link_message\","
            + "\"url\":\"https://talks.example/t/2\",\"created_at\":2}]";

    private MessagingServer server;
    private TestReactHost host;

    @Before
    public void setUp() throws Exception {
        server = new MessagingServer("app-key");
        server.seed(MESSAGES);
        CredentialsStore.Companion.save("", "");
        Application app = ApplicationProvider.getApplicationContext();
        Marigold.INSTANCE.start(app, "app-key", server.start());
        host = new TestReactHost(app);
    }

    @After
    public void tearDown() {
        // The server is stopped after every test, and setUp builds a new one each time.
        server.stop();
    }

    // Waits for the promise and fails the test with its errorMessage if it was rejected; the
    // resolved value is returned for the caller to cast. Tests that expect a rejection call await
    // directly instead.
    private static Object settle(TestPromise promise) throws Exception {
        Object value = promise.await();
        assertFalse(promise.errorMessage, promise.rejected);
        return value;
    }

    // Polls up to 100 times, each round running the due main-looper tasks and then sleeping 20 ms,
    // for about 2 s at most. The condition is checked once more after the loop and fails with
    // "condition not met"; a condition that is already true returns at once.
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("condition not met", condition.call());
    }

    @Test
    public void deviceIdComesFromTheServerThroughThePackage() throws Exception {
        RNMarigoldModule marigold = host.module("RNMarigold");
        TestPromise promise = new TestPromise();
        marigold.getDeviceID(promise);
        String id = (String) settle(promise);
        assertEquals(36, id.length());

        // Device settings travel with the next device update.
        TestPromise geo = new TestPromise();
        marigold.setGeoIPTrackingEnabled(false, geo);
        // The setting resolves true, and the server's device record holds geo_ip_tracking false as
        // soon as the promise settles, with no polling.
        assertEquals(true, settle(geo));
        assertFalse(server.device.getBoolean("geo_ip_tracking"));
        // updateLocation takes no promise, so the test polls until the device record has a
        // location; the latitude is compared with delta 0, so it must arrive as exactly 51.5.
        marigold.updateLocation(51.5, -0.1);
        waitFor(() -> server.device.has("location"));
        assertEquals(51.5, server.device.getJSONObject("location").getDouble("latitude"), 0);
    }

    @Test
    public void messageStreamFollowsTheServer() throws Exception {
        RNMessageStreamModule stream = host.module("RNMessageStream");
        TestPromise list = new TestPromise();
        stream.getMessages(list);
        ReadableArray messages = (ReadableArray) settle(list);
        assertEquals(2, messages.size());
        assertEquals("Welcome", messages.getMap(0).getString("title"));

        TestPromise read = new TestPromise();
        // Marking m1 read leaves only m2 unread, which gives an unread count of 1.
        stream.markMessageAsRead(JavaOnlyMap.of("id", "m1"), read);
        settle(read);
        TestPromise unread = new TestPromise();
        stream.getUnreadCount(unread);
        assertEquals(1, settle(unread));

        TestPromise removed = new TestPromise();
        // Removing m2 also removes it on the server, leaving one message. Asking for m2 afterwards
        // is rejected, so the test waits with await rather than settle.
        stream.removeMessage(JavaOnlyMap.of("id", "m2"), removed);
        settle(removed);
        assertEquals(1, server.messages.size());

        TestPromise missing = new TestPromise();
        stream.getMessage("m2", missing);
        missing.await();
        assertTrue(missing.rejected);
    }

    @Test
    public void aMessageFieldTheServerSendsAsNullStaysUnset() throws Exception {
        RNMessageStreamModule stream = host.module("RNMessageStream");
        // title and url are JSON nulls: the map must leave those keys out rather than hold null,
        // while text still comes through.
        server.addMessage(new JSONObject("{\"id\":\"m3\",\"title\":null,\"text\":\"Hi\",\"url\":null}"));
        TestPromise one = new TestPromise();
        stream.getMessage("m3", one);
        ReadableMap message = (ReadableMap) settle(one);
        assertEquals("Hi", message.getString("text"));
        assertFalse(message.hasKey("title"));
        assertFalse(message.hasKey("url"));
    }

    @Test
    public void inAppNotificationsGoToJsAndTheDefaultBannerOnlyWhenJsLeavesThem() throws Exception {
        RNMessageStreamModule stream = host.module("RNMessageStream");
        // JS is given 300 ms to answer, so the later 400 ms sleep outlasts that window and the 100
        // ms sleep does not.
        RNMessageStreamModule.Companion.setIN_APP_ANSWER_MS(300L);
        Robolectric.buildActivity(Activity.class).setup();
        Message message = Message.Companion.fromJson(new JSONObject(
                "{\"id\":\"m9\",\"title\":\"Live now\",\"text\":\"Join\",\"type\":\"content\"}"));

        // JS turned the default banner off: the event only.
        stream.useDefaultInAppNotification(false);
        MessageStream.INSTANCE.onInAppMessage(message);
        // Each delivery adds one onInAppNotification event, so the counts 1, 2 and 3 mark the
        // three deliveries; the payload carries the id m9.
        waitFor(() -> host.events("onInAppNotification").size() == 1);
        assertEquals("m9", ((ReadableMap) host.events("onInAppNotification").get(0).data).getString("id"));
        // The sleep and the idle give any banner work queued by the delivery time to run before
        // the test asserts that none showed.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertFalse(MessageStream.INSTANCE.isBannerShowing());

        // Default banner on, and JS says it showed the message itself: no banner.
        stream.useDefaultInAppNotification(true);
        MessageStream.INSTANCE.onInAppMessage(message);
        waitFor(() -> host.events("onInAppNotification").size() == 2);
        // JS reports that it handled the message; after 400 ms, past the 300 ms window, and an
        // idle, no banner has shown.
        stream.notifyInAppHandled(true);
        Thread.sleep(400);
        ShadowLooper.idleMainLooper();
        assertFalse(MessageStream.INSTANCE.isBannerShowing());

        // Default banner on and no answer from JS in time: a message queued on the server comes at the next
        // session's start and the banner shows, over the activity.
        server.queueInApp(message.toJson());
        // Calling onStart with the process owner starts a session, which delivers the message
        // queued on the server. JS still gets the event (the third), and because nothing answers,
        // the banner shows.
        SessionLifecycleObserver.INSTANCE.onStart(ProcessLifecycleOwner.get());
        waitFor(() -> MessageStream.INSTANCE.isBannerShowing());
        assertEquals(3, host.events("onInAppNotification").size());

        // The banner hides itself after its delay (5 s) and leaves the window.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> !MessageStream.INSTANCE.isBannerShowing());
    }

    @Test
    public void trackingCallsPostEventsAndBadUrlsAreRejected() throws Exception {
        RNEngageBySailthruModule engage = host.module("RNEngageBySailthru");
        RNMessageStreamModule stream = host.module("RNMessageStream");

        TestPromise page = new TestPromise();
        // A valid url with one tag resolves. "not a url" with null tags is rejected, so that
        // promise is awaited without settle.
        engage.trackPageview("https://talks.example/t/2", JavaOnlyArray.of("science"), page);
        settle(page);
        TestPromise bad = new TestPromise();
        engage.trackPageview("not a url", null, bad);
        bad.await();
        assertTrue(bad.rejected);

        // The impression call takes no promise, so the test polls until the server holds two
        // events. The pageview comes first, and the rejected one added none. The impression
        // follows with message_id m2, impression_type 1 from the 1.0 passed in, and the given url
        // as the only entry of urls.
        stream.registerMessageImpression(1.0, JavaOnlyMap.of("id", "m2", "url", "https://talks.example/t/2"));
        waitFor(() -> server.events.size() == 2);
        JSONObject pageview = server.events.get(0);
        assertEquals("pageview", pageview.getString("type"));
        assertEquals("science", pageview.getJSONArray("tags").getString(0));
        JSONObject impression = server.events.get(1);
        assertEquals("impression", impression.getString("type"));
        assertEquals("m2", impression.getString("message_id"));
        assertEquals(1, impression.getInt("impression_type"));
        assertEquals("https://talks.example/t/2", impression.getJSONArray("urls").getString(0));
    }

    @Test
    public void attributesMergeAndAreRemovedOnTheDevice() throws Exception {
        RNEngageBySailthruModule engage = host.module("RNEngageBySailthru");
        TestPromise set = new TestPromise();
        // A second setAttributes merges into the first rather than replacing it: two keys plus one
        // give three on the server's device record.
        engage.setAttributes(JavaOnlyMap.of("plan", "free", "talks", 3), set);
        settle(set);
        TestPromise more = new TestPromise();
        engage.setAttributes(JavaOnlyMap.of("city", "Oslo"), more);
        settle(more);
        assertEquals(3, server.device.getJSONObject("attributes").length());

        TestPromise remove = new TestPromise();
        // removeAttribute drops only plan. clearAttributes then removes the attributes key from
        // the device record altogether rather than leaving an empty object.
        engage.removeAttribute("plan", remove);
        settle(remove);
        assertFalse(server.device.getJSONObject("attributes").has("plan"));
        TestPromise clear = new TestPromise();
        engage.clearAttributes(clear);
        settle(clear);
        assertFalse(server.device.has("attributes"));

        TestPromise vars = new TestPromise();
        // Profile vars set here are read back by getProfileVars, with level pro.
        engage.setProfileVars(JavaOnlyMap.of("level", "pro"), vars);
        settle(vars);
        TestPromise got = new TestPromise();
        engage.getProfileVars(got);
        assertEquals("pro", ((ReadableMap) settle(got)).getString("level"));
    }
}
