package com.calrorix.android.core.data.model;

import com.calrorix.android.model.VastAd;
import java.io.Serializable;
import java.util.List;

/**
 * Contains both the VAST ad & Ted specific extensions.
 *
 */
public class TedVastAd extends VastAd implements Serializable {

    private String bannerAdURL;
    private String bannerClickThrough;
    private String overlayAdUrl;
    /**
     * The setters store the given list itself, not a copy. Later changes by the caller show up
     * here, and the getters hand out the same list.
     */
    private List<TrackingEvent> bannerAdTrackingEvents;
    private List<TrackingEvent> overlayAdTrackingEvents;
    private String overlayAdClickThrough;
    private String sourceUrl;
    /**
     * Free text with no check against a fixed set of values.
     */
    private String target;

    /**
     * Starts false. It changes only through setPostrollStart.
     */
    private boolean postrollStart = false;

    
    /**
     * @return the overlay ad URL.
     */
    public String getOverlayAdUrl() {
        return overlayAdUrl;
    }
    /**
     * Set the overlay ad Url
     * @param overlayAdUrl
     */
    public void setOverlayAdUrl(String overlayAdUrl) {
        this.overlayAdUrl = overlayAdUrl;
    }

    /**
     * @return the banner url.
     */
    public String getBannerAdURL() {
        return bannerAdURL;
    }
    /**
     * Sets the banner url.
     * @param bannerAdURL
     */
    public void setBannerAdURL(String bannerAdURL) {
        this.bannerAdURL = bannerAdURL;
    }
    /**
     * @return the click-through url for the banner
     */
    public String getBannerClickThrough() {
        return bannerClickThrough;
    }

    /**
     * @param bannerClickThrough
     * Sets the click-through url for the banner.
     */
    public void setBannerClickThrough(String bannerClickThrough) {
        this.bannerClickThrough = bannerClickThrough;
    }
    /**
     * @return the overlay ad tracking events
     */
    public List<TrackingEvent> getOverlayAdTrackingEvents() {
        return overlayAdTrackingEvents;
    }
    /**
     * @param overlayAdTrackingEvents  Tracking events found in overlayAd Vast Xml
     */
    public void setOverlayAdTrackingEvents(List<TrackingEvent> overlayAdTrackingEvents) {
        this.overlayAdTrackingEvents = overlayAdTrackingEvents;
    }
    /**
     * @return the tracking events found in the in bannerAd vast xml.
     */
    public List<TrackingEvent> getBannerAdTrackingEvents() {
        return bannerAdTrackingEvents;
    }
    /**
     * @param bannerAdTrackingEvents Tracking events found in bannerAd Vast Xml
     */
    public void setBannerAdTrackingEvents(List<TrackingEvent> bannerAdTrackingEvents) {
        this.bannerAdTrackingEvents = bannerAdTrackingEvents;
    }
    /**
     * @return Whether the postroll ad has started or not.
     */
    public boolean isPostrollStart() {
        return postrollStart;
    }
    /**
     * Sets whether the postroll ad has started or not.
     * @param postrollStart
     */
    public void setPostrollStart(boolean postrollStart) {
        this.postrollStart = postrollStart;
    }

    /**
     * This is the url of the master xml which was parsed to acquire the video and other information
     * contained in this VAST.
     * @return
     */
    public String getSourceUrl() {
        return sourceUrl;
    }
    /**
     * The url to the master ad xml document.
     * @param sourceUrl
     */
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * The target of the ad, such as talk, playlist, surprise me
     * @return
     */
    public String getTarget() {
        return target;
    }
    /**
     * The target of the ad, e.g. whether the ad is shown on a talk, playlist, or via surprise me.
     */
    public void setTarget(String target) {
        this.target = target;
    }
    /**
     * The url to access when the user clicks on the overlay ad.
     * @return
     */
    public String getOverlayAdClickThrough() {
        return overlayAdClickThrough;
    }
    /**
     * The url to access when the overlay add is clicked.
     * @param overlayAdClickThrough
     */
    public void setOverlayAdClickThrough(String overlayAdClickThrough) {
        this.overlayAdClickThrough = overlayAdClickThrough;
    }



}
