package com.google.android.libraries.ads.mobile.sdk.common;

/*
 * Stand-in for the next-gen mobile ads SDK (com.google.android.libraries.ads.mobile.sdk, not served
 * here), with only the members the video-feed SDK calls. No ad server is reached: every request
 * answers "no fill" unless a test has queued an ad, so the feed's own fallback and waterfall run.
 */
public class VideoController {
    public interface VideoLifecycleCallbacks {
        default void onVideoStart() {}
        default void onVideoPlay() {}
        default void onVideoPause() {}
        default void onVideoEnd() {}
        default void onVideoMute(boolean muted) {}
    }

    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) { this.callbacks = callbacks; }
    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() { return callbacks; }
}
