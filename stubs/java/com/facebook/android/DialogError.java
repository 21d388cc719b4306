package com.facebook.android;

/** Stand-in for the old Facebook SDK's sign-in dialog error: the page could not be loaded. */
public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
