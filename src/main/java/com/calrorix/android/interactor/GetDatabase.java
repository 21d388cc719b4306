/*
 * Hands out a writable SQLite database wrapped in an Observable; because the call sits inside
 * defer, the database is opened through DatabaseAssetHelper only when the Observable is
 * subscribed.
 */
package com.calrorix.android.interactor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.database.DatabaseAssetHelper;
import com.calrorix.android.database.DatabaseOpenHelper;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func0;

@Singleton
public class GetDatabase {

    private final DatabaseOpenHelper databaseOpenHelper;
    private final DatabaseAssetHelper databaseAssetHelper;

    @Inject
    public GetDatabase(final Context context) {
        databaseOpenHelper = new DatabaseOpenHelper(context);
        databaseAssetHelper = new DatabaseAssetHelper(context);
    }

    private SQLiteDatabase getWritableDatabase() {
        return databaseAssetHelper.getWritableDatabase();
    }

    public Observable<SQLiteDatabase> execute() {
        return Observable.defer(new Func0<Observable<SQLiteDatabase>>() {
            @Override
            public Observable<SQLiteDatabase> call() {
                // Each subscription calls the helper's getWritableDatabase again, including on a
                // retry or for a second subscriber.
                return Observable.just(getWritableDatabase());
            }
        });
    }

}
