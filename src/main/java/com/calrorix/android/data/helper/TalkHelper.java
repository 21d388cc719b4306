package com.calrorix.android.data.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.config.Configuration;
import com.calrorix.android.core.data.delegate.TalkCursorDelegate;
import com.calrorix.android.core.data.helper.DbHelper;
import com.calrorix.android.core.data.helper.FeedHelper;
import com.calrorix.android.core.data.helper.TagHelper;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.model.Playlist;
import com.calrorix.android.core.data.model.Tag;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * This class is responsible for updating the talk data set local DB from the TED API. It also
 * provides data accessor methods returning the desired talk info stored in the local DB in the form
 * of Java objects.
 * 
 */
public class TalkHelper implements com.calrorix.android.core.data.helper.TalkHelper {
    /**
     * Preference key whose value is a list of talk IDs separated by ", ".
     */
    public static final String BOOKMARK_KEY = "Favorites";
    /**
     * Page size requested from the talk catalog in loadTalks.
     */
    public static final int LOAD_INCR = 400;
    public static final String PUBLISHED_AT = "datepublish";
    /**
     * Preference key whose value is a list of talk IDs separated by ", ", each parsed as a base-10
     * long.
     */
    public static final String WATCHED_KEY = "Watched";

    /**
     * These values match the keys under media.streams in the talk catalog feed.
     */
    public static final String MEDIA_TYPE_450K = "450k";
    public static final String MEDIA_TYPE_64K = "64k";
    private static final String MEDIA_TYPE_1500K = "1500k";
    public static final String MEDIA_TYPE_950K = "950k";
    public static final String UPDATED_AT = "updated_at";

    /**
     * These are read from TedContainer when the class is first loaded, so the container must be
     * set up before any TalkHelper member is used. The app language, by contrast, is read again on
     * every query.
     */
    private static final LanguageManager languageManager = TedContainer.getInstance()
            .getLanguageManager();
    private static final FeedHelper feedHelper = TedContainer.getInstance().getFeedHelper();
    private static final Configuration config = TedContainer.getInstance().getConfiguration();
    private static final TranslationHelper translationHelper = TedContainer.getInstance()
            .getTranslationHelper();
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = TalkHelper.class.getSimpleName();
    private static final boolean IS_HC_OR_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    private static int densityDpi;

