/*
 * Rebuilds the links between talks and their available languages in talk_language_rt. execute
 * collects every emitted TalkLanguages into one list and zips it with the full list read from the
 * language table, so the write starts only once both are ready. Then, in one transaction, each
 * talk's old links are dropped, and a link is inserted for each language code that matches a known
 * abbreviation. The returned observable emits one null.
 */
package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.calrorix.android.database.delegate.LanguageCursorDelegate;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.TalkLanguages;
import com.calrorix.android.rx.PairFunc2;

import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;
import rx.util.async.Async;

import timber.log.Timber;

public class StoreTalkLanguages {

    @Inject
    public StoreTalkLanguages() {
    }

    public Observable<Void> execute(final SQLiteDatabase database, Observable<TalkLanguages> talkLanguages) {
        // zipWith pairs the single list from toList with the single list from queryLanguages; if
        // either side fails, the combined observable fails and the map never runs.
        return talkLanguages.toList().zipWith(queryLanguages(database), new PairFunc2<List<TalkLanguages>, List<Language>>())
                .map(new Func1<Pair<List<TalkLanguages>, List<Language>>, Void>() {
                    @Override
                    public Void call(Pair<List<TalkLanguages>, List<Language>> listPair) {
                        database.beginTransaction();
                        try {
                            Timber.d("Found %d languages for cross referencing", listPair.second.size());
                            Timber.d("Found %d talk language references for stitching", listPair.first.size());
                            for (TalkLanguages talkLanguages : listPair.first) {
                                // Dropping the talk's existing links first means a language
                                // missing from the new response disappears, and the inserts below
                                // rebuild the current set.
                                database.delete("talk_language_rt", "talk_id= ?",
                                        new String[]{"" + talkLanguages.id});

                                for (String languageCode : talkLanguages.languageCodes) {
                                    // -1 marks "not found". The inner linear scan costs codes ×
                                    // languages comparisons per talk, and when abbreviations
                                    // repeat, the first match in the list wins.
                                    long languageId = -1;
                                    for (Language language : listPair.second) {
                                        if (languageCode.equals(language.abbreviation)) {
                                            languageId = language.id;
                                            break;
                                        }
                                    }

                                    // Only positive ids are linked, e.g. codes ["en", "xx"] with
                                    // only "en" known as id 5 give one row (talk, 5) and a debug
                                    // log for "xx"; a language whose id is 0 would also be
                                    // skipped.
                                    if (languageId > 0) {
                                        // Store reference
                                        ContentValues values = new ContentValues();
                                        values.put("talk_id", talkLanguages.id);
                                        values.put("language_id", languageId);
                                        // CONFLICT_IGNORE means a link the table rejects as a
                                        // conflict, such as a code repeated in one talk's list, is
                                        // skipped instead of aborting the transaction.
                                        database.insertWithOnConflict("talk_language_rt", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                    } else {
                                        Timber.d("Count not find id for '%s'", languageCode);
                                    }
                                }

                                // Lets other database users in between talks, which can commit the
                                // links written so far before all talks are processed.
                                database.yieldIfContendedSafely();
                            }

                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                        return null;
                    }
                });
    }

    /**
     * Reads every language row through LanguageCursorDelegate and closes the delegate in finally,
     * so it is closed even when getObjectList throws.
     */
    private Observable<List<Language>> queryLanguages(final SQLiteDatabase database) {
        return Async.fromCallable(new Callable<List<Language>>() {
                    @Override
                    public List<Language> call() throws Exception {
                        String query = "SELECT * FROM language ORDER BY language_name";

                        LanguageCursorDelegate languageCursorDelegate = new LanguageCursorDelegate(database.rawQuery(query, null));

                        try {
                            return languageCursorDelegate.getObjectList();
                        } finally {
                            languageCursorDelegate.close();
                        }
                    }
                });
    }
}
