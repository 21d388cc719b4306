/*
 * A serializable holder for one preroll's id, name and three part lengths, with setters that store
 * values as given.
 */
package com.calrorix.android.core.data.model;

import java.io.Serializable;

/**
 * A sponsor preroll played before talks: its name and the lengths of its parts, in seconds.
 */
public class VideoPreroll implements Serializable {

    /**
     * Fixed version, so serialized copies don't depend on a class-shape hash.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * Floats keep fractional seconds; the parts together last intro + ad + post-ad seconds, e.g.
     * 5.5, 15 and 2 make 22.5.
     */
    private float introDuration;
    private float adDuration;
    private float postAdDuration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getIntroDuration() {
        return introDuration;
    }

    public void setIntroDuration(float introDuration) {
        this.introDuration = introDuration;
    }

    public float getAdDuration() {
        return adDuration;
    }

    public void setAdDuration(float adDuration) {
        this.adDuration = adDuration;
    }

    public float getPostAdDuration() {
        return postAdDuration;
    }

    public void setPostAdDuration(float postAdDuration) {
        this.postAdDuration = postAdDuration;
    }
}
