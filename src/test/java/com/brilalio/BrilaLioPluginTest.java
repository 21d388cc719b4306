package com.brilalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.newarchitecture.BridgeShadows;
import com.calrorix.android.newarchitecture.TestReactHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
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
import java.util.Map;

/** F1: the video SDK's module and view managers, reached through PackageList, against the SDK's stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class, shadows = {
        BridgeShadows.ShadowReactBridge.class, BridgeShadows.ShadowNativeMap.class,
        BridgeShadows.ShadowReadableNativeMap.class, BridgeShadows.ShadowWritableNativeMap.class,
        BridgeShadows.ShadowNativeArray.class, BridgeShadows.ShadowReadableNativeArray.class,
        BridgeShadows.ShadowWritableNativeArray.class})
public class BrilaLioPluginTest {
    private StubBackend backend;
    private TestReactHost host;
    private FragmentActivity activity;
    private BrilaLioPluginModule module;

    @Before
    public void setUp() throws Exception {
        backend = new StubBackend(0).start();
        System.setProperty("SDK_BACKEND_URL", backend.baseUrl());
        Application app = ApplicationProvider.getApplicationContext();
        // As a host app does in Application.onCreate.
        BrilaLioPluginModule.Companion.initSDK(app, "test-key", true, "", "");
        host = new TestReactHost(app);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.context.onHostResume(activity);
        module = host.module("BrilaLioPlugin");
        SDKSettings.INSTANCE.setBaseActivity(activity.getClass().getName());
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("SDK_BACKEND_URL");
    }

    @Test
    public void loginAndLinkOutCallbacksBringTheAppBackAndTellJs() {
        for (String name : new String[] {"GenuinFeedView", "GenuinEmbedFeedView", "GenuinStandardWallView", "GenuinCarouselView"}) {
            assertEquals(name, host.viewManager(name).getName());
        }
        module.registerCallback();
        SDKSettings.INSTANCE.getGenuinInterface().onLogin(activity);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getClass().getName(), back.getComponent().getClassName());
        assertEquals("Login", host.events("NavigateToScreen").get(0).data);

        module.registerLinkOutCallback(JavaOnlyArray.of("talks.example"));
        SDKSettings.INSTANCE.getLinkOutInterceptor().onLinkOutIntercept(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://talks.example/t/1")), activity);
        assertEquals("https://talks.example/t/1", host.events("LinkOutRedirection").get(0).data);
        // A link-out without a link: nothing is sent.
        SDKSettings.INSTANCE.getLinkOutInterceptor().onLinkOutIntercept(new Intent(), activity);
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

    @Test
    public void embedPropsReachTheFragmentWithNullsAsEmpty() throws Exception {
        GenuinFeedEmbedViewManager manager = host.viewManager("GenuinEmbedFeedView");
        FrameLayout view = manager.createViewInstance(new ThemedReactContext(host.context, activity, null, -1));
        view.setId(4711);
        activity.setContentView(view);
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "embedId", "e-1", "uniqueId", null, "isShowProfileEnabled", true,
                "params", JavaOnlyMap.of("plan", "pro", "level", 3))));
        manager.receiveCommand(view, "create_feed_embed", JavaOnlyArray.of(4711));

        Field field = GenuinFeedEmbedViewManager.class.getDeclaredField("feedEmbedFragment");
        field.setAccessible(true);
        Bundle args = ((Fragment) field.get(manager)).getArguments();
        assertEquals("e-1", args.getString("embedId"));
        assertEquals("", args.getString("uniqueId"));
        Map<?, ?> params = (Map<?, ?>) args.getSerializable("params");
        assertEquals(3.0, params.get("level"));
    }
}
