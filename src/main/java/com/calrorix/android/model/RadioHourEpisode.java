/*
 * Models a radio-hour episode made of a list of segments, each separately downloadable, with
 * download counters for the episode as a whole. Both the episode and its Segment type are
 * immutable; a change is made by copying an existing instance into its Builder, setting new values
 * and calling create(). Segments can be built by Jackson from JSON through the annotated
 * constructor, while episodes come from the constructor or Builder. Episodes compare equal by id
 * alone, so two instances with the same id but different download state count as one.
 */
package com.calrorix.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.model.section.Favoriteable;
import com.calrorix.android.model.section.HistoryItem;
import com.calrorix.android.model.section.MyListItem;

import java.util.List;

public class RadioHourEpisode implements Downloadable, HistoryItem, Favoriteable, MyListItem {
    public static final String RADIO_HOUR_EPISODE_SEGMENT = "radio_hour_episode_segment";
    public final long id;
    public final String title;
    public final String description;
    public final String imageUrl;
    public final String updatedAt;
    /**
     * Stored by reference and shared with whoever built the episode and with any Builder copied
     * from it.
     */
    public final List<Segment> segments;
    public final List<String> relatedTalkSlugs;
    public final boolean downloading;
    public final int downloadedHigh;
    public final int downloadedLow;
    public final int downloadedAudio;

    public RadioHourEpisode(long id, String title, String description,
                            String imageUrl, String updatedAt, List<Segment> segments,
                            List<String> relatedTalkSlugs, boolean downloading, int downloadedHigh, int downloadedLow, int downloadedAudio) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.updatedAt = updatedAt;
        this.segments = segments;
        this.relatedTalkSlugs = relatedTalkSlugs;
        this.downloading = downloading;
        this.downloadedHigh = downloadedHigh;
        this.downloadedLow = downloadedLow;
        this.downloadedAudio = downloadedAudio;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public boolean isDownloading() {
        return downloading;
    }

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RadioHourEpisode that = (RadioHourEpisode) o;

