/*
 * Writes a batch of speakers into SQLite and registers each speaker's name as a search suggestion.
 * execute gathers all emitted speakers into one list, then, inside one transaction, writes each
 * speaker row and an auto_complete entry for the name. The returned observable emits one null when
 * done.
 */
package com.calrorix.android.interactor;

import android.app.SearchManager;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.model.Speaker;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class StoreSpeakers {

    @Inject
    public StoreSpeakers() {
    }

    /**
     * The caller supplies an open, writable database; an empty speaker stream still opens and
     * commits an empty transaction.
     */
    public Observable<Void> execute(final SQLiteDatabase database, Observable<Speaker> speakerObservable) {
        return speakerObservable.toList().map(new Func1<List<Speaker>, Void>() {
            @Override
            public Void call(List<Speaker> speakers) {
                long startTime = System.currentTimeMillis();

                database.beginTransaction();
                try {
                    for(Speaker speaker : speakers) {

                        ContentValues values = new ContentValues();
                        values.put("speaker_id", speaker.id);
                        values.put("speaker_name", speaker.name);
                        values.put("speaker_first_name", speaker.firstName);
                        values.put("speaker_middle_initial", speaker.middleInitial);
                        values.put("speaker_last_name", speaker.lastName);
                        values.put("speaker_description", speaker.description);
                        values.put("speaker_who_they_are", speaker.whoTheyAre);
                        values.put("speaker_why_listen", speaker.whyListen);
                        values.put("speaker_slug", speaker.slug);
                        values.put("speaker_image", speaker.image);

                        // When the row conflicts with an existing one, CONFLICT_REPLACE overwrites
                        // it, so storing the same speaker again keeps the latest values instead of
                        // failing the batch.
                        database.insertWithOnConflict("speaker", null, values,
                                SQLiteDatabase.CONFLICT_REPLACE);

                        storeSearchReference(database, speaker.name);

                        // Lets other threads waiting on the database run between speakers; this
                        // can commit the speakers written so far before the loop ends.
                        database.yieldIfContendedSafely();
                    }

                    // If any step throws, this line is skipped and endTransaction in the finally
                    // block rolls back the work not yet committed by a yield.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                Timber.d("Timing: Store speakers took " + (System.currentTimeMillis() - startTime) + "ms");

                return null;
            }
        });
    }

    /**
     * The auto_complete table also receives talk titles and tag names from StoreTalkResponses;
     * CONFLICT_IGNORE skips a conflicting suggestion rather than aborting the speaker batch.
     */
    private void storeSearchReference(SQLiteDatabase database, String speakerName) {
        ContentValues values = new ContentValues();
        values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, speakerName);
        values.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA, speakerName);
        database.insertWithOnConflict("auto_complete", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

}
