package com.brilalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import android.content.Context;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.lanmedor.FeedActivity;
import com.lanmedor.lanmedor.FeedFragment;
import com.lanmedor.lanmedor.SDKSettings;

import org.junit.Before;
import org.junit.Test;

import java.util.function.BooleanSupplier;

/**
 * The video SDK's module and view managers, reached through PackageList, as JS calls them, against the SDK's
 * backend stand-in (stubs/server); then the callback and notification rules.
 */
public class BrilaLioPluginTest extends RnHostTestBase {
    private BrilaLioPluginModule module;

    @Override
    protected void initSdk() {
        android.net.ConnectivityManager cm =
                (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // As a host app does in Application.onCreate.
        BrilaLioPluginModule.Companion.initSDK(app, "stub-key", true, "", "");
    }

    @Before
    public void setUp() {
        module = host.module("BrilaLioPlugin");
        SDKSettings.baseActivity = activity.getClass().getName();
    }

    /** Runs the main looper (where the SDK's answers arrive) until done, at most 30 s. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    @Test
    public void jsCallsReachTheSdkThroughThePackage() throws Exception {
        // JS: BrilaLioPlugin.loadSDK() opens the swipe feed over the host's screen.
        module.loadSDK();
        assertEquals(FeedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // JS: ssoLogin(token, params): the SDK signs in at its backend with the host's token.
        module.ssoLogin("host-token-1", JavaOnlyMap.of("plan", "pro"));
        assertTrue("login: " + backend.requestLog(), await(() -> SDKSettings.INSTANCE.isLoggedIn(app)));
        // The SDK writes each preference in the background on its own: wait until each is there.
        assertTrue(await(() -> "host-token-1".equals(SharedPrefUtils.getStringPreference(app, "client_sso_token"))));
        assertEquals("pro", SDKSettings.INSTANCE.paramsValue().get("plan"));
        module.registerFCMToken("fcm-1");
        assertTrue(await(() -> "fcm-1".equals(SharedPrefUtils.getStringPreference(app, "firebase_token"))));
        module.ssoLogout();
        assertTrue(await(() -> !SDKSettings.INSTANCE.isLoggedIn(app)));

        // JS: <GenuinFeedView/> and its create/pause/resume commands put the swipe feed in the view.
        GenuinFeedViewManager manager = host.viewManager("GenuinFeedView");
        FrameLayout view = manager.createViewInstance(new ThemedReactContext(host.context, activity, null, -1));
        view.setId(4713);
        activity.setContentView(view);
        manager.receiveCommand(view, "create", JavaOnlyArray.of(4713));
        // Not the looper: create's frame callback re-posts itself every frame, so idling would never end.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("4713") instanceof FeedFragment);
        manager.receiveCommand(view, "pause_feed", JavaOnlyArray.of(4713));
        manager.receiveCommand(view, "resume_feed", JavaOnlyArray.of(4713));
        manager.onDropViewInstance(view);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("4713"));
    }

    @Test
    public void loginAndLinkOutCallbacksBringTheAppBackAndTellJs() {
        for (String name : new String[] {"GenuinFeedView", "GenuinEmbedFeedView", "GenuinStandardWallView", "GenuinCarouselView"}) {
            assertEquals(name, ((com.facebook.react.uimanager.ViewManager<?, ?>) host.viewManager(name)).getName());
        }
        module.registerCallback();
        SDKSettings.genuinInterface.onLogin(activity);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getClass().getName(), back.getComponent().getClassName());
        assertEquals("Login", host.events("NavigateToScreen").get(0).data);

        module.registerLinkOutCallback(JavaOnlyArray.of("talks.example"));
        SDKSettings.linkOutInterceptor.onLinkOutIntercept(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://talks.example/t/1")), activity);
        assertEquals("https://talks.example/t/1", host.events("LinkOutRedirection").get(0).data);
        // A link-out without a link: nothing is sent.
        SDKSettings.linkOutInterceptor.onLinkOutIntercept(new Intent(), activity);
        assertEquals(1, host.events("LinkOutRedirection").size());
    }

    @Test
    public void onlyTheSdksOwnNotificationsAreTakenAndOnlyWithTheirFields() {
        JavaOnlyMap sdkData = JavaOnlyMap.of("type", "brand_detail");
        assertTrue(module.willHandleForegroundNotifications(JavaOnlyMap.of("data", sdkData, "body", "New video")));
        // No body: the SDK is not asked.
        assertFalse(module.willHandleForegroundNotifications(JavaOnlyMap.of("data", sdkData)));
        assertFalse(module.willHandleForegroundNotifications(
                JavaOnlyMap.of("data", JavaOnlyMap.of("type", "not_ours"), "body", "x")));
        assertTrue(module.willHandleBackgroundNotifications(JavaOnlyMap.of("data", sdkData)));
        assertFalse(module.willHandleBackgroundNotifications(JavaOnlyMap.of("body", "x")));

        // Without an activity nothing is taken.
        host.context.onHostDestroy();
        assertFalse(module.willHandleForegroundNotifications(JavaOnlyMap.of("data", sdkData, "body", "New video")));
    }
}
