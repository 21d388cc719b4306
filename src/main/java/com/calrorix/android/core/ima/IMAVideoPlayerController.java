package com.calrorix.android.core.ima;

import android.content.Context;
import android.text.TextUtils;

import com.calrorix.android.core.data.model.TedVastAd;
import com.calrorix.android.core.data.model.Video;
import com.calrorix.android.core.utility.Logging;

/**
 * Requests the preroll for a talk and plays the talk after it. The interactive media ads SDK is
 * not available to this build, so an ad request ends as an ad error does with the SDK: the ad is
 * skipped and the content plays from its start.
 */
public class IMAVideoPlayerController {

    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = IMAVideoPlayerController.class.getSimpleName();

    private final Context context;
    private final IMAVideoPlayerWithAdPlayback videoPlayerWithAdPlayback;
    private String adTagUrl;

    public IMAVideoPlayerController(Context context, IMAVideoPlayerWithAdPlayback videoPlayerWithAdPlayback) {
        this.context = context;
        this.videoPlayerWithAdPlayback = videoPlayerWithAdPlayback;
    }

    public void setContentVideo(Video video, TedVastAd vastAd) {
        videoPlayerWithAdPlayback.setContentVideo(video, vastAd);
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public void requestAndPlayAds() {
        if (!TextUtils.isEmpty(adTagUrl)) {
            LOG.w(TAG, "No ads SDK to play " + adTagUrl + "; playing the content");
        }
        videoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
    }
}
