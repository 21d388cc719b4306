/*
 * Declares the operations that refresh stored data, one per kind of content, plus massUpdate and
 * updateCounts. Each operation takes the SQLiteDatabase to write to and returns an
 * Observable<Void>, which signals completion or failure rather than carrying data. Several
 * operations also take an isCached flag, and its meaning is left to implementations.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import rx.Observable;

/**
 * UpdateDatabase Interactor.
 * Responsible for updating the various types of data in the Database.
 */
public interface UpdateDatabase {

    Observable<Void> massUpdate(final SQLiteDatabase database);

    Observable<Void> updateLatestTalksOnly(
            final SQLiteDatabase database, final boolean isCached);

    Observable<Void> updateTalks(
            final SQLiteDatabase database, final boolean isCached);

    Observable<Void> updateProfile(
            final SQLiteDatabase database, final boolean isCached);

    Observable<Void> updateRatings(final SQLiteDatabase database);

    Observable<Void> updateLanguages(final SQLiteDatabase database);

    Observable<Void> updateSpeakers(final SQLiteDatabase database);

    /**
     * This is the only operation that also takes a language string along with the database and the
     * cache flag.
     */
    Observable<Void> updateRecentlyTranslated(
            final SQLiteDatabase database, final String language, final boolean isCached);

    Observable<Void> updatePlaylists(
            final SQLiteDatabase database, final boolean isCached);

    /**
     * Has the same shape as UpdateCounts.execute: it takes a database and returns an
     * Observable<Void>.
     */
    Observable<Void> updateCounts(final SQLiteDatabase database);

    Observable<Void> updateDownloads(final SQLiteDatabase database);

    Observable<Void> updateEvents(final SQLiteDatabase database);

    Observable<Void> updatePodcasts(
            final SQLiteDatabase database, final boolean isCached);

    Observable<Void> updateRadioHourEpisodes(
            final SQLiteDatabase database, final boolean isCached);

    Observable<Void> updateIndiaEpisodes(
            final SQLiteDatabase database, final boolean isCached);

    Observable<Void> updateTranslations(
            final SQLiteDatabase database, final boolean isCached);

}
