/*
 * Defines the playback lifecycle callbacks (start, stop, advertisement start, pause and resume)
 * that a player reports for a piece of media.
 */
package com.calrorix.android.analytics;

import com.calrorix.android.model.Media;
import com.calrorix.android.view.video.MediaPlayer;

public interface PlaybackTracker {
    void start(Media media, String apiKey, String customerId, MediaPlayer mediaPlayer);
    void stop(Media media, boolean isPlaying);
    void advertisementStart(Media media);
    void pause(Media media);
    void resume(Media media);
}
