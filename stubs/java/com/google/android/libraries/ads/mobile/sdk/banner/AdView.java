package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

/*
 * Stand-in for the next-gen mobile ads SDK (com.google.android.libraries.ads.mobile.sdk, not served
 * here), with only the members the video-feed SDK calls. No ad server is reached: every request
 * answers "no fill" unless a test has queued an ad, so the feed's own fallback and waterfall run.
 */
public class AdView extends FrameLayout {
    private BannerAd bannerAd;
    private boolean impressionReported;

    public AdView(Context context) { super(context); }
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Requests a banner for this view; a loaded one is kept here and shown once the view is. */
    public void loadAd(BannerAdRequest request, AdLoadCallback<BannerAd> callback) {
        BannerAd.FILL.answer(new AdLoadCallback<BannerAd>() {
            @Override public void onAdLoaded(BannerAd ad) {
                bannerAd = ad;
                impressionReported = false;
                setOnClickListener(v -> {
                    if (ad.getAdEventCallback() != null) ad.getAdEventCallback().onAdClicked();
                });
                callback.onAdLoaded(ad);
            }
            @Override public void onAdFailedToLoad(LoadAdError error) { callback.onAdFailedToLoad(error); }
        });
    }

    public BannerAd getBannerAd() { return bannerAd; }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bannerAd != null && !impressionReported && bannerAd.getAdEventCallback() != null) {
            impressionReported = true;
            bannerAd.getAdEventCallback().onAdImpression();
        }
    }

    public void destroy() {
        if (bannerAd != null) bannerAd.destroy();
        bannerAd = null;
    }
}
