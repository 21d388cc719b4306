package com.calrorix.android.core.ima;

import com.calrorix.android.core.data.model.TedVastAd;
import com.calrorix.android.core.data.model.Video;

/**
 * The older player's contract for content and ad playback. State changes are reported to the
 * callbacks registered through addPlayerCallback.
 */
public interface IMAVideoPlayer {

    interface PlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onCompleted();

        void onError();
    }

    void play();

    void exitPlayer();

    void stopPlayback();

    void seekTo(int pos);

    int getCurrentPosition();

    int getDuration();

    void setVideo(Video video, boolean startPlayback, TedVastAd vastAd, boolean isVastVideo, int talkIndex);

    void addPlayerCallback(PlayerCallback callback);

    void removePlayerCallback(PlayerCallback callback);

    void disablePlaybackControls();

    void enablePlaybackControls();
}
