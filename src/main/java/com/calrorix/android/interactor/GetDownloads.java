/*
 * Reads download records from the local database and merges the downloaded talks, playlists, radio
 * hour episodes and podcasts into one stream. It also builds the storage folder, file names and
 * video urls used for downloaded files. Each lookup waits for the database from GetDatabase, runs
 * a parameterised query, copies the rows into a list through a cursor delegate and closes the
 * cursor before emitting, so no cursor outlives the call. The overloads that take an
 * SQLiteDatabase wrap the same kind of query in Observable.defer, so a caller that already holds
 * the database can compose them. The static helpers share no state with the instance methods.
 */
package com.calrorix.android.interactor;

import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.calrorix.android.database.delegate.DownloadCursorDelegate;
import com.calrorix.android.model.Download;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.Downloadable;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class GetDownloads {

    private final GetDatabase getDatabase;
    private final GetTalks getTalks;
    private final GetPlaylists getPlaylists;
    private final GetRadioHourEpisodes getRadioHourEpisodes;
    private final GetPodcasts getPodcasts;

    @Inject
    public GetDownloads(
            GetDatabase getDatabase,
            GetTalks getTalks,
            GetPlaylists getPlaylists,
            GetRadioHourEpisodes getRadioHourEpisodes,
            GetPodcasts getPodcasts) {
        this.getDatabase = getDatabase;
        this.getTalks = getTalks;
        this.getPlaylists = getPlaylists;
        this.getRadioHourEpisodes = getRadioHourEpisodes;
        this.getPodcasts = getPodcasts;
    }

    /**
     * Emits downloaded talks first, then playlists, then radio hour episodes, then podcasts.
     * concatWith subscribes to each source only after the previous one completes, so an error in
     * one source ends the stream and the later types are never emitted. Each map only widens the
     * item to Downloadable.
     */
    public Observable<Downloadable> getDownloaded() {
        return getTalks.getDownloaded().map(new Func1<Talk, Downloadable>() {
            @Override
            public Downloadable call(Talk talk) {
                return talk;
            }
        }).concatWith(getPlaylists.getDownloaded().map(new Func1<Playlist, Downloadable>() {
            @Override
            public Downloadable call(Playlist playlist) {
                return playlist;
            }
        })).concatWith(getRadioHourEpisodes.getDownloaded().map(new Func1<RadioHourEpisode, Downloadable>() {
            @Override
            public Downloadable call(RadioHourEpisode radioHourEpisode) {
                return radioHourEpisode;
            }
        })).concatWith(getPodcasts.getDownloaded().map(new Func1<Podcast, Downloadable>() {
            @Override
            public Downloadable call(Podcast podcast) {
                return podcast;
            }
        }));
    }

    /**
     * Emits each download row whose download_id matches, and an unknown id completes without
     * emitting. The id is passed as a bound argument, not spliced into the SQL.
     */
    public Observable<Download> getDownloadById(final long downloadId) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Download>>() {
            @Override
            public Observable<Download> call(SQLiteDatabase db) {
                final DownloadCursorDelegate cursorDelegate =
                        new DownloadCursorDelegate(db.rawQuery(
                                "SELECT * FROM download WHERE download_id = ?",
                                new String[]{String.valueOf(downloadId)}));
                // The rows are copied into a list before the finally block closes the cursor, so
                // the returned stream never reads from a closed cursor.
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Fetches the database and hands it to the overload below, which holds the actual query.
     */
    public Observable<Download> getDownloadByPlaylistIdAndType(final long playlistId, final int type) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Download>>() {
            @Override
            public Observable<Download> call(SQLiteDatabase db) {
                return getDownloadByPlaylistIdAndType(db, playlistId, type);
            }
        });
    }

    /**
     * Defers the query to subscription time, so building the stream does no database work and
     * every subscriber runs its own query against the given db. Both the playlist id and the type
     * must match.
     */
    public Observable<Download> getDownloadByPlaylistIdAndType(final SQLiteDatabase db,
                                                               final long playlistId,
                                                               final int type) {
        return Observable.defer(new Func0<Observable<Download>>() {
            @Override
            public Observable<Download> call() {

                final DownloadCursorDelegate cursorDelegate =
                        new DownloadCursorDelegate(db.rawQuery(
                                "SELECT * from download WHERE download_playlist_id = ? AND download_type = ?",
                                new String[]{String.valueOf(playlistId), String.valueOf(type)}));
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Fetches the database and hands it to the overload that runs the query.
     */
    public Observable<Download> getDownloadByRadioHourEpisodeIdAndType(final long episodeId, final int type) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Download>>() {
            @Override
            public Observable<Download> call(SQLiteDatabase db) {
                return getDownloadByRadioHourEpisodeIdAndType(db, episodeId, type);
            }
        });
    }

    /**
     * Matches on episode id and download type together, deferred until subscription.
     */
    public Observable<Download> getDownloadByRadioHourEpisodeIdAndType(final SQLiteDatabase db,
                                                                       final long episodeId,
                                                                       final int type) {
        return Observable.defer(new Func0<Observable<Download>>() {
            @Override
            public Observable<Download> call() {

                final DownloadCursorDelegate cursorDelegate =
                        new DownloadCursorDelegate(db.rawQuery(
                                "SELECT * from download WHERE download_radio_hour_episode_id = ? AND download_type = ?",
                                new String[]{String.valueOf(episodeId), String.valueOf(type)}));
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Narrows the episode lookup to one segment: episode id, segment id and type must all match.
     * There is no overload of this lookup that takes a database.
     */
    public Observable<Download> getDownloadByRadioHourEpisodeIdSegmentIdAndType(final long episodeId,
                                                                                final long segmentId,
                                                                                final int type) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Download>>() {
            @Override
            public Observable<Download> call(SQLiteDatabase db) {

                final DownloadCursorDelegate cursorDelegate =
                        new DownloadCursorDelegate(db.rawQuery(
                                "SELECT * from download WHERE download_radio_hour_episode_id = ? AND download_radio_hour_episode_segment_id = ? AND download_type = ?",
                                new String[]{String.valueOf(episodeId), String.valueOf(segmentId), String.valueOf(type)}));
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    public Observable<Download> getDownloadByPodcastId(final long podcastId) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Download>>() {
            @Override
            public Observable<Download> call(final SQLiteDatabase db) {
                return getDownloadByPodcastId(db, podcastId);
            }
        });
    }

    /**
     * Matches on the podcast id alone with no type condition, so every download row for that
     * podcast is emitted.
     */
    public Observable<Download> getDownloadByPodcastId(final SQLiteDatabase db,
                                                       final long podcastId) {
        return Observable.defer(new Func0<Observable<Download>>() {
            @Override
            public Observable<Download> call() {

                final DownloadCursorDelegate cursorDelegate =
                        new DownloadCursorDelegate(db.rawQuery(
                                "SELECT * from download WHERE download_podcast_id = ?",
                                new String[]{String.valueOf(podcastId)}));
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Fetches the database and hands it to the overload that runs the query.
     */
    public Observable<Download> getDownloadByTalkIdAndType(final long talkId, final int type) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Download>>() {
            @Override
            public Observable<Download> call(SQLiteDatabase db) {
                return getDownloadByTalkIdAndType(db, talkId, type);
            }
        });
    }

    public Observable<Download> getDownloadByTalkIdAndType(final SQLiteDatabase db,
                                                           final long talkId,
                                                           final int type) {
        return Observable.defer(new Func0<Observable<Download>>() {
            @Override
            public Observable<Download> call() {

                final DownloadCursorDelegate cursorDelegate =
                        new DownloadCursorDelegate(db.rawQuery(
                                "SELECT * from download WHERE download_talk_id = ? AND download_type = ?",
                                new String[]{String.valueOf(talkId), String.valueOf(type)}));
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }

    /**
     * Returns every download row for the talk whatever its type, running the query directly inside
     * flatMap rather than through a deferred overload.
     */
    public Observable<Download> getDownloadByTalkId(final long talkId) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Download>>() {
            @Override
            public Observable<Download> call(SQLiteDatabase db) {

                final DownloadCursorDelegate cursorDelegate =
                        new DownloadCursorDelegate(db.rawQuery(
                                "SELECT * from download WHERE download_talk_id = ?",
                                new String[]{String.valueOf(talkId)}));
                try {
                    return Observable.from(cursorDelegate.getObjectList());
                } finally {
                    cursorDelegate.close();
                }
            }
        });
    }



    /**
     * A Talk yields one of its two url fields depending on screen size, a Playlist yields the
     * empty string, and any other type, including null, yields null.
     */
    public static String getHighVideoUrl(Context context, Downloadable downloadable) {

        if (downloadable instanceof Talk) {

            // Screens up to the 'normal' size (phones) get the regular video, larger screens the high video.
            final int size = context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (size <= Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                return ((Talk) downloadable).videoRegularUrl;
            } else {
                return ((Talk) downloadable).videoHighUrl;
            }
        } else if (downloadable instanceof Playlist) {

            return "";
        }
        return null;
    }

    /**
     * The folder on shared storage that downloaded files are kept in, with a trailing slash so a
     * file name can be appended directly.
     */
    public static String getDownloadPath() {
        // The storage root is read from Environment on each call. This method does not create the
        // folder.
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.calrorix.android/files/";
    }

    /**
     * Builds talk_<id>_<type>.<ext>. For example, talk id 42, type 1 and a url ending in clip.mp4
     * give talk_42_1.mp4, while a url with no extension leaves a trailing dot, as in talk_42_1.
     */
    public static String getTalkFileName(Talk talk, int type, String url) {
        return "talk_" + talk.id + "_" + type + "." + getExtension(url);
    }

    /**
     * Both the episode id and the segment id go into the name, so each segment gets its own file
     * per type.
     */
    public static String getRadioEpisodeFileName(RadioHourEpisode episode, RadioHourEpisode.Segment talk, int type, String url) {
        return "radio_" + episode.id + "_" + talk.id + "_" + type + "." + getExtension(url);
    }

    /**
     * Includes both the playlist id and the talk id, so the same talk saved through two playlists
     * gets two distinct names.
     */
    public static String getPlaylistFileName(Playlist playlist, Talk talk, int type, String url) {
        return "playlist_" + playlist.id + "_" + talk.id + "_" + type + "." + getExtension(url);
    }

    public static String getPodcastFileName(Podcast podcast, int type, String url) {
        return "podcast_" + podcast.getId() + "_" + type + "." + getExtension(url);
    }

    /**
     * Extracts the file extension from a url. This method performs some cleaning on the
     * url before extracting the file extension (eg. removing everything after the "?").
     *
     * @param url Given url
     * @return File extension, or an empty string if there is none
     */
    public static String getExtension(String url) {

        String extension = "";
        // Prefixing with the empty string turns a null url into the text null, which has no dot
        // and so yields an empty extension instead of throwing.
        String[] splitPoints1 = ("" + url).split("\\?");
        // A url made only of '?' characters splits into an empty array, and this check then leaves
        // the extension empty.
        if (splitPoints1.length > 0) {
            // Only the last path segment is split on dots, so dots in folder names are ignored.
            // For example, a/b.c/clip.mp4?x=1 becomes clip.mp4 and then the parts clip and mp4.
            String[] splitPoints2 = splitPoints1[0]
                    .substring(splitPoints1[0].lastIndexOf('/') + 1).split("\\.");
            // At least two parts are needed. clip gives one part and no extension, file.tar.gz
            // gives gz, and clip. gives one part because split drops the trailing empty string.
            if (splitPoints2.length - 1 > 0) {
                extension = splitPoints2[splitPoints2.length - 1];
            }
        }
        return extension;
    }
}
