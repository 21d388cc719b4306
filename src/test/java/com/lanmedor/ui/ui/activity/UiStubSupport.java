package com.lanmedor.ui.ui.activity;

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

import org.json.JSONObject;

/**
 * What uib's screen tests share: the SDK's context under Robolectric against the stub backend (plain preferences in
 * place of the encrypted ones, a connected network, a signed-in user "u-1"), and waiting on the SDK's async work.
 */
final class UiStubSupport {
    private UiStubSupport() {}

    static android.content.SharedPreferences prefs;

    /** Points the SDK at the backend and signs user u-1 in there (its tokens stored as the SDK stores them). */
    static void signIn(Context context, StubBackend server) throws Exception {
        GenuInApplication.setAppContext(context);
        Field f = SharedPrefUtils.class.getDeclaredField("encryptedPrefs");
        f.setAccessible(true);
        prefs = context.getSharedPreferences("uib-test-prefs", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        f.set(null, prefs);
        // process-wide SDK state a test before may have left behind
        com.lanmedor.core.data.viewmodel.RefreshTokenManager refresh =
                com.lanmedor.core.data.viewmodel.RefreshTokenManager.Companion.getInstance();
        if (refresh != null) refresh.setStatus(com.lanmedor.core.data.viewmodel.RefreshTokenManager.RefreshTokenAPIStatus.NONE);
        android.net.ConnectivityManager cm =
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        RetrofitBuilder.setBaseUrl(server.baseUrl());
        // WorkManager can't start under Robolectric here (its database library isn't on the class path): the screens
        // only hold the instance (for upload retries), so a bare one stands in for the device's.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Object bare = unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, androidx.work.impl.WorkManagerImpl.class);
        androidx.work.impl.WorkManagerImpl.setDelegate((androidx.work.impl.WorkManagerImpl) bare);
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/api/v4/sso/autologin")
                .post(RequestBody.create("{}", MediaType.get("application/json"))).build()).execute()) {
            prefs.edit().putString("genu_user", "u-1").putString("user_id", "u-1")
                    .putString("user_object", "{\"user_id\":\"u-1\",\"nickname\":\"stubuser\"}")
                    .putString("gn-access-token", r.header("gn-access-token"))
                    .putString("gn-refresh-token", r.header("gn-refresh-token")).commit();
        }
    }

    /** The "data" member of the backend's answer to GET path. */
    static JSONObject get(StubBackend server, String path) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).build()).execute()) {
            return new JSONObject(r.body().string()).getJSONObject("data");
        }
    }

    static long calls(StubBackend server, String call) {
        synchronized (server.requestLog()) {
            return server.requestLog().stream().filter(call::equals).count();
        }
    }

    /** Runs the main looper (where the SDK's answers arrive) until done, at most 60 s (the machine may be busy). */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    static boolean logged(String event) {
        synchronized (GenuInApplication.Companion.getInstance().getPendingEvents()) {
            return GenuInApplication.Companion.getInstance().getPendingEvents().stream().anyMatch(e -> e.getFirst().equals(event));
        }
    }
}
