/*
 * Wraps one fixed image URL for RemoteImageView: getUrl returns it for any requested width, and
 * getFallbackImageUrl returns null.
 */
package com.calrorix.android.view.widget;

import com.calrorix.android.core.view.widget.ImageUrlBuilder;

public class SimpleImageUrlBuilder implements ImageUrlBuilder {
    private final String url;

    public SimpleImageUrlBuilder(String url) {
        this.url = url;
    }

    @Override
    public String getUrl(int width) {
        return url;
    }

    @Override
    public String getFallbackImageUrl() {
        return null;
    }
}
