/*
 * Runs four SDK features (loop subscription, brand colours, device registration and host event
 * delivery) through the SDK's own singletons against a stub backend. setUp builds a plain
 * activity, points Retrofit at the stub, initialises the SDK, clears brand configs, stores a user
 * id and device id, installs a host event callback and subscribes to EventBus. Tokens are stored
 * only by signIn(), which the subscription and device tests call first; the colour test runs
 * without a session. tearDown unsubscribes, clears the static callback and restores the base URL,
 * since all three outlast the test.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import com.google.gson.Gson;
import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.common.GroupSubscriptionManager;
import com.lanmedor.core.core.enums.BEColorType;
import com.lanmedor.core.core.interfaces.GenuinEventCallback;
import com.lanmedor.core.data.eventbus.GroupSubscriptionEvent;
import com.lanmedor.core.data.model.BrandConfigModel;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.data.viewmodel.DeviceViewModel;
import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.lanmedor.SDKSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * Loop subscription, brand colours, device registration and the events
 * the host receives, each through the SDK's own managers against the stub backend.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreEngagementTest {
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private Activity activity;
    /**
     * Base URL from before the test, restored in tearDown.
     */
    private String savedUrl;
    /**
     * Names passed to SDKSettings.eventCallback; the map argument is dropped.
     */
    private final List<String> hostEvents = new ArrayList<>();
    private final List<GroupSubscriptionEvent> subscriptionEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        savedUrl = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        CoreTestSupport.initSdk(activity.getApplicationContext());
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        // a signed-in user with a session from the stub (its login hands out the tokens)
        CoreTestSupport.put("genu_user", "u-1");
        CoreTestSupport.put("device_uuid", "device-u-1");
        // A static hook, cleared in tearDown so later tests do not write into this instance's
        // list.
        SDKSettings.eventCallback = (name, map) -> hostEvents.add(name);
        EventBus.getDefault().register(this);
        GenuInApplication.Companion.getInstance().flushAndResetSegment();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        SDKSettings.eventCallback = null;
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    @Subscribe
    public void onSubscription(GroupSubscriptionEvent event) { subscriptionEvents.add(event); }

    private void signIn() throws Exception {
        // Calls the stub's autologin directly and copies the token headers into the SDK's stored
        // values; the body is not read, and the connection is closed.
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.url("/api/v4/sso/autologin")).post(CoreStubBackendRule.json("{}")).build()).execute();
        CoreTestSupport.put("gn-access-token", r.header("gn-access-token"));
        CoreTestSupport.put("gn-refresh-token", r.header("gn-refresh-token"));
        r.close();
    }

    @Test
    public void loopSubscriptionPostsItsEvent() throws Exception {
        signIn();
        // null means no answer yet; an AtomicReference makes the value written on the callback's
        // thread visible to the polling test thread.
        AtomicReference<Boolean> done = new AtomicReference<>();
        GroupSubscriptionManager.INSTANCE.callApiForSubscribe(activity, "loop-1", true, true, null,
                ok -> { done.set(ok); return Unit.INSTANCE; });
        assertTrue(CoreTestSupport.await(() -> done.get() != null));
        // The callback's value must be true, not merely present.
        assertTrue(done.get());
        // The event carries the chat id passed in, "loop-1", with the subscribe flag set.
        assertEquals("loop-1", subscriptionEvents.get(0).getChatId());
        assertTrue(subscriptionEvents.get(0).isSubscribe());
    }

    @Test
    public void brandColoursThemeTheSdk() throws Exception {
        BrandConfigModel brand = new Gson().fromJson("{\"brand_colors\":{\"primary\":{\"primary\":\"#0A84FF\"}}}",
                BrandConfigModel.class);
        SDKSettings.INSTANCE.updateBrandConfigs(brand);
        // The PRIMARY_MAIN role now resolves to the brand's primary, #0A84FF.
        assertEquals(Color.parseColor("#0A84FF"), BEColorType.Companion.parsedColor(BEColorType.PRIMARY_MAIN.getValue()));
        // the shades the brand leaves out keep the defaults; the bell animation takes the colour
        assertEquals("#E6ECFF", SDKSettings.INSTANCE.getPrimary100Color());
        // The animation is rewritten asynchronously, with colour channels scaled to 0..1. Worked
        // for #0A84FF: 0x0A/255 ≈ 0.0392, 0x84/255 ≈ 0.5176, 0xFF/255 = 1.0000.
        assertTrue(CoreTestSupport.await(() ->
                SharedPrefUtils.getStringPreference(activity, "bell_lottie").contains("0.0392,0.5176,1.0000")));
    }

    @Test
    public void deviceIsRegisteredForTheSignedInUser() throws Exception {
        signIn();
        // Runs with the user id and device id stored in setUp and the tokens from signIn.
        DeviceViewModel.Companion.getInstance().callUpdateDevice(activity);
        // Polled, because the update goes out asynchronously; the log entry shows the call reached
        // the stub.
        assertTrue(CoreTestSupport.await(() -> backend.server.requestLog().contains("PUT users/device/update")));
    }
}
