/*
 * Holds the image URL for a header row; the podcast layout fills it with the series image URL.
 */
package com.calrorix.android.view.detail;

public class DetailPlaylistImageHeader {

    private String url;

    public DetailPlaylistImageHeader(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

}
