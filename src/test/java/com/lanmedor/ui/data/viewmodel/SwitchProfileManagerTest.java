/*
 * Tests switching the signed-in user u-1 to another stored profile through the picker sheet that
 * SwitchProfileManager opens. Each test stores the profile list in preferences, builds a themed
 * activity and opens the sheet, then taps a row by adapter position. The tests check what reaches
 * the stub backend, what lands in preferences and which screen starts next. Picking another
 * profile posts a switch and reopens the feed; picking the current one posts nothing; a single
 * stored profile shows no sheet.
 */
package com.lanmedor.ui.data.viewmodel;

import static com.lanmedor.ui.ui.UiScreenSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.lanmedor.FeedActivity;
import com.lanmedor.ui.ui.UiScreenSupport;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Switching the signed-in account to another of its stored profiles (the picker sheet, switch_profile). */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class SwitchProfileManagerTest {
    /**
     * Starts a stub backend and signs in user u-1 before each test, so the manager's calls go to
     * that backend and preferences hold u-1's tokens.
     */
    @Rule public UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    /**
     * Row 0 is u-1, the user the rule signs in, and row 1 is u-2, the profile to switch to.
     */
    private static final String TWO_PROFILES =
            "[{\"user_id\":\"u-1\",\"nickname\":\"stubuser\"},{\"user_id\":\"u-2\",\"nickname\":\"second\"}]";

    /**
     * Sets the theme before setup runs onCreate, so the theme is in place before the activity's
     * views are created.
     */
    private AppCompatActivity activity() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(com.lanmedor.core.R.style.GenuinSDKTheme);
        return c.setup().get();
    }

    /** Picking the other profile posts switch_profile, stores its identity and new token, and reopens the feed. */
    @Test
    public void pickingAnotherProfileSwitchesTheUser() throws Exception {
        UiScreenSupport.put("user_profiles", TWO_PROFILES);
        UiScreenSupport.put("device_token", "dev-tok");
        // Kept so the test can later check that the switch replaced the access token.
        String oldToken = SharedPrefUtils.getStringPreference(session.context, "gn-access-token");
        AppCompatActivity activity = activity();
        assertTrue(SwitchProfileManager.INSTANCE.isMoreThanOneProfile(activity));
        // The user object the rule stores holds only user_id and nickname, and with it this call
        // yields null.
        assertNull(SwitchProfileManager.INSTANCE.isCurrentUserBrandProfile(activity));

        // The 2 does not pick a profile; the test later finds it again as the feed intent's "tab"
        // extra.
        SwitchProfileManager.INSTANCE.openBottomSheetForSwitchProfile(activity, 2);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        RecyclerView list = sheet.findViewById(com.lanmedor.ui.R.id.rvProfileOptions);
        // Sheet rows are bound on the main looper, so the test waits until row 1 (u-2) exists
        // before tapping it.
        assertTrue(await(() -> list.findViewHolderForAdapterPosition(1) != null));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(com.lanmedor.ui.R.id.rlMain).performClick();

        // genu_user changes only after the backend's answer arrives on the main looper, so the
        // test waits on it rather than reading it once.
        assertTrue(await(() -> "u-2".equals(SharedPrefUtils.getStringPreference(session.context, "genu_user"))));
        Map<String, Object> posted = session.backend.posted("switch_profile");
        assertEquals("u-2", posted.get("user_id"));
        // The stored device token is sent under encrypted_device_id, and no device_id key is sent
        // at all.
        assertEquals("dev-tok", posted.get("encrypted_device_id"));
        assertFalse(posted.containsKey("device_id"));
        // The expected nickname is "profile-u-2", not "second" from the stored list, so it comes
        // from somewhere other than that list.
        assertTrue(await(() -> "profile-u-2".equals(SharedPrefUtils.getStringPreference(session.context, "nick_name"))));
        assertNotEquals(oldToken, SharedPrefUtils.getStringPreference(session.context, "gn-access-token"));
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(2, feed.getIntExtra("tab", -1));
    }

    /** Picking the profile already in use only closes the sheet: nothing is posted. */
    @Test
    public void pickingTheCurrentProfileChangesNothing() throws Exception {
        UiScreenSupport.put("user_profiles", TWO_PROFILES);
        AppCompatActivity activity = activity();
        // Row 0 is u-1, the profile already signed in.
        SwitchProfileManager.INSTANCE.openBottomSheetForSwitchProfile(activity, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(com.lanmedor.ui.R.id.rvProfileOptions);
        assertTrue(await(() -> list.findViewHolderForAdapterPosition(0) != null));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.lanmedor.ui.R.id.rlMain).performClick();
        // Runs the queued main-looper work, such as the dismissal, before the sheet's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(sheet.isShowing());
        // Counts exact "POST switch_profile" entries in the backend's request log, so zero means
        // no switch request was made.
        assertEquals(0, UiScreenSupport.calls(session.backend, "POST switch_profile"));
        assertEquals("u-1", SharedPrefUtils.getStringPreference(session.context, "genu_user"));
    }

    /** One stored profile: no picker is shown. */
    @Test
    public void oneProfileShowsNoPicker() {
        // A list with one entry is enough for the manager to report a single profile.
        UiScreenSupport.put("user_profiles", "[{\"user_id\":\"u-1\"}]");
        AppCompatActivity activity = activity();
        assertFalse(SwitchProfileManager.INSTANCE.isMoreThanOneProfile(activity));
        SwitchProfileManager.INSTANCE.openBottomSheetForSwitchProfile(activity, 0);
        // No dialog was shown in this test, so the latest dialog is still null.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
