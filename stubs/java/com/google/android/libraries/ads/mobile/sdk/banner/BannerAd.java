package com.google.android.libraries.ads.mobile.sdk.banner;

import com.google.android.libraries.ads.mobile.sdk.common.Fill;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;

/*
 * Stand-in for the next-gen mobile ads SDK (com.google.android.libraries.ads.mobile.sdk, not served
 * here), with only the members the video-feed SDK calls. No ad server is reached: every request
 * answers "no fill" unless a test has queued an ad, so the feed's own fallback and waterfall run.
 */
public class BannerAd {
    /** What banner requests answer with: "no fill" unless a test queued an ad. */
    public static final Fill<BannerAd> FILL = new Fill<>();

    private final ResponseInfo responseInfo;
    private BannerAdEventCallback adEventCallback;

    public BannerAd(ResponseInfo responseInfo) { this.responseInfo = responseInfo; }

    public ResponseInfo getResponseInfo() { return responseInfo; }
    public BannerAdEventCallback getAdEventCallback() { return adEventCallback; }
    public void setAdEventCallback(BannerAdEventCallback callback) { this.adEventCallback = callback; }
    public void destroy() { adEventCallback = null; }
}
