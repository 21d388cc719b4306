/*
 * Keeps the local event table in step with a remote events feed and reads it back for display.
 * loadEvents fetches events changed after a timestamp through the shared feed helper and parses
 * them with Jackson. Inside one transaction it uses getEventById to choose between insertEvent and
 * updateEvent for each event. The read methods wrap raw cursors in EventCursorDelegate and close
 * it before returning.
 */
package com.calrorix.android.data.helper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.config.Configuration;
import com.calrorix.android.core.data.helper.FeedHelper;
import com.calrorix.android.core.data.model.Event;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.delegate.EventCursorDelegate;
import com.calrorix.android.di.TedContainer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class EventHelper {
	
	private static final Logging LOG = Logging.getInstance();
	
	static final String TAG = EventHelper.class.getSimpleName();
	/**
	 * Resolved once when the class loads, so the container must already hold a feed helper and a
	 * configuration before any method here is first used.
	 */
	private static final FeedHelper					feedHelper	= TedContainer.getInstance().getFeedHelper();
	private static final Configuration					config	= TedContainer.getInstance().getConfiguration();
	
	public static long insertEvent(Event event) {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		ContentValues args = new ContentValues();
		args.put("event_name", event.getName());
		args.put("event_id", event.getId());
		
		// replace inserts the row or, if it clashes with an existing key, replaces that row; it
		// returns the new row ID, or -1 on error.
		return db.replace("event", null, args);
	}
	
	public static boolean updateEvent(Event event) {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		ContentValues args = new ContentValues();
		args.put("event_name", event.getName());
		String[] whereVars = { "" + event.getId() };
		String where = "event_id = ?";
		// Only the name column is rewritten; true means at least one row with this event_id was
		// changed.
		return (db.update("event", args, where, whereVars) > 0);
	}
	
	public static Event getEventById(long eventId) {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		String[] whereVars = { "" + eventId };
		String where = "event_id = ?";	
		EventCursorDelegate events = new EventCursorDelegate(db.rawQuery("SELECT * from event where " + where, whereVars));
		Event event = events.getSingle();
		
		events.close();
		
		return event;
	}

	public static List<Event> getEvents() {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();	
		EventCursorDelegate events = new EventCursorDelegate(db.rawQuery("SELECT * from event ORDER BY event_name DESC", null));
		List<Event> eventList = events.getObjectList();
		
		events.close();
		
		return eventList;
	}
	
	public static List<Event> getEventsWithCount() {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();		
		// The inner join drops events that have no talks, count is the number of talk rows for
		// each event, and the list is ascending by name, unlike getEvents.
		String query = "SELECT ET.event_name, ET.event_id, COUNT(*) AS count "
				+ " FROM event ET, talk TT "
				+ " WHERE ET.event_id = TT.event_id"				
				+ " GROUP BY TT.event_id"
				+ " ORDER BY ET.event_name";
		LOG.d(TAG, "getEventsWithCount query: " + query);
		
		EventCursorDelegate events = new EventCursorDelegate(db.rawQuery(query, null));
		List<Event> eventList = events.getObjectList();
		
		events.close();
		
		return eventList;
	}

	public static void loadEvents(String updatedAt) throws IOException {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		// %3E is an encoded '>', so only events updated after the timestamp are requested; the
		// timestamp is itself URL-encoded, e.g. 'a b:c' becomes 'a+b%3Ac'.
		String feedUrl = "/v1/events.json?limit=1000&api-key=" + config.getTedApiKey() + "&filter=updated_at:%3E" + URLEncoder.encode(updatedAt, "UTF-8");
		
		InputStream stream = feedHelper.getTEDApiInputStream(feedUrl);
		ObjectMapper mapper = new ObjectMapper();
		try {
			JsonNode parentNode = mapper.readValue(stream, JsonNode.class);
			JsonNode eventsNodes = parentNode.get("events");
			if (eventsNodes != null) {
				JsonNode error = eventsNodes.get("error-message");
				// An error-message inside the events node aborts with an IOException before any
				// row is written; a missing events node writes nothing but still logs the finish.
				if (error != null) {
					throw new IOException();
				}
				Iterator<JsonNode> events = eventsNodes.getElements();
				db.beginTransaction();
				try {	
					while (events.hasNext()) {
						Event event = new Event();
	
						JsonNode eventData = events.next().get("event");
						LOG.d(TAG, "events: " + eventData.get("name").getTextValue());
				
						event.setId(eventData.get("id").getLongValue());
						event.setName(eventData.get("name").getTextValue());
						if (getEventById(event.getId()) == null) {
							insertEvent(event);
						} else {
							updateEvent(event);
						}
						// If another thread is waiting, the rows written so far are committed
						// before the transaction restarts, so a later failure rolls back only the
						// rows after the last yield.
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
