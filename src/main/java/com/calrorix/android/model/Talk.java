/*
 * Holds one talk's metadata, media addresses, ranking counters and local download state as public
 * fields, and exposes a few of them through getters required by the interfaces it implements.
 * Instances come either from the 39-argument constructor, which copies each argument into the
 * field of the same name, or from the nested Builder, whose setters collect values and whose
 * create passes them to that constructor in the same order. Only downloading, downloadedHigh,
 * downloadedLow and downloadedAudio are non-final, so they are the only state that can change
 * after a talk is built.
 */
package com.calrorix.android.model;

import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.model.section.Favoriteable;
import com.calrorix.android.model.section.HistoryItem;
import com.calrorix.android.model.section.MyListItem;
import com.calrorix.android.model.section.Searchable;

/**
 * The Override-marked getters below answer methods of these interfaces by returning fields
 * directly, with no computation or copying.
 */
public class Talk implements Downloadable, HistoryItem, Favoriteable, MyListItem, Searchable, Model {
    /**
     * Raw numeric id returned by getId; TalkMedia.buildId turns it into a string media id, for
     * example 42 becomes TalkMedia:42.
     */
    public final long id;
    public final String title;
    public final String titleNoTranslation;
    public final String translationLangAbbreviation;
    public final String description;
    /**
     * Copied into TalkMedia as the talk slug it reports.
     */
    public final String slug;
    public final String nativeLanguage;
    public final String thumbnailImageUrl;
    /**
     * TalkMedia uses this larger image, not the thumbnail, as its image URL.
     */
    public final String largeImageUrl;
    public final String videoHighUrl;
    public final String videoRegularUrl;
    public final String videoLowUrl;
    public final String videoStream950kUrl;
    /**
     * The 950k, 450k and 64k labels in these field names, with 1500k below, are the same strings
     * TalkMedia.getUrlKey returns.
     */
    public final String videoStream450kUrl;
    public final String videoStream64kUrl;
    /**
     * When non-null, this is the remote stream TalkMedia.getUrl falls back to after checking local
     * download files.
     */
    public final String videoHls;
    public final String audioUrl;
    /**
     * An int like VideoPreroll.id; the preroll object itself is handed to TalkMedia separately and
     * is not looked up here.
     */
    public final int videoPrerollId;
    /**
     * Timestamps are kept as the strings received; nothing in this class parses, validates or
     * compares them.
     */
    public final String recordedAt;
    public final String publishedAt;
    public final String updatedAt;
    public final String releasedAt;
    /**
     * Ranking values and counts are plain ints with no range check; a Builder that never sets one
     * passes 0.
     */
    public final int popularIndex;
    public final int trendingIndex;
    public final int mostViewedIndex;
    public final int emailedCount;
    public final int commentedCount;
    /**
     * Length as a whole number of seconds.
     */
    public final int durationInSeconds;
    /**
     * This flag and the three progress values below are mutable so they can be updated in place
     * after construction; the getters read the current value each time.
     */
    public boolean downloading;
    public int downloadedHigh;
    public int downloadedLow;
    public int downloadedAudio;
    /**
     * Local paths of finished downloads: TalkMedia treats the talk as downloaded when any of the
     * three is non-empty, and its getUrl tries the high path before the low one.
     */
    public final String downloadedHighUrl;
    public final String downloadedLowUrl;
    public final String downloadedAudioUrl;
    public final long eventId;
    public final String videoStream1500kUrl;
    public final String shortUrl;
    /**
     * Set only through the constructor; in the Builder it is passed with setHidden.
     */
    public final boolean isHidden;

