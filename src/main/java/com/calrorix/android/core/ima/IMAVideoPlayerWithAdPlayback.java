package com.calrorix.android.core.ima;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calrorix.android.core.data.model.TedVastAd;
import com.calrorix.android.core.data.model.Video;

/**
 * The layout that holds the older player and the ad UI container above it. It switches between
 * ad playback and content playback; the content position is kept while an ad plays.
 */
public class IMAVideoPlayerWithAdPlayback extends RelativeLayout {

    private IMAVideoPlayer videoPlayer;
    private ViewGroup adUiContainer;
    private boolean isAdDisplayed;
    private int savedContentPosition;
    private Video contentVideo;
    private TedVastAd vastAd;

    public IMAVideoPlayerWithAdPlayback(Context context) {
        super(context);
    }

    public IMAVideoPlayerWithAdPlayback(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMAVideoPlayerWithAdPlayback(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(IMAVideoPlayer player, ViewGroup adUiContainer) {
        this.videoPlayer = player;
        this.adUiContainer = adUiContainer;
    }

    public IMAVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public ViewGroup getAdUiContainer() {
        return adUiContainer;
    }

    public boolean isAdDisplayed() {
        return isAdDisplayed;
    }

    public void setContentVideo(Video video, TedVastAd vastAd) {
        this.contentVideo = video;
        this.vastAd = vastAd;
    }

    public Video getContentVideo() {
        return contentVideo;
    }

    /** Saves the content position and hands the player to the ad. */
    public void pauseContentForAdPlayback() {
        if (videoPlayer != null) {
            savedContentPosition = videoPlayer.getCurrentPosition();
            videoPlayer.disablePlaybackControls();
        }
        isAdDisplayed = true;
        if (adUiContainer != null) {
            adUiContainer.setVisibility(View.VISIBLE);
        }
    }

    /** Returns to the content at the saved position and plays it. */
    public void resumeContentAfterAdPlayback() {
        isAdDisplayed = false;
        if (adUiContainer != null) {
            adUiContainer.setVisibility(View.GONE);
        }
        if (videoPlayer == null || contentVideo == null) {
            return;
        }
        videoPlayer.enablePlaybackControls();
        videoPlayer.setVideo(contentVideo, true, vastAd, false, 0);
        if (savedContentPosition > 0) {
            videoPlayer.seekTo(savedContentPosition);
        }
    }
}
