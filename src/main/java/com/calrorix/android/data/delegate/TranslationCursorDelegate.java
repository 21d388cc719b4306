/*
 * Builds a Translation from the current cursor row: the talk and language it belongs to, the
 * translated title and description, and the translator and reviewer names.
 */
package com.calrorix.android.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.delegate.CursorDelegate;
import com.calrorix.android.core.data.model.Translation;
import com.calrorix.android.core.utility.Logging;

public class TranslationCursorDelegate extends CursorDelegate<Translation> {

    static final String TAG = SubtitleCursorDelegate.class.getSimpleName();
    private static final Logging LOG = Logging.getInstance();

    public TranslationCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Translation getObject() {
        Translation translation = new Translation();
        translation.setTalkId(getLong("talk_id"));
        translation.setLanguageAbbr(getString("language_abbreviation"));
        // language_id is read with getInteger although talk_id uses getLong, so the two ids reach
        // the model with different widths.
        translation.setLanguageId(getInteger("language_id"));
        translation.setTitle(getString("title"));
        translation.setDescription(getString("description"));
        translation.setTranslator(getString("translation_translator"));
        translation.setReviewer(getString("translation_reviewer"));
        return translation;
    }
}
