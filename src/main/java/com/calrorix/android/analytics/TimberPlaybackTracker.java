/*
 * Implements the playback callbacks by writing debug log lines through Timber and sending nothing
 * anywhere.
 */
package com.calrorix.android.analytics;

import com.calrorix.android.model.Media;
import com.calrorix.android.view.video.MediaPlayer;

import timber.log.Timber;

public class TimberPlaybackTracker implements PlaybackTracker {

    @Override
    public void start(Media media, String apiKey, String customerId, MediaPlayer mediaPlayer) {
        Timber.d("start: %s", media);
    }

    @Override
    public void stop(Media media, boolean isPlaying) {
        Timber.d("stop: %s, %s", media, isPlaying);
    }

    @Override
    public void advertisementStart(Media media) {
        Timber.d("advertisementStart: %s", media);
    }

    @Override
    public void pause(Media media) {
        Timber.d("pause: %s", media);
    }

    @Override
    public void resume(Media media) {
        Timber.d("resume: %s", media);
    }
}
