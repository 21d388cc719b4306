/*
 * Saves podcast series and their episodes to SQLite. Each series-with-podcasts pair is written in
 * its own transaction as it arrives, with no gathering into a list. The series row goes into
 * "podcast_series" via replace. Each podcast is upserted into "podcast" by update then insert with
 * conflicts ignored. One null is emitted per pair processed.
 */
package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.calrorix.android.model.Podcast;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class StorePodcasts {
    @Inject
    public StorePodcasts() {
        // Intentionally left blank
    }

    /**
     * Each emitted pair is handled alone, so a failure rolls back only that pair; earlier pairs
     * stay committed.
     */
    public Observable<Void> execute(final SQLiteDatabase database, final Observable<Pair<Podcast.Series, List<Podcast>>> seriesPodcastsObservable) {
        return seriesPodcastsObservable.map(new Func1<Pair<Podcast.Series, List<Podcast>>, Void>() {
            @Override
            public Void call(final Pair<Podcast.Series, List<Podcast>> seriesPodcasts) {
                final long startTime = System.currentTimeMillis();
                database.beginTransaction();

                try {
                    // Series details come from the pair's first element and the podcast list from
                    // the second.
                    final Podcast.Series series = seriesPodcasts.first;

                    final ContentValues seriesContentValues = new ContentValues();
                    seriesContentValues.put("podcast_series_id", series.id);
                    seriesContentValues.put("podcast_series_image", series.image);
                    seriesContentValues.put("podcast_series_title", series.title);
                    seriesContentValues.put("podcast_series_description", series.description);
                    seriesContentValues.put("podcast_series_last_updated", series.lastUpdated);

                    // SQLite replace deletes any conflicting row and inserts a new one, so columns
                    // not set here take their defaults.
                    database.replace(
                            "podcast_series",
                            null,
                            seriesContentValues
                    );

                    // Lets other threads in between the series row and the podcast rows; both
                    // remain in one transaction.
                    database.yieldIfContendedSafely();

                    // With an empty list only the series row is written.
                    final List<Podcast> podcasts = seriesPodcasts.second;

                    // Each podcast row also stores its own series id, title and image, as given on
                    // the podcast.
                    for (final Podcast podcast : podcasts) {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("podcast_id", podcast.id);
                        contentValues.put("podcast_title", podcast.title);
                        contentValues.put("podcast_description", podcast.description);
                        contentValues.put("podcast_duration", podcast.duration);
                        contentValues.put("podcast_publish_date", podcast.pubDate);
                        contentValues.put("podcast_series_id", podcast.series);
                        contentValues.put("podcast_series_title", podcast.seriesTitle);
                        contentValues.put("podcast_series_image", podcast.seriesImageUrl);
                        contentValues.put("podcast_url", podcast.audioUrl);

                        // The id is passed as a bound argument; a missing row makes this a no-op.
                        database.update(
                                "podcast",
                                contentValues,
                                "podcast_id = ?",
                                new String[]{podcast.id}
                        );

                        // Adds the row when the update found none; a conflicting insert is
                        // skipped, keeping the updated values.
                        database.insertWithOnConflict(
                                "podcast",
                                null,
                                contentValues,
                                SQLiteDatabase.CONFLICT_IGNORE
                        );

                        database.yieldIfContendedSafely();
                    }

                    // Only marks success after the series and all its podcasts were written.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                // Timing is logged once per pair.
                Timber.d("Timing: Store podcasts took " + (System.currentTimeMillis() - startTime) + "ms");

                return null;
            }
        });
    }
}
