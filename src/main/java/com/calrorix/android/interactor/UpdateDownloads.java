/*
 * Keeps download bookkeeping in the local SQLite database in step with Android's DownloadManager
 * and the media files on disk. Pending downloads are rows in a download table, while talk,
 * playlist, radio_hour_episode and podcast rows carry per-media-type flags, file paths and a
 * downloading flag; media type 1 maps to the audio columns, 2 to high and 3 to low. Completion
 * methods turn a finished Download into row updates, removal methods cancel DownloadManager
 * entries, delete files and reset flags, and refreshDownloadsInDb rebuilds flags by parsing file
 * names found in storage directories. Write helpers wrap each batch in a transaction.
 */
package com.calrorix.android.interactor;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.util.Pair;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.model.Download;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.rx.PairFunc2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.util.async.Async;

import timber.log.Timber;

/**
 * Holds nothing but its injected collaborators, so one instance can serve many callers; every
 * table write goes through insertDownloads, removeDownloads or one of the updateDownloadsIn
 * helpers below.
 */
public class UpdateDownloads {

    /**
     * Supplies the database as an Observable; each public write helper subscribes to it afresh and
     * does its work inside that emission.
     */
    private final GetDatabase getDatabase;
    /**
     * Looks up rows of the download table by owner id and media type, and provides the static
     * file-name builders used when a stored path is missing.
     */
    private final GetDownloads getDownloads;
    private final GetTalks getTalks;
    private final GetPlaylists getPlaylists;
    private final GetRadioHourEpisodes getRadioHourEpisodes;
    private final GetPodcasts getPodcasts;
    /**
     * Used to reach the DownloadManager system service and the app's external files directories.
     */
    private final Context context;
    /**
     * Serialises radio hour segment lists to JSON for the radio_hour_episode_segments column.
     */
    private final ObjectMapper objectMapper;

    /**
     * All collaborators come from the injector and none of the fields change after construction.
     */
    @Inject
    public UpdateDownloads(GetDatabase getDatabase, GetDownloads getDownloads, GetTalks getTalks, GetPlaylists getPlaylists, GetRadioHourEpisodes getRadioHourEpisodes, GetPodcasts getPodcasts, Context context, ObjectMapper objectMapper) {
        this.getDatabase = getDatabase;
        this.getDownloads = getDownloads;
        this.getTalks = getTalks;
        this.getPlaylists = getPlaylists;
        this.getRadioHourEpisodes = getRadioHourEpisodes;
        this.getPodcasts = getPodcasts;
        this.context = context;
        this.objectMapper = objectMapper;
    }

    /**
     * Resets every media flavour of one item by calling removeDownload(downloadable, type) for
     * type 2, then 3, then 1. Each call blocks on its database and DownloadManager work, so when
     * this returns the high, low and audio state of the item itself has been reset; talks inside a
     * playlist are the exception, since removePlaylistDownload clears them on a background thread.
     */
    public void removeDownload(final Downloadable downloadable) {
        // high, low, audio
        int[] types = {2, 3, 1};
        for (final int type : types) {
            removeDownload(downloadable, type);
        }
    }

    /**
     * Emits one null per downloaded item and removes that item as it passes, so nothing is removed
     * until a subscriber arrives, and the removal runs on whatever thread getDownloaded() emits
     * on. An empty download list completes with no emissions.
     */
    public Observable<Void> clear(){
        return getDownloads.getDownloaded().map(new Func1<Downloadable, Void>() {
            @Override
            public Void call(Downloadable downloadable) {
                removeDownload(downloadable);
                return null;
            }
        });
    }

