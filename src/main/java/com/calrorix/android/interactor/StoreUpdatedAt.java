/*
 * Records an id together with its updated_at timestamp as one row of the updates table, storing
 * the timestamp as text. It neither opens, closes nor wraps the database in a transaction, so the
 * caller controls all three.
 */
package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import javax.inject.Inject;

public class StoreUpdatedAt {
    @Inject
    public StoreUpdatedAt() {
    }

    public void execute(SQLiteDatabase db, String id, long updatedAt) {
        ContentValues values = new ContentValues();
        values.put("updated_at", String.valueOf(updatedAt));
        values.put("id", id);
        // 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row that clashes on a unique key is replaced
        // instead of failing.
        db.insertWithOnConflict("updates", null, values, 5);
    }
}
