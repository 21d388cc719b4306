package com.reactlibrary.leanplumVars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.newarchitecture.BridgeShadows;
import com.calrorix.android.newarchitecture.TestReactHost;
import com.calrorix.android.newarchitecture.TestReactHost.TestPromise;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** F3: the Leanplum variables export and its change events, reached through PackageList. */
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
        ReadableMap values = (ReadableMap) defaults.await();
        assertEquals("itWorks!", values.getString("daiCustParams"));
        assertEquals(false, values.getBoolean("muxEnabled"));
        assertEquals(4, values.toHashMap().size());

        // Values the server sent replace the defaults in the fields; the next export has them.
        RNLeanplumVarsModule.muxEnabled = true;
        RNLeanplumVarsModule.daiCustParams = "ad=1";
        try {
            TestPromise changed = new TestPromise();
            module.getAll(changed);
            ReadableMap now = (ReadableMap) changed.await();
            assertTrue(now.getBoolean("muxEnabled"));
            assertEquals("ad=1", now.getString("daiCustParams"));
        } finally {
            RNLeanplumVarsModule.muxEnabled = false;
            RNLeanplumVarsModule.daiCustParams = "itWorks!";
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
        assertEquals(2, host.events.size());
        assertEquals("varsChanged", host.events.get(0).name);
        assertEquals("varsReady", host.events.get(1).name);
    }
}
