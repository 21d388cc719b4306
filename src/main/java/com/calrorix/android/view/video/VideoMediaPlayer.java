/*
 * Plays video through one ExoPlayer instance while keeping a play queue, a queue of related media
 * and a history list, and moving items between them on next and previous. Starting an item clears
 * track overrides, may set up server-side ad insertion through an AdWrapper, prepares the media
 * source at a saved resume point and arms a one-shot callback. That callback reads the stream's
 * video qualities and embedded subtitle languages once the player first reports ready. When an ad
 * wrapper with a stream manager is present, positions, durations and seeks are mapped between
 * content time and stream time, so callers see times without ads. Connectivity changes adjust the
 * video size cap and can re-prepare the current media, and a wake lock is kept on request.
 */
package com.calrorix.android.view.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Tracks;
import com.calrorix.android.analytics.KibanaExoTracker;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.interactor.GetDaiEnabled;
import com.calrorix.android.interactor.GetDynamicConfiguration;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.PodcastMedia;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.Connectivity;
import com.calrorix.android.utility.ConnectivityReceiver;
import com.calrorix.android.utility.ConnectivityReceiver.ConnectionType;
import com.calrorix.android.utility.MediaSourceProvider;
import com.calrorix.android.view.video.ads.AdWrapper;
import com.calrorix.android.view.video.renderers.SecondaryTextComponent;
import com.calrorix.android.view.video.renderers.TedRendererFactory;
import com.calrorix.android.view.video.renderers.TedTrackSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

import static android.Manifest.permission.WAKE_LOCK;

/**
 * ExoPlayer version of a VideoMediaPlayer
 * <p/>
 * Contains an instance of a play queue, current index and delegates commands down to an ExoPlayer
 */
public class VideoMediaPlayer implements MediaPlayer, ExoPlayerImpl, ConnectivityReceiver.OnConnectivityChangeListener, MetadataOutput {
    /**
     * Timeout in milliseconds for each wake lock acquire, so a held lock lapses by itself after
     * one second.
     */
    private static final int WAKE_LOCK_TIMEOUT = 1000;

    private final Context context;
    private final PlaybackTracker playbackTracker;
    private final MediaSourceProvider mediaSourceProvider;
    private final KibanaExoTracker kibanaExoTracker;
    private final SecondaryTextComponent secondaryTextComponent;
    private final ConnectivityReceiver connectivityReceiver;
    private final UserDataStore userDataStore;
    private final DownloadTracker downloadTracker;
    private final GetDaiEnabled getDaiEnabled;
    private final GetDynamicConfiguration getDynamicConfiguration;

    private ExoTrackSelection.Factory adaptiveTrackSelectionFactory;
    private TedTrackSelector trackSelector;
    private SimpleExoPlayer exoPlayer;
    /**
     * Passed along with each ad request made in startCurrentMedia.
     */
    private Source source;

    /**
     * Play queue; currentIndex points into it.
     */
    private final List<Media> mediaList = new ArrayList<>();
    /**
     * Related items that next() takes from the front, one at a time.
     */
    private final List<Media> relatedMediaList = new ArrayList<>();
    /**
     * Media moved out by clearPlaybackQueue, newest first; previous() pops from the front.
     */
    private final List<Media> relatedHistory = new ArrayList<>();

    /**
     * Subtitle languages last applied; subtitleLanguageUpdated resets both to null before it
     * decides whether to apply new ones.
     */
    private Language primary;
    private Language secondary;

    /**
     * Starts true and is then driven by the player's loading callback and by the READY state;
     * isLoaded() is false while it is set.
     */
    private boolean loading = true;
    /**
     * True from an ad request until initiateVideo prepares the media; while set, position and
     * duration read as 0.
     */
    private boolean loadingAd = false;
    /**
     * -1 means no current item, and getCurrent() then returns null.
     */
    private int currentIndex = -1;

    private PowerManager.WakeLock wakeLock = null;
    private OnPlayerPreparedListener onPreparedListener = null;
    /**
     * Speed the user chose, kept apart from the applied speed so it can be restored after ads,
     * which force 1x.
     */
    private float playbackSpeed = 1.0f;
    private PlaybackQuality curPlaybackQuality = PlaybackQuality.AUTO_QUALITY;

    /**
     * Set when the connection drops, so the next connection other than NONE re-prepares the
     * current media.
     */
    private boolean needPrepareAfterNetworkDisconnect = false;
    /**
     * True only from the end of setupTracks() until the next clearAllOverrides();
     * setPlaybackQuality pins tracks only while it holds.
     */
    private boolean areTracksReady = false;
    /**
     * Asks the next onTracksChanged callback to rebuild the quality map after a
     * connectivity-triggered re-prepare of downloaded media.
     */
    private boolean pendingTracksChange = false;
    /**
     * Set by attachAdWrapper so the next startCurrentMedia reuses that wrapper instead of
     * requesting ads.
     */
    private boolean pendingAdWrapperLoad = false;

    /**
     * Null until the first connectivity event, which therefore always counts as a switch for
     * downloaded media.
     */
    private ConnectivityReceiver.ConnectionType previousConnectionType = null;
    private VideoPresenter.OnPlayerStateChangeListener onPlayerStateChangeListener;
    private AdWrapper adWrapper;
    /**
     * Content position in ms to seek to once the current ad ends; -1 means none is pending.
     */
    private long snapBackPosition = -1;
    private PlaybackQualityOverridesInfo qualityOverridesInfo;
    private OnLanguagesEmbeddedListener onLanguagesEmbeddedListener;

