/*
 * Checks two client-side rules against the signed-in stub backend. The description test edits the
 * seeded community c-1 with an HTTP PATCH, then opens its details screen and toggles the clickable
 * expand and collapse spans on the description. The publish test types into the create-community
 * form and watches the Publish button follow the backend's handle check and the name length.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lanmedor.core.ui.customview.CustomEditTextWithError;
import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The rules that communities rest on: a long description is cut at 150 characters behind "view more";
 * publishing a new community needs a free handle and a name of 3 characters.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, qualifiers = "w360dp-h780dp", application = com.calrorix.android.PlainHostApplication.class)
public class CommunityRulesTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    /**
     * Builds and sets up the details screen for a community id; the caller closes the controller.
     */
    private ActivityController<CommunityDetailsActivity> community(String id) {
        return Robolectric.buildActivity(CommunityDetailsActivity.class,
                new Intent(session.context, CommunityDetailsActivity.class).putExtra("community_id", id)).setup();
    }

    /** Runs the main looper for a while (answers to calls already sent arrive). */
    private static void settle() throws InterruptedException {
        // Frames run for a fixed 1.5 seconds because the handle answer has no event to wait on;
        // this gives it time to arrive before the button is read.
        long end = System.currentTimeMillis() + 1500;
        UiScreenSupport.awaitFrames(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void longDescriptionIsCutBehindViewMore() throws Exception {
        StringBuilder text = new StringBuilder();
        // Appends "Run n at six. " until the text reaches 200 characters. Days 1 to 9 add 14
        // characters each and later days add 15, so day 14 brings it to 201, or 200 after the
        // trailing space is trimmed. That is well past the 150-character cut.
        for (int day = 1; text.length() < 200; day++) text.append("Run ").append(day).append(" at six. ");
        String description = text.toString().trim();
        // Set on the stub backend before the screen loads; the text has no quotes or backslashes,
        // so it is spliced into the JSON as it stands.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(session.backend.baseUrl() + "/api/v4/community")
                .patch(okhttp3.RequestBody.create("{\"community_id\":\"c-1\",\"description\":\"" + description + "\"}",
                        okhttp3.MediaType.get("application/json"))).build()).execute()) {
            assertEquals(200, r.code());
        }
        try (ActivityController<CommunityDetailsActivity> c = community("c-1")) {
            CommunityDetailsActivity activity = c.get();
            TextView desc = activity.findViewById(R.id.communityBasicDetails).findViewById(R.id.tvCommunityDesc);
            // In the collapsed form, the first 150 characters are followed by "..."; the tail
            // after character 150 must not appear.
            assertTrue(desc.getText().toString(), UiScreenSupport.awaitFrames(() -> desc.getText().toString().startsWith(description.substring(0, 150) + "...")));
            assertFalse(desc.getText().toString().contains(description.substring(150)));
            // The collapsed text carries exactly one clickable span, the "view more" link.
            ClickableSpan[] more = ((Spanned) desc.getText()).getSpans(0, desc.getText().length(), ClickableSpan.class);
            assertEquals(1, more.length);
            more[0].onClick(desc);
            // When expanded, the full text is followed by " (" and a link; clicking that text's
            // first span collapses it back.
            assertTrue("the whole description", desc.getText().toString().startsWith(description + " ("));
            ClickableSpan[] less = ((Spanned) desc.getText()).getSpans(0, desc.getText().length(), ClickableSpan.class);
            less[0].onClick(desc);
            assertTrue(desc.getText().toString().startsWith(description.substring(0, 150) + "..."));
        }
    }

    @Test
    public void publishNeedsAFreeHandleAndAThreeCharacterName() throws Exception {
        try (ActivityController<CreateCommunityActivity> c = Robolectric.buildActivity(CreateCommunityActivity.class).setup()) {
            CreateCommunityActivity activity = c.get();
            CustomEditTextWithError name = activity.findViewById(R.id.etCommunityName);
            android.widget.EditText handle = activity.findViewById(R.id.etCommunityHandle);
            View publish = activity.findViewById(R.id.btnPublish);
            name.setText("Another Stub");
            // type() is the helper from CreateCommunityScreenTest in this package.
            CreateCommunityScreenTest.type(handle, "stubcommunity");    // the seed community's handle
            // Waits for the handle check to be sent; settle() then gives its answer time to
            // arrive.
            assertTrue(UiScreenSupport.awaitFrames(() -> UiScreenSupport.calls(session.backend, "GET community/validate_handle") >= 1));
            settle();
            assertFalse("taken handle", publish.isEnabled());

            // One more letter makes the handle free, and Publish enables once the check answers.
            handle.append("s");                                         // stubcommunitys: free
            assertTrue(UiScreenSupport.awaitFrames(publish::isEnabled));
            // Name length is checked at once, without waiting: 2 characters disable Publish, and 3
            // enable it.
            name.setText("Ab");
            assertFalse("2-character name", publish.isEnabled());
            name.setText("Abc");
            assertTrue(publish.isEnabled());
        }
    }
}
