/*
 * Refreshes stored radio hour episodes by passing the parse step's observable, wrapped in a
 * StopWatch, to the store step that writes to the given database.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.rx.StopWatch;

import javax.inject.Inject;

import rx.Observable;

public class UpdateRadioHourEpisodes {
  private final StoreRadioHourEpisodes storeRadioHourEpisodes;
  private final ParseRadioHourEpisodes parseRadioHourEpisodes;

  @Inject
  public UpdateRadioHourEpisodes(StoreRadioHourEpisodes storeRadioHourEpisodes,
                                 ParseRadioHourEpisodes parseRadioHourEpisodes) {
    this.storeRadioHourEpisodes = storeRadioHourEpisodes;
    this.parseRadioHourEpisodes = parseRadioHourEpisodes;
  }

  /**
   * The caller gets the store step's observable, not the parsed data; the episode id goes only to
   * the parse step.
   */
  public Observable<Void> execute(SQLiteDatabase database, long episodeId) {
    return storeRadioHourEpisodes.execute(database,
        new StopWatch<>("Parse radio hour episodes",
            parseRadioHourEpisodes.execute(episodeId)).wrap());
  }
}
