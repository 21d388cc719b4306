/*
 * Sends video playback analytics through gahCore as category, action and label events, and gives
 * every event the value 0. Content events use the category "Video", labelled with a caller-given
 * talk title or the stream-or-download prefix plus the video title. Navigation during ads uses
 * "Navigate" with the fixed label "Vast Ad". The two progress methods keep no state: the caller
 * passes in the last threshold returned and stores the new one, so each milestone is reported once
 * as playback moves forward.
 */
package com.calrorix.android.core.analytics;

import com.calrorix.android.core.data.model.Video;

@SuppressWarnings("hiding")
public class GoogleAnalyticsVideoEventTracker {

	/**
	 * Passed as the value of every event sent here; none of them carries a number.
	 */
	public static final int NOT_APPLICABLE_EVENT_VALUE = 0;
	public final GoogleAnalyticsHelperCore gahCore;
	public final GoogleAnalyticsStateStore analyticsStateStore;

	public GoogleAnalyticsVideoEventTracker(GoogleAnalyticsHelperCore gahCore, GoogleAnalyticsStateStore analyticsStateStore) {
		this.gahCore = gahCore;
		this.analyticsStateStore = analyticsStateStore;
	}

	public void trackInitiateVideoEvent(Video video) {
		// Only initiation counts toward the session's view count in analyticsStateStore; play,
		// pause and progress events leave it unchanged.
		analyticsStateStore.incrementViewsPerSession();
		// The prefix depends on video.isFile(), so the same title gives different labels for a
		// downloaded file and a stream.
		String eventAction= gahCore.getStreamOrDownloadPrefix(video.isFile()) + video.getTitle();
		gahCore.trackEvent("Video", "Initiated", eventAction, NOT_APPLICABLE_EVENT_VALUE);
	}

	public void trackPlayEvent(Video video) {
		String eventAction = gahCore.getStreamOrDownloadPrefix(video.isFile()) + video.getTitle();
		gahCore.trackEvent("Video", "Play", eventAction, NOT_APPLICABLE_EVENT_VALUE);
	}

	public void trackPauseEvent(Video video) {
		String eventAction = gahCore.getStreamOrDownloadPrefix(video.isFile()) + video.getTitle();
		gahCore.trackEvent("Video", "Pause", eventAction, NOT_APPLICABLE_EVENT_VALUE);
	}

	public void trackRewindEvent(String talkTitle) {
		gahCore.trackEvent("Video", "Rewind", talkTitle, NOT_APPLICABLE_EVENT_VALUE);
	}

	public void trackRewindOnAdEvent() {
		gahCore.trackEvent("Navigate", "Rewind", "Vast Ad", NOT_APPLICABLE_EVENT_VALUE);
	}

	public void trackFastForwardEvent(String talkTitle) {
		gahCore.trackEvent("Video", "Fast Forward", talkTitle, NOT_APPLICABLE_EVENT_VALUE);
	}

	public void trackFastForwardOnAdEvent() {
		gahCore.trackEvent("Navigate", "Fast Forward", "Vast Ad", NOT_APPLICABLE_EVENT_VALUE);
	}

	public void trackExitEvent(String talkTitle) {
		gahCore.trackEvent("Video", "Exit", talkTitle, NOT_APPLICABLE_EVENT_VALUE);
	}

	public void trackNextTalkEvent(String talkTitle) {
		gahCore.trackEvent("Video", "Next Talk", talkTitle, NOT_APPLICABLE_EVENT_VALUE);
	}

	public void trackNextTalkOnAdEvent() {
		gahCore.trackEvent("Navigate", "Next Talk", "Vast Ad", NOT_APPLICABLE_EVENT_VALUE);
	}

	public void trackPreviousTalkEvent(String talkTitle) {
		gahCore.trackEvent("Video", "Previous Talk", talkTitle, NOT_APPLICABLE_EVENT_VALUE);
	}

	public void trackPreviousTalkOnAdEvent() {
		gahCore.trackEvent("Navigate", "Previous Talk", "Vast Ad", NOT_APPLICABLE_EVENT_VALUE);
	}

	public void trackPlayUpNext(String talkTitle) {
		gahCore.trackEvent("Video", "Up Next", talkTitle, NOT_APPLICABLE_EVENT_VALUE);
	}
	
