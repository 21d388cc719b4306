package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.calrorix.android.model.Language;

public class LanguageCursorDelegate extends CursorDelegate<Language> {

    public LanguageCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Language getObject() {
        // The updated time stays the raw stored string. The count is read as an integer.
        return new Language(
                getString("language_name"),
                getString("language_abbreviation"),
                getString("language_updated_time"),
                getLong("language_id"),
                getInteger("language_count")
        );
    }
}
