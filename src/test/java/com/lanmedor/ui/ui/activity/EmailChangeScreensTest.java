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
            email.setText("new@example.com");
            assertTrue(cont.isEnabled());
            UiScreenSupport.nextTapCounts();
            cont.performClick();
            assertTrue(UiScreenSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
            next = shadowOf(activity).getNextStartedActivity();
            assertEquals(VerifyEmailPhoneActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("isEmail", false));
            assertEquals("new@example.com", next.getStringExtra("email"));
            assertTrue(session.backend.requestLog().contains("POST auth/signinup/code"));
        }
        try (ActivityController<VerifyEmailPhoneActivity> c = Robolectric.buildActivity(VerifyEmailPhoneActivity.class, next).setup()) {
            VerifyEmailPhoneActivity activity = c.get();
            EditText code = activity.findViewById(R.id.otpView);
            code.setText("000000");
            assertTrue(UiScreenSupport.await(() -> activity.findViewById(R.id.txtInvalidOtpError).getVisibility() == View.VISIBLE));

            code.setText("123456");
            assertTrue(UiScreenSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btnOkay) != null));
            com.calrorix.android.view.ScreenPng.of(activity, "uic_verify_email");
            Dialog done = ShadowDialog.getLatestDialog();
            done.findViewById(R.id.btnOkay).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            UserModel user = new Gson().fromJson(SharedPrefUtils.getStringPreference(session.context, "user_object"), UserModel.class);
            assertEquals("new@example.com", user.getEmail());
            assertTrue(user.isEmailVerified());
        }
    }
}
