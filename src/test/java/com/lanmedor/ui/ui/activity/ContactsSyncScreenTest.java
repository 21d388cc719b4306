/*
 * Drives the contacts screen under Robolectric, with the session rule supplying the context and
 * the stub backend. Each test first stores an empty list in ContactsIntentHolder and then builds
 * the activity inside try-with-resources, so the controller is closed when the block ends. The
 * tests cover sharing the invite link, recreation keeping a single contacts fragment, the
 * permission request on first open, adding by number after a denial, and a full walk from the
 * feed's community members tab. In that walk, contacts from the DeviceContacts provider are
 * matched to accounts by the backend's contact-sync call.
 */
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
    /**
     * JUnit applies the rule around every test, and every test reads its context, and some read
     * its backend.
     */
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Test
    public void theContactsScreenOpensAndSharesTheInviteLink() throws Exception {
        // The permission is granted before the screen opens, so this path does not stop on the
        // permission request that the later test expects when the permission is missing.
        shadowOf((Application) session.context).grantPermissions(Manifest.permission.READ_CONTACTS);
        // ContactsIntentHolder is a single shared object, so storing an empty list here replaces
        // whatever an earlier test left in it.
        ContactsIntentHolder.INSTANCE.storeData(new ArrayList<>());
        // The share URL put here is the text that the chooser's inner intent must contain at the
        // end of this test.
        Intent intent = new Intent(session.context, ContactsSyncActivity.class)
                .putExtra("isEditGroup", true).putExtra("group_name", "stubcommunity").putExtra("isEditRoundTable", true)
                .putExtra("isCommunity", true).putExtra("communityShareURL", "http://127.0.0.1/c/stubcommunity")
                .putExtra("communityHandle", "stubcommunity").putExtra("communityId", "c-1");
        // setup() moves the activity through create, start and resume before the test touches its
        // views.
        try (ActivityController<ContactsSyncActivity> c = Robolectric.buildActivity(ContactsSyncActivity.class, intent).setup()) {
            ContactsSyncActivity activity = c.get();
            // The fragment's view can arrive a frame after setup, so the test waits until the
            // invite row exists rather than looking it up at once.
            UiScreenSupport.awaitFrames(() -> activity.findViewById(R.id.llInviteViaLink) != null);
            View invite = activity.findViewById(R.id.llInviteViaLink);
            assertNotNull("the fragment's view in the screen's container", invite);
            com.calrorix.android.view.ScreenPng.of(activity, "contacts_sync");

            // the screen ignores a tap within a second of the last one (or of the clock's start)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
            // Idling 1100 ms puts the clock 100 ms past the one-second window, so this click
            // counts.
            invite.performClick();
            // The chooser wraps the real share intent under EXTRA_INTENT, which is why the link is
            // read from that inner intent's EXTRA_TEXT.
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());
            assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1/c/stubcommunity"));
        }
    }

    @Test
    public void turningTheScreenKeepsOneContactsList() throws Exception {
        ContactsIntentHolder.INSTANCE.storeData(new ArrayList<>());
        Intent intent = new Intent(session.context, ContactsSyncActivity.class).putExtra("communityId", "c-1");
        try (ActivityController<ContactsSyncActivity> c = Robolectric.buildActivity(ContactsSyncActivity.class, intent).setup()) {
            // recreate() destroys and rebuilds the activity, and the fragment manager restores
            // saved fragments. If the activity also added a fresh fragment on every create, the
            // count below would be 2.
            c.recreate();
            int lists = 0;
            for (androidx.fragment.app.Fragment f : c.get().getSupportFragmentManager().getFragments())
                if (f instanceof com.lanmedor.ui.ui.fragment.ContactsSyncFragment) lists++;
            assertEquals(1, lists);
        }
    }

    @Test
    public void theFirstOpenWithNoContactsAsksToReadTheContacts() throws Exception {
        ContactsIntentHolder.INSTANCE.storeData(new ArrayList<>());
        Intent intent = new Intent(session.context, ContactsSyncActivity.class).putExtra("communityId", "c-1");
        try (ActivityController<ContactsSyncActivity> c = Robolectric.buildActivity(ContactsSyncActivity.class, intent).setup()) {
            // Idling runs any work the screen posted, so a permission request made after setup is
            // recorded before it is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // getLastRequestedPermission returns null when nothing was asked, which the
            // assertNotNull reports with its message.
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
            assertNotNull("the contacts permission request", asked);
            assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        }
    }

    @Test
    public void aMemberIsAddedByNumberWhileTheContactsMayNotBeRead() throws Exception {
        ContactsIntentHolder.INSTANCE.storeData(new ArrayList<>());
        Intent intent = new Intent(session.context, ContactsSyncActivity.class)
                .putExtra("isAutoCreateCommunity", true).putExtra("communityId", "c-1");
        try (ActivityController<ContactsSyncActivity> c = Robolectric.buildActivity(ContactsSyncActivity.class, intent).setup()) {
            ContactsSyncActivity activity = c.get();
            // the user turns down reading the contacts, then adds a member by phone number
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            // The test calls the callback directly with the request code the screen chose and a
            // single DENIED result, as if the user had turned the dialog down.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
            // the screen ignores a tap within a second of the last one (or of the clock's start)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
            activity.findViewById(R.id.llAddViaPhoneNumber).performClick();
            Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(AddViaPhoneNumberActivity.class.getName(), next.getComponent().getClassName());
            // No contact was chosen, so the list handed to the number screen is empty.
            assertEquals(0, ((ArrayList<?>) next.getSerializableExtra("selected_contacts")).size());
        }
    }

    /** The device's address book (its contacts provider): two people with numbers, one of them holding an account. */
    public static final class DeviceContacts extends android.content.ContentProvider {
        /**
         * Each row holds a contact id, a display name and a number. The id links a person in the
         * contacts table to their row in the phone table.
         */
        private static final String[][] PEOPLE = {{"1", "Casey", "+1 415-555-0101"}, {"2", "Pat", "+1 415-555-0199"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A single provider answers both tables. A URI under Phone.CONTENT_URI is treated as
            // the number lookup, and any other URI as the contacts list.
            boolean numbers = uri.toString().startsWith(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
            // "data1" is the column where the contacts provider keeps a phone number, and
            // "contact_id" ties that number back to its contact's "_id".
            android.database.MatrixCursor rows = new android.database.MatrixCursor(numbers
                    ? new String[] {"contact_id", "data1"} : new String[] {"_id", "display_name", "has_phone_number"});
            // In the contacts list every person is listed with has_phone_number 1. For numbers,
            // null args return all rows, and args {"2"} return only the second person's row.
            for (String[] p : PEOPLE) {
                if (!numbers) rows.addRow(new Object[] {p[0], p[1], 1});
                else if (args == null || args[0].equals(p[0])) rows.addRow(new Object[] {p[0], p[2]});
            }
            return rows;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void inviteFromTheUsersCommunityMatchesTheDeviceContactsWithAccounts() throws Exception {
        // Registering the provider under the ContactsContract authority makes contacts queries in
        // this test resolve to DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, android.provider.ContactsContract.AUTHORITY);
        com.lanmedor.ui.ui.HostFeed host = com.lanmedor.ui.ui.HostFeed.on(session.backend);
        com.lanmedor.lanmedor.FeedActivity feed = host.feed();
        CreateCommunityActivity created = ViewProfileScreenTest.createdFromMyCommunities(host, feed);
        CommunityDetailsActivity community = host.started(created, CommunityDetailsActivity.class);
        com.google.android.material.tabs.TabLayout tabs = community.findViewById(R.id.tabLayout);
        // The tabs fill in after the community loads, so the test waits for a second tab before
        // selecting index 1, the members tab.
        assertTrue(UiScreenSupport.awaitFrames(() -> tabs.getTabCount() > 1));
        tabs.getTabAt(1).select();
        androidx.recyclerview.widget.RecyclerView members = community.findViewById(R.id.rvMembers);
        // The first member row has to be bound before it can be tapped. On failure, the backend's
        // request log is shown.
        assertTrue("members: " + session.backend.requestLog(), UiScreenSupport.awaitFrames(() -> members.isShown()
                && members.findViewHolderForAdapterPosition(0) != null));
        // the user lets the app read the contacts, then taps Invite
        shadowOf((Application) session.context).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Idling one second moves the clock past the tap window before the tap on the first member
        // row opens the contacts screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        ContactsSyncActivity contacts = host.started(community, ContactsSyncActivity.class);
        com.lanmedor.ui.ui.fragment.ContactsSyncFragment list = null;
        // The loop keeps the last ContactsSyncFragment it finds, and the result is then copied
        // into a final local so the lambda below can read it.
        for (androidx.fragment.app.Fragment f : contacts.getSupportFragmentManager().getFragments())
            if (f instanceof com.lanmedor.ui.ui.fragment.ContactsSyncFragment) list = (com.lanmedor.ui.ui.fragment.ContactsSyncFragment) f;
        com.lanmedor.ui.ui.fragment.ContactsSyncFragment shown = list;
        // Both conditions are awaited together: the backend saw the contact-sync POST, and the
        // list holds exactly the two provider people.
        assertTrue("synced: " + session.backend.requestLog(), UiScreenSupport.awaitFrames(() ->
                UiScreenSupport.calls(session.backend, "POST users/contact-sync") > 0 && shown.getContactList().size() == 2));
        com.lanmedor.core.data.model.ContactsModel casey = null;
        for (com.lanmedor.core.data.model.ContactsModel c : shown.getContactList()) if ("Casey".equals(c.getFirstName())) casey = c;
        // The backend's match attached the account with username "creator" to the first provider
        // person.
        assertEquals("creator", casey.getGenuin().getUserName());
        com.calrorix.android.view.ScreenPng.of(contacts, "contacts-matched");
    }
}
