package com.calrorix.android.newarchitecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.PlainHostApplication;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.belmefen.rnsdk.RNEngageBySailthruModule;
import com.brilalio.BrilaLioPluginModule;
import com.belmefen.rnsdk.RNMarigoldModule;
import com.belmefen.rnsdk.RNMessageStreamModule;
import com.belmefen.sdk.Marigold;
import com.belmefen.sdk.MessageActivity;
import com.belmefen.sdk.MessageStream;
import com.belmefen.sdk.internal.api.CredentialsStore;
import com.belmefen.server.MessagingServer;
import com.calrorix.android.legacy.interactor.PersistentEntities;
import com.calrorix.android.legacy.interactor.StoreFavorites;
import com.calrorix.android.newarchitecture.TestReactHost.TestPromise;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.stubs.server.StubBackend;
import com.reactlibrary.leanplumVars.RNLeanplumVarsModule;
import com.calrorix.android.utility.HostOverride;
import com.leanplum.Leanplum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native host's part, without JS (mvn test -Dtest=RnStart): a ReactApplicationContext
 * under Robolectric, the modules and view managers of PackageList's packages, and the calls JS
 * would make, against the messaging stand-in server and the video SDK's backend stand-in (stubs/).
 * Prints what JS would get back.
 */
@RunWith(AppHost.class)
@Config(application = PlainHostApplication.class, shadows = {
        BridgeShadows.ShadowCatalystInstanceImpl.class, BridgeShadows.ShadowJSCExecutor.class,
        BridgeShadows.ShadowReactBridge.class, BridgeShadows.ShadowNativeMap.class,
        BridgeShadows.ShadowReadableNativeMap.class, BridgeShadows.ShadowWritableNativeMap.class,
        BridgeShadows.ShadowNativeArray.class, BridgeShadows.ShadowReadableNativeArray.class,
        BridgeShadows.ShadowWritableNativeArray.class})
public class RnStart {
    private static Object js(String call, TestPromise promise) throws Exception {
        Object value = promise.await();
        System.out.println("JS  " + call + " -> " + (promise.rejected ? "rejected: " + promise.errorMessage : value));
        assertFalse(promise.errorMessage, promise.rejected);
        return value;
    }

