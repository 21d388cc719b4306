/*
 * Runs two scenarios on the details screen for the seeded community c-1, both reading and writing
 * the signed-in stub backend. The first builds its intent through the navigator, waits for the
 * name, checks the counts, accepts the guidelines sheet, and confirms the join on screen and in
 * the backend. The second marks set-up steps done through a PATCH before the screen loads, opens
 * the checklist sheet, and recreates the activity. It then checks that the restored sheet still
 * ticks the done step and starts an activity when a row is tapped.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lanmedor.core.common.LanguageManager;
import com.lanmedor.ui.R;
import com.lanmedor.ui.other.UiActivityNavigator;
import com.lanmedor.ui.ui.UiScreenSupport;
import com.lanmedor.ui.ui.fragment.CommunityDetailsFragment;
import com.lanmedor.ui.ui.fragment.CommunityDrawerBottomSheetFragment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Communities: the community screen, opened as UiActivityNavigator.openCommunityDetailsActivity builds its intent,
 * shows the community the backend holds (name, counts) and joins it after its guidelines are accepted; its set-up
 * checklist, turned with the screen, keeps its ticked steps and still runs them.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, qualifiers = "w360dp-h780dp", application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityScreensTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();


    @Test
    public void communityScreenShowsTheBackendCommunityAndJoinsAfterTheGuidelines() throws Exception {
        // A bare activity exists only to receive the navigator's start call; its shadow then
        // yields the intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new UiActivityNavigator().openCommunityDetailsActivity(host, "c-1", null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CommunityDetailsActivity.class.getName(), intent.getComponent().getClassName());
        try (ActivityController<CommunityDetailsActivity> c = Robolectric.buildActivity(CommunityDetailsActivity.class, intent).setup()) {
            CommunityDetailsActivity activity = c.get();
            TextView name = activity.findViewById(R.id.tvCommunityHandle);
            assertTrue(UiScreenSupport.awaitFrames(() -> "Stub Community".equals(name.getText().toString())));
            // Exactly one community fetch is expected; a repeated load would raise the count.
            assertEquals(1, UiScreenSupport.calls(session.backend, "GET community"));
            // seed: 12 members, one loop (loop-1) with one video
            assertEquals("12", ((TextView) activity.findViewById(R.id.tvNoOfCommunityMembers)).getText().toString());
            assertEquals("1", ((TextView) activity.findViewById(R.id.tvNoOfLoops)).getText().toString());
            assertEquals("1", ((TextView) activity.findViewById(R.id.tvNoOfVideos)).getText().toString());
            com.calrorix.android.view.ScreenPng.of(activity, "community_details");

            UiScreenSupport.nextTapCounts();
            // For a user who is not yet a member, tapping the role area shows the guidelines sheet
            // rather than joining straight away.
            activity.findViewById(R.id.llRole).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertNotNull("the community's guidelines are shown before joining", sheet);
            com.calrorix.android.view.ScreenPng.of(sheet.getWindow().getDecorView(), "community_guidelines");
            // Accepting sends exactly one join request; the role label then switches to the
            // localized jnd_cta text.
            sheet.findViewById(com.lanmedor.core.R.id.btnAcceptGuideline).performClick();
            assertTrue(UiScreenSupport.awaitFrames(() -> UiScreenSupport.calls(session.backend, "POST community/join_request") == 1));
            TextView role = activity.findViewById(R.id.tvRoleAction);
            // The expected label is looked up the way the app localizes it, so the check does not
            // depend on the language.
            String joined = LanguageManager.getStringFromKeyResourceId(activity.getResources(), com.lanmedor.core.R.string.jnd_cta);
            assertTrue(UiScreenSupport.awaitFrames(() -> joined.equals(role.getText().toString())));
        }
        // the backend keeps the membership: the community comes back with the member role (2)
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(session.backend.baseUrl() + "/api/v4/community?community_id=c-1").build()).execute()) {
            // Fetched over plain HTTP, apart from the screen; the role is read from the response's
            // data object.
            assertEquals(2, new org.json.JSONObject(r.body().string()).getJSONObject("data").getInt("logged_in_user_role"));
        }
    }

    @Test
    public void theSetUpChecklistComesBackWithTheTurnedScreenWithItsStepsAndRunsThem() throws Exception {
        // the community's leader has taken the video tour and posted a first loop (steps 2 and 3)
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(session.backend.baseUrl() + "/api/v4/community").patch(okhttp3.RequestBody.create(
                        "{\"community_id\":\"c-1\",\"community_setup\":{\"steps\":[{\"id\":2,\"is_completed\":true},{\"id\":3,\"is_completed\":true}]}}",
                        okhttp3.MediaType.get("application/json"))).build()).execute()) {
            assertEquals(200, r.code());
        }
        // Built directly, without the navigator, since the first test already checks the
        // navigator's intent.
        Intent intent = new Intent(session.context, CommunityDetailsActivity.class).putExtra("community_id", "c-1");
        try (ActivityController<CommunityDetailsActivity> c = Robolectric.buildActivity(CommunityDetailsActivity.class, intent).setup()) {
            TextView name = c.get().findViewById(R.id.tvCommunityHandle);
            assertTrue(UiScreenSupport.awaitFrames(() -> "Stub Community".equals(name.getText().toString())));
            ((CommunityDetailsFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.communityDetails)).showCommunityDrawer();

            // Recreating rebuilds the activity from saved state, so the sheet must be restored by
            // the fragment manager and is looked up again.
            c.recreate();
            // Waits until the restored sheet exists and has its view before its rows are read.
            assertTrue(UiScreenSupport.awaitFrames(() -> checklist(c.get()) != null && checklist(c.get()).getView() != null));
            CommunityDrawerBottomSheetFragment sheet = checklist(c.get());
            assertTrue("the tour is still ticked", sheet.drawerRows().get(1).getSelectedTabCompleted());
            // the current step, the first not done, runs when tapped
            RecyclerView rows = (RecyclerView) ((android.view.ViewGroup) sheet.getView()).getChildAt(0);
            assertTrue(UiScreenSupport.awaitFrames(() -> rows.getChildCount() == 5));
            // The fourth row is tapped; the assertions below identify it as the guidelines step by
            // the activity it starts.
            rows.getChildAt(3).performClick();
            Intent started = shadowOf(c.get()).getNextStartedActivity();
            assertNotNull(started);
            assertTrue("the guidelines step opens the guidelines", started.getComponent().getClassName().endsWith("GuidelinesActivity"));
        }
    }

    /**
     * The sheet is shown as a child fragment, so each top-level fragment's child manager is
     * searched for its tag.
     */
    private static CommunityDrawerBottomSheetFragment checklist(CommunityDetailsActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            Fragment sheet = f.getChildFragmentManager().findFragmentByTag("communityDrawerBSDialog");
            if (sheet != null) return (CommunityDrawerBottomSheetFragment) sheet;
        }
        // Returning null keeps the waits above polling until the sheet is restored.
        return null;
    }
}
