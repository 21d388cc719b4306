/*
 * Drives sign-in, the account's lists, sign-out and the feedback mail through the app's real
 * activities under Robolectric. Shared helpers poll the main looper until a condition holds, mark
 * a talk as a favourite from its detail screen, sign in with a callback code, and collect a list
 * screen's items as "t"/"p" id strings. Tests that open talk screens first call
 * ReferenceApplicationUnderTest.contentUpdate so the talks are in the database. The code
 * "account-7001" is expected to sign in account 7001, and "account-1" to be refused.
 */
package com.calrorix.android.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplicationUnderTest;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Talk;
import com.calrorix.android.view.BaseListAdapter;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.detail.DetailActivity;
import com.calrorix.android.view.feedback.FeedbackActivity;
import com.calrorix.android.view.home.myted.TalkListActivity;
import com.calrorix.android.view.home.myted.TalkListType;
import com.calrorix.android.view.settings.SettingsActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in and the account's lists through the app's own screens, against the content server
 * (stubs/server/ContentServer) that the host override setting points the app's HTTP client at: the code
 * from its sign-in page is traded (JSON body) for the account's profile; the device's favourite stays and
 * the account's favourites, history and my list are added; sign-out and the feedback's system info.
 */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
public class SignInSettingTest {

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms between checks, which
     * gives background work about ten seconds. On timeout it returns silently; the caller's next
     * assertion is what fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The talk made a favourite on the device, from its detail screen's action row. */
    public static void favouriteFromItsDetail(long talkId) throws InterruptedException {
        // The favourite button and its state appear only after the talk loads asynchronously,
        // hence the wait below.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new IntentFactory().newDetailInstanceForTalkId(talkId, Section.UP_NEXT_DETAIL)).setup().get();
        String add = detail.getString(R.string.add_to_favorites), remove = detail.getString(R.string.remove_from_favorites);
        // The precondition is that the talk is not yet a favourite; waiting for the "add"
        // description makes sure the click below turns the favourite on rather than off.
        await(() -> detail.findViewById(R.id.detailActionFavorite) != null
                && add.equals(String.valueOf(detail.findViewById(R.id.detailActionFavorite).getContentDescription())));
        View favourite = detail.findViewById(R.id.detailActionFavorite);
        favourite.performClick();
        // When the description switches to the "remove" text, the favourite has been stored and
        // the row redrawn.
        await(() -> remove.equals(String.valueOf(favourite.getContentDescription())));
    }

