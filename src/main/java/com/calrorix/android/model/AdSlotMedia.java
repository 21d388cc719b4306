/*
 * Wraps another Media so it plays from the ad slot URL instead of the wrapped item's URL. Title,
 * subtitle, image and the support flags still come from the wrapped item. The id gets a fixed
 * prefix, and isLegacyOffline is always false.
 */
package com.calrorix.android.model;

public class AdSlotMedia implements Media {

    private final Media delegateMedia;
    private final String adSlotUrl;

    public AdSlotMedia(Media delegateMedia, String adSlotUrl) {
        this.delegateMedia = delegateMedia;
        this.adSlotUrl = adSlotUrl;
    }

    @Override
    public String getUrl() {
        return adSlotUrl;
    }

    @Override
    public String getTitle() {
        return delegateMedia.getTitle();
    }

    @Override
    public String getSubtitle() {
        return delegateMedia.getSubtitle();
    }

    @Override
    public String getImageUrl() {
        return delegateMedia.getImageUrl();
    }

    @Override
    public String getId() {
        // The wrapped item's id gets the prefix, so a delegate id of "42" becomes
        // "AdSlotMedia:42", distinct from the delegate's own id.
        return buildId(delegateMedia.getId());
    }

    @Override
    public boolean supportsFavorite() {
        return delegateMedia.supportsFavorite();
    }

    @Override
    public boolean supportsBanner() {
        return delegateMedia.supportsBanner();
    }

    @Override
    public boolean supportsSubtitles() {
        return delegateMedia.supportsSubtitles();
    }

    @Override
    public boolean supportsPreroll() {
        return delegateMedia.supportsPreroll();
    }

    @Override
    public boolean isLegacyOffline() {
        // This is a constant false whatever the delegate reports.
        return false;
    }

    /**
     * This is static, so callers can work out a wrapper's id from a raw id without an instance. A
     * null id gives "AdSlotMedia:null" through string concatenation.
     */
    public static String buildId(final String id) {
        return "AdSlotMedia:" + id;
    }
}
