/*
 * Saves ratings into the SQLite table "rating". It collects all ratings first, then writes them in
 * a single transaction with CONFLICT_REPLACE, so an existing rating row is fully replaced. One
 * null is emitted when done.
 */
package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.model.Rating;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class StoreRatings {
    @Inject
    public StoreRatings() {
        // Intentionally left blank
    }

    /**
     * Nothing is written until the source completes; an empty source still commits an empty
     * transaction.
     */
    public Observable<Void> execute(final SQLiteDatabase database, final Observable<Rating> ratingObservable) {
        return ratingObservable.toList().map(new Func1<List<Rating>, Void>() {
            @Override
            public Void call(final List<Rating> ratingList) {
                final long startTime = System.currentTimeMillis();
                database.beginTransaction();

                try {
                    // The count logged is the number of ratings received, before any insert.
                    Timber.d("Storing " + ratingList.size() + " ratings");

                    for (final Rating rating : ratingList) {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("rating_id", rating.id);
                        contentValues.put("rating_name", rating.name);
                        contentValues.put("rating_count", rating.count);

                        // A conflicting row is deleted and reinserted with these three columns,
                        // and any other columns go back to their defaults.
                        database.insertWithOnConflict(
                                "rating",
                                null,
                                contentValues,
                                SQLiteDatabase.CONFLICT_REPLACE
                        );

                        database.yieldIfContendedSafely();
                    }

                    // An exception thrown earlier skips this, so endTransaction rolls back every
                    // rating.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                Timber.d("Timing: Store ratings took " + (System.currentTimeMillis() - startTime) + "ms");

                return null;
            }
        });
    }
}
