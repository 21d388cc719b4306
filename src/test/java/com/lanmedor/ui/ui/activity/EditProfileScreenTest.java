/*
 * Robolectric tests open the edit-profile screen on a cached user JSON and follow its buttons into
 * the name editor, the picture screen and the social-profiles editor. The first test reads the
 * stored name, bio and linked-account icons off the screen. It captures the intents that the name
 * row and "change photo" start, then builds the picture screen from that exact intent. The second
 * test saves a profile URL in the social editor and checks the cached user afterwards. Both tests
 * write the user_object preference before the activity is set up, since the screens read it from
 * there.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Edit profile, opened as the own profile's edit button opens it: it shows the stored user's name, bio and linked
 * accounts, its name row opens the name editor with the name, and "change photo" opens the picture screen with the
 * current picture, which offers the avatars.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileScreenTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Test
    public void showsTheStoredProfileAndOpensItsEditors() throws Exception {
        // Written before setup. twitter_id is set and no other linked-account field is, and the
        // icon checks below depend on that.
        SharedPrefUtils.setStringPreference(session.context, "user_object",
                "{\"user_id\":\"u-1\",\"nickname\":\"stubuser\",\"name\":\"Ann\",\"bio\":\"Runs daily\",\"twitter_id\":\"ann\",\"profile_image\":\"\"}");
        Intent next;
        try (ActivityController<EditProfileActivity> c = Robolectric.buildActivity(EditProfileActivity.class).setup()) {
            EditProfileActivity activity = c.get();
            assertEquals("Ann", ((TextView) activity.findViewById(R.id.tvFullName)).getText().toString());
            assertEquals("Runs daily", ((TextView) activity.findViewById(R.id.tvBio)).getText().toString());
            // The icon for the stored id is visible, and the icon for the absent account is gone.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ivTwitter).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.ivLinkedIn).getVisibility());
            com.calrorix.android.view.ScreenPng.of(activity, "edit_profile");

            activity.findViewById(R.id.llFullName).performClick();
            // getNextStartedActivity removes the recorded intent, so each click is checked against
            // its own intent.
            Intent name = shadowOf(activity).getNextStartedActivity();
            assertEquals(EditFullNameActivity.class.getName(), name.getComponent().getClassName());
            assertEquals("Ann", name.getStringExtra("name"));

            activity.findViewById(R.id.tvChangePhoto).performClick();
            // This intent is kept beyond the try block, so the picture screen is built from
            // exactly what the edit screen passed.
            next = shadowOf(activity).getNextStartedActivity();
            assertEquals(EditProfileImageActivity.class.getName(), next.getComponent().getClassName());
        }
        try (ActivityController<EditProfileImageActivity> c = Robolectric.buildActivity(EditProfileImageActivity.class, next).setup()) {
            RecyclerView avatars = c.get().findViewById(R.id.recyclerView);
            // The avatar list fills asynchronously. The wait ends once the adapter has items and
            // at least one row is laid out.
            assertTrue(UiScreenSupport.awaitFrames(() -> avatars.getAdapter().getItemCount() > 0 && avatars.getChildCount() > 0));
            com.calrorix.android.view.ScreenPng.of(c.get(), "edit_profile_image");
        }
    }

    @Test
    public void anInstagramLinkWithASlashInItsQueryIsSavedAsItsHandle() throws Exception {
        // A minimal user with no linked accounts.
        SharedPrefUtils.setStringPreference(session.context, "user_object",
                "{\"user_id\":\"u-1\",\"nickname\":\"stubuser\",\"name\":\"Ann\"}");
        try (ActivityController<EditSocialProfilesActivity> c = Robolectric.buildActivity(EditSocialProfilesActivity.class).setup()) {
            EditSocialProfilesActivity activity = c.get();
            ((TextView) activity.findViewById(R.id.etInstagramUsername)).setText("https://instagram.com/ann.runs?utm=a/b");
            View save = activity.findViewById(R.id.tvSave);
            // Save must already be enabled once the URL has been typed.
            assertTrue(save.isEnabled());
            save.performClick();
            assertTrue(UiScreenSupport.await(activity::isFinishing));
            // The stored user must hold the quoted handle ann.runs, the part between the host and
            // the '?', and not the whole URL or the "a/b" of its query.
            assertTrue(SharedPrefUtils.getStringPreference(session.context, "user_object").contains("\"ann.runs\""));
        }
    }
}
