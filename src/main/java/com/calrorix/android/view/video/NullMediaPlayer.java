/*
 * Implements MediaPlayer with no playback behind it: every query returns a fixed neutral value and
 * every command does nothing. Duration and position are both 0 and advertisements are never
 * reported, so the inherited skip checks reject every amount. Callers can tell this player apart
 * by its NULL_PLAYER type.
 */
package com.calrorix.android.view.video;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.calrorix.android.model.Language;
import com.calrorix.android.model.Media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class NullMediaPlayer implements MediaPlayer {
    /**
     * Speed changes are dropped, and getCurrentPlaybackSpeed keeps reporting 0.
     */
    @Override
    public void setPlaybackSpeed(float speed) {

    }

    @Override
    public boolean supportsVariablePlaybackSpeed() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean supportsVariableQuality() {
        return false;
    }

    @Override
    public PlaybackQuality getCurrentPlaybackQuality() {
        // Reports automatic quality even though supportsVariableQuality is false and no qualities
        // are available.
        return PlaybackQuality.AUTO_QUALITY;
    }

    @Override
    public float getCurrentPlaybackSpeed() {
        return 0;
    }

    @Override
    public boolean isExoPlayer() {
        return false;
    }

    @Override
    public void play() { }

    @Override
    public void pause() { }

    @Override
    public void next() { }

    @Override
    public void previous() { }

    @Override
    public void stop() { }

    @Override
    public boolean isLoading() {
        // Answers true while isLoaded answers false, and nothing in this class ever changes either
        // answer.
        return true;
    }

    @Override
    public void seekTo(long time) { }

    @Override
    public long rawPosition() {
        return 0;
    }

    @Override
    public long rawDuration() {
        return 0;
    }

    @Override
    public long duration() {
        // With duration and position both 0, canSkipForwards(10000) returns false at its amountMs
        // <= duration test (10000 <= 0 fails).
        return 0;
    }

    @Override
    public long position() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void setResumed(int resumePosition) { }

    @Override
    public void release() {

    }

    @Override
    public boolean canNext() {
        return false;
    }

    @Override
    public boolean canPrevious() {
        return false;
    }

    @Override
    public void setOnPlayerStateChangeListener(VideoPresenter.OnPlayerStateChangeListener listener) { }

    @Override
    public VideoPresenter.OnPlayerStateChangeListener getOnPlayerStateChangeListener() {
        // Both the listener and the current media come back as null, since the setter keeps
        // nothing, so callers must check before use.
        return null;
    }

    @Override
    public Media getCurrent() {
        return null;
    }

    @Override
    public void playFromQueue(int index) { }

    @Override
    public void addToPlaybackQueue(Media... media) { }

    @Override
    public void addToRelatedPlaybackQueue(Media... media) { }

    @Override
    public void addToRelatedHistory(Media... media) { }

    @Override
    public void removeFromRelatedPlaybackQueue(Media media) { }

    @Override
    public void removeFromRelatedHistory(Media media) { }

    @Override
    public boolean hasRelatedPlaybackQueue() {
        return false;
    }

    @Override
    public int getPlaybackQueueCount() {
        return 0;
    }

    @Override
    public int getIndexInPlaybackQueue() {
        // Index 0 is reported even though the queue count is 0, so the index is not a valid
        // position here.
        return 0;
    }

    @Override
    public void clearPlaybackQueue() {

    }

    @Override
    public void subtitleLanguageUpdated(Language language1, Language language2) { }

    @Override
    public Pair<Language, Language> getCurrentSubtitleLanguages() {
        // Returns a fresh pair of two nulls on each call, not null itself, so callers can read
        // first and second but get no languages.
        return new Pair<>(null, null);
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.NULL_PLAYER;
    }

    @Override
    public boolean shouldPresentSubtitles() {
        return false;
    }

    @Override
    public MediaPlayer getRootMediaPlayer() {
        // Returns itself, so PlayerState.takePlayer and unwrap resolve this player to the same
        // object.
        return this;
    }

    @Override
    public boolean supportsDualSubtitles() {
        return false;
    }

    @Override
    public boolean supportsHideVideoOverlay() {
        return false;
    }

    @Override
    public boolean supportsAdvertisement() {
        return false;
    }

    @Override
    public boolean isPlayingAdvertisement() {
        return false;
    }

    @Override
    public boolean supportsChromecastOverly() {
        return false;
    }

    @Override
    public Set<PlaybackQuality> getAvailablePlaybackQualities() {
        // Collections.emptySet is immutable, so adding to the returned set throws
        // UnsupportedOperationException, while the three export methods below hand out a new
        // mutable ArrayList on every call.
        return Collections.emptySet();
    }

    @Override
    public void setPlaybackQuality(@NonNull PlaybackQuality quality) {

    }

    @Override
    public List<Media> exportPlaybackQueue() {
        return new ArrayList<Media>();
    }

    @Override
    public List<Media> exportRelatedPlaybackQueue() {
        return new ArrayList<Media>();
    }

    @Override
    public List<Media> exportRelatedHistory() {
        return new ArrayList<Media>();
    }
}
