package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.view.ScreenPng;
import com.lanmedor.core.data.model.GroupModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.data.model.MembersModel;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.ui.databinding.FragmentCommentsBinding;
import com.lanmedor.ui.ui.UiScreenSupport;
import com.lanmedor.ui.ui.fragment.CommentsFragment;

import org.json.JSONArray;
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

/**
 * Comments: CommentsNewActivity opened with the extras the SDK's navigator writes (openCommentsNewActivity) for a
 * loop's video, against the stub backend: the video's comments load, a text comment is shown at once and posted
 * (comment/create); the rules it rests on: blank text posts nothing, the text goes trimmed, an @-mention picked from
 * the suggestions goes out as the member's id in comment_data and is logged as a User Mention; the microphone is asked
 * for before an audio comment records (Robolectric's recorder writes no sound, so nothing is posted from it).
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentsScreenTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();
    private ActivityController<CommentsNewActivity> controller;

    @Before
    public void setUp() throws Exception {
        GenuInApplication.Companion.getInstance().flushAndResetSegment();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The intent UiActivityNavigator.openCommentsNewActivity builds for loop-1's video m-1 (seeded in the stub). */
    private CommentsFragment open() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        GroupModel group = new GroupModel();
        group.setName("Stub Group");
        LoopsModel loop = new LoopsModel();
        loop.setChatId("loop-1");
        loop.setGroup(group);
        MembersModel owner = new MembersModel();
        owner.setUserId("u-2");
        MessageModel message = new MessageModel();
        message.setMessageId("m-1");
        message.setChatId("loop-1");
        message.setOwner(owner);
        message.setMediaUrl(session.backend.baseUrl() + "/v/m-1.mp4");
        Intent intent = new Intent(context, CommentsNewActivity.class)
                .putExtra("loop_model", loop).putExtra("chat_id", "loop-1").putExtra("video_id", "m-1")
                .putExtra("message_model", message).putExtra("chainedVideoPlay", false)
                .putExtra("loop_name", "Stub Group").putExtra("isOwner", false);
        controller = Robolectric.buildActivity(CommentsNewActivity.class, intent).setup();
        assertTrue("comments loaded: " + session.backend.requestLog(),
                UiScreenSupport.await(() -> UiScreenSupport.logged("Comment Screen Loaded")));
        return controller.get().getCommentsFragment();
    }

    private static void post(FragmentCommentsBinding b, String text) {
        b.etTextComment.setText(text);
        b.etTextComment.setSelection(text.length());
        b.tvPostTextComment.performClick();
    }

    @Test
    public void aLoopVideosCommentsShowAndATextCommentIsPosted() throws Exception {
        CommentsFragment fragment = open();
        FragmentCommentsBinding b = fragment.getBinding();
        assertEquals("Stub Group", b.tvLoopName.getText().toString());
        assertEquals("no comments yet", View.VISIBLE, b.llNoComments.getVisibility());

        post(b, "Nice video");
        assertEquals(1, fragment.getComments().size());
        assertEquals("Nice video", fragment.getComments().get(0).getCommentText());
        assertEquals("u-1", fragment.getComments().get(0).getOwner().getUserId());
        assertEquals("1", b.tvCommentCount.getText().toString());
        assertEquals("", b.etTextComment.getText().toString());
        assertEquals(View.GONE, b.llNoComments.getVisibility());

        assertTrue("posted: " + session.backend.requestLog(), UiScreenSupport.await(() -> UiScreenSupport.calls(session.backend, "POST comment/create") == 1));
        JSONArray stored = UiScreenSupport.get(session.backend, "/api/v4/comments?conversation_id=m-1").getJSONArray("comments");
        assertEquals(1, stored.length());
        assertEquals("Nice video", stored.getJSONObject(0).getString("comment"));
        assertEquals("loop-1", stored.getJSONObject(0).getString("chat_id"));
        UiScreenSupport.await(() -> UiScreenSupport.logged("Commented On Video"));
        ScreenPng.of(controller.get(), "E4-comments");
        assertEquals("shown once", 1, fragment.getComments().size());
        assertEquals(1, fragment.getCommentsAdapter().getItemCount());
    }

    @Test
    public void blankTextPostsNothingAndTextGoesTrimmed() throws Exception {
        CommentsFragment fragment = open();
        FragmentCommentsBinding b = fragment.getBinding();
        post(b, "   ");
        assertEquals(0, fragment.getComments().size());

        post(b, "  spaced out  ");
        assertEquals("spaced out", fragment.getComments().get(0).getCommentText());
        assertTrue(UiScreenSupport.await(() -> UiScreenSupport.calls(session.backend, "POST comment/create") == 1));
        JSONObject stored = UiScreenSupport.get(session.backend, "/api/v4/comments?conversation_id=m-1").getJSONArray("comments").getJSONObject(0);
        assertEquals("spaced out", stored.getString("comment"));
    }

    @Test
    public void aPickedMentionGoesOutAsTheMembersIdAndIsLogged() throws Exception {
        CommentsFragment fragment = open();
        FragmentCommentsBinding b = fragment.getBinding();
        b.etTextComment.setText("Hi ");
        b.etTextComment.setSelection(3);
        b.etTextComment.getText().append("@cre"); // typed after the cursor, as a keyboard does
        assertTrue("mentions asked: " + session.backend.requestLog(),
                UiScreenSupport.await(() -> fragment.getMentionSuggestions().size() == 1));
        assertEquals(View.VISIBLE, b.llMentionSuggestions.getVisibility());
        MembersModel creator = (MembersModel) fragment.getMentionSuggestions().get(0);
        assertEquals("u-2", creator.getUserId());

        b.etTextComment.addMention(creator);
        assertEquals("Hi @creator ", b.etTextComment.getText().toString());
        JSONArray data = new JSONArray(b.etTextComment.getMentionsData());
        assertEquals("Hi ", data.getString(0));
        assertEquals("u-2", data.getJSONObject(1).getString("member_id"));

        b.tvPostTextComment.performClick();
        assertTrue(UiScreenSupport.await(() -> UiScreenSupport.calls(session.backend, "POST comment/create") == 1));
        JSONObject stored = UiScreenSupport.get(session.backend, "/api/v4/comments?conversation_id=m-1").getJSONArray("comments").getJSONObject(0);
        assertEquals("Hi @creator", stored.getString("comment"));
        assertTrue(stored.getString("comment_data").contains("u-2"));
        assertTrue("mention logged", UiScreenSupport.await(() -> UiScreenSupport.logged("User Mention")));
        assertFalse(UiScreenSupport.logged("Comment Deleted"));
    }

    @Test
    public void theMicIsAskedForThenRecordsUntilDone() throws Exception {
        CommentsFragment fragment = open();
        FragmentCommentsBinding b = fragment.getBinding();
        org.robolectric.shadows.ShadowApplication app = shadowOf((Application) ApplicationProvider.getApplicationContext());
        app.denyPermissions(Manifest.permission.RECORD_AUDIO);
        b.ivTextBottomAudioComment.performClick();
        assertEquals(View.GONE, b.llAudioRecord.getVisibility());
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);

        app.grantPermissions(Manifest.permission.RECORD_AUDIO);
        b.ivTextBottomAudioComment.performClick();
        assertEquals("recording", View.VISIBLE, b.llAudioRecord.getVisibility());
        b.ivAudioRecordDone.performClick();
        assertEquals(View.GONE, b.llAudioRecord.getVisibility());
        assertEquals(0, UiScreenSupport.calls(session.backend, "POST comment/create"));
    }
}
