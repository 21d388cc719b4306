/*
 * Writes a popularity ranking into the talk table. The incoming talk ids are gathered into one
 * list and every talk's popular_index is reset to 0. The talk at position i in the list then gets
 * index i + 1, all inside a transaction that begins when the list arrives.
 */
package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class StorePopularTalkIds {
    @Inject
    public StorePopularTalkIds() {
    }

    public Observable<Void> execute(final SQLiteDatabase database, Observable<Long> talkIdsObservable) {
        // toList waits for the source to complete, so nothing is written until every id is known;
        // an empty source still clears all indexes.
        return talkIdsObservable.toList().map(new Func1<List<Long>, Void>() {
            @Override
            public Void call(List<Long> talkIdsList) {
                database.beginTransaction();
                try {
                    clearPopularTalks(database);

                    for (int i = 0; i < talkIdsList.size(); i++) {
                        // Ranks start at 1 because clearPopularTalks uses 0 for unranked talks;
                        // with ids [42, 7], talk 42 gets 1 and talk 7 gets 2.
                        int popularIndex = i + 1;
                        ContentValues values = new ContentValues();
                        values.put("popular_index", popularIndex);
						String[] whereArgs = {String.valueOf(talkIdsList.get(i))};
						String whereClause = "talk_id" + " = ?";
                        // An id with no matching talk row updates nothing, and its rank number
                        // goes unused.
                        database.updateWithOnConflict("talk", values, whereClause, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
                        // Lets other threads use the database between rows when they are waiting;
                        // Android does this by committing the transaction so far and beginning a
                        // new one.
                        database.yieldIfContendedSafely();
                    }

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                // Emits a single null Void to signal that the write finished.
                return null;
            }
        });
    }

    /**
     * Runs with no where clause, so every row in the talk table is reset.
     */
    private void clearPopularTalks(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("popular_index", 0);
        database.update("talk", values, null, null);
    }
}
