package com.calrorix.android.view.activity;

import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.model.TedVastAd;

import java.util.List;

/**
 * Playback entry points: local video with an optional ad, casting a single talk, or casting a
 * queue that begins at startTalk.
 */
public interface VideoFlowController {

    /**
     * Start Video Activity.
     *
     * @param talk - the talk to play in the activity.
     * @param activityFinished - a flag passed on to the video activity.
     * @param nextTedVastAd - an Ad to be played with the talk.
     */
    void startVideoActivity(Talk talk, boolean activityFinished, TedVastAd nextTedVastAd);

    /**
     * Starts casting a talk.
     *
     * @param talk - the talk to cast.
     */
    void castTalk(Talk talk);

    /**
     * Send a queue of talks to be cast.
     *
     * @param startTalk - the starting talk.
     * @param talkQueue - the list of talks to queue.
     */
    void castTalks(Talk startTalk, List<Talk> talkQueue);
}