    public VideoMediaPlayer(
            Context context,
            UserDataStore userDataStore,
            PlaybackTracker playbackTracker,
            MediaSourceProvider mediaSourceProvider,
            KibanaExoTracker kibanaExoTracker,
            ConnectivityReceiver connectivityReceiver,
            SecondaryTextComponent secondaryTextComponent,
            DownloadTracker downloadTracker,
            GetDynamicConfiguration getDynamicConfiguration,
            GetDaiEnabled getDaiEnabled,
            Source source) {
        this.context = context;
        this.userDataStore = userDataStore;
        this.playbackTracker = playbackTracker;
        this.mediaSourceProvider = mediaSourceProvider;
        this.kibanaExoTracker = kibanaExoTracker;
        this.secondaryTextComponent = secondaryTextComponent;
        this.connectivityReceiver = connectivityReceiver;
        this.downloadTracker = downloadTracker;
        this.getDynamicConfiguration = getDynamicConfiguration;
        this.getDaiEnabled = getDaiEnabled;
        // Maps each video quality to its renderer, group and track indices; filled by
        // setupTracks().
        this.qualityOverridesInfo = new PlaybackQualityOverridesInfo();
        this.source = source;

        this.adaptiveTrackSelectionFactory = new AdaptiveTrackSelection
                .Factory();
        // The selector picks adaptively among tracks unless an override is set; the viewport is
        // the physical display size, with viewport orientation changes not allowed.
        this.trackSelector = new TedTrackSelector(adaptiveTrackSelectionFactory);
        this.trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder()
                .setViewportSizeToPhysicalDisplaySize(context, false)
                .build());

        // The player shares the static bandwidth meter from MediaSourceProvider, and its renderers
        // come from a factory given secondaryTextComponent.
        exoPlayer = new SimpleExoPlayer.Builder(context, new TedRendererFactory(context, secondaryTextComponent))
                .setTrackSelector(trackSelector)
                .setBandwidthMeter(MediaSourceProvider.BANDWIDTH_METER)
                .build();
        // The listener also hands ID3 metadata to onMetadata.
        exoPlayer.addListener(eventListener);

