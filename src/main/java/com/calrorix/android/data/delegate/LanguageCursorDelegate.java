/*
 * Reads one cursor row into a Language: a long id, name, abbreviation, an integer count and the
 * update time kept as a string.
 */
package com.calrorix.android.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.delegate.CursorDelegate;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.utility.Logging;

public class LanguageCursorDelegate extends CursorDelegate<Language> {

    static final String TAG = LanguageCursorDelegate.class.getSimpleName();
    private static final Logging LOG = Logging.getInstance();

    public LanguageCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Language getObject() {
        Language language = new Language();
        language.setId(getLong("language_id"));
        language.setName(getString("language_name"));
        language.setAbbreviation(getString("language_abbreviation"));
        // Unlike the event and speaker mappers, the count is passed on without a null check, so
        // setCount receives whatever getInteger returns.
        language.setCount(getInteger("language_count"));
        language.setUpdateTime(getString("language_updated_time"));
        return language;
    }
}
