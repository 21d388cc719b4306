/*
 * Checks the application that the runner starts from the manifest. It must be a
 * ReferenceApplication whose injected fields are set, which stored the device language in
 * preferences and which registered exactly two connectivity receivers. The test then resolves the
 * launcher intent to the splash activity, starts that activity and idles the main looper to see
 * that it is still alive.
 */
package com.calrorix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.view.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/** The manifest's application starts, its component injects it, and the launcher opens the splash. */
@RunWith(AppHost.class)
public class AppStartTest {

    @Test
    public void applicationIsInjectedAndLauncherOpensSplash() {
        Context context = ApplicationProvider.getApplicationContext();
        assertTrue(context instanceof ReferenceApplication);
        ReferenceApplication app = (ReferenceApplication) context;

        // DaggerAppComponent injected the application's fields.
        assertNotNull(app.picasso);
        assertNotNull(app.userDataStore);
        assertNotNull(app.getLanguages);
        assertNotNull(app.tracker);
        // The device's language is stored on each start.
        assertNotNull(app.preferences.getString("default_language_tag", null));
        // Two receivers hear connectivity changes (NetworkManager's and ConnectivityReceiver).
        int connectivityReceivers = 0;
        // Counts each registered receiver whose filter has CONNECTIVITY_ACTION. An extra or a
        // missing registration changes the count from 2.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityReceivers++;
            }
        }
        assertEquals(2, connectivityReceivers);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        // The first launcher match must be the splash. An empty result would throw here instead of
        // failing the assertion.
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Idling runs the main-thread work posted during the splash's start before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isDestroyed());
    }
}
