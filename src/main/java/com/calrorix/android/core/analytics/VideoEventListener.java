package com.calrorix.android.core.analytics;

import android.content.Context;

import com.calrorix.android.core.data.helper.VastHelper;
import com.calrorix.android.core.data.model.TedVastAd;
import com.calrorix.android.core.data.model.Video;

/**
 * Listener for video playback events that triggers updates across analytics providers (Google
 * Analytics, AppBoy, and comScore).
 */
public class VideoEventListener {

	private final GoogleAnalyticsVideoEventTracker gaVideoPlaybackHelper;
	private final ComScoreHelper comScoreHelper;
	private final AppBoyHelper appBoyHelper;
	private final VastHelper vastHelper;

	public VideoEventListener(GoogleAnalyticsVideoEventTracker gaVideoPlaybackHelper, VastHelper vastHelper, ComScoreHelper comScoreHelper, AppBoyHelper appboyHelper) {
		this.gaVideoPlaybackHelper = gaVideoPlaybackHelper;
		this.vastHelper = vastHelper;
		this.comScoreHelper = comScoreHelper;
		this.appBoyHelper = appboyHelper;
	}

	/*
	 * Event handlers
	 */

	/**
	 * Fired just before starting playback of the given video.
	 *
	 * @param video featured in the playback
	 * @param isVastVideo indicates if the video being played back is VAST (i.e. an ad)
	 */
	public void onInitiatingPlayback(Video video, boolean isVastVideo) {
		// Ads neither count toward session views nor reach comScore as content.
		if (!isVastVideo) {
			gaVideoPlaybackHelper.trackInitiateVideoEvent(video);
			comScoreHelper.onUxActive();
			comScoreHelper.playVideoContent(video);
		}
	}

	/**
	 * Fired when video playback is started.
	 *
	 * @param video featured in the playback
	 * @param advertisement if the video being played back is a VAST (i.e. an ad) it will be provided here
	 * @param isVastVideo indicates if the video being played back is VAST
	 * @param context used for the AppBoy update
	 */
	public void onPlaybackStarted(Video video, TedVastAd advertisement, boolean isVastVideo, Context context) {
		// advertisement
		if (isVastVideo) {
			// An ad only reaches comScore; no Google Analytics or AppBoy event is sent for it.
			comScoreHelper.playVideoAdvertisement();
		}
		// video content
		else {
			gaVideoPlaybackHelper.trackPlayEvent(video);
			comScoreHelper.onUxActive();
			comScoreHelper.playVideoContent(video);
			appBoyHelper.playVideoContent(video, context);
		}
	}

	/**
	 * Fired when video playback is paused.
	 *
	 * @param video featured in the playback
	 * @param advertisement if the video being played back is a VAST (i.e. an ad) it will be provided here
	 * @param isVastVideo indicates if the video being played back is VAST
	 */
	public void onPlaybackPaused(Video video, TedVastAd advertisement, boolean isVastVideo) {
		// comScore is stopped and marked inactive for ads and content alike; only content gets a
		// Google Analytics pause event.
		comScoreHelper.stopPlayback();
		comScoreHelper.onUxInactive();
		// video content
		if (!isVastVideo) {
			gaVideoPlaybackHelper.trackPauseEvent(video);
		}
	}

	/**
	 * Fired when video is progressing and the percentage threshold is reached.
	 *
	 * @param video featured in the playback
	 * @param advertisement if the video being played back is a VAST (i.e. an ad) it will be provided here
	 * @param isVastVideo indicates if the video being played back is VAST
	 * @param currentProgress current playhead percentage (integer from 0-1000)
	 * @param lastReportedProgress last progress event percentage reported (integer from 0-1000)
	 * @return progress value to be stored to keep events on track
	 */
	public int onPlayPercentageUpdated(Video video, TedVastAd advertisement, boolean isVastVideo, int currentProgress, int lastReportedProgress) {
		// video content
		if (!isVastVideo) {
			// For an ad the caller's value comes back unchanged, so content progress resumes from
			// the last stored threshold.
			lastReportedProgress = gaVideoPlaybackHelper.trackVideoPlayPercentageEvent(video, currentProgress, lastReportedProgress);
		}
		return lastReportedProgress;
	}

	/**
	 * Fired when video is progressing and the second threshold is reached. For VAST videos
	 * nothing is tracked and 0 is returned.
	 *
	 * @param video featured in the playback
	 * @param isVastVideo indicates if the video being played back is VAST
	 * @param currentProgress current playhead position in seconds
	 * @param lastReportedProgress last progress event position reported in seconds
	 * @return progress value to be stored to keep events on track
	 */
	public int onPlayPositionUpdated(Video video, boolean isVastVideo, int currentProgress, int lastReportedProgress) {
		// Unlike the percentage handler, an ad returns 0 rather than the last value. A caller that
		// stores it restarts the seconds milestones, so "10 seconds" and "30 seconds" can be sent
		// again once content plays after the ad.
		return isVastVideo
				? 0
				: gaVideoPlaybackHelper.trackVideoPlayPositionEvent(video, currentProgress, lastReportedProgress);
	}
	
	public void onNavigateToPreviousTalk(String talkTitle) {
		gaVideoPlaybackHelper.trackPreviousTalkEvent(talkTitle);
	}

	/**
	 * The DuringAd handlers send a "Navigate" event labelled "Vast Ad", with no talk title.
	 */
	public void onNavigateToPreviousTalkDuringAd() {
		gaVideoPlaybackHelper.trackPreviousTalkOnAdEvent();
	}

	public void onNavigateToNextTalk(String talkTitle) {
		gaVideoPlaybackHelper.trackNextTalkEvent(talkTitle);
	}

	public void onNavigateToNextTalkDuringAd() {
		gaVideoPlaybackHelper.trackNextTalkOnAdEvent();
	}

	public void onPlayUpNext(String upNextTalkTitle) {
		gaVideoPlaybackHelper.trackPlayUpNext(upNextTalkTitle);
	}

	public void onRewind(String talkTitle) {
		gaVideoPlaybackHelper.trackRewindEvent(talkTitle);
	}

	public void onRewindDuringAd() {
		gaVideoPlaybackHelper.trackRewindOnAdEvent();
	}

	public void onFastForward(String talkTitle) {
		gaVideoPlaybackHelper.trackFastForwardEvent(talkTitle);
	}

	public void onFastForwardDuringAd() {
		gaVideoPlaybackHelper.trackFastForwardOnAdEvent();
	}

	/**
	 * Recorded with the same action as onPlayUpNext.
	 */
	public void onSkipUpNextTalk(String upNextTalkTitle) {
		gaVideoPlaybackHelper.trackSkipNextTalk(upNextTalkTitle);
	}

	/**
	 * Ends with comScore marked inactive and then stopped, the reverse of the order in
	 * onPlaybackPaused.
	 */
	public void onExit(String talkTitle) {
		gaVideoPlaybackHelper.trackExitEvent(talkTitle);
		comScoreHelper.onUxInactive();
		comScoreHelper.stopPlayback();
	}

}
