/*
 * Plays a queue of audio-only media through an ExoPlayer whose track selector disables video and
 * forces the lowest bitrate. Three lists hold the state: the playback queue, with currentIndex
 * pointing into it (-1 when nothing is selected); a related list that next() draws from before
 * advancing the queue; and a history that previous() draws from and that clearPlaybackQueue()
 * fills with the queue it discards. playCurrentMedia() notifies the state listener and arms a
 * one-shot prepared callback that the player listener fires on the first READY state.
 * initiateAudio() then prepares the source and seeks to the stored resume position. stop() reports
 * progress to the playback tracker, and a reconnect after a disconnect re-prepares the current
 * media.
 */
package com.calrorix.android.view.video;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.calrorix.android.analytics.KibanaExoTracker;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.PodcastMedia;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.ConnectivityReceiver;
import com.calrorix.android.utility.MediaSourceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Wraps ExoPlayer and adds a Media Playback Queue
 */

public class AudioMediaPlayer
        implements MediaPlayer, ExoPlayerImpl, ConnectivityReceiver.OnConnectivityChangeListener {

    /**
     * Milliseconds passed to WakeLock.acquire, so each acquisition made in stayAwake lapses on its
     * own after one second.
     */
    private static final int WAKE_LOCK_TIMEOUT = 1000;

    private final Context context;
    private final UserDataStore userDataStore;
    private final PlaybackTracker playbackTracker;
    private final KibanaExoTracker kibanaExoTracker;
    private final MediaSourceProvider mediaSourceProvider;

    private VideoPresenter.OnPlayerStateChangeListener onPlayerStateChangeListener;
    /**
     * One-shot callback set by playCurrentMedia() and cleared by the player listener after the
     * first READY state.
     */
    private OnPlayerPreparedListener onPreparedListener;

    private ExoTrackSelection.Factory adaptiveTrackSelectionFactory;
    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayer exoPlayer;

    /**
     * Playback queue; currentIndex indexes into it and is -1 when no entry is selected.
     */
    private final List<Media> mediaList = new ArrayList<>();
    /**
     * Items next() plays before advancing the queue; next() takes from index 0 and previous()
     * pushes the media being left back onto index 0.
     */
    private final List<Media> relatedMediaList = new ArrayList<>();
    /**
     * Earlier items for previous(); clearPlaybackQueue() prepends the discarded queue here and
     * previous() takes from index 0.
     */
    private final List<Media> relatedHistory = new ArrayList<>();

    private PowerManager.WakeLock wakeLock = null;

    private int currentIndex = -1;
    /**
     * Starts true and is cleared only when a READY state arrives while a prepared callback is
     * armed; nothing in this class sets it back, so afterwards isLoaded() depends on duration
     * alone.
     */
    private boolean loading = true;

    public AudioMediaPlayer(@NonNull Context context,
                            UserDataStore userDataStore,
                            PlaybackTracker playbackTracker,
                            KibanaExoTracker kibanaExoTracker,
                            MediaSourceProvider mediaSourceProvider) {
        this.context = context;
        this.userDataStore = userDataStore;
        this.playbackTracker = playbackTracker;
        this.kibanaExoTracker = kibanaExoTracker;
        this.mediaSourceProvider = mediaSourceProvider;

        adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(context, adaptiveTrackSelectionFactory);
        // Forces the lowest bitrate and disables the video track type, so the player selects only
        // audio tracks at minimal bandwidth.
        trackSelector.setParameters(
                new DefaultTrackSelector.ParametersBuilder()
                        .setViewportSizeToPhysicalDisplaySize(context, false)
                        .setForceLowestBitrate(true)
                        .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, true)
                        .build()
        );

        // Video tracks are disabled above, so only audio is decoded. Here no track is mapped yet
        // (-1), so no renderer is disabled by index.
        int videoRenderIndex = getRenderIndexForType(C.TRACK_TYPE_VIDEO);
        if (videoRenderIndex != -1) {
            trackSelector.setParameters(trackSelector.getParameters().buildUpon().setRendererDisabled(videoRenderIndex, true));
        }

        // The player shares MediaSourceProvider's bandwidth meter, and eventListener must be
        // registered for prepared callbacks, state tracking and error reporting to work.
        exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector)
                .setBandwidthMeter(MediaSourceProvider.BANDWIDTH_METER).build();
        exoPlayer.addListener(eventListener);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_SPEECH)
                .build();

        // CONTENT_TYPE_SPEECH marks the stream as spoken audio; passing false means the player
        // does not handle audio focus itself.
        exoPlayer.setAudioAttributes(audioAttributes, false);
    }

    private void start() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    private void stopPlayback() {
        if (exoPlayer != null) {
            exoPlayer.stop();
        }
    }

    @Override
    public void seekTo(long timeInMillis) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(timeInMillis);
        }
    }

    @Override
    public void play() {
        // With no selection and a non-empty queue, play() selects the first entry and prepares it;
        // otherwise it only sets playWhenReady on the media already prepared.
        if (currentIndex == -1 && !mediaList.isEmpty()) {
            currentIndex = 0;
            playCurrentMedia();
        }
        start();
    }

    @Override
    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    @Override
    public boolean isLoaded() {
        // duration() is C.TIME_UNSET (negative) while unknown and 0 without a player, so both
        // count as not loaded.
        return !loading && duration() > 0;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void addToPlaybackQueue(Media... media) {
        // Appends without touching currentIndex, so filling an empty queue leaves nothing selected
        // until play() or playFromQueue() is called.
        mediaList.addAll(Arrays.asList(media));
    }

    @Override
    public void clearPlaybackQueue() {
        // The discarded queue keeps its order and goes ahead of older history, so previous() takes
        // the first entry of the cleared queue next.
        relatedHistory.addAll(0, mediaList);
        mediaList.clear();
        currentIndex = -1;
    }

    @Override
    public int getIndexInPlaybackQueue() {
        return currentIndex;
    }

    @Override
    public int getPlaybackQueueCount() {
        return mediaList.size();
    }

    @Override
    public List<Media> exportPlaybackQueue() {
        // Returns the internal list itself, so changes made by the caller alter the queue
        // directly.
        return mediaList;
    }

    @Override
    public void release() {
        // stop() runs before release so the tracker still gets the final position; exoPlayer is
        // then nulled, which the null checks in the other methods rely on.
        stop();
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        // Records whether the old lock was held so the replacement lock can be acquired again at
        // the end.
        boolean washeld = false;
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                washeld = true;
                wakeLock.release();
            }
            wakeLock = null;
        }
        // checkPermission returns 0 (PERMISSION_GRANTED) only when the permission is granted;
        // otherwise wakeLock stays null and stayAwake() does nothing.
        if (context.getPackageManager().checkPermission("android.permission.WAKE_LOCK",
                context.getPackageName()) != 0) {
            Timber.d("Unable to acquire WAKE_LOCK due to missing manifest permission");
        } else {
            PowerManager p = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (p != null) {
                // ON_AFTER_RELEASE is added to the caller's mode, and reference counting is off so
                // one release() frees the lock however often it was acquired.
                wakeLock = p.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE,
                        AudioMediaPlayer.class.getName());
                wakeLock.setReferenceCounted(false);
            } else {
                Timber.d("Unable to acquire WAKE_LOCK due to a null power manager");
            }
        }
        stayAwake(washeld);
    }

    private final Player.Listener eventListener = new Player.Listener() {

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            // Logs the first format of each active ExoTrackSelection with the reason it was
            // selected; this callback changes no state.
            TrackSelectionArray trackSelectionArray = exoPlayer.getCurrentTrackSelections();
            for (int i = 0; i < trackSelectionArray.length; i++) {
                TrackSelection selection = trackSelectionArray.get(i);
                if (selection instanceof ExoTrackSelection && selection.length() > 0) {
                    Format format = selection.getFormat(0);
                    Timber.d("New Audio TrackSelection: %s, reason: %d", format.toString(), ((ExoTrackSelection) selection).getSelectionReason());
                }
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Every state change goes to the analytics tracker before the prepared check.
            kibanaExoTracker.onStateChanged(playWhenReady, playbackState);

            // onPreparedListener is armed by playCurrentMedia() and nulled after firing, so only
            // the first READY state after each new media notifies the UI; later READY states after
            // buffering or seeking do not.
            if (playbackState == Player.STATE_READY && onPreparedListener != null) {
                loading = false;
                onPreparedListener.onPrepared();
                onPreparedListener = null;
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // The error is reported against the media currently selected, or null when the queue
            // has no selection.
            kibanaExoTracker.onPlayerError(getCurrent(), (ExoPlaybackException) error);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        public void onSeekProcessed() {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }
    };

    private void stayAwake(boolean awake) {
        if (wakeLock == null) {
            // Wake Lock could not be acquired
            return;
        }
        // Acquiring only when not held avoids restarting the timeout needlessly; releasing happens
        // only while the lock is still held.
        if (awake && !wakeLock.isHeld()) {
            wakeLock.acquire(WAKE_LOCK_TIMEOUT);
        } else if (!awake && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public ExoPlayer getPlayer() {
        return exoPlayer;
    }

    @Override
    public void addToRelatedPlaybackQueue(Media... content) {
        relatedMediaList.addAll(Arrays.asList(content));
    }

    @Override
    public void removeFromRelatedPlaybackQueue(Media content) {
        // List.remove(Object) drops only the first equal entry.
        relatedMediaList.remove(content);
    }

    @Override
    public List<Media> exportRelatedPlaybackQueue() {
        return relatedMediaList;
    }

    @Override
    public boolean hasRelatedPlaybackQueue() {
        return !relatedMediaList.isEmpty();
    }

    @Override
    public void addToRelatedHistory(Media... content) {
        // Appends at the end, whereas clearPlaybackQueue() inserts at the front, so entries added
        // here are reached by previous() after those already in the list.
        relatedHistory.addAll(Arrays.asList(content));
    }

    @Override
    public void removeFromRelatedHistory(Media content) {
        relatedHistory.remove(content);
    }

    @Override
    public List<Media> exportRelatedHistory() {
        return relatedHistory;
    }

    @Override
    public Media getCurrent() {
        // -1 means no selection; any other value is used directly as an index into the queue.
        if (currentIndex == -1) {
            return null;
        }
        return mediaList.get(currentIndex);
    }

    @Override
    public void setResumed(int queueIndex) {
        // Moves the selection without preparing new media; the tracker hears a resume only if
        // media is loaded and paused, and the listener is told the player is prepared (true) and
        // which media is current.
        currentIndex = queueIndex;
        if (isLoaded() && !isPlaying()) {
            playbackTracker.resume(getCurrent());
        }

        if (onPlayerStateChangeListener != null) {
            onPlayerStateChangeListener.onPrepared(true);
            onPlayerStateChangeListener.onMediaChanged(getCurrent());
        }
    }

    @Override
    public void playFromQueue(int indexInQueue) {
        // Out-of-range indices are ignored. setResumed() notifies listeners before
        // playCurrentMedia() prepares the new source, and play() then only calls start() because
        // currentIndex is no longer -1.
        if (indexInQueue >= 0 && indexInQueue < mediaList.size()) {
            currentIndex = indexInQueue;
            setResumed(indexInQueue);
            playCurrentMedia();
            play();
        }
    }

    @Override
    public void setOnPlayerStateChangeListener(VideoPresenter.OnPlayerStateChangeListener listener) {
        onPlayerStateChangeListener = listener;
    }

    @Override
    public VideoPresenter.OnPlayerStateChangeListener getOnPlayerStateChangeListener() {
        return onPlayerStateChangeListener;
    }

    @Override
    public long duration() {
        return exoPlayer != null ? exoPlayer.getDuration() : 0;
    }

    @Override
    public long position() {
        return exoPlayer != null ? exoPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long rawDuration() {
        return duration();
    }

    @Override
    public long rawPosition() {
        return position();
    }

    @Override
    public void next() {
        // Stopping first lets stop() report progress for the media being left before the selection
        // changes.
        stop();

        // Related items take priority: the queue moves into history and is replaced by the first
        // related item alone. Example: queue [A, B] with related [R] becomes queue [R] at index 0,
        // related [], history [A, B, ...].
        if (!relatedMediaList.isEmpty()) {
            clearPlaybackQueue();

            Media next = relatedMediaList.get(0);
            removeFromRelatedPlaybackQueue(next);
            addToPlaybackQueue(next);
            currentIndex = 0;
            playCurrentMedia();
        } else if (!mediaList.isEmpty() && currentIndex + 1 < mediaList.size()) {
            currentIndex += 1;
            playCurrentMedia();
        }
        start();
    }

    @Override
    public boolean canNext() {
        // Mirrors next(): true when a later queue entry exists or a related item is waiting. With
        // nothing selected (-1) and one queued entry, 0 < 1 gives true.
        return getIndexInPlaybackQueue() + 1 < getPlaybackQueueCount() || !relatedMediaList.isEmpty();
    }

    @Override
    public void previous() {
        stop();

        // History takes priority: its first entry replaces queue entry 0, or becomes the only
        // entry, and the media being left goes to the front of the related list so next() returns
        // to it. Example: queue [A] at 0 with history [H] gives queue [H], related [A, ...],
        // history [].
        if (!relatedHistory.isEmpty()) {
            Media previous = relatedHistory.get(0);

            relatedHistory.remove(previous);
            Media current = getCurrent();
            if (current != null) {
                relatedMediaList.add(0, current);
            }

            if (mediaList.isEmpty()) {
                mediaList.add(previous);
            } else {
                mediaList.set(0, previous);
            }
            currentIndex = 0;
            playCurrentMedia();
        } else if (!mediaList.isEmpty() && currentIndex > 0) {
            currentIndex -= 1;
            playCurrentMedia();
        }
        start();
    }

    @Override
    public boolean canPrevious() {
        return getIndexInPlaybackQueue() > 0 || !relatedHistory.isEmpty();
    }

    @Override
    public void stop() {
        // Duration and position are read before the player is stopped.
        long duration = duration();
        long position = position();

        stopPlayback();

        Media current = getCurrent();
        // Only a started playback of known length is reported; a C.TIME_UNSET duration is negative
        // and fails the check.
        if (current != null && duration > 0 && position > 0) {

            float ratio = (float) position / (float) duration;
            // Playback counts as complete from 99% on: 99000 ms of 100000 ms gives ratio 0.99 and
            // true, while 98900 ms gives 0.989 and false.
            boolean complete = ratio >= 0.99f;
            if (!isPlayingAdvertisement()) {
                playbackTracker.stop(current, complete);
            }
        }
    }

    @Override
    public void subtitleLanguageUpdated(Language newSecondLanguage, Language oldSecondLanguage) {
    }

    @Override
    public Pair<Language, Language> getCurrentSubtitleLanguages() {
        return new Pair<>(null, null);
    }

    @Override
    public int getBufferPercentage() {
        return exoPlayer != null ? exoPlayer.getBufferedPercentage() : 0;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.AUDIO;
    }

    @Override
    public boolean supportsChromecastOverly() {
        return false;
    }

    @Override
    public boolean supportsHideVideoOverlay() {
        return true;
    }

    @Override
    public boolean supportsDualSubtitles() {
        return false;
    }

    @Override
    public boolean supportsVariablePlaybackSpeed() {
        return true;
    }

    @Override
    public boolean supportsVariableQuality() {
        return false;
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        // Pitch stays at 1 while the speed changes.
        exoPlayer.setPlaybackParameters(new PlaybackParameters(speed, 1));
    }

    @Override
    public void setOnLanguagesEmbeddedListener(OnLanguagesEmbeddedListener listener) {
    }

    @Override
    public Set<PlaybackQuality> getAvailablePlaybackQualities() {
        return Collections.emptySet();
    }

    @Override
    public PlaybackQuality getCurrentPlaybackQuality() {
        return PlaybackQuality.AUTO_QUALITY;
    }

    @Override
    public void setPlaybackQuality(@NonNull MediaPlayer.PlaybackQuality quality) {
        // NO-OP - ADAPTIVE BITRATE ONLY
    }

    @Override
    public float getCurrentPlaybackSpeed() {
        // Falls back to normal speed 1.0 when there is no player.
        float speed = 1.f;
        if (exoPlayer != null) {
            PlaybackParameters playbackParameters = exoPlayer.getPlaybackParameters();
            if (playbackParameters != null) {
                speed = playbackParameters.speed;
            }
        }
        return speed;
    }

    @Override
    public boolean shouldPresentSubtitles() {
        return false;
    }

    @Override
    public boolean supportsAdvertisement() {
        return false;
    }

    @Override
    public MediaPlayer getRootMediaPlayer() {
        return this;
    }

    @Override
    public boolean isExoPlayer() {
        return true;
    }

    @Override
    public boolean isPlayingAdvertisement() {
        return false;
    }

    private void playCurrentMedia() {
        // We reset the Media Presenter / Controller UI
        final Media media = getCurrent();

        // The listener learns of the new media at once, before preparation; the callback armed
        // next repeats onMediaChanged on READY and reports onPrepared(false), unlike the true sent
        // by setResumed().
        if (onPlayerStateChangeListener != null) {
            onPlayerStateChangeListener.onMediaChanged(media);
        }
        // Armed before initiateAudio() so the READY state produced by the new source cannot be
        // missed.
        onPreparedListener = new OnPlayerPreparedListener() {
            @Override
            public void onPrepared() {
                if (onPlayerStateChangeListener != null) {
                    onPlayerStateChangeListener.onPrepared(false);
                    onPlayerStateChangeListener.onMediaChanged(media);
                }
            }
        };
        initiateAudio(media);
    }

    private void initiateAudio(Media media) {
        String path = media.getUrl();

        // Resume position: a talk resumes only if it is the talk whose position was stored last, a
        // podcast uses the position stored for its podcast, and any other media starts at 0.
        long seekTime = 0;
        if (media instanceof TalkMedia) {
            UserDataStore.VideoPosition latestVideoPosition = userDataStore.getLatestVideoPosition();
            if (latestVideoPosition != null && latestVideoPosition.talkId == ((TalkMedia) media).getTalkId()) {
                seekTime = latestVideoPosition.position;
            }
        } else if (media instanceof PodcastMedia) {
            seekTime = userDataStore.getPodcastPosition(((PodcastMedia) media).getPodcast());
        }

        Timber.d("Initiating video: %s, %d", path, seekTime);

        // Prepare the player with the source.
        Uri uri = Uri.parse(path);
        MediaSource mediaSource = mediaSourceProvider.generate(uri);
        // Seeking right after prepare() makes this source start at the resume position.
        exoPlayer.prepare(mediaSource);
        seekTo(seekTime);
    }

    /**
     * Returns the first renderer index whose type matches, or -1 when no track info is mapped yet
     * or no renderer matches.
     */
    private int getRenderIndexForType(int type) {
        int index = -1;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if (exoPlayer.getRendererType(i) == type) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Set when connectivity drops and cleared on the next reconnect, so each disconnect leads to
     * at most one re-prepare.
     */
    private boolean needPrepareAfterNetworkDisconnect = false;

    @Override
    public void onConnectivityChange(ConnectivityReceiver.ConnectionType connectionType) {
        // On reconnect the current media is prepared again through initiateAudio(), which seeks to
        // the stored resume position rather than the live one, and no new prepared callback is
        // armed.
        if (connectionType != ConnectivityReceiver.ConnectionType.NONE && needPrepareAfterNetworkDisconnect) {
            // if there is a connection and re-prepare was needed
            needPrepareAfterNetworkDisconnect = false;
            Media current = getCurrent();
            if (current != null) {
                initiateAudio(current);
            }
        } else if (connectionType == ConnectivityReceiver.ConnectionType.NONE) {
            needPrepareAfterNetworkDisconnect = true;
        }
    }

}
