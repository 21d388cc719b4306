/*
 * Reads saved search queries from the search_query table as a stream of SearchQuery items, highest
 * search_query_id first. getAll waits for the database from GetDatabase, runs one raw query for
 * each database it emits, and turns the rows into a list through the cursor delegate before
 * closing it.
 */
package com.calrorix.android.interactor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.database.delegate.SearchQueryCursorDelegate;
import com.calrorix.android.model.SearchQuery;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class GetSearchQueries {

    private final GetDatabase getDatabase;

    @Inject
    public GetSearchQueries(GetDatabase getDatabase) {
        this.getDatabase = getDatabase;
    }

    public Observable<SearchQuery> getAll() {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<SearchQuery>>() {
            @Override
            public Observable<SearchQuery> call(SQLiteDatabase database) {
                Cursor cursor = database.rawQuery(
                        "SELECT * FROM search_query ORDER BY search_query_id DESC ", null);
                SearchQueryCursorDelegate searchQueries = new SearchQueryCursorDelegate(cursor);
                // getObjectList is called before the finally block closes the delegate, so the
                // list must be complete by then; later subscribers only see that list.
                try {
                    return Observable.from(searchQueries.getObjectList());
                } finally {
                    searchQueries.close();
                }
            }
        });
    }
}
