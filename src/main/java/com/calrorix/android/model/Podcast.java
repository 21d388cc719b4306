/*
 * Represents one podcast episode with its download state, plus a chained Builder and a nested
 * Series record describing a podcast series. Identity comes from series and title alone: hashCode
 * combines them, getId returns that hash, and equals compares the same two fields, so two episodes
 * with equal series and title count as the same item whatever their id field holds. The episode is
 * audio only, so the high and low download counters always read zero.
 */
package com.calrorix.android.model;

import com.calrorix.android.model.section.Downloadable;

public class Podcast implements Downloadable {
    public static final String RADIO_HOUR = "radio hour";
    public static final String TED_INTERVIEW = "ted interview";
    public static final String WORK_LIFE = "work life";
    public static final String SINCERELY_X = "sincerely x";
    public static final String TED_TALKS_DAILY = "ted talks daily";
    public static final String TED_EN_ESPANOL = "ted en espanol";

    /**
     * The episode's own string id; it plays no part in getId, equals or hashCode.
     */
    public final String id;
    public final String title;
    public final String description;
    public final int duration;
    public final String pubDate;
    public final String audioUrl;
    public final String series;
    public final String seriesTitle;
    public final String seriesImageUrl;
    /**
     * Not final, unlike most fields, so download state can be updated on an existing instance
     * without rebuilding it; the same holds for downloadedAudio.
     */
    public boolean downloading;
    public int downloadedAudio;
    public final String downloadedUrl;

    public Podcast(String id, String title, String description, int duration, String pubDate, String audioUrl, String series, String seriesTitle, String seriesImageUrl, boolean downloading, int downloadedAudio, String downloadedUrl) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.duration = duration;
        this.pubDate = pubDate;
        this.audioUrl = audioUrl;
        this.series = series;
        this.seriesTitle = seriesTitle;
        this.seriesImageUrl = seriesImageUrl;
        this.downloading = downloading;
        this.downloadedAudio = downloadedAudio;
        this.downloadedUrl = downloadedUrl;
    }

    /**
     * Derived from hashCode, so the value depends only on series and title and lies in int range,
     * possibly negative, although the return type is long; two episodes whose hashes coincide
     * report the same id.
     */
    @Override
    public long getId() {
        return hashCode();
    }

    @Override
    public boolean isDownloading() {
        return downloading;
    }

    @Override
    public int getDownloadedHigh() {
        return 0;
    }

    @Override
    public int getDownloadedLow() {
        return 0;
    }

    @Override
    public int getDownloadedAudio() {
        return downloadedAudio;
    }

    @Override
    public int hashCode() {
        // Sum of the two string hashes, which wraps on int overflow; throws NullPointerException
        // if series or title is null.
        return series.hashCode() + title.hashCode();
    }

    /**
     * Only the series and title are compared. Id and download state are ignored. Requires a
     * non-null title.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Podcast podcast = (Podcast) o;

        return (series == null ? podcast.series == null : series.equals(podcast.series))
                && title.equals(podcast.title);
    }

    /**
     * Every setter returns the Builder for chaining; fields left unset reach the constructor as
     * null, 0 or false.
     */
    public static class Builder {
        private String id;
        private String title;
        private String description;
        private int duration;
        private String pubDate;
        private String audioUrl;
        private String series;
        private String seriesTitle;
        private String seriesImageUrl;
        private boolean downloading;
        private int downloadedAudio;
        private String downloadedUrl;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setPubDate(String pubDate) {
            this.pubDate = pubDate;
            return this;
        }

        public Builder setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
            return this;
        }

        public Builder setSeries(String series) {
            this.series = series;
            return this;
        }

        public Builder setSeriesTitle(String seriesTitle) {
            this.seriesTitle = seriesTitle;
            return this;
        }

        public Builder setSeriesImageUrl(String seriesImageUrl) {
            this.seriesImageUrl = seriesImageUrl;
            return this;
        }

        public Builder setDownloading(boolean downloading) {
            this.downloading = downloading;
            return this;
        }

        public Builder setDownloadedAudio(int downloadedAudio) {
            this.downloadedAudio = downloadedAudio;
            return this;
        }

        public Builder setDownloadedUrl(String downloadedUrl) {
            this.downloadedUrl = downloadedUrl;
            return this;
        }

        public Podcast create() {
            return new Podcast(id, title, description, duration, pubDate, audioUrl, series, seriesTitle, seriesImageUrl, downloading, downloadedAudio, downloadedUrl);
        }
    }


    /**
     * Plain holder of one series' descriptive fields; it defines no equals or hashCode, so
     * instances compare by reference.
     */
    public static final class Series {
        public final String id;
        public final String image;
        public final String title;
        public final String description;
        public final String lastUpdated;

        public Series(String id, String image, String title, String description, String lastUpdated) {
            this.id = id;
            this.image = image;
            this.title = title;
            this.description = description;
            this.lastUpdated = lastUpdated;
        }
    }
}
