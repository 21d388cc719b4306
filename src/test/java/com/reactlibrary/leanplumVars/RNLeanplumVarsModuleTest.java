/*
 * Tests the Leanplum variables module through a test React host, with the bridge's native classes
 * shadowed so it runs under Robolectric. The first test reads the defaults through getAll and
 * registers a change event name. It then points Leanplum's API at a local content server through a
 * system property, starts Leanplum, pumps the main looper until the event arrives and reads the
 * new values. The second test checks which names change events are sent under: none before a name
 * is registered, and otherwise the last name given to each of the two change callbacks.
 */
package com.reactlibrary.leanplumVars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.PlainHostApplication;
import android.app.Activity;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.newarchitecture.BridgeShadows;
import com.calrorix.android.newarchitecture.TestReactHost;
import com.calrorix.android.newarchitecture.TestReactHost.TestPromise;
import com.calrorix.android.utility.HostOverride;
import com.calrorix.stubs.server.ContentServer;
import com.facebook.react.bridge.ReadableMap;
import com.leanplum.Leanplum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The Leanplum variables export and its change events, reached through PackageList. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class, shadows = {
        BridgeShadows.ShadowCatalystInstanceImpl.class, BridgeShadows.ShadowJSCExecutor.class,
        BridgeShadows.ShadowReactBridge.class, BridgeShadows.ShadowNativeMap.class,
        BridgeShadows.ShadowReadableNativeMap.class, BridgeShadows.ShadowWritableNativeMap.class,
        BridgeShadows.ShadowNativeArray.class, BridgeShadows.ShadowReadableNativeArray.class,
        BridgeShadows.ShadowWritableNativeArray.class})
public class RNLeanplumVarsModuleTest {
    @Test
    public void getAllExportsTheVariablesAsTheyStand() throws Exception {
        TestReactHost host = new TestReactHost(ApplicationProvider.getApplicationContext());
        RNLeanplumVarsModule module = host.module("RNLeanplumVars");

        TestPromise defaults = new TestPromise();
        module.getAll(defaults);
        // await waits for getAll to resolve the promise, and the cast expects a ReadableMap keyed
        // by variable name.
        ReadableMap values = (ReadableMap) defaults.await();
        assertEquals("itWorks!", values.getString("daiCustParams"));
        assertEquals(false, values.getBoolean("muxEnabled"));
        // The export holds four entries in all: the two checked above and two more defaults, so
        // adding or removing a variable in the module changes this count.
        assertEquals(4, values.toHashMap().size());

        // Leanplum starts, its API calls sent to the content server by the host override setting: the variables the
        // server holds replace the defaults, JS hears of it, and the next export has them.
        module.onVariablesChanged("varsChanged");
        ContentServer content = new ContentServer(0).start();
        System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:" + content.port());
        // setup() creates, starts and resumes the activity before Leanplum.start is given it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            Leanplum.setAppIdForProductionMode("YOUR_LEANPLUM_APP_ID", "YOUR_LEANPLUM_PRODUCTION_KEY");
            HostOverride.pointLeanplum(activity);
            // Start comes after the event name is registered, since a change with no name
            // registered is dropped, as the second test shows.
            Leanplum.start(activity);
            // Polls at most 500 times with 20 ms sleeps, about 10 s in all, and idles the main
            // looper each round so that work posted to it runs. The loop stops as soon as one
            // varsChanged event is recorded.
            for (int i = 0; i < 500 && host.events("varsChanged").isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // A fresh promise is needed because the first one has already resolved with the
            // defaults.
            TestPromise changed = new TestPromise();
            module.getAll(changed);
            ReadableMap now = (ReadableMap) changed.await();
            // The count is checked, not only its presence, so a second varsChanged event would
            // fail the test.
            assertEquals(1, host.events("varsChanged").size());
            assertTrue(now.getBoolean("muxEnabled"));
            assertEquals("local=1", now.getString("daiCustParams"));
        } finally {
            // System properties are shared across the JVM, so clearing this one in finally keeps
            // the override away from later tests, even when an assertion fails.
            System.clearProperty(HostOverride.PROPERTY);
            content.stop();
        }
    }

    @Test
    public void changeEventsGoOnlyToTheLatestRegisteredName() {
        TestReactHost host = new TestReactHost(ApplicationProvider.getApplicationContext());
        RNLeanplumVarsModule module = host.module("RNLeanplumVars");

        // Nothing registered yet: a change is dropped.
        module.onVariablesChanged();
        assertTrue(host.events.isEmpty());

        module.onVariablesChanged("first");
        module.onVariablesChanged("varsChanged");
        module.onVariablesChangedAndNoDownloadsPending("varsReady");
        module.onVariablesChanged();
        module.onVariablesChangedAndNoDownloadsPending();
        // Registering "first" and then "varsChanged" leaves only the latter for plain changes,
        // while "varsReady" is kept apart for the no-downloads-pending callback. The two
        // no-argument calls therefore give one event each, in call order.
        assertEquals(2, host.events.size());
        assertEquals("varsChanged", host.events.get(0).name);
        assertEquals("varsReady", host.events.get(1).name);
    }
}
