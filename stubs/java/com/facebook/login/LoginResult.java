package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for the Facebook SDK 4 login result: the token the login produced. */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
