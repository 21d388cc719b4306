package com.calrorix.android.core.data.helper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.core.data.delegate.EventCursorDelegate;
import com.calrorix.android.core.data.model.Event;
import com.calrorix.android.core.utility.Logging;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Reads and writes the "event" table and refreshes it from the events feed through the database
 * handle passed in.
 */
public class EventHelper {

    private static final Logging LOG = Logging.getInstance();
    static final String TAG = EventHelper.class.getSimpleName();

    private FeedHelper feedHelper;
    private SQLiteDatabase db;
    private String tedApiKey;

    public EventHelper(FeedHelper feedHelper, SQLiteDatabase db, String tedApiKey) {
        this.feedHelper = feedHelper;
        this.db = db;
        this.tedApiKey = tedApiKey;
    }

    /**
     * Create a new event in the database. If the event already exists, replace it.
     * 
     * @param event the representation of the event to insert into the database
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insertEvent(Event event) {
        // Create a new map of values, where column names are the keys
        ContentValues args = new ContentValues();
        args.put("event_name", event.getName());
        args.put("event_id", event.getId());
        // replace() deletes any row that conflicts on a unique or primary key before inserting. So
        // this acts as an upsert only if event_id carries such a constraint. It returns -1 on
        // failure.
        return db.replace("event", null, args);
    }

    /**
     * Update an event in the database.
     * 
     * @param event the event to update
     * @return whether any row was updated
     */
    public boolean updateEvent(Event event) {
        ContentValues args = new ContentValues();
        args.put("event_name", event.getName());
        String[] whereVars = {
                event.getId() + ""
        };
        String where = "event_id = ?";

        return db.update("event", args, where, whereVars) > 0;
    }

    /**
     * Get an event from database
     * 
     * @return event
     */
    public Event getEventById(long id) {
        String[] whereVars = {
                id + ""
        };
        String where = "event_id = ?";

        EventCursorDelegate cursor = new EventCursorDelegate(db.rawQuery("SELECT * from event where " + where, whereVars));
        // loadEvents treats a null result here as "no such event" and inserts instead of updating.
        Event event = cursor.getSingle();

        cursor.close();
        return event;
    }

    /**
     * Get events from database
     * 
     * @return list of events
     */
    public List<Event> getEvents() {

        // Sorted by name in descending order, unlike getEventsWithCount, which sorts ascending.
        EventCursorDelegate cursor = new EventCursorDelegate(db.rawQuery("SELECT * from event ORDER BY event_name DESC", null));
        List<Event> events = cursor.getObjectList();

        cursor.close();
        return events;
    }

    /**
     * Get all events from database that have at least one talk
     * 
     * @return list of events
     */
    public List<Event> getEventsWithCount() {
        // this query will return events that have at least
        // one talk.
        String query = "SELECT ET.event_name, "
                + "ET.event_id, COUNT(*) AS count "
                + " FROM event ET, talk TT "
                + " WHERE ET.event_id = TT.event_id "
                + "GROUP BY TT.event_id "
                + "ORDER BY ET.event_name";

        LOG.d(TAG, "getEventsWithCount query: " + query);
        // The inner join drops events with no talk, and grouping by TT.event_id gives one row per
        // event with its number of talks in "count".
        EventCursorDelegate cursor = new EventCursorDelegate(db.rawQuery(query, null));
        List<Event> events = cursor.getObjectList();

        cursor.close();
        return events;
    }

    /**
     * Fetches events updated after the timestamp and writes them in one transaction. An empty
     * response body (EOFException) is logged and ignored, while other read or parse failures
     * propagate.
     */
    public void loadEvents(String timestamp) throws IOException {

        // "%3E" is an encoded ">", so the filter asks for updated_at greater than the timestamp.
        // At most 1000 events come back per call.
        String feedUrl = "/events.json?limit=1000&api-key=" + tedApiKey
                + "&filter=updated_at:%3E" + URLEncoder.encode(timestamp, "UTF-8");

        InputStream eventsStream = feedHelper.getTEDApiInputStream(feedUrl);

        final ObjectMapper mapper = new ObjectMapper();
        try {
            final JsonNode parentNode = mapper.readValue(eventsStream,
                    JsonNode.class);
            JsonNode eventsNode = parentNode.get("events");
            if(eventsNode != null) {
                final JsonNode errorNode = eventsNode.get("error-message");
                if (errorNode!=null) {
                    // An "error-message" inside "events" means the API reported an error, and it
                    // surfaces as a bare IOException.
                    throw new IOException();
                }
                Iterator<JsonNode> events = eventsNode.getElements();
                db.beginTransaction();
                try {
                    while (events.hasNext()) {
                        Event event = new Event();
                        // Each element wraps its fields in an "event" object. A missing "event",
                        // "id" or "name" throws NullPointerException and ends the loop.
                        JsonNode jsonNode = events.next().get("event");

                        LOG.d(TAG, "events: " + jsonNode.get("name").getTextValue());

                        event.setId(jsonNode.get("id").getLongValue());
                        event.setName(jsonNode.get("name").getTextValue());

                        if(getEventById(event.getId()) == null) {
                            insertEvent(event);
                        } else {
                            updateEvent(event);
                        }
                        // Yielding commits the rows written so far before letting other threads
                        // in, so a later failure does not roll those rows back.
                        db.yieldIfContendedSafely();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            }
            LOG.d(TAG, "Finished load");
        } catch (EOFException e) {
            LOG.d(TAG, "No Data in feed");
        }

    }
}
