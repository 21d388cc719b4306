package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.core.data.model.UserModel;
import com.lanmedor.ui.R;
import com.lanmedor.ui.other.UiActivityNavigator;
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
 * Profiles: another user's profile, opened as UiActivityNavigator.openViewProfileActivity does for a user without a
 * brand, asks the backend for that user (not the signed-in one) and shows the handle and counts, and lists the communities the user
 * posted in with the loops posted to (the seed's creator posted in Stub Community's loop-1).
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewProfileScreenTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Test
    public void anotherUsersProfileShowsThatUserAndTheirCommunities() throws Exception {
        UserModel user = new UserModel();
        user.setUserId("u-2");
        Intent intent;
        try (ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup()) {
            new UiActivityNavigator().openViewProfileActivity(host.get(), user, null);
            intent = shadowOf(host.get()).getNextStartedActivity();
        }
        assertEquals(ViewProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("u-2", intent.getStringExtra("userId"));
        assertFalse(intent.getBooleanExtra("isBrand", false));
        try (ActivityController<ViewProfileActivity> c = Robolectric.buildActivity(ViewProfileActivity.class, intent).setup()) {
            ViewProfileActivity activity = c.get();
            assertTrue(UiScreenSupport.await(() -> activity.findViewById(R.id.tvFullName) != null
                    && "@creator".equals(((TextView) activity.findViewById(R.id.tvFullName)).getText().toString())));
            assertTrue(session.backend.requestLog().contains("POST profile/info"));
            // the header's counts: the creator's one video, in one community
            assertEquals("1", ((TextView) activity.findViewById(R.id.tvVideos)).getText().toString());
            assertEquals("1", ((TextView) activity.findViewById(R.id.tvCommunities)).getText().toString());
            RecyclerView communities = activity.findViewById(R.id.rvCommunities);
            // one section (Stub Community) with its header and the one loop
            assertTrue(String.valueOf(session.backend.requestLog()), UiScreenSupport.await(() -> communities.getAdapter() != null
                    && communities.getAdapter().getItemCount() == 2));
            assertTrue(session.backend.requestLog().contains("GET profile/communities"));
            com.calrorix.android.view.ScreenPng.of(activity, "uicB_view_profile");
        }
    }
}
