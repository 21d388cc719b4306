/*
 * Checks when the interest picker's Save and Surprise me buttons are allowed to save, reading the
 * outcome back from the stub backend's users/topics endpoint after each activity is closed. Rows
 * are found by their visible label through OnboardingScreensTest.withText and tapped directly.
 * Each assertion on Save's enabled state follows a single tap, so the number of selected topics is
 * known at every step.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The interest rules of onboarding and settings: in "customise" Save needs a changed selection of at least three topics; "Surprise me"
 * picks every topic and saves them without the three-topic check.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, qualifiers = "w360dp-h780dp", application = com.calrorix.android.PlainHostApplication.class)
public class OnboardingRulesTest {
    /**
     * Supplies the backend that the saved topics are read back from and the context the intents
     * are built with.
     */
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Test
    public void customiseSavesOnlyAChangedSelectionOfThree() throws Exception {
        // The isFromCustomise extra puts the screen in its customise mode, where Save is the
        // button under test.
        Intent intent = new Intent(session.context, CategorySelectionActivity.class).putExtra("isFromCustomise", true);
        try (ActivityController<CategorySelectionActivity> c = Robolectric.buildActivity(CategorySelectionActivity.class, intent).setup()) {
            CategorySelectionActivity activity = c.get();
            View root = activity.findViewById(R.id.rvCategories);
            // Lets frames run until the list has bound its Tennis row, since rows appear only
            // after the topics arrive.
            assertTrue(UiScreenSupport.awaitFrames(() -> OnboardingScreensTest.withText(root, "Tennis") != null));
            View save = activity.findViewById(R.id.tvSave);
            // Nothing has changed yet, so Save starts disabled.
            assertFalse(save.isEnabled());
            OnboardingScreensTest.withText(root, "Live").performClick();
            OnboardingScreensTest.withText(root, "Jazz").performClick();
            assertTrue("Pop + Live + Jazz", save.isEnabled());
            // Untapping Jazz leaves two topics, which is below the minimum of three.
            OnboardingScreensTest.withText(root, "Jazz").performClick();
            assertFalse("back to two", save.isEnabled());
            // Tennis brings the count back to three with a selection that differs from the
            // starting one, so the Save tap that follows is accepted.
            OnboardingScreensTest.withText(root, "Tennis").performClick();
            save.performClick();
            assertTrue(UiScreenSupport.awaitFrames(activity::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        }
        // Compared as an exact JSON string, so the order of the saved ids matters as well as which
        // ids are present.
        assertEquals("[\"13\",\"11\",\"22\"]",
                UiScreenSupport.get(session.backend, "/api/v4/users/topics").getJSONArray("topicIds").toString());
    }

    @Test
    public void surpriseMePicksEveryTopic() throws Exception {
        // This is not the customise mode, so the finishing screen is expected to hand on to
        // community selection.
        Intent intent = new Intent(session.context, CategorySelectionActivity.class).putExtra("isFromFeed", false);
        try (ActivityController<CategorySelectionActivity> c = Robolectric.buildActivity(CategorySelectionActivity.class, intent).setup()) {
            CategorySelectionActivity activity = c.get();
            View root = activity.findViewById(R.id.rvCategories);
            assertTrue(UiScreenSupport.awaitFrames(() -> OnboardingScreensTest.withText(root, "Tennis") != null));
            activity.findViewById(R.id.btnSurpriseMe).performClick();
            assertTrue(UiScreenSupport.awaitFrames(activity::isFinishing));
            assertEquals(OnBoardingCommunitySelectionActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // All five topic ids are saved, even though no three-topic selection was ever made by
        // hand.
        assertEquals("[\"11\",\"12\",\"13\",\"21\",\"22\"]",
                UiScreenSupport.get(session.backend, "/api/v4/users/topics").getJSONArray("topicIds").toString());
    }
}
