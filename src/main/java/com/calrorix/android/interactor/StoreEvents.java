/*
 * Writes a stream of events into the local SQLite database. execute collects the whole stream into
 * a list, then, in one transaction, inserts a row for each event and an autocomplete suggestion
 * for its name. Nothing happens until the returned observable is subscribed, and the database is
 * used on whatever thread the subscription runs on. The single value emitted is null and only
 * signals that the write finished.
 */
package com.calrorix.android.interactor;

import android.app.SearchManager;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.model.Event;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class StoreEvents {
    @Inject
    public StoreEvents() {

    }

    public Observable<Void> execute(
            final SQLiteDatabase database,
            Observable<Event> events) {
        // toList waits for the source to complete, so an error in the source stream means nothing
        // is written.
        return events.toList()
                .map(new Func1<List<Event>, Void>() {
                    @Override
                    public Void call(List<Event> eventList) {
                        long start = System.currentTimeMillis();
                        // One transaction covers the batch; setTransactionSuccessful is reached
                        // only if every insert returns normally, otherwise endTransaction rolls
                        // the work back.
                        database.beginTransaction();
                        try {
                            for (Event event : eventList) {
                                storeEvent(database, event);
                                storeSearchReference(database, event.name);
                                // When another thread is waiting, this commits the work so far and
                                // reopens the transaction, so a later failure rolls back only the
                                // events after the last yield.
                                database.yieldIfContendedSafely();
                            }
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                        Timber.d("Timing: Store events took " +
                                (System.currentTimeMillis() - start) + "ms");
                        return null;
                    }
                });
    }

    private void storeEvent(SQLiteDatabase database, Event event) {
        ContentValues values = new ContentValues();
        values.put("event_name", event.name);
        values.put("event_id", event.id);
        values.put("event_year", event.year);
        // CONFLICT_REPLACE means a row that clashes with an existing one on a unique constraint
        // replaces it, so storing an event again updates it.
        database.insertWithOnConflict("event", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void storeSearchReference(SQLiteDatabase database, String eventName) {
        ContentValues values = new ContentValues();
        values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, eventName);
        values.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                eventName);
        // CONFLICT_IGNORE keeps the existing suggestion when a new one clashes on a unique
        // constraint, so storing the same event name again adds nothing.
        database.insertWithOnConflict("auto_complete", null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }
}
