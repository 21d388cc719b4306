package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.calrorix.android.view.ScreenPng;
import com.lanmedor.core.common.LanguageManager;
import com.lanmedor.core.data.model.CommunityModel;
import com.lanmedor.core.data.model.GroupModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.data.model.MessageModel;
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
 * Edit post: EditLoopPostActivity opened with the extras the SDK's navigator writes (openEditPostActivityWithLauncher)
 * for loop-1's video m-1 of the stub backend: the caption shows for editing and the loop's community is fetched; a changed
 * caption is saved with edit_post (PATCH) and the screen closes with RESULT_OK. The rules it rests on: Save stays off
 * until the trimmed caption differs; a blank caption clears it (JSON null); back with a pending edit asks first; a video
 * the backend no longer holds (404) closes the screen with a message and no result.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditLoopPostScreenTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();
    private ActivityController<EditLoopPostActivity> controller;

    @Before
    public void setUp() {
        GenuInApplication.Companion.getInstance().flushAndResetSegment();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The intent the navigator builds for the seeded loop-1 and a video id (its caption as the feed hands it over). */
    private EditLoopPostActivity open(String videoId) throws Exception {
        CommunityModel community = new CommunityModel();
        community.setCommunityId("c-1");
        GroupModel group = new GroupModel();
        group.setName("Stub Group");
        LoopsModel loop = new LoopsModel();
        loop.setChatId("loop-1");
        loop.setGroup(group);
        MessageModel message = new MessageModel();
        message.setMessageId(videoId);
        message.setChatId("loop-1");
        message.setDescriptionText("First stub video");
        message.setDescriptionData("[\"First stub video\"]");
        Intent intent = new Intent(session.context, EditLoopPostActivity.class)
                .putExtra("loop", loop).putExtra("community_model", community).putExtra("message", message)
                .putExtra("record_screen", "feed_loop").putExtra("embed_id", "e-1");
        controller = Robolectric.buildActivity(EditLoopPostActivity.class, intent).setup();
        return controller.get();
    }

    /** The screen's views, as its layout binds them. */
    private static ActivityEditLoopPostBinding binding(EditLoopPostActivity activity) {
        return ActivityEditLoopPostBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    private JSONObject storedVideo() throws Exception {
        return UiScreenSupport.get(session.backend, "/api/v4/feed/loop?loop_id=loop-1").getJSONArray("feeds").getJSONObject(0);
    }

    @Test
    public void aChangedCaptionIsSavedAtTheBackendAndTheScreenClosesWithTheResult() throws Exception {
        EditLoopPostActivity activity = open("m-1");
        ActivityEditLoopPostBinding b = binding(activity);
        assertEquals("First stub video", b.etVideoDescription.getText().toString());
        assertFalse("nothing changed yet", b.tvSave.isEnabled());
        assertTrue("the loop's community: " + session.backend.requestLog(),
                UiScreenSupport.await(() -> "stubcommunity".contentEquals(b.tvCommunityHandle.getText())));
        assertEquals("Stub Group", b.tvLoopName.getText().toString());

        b.etVideoDescription.setText("Sunset at the pier");
        assertTrue(b.tvSave.isEnabled());
        ScreenPng.of(activity, "E15-edit-post");
        UiScreenSupport.nextTapCounts();
        b.tvSave.performClick();

        assertTrue("saved: " + session.backend.requestLog(), UiScreenSupport.await(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, UiScreenSupport.calls(session.backend, "PATCH edit_post"));
        assertEquals("Sunset at the pier", storedVideo().getString("description"));
        assertTrue(UiScreenSupport.logged("Caption Edited"));
        assertTrue(UiScreenSupport.logged("Post Edited"));
    }

    @Test
    public void saveWaitsForARealChangeAndABlankCaptionClearsIt() throws Exception {
        EditLoopPostActivity activity = open("m-1");
        ActivityEditLoopPostBinding b = binding(activity);
        b.etVideoDescription.setText("First stub video   ");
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
        EditLoopPostActivity activity = open("m-gone");
        ActivityEditLoopPostBinding b = binding(activity);
        b.etVideoDescription.setText("Edited");
        UiScreenSupport.nextTapCounts();
        b.tvSave.performClick();
        assertTrue(UiScreenSupport.await(activity::isFinishing));
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(LanguageManager.getStringFromKeyResourceId(activity.getResources(), com.lanmedor.core.R.string.grp_una),
                ShadowToast.getTextOfLatestToast());
        assertFalse(UiScreenSupport.logged("Post Edited"));
        assertEquals("First stub video", storedVideo().getString("description"));
    }
}
