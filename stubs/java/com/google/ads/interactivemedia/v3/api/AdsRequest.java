package com.google.ads.interactivemedia.v3.api;

/*
 * Stand-in for the interactive media ads SDK (an ad service that cannot be had here): only the
 * members the player calls. No ad server is reached: a stream request is answered with the ad a
 * run queued (see QueuedAd), otherwise it reports an ad error, as every ad request does, so callers
 * take their own fallback path (content without ads).
 */
public class AdsRequest {
    private String adTagUrl;
    private AdDisplayContainer adDisplayContainer;
    private com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider contentProgressProvider;
    public void setAdTagUrl(String adTagUrl) { this.adTagUrl = adTagUrl; }
    public String getAdTagUrl() { return adTagUrl; }
    public void setAdDisplayContainer(AdDisplayContainer container) { this.adDisplayContainer = container; }
    public AdDisplayContainer getAdDisplayContainer() { return adDisplayContainer; }
    public void setContentProgressProvider(com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider provider) { this.contentProgressProvider = provider; }
    public com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider getContentProgressProvider() { return contentProgressProvider; }
}
