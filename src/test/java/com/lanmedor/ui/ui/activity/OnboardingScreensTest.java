/*
 * Walks through the onboarding and guide screens under Robolectric. Each screen is built from an
 * intent carrying the extras it reads, and the result is checked both on screen and at the stub
 * backend, often by reading the stored state back with UiScreenSupport.get after the activity is
 * closed. The static withText helper finds views by their label and is shared with
 * OnboardingRulesTest. The interests test carries the intent recorded by the finishing category
 * screen into the community screen, so those two steps must run in that order. The brand picker
 * test fills the shared BrandListManager before the picker is built.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Onboarding after sign-up (the intent BaseCameraActivity/ViewProfileActivity start): three interests are picked
 * (one came preselected from the backend) and saved at the backend, then a suggested community is joined at the backend.
 * The guide screens, each opened with the extras its caller puts: the platform guidelines are accepted at the backend,
 * the video tour plays the tutorial the backend names, the brand walkthrough pages through and closes, and the brand
 * picker hands back the brand tapped.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, qualifiers = "w360dp-h780dp", application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingScreensTest {
    /**
     * Supplies the backend and context that each test reads.
     */
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();


    /** The first view under root showing exactly this text. */
    static TextView withText(View root, String text) {
        // Searches depth first, checking a parent before its children, so the first match in child
        // order wins. contentEquals compares the characters of any CharSequence, including styled
        // text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Reached when neither root nor any view under it shows the text, so callers test for null
        // while waiting for rows to appear.
        return null;
    }

    @Test
    public void threeInterestsAreSavedThenACommunityIsJoined() throws Exception {
        // With isFromFeed set to false the screen follows the onboarding path, where Continue
        // hands on to community selection.
        Intent intent = new Intent(session.context, CategorySelectionActivity.class).putExtra("isFromFeed", false);
        Intent next;
        try (ActivityController<CategorySelectionActivity> c = Robolectric.buildActivity(CategorySelectionActivity.class, intent).setup()) {
            CategorySelectionActivity activity = c.get();
            View root = activity.findViewById(R.id.rvCategories);
            // Waits for both rows because the list is filled from the backend after setup.
            assertTrue(UiScreenSupport.awaitFrames(() -> withText(root, "Live") != null && withText(root, "Football") != null));
            View cont = activity.findViewById(R.id.btnContinue);
            // Only the one preselected topic is chosen, and three are needed.
            assertFalse("only Pop came selected", cont.isEnabled());
            withText(root, "Live").performClick();
            assertFalse("two of three", cont.isEnabled());
            withText(root, "Jazz").performClick();
            assertTrue(cont.isEnabled());
            com.calrorix.android.view.ScreenPng.of(activity, "onboarding_interests");

            // Continue saves the topics and starts the community screen.
            cont.performClick();
            assertTrue(UiScreenSupport.awaitFrames(activity::isFinishing));
            // The recorded intent is kept so the second block can build the community screen from
            // exactly what this screen sent.
            next = shadowOf(activity).getNextStartedActivity();
            assertEquals(OnBoardingCommunitySelectionActivity.class.getName(), next.getComponent().getClassName());
        }
        JSONArray topics = UiScreenSupport.get(session.backend, "/api/v4/users/topics").getJSONArray("topicIds");
        // Compared as an exact string, so the order of the ids is checked as well.
        assertEquals("[\"13\",\"11\",\"12\"]", topics.toString());

        try (ActivityController<OnBoardingCommunitySelectionActivity> c =
                     Robolectric.buildActivity(OnBoardingCommunitySelectionActivity.class, next).setup()) {
            OnBoardingCommunitySelectionActivity activity = c.get();
            RecyclerView list = activity.findViewById(R.id.rvCommunities);
            // Needs at least two communities and a bound first row, because the join tap below
            // reads that row.
            assertTrue(UiScreenSupport.awaitFrames(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2
                    && list.findViewHolderForAdapterPosition(0) != null));
            // the backend's one page says it is the last (end_of_communities): no further page is asked for
            int[] frames = {0};
            // The expected outcome is that no second request is ever made, so the wait has to be
            // bounded. Frames are counted in an array, which the lambda can change, and the wait
            // gives up after 100 frames; its result is ignored.
            UiScreenSupport.awaitFrames(() -> UiScreenSupport.calls(session.backend, "GET onboarding_communities") > 1 || ++frames[0] > 100);
            // Exactly one page request was made.
            assertEquals(1, UiScreenSupport.calls(session.backend, "GET onboarding_communities"));
            View cont = activity.findViewById(R.id.btnContinue);
            // The row's llRole view is the control that joins its community.
            View join = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llRole);
            assertNotNull(join);
            join.performClick();
            assertTrue("one community picked", cont.isEnabled());
            com.calrorix.android.view.ScreenPng.of(activity, "onboarding_communities");

            cont.performClick();
            assertTrue(UiScreenSupport.awaitFrames(activity::isFinishing));
            // One POST for the one community joined.
            assertEquals(1, UiScreenSupport.calls(session.backend, "POST community/add_users"));
        }
        // Read back after the screen has closed: the backend now reports a role of 2 for the
        // signed-in user in c-1.
        assertEquals(2, UiScreenSupport.get(session.backend, "/api/v4/community?community_id=c-1").getInt("logged_in_user_role"));
    }

    @Test
    public void platformGuidelinesAreAcceptedAtTheBackend() throws Exception {
        // Built with the extra the caller puts.
        Intent intent = new Intent(session.context, PlatformGuidelinesActivity.class).putExtra("shouldFeedRefresh", true);
        try (ActivityController<PlatformGuidelinesActivity> c = Robolectric.buildActivity(PlatformGuidelinesActivity.class, intent).setup()) {
            PlatformGuidelinesActivity activity = c.get();
            View cont = activity.findViewById(R.id.btnContinue);
            // Continue stays disabled until the agree card is tapped.
            assertFalse(cont.isEnabled());
            activity.findViewById(R.id.cvAgree).performClick();
            assertTrue(cont.isEnabled());
            com.calrorix.android.view.ScreenPng.of(activity, "platform_guidelines");
            cont.performClick();
            assertTrue(UiScreenSupport.await(activity::isFinishing));
        }
        // The profile read afterwards reports the guidelines as accepted.
        assertTrue(UiScreenSupport.get(session.backend, "/api/v4/users/mini_profile").getBoolean("platform_guidelines"));
    }

    @Test
    public void videoTourPlaysTheTutorialTheBackendNames() throws Exception {
        // tutorial_id 4 names which tutorial the screen asks the backend for.
        Intent intent = new Intent(session.context, VideoTourActivity.class).putExtra("tutorial_id", 4);
        try (ActivityController<VideoTourActivity> c = Robolectric.buildActivity(VideoTourActivity.class, intent).setup()) {
            VideoTourActivity activity = c.get();
            TextView owner = activity.findViewById(R.id.tvRTUserName);
            // Both the owner's name and the media item arrive only after the backend answers, so
            // both are awaited together.
            assertTrue(UiScreenSupport.awaitFrames(() -> "@creator".contentEquals(owner.getText())
                    && activity.getPlayer().getCurrentMediaItem() != null));
            assertEquals(session.backend.baseUrl() + "/v/m-1.mp4", String.valueOf(activity.getPlayer().getCurrentMediaItem().localConfiguration.uri));
            com.calrorix.android.view.ScreenPng.of(activity, "video_tour");
            // The close icon finishes the tour at once.
            activity.findViewById(R.id.ivclose).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void brandWalkthroughPagesThroughAndNotNowCloses() throws Exception {
        try (ActivityController<BrandWalkthroughActivity> c = Robolectric.buildActivity(BrandWalkthroughActivity.class).setup()) {
            BrandWalkthroughActivity activity = c.get();
            // The walkthrough has three pages.
            assertEquals(3, activity.getViewPager().getAdapter().getItemCount());
            // The result is ignored; this only lets frames run until the first page's title is
            // laid out before the capture.
            UiScreenSupport.awaitFrames(() -> activity.findViewById(R.id.title_1) != null);
            com.calrorix.android.view.ScreenPng.of(activity, "brand_walkthrough");
            activity.findViewById(R.id.tvNotNow).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void brandPickerHandsBackTheBrandTapped() throws Exception {
        // The shared manager is filled from the backend and awaited before the picker is built, so
        // the brand list is not empty when the picker is built.
        com.lanmedor.core.data.viewmodel.BrandListManager brands = com.lanmedor.core.data.viewmodel.BrandListManager.getInstance();
        brands.callApiForBrandList(session.context);
        assertTrue(UiScreenSupport.await(() -> !brands.getMasterBrandsArr().isEmpty()));
        try (ActivityController<SelectBrandActivity> c = Robolectric.buildActivity(SelectBrandActivity.class).setup()) {
            SelectBrandActivity activity = c.get();
            View root = activity.findViewById(R.id.rvBrandList);
            // Waits until the stub brand's row is bound.
            assertTrue(UiScreenSupport.awaitFrames(() -> withText(root, "Stub Brand") != null));
            com.calrorix.android.view.ScreenPng.of(activity, "select_brand");
            ((View) withText(root, "Stub Brand").getParent()).performClick();
            // Tapping a row finishes the picker at once with its choice.
            assertTrue(activity.isFinishing());
            // The chosen brand comes back serialised in the result intent, and the stub brand's id
            // is 7.
            assertEquals(7, ((com.lanmedor.core.data.model.BrandModel) shadowOf(activity).getResultIntent()
                    .getSerializableExtra("selected_brand")).getBrandId());
        }
    }
}
