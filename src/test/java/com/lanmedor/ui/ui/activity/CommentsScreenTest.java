/*
 * Exercises the comments screen through the real feed. Each test flushes analytics, takes the feed
 * activity from the HostFeed rule, and reaches comments through open(), which taps the first feed
 * row's comment button and waits for the loaded event. Posting goes through post(), and the stub
 * backend's comments endpoint is then read back to confirm what was stored. Network failure is
 * simulated by pointing RetrofitBuilder's base URL at a closed local port and then back at the
 * backend. Popups and dialogs are reached through Robolectric's shadows of the application and
 * ShadowDialog.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.view.ScreenPng;
import com.lanmedor.core.data.model.MembersModel;
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder;
import com.lanmedor.core.ui.adapter.FeedRTAdapter;
import com.lanmedor.lanmedor.FeedActivity;
import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.ui.ui.HostFeed;
import com.lanmedor.ui.databinding.FragmentCommentsBinding;
import com.lanmedor.ui.ui.UiScreenSupport;
import com.lanmedor.ui.ui.fragment.CommentsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calrorix.android.AppHost;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Comments, as the host's user reaches them: BrilaLio's start (initSDK, ssoLogin, loadSDK) opens the swipe feed on the
 * stub backend's posts, and the feed's comment button opens the comments of the post shown (loop-1's video m-1): the
 * video's comments load, a text comment is shown at once and posted (comment/create), and once the backend has taken
 * it, it shows with its id (no longer "Posting..."); one posted while the backend can't be reached shows its retry
 * button, and Retry, the backend back, posts it; opened again, the screen lists each comment once; the rules it rests
 * on: blank text posts nothing, the text goes trimmed, an @-mention picked from the suggestions goes out as the
 * member's id in comment_data and is logged as a User Mention; the microphone is asked for before an audio comment
 * records (Robolectric's recorder writes no sound, so nothing is posted from it); the user's own comment is deleted
 * from its menu (the menu's rows labelled Copy and Delete).
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentsScreenTest {
    /**
     * Supplies the app, the started feed, the stub backend, and started(), which returns the
     * activity a tap launched.
     */
    @Rule
    public final HostFeed session = new HostFeed();
    /**
     * Reassigned by every open() call, so after a reopen it points to the newest comments
     * activity; tests use it for screenshots, permission checks and finish().
     */
    private CommentsNewActivity screen;
    private FeedActivity feed;

    @Before
    public void setUp() throws Exception {
        // Flushed before each test so that later logged() checks are not met by events from the
        // feed's start-up.
        GenuInApplication.Companion.getInstance().flushAndResetSegment();
        feed = session.feed();
    }

    /** The feed's comment button on the post shown: the comments screen it opens, once its comments have loaded. */
    private CommentsFragment open() throws Exception {
        // Flushed again on every open, so a reopened screen's loaded-event wait is not satisfied
        // by the first opening's event.
        GenuInApplication.Companion.getInstance().flushAndResetSegment();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the button's double-tap guard
        // Position 0 is the post shown, video m-1, which is the conversation_id the backend reads
        // below are keyed on.
        FeedRTAdapter.ViewHolder shown = (FeedRTAdapter.ViewHolder)
                feed.getFeedFragment().feedScrollView.findViewHolderForAdapterPosition(0);
        shown.getBinding().llComments.performClick();
        // started() yields the CommentsNewActivity that the tap launched from the feed.
        screen = session.started(feed, CommentsNewActivity.class);
        assertTrue("comments loaded: " + session.backend.requestLog(),
                UiScreenSupport.await(() -> UiScreenSupport.logged("Comment Screen Loaded")));
        return screen.getCommentsFragment();
    }

    private static void post(FragmentCommentsBinding b, String text) {
        b.etTextComment.setText(text);
        // The cursor is moved to the end of the text, as after typing, before the send tap.
        b.etTextComment.setSelection(text.length());
        b.tvPostTextComment.performClick();
    }

    @Test
    public void aLoopVideosCommentsShowAndTextCommentsArePostedOrRetried() throws Exception {
        CommentsFragment fragment = open();
        FragmentCommentsBinding b = fragment.getBinding();
        // The header shows the seeded group's name, and the empty-state panel is up before the
        // first post.
        assertEquals("Stub Group", b.tvLoopName.getText().toString());
        assertEquals("no comments yet", View.VISIBLE, b.llNoComments.getVisibility());

        post(b, "Nice video");
        // Checked with no wait: the comment is added locally before the backend answers, owned by
        // the signed-in u-1; the counter reads 1 and the input is cleared.
        assertEquals(1, fragment.getComments().size());
        assertEquals("Nice video", fragment.getComments().get(0).getCommentText());
        assertEquals("u-1", fragment.getComments().get(0).getOwner().getUserId());
        assertEquals("1", b.tvCommentCount.getText().toString());
        assertEquals("", b.etTextComment.getText().toString());
        assertEquals(View.GONE, b.llNoComments.getVisibility());

        // Exactly one create call is expected; a second would mean the post was sent twice.
        assertTrue("posted: " + session.backend.requestLog(), UiScreenSupport.await(() -> UiScreenSupport.calls(session.backend, "POST comment/create") == 1));
        // Reads the stub's stored comments for conversation m-1; chat_id carries the loop id,
        // loop-1, not the video id.
        JSONArray stored = UiScreenSupport.get(session.backend, "/api/v4/comments?conversation_id=m-1").getJSONArray("comments");
        assertEquals(1, stored.length());
        assertEquals("Nice video", stored.getJSONObject(0).getString("comment"));
        assertEquals("loop-1", stored.getJSONObject(0).getString("chat_id"));
        // Its result is not asserted; it only gives the event time before the screenshot.
        UiScreenSupport.await(() -> UiScreenSupport.logged("Commented On Video"));
        ScreenPng.of(screen, "comments-posted");
        // The backend's answer must replace the local placeholder, not add a second row.
        assertEquals("shown once", 1, fragment.getComments().size());
        assertEquals(1, fragment.getCommentsAdapter().getItemCount());

        post(b, "Second thought");
        // The second post is waited through to completion so that only the third meets the
        // unreachable base URL.
        assertTrue("posted: " + session.backend.requestLog(), UiScreenSupport.await(() -> UiScreenSupport.calls(session.backend, "POST comment/create") == 2));
        RetrofitBuilder.setBaseUrl("http://127.0.0.1:" + closedPort()); // the backend out of reach for this post
        post(b, "Sent again");
        // The newest comment sits at index 0: the failed third post is flagged isRetry, and the
        // two posted ones below it carry ids. A view holder at row 2 means all three rows are laid
        // out before row() reads them.
        assertTrue("answered: " + session.backend.requestLog(), UiScreenSupport.awaitFrames(() ->
                fragment.getComments().get(0).isRetry() && b.rvComments.findViewHolderForAdapterPosition(2) != null
                        && fragment.getComments().stream().filter(c -> c.getCommentId() != null).count() == 2));
        // Rows 1 and 2, the two that reached the backend, no longer show the posting label.
        for (int i = 1; i < 3; i++) assertEquals("posted", View.GONE, row(fragment, i, com.lanmedor.ui.R.id.tvPosting).getVisibility());
        View retry = row(fragment, 0, com.lanmedor.ui.R.id.ivHeaderRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Restored before the tap so the retry reaches the live backend.
        RetrofitBuilder.setBaseUrl(session.backend.baseUrl()); // and back for the Retry
        retry.performClick();
        // The retry icon opens a popup, reached through the application's shadow; its Retry row
        // sends the post again.
        shadowOf(session.app).getLatestPopupWindow().getContentView().findViewById(com.lanmedor.core.R.id.llRetry).performClick();
        // The retry succeeds once the row at 0 has an id and the create count reaches 3, one call
        // per distinct comment.
        assertTrue("retried: " + session.backend.requestLog(), UiScreenSupport.awaitFrames(() ->
                fragment.getComments().get(0).getCommentId() != null && UiScreenSupport.calls(session.backend, "POST comment/create") == 3));
        assertEquals(View.GONE, row(fragment, 0, com.lanmedor.ui.R.id.tvPosting).getVisibility());

        // Closing and reopening makes the list come from the backend alone, so it must hold three
        // distinct ids and no duplicate of the retried post.
        b.ivClose.performClick();
        CommentsFragment again = open();
        // The >= 3 condition waits for loading; the exact count follows, so a duplicate fails the
        // test instead of being waited past.
        assertTrue(UiScreenSupport.awaitFrames(() -> again.getComments().size() >= 3));
        assertEquals("each once", 3, again.getComments().size());
        assertEquals(3, again.getComments().stream().map(c -> c.getCommentId()).distinct().count());
    }

    /** A port on this machine that nothing listens on. */
    private static int closedPort() throws IOException {
        // Port 0 lets the system pick a free port; the socket closes when the method returns,
        // leaving nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** A view of the comments list's row at position. */
    private static View row(CommentsFragment fragment, int position, int id) {
        // RecyclerView returns null for a row that is not laid out, which would throw here, so
        // callers wait for the row first.
        return fragment.getBinding().rvComments.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void blankTextPostsNothingAndTextGoesTrimmed() throws Exception {
        CommentsFragment fragment = open();
        FragmentCommentsBinding b = fragment.getBinding();
        // Three spaces trim to empty, so no local comment appears; the count is checked at once
        // because nothing was sent.
        post(b, "   ");
        assertEquals(0, fragment.getComments().size());

        post(b, "  spaced out  ");
        // The shown text and the stored text both lose the leading and trailing spaces.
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
        // With the cursor at 3, "@cre" lands after "Hi "; the suggestion request it triggers is
        // awaited next, and exactly one member, u-2, matches.
        b.etTextComment.getText().append("@cre"); // typed after the cursor, as a keyboard does
        assertTrue("mentions asked: " + session.backend.requestLog(),
                UiScreenSupport.await(() -> fragment.getMentionSuggestions().size() == 1));
        assertEquals(View.VISIBLE, b.llMentionSuggestions.getVisibility());
        MembersModel creator = (MembersModel) fragment.getMentionSuggestions().get(0);
        assertEquals("u-2", creator.getUserId());

        // addMention replaces the typed "@cre" with "@creator " and records the member;
        // getMentionsData then yields a JSON array of plain-text pieces and member objects, here
        // "Hi " followed by u-2's entry.
        b.etTextComment.addMention(creator);
        assertEquals("Hi @creator ", b.etTextComment.getText().toString());
        JSONArray data = new JSONArray(b.etTextComment.getMentionsData());
        assertEquals("Hi ", data.getString(0));
        assertEquals("u-2", data.getJSONObject(1).getString("member_id"));

        b.tvPostTextComment.performClick();
        assertTrue(UiScreenSupport.await(() -> UiScreenSupport.calls(session.backend, "POST comment/create") == 1));
        JSONObject stored = UiScreenSupport.get(session.backend, "/api/v4/comments?conversation_id=m-1").getJSONArray("comments").getJSONObject(0);
        // The trailing space after the mention is trimmed on posting, as in the blank-text test.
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
        // With the permission denied, the tap only requests RECORD_AUDIO, and the recorder panel
        // stays hidden.
        app.denyPermissions(Manifest.permission.RECORD_AUDIO);
        b.ivTextBottomAudioComment.performClick();
        assertEquals(View.GONE, b.llAudioRecord.getVisibility());
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // Once the permission is granted, the same tap opens the recorder; Done closes it and no
        // create call is made.
        app.grantPermissions(Manifest.permission.RECORD_AUDIO);
        b.ivTextBottomAudioComment.performClick();
        assertEquals("recording", View.VISIBLE, b.llAudioRecord.getVisibility());
        b.ivAudioRecordDone.performClick();
        assertEquals(View.GONE, b.llAudioRecord.getVisibility());
        assertEquals(0, UiScreenSupport.calls(session.backend, "POST comment/create"));
    }

    @Test
    public void theUsersCommentIsDeletedFromItsMenu() throws Exception {
        // Posted on one screen and read on a second, so the comment carries its backend id and the
        // menu for the user's own comment.
        post(open().getBinding(), "Delete me");
        assertTrue(UiScreenSupport.await(() -> UiScreenSupport.calls(session.backend, "POST comment/create") == 1));
        screen.finish();

        // opened again: the comment as the backend keeps it (with its id), with its menu
        CommentsFragment fragment = open();
        // A single-element array lets the lambda record the last row whose comment has an id; -1
        // means none yet.
        int[] at = {-1};
        assertTrue("comments: " + session.backend.requestLog(), UiScreenSupport.awaitFrames(() -> {
            for (int i = 0; i < fragment.getComments().size(); i++) if (fragment.getComments().get(i).getCommentId() != null) at[0] = i;
            return at[0] >= 0 && fragment.getBinding().rvComments.findViewHolderForAdapterPosition(at[0]) != null;
        }));
        // Captured so the deletion check can look for the id by value after the list changes.
        String id = fragment.getComments().get(at[0]).getCommentId();
        View row = fragment.getBinding().rvComments.findViewHolderForAdapterPosition(at[0]).itemView;
        row.findViewById(com.lanmedor.ui.R.id.llMoreOptions).performClick();
        PopupWindow menu = shadowOf(session.app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        View rows = menu.getContentView();
        // the user's own text comment: Copy and Delete, each labelled
        assertEquals(View.VISIBLE, rows.findViewById(com.lanmedor.core.R.id.llCopy).getVisibility());
        // Retry is hidden because this comment was posted successfully.
        assertEquals(View.GONE, rows.findViewById(com.lanmedor.core.R.id.llRetry).getVisibility());
        assertEquals("Copy", ((TextView) rows.findViewById(com.lanmedor.core.R.id.tvCopy)).getText().toString());
        assertEquals("Delete", ((TextView) rows.findViewById(com.lanmedor.core.R.id.tvDelete)).getText().toString());
        // The popup content is measured unbounded and laid out by hand so its height can be
        // checked and it can be drawn on its own.
        rows.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Rows that are visible but collapsed to almost no height would fail this 80-pixel check.
        assertTrue("the menu has room for its rows: " + rows.getMeasuredHeight(), rows.getMeasuredHeight() > 80);
        rows.layout(0, 0, rows.getMeasuredWidth(), rows.getMeasuredHeight());
        ScreenPng.of(rows, "comment-menu");

        rows.findViewById(com.lanmedor.core.R.id.llDelete).performClick();
        // Delete asks for confirmation; the positive button confirms it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Passes once a single DELETE has been sent and no row keeps the deleted id; the backend
        // then holds no comments for m-1.
        assertTrue("deleted: " + session.backend.requestLog(),
                UiScreenSupport.await(() -> UiScreenSupport.calls(session.backend, "DELETE comment/delete") == 1
                        && fragment.getComments().stream().noneMatch(c -> id.equals(c.getCommentId()))));
        assertEquals(0, UiScreenSupport.get(session.backend, "/api/v4/comments?conversation_id=m-1").getJSONArray("comments").length());
    }
}
