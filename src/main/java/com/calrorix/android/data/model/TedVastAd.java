/*
 * Extends VastAd with overlay and banner data: an overlay ad URL, a banner ad URL, a banner
 * click-through link, a list of tracking events for each ad and a post-roll start flag. It only
 * stores what its setters are given, and the getters return the same list objects, so edits made
 * to a returned list show up in this ad.
 */
package com.calrorix.android.data.model;

import com.calrorix.android.model.VastAd;
import java.io.Serializable;
import java.util.List;

public class TedVastAd extends VastAd implements Serializable {

    private String overlayAdUrl;

    private String bannerAdURL;

    private String bannerClickThrough;

    /**
     * Both tracking lists are kept by reference and are null until set; Java serialization of this
     * ad succeeds only if the stored list and its TrackingEvent elements are serializable too.
     */
    private List<TrackingEvent> overlayAdTrackingEvents;

    private List<TrackingEvent> bannerAdTrackingEvents;

    private boolean postrollStart = false;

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
}
