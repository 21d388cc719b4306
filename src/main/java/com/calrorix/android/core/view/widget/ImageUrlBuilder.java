package com.calrorix.android.core.view.widget;

/**
 * Builds a URL string for creating an imageview
 */
public interface ImageUrlBuilder {

    /**
     * Returns a URL for the image scaled to the given pixel width.
     */
    String getUrl(int width);
    String getFallbackImageUrl();
}
