package com.google.ads.interactivemedia.v3.api;

/*
 * Stand-in for the interactive media ads SDK (an ad service that cannot be had here): only the
 * members the player calls. No ad server is reached: a stream request is answered with the ad a
 * run queued (see QueuedAd), otherwise it reports an ad error, as every ad request does, so callers
 * take their own fallback path (content without ads).
 */
public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
    private final java.util.List<AdErrorEvent.AdErrorListener> errorListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<AdsLoadedListener> loadedListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private int sessions;
    private final BaseDisplayContainer container;

    AdsLoader(BaseDisplayContainer container) {
        this.container = container;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.add(listener); }
    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.remove(listener); }
    public void addAdsLoadedListener(AdsLoadedListener listener) { loadedListeners.add(listener); }
    public void removeAdsLoadedListener(AdsLoadedListener listener) { loadedListeners.remove(listener); }

    /** Returns a new session id, then answers (on the main thread) with the queued ad's stream, or reports that none is available. */
    public String requestStream(final StreamRequest request) {
        String sessionId = "session-" + (++sessions);
        final QueuedAd ad = QueuedAd.ofRun();
        if (ad == null || request == null || !(container instanceof StreamDisplayContainer)) {
            fail("No ad stream available");
            return sessionId;
        }
        final StreamManager manager = new QueuedAd.QueuedStream(ad, request, ((StreamDisplayContainer) container).getVideoStreamPlayer());
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(null, manager);
            for (AdsLoadedListener listener : loadedListeners) {
                listener.onAdsManagerLoaded(event);
            }
        });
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
