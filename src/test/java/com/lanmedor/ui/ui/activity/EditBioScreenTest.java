/*
 * Checks that EditBioActivity enables Done only when the trimmed text differs from the starting
 * bio, and that back finishes the screen.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Editing the profile bio; Done only counts a real change (the trimmed text differs from the bio shown). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class EditBioScreenTest {

    @Test
    public void doneIsOfferedOnlyForAChangedBioAndBackCloses() {
        Context context = ApplicationProvider.getApplicationContext();
        // The application context is set before the activity is built, since the screen is created
        // during setup().
        GenuInApplication.setAppContext(context);
        Intent intent = new Intent(context, EditBioActivity.class).putExtra("bio", "hello");
        try (ActivityController<EditBioActivity> controller = Robolectric.buildActivity(EditBioActivity.class, intent).setup()) {
            EditBioActivity activity = controller.get();
            EditText text = activity.findViewById(R.id.etText);
            // Text equal to the starting bio "hello" leaves Done disabled.
            assertFalse(activity.getTvDone().isEnabled());

            text.setText("hello world");
            assertTrue(activity.getTvDone().isEnabled());

            // "  hello  " trims to "hello", which equals the starting bio, so Done turns off
            // again.
            text.setText("  hello  ");
            assertFalse("surrounding spaces are no change", activity.getTvDone().isEnabled());

            activity.findViewById(R.id.ivBack).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
