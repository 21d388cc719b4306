/*
 * A serializable holder for a talk's title and description in one language, keyed by talkId and
 * languageId, with the language's abbreviation and the translator and reviewer names. Setters
 * store values unchecked, and nothing ties the abbreviation to the id.
 */
package com.calrorix.android.core.data.model;

import java.io.Serializable;

/**
 * A talk's title and description in another language, with its credits.
 */
public class Translation implements Serializable {

    /**
     * Pinned so serialized instances don't depend on a version computed from the fields; new
     * fields read back from older data as their defaults.
     */
    private static final long serialVersionUID = 1L;

    private long talkId;
    private long languageId;
    private String languageAbbr;
    private String title;
    /**
     * Title and description stay null until set, so readers must allow for that.
     */
    private String description;
    private String translator;
    private String reviewer;

    public long getTalkId() {
        return talkId;
    }

    public void setTalkId(long talkId) {
        this.talkId = talkId;
    }

    public long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(long languageId) {
        this.languageId = languageId;
    }

    public String getLanguageAbbr() {
        return languageAbbr;
    }

    public void setLanguageAbbr(String languageAbbr) {
        this.languageAbbr = languageAbbr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTranslator() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public String getReviewer() {
        return reviewer;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }
}
