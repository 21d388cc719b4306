package com.calrorix.android.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.TedApplication;

import com.calrorix.android.service.RadioService;
import com.calrorix.android.view.activity.MainActivity;
import com.calrorix.android.view.activity.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/** The older screens start from their intents inside the app's process, as the host starts them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class)
public class OldScreensTest {

    private Application app;

    @Before
    public void hostServices() {
        app = ApplicationProvider.getApplicationContext();
        // Each test has a fresh Application: the older code's set-up runs again over it.
        TedApplication.instance = null;
        // The host binds RadioService for the screens that ask for it.
        RadioService radio = Robolectric.buildService(RadioService.class).create().get();
        Intent bind = new Intent(app, RadioService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, RadioService.class), radio.onBind(bind));
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    @Test
    public void splashStarts() {
        Intent i = new Intent(app, SplashScreenActivity.class);
        assertNotNull(start(SplashScreenActivity.class, i));
    }

    @Test
    public void mainStarts() {
        Intent i = new Intent(app, MainActivity.class);
        assertNotNull(start(MainActivity.class, i));
    }
}
