package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.view.ViewGroup;

import com.calrorix.android.view.ScreenPng;
import com.lanmedor.core.common.LanguageManager;
import com.lanmedor.core.CoreTestSupport;
import com.lanmedor.core.ui.fragment.FeedEmbedFragment;
import com.lanmedor.ui.R;
import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.ui.databinding.ActivityEditLoopPostBinding;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Edit post, opened as the user gets there: after the host's initSDK and ssoLogin, the options sheet of the user's
 * own post in the host's feed (embed-own of the stub backend, own-1's video m-own) offers Edit post, which opens
 * EditLoopPostActivity: the caption shows for editing and the loop's community is fetched; a changed caption is saved
 * with edit_post (PATCH), the screen closes with RESULT_OK and the feed's cell shows the new caption. The rules it
 * rests on: Save stays off until the trimmed caption differs; a blank caption clears it (JSON null); back with a
 * pending edit asks first; a video the backend no longer holds (404) closes the screen with a message and no result.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditLoopPostScreenTest {
    @Rule
    public final UiScreenSupport.HostSignedIn session = new UiScreenSupport.HostSignedIn();
    private ActivityController<EditLoopPostActivity> controller;
    private FeedEmbedFragment feed;

    @Before
    public void setUp() {
        GenuInApplication.Companion.getInstance().flushAndResetSegment();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The host's feed -> the own post's options -> Edit post: the editor the feed opens. */
    private EditLoopPostActivity open() throws Exception {
        feed = CoreTestSupport.hostFeed("embed-own");
        assertTrue("feed: " + session.backend.requestLog(), UiScreenSupport.awaitFrames(() ->
                feed.getFeedViewPager().findViewWithTag("ll_rt_options0") != null));
        UiScreenSupport.nextTapCounts();
        feed.getFeedViewPager().findViewWithTag("ll_rt_options0").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UiScreenSupport.nextTapCounts();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvEditPost).performClick();
        Intent intent = shadowOf(feed.requireActivity()).getNextStartedActivity();
        controller = Robolectric.buildActivity(EditLoopPostActivity.class, intent).setup();
        return controller.get();
    }

    /** The screen's views, as its layout binds them. */
    private static ActivityEditLoopPostBinding binding(EditLoopPostActivity activity) {
        return ActivityEditLoopPostBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    private JSONObject storedVideo() throws Exception {
        return UiScreenSupport.get(session.backend, "/api/v4/feed/loop?loop_id=own-1").getJSONArray("feeds").getJSONObject(0);
    }

    @Test
    public void aChangedCaptionIsSavedAtTheBackendAndTheScreenClosesWithTheResult() throws Exception {
        EditLoopPostActivity activity = open();
        ActivityEditLoopPostBinding b = binding(activity);
        assertEquals("My own video", b.etVideoDescription.getText().toString());
        assertFalse("nothing changed yet", b.tvSave.isEnabled());
        assertTrue("the loop's community: " + session.backend.requestLog(),
                UiScreenSupport.await(() -> "stubcommunity".contentEquals(b.tvCommunityHandle.getText())));
        assertEquals("Own Group", b.tvLoopName.getText().toString());

        b.etVideoDescription.setText("Sunset at the pier");
        assertTrue(b.tvSave.isEnabled());
        ScreenPng.of(activity, "edit-post");
        UiScreenSupport.nextTapCounts();
        b.tvSave.performClick();

        assertTrue("saved: " + session.backend.requestLog(), UiScreenSupport.await(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, UiScreenSupport.calls(session.backend, "PATCH edit_post"));
        assertEquals("Sunset at the pier", storedVideo().getString("description"));
        // the feed's cell shows the new caption
        android.widget.TextView caption = feed.getFeedViewPager().findViewWithTag("tv_desc0");
        assertTrue(UiScreenSupport.awaitFrames(() -> "Sunset at the pier".contentEquals(caption.getText())));
        assertTrue(UiScreenSupport.logged("Caption Edited"));
        assertTrue(UiScreenSupport.logged("Post Edited"));
    }

    @Test
    public void saveWaitsForARealChangeAndABlankCaptionClearsIt() throws Exception {
        EditLoopPostActivity activity = open();
        ActivityEditLoopPostBinding b = binding(activity);
        b.etVideoDescription.setText("My own video   ");
        assertFalse("trailing spaces are no change", b.tvSave.isEnabled());

        b.etVideoDescription.setText("   ");
        assertTrue(b.tvSave.isEnabled());
        UiScreenSupport.nextTapCounts();
        b.llBack.performClick();
        assertTrue("back asks before dropping the edit", ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        UiScreenSupport.nextTapCounts();
        b.tvSave.performClick();
        assertTrue(UiScreenSupport.await(activity::isFinishing));
        assertTrue("caption cleared", storedVideo().isNull("description"));
        assertTrue(storedVideo().isNull("description_data"));
    }

    @Test
    public void aVideoTheBackendNoLongerHoldsClosesTheScreenWithoutAResult() throws Exception {
        EditLoopPostActivity activity = open();
        // the video is deleted meanwhile (from another device)
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(session.backend.baseUrl() + "/api/v4/conversation/video?conversation_id=m-own").delete().build()).execute()) {
            assertEquals(200, r.code());
        }
        ActivityEditLoopPostBinding b = binding(activity);
        b.etVideoDescription.setText("Edited");
        UiScreenSupport.nextTapCounts();
        b.tvSave.performClick();
        assertTrue(UiScreenSupport.await(activity::isFinishing));
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(LanguageManager.getStringFromKeyResourceId(activity.getResources(), com.lanmedor.core.R.string.grp_una),
                ShadowToast.getTextOfLatestToast());
        assertFalse(UiScreenSupport.logged("Post Edited"));
    }
}
