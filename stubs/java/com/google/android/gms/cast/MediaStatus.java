// Stand-in for the Google Cast SDK (play-services-cast is not served; a Cast device can't be had).
package com.google.android.gms.cast;

import org.json.JSONObject;

public class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_CANCELED = 2;
    public static final int IDLE_REASON_INTERRUPTED = 3;
    public static final int IDLE_REASON_ERROR = 4;

    private final int playerState;
    private final int idleReason;
    private final MediaInfo mediaInfo;
    private final JSONObject customData;

    /**
     * Takes its fields directly, whereas the real class is parsed from the receiver's JSON status
     * message.
     */
    public MediaStatus(int playerState, int idleReason, MediaInfo mediaInfo, JSONObject customData) {
        this.playerState = playerState;
        this.idleReason = idleReason;
        this.mediaInfo = mediaInfo;
        this.customData = customData;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public JSONObject getCustomData() {
        return customData;
    }
}
