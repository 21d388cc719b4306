/*
 * Turns the current cursor row into an Event, using its id and name and, when the query supplies
 * one, an aggregate count.
 */
package com.calrorix.android.core.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.model.Event;
import com.calrorix.android.core.utility.Logging;

public class EventCursorDelegate extends CursorDelegate<Event> {

  private static final Logging LOG = Logging.getInstance();
  static final String TAG = EventCursorDelegate.class.getSimpleName();

  public EventCursorDelegate(Cursor cursor) {
    super(cursor);
  }

  @Override
  public Event getObject() {
    Event event = new Event();
    event.setId(getInteger("event_id"));
    event.setName(getString("event_name"));
    // The count is set only when getInteger yields non-null, so rows without a count keep whatever
    // default Event has.
    if (getInteger("count") != null)
      event.setCount(getInteger("count"));

    return event;
  }

}
