/*
 * Refreshes ratings in a database by handing a StopWatch-wrapped parse observable to StoreRatings
 * and returning the observable that StoreRatings gives back.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.rx.StopWatch;

import javax.inject.Inject;

import rx.Observable;

public class UpdateRatings {

  private final ParseRatings parseRatings;
  private final StoreRatings storeRatings;

  @Inject
  public UpdateRatings(StoreRatings storeRatings, ParseRatings parseRatings) {
    this.storeRatings = storeRatings;
    this.parseRatings = parseRatings;
  }

  /**
   * The parse observable is created here and passed as an argument into the store step.
   */
  public Observable<Void> execute(SQLiteDatabase database) {
    return storeRatings.execute(database,
        new StopWatch<>("Parse ratings", parseRatings.execute()).wrap());
  }
}
