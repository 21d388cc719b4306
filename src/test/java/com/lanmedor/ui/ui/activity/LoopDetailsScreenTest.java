/*
 * Robolectric tests of the loop details screen against the stub backend: loading, subscribing, a
 * live delete over a socket, posting a question, the owner's edit and the members tab. The first
 * three tests build the screen from the intent UiActivityNavigator starts on a bare host activity.
 * The last two reach loops from the host app's feed through HostFeed and open actions from the
 * burger menu via loopOption. The socket test changes the static socket URL and brand config and
 * restores them in a finally block, so later tests see the old values. Backend effects are checked
 * through the request log, call counts and direct GET queries.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.ui.R;
import com.lanmedor.ui.other.UiActivityNavigator;
import com.lanmedor.ui.ui.HostFeed;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Loop details: the loop screen, opened as UiActivityNavigator.openLoopDetailsActivity builds its intent, shows the
 * loop the backend holds (name, its posts) and subscribes to it at the backend.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, qualifiers = "w360dp-h780dp", application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoopDetailsScreenTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Test
    public void loopScreenShowsTheLoopAndItsPostsAndSubscribes() throws Exception {
        // A bare activity only serves to capture the intent the navigator starts, so the screen is
        // opened exactly as callers open it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new UiActivityNavigator().openLoopDetailsActivity(host, "loop-1", false, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LoopDetailsActivity.class.getName(), intent.getComponent().getClassName());
        try (ActivityController<LoopDetailsActivity> c = Robolectric.buildActivity(LoopDetailsActivity.class, intent).setup()) {
            LoopDetailsActivity activity = c.get();
            TextView name = activity.findViewById(R.id.tvLoopName);
            // The name arrives from the backend asynchronously. awaitFrames keeps running frames
            // until the view shows the stub loop's name.
            assertTrue(UiScreenSupport.awaitFrames(() -> "Stub Group".equals(name.getText().toString())));
            // Exactly one details request: opening the screen fetches the loop once.
            assertEquals(1, UiScreenSupport.calls(session.backend, "GET conversation/details"));
            // the loop's community is kept for the posts tab (edits, live updates)
            assertEquals("c-1", activity.getCommunityModel().getCommunityId());
            RecyclerView posts = activity.findViewById(R.id.rvPosts);
            assertTrue("the loop's video is listed", UiScreenSupport.awaitFrames(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() >= 1));
            com.calrorix.android.view.ScreenPng.of(activity, "loop_details");

            // Subscribing swaps the static bell for its animation in the header.
            activity.findViewById(R.id.llSubscribeUnsubscribe).performClick();
            View header = activity.findViewById(R.id.loopBasicDetails);
            assertTrue("subscribed: the bell animation replaces the bell",
                    UiScreenSupport.awaitFrames(() -> header.findViewById(R.id.ivBell).getVisibility() == View.GONE));
            assertEquals(View.VISIBLE, header.findViewById(R.id.lottieBell).getVisibility());
        }
        // The log is locked while it is streamed, guarding against appends from the backend's
        // threads.
        synchronized (session.backend.requestLog()) {
            // Matched by path suffix, so a call with any method on the subscription path counts.
            assertTrue(session.backend.requestLog().stream().anyMatch(call -> call.endsWith(" conversation/subscription")));
        }
    }

    @Test
    public void aSecondTapOnSubscribeWhileTheFirstIsOnItsWaySendsOneSubscription() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new UiActivityNavigator().openLoopDetailsActivity(host, "loop-1", false, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        try (ActivityController<LoopDetailsActivity> c = Robolectric.buildActivity(LoopDetailsActivity.class, intent).setup()) {
            LoopDetailsActivity activity = c.get();
            TextView name = activity.findViewById(R.id.tvLoopName);
            assertTrue(UiScreenSupport.awaitFrames(() -> "Stub Group".equals(name.getText().toString())));

            View subscribe = activity.findViewById(R.id.llSubscribeUnsubscribe);
            // Two clicks back to back, so the second lands before the first request has returned.
            subscribe.performClick();
            subscribe.performClick();
            View header = activity.findViewById(R.id.loopBasicDetails);
            assertTrue("subscribed", UiScreenSupport.awaitFrames(() -> header.findViewById(R.id.ivBell).getVisibility() == View.GONE));
            // a second request, if one was sent, went out with the first
            long settled = System.currentTimeMillis() + 500;
            // Here await is only a half-second pause, and its result is ignored.
            UiScreenSupport.await(() -> System.currentTimeMillis() > settled);
        }
        // Counted after the screen is closed: exactly one POST means the second click sent
        // nothing.
        assertEquals(1, UiScreenSupport.calls(session.backend, "POST conversation/subscription"));
    }

    @Test
    public void theLoopsLastPostDeletedElsewhereLeavesTheGridEmpty() throws Exception {
        // Starts a local socket server. Each global change from here on is undone in the finally
        // block.
        com.lanmedor.stubs.server.SocketServer live = new com.lanmedor.stubs.server.SocketServer().start();
        // The previous socket URL is kept so the static field can be put back.
        String savedSocket = com.lanmedor.lanmedor.URLConstants.SOCKET;
        com.lanmedor.lanmedor.URLConstants.SOCKET = live.url();
        com.lanmedor.core.data.model.BrandConfigModel config = new com.lanmedor.core.data.model.BrandConfigModel();
        config.setSocketEnabled(true);
        // Sockets are turned on through the shared brand config, and the finally block resets it
        // with null.
        com.lanmedor.lanmedor.SDKSettings.INSTANCE.updateBrandConfigs(config);
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            new UiActivityNavigator().openLoopDetailsActivity(host, "loop-1", false, null);
            Intent intent = shadowOf(host).getNextStartedActivity();
            try (ActivityController<LoopDetailsActivity> c = Robolectric.buildActivity(LoopDetailsActivity.class, intent).setup()) {
                LoopDetailsActivity activity = c.get();
                // The socket is opened explicitly with the screen as context. The wait then needs
                // both sides: the manager reports connected and the server counts exactly one
                // client.
                com.lanmedor.ui.data.viewmodel.SocketManager.INSTANCE.initSocket(activity);
                assertTrue(UiScreenSupport.await(() -> com.lanmedor.ui.data.viewmodel.SocketManager.INSTANCE.isSocketConnected() && live.connectedClients() == 1));
                RecyclerView posts = activity.findViewById(R.id.rvPosts);
                // Exactly one row before the delete, so removing m-1 must leave none.
                assertTrue(UiScreenSupport.awaitFrames(() -> posts.getAdapter() != null && posts.getChildCount() == 1));

                // the loop's only post is deleted (from another device)
                live.emit("Message Deleted", java.util.Map.of("chat_id", "loop-1", "message_id", "m-1"));
                // Both are checked: the empty-state layout must show, and the last row must be
                // gone from the grid.
                assertTrue(UiScreenSupport.awaitFrames(() -> activity.findViewById(R.id.rlNoPosts).getVisibility() == View.VISIBLE));
                assertTrue("no row left: " + posts.getChildCount(), UiScreenSupport.awaitFrames(() -> posts.getChildCount() == 0));
            }
        } finally {
            // Teardown order: close the socket, restore the config and URL, then stop the server.
            com.lanmedor.ui.data.viewmodel.SocketManager.INSTANCE.disconnectSocket();
            com.lanmedor.lanmedor.SDKSettings.INSTANCE.updateBrandConfigs(null);
            com.lanmedor.lanmedor.URLConstants.SOCKET = savedSocket;
            live.stop();
        }
    }

    /** The loop's options sheet (its burger menu), for the row with this id. */
    private static View loopOption(LoopDetailsActivity loop, int row) throws Exception {
        UiScreenSupport.nextTapCounts();
        loop.findViewById(R.id.ivBurgerOptions).performClick();
        // The burger menu shows as a dialog. The row is looked up in the latest dialog and must be
        // visible.
        View option = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(row);
        assertEquals(View.VISIBLE, option.getVisibility());
        // The tap helper runs again before returning, ahead of the click the caller makes on the
        // option.
        UiScreenSupport.nextTapCounts();
        return option;
    }

    @Test
    public void aQuestionIsPostedInTheLoopAndShown() throws Exception {
        HostFeed host = HostFeed.on(session.backend);
        // Feed index 0 is loop-1, the loop whose details are queried at the end.
        LoopDetailsActivity loop = host.loopDetails(host.feed(), 0);
        loopOption(loop, R.id.llAskQuestion).performClick();
        LoopQuestionAnswerActivity ask = host.started(loop, LoopQuestionAnswerActivity.class);
        android.widget.EditText question = ((com.lanmedor.ui.ui.customview.AddQuestionView)
                ask.findViewById(R.id.customAddQuestionView)).getEdtAddQuestion();
        question.setText("What is the next song?");
        // Done posts the question. The screen stays open and shows the question in its question
        // view.
        ask.findViewById(R.id.tvDone).performClick();
        com.lanmedor.ui.ui.customview.QuestionView shown = ask.findViewById(R.id.questionView);
        assertTrue("posted: " + session.backend.requestLog(), UiScreenSupport.awaitFrames(() ->
                "What is the next song?".equals(shown.getTvQuestion().getText().toString()) && shown.isShown()));
        assertFalse(ask.isFinishing());
        com.calrorix.android.view.ScreenPng.of(ask, "loop-question");
        // the backend keeps it with the loop
        org.json.JSONObject details = UiScreenSupport.get(session.backend, "/api/v3/conversation/details?chat_id=loop-1");
        // Read back from the loop's details at the backend: the first entry of its questions
        // array.
        assertEquals("What is the next song?", details.getJSONArray("questions").getJSONObject(0).getString("question"));
    }

    @Test
    public void theLoopsOwnerEditsItsNameWhichStaysAndItsMembersAreListed() throws Exception {
        HostFeed host = HostFeed.on(session.backend);
        com.lanmedor.lanmedor.FeedActivity feed = host.feed();
        // loop-2 is the user's own
        LoopDetailsActivity loop = host.loopDetails(feed, 1);
        // The returned row is not clicked; the edit entry in the same dialog is clicked instead.
        loopOption(loop, R.id.llEditDetails);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tvEditDetails).performClick();
        EditRoundTableActivity edit = host.started(loop, EditRoundTableActivity.class);
        ((com.lanmedor.core.ui.customview.CustomEditTextWithError) edit.findViewById(R.id.c_etRTName)).setText("Renamed Group");
        ((com.lanmedor.core.ui.customview.CustomEditTextWithError) edit.findViewById(R.id.c_etRTDesc)).setText("Songs we like");
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        edit.findViewById(R.id.llSaveRT).performClick();
        assertTrue(edit.isFinishing());
        // Hands the edit screen's result code and intent back to the loop, as the framework would
        // on return. The PATCH for loop-2 is then awaited.
        shadowOf(loop).receiveResult(shadowOf(loop).getNextStartedActivityForResult().intent, shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        assertTrue("edit sent: " + session.backend.requestLog(),
                UiScreenSupport.await(() -> UiScreenSupport.calls(session.backend, "PATCH update_conversation/loop-2") == 1));
        // Closed before reopening, so the name checked next belongs to a new screen.
        loop.finish();

        // opened again: the new name
        LoopDetailsActivity again = host.loopDetails(feed, 1);
        // The rename has stuck: the reopened screen shows it.
        assertEquals("Renamed Group", ((TextView) again.findViewById(R.id.tvLoopName)).getText().toString());

        // loop-1's members: its owner and its collaborator, with their roles
        LoopDetailsActivity other = host.loopDetails(feed, 0);
        com.google.android.material.tabs.TabLayout tabs = other.findViewById(R.id.tabLayout);
        // Tab 1 holds the collaborator list, which must end up with two rows.
        tabs.getTabAt(1).select();
        RecyclerView members = other.findViewById(R.id.rvCollaborators);
        assertTrue("members: " + session.backend.requestLog(), UiScreenSupport.awaitFrames(() ->
                members.isShown() && members.getAdapter() != null && members.getAdapter().getItemCount() == 2));
        com.calrorix.android.view.ScreenPng.of(other, "loop-members");
        // The backend's own member list, in order: u-2 with role "1", then u-3 with role "2",
        // matching the screen's two rows.
        org.json.JSONArray listed = UiScreenSupport.get(session.backend, "/api/v3/conversation/members?chat_id=loop-1").getJSONArray("members");
        assertEquals("u-2", listed.getJSONObject(0).getString("user_id"));
        assertEquals("1", listed.getJSONObject(0).getString("member_role"));
        assertEquals("u-3", listed.getJSONObject(1).getString("user_id"));
        assertEquals("2", listed.getJSONObject(1).getString("member_role"));
    }
}
