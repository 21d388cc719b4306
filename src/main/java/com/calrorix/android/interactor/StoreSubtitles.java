/*
 * Stores the subtitle metadata of each emitted container as a row in the subtitles table, keyed by
 * talk and language. execute maps every emission on its own, not as a list, so each container gets
 * its own transaction and the returned observable emits one null per container.
 */
package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.model.SubtitleContainer;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class StoreSubtitles {

    @Inject
    public StoreSubtitles() {
    }

    public Observable<Void> execute(final SQLiteDatabase database, Observable<SubtitleContainer> subtitleObservable) {
        return subtitleObservable.map(new Func1<SubtitleContainer, Void>() {
            @Override
            public Void call(SubtitleContainer container) {
                database.beginTransaction();
                try {
                    // A null container still runs an empty transaction that commits, and produces
                    // a null result like any other.
                    if (container != null) {
                        ContentValues values = new ContentValues();
                        values.put("talk_id", container.talkId);
                        values.put("language_abbreviation", container.languageAbbr);
                        values.put("language_id", container.languageId);
                        values.put("subtitles_preroll_offset", container.prerollOffset);
                        values.put("subtitles_translator", container.translator);
                        values.put("subtitles_translator_url", container.translatorUrl);
                        values.put("subtitles_reviewer", container.reviewer);
                        values.put("subtitles_reviewer_url", container.reviewerUrl);
                        values.put("subtitles_updated_date", container.updatedDate);

                        // Deleting the row for the same talk and language before a plain insert
                        // keeps one subtitles row per pair on this path; both steps share the
                        // transaction, so if the insert throws, the delete is rolled back too.
                        deleteSubtitles(container.talkId, container.languageAbbr);
                        database.insert("subtitles", null, values);
                    }

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                return null;
            }

            private void deleteSubtitles(long talkId, String languageAbbr) {
                String whereClause = "talk_id= ? AND language_abbreviation= ?";

                // whereArgs takes only strings, so the talk id is concatenated into text, e.g. 42
                // becomes "42".
                String[] whereArgs = new String[]{talkId + "", languageAbbr};
                database.delete("subtitles", whereClause, whereArgs);
            }
        });
    }
}
