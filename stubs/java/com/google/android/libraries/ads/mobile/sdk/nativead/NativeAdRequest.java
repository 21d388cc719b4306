package com.google.android.libraries.ads.mobile.sdk.nativead;

import java.util.List;

/*
 * Stand-in for the next-gen mobile ads SDK (com.google.android.libraries.ads.mobile.sdk, not served
 * here), with only the members the video-feed SDK calls. No ad server is reached: every request
 * answers "no fill" unless a test has queued an ad, so the feed's own fallback and waterfall run.
 */
public class NativeAdRequest {
    private final String adUnitId;

    private NativeAdRequest(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public static class Builder {
        private final String adUnitId;
        public Builder(String adUnitId, List<NativeAd.NativeAdType> types) { this.adUnitId = adUnitId; }
        public NativeAdRequest build() { return new NativeAdRequest(adUnitId); }
    }
}
