/*
 * Value object describing one download: ids for a playlist, radio-hour episode, segment, talk and
 * podcast, plus an integer type. Builder collects the same fields through setters, and create
 * copies them into a new Download.
 */
package com.calrorix.android.model;

public class Download {
    public final long id;
    public final long playlistId;
    public final long radioHourEpisodeId;
    public final long segmentId;
    public final long talkId;
    public final long podcastId;
    public final int type;

    public Download(long id, long playlistId, long radioHourEpisodeId, long segmentId, long talkId, long podcastId,  int type) {
        this.id = id;
        this.playlistId = playlistId;
        this.radioHourEpisodeId = radioHourEpisodeId;
        this.segmentId = segmentId;
        this.talkId = talkId;
        this.podcastId = podcastId;
        this.type = type;
    }

    /**
     * Fields that are never set stay at 0, so create works after any subset of setters. The
     * setters return void, so calls cannot be chained.
     */
    public static class Builder {
        private long id;
        private long playlistId;
        private long radioHourEpisodeId;
        private long segmentId;
        private long talkId;
        private long podcastId;
        private int type;

        public void setId(long id) {
            this.id = id;
        }

        public void setPlaylistId(long playlistId) {
            this.playlistId = playlistId;
        }

        public void setRadioHourEpisodeId(long radioHourEpisodeId) {
            this.radioHourEpisodeId = radioHourEpisodeId;
        }

        public void setSegmentId(long segmentId) {
            this.segmentId = segmentId;
        }

        public void setPodcastId(long podcastId) {
            this.podcastId = podcastId;
        }

        public void setTalkId(long talkId) {
            this.talkId = talkId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Download create() {
            // Passes talkId before podcastId to match the constructor, even though the setters
            // appear in the other order. All the ids are longs, so a swap here would still
            // compile.
            return new Download(id, playlistId, radioHourEpisodeId, segmentId, talkId, podcastId, type);
        }
    }
}
