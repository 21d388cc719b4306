/*
 * Saves radio hour episodes into the SQLite table "radio_hour_episode". It gathers the whole
 * source into a list and writes all episodes in one transaction. Each row is inserted with
 * CONFLICT_REPLACE. Segments and related talk slugs are stored as JSON strings. One null is
 * emitted after the write.
 */
package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.model.RadioHourEpisode;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class StoreRadioHourEpisodes {
    private final ObjectMapper objectMapper;

    @Inject
    public StoreRadioHourEpisodes(final ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * Nothing is written until the source completes; an empty source commits an empty transaction
     * and still emits one null.
     */
    public Observable<Void> execute(final SQLiteDatabase database,
            final Observable<RadioHourEpisode> radioHoursObservable) {
        return radioHoursObservable.toList().map(new Func1<List<RadioHourEpisode>, Void>() {
            @Override
            public Void call(final List<RadioHourEpisode> radioHourEpisodeList) {
                final long startTime = System.currentTimeMillis();

                database.beginTransaction();

                try {
                    for (final RadioHourEpisode radioHourEpisode : radioHourEpisodeList) {
                        final ContentValues contentValues = new ContentValues();

                        contentValues.put(
                            "radio_hour_episode_id",
                            radioHourEpisode.id
                        );

                        contentValues.put(
                            "radio_hour_episode_title",
                            radioHourEpisode.title
                        );

                        contentValues.put(
                            "radio_hour_episode_description",
                            radioHourEpisode.description
                        );

                        contentValues.put(
                            "radio_hour_episode_image",
                            radioHourEpisode.imageUrl
                        );

                        contentValues.put(
                            "radio_hour_episode_updated_at",
                            radioHourEpisode.updatedAt
                        );

                        // Segments go into one text column as JSON; a failure rethrown here rolls
                        // back the whole batch because success is never marked.
                        try {
                            contentValues.put(
                                "radio_hour_episode_segments",
                                objectMapper.writeValueAsString(radioHourEpisode.segments)
                            );
                        } catch (final JsonProcessingException e) {
                            throw new RuntimeException(e);
                        }

                        // Related talk slugs are serialized the same way and fail the same way.
                        try {
                            contentValues.put(
                                "radio_hour_episode_related_talk_slugs",
                                objectMapper.writeValueAsString(radioHourEpisode.relatedTalkSlugs)
                            );
                        } catch (final JsonProcessingException e) {
                            throw new RuntimeException(e);
                        }

                        // Conflicting rows are deleted and reinserted, so every column of an
                        // existing episode comes from this write.
                        database.insertWithOnConflict(
                            "radio_hour_episode",
                            null,
                            contentValues,
                            SQLiteDatabase.CONFLICT_REPLACE
                        );

                        // May hand the database to other threads between episodes without ending
                        // the transaction.
                        database.yieldIfContendedSafely();
                    }

                    // Reached only when every episode was serialized and inserted.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                // Elapsed time covers the transaction only.
                Timber.d(
                    "Timing: Store radio hour episodes took " +
                        (System.currentTimeMillis() - startTime) +
                        "ms"
                );

                return null;
            }
        });
    }
}
