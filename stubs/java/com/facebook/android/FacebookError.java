package com.facebook.android;

/** Stand-in for the old Facebook SDK's service error: the sign-in came back with an error instead of a token. */
public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
