/*
 * Plain data holder for one talk: identifiers, text metadata, image and media URLs in several
 * qualities, counters, download state and per-user flags. Every member is a direct getter or
 * setter with no validation, conversion or side effects, so an instance carries only what its
 * builder supplies. Unset fields keep Java defaults: null strings, 0 for numbers and false for
 * flags. The class does not override equals or hashCode, so two instances with the same id are
 * distinct keys in hash-based collections.
 */
package com.calrorix.android.core.data.model;

public class Talk {
    
    /**
     * id and eventId are longs with no range or uniqueness check; both read 0 until set.
     */
    private long id;
    private long eventId;
    /**
     * Stored exactly as given; nothing here derives the slug from the title or checks its format.
     */
    private String slug;
    private String title;
    private String description;
    private String nativeLanguage;
    /**
     * The three timestamps are kept as strings exactly as supplied; nothing here parses or
     * compares them, so sorting by date needs the caller to parse them first.
     */
    private String recordedAt;
    private String publishedAt;
    private String updatedAt;
    /**
     * Image URLs for two sizes; no fallback from one to the other happens here, so a null large
     * image URL stays null even when a thumbnail is set.
     */
    private String thumbnailImageUrl;
    private String largeImageUrl;
    /**
     * Media URLs by quality: fixed-file variants (regular, high, low), stream variants by label,
     * stream variants by bitrate label, and one audio URL. Each is independent, so picking among
     * them and falling back when one is null is up to callers.
     */
    private String videoRegularUrl;
    private String videoHighUrl;
    private String videoStreamHighUrl;
    private String videoStreamRegularUrl;
    private String videoStreamLowUrl;
    private String videoLowUrl;
    private String videoStream1500kUrl;
    private String videoStream950kUrl;
    private String videoStream450kUrl;
    private String videoStream64kUrl;
    private String audioUrl;
    /**
     * Whole seconds as an int; an 18-minute talk is stored as 1080.
     */
    private int durationInSeconds;
    /**
     * Counters default to 0 and setters do not clamp them, so negative values pass through
     * unchanged.
     */
    private int popularity;
    private int emailedCount;
    private int commentedCount;
    /**
     * These flags are independent; nothing here keeps downloading consistent with the downloaded
     * fields below.
     */
    private boolean bookmarked;
    private boolean downloading;
    /**
     * Reads 0 until set; the setter accepts any int.
     */
    private int videoPrerollId;
    /**
     * Local download locations, one per quality, held apart from the remote URLs above; setting
     * one does not touch the matching remote URL.
     */
    private String downloadedLowUrl;
    private String downloadedHighUrl;
    private String downloadedAudioUrl;
    /**
     * These are ints, not booleans, and are stored unchanged; this class gives no meaning to
     * particular values.
     */
    private int downloadedHigh;
    private int downloadedLow;
    private int downloadedAudio;
    /**
     * Per-instance playback flags, both false by default and changed only through their setters.
     */
    private boolean playing;
    private boolean watched;
    /**
     * Stays null until setShortUrl is called.
     */
    private String shortUrl;

    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getSlug() {
        return slug;
    }
    
    public void setSlug(String slug) {
        this.slug = slug;
    }
    
    public String getNativeLanguage() {
        return nativeLanguage;
    }
    
    public void setNativeLanguage(String nativeLanguage) {
        this.nativeLanguage = nativeLanguage;
    }
    
    public String getRecordedAt() {
        return recordedAt;
    }
    
    public void setRecordedAt(String recordedAt) {
        this.recordedAt = recordedAt;
    }
    
