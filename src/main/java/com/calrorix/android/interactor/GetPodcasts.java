/*
 * Reads podcasts and podcast series from the local SQLite database as RxJava observables. Every
 * method waits for the database from GetDatabase, runs one raw query, reads the cursor fully into
 * a list through a cursor delegate and closes it before emitting the list. all and getSeries first
 * wait for UpdateDatabase to refresh podcasts, and getForDownloadId builds on all. The id lookups
 * each have an overload that takes an already open database and defers its query until
 * subscription.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.database.delegate.PodcastCursorDelegate;
import com.calrorix.android.database.delegate.PodcastSeriesCursorDelegate;
import com.calrorix.android.model.Podcast;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

@Singleton
public class GetPodcasts {
    private final GetDatabase getDatabase;
    private final UpdateDatabase updateDatabase;

    @Inject
    public GetPodcasts(final GetDatabase getDatabase, final UpdateDatabase updateDatabase) {
        this.getDatabase = getDatabase;
        this.updateDatabase = updateDatabase;
    }

    /**
     * Refreshes podcasts, then emits all of them with the newest publish date first; bypassTtl
     * goes straight to updatePodcasts.
     */
    public Observable<Podcast> all(final boolean bypassTtl) {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<SQLiteDatabase>>() {
                    @Override
                    public Observable<SQLiteDatabase> call(final SQLiteDatabase database) {
                        // lastOrDefault(null) makes the update emit exactly one item once it
                        // completes, which map replaces with the database, so the query runs once
                        // and only after the refresh. A failed refresh ends the stream without a
                        // query.
                        return updateDatabase.updatePodcasts(database, bypassTtl)
                                .lastOrDefault(null)
                                .map(new Func1<Void, SQLiteDatabase>() {
                                    @Override
                                    public SQLiteDatabase call(final Void ignored) {
                                        return database;
                                    }
                                });
                    }
                })
                .flatMap(new Func1<SQLiteDatabase, Observable<Podcast>>() {
                    @Override
                    public Observable<Podcast> call(final SQLiteDatabase database) {
                        final PodcastCursorDelegate cursorDelegate
                                = new PodcastCursorDelegate(database.rawQuery("SELECT * FROM podcast ORDER BY " +
                                                                              "podcast_publish_date DESC", null));
                        // The list is fully read before the finally block closes the cursor, so
                        // the emitted items do not depend on it.
                        try {
                            return Observable.from(cursorDelegate.getObjectList());
                        } finally {
                            cursorDelegate.close();
                        }
                    }
                });
    }

    /**
     * Runs the podcast refresh, not a separate series refresh, before reading the series table.
     * The query has no ORDER BY, so the series order is whatever SQLite returns.
     */
    public Observable<Podcast.Series> getSeries(final boolean bypassTtl) {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<SQLiteDatabase>>() {
                    @Override
                    public Observable<SQLiteDatabase> call(final SQLiteDatabase database) {
                        return updateDatabase.updatePodcasts(database, bypassTtl)
                                .lastOrDefault(null)
                                .map(new Func1<Void, SQLiteDatabase>() {
                                    @Override
                                    public SQLiteDatabase call(final Void ignored) {
                                        return database;
                                    }
                                });
                    }
                })
                .flatMap(new Func1<SQLiteDatabase, Observable<Podcast.Series>>() {
                    @Override
                    public Observable<Podcast.Series> call(final SQLiteDatabase database) {
                        final PodcastSeriesCursorDelegate cursorDelegate
                                = new PodcastSeriesCursorDelegate(database.rawQuery("SELECT * FROM podcast_series", null));
                        try {
                            return Observable.from(cursorDelegate.getObjectList());
                        } finally {
                            cursorDelegate.close();
                        }
                    }
                });
    }

    /**
     * Emits the series rows whose id equals seriesId, with no refresh first. The id is bound as a
     * parameter rather than placed into the SQL text.
     */
    public Observable<Podcast.Series> getSeriesById(final String seriesId) {
        return getDatabase.execute()
            .flatMap(new Func1<SQLiteDatabase, Observable<Podcast.Series>>() {
                @Override
                public Observable<Podcast.Series> call(final SQLiteDatabase sqLiteDatabase) {
                    final PodcastSeriesCursorDelegate cursorDelegate = new PodcastSeriesCursorDelegate(
                            sqLiteDatabase.rawQuery("SELECT * FROM podcast_series WHERE "
                                    + "podcast_series_id = ?", new String[] {seriesId})
                    );
                    try {
                        return Observable.from(cursorDelegate.getObjectList());
                    } finally {
                        cursorDelegate.close();
                    }
                }
            }
        );
    }

    /**
     * Fetches the database and hands off to the overload below, so both paths run the same query.
     */
    public Observable<Podcast> getPodcastsForSeriesId(final String seriesId) {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<Podcast>>() {
                    @Override
                    public Observable<Podcast> call(final SQLiteDatabase database) {
                        return getPodcastsForSeriesId(database, seriesId);
                    }
                });
    }

    /**
     * defer runs the query at subscription time and again on each resubscription. Podcasts of the
     * series come newest first, or nothing when none match.
     */
    public Observable<Podcast> getPodcastsForSeriesId(final SQLiteDatabase database, final String seriesId) {
        return Observable.defer(new Func0<Observable<Podcast>>() {
            @Override
            public Observable<Podcast> call() {
                final PodcastCursorDelegate cursorDelegate = new PodcastCursorDelegate(
                        database.rawQuery("SELECT * FROM podcast WHERE podcast_series_id = ?" +
                                          " ORDER BY podcast_publish_date DESC",
                                          new String[]{seriesId})
                );
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Fetches the database and hands off to the overload that takes it, which does the lookup.
     */
    public Observable<Podcast> getForId(final String id) {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<Podcast>>() {
                    @Override
                    public Observable<Podcast> call(final SQLiteDatabase database) {
                        return getForId(database, id);
                    }
                });
    }

    /**
     * Loads the whole refreshed podcast list through all(false), so a refresh may run when the
     * stored data is stale. It then scans for a podcast whose getId equals id and emits only the
     * first match, or completes empty when none matches.
     */
    public Observable<Podcast> getForDownloadId(final long id) {
        return all(false).toList().flatMap(new Func1<List<Podcast>, Observable<Podcast>>() {
            @Override
            public Observable<Podcast> call(List<Podcast> podcasts) {
                for (Podcast podcast : podcasts) {
                    if (podcast.getId() == id) {
                        return Observable.just(podcast);
                    }
                }
                return Observable.empty();
            }
        });
    }

    /**
     * Matches podcast_id against the given string as a bound parameter, emitting each matching row
     * when subscribed.
     */
    public Observable<Podcast> getForId(final SQLiteDatabase database, final String id) {
        return Observable.defer(new Func0<Observable<Podcast>>() {
            @Override
            public Observable<Podcast> call() {
                final PodcastCursorDelegate cursorDelegate =
                        new PodcastCursorDelegate(database.rawQuery(
                                "SELECT * FROM podcast WHERE podcast_id = ?",
                                new String[]{id}));
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Only the audio download column is checked here, for a value of 2. No refresh is done first.
     */
    public Observable<Podcast> getDownloaded() {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<Podcast>>() {
                    @Override
                    public Observable<Podcast> call(final SQLiteDatabase database) {
                        final PodcastCursorDelegate cursorDelegate = new PodcastCursorDelegate(
                                database.rawQuery("SELECT * FROM podcast WHERE podcast_downloaded_audio" +
                                                  " = 2", null));
                        try {
                            return Observable.from(cursorDelegate.getObjectList());
                        } finally {
                            cursorDelegate.close();
                        }
                    }
                });
    }
}
