package com.lanmedor.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.lanmedor.GenuInApplication;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the core tests share (run on com.calrorix.android.AppHost, which starts WorkManager and opens the encrypted
 * preferences as a device does): the SDK's context and preferences, a host screen, a user signed in at the backend
 * stand-in, and waiting on the SDK's async work.
 */
public final class CoreTestSupport {
    private CoreTestSupport() {}

    /** The SDK's context and its own (encrypted) preferences, emptied of what a test before left in them. */
    public static android.content.SharedPreferences initSdk(Context context) throws Exception {
        GenuInApplication.setAppContext(context);
        prefs = SharedPrefUtils.INSTANCE.getEncryptedSharedPreferences(context);
        prefs.edit().clear().commit();
        // process-wide SDK state a test before may have left behind
        com.lanmedor.core.data.viewmodel.RefreshTokenManager refresh =
                com.lanmedor.core.data.viewmodel.RefreshTokenManager.Companion.getInstance();
        if (refresh != null) refresh.setStatus(com.lanmedor.core.data.viewmodel.RefreshTokenManager.RefreshTokenAPIStatus.NONE);
        // a connected network (the SDK checks for one before each call)
        android.net.ConnectivityManager cm =
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        return prefs;
    }

    private static android.content.SharedPreferences prefs;

    /** The host's screen: an AppCompat activity with the given theme (the SDK's views need a MaterialComponents one). */
    static AppCompatActivity hostActivity(int theme) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(theme);
        return controller.setup().get();
    }

    /**
     * The SDK's context (as in initSdk) pointed at the backend stand-in, with user u-1 signed in there (the tokens its
     * sign-in hands out); the caller puts the base url back afterwards.
     */
    static void signedIn(Context context, CoreStubBackendRule backend) throws Exception {
        RetrofitBuilder.setBaseUrl(backend.server.baseUrl());
        initSdk(context);
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.url("/api/v4/sso/autologin")).post(CoreStubBackendRule.json("{}")).build()).execute()) {
            put("genu_user", "u-1");
            put("gn-access-token", r.header("gn-access-token"));
            put("gn-refresh-token", r.header("gn-refresh-token"));
        }
    }

    /** The host's start and sign-in: BrilaLio.initSDK, then ssoLogin with the host's token, until the SDK keeps the user. */
    public static void hostSignsIn(android.app.Application app) throws InterruptedException {
        com.lanmedor.lanmedor.BrilaLio.initSDK(app, "stub-key");
        // the brand's configs, fetched by the SDK as the login does first (the SDK keeps one fetch for the process:
        // one that a test before left running answers first, for that test's backend)
        for (int i = 0; i < 3 && com.lanmedor.lanmedor.SDKSettings.INSTANCE.getBrandConfigs() == null; i++) {
            java.util.concurrent.atomic.AtomicReference<Boolean> fetched = new java.util.concurrent.atomic.AtomicReference<>();
            com.lanmedor.core.common.BrandAssetsManager.Companion.getInstance()
                    .fetchBrandConfiguration(app, ok -> { fetched.set(ok); return kotlin.Unit.INSTANCE; });
            await(() -> fetched.get() != null);
        }
        com.lanmedor.lanmedor.BrilaLio.ssoLogin(app, "host-token");
        if (!await(() -> com.lanmedor.lanmedor.SDKSettings.INSTANCE.isLoggedIn(app) && SharedPrefUtils.getBoolPreference(app, "login")
                && "host-token".equals(SharedPrefUtils.getStringPreference(app, "client_sso_token"))))
            throw new AssertionError("no login");
    }

    /** The host's screen with the SDK's feed of embed [embedId] in it (the feed fragment as the host embeds it). */
    public static com.lanmedor.core.ui.fragment.FeedEmbedFragment hostFeed(String embedId) {
        AppCompatActivity activity = hostActivity(R.style.GenuinSDKTheme);
        android.widget.FrameLayout root = new android.widget.FrameLayout(activity);
        root.setId(android.view.View.generateViewId());
        activity.setContentView(root);
        com.lanmedor.core.ui.fragment.FeedEmbedFragment fragment = com.lanmedor.core.ui.fragment.FeedEmbedFragment.Companion
                .newInstance(embedId, "u-" + embedId, "", false, "", null, null, false, false);
        activity.getSupportFragmentManager().beginTransaction().replace(root.getId(), fragment, "feed").commitNow();
        return fragment;
    }

    /** Stores a preference at once (the SDK's own setter writes in the background). */
    static void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /** Runs the main looper (where the SDK's network answers arrive) until done, at most 30 s (the machine may be busy). */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
