/*
 * Carries one playlist and its per-talk entries as a serializable bean. The talks appear twice, as
 * the raw talkIds text and as PlaylistItemMeta entries, and nothing here keeps the two in step.
 * The entry list is kept non-null: it starts empty and setPlaylistItemsMeta swaps null for a fresh
 * list, so addPlaylistItemMeta and the comment lookup iterate without null checks.
 */
package com.calrorix.android.core.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A curated playlist of talks. talkIds is the comma-separated id list the database stores; the
 * per-talk curator comments are kept in playlistItemsMeta.
 */
public class Playlist implements Serializable {

    /**
     * Pinned so that serialized copies are not rejected over a computed version mismatch.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String slug;
    private String description;
    private String image;
    private String attributionName;
    private String attributionUrl;
    private String attributionImage;
    private String createdDate;
    private String updatedDate;
    /**
     * Held as one string; no method here splits it into ids or checks its format.
     */
    private String talkIds;
    /**
     * Stored as given; nothing here recomputes it from talkIds or from the entries.
     */
    private int count;
    private int duration;
    private boolean guestCurated;
    /**
     * When set, this holds the caller's own list rather than a copy, so later changes the caller
     * makes to it show here too.
     */
    private List<PlaylistItemMeta> playlistItemsMeta = new ArrayList<>();

    /** One talk's place in a playlist, with the curator's comment on it. */
    public static class PlaylistItemMeta implements Serializable {
        private static final long serialVersionUID = 1L;

        private long playlistId;
        private long talkId;
        private String comment;
        /**
         * Stored as given; the entry list is never sorted by it here, so lookups run in insertion
         * order.
         */
        private int sequence;

        public long getPlaylistId() {
            return playlistId;
        }

        public void setPlaylistId(long playlistId) {
            this.playlistId = playlistId;
        }

        public long getTalkId() {
            return talkId;
        }

        public void setTalkId(long talkId) {
            this.talkId = talkId;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAttributionName() {
        return attributionName;
    }

    public void setAttributionName(String attributionName) {
        this.attributionName = attributionName;
    }

    public String getAttributionUrl() {
        return attributionUrl;
    }

    public void setAttributionUrl(String attributionUrl) {
        this.attributionUrl = attributionUrl;
    }

    public String getAttributionImage() {
        return attributionImage;
    }

    public void setAttributionImage(String attributionImage) {
        this.attributionImage = attributionImage;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getTalkIds() {
        return talkIds;
    }

    public void setTalkIds(String talkIds) {
        this.talkIds = talkIds;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isGuestCurated() {
        return guestCurated;
    }

    public void setGuestCurated(boolean guestCurated) {
        this.guestCurated = guestCurated;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this playlist.
     */
    public List<PlaylistItemMeta> getPlaylistItemsMeta() {
        return playlistItemsMeta;
    }

    public void setPlaylistItemsMeta(List<PlaylistItemMeta> playlistItemsMeta) {
        // Null becomes a new empty list, so later adds and lookups never meet a null list.
        this.playlistItemsMeta = playlistItemsMeta == null ? new ArrayList<PlaylistItemMeta>() : playlistItemsMeta;
    }

    /**
     * Appends without looking for an entry with the same talk id, so duplicates are kept.
     */
    public void addPlaylistItemMeta(PlaylistItemMeta item) {
        playlistItemsMeta.add(item);
    }

    /** The curator's comment on the given talk, or null when the talk has none here. */
    public String getPlaylistItemCommentByTalkId(long talkId) {
        // Scans in list order, so with two entries for one talk the first one's comment wins; an
        // entry whose comment is null also gives null, the same as a missing talk.
        for (PlaylistItemMeta item : playlistItemsMeta) {
            if (item.getTalkId() == talkId) {
                return item.getComment();
            }
        }
        return null;
    }
}
