package com.facebook;

/** Stand-in for the Facebook SDK 4 result callback. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
