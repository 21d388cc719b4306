package com.google.android.libraries.ads.mobile.sdk.nativead;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.Fill;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

/*
 * Stand-in for the next-gen mobile ads SDK (com.google.android.libraries.ads.mobile.sdk, not served
 * here), with only the members the video-feed SDK calls. No ad server is reached: every request
 * answers "no fill" unless a test has queued an ad, so the feed's own fallback and waterfall run.
 */
public final class NativeAdLoader {
    /** What native requests answer with: "no fill" unless a test queued an ad. */
    public static final Fill<NativeAd> FILL = new Fill<>();

    private NativeAdLoader() {}

    public static void load(NativeAdRequest request, NativeAdLoaderCallback callback) {
        FILL.answer(new AdLoadCallback<NativeAd>() {
            @Override public void onAdLoaded(NativeAd ad) { callback.onNativeAdLoaded(ad); }
            @Override public void onAdFailedToLoad(LoadAdError error) { callback.onAdFailedToLoad(error); }
        });
    }
}
