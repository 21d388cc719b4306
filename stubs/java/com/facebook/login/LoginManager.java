package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.Date;

/**
 * Stand-in for the Facebook SDK 4 LoginManager: there is no Facebook app or service here, so a
 * login request starts nothing and answers at once through the registered callback. With the
 * extra "token" set on the activity's intent it reports a success with that token (valid one
 * hour); otherwise it reports a cancel, which leaves the sign-in page as it was.
 */
public class LoginManager {
    public static final String EXTRA_TOKEN = "com.facebook.login.token";
    private static final LoginManager INSTANCE = new LoginManager();

    private Hub hub;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        hub = (Hub) callbackManager;
        hub.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (hub == null || hub.callback == null) {
            return;
        }
        String token = activity.getIntent() != null ? activity.getIntent().getStringExtra(EXTRA_TOKEN) : null;
        if (token == null) {
            hub.callback.onCancel();
            return;
        }
        try {
            Date now = new Date();
            AccessToken accessToken = new AccessToken(token, new Date(now.getTime() + 3600_000L));
            hub.callback.onSuccess(new LoginResult(accessToken));
        } catch (RuntimeException e) {
            hub.callback.onError(new FacebookException(e));
        }
    }

    /** No Facebook session is kept here, so signing out has nothing to end. */
    public void logOut() {
    }

    /** The CallbackManager made by CallbackManager.Factory: holds the registered callback. */
    public static class Hub implements CallbackManager {
        FacebookCallback<LoginResult> callback;

        @Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }
}
