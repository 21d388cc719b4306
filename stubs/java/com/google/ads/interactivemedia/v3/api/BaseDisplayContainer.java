package com.google.ads.interactivemedia.v3.api;

/*
 * Stand-in for the interactive media ads SDK (an ad service that cannot be had here): only the
 * members the player calls. No ad server is reached: a stream request is answered with the ad a
 * run queued (see QueuedAd), otherwise it reports an ad error, as every ad request does, so callers
 * take their own fallback path (content without ads).
 */
public class BaseDisplayContainer {
    private android.view.ViewGroup adContainer;
    public void setAdContainer(android.view.ViewGroup adContainer) { this.adContainer = adContainer; }
    public android.view.ViewGroup getAdContainer() { return adContainer; }
    private final java.util.List<android.view.View> overlays = new java.util.ArrayList<>();
    public void registerVideoControlsOverlay(android.view.View overlay) { overlays.add(overlay); }
    public void unregisterAllVideoControlsOverlays() { overlays.clear(); }
}
