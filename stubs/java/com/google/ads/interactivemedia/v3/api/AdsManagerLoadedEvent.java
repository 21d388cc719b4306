package com.google.ads.interactivemedia.v3.api;

/*
 * Stand-in for the interactive media ads SDK (an ad service that cannot be had here): only the
 * members the player calls. No ad server is reached: every stream or ad request reports an ad
 * error, so callers take their own fallback path (content without ads).
 */
public class AdsManagerLoadedEvent {
    private final AdsManager adsManager;
    private final StreamManager streamManager;
    public AdsManagerLoadedEvent(AdsManager adsManager, StreamManager streamManager) {
        this.adsManager = adsManager; this.streamManager = streamManager;
    }
    public AdsManager getAdsManager() { return adsManager; }
    public StreamManager getStreamManager() { return streamManager; }
}
