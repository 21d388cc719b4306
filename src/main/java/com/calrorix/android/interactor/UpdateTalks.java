/*
 * Refreshes talk data in a database as a chain of parse-and-store steps, each wrapped in a
 * labelled StopWatch. execute runs four steps in sequence: talk responses and talk languages for a
 * time string, then trending and most viewed talk ids. executeNoFeeds runs only the first two.
 * Both methods use the same parse and store collaborators and the same database.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.rx.StopWatch;

import javax.inject.Inject;

import rx.Observable;

public class UpdateTalks {
  private final ParseTalkLanguages parseTalkLanguages;
  private final ParseMostViewedTalkIds parseMostViewedTalkIds;
  private final ParseTrendingTalkIds parseTrendingTalkIds;
  private final ParseTalkResponses parseTalkResponses;
  private final StoreTalkLanguages storeTalkLanguages;
  private final StoreTalkResponses storeTalkResponses;
  private final StoreMostViewedTalkIds storeMostViewedTalkIds;
  private final StoreTrendingTalkIds storeTrendingTalkIds;

  @Inject
  public UpdateTalks(ParseTalkResponses parseTalkResponses, StoreTalkResponses storeTalkResponses,
                     ParseTalkLanguages parseTalkLanguages, StoreTalkLanguages storeTalkLanguages,
                     ParseTrendingTalkIds parseTrendingTalkIds,
                     StoreTrendingTalkIds storeTrendingTalkIds,
                     ParseMostViewedTalkIds parseMostViewedTalkIds,
                     StoreMostViewedTalkIds storeMostViewedTalkIds) {
    this.parseTalkResponses = parseTalkResponses;
    this.storeTalkResponses = storeTalkResponses;
    this.parseTalkLanguages = parseTalkLanguages;
    this.storeTalkLanguages = storeTalkLanguages;
    this.parseTrendingTalkIds = parseTrendingTalkIds;
    this.storeTrendingTalkIds = storeTrendingTalkIds;
    this.parseMostViewedTalkIds = parseMostViewedTalkIds;
    this.storeMostViewedTalkIds = storeMostViewedTalkIds;
  }

  public Observable<Void> execute(SQLiteDatabase database, String time) {
    // concatWith subscribes to each step only after the one before it completes, so talks are
    // stored before their languages and the two id lists come last; an error in any step stops the
    // steps after it. The first StopWatch wraps only the parse observable, while the other three
    // wrap the whole store observable.
    return storeTalkResponses.execute(database, new StopWatch<>("Parse talks",
        parseTalkResponses.execute(time)).wrap())
        .concatWith(new StopWatch<>("Update talk languages", storeTalkLanguages.execute(database,
            parseTalkLanguages.updateForTime(time))).wrap())
        .concatWith(new StopWatch<>("Update trending talks", storeTrendingTalkIds.execute(database,
            parseTrendingTalkIds.execute())).wrap())
        .concatWith(new StopWatch<>("Update most viewed talks", storeMostViewedTalkIds.execute(
            database, parseMostViewedTalkIds.execute())).wrap());
  }

  /**
   * Runs the same first two steps as execute and leaves off the trending and most viewed id
   * updates.
   */
  public Observable<Void> executeNoFeeds(SQLiteDatabase database, String time) {
    return storeTalkResponses.execute(database, new StopWatch<>("Parse talks",
            parseTalkResponses.execute(time)).wrap())
            .concatWith(new StopWatch<>("Update talk languages", storeTalkLanguages.execute(database,
                    parseTalkLanguages.updateForTime(time))).wrap());
  }
}
