package com.calrorix.android.old;

import com.calrorix.android.view.activity.MainActivity;
import com.calrorix.android.view.activity.SplashScreenActivity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = android.app.Application.class)
public class OldScreensTest {

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return c.get();
    }

    @Test
    public void splashStarts() {
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), SplashScreenActivity.class);
        assertNotNull(start(SplashScreenActivity.class, i));
    }

    @Test
    public void mainStarts() {
        Intent i = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class);
        assertNotNull(start(MainActivity.class, i));
    }
}
