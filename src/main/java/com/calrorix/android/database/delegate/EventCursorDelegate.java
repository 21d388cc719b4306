/*
 * Maps the current cursor row's name, id and year columns to a new Event, in the constructor's
 * order.
 */
package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.calrorix.android.model.Event;

public class EventCursorDelegate extends CursorDelegate<Event> {

    public EventCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Event getObject() {
        return new Event(
                getString("event_name"),
                getLong("event_id"),
                getInteger("event_year")
        );
    }
}