	// Percentages are in tenths of a percent (0-1000); returns the last threshold reported
	public int trackVideoPlayPercentageEvent(Video video, int currentPositionPercentage, int percentagePlayedLastTimeTracked) {
		int newPercentagePlayedLastTimeTracked = percentagePlayedLastTimeTracked;
		// Seeking back below the stored threshold fails this test and the stored value is returned
		// as is, so milestones already sent are not sent again after a rewind.
		if (currentPositionPercentage > percentagePlayedLastTimeTracked){
			String labelName = gahCore.getStreamOrDownloadPrefix(video.isFile()) + video.getTitle();
			// Checks run from the highest threshold down and at most one event fires per call, so
			// a jump reports only the highest milestone crossed. With last 200 and current 800,
			// the 990 and 950 tests fail and the 750 test sends "75%" and returns 750, so "25%"
			// and "50%" are never sent for that video. The 990 test is inclusive, but the lower
			// tests need the position strictly above the threshold, so exactly 750 does not yet
			// send "75%".
			if (currentPositionPercentage >= 990 && percentagePlayedLastTimeTracked < 990) {
				gahCore.trackEvent("Video", "100%", labelName, NOT_APPLICABLE_EVENT_VALUE);
				newPercentagePlayedLastTimeTracked = 990;
			} else if (currentPositionPercentage > 950 && percentagePlayedLastTimeTracked < 950) {
				gahCore.trackEvent("Video", "95%", labelName, NOT_APPLICABLE_EVENT_VALUE);
				newPercentagePlayedLastTimeTracked = 950;
			} else if (currentPositionPercentage > 750 && percentagePlayedLastTimeTracked < 750) {
				gahCore.trackEvent("Video", "75%", labelName, NOT_APPLICABLE_EVENT_VALUE);
				newPercentagePlayedLastTimeTracked = 750;
			} else if (currentPositionPercentage > 500 && percentagePlayedLastTimeTracked < 500) {
				gahCore.trackEvent("Video", "50%", labelName, NOT_APPLICABLE_EVENT_VALUE);
				newPercentagePlayedLastTimeTracked = 500;
			} else if (currentPositionPercentage > 250 && percentagePlayedLastTimeTracked < 250) {
				gahCore.trackEvent("Video", "25%", labelName, NOT_APPLICABLE_EVENT_VALUE);
				newPercentagePlayedLastTimeTracked = 250;
			} else if (currentPositionPercentage > 250 && percentagePlayedLastTimeTracked < 250) {
				gahCore.trackEvent("Video", "25%", labelName, NOT_APPLICABLE_EVENT_VALUE);
				newPercentagePlayedLastTimeTracked = 250;
			}
		}
		return newPercentagePlayedLastTimeTracked;
	}

	// Returns the last seconds threshold reported
	public int trackVideoPlayPositionEvent(Video video, int currentPositionInSeconds, int secondsPlayedLastTimeTracked) {
		int newSecondsPlayedLastTimeTracked = secondsPlayedLastTimeTracked;
		if (currentPositionInSeconds > secondsPlayedLastTimeTracked) {
			String labelName = gahCore.getStreamOrDownloadPrefix(video.isFile()) + video.getTitle();
			// Here the lower threshold is tested first: a jump from 0 to 45 sends "10 seconds" and
			// returns 10. Only the next call at 45 sends "30 seconds" and returns 30, and after
			// that nothing more is reported.
			if (currentPositionInSeconds >= 10 && secondsPlayedLastTimeTracked < 10) {
				gahCore.trackEvent("Video", "10 seconds", labelName, NOT_APPLICABLE_EVENT_VALUE);
				newSecondsPlayedLastTimeTracked = 10;
			} else if (currentPositionInSeconds >= 30 && secondsPlayedLastTimeTracked < 30) {
				gahCore.trackEvent("Video", "30 seconds", labelName, NOT_APPLICABLE_EVENT_VALUE);
				newSecondsPlayedLastTimeTracked = 30;
			}
		}
		return newSecondsPlayedLastTimeTracked;
	}

	public void trackSkipNextTalk(String talkTitle){
		gahCore.trackEvent("Video", "Up Next", talkTitle, NOT_APPLICABLE_EVENT_VALUE);
	}
}
