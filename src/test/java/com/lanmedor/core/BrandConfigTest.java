/*
 * Parses brand details with Gson into BrandConfigModel and checks the interruption switches and
 * counters it derives, both from the backend rule's answer and from hand-written JSON for the
 * defaults. The last test loads the configs through BrandAssetsManager as the SDK does, with
 * Retrofit pointed at the rule's server, checks the colours left in SDKSettings and the wallet
 * rewards, and resets that process-wide state in finally.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.lanmedor.core.common.BrandAssetsManager;
import com.lanmedor.core.core.enums.WalletEventType;
import com.lanmedor.core.data.model.BrandConfigModel;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.data.viewmodel.WalletManager;
import com.lanmedor.lanmedor.SDKSettings;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * The brand configuration (brand/details) read into BrandConfigModel decides which
 * interruptions (sign-up, profile completion, idle time ...) run and after how much use.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class BrandConfigTest {
    /**
     * The rule serves the brand details during each test.
     */
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private final Gson gson = new Gson();

    @Test
    public void brandDetailsFromBackend() throws Exception {
        // The rule's data helper fetches the path and returns JSON, turned back into a string so
        // Gson can read it into the model.
        String data = CoreStubBackendRule.data(new OkHttpClient(),
                new Request.Builder().url(backend.url("/api/v3/brand/details")).build()).toString();
        BrandConfigModel brand = gson.fromJson(data, BrandConfigModel.class);
        // The brand id is boxed, hence the comparison with Integer.valueOf(7).
        assertEquals(Integer.valueOf(7), brand.getBrandId());
        assertFalse(brand.isLoginSignupInterruptionEnabled());
        // A counter can be set while its interruption is disabled; switch and counter are read
        // separately.
        assertEquals(3, brand.loginSignupInterruptionCounter());
        assertEquals(2, brand.completeProfileInterruptionCounter());
    }

    @Test
    public void interruptionRules() {
        // no mobile_configs at all: every interruption off, counters "not configured" (-1)
        BrandConfigModel bare = gson.fromJson("{\"brand_id\":3}", BrandConfigModel.class);
        assertFalse(bare.isIdleTimeInterruptionEnabled());
        assertFalse(bare.isCompleteProfileInterruptionEnabled());
        assertEquals(-1, bare.userNameInterruptionCounter());
        // An unconfigured idle duration is 0, not the -1 the counters use.
        assertEquals(0L, bare.idleTimeDuration());
        // the idle popup delay is configured in seconds and used in milliseconds; 0 stays 0
        BrandConfigModel idle = gson.fromJson("{\"mobile_configs\":{\"idle_time_interruption\":"
                + "{\"enable\":true,\"popup_after\":45},\"username_popup\":{\"enable\":true,\"popup_after\":0}}}",
                BrandConfigModel.class);
        assertTrue(idle.isIdleTimeInterruptionEnabled());
        // 45 seconds times 1000 gives 45_000 milliseconds.
        assertEquals(45_000L, idle.idleTimeDuration());
        assertTrue(idle.isUserNameInterruptionEnabled());
        // A popup_after of 0 stays 0, distinct from the -1 of an unconfigured counter.
        assertEquals(0, idle.userNameInterruptionCounter());
    }

    /** The configs as the SDK loads them (brand/details) set the brand's palette and its wallet. */
    @Test
    public void loadedConfigsSetThePaletteAndTheWallet() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String savedUrl = RetrofitBuilder.getBaseUrl();
        // The SDK reads the base URL from this global, so it is set before init and restored in
        // finally.
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        CoreTestSupport.initSdk(context);
        try {
            AtomicReference<Boolean> loaded = new AtomicReference<>();
            // The callback is a Kotlin function type, so it returns Unit.INSTANCE; it stores the
            // success flag in an AtomicReference that the wait below reads.
            BrandAssetsManager.Companion.getInstance().fetchBrandConfiguration(context, ok -> { loaded.set(ok); return kotlin.Unit.INSTANCE; });
            // assertTrue fails if await gives up before the callback has stored true or false.
            assertTrue(CoreTestSupport.await(() -> loaded.get() != null));
            assertEquals("#2F6FEB", SDKSettings.INSTANCE.getPrimaryMainColor());
            assertEquals("#004E99", SDKSettings.INSTANCE.getPrimary700Color());
            assertEquals("#1C1C1E", SDKSettings.INSTANCE.getSecondaryMainColor());
            assertTrue(WalletManager.INSTANCE.isWalletEnabled());
            assertEquals(5L, WalletManager.INSTANCE.getRewardForEvent(WalletEventType.SPARK));
            // Rewards are looked up per event type; an enabled wallet still answers 0 for VIEW.
            assertEquals(0L, WalletManager.INSTANCE.getRewardForEvent(WalletEventType.VIEW));
        } finally {
            // Clearing the brand configs and the base URL in finally resets process-wide state
            // even when an assertion fails.
            SDKSettings.INSTANCE.updateBrandConfigs(null);
            RetrofitBuilder.setBaseUrl(savedUrl);
        }
    }
}
