/*
 * Reads a talk's subtitles for one language from the local SQLite database. Both methods wait for
 * the handle from GetDatabase and map it to a single result, so each database emission produces
 * exactly one value. getSubtitlesByTalkAndLanguage returns the timed subtitle lines together with
 * their container record as a Pair. getSubtitleContainerByTalkAndLanguage runs only the container
 * query.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.calrorix.android.database.delegate.SubtitleContainerCursorDelegate;
import com.calrorix.android.database.delegate.SubtitleCursorDelegate;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Subtitle;
import com.calrorix.android.model.SubtitleContainer;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class GetSubtitles {

    private final GetDatabase getDatabase;

    @Inject
    public GetSubtitles(final GetDatabase getDatabase) {

        this.getDatabase = getDatabase;
    }

    /**
     * Runs two queries on the same handle. The lines are matched on language.abbreviation but the
     * container on language.id, so both fields of the Language passed in must name the same
     * language for the pair to agree.
     */
    public Observable<Pair<SubtitleContainer, List<Subtitle>>> getSubtitlesByTalkAndLanguage(final long talkId, final Language language) {
        return getDatabase.execute().map(new Func1<SQLiteDatabase, Pair<SubtitleContainer, List<Subtitle>>>() {
            @Override
            public Pair<SubtitleContainer, List<Subtitle>> call(SQLiteDatabase database) {
                // talkId is a long and is written straight into the SQL, while the abbreviation
                // goes through a bound parameter. Rows come back in subtitle start-time order.
                String GET_SUBTITLES_DETAILS_FOR_TALK_AND_LANGUAGE = "SELECT * FROM subtitle WHERE " +
                        "talk_id = " + talkId + " AND " +
                        "language_abbreviation = ?" +
                        " ORDER BY subtitle_start_time";

                final SubtitleCursorDelegate delegate = new SubtitleCursorDelegate(
                        database.rawQuery(GET_SUBTITLES_DETAILS_FOR_TALK_AND_LANGUAGE,
                                new String[]{String.valueOf(language.abbreviation)}));
                // Copying into a fresh list before the finally closes the delegate keeps the
                // returned subtitles apart from the cursor that produced them.
                List<Subtitle> subtitles = new ArrayList<>();
                try {
                    subtitles.addAll(delegate.getObjectList());
                } finally {
                    delegate.close();
                }

                // The container comes from the subtitles table, joined with the language row of
                // the same id so that row's columns are added. Both sides are filtered on
                // language.id.
                String GET_SUBTITLES_CONTAINER_DETAILS = "SELECT * FROM subtitles st, language lt " +
                        "WHERE st.talk_id = " + talkId + " AND " +
                        "st.language_id = " + language.id + " AND " +
                        "lt.language_id = " + language.id;
                final SubtitleContainerCursorDelegate subtitleContainerDelegate = new SubtitleContainerCursorDelegate(
                        database.rawQuery(GET_SUBTITLES_CONTAINER_DETAILS, null));
                try {
                    SubtitleContainer subtitleContainer = subtitleContainerDelegate.getSingle();
                    return new Pair<>(subtitleContainer, subtitles);
                } finally {
                    subtitleContainerDelegate.close();
                }
            }
        });
    }

    /**
     * Runs the same container query without loading the subtitle lines. The result is whatever
     * getSingle returns for that cursor.
     */
    public Observable<SubtitleContainer> getSubtitleContainerByTalkAndLanguage(final long talkId, final Language language) {
        return getDatabase.execute().map(new Func1<SQLiteDatabase, SubtitleContainer>() {
            @Override
            public SubtitleContainer call(SQLiteDatabase database) {
                String GET_SUBTITLES_CONTAINER_DETAILS = "SELECT * FROM subtitles st, language lt " +
                        "WHERE st.talk_id = " + talkId + " AND " +
                        "st.language_id = " + language.id + " AND " +
                        "lt.language_id = " + language.id;
                final SubtitleContainerCursorDelegate subtitleContainerDelegate = new SubtitleContainerCursorDelegate(
                        database.rawQuery(GET_SUBTITLES_CONTAINER_DETAILS, null));
                try {
                    return subtitleContainerDelegate.getSingle();
                } finally {
                    subtitleContainerDelegate.close();
                }
            }
        });
    }
}
