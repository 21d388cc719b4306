/*
 * Mutable holder that pairs a Cast MediaInfo with a talk id; talkId reads 0 and mediaInfo reads
 * null until their setters are called.
 */
package com.calrorix.android.cast.data;

import com.google.android.gms.cast.MediaInfo;

public class MediaInfoCustom {
    private long talkId;
    private MediaInfo mediaInfo;

    public long getTalkId() {
        return talkId;
    }

    public void setTalkId(long talkId) {
        this.talkId = talkId;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
