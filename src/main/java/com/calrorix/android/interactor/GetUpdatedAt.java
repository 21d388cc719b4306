/*
 * Reads the last update stamp stored for a table in the updates table, keyed by the table name in
 * its id column. The stamp is emitted as a Long. The query runs as soon as execute is called, not
 * on subscription. The stream completes empty when there is no row or the stored text isn't a
 * whole number.
 */
package com.calrorix.android.interactor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import javax.inject.Inject;

import rx.Observable;

import timber.log.Timber;

public class GetUpdatedAt {

    @Inject
    public GetUpdatedAt() {
    }

    public Observable<Long> execute(SQLiteDatabase database, String tableName) {
        Cursor cursor = database.rawQuery("SELECT * FROM updates WHERE id = ?", new String[] {tableName});
        try {
            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow("updated_at");
                String updatedAtString = cursor.getString(columnIndex);
                // For example, "123" emits 123. Text such as "abc", or a null column
                // (Long.parseLong(null) also throws NumberFormatException), is logged and yields
                // an empty stream.
                try {
                    return Observable.just(Long.parseLong(updatedAtString));
                } catch (NumberFormatException nfe) {
                    Timber.w(nfe, "Found invalid updated at format: %s", updatedAtString);
                    return Observable.empty();
                }
            } else {
                return Observable.empty();
            }
        } finally {
            // The cursor is closed on every path, including when getColumnIndexOrThrow throws
            // because updated_at is missing.
            cursor.close();
        }
    }

}
