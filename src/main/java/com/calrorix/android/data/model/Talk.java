/*
 * Plain data holder for one talk: text fields, publishing timestamps, popularity counters, image
 * links, video and audio links in several qualities, and per-talk download and playback state.
 * Every field has a getter and setter that return or store the value as given, with no validation,
 * copying or derived values, so keeping related fields consistent is up to callers. A new instance
 * starts with numbers at 0, flags false and every string null until set.
 */
package com.calrorix.android.data.model;

import com.calrorix.android.core.utility.Logging;

public class Talk {
	
	private static final Logging LOG = Logging.getInstance(2);
    static final String TAG = Talk.class.getSimpleName();
	/**
	 * No constructor sets the id, so it stays 0 until setId is called; the class itself never
	 * checks it.
	 */
	private long id;
	private String title;
	private String description;
	private String slug;
	private String nativeLanguage;
	/**
	 * The three timestamps are held as raw strings; nothing here parses or compares them, so their
	 * format is whatever the caller stored.
	 */
	private String recordedAt;
	private String publishedAt;
	private String updatedAt;
	/**
	 * Popularity and the emailed and commented counts are plain ints with no range check, so a
	 * negative value set by a caller is stored unchanged.
	 */
	private int popularity;
    private int emailedCount;
    private int commentedCount;
    /**
     * Related event is kept only as its numeric id; no event object is held or looked up here.
     */
    private long eventId;
    /**
     * setBookmarked only assigns this field; the flag lives on this in-memory object.
     */
    private boolean bookmarked;
    private String thumbnailImageUrl;
    private String largeImageUrl;
    /**
     * Download state is one boolean plus one int per variant (high, low, audio), each set on its
     * own; nothing links these ints to the matching downloaded URL fields below, so callers update
     * both together.
     */
    private boolean downloading;
    private int downloadedHigh;
    private int downloadedLow;
    private int downloadedAudio;
    /**
     * Three remote video links for download, followed by three for streaming; any of them stays
     * null if never set, so a caller picking a quality needs its own fallback.
     */
    private String videoHighUrl;
    private String videoRegularUrl;
    private String videoLowUrl;
    private String videoStreamHighUrl;
    private String videoStreamRegularUrl;
    private String videoStreamLowUrl;
    /**
     * Single audio link, set separately from downloadedAudioUrl below.
     */
    private String audioUrl;
    /**
     * Preroll is referenced by an int id that reads 0 while unset.
     */
    private int videoPrerollId;
    /**
     * Locations for downloaded variants, stored apart from the remote URLs above and null until a
     * setter stores one.
     */
    private String downloadedHighUrl;
    private String downloadedLowUrl;
    private String downloadedAudioUrl;
    /**
     * Playback flag, false by default and changed only through setPlaying.
     */
    private boolean playing;
    /**
     * Length in whole seconds; e.g. 1080 stored here reads as 18 minutes after dividing by 60.
     */
    private int durationInSeconds;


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

    public void setDurationInSeconds(int durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
