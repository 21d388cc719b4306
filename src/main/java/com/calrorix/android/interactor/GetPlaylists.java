/*
 * Reads playlists and their talks from the local SQLite database as RxJava observables. Each
 * public method starts from the database that GetDatabase emits. Inside a flatMap or defer it runs
 * one raw query, turns the cursor into a model list through a cursor delegate, and closes the
 * cursor before emitting that list. The all and newest methods first wait for UpdateDatabase to
 * finish refreshing playlists, so their queries see the refreshed table. getTalksForPlaylistId
 * combines the database, the app language and one playlist, then returns that playlist's talks in
 * the order of its comma separated talk id string; getDownloadableTypes builds on it.
 */
package com.calrorix.android.interactor;

import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.database.delegate.PlaylistCursorDelegate;
import com.calrorix.android.database.delegate.TalkCursorDelegate;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Talk;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func3;

import timber.log.Timber;

public class GetPlaylists {
    /**
     * Supplies the SQLiteDatabase that every query in this class waits for before it runs.
     */
    private final GetDatabase getDatabase;
    /**
     * Given to each PlaylistCursorDelegate created here; the talk cursor delegate gets the
     * language instead.
     */
    private final ObjectMapper objectMapper;
    private final UpdateDatabase updateDatabase;
    private final GetLanguages getLanguages;

    @Inject
    public GetPlaylists(final GetDatabase getDatabase, final ObjectMapper objectMapper, final UpdateDatabase updateDatabase,
                        final GetLanguages getLanguages) {
        this.getDatabase = getDatabase;
        this.objectMapper = objectMapper;
        this.updateDatabase = updateDatabase;
        this.getLanguages = getLanguages;
    }

