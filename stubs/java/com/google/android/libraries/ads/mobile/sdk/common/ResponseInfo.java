package com.google.android.libraries.ads.mobile.sdk.common;

import android.os.Bundle;

/*
 * Stand-in for the next-gen mobile ads SDK (com.google.android.libraries.ads.mobile.sdk, not served
 * here), with only the members the video-feed SDK calls. No ad server is reached: every request
 * answers "no fill" unless a test has queued an ad, so the feed's own fallback and waterfall run.
 */
public class ResponseInfo {
    private final String responseId;
    private final Bundle responseExtras;

    public ResponseInfo(String responseId, Bundle responseExtras) {
        this.responseId = responseId;
        this.responseExtras = responseExtras == null ? new Bundle() : responseExtras;
    }

    public String getResponseId() { return responseId; }
    public Bundle getResponseExtras() { return responseExtras; }

    @Override public String toString() { return "ResponseInfo(" + responseId + ")"; }
}
