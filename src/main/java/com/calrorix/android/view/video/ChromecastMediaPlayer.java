/*
 * Plays media on a Cast receiver through the Google Cast RemoteMediaClient while offering the same
 * MediaPlayer calls as local players. The playback queue lives on the receiver. startPlayback and
 * loadForNewPosition send media plus JSON custom data. The queue getters read the talk id list and
 * playlist index back out of the receiver's MediaStatus custom data and turn ids into media
 * through ChromecastMediaCache. A Runnable posted on the Handler polls each second and forwards
 * play-state or current-talk changes to the OnPlayerStateChangeListener. All of these share the
 * remoteMediaClient field, which a session listener swaps and which can be null between sessions,
 * and isPrepared tells the poller whether a load is still in flight.
 */
package com.calrorix.android.view.video;

import android.os.Handler;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.utility.MediaInfoCustom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ChromecastMediaPlayer implements MediaPlayer {
    /**
     * Namespace for the custom subtitle messages built in sendSubtitleCastMessage; a callback is
     * registered on it only while one send is pending.
     */
    private static final String CAST_SUBTITLES_NS = "urn:x-cast:com.calrorix.cast.subtitles";

    private final Handler handler;
    private final CastContextProvider castContextProvider;
    private final ChromecastMediaCache chromecastMediaCache;
    private final StaticConfiguration staticConfiguration;
    private final String appVersionName;
    private final UserDataStore userDataStore;

    private SessionManager sessionManager;
    /**
     * Null whenever no cast session is active: onSessionEnding and release clear it, while session
     * start or resume and tryReloadRemoteMediaClientIfApplicable set it again, so every use that
     * skips a null check needs an active session.
     */
    private RemoteMediaClient remoteMediaClient;
    private VideoPresenter.OnPlayerStateChangeListener onPlayerStateChangeListener;
    /**
     * Whether the last load request on the remote media client has completed.
     */
    private boolean isPrepared = false;
    /**
     * Last primary language passed to subtitleLanguageUpdated; getCurrentSubtitleLanguages returns
     * it with a null secondary.
     */
    private Language primary;

    /**
     * Polls the remote player every second and notifies the listener when the play state or the
     * current media changes, until playback has stopped.
     */
    private final Runnable runnable = new Runnable() {
        // Memory kept between polls; lastKnownPlayingState is null only before the first run,
        // which makes that first run always count as a state change.
        TalkMedia lastKnownMedia;
        Boolean lastKnownPlayingState;

        @Override
        public void run() {
            boolean isPlaying = CastHelper.isPlayingRemoteMedia(castContextProvider);
            // Stopped means no client, or a finished load plus at least one earlier poll plus an
            // IDLE receiver; right after load() isPrepared is false, so the receiver's IDLE state
            // during loading keeps polling alive instead of ending it.
            boolean isStopped = remoteMediaClient == null
                    || (isPrepared && lastKnownPlayingState != null &&
                    remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE);

            // Has state changed?
            boolean stateChanged = lastKnownPlayingState == null ||
                    lastKnownPlayingState != isPlaying;

            lastKnownPlayingState = isPlaying;

            // Null when the receiver reports no playlist index or the cache lacks the talk; then
            // only play-state changes are detected.
            final TalkMedia current = (TalkMedia) getCurrent();
            if (current != null) {
                if (lastKnownMedia == null || lastKnownMedia.getTalkId() != current.getTalkId()) {
                    // Has media changed?
                    stateChanged = true;
                    lastKnownMedia = current;
                }
            }

            // With isStopped true the listener gets progress equal to duration, marking the end;
            // otherwise it gets onMediaChanged for the current talk.
            if (stateChanged) {
                notifyResults(false, isStopped);
            }
            // Once stopped the chain ends; play, startPlayback and loadForNewPosition remove and
            // repost the runnable to restart it.
            if (!isStopped) {
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    /**
     * Last requested rate, kept unclamped even though setPlaybackSpeed sends the receiver a value
     * limited to 0.5–2.
     */
    private float playbackSpeed = 1;

    public ChromecastMediaPlayer(Handler handler, CastContextProvider castContextProvider,
                                 ChromecastMediaCache chromecastMediaCache,
                                 StaticConfiguration staticConfiguration,
                                 String appVersionName, UserDataStore dataStore) {
        this.handler = handler;
        this.castContextProvider = castContextProvider;
        this.chromecastMediaCache = chromecastMediaCache;
        this.staticConfiguration = staticConfiguration;
        this.appVersionName = appVersionName;
        userDataStore = dataStore;

        // castContextProvider.get() must return a cast context here, but the client may still be
        // null when no session exists yet.
        sessionManager = castContextProvider.get().getSessionManager();
        remoteMediaClient = CastHelper.remoteMediaClient(castContextProvider);

        // With no session yet, the first poll sees a null client, counts as stopped and does not
        // repost, and getCurrent is null so no listener call is made.
        handler.post(runnable);

        // Keep the remote media client in sync with the current cast session.
        sessionManager.addSessionManagerListener(new SessionManagerListener<Session>() {
            @Override
            public void onSessionStarting(Session session) {}

            @Override
            public void onSessionStarted(Session session, String sessionId) {
                // Takes the client from the session that just became current so later calls reach
                // the new receiver.
                remoteMediaClient = sessionManager.getCurrentCastSession().getRemoteMediaClient();
            }

            @Override
            public void onSessionStartFailed(Session session, int error) {}

            @Override
            public void onSessionEnding(Session session) {
                // Cleared when the session starts ending so queue getters return -1 or null
                // instead of using a closing session.
                remoteMediaClient = null;
            }

            @Override
            public void onSessionEnded(Session session, int error) {}

            @Override
            public void onSessionResuming(Session session, String sessionId) {}

            @Override
            public void onSessionResumed(Session session, boolean wasSuspended) {
                remoteMediaClient = sessionManager.getCurrentCastSession().getRemoteMediaClient();
            }

            @Override
            public void onSessionResumeFailed(Session session, int error) {}

            @Override
            public void onSessionSuspended(Session session, int reason) {}
        });
    }

    @Override
    public void seekTo(long msec) {
        // The listener hears of the seek as soon as the request is sent, not when the receiver
        // confirms it.
        remoteMediaClient.seek(Math.round(msec));
        if (onPlayerStateChangeListener != null) {
            onPlayerStateChangeListener.onSeek(msec);
        }
    }

    @Override
    public long position() {
        // Needs a non-null client; reports 0 until the receiver has sent a media status.
        return remoteMediaClient.getMediaStatus() != null ? remoteMediaClient.getApproximateStreamPosition() : 0;
    }

    @Override
    public long duration() {
        return remoteMediaClient.getMediaInfo() != null ? remoteMediaClient.getStreamDuration() : 0;
    }

    @Override
    public long rawDuration() {
        // Same value as duration(); no separate raw timeline is kept for the receiver.
        return duration();
    }

    @Override
    public long rawPosition() {
        return position();
    }

    @Override
    public void pause() {
        remoteMediaClient.pause();
    }

    @Override
    public void play() {
        // Read before play() is sent; the result callback notifies only when no playlist index was
        // known at that moment, otherwise the poller reports changes.
        int indexInPlaybackQueue = getIndexInPlaybackQueue();

        remoteMediaClient.play().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
            @Override
            public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                if (indexInPlaybackQueue == -1) {
                    notifyResults(true, false);
                }
            }
        });
        // Removing before posting keeps a single poll chain; posting alone would start a second
        // one and double the polling rate.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    @Override
    public boolean isPlaying() {
        return CastHelper.isPlayingRemoteMedia(castContextProvider);
    }

    @Override
    public boolean isLoaded() {
        // True as soon as a client exists, whether or not any media has been loaded on it.
        return remoteMediaClient != null;
    }

    @Override
    public boolean isLoading() {
        // A missing client counts as loading, as does the receiver loading its next item or
        // buffering.
        return remoteMediaClient == null ||
                remoteMediaClient.isLoadingNextItem() ||
                remoteMediaClient.isBuffering();
    }

    @Override
    public void addToPlaybackQueue(Media... videos) {
        // Keeps the receiver's current index only if its queue already holds exactly these talk
        // ids in this order, e.g. receiver [5,7,9] at index 2 with videos [5,7,9] resumes at 2,
        // while [5,9,7] or any length mismatch restarts at 0.
        int selectedQueueIndex = getIndexInPlaybackQueue();
        /*
         * Should we clobber the entire queue?
         */
        long[] payloadMediaIds = getTalkIds();
        if (payloadMediaIds != null && payloadMediaIds.length == videos.length) {
            // Keep the current position only if the queue is unchanged.
            for (int i = 0; i < videos.length; i++) {
                // Every item must be a TalkMedia; any other Media throws ClassCastException here.
                TalkMedia video = (TalkMedia) videos[i];
                if (video.getTalkId() != payloadMediaIds[i]) {
                    selectedQueueIndex = 0;
                    break;
                }
            }
        } else {
            selectedQueueIndex = 0;
        }

        int beginPlayingAtIndex = 0;
        // An identical queue whose index is unknown (-1) still starts at 0.
        if (selectedQueueIndex >= 0) {
            beginPlayingAtIndex = selectedQueueIndex;
        }
        startPlayback(beginPlayingAtIndex, videos);
    }

    @Override
    public void clearPlaybackQueue() {
        // Callers must not clear the queue on this player; the call always throws.
        throw new IllegalStateException("Chromecast does not support this action");
    }

    @Override
    public void addToRelatedPlaybackQueue(Media... items) {
        // Chromecast does not support
    }

    @Override
    public void addToRelatedHistory(Media... items) {
        // Chromecast does not support
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean isExoPlayer() {
        return false;
    }

    @Override
    public boolean isPlayingAdvertisement() {
        return false;
    }

    @Override
    public boolean supportsVariablePlaybackSpeed() {
        return true;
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
    public float getCurrentPlaybackSpeed() {
        return playbackSpeed;
    }

    @Override
    public boolean hasRelatedPlaybackQueue() {
        return false;
    }

    @Override
    public boolean supportsChromecastOverly() {
        return true;
    }

    @Override
    public boolean supportsAdvertisement() {
        return false;
    }

    @Override
    public boolean supportsHideVideoOverlay() {
        return false;
    }

    @Override
    public boolean shouldPresentSubtitles() {
        return false;
    }

    @Override
    public boolean supportsVariableQuality() {
        return false;
    }

    @Override
    public boolean supportsDualSubtitles() {
        return false;
    }

    /**
     * position must be a valid index into videos; the call is skipped when the receiver already
     * holds the same ids and is at that index, and otherwise the whole queue is rebuilt and sent
     * with a single load.
     */
    public void startPlayback(final int position, final Media... videos) {
        // Make sure media isn't already loaded before continuing
        long[] videoIds = new long[videos.length];
        for (int i = 0; i < videos.length; i++) {
            videoIds[i] = ((TalkMedia) videos[i]).getTalkId();
        }

        // Arrays.equals with a null receiver list is false, so a receiver with no status always
        // gets a reload.
        if (Arrays.equals(videoIds, getTalkIds()) && getIndexInPlaybackQueue() == position) {
            Timber.d("Queue is already fully playing with the correct content at the correct position, ignoring request.");
            return;
        }
        Timber.d("Found new state for queue, reinitializing...");
        MediaInfoCustom[] mediaInfoArray = new MediaInfoCustom[videos.length];
        for (int i = 0; i < videos.length; i++) {
            mediaInfoArray[i] = newForMedia((TalkMedia) videos[i]);
        }
        // The playlist JSON, holding the start position, configuration keys and app version,
        // becomes the load's custom data, which is where the queue getters later read ids and
        // index from.
        JSONObject playlistJSON = CastHelper.createJSONPlaylist(mediaInfoArray, position, staticConfiguration.getGoogleAnalyticsKey(),
                staticConfiguration.getVideoMetricsCastApiKey(), 0L, "", 0L, appVersionName);

        // Cleared before this load so the poller does not treat the receiver's IDLE state during
        // it as stopped.
        isPrepared = false;
        // Fetching the client again covers a session that began after construction; the poller
        // restarts even if it is still null, and then it stops on its first run.
        tryReloadRemoteMediaClientIfApplicable();
        handler.removeCallbacks(runnable);
        handler.post(runnable);

        if (remoteMediaClient != null) {
            // Loads only the item at position without autoplay, starting from the saved offset
            // when the store's latest position belongs to that talk.
            remoteMediaClient.load(
                mediaInfoArray.length == 0 ? null : mediaInfoArray[position].getMediaInfo(),
                false,
                getVideoPositionToRestore(videoIds[position]),
                playlistJSON)
                .setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                        // Set on completion whatever the result status, which re-enables the
                        // poller's IDLE-means-stopped check.
                        isPrepared = true;
                    }
                });
        }
    }

    private void tryReloadRemoteMediaClientIfApplicable() {
        // Chromecast session may not have been available during ChromecastMediaPlayer init. Try
        // reloading it here
        if (remoteMediaClient == null && castContextProvider.isAvailable()) {
            remoteMediaClient = CastHelper.remoteMediaClient(castContextProvider);
        }
    }

    /**
     * Only the store's latest entry is checked: with latest {talkId 42, position 90500.4}, id 42
     * gives 90500 ms and any other id gives 0.
     */
    public long getVideoPositionToRestore(long id) {
        UserDataStore.VideoPosition videoPosition = userDataStore.getLatestVideoPosition();
        if (videoPosition != null && videoPosition.talkId == id) {
            return Math.round(videoPosition.position);
        }
        return 0;
    }

    /**
     * Always uses the talk's videoStream1500kUrl, and tags the item with its talk id.
     */
    private MediaInfoCustom newForMedia(TalkMedia media) {
        MediaInfoCustom item = new MediaInfoCustom();
        item.setMediaInfo(CastHelper.buildMediaInfo(media.getTalk().videoStream1500kUrl));
        item.setTalkId(media.getTalkId());
        return item;
    }

    @Override
    public int getIndexInPlaybackQueue() {
        // -1 means no client or no media status yet; otherwise the index comes from the receiver's
        // custom data.
        if (remoteMediaClient != null) {
            final MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            if (mediaStatus != null) {
                return CastHelper.getPlaylistIndexFromCustomData(mediaStatus.getCustomData());
            }
        }
        return -1;
    }

    /**
     * Null for no client or no status; getPlaybackQueueCount treats that as 0 and
     * exportPlaybackQueue as empty.
     */
    private long[] getTalkIds() {
        if (remoteMediaClient != null) {
            final MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            if (mediaStatus != null) {
                return CastHelper.getTalkIdListFromCustomData(mediaStatus.getCustomData());
            }
        }
        return null;
    }

    @Override
    public int getPlaybackQueueCount() {
        long[] videoIds = getTalkIds();
        return videoIds != null ? videoIds.length : 0;
    }

    @Override
    public List<Media> exportPlaybackQueue() {
        List<Media> videos = new ArrayList<>();
        long[] videoIds = getTalkIds();
        if (videoIds != null) {
            for (long id : videoIds) {
                // Ids missing from the cache are skipped, so the list can be shorter than
                // getPlaybackQueueCount and later items shift to lower indexes.
                TalkMedia video = chromecastMediaCache.get(id);
                if (video != null) {
                    videos.add(video);
                }
            }
        }
        return videos;
    }

    @Override
    public List<Media> exportRelatedPlaybackQueue() {
        // Chromecast does not support
        return new ArrayList<>();
    }

    @Override
    public List<Media> exportRelatedHistory() {
        // Chromecast does not support
        return new ArrayList<>();
    }

    @Override
    public Media getCurrent() {
        // Maps the receiver's index onto the exported list; null when the index is unknown or past
        // the end of that list.
        int index = getIndexInPlaybackQueue();
        if (index == -1) {
            return null;
        }
        List<Media> playList = exportPlaybackQueue();
        if (index < playList.size()) {
            return playList.get(index);
        }
        return null;
    }

    @Override
    public void setResumed(int index) {
        // The index argument is ignored; the listener gets onPrepared and onMediaChanged for
        // whatever the receiver is playing.
        notifyResults(true, false);
    }

    @Override
    public void playFromQueue(int forcePosition) {
        // Only positions 0 to size-1 are loaded. Out-of-range values are ignored.
        if (forcePosition >= 0 && forcePosition < exportPlaybackQueue().size()) {
            loadForNewPosition(forcePosition);
        }
    }

    /**
     * No-op when nothing is current or no listener is set; callPlay true reports progress equal to
     * duration, otherwise onMediaChanged is sent.
     */
    private void notifyResults(boolean callPrepare, boolean callPlay) {
        final Media video = getCurrent();
        if (video == null) {
            return;
        }
        if (onPlayerStateChangeListener != null) {
            if (callPrepare) {
                onPlayerStateChangeListener.onPrepared(false);
            }

            if (callPlay) {
                onPlayerStateChangeListener.onProgressChange(duration(), duration(), 0);
            } else {
                onPlayerStateChangeListener.onMediaChanged(video);
            }
        }
    }

    @Override
    public VideoPresenter.OnPlayerStateChangeListener getOnPlayerStateChangeListener() {
        return onPlayerStateChangeListener;
    }

    @Override
    public void setOnPlayerStateChangeListener(VideoPresenter.OnPlayerStateChangeListener onPlayerStateChangeListener) {
        this.onPlayerStateChangeListener = onPlayerStateChangeListener;
    }

    @Override
    public void next() {
        // Steps one item forward from the receiver's index; no range check is made here, unlike
        // playFromQueue, and canNext is the matching query.
        int currentIndex = getIndexInPlaybackQueue();
        if (currentIndex != -1) {
            loadForNewPosition(currentIndex  + 1);
        }
    }

    @Override
    public boolean canNext() {
        // Index 2 of 3 gives 3 < 3, false; an unknown index -1 gives true whenever the queue is
        // non-empty.
        return (getIndexInPlaybackQueue() + 1) < getPlaybackQueueCount();
    }

    @Override
    public void previous() {
        int currentIndex = getIndexInPlaybackQueue();
        if (currentIndex != -1) {
            loadForNewPosition(currentIndex - 1);
        }
    }

    @Override
    public boolean canPrevious() {
        // False both at the first item and when the index is unknown (-1).
        return getIndexInPlaybackQueue() > 0;
    }

    @Override
    public void removeFromRelatedPlaybackQueue(Media media) {
        // Chromecast does not support
    }

    @Override
    public void removeFromRelatedHistory(Media media) {
        // Chromecast does not support
    }

    /**
     * Reuses the receiver's current custom data with only playlistIndex rewritten, so the id list
     * stays intact and getIndexInPlaybackQueue reads the new index after the load. Unlike
     * startPlayback it autoplays from 0 without restoring a saved offset, and it needs a client
     * with a media status.
     */
    private void loadForNewPosition(int newPosition) {
        try {
            TalkMedia video = (TalkMedia) exportPlaybackQueue().get(newPosition);
            JSONObject customData = remoteMediaClient.getMediaStatus().getCustomData();
            if (customData != null) {
                // Point the custom data at the new playlist index
                customData.put("playlistIndex", newPosition);
            }
            // Same reset as in startPlayback so the poller does not read IDLE during this load as
            // stopped.
            isPrepared = false;
            handler.removeCallbacks(runnable);
            handler.post(runnable);
            remoteMediaClient.load(newForMedia(video).getMediaInfo(), true, 0, customData)
                    .setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                            isPrepared = true;
                        }
                    });

        } catch (JSONException e) {
            // Only the playlistIndex put can throw this; the load is then not sent.
            Timber.w(e, "Error during load operation");
        }
    }

    @Override
    public void stop() {
        // Stops through CastHelper but keeps the client reference, unlike release.
        CastHelper.stop(castContextProvider);
    }

    @Override
    public void release() {
        // Only drops the reference; a later session start or resume sets it again through the
        // listener.
        remoteMediaClient = null;
    }

    @Override
    public void subtitleLanguageUpdated(Language prim, Language alt) {
        // Cast gets a single language, so alt is only logged and never stored.
        if (alt != null) {
            Timber.d("Attempted to set secondary language on ChromecastMediaPlayer but Chromecast only supports one language");
        }
        // Stored before any message is sent, so getCurrentSubtitleLanguages reflects the request.
        this.primary = prim;

        // Turn off subtitles
        sendSubtitleCastMessage(false, null);

        // Turn on subtitles for the primary language, if any
        sendSubtitleCastMessage(false, prim != null ? prim.abbreviation : null);
    }

    @Override
    public Pair<Language, Language> getCurrentSubtitleLanguages() {
        return new Pair<>(primary, null);
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.CHROMECAST;
    }

    @Override
    public void setPlaybackSpeed(float playbackRate) {
        this.playbackSpeed = playbackRate;
        if (remoteMediaClient != null) {
            // Clamped to 0.5–2: 3.0 becomes 2, 0.25 becomes 0.5 and 1.25 is sent unchanged.
            remoteMediaClient.setPlaybackRate(Math.min(2, Math.max(.5, playbackRate)));
        }
    }

    @Override
    public void setPlaybackQuality(@NonNull PlaybackQuality playbackQuality) {
        // Chromecast does not support
    }

    public String getDeviceName() {
        // Needs an active cast session; each link in the chain is dereferenced without a null
        // check.
        return castContextProvider.get().getSessionManager().getCurrentCastSession().getCastDevice().getFriendlyName();
    }

    @Override
    public MediaPlayer getRootMediaPlayer() {
        // No player is wrapped, so this instance is its own root.
        return this;
    }

    /**
     * Sends a subtitle message to the receiver on the subtitles namespace.
     *
     * @param isSubtitleRequest whether this is a subtitle request
     * @param language the language abbreviation to show subtitles in, or null to turn them off
     */
    private void sendSubtitleCastMessage(boolean isSubtitleRequest, String language) {
        // Needs a current cast session. For a non-request message the JSON is
        // {"isSubtitleRequest":false,"useSubtitles":true,"language":"en"} for "en"; with null,
        // org.json put drops the language key and useSubtitles is false.
        final CastSession castSession = castContextProvider.get().getSessionManager().getCurrentCastSession();
        JSONObject data = new JSONObject();
        try {
            // send language = null to cast to turn off subs
            data.put("isSubtitleRequest", isSubtitleRequest);
            if (!isSubtitleRequest) {
                data.put("useSubtitles", language != null);
                data.put("language", language);
            }
        } catch (JSONException e) {
            // Putting booleans and strings under fixed names cannot throw, so reaching this branch
            // is treated as an assertion failure.
            throw new AssertionError(e);
        }

        Cast.MessageReceivedCallback msgCallback = new Cast.MessageReceivedCallback() {
            @Override
            public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
                // Replies are ignored
            }
        };
        try {
            // A no-op reply callback is registered on the namespace before sending and removed
            // once the send result arrives.
            castSession.setMessageReceivedCallbacks(CAST_SUBTITLES_NS, msgCallback);
        } catch (IOException e) {
            Timber.w(e, "Error setting callback");
        }

        // The callback is removed on any result status, success or failure.
        castSession.sendMessage(CAST_SUBTITLES_NS, data.toString())
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        try {
                            castSession.removeMessageReceivedCallbacks(CAST_SUBTITLES_NS);
                        } catch (IOException e) {
                            Timber.w(e, "Error removing callback");
                        }
                    }
                });
    }
}
