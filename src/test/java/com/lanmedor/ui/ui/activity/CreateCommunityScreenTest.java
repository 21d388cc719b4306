/*
 * Drives the community-creation screen under Robolectric against the stub backend held by the host
 * sign-in rule. openCreateScreen captures the intent that UiActivityNavigator starts from a plain
 * host activity and builds the create screen from it. One test checks how the handle field filters
 * an inserted character. The other two fill the form, pick a picture through the gallery flow,
 * publish, and then query the backend directly over OkHttp to check what it stored. Taps are
 * spaced by idling the main looper past the form's 500 ms tap window before each guarded click.
 */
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
    /**
     * The rule provides the signed-in host state and the backend that the tests count calls
     * against and query afterwards.
     */
    @Rule
    public final UiScreenSupport.HostSignedIn session = new UiScreenSupport.HostSignedIn();

    /** Types text one character at a time, as the handle field takes it (a bulk paste is undone). */
    static void type(EditText field, String text) {
        // Each append is a separate edit, so the field reacts to one character at a time instead
        // of one bulk change.
        for (char ch : text.toCharArray()) field.append(String.valueOf(ch));
    }

    /** The create screen as the SDK's navigator opens it, with its form laid out. */
    private static ActivityController<CreateCommunityActivity> openCreateScreen() throws Exception {
        // A bare Activity stands in as the caller, so the intent the navigator builds can be taken
        // from its shadow instead of being started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new UiActivityNavigator().openCreateCommunityActivity(host, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<CreateCommunityActivity> c = Robolectric.buildActivity(CreateCommunityActivity.class, intent).setup();
        // The handle field belongs to the laid-out form, and the test waits for it before handing
        // the controller back.
        UiScreenSupport.awaitFrames(() -> c.get().findViewById(R.id.etCommunityHandle) != null);
        return c;
    }

    /** A character the handle does not take, typed in its middle, is dropped; the rest of the handle stays. */
    @Test
    public void aDisallowedCharacterTypedInsideTheHandleIsDropped() throws Exception {
        try (ActivityController<CreateCommunityActivity> c = openCreateScreen()) {
            CreateCommunityActivity activity = c.get();
            EditText handle = activity.findViewById(R.id.etCommunityHandle);
            type(handle, "runclub");
            handle.setSelection(3);
            // Inserting "-" at index 3 of "runclub" leaves "runclub", so the character is dropped.
            // Inserting "x" at the same index gives "runxclub", which shows that other letters are
            // kept.
            handle.getText().insert(3, "-");
            assertEquals("runclub", handle.getText().toString());
            handle.getText().insert(3, "x");
            assertEquals("runxclub", handle.getText().toString());
        }
    }

    @Test
    public void communityIsCreatedAtTheBackendAndItsScreenOpens() throws Exception {
        // The picture's file name is held outside the try block so that it can be compared with
        // the backend's "dp" after the screen is closed.
        String picture;
        try (ActivityController<CreateCommunityActivity> c = openCreateScreen()) {
            CreateCommunityActivity activity = c.get();
            CustomEditTextWithError name = activity.findViewById(R.id.etCommunityName);
            EditText handle = activity.findViewById(R.id.etCommunityHandle);
            View publish = activity.findViewById(R.id.btnPublish);
            name.setText("Runners Club");
            type(handle, "runclub");
            // Publish turns on only after the handle check returns, so the test waits for it and
            // then confirms that at least one validate_handle call was made.
            assertTrue("free handle + 3-character name", UiScreenSupport.awaitFrames(publish::isEnabled));
            assertTrue(UiScreenSupport.calls(session.backend, "GET community/validate_handle") >= 1);
            ((CustomEditTextWithError) activity.findViewById(R.id.etPurpose)).setText("Morning runs #running");
            // the community's picture: picked, cropped and shown (the form ignores a tap within 500 ms of the clock's start)
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            // The picture row lives inside CommunityBasicInfoFragment, so the test looks it up in
            // that fragment's view rather than in the activity.
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof com.lanmedor.ui.ui.fragment.CommunityBasicInfoFragment) f.requireView().findViewById(R.id.rlCommunityDp).performClick();
            // A 500 by 500 picture goes through the gallery, crop and display steps, and the
            // screen then holds a path to a non-empty .jpg.
            UiScreenSupport.choosePictureFromGallery(activity, 500, 500);
            picture = new java.io.File(activity.getImageToSet()).getName();
            assertTrue(activity.getImageToSet(), picture.endsWith(".jpg") && new java.io.File(activity.getImageToSet()).length() > 0);
            com.calrorix.android.view.ScreenPng.of(activity, "create_community");

            // the form ignores a tap within 500 ms of the last one (or of the clock's start)
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            publish.performClick();
            // Exactly one create call is expected, and the upload shows up as a PUT under
            // upload/uploads/.
            assertTrue(session.backend.requestLog().toString(), UiScreenSupport.awaitFrames(() -> UiScreenSupport.calls(session.backend, "POST community/create") == 1));
            assertTrue(session.backend.requestLog().stream().anyMatch(call -> call.startsWith("PUT upload/uploads/")));
            TextView shownName = activity.findViewById(R.id.includeCreatedCommunity).findViewById(R.id.tvCommunityHandle);
            // The success card shows the community's name in its handle view, which is filled in
            // once the backend answers.
            assertTrue("the created community is shown", UiScreenSupport.awaitFrames(() -> "Runners Club".contentEquals(shownName.getText())));
            View close = activity.findViewById(R.id.ivSuccessClose);
            assertEquals(View.VISIBLE, close.getVisibility());
            com.calrorix.android.view.ScreenPng.of(activity, "community_created");

            // Closing finishes with RESULT_OK and starts the details screen for "c-new-1", the id
            // that the stub backend gave the new community, flagged as coming from create.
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
            // The backend's "dp" holds the same file name that the screen uploaded.
            assertEquals(picture, data.getString("dp"));
        }
    }

    @Test
    public void withNoCropAppTheBannerPickedFromTheGalleryIsTheBannerNotTheDp() throws Exception {
        try (ActivityController<CreateCommunityActivity> c = openCreateScreen()) {
            CreateCommunityActivity activity = c.get();
            CustomEditTextWithError name = activity.findViewById(R.id.etCommunityName);
            EditText handle = activity.findViewById(R.id.etCommunityHandle);
            View publish = activity.findViewById(R.id.btnPublish);
            name.setText("Banner Club");
            type(handle, "bannerclub");
            assertTrue("free handle + 3-character name", UiScreenSupport.awaitFrames(publish::isEnabled));
            // the banner, picked from the gallery on a device where no app crops pictures
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            // The banner tap opens a confirmation dialog. Its positive button, followed by an
            // idle, brings up the picker dialog whose txtSelect entry starts the gallery pick.
            activity.findViewById(R.id.llUploadBanner).performClick();
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.lanmedor.core.R.id.txtSelect).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // A 1000 by 200 JPEG written to the cache directory stands as the picture the gallery
            // returns.
            java.io.File picked = new java.io.File(activity.getCacheDir(), "banner.jpg");
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(1000, 200, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF3366CC);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            // With checkActivities(true), starting an intent that no activity resolves throws,
            // which is how the crop step finds no app. The finally block turns the check off again
            // whether or not the result handling throws.
            shadowOf(activity.getApplication()).checkActivities(true); // the crop action finds no app
            try {
                shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
            } finally {
                shadowOf(activity.getApplication()).checkActivities(false);
            }
            String banner = activity.getBannerImageToSet();
            assertTrue("the uncropped picture is the banner: " + banner,
                    banner.endsWith(".jpg") && new java.io.File(banner).length() > 0);
            // After the crop fails, the picture goes only to the banner, and the DP path stays an
            // empty string.
            assertEquals("the DP stays unset", "", activity.getImageToSet());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cardEditBanner).getVisibility());

            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            publish.performClick();
            assertTrue(session.backend.requestLog().toString(), UiScreenSupport.awaitFrames(() -> UiScreenSupport.calls(session.backend, "POST community/create") == 1));
        }
        // the backend holds the picture as the community's banner, and no DP
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(session.backend.baseUrl() + "/api/v4/community?community_id=c-new-1").build()).execute()) {
            JSONObject data = new JSONObject(r.body().string()).getJSONObject("data");
            // optString returns "" for a missing key, so the "dp" check passes whether the field
            // is absent or empty.
            assertTrue(data.toString(), data.optString("banner").endsWith(".jpg"));
            assertEquals(data.toString(), "", data.optString("dp"));
        }
    }
}