    /**
     * Records DownloadManager entries in the download table. The varargs are gathered into one
     * list so the whole batch is paired with a single database emission and written in one pass;
     * an empty call still runs and commits an empty transaction.
     */
    public Observable<Void> insertDownloads(Download... downloads) {
        return Observable.from(downloads)
                .toList()
                .zipWith(getDatabase.execute(), new PairFunc2<List<Download>, SQLiteDatabase>())
                .map(new Func1<Pair<List<Download>, SQLiteDatabase>, Void>() {
                    @Override
                    public Void call(Pair<List<Download>, SQLiteDatabase> listSQLiteDatabasePair) {

                        SQLiteDatabase database = listSQLiteDatabasePair.second;

                        database.beginTransaction();
                        try {
                            for (Download download : listSQLiteDatabasePair.first) {
                                ContentValues contentValues = new ContentValues();
                                // Every owner column is written, including those that do not apply
                                // to this download; removeDownloads later picks which column to
                                // match on by testing these fields for non-zero values.
                                contentValues.put("download_id", download.id);
                                contentValues.put("download_playlist_id", download.playlistId);
                                contentValues.put("download_radio_hour_episode_id", download.radioHourEpisodeId);
                                contentValues.put("download_radio_hour_episode_segment_id", download.segmentId);
                                contentValues.put("download_podcast_id", download.podcastId);
                                contentValues.put("download_talk_id", download.talkId);
                                contentValues.put("download_type", download.type);

                                // With CONFLICT_REPLACE a row that clashes with an existing key is
                                // replaced instead of failing the batch, so recording the same
                                // entry twice leaves one row.
                                database.insertWithOnConflict("download", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                                // Lets other threads waiting on the database run between rows of a
                                // long batch; doing so commits the work so far and opens a new
                                // transaction.
                                database.yieldIfContendedSafely();
                            }

                            // Without this mark the endTransaction in the finally block would roll
                            // back the inserts.
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                        return null;
                    }
                });
    }

    /**
     * Deletes download rows, matching each Download by its first non-zero field in the order id,
     * talkId, playlistId, segmentId, radioHourEpisodeId, podcastId. Example: a Download with id 0,
     * talkId 0 and playlistId 4 deletes every row with download_playlist_id = 4, which can be
     * several rows at once.
     */
    public Observable<Void> removeDownloads(Download... downloads) {
        return Observable.from(downloads)
                .toList()
                .zipWith(getDatabase.execute(), new PairFunc2<List<Download>, SQLiteDatabase>())
                .map(new Func1<Pair<List<Download>, SQLiteDatabase>, Void>() {
                    @Override
                    public Void call(Pair<List<Download>, SQLiteDatabase> listSQLiteDatabasePair) {

                        SQLiteDatabase database = listSQLiteDatabasePair.second;

                        database.beginTransaction();
                        try {
                            for (Download download : listSQLiteDatabasePair.first) {
                                String where = "";

                                // Because id is tested first, a Download that carries both its own
                                // id and an owner id removes only the row for that one entry
                                // rather than every row of its owner.
                                if (download.id != 0) {
                                    where = "download_id = " + download.id;
                                } else if (download.talkId != 0) {
                                    where = "download_talk_id = " + download.talkId;
                                } else if (download.playlistId != 0) {
                                    where = "download_playlist_id = " + download.playlistId;
                                } else if (download.segmentId != 0) {
                                    where = "download_radio_hour_episode_segment_id = " + download.segmentId;
                                } else if (download.radioHourEpisodeId != 0) {
                                    where = "download_radio_hour_episode_id = " + download.radioHourEpisodeId;
                                } else if (download.podcastId != 0) {
                                    where = "download_podcast_id = " + download.podcastId;
                                } else {
                                    // A Download with every field zero has nothing to match; the
                                    // map returns at once and later entries in this call are not
                                    // processed.
                                    return null;
                                }

                                // The values are numbers concatenated into the clause, so no
                                // selection arguments are passed.
                                database.delete("download", where, null);
                                database.yieldIfContendedSafely();
                            }

                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                        return null;
                    }
                });
    }


    /**
     * Applies a finished or failed talk download to the talk row: status goes into the flag column
     * for the download's media type, and status 0 also deletes any stored file for that type and
     * blanks its URL. Emits null without touching the database when the download is null or has no
     * talkId, so callers can pass downloads of any owner kind.
     */
    public Observable<Talk> downloadTalkComplete(final Download download, final int status) {
        if (download == null || download.talkId == 0) {
            return Observable.just((Talk)null);
        }

        // The emitted talk is the object read before these changes, so its download fields still
        // hold their old values.
        return getTalks.getForIds(download.talkId).map(new Func1<Talk, Talk>() {
            @Override
            public Talk call(Talk talk) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("talk_id", talk.id);
                // Type 1 writes the audio columns, 3 the low columns and 2 the high columns; any
                // other type only clears the downloading flag.
                if (download.type == 1) {
                    contentValues.put("downloaded_audio", status);
                    if (status == 0) {
                        // Only a non-empty stored path is deleted; the URL column is blanked
                        // either way so the row no longer points at a file.
                        if (talk.downloadedAudioUrl != null && talk.downloadedAudioUrl.length() > 0) {
                            removeFile(talk.downloadedAudioUrl);
                        }
                        contentValues.put("downloaded_audio_url", "");
                    }
                } else if (download.type == 3) {
                    contentValues.put("downloaded_low", status);
                    if (status == 0) {
                        if (talk.downloadedLowUrl != null && talk.downloadedLowUrl.length() > 0) {
                            removeFile(talk.downloadedLowUrl);
                        }
                        contentValues.put("downloaded_low_url", "");
                    }
                } else if (download.type == 2) {
                    contentValues.put("downloaded_high", status);
                    if (status == 0) {
                        if (talk.downloadedHighUrl != null && talk.downloadedHighUrl.length() > 0) {
                            removeFile(talk.downloadedHighUrl);
                        }
                        contentValues.put("downloaded_high_url", "");
                    }
                }
                // Cleared for every status, so the talk stops showing as in progress whether the
                // download succeeded or failed.
                contentValues.put("downloading", false);

                // The row delete and the talk update are both started on the io scheduler and not
                // awaited, so the talk is emitted before those writes are known to have finished;
                // a caller needing the updated row must read it again.
                removeDownloads(download)
                        .subscribeOn(Schedulers.io())
                        .subscribe();

                updateDownloadsInTalk(contentValues)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe();

                return talk;
            }
        });
    }

    /**
     * Same flag update as for talks but on the playlist row, with no file deletion and no URL
     * column. Unlike the talk version, the download-row delete and the playlist update block
     * inside the map, so both are done before the playlist is emitted.
     */
    public Observable<Playlist> downloadPlaylistComplete(final Download download, final int status) {
        if (download == null || download.playlistId == 0) {
            return Observable.just((Playlist)null);
        }

        return getPlaylists.getById(download.playlistId).map(new Func1<Playlist, Playlist>() {
            @Override
            public Playlist call(Playlist playlist) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("playlist_id", playlist.id);
                if (download.type == 1) {
                    contentValues.put("playlist_downloaded_audio", status);
                } else if (download.type == 3) {
                    contentValues.put("playlist_downloaded_low", status);
                } else if (download.type == 2) {
                    contentValues.put("playlist_downloaded_high", status);
                }
                contentValues.put("playlist_downloading", false);

                // singleOrDefault(null) waits for the single null each helper emits; both run on
                // the thread that delivers getById's result.
                removeDownloads(download).toBlocking().singleOrDefault(null);
                updateDownloadsInPlaylist(contentValues).toBlocking().singleOrDefault(null);

                return playlist;
            }
        });
    }

    /**
     * Mirrors downloadPlaylistComplete for radio hour episodes: only the per-type flag and
     * downloading columns change, and both writes finish before the episode is emitted.
     */
    public Observable<RadioHourEpisode> downloadRadioHourEpisodeComplete(final Download download, final int status) {
        if (download == null || download.radioHourEpisodeId == 0) {
            return Observable.just((RadioHourEpisode)null);
        }

        return getRadioHourEpisodes.getForId(download.radioHourEpisodeId).map(new Func1<RadioHourEpisode, RadioHourEpisode>() {
            @Override
            public RadioHourEpisode call(RadioHourEpisode radioHourEpisode) {

                ContentValues contentValues = new ContentValues();
                contentValues.put("radio_hour_episode_id", radioHourEpisode.id);
                if (download.type == 1) {
                    contentValues.put("radio_hour_episode_downloaded_audio", status);
                } else if (download.type == 3) {
                    contentValues.put("radio_hour_episode_downloaded_low", status);
                } else if (download.type == 2) {
                    contentValues.put("radio_hour_episode_downloaded_high", status);
                }
                contentValues.put("radio_hour_episode_downloading", false);

                removeDownloads(download).toBlocking().singleOrDefault(null);
                updateDownloadsInRadioHourEpisode(contentValues).toBlocking().singleOrDefault(null);

                return radioHourEpisode;
            }
        });
    }

    /**
     * Podcasts have only an audio flavour, so download.type is ignored and status always goes into
     * podcast_downloaded_audio. The lookup uses getForDownloadId with download.podcastId, the same
     * key refreshDownloadsInDb parses from podcast file names. As with talks, the download-row
     * delete and the podcast update are fired on the io scheduler without waiting.
     */
    public Observable<Podcast> downloadPodcastComplete(final Download download, final int status) {
        if (download == null || download.podcastId == 0) {
            return Observable.just((Podcast)null);
        }

        return getPodcasts.getForDownloadId(download.podcastId).map(new Func1<Podcast, Podcast>() {
            @Override
            public Podcast call(Podcast podcast) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("podcast_id", podcast.id);
                contentValues.put("podcast_downloaded_audio", status);
                if (status == 0) {
                    if (podcast.downloadedUrl != null && podcast.downloadedUrl.length() > 0) {
                        removeFile(podcast.downloadedUrl);
                    }
                    contentValues.put("podcast_downloaded_audio_url", "");
                }

                contentValues.put("podcast_downloading", false);

                removeDownloads(download).subscribeOn(Schedulers.io()).subscribe();

                updateDownloadsInPodcast(contentValues)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe();

                return podcast;
            }
        });
    }

