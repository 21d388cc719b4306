/*
 * Mutable holder that adds overlay and banner creative data to the fields inherited from VastAd.
 * It stores the overlay and banner URLs, their click-through URLs, a tracking event list for each,
 * a postroll flag, a source URL and a target string. Every field is set only through its setter,
 * and nothing is checked or derived.
 */
package com.calrorix.android.model;

import java.io.Serializable;
import java.util.List;

public class TedVastAd extends VastAd implements Serializable {

    private String overlayAdUrl;
    private String overlayAdClickThrough;
    private String bannerAdURL;
    private String bannerClickThrough;
    /**
     * The setters store the list by reference and the getters return that same list, so changes
     * made through either side are visible to both. Either list may be null if never set.
     */
    private List<TrackingEvent> overlayAdTrackingEvents;
    private List<TrackingEvent> bannerAdTrackingEvents;
    /**
     * This is false until setPostrollStart(true) is called; nothing else in the class changes it.
     */
    private boolean postrollStart = false;
    /**
     * Java serialization writes these fields with the object, so any list assigned here and its
     * TrackingEvent elements must be serializable for that to succeed.
     */
    private String sourceUrl;
    private String target;

    public String getOverlayAdUrl() {
        return overlayAdUrl;
    }

    public void setOverlayAdUrl(String overlayAdUrl) {
        this.overlayAdUrl = overlayAdUrl;
    }

    public String getBannerAdURL() {
        return bannerAdURL;
    }

    public void setBannerAdURL(String bannerAdURL) {
        this.bannerAdURL = bannerAdURL;
    }

    public String getBannerClickThrough() {
        return bannerClickThrough;
    }

    public void setBannerClickThrough(String bannerClickThrough) {
        this.bannerClickThrough = bannerClickThrough;
    }

    public List<TrackingEvent> getOverlayAdTrackingEvents() {
        return overlayAdTrackingEvents;
    }

    public void setOverlayAdTrackingEvents(List<TrackingEvent> overlayAdTrackingEvents) {
        this.overlayAdTrackingEvents = overlayAdTrackingEvents;
    }

    public List<TrackingEvent> getBannerAdTrackingEvents() {
        return bannerAdTrackingEvents;
    }

    public void setBannerAdTrackingEvents(List<TrackingEvent> bannerAdTrackingEvents) {
        this.bannerAdTrackingEvents = bannerAdTrackingEvents;
    }

    public boolean isPostrollStart() {
        return postrollStart;
    }

    public void setPostrollStart(boolean postrollStart) {
        this.postrollStart = postrollStart;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getOverlayAdClickThrough() {
        return overlayAdClickThrough;
    }

    public void setOverlayAdClickThrough(String overlayAdClickThrough) {
        this.overlayAdClickThrough = overlayAdClickThrough;
    }
}