    public String getPublishedAt() {
        return publishedAt;
    }
    
    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }
    
    public String getUpdatedAt() {
        return updatedAt;
    }
    
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
    
    public int getPopularity() {
        return popularity;
    }
    
    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }
    
    public int getEmailedCount() {
        return emailedCount;
    }
    
    public void setEmailedCount(int emailedCount) {
        this.emailedCount = emailedCount;
    }
    
    public int getCommentedCount() {
        return commentedCount;
    }
    
    public void setCommentedCount(int commentedCount) {
        this.commentedCount = commentedCount;
    }
    
    public long getEventId() {
        return eventId;
    }
    
    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
    
    public boolean isBookmarked() {
        return bookmarked;
    }
    
    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }
    
    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }
    
    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }
    
    public String getLargeImageUrl() {
        return largeImageUrl;
    }
    
    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }
    
    public boolean isDownloading() {
        return downloading;
    }
    
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
    
    public int getDownloadedHigh() {
        return downloadedHigh;
    }
    
    public void setDownloadedHigh(int downloadedHigh) {
        this.downloadedHigh = downloadedHigh;
    }
    
    public int getDownloadedLow() {
        return downloadedLow;
    }
    
    public void setDownloadedLow(int downloadedLow) {
        this.downloadedLow = downloadedLow;
    }
    
    public int getDownloadedAudio() {
        return downloadedAudio;
    }
    
    public void setDownloadedAudio(int downloadedAudio) {
        this.downloadedAudio = downloadedAudio;
    }
    
    public String getVideoStreamHighUrl() {
        return videoStreamHighUrl;
    }

    public void setVideoStreamHighUrl(String videoStreamHighUrl) {
        this.videoStreamHighUrl = videoStreamHighUrl;
    }

    public String getVideoStreamRegularUrl() {
        return videoStreamRegularUrl;
    }

    public void setVideoStreamRegularUrl(String videoStreamRegularUrl) {
        this.videoStreamRegularUrl = videoStreamRegularUrl;
    }

    public String getVideoStreamLowUrl() {
        return videoStreamLowUrl;
    }

    public void setVideoStreamLowUrl(String videoStreamLowUrl) {
        this.videoStreamLowUrl = videoStreamLowUrl;
    }

    public String getVideoHighUrl() {
        return videoHighUrl;
    }
    
    public void setVideoHighUrl(String videoHighUrl) {
        this.videoHighUrl = videoHighUrl;
    }
    
    public String getVideoRegularUrl() {
        return videoRegularUrl;
    }
    
    public void setVideoRegularUrl(String videoRegularUrl) {
        this.videoRegularUrl = videoRegularUrl;
    }
    
    public String getVideoLowUrl() {
        return videoLowUrl;
    }
    
    public void setVideoLowUrl(String videoLowUrl) {
        this.videoLowUrl = videoLowUrl;
    }
    
    public String getVideoStream1500kUrl() {
        return videoStream1500kUrl;
    }

    public void setVideoStream1500kUrl(String videoStream1500kUrl) {
        this.videoStream1500kUrl = videoStream1500kUrl;
    }

    public String getVideoStream950kUrl() {
        return videoStream950kUrl;
    }

    public void setVideoStream950kUrl(String videoStream950kUrl) {
        this.videoStream950kUrl = videoStream950kUrl;
    }

    public String getVideoStream450kUrl() {
        return videoStream450kUrl;
    }

    public void setVideoStream450kUrl(String videoStream450kUrl) {
        this.videoStream450kUrl = videoStream450kUrl;
    }

    public String getVideoStream64kUrl() {
        return videoStream64kUrl;
    }

    public void setVideoStream64kUrl(String videoStream64kUrl) {
        this.videoStream64kUrl = videoStream64kUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
    
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
    
    public int getVideoPrerollId() {
        return videoPrerollId;
    }

    public void setVideoPrerollId(int videoPrerollId) {
        this.videoPrerollId = videoPrerollId;
    }

    public String getDownloadedHighUrl() {
        return downloadedHighUrl;
    }
    
    public void setDownloadedHighUrl(String downloadedHighUrl) {
        this.downloadedHighUrl = downloadedHighUrl;
    }
    
    public String getDownloadedLowUrl() {
        return downloadedLowUrl;
    }
    
    public void setDownloadedLowUrl(String downloadedLowUrl) {
        this.downloadedLowUrl = downloadedLowUrl;
    }
    
    public String getDownloadedAudioUrl() {
        return downloadedAudioUrl;
    }

    public void setDownloadedAudioUrl(String downloadedAudioUrl) {
        this.downloadedAudioUrl = downloadedAudioUrl;
    }

    public int getDurationInSeconds() {
        return durationInSeconds;
    }
    
    /**
     * Accepts any int, including 0 or negative values.
     */
    public void setDurationInSeconds(int durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }
    
    public boolean isPlaying() {
        return playing;
    }
    
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
    
    public boolean isWatched() {
        return watched;
    }
    
    public void setWatched(boolean watched) {
        this.watched = watched;
    }
    
    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }
    
    public String getShortUrl() {
        return shortUrl;
    }

}
