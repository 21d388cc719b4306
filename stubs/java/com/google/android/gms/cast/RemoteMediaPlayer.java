// Stand-in for the Google Cast SDK (play-services-cast is not served; a Cast device can't be had).
// With no receiver the player holds the last status it was given and a position that does not move.
package com.google.android.gms.cast;

public class RemoteMediaPlayer {
    private MediaStatus mediaStatus;
    private long position;

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return mediaStatus == null ? null : mediaStatus.getMediaInfo();
    }

    public long getApproximateStreamPosition() {
        return position;
    }

    public long getStreamDuration() {
        MediaInfo info = getMediaInfo();
        return info == null ? 0 : info.getStreamDuration();
    }

    /** Called by the cast manager stand-in when its state changes. */
    public void update(MediaStatus status, long positionMs) {
        this.mediaStatus = status;
        this.position = positionMs;
    }
}
