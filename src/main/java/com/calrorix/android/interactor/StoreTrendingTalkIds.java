/*
 * Records the current trending order of talks in the talk table's trending_index column. execute
 * collects the emitted ids, resets every talk to 0 and then gives each listed talk its position
 * starting at 1, all in one transaction. The returned observable emits a single null.
 */
package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class StoreTrendingTalkIds {

    @Inject
    public StoreTrendingTalkIds() {
    }

    public Observable<Void> execute(final SQLiteDatabase database, Observable<Long> trendingIdObservable) {
        return trendingIdObservable.toList().map(new Func1<List<Long>, Void>() {
            @Override
            public Void call(List<Long> talkIds) {
                database.beginTransaction();
                try {
                    // Clearing first makes talks that dropped out of the list end at 0; an empty
                    // list leaves every talk at 0.
                    clearTrendingTalks(database);

                    for (int i = 0; i < talkIds.size(); i++) {
                        ContentValues values = new ContentValues();
                        // The rank is the list position plus one, e.g. ids [42, 17] give talk 42
                        // index 1 and talk 17 index 2; an id with no talk row updates nothing.
                        values.put("trending_index", i + 1);

                        String where = "talk_id = ?";
                        String[] whereArgs = new String[]{String.valueOf(talkIds.get(i))};
                        database.updateWithOnConflict("talk", values, where, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);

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

    private void clearTrendingTalks(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("trending_index", 0);
        database.update("talk", values, null, null);
    }
}
