/*
 * Refreshes events for a given api string. ParseEvents produces the stream, StopWatch wraps it
 * under the label "Parse events", and StoreEvents receives it with the database and returns the
 * Observable<Void> that execute returns.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.rx.StopWatch;

import javax.inject.Inject;

import rx.Observable;

public class UpdateEvents {
  // Fields
  final private ParseEvents parseEvents;
  final private StoreEvents storeEvents;

  @Inject
  public UpdateEvents(ParseEvents parseEvents, StoreEvents storeEvents) {
    this.parseEvents = parseEvents;
    this.storeEvents = storeEvents;
  }

  public Observable<Void> execute(SQLiteDatabase database, String api) {
    return storeEvents.execute(
        database,
        new StopWatch<>("Parse events", parseEvents.execute(api)).wrap());
  }
}
