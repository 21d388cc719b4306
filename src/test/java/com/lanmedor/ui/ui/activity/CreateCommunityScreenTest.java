package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmedor.core.ui.customview.CustomEditTextWithError;
import com.lanmedor.ui.R;
import com.lanmedor.ui.other.UiActivityNavigator;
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
 * Create community: the create screen, opened as UiActivityNavigator.openCreateCommunityActivity builds its intent
 * after the host's sign-in, takes a name, a typed handle (checked free at the backend) and a picture from the gallery
 * (cropped, shown, uploaded), creates the community with it at the backend, shows it and opens the new community's screen.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, qualifiers = "w360dp-h780dp", application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateCommunityScreenTest {
    @Rule
    public final UiScreenSupport.HostSignedIn session = new UiScreenSupport.HostSignedIn();

    /** Types text one character at a time, as the handle field takes it (a bulk paste is undone). */
    static void type(EditText field, String text) {
        for (char ch : text.toCharArray()) field.append(String.valueOf(ch));
    }

    /** A character the handle does not take, typed in its middle, is dropped; the rest of the handle stays. */
    @Test
    public void aDisallowedCharacterTypedInsideTheHandleIsDropped() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new UiActivityNavigator().openCreateCommunityActivity(host, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        try (ActivityController<CreateCommunityActivity> c = Robolectric.buildActivity(CreateCommunityActivity.class, intent).setup()) {
            CreateCommunityActivity activity = c.get();
            UiScreenSupport.awaitFrames(() -> activity.findViewById(R.id.etCommunityHandle) != null);
            EditText handle = activity.findViewById(R.id.etCommunityHandle);
            type(handle, "runclub");
            handle.setSelection(3);
            handle.getText().insert(3, "-");
            assertEquals("runclub", handle.getText().toString());
            handle.getText().insert(3, "x");
            assertEquals("runxclub", handle.getText().toString());
        }
    }

    @Test
    public void communityIsCreatedAtTheBackendAndItsScreenOpens() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new UiActivityNavigator().openCreateCommunityActivity(host, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        String picture;
        try (ActivityController<CreateCommunityActivity> c = Robolectric.buildActivity(CreateCommunityActivity.class, intent).setup()) {
            CreateCommunityActivity activity = c.get();
            UiScreenSupport.awaitFrames(() -> activity.findViewById(R.id.etCommunityHandle) != null);
            CustomEditTextWithError name = activity.findViewById(R.id.etCommunityName);
            EditText handle = activity.findViewById(R.id.etCommunityHandle);
            View publish = activity.findViewById(R.id.btnPublish);
            name.setText("Runners Club");
            type(handle, "runclub");
            assertTrue("free handle + 3-character name", UiScreenSupport.awaitFrames(publish::isEnabled));
            assertTrue(UiScreenSupport.calls(session.backend, "GET community/validate_handle") >= 1);
            ((CustomEditTextWithError) activity.findViewById(R.id.etPurpose)).setText("Morning runs #running");
            // the community's picture: picked, cropped and shown (the form ignores a tap within 500 ms of the clock's start)
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof com.lanmedor.ui.ui.fragment.CommunityBasicInfoFragment) f.requireView().findViewById(R.id.rlCommunityDp).performClick();
            UiScreenSupport.choosePictureFromGallery(activity, 500, 500);
            picture = new java.io.File(activity.getImageToSet()).getName();
            assertTrue(activity.getImageToSet(), picture.endsWith(".jpg") && new java.io.File(activity.getImageToSet()).length() > 0);
            com.calrorix.android.view.ScreenPng.of(activity, "create_community");

            // the form ignores a tap within 500 ms of the last one (or of the clock's start)
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            publish.performClick();
            assertTrue(session.backend.requestLog().toString(), UiScreenSupport.awaitFrames(() -> UiScreenSupport.calls(session.backend, "POST community/create") == 1));
            assertTrue(session.backend.requestLog().stream().anyMatch(call -> call.startsWith("PUT upload/uploads/")));
            TextView shownName = activity.findViewById(R.id.includeCreatedCommunity).findViewById(R.id.tvCommunityHandle);
            assertTrue("the created community is shown", UiScreenSupport.awaitFrames(() -> "Runners Club".contentEquals(shownName.getText())));
            View close = activity.findViewById(R.id.ivSuccessClose);
            assertEquals(View.VISIBLE, close.getVisibility());
            com.calrorix.android.view.ScreenPng.of(activity, "community_created");

            close.performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent details = shadowOf(activity).getNextStartedActivity();
            assertEquals(CommunityDetailsActivity.class.getName(), details.getComponent().getClassName());
            assertEquals("c-new-1", details.getStringExtra("community_id"));
            assertTrue(details.getBooleanExtra("isFromCreate", false));
        }
        // the backend holds it, led by the signed-in user, with the description sent
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(session.backend.baseUrl() + "/api/v4/community?community_id=c-new-1").build()).execute()) {
            JSONObject data = new JSONObject(r.body().string()).getJSONObject("data");
            assertEquals("runclub", data.getString("handle"));
            assertEquals("Runners Club", data.getString("name"));
            assertEquals("Morning runs #running", data.getString("description"));
            assertEquals(1, data.getInt("logged_in_user_role"));
            assertEquals(picture, data.getString("dp"));
        }
    }
}
