/*
 * Immutable preroll record holding an int id, a name and three float durations for the intro, ad
 * and post-ad parts.
 */
package com.calrorix.android.model;

public class VideoPreroll {
    public final int id;
    public final String name;
    public final float introDuration;
    public final float adDuration;
    public final float postAdDuration;

    public VideoPreroll(int id, String name, float introDuration, float adDuration, float postAdDuration) {
        this.id = id;
        this.name = name;
        this.introDuration = introDuration;
        this.adDuration = adDuration;
        this.postAdDuration = postAdDuration;
    }
}
