/*
 * Converts the cursor's current row into an Event, reading its id and name and, when present, a
 * count.
 */
package com.calrorix.android.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.delegate.CursorDelegate;
import com.calrorix.android.core.data.model.Event;
import com.calrorix.android.core.utility.Logging;

public class EventCursorDelegate extends CursorDelegate<Event> {

    static final String TAG = EventCursorDelegate.class.getSimpleName();
    private static final Logging LOG = Logging.getInstance();

    public EventCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Event getObject() {
        Event event = new Event();
        event.setId(getInteger("event_id"));
        event.setName(getString("event_name"));
        // setCount is called only when getInteger yields a non-null value, so a null count leaves
        // whatever default Event holds instead of passing null through.
        if (getInteger("count") != null) {
            event.setCount(getInteger("count"));
        }
        return event;
    }
}
