package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/*
 * Stand-in for the next-gen mobile ads SDK (com.google.android.libraries.ads.mobile.sdk, not served
 * here), with only the members the video-feed SDK calls. No ad server is reached: every request
 * answers "no fill" unless a test has queued an ad, so the feed's own fallback and waterfall run.
 */
public class NativeAdView extends FrameLayout {
    private View advertiserView, bodyView, callToActionView, headlineView, iconView;
    private NativeAd nativeAd;
    private boolean impressionReported;

    public NativeAdView(Context context) { super(context); }
    public NativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdvertiserView(View v) { advertiserView = v; }
    public void setBodyView(View v) { bodyView = v; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public void setHeadlineView(View v) { headlineView = v; }
    public void setIconView(View v) { iconView = v; }
    public View getCallToActionView() { return callToActionView; }
    public NativeAd getNativeAd() { return nativeAd; }

    /** Ties the ad to this view: a tap on the call to action reports a click; showing it, an impression. */
    public void registerNativeAd(NativeAd ad, MediaView mediaView) {
        nativeAd = ad;
        impressionReported = false;
        if (callToActionView != null) {
            callToActionView.setOnClickListener(v -> {
                if (ad.getAdEventCallback() != null) ad.getAdEventCallback().onAdClicked();
            });
        }
        if (isAttachedToWindow()) reportImpression();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        if (nativeAd == null || impressionReported) return;
        impressionReported = true;
        if (nativeAd.getAdEventCallback() != null) nativeAd.getAdEventCallback().onAdImpression();
    }
}
