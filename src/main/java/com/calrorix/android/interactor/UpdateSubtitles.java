/*
 * Fetches and stores one talk's subtitles in one language. Once GetDatabase emits a database, it
 * builds the parse observable and hands it to StoreSubtitles, then wraps the store observable in a
 * StopWatch labelled with the talk id and language abbreviation.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.model.Language;
import com.calrorix.android.rx.StopWatch;

import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class UpdateSubtitles {
  private final GetDatabase getDatabase;
  private final StoreSubtitles storeSubtitles;
  private final ParseSubtitles parseSubtitles;

  @Inject
  public UpdateSubtitles(GetDatabase getDatabase, StoreSubtitles storeSubtitles,
                         ParseSubtitles parseSubtitles) {
    this.getDatabase = getDatabase;
    this.storeSubtitles = storeSubtitles;
    this.parseSubtitles = parseSubtitles;
  }

  public Observable<Void> execute(final long talkId, final Language language) {
    return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Void>>() {
      @Override public Observable<Void> call(SQLiteDatabase database) {
        // Locale.US keeps the number format in the label the same whatever the device locale; for
        // example, talk 42 in a language abbreviated "fr" gives "UpdateSubtitles: 42, fr".
        // language must be non-null, because its abbreviation is read here.
        return new StopWatch<>(String.format(Locale.US,
            "UpdateSubtitles: %d, %s",
            talkId,
            language.abbreviation),
            storeSubtitles.execute(database,
                parseSubtitles.execute(talkId, language))).wrap();
      }
    });
  }
}
