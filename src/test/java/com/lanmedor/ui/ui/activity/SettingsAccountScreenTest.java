/*
 * Checks what the account settings screen shows from the user_object JSON in shared preferences,
 * with no backend running while the screen is open. signedIn starts a backend only to sign in,
 * stops it and restores the Retrofit base URL. Each test then overwrites user_object and builds
 * the activity from a plain intent.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.ui.R;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Account settings, as the settings screen opens it: the stored user's handle, unverified email (flagged), phone and
 * birthdate (dd/MM/yyyy shown MM/dd/yyyy outside India, the country of the stored phone's number); the email row opens the
 * email editor with the current address; no delete option without a host app navigator.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAccountScreenTest {

    @Test
    public void theStoredAccountIsShownAndTheEmailRowOpensItsEditor() throws Exception {
        Context context = signedIn();
        // user_object replaces whatever the sign-in stored, so this JSON is what the screen reads;
        // the phone begins with calling code 1, so the birthday 25/12/1990 is expected to show as
        // 12/25/1990.
        SharedPrefUtils.setStringPreference(context, "user_object", "{\"nickname\":\"stub_user\",\"email\":\"a@example.com\","
                + "\"is_email_verified\":false,\"phone\":\"15551234567\",\"birthday\":\"25/12/1990\"}");
        Intent intent = new Intent(context, SettingsAccountActivity.class);
        try (ActivityController<SettingsAccountActivity> c = Robolectric.buildActivity(SettingsAccountActivity.class, intent).setup()) {
            SettingsAccountActivity activity = c.get();
            assertEquals("12/25/1990", ((TextView) activity.findViewById(R.id.tvBirthdate)).getText().toString());
            assertEquals("a@example.com", ((TextView) activity.findViewById(R.id.tvEmailAddress)).getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ivUnverifiedEmailFlag).getVisibility());
            // activity.phone holds the number without its calling code: 15551234567 without the
            // leading 1 gives the ten-digit 5551234567.
            assertEquals("5551234567", activity.phone);
            assertEquals(View.GONE, activity.findViewById(R.id.tvDeleteAccount).getVisibility());
            com.calrorix.android.view.ScreenPng.of(activity, "settings_account");

            // The click only starts the editor; its intent is read from the shadow, and the
            // current address travels in the currentEmail extra.
            activity.findViewById(R.id.llEditEmailAddress).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(EditEmailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("a@example.com", next.getStringExtra("currentEmail"));
        }
    }

    @Test
    public void aStoredPhoneOfNoKnownCountryIsShownAsItIs() throws Exception {
        Context context = signedIn();
        // 999 is no country's calling code
        SharedPrefUtils.setStringPreference(context, "user_object", "{\"nickname\":\"stub_user\",\"phone\":\"9991234567\"}");
        Intent intent = new Intent(context, SettingsAccountActivity.class);
        try (ActivityController<SettingsAccountActivity> c = Robolectric.buildActivity(SettingsAccountActivity.class, intent).setup()) {
            // With no country found, tvPhone shows the stored digits unchanged rather than a
            // trimmed number.
            assertEquals("9991234567", ((TextView) c.get().findViewById(R.id.tvPhone)).getText().toString());
        }
    }

    /** Signs in through the backend stand-in, which is then gone, as the screen reads only the stored account. */
    private static Context signedIn() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        com.lanmedor.stubs.server.StubBackend backend = new com.lanmedor.stubs.server.StubBackend(0).start();
        // The base URL is saved before signing in and put back after the backend stops, so
        // whatever the sign-in set does not outlive this helper.
        String savedUrl = com.lanmedor.core.data.remote.webservices.RetrofitBuilder.getBaseUrl();
        UiScreenSupport.signedIn(context, backend);
        // Stopping the backend before any screen opens means the values shown must come from the
        // stored preferences.
        backend.stop();
        com.lanmedor.core.data.remote.webservices.RetrofitBuilder.setBaseUrl(savedUrl);
        return context;
    }
}
