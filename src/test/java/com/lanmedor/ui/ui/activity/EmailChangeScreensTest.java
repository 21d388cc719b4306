/*
 * Robolectric tests walk the email and phone change flow: the email editor, the shared code
 * screen, the verify-email screen and, in the last test, the whole path from the feed through
 * account settings. Before every test a verified old address is written into the cached user, and
 * each flow ends by reading that cached user back through Gson. The editors ask the stub backend
 * for a code and start the code screen with the new address or phone as extras. The tests then
 * either build the next screen from the captured intent or let HostFeed start it. The two private
 * helpers hold the navigation to account settings and the entry of the accepted code.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.data.model.UserModel;
import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.HostFeed;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Email change, opened as the account settings open it ("currentEmail"): a verified address offers Continue only
 * for another address; Continue asks the backend for a code and opens the code screen; a wrong code shows the error, the
 * right one (auth/signinup/code's) changes the address: the cached user has it, verified.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmailChangeScreensTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Before
    public void setUp() throws Exception {
        UserModel user = new UserModel();
        user.setEmail("old@example.com");
        user.setEmailVerified(true);
        SharedPrefUtils.setStringPreference(session.context, "user_object", new Gson().toJson(user));
    }

    @Test
    public void aNewAddressIsConfirmedByTheCodeSentToIt() throws Exception {
        Intent next;
        Intent intent = new Intent(session.context, EditEmailActivity.class).putExtra("currentEmail", "old@example.com");
        try (ActivityController<EditEmailActivity> c = Robolectric.buildActivity(EditEmailActivity.class, intent).setup()) {
            EditEmailActivity activity = c.get();
            com.lanmedor.core.ui.customview.CustomEditTextWithError email = activity.findViewById(R.id.etEmail);
            View cont = activity.findViewById(R.id.btnContinue);
            assertFalse("the verified address as it is", cont.isEnabled());
            // Any address other than the current one enables Continue.
            email.setText("new@example.com");
            assertTrue(cont.isEnabled());
            UiScreenSupport.nextTapCounts();
            cont.performClick();
            // The code request is asynchronous. peek leaves the intent queued, so the next line
            // can still take it.
            assertTrue(UiScreenSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
            next = shadowOf(activity).getNextStartedActivity();
            assertEquals(VerifyEmailPhoneActivity.class.getName(), next.getComponent().getClassName());
            // isEmail tells the shared code screen which kind of address it verifies, because the
            // phone path in the last test starts the same activity.
            assertTrue(next.getBooleanExtra("isEmail", false));
            assertEquals("new@example.com", next.getStringExtra("email"));
            // The stub backend logs each call as its method plus path, and this entry shows that
            // Continue asked for a code.
            assertTrue(session.backend.requestLog().contains("POST auth/signinup/code"));
        }
        try (ActivityController<VerifyEmailPhoneActivity> c = Robolectric.buildActivity(VerifyEmailPhoneActivity.class, next).setup()) {
            VerifyEmailPhoneActivity activity = c.get();
            EditText code = activity.findViewById(R.id.otpView);
            // 000000 is treated as a wrong code, and the error line becomes visible.
            code.setText("000000");
            assertTrue(UiScreenSupport.await(() -> activity.findViewById(R.id.txtInvalidOtpError).getVisibility() == View.VISIBLE));

            // Replacing the text with 123456, the code the backend accepts, triggers verification
            // with no button press. Success shows as a dialog holding an Okay button.
            code.setText("123456");
            assertTrue(UiScreenSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btnOkay) != null));
            com.calrorix.android.view.ScreenPng.of(activity, "verify_email");
            Dialog done = ShadowDialog.getLatestDialog();
            // Okay sets RESULT_OK, and the cached user now holds the new address marked verified.
            done.findViewById(R.id.btnOkay).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            UserModel user = new Gson().fromJson(SharedPrefUtils.getStringPreference(session.context, "user_object"), UserModel.class);
            assertEquals("new@example.com", user.getEmail());
            assertTrue(user.isEmailVerified());
        }
    }

    @Test
    public void anAddressWithAPlusInItsNameGetsACode() throws Exception {
        Intent intent = new Intent(session.context, EditEmailActivity.class).putExtra("currentEmail", "old@example.com");
        try (ActivityController<EditEmailActivity> c = Robolectric.buildActivity(EditEmailActivity.class, intent).setup()) {
            EditEmailActivity activity = c.get();
            ((com.lanmedor.core.ui.customview.CustomEditTextWithError) activity.findViewById(R.id.etEmail)).setText("ann+runs@example.com");
            // The plus sign in the local part must reach the code screen's extra unchanged.
            UiScreenSupport.nextTapCounts();
            activity.findViewById(R.id.btnContinue).performClick();
            assertTrue(UiScreenSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
            assertEquals("ann+runs@example.com", shadowOf(activity).getNextStartedActivity().getStringExtra("email"));
        }
    }

    @Test
    public void verifyEmailNamesAndResendsTheUsersAddress() throws Exception {
        // No extras are passed: the screen takes the address from the cached user that setUp
        // wrote.
        try (ActivityController<VerifyEmailActivity> c = Robolectric.buildActivity(VerifyEmailActivity.class).setup()) {
            VerifyEmailActivity activity = c.get();
            String desc = ((android.widget.TextView) activity.findViewById(R.id.tvDescEmailVerify)).getText().toString();
            assertTrue(desc, desc.contains("old@example.com"));
            // Resend shows once the 30 s countdown ends
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tvResendEmail).getVisibility());
            activity.findViewById(R.id.tvResendEmail).performClick();
            // The resend posts the cached address to the profile endpoint.
            assertTrue(UiScreenSupport.await(() -> "old@example.com".equals(session.backend.posted("profile").get("email"))));

            // offline, Resend only fails: the screen stays
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            // Clearing both the network capabilities and the active network info makes the device
            // read as offline to either kind of connectivity check.
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null);
            shadowOf(cm).setActiveNetworkInfo(null);
            // Another 31 seconds passes before the offline click.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
            activity.findViewById(R.id.tvResendEmail).performClick();
            // A resend that fails offline must not close the screen.
            assertFalse(activity.isFinishing());
        }
    }

    /** From the host's start: the feed's profile picture, Account settings, then Account. */
    private static SettingsAccountActivity accountFromTheFeed(HostFeed host) throws Exception {
        com.lanmedor.lanmedor.FeedActivity feed = host.feed();
        host.profilePicture(feed).performClick();
        // The profile picture opens a popup window rather than an activity, so the account
        // settings row is looked up in the latest popup.
        android.widget.PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.llAccountSettings).performClick();
        // host.started returns the settings screen that the feed started as a live activity, so
        // its rows can be clicked.
        SettingsNewActivity settings = host.started(feed, SettingsNewActivity.class);
        UiScreenSupport.nextTapCounts();
        settings.findViewById(R.id.llSettingsAccount).performClick();
        return host.started(settings, SettingsAccountActivity.class);
    }

    /** The code screen given the backend's code: the dialog it ends with, its title. */
    private static String verifiedWithTheCode(VerifyEmailPhoneActivity verify) throws Exception {
        ((EditText) verify.findViewById(R.id.otpView)).setText("123456");
        // The three conditions are awaited together: a dialog exists, it is showing, and it has
        // the Okay button that marks success.
        assertTrue(UiScreenSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOkay) != null));
        // The title is returned so that each caller can check which change the dialog reports.
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
    }

    @Test
    public void theEmailChangeSaysItChangedAndThePhoneGoesWithItsCountryCode() throws Exception {
        // Starts from the host app's feed against the same stub backend, so the editors are opened
        // along the user's own path.
        HostFeed host = HostFeed.on(session.backend);
        SettingsAccountActivity account = accountFromTheFeed(host);
        UiScreenSupport.nextTapCounts();
        account.findViewById(R.id.llEditEmailAddress).performClick();
        EditEmailActivity email = host.started(account, EditEmailActivity.class);
        ((com.lanmedor.core.ui.customview.CustomEditTextWithError) email.findViewById(R.id.etEmail)).setText("new@example.com");
        UiScreenSupport.nextTapCounts();
        email.findViewById(R.id.btnContinue).performClick();
        VerifyEmailPhoneActivity verify = host.started(email, VerifyEmailPhoneActivity.class);
        // The email path reports "Email changed". The phone path below ignores the returned title.
        assertEquals("Email changed", verifiedWithTheCode(verify));
        assertEquals("Your email address has been changed.", ((android.widget.TextView)
                ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        com.calrorix.android.view.ScreenPng.of(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "email-changed");
        // Dismissing the dialog leaves account settings ready for the phone edit.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkay).performClick();

        // a US number (the device's country, +1)
        UiScreenSupport.nextTapCounts();
        account.findViewById(R.id.llEditPhone).performClick();
        EditPhoneActivity phone = host.started(account, EditPhoneActivity.class);
        assertEquals("+1", ((android.widget.TextView) phone.findViewById(R.id.txtCountryCode)).getText().toString());
        ((EditText) phone.findViewById(R.id.etMobileNo)).setText("4155550123");
        UiScreenSupport.nextTapCounts();
        phone.findViewById(R.id.btnContinue).performClick();
        VerifyEmailPhoneActivity verifyPhone = host.started(phone, VerifyEmailPhoneActivity.class);
        // The code screen receives the number formatted for display: "+1", then the ten national
        // digits grouped 3-3-4.
        assertEquals("+1 415-555-0123", verifyPhone.getIntent().getStringExtra("phone"));
        verifiedWithTheCode(verifyPhone);
        UserModel user = new Gson().fromJson(SharedPrefUtils.getStringPreference(host.app, "user_object"), UserModel.class);
        // The stored phone is digits only: the 1 from +1 joined to 4155550123 gives 14155550123.
        assertEquals("14155550123", user.getPhone());
    }
}
