/*
 * Holds one immutable caption of a talk in one language, with its order, start time, end time and
 * duration values, and a flag that marks where a paragraph begins.
 */
package com.calrorix.android.model;

public class Subtitle {
    public final long talkId;
    public final String languageAbbr;
    public final String caption;
    public final int order;
    public final int duration;
    public final int startTime;
    public final int endTime;
    public final boolean startOfParagraph;


    public Subtitle(long talkId, String languageAbbr, String caption, int order, int duration,
                    int startTime, int endTime, boolean startOfParagraph) {
        this.talkId = talkId;
        this.languageAbbr = languageAbbr;
        this.caption = caption;
        this.order = order;
        this.duration = duration;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startOfParagraph = startOfParagraph;
    }
}
