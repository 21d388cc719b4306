package com.google.ads.interactivemedia.v3.api.player;

/*
 * Stand-in for the interactive media ads SDK (an ad service that cannot be had here): only the
 * members the player calls. No ad server is reached: a stream request is answered with the ad a
 * run queued (see QueuedAd), otherwise it reports an ad error, as every ad request does, so callers
 * take their own fallback path (content without ads).
 */
public interface VideoAdPlayer {
    interface VideoAdPlayerCallback {
        void onPlay();
        void onPause();
        void onResume();
        void onError();
        void onEnded();
    }
    void playAd();
    void loadAd(String url);
    void stopAd();
    void pauseAd();
    void resumeAd();
    void addCallback(VideoAdPlayerCallback callback);
    void removeCallback(VideoAdPlayerCallback callback);
    VideoProgressUpdate getAdProgress();
    int getVolume();
}
