package com.calrorix.android.newarchitecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calrorix.android.PlainHostApplication;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belmefen.rnsdk.RNEngageBySailthruModule;
import com.belmefen.rnsdk.RNMarigoldModule;
import com.belmefen.rnsdk.RNMessageStreamModule;
import com.belmefen.sdk.Marigold;
import com.belmefen.sdk.MessageActivity;
import com.belmefen.sdk.internal.api.CredentialsStore;
import com.belmefen.server.MessagingServer;
import com.calrorix.android.legacy.interactor.PersistentEntities;
import com.calrorix.android.legacy.interactor.StoreFavorites;
import com.calrorix.android.newarchitecture.TestReactHost.TestPromise;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ViewManager;
import com.reactlibrary.leanplumVars.RNLeanplumVarsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native host's part, without JS (mvn test -Dtest=RnStart): a ReactApplicationContext
 * under Robolectric, the modules and view managers of PackageList's packages, and the calls JS
 * would make, against the messaging stand-in server (stubs/). Prints what JS would get back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class, shadows = {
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
        server.seed("[{\"id\":\"w1\",\"title\":\"Welcome\",\"text\":\"Ideas worth spreading\",\"type\":\"content\"}]");
        try {
            // The app's start: the messaging SDK is pointed at this machine's stand-in server.
            CredentialsStore.Companion.save("", "");
            Marigold.INSTANCE.start(app, "start-key", server.start());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            TestReactHost host = new TestReactHost(app);
            host.context.onHostResume(activity);
            for (NativeModule module : host.modules) System.out.println("module       " + module.getName());
            for (ViewManager manager : host.viewManagers) System.out.println("view manager " + manager.getName());
            // Every module of this app's packages is reachable from PackageList.
            for (String name : new String[] {"RNMarigold", "RNEngageBySailthru", "RNMessageStream", "RNLeanplumVars"}) {
                assertEquals(name, ((NativeModule) host.module(name)).getName());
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

            RNLeanplumVarsModule vars = host.module("RNLeanplumVars");
            TestPromise all = new TestPromise();
            vars.getAll(all);
            js("RNLeanplumVars.getAll()", all);
            vars.onVariablesChanged("leanplumVarsChanged");
            vars.onVariablesChanged();
            System.out.println("JS  events received: " + host.events.size() + " (" + host.events.get(0).name + ")");

            // The older app's favourites, as the host hands them to JS.
            app.getSharedPreferences("legacy", Context.MODE_PRIVATE).edit().putString("favorites_1",
                    "{\"entity_id\":\"1\",\"entity_type\":\"talk\",\"creation_time\":5}").commit();
            System.out.println("JS  favorites -> " + StoreFavorites.getPersisted(new PersistentEntities(
                    app.getSharedPreferences("legacy", Context.MODE_PRIVATE))).toArrayList());

            System.out.println("server: device " + server.device + ", events " + server.events.size());
        } finally {
            server.stop();
        }
    }
}
