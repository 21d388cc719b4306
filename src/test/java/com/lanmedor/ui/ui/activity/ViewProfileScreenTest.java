/*
 * Drives the profile screens under Robolectric against the session rule's backend, asserting on
 * views, dialogs and that backend's request log. otherUsersProfile captures the intent the
 * navigator really starts, so the tests open ViewProfileActivity exactly as the SDK would.
 * myCommunities and createdFromMyCommunities walk from the feed's profile picture through View
 * profile to the communities page and the create screen. The last test chains them: it creates a
 * community, joins another from a loop, then reads both lists and opens the moderators of the led
 * one. Each test relies on the backend for its seeded data and request counts.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.core.data.model.UserModel;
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
 * Profiles: another user's profile, opened as UiActivityNavigator.openViewProfileActivity does for a user without a
 * brand, asks the backend for that user (not the signed-in one) and shows the handle and counts, and lists the communities the user
 * posted in with the loops posted to (the seed's creator posted in Stub Community's loop-1).
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewProfileScreenTest {
    /**
     * The signed-in rule supplies the context and the backend whose seeded data and request log
     * the assertions below read.
     */
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    /** The intent with which the SDK's navigator opens user u-2's profile. */
    private static Intent otherUsersProfile() {
        UserModel user = new UserModel();
        user.setUserId("u-2");
        // A plain activity only hosts the navigator call. Try-with-resources closes its controller
        // after the started intent is captured, and the intent is still usable once the host is
        // gone.
        try (ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup()) {
            // The user carries only its id, so the navigator has to build the whole intent from
            // that id.
            new UiActivityNavigator().openViewProfileActivity(host.get(), user, null);
            // getNextStartedActivity returns the intent passed to startActivity on the host
            // without launching anything, so the test can inspect it before starting the profile
            // itself.
            return shadowOf(host.get()).getNextStartedActivity();
        }
    }

    @Test
    public void anotherUsersProfileShowsThatUserAndTheirCommunities() throws Exception {
        Intent intent = otherUsersProfile();
        assertEquals(ViewProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("u-2", intent.getStringExtra("userId"));
        assertFalse(intent.getBooleanExtra("isBrand", false));
        try (ActivityController<ViewProfileActivity> c = Robolectric.buildActivity(ViewProfileActivity.class, intent).setup()) {
            ViewProfileActivity activity = c.get();
            // The profile arrives asynchronously, so nothing else is read until the handle view
            // shows @creator, the handle the backend returns for u-2.
            assertTrue(UiScreenSupport.await(() -> activity.findViewById(R.id.tvFullName) != null
                    && "@creator".equals(((TextView) activity.findViewById(R.id.tvFullName)).getText().toString())));
            // The request log shows that the header was filled by a profile/info request, not from
            // local data.
            assertTrue(session.backend.requestLog().contains("POST profile/info"));
            // the header's counts: the creator's one video, in one community
            assertEquals("1", ((TextView) activity.findViewById(R.id.tvVideos)).getText().toString());
            assertEquals("1", ((TextView) activity.findViewById(R.id.tvCommunities)).getText().toString());
            // The adapter may be attached only after the communities response arrives, hence the
            // null check inside the wait. The request log is the failure message, so a timeout
            // shows which calls the screen did make.
            RecyclerView communities = activity.findViewById(R.id.rvCommunities);
            // one section (Stub Community) with its header and the one loop
            assertTrue(String.valueOf(session.backend.requestLog()), UiScreenSupport.await(() -> communities.getAdapter() != null
                    && communities.getAdapter().getItemCount() == 2));
            // GET profile/communities feeds this list, separately from the profile/info call
            // behind the header.
            assertTrue(session.backend.requestLog().contains("GET profile/communities"));
            // Captures the loaded screen as an image named view_profile.
            com.calrorix.android.view.ScreenPng.of(activity, "view_profile");
        }
    }

    /** Another user's profile, its more-options sheet, Report user: Continue waits for a reason, then reports and offers the block. */
    @Test
    public void reportingAnotherUserWaitsForAReasonBeforeContinuing() throws Exception {
        Intent intent = otherUsersProfile();
        try (ActivityController<ViewProfileActivity> c = Robolectric.buildActivity(ViewProfileActivity.class, intent).setup()) {
            ViewProfileActivity activity = c.get();
            // Waiting for the header first makes sure the profile has loaded before the
            // more-options menu is used.
            assertTrue(UiScreenSupport.await(() -> activity.findViewById(R.id.tvFullName) != null
                    && "@creator".equals(((TextView) activity.findViewById(R.id.tvFullName)).getText().toString())));
            UiScreenSupport.nextTapCounts();
            activity.findViewById(R.id.ivMoreOptions).performClick();
            // getLatestDialog returns the most recently shown dialog, here the options sheet. It
            // is kept so the report sheet can be told apart from it.
            android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            UiScreenSupport.nextTapCounts();
            options.findViewById(R.id.tvReportUser).performClick();
            android.app.Dialog report = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // The report sheet must be a new dialog that is showing, not the options sheet reused.
            assertTrue(report != options && report.isShowing());

            // no reason chosen yet: the sheet stays
            UiScreenSupport.nextTapCounts();
            report.findViewById(R.id.btnContinue).performClick();
            assertTrue(report.isShowing());
            // No User Reported event is logged while no reason is chosen.
            assertFalse(UiScreenSupport.logged("User Reported"));

            // Checking a reason is what lets the same Continue click, repeated below, dismiss the
            // sheet and log the report.
            report.findViewById(R.id.rbReportProfile2).performClick();
            UiScreenSupport.nextTapCounts();
            report.findViewById(R.id.btnContinue).performClick();
            assertFalse(report.isShowing());
            assertTrue(UiScreenSupport.logged("User Reported"));
            // Reporting opens a third dialog. Its shown yes button, from the core module's layout,
            // marks it as the block offer.
            android.app.Dialog reported = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(reported != report && reported.isShowing());
            assertTrue(reported.findViewById(com.lanmedor.core.R.id.dialog_btn_yes).isShown());
        }
    }

    /** From the feed: the profile picture, View profile, its communities count: the user's communities screen. */
    private static ProfileCommunitiesActivity myCommunities(HostFeed host, com.lanmedor.lanmedor.FeedActivity feed) throws Exception {
        // The feed's avatar opens a popup window, found through the application's shadow, whose
        // View profile row is clicked next.
        host.profilePicture(feed).performClick();
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.llViewProfile).performClick();
        // host.started returns the activity of the given class that feed has just launched.
        ViewProfileActivity profile = host.started(feed, ViewProfileActivity.class);
        TextView count = profile.findViewById(R.id.tvCommunities);
        // the profile loaded (its counts shown)
        assertTrue(UiScreenSupport.awaitFrames(() -> count.isShown() && count.getText().length() > 0));
        count.performClick();
        ProfileCommunitiesActivity communities = host.started(profile, ProfileCommunitiesActivity.class);
        // The page counts as ready once GET communities has gone out and either the empty-state
        // layout or the list is shown. Accepting either lets callers with or without communities
        // share this helper.
        assertTrue(UiScreenSupport.awaitFrames(() -> UiScreenSupport.calls(host.backend, "GET communities") > 0
                && (communities.findViewById(R.id.llNoCommunity).isShown() || communities.findViewById(R.id.rvCommunities).isShown())));
        return communities;
    }

    /** A user with no communities yet creates "Runners Club" from their communities page; the create screen, closed. */
    static CreateCommunityActivity createdFromMyCommunities(HostFeed host, com.lanmedor.lanmedor.FeedActivity feed) throws Exception {
        ProfileCommunitiesActivity none = myCommunities(host, feed);
        // With no communities yet, the empty page offers llNewCommunity, which opens the create
        // screen.
        none.findViewById(R.id.llNewCommunity).performClick();
        CreateCommunityActivity create = host.started(none, CreateCommunityActivity.class);
        // The fields are filled only once the handle field exists.
        UiScreenSupport.awaitFrames(() -> create.findViewById(R.id.etCommunityHandle) != null);
        ((com.lanmedor.core.ui.customview.CustomEditTextWithError) create.findViewById(R.id.etCommunityName)).setText("Runners Club");
        // The handle is typed through CreateCommunityScreenTest.type, while name and purpose are
        // set directly.
        CreateCommunityScreenTest.type(create.findViewById(R.id.etCommunityHandle), "runclub");
        ((com.lanmedor.core.ui.customview.CustomEditTextWithError) create.findViewById(R.id.etPurpose)).setText("Morning runs");
        // The test waits for Publish to turn enabled after all three fields are filled.
        assertTrue(UiScreenSupport.awaitFrames(create.findViewById(R.id.btnPublish)::isEnabled));
        // Advancing the main looper 600 ms of virtual time runs any work the edits scheduled in
        // that window before Publish is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        create.findViewById(R.id.btnPublish).performClick();
        // A successful publish shows the success layout, whose close button ends the create
        // screen.
        assertTrue(UiScreenSupport.awaitFrames(() -> create.findViewById(R.id.ivSuccessClose).isShown()));
        create.findViewById(R.id.ivSuccessClose).performClick();
        // Finishing the empty communities page lets the next myCommunities call open a fresh page,
        // one that lists the new community.
        none.finish();
        return create;
    }

    @Test
    public void theCommunitiesTheUserJoinedAndLeadsListAndTheLedOnesModeratorsShow() throws Exception {
        // The feed runs over the same backend as the session, so the community created here is
        // seen by the later requests.
        HostFeed host = HostFeed.on(session.backend);
        com.lanmedor.lanmedor.FeedActivity feed = host.feed();
        // none yet: the user creates one from the empty page
        createdFromMyCommunities(host, feed);

        // and joins the first post's community, from its loop
        LoopDetailsActivity loop = host.loopDetails(feed, 0);
        UiScreenSupport.nextTapCounts();
        // The loop's community row opens that community's details screen.
        loop.findViewById(R.id.llLoopCommunity).performClick();
        CommunityDetailsActivity community = host.started(loop, CommunityDetailsActivity.class);
        // contentEquals compares the CharSequence from getText directly, without converting it to
        // a String.
        assertTrue(UiScreenSupport.awaitFrames(() -> "Stub Community".contentEquals(((TextView) community.findViewById(R.id.tvCommunityHandle)).getText())));
        UiScreenSupport.nextTapCounts();
        // The role button first shows the guidelines dialog, and accepting it sends the join
        // request.
        community.findViewById(R.id.llRole).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.lanmedor.core.R.id.btnAcceptGuideline).performClick();
        // Requiring exactly one join request also catches a duplicate send.
        assertTrue(UiScreenSupport.awaitFrames(() -> UiScreenSupport.calls(session.backend, "POST community/join_request") == 1));

        // Reopened from the feed, the page splits communities into a leader list and a member
        // list: Runners Club, created above, and Stub Community, joined above.
        ProfileCommunitiesActivity mine = myCommunities(host, feed);
        assertTrue("listed: " + session.backend.requestLog(), UiScreenSupport.awaitFrames(() -> mine.getCommunityLeaderList().size() == 1
                && mine.getCommunityMemberList().size() == 1));
        assertEquals("Runners Club", mine.getCommunityLeaderList().get(0).getName());
        assertEquals("Stub Community", mine.getCommunityMemberList().get(0).getName());
        com.calrorix.android.view.ScreenPng.of(mine, "profile-communities");

        // the led one's role button: its edit screen, then Moderators
        RecyclerView rows = mine.findViewById(R.id.rvCommunities);
        // Scans the laid-out rows for a role view tagged with a CommunityModel whose logged-in
        // role is 1. The null and type checks skip rows without such a view, and the last match
        // wins.
        android.view.View lead = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View role = rows.getChildAt(i).findViewById(R.id.llRole);
            if (role != null && role.getTag() instanceof com.lanmedor.core.data.model.CommunityModel
                    && ((com.lanmedor.core.data.model.CommunityModel) role.getTag()).getLoggedInUserRole() == 1) lead = role;
        }
        // This role button opens EditCommunityActivity, from which Moderators is reached.
        lead.performClick();
        EditCommunityActivity edit = host.started(mine, EditCommunityActivity.class);
        UiScreenSupport.nextTapCounts();
        edit.findViewById(R.id.llModerators).performClick();
        ModeratorsActivity moderators = host.started(edit, ModeratorsActivity.class);
        RecyclerView listed = moderators.findViewById(R.id.rvMembers);
        // Two moderators must be listed and shown, and the entry at position 1 must be u-1.
        assertTrue("moderators: " + session.backend.requestLog(), UiScreenSupport.awaitFrames(() ->
                listed.getAdapter() != null && listed.getAdapter().getItemCount() == 2 && listed.isShown()));
        assertEquals("Moderators", ((TextView) moderators.findViewById(R.id.tvModeratorsTitle)).getText().toString());
        assertEquals("u-1", moderators.getModeratorsList().get(1).getUserId());
        com.calrorix.android.view.ScreenPng.of(moderators, "moderators");
    }
}
