/*
 * Checks both branches of CBWalkthroughActivity's start-up, which reads the static
 * SDKSettings.cbRequestStatus. With no request, the screen stays open, and its Request button
 * posts to the backend and moves the status to in-progress. With the status set to approved, the
 * same intent finishes the activity during setup with RESULT_OK. Because the status is static and
 * shared across tests, each branch sets it before building the activity, and the @After hook puts
 * it back.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanmedor.core.core.enums.CBRequestStatus;
import com.lanmedor.lanmedor.SDKSettings;
import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Community-builder walkthrough, opened as UiActivityNavigator.openCBWalkthroughActivity does: with no request yet
 * the Request button asks the backend (users/ks_cb_request) and then shows "requested", disabled; a user already approved
 * never sees the screen (it closes at once with RESULT_OK).
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CBWalkthroughScreenTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    /**
     * Restores the static status so a later test does not start with REQUEST_IN_PROGRESS or
     * REQUEST_APPROVED left over from this one.
     */
    @After
    public void tearDown() {
        SDKSettings.cbRequestStatus = CBRequestStatus.NO_REQUEST_OR_REQUEST_REJECTED.getValue();
    }

    @Test
    public void requestingTurnsTheButtonIntoRequestedAndApprovedUsersSkipTheScreen() throws Exception {
        // Set explicitly rather than relying on tearDown, since the value seen at setup decides
        // whether the screen shows at all.
        SDKSettings.cbRequestStatus = CBRequestStatus.NO_REQUEST_OR_REQUEST_REJECTED.getValue();
        // The same intent serves both launches, so only the static status differs between them.
        Intent intent = new Intent(session.context, CBWalkthroughActivity.class).putExtra("embed_id", "e-1");
        try (ActivityController<CBWalkthroughActivity> c = Robolectric.buildActivity(CBWalkthroughActivity.class, intent).setup()) {
            CBWalkthroughActivity activity = c.get();
            View request = activity.findViewById(R.id.btnRequest);
            assertTrue(request.isEnabled());
            com.calrorix.android.view.ScreenPng.of(activity, "cb_walkthrough");
            request.performClick();
            // Disabling is awaited because it follows the backend's answer; after it, the status
            // and the request log are checked without waiting.
            assertTrue(UiScreenSupport.await(() -> !request.isEnabled()));
            assertEquals(CBRequestStatus.REQUEST_IN_PROGRESS.getValue(), SDKSettings.cbRequestStatus);
            assertTrue(session.backend.requestLog().contains("POST users/ks_cb_request"));
            // Requesting leaves the user on the walkthrough; unlike the approved case below, it
            // does not finish.
            assertFalse(activity.isFinishing());
        }

        // With the status approved at build time, setup itself finishes the screen, so no view is
        // touched.
        SDKSettings.cbRequestStatus = CBRequestStatus.REQUEST_APPROVED.getValue();
        try (ActivityController<CBWalkthroughActivity> c = Robolectric.buildActivity(CBWalkthroughActivity.class, intent).setup()) {
            assertTrue(c.get().isFinishing());
            // Read through the Robolectric shadow, which records the code passed to setResult.
            assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        }
    }
}
