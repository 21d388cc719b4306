package com.calrorix.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calrorix.android.utility.HostOverride;
import com.calrorix.android.view.splash.SplashActivity;
import com.calrorix.android.view.splash.UpdaterService;
import com.calrorix.stubs.server.ContentServer;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as the screens' tests run it: ReferenceApplication itself, on this machine's content server
 * (stubs/server/ContentServer, one per test JVM: the app's component and HTTP client are static, so the
 * host override setting, read at each request, is set again for each app a test makes).
 */
public class ReferenceApplicationUnderTest extends ReferenceApplication {
    public static final ContentServer SERVER;

    static {
        try {
            SERVER = new ContentServer(0).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Other tests point the setting at servers of their own; each app made for a test uses this one,
        // from before the manifest's receivers are made (the older app's set-up runs when one is).
        System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:" + SERVER.port());
        super.attachBaseContext(base);
    }

    /**
     * The launcher's start on the host (AppHost): the splash starts the content update (UpdaterService, which the host
     * runs), opens home and finishes. Waits for the splash to be gone and the update to end: the database then holds
     * the server's catalogue. Home is left to the caller, which gets the splash's intent for it.
     */
    public static Intent contentUpdate() throws InterruptedException {
        UpdaterService before = AppHost.running(UpdaterService.class);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent home = null;
        for (int i = 0; i < 6000; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (home == null && (home = shadowOf(splash.get()).getNextStartedActivity()) != null) {
                splash.pause().stop().destroy(); // as the system ends a finished activity
            }
            UpdaterService update = AppHost.running(UpdaterService.class);
            if (home != null && update != null && update != before && shadowOf(update).isStoppedBySelf()) return home;
        }
        throw new AssertionError("the splash's content update did not end");
    }
}
