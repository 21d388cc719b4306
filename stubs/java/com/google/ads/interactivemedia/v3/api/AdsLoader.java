package com.google.ads.interactivemedia.v3.api;

/*
 * Stand-in for the interactive media ads SDK (an ad service that cannot be had here): only the
 * members the player calls. No ad server is reached: every stream or ad request reports an ad
 * error, so callers take their own fallback path (content without ads).
 */
public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
    private final java.util.List<AdErrorEvent.AdErrorListener> errorListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<AdsLoadedListener> loadedListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private int sessions;

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.add(listener); }
    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.remove(listener); }
    public void addAdsLoadedListener(AdsLoadedListener listener) { loadedListeners.add(listener); }
    public void removeAdsLoadedListener(AdsLoadedListener listener) { loadedListeners.remove(listener); }

    /** Returns a new session id, then reports that no ad stream is available. */
    public String requestStream(StreamRequest request) {
        String sessionId = "session-" + (++sessions);
        fail("No ad stream available");
        return sessionId;
    }

    /** Reports that no ads are available. */
    public void requestAds(AdsRequest request) {
        fail("No ads available");
    }

    public void contentComplete() { }

    private void fail(String message) {
        AdErrorEvent event = new AdErrorEvent(new AdError(message));
        for (AdErrorEvent.AdErrorListener listener : errorListeners) {
            listener.onAdError(event);
        }
    }
}
