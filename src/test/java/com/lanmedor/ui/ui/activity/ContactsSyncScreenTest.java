package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lanmedor.ui.R;
import com.lanmedor.ui.common.ContactsIntentHolder;
import com.lanmedor.ui.ui.UiScreenSupport;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Contacts, opened as a community's members tab opens it to invite people: the contacts fragment fills the screen,
 * and "invite by link" shares the community's link.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsSyncScreenTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Test
    public void theContactsScreenOpensAndSharesTheInviteLink() throws Exception {
        shadowOf((Application) session.context).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsIntentHolder.INSTANCE.storeData(new ArrayList<>());
        Intent intent = new Intent(session.context, ContactsSyncActivity.class)
                .putExtra("isEditGroup", true).putExtra("group_name", "stubcommunity").putExtra("isEditRoundTable", true)
                .putExtra("isCommunity", true).putExtra("communityShareURL", "http://127.0.0.1/c/stubcommunity")
                .putExtra("communityHandle", "stubcommunity").putExtra("communityId", "c-1");
        try (ActivityController<ContactsSyncActivity> c = Robolectric.buildActivity(ContactsSyncActivity.class, intent).setup()) {
            ContactsSyncActivity activity = c.get();
            UiScreenSupport.awaitFrames(() -> activity.findViewById(R.id.llInviteViaLink) != null);
            View invite = activity.findViewById(R.id.llInviteViaLink);
            assertNotNull("the fragment's view in the screen's container", invite);
            com.calrorix.android.view.ScreenPng.of(activity, "uic_contacts_sync");

            // the screen ignores a tap within a second of the last one (or of the clock's start)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
            invite.performClick();
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());
            assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/c/stubcommunity"));
        }
    }
}
