/*
 * Turns a source image URL into a resized image URL: the last two path segments of the source are
 * put into a fixed URL template together with a requested pixel width. The fallback URL is
 * returned exactly as it was given.
 */
package com.calrorix.android.core.view.widget;

import android.util.Log;

import java.util.Locale;

public class PlaylistImageUrlBuilder implements ImageUrlBuilder {

    private static final String TAG = PlaylistImageUrlBuilder.class.getSimpleName();

    private static final String URL_FORMAT = "http://img.tedcdn.com/r/assets.tedcdn.com/images/%s/%s?ll=1&w=%d";

    public PlaylistImageUrlBuilder(String srcImageUrl, String fallbackImageUrl) {
        this.srcImageUrl = srcImageUrl;
        this.fallbackImageUrl = fallbackImageUrl;
    }

    private final String srcImageUrl;
    private final String fallbackImageUrl;

    @Override
    public String getUrl(int width) {
        String[] sections = srcImageUrl.split("/");
        // The source URL must contain at least two "/" separated parts, or the index lookup
        // throws. For example, "x/abc/pic.jpg" at width 320 gives
        // ".../images/abc/pic.jpg?ll=1&w=320". Locale.US keeps the width in plain ASCII digits
        // whatever the device locale is.
        String playlistImageUrl = String.format(Locale.US,URL_FORMAT,sections[sections.length-2],sections[sections.length-1],width);
        Log.d(TAG,"srcImageUrl:"+srcImageUrl);
        Log.d(TAG,"playlistImageUrl: "+playlistImageUrl);
        return playlistImageUrl;
    }

    @Override
    public String getFallbackImageUrl(){
        return fallbackImageUrl;
    }
}
