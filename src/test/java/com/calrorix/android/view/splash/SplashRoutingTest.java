package com.calrorix.android.view.splash;

import com.calrorix.android.ReferenceApplicationUnderTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calrorix.android.view.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/** B1: the launcher's splash settles the language, starts the content update and opens home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReferenceApplicationUnderTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashRoutingTest {

    /** Idles the main looper until the activity has started another one (the presenter works off the main thread). */
    static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void launcherSplashOpensHomeAndFinishes() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = controller.get();
        com.calrorix.android.view.ScreenPng.of(splash, "splash");

        Intent next = nextStarted(splash);

        assertNotNull("splash started nothing", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the content update starts beside the services every screen binds (the player)
        Intent update = shadowOf(splash).getNextStartedService();
        while (update != null && !UpdaterService.class.getName().equals(update.getComponent().getClassName())) {
            update = shadowOf(splash).getNextStartedService();
        }
        assertNotNull(update);
        assertEquals(UpdaterService.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra("extra:startup_update", false));
    }
}
