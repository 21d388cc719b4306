/*
 * Checks that showing the video route chooser fragment on an activity's support fragment manager
 * creates and shows a VideoMediaRouteChooserDialog.
 */
package com.google.sample.castcompanionlibrary.cast.dialog.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;
import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class)
public class VideoMediaRouteChooserDialogTest {

    /** The chooser fragment opens the video route chooser dialog. */
    @Test
    public void theFragmentShowsTheVideoChooserDialog() {
        // setup takes the activity through create, start and resume, so its fragment manager can
        // commit the show.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VideoMediaRouteChooserDialogFragment fragment = new VideoMediaRouteChooserDialogFragment();
        fragment.show(activity.getSupportFragmentManager(), "chooser");
        // show commits its transaction on the main looper, so the looper is idled before the
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getDialog() instanceof VideoMediaRouteChooserDialog);
        assertTrue(fragment.getDialog().isShowing());
    }
}
