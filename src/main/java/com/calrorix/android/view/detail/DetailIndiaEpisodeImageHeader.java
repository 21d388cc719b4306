/*
 * An immutable holder for one image URL string, which may be null.
 */
package com.calrorix.android.view.detail;

public class DetailIndiaEpisodeImageHeader {
    private String url;

    public DetailIndiaEpisodeImageHeader(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
