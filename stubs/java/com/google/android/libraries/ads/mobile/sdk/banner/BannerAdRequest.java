package com.google.android.libraries.ads.mobile.sdk.banner;

/*
 * Stand-in for the next-gen mobile ads SDK (com.google.android.libraries.ads.mobile.sdk, not served
 * here), with only the members the video-feed SDK calls. No ad server is reached: every request
 * answers "no fill" unless a test has queued an ad, so the feed's own fallback and waterfall run.
 */
public class BannerAdRequest {
    private final String adUnitId;
    private final AdSize adSize;

    private BannerAdRequest(String adUnitId, AdSize adSize) { this.adUnitId = adUnitId; this.adSize = adSize; }

    public String getAdUnitId() { return adUnitId; }
    public AdSize getAdSize() { return adSize; }

    public static class Builder {
        private final String adUnitId;
        private final AdSize adSize;
        public Builder(String adUnitId, AdSize adSize) { this.adUnitId = adUnitId; this.adSize = adSize; }
        public BannerAdRequest build() { return new BannerAdRequest(adUnitId, adSize); }
    }
}
