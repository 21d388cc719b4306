/*
 * Looks up the video prerolls for one id. It reads the local video_preroll table first. Only when
 * that gives no rows and the id is non-zero does it fetch them through ParseVideoPreroll, save
 * them with StoreVideoPrerolls and then emit them. The database read runs inside the Observable
 * from GetDatabase, and the cursor's rows are collected into a list before the cursor is closed.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.database.delegate.VideoPrerollCursorDelegate;
import com.calrorix.android.model.VideoPreroll;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class GetVideoPrerolls {
  private final GetDatabase getDatabase;
  private final ParseVideoPreroll parseVideoPreroll;
  private final StoreVideoPrerolls storeVideoPrerolls;

  @Inject
  public GetVideoPrerolls(GetDatabase getDatabase, ParseVideoPreroll parseVideoPreroll,
      StoreVideoPrerolls storeVideoPrerolls) {
    this.getDatabase = getDatabase;
    this.parseVideoPreroll = parseVideoPreroll;
    this.storeVideoPrerolls = storeVideoPrerolls;
  }

  public Observable<VideoPreroll> execute(final long id) {
    // toList gathers all database rows so the emptiness check sees the whole result at once;
    // without it the fallback would be decided per row and could never run for zero rows.
    return getFromDatabase(id).toList().flatMap(new Func1<List<VideoPreroll>, Observable<VideoPreroll>>() {
      @Override public Observable<VideoPreroll> call(final List<VideoPreroll> videoPrerolls) {

        // An id of 0 never triggers a remote fetch; it just yields the empty database result.
        if (videoPrerolls.isEmpty() && id != 0) {
          return parseVideoPreroll.getForId(id).toList().flatMap(new Func1<List<VideoPreroll>, Observable<VideoPreroll>>() {
            @Override public Observable<VideoPreroll> call(final List<VideoPreroll> newVideoPrerolls) {
              // The fetched items are emitted once for each value the store Observable emits, so
              // nothing reaches the caller until the store has produced a value, and a store error
              // ends the stream with that error.
              return storeVideoPrerolls.execute(Observable.from(newVideoPrerolls)).flatMap(new Func1<Void, Observable<VideoPreroll>>() {
                @Override public Observable<VideoPreroll> call(Void ignored) {
                  return Observable.from(newVideoPrerolls);
                }
              });
            }
          });
        }

        return Observable.from(videoPrerolls);
      }
    });
  }

  private Observable<VideoPreroll> getFromDatabase(final long id) {
    return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<VideoPreroll>>() {
      @Override public Observable<VideoPreroll> call(SQLiteDatabase database) {
        // The id is bound as a string to the ? placeholder, so 42 becomes "42".
        final String[] selectionArgs = new String[] { id + "" };

        String query = "SELECT * from " + "video_preroll" + " where " +
            "video_preroll_id" + " = ? ";

        VideoPrerollCursorDelegate videoPrerollCursor = new VideoPrerollCursorDelegate(
            database.rawQuery(query, selectionArgs));

        // The finally block closes the cursor whether or not building the list throws.
        try {
          return Observable.from(videoPrerollCursor.getObjectList());
        } finally {
          videoPrerollCursor.close();
        }
      }
    });
  }
}
