/*
 * Turns the current cursor row into a Translation: a talk's title and description in one language,
 * plus translator and reviewer names.
 */
package com.calrorix.android.core.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.model.Translation;
import com.calrorix.android.core.utility.Logging;

public class TranslationCursorDelegate extends CursorDelegate<Translation> {

  private static final Logging LOG = Logging.getInstance();
  static final String TAG = TranslationCursorDelegate.class.getSimpleName();

  public TranslationCursorDelegate(Cursor cursor) {
    super(cursor);
  }

  @Override
  public Translation getObject() {
    Translation translation = new Translation();
    // The talk id is read as a long but the language id as an integer. Title and description come
    // from unprefixed columns, so the query must not also expose other columns with those names.
    translation.setTalkId(getLong("talk_id"));
    translation.setLanguageAbbr(getString("language_abbreviation"));
    translation.setLanguageId(getInteger("language_id"));
    translation.setTitle(getString("title"));
    translation.setDescription(getString("description"));
    translation.setTranslator(getString("translation_translator"));
    translation.setReviewer(getString("translation_reviewer"));

    return translation;
  }

}
