package com.facebook;

import java.util.Date;

/** Stand-in for the Facebook SDK 4 access token that its login hands over: the token and when it expires. */
public class AccessToken {
    private final String token;
    private final Date expires;

    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    public String getToken() {
        return token;
    }

    public Date getExpires() {
        return expires;
    }
}
