/*
 * Writes search queries to the database and clears them. add gathers the given texts into one list
 * and pairs it with the database from GetDatabase. It then inserts each text into search_query and
 * into the auto_complete suggestion table inside a transaction. clear deletes every search_query
 * row and emits how many were removed.
 */
package com.calrorix.android.interactor;

import android.app.SearchManager;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.calrorix.android.model.SearchQuery;
import com.calrorix.android.rx.PairFunc2;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class StoreSearchQueries {

    private final GetDatabase getDatabase;

    @Inject
    public StoreSearchQueries(GetDatabase getDatabase) {
        this.getDatabase = getDatabase;
    }

    /**
     * Emits a single null once the writes succeed, and writes nothing until subscribed. With no
     * arguments toList yields an empty list, and the transaction commits with no inserts.
     */
    public Observable<Void> add(String... queryText) {
        Observable<String> queries = Observable.from(queryText);
        Timber.d("StoreSearchQueries -> add");
        return queries
                .toList()
                .zipWith(getDatabase.execute(), new PairFunc2<List<String>, SQLiteDatabase>())
                .map(new Func1<Pair<List<String>, SQLiteDatabase>, Void>() {
                    @Override
                    public Void call(Pair<List<String>, SQLiteDatabase> p) {
                        final SQLiteDatabase database = p.second;

                        // If an insert throws, setTransactionSuccessful is skipped and
                        // endTransaction rolls back the work done since the transaction last
                        // began.
                        database.beginTransaction();
                        try {
                            for (String queryText : p.first) {
                                Timber.d("Storing search query for " + queryText);
                                storeQuery(database, new SearchQuery(queryText, 0L));
                                storeSearchReference(database, queryText);
                                // If another thread is waiting, this commits the queries stored so
                                // far and starts a new transaction. A later failure therefore
                                // keeps the rows written before the yield.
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
     * Runs once for each database that GetDatabase emits. Only search_query is emptied; rows that
     * add wrote to auto_complete stay.
     */
    public Observable<Integer> clear() {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(SQLiteDatabase database) {
                // "1" deletes every row and returns the number removed
                String whereClause = "1";
                return Observable.just(database.delete(
                        "search_query",
                        whereClause, null /*whereArgs*/ ));
            }
        });
    }

    private void storeQuery(SQLiteDatabase database, SearchQuery searchQuery) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("search_query_text", searchQuery.queryText);

        // With CONFLICT_REPLACE, a row that breaks a unique constraint on this table is deleted
        // and the new one inserted in its place.
        database.insertWithOnConflict(
                "search_query",
                null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void storeSearchReference(SQLiteDatabase database, String queryText) {
        ContentValues contentValues = new ContentValues();
        // The same text fills both the suggestion's display column and its intent data column.
        contentValues.put(SearchManager.SUGGEST_COLUMN_TEXT_1, queryText);
        contentValues.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA, queryText);

        // With CONFLICT_IGNORE, an insert that breaks a constraint is skipped and the existing
        // suggestion row is kept, so a repeated query adds nothing here.
        database.insertWithOnConflict(
                "auto_complete",
                null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