    /**
     * Emits every playlist whose title contains the query text anywhere. No refresh from
     * UpdateDatabase happens first, so results reflect whatever the table holds at subscription.
     */
    public Observable<Playlist> getForQuery(final String query) {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<Playlist>>() {
                    @Override
                    public Observable<Playlist> call(final SQLiteDatabase database) {
                        // Wrapping the text in % makes LIKE match it at any position, e.g. "art"
                        // matches both "The art of war" and "Smart cities". Because query is bound
                        // as part of the pattern, any % or _ it contains also acts as a wildcard.
                        final String searchQuery = "%" + query + "%";
                        final PlaylistCursorDelegate cursorDelegate = new PlaylistCursorDelegate(
                                database.rawQuery("SELECT * FROM playlist WHERE playlist_title LIKE ?",
                                                  new String[]{searchQuery}), objectMapper);
                        // getObjectList reads every row into a list before the finally block
                        // closes the cursor, so the Observable returned here holds no cursor and
                        // stays usable after the close.
                        try {
                            return Observable.from(cursorDelegate.getObjectList());
                        } finally {
                            cursorDelegate.close();
                        }
                    }
                });
    }

    /**
     * Matches titles where the query starts the title or starts any word that follows a space.
     * With "sci", "Science now" matches the first pattern and "Open science" the second, while
     * "Conscious minds" matches neither.
     */
    public Observable<Playlist> getForQueryStart(final String query) {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<Playlist>>() {
                    @Override
                    public Observable<Playlist> call(final SQLiteDatabase database) {
                        final PlaylistCursorDelegate cursorDelegate = new PlaylistCursorDelegate(
                                database.rawQuery("SELECT * FROM playlist WHERE playlist_title LIKE ?" +
                                                  " or playlist_title LIKE ?",
                                                  new String[]{query + "%", "% " + query + "%"}), objectMapper);
                        try {
                            return Observable.from(cursorDelegate.getObjectList());
                        } finally {
                            cursorDelegate.close();
                        }
                    }
                });
    }

    /**
     * Refreshes playlists through UpdateDatabase, then emits all playlists, most recently updated
     * first; bypassTtl is passed straight to updatePlaylists.
     */
    public Observable<Playlist> all(final boolean bypassTtl) {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<SQLiteDatabase>>() {
                    @Override
                    public Observable<SQLiteDatabase> call(final SQLiteDatabase database) {
                        // lastOrDefault(null) waits for the update stream to complete and turns
                        // its zero or more items into exactly one, and map swaps that item for the
                        // database. The query flatMap therefore runs once, only after the update;
                        // an error from the update ends the stream before any query runs.
                        return updateDatabase.updatePlaylists(database, bypassTtl).lastOrDefault(null)
                                .map(new Func1<Void, SQLiteDatabase>() {
                                    @Override
                                    public SQLiteDatabase call(final Void ignored) {
                                        return database;
                                    }
                                });
                    }
                })
                .flatMap(new Func1<SQLiteDatabase, Observable<Playlist>>() {
                    @Override
                    public Observable<Playlist> call(final SQLiteDatabase database) {
                        final PlaylistCursorDelegate cursorDelegate = new PlaylistCursorDelegate(
                                database.rawQuery("SELECT * from playlist ORDER BY playlist_updated_date" +
                                                  " DESC", null), objectMapper);
                        try {
                            return Observable.from(cursorDelegate.getObjectList());
                        } finally {
                            cursorDelegate.close();
                        }
                    }
                });
    }

    /**
     * Same refresh-then-read flow as all, but cut to the newest limit rows.
     */
    public Observable<Playlist> newest(final int limit, final boolean byPassTtl) {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<SQLiteDatabase>>() {
                    @Override
                    public Observable<SQLiteDatabase> call(final SQLiteDatabase database) {
                        return updateDatabase.updatePlaylists(database, byPassTtl).lastOrDefault(null)
                                .map(new Func1<Void, SQLiteDatabase>() {
                                    @Override
                                    public SQLiteDatabase call(final Void ignored) {
                                        return database;
                                    }
                                });
                    }
                })
                .flatMap(new Func1<SQLiteDatabase, Observable<Playlist>>() {
                    @Override
                    public Observable<Playlist> call(final SQLiteDatabase database) {
                        // limit is an int, so only digits and a sign can reach the SQL text, e.g.
                        // 5 gives "... DESC LIMIT 5". In SQLite a negative LIMIT means no upper
                        // bound.
                        final String query = "SELECT * from playlist ORDER BY playlist_updated_date" +
                                             " DESC LIMIT " + limit;
                        final PlaylistCursorDelegate cursorDelegate = new PlaylistCursorDelegate(database.rawQuery(query, null), objectMapper);
                        try {
                            return Observable.from(cursorDelegate.getObjectList());
                        } finally {
                            cursorDelegate.close();
                        }
                    }
                });
    }

    /**
     * Fetches the database and delegates to the overload below, so both entry points share one
     * query.
     */
    public Observable<Playlist> getById(final long playlistId) {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<Playlist>>() {
                    @Override
                    public Observable<Playlist> call(final SQLiteDatabase database) {
                        return getById(database, playlistId);
                    }
                });
    }

    /**
     * defer delays the query until subscription and reruns it on each subscription, letting a
     * caller reuse a database it already holds. Emits every row whose playlist_id matches the id's
     * decimal text, or nothing when no row matches.
     */
    public Observable<Playlist> getById(final SQLiteDatabase database, final long playlistId) {
        return Observable.defer(new Func0<Observable<Playlist>>() {
            @Override
            public Observable<Playlist> call() {
                final PlaylistCursorDelegate cursorDelegate = new PlaylistCursorDelegate(
                        database.rawQuery("SELECT * FROM playlist WHERE playlist_id = ?",
                                          new String[]{String.valueOf(playlistId)}), objectMapper);
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Emits playlists where at least one of the three download columns equals 2. No refresh is
     * done first.
     */
    public Observable<Playlist> getDownloaded() {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<Playlist>>() {
                    @Override
                    public Observable<Playlist> call(final SQLiteDatabase database) {
                        final PlaylistCursorDelegate cursorDelegate = new PlaylistCursorDelegate(
                                database.rawQuery("SELECT * FROM playlist WHERE playlist_downloaded_audio" +
                                                  " = 2 OR playlist_downloaded_high" +
                                                  " = 2 OR playlist_downloaded_low" +
                                                  " = 2",
                                                  null), objectMapper);
                        try {
                            return Observable.from(cursorDelegate.getObjectList());
                        } finally {
                            cursorDelegate.close();
                        }
                    }
                });
    }

    /**
     * zip pairs the emissions of the three sources in order. singleOrDefault(null) passes a null
     * language when getAppLanguage emits nothing and fails if it emits more than one. If no
     * playlist has this id, getById completes empty, zip emits nothing and no talks come out.
     */
    public Observable<Talk> getTalksForPlaylistId(final long playlistId) {
        return Observable.zip(getDatabase.execute(), getLanguages.getAppLanguage().singleOrDefault(null),
                              getById(playlistId), new Func3<SQLiteDatabase, Language, Playlist, TalksForPlaylistIdResponse>() {
                    @Override
                    public TalksForPlaylistIdResponse call(final SQLiteDatabase database, final Language appLanguage, final Playlist playlist) {
                        return new TalksForPlaylistIdResponse(database, appLanguage, playlist);
                    }
                })
                .flatMap(new Func1<TalksForPlaylistIdResponse, Observable<Talk>>() {
                    @Override
                    public Observable<Talk> call(final TalksForPlaylistIdResponse dbLangAndPlaylist) {
                        // Reading rawTalkIds assumes the playlist row has a non-null id string;
                        // split is called on it twice below.
                        final String rawTalkIds = dbLangAndPlaylist.playlist.rawTalkIds;
                        // Only ids that parse as longs reach the SQL text, e.g. rawTalkIds "12,
                        // 7,abc,40" yields " WHERE TT.talk_id IN (12,7,40) ". The fragment is
                        // written against the alias TT.
                        final String testing = " WHERE TT.talk_id IN (" + joinTalkIds(rawTalkIds) +
                                               ") ";

                        Timber.d("getTalksForPlaylistId: (%d), %s", playlistId, dbLangAndPlaylist.playlist.rawTalkIds);
                        // The database, the app language and the WHERE fragment go to
                        // GetTalks.buildTalkCursor. The delegate reads the rows using the same
                        // language.
                        final TalkCursorDelegate cursorDelegate
                                = new TalkCursorDelegate(GetTalks.buildTalkCursor(dbLangAndPlaylist.database, dbLangAndPlaylist.language,
                                                                                  null, testing, null, null),
                                                         dbLangAndPlaylist.language);
                        try {
                            final List<Talk> talks = cursorDelegate.getObjectList();
                            final List<Talk> orderedTalks = new ArrayList<>();
                            // re-order the talks to follow rawTalkIds
                            for (final String talkId : rawTalkIds.split(",")) {
                                try {
                                    final Talk talk = findById(talks, Long.parseLong(talkId.trim()));
                                    if (talk != null) {
                                        orderedTalks.add(talk);
                                    }
                                } catch (final NumberFormatException e) {
                                    // Entries that are not numbers are logged and skipped here;
                                    // joinTalkIds already left them out of the query.
                                    Timber.d("Found invalid number while formatting (%s)", talkId);
                                }
                            }
                            return Observable.from(orderedTalks);
                        } finally {
                            cursorDelegate.close();
                        }
                    }

                    // Builds the comma separated list of parsed ids for the IN clause, trimming
                    // each entry. The comma is added only before the second and later kept ids, so
                    // skipped entries leave no empty slots.
                    private String joinTalkIds(final String rawTalkIds) {
                        final StringBuilder builder = new StringBuilder();
                        for (final String talkId : rawTalkIds.split(",")) {
                            try {
                                final long id = Long.parseLong(talkId.trim());
                                if (builder.length() > 0) {
                                    builder.append(',');
                                }
                                builder.append(id);
                            } catch (final NumberFormatException e) {
                                // entries that are not numbers are left out of the query
                            }
                        }
                        return builder.toString();
                    }

                    // Linear scan that returns the first talk with the id, or null when none has
                    // it. This costs one pass over the talks per entry in rawTalkIds.
                    private Talk findById(final List<Talk> talks, final long id) {
                        for (final Talk talk : talks) {
                            if (talk.id == id) {
                                return talk;
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * Gathers all talks of the playlist into one list, then emits 2 if any talk has a non-empty
     * videoHighUrl and 3 if any has a non-empty videoLowUrl. Each code is emitted at most once, in
     * the order it is first found: talks [low only, high and low] emit 3 then 2. Nothing is
     * emitted when no talk has either URL.
     */
    public Observable<Integer> getDownloadableTypes(final long playlistId) {
        return getTalksForPlaylistId(playlistId)
                .toList()
                .flatMap(new Func1<List<Talk>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(final List<Talk> talks) {
                        final List<Integer> downloadableTypes = new ArrayList<>();
                        for (final Talk talk : talks) {
                            if (talk.videoHighUrl != null && talk.videoHighUrl.length() > 0 && !downloadableTypes.contains(2)) {
                                downloadableTypes.add(2);
                            }
                            if (talk.videoLowUrl != null && talk.videoLowUrl.length() > 0 && !downloadableTypes.contains(3)) {
                                downloadableTypes.add(3);
                            }
                        }
                        return Observable.from(downloadableTypes);
                    }
                });
    }

    /**
     * Carries the three zipped values into the single flatMap that needs all of them together.
     */
    private static class TalksForPlaylistIdResponse {
        public final SQLiteDatabase database;
        public final Language language;
        public final Playlist playlist;

        public TalksForPlaylistIdResponse(final SQLiteDatabase database, final Language language, final Playlist playlist) {
            this.database = database;
            this.language = language;
            this.playlist = playlist;
        }
    }

    /**
     * Emits the playlists whose slug equals the given text exactly.
     */
    public Observable<Playlist> getPlaylistForSlug(final String slug) {
        return getDatabase.execute()
                .flatMap(new Func1<SQLiteDatabase, Observable<Playlist>>() {
                    @Override
                    public Observable<Playlist> call(final SQLiteDatabase database) {
                        final PlaylistCursorDelegate cursorDelegate = new PlaylistCursorDelegate(
                                database.rawQuery("SELECT * from playlist where playlist_slug = ?",
                                                  new String[]{"" + slug}), objectMapper);
                        try {
                            return Observable.from(cursorDelegate.getObjectList());
                        } finally {
                            cursorDelegate.close();
                        }
                    }
                });
    }
}
