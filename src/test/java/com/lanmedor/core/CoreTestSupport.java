package com.lanmedor.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.lanmedor.GenuInApplication;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the core tests share: the SDK's context and preferences under Robolectric, a host screen, a user signed in at the
 * backend stand-in, WorkManager started as the app starts it, and waiting on the SDK's async work.
 */
public final class CoreTestSupport {
    private CoreTestSupport() {}

    /**
     * The SDK's context, with plain preferences in place of the encrypted ones (Robolectric has no
     * keystore for them).
     */
    public static android.content.SharedPreferences initSdk(Context context) throws Exception {
        GenuInApplication.setAppContext(context);
        Field prefs = SharedPrefUtils.class.getDeclaredField("encryptedPrefs");
        prefs.setAccessible(true);
        android.content.SharedPreferences plain = context.getSharedPreferences("corea-test-prefs", Context.MODE_PRIVATE);
        plain.edit().clear().commit();
        prefs.set(null, plain);
        CoreTestSupport.plain = plain;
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
        return plain;
    }

    private static android.content.SharedPreferences plain;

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

    /**
     * Starts WorkManager as the app does: the manifest's androidx.startup InitializationProvider runs WorkManager's
     * initializer. Robolectric makes no content providers, so the test makes this one; and as both WorkManager and the
     * startup registry are process singletons (one process per test class here), the ones an earlier test started are
     * forgotten first (stopWorkManager).
     */
    public static WorkManager startWorkManager(Context context) throws Exception {
        stopWorkManager();
        // WorkManager runs work only in the app's default process, the one named as the app's process (on a device the
        // package name, which Robolectric leaves unset)
        if (context.getApplicationInfo().processName == null) context.getApplicationInfo().processName = context.getPackageName();
        Robolectric.setupContentProvider(InitializationProvider.class, context.getPackageName() + ".androidx-startup");
        return WorkManager.getInstance(context);
    }

    /** Forgets a WorkManager an earlier startWorkManager started, its queued work cancelled (nothing of that test runs on). */
    public static void stopWorkManager() {
        WorkManagerImpl old = WorkManagerImpl.getInstance();
        if (old != null && old.getWorkDatabase() != null) old.cancelAllWork();
        WorkManagerImpl.setDelegate(null);
        try {
            Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field startup = AppInitializer.class.getDeclaredField("sInstance");
            startup.setAccessible(true);
            startup.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a preference at once (the SDK's own setter writes in the background). */
    static void put(String key, String value) {
        plain.edit().putString(key, value).commit();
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
