package com.calrorix.android.core.analytics;

import android.content.Context;
import android.util.Log;

import com.comscore.analytics.comScore;
import com.comscore.streaming.StreamingTag;
import com.calrorix.android.core.data.model.Video;

import java.util.HashMap;

/**
 * ComScoreHelper Class
 */

public class ComScoreHelper {
    // Class Name for debugging
    static final String TAG = ComScoreHelper.class.getSimpleName();

    // Tag for analytic params
    private static StreamingTag streamingTag;
    /**
     * Static, so all ComScoreHelper instances share one current tag and one last video.
     */
    private static Video lastVideo;
    private static String comScoreClientID;

    /**
     * updateInterval is unboxed when passed on, so a null value throws here.
     */
    public ComScoreHelper (final Context application, String clientID, String secret, Integer updateInterval) {
        comScoreClientID = clientID;
        comScore.setAppContext(application);
        comScore.setCustomerC2(clientID);
        comScore.setPublisherSecret(secret);
        comScore.enableAutoUpdate(updateInterval, false);

        Log.d(TAG, "ComScore initialized");

    }

    /*
     * onEnterForeground() - Method to start a session. Call when entering the foreground
     */
    public void onEnterForeground() {
        Log.d(TAG, "ComScore - entering foreground");
        comScore.onEnterForeground();
    }

    /*
     * onExitForeground() - Method to end a session. Call when exiting the foreground
     */
    public void onExitForeground() {
        Log.d(TAG, "ComScore - exiting foreground");
        comScore.onExitForeground();
    }

    /*
     * onUxActive - Tag Calls to onUxActive and onUxInactive should be made on all
     * user interactions that qualify as a usage of the app
     */
    public void onUxActive() {
        Log.d(TAG, "ComScore - video/audio starting");
        comScore.onUxActive();
    }

    /*
     * onUxInactive - Tag Calls to onUxActive and onUxInactive should be made on all
     * user interactions that qualify as a usage of the app
     */
    public void onUxInactive() {
        Log.d(TAG, "ComScore - video/audio ending");
        comScore.onUxInactive();
    }

    //Streaming tag for video streams
    public HashMap<String,String> getMetadata(final Video video) {
        Log.d(TAG, "ComScore - create metadata object");

        HashMap<String,String> streamingTagIdentification  = new HashMap<String, String>();

        // ns_st_ci carries the video ID as a decimal string; no other metadata is sent.
        streamingTagIdentification.put("ns_st_ci", Long.toString(video.getId()));

        return streamingTagIdentification;
    }

    // Send Play event to Comscore
    public void playVideoContent(Video video) {
        // The tag is resolved before sending, so switching videos reports on a fresh tag.
        StreamingTag streamingTag = this.getStreamingTag(video);
        streamingTag.playVideoContentPart(this.getMetadata(video));
        Log.d(TAG, "ComScore - playVideoContent");
    }

    //Streaming tag for video ads
    public void playVideoAdvertisement() {
        // Using your StreamingTag that is associated with a video,
        // you'll need to call playVideoAdvertisement
        // right before an ad starts playing.
        this.getStreamingTag().playVideoAdvertisement();
        Log.d(TAG, "ComScore - playVideoAdvertisement");
    }

    /**
     * Stops the current tag without clearing it, so a later ad or replay of the same video keeps
     * using it.
     */
    public void stopPlayback() {
        this.getStreamingTag().stop();
        Log.d(TAG, "ComScore - stop playback");
    }

    /**
     * Returns the shared tag, creating one when none exists or when a video with a different ID
     * from the last one is given. A null video never replaces an existing tag, so the no-argument
     * form used for ads and stop acts on whatever tag the last content play used.
     */
    public StreamingTag getStreamingTag(Video video) {
        Log.d(TAG, "GetStreamingTAG");
        // create the tag if we haven't already created it, or if a different video is given
        if (streamingTag == null || (video != null && lastVideo != null && video.getId() != lastVideo.getId()))
        {
            Log.d(TAG, "GetStreamingTAG - new tag");
            streamingTag = new StreamingTag();
            lastVideo = video;
        } else {
            Log.d(TAG, "GetStreamingTAG - use existing tag");
            if (lastVideo == null) {
                lastVideo = video;
            }
        }
        return streamingTag;
    }

    public StreamingTag getStreamingTag() {
        return getStreamingTag(null);
    }
}
