/*
 * Reads events from the local database and emits only those that have at least one talk. Each
 * query method gets the database through GetDatabase, copies the matching rows into a list through
 * a cursor delegate and closes the cursor. It then passes the stream through filter, which asks
 * GetTalks for each event's talks and drops events whose list is empty. Every candidate event
 * therefore costs one extra talk lookup.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.calrorix.android.database.delegate.EventCursorDelegate;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.Talk;
import com.calrorix.android.rx.PairFunc2;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class GetEvents {

    private final GetDatabase getDatabase;
    private final GetTalks getTalks;

    @Inject
    public GetEvents(GetDatabase getDatabase, GetTalks getTalks) {
        this.getDatabase = getDatabase;
        this.getTalks = getTalks;
    }

    /**
     * Rows leave the query newest year first, before filtering.
     */
    public Observable<Event> getAll() {

        Observable<Event> events = getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Event>>() {
            @Override
            public Observable<Event> call(SQLiteDatabase db) {

                final EventCursorDelegate cursorDelegate =
                        new EventCursorDelegate(db.rawQuery("SELECT * FROM event ORDER BY event_year DESC ", null));

                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });

        return filter(events);
    }

    /**
     * When no row has the id, a placeholder event with id -1 and year -1 is emitted in place of
     * nothing. Like any other event it then passes through filter, which keeps it only if the talk
     * lookup for id -1 returns talks.
     */
    public Observable<Event> getByEventId(final long eventId) {

        Observable<Event> events = getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Event>>() {
            @Override
            public Observable<Event> call(SQLiteDatabase db) {

                final EventCursorDelegate cursorDelegate =

                        new EventCursorDelegate(db.rawQuery("SELECT * FROM event WHERE event_id = '" + eventId + "'", null));

                try {
                    List<Event> eventList = cursorDelegate.getObjectList();
                    if (eventList.isEmpty()) {

                        //event_id is set to -1
                        // year is set to -1 since no natural definition of year can be derived for "None" event, which has no talks
                        // We need to filter this fake event out while returning it in the list of all events, as it has no talks
                        Event noEvent = new Event("none", -1L, -1);
                        eventList.add(noEvent);
                    }
                    return Observable.from(eventList);
                } finally {
                    cursorDelegate.close();
                }
            }
        });

        return filter(events);
    }

    public Observable<Event> getForQuery(final String query) {

        Observable<Event> events = getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Event>>() {
            @Override
            public Observable<Event> call(SQLiteDatabase db) {

                // Wrapping the term in % makes LIKE match it anywhere in the name. A % or _ inside
                // the term also acts as a wildcard, and a null term becomes the text null.
                final String[] args = new String[]{
                        "%" + query + "%"
                };

                final EventCursorDelegate cursorDelegate =
                        new EventCursorDelegate(db.rawQuery("SELECT * FROM event WHERE event_name LIKE ?", args));

                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });

        return filter(events);

    }

    /**
     * Remove events with no talks
     *
     * @param events to filter
     * @return filtered events
     */
    private Observable<Event> filter(Observable<Event> events) {

        // Pairs each event with the full list of its talks. zipWith waits for toList to complete,
        // so an event is emitted only after its talk lookup finishes, and an error in any lookup
        // ends the whole stream. flatMap does not keep the input order if those lookups finish out
        // of order.
        return events.flatMap(new Func1<Event, Observable<Pair<Event, List<Talk>>>>() {
            @Override
            public Observable<Pair<Event, List<Talk>>> call(Event event) {

                return Observable
                        .just(event)
                        .zipWith(getTalks.getTalksByEventId(event.id).toList(),
                                new PairFunc2<Event, List<Talk>>());
            }
        })
                .filter(new Func1<Pair<Event, List<Talk>>, Boolean>() {
                    @Override
                    public Boolean call(Pair<Event, List<Talk>> eventListPair) {
                        // Drops events with no talks; the map that follows unwraps the pair back
                        // to the event.
                        return !eventListPair.second.isEmpty();
                    }
                })
                .map(new Func1<Pair<Event, List<Talk>>, Event>() {
                    @Override
                    public Event call(Pair<Event, List<Talk>> eventListPair) {
                        return eventListPair.first;
                    }
                });
    }
}
