/*
 * Contract for a video player that plays both content and ads. Callers control playback, seek, and
 * load a Media along with its ad context, and observers register PlayerCallbacks for play, pause,
 * resume, completion and error.
 */
package com.calrorix.android.view.video.ads;

import com.calrorix.android.model.Media;
import com.calrorix.android.model.TedVastAd;

public interface IMAVideoPlayer {

    interface PlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onCompleted();

        void onError();
    }

    void exitPlayer();

    void play();

    void pause();

    void stopPlayback();

    void seekTo(int seconds);

    int getDuration();

    /**
     * isPlayingAd and isPostroll say whether the media is an ad and whether it follows the
     * content; currentVastAd carries the ad's data.
     */
    void setVideo(Media video, boolean isPlayingAd, TedVastAd currentVastAd, boolean isPostroll);

    void addPlayerCallback(PlayerCallback callback);

    void removePlayerCallback(PlayerCallback callback);

    int getCurrentPosition();

    void disablePlaybackControls();

    void enablePlaybackControls();
}
