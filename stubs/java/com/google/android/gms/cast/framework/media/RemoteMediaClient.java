// Stand-in for the Google Cast framework (play-services-cast-framework is not served; a Cast device
// can't be had here).
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Controls playback on the receiver of a session. It keeps the state that the calls set (loaded
 * media, play/pause, position, rate) and answers each request at once; like a receiver loading the
 * media, it reads the length of a loaded HLS stream (in the background). The position moves only
 * by loads and seeks.
 */
public class RemoteMediaClient {

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public interface MediaChannelResult extends Result {
        JSONObject getCustomData();
    }

    private final Map<ProgressListener, Long> progressListeners = new HashMap<>();
    private MediaInfo mediaInfo;
    private JSONObject customData;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private long position;
    private double playbackRate = 1.0;
    private volatile long streamDuration;

    private PendingResult<MediaChannelResult> done() {
        final Status status = new Status(CommonStatusCodes.SUCCESS);
        return new ImmediateResult<MediaChannelResult>(new MediaChannelResult() {
            @Override
            public JSONObject getCustomData() {
                return customData;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    /**
     * Sets the media, position and state at once (autoplay gives PLAYING, else PAUSED), where the
     * Cast SDK waits for the receiver's status; the background read keeps its length only if no
     * later load has replaced mediaInfo.
     */
    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, boolean autoplay, long playPosition, JSONObject customData) {
        this.mediaInfo = mediaInfo;
        this.customData = customData;
        this.position = playPosition;
        this.playerState = autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        this.idleReason = MediaStatus.IDLE_REASON_NONE;
        this.streamDuration = 0;
        if (mediaInfo != null) {
            final String url = mediaInfo.getContentId();
            new Thread(() -> {
                long length = hlsDuration(url);
                if (this.mediaInfo == mediaInfo) streamDuration = length;
            }, "cast-receiver-load").start();
        }
        return done();
    }

    /** The length in ms of the HLS stream at url (a master playlist's first variant), 0 if it can't be read. */
    private static long hlsDuration(String url) {
        // Sums the #EXTINF seconds, so segments of 4.0 and 5.5 give 9500 ms; a .m3u8 line met
        // before any segment is resolved against url and followed.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            double seconds = 0;
            while (in.hasNextLine()) {
                String line = in.nextLine().trim();
                if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                } else if (seconds == 0 && !line.isEmpty() && !line.startsWith("#") && line.contains(".m3u8")) {
                    return hlsDuration(new java.net.URL(new java.net.URL(url), line).toString());
                }
            }
            return (long) (seconds * 1000);
        } catch (java.io.IOException | RuntimeException e) {
            return 0;
        }
    }

    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        return load(mediaInfo, autoplay, playPosition, null);
    }

    public PendingResult<MediaChannelResult> play() {
        playerState = MediaStatus.PLAYER_STATE_PLAYING;
        return done();
    }

    public PendingResult<MediaChannelResult> pause() {
        playerState = MediaStatus.PLAYER_STATE_PAUSED;
        return done();
    }

    public PendingResult<MediaChannelResult> seek(long positionMs) {
        position = positionMs;
        return done();
    }

    public PendingResult<MediaChannelResult> setPlaybackRate(double rate) {
        playbackRate = rate;
        return done();
    }

    public MediaStatus getMediaStatus() {
        return mediaInfo == null ? null : new MediaStatus(playerState, idleReason, mediaInfo, customData);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public boolean isBuffering() {
        return playerState == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    public boolean isLoadingNextItem() {
        return false;
    }

    /**
     * Returns the stored position unchanged, where the Cast SDK estimates it from the time spent
     * playing.
     */
    public long getApproximateStreamPosition() {
        return position;
    }

    public long getStreamDuration() {
        return mediaInfo == null ? 0 : streamDuration > 0 ? streamDuration : mediaInfo.getStreamDuration();
    }

    public double getPlaybackRate() {
        return playbackRate;
    }

    /**
     * The listener is only stored and never called, unlike the Cast SDK's periodic progress
     * updates.
     */
    public boolean addProgressListener(ProgressListener listener, long periodMs) {
        progressListeners.put(listener, periodMs);
        return true;
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }
}