    /**
     * Assigns every argument to its field with no validation, so null strings and zero numbers are
     * stored as given. Many neighbouring parameters share a type, so swapping two String or int
     * arguments still compiles and silently fills the wrong fields; the Builder avoids this by
     * naming each value.
     */
    public Talk(long id, String title, String titleNoTranslation,
                String translationLangAbbreviation, String description, String slug,
                String nativeLanguage, String thumbnailImageUrl, String largeImageUrl,
                String videoHighUrl, String videoRegularUrl, String videoLowUrl,
                String videoStream950kUrl, String videoStream450kUrl, String videoStream64kUrl,
                String videoHls, String audioUrl, int videoPrerollId, String recordedAt,
                String publishedAt, String updatedAt, String releasedAt, int popularIndex,
                int trendingIndex, int mostViewedIndex, int emailedCount, int commentedCount,
                int durationInSeconds, boolean downloading, int downloadedHigh, int downloadedLow, int downloadedAudio,
                String downloadedHighUrl, String downloadedLowUrl, String downloadedAudioUrl, long eventId,
                String videoStream1500kUrl, String shortUrl, boolean isHidden) {
        this.id = id;
        this.title = title;
        this.titleNoTranslation = titleNoTranslation;
        this.translationLangAbbreviation = translationLangAbbreviation;
        this.description = description;
        this.slug = slug;
        this.nativeLanguage = nativeLanguage;
        this.thumbnailImageUrl = thumbnailImageUrl;
        this.largeImageUrl = largeImageUrl;
        this.videoHighUrl = videoHighUrl;
        this.videoRegularUrl = videoRegularUrl;
        this.videoLowUrl = videoLowUrl;
        this.videoStream950kUrl = videoStream950kUrl;
        this.videoStream450kUrl = videoStream450kUrl;
        this.videoStream64kUrl = videoStream64kUrl;
        this.videoHls = videoHls;
        this.audioUrl = audioUrl;
        this.videoPrerollId = videoPrerollId;
        this.recordedAt = recordedAt;
        this.publishedAt = publishedAt;
        this.updatedAt = updatedAt;
        this.releasedAt = releasedAt;
        this.popularIndex = popularIndex;
        this.trendingIndex = trendingIndex;
        this.mostViewedIndex = mostViewedIndex;
        this.emailedCount = emailedCount;
        this.commentedCount = commentedCount;
        this.durationInSeconds = durationInSeconds;
        this.downloading = downloading;
        this.downloadedHigh = downloadedHigh;
        this.downloadedLow = downloadedLow;
        this.downloadedAudio = downloadedAudio;
        this.downloadedHighUrl = downloadedHighUrl;
        this.downloadedLowUrl = downloadedLowUrl;
        this.downloadedAudioUrl = downloadedAudioUrl;
        this.eventId = eventId;
        this.videoStream1500kUrl = videoStream1500kUrl;
        this.shortUrl = shortUrl;
        this.isHidden = isHidden;
    }

    /**
     * Returns the raw long id, unlike TalkMedia.getId, which returns a prefixed string.
     */
    @Override
    public long getId() {
        return id;
    }

    /**
     * Reads the mutable field, so a change to downloading after construction shows here.
     */
    @Override
    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Returns the live value of the mutable high-quality field; the low and audio getters below
     * follow the same pattern.
     */
    @Override
    public int getDownloadedHigh() {
        return downloadedHigh;
    }

    @Override
    public int getDownloadedLow() {
        return downloadedLow;
    }

    @Override
    public int getDownloadedAudio() {
        return downloadedAudio;
    }

    /**
     * Builds a debug string of name=value pairs, wrapping string fields in single quotes; a null
     * string field prints as 'null' because string concatenation renders null as that text.
     */
    @Override
    public String toString() {
        return "Talk{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", titleNoTranslation='" + titleNoTranslation + '\'' +
                ", translationLangAbbreviation='" + translationLangAbbreviation + '\'' +
                ", description='" + description + '\'' +
                ", slug='" + slug + '\'' +
                ", nativeLanguage='" + nativeLanguage + '\'' +
                ", thumbnailImageUrl='" + thumbnailImageUrl + '\'' +
                ", largeImageUrl='" + largeImageUrl + '\'' +
                ", videoHighUrl='" + videoHighUrl + '\'' +
                ", videoRegularUrl='" + videoRegularUrl + '\'' +
                ", videoLowUrl='" + videoLowUrl + '\'' +
                ", videoStream950kUrl='" + videoStream950kUrl + '\'' +
                ", videoStream450kUrl='" + videoStream450kUrl + '\'' +
                ", videoStream64kUrl='" + videoStream64kUrl + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", videoPrerollId=" + videoPrerollId +
                ", recordedAt='" + recordedAt + '\'' +
                ", publishedAt='" + publishedAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", releasedAt='" + releasedAt + '\'' +
                ", popularIndex=" + popularIndex +
                ", trendingIndex=" + trendingIndex +
                ", mostViewedIndex=" + mostViewedIndex +
                ", emailedCount=" + emailedCount +
                ", commentedCount=" + commentedCount +
                ", durationInSeconds=" + durationInSeconds +
                ", downloading=" + downloading +
                ", downloadedHigh=" + downloadedHigh +
                ", downloadedLow=" + downloadedLow +
                ", downloadedAudio=" + downloadedAudio +
                ", downloadedHighUrl='" + downloadedHighUrl + '\'' +
                ", downloadedLowUrl='" + downloadedLowUrl + '\'' +
                ", downloadedAudioUrl='" + downloadedAudioUrl + '\'' +
                ", eventId=" + eventId +
                ", videoStream1500kUrl='" + videoStream1500kUrl + '\'' +
                ", shortUrl='" + shortUrl + '\'' +
                '}';
    }

