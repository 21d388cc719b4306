package com.lanmedor.ui.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.stubs.server.StubBackend;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the ui/ui screen tests share: the SDK's context and plain preferences under Robolectric (no keystore for the
 * encrypted ones), a connected network, a user signed in at the stand-in backend, and waiting on the SDK's async work.
 */
public final class UiScreenSupport {
    private UiScreenSupport() {}

    private static android.content.SharedPreferences plain;

    /**
     * Network answers on the main thread, as on a device: Retrofit (and OkHttp) pick their Android platform by this
     * property, which the JVM under Robolectric does not set. Call before the first request of the test class's JVM.
     */
    public static void answersOnTheMainThread() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** The SDK pointed at the backend and signed in there (the tokens the backend hands out, user u-1). */
    public static void signedIn(Context context, StubBackend backend) throws Exception {
        GenuInApplication.setAppContext(context);
        Field prefs = SharedPrefUtils.class.getDeclaredField("encryptedPrefs");
        prefs.setAccessible(true);
        plain = context.getSharedPreferences("uic-test-prefs", Context.MODE_PRIVATE);
        plain.edit().clear().commit();
        prefs.set(null, plain);
        // process-wide SDK state a test before may have left behind (a token refresh in progress holds every request)
        com.lanmedor.core.data.viewmodel.RefreshTokenManager refresh =
                com.lanmedor.core.data.viewmodel.RefreshTokenManager.Companion.getInstance();
        if (refresh != null) refresh.setStatus(com.lanmedor.core.data.viewmodel.RefreshTokenManager.RefreshTokenAPIStatus.NONE);
        android.net.ConnectivityManager cm =
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        RetrofitBuilder.setBaseUrl(backend.baseUrl());
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + "/api/v4/sso/autologin")
                .post(RequestBody.create("{}", MediaType.get("application/json"))).build()).execute()) {
            put("gn-access-token", r.header("gn-access-token"));
            put("gn-refresh-token", r.header("gn-refresh-token"));
        }
        put("genu_user", "u-1");
    }

    /** Lets the next tap through the SDK's double-tap guard (Utility.isMultipleTimeClicked keeps the last tap's time). */
    public static void nextTapCounts() throws Exception {
        Field last = com.lanmedor.core.common.Utility.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1_000_000L);
    }

    public static void put(String key, String value) {
        plain.edit().putString(key, value).commit();
    }

    /** Runs the main looper (where the SDK's network answers arrive) until done, at most 30 s. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
