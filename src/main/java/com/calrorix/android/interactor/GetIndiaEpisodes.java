/*
 * Reads India episodes from the local SQLite table india_episode. all asks UpdateDatabase to
 * refresh that table, waits for the refresh to finish, and then emits every row ordered by
 * india_episode_date, newest first. getForName emits the rows whose name matches exactly, without
 * refreshing. Both queries read the rows through IndiaEpisodeCursorDelegate and close it before
 * returning an Observable built from the returned list.
 */
package com.calrorix.android.interactor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.database.delegate.IndiaEpisodeCursorDelegate;
import com.calrorix.android.model.IndiaEpisode;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

@Singleton
public class GetIndiaEpisodes {
    private final GetDatabase getDatabase;
    private final UpdateDatabase updateDatabase;

    @Inject
    public GetIndiaEpisodes(GetDatabase getDatabase, UpdateDatabase updateDatabase) {
        this.getDatabase = getDatabase;
        this.updateDatabase = updateDatabase;
    }

    /**
     * lastOrDefault(null) reduces the update to a single item emitted only after the update
     * completes, or null if it emitted nothing, so the query below runs exactly once and only
     * after the refresh. bypassTtl is passed through unchanged. An update error stops the stream
     * before any query runs.
     */
    public Observable<IndiaEpisode> all(final boolean bypassTtl) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<SQLiteDatabase>>() {
            @Override
            public Observable<SQLiteDatabase> call(final SQLiteDatabase database) {
                return updateDatabase.updateIndiaEpisodes(database, bypassTtl)
                        .lastOrDefault(null)
                        .map(new Func1<Void, SQLiteDatabase>() {
                            @Override
                            public SQLiteDatabase call(Void aVoid) {
                                return database;
                            }
                        });
            }
        }).flatMap(new Func1<SQLiteDatabase, Observable<IndiaEpisode>>() {
            @Override
            public Observable<IndiaEpisode> call(SQLiteDatabase database) {
                // getObjectList runs inside try, so the finally block closes the delegate whether
                // or not building the list throws.
                Cursor cursor = database.rawQuery("SELECT * FROM india_episode ORDER BY india_episode_date DESC", null);
                IndiaEpisodeCursorDelegate delegate = new IndiaEpisodeCursorDelegate(cursor);
                try {
                    return Observable.from(delegate.getObjectList());
                } finally {
                    delegate.close();
                }
            }
        });
    }

    /**
     * Opens the database and delegates to the overload that takes it, so no refresh happens first.
     */
    public Observable<IndiaEpisode> getForName(final String name) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<IndiaEpisode>>() {
            @Override
            public Observable<IndiaEpisode> call(SQLiteDatabase database) {
                return getForName(database, name);
            }
        });
    }

    /**
     * defer runs the query at subscription time. The name is bound to the ? placeholder instead of
     * being spliced into the SQL, and a name with no matching row yields an empty Observable.
     */
    public Observable<IndiaEpisode> getForName(final SQLiteDatabase database, final String name) {
        return Observable.defer(new Func0<Observable<IndiaEpisode>>() {
            @Override
            public Observable<IndiaEpisode> call() {
                String[] args = {name};
                Cursor cursor = database.rawQuery("SELECT * FROM india_episode WHERE india_episode_name = ?", args);
                IndiaEpisodeCursorDelegate indiaEpisodeCursorDelegate = new IndiaEpisodeCursorDelegate(cursor);
                try {
                    return Observable.from(indiaEpisodeCursorDelegate.getObjectList());
                } finally {
                    indiaEpisodeCursorDelegate.close();
                }
            }
        });
    }
}