    /** Signed in with the code the server's sign-in page hands to the callback. */
    public static SignInActivity signIn(String code) throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_CODE, code);
        // SignInActivity trades the EXTRA_CODE extra with the server as soon as it is created.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        // Ends on either outcome: a refused code finishes the activity, and an accepted one shows
        // a dialog. Callers tell the two apart themselves.
        await(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() != null);
        return activity;
    }

    /** The talks and playlists the list screen shows, as "t101" / "p301". */
    private static Set<String> listed(TalkListType type) throws InterruptedException {
        // TalkListActivity reads its TalkListType from an extra keyed by the enum's simple class
        // name.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), TalkListActivity.class)
                .putExtra(TalkListType.class.getSimpleName(), type);
        TalkListActivity activity = Robolectric.buildActivity(TalkListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.activityTalkListRecyclerView);
        // Waits for at least one item; a screen that stays empty gives an empty set after the
        // timeout.
        await(() -> list.getAdapter().getItemCount() > 0);
        Set<String> items = new HashSet<>();
        // Items of any other type are skipped, and the Set keeps one entry per id.
        for (Object item : ((BaseListAdapter) list.getAdapter()).getItems()) {
            // For example, a Talk with id 101 becomes "t101" and a Playlist with id 301 becomes
            // "p301".
            if (item instanceof Talk) items.add("t" + ((Talk) item).id);
            else if (item instanceof Playlist) items.add("p" + ((Playlist) item).id);
        }
        return items;
    }

    @Test
    public void signingInKeepsTheDevicesFavouriteAndAddsTheAccountsLists() throws Exception {
        // Syncs the content server's talks so the detail screen for talk 102 can load.
        ReferenceApplicationUnderTest.contentUpdate();
        // Talk 102 becomes a favourite on the device before any account exists.
        favouriteFromItsDetail(102);

        // the code the server's sign-in page hands to the callback for its account 7001
        signIn("account-7001");
        // This dialog is the success outcome that signIn waits for.
        assertTrue("signed in", ShadowDialog.getLatestDialog() != null);

        // The expected favourites hold the account's talk 101 and playlist 301 alongside the
        // device's 102, so sign-in adds the account's favourites without dropping the local one.
        assertEquals(Set.of("t101", "p301", "t102"), listed(TalkListType.FAVORITES));
        // History and My List come only from the account: 103 and 102 respectively.
        assertEquals(Set.of("t103"), listed(TalkListType.HISTORY));
        assertEquals(Set.of("t102"), listed(TalkListType.MY_LIST));
    }

    @Test
    public void aRefusedCodeReportsTheServiceError() throws Exception {
        // The server refuses this code; the expected toast has the form "Error: <error>
        // (<description>)".
        SignInActivity activity = signIn("account-1");
        // A refused code ends the flow by finishing the activity instead of showing the success
        // dialog.
        assertTrue(activity.isFinishing());
        assertEquals("Error: invalid_grant (The code is not valid)", ShadowToast.getTextOfLatestToast());
    }

    /** Sign-out from a screen's overflow menu: cancelling the confirmation keeps the account, confirming drops it. */
    @Test
    public void signingOutDropsTheAccountOnlyWhenConfirmed() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        signIn("account-7001");
        // A separate GetAccount reads the stored account, so it sees whatever the activity's
        // sign-out changes.
        GetAccount account = new GetAccount(ApplicationProvider.getApplicationContext());
        // The signed-in account id matches the number in the code that was traded.
        assertEquals(7001L, account.getAccount().id);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new IntentFactory().newDetailInstanceForTalkId(101, Section.UP_NEXT_DETAIL)).setup().get();
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // The logout item is awaited until it exists and is visible, so the action below is not
        // triggered before the menu offers it.
        await(() -> toolbar.getMenu().findItem(R.id.logout) != null && toolbar.getMenu().findItem(R.id.logout).isVisible());

        // Cancelling the confirmation with the negative button must leave account 7001 in place.
        toolbar.getMenu().performIdentifierAction(R.id.logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the work posted by the dialog click run before the account is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7001L, account.getAccount().id);

        // Confirming with the positive button clears the stored account, so getAccount returns
        // null.
        toolbar.getMenu().performIdentifierAction(R.id.logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(account.getAccount());
    }

    /** The feedback mail's system info names the device's language, the app language chosen in Settings and the signed-in account. */
    @Test
    public void theFeedbacksSystemInfoNamesTheLanguagesAndTheAccount() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        signIn("account-7001");
        // Kept so the wait below can tell the language dialog apart from the earlier sign-in
        // dialog.
        Object signedIn = ShadowDialog.getLatestDialog();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.appLanguageBtn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != signedIn);
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int french = 0;
        while (!String.valueOf(languages.getAdapter().getItem(french)).startsWith("Fran")) french++;
        // Choosing it sets the app language that the feedback body then reports as "fr".
        languages.performItemClick(null, french, french);
        shadowOf(Looper.getMainLooper()).idle();

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                FeedbackActivity.newInstance(ApplicationProvider.getApplicationContext())).setup().get();
        // Gives Robolectric's package manager an activity that handles the SENDTO mailto intent,
        // so the feedback send has a mail app to resolve to.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "Compose";
        shadowOf(feedback.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback%40example.com")), mail);
        ((EditText) feedback.findViewById(R.id.feedbackField)).setText("Hi");
        ((CheckBox) feedback.findViewById(R.id.logsCheckBox)).setChecked(true);
        ((Toolbar) feedback.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sendFeedback, 0);
        // The body of the started mail intent carries the system info lines.
        String body = shadowOf(feedback).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // Device Language comes from Robolectric's default locale, en-US; App Language comes from
        // the Settings choice; Login is the account id.
        assertTrue(body, body.contains("\nDevice Language: en-US\n"));
        assertTrue(body, body.contains("\nApp Language: fr\n"));
        assertTrue(body, body.contains("\nLogin: 7001"));
    }
}
