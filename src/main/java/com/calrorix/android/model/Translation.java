/*
 * Holds one translated title and description of a talk, keyed by talk id and language
 * abbreviation, along with translator and reviewer names, all fixed at construction.
 */
package com.calrorix.android.model;

public class Translation {
    public final long talkId;
    public final String title;
    public final String description;
    public final String languageAbbr;
    public final String translator;
    public final String reviewer;

    public Translation(long talkId, String title, String description, String languageAbbr, String translator, String reviewer) {
        this.talkId = talkId;
        this.title = title;
        this.description = description;
        this.languageAbbr = languageAbbr;
        this.translator = translator;
        this.reviewer = reviewer;
    }
}
