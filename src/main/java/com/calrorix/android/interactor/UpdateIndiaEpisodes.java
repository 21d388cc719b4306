/*
 * Refreshes India episodes for the given database. ParseIndiaResponses.execute takes no arguments
 * and is called as soon as execute runs. Its stream is wrapped by StopWatch under the label "Parse
 * India episodes" and passed to StoreIndiaResponses, whose Observable is returned unchanged.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.rx.StopWatch;

import javax.inject.Inject;

import rx.Observable;

public class UpdateIndiaEpisodes {
  // Fields
  final private ParseIndiaResponses parseIndiaResponses;
  final private StoreIndiaResponses storeIndiaResponses;

  @Inject
  public UpdateIndiaEpisodes(
      ParseIndiaResponses parseIndiaResponses, StoreIndiaResponses storeIndiaResponses
  ) {
    this.parseIndiaResponses = parseIndiaResponses;
    this.storeIndiaResponses = storeIndiaResponses;
  }

  public Observable<Void> execute(SQLiteDatabase database) {
    return storeIndiaResponses.execute(
        database,
        new StopWatch<>("Parse India episodes", parseIndiaResponses.execute()).wrap());
  }
}
