package com.calrorix.android.view.detail;

/**
 * Row model for the radio header: its text ("Hosted by") and an optional image URL; a null URL
 * leaves the image the view already shows.
 */
public class DetailRadioImageHeader {
    private final String text;
    private final String imageUrl;

    public DetailRadioImageHeader(String text, String imageUrl) {
        this.text = text;
        this.imageUrl = imageUrl;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
