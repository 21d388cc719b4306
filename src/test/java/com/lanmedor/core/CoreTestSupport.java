package com.lanmedor.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.lanmedor.GenuInApplication;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the core tests share: the SDK's context and preferences under Robolectric, and waiting on its async work. */
final class CoreTestSupport {
    private CoreTestSupport() {}

    /**
     * The SDK's context, with plain preferences in place of the encrypted ones (Robolectric has no
     * keystore for them).
     */
    static void initSdk(Context context) throws Exception {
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
    }

    private static android.content.SharedPreferences plain;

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
