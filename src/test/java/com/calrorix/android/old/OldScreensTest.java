/*
 * Runs the older settings screen under Robolectric, started from its own intent, with a paused
 * main looper and native graphics so its window can be drawn. Before each test, hostServices
 * clears the static TedApplication instance and makes a created RadioService answer binds. The
 * test runs the older set-up and database copy first, then starts the screen through start. It
 * drives the tips preference and its dialog, saves a picture of the window through snap, and
 * checks the result that leaving the screen sets.
 */
package com.calrorix.android.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.di.TedContainer;

import com.calrorix.android.service.RadioService;
import com.calrorix.android.view.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The older screens start from their intents inside the app's process, as the host starts them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.calrorix.android.old.screens")
public class OldScreensTest {

    private Application app;

    @Before
    public void hostServices() {
        // Taken again for every test, because the setting for each test below depends on the
        // application of that test.
        app = ApplicationProvider.getApplicationContext();
        // Each test has a fresh Application: the older code's set-up runs again over it.
        TedApplication.instance = null;
        // The host binds RadioService for the screens that ask for it.
        RadioService radio = Robolectric.buildService(RadioService.class).create().get();
        // Registering this intent with the service's component and binder makes a bindService call
        // with an equal intent connect to the same RadioService instance.
        Intent bind = new Intent(app, RadioService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, RadioService.class), radio.onBind(bind));
    }

    /**
     * setup() takes the activity through create, start, resume and visible. With the looper
     * paused, work the screen posts during those steps only runs at the idleMainLooper call that
     * follows, so callers see a settled screen.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    /** Draws the screen's window into target/screens/old_NAME.png (or -Dscreens.dir) to look at once. */
    private void snap(Activity activity, String name) throws Exception {
        // The decor view is measured and laid out by hand at exactly 480 by 800, the same size as
        // the bitmap, so the picture does not depend on any window size.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory unless -Dscreens.dir is given; mkdirs does nothing
        // when the directory already exists.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "old_" + name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the saved image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What the splash screen does first: the older app's set-up, then the shipped database copied in. */
    private void copyShippedDatabase() throws Exception {
        // Because hostServices cleared the static instance, this call runs the older set-up again
        // over the current Application.
        TedApplication.getInstance();
        TedContainer.getInstance().getDbHelper().createDataBase();
    }

    @Test
    public void olderSettingsShowsItsPreferences() throws Exception {
        // Done before the screen starts, so the screen finds the state it would find after the
        // splash.
        copyShippedDatabase();
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        Preference tips = settings.findPreference("download_tips");
        assertNotNull(tips);
        // Calls the preference's click listener directly instead of clicking a row. The listener
        // has to be set, or this line throws.
        tips.getOnPreferenceClickListener().onPreferenceClick(tips);
        // The dialog that the listener just showed. The title and OK views are read from it by id.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.download_tips),
                ((TextView) tip.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(settings.getString(R.string.ok), ((TextView) tip.findViewById(R.id.dialog_ok)).getText().toString());
        // Closing the dialog through its OK button; the check below then confirms the screen still
        // has its language preference.
        tip.findViewById(R.id.dialog_ok).performClick();
        assertNotNull(settings.findPreference(settings.getString(R.string.app_language_key)));
        snap(settings, "settings_old");
        // Leaving by back is what sets RESULT_OK; the shadow reads the code the activity set.
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }
}
