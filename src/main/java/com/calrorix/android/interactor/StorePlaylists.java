/*
 * Saves playlists into the SQLite table "playlist". It gathers the whole source into a list, then
 * writes every playlist in one transaction. Each row is updated by id and then inserted with
 * conflicts ignored, so both new and existing playlists end up stored. Playlist item metadata is
 * stored as a JSON string. The returned Observable emits a single null once the write is done.
 */
package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.model.Playlist;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class StorePlaylists {
    private final ObjectMapper objectMapper;

    @Inject
    public StorePlaylists(final ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * toList means nothing is written until the source completes. An empty source still opens and
     * commits a transaction with no rows. A source error skips the write entirely.
     */
    public Observable<Void> execute(final SQLiteDatabase database, final Observable<Playlist> playlistObservable) {
        return playlistObservable.toList().map(new Func1<List<Playlist>, Void>() {
            @Override
            public Void call(final List<Playlist> playlists) {
                final long startTime = System.currentTimeMillis();
                database.beginTransaction();

                try {
                    for (final Playlist playlist : playlists) {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("playlist_id", playlist.id);
                        contentValues.put("playlist_title", playlist.name);
                        contentValues.put("playlist_description", playlist.description);
                        contentValues.put("playlist_image", playlist.image);
                        contentValues.put("playlist_social_image", playlist.socialImage);
                        contentValues.put("playlist_created_date", playlist.createdDate);
                        contentValues.put("playlist_updated_date", playlist.updatedDate);
                        contentValues.put("playlist_slug", playlist.slug);
                        contentValues.put("playlist_guest_curated", playlist.guestCurated);
                        contentValues.put("playlist_attribution_name", playlist.attributionName);
                        contentValues.put("playlist_attribution_image", playlist.attributionImage);
                        contentValues.put("playlist_attribution_url", playlist.attributionUrl);
                        contentValues.put("playlist_duration", playlist.duration);
                        contentValues.put("playlist_talk_count", playlist.count);
                        contentValues.put("playlist_talk_ids", playlist.rawTalkIds);

                        // A JSON failure is rethrown unchecked. setTransactionSuccessful is then
                        // skipped, so endTransaction rolls back every playlist in this call.
                        try {
                            contentValues.put(
                                    "playlist_items_meta",
                                    objectMapper.writeValueAsString(playlist.playlistItemsMeta)
                            );
                        } catch (final JsonProcessingException e) {
                            throw new RuntimeException(e);
                        }

                        // The update changes an existing row in place and touches nothing when the
                        // id is absent. The id is joined into the where clause rather than bound
                        // as an argument.
                        database.update(
                                "playlist",
                                contentValues,
                                "playlist_id = " + playlist.id,
                                null
                        );

                        // Creates the row when the update found none. When it conflicts with the
                        // existing row it is skipped, leaving the updated values.
                        database.insertWithOnConflict(
                                "playlist",
                                null,
                                contentValues,
                                SQLiteDatabase.CONFLICT_IGNORE
                        );

                        // May briefly hand the database to other threads mid-loop; work done so
                        // far stays inside this transaction.
                        database.yieldIfContendedSafely();
                    }

                    // Only reached when every playlist was written without throwing.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                // Time covers only the database work, not waiting for the source.
                Timber.d("Timing: Store playlists took " + (System.currentTimeMillis() - startTime) + "ms");

                return null;
            }
        });
    }
}
