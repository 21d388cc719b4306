package com.brilalio;

import android.app.Application;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.PlainHostApplication;
import com.calrorix.android.newarchitecture.BridgeShadows;
import com.calrorix.android.newarchitecture.TestReactHost;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.stubs.server.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * The RN host the video SDK plugin's tests start from (on AppHost, the device's part): the SDK's backend stand-in (stubs/server) with
 * the setting that points the SDK at it, React's context with PackageList's modules and view managers, and the
 * host's React activity resumed.
 */
@RunWith(AppHost.class)
@Config(application = PlainHostApplication.class, shadows = {
        BridgeShadows.ShadowCatalystInstanceImpl.class, BridgeShadows.ShadowJSCExecutor.class,
        BridgeShadows.ShadowReactBridge.class, BridgeShadows.ShadowNativeMap.class,
        BridgeShadows.ShadowReadableNativeMap.class, BridgeShadows.ShadowWritableNativeMap.class,
        BridgeShadows.ShadowNativeArray.class, BridgeShadows.ShadowReadableNativeArray.class,
        BridgeShadows.ShadowWritableNativeArray.class})
public abstract class RnHostTestBase {
    protected StubBackend backend;
    protected Application app;
    protected TestReactHost host;
    protected AppCompatActivity activity;
    private String savedUrl;

    /** What the host app does for the SDK in Application.onCreate, before React starts. */
    protected abstract void initSdk() throws Exception;

    @Before
    public final void startHost() throws Exception {
        backend = new StubBackend(0).start();
        // The setting that points the SDK at this machine's backend stand-in.
        savedUrl = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.baseUrl());
        app = ApplicationProvider.getApplicationContext();
        // A device always has an ANDROID_ID (the feed request sends it); Robolectric leaves it unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "rn-test-device");
        initSdk();
        host = new TestReactHost(app);
        // The host's React activity (an AppCompat one, as ReactActivity is), on a Material theme as the SDK's views need.
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
                Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.lanmedor.core.R.style.GenuinSDKTheme);
        activity = controller.setup().get();
        host.context.onHostResume(activity);
    }

    @After
    public final void stopHost() {
        RetrofitBuilder.setBaseUrl(savedUrl);
        backend.stop();
    }
}
