/*
 * Contract for a media item: id, title, subtitle, image and content URLs, a legacy-offline flag,
 * and per-item flags for banner, preroll, favourite and subtitle support.
 */
package com.calrorix.android.model;

public interface Media {
    String getId();
    String getTitle();
    String getSubtitle();
    String getImageUrl();
    String getUrl();
    boolean isLegacyOffline();

    boolean supportsBanner();
    boolean supportsPreroll();
    boolean supportsFavorite();
    boolean supportsSubtitles();
}
