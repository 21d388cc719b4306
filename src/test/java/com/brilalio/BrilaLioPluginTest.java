package com.brilalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.newarchitecture.BridgeShadows;
import com.calrorix.android.newarchitecture.TestReactHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.lanmedor.FeedActivity;
import com.lanmedor.lanmedor.FeedFragment;
import com.lanmedor.lanmedor.SDKSettings;
import com.lanmedor.stubs.server.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * F1: the video SDK's module and view managers, reached through PackageList, as JS calls them, against the SDK's
 * backend stand-in (stubs/server); then the callback and notification rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class, shadows = {
        BridgeShadows.ShadowReactBridge.class, BridgeShadows.ShadowNativeMap.class,
        BridgeShadows.ShadowReadableNativeMap.class, BridgeShadows.ShadowWritableNativeMap.class,
        BridgeShadows.ShadowNativeArray.class, BridgeShadows.ShadowReadableNativeArray.class,
        BridgeShadows.ShadowWritableNativeArray.class})
public class BrilaLioPluginTest {
    private StubBackend backend;
    private TestReactHost host;
    private String savedUrl;
    private Application app;
    private AppCompatActivity activity;
    private BrilaLioPluginModule module;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0).start();
        // The setting that points the SDK at this machine's backend stand-in.
        savedUrl = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.baseUrl());
        app = ApplicationProvider.getApplicationContext();
        // Plain preferences in place of the encrypted ones (Robolectric has no keystore for them).
        Field prefs = SharedPrefUtils.class.getDeclaredField("encryptedPrefs");
        prefs.setAccessible(true);
        prefs.set(null, app.getSharedPreferences("rn-test-prefs", Context.MODE_PRIVATE));
        android.net.ConnectivityManager cm =
                (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // As a host app does in Application.onCreate.
        BrilaLioPluginModule.Companion.initSDK(app, "stub-key", true, "", "");
        host = new TestReactHost(app);
        // The host's React activity (an AppCompat one, as ReactActivity is), on a Material theme.
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
                Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.lanmedor.core.R.style.GenuinSDKTheme);
        activity = controller.setup().get();
        host.context.onHostResume(activity);
        module = host.module("BrilaLioPlugin");
        SDKSettings.baseActivity = activity.getClass().getName();
    }

    @After
    public void tearDown() {
        RetrofitBuilder.setBaseUrl(savedUrl);
        backend.stop();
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
        assertEquals("host-token-1", SharedPrefUtils.getStringPreference(app, "client_sso_token"));
        assertEquals("pro", SDKSettings.INSTANCE.paramsValue().get("plan"));
        module.registerFCMToken("fcm-1");
        assertEquals("fcm-1", SharedPrefUtils.getStringPreference(app, "firebase_token"));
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
