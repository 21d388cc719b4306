/*
 * Recomputes how many talks link to each tag, language and rating, and stores those counts in the
 * tag, language and rating tables. When execute's Observable runs, it opens one transaction. It
 * then handles tags, languages and ratings in that order. For each kind it runs a grouped count
 * query, maps the cursor to model objects through a cursor delegate, and writes each object back.
 */
package com.calrorix.android.interactor;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.database.delegate.LanguageCursorDelegate;
import com.calrorix.android.database.delegate.RatingCursorDelegate;
import com.calrorix.android.database.delegate.TagCursorDelegate;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Rating;
import com.calrorix.android.model.Tag;

import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import rx.Observable;
import rx.util.async.Async;

import timber.log.Timber;

/**
 * UpdateCounts Interactor.
 * Responsible for updating the counts for Languages, Ratings, and Tags.
 */
public class UpdateCounts {

    /**
     * Used only by the rating delegate.
     */
    private final Context context;

    @Inject
    public UpdateCounts(Context context) {
        this.context = context;
    }

    /**
     * The work runs inside the Callable, and the single emitted item is null. If a query or a
     * write throws, the transaction is ended first and the error then reaches subscribers.
     */
    public Observable<Void> execute(final SQLiteDatabase database) {
        return Async.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // All reads and writes below share this transaction. If the code exits without
                // calling setTransactionSuccessful, endTransaction in the finally block rolls back
                // the pending changes.
                database.beginTransaction();
                try {
                    // Update Tag Counts
                    List<Tag> tags = getTagsWithAliasedCount(database);
                    Timber.d("Total tags for processing: " + tags.size());
                    for (Tag tag : tags) {
                        updateTag(database, tag);
                    }
                    // If another thread is waiting, this may commit and reopen the transaction. In
                    // that case the tag counts stay saved even if a later phase fails.
                    database.yieldIfContendedSafely();

                    // Update Language Counts
                    List<Language> languages = getLanguagesWithAliasedCount(database);
                    Timber.d("Total languages for processing: " + languages.size());
                    for (Language language : languages) {
                        updateLanguage(database, language);
                    }
                    database.yieldIfContendedSafely();

                    // Update Rating Counts
                    List<Rating> ratings = getRatingsWithAliasedCount(database);
                    Timber.d("Total ratings for processing: " + ratings.size());
                    for (Rating rating : ratings) {
                        updateRating(database, rating);
                    }
                    // This line is reached only after all three phases finish without throwing.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
        });
    }

    /**
     * REPLACE deletes any conflicting row and inserts one built from these three values, so any
     * other tag column falls back to its default.
     */
    private void updateTag(final SQLiteDatabase database, final Tag tag) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("tag_id", tag.id);
        contentValues.put("tag_name", tag.name);
        contentValues.put("tag_count", tag.count);

        database.insertWithOnConflict(
                "tag", null,
                contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The delegate is closed in finally even if mapping throws.
     */
    private List<Tag> getTagsWithAliasedCount(SQLiteDatabase database) {
        // A tag with no talk_tag_rt rows yields a row with a count of 0. The aliases match the
        // column names the delegate reads.
        TagCursorDelegate delegate = new TagCursorDelegate(
                database.rawQuery("SELECT tag_name, TT.tag_id AS tag_id, COUNT(TTRT.tag_id) AS tag_count from tag TT LEFT JOIN talk_tag_rt TTRT  ON TTRT.tag_id = TT.tag_id GROUP BY TT.tag_id", null)
        );

        try {
            return delegate.getObjectList();
        } finally {
            delegate.close();
        }
    }

    /**
     * Unlike tags and ratings, languages use a plain UPDATE keyed on language_id. It never inserts
     * a row and leaves unlisted columns untouched.
     */
    private void updateLanguage(final SQLiteDatabase database, final Language language) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("language_id", language.id);
        contentValues.put("language_name", language.name);
        contentValues.put("language_abbreviation", language.abbreviation);
        contentValues.put("language_count", language.count);

        database.update(
                "language", contentValues,
                "language_id = ?", new String[]{String.valueOf(language.id)});
    }

    /**
     * The inner join drops languages that have no talk_language_rt rows, so their stored
     * language_count is left as it was. A language linked to 4 talks comes back with a
     * language_count of 4.
     */
    private List<Language> getLanguagesWithAliasedCount(SQLiteDatabase database) {
        Timber.d("getLanguagesWithAliasedCount()");
        LanguageCursorDelegate delegate = new LanguageCursorDelegate(
                database.rawQuery("SELECT LT.language_id, LT.language_name, LT.language_abbreviation, LT.language_updated_time, COUNT(*) AS language_count FROM language LT, talk_language_rt TLRT  WHERE TLRT.language_id = LT.language_id GROUP BY LT.language_id", null)
        );

        try {
            return delegate.getObjectList();
        } finally {
            delegate.close();
        }
    }

    /**
     * Uses the same REPLACE write as updateTag.
     */
    private void updateRating(final SQLiteDatabase database, final Rating rating) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("rating_id", rating.id);
        contentValues.put("rating_name", rating.name);
        contentValues.put("rating_count", rating.count);

        database.insertWithOnConflict(
                "rating", null,
                contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Only links whose talk_id exists in the talk table are counted. A rating with no such link is
     * missing from the result and keeps its old rating_count.
     */
    private List<Rating> getRatingsWithAliasedCount(SQLiteDatabase database) {
        RatingCursorDelegate delegate = new RatingCursorDelegate(
                database.rawQuery("SELECT rating_name, RT.rating_id AS rating_id, COUNT(*) AS rating_count FROM rating RT, talk_rating_rt TRRT, talk TT  WHERE TRRT.rating_id = RT.rating_id AND TT.talk_id = TRRT.talk_id GROUP BY RT.rating_id", null),
                context
        );

        try {
            return delegate.getObjectList();
        } finally {
            delegate.close();
        }
    }

}
