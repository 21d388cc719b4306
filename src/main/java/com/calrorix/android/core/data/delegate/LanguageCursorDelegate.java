/*
 * Turns the current cursor row into a Language, reading its id, name, abbreviation, count and
 * update time from the language_-prefixed columns.
 */
package com.calrorix.android.core.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.utility.Logging;

public class LanguageCursorDelegate extends CursorDelegate<Language> {

  private static final Logging LOG = Logging.getInstance();
  static final String TAG = LanguageCursorDelegate.class.getSimpleName();

  public LanguageCursorDelegate(Cursor cursor) {
    super(cursor);
  }

  @Override
  public Language getObject() {
    Language language = new Language();
    // The id is read as a long and the count as an Integer. The update time stays a raw string and
    // is not parsed here.
    language.setId(getLong("language_id"));
    language.setName(getString("language_name"));
    language.setAbbreviation(getString("language_abbreviation"));
    language.setCount(getInteger("language_count"));
    language.setUpdateTime(getString("language_updated_time"));

    return language;
  }

}
