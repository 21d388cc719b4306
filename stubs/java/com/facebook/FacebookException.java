package com.facebook;

/** Stand-in for the Facebook SDK 4 error type that its login callback reports. */
public class FacebookException extends RuntimeException {
    public FacebookException(Throwable cause) {
        super(cause);
    }
}
