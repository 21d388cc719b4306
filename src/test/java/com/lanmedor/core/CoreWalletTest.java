/*
 * Robolectric tests, run under AppHost, that drive the WalletManager singleton and SparkManager
 * against a CoreStubBackendRule server and count the wallet calls it logs. The test registers on
 * the default EventBus and records each WalletPointsEvent's shown balance and each
 * WalletBalanceEvent, then waits on those lists growing. WalletManager.INSTANCE keeps its state
 * across tests, so setUp sets enabled, brand-profile, wallet and reward config to known values and
 * tearDown switches the wallet off. Users are signed in only when a test calls signIn, which lets
 * the signed-out case run first.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanmedor.core.common.SparkManager;
import com.lanmedor.core.core.enums.WalletEventType;
import com.lanmedor.core.data.eventbus.WalletBalanceEvent;
import com.lanmedor.core.data.eventbus.WalletPointsEvent;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.core.data.model.WalletRewardConfigModel;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.data.viewmodel.WalletManager;
import com.lanmedor.lanmedor.SDKSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
 * Wallet: the balance fetched from the backend (wallets/getbalance) and the reward transaction a
 * spark creates (wallets/transactions/create), with the rules they rest on: the reward per action
 * from the config, one transaction per content and action, none for brand profiles, a wallet that is
 * off or a signed-out user.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreWalletTest {
    @Rule public CoreStubBackendRule backend = new CoreStubBackendRule();
    private Activity activity;
    private String savedUrl;
    /**
     * Events are posted from whichever thread the SDK posts them on while the test thread reads
     * the lists, so both are synchronized lists.
     */
    private final List<String> shownBalances = Collections.synchronizedList(new ArrayList<>());
    private final List<WalletBalanceEvent> reloads = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        savedUrl = RetrofitBuilder.getBaseUrl();
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        CoreTestSupport.initSdk(activity.getApplicationContext());
        // Clears brand configs a test before may have stored, so the wallet switches below are the
        // ones in force.
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        WalletManager.INSTANCE.setWalletEnabled(true);
        WalletManager.INSTANCE.setBrandProfile(false);
        WalletManager.INSTANCE.setWalletModel(null);
        WalletRewardConfigModel rewards = new WalletRewardConfigModel();
        // Spark earns 5 and repost 20; any action not set here has no reward, which the later
        // tests rely on.
        rewards.setSpark(5L);
        rewards.setRepost(20L);
        WalletManager.INSTANCE.setWalletConfigModel(rewards);
        // Registered after the state is set; EventBus needs the @Subscribe methods below to accept
        // this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this the bus keeps a reference to this test instance and keeps delivering to it
        // in later tests.
        EventBus.getDefault().unregister(this);
        WalletManager.INSTANCE.setWalletEnabled(false);
        WalletManager.INSTANCE.setWalletConfigModel(null);
        WalletManager.INSTANCE.setWalletModel(null);
        RetrofitBuilder.setBaseUrl(savedUrl);
    }

    @Subscribe
    public void onPoints(WalletPointsEvent event) { shownBalances.add(event.getCurrentBalance()); }

    @Subscribe
    public void onReload(WalletBalanceEvent event) { reloads.add(event); }

    /**
     * Signs u-1 in by calling the server's autologin directly and storing the returned tokens
     * where the SDK's calls read them.
     */
    private void signIn() throws Exception {
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.url("/api/v4/sso/autologin")).post(CoreStubBackendRule.json("{}")).build()).execute();
        CoreTestSupport.put("gn-access-token", r.header("gn-access-token"));
        CoreTestSupport.put("gn-refresh-token", r.header("gn-refresh-token"));
        r.close();
        CoreTestSupport.put("genu_user", "u-1");
    }

    /**
     * Counts exact "METHOD path" log entries, holding the log's lock while the server thread may
     * still append.
     */
    private long calls(String call) {
        synchronized (backend.server.requestLog()) {
            return backend.server.requestLog().stream().filter(call::equals).count();
        }
    }

    /**
     * Takes the POST spark count before sparking and waits for it to rise, so sparks logged
     * earlier in the test don't end the wait early.
     */
    private void sparkAndWait(String contentId) throws Exception {
        MessageModel video = new MessageModel();
        video.setMessageId(contentId);
        long sparks = calls("POST spark");
        SparkManager.Companion.spark(activity, video, contentId, 2, true, "feed", null, null);
        assertTrue(CoreTestSupport.await(() -> calls("POST spark") > sparks));
    }

    @Test
    public void balanceIsFetchedAndASparkEarnsItsReward() throws Exception {
        signIn();
        WalletManager.INSTANCE.callAPIToGetWalletBalance(activity);
        assertTrue(CoreTestSupport.await(() -> reloads.size() == 1));
        // The backend's 250 is kept as the current balance and shown without decimals as "250".
        assertEquals(250.0, WalletManager.INSTANCE.getWalletModel().getCurrentBalance(), 0.001);
        assertEquals("250", shownBalances.get(0));

        sparkAndWait("m-wallet-1");
        // The spark's reward makes the second shown balance: 250 + 5 = 255, sent as one
        // transaction-create PUT, and lifetime earnings rise to 255 as well.
        assertTrue(CoreTestSupport.await(() -> shownBalances.size() == 2));
        assertEquals(1, calls("PUT wallets/transactions/create"));
        assertEquals("255", shownBalances.get(1));
        assertEquals(255.0, WalletManager.INSTANCE.getWalletModel().getLifetimeEarnings(), 0.001);

        // the backend kept the transaction: a fresh balance agrees with the local one
        WalletManager.INSTANCE.callAPIToGetWalletBalance(activity);
        // The second reload confirms the backend's balance also moved to 255.
        assertTrue(CoreTestSupport.await(() -> reloads.size() == 2));
        assertEquals(255.0, WalletManager.INSTANCE.getWalletModel().getCurrentBalance(), 0.001);
    }

    @Test
    public void eachContentAndActionIsRewardedOnce() throws Exception {
        signIn();
        // A repost before any balance was fetched still sends a transaction and posts a shown
        // balance.
        WalletManager.INSTANCE.callAPIForWalletEvent(activity, "m-wallet-2", WalletEventType.REPOST);
        assertTrue(CoreTestSupport.await(() -> shownBalances.size() == 1));
        // no wallet loaded yet: nothing to add the reward to
        assertEquals("$0", shownBalances.get(0));
        // The same content and action again, then a view of it: only the view adds a transaction,
        // which makes two in all.
        WalletManager.INSTANCE.callAPIForWalletEvent(activity, "m-wallet-2", WalletEventType.REPOST);
        WalletManager.INSTANCE.callAPIForWalletEvent(activity, "m-wallet-2", WalletEventType.VIEW);
        assertTrue(CoreTestSupport.await(() -> shownBalances.size() == 2));
        assertEquals(2, calls("PUT wallets/transactions/create"));
        // the backend credited the repost's 20 and the view's 0
        WalletManager.INSTANCE.callAPIToGetWalletBalance(activity);
        assertTrue(CoreTestSupport.await(() -> reloads.size() == 1));
        // 250 + 20 for the repost + 0 for the view = 270.
        assertEquals(270.0, WalletManager.INSTANCE.getWalletModel().getCurrentBalance(), 0.001);
    }

    @Test
    public void rewardsComeFromTheConfigOrAreZero() {
        assertEquals(5L, WalletManager.INSTANCE.getRewardForEvent(WalletEventType.SPARK));
        assertEquals(20L, WalletManager.INSTANCE.getRewardForEvent(WalletEventType.REPOST));
        // COMMENTS has no value in the config set in setUp, so it earns 0; with no config at all
        // even SPARK earns 0.
        assertEquals(0L, WalletManager.INSTANCE.getRewardForEvent(WalletEventType.COMMENTS));
        WalletManager.INSTANCE.setWalletConfigModel(null);
        assertEquals(0L, WalletManager.INSTANCE.getRewardForEvent(WalletEventType.SPARK));
    }

    @Test
    public void noWalletCallsForBrandProfilesDisabledWalletsOrSignedOutUsers() throws Exception {
        // signed out
        WalletManager.INSTANCE.callAPIToGetWalletBalance(activity);
        WalletManager.INSTANCE.callAPIForWalletEvent(activity, "m-wallet-3", WalletEventType.SPARK);
        signIn();
        WalletManager.INSTANCE.setBrandProfile(true);
        WalletManager.INSTANCE.callAPIToGetWalletBalance(activity);
        WalletManager.INSTANCE.callAPIForWalletEvent(activity, "m-wallet-4", WalletEventType.SPARK);
        WalletManager.INSTANCE.setBrandProfile(false);
        WalletManager.INSTANCE.setWalletEnabled(false);
        WalletManager.INSTANCE.callAPIToGetWalletBalance(activity);
        WalletManager.INSTANCE.callAPIForWalletEvent(activity, "m-wallet-5", WalletEventType.SPARK);
        // a call that does go out, so the ones before would have arrived by now
        sparkAndWait("m-wallet-6");
        // Runs whatever the main looper still holds, so any wallet call queued by the calls above
        // would be logged before the check.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Matches any wallet path, balance or transaction; the spark at m-wallet-6 also earns
        // nothing here, because the wallet is still off.
        assertTrue(backend.server.requestLog().stream().noneMatch(c -> c.contains("wallets/")));
        // No balance was ever loaded, so the wallet model stays as setUp left it.
        assertNull(WalletManager.INSTANCE.getWalletModel());
    }
}
