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
 * shows the community the backend holds (name, counts) and joins it after its guidelines are accepted.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, qualifiers = "w360dp-h780dp", application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityScreensTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();


    @Test
    public void communityScreenShowsTheBackendCommunityAndJoinsAfterTheGuidelines() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new UiActivityNavigator().openCommunityDetailsActivity(host, "c-1", null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CommunityDetailsActivity.class.getName(), intent.getComponent().getClassName());
        try (ActivityController<CommunityDetailsActivity> c = Robolectric.buildActivity(CommunityDetailsActivity.class, intent).setup()) {
            CommunityDetailsActivity activity = c.get();
            TextView name = activity.findViewById(R.id.tvCommunityHandle);
            assertTrue(UiScreenSupport.awaitFrames(() -> "Stub Community".equals(name.getText().toString())));
            assertEquals(1, UiScreenSupport.calls(session.backend, "GET community"));
            // seed: 12 members, one loop (loop-1) with one video
            assertEquals("12", ((TextView) activity.findViewById(R.id.tvNoOfCommunityMembers)).getText().toString());
            assertEquals("1", ((TextView) activity.findViewById(R.id.tvNoOfLoops)).getText().toString());
            assertEquals("1", ((TextView) activity.findViewById(R.id.tvNoOfVideos)).getText().toString());
            com.calrorix.android.view.ScreenPng.of(activity, "community_details");

            UiScreenSupport.nextTapCounts();
            activity.findViewById(R.id.llRole).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertNotNull("the community's guidelines are shown before joining", sheet);
            com.calrorix.android.view.ScreenPng.of(sheet.getWindow().getDecorView(), "community_guidelines");
            sheet.findViewById(com.lanmedor.core.R.id.btnAcceptGuideline).performClick();
            assertTrue(UiScreenSupport.awaitFrames(() -> UiScreenSupport.calls(session.backend, "POST community/join_request") == 1));
            TextView role = activity.findViewById(R.id.tvRoleAction);
            String joined = LanguageManager.getStringFromKeyResourceId(activity.getResources(), com.lanmedor.core.R.string.jnd_cta);
            assertTrue(UiScreenSupport.awaitFrames(() -> joined.equals(role.getText().toString())));
        }
        // the backend keeps the membership: the community comes back with the member role (2)
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(session.backend.baseUrl() + "/api/v4/community?community_id=c-1").build()).execute()) {
            assertEquals(2, new org.json.JSONObject(r.body().string()).getJSONObject("data").getInt("logged_in_user_role"));
        }
    }
}
