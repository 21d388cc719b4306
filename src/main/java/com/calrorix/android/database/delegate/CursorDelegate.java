package com.calrorix.android.database.delegate;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a Cursor row by row into model objects. Subclasses map the current row in getObject with
 * the typed column readers; a column missing from the cursor or holding NULL reads as null, 0 or
 * false. The caller closes the delegate (and with it the cursor).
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

    /** The first row, or null when the cursor has none. */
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

    private int column(String name) {
        return cursor.getColumnIndex(name);
    }

    private boolean isNull(int index) {
        return index < 0 || cursor.isNull(index);
    }

    protected String getString(String column) {
        int index = column(column);
        return isNull(index) ? null : cursor.getString(index);
    }

    protected int getInteger(String column) {
        int index = column(column);
        return isNull(index) ? 0 : cursor.getInt(index);
    }

    protected long getLong(String column) {
        int index = column(column);
        return isNull(index) ? 0L : cursor.getLong(index);
    }

    protected float getFloat(String column) {
        int index = column(column);
        return isNull(index) ? 0f : cursor.getFloat(index);
    }

    /** Stored as an integer: any non-zero value is true. */
    protected boolean getBoolean(String column) {
        int index = column(column);
        return !isNull(index) && cursor.getInt(index) != 0;
    }

    /**
     * A ranking position (trending, most viewed). A talk outside the ranking has NULL there and
     * reads as -1, so it can't be taken for position 0.
     */
    protected int getIndex(String column) {
        int index = column(column);
        return isNull(index) ? -1 : cursor.getInt(index);
    }
}
