package com.calrorix.android.data.helper;

import com.calrorix.android.core.data.helper.VastHelper;
import com.calrorix.android.core.data.model.TedVastAd;
import com.calrorix.android.core.data.model.Video;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.GoogleAnalyticsHelper;

/**
 * Tracks the video life cycle for Google Analytics and VAST ads.
 */
public class VideoTrackingHelper {
    private static final Logging LOG = Logging.getInstance();
    static final String TAG = VideoTrackingHelper.class.getSimpleName();

    private final GoogleAnalyticsHelper googleAnalyticsHelper;
    private final VastHelper vastHelper;

    /**
     * Creates an instance with a GoogleAnalyticsHelper and a VastHelper.
     * 
     * @param googleAnalyticsHelper plugin for Google Analytics
     * @param vastHelper plugin for VAST ads
     */
    public VideoTrackingHelper(GoogleAnalyticsHelper googleAnalyticsHelper, VastHelper vastHelper) {
        this.googleAnalyticsHelper = googleAnalyticsHelper;
        this.vastHelper = vastHelper;
    }

    /**
     * Track the play percentage.
     * 
     * @param currentVideo The current Video model.
     * @param vastAd The Vast model.
     * @param isVastVideo Whether it is a vast video or not.
     * @param progress The progress
     * @param lastReportedEvent last reported event
     * @return the new last reported event
     */
    public int trackPlayPercentage(Video currentVideo, TedVastAd vastAd, boolean isVastVideo,
            int progress, int lastReportedEvent) {
        // VAST videos report to the VAST helper and other videos to Google Analytics. Feed the
        // returned value back in as lastReportedEvent on the next call.
        if (isVastVideo) {
            return vastHelper.reportPlayPercentage(vastAd, progress, lastReportedEvent);
        } else {
            return TedContainer.getInstance().getGaVideoEventTracker().trackVideoPlayPercentageEvent(currentVideo, progress,
                    lastReportedEvent);
        }
    }

    /**
     * Only the argument for the chosen branch is read: vastAd when isVastVideo is true,
     * currentVideo otherwise.
     */
    public void trackPause(Video currentVideo, TedVastAd vastAd, boolean isVastVideo) {
        if (isVastVideo) {
            vastHelper.reportPause(vastAd);
        } else {
            googleAnalyticsHelper.trackPauseEvent("Video", currentVideo.isFile(),
                    currentVideo.getTitle());
        }
    }

    public void trackStart(Video currentVideo, TedVastAd vastAd, boolean isVastVideo) {
        // Nothing is reported here for VAST videos, because their start is reported on the first
        // trackPlay.
        if (!isVastVideo) {
            googleAnalyticsHelper.trackInitiateAudioEvent("Video", currentVideo.isFile(),
                    currentVideo.getTitle());
        }
    }

    public void trackPlay(Video currentVideo, TedVastAd vastAd, boolean isVastVideo) {
        if (isVastVideo) {
            // The postroll-start flag records that the impression and start have already been sent
            // for this ad. Later plays report a resume instead, and a new ad object starts over.
            if (vastAd.isPostrollStart()) {
                vastHelper.reportResume(vastAd);
            } else {
                vastHelper.reportCreativeImpression(vastHelper.getTrackingEvents(vastAd));
                vastHelper.reportStart(vastAd);
                vastAd.setPostrollStart(true);
            }

        } else {
            googleAnalyticsHelper.trackPlayEvent("Video", currentVideo.isFile(),
                    currentVideo.getTitle());
        }
    }
}
