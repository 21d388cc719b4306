package com.lanmedor.lanmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.lanmedor.core.CoreStubBackendRule;
import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.core.enums.GenuinEnv;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.other.NavigatorRegistry;
import com.lanmedor.ui.other.UiActivityNavigator;
import com.lanmedor.ui.ui.activity.CommunityDetailsActivity;
import com.lanmedor.ui.ui.activity.DeepLinkActivity;
import com.lanmedor.ui.ui.activity.LoopDetailsActivity;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/** The facade a host app calls - set-up, opening the feed, SSO, pushes and deep links. */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class BrilaLioTest {
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private final Application app = ApplicationProvider.getApplicationContext();
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        savedUrl = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        com.lanmedor.core.CoreTestSupport.initSdk(app);
        NavigatorRegistry.INSTANCE.setUiNavigator(null);
        SDKSettings.INSTANCE.updateBrandConfigs(null);
    }

    @After
    public void tearDown() {
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** The host's start: init stores its settings and makes core's screen calls reach ui's screens; loadSDK opens the feed. */
    @Test
    public void initRegistersTheScreensAndLoadOpensTheFeed() {
        BrilaLio.initSDK(app, "stub-key", GenuinEnv.QA, "serif", "");
        assertEquals("stub-key", SDKSettings.INSTANCE.getBrandApiKey());
        assertEquals(GenuinEnv.QA, SDKSettings.genuinEnv);
        assertTrue(SDKSettings.isFromSdk);
        assertTrue(NavigatorRegistry.INSTANCE.getUiNavigator() instanceof UiActivityNavigator);
        Object navigator = NavigatorRegistry.INSTANCE.getUiNavigator();
        BrilaLio.initSDK(app, "stub-key");
        assertSame("a second init keeps the navigator", navigator, NavigatorRegistry.INSTANCE.getUiNavigator());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrilaLio.loadSDK(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Activity.class.getName(), SDKSettings.baseActivity);
    }

    /** Only the SDK's own pushes are taken; the host keeps the rest. */
    @Test
    public void pushesAreTakenOnlyWhenTheirTypeIsTheSdks() {
        BrilaLio.initSDK(app, "stub-key");
        Map<String, String> ours = new HashMap<>();
        ours.put("type", "RT_COMMENT");
        Map<String, String> hosts = new HashMap<>();
        hosts.put("type", "host_promo");
        assertTrue(BrilaLio.willHandleForegroundNotification(ours));
        assertFalse(BrilaLio.willHandleForegroundNotification(hosts));
        assertFalse(BrilaLio.willHandleForegroundNotification(new HashMap<>()));

        Intent tapped = new Intent().putExtra("type", "rt_comment");
        assertTrue(BrilaLio.willHandleNotification(tapped));
        assertFalse(BrilaLio.willHandleNotification(new Intent()));
    }

    /** A link goes to the deep-link screen with its data; an intent with neither data nor extras opens nothing. */
    @Test
    public void deepLinkOpensTheDeepLinkScreenWithItsData() {
        BrilaLio.initSDK(app, "stub-key");
        BrilaLio.handleDeepLink(app, new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());

        Uri link = Uri.parse("https://example.invalid/loop/abc?utm_source=test");
        BrilaLio.handleDeepLink(app, new Intent(Intent.ACTION_VIEW, link));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The host's SSO token logs the user in against the backend; the push token is kept for the device record. */
    @Test
    public void ssoLoginStoresTheSessionAndFcmTokenIsKept() throws Exception {
        // a session before (the brand's configs kept), then a push token handed over just before the next login:
        // it reaches the device record with the login and stays stored
        com.lanmedor.core.CoreTestSupport.hostSignsIn(app);
        BrilaLio.registerFCMToken(app, "fcm-0");
        BrilaLio.ssoLogin(app, "host-token-1");
        assertTrue("login: " + backend.server.requestLog(), await(() -> SDKSettings.INSTANCE.isLoggedIn(app)
                && "host-token-1".equals(SharedPrefUtils.getStringPreference(app, "client_sso_token"))));
        assertEquals("host-token-1", SDKSettings.getClientSSOToken());

        assertTrue(backend.server.requestLog().toString(), await(() -> "fcm-0".equals(backend.server.posted("device").get("push_id"))));
        assertEquals("fcm-0", SharedPrefUtils.getStringPreference(app, "firebase_token"));

        // one registered while signed in, at once
        BrilaLio.registerFCMToken(app, "fcm-1");
        assertTrue(await(() -> "fcm-1".equals(backend.server.posted("device").get("push_id"))));

        BrilaLio.ssoLogout(app);
        assertTrue("logout: " + backend.server.requestLog(), await(() -> !SDKSettings.INSTANCE.isLoggedIn(app)));
        assertTrue(backend.server.requestLog().stream().anyMatch(r -> r.endsWith("auth/signout") || r.endsWith("users/logout")));
        assertEquals("", SDKSettings.getClientSSOToken());
    }

    /** Waits until the screen started from this one is the named one, and returns its intent. */
    private static Intent awaitStarted(Activity from, Class<?> screen) throws InterruptedException {
        Intent[] seen = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) seen[0] = next;
            }
            return seen[0] != null;
        });
        return seen[0];
    }

    /** A tapped push goes through the deep-link screen to the screen its type names (a loop's details here). */
    @Test
    public void notificationTapOpensTheScreenItsTypeNames() throws Exception {
        BrilaLio.initSDK(app, "stub-key");
        Intent tapped = new Intent().putExtra("type", "loop_detail").putExtra("sourceId", "loop-1");
        BrilaLio.handleBackgroundNotifications(app, tapped);
        Intent toDeepLink = shadowOf(app).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), toDeepLink.getComponent().getClassName());
        assertTrue("started from the application", (toDeepLink.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        DeepLinkActivity screen = Robolectric.buildActivity(DeepLinkActivity.class, toDeepLink).setup().get();
        Intent opened = awaitStarted(screen, LoopDetailsActivity.class);
        assertTrue("loop details not opened: " + backend.server.requestLog(), opened != null);
        assertEquals("loop-1", opened.getStringExtra("chat_id"));
    }

    /** A shared community link, for a signed-in user, is looked up by its slug and opens that community. */
    @Test
    public void communityLinkOpensTheCommunityItNames() throws Exception {
        BrilaLio.initSDK(app, "stub-key");
        BrilaLio.ssoLogin(app, "host-token-2");
        assertTrue(await(() -> SDKSettings.INSTANCE.isLoggedIn(app) && SharedPrefUtils.getBoolPreference(app, "login")));

        BrilaLio.handleDeepLink(app, new Intent(Intent.ACTION_VIEW, Uri.parse(backend.server.baseUrl() + "/community/stubcommunity")));
        Intent toDeepLink = shadowOf(app).getNextStartedActivity();
        DeepLinkActivity screen = Robolectric.buildActivity(DeepLinkActivity.class, toDeepLink).setup().get();
        Intent opened = awaitStarted(screen, CommunityDetailsActivity.class);
        assertTrue("community not opened: " + backend.server.requestLog(), opened != null);
        assertEquals("c-1", opened.getStringExtra("community_id"));
    }
}
