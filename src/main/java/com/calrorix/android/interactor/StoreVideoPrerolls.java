/*
 * Saves a batch of VideoPreroll records into the video_preroll table inside one transaction.
 * execute first collects the whole input stream into a list and pairs it with the database emitted
 * by GetDatabase. It then inserts one row per preroll, replacing any row that clashes on a key.
 * The returned Observable emits a single null once the batch has been written.
 */
package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.model.VideoPreroll;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func2;

public class StoreVideoPrerolls {
    private final GetDatabase getDatabase;

    @Inject
    public StoreVideoPrerolls(GetDatabase getDatabase) {
        this.getDatabase = getDatabase;
    }

    public Observable<Void> execute(Observable<VideoPreroll> observable) {
        return getDatabase.execute()
                .zipWith(observable.toList(), new Func2<SQLiteDatabase, List<VideoPreroll>, Void>() {
                    @Override
                    public Void call(SQLiteDatabase db, List<VideoPreroll> videoPrerolls) {
                        db.beginTransaction();
                        try {
                            for (VideoPreroll r : videoPrerolls) {
                                ContentValues values = new ContentValues();
                                values.put("video_preroll_id", r.id);
                                values.put("video_preroll_name", r.name);
                                values.put("video_preroll_intro_duration", r.introDuration);
                                values.put("video_preroll_ad_duration", r.adDuration);
                                values.put("video_preroll_post_ad_duration", r.postAdDuration);
                                db.insertWithOnConflict("video_preroll", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                                // If another thread is waiting, this may commit the rows written
                                // so far and start a new transaction. Those rows then stay saved
                                // even if a later step fails.
                                db.yieldIfContendedSafely();
                            }
                            // Only reached after the loop ends without an exception. Without this
                            // call, endTransaction rolls back the rows that were not yet
                            // committed.
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        return null;
                    }
                });
    }
}