    /**
     * Inserts a talk row in DB based on the provided Talk object.
     * 
     * @param talk
     *            - the Talk object instance to be inserted as a database row.
     * @return ID for the inserted talk row.
     */
    public static long insertTalk(Talk talk) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        // Columns not set here, such as popularity, the counts, bookmarked, watched and the
        // download columns, take their column defaults on insert.
        ContentValues args = new ContentValues();
        args.put("talk_id", talk.getId());
        args.put("title", talk.getTitle());
        args.put("description", talk.getDescription());
        args.put("slug", talk.getSlug());
        args.put("duration_in_seconds", talk.getDurationInSeconds());
        args.put("native_language", talk.getNativeLanguage());
        args.put("thumb_image_url", talk.getThumbnailImageUrl());
        args.put("large_image_url", talk.getLargeImageUrl());
        args.put("published_time", talk.getPublishedAt());
        args.put("recorded_time", talk.getRecordedAt());
        args.put("updated_time", talk.getUpdatedAt());
        args.put("event_id", talk.getEventId());
        args.put("video_high_url", talk.getVideoHighUrl());
        args.put("video_regular_url", talk.getVideoRegularUrl());
        args.put("video_low_url", talk.getVideoLowUrl());
        args.put("video_stream_1500k_url", talk.getVideoStream1500kUrl());
        args.put("video_stream_950k_url", talk.getVideoStream950kUrl());
        args.put("video_stream_450k_url", talk.getVideoStream450kUrl());
        args.put("video_stream_64k_url", talk.getVideoStream64kUrl());
        args.put("video_preroll_id", talk.getVideoPrerollId());
        args.put("audio_url", talk.getAudioUrl());
        args.put("short_url", talk.getShortUrl());
        // SQLiteDatabase.insert returns the new row ID, or -1 if the insert failed.
        return db.insert("talk", null, args);
    }

    /**
     * Performs an update of a talk row in DB based on the provided Talk object.
     * 
     * @param talk
     *            - the Talk object instance to be updated as a database row.
     * @return boolean is true if the Talk was successfully updated in the local DB.
     */
    public static boolean updateTalk(Talk talk) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        // Writes every column except talk_id, title, description and watched. A Talk holding title
        // and description text in another language can therefore be written back without replacing
        // the stored ones.
        ContentValues args = new ContentValues();
        args.put("slug", talk.getSlug());
        args.put("duration_in_seconds", talk.getDurationInSeconds());
        args.put("native_language", talk.getNativeLanguage());
        args.put("thumb_image_url", talk.getThumbnailImageUrl());
        args.put("large_image_url", talk.getLargeImageUrl());
        args.put("published_time", talk.getPublishedAt());
        args.put("recorded_time", talk.getRecordedAt());
        args.put("updated_time", talk.getUpdatedAt());
        args.put("popularity", talk.getPopularity());
        args.put("commented_count", talk.getCommentedCount());
        args.put("emailed_count", talk.getEmailedCount());
        args.put("event_id", talk.getEventId());
        args.put("video_high_url", talk.getVideoHighUrl());
        args.put("video_regular_url", talk.getVideoRegularUrl());
        args.put("video_low_url", talk.getVideoLowUrl());
        args.put("video_stream_1500k_url", talk.getVideoStream1500kUrl());
        args.put("video_stream_950k_url", talk.getVideoStream950kUrl());
        args.put("video_stream_450k_url", talk.getVideoStream450kUrl());
        args.put("video_stream_64k_url", talk.getVideoStream64kUrl());
        args.put("video_preroll_id", talk.getVideoPrerollId());
        args.put("audio_url", talk.getAudioUrl());
        args.put("bookmarked", DbHelper.getBoolean(talk.isBookmarked()));
        args.put("downloading", DbHelper.getBoolean(talk.isDownloading()));
        args.put("downloaded_audio", talk.getDownloadedAudio());
        args.put("downloaded_high", talk.getDownloadedHigh());
        args.put("downloaded_low", talk.getDownloadedLow());
        args.put("downloaded_high_url", talk.getDownloadedHighUrl());
        args.put("downloaded_low_url", talk.getDownloadedLowUrl());
        args.put("downloaded_audio_url", talk.getDownloadedAudioUrl());
        args.put("short_url", talk.getShortUrl());
        String[] whereVars = { "" + talk.getId() };
        String where = "talk_id = ?";
        // True only if a row with this talk_id existed; an unknown ID updates nothing and returns
        // false.
        return (db.update("talk", args, where, whereVars) > 0);
    }

    /**
     * Performs a full update of a talk row in DB based on the provided Talk object.
     * 
     * @param talk
     *            - the Talk object instance to be updated as a database row.
     * @return boolean is true if the Talk was successfully updated in the local DB.
     */
    public static boolean updateFullTalk(Talk talk) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        // Same as updateTalk, but title and description are also written. Watched is still left as
        // stored.
        ContentValues args = new ContentValues();
        args.put("title", talk.getTitle());
        args.put("description", talk.getDescription());
        args.put("slug", talk.getSlug());
        args.put("duration_in_seconds", talk.getDurationInSeconds());
        args.put("native_language", talk.getNativeLanguage());
        args.put("thumb_image_url", talk.getThumbnailImageUrl());
        args.put("large_image_url", talk.getLargeImageUrl());
        args.put("published_time", talk.getPublishedAt());
        args.put("recorded_time", talk.getRecordedAt());
        args.put("updated_time", talk.getUpdatedAt());
        args.put("popularity", talk.getPopularity());
        args.put("commented_count", talk.getCommentedCount());
        args.put("emailed_count", talk.getEmailedCount());
        args.put("event_id", talk.getEventId());
        args.put("video_high_url", talk.getVideoHighUrl());
        args.put("video_regular_url", talk.getVideoRegularUrl());
        args.put("video_low_url", talk.getVideoLowUrl());
        args.put("video_stream_1500k_url", talk.getVideoStream1500kUrl());
        args.put("video_stream_950k_url", talk.getVideoStream950kUrl());
        args.put("video_stream_450k_url", talk.getVideoStream450kUrl());
        args.put("video_stream_64k_url", talk.getVideoStream64kUrl());
        args.put("video_preroll_id", talk.getVideoPrerollId());
        args.put("audio_url", talk.getAudioUrl());
        args.put("bookmarked", DbHelper.getBoolean(talk.isBookmarked()));
        args.put("downloading", DbHelper.getBoolean(talk.isDownloading()));
        args.put("downloaded_audio", talk.getDownloadedAudio());
        args.put("downloaded_high", talk.getDownloadedHigh());
        args.put("downloaded_low", talk.getDownloadedLow());
        args.put("downloaded_high_url", talk.getDownloadedHighUrl());
        args.put("downloaded_low_url", talk.getDownloadedLowUrl());
        args.put("downloaded_audio_url", talk.getDownloadedAudioUrl());
        args.put("short_url", talk.getShortUrl());
        String[] whereVars = { "" + talk.getId() };
        String where = "talk_id = ?";
        return (db.update("talk", args, where, whereVars) > 0);
    }

    /**
     * Updates each row in local DB to show whether the related TED talk is watched (true) or not
     * watched (false), based on user preference.
     * 
     * TODO: Move this to Talk User Prefs
     */
    @Override
    public void updateTalksWatched() {
        // This separator must match the one used when the watched list is stored in preferences.
        String WATCHED_SEPARATOR = ", ";

        try {
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(TedContainer.getInstance().getApplication());
            String watched_talk_ids = sp.getString(WATCHED_KEY, "");
            // An empty preference means nothing is watched, and the DB is not touched.
            if (watched_talk_ids.length() > 0) {
                // Talk List
                String[] watchedTalkArray = watched_talk_ids.split(WATCHED_SEPARATOR);
                SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
                // All rows are marked in one transaction. If any entry fails to parse as a base-10
                // long, setTransactionSuccessful is skipped and every mark made in this call is
                // rolled back; the failure is only logged.
                db.beginTransaction();
                try {
                    for (String talkId : watchedTalkArray) {
                        long talkNum = Long.parseLong(talkId, 10);
                        updateTalkWatched(talkNum);
                        // This lets other threads use the DB between rows while the transaction
                        // stays open.
                        db.yieldIfContendedSafely();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            LOG.d(TAG, "Failed to Update watched", e);
        }
    }

    /**
     * Marks the row in the local DB related to a TED talk as watched.
     * 
     * TODO: Move this to Talk User Prefs
     * 
     * @param talkId
     *            - the id of the talk row in the local DB
     * @return boolean is true if the Talk watch status was successfully updated.
     */
    private static boolean updateTalkWatched(long talkId) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        ContentValues args = new ContentValues();
        // Only sets watched; nothing in this class clears it again.
        args.put("watched", DbHelper.getBoolean(true));
        String[] whereVars = { "" + talkId };
        String where = "talk_id = ?";
        return (db.update("talk", args, where, whereVars) > 0);
    }

    /**
     * Sets the talk popularity to zero for each row in local DB.
     */
    private static void clearTalkPopularity() {
        TedContainer.getInstance().getSQLiteDatabase()
                .execSQL("UPDATE talk SET popularity = 0");
    }

    /**
     * Updates the duration to the talk row with talkId in the local DB.
     * 
     * @param talkId
     *            - ID of the talk row in the local DB to be updated.
     * @param duration
     *            - Duration value of the talk
     * @return boolean is true if the talk duration info was successfully updated in the DB.
     */
    public static boolean updateTalkDuration(long talkId, int duration) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        ContentValues args = new ContentValues();
        args.put("duration_in_seconds", duration);
        String[] whereVars = { "" + talkId };
        String where = "talk_id = ?";
        return (db.update("talk", args, where, whereVars) > 0);
    }

    /**
     * Returns an TED talk row from DB with the specified talkId.
     * 
     * @param talkId
     *            - ID of the talk to be returned.
     * @return Talk that was found in the DB for the given talkId.
     */
    public static Talk getTalkById(long talkId) {
        Talk talk;
        // Query Tables
        String extras = " WHERE TT.talk_id = ?";
        String[] params = { "" + talkId };

        // Only the English app language reads the talk table directly. Any other language goes
        // through translationHelper with the same WHERE clause and parameters. loadTalks and
        // getTalkForNotification treat a null result as "not in the DB".
        if (languageManager.getAppLanguageAbbr().equals("en")) {
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
            TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery(
                    "SELECT * from talk TT " + extras, params));
            talk = talkCursor.getSingle();
            // Clean up
            talkCursor.close();
        } else {
            talk = translationHelper.getTranslatedTalk(languageManager.getAppLanguageAbbr(),
                    extras, params);
        }

        return talk;
    }

    /**
     * Returns an TED talk row from DB with the specified talkSlug.
     * 
     * @param talkSlug
     *            - String representation of talk slug to be returned.
     * @return Talk that was found in the DB for the given talk slug.
     */
    public static Talk getTalkBySlug(String talkSlug) throws IOException {
        Talk talk;
        // Query Tables
        String extras = " WHERE TT.slug = ?";
        String[] params = { talkSlug };

        if (languageManager.getAppLanguageAbbr().equals("en")) {
            try {
                // In English the database is created and the data updater run before every lookup,
                // so each call may trigger a refresh. An IOException from that step is logged and
                // rethrown to the caller.
                TedContainer.getInstance().getDbHelper().createDataBase();
                TedContainer.getInstance().getDataUpdaterService()
                        .runUpdater(TedContainer.getInstance().getApplication(), false, false,
                                true);
                SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
                TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery(
                        "SELECT * from talk TT " + extras, params));
                talk = talkCursor.getSingle();
                // Clean up
                talkCursor.close();
            } catch (IOException ioe) {
                Log.e(TAG, "Failed to create database", ioe);
                throw ioe;
            }
        } else {
            talk = translationHelper.getTranslatedTalk(languageManager.getAppLanguageAbbr(),
                    extras, params);
        }

        return talk;
    }

    /**
     * Returns a List of TED talk rows from DB, read in pages.
     * 
     * @return List of talks from DB.
     */
    public static List<Talk> getTalks() {
        List<Talk> talks = new ArrayList<Talk>();
        // Query Tables
        String extras;
        // Reads up to 3200 rows in pages of 800, at offsets 0, 800, 1600 and 2400; the loop stops
        // once x reaches 3200. Rows beyond that are never returned. Pages stay consistent only
        // because every page uses the same published_time ordering.
        int incrementor = 800;
        int maxTalks = 3000;
        for (int x = 0; x <= (maxTalks); x += incrementor) {
            // LIMIT takes an offset and a row count
            extras = " ORDER BY TT.published_time DESC LIMIT " + x + ", " + incrementor;
            if (languageManager.getAppLanguageAbbr().equals("en")) {
                SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
                TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery(
                        "SELECT * from talk TT " + extras, null));
                talks.addAll(talkCursor.getObjectList());
                // Clean up
                talkCursor.close();
            } else {
                talks.addAll(translationHelper.getTranslatedTalks(
                        languageManager.getAppLanguageAbbr(), null, extras));
            }
        }

        return talks;
    }

    /**
     * Loads the local DB talk rows into a map of Talk(s) keyed by each talks ID obtained from the
     * local DB.
     * 
     * @return HashMap of Talks keyed by their ID obtained from the local DB.
     */
    public static HashMap<Long, Talk> getTalksMap() {
        List<Talk> talks = getTalks();
        HashMap<Long, Talk> talkMap = new HashMap<Long, Talk>();
        // If an ID appears more than once, the later talk replaces the earlier one.
        for (Talk talk : talks) {
            talkMap.put(talk.getId(), talk);
        }
        return talkMap;
    }

    /**
     * Returns a List of Talks beginning with the most recently published TED talk in local DB.
     * 
     * @return List of TED talk objects described above.
     */
    public static List<Talk> getTalksByLatest() {
        // Returns at most the 200 most recently published talks.
        String extras = " ORDER BY TT.published_time DESC LIMIT 0, 200";
        List<Talk> talks;
        if (languageManager.getAppLanguageAbbr().equals("en")) {
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
            TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery(
                    "SELECT * from talk TT " + extras, null));
            talks = talkCursor.getObjectList();
            // Clean up
            talkCursor.close();
        } else {
            talks = translationHelper
                    .getTranslatedTalks(languageManager.getAppLanguageAbbr(), null, extras);
        }
        return talks;
    }

    /**
     * Returns a List of Talks beginning with the most popular TED talk in local DB.
     * 
     * @return List of TED talk objects described above.
     */
    public static List<Talk> getTalksByPopular() {
        // Sorted ascending because rank 2 is the most popular (see cleanTalksAndUpdatePopular).
        // Zero means unranked and is excluded, and at most 200 talks are returned.
        String extras = " WHERE popularity > 0 ORDER BY TT.popularity ASC LIMIT 0, 200";
        List<Talk> talks;
        if (languageManager.getAppLanguageAbbr().equals("en")) {
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
            TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery(
                    "SELECT * from talk TT " + extras, null));
            talks = talkCursor.getObjectList();
            // Clean up
            talkCursor.close();
        } else {
            talks = translationHelper
                    .getTranslatedTalks(languageManager.getAppLanguageAbbr(), null, extras);
        }
        return talks;
    }

    /**
     * Formats a list of Talks to a comma separated string of talk IDs.
     * 
     * @return String of comma separated talk IDs found in the provided talk list.
     */
    public static String getTalkIdList(List<Talk> talks) {
        // For example, IDs 5 and 12 give "5, 12", and an empty list gives "". The trailing ", " is
        // cut only when something was appended.
        String talkIdList = "";
        for (Talk talk : talks) {
            talkIdList += talk.getId() + ", ";
        }
        if (talkIdList.length() > 2) {
            talkIdList = talkIdList.substring(0, talkIdList.length() - 2);
        }
        return talkIdList;
    }

    /**
     * Select the TED talk object related to the provided talkId from the provided List of talks.
     * 
     * @param talks
     *            - List of TED talk objects that the caller wishes to search through.
     * @param talkId
     *            - ID of the Talk that is to be returned.
     * @return Talk found within the provided list with the corresponding talkId.
     */
    public static Talk getTalkFromListByID(List<Talk> talks, long talkId) {
        // Linear scan that returns the first talk with a matching ID, or null when none matches.
        for (Talk t : talks) {
            if (t.getId() == talkId) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns the TED talk objects for a comma separated list of talk IDs.
     * 
     * @param ids
     *            - comma separated String of TED talk IDs.
     * @return List of Talks found in local DB that match the provided IDs.
     */
    @Override
    public List<Talk> getTalksByIdList(String ids) {
        List<Talk> talks;
        // Query Tables
        String extras = " WHERE TT.talk_id IN (" + ids + ") ";
        if (languageManager.getAppLanguageAbbr().equals("en")) {
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
            TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery("SELECT * FROM talk TT "
                    + extras, null));
            talks = talkCursor.getObjectList();
            // Clean up
            talkCursor.close();
        } else {
            talks = translationHelper
                    .getTranslatedTalks(languageManager.getAppLanguageAbbr(), extras, null);
        }
        return talks;
    }

    /**
     * Returns a List of TED talk objects in DB for a given Theme ID
     * 
     * @param id
     *            - ID of Theme that Talks should be selected from.
     * @return List of Talks that match the given Theme ID.
     */
    public static List<Talk> getTalksByTheme(long id) {
        List<Talk> talks;
        // Query Tables
        String tables = ", talk_theme_rt TTRT ";
        // Query Conditions and/or Arguments
        String extras = " WHERE TTRT.theme_id = ? AND TTRT.talk_id = TT.talk_id";
        String[] params = { "" + id };
        if (languageManager.getAppLanguageAbbr().equals("en")) {
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
            TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery("SELECT * from talk TT "
                    + tables + extras, params));
            talks = talkCursor.getObjectList();
            // Clean up
            talkCursor.close();
        } else {
            talks = translationHelper.getTranslatedTalksWithTables(
                    languageManager.getAppLanguageAbbr(), tables, extras, null, params);
        }

        return talks;

    }

    /**
     * Returns the talks of the playlist with the given ID.
     * 
     * @param id
     *            - ID of the playlist.
     * @return List of Talks in the playlist.
     */
    @Override
    public List<Talk> getTalksByPlaylist(long id) {
        // A playlist with this ID must exist.
        Playlist playlist = TedContainer.getInstance().getPlaylistHelper()
                .getPlaylistById(id);
        return getTalksByIdList(playlist.getTalkIds());
    }

    @Override
    public List<Talk> getTalksByPlaylist(Playlist playlist) {
        return getTalksByIdList(playlist.getTalkIds());
    }

    /**
     * Returns a List of TED talk objects in DB for a given Language ID
     * 
     * @param id
     *            - ID of Language that Talks should be selected from.
     * @return List of Talks that match the given Language ID.
     */
    public static List<Talk> getTalksByLanguage(long id) {
        List<Talk> talks;
        // Query Tables
        String tables = ", talk_language_rt TLRT ";
        // Query Conditions and/or Arguments
        String extras = " WHERE TLRT.language_id = ? AND TLRT.talk_id = TT.talk_id ORDER BY TT.published_time DESC";
        String[] params = { "" + id };
        if (languageManager.getAppLanguageAbbr().equals("en")) {
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
            TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery("SELECT * from talk TT "
                    + tables + extras, params));
            talks = talkCursor.getObjectList();
            // Clean up
            talkCursor.close();
        } else {
            talks = translationHelper.getTranslatedTalksWithTables(
                    languageManager.getAppLanguageAbbr(), tables, extras, null, params);
        }

        return talks;
    }

    /**
     * Returns a List of TED talk objects in DB for a given Rating ID
     * 
     * @param id
     *            - ID of Rating that Talks should be selected from.
     * @return List of Talks that match the given Rating ID.
     */
    public static List<Talk> getTalksByRating(long id) {
        List<Talk> talks;
        // Query Tables
        String tables = ", talk_rating_rt TRRT ";
        // Query Conditions and/or Arguments
        String extras = " WHERE TRRT.rating_id = ?  AND TRRT.talk_id = TT.talk_id ORDER BY TRRT.count";
        String[] params = { "" + id };
        if (languageManager.getAppLanguageAbbr().equals("en")) {
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
            TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery("SELECT * from talk TT "
                    + tables + extras, params));
            talks = talkCursor.getObjectList();
            // Clean up
            talkCursor.close();
        } else {
            talks = translationHelper.getTranslatedTalksWithTables(
                    languageManager.getAppLanguageAbbr(), tables, extras, null, params);
        }

        return talks;
    }

    /**
     * Returns a List of TED talk objects in DB for a given Speaker ID
     * 
     * @param id
     *            - ID of Speaker that Talks should be selected from.
     * @return List of Talks that match the given Speaker ID.
     */
    public static List<Talk> getTalksBySpeaker(long id) {
        List<Talk> talks;
        // There is no language branch here: rows come straight from the talk table in any app
        // language.
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery(
                "SELECT * from talk TT, talk_speaker_rt TSRT  where "
                        + "TSRT.speaker_id = ? AND TSRT.talk_id = TT.talk_id",
                new String[] { "" + id }));

        talks = talkCursor.getObjectList();
        // Clean up
        talkCursor.close();

        return talks;
    }

    /**
     * Returns a List of TED talk objects in DB for a given Tag ID
     * 
     * @param id
     *            - ID of Tag that Talks should be selected from.
     * @return List of Talks that match the given Tag ID.
     */
    public static List<Talk> getTalksByTag(long id) {
        List<Talk> talks;
        // Query Tables
        String tables = ", talk_tag_rt TTRT ";
        // Query Conditions and/or Arguments
        String extras = " WHERE TTRT.tag_id = ? AND TTRT.talk_id = TT.talk_id";
        String[] params = { "" + id };
        if (languageManager.getAppLanguageAbbr().equals("en")) {
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
            TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery("SELECT * from talk TT "
                    + tables + extras, params));
            talks = talkCursor.getObjectList();
            // Clean up
            talkCursor.close();
        } else {
            talks = translationHelper.getTranslatedTalksWithTables(
                    languageManager.getAppLanguageAbbr(), tables, extras, null, params);
        }

        return talks;
    }

    /**
     * Returns a List of TED talk objects in DB for a given Event ID
     * 
     * @param id
     *            - ID of Event that Talks should be selected from.
     * @return List of Talks that match the given Event ID.
     */
    public static List<Talk> getTalksByEvent(long id) {
        List<Talk> talks;
        // Query Tables
        String extras = " WHERE TT.event_id = ?";
        if (languageManager.getAppLanguageAbbr().equals("en")) {
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
            String[] params = { "" + id };
            TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery(
                    "SELECT * from talk TT " + extras, params));
            talks = talkCursor.getObjectList();
            // Clean up
            talkCursor.close();
        } else {
            talks = translationHelper.getTranslatedTalks(languageManager.getAppLanguageAbbr(), null,
                    extras, null, new String[] { "" + id });
        }

        return talks;
    }

    /**
     * Returns a list of talks marked as bookMarked in the local DB.
     * 
     * @return List of bookMarked Talks.
     */
    @Override
    public List<Talk> getTalksByBookmarked() {
        List<Talk> talks;
        // Query Tables
        String extras = " WHERE TT.bookmarked = 1";
        if (languageManager.getAppLanguageAbbr().equals("en")) {
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
            TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery(
                    "SELECT * from talk TT " + extras, null));
            talks = talkCursor.getObjectList();
            // Clean up
            talkCursor.close();
        } else {
            talks = translationHelper
                    .getTranslatedTalks(languageManager.getAppLanguageAbbr(), extras, null);
        }

        return talks;
    }

    /**
     * Returns all talks in process of being downloaded.
     * 
     * @return List of talks that are downloading.
     */
    public static List<Talk> getTalksByDownloading() {
        // Read straight from the talk table in any app language, like the other download queries
        // below.
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        // Query Conditions and/or Arguments
        String extras = " WHERE TT.downloading = 1 ";
        TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery("SELECT * from talk TT "
                + extras, null));
        List<Talk> talks = talkCursor.getObjectList();
        // Clean up
        talkCursor.close();
        return talks;
    }

    /**
     * Returns a list of talks marked as being downloaded for video in the local DB.
     * 
     * @return List of downloaded video Talks.
     */
    public static List<Talk> getTalksByDownloadedVideo() {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        // Query Conditions and/or Arguments
        String extras = " WHERE TT.downloaded_high > 0 OR TT.downloaded_low > 0";
        TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery("SELECT * from talk TT "
                + extras, null));
        List<Talk> talks = talkCursor.getObjectList();
        // Clean up
        talkCursor.close();
        return talks;
    }

    /**
     * Returns a list of talks marked as being downloaded for audio in the local DB.
     * 
     * @return List of downloaded audio Talks.
     */
    public static List<Talk> getTalksByDownloadedAudio() {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        // Query Conditions and/or Arguments
        String extras = " WHERE TT.downloaded_audio > 0";
        TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery("SELECT * from talk TT "
                + extras, null));
        List<Talk> talks = talkCursor.getObjectList();
        // Clean up
        talkCursor.close();
        return talks;
    }

    /**
     * Returns all talks already downloaded and in process of being downloaded.
     * 
     * @return List of talks that are downloading or are downloaded.
     */
    public static List<Talk> getTalksByDownloaded() {
        List<Talk> talks;
        // Query Tables
        String extras = " WHERE TT.downloaded_audio > 0 OR TT.downloaded_high > 0 OR TT.downloaded_low > 0"
                + " OR TT.downloading = 1 ORDER BY TT.downloading DESC";
        if (languageManager.getAppLanguageAbbr().equals("en")) {
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
            TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery(
                    "SELECT * from talk TT " + extras, null));
            talks = talkCursor.getObjectList();
            // Clean up
            talkCursor.close();
        } else {
            talks = translationHelper
                    .getTranslatedTalks(languageManager.getAppLanguageAbbr(), extras, null);
        }

        return talks;
    }

    /**
     * Converts the list of bookmarked talks to a comma separated list of TED talk IDs.
     * 
     * @param talks
     *            - List of bookMarked talks from the local DB.
     * @return String of comma separated talk IDs that are bookMarked.
     */
    @Override
    public String getBookmarkTalkIdList(List<Talk> talks) {
        // Builds the same "5, 12" form as getTalkIdList; an empty list gives "".
        StringBuilder result = new StringBuilder();
        boolean addComma = false;
        for (Talk talk : talks) {
            if (addComma) {
                result.append(", ").append(talk.getId());
            } else {
                result.append(talk.getId());
                addComma = true;
            }
        }
        return result.toString();
    }

    /**
     * Returns true if the particular TED talk is marked as bookMarked.
     * 
     * @param talkId
     *            - The ID of the talk to be checked in the user preferences.
     * @return boolean is true is the TED talk is bookMarked.
     */
    public static boolean isBookmarked(Context context, long talkId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored list uses ", " as its separator, as written by changeBookmarked. An empty
        // preference splits to a single empty entry, which never equals an ID.
        String[] favTalks = sp.getString(BOOKMARK_KEY, "").split(", ");
        List<String> favoriteTalkList = Arrays.asList(favTalks);
        return favoriteTalkList.contains(talkId + "");
    }

    /**
     * Changes the bookMark state of the given talkId.
     * 
     * @param talkId
     *            - TED talk to be bookmarked.
     * @return boolean of true is the TED talk provided is bookmarked at the end of this method.
     */
    public static boolean changeBookmarked(Context context, long talkId) {
        // This value is returned unchanged if anything below throws. A failure therefore reports
        // the talk as bookmarked and leaves the preference as it was.
        boolean bookmarkState = true;

        try {
            // TODO: Move this to Talk User Prefs
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String favoriteTalks = sp.getString(BOOKMARK_KEY, "");
            LOG.d(TAG, "changeBookmarked: current favorites: " + favoriteTalks);
            String[] favTalks = favoriteTalks.split(", ");
            // Arrays.asList gives a fixed-size view, so removal builds a new string instead of
            // removing from the list.
            List<String> favoriteTalkList = Arrays.asList(favTalks);
            if (!favoriteTalkList.contains(talkId + "")) {
                LOG.d(TAG, "changeBookmarked: not a favorite!: Add " + talkId);
                // The first ID is stored without a leading separator, so the list keeps the "5,
                // 12" form that isBookmarked splits on.
                if (favoriteTalks.length() == 0) {
                    favoriteTalks += talkId + "";
                } else {
                    favoriteTalks += ", " + talkId + "";
                }
            } else {
                LOG.d(TAG, "changeBookmarked: A favorite!: Remove " + talkId);
                String newFavoriteTalks = "";
                boolean addComma = false;
                for (String itemStr : favTalks) {
                    if (!itemStr.equals(talkId + "")) {
                        if (addComma) {
                            newFavoriteTalks += ", " + itemStr;
                        } else {
                            newFavoriteTalks += itemStr;
                            addComma = true;
                        }
                    }
                }
                favoriteTalks = newFavoriteTalks;
                bookmarkState = false;
            }
            LOG.d(TAG, "changeBookmarked: " + favoriteTalks);

            // Only the preference changes here; the bookmarked column in the talk table is not
            // touched.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(BOOKMARK_KEY, favoriteTalks);
            // commit writes to storage before returning.
            editor.commit();
        } catch (Exception e) {
            LOG.d(TAG, "ChangeBookmarked failed ", e);
        }

        return bookmarkState;
    }

    /**
     * Removes all related talks for a given TED talk.
     * 
     * @param talkId
     *            - ID for TED talk to have related talks removed from local DB.
     * @return boolean is true if the related talks for the given ID are removed from the DB.
     */
    public static boolean removeRelatedTalksRelationships(long talkId) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        // Deletes only rows where this talk is the source; rows naming it as related_talk_id
        // remain.
        return (db.delete("talk_talk_rt", "rt_talk_id= ?",
                new String[] { "" + talkId }) > 0);
    }

    /**
     * Removes a Talk from the local DB.
     * 
     * @param talkId
     *            - ID for TED talk to be removed from the DB.
     * @return boolean is true if the TED talk was removed from the local DB.
     */
    public static boolean removeTalk(long talkId) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        // Deletes only the talk row itself.
        return (db.delete("talk", "talk_id= ?", new String[] { "" + talkId }) > 0);
    }

    /**
     * Removes the target for downloaded files for the particular TED talk.
     * 
     * @param talkId
     *            - ID of TED talk to be removed as downloaded
     */
    public static void removeTalkVideoDownload(long talkId) {
        // The talk must exist in the DB. Only the high and low video download fields are reset;
        // the audio download fields stay as they are.
        Talk talk = getTalkById(talkId);
        talk.setDownloadedHigh(0);
        talk.setDownloadedHighUrl(null);
        talk.setDownloadedLow(0);
        talk.setDownloadedLowUrl(null);
        updateTalk(talk);
    }

    // Related Talks Relationships
    /**
     * Returns a List of TED talk objects in DB for a given Talk ID
     * 
     * @param id
     *            - ID of Talk that Talks should be selected from.
     * @return List of Talks that are related to the given Talk ID.
     */
    public static List<Talk> getRelatedTalksByTalkId(long id) {
        List<Talk> talks;
        // Query Tables
        String tables = ", talk_talk_rt TTRT ";
        // Query Conditions and/or Arguments
        String extras = " WHERE TTRT.rt_talk_id = ? AND TTRT.related_talk_id = TT.talk_id";
        // Follows the relation from rt_talk_id to related_talk_id, the direction in which
        // setTalkTalkRelationship stores pairs.
        String[] params = { "" + id };
        if (languageManager.getAppLanguageAbbr().equals("en")) {
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
            TalkCursorDelegate talkCursor = new TalkCursorDelegate(db.rawQuery("SELECT * from talk TT "
                    + tables + extras, params));
            talks = talkCursor.getObjectList();
            // Clean up
            talkCursor.close();
        } else {
            talks = translationHelper.getTranslatedTalksWithTables(
                    languageManager.getAppLanguageAbbr(), tables, extras, null, params);
        }

        return talks;
    }

    /**
     * Sets a relationship between two talks, related = true.
     * 
     * @param talkId
     *            - ID for the Talk that is to be related to the given relatedTalkId.
     * @param relatedTalkId
     *            - ID for the TED talk that is be be marked as being related to the given talkId.
     * @return boolean is true if the relationship was established between the two using their IDs.
     */
    public static boolean setTalkTalkRelationship(long talkId, long relatedTalkId) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        ContentValues args = new ContentValues();
        args.put("rt_talk_id", talkId);
        args.put("related_talk_id", relatedTalkId);

        // Stores one direction only: talkId relates to relatedTalkId, not the reverse.
        return (db.insert("talk_talk_rt", null, args) > 0);
    }

    /**
     * Like initial caps but for all caps and all lower case sentence(s).
     * 
     * @param dirtyString
     *            - String to be converted.
     * @return String converted to be the same as the original passed in but and each work with the
     *         first letter capitalized.
     */
    @Override
    public String stringToInitialCaps(String dirtyString) {
        if (dirtyString == null) {
            return "";
        }
        // Lower-casing first means only word initials end up capitalized. The split is on single
        // spaces, and a space follows every word: "TED TALKS" becomes "Ted Talks ".
        dirtyString = dirtyString.toLowerCase();

        String[] languageParts = dirtyString.split(" ");
        StringBuilder capLang = new StringBuilder();

        for (String langBit : languageParts) {
            if (langBit.length() == 0) {
                continue;
            }
            capLang.append(Character.toUpperCase(langBit.charAt(0)) + langBit.substring(1) + " ");
        }
        return capLang.toString();
    }

    /**
     * Loads the DB with TED talk data from the TED API for TED talks.
     * 
     * @param timestamp
     *            - Date after which the local DB is to be updated with talks.
     * @param dateStr
     *            - TypeOf Date identifier for the timestamp provided format
     *            updated_at/created_at(String)
     * @return int indicates the number of talks newly inserted from the TED API.
     */
    @Override
    public int loadTalks(String timestamp, String dateStr) throws IOException {
        int limit = LOAD_INCR;
        int maxTalks = 3000;
        int newTalks = 0;

        TagHelper tagHelper = TedContainer.getInstance().getTagHelper();
        // Pages of LOAD_INCR (400) talks are requested at offsets 0, 400, ... 2800. That is at
        // most 8 requests and 3200 talks per call.
        for (int x = 0; x < maxTalks; x += limit) {
            String feedUrl = "/talk_catalogs/android_v1."
                    + "json?api-key=" + config.getTedApiKey()
                    + "&limit=" + limit
                    + "&offset=" + x
                    + "&externals=false&fields=duration_in_seconds,short_url"
                    + "&filter=" + dateStr
                    + ":%3E" + URLEncoder.encode(timestamp, "UTF-8");
            InputStream talksStream = feedHelper.getTEDApiInputStream(feedUrl);
            JsonNode talksNode;
            ObjectMapper m = new ObjectMapper();
            try {
                talksNode = m.readValue(talksStream, JsonNode.class);

                if (talksNode != null) {
                    JsonNode errorNode = talksNode.get("error-message");
                    if (errorNode != null) {
                        // An error message from the API aborts the whole load with IOException.
                        // Pages committed in earlier iterations stay in the DB.
                        throw new IOException();
                    }

                    Iterator<JsonNode> talksIter = talksNode.getElements();

                    // Loop through fetched TED talks
                    int loadedTalks = 0;
                    SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
                    // There is one transaction per page. If any element throws, for example a
                    // named talk missing description, slug or another field read with get(...)
                    // below, setTransactionSuccessful is skipped and the whole page is rolled
                    // back.
                    db.beginTransaction();
                    try {
                        while (talksIter.hasNext()) {
                            loadedTalks++;
                            // hasVideo becomes true only for a video file or stream URL. A talk
                            // offering only an audio-podcast URL is not stored.
                            boolean hasVideo = false;

                            JsonNode talkData = talksIter.next();
                            JsonNode talkNameNode = talkData.get("name");
                            if (talkNameNode != null) {
                                LOG.d(TAG, "TALK: " + talkData.get("id").getLongValue() + " " + talkData.get("name")
                                        .getTextValue());

                                // Create a local Talk object
                                Talk talk = TalkHelper.getTalkById(talkData.get("id")
                                        .getLongValue());
                                boolean newRecord = false;

                                // A talk not yet in the local DB is created here and inserted at
                                // the end of this element. An existing one is updated in place
                                // with updateFullTalk. In a non-English app language the lookup
                                // goes through translationHelper.
                                if (talk == null) {
                                    talk = new Talk();
                                    talk.setId(talkData.get("id").getLongValue());
                                    newRecord = true;
                                }

                                talk.setTitle(talkData.get("name").getTextValue());
                                talk.setDescription(talkData.get("description").getTextValue());
                                talk.setSlug(talkData.get("slug").getTextValue());
                                talk.setNativeLanguage(talkData.get("native_language_code")
                                        .getTextValue());
                                talk.setPublishedAt(talkData.get("published_at")
                                        .getTextValue());
                                talk.setUpdatedAt(talkData.get("updated_at").getTextValue());
                                talk.setRecordedAt(talkData.get("recorded_at")
                                        .getTextValue());
                                talk.setEventId(talkData.get("event_id").getLongValue());
                                talk.setDurationInSeconds(talkData.get("duration_in_seconds")
                                        .getIntValue());
                                talk.setShortUrl(talkData.get("short_url").getTextValue());

                                // Media URLs
                                JsonNode mediaData = talkData.get("media");
                                if (mediaData != null) {
                                    JsonNode mediaInternalData = mediaData.get("internal");
                                    if (mediaInternalData != null) {
                                        Iterator<Map.Entry<String, JsonNode>> fileIter = mediaInternalData
                                                .getFields();
                                        while (fileIter.hasNext()) {
                                            Map.Entry<String, JsonNode> entry = fileIter.next();
                                            String type = entry.getKey();
                                            JsonNode urlNode = entry.getValue().get("uri");
                                            if ((type != null) && (urlNode != null)) {
                                                String url = urlNode.getTextValue();

                                                if (type.equals("podcast-high")) {
                                                    talk.setVideoHighUrl(url);
                                                    hasVideo = true;
                                                } else if (type
                                                        .equals("podcast-regular")) {
                                                    talk.setVideoRegularUrl(url);
                                                    hasVideo = true;
                                                } else if (type
                                                        .equals("podcast-light")) {
                                                    hasVideo = true;
                                                    talk.setVideoLowUrl(url);
                                                } else if (type
                                                        .equals("audio-podcast")) {
                                                    talk.setAudioUrl(url);
                                                }
                                            }
                                        }
                                    }
                                    JsonNode mediaStreamData = mediaData.get("streams");
                                    if (mediaStreamData != null) {
                                        Iterator<Map.Entry<String, JsonNode>> fileIter = mediaStreamData
                                                .getFields();
                                        while (fileIter.hasNext()) {
                                            Map.Entry<String, JsonNode> entry = fileIter.next();
                                            String type = entry.getKey();
                                            JsonNode urlNode = entry.getValue().get("uri");
                                            if ((type != null) && (urlNode != null)) {
                                                String url = urlNode.getTextValue();

                                                if (type.equals(MEDIA_TYPE_1500K)) {
                                                    talk.setVideoStream1500kUrl(url);
                                                    hasVideo = true;
                                                } else if (type
                                                        .equals(MEDIA_TYPE_950K)) {
                                                    talk.setVideoStream950kUrl(url);
                                                    hasVideo = true;
                                                } else if (type
                                                        .equals(MEDIA_TYPE_450K)) {
                                                    talk.setVideoStream450kUrl(url);
                                                    hasVideo = true;
                                                } else if (type
                                                        .equals(MEDIA_TYPE_64K)) {
                                                    hasVideo = true;
                                                    talk.setVideoStream64kUrl(url);
                                                }
                                            }
                                        }
                                    }
                                    JsonNode videoPrerollId = talkData.get("video_preroll_id");
                                    if (videoPrerollId != null) {
                                        // The preroll ID is read only when the talk has a media
                                        // node; without one the stored value is left as it was.
                                        talk.setVideoPrerollId(videoPrerollId.getIntValue());
                                    }
                                }
                                // Talks without video are skipped.
                                if (hasVideo) {
                                    // Image URLs.
                                    JsonNode imageData = talkData.get("photo_urls");
                                    if (imageData != null) {
                                        Iterator<JsonNode> fileIter = imageData.getElements();
                                        while (fileIter.hasNext()) {
                                            JsonNode entry = fileIter.next();
                                            JsonNode sizeNode = entry.get("size");
                                            JsonNode urlNode = entry.get("url");
                                            if ((sizeNode != null) && (urlNode != null)) {
                                                String size = sizeNode.getTextValue();
                                                String imgUrl = urlNode.getTextValue();

                                                // Only the 240x180 entry becomes the thumbnail.
                                                // Every other size overwrites the large image URL in
                                                // turn, so the last non-240x180 entry in the feed
                                                // wins.
                                                if (size.equals("240x180")) {
                                                    talk.setThumbnailImageUrl(imgUrl);
                                                } else {
                                                    talk.setLargeImageUrl(imgUrl);
                                                }
                                            }
                                        }
                                    }

                                    // Tags
                                    JsonNode tagsData = talkData.get("tags");
                                    // Tag, speaker and related-talk rows are dropped and rebuilt
                                    // from the feed on every load, but only for talks with video.
                                    // A talk skipped for lacking video keeps whatever relationship
                                    // rows it already had.
                                    tagHelper.removeRelationships(talk.getId());

                                    if (tagsData != null) {
                                        Iterator<JsonNode> tagIter = tagsData.getElements();
                                        while (tagIter.hasNext()) {
                                            JsonNode thisTag = tagIter.next();
                                            if (thisTag != null) {
                                                String tagNameStr = thisTag.getTextValue();
                                                // Tag names of zero or one character are ignored.
                                                if ((tagNameStr != null)
                                                        && (tagNameStr.length() > 1)) {
                                                    // The name is normalized before both the lookup and
                                                    // the insert, so stored and looked-up names always
                                                    // have the same form. For example, "GLOBAL ISSUES"
                                                    // becomes "Global Issues " with a trailing space.
                                                    tagNameStr = stringToInitialCaps(tagNameStr);
                                                    Tag tag = tagHelper
                                                            .getTagByName(tagNameStr);
                                                    if (tag == null) {
                                                        tag = new Tag();
                                                        tag.setName(tagNameStr);
                                                        // The value returned by insertTag is used as the
                                                        // tag's ID for the relationship set just below.
                                                        tag.setId(tagHelper.insertTag(tag));
                                                    }
                                                    tagHelper.setTagTalkRelationship(
                                                            tag.getId(), talk.getId());
                                                }
                                            }
                                        }
                                    }

                                    // Speakers
                                    JsonNode speakersData = talkData.get("speaker_ids");
                                    TedContainer.getInstance().getSpeakerHelper()
                                            .removeRelationships(talk.getId());
                                    if (speakersData != null) {
                                        Iterator<JsonNode> speakerIter = speakersData
                                                .getElements();
                                        while (speakerIter.hasNext()) {
                                            JsonNode thisSpeaker = speakerIter.next();
                                            // Speaker IDs are taken from the feed as they are;
                                            // there is no check that the speaker exists locally.
                                            TedContainer.getInstance().getSpeakerHelper()
                                                    .setSpeakerTalkRelationship(
                                                    thisSpeaker.getLongValue(),
                                                    talk.getId());
                                        }
                                    }

                                    // Related Talks
                                    JsonNode relatedTalksData = talkData.get("next_talk_ids");
                                    removeRelatedTalksRelationships(talk.getId());
                                    if (relatedTalksData != null) {
                                        Iterator<JsonNode> relatedTalkIter = relatedTalksData
                                                .getElements();
                                        while (relatedTalkIter.hasNext()) {
                                            JsonNode thisRelatedTalk = relatedTalkIter.next();
                                            TalkHelper.setTalkTalkRelationship(talk.getId(),
                                                    thisRelatedTalk.getLongValue());
                                        }
                                    }
                                    // Commit local TED talk object values to the DB
                                    if (newRecord) {
                                        // Insert new talk rows for each talk loaded local DB
                                        insertTalk(talk);
                                        // Only inserts are counted, so updated talks do not add to
                                        // the return value.
                                        newTalks++;
                                    } else {
                                        // Update existing talk rows for each talk in the local
                                        // DB
                                        updateFullTalk(talk);
                                    }
                                    // This lets other threads reach the DB between talks without
                                    // ending the page's transaction.
                                    db.yieldIfContendedSafely();
                                }
                            }
                        }
                        db.setTransactionSuccessful();
                        talksStream.close();
                    } finally {
                        db.endTransaction();
                    }

                    // A short page is the last one
                    if (loadedTalks < limit) {
                        break;
                    }
                }
            } catch (EOFException eofE) {
                // This may happen if the server has no data to send us.
                LOG.d(TAG, "No Data in feed");
            } finally {
                talksStream.close();
            }
        }
        return newTalks;
    }

    /**
     * Performs the clean up of old talks and updates popularity of talks.
     */
    @Override
    public void cleanTalksAndUpdatePopular() throws IOException {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

        // The feed lists talk IDs sorted by popularity, and that order becomes the rank.
        String feedUrl = "/talks/ids.json?sort=popular&podcasts=true&api-key="
                + config.getTedApiKey();

        InputStream talkIdsStream = feedHelper.getTEDApiInputStream(feedUrl);

        JsonNode rootNode;
        ObjectMapper m = new ObjectMapper();

        try {
            rootNode = m.readValue(talkIdsStream, JsonNode.class);

            if (rootNode != null) {
                Iterator<JsonNode> talkIter = rootNode.getElements();
                List<Talk> talkUpdateList = new ArrayList<Talk>();

                LOG.d(TAG, "Get map");
                HashMap<Long, Talk> talks = getTalksMap();
                // Ranks start at 2, not 1. pop is incremented before it is stored, so the first ID
                // in the feed gets 2, the next 3, and so on. Zero is kept for talks that are not
                // in the feed, which is why getTalksByPopular filters on popularity > 0 and sorts
                // ascending.
                int pop = 1;
                Long talkId;
                Talk t;
                // Collects IDs that are in the feed but not in the DB, for logging only.
                String nulls = "";
                while (talkIter.hasNext()) {
                    talkId = talkIter.next().getLongValue();
                    t = talks.get(talkId);
                    // Every ID seen in the feed is removed, whether or not it was in the map. What
                    // remains are talks that are in the DB but not in the feed, and those are the
                    // deletion candidates below.
                    talks.remove(talkId);
                    if (t != null) {
                        pop++;
                        t.setPopularity(pop);
                        talkUpdateList.add(t); // This talk is in feed and in the DB
                    } else {
                        nulls += talkId + ", "; // Ids in the feed but not in the DB
                    }
                }
                LOG.d(TAG, "Talk Ids in feed but not in the DB: " + nulls);
                // Popularity is written in its own transaction before the delete transaction
                // starts, so a failure during deletion does not undo the new ranks.
                updateTalkList(talkUpdateList);
                db.beginTransaction();
                try {
                    LOG.d(TAG, "Begin cleanTalksAndUpdatePopular db transaction");
                    // Deletion only runs when between 1 and 149 talks are missing from the feed.
                    // If 150 or more are missing, for example because the feed came back short,
                    // nothing is deleted and only popularity is rewritten.
                    if ((talks.size() > 0) && (talks.size() < 150)) {
                        // Now we have a map with talks that are in the DB but not in the feed
                        Set<Long> deleteIds = talks.keySet();
                        for (Long deleteId : deleteIds) {
                            LOG.d(TAG, "Remove " + deleteId);
                            removeTalk(deleteId);
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    LOG.d(TAG, "End cleanTalksAndUpdatePopular db transaction");
                }
            }
        } catch (EOFException eOFe) {
            // An empty response is logged and the method ends without changing ranks or deleting
            // talks.
            LOG.d(TAG, "No Data in feed");
        } finally {
            // Close the stream
            talkIdsStream.close();
        }
    }

    /**
     * Cleans up and resets the popularity rank for each TED talk.
     * 
     * @param talkList
     *            The list of talks to update.
     */
    public static void updateTalkList(List<Talk> talkList) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        db.beginTransaction();
        try {
            LOG.d(TAG, "Begin cleanTalksAndUpdatePopular db transaction");
            // Every row is zeroed first, so talks not in talkList end up with popularity 0 and
            // drop out of getTalksByPopular. This runs inside the same transaction as the updates,
            // so a failure restores the old ranks.
            clearTalkPopularity();
            for (Talk talk : talkList) {
                // updateTalk rewrites every column except talk_id, title, description and watched.
                // Each Talk here must therefore carry current values for all those columns, not
                // just its popularity.
                updateTalk(talk);
                db.yieldIfContendedSafely();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            LOG.d(TAG, "End cleanTalksAndUpdatePopular db transaction");
        }
    }

    /**
     * Returns the URL of the TED talk thumbnail based on the screen size and pixel density.
     * 
     * @param context
     *            - applications context.
     * @param talk
     *            - talk with thumbnail to load.
     * @return String URL of the TED talk thumbnail image.
     */
    public static String getThumbnaillUrl(Context context, Talk talk) {
        String thumbnailUrl;
        // Density is read once and cached in a static field; 0 means it has not been read yet.
        if (densityDpi == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            densityDpi = dm.densityDpi;
        }
        // On xlarge screens at 240 dpi or more, the larger image is requested by rewriting 240x180
        // to 480x360 in the thumbnail URL. A null thumbnail URL is returned as null.
        if (context.getResources().getBoolean(R.bool.isXLarge) && (densityDpi >= 240)) {
            thumbnailUrl = talk.getThumbnailImageUrl();
            if (thumbnailUrl != null) {
                thumbnailUrl = thumbnailUrl.replace("240x180", "480x360");
            }
        } else {
            thumbnailUrl = talk.getThumbnailImageUrl();
        }

        return thumbnailUrl;
    }

    /**
     * Returns the talk for a notification; starts the data updater if the talk is not in the
     * local DB.
     * 
     * @param id
     *            - id of talk to be loaded.
     * @return Talk metadata object if found in local DB.
     */
    public static Talk getTalkForNotification(long id) {
        Talk talk = getTalkById(id);

        // The updater is only started here and the talk is not looked up again. For a talk not yet
        // loaded, this call still returns null.
        if (talk == null) {
            TedContainer.getInstance().getDataUpdaterService()
                    .runUpdater(TedApplication.getInstance(), false, false, true);
        }
        return talk;
    }

    /**
     * Refreshes the stream URLs and preroll id of the given talk from the TED API and stores them.
     * 
     * @param talk
     *            - talk to be refreshed.
     * @return the given talk.
     */
    public static Talk updateStreamUrls(Talk talk) throws IOException {
        // Fetches the single talk by ID and refreshes only the 950k, 450k and 64k stream URLs and
        // the preroll ID. The 1500k URL, the file URLs and all other fields keep their current
        // values.
        String feedUrl = "/talk_catalogs/android_v1."
                + "json?api-key=" + config.getTedApiKey()
                + "&fields=duration_in_seconds"
                + "&filter=id:" + talk.getId();
        InputStream talksStream = feedHelper.getTEDApiInputStream(feedUrl);
        JsonNode talksNode;
        ObjectMapper m = new ObjectMapper();
        try {
            talksNode = m.readValue(talksStream, JsonNode.class);
            if (talksNode != null) {
                JsonNode errorNode = talksNode.get("error-message");
                if (errorNode != null) {
                    throw new IOException();
                }

                Iterator<JsonNode> talksIter = talksNode.getElements();
                while (talksIter.hasNext()) {
                    boolean hasVideo = false;

                    JsonNode talkData = talksIter.next();
                    JsonNode talkNameNode = talkData.get("name");
                    if (talkNameNode != null) {
                        JsonNode mediaData = talkData.get("media");
                        if (mediaData != null) {
                            JsonNode mediaStreamData = mediaData.get("streams");
                            if (mediaStreamData != null) {
                                Iterator<Map.Entry<String, JsonNode>> fileIter = mediaStreamData
                                        .getFields();
                                while (fileIter.hasNext()) {
                                    Map.Entry<String, JsonNode> entry = fileIter.next();
                                    String type = entry.getKey();
                                    JsonNode urlNode = entry.getValue().get("uri");
                                    if ((type != null) && (urlNode != null)) {
                                        String url = urlNode.getTextValue();

                                        if (type.equals(MEDIA_TYPE_950K)) {
                                            talk.setVideoStream950kUrl(url);
                                            hasVideo = true;
                                        } else if (type.equals(MEDIA_TYPE_450K)) {
                                            talk.setVideoStream450kUrl(url);
                                            hasVideo = true;
                                        } else if (type.equals(MEDIA_TYPE_64K)) {
                                            hasVideo = true;
                                            talk.setVideoStream64kUrl(url);
                                        }
                                    }
                                }
                            }
                            JsonNode videoPrerollId = talkData.get("video_preroll_id");
                            if (videoPrerollId != null) {
                                LOG.d(TAG, "videoPrerollId.getIntValue() = "
                                        + videoPrerollId.getIntValue());
                                talk.setVideoPrerollId(videoPrerollId.getIntValue());
                            }
                        }
                        // Nothing is written unless at least one stream URL was found, even if the
                        // preroll ID was changed on the object. The object is still returned with
                        // that change.
                        if (hasVideo) {
                            updateTalk(talk);
                        }
                    }
                }
            }
        } catch (EOFException eOFe) {
            // This may happen if the server has no data to send us.
            LOG.d(TAG, "No Data in feed");
        } finally {
            talksStream.close();
        }
        // The same Talk instance passed in is returned, modified in place.
        return talk;
    }

    /**
     * Returns string representation of formatted duration period.
     *
     * @param time
     *            - integer representing the number of seconds.
     * @return String is the formatted time in minutes and seconds with zero padded seconds, or in
     *         hours and minutes for an hour or more.
     */
    public static String getDurationInMinutesSeconds(int time) {
        String formatted;

        // For example, 125 gives "2m 05s". 3725 gives 62 minutes, shown as "1h 02m", with the
        // seconds dropped. Zero or a negative value gives "0:00".
        if (time > 0) {
            int minutes = (time / 60);
            int seconds = (time % 60);
            LOG.d(TAG, "time = " + time + " minutes = " + minutes + " seconds = " + seconds);

            if (minutes > 59) {
                int hours = minutes / 60;
                minutes = minutes % 60;
                formatted = String.format("%dh %02dm", hours, minutes);
            } else {
                formatted = String.format("%dm %02ds", minutes, seconds);
            }
        } else {
            formatted = "0:00";
        }
        return formatted;
    }

}
