/*
 * Replaces the stored translations of talks for one language and then stamps that language with a
 * new update time. execute collects every emitted Translation and rewrites the translation table
 * in one transaction. It then passes a dated copy of the language to StoreLanguages, whose
 * observable becomes the result, so the language is written only after the translation transaction
 * has ended.
 */
package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.model.Language;
import com.calrorix.android.model.Translation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class StoreTranslations {

    private final StoreLanguages storeLanguages;

    @Inject
    public StoreTranslations(StoreLanguages storeLanguages) {
        this.storeLanguages = storeLanguages;
    }

    /**
     * Each delete and insert uses the talk id and language abbreviation carried by the translation
     * itself, not the language argument.
     */
    public Observable<Void> execute(final SQLiteDatabase database, final Language language, final Observable<Translation> translationObservable) {
        return translationObservable.toList().flatMap(new Func1<List<Translation>, Observable<Void>>() {
            @Override
            public Observable<Void> call(List<Translation> translations) {
                long startTime = System.currentTimeMillis();
                database.beginTransaction();
                try {
                    int removed = 0;
                    for (Translation t : translations) {
                        deleteTranslations(database, t.talkId, t.languageAbbr);

                        // A null title means no translation exists. Existing translations are already
                        // deleted above in case it changed from available to unavailable, so skip the insert.
                        if (t.title == null) {
                            // removed only feeds the log, e.g. 10 translations with 3 null titles
                            // log "Updated translations for 7/10 talks".
                            removed++;
                            continue;
                        }

                        ContentValues values = new ContentValues();
                        values.put("talk_id", t.talkId);
                        values.put("title", t.title);
                        values.put("description", t.description);
                        values.put("language_abbreviation", t.languageAbbr);
                        values.put("translation_translator", t.translator);
                        values.put("translation_reviewer", t.reviewer);

                        // CONFLICT_REPLACE overwrites a conflicting row instead of aborting the
                        // batch.
                        database.insertWithOnConflict("translation", null, values,
                                SQLiteDatabase.CONFLICT_REPLACE);

                        database.yieldIfContendedSafely();
                    }

                    Timber.d("Updated translations for " + (translations.size() - removed) + "/" + translations.size() + " talks");
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                Timber.d("Timing: Store translations took " + (System.currentTimeMillis() - startTime) + "ms");

                // Update the last updated date
                String updatedDate = new SimpleDateFormat("yyyy-MM-dd HH:00:00", Locale.US).format(new Date());
                // The pattern zeroes minutes and seconds in the default time zone, e.g. 14:37:52
                // becomes 14:00:00; all other fields are copied from the language argument.
                Language languageWithDate = new Language(language.name, language.abbreviation, updatedDate,
                        language.id, language.count);

                return storeLanguages.execute(database, Observable.just(languageWithDate));
            }

            private void deleteTranslations(SQLiteDatabase database, long talkId, String languageAbbreviation) {
                String whereClause = "talk_id= ? AND language_abbreviation= ?";

                String[] whereArgs = new String[]{talkId + "", languageAbbreviation};

                database.delete("translation", whereClause, whereArgs);
            }
        });
    }
}
