package com.google.ads.interactivemedia.v3.api.player;

/*
 * Stand-in for the interactive media ads SDK (an ad service that cannot be had here): only the
 * members the player calls. No ad server is reached: a stream request is answered with the ad a
 * run queued (see QueuedAd), otherwise it reports an ad error, as every ad request does, so callers
 * take their own fallback path (content without ads).
 */
public interface VideoStreamPlayer extends ContentProgressProvider {
    interface VideoStreamPlayerCallback {
        void onUserTextReceived(String userText);
    }
    void loadUrl(String url, java.util.List<java.util.HashMap<String, String>> subtitles);
    void addCallback(VideoStreamPlayerCallback callback);
    void removeCallback(VideoStreamPlayerCallback callback);
    void onAdPeriodStarted();
    void onAdPeriodEnded();
    void onAdBreakStarted();
    void onAdBreakEnded();
    void seek(long position);
    int getVolume();
}
