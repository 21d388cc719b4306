package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

/**
 * This interactor takes a list of talk ids and sequentially updates their database entry to
 * assign them an index, and therefore a rank, which allows us to preserve the original order
 * they were provided in. All talks are first reset to a Hidden Gems index of 0, so talks not
 * included in the talkIds list end up as non-Hidden Gems.
 */
public class StoreHiddenGemsTalkIds {

  @Inject public StoreHiddenGemsTalkIds() {
  }

  public Observable<Void> execute(final SQLiteDatabase database,
      Observable<Long> talkIdsObservable) {
    // toList waits for the whole id stream before touching the database, so an upstream error
    // writes nothing. An empty stream still resets every talk to 0.
    return talkIdsObservable.toList().map(new Func1<List<Long>, Void>() {
      @Override public Void call(List<Long> talkIds) {
        database.beginTransaction();
        try {
          clearHiddenGemsTaks(database);

          for (int i = 0; i < talkIds.size(); i++) {
            // Numbering starts at 1 because 0 marks a non-Hidden-Gem. For example, the third id
            // gets index 3.
            int hiddenGemsIndex = i + 1;
            ContentValues contentValues = new ContentValues();
            contentValues.put("hidden_gems_index", hiddenGemsIndex);
            String whereClause = "talk_id = ?";
            String[] whereArgs = new String[] { String.valueOf(talkIds.get(i)) };
            database.updateWithOnConflict("talk", contentValues, whereClause,
                whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
            // This call may commit the work so far and start a new transaction, letting other
            // threads use the database mid-loop.
            database.yieldIfContendedSafely();
          }
          database.setTransactionSuccessful();
        } finally {
          // If setTransactionSuccessful was not reached, ending the transaction rolls back.
          database.endTransaction();
        }
        return null;
      }
    });
  }

  private void clearHiddenGemsTaks(SQLiteDatabase database) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("hidden_gems_index", 0);
    database.update("talk", contentValues, null, null);
  }
}
