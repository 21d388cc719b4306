/*
 * Holds one timed caption row as a plain serializable bean whose fields are stored without checks
 * or derivation.
 */
package com.calrorix.android.core.data.model;

import java.io.Serializable;

/**
 * One caption of a talk's subtitles, timed in milliseconds.
 */
public class Subtitle implements Serializable {

    /**
     * Pinned so that serialized copies are not rejected over a computed version mismatch.
     */
    private static final long serialVersionUID = 1L;

    private long talkId;
    private String languageAbbr;
    private String caption;
    /**
     * An int of milliseconds reaches about 24.8 days, far beyond a talk's length.
     */
    private int startTime;
    private int endTime;
    /**
     * Stored, not computed: for a caption from 1500 to 4000 it equals 2500 only if the source sets
     * it so.
     */
    private int duration;
    /**
     * Position among the talk's captions as given; nothing here sorts by it.
     */
    private int order;
    private boolean startOfParagraph;

    public long getTalkId() {
        return talkId;
    }

    public void setTalkId(long talkId) {
        this.talkId = talkId;
    }

    public String getLanguageAbbr() {
        return languageAbbr;
    }

    public void setLanguageAbbr(String languageAbbr) {
        this.languageAbbr = languageAbbr;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isStartOfParagraph() {
        return startOfParagraph;
    }

    public void setStartOfParagraph(boolean startOfParagraph) {
        this.startOfParagraph = startOfParagraph;
    }
}
