/*
 * Looks up the translations of one talk in one language from the local SQLite translation table.
 * When GetDatabase emits a database, the query runs and TranslationCursorDelegate reads the rows
 * into a list. The delegate is closed before the list's items are emitted one by one.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.database.delegate.TranslationCursorDelegate;
import com.calrorix.android.model.Translation;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class GetTranslations {

    private final GetDatabase getDatabase;

    @Inject
    public GetTranslations(GetDatabase getDatabase) {
        this.getDatabase = getDatabase;
    }

    public Observable<Translation> getTranslationByTalkIdLanguageAbbr(final long talkId, final String language) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Translation>>() {
            @Override
            public Observable<Translation> call(SQLiteDatabase database) {
                // Both values are bound arguments in placeholder order, talk_id then
                // language_abbreviation, so the language string is never spliced into the SQL
                // text.
                String[]selectionArgs = { String.valueOf(talkId), language};
                String selection =
                        "talk_id" + " = ? AND " +
                        "language_abbreviation" + " = ?";
                TranslationCursorDelegate delegate = new TranslationCursorDelegate(database.rawQuery(
                        "SELECT * from " + "translation" + " where " + selection,
                        selectionArgs ));

                // getObjectList is evaluated before the finally block runs, so its result is in
                // hand before the delegate closes.
                try {
                    return Observable.from(delegate.getObjectList());
                } finally {
                    delegate.close();
                }
            }
        });
    }
}
