/*
 * Looks up Speaker records in the local SQLite database and returns each result as an RxJava
 * Observable of Speaker. Every query method waits for the handle from GetDatabase and runs one SQL
 * statement inside a flatMap. It reads all rows through a SpeakerCursorDelegate and closes the
 * delegate before the items are streamed. The two combined name searches join a last-name query
 * and a first-name query, remove duplicates and re-sort by display name. Their output order
 * therefore ignores the ORDER BY of each underlying query.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calrorix.android.database.delegate.SpeakerCursorDelegate;
import com.calrorix.android.model.Speaker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class GetSpeakers {

    /**
     * Source of the database handle. The methods here close only their cursors, never the database
     * itself.
     */
    private final GetDatabase getDatabase;

    @Inject
    public GetSpeakers(final GetDatabase getDatabase) {
        this.getDatabase = getDatabase;
    }

    /**
     * Substring search on either name, in which a speaker matching on both last and first name
     * appears once. For example, "an" can find "Brandt" by last name and "Anna" by first name, and
     * the two are then ordered by display name ignoring case.
     */
    public Observable<Speaker> getForQueryName(String query) {
        // concat subscribes to the first-name query only after the last-name query completes.
        // toList waits for both before emitting a single list, so nothing reaches the caller until
        // both queries finish.
        return Observable.concat(getForQueryLastName(query), getForQueryFirstName(query))
                .toList().flatMap(new Func1<List<Speaker>, Observable<Speaker>>() {
                    @Override
                    public Observable<Speaker> call(List<Speaker> speakers) {
                        // The HashSet removes repeats according to Speaker's equals and hashCode
                        // but loses order, and the sort below restores it. Speakers whose display
                        // names are equal, ignoring case, keep the arbitrary order of the set.
                        Set<Speaker> uniqueSpeakerList = new HashSet<>(speakers);
                        List<Speaker> sortedList = new ArrayList<>(uniqueSpeakerList);
                        Collections.sort(sortedList, new Comparator<Speaker>() {
                            @Override
                            public int compare(Speaker speaker1, Speaker speaker2) {
                                return speaker1.getDisplayName().compareToIgnoreCase(speaker2.getDisplayName());
                            }
                        });
                        return Observable.from(sortedList);
                    }
                });
    }

    /**
     * Uses the same merge, dedupe and sort as getForQueryName, but built from the word-start
     * searches. "Mar" therefore matches "Martin" and "De Marco" but not "Omar".
     */
    public Observable<Speaker> getForQueryNameStart(String query) {
        return Observable.concat(getForQueryLastNameStart(query), getForQueryFirstNameStart(query))
                .toList().flatMap(new Func1<List<Speaker>, Observable<Speaker>>() {
                    @Override
                    public Observable<Speaker> call(List<Speaker> speakers) {
                        Set<Speaker> uniqueSpeakerList = new HashSet<>(speakers);
                        List<Speaker> sortedList = new ArrayList<>(uniqueSpeakerList);
                        Collections.sort(sortedList, new Comparator<Speaker>() {
                            @Override
                            public int compare(Speaker speaker1, Speaker speaker2) {
                                return speaker1.getDisplayName().compareToIgnoreCase(speaker2.getDisplayName());
                            }
                        });
                        return Observable.from(sortedList);
                    }
                });
    }

    public Observable<Speaker> getForQueryLastNameStart(final String query) {
        return getDatabase.execute().flatMap(
                new Func1<SQLiteDatabase, Observable<Speaker>>() {
                    @Override
                    public Observable<Speaker> call(SQLiteDatabase database) {
                        // The first pattern, the query followed by %, matches last names that
                        // begin with the query. The second, a space, the query and %, matches when
                        // a later word begins with it. For "Mar", "Martin" hits the first pattern
                        // and "De Marco" the second.
                        String GET_SPEAKER_FOR_QUERY_LAST_NAME =
                                "SELECT * FROM speaker" +
                                        " WHERE " +
                                        "speaker_last_name LIKE ?" +
                                        " or " +
                                        "speaker_last_name LIKE ?" +
                                        " ORDER BY speaker_last_name";

                        // Read the Speakers out of the database
                        final SpeakerCursorDelegate delegate = new SpeakerCursorDelegate(
                                database.rawQuery(GET_SPEAKER_FOR_QUERY_LAST_NAME, new String[]{query + "%", "% " + query + "%"}));
                        // The finally closes the delegate as soon as getObjectList returns, which
                        // is before the returned Observable is subscribed. The emitted speakers
                        // therefore come from that list, not from an open cursor.
                        try {
                            return Observable.from(delegate.getObjectList());
                        } finally {
                            delegate.close();
                        }
                    }
                });
    }

    /**
     * The query is wrapped in % on both sides, so it can appear anywhere in the last name: "ar"
     * finds both "Martin" and "Parker".
     */
    public Observable<Speaker> getForQueryLastName(final String query) {
        return getDatabase.execute().flatMap(
                new Func1<SQLiteDatabase, Observable<Speaker>>() {
                    @Override
                    public Observable<Speaker> call(SQLiteDatabase database) {
                        String GET_SPEAKER_FOR_QUERY_LAST_NAME =
                                "SELECT * FROM speaker" +
                                        " WHERE " +
                                        "speaker_last_name LIKE ?" +
                                        " ORDER BY speaker_last_name";

                        // Read the Speakers out of the database
                        final SpeakerCursorDelegate delegate = new SpeakerCursorDelegate(
                                database.rawQuery(GET_SPEAKER_FOR_QUERY_LAST_NAME, new String[]{"%" + query + "%"}));
                        try {
                            return Observable.from(delegate.getObjectList());
                        } finally {
                            delegate.close();
                        }
                    }
                });
    }

    /**
     * First-name counterpart of getForQueryLastName: any first name containing the query matches,
     * and results are ordered by first name.
     */
    public Observable<Speaker> getForQueryFirstName(final String query) {
        return getDatabase.execute().flatMap(
                new Func1<SQLiteDatabase, Observable<Speaker>>() {
                    @Override
                    public Observable<Speaker> call(SQLiteDatabase database) {
                        String GET_SPEAKER_FOR_QUERY_FIRST_NAME =
                                "SELECT * FROM speaker" +
                                        " WHERE " +
                                        "speaker_first_name LIKE ?" +
                                        " ORDER BY speaker_first_name";

                        // Read the Speakers out of the database
                        final SpeakerCursorDelegate delegate = new SpeakerCursorDelegate(
                                database.rawQuery(GET_SPEAKER_FOR_QUERY_FIRST_NAME, new String[]{"%" + query + "%"}));
                        try {
                            return Observable.from(delegate.getObjectList());
                        } finally {
                            delegate.close();
                        }
                    }
                });
    }

    /**
     * Word-start search on first names, using the same two patterns as getForQueryLastNameStart. A
     * first name such as "Mary Ann" matches "Ann" through the space pattern.
     */
    public Observable<Speaker> getForQueryFirstNameStart(final String query) {
        return getDatabase.execute().flatMap(
                new Func1<SQLiteDatabase, Observable<Speaker>>() {
                    @Override
                    public Observable<Speaker> call(SQLiteDatabase database) {
                        String GET_SPEAKER_FOR_QUERY_FIRST_NAME =
                                "SELECT * FROM speaker" +
                                        " WHERE " +
                                        "speaker_first_name LIKE ?" +
                                        " or " +
                                        "speaker_first_name LIKE ?" +
                                        " ORDER BY speaker_first_name";

                        // Read the Speakers out of the database
                        final SpeakerCursorDelegate delegate = new SpeakerCursorDelegate(
                                database.rawQuery(GET_SPEAKER_FOR_QUERY_FIRST_NAME,
                                        new String[]{query + "%", "% " + query + "%"}));
                        try {
                            return Observable.from(delegate.getObjectList());
                        } finally {
                            delegate.close();
                        }
                    }
                });
    }

    /**
     * Accepts any number of ids, and the id list is rebuilt for each database emission. The query
     * has no ORDER BY, so SQLite decides the order, and an id with no matching row adds nothing.
     */
    public Observable<Speaker> getBySpeakerId(final long... speakerIds) {
        return getDatabase.execute().flatMap(
                new Func1<SQLiteDatabase, Observable<Speaker>>() {
                    @Override
                    public Observable<Speaker> call(SQLiteDatabase database) {
                        List<String> ids = new ArrayList<String>();
                        for (long i : speakerIds) {
                            ids.add(String.valueOf(i));
                        }
                        // The ids are longs turned into decimal text, so they are joined straight
                        // into the IN list without binding. For example, speakerIds 4 and 9 give
                        // "speaker_id IN (4,9)".
                        final String GET_BY_SPEAKER_ID = "SELECT * FROM speaker" +
                                " WHERE " +
                                "speaker_id" +
                                " IN (" + TextUtils.join(",", ids) + ")";

                        // Read the Speakers out of the database
                        final SpeakerCursorDelegate delegate = new SpeakerCursorDelegate(database.rawQuery(GET_BY_SPEAKER_ID, null));
                        try {
                            return Observable.from(delegate.getObjectList());
                        } finally {
                            delegate.close();
                        }
                    }
                });
    }

    /**
     * Finds the speakers linked to one talk through the talk_speaker_rt link table.
     */
    public Observable<Speaker> getByTalkId(final long talkId) {
        return getDatabase.execute().flatMap(
                new Func1<SQLiteDatabase, Observable<Speaker>>() {
                    @Override
                    public Observable<Speaker> call(SQLiteDatabase database) {
                        // SELECT * on this join returns the columns of both tables, so speaker_id
                        // appears twice and the delegate also receives the link-table columns.
                        // Rows are sorted by speaker last name.
                        String GET_SPEAKERS_FOR_TALK =
                                "SELECT * from speaker ST, talk_speaker_rt TSRT " +
                                        " WHERE ST.speaker_id = " + "TSRT.speaker_id AND " +
                                        "TSRT.talk_id = ? " + "ORDER BY speaker_last_name";

                        // Read the Speakers out of the database
                        final SpeakerCursorDelegate delegate = new SpeakerCursorDelegate(
                                database.rawQuery(GET_SPEAKERS_FOR_TALK, new String[]{String.valueOf(talkId)}));
                        try {
                            return Observable.from(delegate.getObjectList());
                        } finally {
                            delegate.close();
                        }
                    }
                });
    }

    /**
     * Unfiltered list of every speaker, sorted by last name.
     */
    public Observable<Speaker> getAll() {
        return getDatabase.execute().flatMap(
                new Func1<SQLiteDatabase, Observable<Speaker>>() {
                    @Override
                    public Observable<Speaker> call(SQLiteDatabase database) {
                        String GET_ALL = "SELECT * FROM speaker ORDER BY speaker_last_name";

                        // Read the Speakers out of the database
                        final SpeakerCursorDelegate delegate = new SpeakerCursorDelegate(database.rawQuery(GET_ALL, null));
                        try {
                            return Observable.from(delegate.getObjectList());
                        } finally {
                            delegate.close();
                        }
                    }
                });
    }
}
