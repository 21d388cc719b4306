package com.bravilin.sharing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calrorix.android.PlainHostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Scratch (part appold, to be deleted): what sign-in does with the served SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class)
public class FacebookSignInScratchTest {
    @Test
    public void signIn() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FacebookStandIn graph = new FacebookStandIn();
        try {
            FacebookUtils.share(new CustomSharing2(a).setFacebookName("x"));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("SCRATCH next activity: " + shadowOf(a).getNextStartedActivity());
            System.out.println("SCRATCH dialog: " + ShadowDialog.getLatestDialog());
        } catch (Throwable t) {
            System.out.println("SCRATCH threw: " + t);
            t.printStackTrace(System.out);
        } finally {
            graph.stop();
        }
    }
}
