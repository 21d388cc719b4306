/*
 * A serializable holder for one subtitle track's metadata: ids tying it to a talk and a language,
 * the language's name and abbreviation, translator and reviewer credits with their links, a
 * preroll offset and an update stamp. Each setter stores its argument as given, with no checks, so
 * nulls and any numbers pass through unchanged.
 */
package com.calrorix.android.core.data.model;

import java.io.Serializable;

/**
 * The subtitles of one talk in one language, with their credits.
 */
public class SubtitleContainer implements Serializable {

    /**
     * Fixed at 1 so Java serialization does not derive a version from the class shape; adding a
     * field keeps older serialized copies readable, with the new field at its default.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The numeric ids stay 0 and every string stays null until its setter is called, since only
     * the implicit no-argument constructor exists.
     */
    private long id;
    private long talkId;
    private long languageId;
    /**
     * The language name, its abbreviation and languageId are set separately; nothing here keeps
     * the three in step.
     */
    private String language;
    private String languageAbbr;
    private String translator;
    private String translatorUrl;
    private String reviewer;
    private String reviewerUrl;
    private int prerollOffset;
    private long updatedDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageAbbr() {
        return languageAbbr;
    }

    public void setLanguageAbbr(String languageAbbr) {
        this.languageAbbr = languageAbbr;
    }

    public String getTranslator() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public String getTranslatorUrl() {
        return translatorUrl;
    }

    public void setTranslatorUrl(String translatorUrl) {
        this.translatorUrl = translatorUrl;
    }

    public String getReviewer() {
        return reviewer;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public String getReviewerUrl() {
        return reviewerUrl;
    }

    public void setReviewerUrl(String reviewerUrl) {
        this.reviewerUrl = reviewerUrl;
    }

    public int getPrerollOffset() {
        return prerollOffset;
    }

    public void setPrerollOffset(int prerollOffset) {
        this.prerollOffset = prerollOffset;
    }

    public long getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }
}
