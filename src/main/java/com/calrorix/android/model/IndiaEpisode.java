/*
 * Value object for an episode together with its season and show. It holds the episode's text,
 * image and date, id arrays for its content and follow-on talks, and name, image, description and
 * status strings for both the season and the show, plus the season's start and end dates. As with
 * IndiaContent, the constructor is private, and Builder collects the seventeen values through void
 * setters before create passes them on.
 */
package com.calrorix.android.model;

public class IndiaEpisode {
    /**
     * Named status string. This class stores showStatus as given and never checks it against this
     * value.
     */
    public static final String SHOW_STATUS_CONTINUING = "continuing";

    public final String name;
    public final String image;
    public final String description;
    public final String promoMessage;
    public final String date;
    /**
     * Both id arrays are null if never set, empty if set with no ids, and otherwise the exact
     * array handed to the setter.
     */
    public final long[] contentIds;
    public final long[] nextTalkIds;
    public final String seasonName;
    public final String seasonImage;
    public final String seasonDescription;
    /**
     * Season dates are kept as strings with no parsing and no order check, so an end date before
     * the start date is accepted.
     */
    public final String seasonDateStart;
    public final String seasonDateEnd;
    public final String seasonStatus;
    public final String showName;
    public final String showImage;
    public final String showDescription;
    public final String showStatus;

    /**
     * Reachable only through Builder; values are assigned as given, with no null checks.
     */
    private IndiaEpisode(String name, String image, String description, String promoMessage,
                         String date, long[] contentIds, long[] nextTalkIds, String seasonName,
                         String seasonImage, String seasonDescription, String seasonDateStart,
                         String seasonDateEnd, String seasonStatus, String showName,
                         String showImage, String showDescription, String showStatus) {
        this.name = name;
        this.image = image;
        this.description = description;
        this.promoMessage = promoMessage;
        this.date = date;
        this.contentIds = contentIds;
        this.nextTalkIds = nextTalkIds;
        this.seasonName = seasonName;
        this.seasonImage = seasonImage;
        this.seasonDescription = seasonDescription;
        this.seasonDateStart = seasonDateStart;
        this.seasonDateEnd = seasonDateEnd;
        this.seasonStatus = seasonStatus;
        this.showName = showName;
        this.showImage = showImage;
        this.showDescription = showDescription;
        this.showStatus = showStatus;
    }

    /**
     * Builder can be reused. Every create takes a snapshot of the current fields, but the episodes
     * it builds share the same arrays.
     */
    public static class Builder {
        private String name;
        private String image;
        private String description;
        private String promoMessage;
        private String date;
        private long[] contentIds;
        private long[] nextTalkIds;
        private String seasonName;
        private String seasonImage;
        private String seasonDescription;
        private String seasonDateStart;
        private String seasonDateEnd;
        private String seasonStatus;
        private String showName;
        private String showImage;
        private String showDescription;
        private String showStatus;

        public void setName(String name) {
            this.name = name;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPromoMessage(String promoMessage) {
            this.promoMessage = promoMessage;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * Varargs setter: passing an existing long array stores that array itself, so later writes
         * to it reach the built episode.
         */
        public void setContentIds(long... contentIds) {
            this.contentIds = contentIds;
        }

        public void setNextTalkIds(long... nextTalkIds) {
            this.nextTalkIds = nextTalkIds;
        }

        public void setSeasonName(String seasonName) {
            this.seasonName = seasonName;
        }

        public void setSeasonImage(String seasonImage) {
            this.seasonImage = seasonImage;
        }

        public void setSeasonDescription(String seasonDescription) {
            this.seasonDescription = seasonDescription;
        }

        public void setSeasonDateStart(String seasonDateStart) {
            this.seasonDateStart = seasonDateStart;
        }

        public void setSeasonDateEnd(String seasonDateEnd) {
            this.seasonDateEnd = seasonDateEnd;
        }

        public void setSeasonStatus(String seasonStatus) {
            this.seasonStatus = seasonStatus;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public void setShowImage(String showImage) {
            this.showImage = showImage;
        }

        public void setShowDescription(String showDescription) {
            this.showDescription = showDescription;
        }

        public void setShowStatus(String showStatus) {
            this.showStatus = showStatus;
        }

        /**
         * All but two parameters are Strings, so this order has to follow the constructor by hand;
         * a swap compiles silently.
         */
        public IndiaEpisode create() {
            return new IndiaEpisode(name, image, description, promoMessage, date, contentIds,
                    nextTalkIds, seasonName, seasonImage, seasonDescription, seasonDateStart,
                    seasonDateEnd, seasonStatus, showName, showImage, showDescription, showStatus);
        }
    }
}
