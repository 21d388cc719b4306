/*
 * Wraps an optional delegate MediaPlayer and forwards nearly every call to it, answering with
 * fixed defaults when the delegate is null: no-op for commands, -1 or 0 for counts and times,
 * empty collections, null media, NULL_PLAYER, AUTO_QUALITY and a speed of 1.0. next() and
 * previous() are the only methods that add behaviour: they move the delegate, restart playback and
 * tell the single track-change listener whether the URL changed. The listener is the only state
 * kept besides the delegate; release() drops it before releasing the delegate.
 */
package com.calrorix.android.view.video;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.calrorix.android.model.Language;
import com.calrorix.android.model.Media;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * This {@link MediaPlayer} forwards calls to a delegate player when one is present and reports
 * track changes from {@link #next()} and {@link #previous()} to the {@link #trackChangeListener}
 */
public class BackgroundMediaPlayer implements MediaPlayer {
    /**
     * May be null; every method checks it before use and falls back to a default, so the wrapper
     * stays callable with no delegate.
     */
    private MediaPlayer delegatePlayer;
    /**
     * One listener at a time: setting replaces the previous one, and removeOnTrackChangeListener
     * or release sets it back to null.
     */
    private PlayerState.OnTrackChangeListener trackChangeListener;

    public BackgroundMediaPlayer(MediaPlayer delegate) {
        delegatePlayer = delegate;
    }

    public void setOnTrackChangeListener(@NonNull PlayerState.OnTrackChangeListener trackChangeListener) {
        this.trackChangeListener = trackChangeListener;
    }

    public void removeOnTrackChangeListener() {
        trackChangeListener = null;
    }

    /**
     * Single point for listener calls, so next(), previous() and their no-move paths skip the
     * callback when no listener is set.
     */
    private void trackEventIfApplicable(Media nextMedia, boolean didChange) {
        if (trackChangeListener != null) {
            trackChangeListener.onTrackChange(nextMedia, didChange);
        }
    }

    @Override
    public void seekTo(long milliseconds) {
        if (delegatePlayer != null) {
            delegatePlayer.seekTo(milliseconds);
        }
    }

    @Override
    public void pause() {
        if (delegatePlayer != null) {
            delegatePlayer.pause();
        }
    }

    @Override
    public void play() {
        if (delegatePlayer != null) {
            delegatePlayer.play();
        }
    }

    @Override
    public boolean isPlaying() {
        return delegatePlayer != null && delegatePlayer.isPlaying();
    }

    @Override
    public boolean isLoaded() {
        return delegatePlayer != null && delegatePlayer.isLoaded();
    }

    /**
     * Unlike isPlaying and isLoaded, which answer false without a delegate, this answers true, so
     * a missing delegate reads as still loading rather than idle.
     */
    @Override
    public boolean isLoading() {
        return delegatePlayer == null || delegatePlayer.isLoading();
    }

    @Override
    public void addToPlaybackQueue(Media... mediaToAdd) {
        if (delegatePlayer != null) {
            delegatePlayer.addToPlaybackQueue(mediaToAdd);
        }
    }

    @Override
    public void clearPlaybackQueue() {
        if (delegatePlayer != null) {
            delegatePlayer.clearPlaybackQueue();
        }
    }

    /**
     * -1 marks "no position" when there is no delegate, matching the 0 returned by
     * getPlaybackQueueCount.
     */
    @Override
    public int getIndexInPlaybackQueue() {
        if (delegatePlayer != null) {
            return delegatePlayer.getIndexInPlaybackQueue();
        }

        return -1;
    }

    @Override
    public int getPlaybackQueueCount() {
        if (delegatePlayer != null) {
            return delegatePlayer.getPlaybackQueueCount();
        }

        return 0;
    }

    @Override
    public List<Media> exportPlaybackQueue() {
        if (delegatePlayer != null) {
            return delegatePlayer.exportPlaybackQueue();
        }
        return Collections.emptyList();
    }

    @Override
    public void addToRelatedPlaybackQueue(Media... mediaToAdd) {
        if (delegatePlayer != null) {
            delegatePlayer.addToRelatedPlaybackQueue(mediaToAdd);
        }
    }

    @Override
    public void removeFromRelatedPlaybackQueue(Media mediaToRemove) {
        if (delegatePlayer != null) {
            delegatePlayer.removeFromRelatedPlaybackQueue(mediaToRemove);
        }
    }

    @Override
    public List<Media> exportRelatedPlaybackQueue() {
        if (delegatePlayer != null) {
            return delegatePlayer.exportRelatedPlaybackQueue();
        }

        return Collections.emptyList();
    }

    @Override
    public boolean hasRelatedPlaybackQueue() {
        return delegatePlayer != null && delegatePlayer.hasRelatedPlaybackQueue();
    }

    @Override
    public void addToRelatedHistory(Media... mediaToAdd) {
        if (delegatePlayer != null) {
            delegatePlayer.addToRelatedHistory(mediaToAdd);
        }
    }

    @Override
    public void removeFromRelatedHistory(Media mediaToRemove) {
        if (delegatePlayer != null) {
            delegatePlayer.removeFromRelatedHistory(mediaToRemove);
        }
    }

    @Override
    public List<Media> exportRelatedHistory() {
        if (delegatePlayer != null) {
            return delegatePlayer.exportRelatedHistory();
        }

        return Collections.emptyList();
    }

    @Override
    public Media getCurrent() {
        if (delegatePlayer != null) {
            return delegatePlayer.getCurrent();
        }
        return null;
    }

    @Override
    public void setResumed(int index) {
        if (delegatePlayer != null) {
            delegatePlayer.setResumed(index);
        }
    }

    @Override
    public void playFromQueue(int index) {
        if (delegatePlayer != null) {
            delegatePlayer.playFromQueue(index);
        }
    }

    @Override
    public void setOnPlayerStateChangeListener(VideoPresenter.OnPlayerStateChangeListener listener) {
        if (delegatePlayer != null) {
            delegatePlayer.setOnPlayerStateChangeListener(listener);
        }
    }

    @Override
    public VideoPresenter.OnPlayerStateChangeListener getOnPlayerStateChangeListener() {
        if (delegatePlayer != null) {
            return delegatePlayer.getOnPlayerStateChangeListener();
        }
        return null;
    }

    @Override
    public long duration() {
        if (delegatePlayer != null) {
            return delegatePlayer.duration();
        }
        return 0;
    }

    @Override
    public long position() {
        if (delegatePlayer != null) {
            return delegatePlayer.position();
        }
        return 0;
    }

    @Override
    public long rawDuration() {
        if (delegatePlayer != null) {
            return delegatePlayer.rawDuration();
        }
        return 0;
    }

    @Override
    public long rawPosition() {
        if (delegatePlayer != null) {
            return delegatePlayer.rawPosition();
        }
        return 0;
    }

    @Override
    public void next() {
        boolean nextExists = false;
        boolean trackedEvent = false;
        // canNext() also checks the delegate for null, so the extra check here only short-circuits
        // early.
        if (delegatePlayer != null && canNext()) {
            // Captured before the move so its URL can be compared with whatever becomes current
            // afterwards.
            Media currentMedia = getCurrent();
            this.delegatePlayer.next();
            if (getCurrent() != null) {
                // didChange is true only when the URLs differ; for example, moving from a talk
                // whose URL is "a" to one whose URL is also "a" reports false, and a move that
                // leaves nothing current also reports false.
                nextExists = !TextUtils.equals(currentMedia.getUrl(), getCurrent().getUrl());
            }
            // Playback is restarted on the delegate after each move, so the next item starts
            // without a separate play() call.
            this.delegatePlayer.play();

            trackedEvent = true;
            // Passes the pre-move media, not the new current one, so the listener learns which
            // track was left.
            trackEventIfApplicable(currentMedia, nextExists);
        }

        // No move happened, so report the current media as unchanged
        if (!trackedEvent) {
            trackEventIfApplicable(getCurrent(), false);
        }
    }

    @Override
    public boolean canNext() {
        return delegatePlayer != null && delegatePlayer.canNext();
    }

    @Override
    public void previous() {

        boolean nextExists = false;
        boolean trackedEvent = false;
        if (delegatePlayer != null && canPrevious()) {
            Media currentMedia = getCurrent();
            this.delegatePlayer.previous();
            if (getCurrent() != null) {
                nextExists = !TextUtils.equals(currentMedia.getUrl(), getCurrent().getUrl());
            }

            this.delegatePlayer.play();
            trackedEvent = true;
            trackEventIfApplicable(currentMedia, nextExists);
        }
        // No move happened, so report the current media as unchanged
        if (!trackedEvent) {
            trackEventIfApplicable(getCurrent(), false);
        }
    }

    @Override
    public boolean canPrevious() {
        return delegatePlayer != null && delegatePlayer.canPrevious();
    }

    @Override
    public void stop() {
        if (delegatePlayer != null) {
            delegatePlayer.stop();
        }
    }

    @Override
    public void release() {
        trackChangeListener = null;
        if (delegatePlayer != null) {
            delegatePlayer.release();
        }
    }

    @Override
    public boolean isPlayingAdvertisement() {
        if (delegatePlayer != null) {
            return delegatePlayer.isPlayingAdvertisement();
        }
        return false;
    }

    @Override
    public boolean supportsHideVideoOverlay() {
        return true;
    }

    @Override
    public boolean supportsChromecastOverly() {
        return false;
    }

    @Override
    public boolean supportsAdvertisement() {
        if (delegatePlayer != null) {
            return delegatePlayer.supportsAdvertisement();
        }
        return false;
    }

    @Override
    public void subtitleLanguageUpdated(Language localeLanguage, Language dualLanguage) {
        if (delegatePlayer != null) {
            delegatePlayer.subtitleLanguageUpdated(localeLanguage, dualLanguage);
        }
    }

    @Override
    public Pair<Language, Language> getCurrentSubtitleLanguages() {
        if (delegatePlayer != null) {
            return delegatePlayer.getCurrentSubtitleLanguages();
        }
        // A pair of two nulls instead of null itself, so callers can read first and second without
        // a null check on the pair.
        return new Pair<>(null, null);
    }

    @Override
    public boolean shouldPresentSubtitles() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        if (delegatePlayer != null) {
            return delegatePlayer.getBufferPercentage();
        }
        return 0;
    }

    @Override
    public boolean isExoPlayer() {
        return delegatePlayer != null && delegatePlayer.isExoPlayer();
    }

    @Override
    public PlayerType getPlayerType() {
        if (delegatePlayer != null) {
            return delegatePlayer.getPlayerType();
        }
        return PlayerType.NULL_PLAYER;
    }

    @Override
    public MediaPlayer getRootMediaPlayer() {
        return delegatePlayer;
    }

    @Override
    public boolean supportsVariablePlaybackSpeed() {
        if (delegatePlayer != null) {
            return delegatePlayer.supportsVariablePlaybackSpeed();
        }
        return false;
    }

    @Override
    public void setPlaybackSpeed(float playbackSpeed) {
        if (delegatePlayer != null) {
            delegatePlayer.setPlaybackSpeed(playbackSpeed);
        }
    }

    @Override
    public boolean supportsVariableQuality() {
        if (delegatePlayer != null) {
            return delegatePlayer.supportsVariableQuality();
        }
        return false;
    }

    @Override
    public Set<PlaybackQuality> getAvailablePlaybackQualities() {
        if (delegatePlayer != null) {
            return delegatePlayer.getAvailablePlaybackQualities();
        }
        return Collections.emptySet();
    }

    @Override
    public void setPlaybackQuality(@NonNull PlaybackQuality playbackQuality) {
        if (delegatePlayer != null) {
            delegatePlayer.setPlaybackQuality(playbackQuality);
        }
    }

    @Override
    public PlaybackQuality getCurrentPlaybackQuality() {
        if (delegatePlayer != null) {
            return delegatePlayer.getCurrentPlaybackQuality();
        }
        return PlaybackQuality.AUTO_QUALITY;
    }

    @Override
    public float getCurrentPlaybackSpeed() {
        if (delegatePlayer != null) {
            return delegatePlayer.getCurrentPlaybackSpeed();
        }
        return 1.0F;
    }

    @Override
    public boolean supportsDualSubtitles() {
        if(delegatePlayer != null) {
            return this.delegatePlayer.supportsDualSubtitles();
        }
        return false;
    }
}
