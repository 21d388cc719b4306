/*
 * Rewrites the ranking of the talk table from an ordered stream of talk ids. Inside one
 * transaction it resets every talk's most_viewed_index to 0, then numbers each listed talk by its
 * place in the stream, starting at 1. The work runs only when the returned Observable is
 * subscribed to, after the stream completes.
 */
package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class StoreMostViewedTalkIds {
    @Inject
    public StoreMostViewedTalkIds() {
    }

    public Observable<Void> execute(final SQLiteDatabase database, Observable<Long> incoming) {
        // The whole id stream is buffered so that the clear and all the updates share one
        // transaction.
        return incoming.toList()
                .map(new Func1<List<Long>, Void>() {
                    @Override
                    public Void call(List<Long> ids) {
                        database.beginTransaction();
                        try {
                            // The reset comes first, so a talk missing from the new list drops to
                            // 0 instead of keeping an old rank.
                            clearMostViewedTalks(database);

                            for (int i = 0; i < ids.size(); i++) {
                                // Ranks start at 1, and 0 means unranked. For ids [42, 7], talk 42
                                // gets 1 and talk 7 gets 2. An id with no talk row updates
                                // nothing, and its rank is left unused.
                                int place = i + 1;
                                ContentValues mostViewedValues = new ContentValues();
                                mostViewedValues.put("most_viewed_index", place);
                                String[] whereValues = new String[]{String.valueOf(ids.get(i))};
                                database.updateWithOnConflict("talk", mostViewedValues, "talk_id = ?", whereValues, SQLiteDatabase.CONFLICT_IGNORE);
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

    private void clearMostViewedTalks(SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("most_viewed_index", 0);
        // A null where clause updates every row of the table.
        database.update("talk", contentValues, null, null);
    }
}
