package com.google.android.libraries.ads.mobile.sdk.nativead;

import com.google.android.libraries.ads.mobile.sdk.common.VideoController;

/*
 * Stand-in for the next-gen mobile ads SDK (com.google.android.libraries.ads.mobile.sdk, not served
 * here), with only the members the video-feed SDK calls. No ad server is reached: every request
 * answers "no fill" unless a test has queued an ad, so the feed's own fallback and waterfall run.
 */
public class MediaContent {
    private final float duration;
    private final boolean hasVideoContent;
    private final VideoController videoController = new VideoController();
    private float currentTime;

    /** duration in seconds (0 for an image ad). */
    public MediaContent(float duration, boolean hasVideoContent) {
        this.duration = duration;
        this.hasVideoContent = hasVideoContent;
    }

    public float getDuration() { return duration; }
    public float getCurrentTime() { return currentTime; }
    public void setCurrentTime(float seconds) { currentTime = seconds; }
    public boolean getHasVideoContent() { return hasVideoContent; }
    public VideoController getVideoController() { return hasVideoContent ? videoController : null; }
}
