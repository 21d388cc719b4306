/*
 * Refreshes the language list of one talk. Once GetDatabase emits a database, it creates the parse
 * step for that talk id and hands its observable to StoreTalkLanguages for that database.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class UpdateTalkLanguages {
  private final GetDatabase getDatabase;
  private final ParseTalkLanguages parseTalkLanguages;
  private final StoreTalkLanguages storeTalkLanguages;

  @Inject
  public UpdateTalkLanguages(GetDatabase getDatabase, StoreTalkLanguages storeTalkLanguages,
      ParseTalkLanguages parseTalkLanguages) {
    this.getDatabase = getDatabase;
    this.storeTalkLanguages = storeTalkLanguages;
    this.parseTalkLanguages = parseTalkLanguages;
  }

  public Observable<Void> updateForId(final long talkId) {
    return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Void>>() {
      @Override public Observable<Void> call(SQLiteDatabase database) {
        // The parse observable is built inside flatMap, so it is created only after a database has
        // been emitted, and this path has no StopWatch wrapper.
        return storeTalkLanguages.execute(database, parseTalkLanguages.updateForTalkId(talkId));
      }
    });
  }
}
