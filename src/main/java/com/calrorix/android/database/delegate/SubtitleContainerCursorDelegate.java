/*
 * Maps a subtitles row into a SubtitleContainer. Subtitle metadata, the talk id and the language's
 * id, abbreviation and name are all taken from the same row.
 */
package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.calrorix.android.model.SubtitleContainer;

public class SubtitleContainerCursorDelegate extends CursorDelegate<SubtitleContainer> {

    public SubtitleContainerCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public SubtitleContainer getObject() {
        SubtitleContainer.Builder builder = new SubtitleContainer.Builder();

        builder.setId(getLong("subtitles_id"));
        builder.setTalkId(getLong("talk_id"));
        // These unprefixed talk and language column names must be present on the cursor alongside
        // the subtitles_ columns.
        builder.setLanguageAbbr(getString("language_abbreviation"));
        builder.setPrerollOffset(getInteger("subtitles_preroll_offset"));
        builder.setTranslator(getString("subtitles_translator"));
        builder.setTranslatorUrl(getString("subtitles_translator_url"));
        builder.setReviewer(getString("subtitles_reviewer"));
        builder.setReviewerUrl(getString("subtitles_reviewer_url"));
        // The updated date is read as a long, not as text.
        builder.setUpdatedDate(getLong("subtitles_updated_date"));
        builder.setLanguageId(getLong("language_id"));
        builder.setLanguage(getString("language_name"));

        return builder.create();
    }
}
