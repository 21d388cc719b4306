/*
 * Robolectric tests drive the full-name, community-name and community-links editors as real
 * activities against the signed-in rule's stub backend. Each test builds the activity with the
 * extras its callers set and types into the fields. It checks whether Done or Save is enabled,
 * clicks it, waits for the activity to finish and reads the result code and result extras. The
 * name tests then query the backend with a plain OkHttp client, so the change is proven stored
 * there and not only handed back. The links tests check that a query holding a slash is cut off
 * before the handle is taken, and that a value whose only slash sits in the query is refused.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Name editors, opened with the extras EditProfileActivity / EditCommunityActivity put: Done only for a real
 * change (the trimmed text differs; a community name needs 3 characters), the change saved at the backend and handed back;
 * the community's links editor takes a profile URL's name, up to its query.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditNameScreensTest {
    /**
     * The rule supplies session.context, used to build every intent, and session.backend, whose
     * base URL the HTTP checks below query.
     */
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Test
    public void fullNameIsSavedAtTheBackendAndInTheCachedUser() throws Exception {
        // The cached user JSON is seeded before the screen opens, and the last wait in this test
        // looks for the new name in this same preference.
        UiScreenSupport.put("user_object", "{\"name\":\"Ann\",\"nickname\":\"ann\"}");
        Intent intent = new Intent(session.context, EditFullNameActivity.class).putExtra("name", "Ann");
        try (ActivityController<EditFullNameActivity> c = Robolectric.buildActivity(EditFullNameActivity.class, intent).setup()) {
            EditFullNameActivity activity = c.get();
            EditText text = activity.findViewById(R.id.etText);
            // With the text equal to the incoming name extra, Done starts disabled.
            assertFalse(activity.findViewById(R.id.tvDone).isEnabled());
            // "Ann  " trims to "Ann", equal to the extra, so Done must stay off: a change is
            // judged on the trimmed text.
            text.setText("Ann  ");
            assertFalse("trailing spaces are no change", activity.findViewById(R.id.tvDone).isEnabled());
            // "  Ann Lee " trims to "Ann Lee", which differs from "Ann", so Done turns on.
            text.setText("  Ann Lee ");
            assertTrue(activity.findViewById(R.id.tvDone).isEnabled());
            com.calrorix.android.view.ScreenPng.of(activity, "edit_full_name");

            // Saving does not finish the screen at once, so the test waits on isFinishing before
            // it reads the result code.
            activity.findViewById(R.id.tvDone).performClick();
            assertTrue(UiScreenSupport.await(activity::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // the cached user is written in the background
            assertTrue(UiScreenSupport.await(() -> SharedPrefUtils.getStringPreference(session.context, "user_object").contains("Ann Lee")));
        }
        // Reads the mini profile back from the stub backend after the screen has closed, so the
        // test knows the new name reached the server.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(session.backend.baseUrl() + "/api/v4/users/mini_profile").build()).execute()) {
            assertEquals("Ann Lee", new JSONObject(r.body().string()).getJSONObject("data").getString("name"));
        }
    }

    @Test
    public void communityNameNeedsThreeCharactersAndComesBackRenamed() throws Exception {
        // The screen gets the community id and its current name as extras; that current name is
        // what Done compares the typed text against.
        Intent intent = new Intent(session.context, EditCommunityDisplayNameActivity.class)
                .putExtra("community_id", "c-1").putExtra("community_name", "Stub Community");
        try (ActivityController<EditCommunityDisplayNameActivity> c =
                     Robolectric.buildActivity(EditCommunityDisplayNameActivity.class, intent).setup()) {
            EditCommunityDisplayNameActivity activity = c.get();
            EditText name = activity.findViewById(R.id.etCommunityName);
            // Two characters is below the three-character minimum, so Done stays off.
            name.setText("Ab");
            assertFalse(activity.findViewById(R.id.tvDone).isEnabled());
            // This differs from the extra only by a trailing space, which trimming removes, so it
            // counts as no change.
            name.setText("Stub Community ");
            assertFalse("only a trailing space", activity.findViewById(R.id.tvDone).isEnabled());
            // "Runners" has seven characters and is a different name, so it is the case here that
            // enables Done.
            name.setText("Runners");
            assertTrue(activity.findViewById(R.id.tvDone).isEnabled());

            activity.findViewById(R.id.tvDone).performClick();
            assertTrue(UiScreenSupport.await(activity::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // The new name comes back in the result under the same community_name key the screen
            // was opened with.
            assertEquals("Runners", shadowOf(activity).getResultIntent().getStringExtra("community_name"));
        }
        // The stub backend's details for c-1 must now carry the new name.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(session.backend.baseUrl() + "/api/v4/community/details?community_id=c-1").build()).execute()) {
            assertEquals("Runners", new JSONObject(r.body().string()).getJSONObject("data").getString("name"));
        }
    }

    @Test
    public void communityLinksTakeProfileUrlsWhoseQueryHasASlash() throws Exception {
        // Only the community id is passed as an extra.
        Intent intent = new Intent(session.context, EditCommunityLinksActivity.class).putExtra("community_id", "c-1");
        try (ActivityController<EditCommunityLinksActivity> c = Robolectric.buildActivity(EditCommunityLinksActivity.class, intent).setup()) {
            EditCommunityLinksActivity activity = c.get();
            ((EditText) activity.findViewById(R.id.etInstagramUsername)).setText("https://www.instagram.com/runners?utm=a/b");
            ((EditText) activity.findViewById(R.id.etTwitterUsername)).setText("https://twitter.com/runners?s=a/b");
            // Each field holds a full profile URL whose query contains a slash. The expected
            // handle is the path segment before the '?': splitting on the last slash instead would
            // give "b" from "a/b", not "runners".
            activity.findViewById(R.id.tvSave).performClick();
            assertTrue(UiScreenSupport.await(activity::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            // Both extras must be the bare name, with scheme, host and query dropped.
            assertEquals("runners", shadowOf(activity).getResultIntent().getStringExtra("instagram_username"));
            assertEquals("runners", shadowOf(activity).getResultIntent().getStringExtra("twitter_username"));
        }
    }

    @Test
    public void communityLinksRejectANameWhoseOnlySlashIsInTheQuery() {
        Intent intent = new Intent(session.context, EditCommunityLinksActivity.class).putExtra("community_id", "c-1");
        try (ActivityController<EditCommunityLinksActivity> c = Robolectric.buildActivity(EditCommunityLinksActivity.class, intent).setup()) {
            EditCommunityLinksActivity activity = c.get();
            ((EditText) activity.findViewById(R.id.etTwitterUsername)).setText("runners?s=a/b");
            // Here the only slash sits after the '?', so the value is refused.
            activity.findViewById(R.id.tvSave).performClick();
            // A refused save keeps the screen open and shows that field's error line instead.
            assertFalse(activity.isFinishing());
            assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.tvTwitterError).getVisibility());
        }
    }
}
