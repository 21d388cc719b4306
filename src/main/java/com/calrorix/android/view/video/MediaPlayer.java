/*
 * Defines the contract each player variant fulfils: transport control, position and duration
 * queries, a main queue with a related queue and history, subtitle language pairs, speed and
 * quality selection. PlaybackQuality names a selectable stream by bit rate and resolution, with -1
 * in both meaning automatic selection. The default skip checks use only duration, position and the
 * advertisement flag, so any implementation that answers those three gets them as they are.
 */
package com.calrorix.android.view.video;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.calrorix.android.model.Language;
import com.calrorix.android.model.Media;

import java.util.List;
import java.util.Set;

public interface MediaPlayer {
    /**
     * NULL_PLAYER is what NullMediaPlayer reports from getPlayerType.
     */
    enum PlayerType {
        AUDIO, VIDEO, CHROMECAST, NULL_PLAYER
    }

    void setPlaybackSpeed(float speed);

    boolean supportsVariablePlaybackSpeed();

    boolean isLoaded();

    boolean isPlaying();

    boolean supportsVariableQuality();

    PlaybackQuality getCurrentPlaybackQuality();

    float getCurrentPlaybackSpeed();

    boolean isExoPlayer();

    void play();

    void pause();

    void next();

    void previous();

    void stop();

    boolean isLoading();

    void seekTo(long time);

    long rawPosition();

    long rawDuration();

    long duration();

    long position();

    int getBufferPercentage();

    void setResumed(int resumePosition);

    void release();

    boolean canNext();

    boolean canPrevious();

    void setOnPlayerStateChangeListener(VideoPresenter.OnPlayerStateChangeListener listener);

    VideoPresenter.OnPlayerStateChangeListener getOnPlayerStateChangeListener();

    Media getCurrent();

    /**
     * Play track at given index of the currently set playback queue.
     *
     * @param index Index of queue to play.
     */
    void playFromQueue(int index);

    void addToPlaybackQueue(Media... media);

    void addToRelatedPlaybackQueue(Media... media);

    void addToRelatedHistory(Media... media);

    void removeFromRelatedPlaybackQueue(Media media);

    void removeFromRelatedHistory(Media media);

    boolean hasRelatedPlaybackQueue();

    int getPlaybackQueueCount();

    int getIndexInPlaybackQueue();

    void clearPlaybackQueue();

    void subtitleLanguageUpdated(Language language1, Language language2);

    Pair<Language, Language> getCurrentSubtitleLanguages();

    PlayerType getPlayerType();

    boolean shouldPresentSubtitles();

    MediaPlayer getRootMediaPlayer();

    boolean supportsDualSubtitles();

    boolean supportsHideVideoOverlay();

    boolean supportsAdvertisement();

    boolean isPlayingAdvertisement();

    boolean supportsChromecastOverly();

    Set<PlaybackQuality> getAvailablePlaybackQualities();

    void setPlaybackQuality(@NonNull PlaybackQuality quality);

    List<Media> exportPlaybackQueue();

    List<Media> exportRelatedPlaybackQueue();

    List<Media> exportRelatedHistory();

    class PlaybackQuality {
        /**
         * Built with bitRate and resolution both -1, the only form isAuto accepts.
         */
        public static final PlaybackQuality AUTO_QUALITY = new PlaybackQuality(-1, -1);
        public static final int AUTO = -1;

        public final int resolution;
        public final int bitRate;

        /**
         * Arguments come bit rate first, though the fields are declared resolution first; new
         * PlaybackQuality(2500, 720) has bitRate 2500 and resolution 720.
         */
        public PlaybackQuality(int bitRate, int resolution) {
            this.bitRate = bitRate;
            this.resolution = resolution;
        }

        /**
         * Identity rests on bit rate only, matching equals, so (2500, 720) and (2500, 1080) are
         * equal and collide as map or set keys; (-1, 720) equals AUTO_QUALITY, yet isAuto returns
         * false for it.
         */
        public int hashCode() {
            return bitRate;
        }

        public boolean equals(Object o) {
            return o instanceof PlaybackQuality && ((PlaybackQuality) o).bitRate == this.bitRate;
        }

        public boolean isAuto() {
            return bitRate == -1 && resolution == -1;
        }

        public static String getStringNoTranslate(PlaybackQuality quality) {
            if (quality.isAuto()) {
                return "auto";
            } else {
                // Non-auto qualities render as the resolution plus "p", so resolution 720 gives
                // "720p".
                return String.valueOf(quality.resolution) + "p";
            }
        }

        public String getStringNoTranslate() {
            if (isAuto()) {
                return "auto";
            } else {
                return String.valueOf(resolution) + "p";
            }
        }
    }

    // Default implementations
    default boolean canSkipForwards(long amountMs) {
        // Zero or negative amounts and any skip during an advertisement are refused; otherwise,
        // with duration 60000 and position 50000, a 10000 skip passes (60000 <= 60000) and a 15000
        // skip fails.
        if (amountMs <= 0 || isPlayingAdvertisement()) {
            return false;
        }
        long duration = duration();
        long position = position();
        return amountMs <= duration && position + amountMs <= duration;
    }

    /**
     * Mirror of canSkipForwards that needs the jump to land at or after 0: from position 4000, a
     * 5000 skip fails and a 4000 skip passes, as long as the amount does not exceed the duration.
     */
    default boolean canSkipBackwards(long amountMs) {
        if (amountMs <= 0 || isPlayingAdvertisement()) {
            return false;
        }
        long duration = duration();
        long position = position();
        return amountMs <= duration && position - amountMs >= 0;
    }
}
