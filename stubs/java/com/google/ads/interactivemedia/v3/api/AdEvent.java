package com.google.ads.interactivemedia.v3.api;

/*
 * Stand-in for the interactive media ads SDK (an ad service that cannot be had here): only the
 * members the player calls. No ad server is reached: a stream request is answered with the ad a
 * run queued (see QueuedAd), otherwise it reports an ad error, as every ad request does, so callers
 * take their own fallback path (content without ads).
 */
public class AdEvent {
    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }
    public enum AdEventType {
        LOADED, STARTED, PAUSED, RESUMED, COMPLETED, SKIPPED, CLICKED, TAPPED,
        CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED,
        AD_BREAK_STARTED, AD_BREAK_ENDED, CUEPOINTS_CHANGED, LOG
    }
    private final AdEventType type;
    private final Ad ad;
    public AdEvent(AdEventType type, Ad ad) { this.type = type; this.ad = ad; }
    public AdEventType getType() { return type; }
    public Ad getAd() { return ad; }
}
