/*
 * Mutable holder for one parsed VAST ad, filled in through setters and add methods. The ad owns
 * two lists created empty at construction. The nested types keep their own lists, which stay null
 * until a setter supplies one. Every nested type is a non-static inner class, so each instance
 * holds a reference to the VastAd that made it, and serializing a part also serializes that whole
 * ad.
 */
package com.calrorix.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One VAST ad as the VAST parser reads it: id, system, title, description, error URL, its
 * impression URLs and its creatives (a linear ad and/or companion ads each, ordered by sequence).
 * The parts are inner classes, made with vastAd.new Creative() and the like.
 */
public class VastAd implements Serializable {

    /**
     * 0 until setId is called; the id is an int here, while the nested types keep their ids as
     * strings.
     */
    private int id;
    private String adSystem;
    private String adTitle;
    private String description;
    /**
     * Null until setError is called.
     */
    private String error;
    /**
     * Created once and final, so getImpressions never returns null. The getter hands out this same
     * list, not a copy, so changes made through it change the ad.
     */
    private final List<Impression> impressions = new ArrayList<>();
    /**
     * Owned the same way as impressions; the list keeps the order of addCreative calls.
     */
    private final List<Creative> creatives = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdSystem() {
        return adSystem;
    }

    public void setAdSystem(String adSystem) {
        this.adSystem = adSystem;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<Impression> getImpressions() {
        return impressions;
    }

    public void addImpression(Impression impression) {
        impressions.add(impression);
    }

    public List<Creative> getCreatives() {
        return creatives;
    }

    public void addCreative(Creative creative) {
        creatives.add(creative);
    }

    public class Impression implements Serializable {
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    /**
     * Pairs an event name with its URL, both null until set; LinearAd and CompanionAd both use
     * this type.
     */
    public class TrackingEvent implements Serializable {
        private String event;
        private String url;

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    public class VideoClick implements Serializable {
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    public class MediaFile implements Serializable {
        private String id;
        private String delivery;
        /**
         * The numeric fields are 0 and the two flags false until their setters are called.
         */
        private int bitrate;
        private int width;
        private int height;
        private String type;
        private boolean scalable;
        private boolean maintainAspectRatio;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDelivery() {
            return delivery;
        }

        public void setDelivery(String delivery) {
            this.delivery = delivery;
        }

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isScalable() {
            return scalable;
        }

        public void setScalable(boolean scalable) {
            this.scalable = scalable;
        }

        public boolean isMaintainAspectRatio() {
            return maintainAspectRatio;
        }

        public void setMaintainAspectRatio(boolean maintainAspectRatio) {
            this.maintainAspectRatio = maintainAspectRatio;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    public class LinearAd implements Serializable {
        private String duration;
        /**
         * The three lists stay null until set, and each setter stores the caller's list itself, so
         * callers must check for null and the list is shared with the caller.
         */
        private List<TrackingEvent> trackingEvents;
        private List<VideoClick> videoClicks;
        private List<MediaFile> mediaFiles;

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public List<TrackingEvent> getTrackingEvents() {
            return trackingEvents;
        }

        public void setTrackingEvents(List<TrackingEvent> trackingEvents) {
            this.trackingEvents = trackingEvents;
        }

        public List<VideoClick> getVideoClicks() {
            return videoClicks;
        }

        public void setVideoClicks(List<VideoClick> videoClicks) {
            this.videoClicks = videoClicks;
        }

        public List<MediaFile> getMediaFiles() {
            return mediaFiles;
        }

        public void setMediaFiles(List<MediaFile> mediaFiles) {
            this.mediaFiles = mediaFiles;
        }

    }

    public class CompanionAd implements Serializable {
        private String id;
        private int width;
        private int height;
        private String iFrameResource;
        /**
         * Null until setTrackingEvents is called, like the lists in LinearAd.
         */
        private List<TrackingEvent> trackingEvents;
        private String companionClickThrough;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getiFrameResource() {
            return iFrameResource;
        }

        public void setiFrameResource(String iFrameResource) {
            this.iFrameResource = iFrameResource;
        }

        public List<TrackingEvent> getTrackingEvents() {
            return trackingEvents;
        }

        public void setTrackingEvents(List<TrackingEvent> trackingEvents) {
            this.trackingEvents = trackingEvents;
        }

        public String getCompanionClickThrough() {
            return companionClickThrough;
        }

        public void setCompanionClickThrough(String companionClickThrough) {
            this.companionClickThrough = companionClickThrough;
        }

    }

    public class Creative implements Serializable {
        /**
         * The sequence is stored as given; nothing in this class orders creatives by it.
         */
        private int sequence;
        private LinearAd linearAd;
        /**
         * A creative can hold a linear ad, companion ads, both or neither, and each field stays
         * null until set.
         */
        private List<CompanionAd> companionAds;

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public LinearAd getLinearAd() {
            return linearAd;
        }

        public void setLinearAd(LinearAd linearAd) {
            this.linearAd = linearAd;
        }

        public List<CompanionAd> getCompanionAds() {
            return companionAds;
        }

        public void setCompanionAds(List<CompanionAd> companionAds) {
            this.companionAds = companionAds;
        }

    }
}
