/*
 * Starts login and runs logout. Both first pass a connectivity check that notifies the user when
 * it fails. Login opens the authorization screen and records an analytics event. Logout asks for
 * confirmation first and does all its work only when the positive button is pressed.
 */
package com.calrorix.android.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.calrorix.android.R;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.UpdateAccount;
import com.calrorix.android.view.account.AuthorizationActivity;

public class LoginUtils {

    public static void login(Context context, Tracker tracker) {
        // When the check fails, neither the screen nor the analytics event is started.
        if (ConnectivityDialogHelper.checkInternetToAuthAndNotify(context)) {

            Intent intent = new Intent(context, AuthorizationActivity.class);
            context.startActivity(intent);

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("sync.talks")
                    .setAction("log in"));
        }
    }

    /**
     * Nothing happens before the user confirms. The negative button has a null listener and only
     * closes the dialog.
     */
    public static void logout(final Context context,
                              final UpdateAccount updateAccount,
                              final Tracker tracker,
                              final OnLogoutCompletedListener listener) {

        if (ConnectivityDialogHelper.checkInternetToAuthAndNotify(context)) {

            // Show confirmation dialog
            new AlertDialog.Builder(context, R.style.AppCompatDialog)
                    .setTitle(R.string.logout_dialog_title)
                    .setMessage(R.string.logout_dialog_description)
                    .setNegativeButton(R.string.logout_dialog_action1, null)
                    .setPositiveButton(R.string.logout_dialog_action2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Track action
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("sync.talks")
                                    .setAction("log out"));

                            // Delete user token
                            updateAccount.removeUserAuthentication();

                            // Log out from Facebook
                            LoginManager.getInstance().logOut();

                            // Track log out to leanplum
                            LeanplumHelper.updateUserLoggedInAttribute(false);

                            // Call listener
                            listener.onLogoutCompleted();

                            // Sign out Google account
                            GoogleSignInOptions googleGso = new GoogleSignInOptions
                                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestEmail()
                                    .build();
                            // The listener has already run by this point, and the result of the
                            // Google sign-out is not awaited, so the listener cannot rely on that
                            // sign-out having finished.
                            GoogleSignIn.getClient(context, googleGso).signOut();
                        }
                    }).show();
        }
    }

    /**
     * Called from the confirmation click, after the token is removed and the Facebook and Leanplum
     * steps run, but before the Google sign-out starts.
     */
    public interface OnLogoutCompletedListener {
        void onLogoutCompleted();
    }
}
