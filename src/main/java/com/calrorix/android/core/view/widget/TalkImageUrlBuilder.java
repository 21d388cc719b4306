/*
 * Builds a resized image URL by putting only the last path segment of the source URL, plus the
 * requested width, into a fixed template.
 */
package com.calrorix.android.core.view.widget;

import java.util.Locale;

/**
 * Builds URL's for a given image width from a talk's image URL
 */
public class TalkImageUrlBuilder implements ImageUrlBuilder {

    private static final String URL_FORMAT = "http://img.tedcdn.com/r/assets.tedcdn.com/images/ted/%s?ll=1&w=%d";

    public TalkImageUrlBuilder(String srcImageUrl, String fallbackImageUrl){
        this.srcImageUrl = srcImageUrl;
        this.fallbackImageUrl = fallbackImageUrl;
    }

    private final String srcImageUrl;
    private final String fallbackImageUrl;


    @Override
    public String getUrl(int width) {
        String[] sections = srcImageUrl.split("/");
        // For example, the source "a/b/talk.jpg" at width 640 gives
        // ".../images/ted/talk.jpg?ll=1&w=640".
        return String.format(Locale.US,URL_FORMAT,sections[sections.length-1],width);
    }

    @Override
    public String getFallbackImageUrl() {
        return fallbackImageUrl;
    }
}
