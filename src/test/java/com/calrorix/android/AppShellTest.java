/*
 * Tests the started application against a loopback HTTP server that each setUp starts on a free
 * port and points the host override property at. The server records every request, answers paths
 * under /r/ with a 302 to the matching /talks/ path, answers /talks/ paths with 200 and answers
 * anything else with 404. The updater test runs UpdaterService again and again through nextRunIn
 * and reads the one scheduled alarm. The deep-link tests turn URIs into destinations and then into
 * intents. The storage test feeds mount broadcasts to the receiver and watches the app's shared
 * cache. tearDown clears the property and stops the server, so the next test can set its own.
 */
package com.calrorix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.peripheral.MediaMountedReceiver;
import com.calrorix.android.rx.RedirectFunc;
import com.calrorix.android.utility.HostOverride;
import com.calrorix.android.utility.deeplink.DeepLinkDestination;
import com.calrorix.android.utility.deeplink.DeepLinkDestinationFactory;
import com.calrorix.android.utility.deeplink.RedirectDeepLinkDestinationFactory;
import com.calrorix.android.view.splash.UpdaterService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The app shell through the started ReferenceApplication and its component: the update back-off,
 * deep links and the storage state (sign-out and the system info: SignInSettingTest). A loopback server stands in for
 * every host (the host override setting points the app's client at it).
 */
@RunWith(AppHost.class)
public class AppShellTest {
    /**
     * One hour in milliseconds (3,600,000). The L suffix keeps the product and multiples such as 7
     * * 24 * HOUR in long arithmetic.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private HttpServer server;
    /**
     * Each entry is the method and the request URI, such as "HEAD /r/other_talk", so tests can
     * check which requests the app made.
     */
    private final List<String> requests = new ArrayList<>();
    private ReferenceApplication app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            String path = ex.getRequestURI().getPath();
            // Stripping the three characters of "/r/" maps "/r/other_talk" to a Location of
            // "/talks/other_talk". A length of -1 sends the status with no body.
            if (path.startsWith("/r/")) {
                // a short link: redirects to the talk page it stands for
                ex.getResponseHeaders().set("Location", "/talks/" + path.substring(3));
                ex.sendResponseHeaders(302, -1);
            } else {
                // Talk pages answer 200 so that a redirect target resolves, and every other path
                // answers 404.
                ex.sendResponseHeaders(path.startsWith("/talks/") ? 200 : 404, -1);
            }
            ex.close();
        });
        server.start();
        // This is set after start, once the bound port is known, so the app's requests go to this
        // server.
        System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // This is the application the runner started, not a new instance.
        app = (ReferenceApplication) ApplicationProvider.getApplicationContext();
    }

    @After
    public void tearDown() {
        System.clearProperty(HostOverride.PROPERTY);
        server.stop(0);
    }

    /**
     * Builds UpdaterService with the given intent and runs handleIntent once on this thread. It
     * then reads the alarm manager's shadow and returns the delay from now to the next alarm in
     * milliseconds. The size check requires each run to replace the earlier alarm rather than add
     * another. The time read after the run makes the result slightly smaller than scheduled, which
     * the callers' 60,000 ms tolerance covers.
     */
    private long nextRunIn(Intent intent) {
        Robolectric.buildIntentService(UpdaterService.class, intent).create().handleIntent();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals("one update alarm at a time", 1, alarms.getScheduledAlarms().size());
        return alarm.getTriggerAtMs() - System.currentTimeMillis();
    }

    /** Each alarm-driven run waits 6 h longer than the last (from 1 day), at most 7 days; a start resets it. */
    @Test
    public void updaterBacksOffSixHoursPerRunUpToSevenDays() {
        Intent alarmRun = new Intent(app, UpdaterService.class);
        // The first alarm-driven run already waits 24 + 6 = 30 hours, and each later run adds 6
        // more.
        long[] expectedHours = {30, 36, 42, 48};
        for (long hours : expectedHours) {
            assertEquals(hours * HOUR, nextRunIn(alarmRun), 60_000);
        }
        // Growing from 48 hours by 6 per run would pass the 168-hour cap after 20 more runs, so 30
        // runs make sure the cap is reached.
        for (int i = 0; i < 30; i++) {
            nextRunIn(alarmRun);
        }
        assertEquals(7 * 24 * HOUR, nextRunIn(alarmRun), 60_000);

        // The startup extra resets the back-off: this run waits the base 24 hours, and the next
        // alarm-driven run is back at 30.
        Intent startup = new Intent(app, UpdaterService.class).putExtra(UpdaterService.EXTRA_STARTUP_UPDATE, true);
        assertEquals(24 * HOUR, nextRunIn(startup), 60_000);
        assertEquals(30 * HOUR, nextRunIn(alarmRun), 60_000);
    }

    /** The app's URI scheme names a destination; a web link that names none is resolved over HTTP. */
    @Test
    public void deepLinksResolveDirectlyOrThroughRedirect() {
        DeepLinkDestinationFactory factory = new DeepLinkDestinationFactory();
        // build returns an observable, which the test blocks on for its single destination. The
        // path segment after talks becomes the slug, and the query parameters are kept in
        // originalParams.
        DeepLinkDestination talk = factory.build("calrorix://talks/some_talk?action=play").toBlocking().single();
        assertEquals(DeepLinkDestination.Type.TALK, talk.type);
        assertEquals("some_talk", talk.slug);
        assertEquals("play", talk.originalParams.get("action"));
        assertEquals(DeepLinkDestination.Type.MY_TALKS, factory.build("calrorix://mytalks").toBlocking().single().type);
        // A string with no scheme yields an INVALID destination rather than an error.
        assertEquals(DeepLinkDestination.Type.INVALID, factory.build("no scheme").toBlocking().single().type);

        String shortLink = "http://127.0.0.1:" + server.getAddress().getPort() + "/r/other_talk";
        // A plain client with no override interceptor is enough here, because the short link
        // already addresses the loopback server.
        RedirectDeepLinkDestinationFactory redirects =
                new RedirectDeepLinkDestinationFactory(factory, new RedirectFunc(new OkHttpClient()));
        DeepLinkDestination resolved = redirects.build(shortLink).toBlocking().single();
        assertEquals(DeepLinkDestination.Type.TALK, resolved.type);
        assertEquals("other_talk", resolved.slug);
        // The redirect is resolved with a HEAD request. The server's Location of /talks/other_talk
        // then gives the TALK destination and its slug.
        assertTrue(requests.contains("HEAD /r/other_talk"));
    }

    /** Each destination opens its screen; home sections ride on the "extra:section" extra. */
    @Test
    public void destinationsBecomeIntents() {
        DeepLinkDestinationFactory factory = new DeepLinkDestinationFactory();
        com.calrorix.android.utility.deeplink.DeepLinkDestinationToIntentFunc toIntent =
                new com.calrorix.android.utility.deeplink.DeepLinkDestinationToIntentFunc(new com.calrorix.android.view.IntentFactory(), app);
        // The mytalks destination opens HomeActivity, with the MY_TED section carried as a
        // serializable extra.
        Intent myTalks = toIntent.call(factory.build("calrorix://mytalks").toBlocking().single());
        assertEquals(com.calrorix.android.view.home.HomeActivity.class.getName(), myTalks.getComponent().getClassName());
        assertEquals(com.calrorix.android.view.home.HomePresenter.Section.MY_TED, myTalks.getSerializableExtra("extra:section"));
        // A talk link sets the deep-link flag and copies its query parameter t into the extra
        // "extra:t".
        Intent talk = toIntent.call(factory.build("calrorix://talks/some_talk?t=30").toBlocking().single());
        assertTrue(talk.getBooleanExtra(com.calrorix.android.utility.deeplink.DeepLinkDestinationToIntentFunc.EXTRA_DEEPLINK, false));
        assertEquals("30", talk.getStringExtra("extra:t"));
        // An unknown host still opens HomeActivity, but with no section extra.
        Intent invalid = toIntent.call(factory.build("calrorix://nowhere").toBlocking().single());
        assertEquals(com.calrorix.android.view.home.HomeActivity.class.getName(), invalid.getComponent().getClassName());
        assertFalse(invalid.hasExtra("extra:section"));
    }

    /** The storage broadcasts reach the shared cache through the manifest's receiver. */
    @Test
    public void storageBroadcastsUpdateTheMediaStateCache() {
        ExternalMediaStateCache cache = app.externalMediaStateCache;
        final List<Boolean> heard = new ArrayList<>();
        // Records each mount status the cache reports, in order.
        cache.registerMediaMountChangeListener(new ExternalMediaStateCache.MediaMountChangeListener() {
            @Override public void mountStatusChange(boolean mounted) {
                heard.add(mounted);
            }
        });
        MediaMountedReceiver receiver = new MediaMountedReceiver();
        // A file URI stands in the data for each storage broadcast. The receiver is called
        // directly, with the app as context.
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        assertFalse(cache.hasExternalMedia());
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
        assertFalse(cache.hasExternalMedia());
        // Three broadcasts give three notifications, and the eject after the mount leaves the last
        // one false.
        assertEquals(3, heard.size());
        assertEquals(Boolean.FALSE, heard.get(heard.size() - 1));
    }
}
