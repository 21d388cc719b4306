/*
 * Pairs each media kind with a lowercase string label and turns a post option into the matching
 * label.
 */
package com.lanmedor.ui.core.enums;

import com.lanmedor.core.core.enums.PostOptions;

public enum MediaType {
    VIDEO("video"),
    PHOTO("photo"),
    AUDIO("audio"),
    TEXT("text");

    public final String mediaType;

    MediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * IMAGE gives "photo", AUDIO gives "audio" and TEXT gives "text"; any other option falls
     * through to "video", and a null option throws NullPointerException at the switch.
     */
    public static String getMediaType(PostOptions postOptions) {
        switch (postOptions) {
            case IMAGE:
                return PHOTO.getValue();

            case AUDIO:
                return AUDIO.getValue();

            case TEXT:
                return TEXT.getValue();
        }

        return VIDEO.getValue();
    }

    public String getValue() {
        return mediaType;
    }
}
