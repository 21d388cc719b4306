/*
 * Persists a batch of talk responses: each talk row, its tags, its speaker and related-talk links,
 * and search suggestions for titles and tag names. execute collects the responses into one list
 * and passes it to storeTalkResponses, which does everything in one transaction. For tags,
 * speakers and related talks it first deletes that talk's old links and then inserts the current
 * ones. The returned observable emits a single null.
 */
package com.calrorix.android.interactor;

import android.app.SearchManager;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.database.delegate.TagCursorDelegate;
import com.calrorix.android.model.Tag;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TalkResponse;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class StoreTalkResponses {

    @Inject
    public StoreTalkResponses() {
    }

    public Observable<Void> execute(final SQLiteDatabase database, Observable<TalkResponse> talkResponseObservable) {
        return talkResponseObservable.toList().map(new Func1<List<TalkResponse>, Void>() {
            @Override
            public Void call(List<TalkResponse> talkResponses) {
                long startTime = System.currentTimeMillis();
                storeTalkResponses(database, talkResponses);
                Timber.d("Timing: Store talks took " + (System.currentTimeMillis() - startTime) + "ms");
                return null;
            }
        });
    }

    /**
     * Package-private, so code in this package can also call it directly with a ready list; if any
     * step throws, setTransactionSuccessful is never reached and uncommitted work rolls back.
     */
    void storeTalkResponses(SQLiteDatabase database, List<TalkResponse> talks) {
        database.beginTransaction();
        try {
            Timber.d("Storing " + talks.size() + " talks");

            // Counts tag links across all talks for the log only; it increments even when the link
            // insert was ignored, so 3 talks with 4 valid tags each report 12.
            int tagCount = 0;
            for (TalkResponse response : talks) {
                storeTalk(database, response.talk);

                // Store search term reference
                storeSearchReference(database, response.talk.title);

                // Store associated tags
                deleteTalkTagRelationships(database, response.talk.id);
                for (String tagName : response.tags) {
                    long tagId = storeTag(database, tagName);
                    // storeTag returns a positive id for an existing or newly inserted tag; a
                    // non-positive result, such as -1 from an insert that added no row, skips both
                    // the link and the suggestion.
                    if (tagId > 0) {
                        storeTalkTagRelationship(database, response.talk.id, tagId);
                        // Add tag name to search terms
                        storeSearchReference(database, tagName);
                        tagCount++;
                    }
                }

                // Store speaker reference
                deleteTalkSpeakerRelationships(database, response.talk.id);
                for (long speakerId : response.speakerIds) {
                    storeTalkSpeakerRelationship(database, speakerId, response.talk.id);
                }

                // Store related talks
                deleteRelatedTalksRelationships(database, response.talk.id);
                for (long rtTalkId : response.nextTalkIds) {
                    // The helper's first parameter is the related talk, so this stores rt_talk_id
                    // as the current talk and related_talk_id as the next talk id.
                    setTalkTalkRelationship(database, rtTalkId, response.talk.id);
                }

                database.yieldIfContendedSafely();
            }
            Timber.d("Stored " + tagCount + " talk tag relationships");

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private boolean setTalkTalkRelationship(SQLiteDatabase database, long relatedTalkId, long talkId) {
        ContentValues values = new ContentValues();
        values.put("rt_talk_id", talkId);
        values.put("related_talk_id", relatedTalkId);
        return database.insertWithOnConflict("talk_talk_rt", null, values, SQLiteDatabase.CONFLICT_IGNORE) > 0;
    }

    /**
     * Removes only rows owned by talkId through rt_talk_id, not rows where it appears as another
     * talk's related talk.
     */
    private boolean deleteRelatedTalksRelationships(SQLiteDatabase database, long talkId) {
        return database.delete("talk_talk_rt", "rt_talk_id= ?", new String[]{String.valueOf(talkId)}) > 0;
    }

    private boolean storeTalkSpeakerRelationship(SQLiteDatabase database, long speakerId, long talkId) {
        ContentValues values = new ContentValues();
        values.put("talk_id", talkId);
        values.put("speaker_id", speakerId);
        return database.insertWithOnConflict("talk_speaker_rt", null, values, SQLiteDatabase.CONFLICT_IGNORE) > 0;
    }

    private boolean deleteTalkSpeakerRelationships(SQLiteDatabase database, long talkId) {
        return database.delete("talk_speaker_rt", "talk_id= ?", new String[]{String.valueOf(talkId)}) > 0;
    }

    private boolean deleteTalkTagRelationships(SQLiteDatabase database, long talkId) {
        return database.delete("talk_tag_rt", "talk_id= ?", new String[]{String.valueOf(talkId)}) > 0;
    }

    private boolean storeTalkTagRelationship(SQLiteDatabase database, long talkId, long tagId) {
        ContentValues values = new ContentValues();
        values.put("talk_id", talkId);
        values.put("tag_id", tagId);
        return database.insertWithOnConflict("talk_tag_rt", null, values, SQLiteDatabase.CONFLICT_IGNORE) > 0;
    }

    /**
     * Reuses the id of a tag found by exact name; only when no row matches does it insert one and
     * return the insert's row id. The delegate is closed in finally on both paths, even if the
     * insert throws.
     */
    private long storeTag(SQLiteDatabase database, String tagName) {
        TagCursorDelegate cursorDelegate = new TagCursorDelegate(database.rawQuery("SELECT * from tag where tag_name = ?",
            new String[]{tagName}));

        try {
            Tag tag = cursorDelegate.getSingle();
            if (tag != null) {
                return tag.id;
            } else {
                ContentValues tagValues = new ContentValues();
                tagValues.put("tag_name", tagName);
                return database.insertWithOnConflict("tag", null, tagValues, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } finally {
            cursorDelegate.close();
        }
    }

    /**
     * Writes the talk as an upsert: the update changes an existing row and keeps columns not set
     * here, and the insert with CONFLICT_IGNORE adds a new talk, while an insert that conflicts
     * with the updated row is skipped.
     */
    private void storeTalk(SQLiteDatabase database, Talk talk) {
        ContentValues values = new ContentValues();
        values.put("talk_id", talk.id);
        values.put("title", talk.title);
        values.put("description", talk.description);
        values.put("slug", talk.slug);
        values.put("duration_in_seconds", talk.durationInSeconds);
        values.put("native_language", talk.nativeLanguage);
        values.put("thumb_image_url", talk.thumbnailImageUrl);
        values.put("large_image_url", talk.largeImageUrl);
        values.put("published_time", talk.publishedAt);
        values.put("recorded_time", talk.recordedAt);
        values.put("released_time", talk.releasedAt);
        values.put("updated_time", talk.updatedAt);
        values.put("popular_index", talk.popularIndex);
        values.put("commented_count", talk.commentedCount);
        values.put("emailed_count", talk.emailedCount);
        values.put("event_id", talk.eventId);
        values.put("video_high_url", talk.videoHighUrl);
        values.put("video_regular_url", talk.videoRegularUrl);
        values.put("video_low_url", talk.videoLowUrl);
        values.put("video_stream_1500k_url", talk.videoStream1500kUrl);
        values.put("video_stream_950k_url", talk.videoStream950kUrl);
        values.put("video_stream_450k_url", talk.videoStream450kUrl);
        values.put("video_stream_64k_url", talk.videoStream64kUrl);
        values.put("video_stream_hls", talk.videoHls);
        values.put("video_preroll_id", talk.videoPrerollId);
        values.put("audio_url", talk.audioUrl);
        values.put("short_url", talk.shortUrl);

        // is_hidden is written only for a visible talk; for a hidden talk, an existing row keeps
        // its stored flag and a new row gets the column default.
        if (!talk.isHidden) {
            values.put("is_hidden", false);
        }

        database.update("talk", values, "talk_id = " + talk.id, null);
        database.insertWithOnConflict("talk", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * CONFLICT_IGNORE skips a suggestion that conflicts with an existing auto_complete row, which
     * speaker names also fill, rather than aborting the transaction.
     */
    private void storeSearchReference(SQLiteDatabase database, String talkTitle) {
        ContentValues values = new ContentValues();
        values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, talkTitle);
        values.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA, talkTitle);
        database.insertWithOnConflict("auto_complete", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
