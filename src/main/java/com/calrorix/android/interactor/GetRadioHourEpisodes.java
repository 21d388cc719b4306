/*
 * Reads radio hour episodes from the local SQLite database as RxJava observables. Each method
 * waits for the database from GetDatabase, runs one raw query, reads the cursor into a list
 * through RadioHourEpisodeCursorDelegate with the shared ObjectMapper, and closes the cursor
 * before emitting the list. Only all refreshes the episodes through UpdateDatabase before
 * querying. getForId has an overload taking an open database that defers its query until
 * subscription.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.database.delegate.RadioHourEpisodeCursorDelegate;
import com.calrorix.android.model.RadioHourEpisode;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

@Singleton
public class GetRadioHourEpisodes {
    private final ObjectMapper objectMapper;
    private final GetDatabase getDatabase;
    private final UpdateDatabase updateDatabase;

    @Inject
    public GetRadioHourEpisodes(final GetDatabase getDatabase, final ObjectMapper objectMapper, final UpdateDatabase updateDatabase) {
        this.getDatabase = getDatabase;
        this.objectMapper = objectMapper;
        this.updateDatabase = updateDatabase;
    }

    /**
     * Refreshes episodes, then emits every episode with the most recently updated first; bypassTtl
     * goes straight to updateRadioHourEpisodes.
     */
    public Observable<RadioHourEpisode> all(final boolean bypassTtl) {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<SQLiteDatabase>>() {
                    @Override
                    public Observable<SQLiteDatabase> call(final SQLiteDatabase database) {
                        // lastOrDefault(null) yields one item once the refresh completes, and map
                        // turns it back into the database. This sequences the query strictly after
                        // the update, and a failing update stops the chain before the query.
                        return updateDatabase.updateRadioHourEpisodes(database, bypassTtl)
                                .lastOrDefault(null)
                                .map(new Func1<Void, SQLiteDatabase>() {
                                    @Override
                                    public SQLiteDatabase call(final Void ignored) {
                                        return database;
                                    }
                                });
                    }
                })
                .flatMap(new Func1<SQLiteDatabase, Observable<RadioHourEpisode>>() {
                    @Override
                    public Observable<RadioHourEpisode> call(final SQLiteDatabase database) {
                        final RadioHourEpisodeCursorDelegate cursorDelegate
                                = new RadioHourEpisodeCursorDelegate(database.rawQuery("SELECT * FROM radio_hour_episode" +
                                                                                       " ORDER BY radio_hour_episode_updated_at" +
                                                                                       " DESC", null), objectMapper);
                        // The rows are read into a list before the cursor closes in the finally
                        // block, so the emitted episodes outlive it.
                        try {
                            return Observable.from(cursorDelegate.getObjectList());
                        } finally {
                            cursorDelegate.close();
                        }
                    }
                });
    }

    public Observable<RadioHourEpisode> getForId(final long id) {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<RadioHourEpisode>>() {
                    @Override
                    public Observable<RadioHourEpisode> call(final SQLiteDatabase database) {
                        return getForId(database, id);
                    }
                });
    }

    /**
     * defer postpones the query until subscription and repeats it per subscription. Emits every
     * episode whose id matches, or nothing when none does.
     */
    public Observable<RadioHourEpisode> getForId(final SQLiteDatabase database, final long id) {
        return Observable.defer(new Func0<Observable<RadioHourEpisode>>() {
            @Override
            public Observable<RadioHourEpisode> call() {
                final RadioHourEpisodeCursorDelegate cursorDelegate = new RadioHourEpisodeCursorDelegate(
                        database.rawQuery("SELECT * FROM radio_hour_episode WHERE radio_hour_episode_id = ?",
                                          new String[]{String.valueOf(id)}), objectMapper);
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Emits episodes where any one of the audio, high or low download columns equals 2, with no
     * refresh first.
     */
    public Observable<RadioHourEpisode> getDownloaded() {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<RadioHourEpisode>>() {
                    @Override
                    public Observable<RadioHourEpisode> call(final SQLiteDatabase database) {
                        final RadioHourEpisodeCursorDelegate cursorDelegate = new RadioHourEpisodeCursorDelegate(
                                database.rawQuery("SELECT * FROM radio_hour_episode WHERE radio_hour_episode_downloaded_audio"
                                                  + " = 2 OR radio_hour_episode_downloaded_high"
                                                  + " = 2 OR radio_hour_episode_downloaded_low"
                                                  + " = 2",
                                                  null),
                                objectMapper);
                        try {
                            return Observable.from(cursorDelegate.getObjectList());
                        } finally {
                            cursorDelegate.close();
                        }
                    }
                });
    }
}
