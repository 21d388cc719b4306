package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.graphics.drawable.Drawable;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;

/*
 * Stand-in for the next-gen mobile ads SDK (com.google.android.libraries.ads.mobile.sdk, not served
 * here), with only the members the video-feed SDK calls. No ad server is reached: every request
 * answers "no fill" unless a test has queued an ad, so the feed's own fallback and waterfall run.
 */
public class NativeAd {
    public enum NativeAdType { NATIVE, CUSTOM_NATIVE }

    /** An image asset (the app icon). */
    public static class Image {
        private final Drawable drawable;
        public Image(Drawable drawable) { this.drawable = drawable; }
        public Drawable getDrawable() { return drawable; }
    }

    private final String headline, body, callToAction, advertiser;
    private final Image icon;
    private final MediaContent mediaContent;
    private final ResponseInfo responseInfo;
    private NativeAdEventCallback adEventCallback;
    private boolean destroyed;

    public NativeAd(String headline, String body, String callToAction, String advertiser, Image icon,
                    MediaContent mediaContent, ResponseInfo responseInfo) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.icon = icon;
        this.mediaContent = mediaContent == null ? new MediaContent(0f, false) : mediaContent;
        this.responseInfo = responseInfo;
    }

    public String getHeadline() { return headline; }
    public String getBody() { return body; }
    public String getCallToAction() { return callToAction; }
    public String getAdvertiser() { return advertiser; }
    public Image getIcon() { return icon; }
    public MediaContent getMediaContent() { return mediaContent; }
    public ResponseInfo getResponseInfo() { return responseInfo; }
    public NativeAdEventCallback getAdEventCallback() { return adEventCallback; }
    public void setAdEventCallback(NativeAdEventCallback callback) { this.adEventCallback = callback; }
    public void destroy() { destroyed = true; adEventCallback = null; }
    public boolean isDestroyed() { return destroyed; }
}