    @Test
    public void start() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MessagingServer server = new MessagingServer("start-key");
        StubBackend sdkBackend = new StubBackend(0).start();
        server.seed("[{\"id\":\"w1\",\"title\":\"Welcome\",\"text\":\"A new talk every day\",\"type\":\"content\"}]");
        try {
            // The app's start: the messaging SDK is pointed at this machine's stand-in server.
            CredentialsStore.Companion.save("", "");
            Marigold.INSTANCE.start(app, "start-key", server.start());
            // The video SDK, as the host's Application.onCreate sets it up: pointed at this machine's backend stand-in.
            RetrofitBuilder.setBaseUrl(sdkBackend.baseUrl());
            // A device on a network (the SDK sends nothing without one).
            android.net.ConnectivityManager cm =
                    (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            BrilaLioPluginModule.Companion.initSDK(app, "stub-key", true, "", "");
            // The host's React activity (ReactActivity is an AppCompat one), on a Material theme.
            org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
                    Robolectric.buildActivity(AppCompatActivity.class);
            controller.get().setTheme(com.lanmedor.core.R.style.GenuinSDKTheme);
            AppCompatActivity activity = controller.setup().get();

            // The React instance, made by the app's MainApplicationReactNativeHost from its getPackages().
            TestReactHost host = new TestReactHost(app);
            host.context.onHostResume(activity);
            System.out.println("React host   " + host.reactNativeHost.getClass().getSimpleName() + ", packages "
                    + host.reactNativeHost.getReactInstanceManager().getPackages().stream()
                    .map(p -> p.getClass().getSimpleName()).collect(java.util.stream.Collectors.toList()));
            for (String module : host.modules) System.out.println("module       " + module);
            for (ViewManager manager : host.viewManagers) System.out.println("view manager " + manager.getName());
            // Every module of this app's packages is reachable from PackageList.
            for (String name : new String[] {"RNMarigold", "RNEngageBySailthru", "RNMessageStream", "RNLeanplumVars", "BrilaLioPlugin"}) {
                assertEquals(name, ((NativeModule) host.module(name)).getName());
            }
            for (String name : new String[] {"GenuinFeedView", "GenuinEmbedFeedView", "GenuinStandardWallView", "GenuinCarouselView"}) {
                assertEquals(name, ((ViewManager) host.viewManager(name)).getName());
            }

            RNMarigoldModule marigold = host.module("RNMarigold");
            TestPromise deviceId = new TestPromise();
            marigold.getDeviceID(deviceId);
            js("RNMarigold.getDeviceID()", deviceId);

            RNEngageBySailthruModule engage = host.module("RNEngageBySailthru");
            TestPromise email = new TestPromise();
            engage.setUserEmail("reader@example.com", email);
            js("RNEngageBySailthru.setUserEmail()", email);
            TestPromise page = new TestPromise();
            engage.trackPageview("https://talks.example/t/1", JavaOnlyArray.of("ideas"), page);
            js("RNEngageBySailthru.trackPageview()", page);

            RNMessageStreamModule stream = host.module("RNMessageStream");
            TestPromise messages = new TestPromise();
            stream.getMessages(messages);
            ReadableArray list = (ReadableArray) js("RNMessageStream.getMessages()", messages);
            stream.presentMessageDetail(list.getMap(0));
            Intent shown = shadowOf(activity).getNextStartedActivity();
            System.out.println("JS  RNMessageStream.presentMessageDetail() -> " + shown.getComponent().getClassName());
            assertEquals(MessageActivity.class.getName(), shown.getComponent().getClassName());
            // An in-app message queued on the server while the app runs comes at the next session's start (the user
            // leaves the app and comes back): it goes to JS and, JS leaving it, shows its banner.
            server.queueInApp(new org.json.JSONObject("{\"id\":\"i1\",\"title\":\"Live now\",\"text\":\"A talk is streaming\",\"type\":\"content\"}"));
            controller.pause().stop();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            controller.start().resume();
            for (int i = 0; i < 200 && !MessageStream.INSTANCE.isBannerShowing(); i++, Thread.sleep(20)) shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("JS  onInAppNotification -> " + host.events("onInAppNotification").get(0).data
                    + "; banner shown: " + MessageStream.INSTANCE.isBannerShowing());
            assertTrue(MessageStream.INSTANCE.isBannerShowing());

            RNLeanplumVarsModule vars = host.module("RNLeanplumVars");
            vars.onVariablesChanged("leanplumVarsChanged");
            // Leanplum starts from the activity on screen, with the app's keys (ReferenceApplication's); the host override
            // setting sends its API calls to the content server, which holds the variables.
            com.calrorix.stubs.server.ContentServer content = new com.calrorix.stubs.server.ContentServer(0).start();
            System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:" + content.port());
            try {
                Leanplum.setAppIdForProductionMode("YOUR_LEANPLUM_APP_ID", "YOUR_LEANPLUM_PRODUCTION_KEY");
                HostOverride.pointLeanplum(app);
                Leanplum.start(activity);
                for (int i = 0; i < 500 && host.events("leanplumVarsChanged").isEmpty(); i++, Thread.sleep(20)) shadowOf(android.os.Looper.getMainLooper()).idle();
            } finally {
                System.clearProperty(HostOverride.PROPERTY);
                content.stop();
            }
            System.out.println("JS  leanplumVarsChanged events: " + host.events("leanplumVarsChanged").size());
            TestPromise all = new TestPromise();
            vars.getAll(all);
            assertEquals("local=1", ((ReadableMap) js("RNLeanplumVars.getAll()", all)).getString("daiCustParams"));

            BrilaLioPluginModule sdk = host.module("BrilaLioPlugin");
            sdk.registerCallback();
            sdk.registerLinkOutCallback(JavaOnlyArray.of("talks.example"));
            System.out.println("JS  BrilaLioPlugin.willHandleForegroundNotifications() -> " + sdk.willHandleForegroundNotifications(
                    JavaOnlyMap.of("data", JavaOnlyMap.of("type", "brand_detail"), "body", "New video")));
            sdk.registerFCMToken("fcm-start");
            sdk.loadSDK();
            System.out.println("JS  BrilaLioPlugin.loadSDK() -> " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // <GenuinCarouselView embedId=.../> and its commands: the SDK's carousel loads the embed from the backend.
            com.brilalio.GenuinCarouselViewManager carousel = host.viewManager("GenuinCarouselView");
            // As the host's UI manager does: the view for a React tag, with its first props.
            com.lanmedor.core.ui.customview.embed.GenuinEmbedView tiles = carousel.createView(4714,
                    new ThemedReactContext(host.context, activity, null, -1), null, null, null);
            activity.setContentView(tiles);
            carousel.updateProperties(tiles, new com.facebook.react.uimanager.ReactStylesDiffMap(JavaOnlyMap.of("embedId", "embed-1")));
            carousel.receiveCommand(tiles, "pause_carousel", JavaOnlyArray.of(tiles.getId()));
            carousel.receiveCommand(tiles, "resume_carousel", JavaOnlyArray.of(tiles.getId()));
            System.out.println("JS  <GenuinCarouselView embedId=embed-1/> -> " + tiles.getEmbedId());
            // The SDK's answers arrive on the main looper: run it until the embed was asked for (at most 20 s).
            for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end
                    && sdkBackend.requestLog().stream().noneMatch(r -> r.contains("embed")); Thread.sleep(10)) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }

            // The older app's favourites, as the host hands them to JS.
            app.getSharedPreferences("legacy", Context.MODE_PRIVATE).edit().putString("favorites_1",
                    "{\"entity_id\":\"1\",\"entity_type\":\"talk\",\"creation_time\":5}").commit();
            System.out.println("JS  favorites -> " + StoreFavorites.getPersisted(new PersistentEntities(
                    app.getSharedPreferences("legacy", Context.MODE_PRIVATE))).toArrayList());

            // The process came to the front with the host's activity: the messaging SDK's session began.
            java.util.List<String> events = new java.util.ArrayList<>();
            for (org.json.JSONObject event : new java.util.ArrayList<>(server.events)) events.add(event.optString("type"));
            System.out.println("server: device " + server.device + ", events " + events);
            assertTrue(events.toString(), events.contains("session_start"));
            System.out.println("SDK backend: " + sdkBackend.requestLog());
        } finally {
            server.stop();
            sdkBackend.stop();
        }
    }
}
