/*
 * Value object for one content item. It holds ids, text fields, dates kept as unparsed strings, id
 * arrays for follow-on talks, speakers and rating words, tags, image and media URLs, and a preroll
 * id. The constructor is private, so instances come only from Builder, which gathers each field
 * through a setter and hands all twenty-six to the constructor in create. Fields are final, but
 * arrays and the tag list are stored by reference, so they stay shared with whoever supplied them.
 */
package com.calrorix.android.model;

import java.util.List;

public class IndiaContent {
    public final long id;
    public final long eventId;
    public final String name;
    public final String type;
    public final String description;
    public final String slug;
    public final String nativeLanguage;
    /**
     * The four timestamps are plain strings; nothing here parses them or checks their format.
     */
    public final String publishedAt;
    public final String recordedAt;
    public final String updatedAt;
    public final String releasedAt;
    /**
     * An array is null when its setter was never called, and empty when the setter was called with
     * no arguments.
     */
    public final long[] nextTalkIds;
    public final long[] speakerIds;
    public final long[] ratingWordIds;
    public final List<String> tags;
    public final String thumbnailImageUrl;
    public final String largeImageUrl;
    public final String videoHighUrl;
    public final String videoRegularUrl;
    public final String videoLowUrl;
    /**
     * Each stream bitrate has its own field, named by the suffix; there is no list form.
     */
    public final String videoStream1500kUrl;
    public final String videoStream950kUrl;
    public final String videoStream450kUrl;
    public final String videoStream64kUrl;
    public final String audioUrl;
    public final int videoPrerollId;

    /**
     * Private, so Builder is the only way in. Arguments are assigned one to one with no checks, so
     * nulls and zeros pass through.
     */
    private IndiaContent(long id, long eventId, String name, String type, String description,
                         String slug, String nativeLanguage, String publishedAt, String recordedAt,
                         String updatedAt, String releasedAt, long[] nextTalkIds, long[] speakerIds,
                         long[] ratingWordIds, List<String> tags, String thumbnailImageUrl,
                         String largeImageUrl, String videoHighUrl, String videoRegularUrl,
                         String videoLowUrl, String videoStream1500kUrl, String videoStream950kUrl,
                         String videoStream450kUrl, String videoStream64kUrl, String audioUrl,
                         int videoPrerollId) {
        this.id = id;
        this.eventId = eventId;
        this.name = name;
        this.type = type;
        this.description = description;
        this.slug = slug;
        this.nativeLanguage = nativeLanguage;
        this.publishedAt = publishedAt;
        this.recordedAt = recordedAt;
        this.updatedAt = updatedAt;
        this.releasedAt = releasedAt;
        this.nextTalkIds = nextTalkIds;
        this.speakerIds = speakerIds;
        this.ratingWordIds = ratingWordIds;
        this.tags = tags;
        this.thumbnailImageUrl = thumbnailImageUrl;
        this.largeImageUrl = largeImageUrl;
        this.videoHighUrl = videoHighUrl;
        this.videoRegularUrl = videoRegularUrl;
        this.videoLowUrl = videoLowUrl;
        this.videoStream1500kUrl = videoStream1500kUrl;
        this.videoStream950kUrl = videoStream950kUrl;
        this.videoStream450kUrl = videoStream450kUrl;
        this.videoStream64kUrl = videoStream64kUrl;
        this.audioUrl = audioUrl;
        this.videoPrerollId = videoPrerollId;
    }

    /**
     * Builder is mutable and can be reused. Each create takes a snapshot of the current values,
     * but every IndiaContent built from it shares the same arrays and tag list. Unset longs and
     * the preroll id stay 0, and unset references stay null.
     */
    public static class Builder {
        private long id;
        private long eventId;
        private String name;
        private String type;
        private String description;
        private String slug;
        private String nativeLanguage;
        private String publishedAt;
        private String recordedAt;
        private String updatedAt;
        private String releasedAt;
        private long[] nextTalkIds;
        private long[] speakerIds;
        private long[] ratingWordIds;
        private List<String> tags;
        private String thumbnailImageUrl;
        private String largeImageUrl;
        private String videoHighUrl;
        private String videoRegularUrl;
        private String videoLowUrl;
        private String videoStream1500kUrl;
        private String videoStream950kUrl;
        private String videoStream450kUrl;
        private String videoStream64kUrl;
        private String audioUrl;
        private int videoPrerollId;


        public void setId(long id) {
            this.id = id;
        }

        public void setEventId(long eventId) {
            this.eventId = eventId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public void setNativeLanguage(String nativeLanguage) {
            this.nativeLanguage = nativeLanguage;
        }

        public void setPublishedAt(String publishedAt) {
            this.publishedAt = publishedAt;
        }

        public void setRecordedAt(String recordedAt) {
            this.recordedAt = recordedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setReleasedAt(String releasedAt) {
            this.releasedAt = releasedAt;
        }

        /**
         * As a varargs setter it accepts either separate ids or an existing long array. With an
         * array, that same array is kept, not a copy.
         */
        public void setNextTalkIds(long... nextTalkIds) {
            this.nextTalkIds = nextTalkIds;
        }

        public void setSpeakerIds(long... speakerIds) {
            this.speakerIds = speakerIds;
        }

        public void setRatingWordIds(long... ratingWordIds) {
            this.ratingWordIds = ratingWordIds;
        }

        /**
         * Keeps the caller's list itself, so later changes to that list show through in built
         * objects.
         */
        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public void setThumbnailImageUrl(String thumbnailImageUrl) {
            this.thumbnailImageUrl = thumbnailImageUrl;
        }

        public void setLargeImageUrl(String largeImageUrl) {
            this.largeImageUrl = largeImageUrl;
        }

        public void setVideoHighUrl(String videoHighUrl) {
            this.videoHighUrl = videoHighUrl;
        }

        public void setVideoRegularUrl(String videoRegularUrl) {
            this.videoRegularUrl = videoRegularUrl;
        }

        public void setVideoLowUrl(String videoLowUrl) {
            this.videoLowUrl = videoLowUrl;
        }

        public void setVideoStream1500kUrl(String videoStream1500kUrl) {
            this.videoStream1500kUrl = videoStream1500kUrl;
        }

        public void setVideoStream950kUrl(String videoStream950kUrl) {
            this.videoStream950kUrl = videoStream950kUrl;
        }

        public void setVideoStream450kUrl(String videoStream450kUrl) {
            this.videoStream450kUrl = videoStream450kUrl;
        }

        public void setVideoStream64kUrl(String videoStream64kUrl) {
            this.videoStream64kUrl = videoStream64kUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public void setVideoPrerollId(int videoPrerollId) {
            this.videoPrerollId = videoPrerollId;
        }

        /**
         * The order must match the private constructor exactly. Many neighbouring parameters are
         * Strings, and two swapped video URLs, for instance, would still compile.
         */
        public IndiaContent create() {
            return new IndiaContent(id, eventId, name, type, description, slug, nativeLanguage,
                    publishedAt, recordedAt, updatedAt, releasedAt, nextTalkIds, speakerIds,
                    ratingWordIds, tags, thumbnailImageUrl, largeImageUrl, videoHighUrl,
                    videoRegularUrl, videoLowUrl, videoStream1500kUrl, videoStream950kUrl,
                    videoStream450kUrl, videoStream64kUrl, audioUrl, videoPrerollId);
        }
    }
}
