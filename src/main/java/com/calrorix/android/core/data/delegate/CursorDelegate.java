package com.calrorix.android.core.data.delegate;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a Cursor into model objects for the older helpers. Subclasses map the current row in
 * getObject with the typed column readers, which give null when the cursor has no such column or
 * the value is NULL (so a caller can test an optional column before using it). close() closes the
 * cursor.
 */
public abstract class CursorDelegate<T> {

    protected final Cursor cursor;

    public CursorDelegate(Cursor cursor) {
        this.cursor = cursor;
    }

    /** Maps the cursor's current row. */
    public abstract T getObject();

    /** Every row from the first, in cursor order. */
    public List<T> getObjectList() {
        List<T> list = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                list.add(getObject());
            } while (cursor.moveToNext());
        }
        return list;
    }

    /** The first row, or null when there is none. */
    public T getSingle() {
        if (cursor != null && cursor.moveToFirst()) {
            return getObject();
        }
        return null;
    }

    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public void close() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    private int index(String column) {
        int i = cursor.getColumnIndex(column);
        return i >= 0 && !cursor.isNull(i) ? i : -1;
    }

    protected String getString(String column) {
        int i = index(column);
        return i < 0 ? null : cursor.getString(i);
    }

    protected Integer getInteger(String column) {
        int i = index(column);
        return i < 0 ? null : cursor.getInt(i);
    }

    protected Long getLong(String column) {
        int i = index(column);
        return i < 0 ? null : cursor.getLong(i);
    }

    protected Float getFloat(String column) {
        int i = index(column);
        return i < 0 ? null : cursor.getFloat(i);
    }

    /** Stored as an integer: any non-zero value is true. */
    protected Boolean getBoolean(String column) {
        int i = index(column);
        return i < 0 ? null : cursor.getInt(i) != 0;
    }

    protected byte[] getBlob(String column) {
        int i = index(column);
        return i < 0 ? null : cursor.getBlob(i);
    }
}
