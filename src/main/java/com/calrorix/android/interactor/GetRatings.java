package com.calrorix.android.interactor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.database.delegate.RatingCursorDelegate;
import com.calrorix.android.model.Rating;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

/**
 * Retrieves data about Ratings saved to the device, provided as an observable stream.
 */
public class GetRatings {

    private final GetDatabase getDatabase;
    private final UpdateDatabase updateDatabase;
    private final Context context;

    @Inject
    public GetRatings(final GetDatabase getDatabase, final UpdateDatabase updateDatabase, final Context context) {

        this.getDatabase = getDatabase;
        this.updateDatabase = updateDatabase;
        this.context = context;
    }

    /**
     * Get a stream of all {@link com.calrorix.android.model.Rating}
     *
     * @return An observable to receive Rating data from requests to the database
     */
    public Observable<Rating> all() {

        // We need to ensure we have the most recent data before returning it
        //
        // Step 1. - retrieve a connection to the database,
        //   2. - begin tasks to update data (when available)
        //   3. - read the Ratings from the database

        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<SQLiteDatabase>>() {
            @Override
            public Observable<SQLiteDatabase> call(final SQLiteDatabase database) {
                // lastOrDefault(null) waits for updateRatings to finish and still emits once if it
                // completes with no items. This means the read below always runs, and only after
                // the update. map drops the update's value and passes the same database on.
                return updateDatabase.updateRatings(database).lastOrDefault(null).map(new Func1<Void, SQLiteDatabase>() {
                    @Override
                    public SQLiteDatabase call(Void unused) {
                        return database;
                    }
                });
            }
        }).flatMap(
                new Func1<SQLiteDatabase, Observable<Rating>>() {
                    @Override
                    public Observable<Rating> call(SQLiteDatabase database) {
                        // Only these nine ids are returned. The CASE gives each a rank from '9' to
                        // '1', and DESC puts '9' first, so rows come out as 3, 7, 24, 9, 23, 1,
                        // 22, 8, 10. Ranks are single-character strings, so text comparison gives
                        // the same order as numbers.
                        final String RATING_QUERY = "SELECT * from rating WHERE rating_id" +
                                " IN (1,3,7,8,9,10,22,23,24) \n" +
                                "ORDER BY CASE \n" +
                                "WHEN rating_id = '3' THEN '9' \n" +
                                "WHEN rating_id = '7' THEN '8' \n" +
                                "WHEN rating_id = '24' THEN '7'\n" +
                                "WHEN rating_id = '9' THEN '6'\n" +
                                "WHEN rating_id = '23' THEN '5'\n" +
                                "WHEN rating_id = '1' THEN '4'\n" +
                                "WHEN rating_id = '22' THEN '3'\n" +
                                "WHEN rating_id = '8' THEN '2'\n" +
                                "WHEN rating_id = '10' THEN '1'\n" +
                                "ELSE rating_id END DESC";
                        // Step 3. - Read the Ratings out of the database
                        final Cursor cursor = database.rawQuery(RATING_QUERY, null);
                        // The finally closes the delegate as soon as the list is returned, so the
                        // list must already hold the rows and must not read the cursor later.
                        final RatingCursorDelegate delegate = new RatingCursorDelegate(cursor, context);
                        try {
                            return Observable.from(delegate.getObjectList());
                        } finally {
                            delegate.close();
                        }
                    }
                });
    }

    /**
     * Unlike all(), this reads without updating ratings first. It emits nothing if no row has this
     * id.
     */
    public Observable<Rating> getRatingById(final long ratingId) {
        return getDatabase.execute().flatMap(
                new Func1<SQLiteDatabase, Observable<Rating>>() {
                    @Override
                    public Observable<Rating> call(SQLiteDatabase database) {
                        String RATING_QUERY = "SELECT * from rating" +
                                " WHERE rating_id = ?";

                        // Read the matching Rating out of the database
                        final Cursor cursor = database.rawQuery(RATING_QUERY, new String[]{ratingId + ""});
                        final RatingCursorDelegate delegate = new RatingCursorDelegate(cursor, context);
                        try {
                            return Observable.from(delegate.getObjectList());
                        } finally {
                            delegate.close();
                        }
                    }
                });
    }
}
