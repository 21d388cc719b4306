/*
 * Writes episode responses into SQLite. First it collects the whole incoming stream into a list.
 * In one transaction it then upserts one india_episode row per response, with the id arrays
 * flattened to comma-separated text. After that transaction has ended, it hands each response's
 * content to StoreTalkResponses. Nothing runs until the returned Observable is subscribed to.
 */
package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.model.IndiaEpisode;
import com.calrorix.android.model.IndiaResponse;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class StoreIndiaResponses {
    private final StoreTalkResponses storeTalkResponses;

    @Inject
    public StoreIndiaResponses(StoreTalkResponses storeTalkResponses) {
        this.storeTalkResponses = storeTalkResponses;
    }

    public Observable<Void> execute(final SQLiteDatabase database, Observable<IndiaResponse> incoming) {
        // toList waits for the incoming stream to complete, so every response is buffered before
        // the first row is written.
        return incoming.toList()
                .map(new Func1<List<IndiaResponse>, Void>() {
                    @Override
                    public Void call(List<IndiaResponse> indiaResponses) {
                        long startTime = System.currentTimeMillis();

                        // Until setTransactionSuccessful runs, any exception inside the loop makes
                        // endTransaction roll back every episode row written by this call.
                        database.beginTransaction();
                        try {
                            for (IndiaResponse indiaResponse : indiaResponses) {
                                IndiaEpisode episode = indiaResponse.episode;
                                ContentValues values = new ContentValues();
                                values.put("india_episode_name", episode.name);
                                values.put("india_episode_image", episode.image);
                                values.put("india_episode_description", episode.description);
                                values.put("india_episode_promo_message", episode.promoMessage);
                                values.put("india_episode_date", episode.date);
                                values.put("india_episode_content", longArrayToString(episode.contentIds));
                                values.put("india_episode_next_talks", longArrayToString(episode.nextTalkIds));
                                values.put("india_episode_season_name", episode.seasonName);
                                values.put("india_episode_season_image", episode.seasonImage);
                                values.put("india_episode_season_description", episode.seasonDescription);
                                values.put("india_episode_season_date_start", episode.seasonDateStart);
                                values.put("india_episode_season_date_end", episode.seasonDateEnd);
                                values.put("india_episode_season_status", episode.seasonStatus);
                                values.put("india_episode_show_name", episode.showName);
                                values.put("india_episode_show_image", episode.showImage);
                                values.put("india_episode_show_description", episode.showDescription);
                                values.put("india_episode_show_status", episode.showStatus);
                                // CONFLICT_REPLACE deletes any row that conflicts with the new
                                // values and inserts the new row in its place, so storing the same
                                // episode again overwrites it.
                                database.insertWithOnConflict("india_episode", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                                // Lets other threads waiting on the database run between rows; the
                                // transaction carries on afterwards.
                                database.yieldIfContendedSafely();
                            }

                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }

                        // The talk content is stored only after the episode transaction has ended,
                        // so a failure here does not undo the episodes already committed.
                        for (IndiaResponse indiaResponse : indiaResponses) {
                            storeTalkResponses.storeTalkResponses(database, indiaResponse.content);
                        }

                        long endTime = System.currentTimeMillis();
                        Timber.d("Timing: Store india episodes took " + (endTime - startTime) + "ms");

                        return null;
                    }
                });
    }

    /**
     * Joins the values with commas and no spaces, for example {3, 5, 8} becomes "3,5,8". An empty
     * array gives "", and the array must not be null.
     */
    private String longArrayToString(long[] longArray) {
        String joinedString = "";
        for (long value : longArray) {
            if (!joinedString.isEmpty()) {
                joinedString = joinedString + ",";
            }
            joinedString = joinedString + value;
        }
        return joinedString;
    }
}
