package com.google.android.libraries.ads.mobile.sdk.common;

/*
 * Stand-in for the next-gen mobile ads SDK (com.google.android.libraries.ads.mobile.sdk, not served
 * here), with only the members the video-feed SDK calls. No ad server is reached: every request
 * answers "no fill" unless a test has queued an ad, so the feed's own fallback and waterfall run.
 */
public class LoadAdError {
    /** The SDK's code for a request that got no ad back. */
    public static final int CODE_NO_FILL = 3;
    private final int code;
    private final String message;
    private final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, ResponseInfo responseInfo) {
        this.code = code;
        this.message = message;
        this.responseInfo = responseInfo;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public ResponseInfo getResponseInfo() { return responseInfo; }

    @Override public String toString() { return "LoadAdError(" + code + ", " + message + ")"; }
}