        // Only the id is compared; title, segments and download counters are ignored.
        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, the same result as
        // Long.hashCode; id 0x100000002 gives 1 ^ 2 = 3.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Unknown JSON properties are skipped rather than failing deserialization. A segment reports
     * zero for the high and low counters, so only its audio counter carries download state.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Segment implements Downloadable {
        public final long id;
        public final String title;
        public final String imageUrl;
        public final String downloadUrl;
        public final String downloadedUrl;
        public final boolean downloading;
        public final String streamUrl;
        public final int duration;
        public final String updatedAt;
        public final int downloadedAudio;

        /**
         * Parameter order differs from field order, with downloadedAudio before streamUrl, so
         * positional callers must follow this list, as Builder.create does; Jackson matches by
         * property name and is unaffected by the order.
         */
        public Segment(@JsonProperty("id") long id, @JsonProperty("title") String title, @JsonProperty("imageUrl") String imageUrl, @JsonProperty("downloadUrl") String downloadUrl,
                       @JsonProperty("downloadedUrl") String downloadedUrl, @JsonProperty("downloading") Boolean downloading, @JsonProperty("downloadedAudio") int downloadedAudio,
                       @JsonProperty("streamUrl") String streamUrl, @JsonProperty("duration") int duration, @JsonProperty("updatedAt") String updatedAt) {
            this.id = id;
            this.title = title;
            this.imageUrl = imageUrl;
            this.downloadUrl = downloadUrl;
            this.downloadedUrl = downloadedUrl;
            // downloading is a boxed Boolean. If it arrives null, it is treated as false.
            this.downloading = Boolean.TRUE.equals(downloading);
            this.streamUrl = streamUrl;
            this.duration = duration;
            this.updatedAt = updatedAt;
            this.downloadedAudio = downloadedAudio;
        }

        @Override
        public long getId() {
            return id;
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

        /**
         * Unlike the episode Builder, its setters return void, so each must be a separate
         * statement. The no-argument form starts from 0, false and null; the copying form starts
         * from an existing segment, so only changed fields need setting.
         */
        public static class Builder {
            private long id;
            private String title;
            private String imageUrl;
            private String downloadUrl;
            private String downloadedUrl;
            private boolean downloading;
            private String streamUrl;
            private int duration;
            private String updatedAt;
            private int downloadedAudio;

            public Builder() {

            }

            /**
             * Copies every field, download state included, so create() with no further calls
             * yields a segment with identical values.
             */
            public Builder(Segment segment) {
                this.id = segment.id;
                this.title = segment.title;
                this.imageUrl = segment.imageUrl;
                this.downloadUrl = segment.downloadUrl;
                this.downloadedUrl = segment.downloadedUrl;
                this.downloading = segment.downloading;
                this.streamUrl = segment.streamUrl;
                this.duration = segment.duration;
                this.updatedAt = segment.updatedAt;
                this.downloadedAudio = segment.downloadedAudio;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setDownloadedUrl(String downloadedUrl) {
                this.downloadedUrl = downloadedUrl;
            }

            public void setStreamUrl(String streamUrl) {
                this.streamUrl = streamUrl;
            }

            public void setUpdatedAt(String updatedAt) {
                this.updatedAt = updatedAt;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public void setDownloading(boolean downloading) {
                this.downloading = downloading;
            }

            public void setDownloadedAudio(int downloadedAudio) {
                this.downloadedAudio = downloadedAudio;
            }

            public Segment create() {
                // The primitive downloading value is boxed to Boolean for the constructor and so
                // never arrives null.
                return new Segment(id, title, imageUrl, downloadUrl, downloadedUrl, downloading, downloadedAudio, streamUrl, duration, updatedAt);
            }
        }
    }

    /**
     * Setters for descriptive fields chain; the four download setters return void. Copying an
     * episode and changing only the download values records new progress without touching the
     * other fields.
     */
    public static class Builder {
        private long id;
        private String title;
        private String description;
        private String imageUrl;
        private String updatedAt;
        private List<Segment> segments;
        private List<String> relatedTalkSlugs;
        private boolean downloading;
        private int downloadedHigh;
        private int downloadedLow;
        private int downloadedAudio;

        public Builder() {

        }

        /**
         * Copies the list references, not the lists, so the built episode shares segments and
         * relatedTalkSlugs with the source.
         */
        public Builder(RadioHourEpisode radioHourEpisode) {
            this.id = radioHourEpisode.id;
            this.title = radioHourEpisode.title;
            this.description = radioHourEpisode.description;
            this.imageUrl = radioHourEpisode.imageUrl;
            this.updatedAt = radioHourEpisode.updatedAt;
            this.segments = radioHourEpisode.segments;
            this.relatedTalkSlugs = radioHourEpisode.relatedTalkSlugs;
            this.downloading = radioHourEpisode.downloading;
            this.downloadedHigh = radioHourEpisode.downloadedHigh;
            this.downloadedLow = radioHourEpisode.downloadedLow;
            this.downloadedAudio = radioHourEpisode.downloadedAudio;
        }

        public Builder setId(long id) {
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

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
            return this;
        }

        public Builder setSegments(List<Segment> segments) {
            this.segments = segments;
            return this;
        }

        public Builder setRelatedTalkSlugs(List<String> relatedTalkSlugs) {
            this.relatedTalkSlugs = relatedTalkSlugs;
            return this;
        }

        public void setDownloading(boolean downloading) {
            this.downloading = downloading;
        }

        public void setDownloadedHigh(int downloadedHigh) {
            this.downloadedHigh = downloadedHigh;
        }

        public void setDownloadedLow(int downloadedLow) {
            this.downloadedLow = downloadedLow;
        }

        public void setDownloadedAudio(int downloadedAudio) {
            this.downloadedAudio = downloadedAudio;
        }

        /**
         * Each call returns a new episode; because equality is by id, it still equals the source
         * when the id was kept.
         */
        public RadioHourEpisode create() {
            return new RadioHourEpisode(id, title, description, imageUrl, updatedAt, segments, relatedTalkSlugs, downloading, downloadedHigh, downloadedLow, downloadedAudio);
        }
    }
}
