package com.calrorix.android.model.account;

/**
 * Where and as whom the app signs in: the authorization page, the token exchange URL, the OAuth
 * client key and secret, and the callback URL that ends the sign-in web flow.
 */
public class AccountServerConfiguration {
    private final String authorizationUrl;
    private final String accessTokenUrl;
    private final String authKey;
    private final String authSecret;
    private final String callback;

    public AccountServerConfiguration(String authorizationUrl, String accessTokenUrl, String authKey,
                                      String authSecret, String callback) {
        this.authorizationUrl = authorizationUrl;
        this.accessTokenUrl = accessTokenUrl;
        this.authKey = authKey;
        this.authSecret = authSecret;
        this.callback = callback;
    }

    public String getAuthorizationUrl() {
        return authorizationUrl;
    }

    public String getAccessTokenUrl() {
        return accessTokenUrl;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getAuthSecret() {
        return authSecret;
    }

    public String getCallback() {
        return callback;
    }
}
