package com.lanmedor.ui.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanmedor.core.CoreTestSupport;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.stubs.server.StubBackend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.test.core.app.ApplicationProvider;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * What the ui/ui screen tests share (run on com.calrorix.android.AppHost): the SDK's context and preferences
 * (CoreTestSupport.initSdk), a user signed in at the stand-in backend, and waiting on the SDK's async work.
 * A test class that talks to the backend takes {@link SignedIn} as its rule.
 */
public final class UiScreenSupport {
    private UiScreenSupport() {}

    private static android.content.SharedPreferences prefs;

    /**
     * The setup the screen tests share: a stub backend started, the SDK pointed at it with user u-1 signed in; afterwards
     * the backend stops and the SDK's base url is put back.
     */
    public static class SignedIn extends ExternalResource {
        public StubBackend backend;
        public Context context;
        private String savedUrl;

        @Override
        protected void before() throws Throwable {
            backend = new StubBackend(0).start();
            savedUrl = RetrofitBuilder.getBaseUrl();
            context = ApplicationProvider.getApplicationContext();
            signIn();
        }

        protected void signIn() throws Exception {
            signedIn(context, backend);
        }

        @Override
        protected void after() {
            RetrofitBuilder.setBaseUrl(savedUrl);
            backend.stop();
        }
    }

    /**
     * As a user reaches the SDK's screens: a stub backend started, the SDK pointed at it, then the host's BrilaLio.initSDK
     * and ssoLogin (the backend's user u-1); afterwards the backend stops and the SDK's base url is put back.
     */
    public static final class HostSignedIn extends SignedIn {
        @Override
        protected void signIn() throws Exception {
            RetrofitBuilder.setBaseUrl(backend.baseUrl());
            prefs = CoreTestSupport.initSdk(context);
            com.lanmedor.lanmedor.SDKSettings.INSTANCE.updateBrandConfigs(null);
            com.lanmedor.core.data.viewmodel.EmbedManager.getInstance().reset();
            CoreTestSupport.hostSignsIn((android.app.Application) context);
        }
    }

    /** The SDK pointed at the backend and signed in there (the tokens the backend hands out, user u-1). */
    public static void signedIn(Context context, StubBackend backend) throws Exception {
        prefs = CoreTestSupport.initSdk(context);
        RetrofitBuilder.setBaseUrl(backend.baseUrl());
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + "/api/v4/sso/autologin")
                .post(RequestBody.create("{}", MediaType.get("application/json"))).build()).execute()) {
            put("gn-access-token", r.header("gn-access-token"));
            put("gn-refresh-token", r.header("gn-refresh-token"));
        }
        put("genu_user", "u-1");
        put("user_id", "u-1");
        put("user_object", "{\"user_id\":\"u-1\",\"nickname\":\"stubuser\"}");
    }

    /**
     * After a tap on a picture picker of the screen: agrees to the upload notice, chooses "select" on the picker's sheet,
     * has the gallery hand back a width x height photo (a JPEG of varied pixels, as a camera's is) and the cropper the
     * screen asks for leave it whole.
     */
    public static void choosePictureFromGallery(android.app.Activity screen, int width, int height) throws Exception {
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.lanmedor.core.R.id.txtSelect).performClick();
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(screen);
        android.content.Intent pick = shadow.getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
        java.io.File picked = new java.io.File(screen.getCacheDir(), "picked.jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        java.util.Random grain = new java.util.Random(7);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | grain.nextInt(0x1000000);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picked)));
        // the cropper is handed the screen's copy (through the app's file provider)
        android.content.Intent crop = shadow.getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadow.receiveResult(crop, android.app.Activity.RESULT_OK, new android.content.Intent());
    }

    /** The "data" member of the backend's answer to GET path. */
    public static JSONObject get(StubBackend backend, String path) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + path).build()).execute()) {
            return new JSONObject(r.body().string()).getJSONObject("data");
        }
    }

    /** How many times the backend was sent this call ("POST comment/create"). */
    public static long calls(StubBackend backend, String call) {
        synchronized (backend.requestLog()) {
            return backend.requestLog().stream().filter(call::equals).count();
        }
    }

    /** Whether the SDK logged this analytics event (since GenuInApplication's flushAndResetSegment). */
    public static boolean logged(String event) {
        synchronized (GenuInApplication.Companion.getInstance().getPendingEvents()) {
            return GenuInApplication.Companion.getInstance().getPendingEvents().stream().anyMatch(e -> e.getFirst().equals(event));
        }
    }

    /**
     * Lets the next tap through the SDK's double-tap guard, which takes a tap a second after the last one it took: the
     * clock moves on until the guard takes one (a tap of an earlier test, on its own clock, may lie ahead), then a second.
     */
    public static void nextTapCounts() {
        while (Utility.isMultipleTimeClicked()) ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    public static void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /** Runs the main looper (where the SDK's network answers arrive) until done, at most 60 s (the machine may be busy). */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /**
     * For screens that need frames: runs the main looper with its clock moving a frame (16 ms) at a time, so layout
     * passes (a pager's pages, a list's rows) and short delays happen as on a device, until done (at most 60 s).
     */
    public static boolean awaitFrames(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
        }
        return done.getAsBoolean();
    }
}