    /**
     * Applies a finished segment download to the segment list stored as JSON on its episode. The
     * episode is found by radioHourEpisodeId and the segment by matching segmentId; only type 1
     * changes the segment, while any other type is logged and the segment is copied unchanged,
     * with its download row still deleted. Emits the segment as it was read, or null when no
     * segment id matches.
     */
    public Observable<RadioHourEpisode.Segment> downloadRadioHourEpisodeSegmentComplete(final Download download, final int status) {
        if (download == null || download.radioHourEpisodeId == 0) {
            return Observable.just((RadioHourEpisode.Segment) null);
        }

        return getRadioHourEpisodes.getForId(download.radioHourEpisodeId).map(new Func1<RadioHourEpisode, RadioHourEpisode.Segment>() {
            @Override
            public RadioHourEpisode.Segment call(RadioHourEpisode radioHourEpisode) {

                ContentValues contentValues = new ContentValues();
                // Keyed by the id on the download; it equals the loaded episode's id because the
                // episode was fetched by that id.
                contentValues.put("radio_hour_episode_id", download.radioHourEpisodeId);

                List<RadioHourEpisode.Segment> segments = new ArrayList<>();
                RadioHourEpisode.Segment segment = null;
                for (RadioHourEpisode.Segment seg : radioHourEpisode.segments) {
                    if (download.segmentId == seg.id) {
                        // The matched segment is copied into a Builder and the built copy takes
                        // its place in the new list.
                        RadioHourEpisode.Segment.Builder segmentBuilder = new RadioHourEpisode.Segment.Builder(seg);
                        if (download.type == 1) {

                            segmentBuilder.setDownloadedAudio(status);

                            // Status 0 deletes the segment's stored file if it has one and blanks
                            // its URL, as on the talk path.
                            if (status == 0) {
                                if (seg.downloadedUrl != null && seg.downloadedUrl.length() > 0) {
                                    removeFile(seg.downloadedUrl);
                                }
                                segmentBuilder.setDownloadedUrl("");
                            }
                            segmentBuilder.setDownloading(false);
                            segmentBuilder.setDownloadedAudio(status);

                        } else {
                            Timber.e("Unable to complete Radio Hour Episode Segment of invalid type %d", download.type);
                        }

                        segments.add(segmentBuilder.create());

                        removeDownloads(download).toBlocking().singleOrDefault(null);
                        segment = seg;
                    } else {
                        segments.add(seg);
                    }

                    // A JSON failure is rethrown unchecked, which the map operator delivers to the
                    // subscriber as an error.
                    try {
                        contentValues.put("radio_hour_episode_segments", objectMapper.writeValueAsString(segments));
                    } catch (JsonProcessingException e) {
                        throw new RuntimeException(e);
                    }

                    updateDownloadsInRadioHourEpisode(contentValues).toBlocking().singleOrDefault(null);
                }

                return segment;
            }
        });
    }

