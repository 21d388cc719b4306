/*
 * Maps a row that carries subtitle, talk and language columns into a SubtitleContainer. Ids and
 * the updated date are read as longs, the preroll offset as an integer, and names and links as
 * strings.
 */
package com.calrorix.android.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.delegate.CursorDelegate;
import com.calrorix.android.core.data.model.SubtitleContainer;
import com.calrorix.android.core.utility.Logging;

public class SubtitleContainerCursorDelegate extends CursorDelegate<SubtitleContainer> {

    static final String TAG = SubtitleContainerCursorDelegate.class.getSimpleName();
    private static final Logging LOG = Logging.getInstance();

    public SubtitleContainerCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public SubtitleContainer getObject() {
        SubtitleContainer subtitles = new SubtitleContainer();
        // subtitles_updated_date is read with getLong, unlike the string dates of the other
        // mappers, so the model receives a numeric value.
        subtitles.setId(getLong("subtitles_id"));
        subtitles.setTalkId(getLong("talk_id"));
        // The abbreviation and language_name come from language_ columns, so the query must expose
        // them under exactly these names.
        subtitles.setLanguageAbbr(getString("language_abbreviation"));
        subtitles.setPrerollOffset(getInteger("subtitles_preroll_offset"));
        subtitles.setTranslator(getString("subtitles_translator"));
        subtitles.setTranslatorUrl(getString("subtitles_translator_url"));
        subtitles.setReviewer(getString("subtitles_reviewer"));
        subtitles.setReviewerUrl(getString("subtitles_reviewer_url"));
        subtitles.setUpdatedDate(getLong("subtitles_updated_date"));
        subtitles.setLanguageId(getLong("language_id"));
        subtitles.setLanguage(getString("language_name"));
        return subtitles;
    }
}