    /**
     * Mutable collector for Talk values. Its fields start at Java defaults (null, 0, false), so
     * anything never set reaches the Talk as that default. Most setters return this for chaining,
     * and create can be called more than once, each call producing a new Talk from the current
     * values.
     */
    public static class Builder {
        /**
         * These fields mirror Talk's fields one to one, in the same order as the constructor
         * parameters.
         */
        private long id;
        private String title;
        private String titleNoTranslation;
        private String translationLangAbbreviation;
        private String description;
        private String slug;
        private String nativeLanguage;
        private String thumbnailImageUrl;
        private String largeImageUrl;
        private String videoHighUrl;
        private String videoRegularUrl;
        private String videoLowUrl;
        private String videoStream950kUrl;
        private String videoStream450kUrl;
        private String videoStream64kUrl;
        private String videoHls;
        private String audioUrl;
        private int videoPrerollId;
        private String recordedAt;
        private String publishedAt;
        private String updatedAt;
        private String releasedAt;
        private int popularIndex;
        private int trendingIndex;
        private int mostViewedIndex;
        private int emailedCount;
        private int commentedCount;
        private int durationInSeconds;
        private boolean downloading;
        private int downloadedHigh;
        private int downloadedLow;
        private int downloadedAudio;
        private String downloadedHighUrl;
        private String downloadedLowUrl;
        private String downloadedAudioUrl;
        private long eventId;
        private String videoStream1500kUrl;
        private String shortUrl;
        private boolean isHidden;
        /**
         * Returning the same builder allows chains such as new
         * Builder().setId(42).setTitle(t).create().
         */
        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleNoTranslation(String titleNoTranslation) {
            this.titleNoTranslation = titleNoTranslation;
            return this;
        }

        public Builder setTranslationLangAbbreviation(String translationLangAbbreviation) {
            this.translationLangAbbreviation = translationLangAbbreviation;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setSlug(String slug) {
            this.slug = slug;
            return this;
        }

        public Builder setNativeLanguage(String nativeLanguage) {
            this.nativeLanguage = nativeLanguage;
            return this;
        }

        public Builder setThumbnailImageUrl(String thumbnailImageUrl) {
            this.thumbnailImageUrl = thumbnailImageUrl;
            return this;
        }

        public Builder setLargeImageUrl(String largeImageUrl) {
            this.largeImageUrl = largeImageUrl;
            return this;
        }

        public Builder setVideoHighUrl(String videoHighUrl) {
            this.videoHighUrl = videoHighUrl;
            return this;
        }

        public Builder setVideoRegularUrl(String videoRegularUrl) {
            this.videoRegularUrl = videoRegularUrl;
            return this;
        }

        public Builder setVideoLowUrl(String videoLowUrl) {
            this.videoLowUrl = videoLowUrl;
            return this;
        }

        public Builder setVideoStream950kUrl(String videoStream950kUrl) {
            this.videoStream950kUrl = videoStream950kUrl;
            return this;
        }

        public Builder setVideoStream450kUrl(String videoStream450kUrl) {
            this.videoStream450kUrl = videoStream450kUrl;
            return this;
        }

        public Builder setVideoStream64kUrl(String videoStream64kUrl) {
            this.videoStream64kUrl = videoStream64kUrl;
            return this;
        }

        /**
         * Returns void, unlike most setters here, so it cannot sit inside a chain; call it as its
         * own statement on the builder before create.
         */
        public void setVideoHls(String videoHls) {
            this.videoHls = videoHls;
        }

        public Builder setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
            return this;
        }

        /**
         * Stores only the preroll's int id; the full VideoPreroll is supplied elsewhere.
         */
        public Builder setVideoPrerollId(int videoPrerollId) {
            this.videoPrerollId = videoPrerollId;
            return this;
        }