    /**
     * Opens the database and delegates to the private overload, so each call runs in its own
     * transaction.
     */
    public Observable<Void> updateDownloadsInTalk(final ContentValues... contentValues) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<? extends Void>>() {
            @Override
            public Observable<? extends Void> call(SQLiteDatabase database) {
                return updateDownloadsInTalk(database, contentValues);
            }
        });
    }

    /**
     * Defers the transaction until subscription, so building the Observable writes nothing and
     * each new subscription writes again. Each ContentValues must carry talk_id, which serves as
     * the WHERE key and, being among the values, is written back unchanged. A zero id is only
     * logged; the update still runs.
     */
    private Observable<Void> updateDownloadsInTalk(final SQLiteDatabase database, final ContentValues... contentValues) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                database.beginTransaction();
                try {
                    for (ContentValues vals : contentValues) {
                        if (vals.getAsLong("talk_id") == 0) {
                            Timber.e("updateDownloadsInTalk: missing id");
                        }
                        String args[] = {vals.getAsString("talk_id")};

                        // update returns the number of matched rows; 0 means no talk had that id.
                        int changed = database.update("talk", vals, "talk_id = ?", args);
                        Timber.d("Rows changed %d", changed);
                        database.yieldIfContendedSafely();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Emits a single null so callers can block with singleOrDefault or chain with
                // flatMap.
                return Observable.just(null);
            }
        });
    }

    /**
     * Same pattern as the talk helper, keyed on playlist_id.
     */
    public Observable<Void> updateDownloadsInPlaylist(final ContentValues... contentValues) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<? extends Void>>() {
            @Override
            public Observable<? extends Void> call(SQLiteDatabase database) {
                return updateDownloadsInPlaylist(database, contentValues);
            }
        });
    }

    /**
     * Runs at subscription on the caller's thread; refreshDownloadsInDb calls this overload
     * directly with the database it already holds.
     */
    private Observable<Void> updateDownloadsInPlaylist(final SQLiteDatabase database, final ContentValues... contentValues) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                database.beginTransaction();
                try {
                    for (ContentValues vals : contentValues) {
                        if (vals.getAsLong("playlist_id") == 0) {
                            Timber.e("updateDownloadsInPlaylist: missing id");
                        }
                        String args[] = {vals.getAsString("playlist_id")};

                        database.update("playlist", vals, "playlist_id = ?", args);
                        database.yieldIfContendedSafely();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return Observable.just(null);
            }
        });
    }

    /**
     * Keyed on radio_hour_episode_id; used both for flag changes and for rewriting the JSON
     * segment list.
     */
    public Observable<Void> updateDownloadsInRadioHourEpisode(final ContentValues... contentValues) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<? extends Void>>() {
            @Override
            public Observable<? extends Void> call(SQLiteDatabase database) {
                return updateDownloadsInRadioHourEpisode(database, contentValues);
            }
        });
    }

    /**
     * Public so callers that already hold a database, such as refreshDownloadsInDb, can write
     * through it directly.
     */
    public Observable<Void> updateDownloadsInRadioHourEpisode(final SQLiteDatabase database, final ContentValues... contentValues) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                database.beginTransaction();
                try {
                    for (ContentValues vals : contentValues) {
                        if (vals.getAsLong("radio_hour_episode_id") == 0) {
                            Timber.e("updateDownloadsInRadioHourEpisode: missing id");
                        }
                        String args[] = {vals.getAsString("radio_hour_episode_id")};

                        database.update("radio_hour_episode", vals, "radio_hour_episode_id = ?", args);
                        database.yieldIfContendedSafely();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return Observable.just(null);
            }
        });
    }

    /**
     * For callers that know a podcast only by its download id: the podcast is looked up first and
     * its podcast_id is written into contentValues before the update.
     */
    public Observable<Void> updateDownloadsInPodcastWithDownloadId(final long podcastDownloadId, final ContentValues contentValues) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<? extends Void>>() {
            @Override
            public Observable<? extends Void> call(SQLiteDatabase database) {
                return updateDownloadsInPodcastWithDownloadId(database, podcastDownloadId, contentValues);
            }
        });
    }

    /**
     * Adds podcast_id to the ContentValues passed in, so reusing the same object for another
     * podcast overwrites that key. The update runs once for each podcast the lookup emits.
     */
    public Observable<Void> updateDownloadsInPodcastWithDownloadId(final SQLiteDatabase database, long downloadId, final ContentValues contentValues) {
        return getPodcasts.getForDownloadId(downloadId).flatMap(new Func1<Podcast, Observable<? extends Void>>() {
            @Override
            public Observable<? extends Void> call(Podcast podcast) {
                contentValues.put("podcast_id", podcast.id);
                return updateDownloadsInPodcast(database, contentValues);
            }
        });
    }

    /**
     * Single-values entry that opens the database and delegates to the varargs overload.
     */
    public Observable<Void> updateDownloadsInPodcast(final ContentValues contentValues) {
        return getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<? extends Void>>() {
            @Override
            public Observable<? extends Void> call(SQLiteDatabase database) {
                return updateDownloadsInPodcast(database, contentValues);
            }
        });
    }

    /**
     * Reads podcast_id as a string both for the empty check and for the WHERE argument; an empty
     * id is logged and the update still runs.
     */
    public Observable<Void> updateDownloadsInPodcast(final SQLiteDatabase database, final ContentValues... contentValues) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                database.beginTransaction();
                try {
                    for (ContentValues vals : contentValues) {
                        if (vals.getAsString("podcast_id").isEmpty()) {
                            Timber.e("updateDownloadsInPodcast: missing id");
                        }
                        String args[] = {vals.getAsString("podcast_id")};

                        database.update("podcast", vals, "podcast_id = ?", args);
                        database.yieldIfContendedSafely();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return Observable.just(null);
            }
        });
    }

    /**
     * Dispatches on the runtime class; the first matching instanceof wins, and an unrecognised
     * Downloadable is only logged.
     */
    public void removeDownload(Downloadable downloadable, int mediaType) {
        if (downloadable instanceof Talk) {
            removeTalkDownload((Talk) downloadable, mediaType);
        } else if (downloadable instanceof Playlist) {
            removePlaylistDownload((Playlist) downloadable, mediaType);
        } else if (downloadable instanceof RadioHourEpisode) {
            removeRadioHourEpisodeDownload((RadioHourEpisode) downloadable, mediaType);
        } else if (downloadable instanceof Podcast) {
            removePodcastDownload((Podcast) downloadable, mediaType);
        } else {
            Timber.d("removeDownload: unknown object type");
        }
    }

    public void removeTalkDownload(Talk talk, int mediaType) {
        removeTalkDownload(talk, mediaType, null);
    }

    /**
     * Resets one media type of a talk. The file to delete is the stored URL when it is longer than
     * one character, otherwise the name GetDownloads builds from the source URL, in playlist form
     * when a playlist is passed. Example: mediaType 3 with an empty downloadedLowUrl and no
     * playlist deletes getTalkFileName(talk, 3, videoLowUrl). An unknown mediaType returns before
     * any change.
     */
    public void removeTalkDownload(Talk talk, int mediaType, Playlist playlist) {
        String downloadedPath = "";
        ContentValues talkCV = new ContentValues();
        talkCV.put("talk_id", talk.id);
        switch (mediaType) {
            case 2:
                if (talk.downloadedHighUrl != null && talk.downloadedHighUrl.length() > 1) {
                    downloadedPath = talk.downloadedHighUrl;
                } else {
                    if (playlist != null) {
                        downloadedPath = GetDownloads.getPlaylistFileName(playlist, talk, mediaType, talk.videoHighUrl);
                    } else {
                        downloadedPath = GetDownloads.getTalkFileName(talk, mediaType, talk.videoHighUrl);
                    }
                }
                talkCV.put("downloaded_high", 0);
                talkCV.put("downloaded_high_url", "");
                break;
            case 3:
                if (talk.downloadedLowUrl != null && talk.downloadedLowUrl.length() > 1) {
                    downloadedPath = talk.downloadedLowUrl;
                } else {
                    if (playlist != null) {
                        downloadedPath = GetDownloads.getPlaylistFileName(playlist, talk, mediaType, talk.videoLowUrl);
                    } else {
                        downloadedPath = GetDownloads.getTalkFileName(talk, mediaType, talk.videoLowUrl);
                    }
                }
                talkCV.put("downloaded_low", 0);
                talkCV.put("downloaded_low_url", "");
                break;
            case 1:
                if (talk.downloadedAudioUrl != null && talk.downloadedAudioUrl.length() > 1) {
                    downloadedPath = talk.downloadedAudioUrl;
                } else {
                    if (playlist != null) {
                        downloadedPath = GetDownloads.getPlaylistFileName(playlist, talk, mediaType, talk.audioUrl);
                    } else {
                        downloadedPath = GetDownloads.getTalkFileName(talk, mediaType, talk.audioUrl);
                    }
                }
                talkCV.put("downloaded_audio", 0);
                talkCV.put("downloaded_audio_url", "");
                break;
            default:
                return;
        }

        // The DownloadManager entries for this talk and type are removed, along with their
        // download rows, before the file check; this blocks the calling thread.
        removeDownloadFromDownloadManager(talk, mediaType).toList().toBlocking().single();
        talkCV.put("downloading", false);

        // The existence check lets a path that was never written, such as a rebuilt name for a
        // download that never started, pass without a delete attempt.
        if (UpdateDownloads.doesFileExist(downloadedPath)) {
            UpdateDownloads.removeFile(downloadedPath);
        }
        // Blocks until the talk row holds the cleared flag, blank URL and downloading false.
        updateDownloadsInTalk(talkCV).toList().toBlocking().single();
    }

    /**
     * Talk removal is started on the io scheduler and not awaited, so this method can return while
     * talks still hold their files and flags; meanwhile the playlist's DownloadManager entries and
     * row are cleared synchronously. Each talk is removed with the playlist passed along so its
     * file name is rebuilt in playlist form.
     */
    public void removePlaylistDownload(final Playlist playlist, final int mediaType) {
        // remove all talks
        getPlaylists.getTalksForPlaylistId(playlist.id)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<List<Talk>>() {
            @Override
            public void call(List<Talk> talks) {
                for (Talk talk : talks) {
                    removeTalkDownload(talk, mediaType, playlist);
                }
            }
        });

        ContentValues contentValues = new ContentValues();
        contentValues.put("playlist_id", playlist.id);

        contentValues.put("playlist_downloading", false);
        // An unknown mediaType writes no flag column, so only playlist_downloading is reset.
        switch(mediaType){
            case 1:
                contentValues.put("playlist_downloaded_audio", 0);
                break;
            case 2:
                contentValues.put("playlist_downloaded_high", 0);
                break;
            case 3:
                contentValues.put("playlist_downloaded_low", 0);
                break;
        }

        // remove playlist download
        removeDownloadFromDownloadManager(playlist, mediaType).toList().toBlocking().single();

        updateDownloadsInPlaylist(contentValues).toList().toBlocking().single();
    }

    /**
     * Clears every segment of the episode whether or not it was downloaded: each segment's
     * DownloadManager entry and file are removed and a copy with downloading false, blank URL and
     * audio flag 0 goes into the new list. mediaType selects which DownloadManager entries and
     * file names are matched, but the episode row always gets radio_hour_episode_downloaded_audio
     * set to 0.
     */
    public void removeRadioHourEpisodeDownload(RadioHourEpisode radioHourEpisode, int mediaType) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("radio_hour_episode_id", radioHourEpisode.id);
        List<RadioHourEpisode.Segment> newSegments = new ArrayList<>();
        for (RadioHourEpisode.Segment segment : radioHourEpisode.segments) {
            String downloadedPath = "";
            // Unlike the talk path, any non-empty stored URL is used; otherwise the name is
            // rebuilt from the segment's download URL.
            if (segment.downloadedUrl != null && segment.downloadedUrl.length() > 0) {
                downloadedPath = segment.downloadedUrl;
            } else {
                downloadedPath = GetDownloads.getRadioEpisodeFileName(radioHourEpisode, segment, mediaType, segment.downloadUrl);
            }

            // remove each segment from download manager
            removeDownloadFromDownloadManagerSegment(radioHourEpisode, segment, mediaType).toList().toBlocking().single();

            if (UpdateDownloads.doesFileExist(downloadedPath)) {
                UpdateDownloads.removeFile(downloadedPath);
            }

            RadioHourEpisode.Segment.Builder segmentBuilder = new RadioHourEpisode.Segment.Builder(segment);
            segmentBuilder.setDownloading(false);
            segmentBuilder.setDownloadedUrl("");
            segmentBuilder.setDownloadedAudio(0);
            newSegments.add(segmentBuilder.create());
        }

        // remove EPISODE from download manager
        removeRadioHourEpisodeDownloads(radioHourEpisode, mediaType).toList().toBlocking().single();

        // The rebuilt list replaces the stored JSON as a whole; a serialisation failure throws
        // before the row update, so the row keeps its old values.
        try {
            contentValues.put("radio_hour_episode_segments", objectMapper.writeValueAsString(newSegments));
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }

        contentValues.put("radio_hour_episode_downloaded_audio", 0);
        contentValues.put("radio_hour_episode_downloading", false);
        updateDownloadsInRadioHourEpisode(contentValues).toList().toBlocking().single();
    }

    /**
     * A podcast has one file, so mediaType only feeds the DownloadManager lookup, which ignores it
     * for podcasts, and the rebuilt file name. The talk order holds: DownloadManager entries
     * first, then the file, then the row.
     */
    public void removePodcastDownload(Podcast podcast, int mediaType) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("podcast_id", podcast.id);
        contentValues.put("podcast_downloaded_audio", 0);
        contentValues.put("podcast_downloaded_audio_url", "");
        contentValues.put("podcast_downloading", false);

        String downloadedPath = "";
        if (podcast.downloadedUrl != null && podcast.downloadedUrl.length() > 0) {
            downloadedPath = podcast.downloadedUrl;
        } else {
            downloadedPath = GetDownloads.getPodcastFileName(podcast, mediaType, podcast.audioUrl);
        }

        removeDownloadFromDownloadManager(podcast, mediaType).toList().toBlocking().single();

        if (UpdateDownloads.doesFileExist(downloadedPath)) {
            UpdateDownloads.removeFile(downloadedPath);
        }

        updateDownloadsInPodcast(contentValues).toList().toBlocking().single();
    }

    /**
     * Finds the download rows for an item and type and removes each one from DownloadManager and
     * from the table; podcasts are matched by id alone. Nothing happens until subscription, after
     * which one null is emitted once the whole list is handled.
     */
    public Observable<Void> removeDownloadFromDownloadManager(Downloadable downloadable, int mediaType) {
        Observable<Download> download = null;
        if (downloadable instanceof Talk) {
            download = getDownloads.getDownloadByTalkIdAndType(downloadable.getId(), mediaType);
        } else if (downloadable instanceof Playlist) {
            download = getDownloads.getDownloadByPlaylistIdAndType(downloadable.getId(), mediaType);
        } else if (downloadable instanceof RadioHourEpisode) {
            download = getDownloads.getDownloadByRadioHourEpisodeIdAndType(downloadable.getId(), mediaType);
        } else if (downloadable instanceof Podcast) {
            download = getDownloads.getDownloadByPodcastId(downloadable.getId());
        } else {
            // Unrecognised types get no Observable at all, so callers must pass one of the four
            // types above.
            return null;
        }
        // toList collects every matching row first so they are handled in one pass; with no
        // matches the loop is empty and null is still emitted.
        return download.toList().map(new Func1<List<Download>, Void>() {
            @Override
            public Void call(List<Download> downloads) {
                for (Download download : downloads) {
                    // Null entries in the lookup result are skipped.
                    if (download != null) {
                        removeFromDownloadManager(download);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Finds downloads by episode id and type and removes each from DownloadManager and the
     * download table; removeRadioHourEpisodeDownload calls this after clearing each segment's own
     * entries.
     */
    public Observable<Void> removeRadioHourEpisodeDownloads(RadioHourEpisode radioHourEpisode, int mediaType) {
        return getDownloads.getDownloadByRadioHourEpisodeIdAndType(radioHourEpisode.getId(), mediaType).toList().map(new Func1<List<Download>, Void>() {
            @Override
            public Void call(List<Download> downloads) {
                for (Download download : downloads) {
                    if (download != null) {
                        removeFromDownloadManager(download);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Narrows the lookup to one segment of an episode, so removing one segment's entries leaves
     * the other segments' entries in place.
     */
    public Observable<Void> removeDownloadFromDownloadManagerSegment(RadioHourEpisode radioHourEpisode, RadioHourEpisode.Segment segment, int mediaType) {
        return getDownloads.getDownloadByRadioHourEpisodeIdSegmentIdAndType(radioHourEpisode.getId(), segment.getId(), mediaType).toList().map(new Func1<List<Download>, Void>() {
            @Override
            public Void call(List<Download> downloads) {
                for (Download download : downloads) {
                    if (download != null) {
                        removeFromDownloadManager(download);
                    }
                }
                return null;
            }
        });
    }

    /**
     * DownloadManager.remove cancels the entry and deletes any file it wrote; the matching
     * download row is then deleted by id, blocking until done.
     */
    private void removeFromDownloadManager(Download download) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.remove(download.id);
        removeDownloads(download).toBlocking().singleOrDefault(null);
    }

    /**
     * Returns false when the file is absent or could not be deleted; the callers in this class do
     * not check the result.
     */
    public static boolean removeFile(String filePath) {
        File file = new File(filePath);
        return file.delete();
    }

    /**
     * Used before removeFile so that rebuilt names for files that were never written are passed
     * over.
     */
    public static boolean doesFileExist(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Lists directories to scan for downloaded files, each ending in a slash so file names can be
     * appended directly. Order: the app's primary external files directory when available, a fixed
     * app path under SD_PATH, then at most one removable volume: on Lollipop and later the first
     * mounted removable entry of getExternalFilesDirs, before that the external storage root when
     * it is mounted and removable.
     */
    private List<String> getPossiblePaths() {
        List<String> paths = new ArrayList<>();

        File savePath = context.getExternalFilesDir(null);
        if (savePath != null) {
            paths.add(savePath.getAbsolutePath() + "/");
        }

        paths.add(SD_PATH + "/Android/data/com.calrorix.android/files/");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] externalDirs = context.getExternalFilesDirs(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (File dir : externalDirs) {
                    // Per-volume failures are caught and logged so one bad volume does not stop
                    // the search.
                    try {
                        String state = Environment.getExternalStorageState(dir);
                        if (state.equals(Environment.MEDIA_MOUNTED) && Environment.isExternalStorageRemovable(dir)) {
                            paths.add(dir.getPath() + "/");
                            // Only the first removable mounted volume is added.
                            break;
                        }
                    } catch (Exception e) {
                        Timber.w(e, "Failed to check directory for downloads");
                    }
                }
            } else {
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED) && Environment.isExternalStorageRemovable()) {
                    paths.add(Environment.getExternalStorageDirectory().getPath() + "/");
                }
            }
        }
        return paths;
    }

    /**
     * Resolved once when the class loads, from the external storage root.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * Rebuilds download flags from what is on disk. For each directory from getPossiblePaths, file
     * names are parsed into owner ids and a media type; talks and podcasts are updated as each
     * file is seen, while playlist and radio segment files are grouped and applied after that
     * directory's scan. Files whose DownloadManager entry is still pending are skipped. Runs
     * asynchronously through Async.fromCallable and emits one null when done.
     */
    public Observable<Void> refreshDownloadsInDb(final SQLiteDatabase database) {
        final UpdateDownloads self = this;
        return Async.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                List<String> paths = getPossiblePaths();
                for (int i = 0; i < paths.size(); i++) {
                    File path = new File(paths.get(i));

                    // Names starting with a dot are left out of the scan.
                    FilenameFilter filenameFilter = new FilenameFilter() {
                        public boolean accept(File dir, String name)
                        {
                            return !name.startsWith(".");
                        }
                    };

                    // Recreated for each directory, so the grouped updates after the scan only
                    // consider files from the directory just read. Keys: media type, then playlist
                    // id, then the list of full paths.
                    Map<Integer, Map<Long, List<String>>> foundPlaylistFiles = new HashMap<>();
                    // Keys: media type, then episode id, then segment id to full path; a second
                    // file for the same segment replaces the first.
                    Map<Integer, Map<Long, Map<Long, String>>> foundRadioHourEpisodeSegmentFiles = new HashMap<>();

                    // NOTE: Support for the addition of new entities requires adding parsing logic here:

                    final String files[] = path.list(filenameFilter);
                    // list returns null when the path is missing or not a directory, in which case
                    // the directory is skipped.
                    if (files != null) {

                        // 0: talk_id + mediaType
                        // 1: playlist_id + talk_id + mediaType
                        // 2: radioHourEpisodeId + segmentId + mediaType
                        // 3: podcastId + mediaType

                        for (String filename : files) {
                            // Ids stay 0 unless parsed, and the updates below test each id against
                            // 0, so one file can trigger more than one of them: a playlist file
                            // also sets talkId and so updates its talk row.
                            long talkId = 0;
                            long playlistId = 0;
                            long radioHourEpisodeId = 0;
                            long radioHourEpisodeSegmentId = 0;
                            long podcastId = 0;
                            int mediaType = 0;
                            Observable<Download> download = null;

                            // Only the part before the first dot is parsed, so talk_12_1.mp4
                            // becomes talk_12_1, and a name without a dot is used whole.
                            String noExtension[] = filename.split("\\.");

                            try {
                                // Worked examples: talk_12_1 gives talkId 12, type 1; the bare
                                // form 12_3 gives talkId 12, type 3; playlist_5_12_2 gives
                                // playlistId 5, talkId 12, type 2; radio_7_4_1 gives episode 7,
                                // segment 4, type 1; podcast_9_1 gives podcast download id 9, type
                                // 1. Any other part count or prefix is skipped.
                                String parts[] = noExtension[0].split("_");
                                if (parts.length == 2) {
                                    talkId = Long.parseLong(parts[0]);
                                    mediaType = Integer.parseInt(parts[1]);
                                    download = getDownloads.getDownloadByTalkIdAndType(database, talkId, mediaType);
                                } else if (parts.length == 3 && parts[0].equals("talk")) {
                                    talkId = Long.parseLong(parts[1]);
                                    mediaType = Integer.parseInt(parts[2]);
                                    download = getDownloads.getDownloadByTalkIdAndType(database, talkId, mediaType);
                                } else if (parts.length == 4 && parts[0].equals("playlist")) {
                                    playlistId = Long.parseLong(parts[1]);
                                    talkId = Long.parseLong(parts[2]);
                                    mediaType = Integer.parseInt(parts[3]);
                                    download = getDownloads.getDownloadByPlaylistIdAndType(database, playlistId, mediaType);
                                } else if (parts.length == 4 && parts[0].equals("radio")) {
                                    radioHourEpisodeId = Long.parseLong(parts[1]);
                                    radioHourEpisodeSegmentId = Long.parseLong(parts[2]);
                                    mediaType = Integer.parseInt(parts[3]);
                                    download = getDownloads.getDownloadByRadioHourEpisodeIdAndType(database, radioHourEpisodeId, mediaType);
                                } else if (parts.length == 3 && parts[0].equals("podcast")) {
                                    podcastId = Long.parseLong(parts[1]);
                                    mediaType = Integer.parseInt(parts[2]);
                                    download = getDownloads.getDownloadByPodcastId(database, podcastId);
                                } else {
                                    Timber.d("File is not a media file download of TED: " + filename);
                                    continue;
                                }
                            } catch (Exception e) {
                                Timber.d("Invalid filename %s (Error: %s)", filename, e.getMessage());
                                continue;
                            }

                            // The first matching download row, if any, decides whether the file is
                            // still being written.
                            Download dl = download.toBlocking().firstOrDefault(null);
                            if (dl != null) {
                                // isDownloadInDownloadManager also records a finished or failed
                                // talk download as a side effect before this check returns.
                                if (isDownloadInDownloadManager(dl)) {
                                    // Download still in progress!
                                    continue;
                                }
                            }

                            // Flags use the value 2, the same value downloadTalkComplete writes
                            // for a successful DownloadManager result. The stored URL is this
                            // directory plus the file name, so when the same talk file sits in
                            // several directories the last one scanned wins.
                            if (talkId != 0){
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("talk_id", talkId);
                                contentValues.put("downloading", 2);
                                if (mediaType == 1) {
                                    contentValues.put("downloaded_audio", 2);
                                    contentValues.put("downloaded_audio_url", paths.get(i) + filename);
                                } else if (mediaType == 3) {
                                    contentValues.put("downloaded_low", 2);
                                    contentValues.put("downloaded_low_url", paths.get(i) + filename);
                                } else if (mediaType == 2) {
                                    contentValues.put("downloaded_high", 2);
                                    contentValues.put("downloaded_high_url", paths.get(i) + filename);
                                }
                                updateDownloadsInTalk(database, contentValues).toBlocking().singleOrDefault(null);
                            }
                            // Playlist files are only collected here; the playlist row is updated
                            // once per playlist after the directory has been scanned.
                            if (playlistId != 0) {
                                Map<Long, List<String>> playlistFiles;

                                if (foundPlaylistFiles.containsKey(mediaType)) {
                                    playlistFiles = foundPlaylistFiles.get(mediaType);
                                } else {
                                    playlistFiles = new HashMap<>();
                                    foundPlaylistFiles.put(mediaType, playlistFiles);
                                }

                                if (playlistFiles.containsKey(playlistId)) {
                                    playlistFiles.get(playlistId).add(paths.get(i) + filename);
                                } else {
                                    List<String> names = new ArrayList<>();
                                    names.add(paths.get(i) + filename);
                                    playlistFiles.put(playlistId, names);
                                }
                            }
                            // Segment files are collected by episode and segment so each episode's
                            // JSON list is rewritten once after the scan instead of once per file.
                            if (radioHourEpisodeId != 0) {
                                Map<Long, Map<Long, String>> episodeFiles;

                                if (foundRadioHourEpisodeSegmentFiles.containsKey(mediaType)) {
                                    episodeFiles = foundRadioHourEpisodeSegmentFiles.get(mediaType);
                                } else {
                                    episodeFiles = new HashMap<>();
                                    foundRadioHourEpisodeSegmentFiles.put(mediaType, episodeFiles);
                                }

                                if (episodeFiles.containsKey(radioHourEpisodeId)) {
                                    Map<Long, String> names = episodeFiles.get(radioHourEpisodeId);
                                    names.put(radioHourEpisodeSegmentId, paths.get(i) + filename);
                                } else {
                                    Map<Long, String> names = new HashMap<>();
                                    names.put(radioHourEpisodeSegmentId, paths.get(i) + filename);
                                    episodeFiles.put(radioHourEpisodeId, names);
                                }
                            }

                            // Only type 1 sets the audio columns; other types still write
                            // podcast_downloading. podcastId here is a download id and is resolved
                            // to the podcast row by updateDownloadsInPodcastWithDownloadId.
                            if (podcastId != 0) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("podcast_downloading", 2);
                                if (mediaType == 1) {
                                    contentValues.put("podcast_downloaded_audio", 2);
                                    contentValues.put("podcast_downloaded_audio_url", paths.get(i) + filename);
                                }
                                updateDownloadsInPodcastWithDownloadId(database, podcastId, contentValues).toBlocking().singleOrDefault(null);
                            }
                        }

                        // Any file found for a playlist and type marks the whole playlist as
                        // downloaded for that type; the collected paths themselves are not written
                        // to the playlist row.
                        for (Integer mediaType : foundPlaylistFiles.keySet()) {
                            for (Long playlistId : foundPlaylistFiles.get(mediaType).keySet()) {
                                for (Playlist p : self.getPlaylists.getById(database, playlistId).toList().toBlocking().single()) {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("playlist_id", p.id);
                                    contentValues.put("playlist_downloading", 2);
                                    if (mediaType == 1) {
                                        contentValues.put("playlist_downloaded_audio", 2);
                                    } else if (mediaType == 3) {
                                        contentValues.put("playlist_downloaded_low", 2);
                                    } else if (mediaType == 2) {
                                        contentValues.put("playlist_downloaded_high", 2);
                                    }
                                    self.updateDownloadsInPlaylist(database, contentValues).toBlocking().singleOrDefault(null);
                                }
                            }
                        }

                        // Segments found on disk get their path, downloading false and audio flag
                        // 2, other segments are copied unchanged, and the episode flag for the
                        // type is set even when only one segment was found.
                        for (Integer mediaType : foundRadioHourEpisodeSegmentFiles.keySet()) {
                            Map<Long, Map<Long, String>> episodes = foundRadioHourEpisodeSegmentFiles.get(mediaType);
                            for (Long episodeId : episodes.keySet()) {
                                for (RadioHourEpisode radioHourEpisode : self.getRadioHourEpisodes.getForId(database, episodeId).toList().toBlocking().single()) {

                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("radio_hour_episode_id", radioHourEpisode.id);

                                    Map<Long, String> segmentMap = episodes.get(episodeId);
                                    List<RadioHourEpisode.Segment> segments = radioHourEpisode.segments;

                                    contentValues.put("radio_hour_episode_downloading", 2);
                                    if (mediaType == 1) {
                                        contentValues.put("radio_hour_episode_downloaded_audio", 2);
                                    } else if (mediaType == 3) {
                                        contentValues.put("radio_hour_episode_downloaded_low", 2);
                                    } else if (mediaType == 2) {
                                        contentValues.put("radio_hour_episode_downloaded_high", 2);
                                    }

                                    List<RadioHourEpisode.Segment> newSegments = new ArrayList<>();

                                    for (RadioHourEpisode.Segment segment : segments) {
                                        if (segmentMap.containsKey(segment.id)) {
                                            RadioHourEpisode.Segment.Builder segmentBuilder = new RadioHourEpisode.Segment.Builder(segment);
                                            segmentBuilder.setDownloadedUrl(segmentMap.get(segment.id));
                                            segmentBuilder.setDownloading(false);
                                            segmentBuilder.setDownloadedAudio(2);
                                            newSegments.add(segmentBuilder.create());
                                        } else {
                                            newSegments.add(segment);
                                        }
                                    }

                                    // A serialisation failure becomes an unchecked exception,
                                    // which ends the whole refresh with an error.
                                    try {
                                        contentValues.put("radio_hour_episode_segments", self.objectMapper.writeValueAsString(newSegments));
                                    } catch (JsonProcessingException e) {
                                        throw new RuntimeException(e);
                                    }

                                    self.updateDownloadsInRadioHourEpisode(database, contentValues).toBlocking().singleOrDefault(null);
                                }
                            }
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Returns true while DownloadManager reports anything other than success, so the file is not
     * treated as settled. A successful download is completed with status 2 and returns false; a
     * failed one is completed with status 0 and returns true, so its file is not used.
     */
    public Boolean isDownloadInDownloadManager(Download download) {
        // A missing download means there is nothing pending, so the file is treated as settled.
        if (download == null) {
            return false;
        }

        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            // Queries by the DownloadManager id stored in the download row.
            query.setFilterById(download.id);
            Cursor c = downloadManager.query(query);
            if (c != null) {
                try {
                    // With an empty cursor getInt throws; the outer catch logs it and the method
                    // returns false.
                    c.moveToFirst();
                    if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        // downloadTalkComplete emits null without writing for downloads with no
                        // talkId, so for other owner kinds these branches only report the status.
                        downloadTalkComplete(download, 2).subscribeOn(Schedulers.io()).subscribe();
                    } else if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        downloadTalkComplete(download, 0).subscribeOn(Schedulers.io()).subscribe();
                        return true;
                    } else {
                        // Pending, running or paused entries keep the file out of the refresh.
                        return true;
                    }
                } finally {
                    // Closed on every path out of the status checks, including the early returns.
                    c.close();
                }
            }
        } catch (Exception ex) {
            Timber.d("isDownloadInDownloadManager: Failed to fetch download status");
        }

        // Reached after a successful status, a null cursor or a failed query.
        return false;
    }
}
