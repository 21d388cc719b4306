package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanmedor.core.data.model.CommunityModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.other.NavigatorRegistry;
import com.lanmedor.core.ui.customview.CustomEditTextWithError;
import com.lanmedor.ui.R;
import com.lanmedor.ui.data.local.db.QueryDataHelper;
import com.lanmedor.ui.ui.HostFeed;
import com.lanmedor.ui.ui.UiScreenSupport;
import com.lanmedor.ui.ui.fragment.CommunityDetailsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Create a loop for a public community: the community is opened from the feed's first post (its loop's community row)
 * on the backend's data, and its model goes to the SDK's navigator (openCreateGroupActivity) as the community's create
 * button hands it on. Create stays off until the loop has a name and a description; create (without a video) sends
 * the loop to conversation/create in that community, keeps the loop the backend answers in the local database and
 * shows the success page.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateLoopScreenTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    /** Feed, first post's loop, its community (loaded from the backend), then the create-loop screen for it. */
    private CreateGroupActivity createLoopScreen() throws Exception {
        HostFeed host = HostFeed.on(session.backend);
        com.lanmedor.lanmedor.FeedActivity feed = host.feed();
        LoopDetailsActivity loop = host.loopDetails(feed, 0);
        UiScreenSupport.nextTapCounts();
        loop.findViewById(R.id.llLoopCommunity).performClick();
        CommunityDetailsActivity community = host.started(loop, CommunityDetailsActivity.class);
        CommunityDetailsFragment[] details = new CommunityDetailsFragment[1];
        assertTrue("community: " + session.backend.requestLog(), UiScreenSupport.awaitFrames(() -> {
            for (androidx.fragment.app.Fragment f : community.getSupportFragmentManager().getFragments())
                if (f instanceof CommunityDetailsFragment) details[0] = (CommunityDetailsFragment) f;
            return details[0] != null && details[0].getCommunityModel() != null
                    && "Stub Community".contentEquals(((TextView) community.findViewById(R.id.tvCommunityHandle)).getText());
        }));
        CommunityModel model = details[0].getCommunityModel();
        NavigatorRegistry.INSTANCE.getUiNavigator().openCreateGroupActivity(community, model, false, false, false, null);
        return host.started(community, CreateGroupActivity.class);
    }

    @Test
    public void aNamedLoopIsCreatedInTheCommunityAndKept() throws Exception {
        CreateGroupActivity activity = createLoopScreen();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View create = activity.findViewById(R.id.btnCreate);
        assertFalse(create.isEnabled());
        ((CustomEditTextWithError) activity.findViewById(R.id.c_etRTName)).setText("Jazz nights");
        assertFalse("a description is needed too", create.isEnabled());
        ((CustomEditTextWithError) activity.findViewById(R.id.c_etRTDesc)).setText("Live sets  every week #jazz");
        assertTrue(create.isEnabled());
        com.calrorix.android.view.ScreenPng.of(activity, "create_loop");

        // the form ignores taps within half a second of the last one (or of the clock's start)
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        create.performClick();
        assertTrue(String.valueOf(session.backend.requestLog()), UiScreenSupport.await(
                () -> activity.findViewById(R.id.llSuccessPage).getVisibility() == View.VISIBLE));
        assertEquals(1, UiScreenSupport.calls(session.backend, "POST conversation/create"));
        List<LoopsModel> kept = QueryDataHelper.getInstance(activity).getCommunityLoops("c-1");
        assertEquals(1, kept.size());
        assertEquals("loop-new-1", kept.get(0).getChatId());
        assertEquals("Jazz nights", kept.get(0).getGroup().getName());
        // runs of spaces in the description are collapsed before sending
        assertEquals("Live sets every week #jazz", kept.get(0).getGroup().getDescription());
        com.calrorix.android.view.ScreenPng.of(activity, "create_loop_done");
    }

    /** The add-collaborators row of a public community's new loop opens the contact picker (READ_CONTACTS declared). */
    @Test
    public void addCollaboratorsOpensTheContactPicker() throws Exception {
        shadowOf((android.app.Application) session.context).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        CreateGroupActivity activity = createLoopScreen();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.llAddCollaborators).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsSyncActivity.class.getName(), next.getComponent().getClassName());
    }
}
