/*
 * Refreshes languages for the given database. ParseLanguages.execute runs as soon as execute is
 * called, its stream is wrapped by StopWatch as "Parse languages", and StoreLanguages receives
 * that stream with the database.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.rx.StopWatch;

import javax.inject.Inject;

import rx.Observable;

public class UpdateLanguages {
  // Fields
  final private ParseLanguages parseLanguages;
  final private StoreLanguages storeLanguages;

  @Inject
  public UpdateLanguages(ParseLanguages parseLanguages, StoreLanguages storeLanguages) {
    this.parseLanguages = parseLanguages;
    this.storeLanguages = storeLanguages;
  }

  public Observable<Void> execute(SQLiteDatabase database) {
    return storeLanguages.execute(
        database,
        new StopWatch<>("Parse languages", parseLanguages.execute()).wrap());
  }
}
