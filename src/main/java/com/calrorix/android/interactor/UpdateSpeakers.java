/*
 * Refreshes stored speakers for a given time string by passing the parse step's observable,
 * wrapped in a StopWatch, to StoreSpeakers together with the database.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.rx.StopWatch;

import javax.inject.Inject;

import rx.Observable;

public class UpdateSpeakers {

  private final ParseSpeakers parseSpeakers;
  private final StoreSpeakers storeSpeakers;

  @Inject
  public UpdateSpeakers(StoreSpeakers storeSpeakers, ParseSpeakers parseSpeakers) {
    this.storeSpeakers = storeSpeakers;
    this.parseSpeakers = parseSpeakers;
  }

  /**
   * The time value goes only to the parse step, and storing uses just the database.
   */
  public Observable<Void> execute(SQLiteDatabase database, String time) {
    return storeSpeakers.execute(database,
        new StopWatch<>("Parse speakers", parseSpeakers.execute(time)).wrap());
  }
}
