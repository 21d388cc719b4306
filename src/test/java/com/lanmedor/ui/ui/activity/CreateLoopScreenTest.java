package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanmedor.core.data.model.CommunityModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.other.NavigatorRegistry;
import com.lanmedor.core.ui.customview.CustomEditTextWithError;
import com.lanmedor.ui.R;
import com.lanmedor.ui.data.local.db.QueryDataHelper;
import com.lanmedor.ui.other.UiActivityNavigator;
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

import java.util.List;

/**
 * Create a loop, opened as UiActivityNavigator.openCreateGroupActivity does for a public community: create stays off
 * until the loop has a name and a description; create (without a video) sends the loop to conversation/create in that
 * community, keeps the loop the backend answers in the local database and shows the success page.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateLoopScreenTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @After
    public void tearDown() {
        NavigatorRegistry.INSTANCE.setUiNavigator(null);
    }

    @Test
    public void aNamedLoopIsCreatedInTheCommunityAndKept() throws Exception {
        NavigatorRegistry.INSTANCE.setUiNavigator(new UiActivityNavigator());
        CommunityModel community = new CommunityModel();
        community.setCommunityId("c-1");
        community.setName("Stub Community");
        community.setHandle("stubcommunity");
        community.setType(1);
        Intent intent;
        try (ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup()) {
            new UiActivityNavigator().openCreateGroupActivity(host.get(), community, false, false, false, null);
            intent = shadowOf(host.get()).getNextStartedActivity();
        }
        assertEquals(CreateGroupActivity.class.getName(), intent.getComponent().getClassName());
        try (ActivityController<CreateGroupActivity> c = Robolectric.buildActivity(CreateGroupActivity.class, intent).setup()) {
            CreateGroupActivity activity = c.get();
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
    }

    /** The add-collaborators row of a public community's new loop opens the contact picker (READ_CONTACTS declared). */
    @Test
    public void addCollaboratorsOpensTheContactPicker() throws Exception {
        NavigatorRegistry.INSTANCE.setUiNavigator(new UiActivityNavigator());
        CommunityModel community = new CommunityModel();
        community.setCommunityId("c-1");
        community.setType(1);
        Intent intent;
        try (ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup()) {
            new UiActivityNavigator().openCreateGroupActivity(host.get(), community, false, false, false, null);
            intent = shadowOf(host.get()).getNextStartedActivity();
        }
        shadowOf((android.app.Application) session.context).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        try (ActivityController<CreateGroupActivity> c = Robolectric.buildActivity(CreateGroupActivity.class, intent).setup()) {
            CreateGroupActivity activity = c.get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
            activity.findViewById(R.id.llAddCollaborators).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ContactsSyncActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
