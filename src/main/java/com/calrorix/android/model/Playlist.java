/*
 * Holds one immutable playlist record, including its talk ids, per-item metadata and download
 * counters, and exposes the id and download state through the Downloadable getters. Instances are
 * assembled through the nested Builder: each setter fills one pending value, and create() passes
 * all of them to the constructor in one call. Talk ids can be supplied either as comma-separated
 * text, which the Builder parses into a long array at once, or directly as an array. ItemMeta
 * carries one per-talk playlist entry and is built by Jackson from JSON through its annotated
 * constructor.
 */
package com.calrorix.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.model.section.Favoriteable;
import com.calrorix.android.model.section.HistoryItem;
import com.calrorix.android.model.section.MyListItem;
import com.calrorix.android.model.section.Searchable;

import java.util.List;

/**
 * All fields are public and final, so a changed playlist means building a new instance; the array
 * and list passed in are stored by reference, so later changes made to them show through here.
 */
public class Playlist implements Downloadable, Favoriteable, Searchable, MyListItem, HistoryItem, Model {
    public final long id;
    public final String name;
    public final String description;
    public final String image;
    public final String socialImage;
    public final String createdDate;
    public final String updatedDate;
    public final String slug;
    public final boolean guestCurated;
    public final String attributionName;
    public final String attributionImage;
    public final String attributionUrl;
    public final int duration;
    public final int count;
    /**
     * The text the talkIds array was parsed from; stays null when the Builder received the ids
     * only as an array.
     */
    public final String rawTalkIds;
    public final long[] talkIds;
    public final List<ItemMeta> playlistItemsMeta;
    public final boolean surpriseMe;
    public final boolean downloading;
    public final int downloadedHigh;
    public final int downloadedLow;
    public final int downloadedAudio;

    public Playlist(long id, String name, String description, String image,
                    String socialImage, String createdDate, String updatedDate, String slug,
                    boolean guestCurated, String attributionName, String attributionImage,
                    String attributionUrl, int duration, int count, String rawTalkIds,
                    long[] talkIds, List<ItemMeta> playlistItemsMeta, boolean surpriseMe,
                    boolean downloading, int downloadedHigh, int downloadedLow, int downloadedAudio) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.image = image;
        this.socialImage = socialImage;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
        this.slug = slug;
        this.guestCurated = guestCurated;
        this.attributionName = attributionName;
        this.attributionImage = attributionImage;
        this.attributionUrl = attributionUrl;
        this.duration = duration;
        this.count = count;
        this.rawTalkIds = rawTalkIds;
        this.talkIds = talkIds;
        this.playlistItemsMeta = playlistItemsMeta;
        this.surpriseMe = surpriseMe;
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

    /**
     * Splits on each comma together with any whitespace around it, then converts every piece with
     * Long.valueOf; "12, 7 ,3" gives {12, 7, 3}, and a trailing comma is tolerated because split
     * drops trailing empty pieces. Whitespace before the first id or after the last is not
     * stripped, so " 12,7" throws NumberFormatException, as does an empty string, which splits
     * into one empty piece; a null argument throws NullPointerException.
     */
    private static long[] parseTalkIdsArray(String rawTalkIds) {
        String[] talkIdArray = rawTalkIds.split("\\s*,\\s*");
        long[] talkIds = new long[talkIdArray.length];
        for (int i = 0; i < talkIds.length; i++) {
            talkIds[i] = Long.valueOf(talkIdArray[i]);
        }
        return talkIds;
    }

    /**
     * Any field never set reaches the constructor as its Java default of 0, false or null. Setters
     * that return Builder can be chained; setSocialImage and the four download setters return void
     * and must be called as separate statements.
     */
    public static class Builder {
        private long id;
        private String name;
        private String description;
        private String image;
        private String socialImage;
        private String createdDate;
        private String updatedDate;
        private String slug;
        private boolean guestCurated;
        private String attributionName;
        private String attributionImage;
        private String attributionUrl;
        private int duration;
        private int count;
        private String rawTalkIds;
        private long[] talkIds;
        private List<ItemMeta> playlistItemsMeta;
        private boolean surpriseMe;
        private boolean downloading;
        private int downloadedHigh;
        private int downloadedLow;
        private int downloadedAudio;

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        /**
         * Returns void, unlike its neighbours, so it cannot sit inside a setter chain.
         */
        public void setSocialImage(String socialImage) {
            this.socialImage = socialImage;
        }

        public Builder setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
            return this;
        }

        public Builder setUpdatedDate(String updatedDate) {
            this.updatedDate = updatedDate;
            return this;
        }

        public Builder setSlug(String slug) {
            this.slug = slug;
            return this;
        }

        public Builder setGuestCurated(boolean guestCurated) {
            this.guestCurated = guestCurated;
            return this;
        }

        public Builder setAttributionName(String attributionName) {
            this.attributionName = attributionName;
            return this;
        }

        public Builder setAttributionImage(String attributionImage) {
            this.attributionImage = attributionImage;
            return this;
        }

        public Builder setAttributionUrl(String attributionUrl) {
            this.attributionUrl = attributionUrl;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        /**
         * Stores the raw text and its parsed array together so the two agree; because parsing
         * happens here, malformed text throws from this call rather than from create().
         */
        public Builder setTalkIds(String rawTalkIds) {
            this.rawTalkIds = rawTalkIds;
            this.talkIds = Playlist.parseTalkIdsArray(rawTalkIds);
            return this;
        }

        /**
         * Replaces only the array and leaves rawTalkIds as it was, so calling this after the
         * String overload leaves the stored text describing different ids than the array.
         */
        public Builder setTalkIds(long[] talkIds) {
            this.talkIds = talkIds;
            return this;
        }

        public Builder setPlaylistItemsMeta(List<ItemMeta> playlistItemsMeta) {
            this.playlistItemsMeta = playlistItemsMeta;
            return this;
        }

        public Builder setSurpriseMe(boolean surpriseMe) {
            this.surpriseMe = surpriseMe;
            return this;
        }

        /**
         * Like the three download setters after it, returns void and cannot be chained.
         */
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
         * Every call builds a new Playlist from the current values, so one Builder can produce
         * several instances, which then share the same talkIds array and metadata list.
         */
        public Playlist create() {
            return new Playlist(id, name, description, image, socialImage, createdDate,
                    updatedDate, slug, guestCurated, attributionName, attributionImage,
                    attributionUrl, duration, count, rawTalkIds, talkIds, playlistItemsMeta,
                    surpriseMe, downloading, downloadedHigh, downloadedLow, downloadedAudio);
        }
    }


    /**
     * Jackson fills each entry through the constructor, matching every parameter to the JSON
     * property of the same name.
     */
    public static class ItemMeta {
        public final long playlistId;
        public final long talkId;
        public final String comment;
        /**
         * Kept exactly as received; nothing here sorts entries by it or checks it for gaps or
         * duplicates.
         */
        public final int sequence;

        public ItemMeta(@JsonProperty("playlistId") long playlistId, @JsonProperty("talkId") long talkId, @JsonProperty("comment") String comment, @JsonProperty("sequence") int sequence) {
            this.playlistId = playlistId;
            this.talkId = talkId;
            this.comment = comment;
            this.sequence = sequence;
        }
    }
}