        /**
         * Configure audio attributes for media playback
         */
        final AudioAttributes attr = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_SPEECH)
                .build();
        // False keeps ExoPlayer from handling audio focus itself.
        exoPlayer.setAudioAttributes(attr, false);

        // Paired with removeConnectivityListener in release().
        this.connectivityReceiver.addConnectivityListener(this);
    }

    /**
     * Takes a content-time position in ms. With no ad wrapper or stream manager, the value passes
     * through unchanged. While an ad plays, the request is only stored in snapBackPosition and
     * replayed by onAdStateChange when the ad ends. Otherwise, if the cue point before the target
     * has not been played, the player seeks to that ad's start and keeps the target: seeking to
     * 90,000 with an unplayed cue at 30 s seeks to 30,000 and stores 90,000. In every other case
     * content time is converted to stream time.
     */
    @Override
    public void seekTo(long msec) {
        if (exoPlayer != null) {
            long finalDesiredPosition = msec;
            if (adWrapper != null) {
                // Guard against jumping around when ads are playing
                if (adWrapper.isPlayingAd()) {
                    snapBackPosition = finalDesiredPosition;
                    return;
                }

                // Get position accounting for when ads are served
                StreamManager streamManager = adWrapper.getStreamManager();
                if (streamManager != null) {
                    CuePoint previous = streamManager.getPreviousCuePointForStreamTime(
                            finalDesiredPosition / 1000.0);
                    if (previous != null && !previous.isPlayed()) {
                        snapBackPosition = finalDesiredPosition;
                        finalDesiredPosition = (long) (previous.getStartTime() * 1000);
                    } else {
                        // Seek slightly past the start when seeking to position zero
                        final long offset = finalDesiredPosition == 0 ? 2 : 0;
                        final double streamTimeForContentTime = streamManager.getStreamTimeForContentTime(finalDesiredPosition / 1000.0);
                        finalDesiredPosition = (long) (streamTimeForContentTime * 1000) + offset;
                    }
                }
            }

            exoPlayer.seekTo(finalDesiredPosition);
        }
    }

    @Override
    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * If nothing is current yet but the queue has items, starts the first one; in every case it
     * ends by setting play-when-ready.
     */
    @Override
    public void play() {
        Timber.d("play");
        if (currentIndex == -1 && !mediaList.isEmpty()) {
            currentIndex = 0;
            startCurrentMedia();

            exoPlayer.setPlayWhenReady(true);
        }

        start();
    }

    private void start() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready flag, so it is also true while the player buffers with
        // intent to play.
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    @Override
    public boolean isLoaded() {
        // Needs a positive duration; ExoPlayer reports an unknown duration as the negative
        // C.TIME_UNSET.
        return exoPlayer != null && !loading && exoPlayer.getDuration() > 0;
    }

    @Override
    public boolean isLoading() {
        return loading || loadingAd;
    }

    @Override
    public void addToPlaybackQueue(Media... medias) {
        // Appends in argument order; duplicates are kept.
        mediaList.addAll(Arrays.asList(medias));
    }

    @Override
    public void clearPlaybackQueue() {
        // The whole queue goes to the front of history in its current order, so history stays
        // newest first.
        relatedHistory.addAll(0, mediaList);
        mediaList.clear();
        currentIndex = -1;
        loading = false;
        pause();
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
        // Returns the live list, not a copy, so changes made by the caller alter the queue.
        return mediaList;
    }

    @Override
    public void addToRelatedPlaybackQueue(Media... medias) {
        relatedMediaList.addAll(Arrays.asList(medias));
    }

    @Override
    public void removeFromRelatedPlaybackQueue(Media media) {
        relatedMediaList.remove(media);
    }

    @Override
    public List<Media> exportRelatedPlaybackQueue() {
        // Live list, as with exportPlaybackQueue.
        return relatedMediaList;
    }

    @Override
    public boolean hasRelatedPlaybackQueue() {
        return !relatedMediaList.isEmpty();
    }

    @Override
    public void addToRelatedHistory(Media... medias) {
        relatedHistory.addAll(Arrays.asList(medias));
    }

    @Override
    public void removeFromRelatedHistory(Media media) {
        relatedHistory.remove(media);
    }

    @Override
    public List<Media> exportRelatedHistory() {
        // Live list, newest first.
        return relatedHistory;
    }

    @Override
    public Media getCurrent() {
        if (currentIndex == -1) {
            return null;
        }
        // The index is not range-checked here; a stale index past the end throws.
        return mediaList.get(currentIndex);
    }

    /**
     * Takes over a player that is already running: it marks loading done and sets the index
     * without preparing anything. If the player has a positive duration and is paused, the tracker
     * is told to resume the current item. Listeners then get onPrepared(true) and the current
     * media.
     */
    @Override
    public void setResumed(int currentIndex) {
        loading = false;
        this.currentIndex = currentIndex;

        // if the player was still loading, it is resumed before any play() call would be made
        // this ensures the current media has a resume tracker setup if needed
        if (isLoaded() && !isPlaying()) {
            playbackTracker.resume(getCurrent());
        }

        if (onPlayerStateChangeListener != null) {
            onPlayerStateChangeListener.onPrepared(true);
            onPlayerStateChangeListener.onMediaChanged(getCurrent());
        }
    }

    /**
     * Out-of-range indexes are ignored. setResumed runs first so listeners see the new item, then
     * the item is prepared and played; play() does not start it a second time, because
     * currentIndex is no longer -1.
     */
    @Override
    public void playFromQueue(int index) {
        if (index >= 0 && index < mediaList.size()) {
            currentIndex = index;
            setResumed(index);
            startCurrentMedia();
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

    /**
     * Ad-free duration: the stream duration, clamped to 0 when unknown, is converted through the
     * stream manager. For example, a 600 s stream holding 30 s of ads gives 570,000 ms. It returns
     * 0 while ads load.
     */
    @Override
    public long duration() {
        if (loadingAd || exoPlayer == null) {
            return 0;
        }

        long msec = Math.max(exoPlayer.getDuration(), 0);

        // Get duration without ads
        if (adWrapper != null) {
            StreamManager streamManager = adWrapper.getStreamManager();
            if (streamManager != null) {
                msec = (long) (streamManager.getContentTimeForStreamTime(msec / 1000.0) * 1000);
            }
        }

        return msec;
    }

    /**
     * Same conversion as duration(), without the clamp, so callers get the position within the
     * content alone.
     */
    @Override
    public long position() {
        if (loadingAd || exoPlayer == null) {
            return 0;
        }

        long msec = exoPlayer.getCurrentPosition();

        // Get position accounting for when ads are served
        if (adWrapper != null) {
            StreamManager streamManager = adWrapper.getStreamManager();
            if (streamManager != null) {
                msec = (long) (streamManager.getContentTimeForStreamTime(msec / 1000.0) * 1000);
            }
        }

        return msec;
    }

    /**
     * Stream duration including ads, unconverted and unclamped.
     */
    @Override
    public long rawDuration() {
        return !loadingAd && exoPlayer != null ? exoPlayer.getDuration() : 0;
    }

    @Override
    public long rawPosition() {
        return !loadingAd && exoPlayer != null ? exoPlayer.getCurrentPosition() : 0;
    }

    /**
     * stop() runs first so the tracker records the finished item. The related queue takes
     * priority: the queue moves into history and the first related item becomes the only queue
     * entry. Otherwise it steps forward in the queue if it can. For example, queue [A] with
     * related [B, C] becomes history [A, ...], queue [B], related [C].
     */
    @Override
    public void next() {
        loading = true;
        stop();

        if (!relatedMediaList.isEmpty()) {
            clearPlaybackQueue();

            Media next = relatedMediaList.get(0);
            removeFromRelatedPlaybackQueue(next);
            addToPlaybackQueue(next);
            currentIndex = 0;
            startCurrentMedia();
        } else if (!mediaList.isEmpty() && currentIndex + 1 < mediaList.size()) {
            currentIndex++;
            startCurrentMedia();
        }

        play();
    }

    /**
     * Prepares the item at currentIndex, either directly or through an ad request, and arms the
     * callback that runs once it is ready.
     */
    private void startCurrentMedia() {
        final Media media = getCurrent();

        // Overrides and the quality map belong to the previous stream; clearing them also sets
        // areTracksReady false until the new tracks are read.
        clearAllOverrides();

        if (onPlayerStateChangeListener != null) {
            onPlayerStateChangeListener.onMediaChanged(media);
        }

        // One-shot: eventListener calls it on the first READY state and then drops it.
        onPreparedListener = new OnPlayerPreparedListener() {
            @Override
            public void onPrepared() {
                // The tracks are read first, so the display update below sees the stream's qualities.
                setupTracks();

                if (onPlayerStateChangeListener != null) {
                    onPlayerStateChangeListener.onPrepared(false);
                    onPlayerStateChangeListener.onMediaChanged(media);
                }
            }
        };

        // Ads apply only to talk media that supports them and that is not downloaded, judged by
        // both its own flag and the download tracker.
        if (supportsAdvertisement() && media instanceof TalkMedia) {
            final TalkMedia talkMedia = (TalkMedia) media;
            final boolean hasAds = talkMedia.supportsAds() && !talkMedia.isDownloaded() && !downloadTracker.isDownloaded(talkMedia.getTalk());
            if (hasAds) {
                // Either use the existing AdWrapper, or request a new one
                if (pendingAdWrapperLoad) {
                    adWrapper.setVideoPlayer(this);
                } else {
                    if (adWrapper != null) {
                        adWrapper.destroy();
                    }

                    // A fresh wrapper requests ads, and no media source is prepared on this path;
                    // loadingAd stays true until initiateVideo runs, for example through
                    // initiateWithUrl.
                    adWrapper = new AdWrapper(context, getDaiEnabled, getDynamicConfiguration);
                    adWrapper.setVideoPlayer(this);
                    adWrapper.requestAds(talkMedia.getTalk(), source, talkMedia.getPlaylist());
                    loadingAd = true;
                }
            } else {
                if (adWrapper != null) {
                    adWrapper.destroy();
                    adWrapper = null;
                }
                initiateVideo(media, null);
            }
        } else {
            if (adWrapper != null) {
                adWrapper.destroy();
                adWrapper = null;
            }
            initiateVideo(media, null);
        }

        // Cleared on every path, so an attached wrapper serves a single media start.
        pendingAdWrapperLoad = false;
    }

    @Override
    public boolean canNext() {
        return getIndexInPlaybackQueue() + 1 < getPlaybackQueueCount() || !relatedMediaList.isEmpty();
    }

    /**
     * Reverses next(): the newest history entry replaces slot 0 of the queue, and the current item
     * goes back to the front of the related queue. From queue [B], related [C], history [A], it
     * gives queue [A], related [B, C] and empty history. Without history it steps one back in the
     * queue. Unlike next(), it does not call play().
     */
    @Override
    public void previous() {
        loading = true;
        stop();

        if (!relatedHistory.isEmpty()) {
            Media previous = relatedHistory.get(0);
            relatedHistory.remove(previous);
            final Media current = getCurrent();
            if (current != null) {
                relatedMediaList.add(0, current);
            }
            if (mediaList.isEmpty()) {
                mediaList.add(previous);
            } else {
                // Only slot 0 is replaced; any later queue entries stay.
                mediaList.set(0, previous);
            }
            currentIndex = 0;
            startCurrentMedia();
        } else if (!mediaList.isEmpty()) {
            currentIndex--;
            startCurrentMedia();
        }
    }

    @Override
    public boolean canPrevious() {
        return getIndexInPlaybackQueue() > 0 || !relatedHistory.isEmpty();
    }

    /**
     * Duration and position are read before the player is stopped. An item counts as completed at
     * 99 %: 59,500 of 60,000 gives 0.9917 and is complete, while 59,000 gives 0.983 and is not.
     * Nothing is reported while an ad plays, or when either value is not positive.
     */
    @Override
    public void stop() {
        if (exoPlayer != null) {
            long duration = exoPlayer.getDuration();
            long position = exoPlayer.getCurrentPosition();
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();

            Media current = getCurrent();
            if (current != null && duration > 0 && position > 0) {
                final boolean completed = (float) position / duration >= .99f;
                if (!isPlayingAdvertisement()) {
                    playbackTracker.stop(current, completed);
                }
            }
        }
    }

    /**
     * stop() runs while the player still exists, so the tracker gets a final stop; then the player
     * and the ad wrapper are released and the connectivity listener is removed.
     */
    @Override
    public void release() {
        stop();

        if (exoPlayer != null) {
            exoPlayer.removeListener(eventListener);
            exoPlayer.release();
            exoPlayer = null;
        }

        if (adWrapper != null) {
            adWrapper.destroy();
            adWrapper = null;
            pendingAdWrapperLoad = false;
        }

        connectivityReceiver.removeConnectivityListener(this);
    }

    @Override
    public boolean isPlayingAdvertisement() {
        return adWrapper != null && adWrapper.isPlayingAd();
    }

    /**
     * Reset to normal playback state when we advance through the ad playlist
     */
    public void onAdStateChange() {
        // Updates current media to ad or talk when ads start/stop
        if (onPlayerStateChangeListener != null) {
            onPlayerStateChangeListener.onMediaChanged(getCurrent());
        }

        if (isPlayingAdvertisement()) {
            playbackTracker.advertisementStart(getCurrent());
            // Reset playback speed
            setPlaybackSpeedInternal(1f);
        } else {
            // On ad ends, perform previously requested seek
            if (snapBackPosition >= 0) {
                seekTo(snapBackPosition);
                // Reset so the stored seek is replayed only once.
                snapBackPosition = -1;
            }

            // Reset playback speed
            setPlaybackSpeedInternal(playbackSpeed);
        }
    }

    /**
     * Cue start times are in seconds; each is converted to ms and compared with half of the
     * ad-free duration(). Any cue in the first half counts. With a duration of 600,000 ms, a cue
     * at 0 s gives 0 < 300,000, so the result is true. It is false without a wrapper or stream
     * manager.
     */
    public boolean hasPreRoll() {
        if (adWrapper != null) {
            StreamManager streamManager = adWrapper.getStreamManager();
            if (streamManager != null) {
                for (CuePoint cuePoint : streamManager.getCuePoints()) {
                    double timeMs = cuePoint.getStartTime() * 1000f;
                    if (timeMs < duration() / 2) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the first cue in the stream manager's list order that lies before the midpoint,
     * using the same test as hasPreRoll.
     */
    public CuePoint getPreRoll() {
        if (adWrapper != null) {
            StreamManager streamManager = adWrapper.getStreamManager();
            if (streamManager != null) {
                for (CuePoint cuePoint : streamManager.getCuePoints()) {
                    double timeMs = cuePoint.getStartTime() * 1000f;
                    if (timeMs < duration() / 2) {
                        return cuePoint;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Mirrors hasPreRoll for cues starting after the midpoint; a cue exactly at the midpoint
     * counts as neither.
     */
    public boolean hasPostRoll() {
        if (adWrapper != null) {
            StreamManager streamManager = adWrapper.getStreamManager();
            if (streamManager != null) {
                for (CuePoint cuePoint : streamManager.getCuePoints()) {
                    double timeMs = cuePoint.getStartTime() * 1000f;
                    if (timeMs > duration() / 2) {
                        return true;
                    }
                }
            }


        }

        return false;
    }

    /**
     * First cue, in list order, that starts after the midpoint.
     */
    public CuePoint getPostRoll() {
        if (adWrapper != null) {
            StreamManager streamManager = adWrapper.getStreamManager();
            if (streamManager != null) {
                for (CuePoint cuePoint : streamManager.getCuePoints()) {
                    double timeMs = cuePoint.getStartTime() * 1000f;
                    if (timeMs > duration() / 2) {
                        return cuePoint;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Formats the current ad as "adId,creativeId", or returns null when no ad is current.
     */
    public String getCurrentAdLabel() {
        if (adWrapper != null) {
            StreamManager streamManager = adWrapper.getStreamManager();
            if (streamManager != null && streamManager.getCurrentAd() != null) {
                return streamManager.getCurrentAd().getAdId() + "," + streamManager.getCurrentAd().getCreativeId();
            }
        }

        return null;
    }

    String getAdClickthroughUrl() {
        return adWrapper != null ? adWrapper.getClickThroughUrl() : null;
    }

    AdWrapper getAdWrapper() {
        return adWrapper;
    }

    /**
     * The stored languages are cleared first, so during an ad getCurrentSubtitleLanguages returns
     * two nulls and the track selector keeps its earlier preferences. Otherwise both are stored
     * and their abbreviations handed to the selector, with null passed for a missing language.
     */
    @Override
    public void subtitleLanguageUpdated(Language primary, Language secondary) {
        resetStoredLanguages();

        // only set player internals if no ad is playing
        if (!isPlayingAdvertisement()) {
            this.primary = primary;
            this.secondary = secondary;

            trackSelector.setPreferredPrimaryTextLanguage(primary != null ? primary.abbreviation : null);
            trackSelector.setPreferredSecondaryTextLanguage(secondary != null ? secondary.abbreviation : null);
        }
    }

    @Override
    public Pair<Language, Language> getCurrentSubtitleLanguages() {
        return new Pair<>(primary, secondary);
    }

    private void resetStoredLanguages() {
        primary = null;
        secondary = null;
    }

    @Override
    public int getBufferPercentage() {
        return exoPlayer != null ? exoPlayer.getBufferedPercentage() : 0;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.VIDEO;
    }

    /**
     * The speed is always stored but only applied outside ads; during an ad, onAdStateChange
     * applies it when the ad ends.
     */
    @Override
    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        if (!isPlayingAdvertisement() & exoPlayer != null) {
            setPlaybackSpeedInternal(playbackSpeed);
        }
    }

    /**
     * Pitch stays at 1.0, so only the tempo changes.
     */
    private void setPlaybackSpeedInternal(float speed) {
        exoPlayer.setPlaybackParameters(new PlaybackParameters(speed, 1.0f));
    }

    /**
     * Qualities come from setupTracks(); more than one means the user has a choice.
     */
    @Override
    public boolean supportsVariableQuality() {
        Set<PlaybackQuality> availablePlaybackQualities = getAvailablePlaybackQualities();
        return availablePlaybackQualities.size() > 1;
    }

    @Override
    public Set<PlaybackQuality> getAvailablePlaybackQualities() {
        return qualityOverridesInfo.getQualities();
    }

    /**
     * Tries two routes. If the tracks are read and the request is not auto, the quality is matched
     * against those found in the stream, with an unavailable one swapped for a same-height
     * quality. A match is pinned with a selection override on its renderer, group and track.
     * Otherwise, for auto requests, tracks not yet ready, no match or no mapped info, video
     * overrides are cleared and only a height cap is set.
     */
    @Override
    public void setPlaybackQuality(@NonNull PlaybackQuality playbackQuality) {
        // if the user has specified a fixed quality, set the playbackQuality to the fixed quality, locking them out
        if (getAvailablePlaybackQualities().size() == 1) {
            // With exactly one quality, any request is replaced by that quality, so nothing else
            // can be chosen.
            playbackQuality = getCurrentPlaybackQuality();
        }

        // try to set a track override
        boolean qualitySet = false;
        if (areTracksReady && !playbackQuality.isAuto()) {
            // if the quality isn't available, start at the same resolution
            if (!getAvailablePlaybackQualities().contains(playbackQuality) && !playbackQuality.isAuto()) {
                playbackQuality = findQualityAtSameResolution(playbackQuality);
            }

            if (getAvailablePlaybackQualities().contains(playbackQuality)) {
                if (qualityOverridesInfo.hasOverrideForQuality(playbackQuality)) {
                    // Enable the track in ExoPlayer
                    int bestRendererIndex = qualityOverridesInfo.getRendererIndex(playbackQuality);
                    int bestGroupIndex = qualityOverridesInfo.getGroupIndex(playbackQuality);
                    int bestTrackIndex = qualityOverridesInfo.getTrackIndex(playbackQuality);
                    MappingTrackSelector.MappedTrackInfo currentMappedInfo = trackSelector.getCurrentMappedTrackInfo();

                    if (currentMappedInfo != null) {
                        // Recorded only when the override is actually applied.
                        curPlaybackQuality = playbackQuality;
                        trackSelector.setSelectionOverride(
                                bestRendererIndex,
                                currentMappedInfo.getTrackGroups(bestRendererIndex),
                                new DefaultTrackSelector.SelectionOverride(bestGroupIndex, bestTrackIndex)
                        );
                        qualitySet = true;
                    }
                } else {
                    Timber.e("Tried to set a quality that does not exist for the current set of tracks");
                }
            }
        }

        // placeholder quality that can't be set with overrides. Enable a ceiling on the available tracks based on resolution
        if (!qualitySet) {
            final boolean justMobile = userDataStore.getLimitDataUsage() && Connectivity.isOnMobile(context);

            if (playbackQuality.isAuto()) {
                // A non-auto request that could not be pinned leaves curPlaybackQuality as it was.
                curPlaybackQuality = PlaybackQuality.AUTO_QUALITY;
            }

            final DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
            DefaultTrackSelector.Parameters newPref;
            if (justMobile) {
                newPref = parameters.buildUpon()
                        .setMaxVideoSize(Integer.MAX_VALUE, userDataStore.getMaxMobileQuality().resolution)
                        .build();
            } else {
                newPref = parameters.buildUpon()
                        .clearVideoSizeConstraints()
                        .build();
            }

            if (newPref != parameters) {
                clearTrackOverridesForType(C.TRACK_TYPE_VIDEO);
                trackSelector.setParameters(newPref);
            }
        }
    }

    @NonNull
    private PlaybackQuality findQualityAtSameResolution(@NonNull PlaybackQuality playbackQuality) {
        PlaybackQuality match = null;

        final boolean justWifi = userDataStore.getLimitDataUsage() && !Connectivity.isOnWifi(context);
        for (PlaybackQuality next : getAvailablePlaybackQualities()) {
            if (next.resolution == playbackQuality.resolution) {
                if (match == null) {
                    match = next;
                } else if (justWifi) {
                    if (match.bitRate > next.bitRate) {
                        match = next;
                    }
                } else {
                    if (match.bitRate < next.bitRate) {
                        match = next;
                    }
                }
            }
        }

        return match != null ? match : playbackQuality;
    }

    /**
     * A stored quality that is no longer offered by the current stream reads as AUTO_QUALITY.
     */
    @Override
    public PlaybackQuality getCurrentPlaybackQuality() {
        // returns fixed resolution if there is only a single option
        if (getAvailablePlaybackQualities().size() == 1) {
            return getAvailablePlaybackQualities().iterator().next();
        }

        return curPlaybackQuality != null && getAvailablePlaybackQualities().contains(curPlaybackQuality) ?
                curPlaybackQuality :
                PlaybackQuality.AUTO_QUALITY;
    }

    /**
     * Read from the player, so during an ad it reports 1x even when the user chose another speed;
     * it is 1 when no player exists.
     */
    @Override
    public float getCurrentPlaybackSpeed() {
        float curSpeed = 1f;
        if (exoPlayer != null) {
            final PlaybackParameters playbackParameters = exoPlayer.getPlaybackParameters();
            if (playbackParameters != null) {
                curSpeed = playbackParameters.speed;
            }
        }
        return curSpeed;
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
    public boolean supportsAdvertisement() {
        return true;
    }

    @Override
    public boolean supportsHideVideoOverlay() {
        return true;
    }

    @Override
    public boolean supportsDualSubtitles() {
        return true;
    }

    @Override
    public boolean shouldPresentSubtitles() {
        return true;
    }

    @Override
    public boolean supportsVariablePlaybackSpeed() {
        return true;
    }

    @Override
    public boolean supportsChromecastOverly() {
        return false;
    }

    /**
     * Any previous wrapper is destroyed; the flag makes the next startCurrentMedia use this
     * wrapper instead of requesting ads.
     */
    public void attachAdWrapper(@NonNull AdWrapper adWrapper) {
        if (this.adWrapper != null) {
            this.adWrapper.destroy();
        }

        this.adWrapper = adWrapper;
        pendingAdWrapperLoad = true;
    }

    /**
     * Prepares the current media from the given URL instead of the media's own; it does nothing
     * after release().
     */
    public void initiateWithUrl(String url) {
        if (exoPlayer != null) {
            initiateVideo(getCurrent(), url);
        }
    }

    /**
     * Resets seek and ad-loading state, looks up a saved resume position, prepares the source and
     * applies the user's speed. A null URL falls back to the media's own URL.
     */
    private void initiateVideo(Media media, String url) {
        if (url == null) {
            url = media.getUrl();
        }

        long positionToSeek = 0;

        // Clearing these keeps a seek stored for an earlier item or ad phase from being replayed,
        // and ends the ad-loading state.
        snapBackPosition = -1;
        loadingAd = false;

        if (media instanceof TalkMedia) {
            UserDataStore.VideoPosition latestVideoPosition = userDataStore.getLatestVideoPosition();
            // A saved talk position is used only when its talk id matches this media.
            if (latestVideoPosition != null && latestVideoPosition.talkId == ((TalkMedia) media).getTalkId()) {
                positionToSeek = latestVideoPosition.position;
            }
        } else if (media instanceof PodcastMedia) {
            positionToSeek = userDataStore.getPodcastPosition(((PodcastMedia) media).getPodcast());
        }

        Timber.d("Initiating video: %s, %d", url, positionToSeek);

        final Uri uri = Uri.parse(url);

        final MediaSource mediaSource = mediaSourceProvider.generate(uri);
        // Preparing comes before the seek so the seek applies to the new source; the seek runs
        // through seekTo, so with an ad stream the saved content position becomes stream time.
        exoPlayer.prepare(mediaSource);
        if (positionToSeek > 0) {
            seekTo(positionToSeek);
        }
        setPlaybackSpeedInternal(playbackSpeed);
    }

    /**
     * Replaces any existing wake lock with a new one of the given mode, releasing the old one
     * first and re-acquiring only if it was held. Without the WAKE_LOCK permission or a power
     * manager, no lock exists and stayAwake does nothing.
     */
    @Override
    public void setWakeMode(Context context, int mode) {
        boolean wasHeld = false;
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wasHeld = true;
                wakeLock.release();
            }

            wakeLock = null;
        }

        final PackageManager pm = context.getPackageManager();
        final String pkgName = context.getPackageName();
        if (pm.checkPermission(WAKE_LOCK, pkgName) == PackageManager.PERMISSION_GRANTED) {
            final PowerManager pwrMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pwrMgr != null) {
                // ON_AFTER_RELEASE resets the user activity timer on release, so the screen stays
                // lit a little longer.
                wakeLock = pwrMgr.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, VideoMediaPlayer.class.getName());
                // Not reference counted: one release drops the lock however many times it was
                // acquired.
                wakeLock.setReferenceCounted(false);
            } else {
                Timber.d("Unable to acquire WAKE_LOCK due to a null power manager");
            }
        } else {
            Timber.d("Unable to acquire WAKE_LOCK due to missing manifest permission");
        }

        stayAwake(wasHeld);
    }

    @Override
    public void setOnLanguagesEmbeddedListener(OnLanguagesEmbeddedListener listener) {
        this.onLanguagesEmbeddedListener = listener;
    }

    @Override
    public ExoPlayer getPlayer() {
        return exoPlayer;
    }

    /**
     * Acquires with the one-second timeout or releases, changing nothing when the lock is already
     * in the requested state.
     */
    private void stayAwake(boolean awake) {
        if (wakeLock == null) {
            return;
        }

        if (awake && !wakeLock.isHeld()) {
            wakeLock.acquire(WAKE_LOCK_TIMEOUT);
        } else if (!awake && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void clearAllOverrides() {
        trackSelector.clearSelectionOverrides();
        qualityOverridesInfo.clearOverrides();
        areTracksReady = false;
    }

    /**
     * Renderer indexes are matched to the type through the player, so only those renderers lose
     * overrides; for example, text selection is untouched when clearing video.
     */
    private void clearTrackOverridesForType(int trackType) {
        MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (currentMappedTrackInfo != null && exoPlayer != null) {
            for (int i = 0; i < currentMappedTrackInfo.getRendererCount(); i++) {
                if (exoPlayer.getRendererType(i) == trackType) {
                    trackSelector.clearSelectionOverrides(i);
                }
            }
        }
    }

    /**
     * Walks every renderer of the mapped info. For video renderers, each track with a known
     * bitrate becomes a PlaybackQuality of bitrate and height, keyed to its renderer, group and
     * track indices. For text renderers, each track's language is collected, repeats included. The
     * languages go to the listener, and areTracksReady is then set even when no mapped info
     * exists, so setPlaybackQuality falls back to the height cap.
     */
    private void setupTracks() {
        qualityOverridesInfo.clearOverrides();

        final MappingTrackSelector.MappedTrackInfo currentMappedInfo = trackSelector.getCurrentMappedTrackInfo();
        List<String> embeddedLanguages = new ArrayList<>();

        for (int textRendererIndex = 0; currentMappedInfo != null && textRendererIndex < currentMappedInfo.getRendererCount(); textRendererIndex++) {
            TrackGroupArray rendererTrackGroups = currentMappedInfo.getTrackGroups(textRendererIndex);

            switch (exoPlayer.getRendererType(textRendererIndex)) {
                case C.TRACK_TYPE_VIDEO:
                    for (int trackGroupIndex = 0; trackGroupIndex < rendererTrackGroups.length; trackGroupIndex++) {
                        TrackGroup trackGroup = rendererTrackGroups.get(trackGroupIndex);
                        for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                            Format format = trackGroup.getFormat(trackIndex);
                            if (format.bitrate != Format.NO_VALUE) {
                                PlaybackQuality playbackQuality = new PlaybackQuality(format.bitrate, format.height);
                                qualityOverridesInfo.add(playbackQuality, textRendererIndex, trackGroupIndex, trackIndex);
                            }
                        }
                    }
                    break;
                case C.TRACK_TYPE_TEXT:
                    for (int trackGroupIndex = 0; trackGroupIndex < rendererTrackGroups.length; trackGroupIndex++) {
                        TrackGroup trackGroup = rendererTrackGroups.get(trackGroupIndex);
                        for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                            Format format = trackGroup.getFormat(trackIndex);
                            if (format.language != null) {
                                embeddedLanguages.add(format.language);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        if (embeddedLanguages.size() > 0) {
            if (onLanguagesEmbeddedListener != null) {
                onLanguagesEmbeddedListener.onLanguagesEmbedded(embeddedLanguages);
            } else {
                Timber.e("Have embeddedLanguages, but onLanguagesEmbeddedListener is null");
            }
        }

        areTracksReady = true;
    }

    /**
     * For downloaded media, playback is re-prepared on the first event and whenever wifi is gained
     * or lost, and the tracks are then re-read. For streamed media, the first connection after an
     * outage re-prepares the item, wifi lifts video size limits, and mobile with limited data caps
     * the height.
     */
    @Override
    public void onConnectivityChange(ConnectionType connectionType) {
        final DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        final Media currentMedia = getCurrent();

        if (currentMedia != null && downloadTracker.isDownloaded(Uri.parse(currentMedia.getUrl()))) {
            // talk is downloaded. Restart playback when switching to or away from wifi
            final boolean shouldPrepare = previousConnectionType == null ||
                    (previousConnectionType != ConnectionType.WIFI && connectionType == ConnectionType.WIFI) ||
                    (previousConnectionType == ConnectionType.WIFI && connectionType != ConnectionType.WIFI);
            if (shouldPrepare) {
                initiateVideo(currentMedia, null);
                // The next onTracksChanged callback rebuilds the quality map for the new
                // preparation.
                pendingTracksChange = true;
            }
        } else {
            // The flag is cleared before preparing, so each outage leads to one re-prepare.
            if (connectionType != ConnectionType.NONE && needPrepareAfterNetworkDisconnect) {
                needPrepareAfterNetworkDisconnect = false;
                if (currentMedia != null) {
                    initiateVideo(currentMedia, null);
                }
            }

            switch (connectionType) {
                case WIFI:
                    // Clear out track selection preferences
                    trackSelector.setParameters(parameters.buildUpon()
                            .setExceedRendererCapabilitiesIfNecessary(false)
                            .clearVideoSizeConstraints()
                            .build());
                    break;
                case MOBILE:
                    // Without the data limit, a mobile connection leaves the parameters untouched.
                    if (userDataStore.getLimitDataUsage()) {
                        // Update track selection to prepare for a mobile connection
                        trackSelector.setParameters(parameters.buildUpon()
                                .setExceedRendererCapabilitiesIfNecessary(true)
                                .setMaxVideoSize(Integer.MAX_VALUE, userDataStore.getMaxMobileQuality().resolution)
                                .build());
                    }
                    break;
                case NONE:
                    needPrepareAfterNetworkDisconnect = true;
                    break;
                default:
                    break;
            }
        }

        // Recorded on every path, so the next event compares against this one.
        previousConnectionType = connectionType;
    }

    /**
     * Only ID3 user-defined text frames (id TXXX) are forwarded to the ad wrapper; other entries
     * are ignored, and all are dropped when no wrapper exists.
     */
    @Override
    public void onMetadata(Metadata metadata) {
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            if (entry instanceof TextInformationFrame) {
                TextInformationFrame textFrame = (TextInformationFrame) entry;
                if ("TXXX".equals(textFrame.id) && adWrapper != null) {
                    adWrapper.onUserTextReceived(textFrame.value);
                }
            }
        }
    }

    /**
     * Bridges player callbacks to this class's loading state, prepared callback, track reading and
     * error tracking.
     */
    private final Player.Listener eventListener = new Player.Listener() {
        @Override
        public void onMetadata(Metadata metadata) {
            VideoMediaPlayer.this.onMetadata(metadata);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            // pass
        }

        // Ordinary track changes are ignored so overrides set by setPlaybackQuality keep their
        // indices.
        @Override
        public void onTracksChanged(Tracks tracks) {
            // only re-read the tracks after a connectivity-triggered restart
            if (pendingTracksChange) {
                setupTracks();
                pendingTracksChange = false;
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            loading = isLoading;
        }

        // Each state change is forwarded to kibanaExoTracker first; READY then clears loading and
        // fires the one-shot prepared callback.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            kibanaExoTracker.onStateChanged(playWhenReady, playbackState);

            if (playbackState == Player.STATE_READY) {
                loading = false;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                    onPreparedListener = null;
                }
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            // pass
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            // pass
        }

        // Reported together with the current media.
        @Override
        public void onPlayerError(PlaybackException error) {
            kibanaExoTracker.onPlayerError(getCurrent(), (ExoPlaybackException) error);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // pass
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            // pass
        }

        public void onSeekProcessed() {
            // pass
        }
    };
}