        public Builder setRecordedAt(String recordedAt) {
            this.recordedAt = recordedAt;
            return this;
        }

        public Builder setPublishedAt(String publishedAt) {
            this.publishedAt = publishedAt;
            return this;
        }

        public Builder setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
            return this;
        }

        public Builder setReleasedAt(String releasedAt) {
            this.releasedAt = releasedAt;
            return this;
        }

        public Builder setPopularIndex(int popularIndex) {
            this.popularIndex = popularIndex;
            return this;
        }

        public Builder setTrendingIndex(int trendingIndex) {
            this.trendingIndex = trendingIndex;
            return this;
        }

        public Builder setMostViewedIndex(int mostViewedIndex) {
            this.mostViewedIndex = mostViewedIndex;
            return this;
        }

        public Builder setEmailedCount(int emailedCount) {
            this.emailedCount = emailedCount;
            return this;
        }

        public Builder setCommentedCount(int commentedCount) {
            this.commentedCount = commentedCount;
            return this;
        }

        /**
         * Whole seconds; left at 0 if never set.
         */
        public Builder setDurationInSeconds(int durationInSeconds) {
            this.durationInSeconds = durationInSeconds;
            return this;
        }

        /**
         * Sets the starting value of a field that stays mutable on the built Talk.
         */
        public Builder setDownloading(boolean downloading) {
            this.downloading = downloading;
            return this;
        }

        /**
         * Starting value for a progress field that remains writable after create, as do the low
         * and audio values below.
         */
        public Builder setDownloadedHigh(int downloadedHigh) {
            this.downloadedHigh = downloadedHigh;
            return this;
        }

        public Builder setDownloadedLow(int downloadedLow) {
            this.downloadedLow = downloadedLow;
            return this;
        }

        public Builder setDownloadedAudio(int downloadedAudio) {
            this.downloadedAudio = downloadedAudio;
            return this;
        }

        /**
         * A non-empty value here makes TalkMedia mark the talk downloaded and try this path first
         * when choosing a playback source.
         */
        public Builder setDownloadedHighUrl(String downloadedHighUrl) {
            this.downloadedHighUrl = downloadedHighUrl;
            return this;
        }

        /**
         * Second local path TalkMedia.getUrl tries when the high-quality file does not exist.
         */
        public Builder setDownloadedLowUrl(String downloadedLowUrl) {
            this.downloadedLowUrl = downloadedLowUrl;
            return this;
        }

        /**
         * Counts toward TalkMedia's downloaded flag but is not one of the paths its getUrl tries.
         */
        public Builder setDownloadedAudioUrl(String downloadedAudioUrl) {
            this.downloadedAudioUrl = downloadedAudioUrl;
            return this;
        }

        public Builder setEventId(long eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setVideoStream1500kUrl(String videoStream1500kUrl) {
            this.videoStream1500kUrl = videoStream1500kUrl;
            return this;
        }

        public Builder setShortUrl(String shortUrl) {
            this.shortUrl = shortUrl;
            return this;
        }

        /**
         * Also returns void, so isHidden must be set in a separate statement; the method name
         * drops the is prefix of the field.
         */
        public void setHidden(boolean isHidden) {
            this.isHidden = isHidden;
        }

        /**
         * Passes every builder field positionally in the constructor's exact order. Adding a field
         * to Talk means adding it to the constructor, this call and the Builder fields in matching
         * positions, or same-typed values land in the wrong field without a compile error.
         */
        public Talk create() {
            return new Talk(id, title, titleNoTranslation, translationLangAbbreviation,
                    description, slug, nativeLanguage, thumbnailImageUrl, largeImageUrl,
                    videoHighUrl, videoRegularUrl, videoLowUrl, videoStream950kUrl,
                    videoStream450kUrl, videoStream64kUrl, videoHls, audioUrl, videoPrerollId,
                    recordedAt, publishedAt, updatedAt, releasedAt, popularIndex, trendingIndex,
                    mostViewedIndex, emailedCount, commentedCount, durationInSeconds, downloading,
                    downloadedHigh, downloadedLow, downloadedAudio, downloadedHighUrl, downloadedLowUrl,
                    downloadedAudioUrl, eventId, videoStream1500kUrl, shortUrl, isHidden);
        }

    }
}
