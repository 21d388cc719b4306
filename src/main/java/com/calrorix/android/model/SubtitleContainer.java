/*
 * Holds immutable details of one subtitle set for a talk: its language ids and names, translator
 * and reviewer with their urls, an update date and a preroll offset. The nested Builder collects
 * these through chained setters, and create passes them to the constructor in positional order.
 */
package com.calrorix.android.model;

public class SubtitleContainer {
    public final long id;
    public final long talkId;
    public final long languageId;
    public final long updatedDate;
    public final String translator;
    public final String translatorUrl;
    public final String reviewer;
    public final String reviewerUrl;
    public final String languageAbbr;
    public final String language;
    public final int prerollOffset;


    /**
     * The parameters are positional and several share a type, four longs and six Strings. Any
     * change in their order here must be mirrored in Builder.create, where swapped arguments would
     * still compile.
     */
    public SubtitleContainer(long id, long talkId, long languageId, long updatedDate,
                              String translator, String translatorUrl, String reviewer,
                              String reviewerUrl, String languageAbbr, String language,
                              int prerollOffset) {
        this.id = id;
        this.talkId = talkId;
        this.languageId = languageId;
        this.updatedDate = updatedDate;
        this.translator = translator;
        this.translatorUrl = translatorUrl;
        this.reviewer = reviewer;
        this.reviewerUrl = reviewerUrl;
        this.languageAbbr = languageAbbr;
        this.language = language;
        this.prerollOffset = prerollOffset;
    }


    /**
     * Every field starts at 0 or null until its setter is called, and nothing checks that any
     * field was set before create. Each setter returns this so calls can be chained.
     */
    public static class Builder {
        private long id;
        private long talkId;
        private long languageId;
        private long updatedDate;
        private String translator;
        private String translatorUrl;
        private String reviewer;
        private String reviewerUrl;
        private String languageAbbr;
        private String language;
        private int prerollOffset;

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setTalkId(long talkId) {
            this.talkId = talkId;
            return this;
        }

        public Builder setLanguageId(long languageId) {
            this.languageId = languageId;
            return this;
        }

        public Builder setUpdatedDate(long updatedDate) {
            this.updatedDate = updatedDate;
            return this;
        }

        public Builder setTranslator(String translator) {
            this.translator = translator;
            return this;
        }

        public Builder setTranslatorUrl(String translatorUrl) {
            this.translatorUrl = translatorUrl;
            return this;
        }

        public Builder setReviewer(String reviewer) {
            this.reviewer = reviewer;
            return this;
        }

        public Builder setReviewerUrl(String reviewerUrl) {
            this.reviewerUrl = reviewerUrl;
            return this;
        }

        public Builder setLanguageAbbr(String languageAbbr) {
            this.languageAbbr = languageAbbr;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setPrerollOffset(int prerollOffset) {
            this.prerollOffset = prerollOffset;
            return this;
        }

        /**
         * Does not reset the builder, so it can be reused, and each call returns a new container
         * built from the values held at that moment.
         */
        public SubtitleContainer create() {
            return new SubtitleContainer(id, talkId, languageId, updatedDate, translator, translatorUrl,
                    reviewer, reviewerUrl, languageAbbr, language, prerollOffset);
        }
    }
}
