/*
 * Reads a translated talk title and description into a Translation, together with the talk id,
 * language abbreviation, translator and reviewer. The values are passed in the constructor's
 * positional order.
 */
package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.calrorix.android.model.Translation;

public class TranslationCursorDelegate extends CursorDelegate<Translation> {

    public TranslationCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Translation getObject() {
        return new Translation(
                getLong("talk_id"),
                getString("title"),
                getString("description"),
                getString("language_abbreviation"),
                getString("translation_translator"),
                getString("translation_reviewer")
        );
    }
}
