/*
 * Opens the app's SQLite database under a fixed file name and version, and fills it by unzipping a
 * database from the assets instead of creating tables in code. createDataBase checks for the
 * subtitle table. When that table is missing, it saves bookmarked talks, overwrites the file with
 * the asset copy, has TalkHelper and DownloadHelper update watched and download state, and stores
 * a favorites list in shared preferences. When a file with an older version is opened, onUpgrade
 * deletes it and copies the asset again, with the static isUpgrading flag raised while it runs.
 * The many string constants name the tables and columns that other helpers query.
 */
package com.calrorix.android.core.data.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.store.DataUpdateStateStore;
import com.calrorix.android.core.utility.Logging;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * This class helps open, create, and upgrade the database file.
 */
@SuppressWarnings("unused")
public class DbCoreHelper extends SQLiteOpenHelper {
  protected static final Logging LOG = Logging.getInstance();
  static final String TAG = DbCoreHelper.class.getSimpleName();

  // The older app's own file: the current app keeps its ted.db (version 51) beside it.
  static final String DB_NAME = "older.db";

  /**
   * Version handed to SQLiteOpenHelper. A file whose stored version is below this, for example 9,
   * triggers onUpgrade and so a fresh copy from the assets.
   */
  static final int DB_VERSION = 10;

  /**
   * Public and static, and true only between the start and end of onUpgrade, so code elsewhere can
   * tell that an upgrade is replacing the file.
   */
  public static boolean isUpgrading = false;
  /**
   * Absolute path of the database file, set by each constructor call. Being static, it holds the
   * path from the most recent construction, and it is the target of the copy, delete and export
   * steps.
   */
  protected static String DB_PATH;

  private final Context mContext;
  private final DataUpdateStateStore dataUpdateStateStore;
  /**
   * May be null, in which case createDataBase skips the download refresh.
   */
  private final DownloadHelper downloadHelper;
  protected final TalkHelper talkHelper;
  private final boolean buildConfigIsDebug;

  /**
   * Constructor Takes and keeps a reference of the passed context in order to access to the
   * application assets and resources.
   *
   * @param context application context
   */
  public DbCoreHelper(final Context context, final DataUpdateStateStore dataUpdateStateStore,
      final TalkHelper talkHelper,
      final DownloadHelper downloadHelper, final boolean buildConfigIsDebug) {
    // The error handler gets the same absolute path that DB_PATH receives on the next line, so
    // corruption handling deletes the very file this helper copies into.
    super(context, DB_NAME, null, DB_VERSION, new DbErrorHandler(context.getDatabasePath(DB_NAME)
        .getAbsolutePath()));
    DB_PATH = context.getDatabasePath(DB_NAME).getAbsolutePath();
    this.mContext = context;
    this.dataUpdateStateStore = dataUpdateStateStore;
    this.talkHelper = talkHelper;
    this.downloadHelper = downloadHelper;
    this.buildConfigIsDebug = buildConfigIsDebug;
  }

  /**
   * Creates a empty database on the system and rewrites it with your own database.
   * <p>
   * Does nothing if the database already exists, unless the main database table to check for (subtitle) is not found to
   * be able to query.
   */
  public void createDataBase() throws IOException {
    // doesTableExist opens the database through getWritableDatabase, so this check can itself run
    // onCreate or onUpgrade first. The singular subtitle table, not subtitles, decides whether a
    // copy is needed.
    boolean subtitleTableExists = doesTableExist(SUBTITLE_TABLE);
    if (!subtitleTableExists) {
      try {
        //Keep the bookmarked talks of the old database before it is replaced.
        List<Talk> talkItems = new ArrayList<>();

        // When no talk table exists, the list stays empty, so the bookmark list built below comes
        // from no talks.
        boolean tableExists = doesTableExist(TALK_TABLE);

        if (tableExists) {
          // This must run before copyDataBase, because the copy overwrites the file that holds
          // these bookmarks.
          talkItems = talkHelper.getTalksByBookmarked();
        }

        // Replaces the file in place with the asset copy; anything needed from the old file has to
        // be read before this point.
        copyDataBase();

        // Called after the copy, so it works on the new file rather than the old one.
        talkHelper.updateTalksWatched();

        if (downloadHelper != null) {
          downloadHelper.refreshDownloadsInDb();
        }

        if (talkItems != null) {
          String favoriteTalkList = talkHelper.getBookmarkTalkIdList(talkItems);

          SharedPreferences sp = PreferenceManager
              .getDefaultSharedPreferences(mContext);
          // A stored "Favorites" value takes precedence. The list built from the old bookmarks is
          // only the default, used when no such preference exists yet.
          favoriteTalkList = sp.getString("Favorites", favoriteTalkList);

          SharedPreferences.Editor editor = sp.edit();
          // Writes back whichever value won above, so an existing favorites string is kept
          // unchanged.
          editor.putString("Favorites", favoriteTalkList);
          editor.commit();
        }
      } catch (IOException e) {
        // Only IOException is caught here; it is logged and rethrown so the caller sees the
        // failure.
        LOG.e(TAG, "Error creating DB:", e);
        throw e;
      }
    }
  }

  /**
   * Left empty because the schema arrives with the copied asset file. A new file has no tables
   * until createDataBase copies over it.
   */
  @Override
  public void onCreate(final SQLiteDatabase db) {}

  /**
   * Copies your database from your local assets-folder to the boot database which is just created
   * empty
   */
  private void copyDataBase() throws IOException {
    ZipInputStream zin = null;
    BufferedOutputStream dest = null;
    Log.d(TAG, "Start Database copy");
    try {
      // Open your local db as the input stream
      InputStream myInput = mContext.getAssets().open("db/ted.db.zip.jet");

      zin = new ZipInputStream(new BufferedInputStream(myInput, 8192));
      // Moves the stream to the first entry; only that entry's bytes are written out as the
      // database file.
      zin.getNextEntry();

      // Path to the just created empty db
      String outFileName = DB_PATH;

      // Open the empty db as the output stream
      FileOutputStream myOutput = new FileOutputStream(outFileName);
      // The FileOutputStream truncates any existing file at DB_PATH, so the old database is
      // replaced rather than appended to.
      dest = new BufferedOutputStream(myOutput, 8192);

      // transfer buffer from input file to output file
      int count;
      byte[] data = new byte[8192];
      // Copies in chunks of up to 8192 bytes until read returns -1 at the end of the entry. For
      // example, a 20000-byte entry takes reads of 8192, 8192 and 3616.
      while ((count = zin.read(data, 0, 8192)) != -1) {
        dest.write(data, 0, count);
      }
    } finally {
      // The nested finally makes sure zin is closed even when flushing or closing dest throws.
      try {
        if (dest != null) {
          dest.flush();
          dest.close();
        }
      } finally {
        if (zin != null) {
          zin.close();
        }
      }
    }

    // Reached only when the copy finished without an exception, so the update time is recorded
    // only after a complete copy.
    setLastUpdateTime();

    Log.d(TAG, "Database copy completed successfully");
  }

  protected void setLastUpdateTime() {
    // Stores the fixed DB_UPDATED_TIMESTAMP constant, not the current clock time.
    dataUpdateStateStore.setLastUpdateTime(DB_UPDATED_TIMESTAMP);
  }

  /**
   * Copies the database file to the external storage directory. Only allowed in debug builds.
   */
  public void exportDatabase(final String databaseName) {
    // Checked before any file access, so a non-debug build throws at once.
    if (!this.buildConfigIsDebug) {
      throw new RuntimeException(
          "Exporting the DB is forbidden unless this is a debug build... for safety");
    }

    try {
      File sd = Environment.getExternalStorageDirectory();
      if (sd.canWrite()) {
        // For example "older.db" becomes "older.db-exported" at the external storage root. The source
        // is always DB_PATH; databaseName only names the copy.
        String backupDBPath = String.format("%s-exported", databaseName);
        File currentDB = new File(DB_PATH);
        File backupDB = new File(sd, backupDBPath);

        // If no database file exists yet, the method returns without copying or logging anything.
        if (currentDB.exists()) {
          FileChannel src = new FileInputStream(currentDB).getChannel();
          try {
            FileChannel dst = new FileOutputStream(backupDB).getChannel();
            try {
              // Copies src.size() bytes into dst starting at position 0. The nested finally blocks
              // close dst before src even when the transfer fails.
              dst.transferFrom(src, 0, src.size());
            } finally {
              dst.close();
            }
          } finally {
            src.close();
          }
          LOG.d(TAG, String.format("Exported the DB to: %s/%s", sd, backupDBPath));
        }
      } else {
        // The catch below wraps this exception in a RuntimeException, like every other failure in
        // the block.
        throw new IllegalAccessException(
            "The external storage directory cannot be written to. Not exporting the DB");
      }
    } catch (Exception e) {
      // Every failure, checked or unchecked, leaves as a RuntimeException with the original
      // exception as its cause.
      throw new RuntimeException(e);
    }

  }

  /**
   * Counts rows in sqlite_master of type table with the given name, passing the name as a bind
   * argument. A null name returns false without opening the database.
   */
  public boolean doesTableExist(String tableName) {
    boolean bRet = false;
    Log.d(TAG, "doesTableExist:" + tableName);
    if (tableName == null)
      return bRet;
    int nCount = 0;
    try {
      SQLiteDatabase db = getWritableDatabase();
      Cursor c = db
          .rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
              new String[]{"table", tableName});
      // COUNT(*) yields a single row, so the else branch returns false only when the cursor has no
      // first row.
      if (c.moveToFirst()) {
        nCount = c.getInt(0);
      } else {
        c.close();
        return bRet;
      }

      c.close();
    } catch (Exception e) {
      // A failure is only logged; nCount stays 0, so any error reads as a missing table.
      LOG.w(TAG, "doesTableExist Failed:", e);
    }
    bRet = nCount > 0;
    return bRet;
  }



  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Raised for the whole method and lowered at the end, including after a failed copy, since
    // that failure is caught.
    isUpgrading = true;
    Log.d(TAG, "onUpgrade called, oldVersion:" + oldVersion + " newVersion:" + newVersion);

    // Any older version, for example 7 against 10, gets the file replaced; an equal or newer
    // version passes through unchanged.
    if (oldVersion < DB_VERSION) {
      try {
        LOG.d(TAG, "Database is out of date - copying new version");
        // SQLiteOpenHelper runs onUpgrade inside a transaction, so the transaction is ended here
        // to let the database close before its file is deleted.
        if (db.inTransaction()) {
          db.endTransaction();
        }

        if (db.isOpen()) {
          db.close();
        }
        // Asks the context to delete the database at DB_PATH before the asset copy writes a new
        // file there.
        mContext.deleteDatabase(DB_PATH);

        // copy the db from assets
        copyDataBase();


      } catch (Exception e) {
        // Failures are only logged, so the open carries on and the flag is still cleared below.
        LOG.e(TAG, "Database copy failure", e);
      }
    }

    isUpgrading = false;
  }

  /**
   * An open that ran onUpgrade fails once SQLiteOpenHelper sets the version on the database that
   * onUpgrade closed; the file is replaced by then, so the open is made again on the copied file.
   */
  @Override
  public synchronized SQLiteDatabase getWritableDatabase() {
    try {
      return super.getWritableDatabase();
    } catch (IllegalStateException e) {
      // A second IllegalStateException is not caught and reaches the caller.
      return super.getWritableDatabase();
    }
  }

  /**
   * Converts a boolean to SQLite's integer form: true gives 1 and false gives 0.
   */
  public static int getBoolean(final boolean value) {
    return value ? 1 : 0;
  }


  public static final String AUTO_COMPLETE_TABLE = "auto_complete";
  public static final String AUTO_COMPLETE_ID = "_id";

  public static final int MAX_INSERT_NUM = 400;

  public static final String EVENT_TABLE = "event";
  public static final String EVENT_ID = "event_id";

  public static final String EVENT_NAME = "event_name";

  public static final String LANGUAGE_TABLE = "language";
  public static final String LANGUAGE_ID = "language_id";
  public static final String LANGUAGE_ABBREVIATION = "language_abbreviation";
  public static final String LANGUAGE_NAME = "language_name";

  public static final String LANGUAGE_UPDATED_TIME = "language_updated_time";

  public static final String LANGUAGE_COUNT = "language_count";


  public static final String PLAYLIST_TABLE = "playlist";

  public static final String PLAYLIST_ID = "playlist_id";
  public static final String PLAYLIST_TITLE = "playlist_title";
  public static final String PLAYLIST_SLUG = "playlist_slug";
  public static final String PLAYLIST_DESCR = "playlist_description";
  public static final String PLAYLIST_IMAGE = "playlist_image";
  public static final String PLAYLIST_ATTRIBUTION_IMAGE = "playlist_attribution_image";
  public static final String PLAYLIST_ATTRIBUTION_NAME = "playlist_attribution_name";
  public static final String PLAYLIST_ATTRIBUTION_URL = "playlist_attribution_url";
  public static final String PLAYLIST_CREATED_DATE = "playlist_created_date";
  public static final String PLAYLIST_UPDATED_DATE = "playlist_updated_date";
  public static final String PLAYLIST_DURATION = "playlist_duration";
  public static final String PLAYLIST_GUEST_CURATED = "playlist_guest_curated";

  public static final String PLAYLIST_TALK_IDS = "playlist_talk_ids";
  public static final String PLAYLIST_TALK_COUNT = "playlist_talk_count";
  public static final String PLAYLIST_ITEMS_META = "playlist_items_meta";

  public static final String RATING_TABLE = "rating";
  public static final String RATING_ID = "rating_id";
  public static final String RATING_NAME = "rating_name";
  public static final String RATING_COUNT = "rating_count";

  public static final String SPEAKER_TABLE = "speaker";
  public static final String SPEAKER_ID = "speaker_id";
  public static final String SPEAKER_NAME = "speaker_name";
  public static final String SPEAKER_SLUG = "speaker_slug";
  public static final String SPEAKER_WHY_LISTEN = "speaker_why_listen";
  public static final String SPEAKER_WHO_THEY_ARE = "speaker_who_they_are";
  public static final String SPEAKER_DESCRIPTION = "speaker_description";
  public static final String SPEAKER_FIRST_NAME = "speaker_first_name";
  public static final String SPEAKER_MIDDLE_INITIAL = "speaker_middle_initial";
  public static final String SPEAKER_LAST_NAME = "speaker_last_name";

  public static final String TAG_TABLE = "tag";
  public static final String TAG_ID = "tag_id";
  public static final String TAG_NAME = "tag_name";
  public static final String TAG_COUNT = "tag_count";

  public static final String DOWNLOAD_TABLE = "download";
  public static final String DOWNLOAD_ID = "download_id";
  public static final String DOWNLOAD_TALK_ID = "download_talk_id";
  public static final String DOWNLOAD_TYPE = "download_type";

  public static final String VIDEO_PREROLL_TABLE = "video_preroll";
  public static final String VIDEO_PREROLL_ID = "video_preroll_id";
  public static final String VIDEO_PREROLL_NAME = "video_preroll_name";
  public static final String VIDEO_PREROLL_INTRO_DURATION = "video_preroll_intro_duration";
  public static final String VIDEO_PREROLL_AD_DURATION = "video_preroll_ad_duration";
  public static final String VIDEO_PREROLL_POST_AD_DURATION = "video_preroll_post_ad_duration";


  public static final String TALK_TABLE = "talk";

  public static final String TALK_ID = "talk_id";
  public static final String TALK_SLUG = "slug";
  public static final String TALK_TITLE = "title";

  public static final String TALK_DESC = "description";
  public static final String TALK_DURATION_IN_SECONDS = "duration_in_seconds";

  public static final String TALK_VIDEO_REGULAR = "video_regular_url";
  public static final String TALK_VIDEO_HIGH = "video_high_url";
  public static final String TALK_VIDEO_LOW = "video_low_url";
  public static final String TALK_VIDEO_STREAM_64K = "video_stream_64k_url";
  public static final String TALK_VIDEO_STREAM_450K = "video_stream_450k_url";
  public static final String TALK_VIDEO_STREAM_950K = "video_stream_950k_url";
  public static final String TALK_VIDEO_STREAM_1500K = "video_stream_1500k_url";

  public static final String TALK_AUDIO = "audio_url";
  public static final String TALK_NATIVE_LANGUAGE = "native_language";
  public static final String TALK_POPULARITY = "popularity";
  /**
   * Uses the same column name as EVENT_ID, so the talk row and the event table share the column
   * name "event_id".
   */
  public static final String TALK_EVENT_ID = "event_id";

  public static final String TALK_SHORT_URL = "short_url";
  public static final String TALK_LARGE_IMAGE_URL = "large_image_url";
  public static final String TALK_THUMB_IMAGE_URL = "thumb_image_url";

  public static final String TALK_RECORDED_TIME = "recorded_time";
  public static final String TALK_PUBLISHED_TIME = "published_time";

  /**
   * Uses the same column name as VIDEO_PREROLL_ID in the video_preroll table.
   */
  public static final String TALK_VIDEO_PREROLL_ID = "video_preroll_id";

  public static final String TALK_UPDATED_TIME = "updated_time";
  public static final String TALK_COMMENTED_COUNT = "commented_count";
  public static final String TALK_EMAIL_COUNT = "emailed_count";


  public static final String TALK_DOWNLOADED_LOW = "downloaded_low";
  public static final String TALK_DOWNLOADED_HIGH = "downloaded_high";
  public static final String TALK_DOWNLOADED_AUDIO = "downloaded_audio";
  public static final String TALK_DOWNLOADED_LOW_URL = "downloaded_low_url";
  public static final String TALK_DOWNLOADED_HIGH_URL = "downloaded_high_url";
  public static final String TALK_DOWNLOADED_AUDIO_URL = "downloaded_audio_url";
  public static final String TALK_BOOKMARKED = "bookmarked";
  public static final String TALK_DOWNLOADING = "downloading";
  public static final String TALK_WATCHED = "watched";


  public static final String AUTO_COMPLETE_SUGGEST_COLUMN_TEXT_1 = "suggest_text_1";
  public static final String SUGGEST_COLUMN_INTENT_DATA = "suggest_intent_data";

  public static final String TALK_SPEAKER_RT_TABLE = "talk_speaker_rt";
  public static final String TALK_SPEAKER_RT_TALK_ID = "talk_id";
  public static final String TALK_SPEAKER_RT_SPEAKER_ID = "speaker_id";
  /**
   * Evaluates to "talk_id, speaker_id", a comma-separated list of column names; the other
   * composite keys below are built the same way.
   */
  public static final String TALK_SPEAKER_RT_COMPOSITE_KEY = TALK_SPEAKER_RT_TALK_ID + ", " + TALK_SPEAKER_RT_SPEAKER_ID;


  public static final String TALK_TAG_RT_TABLE = "talk_tag_rt";
  public static final String TALK_TAG_RT_TALK_ID = "talk_id";
  public static final String TALK_TAG_RT_TAG_ID = "tag_id";
  public static final String TALK_TAG_RT_COMPOSITE_KEY = TALK_TAG_RT_TALK_ID + ", " + TALK_TAG_RT_TAG_ID;

  public static final String TALK_TALK_RT_TABLE = "talk_talk_rt";
  /**
   * Unlike the other relation tables, this one names its talk column rt_talk_id rather than
   * talk_id.
   */
  public static final String TALK_TALK_RT_TALK_ID = "rt_talk_id";
  public static final String TALK_TALK_RT_RELATED_TALK_ID = "related_talk_id";
  public static final String TALK_TALK_RT_COMPOSITE_KEY = TALK_TALK_RT_TALK_ID + ", " + TALK_TALK_RT_RELATED_TALK_ID;

  public static final String TALK_LANGUAGE_RT_TABLE = "talk_language_rt";
  public static final String TALK_LANGUAGE_RT_TALK_ID = "talk_id";
  public static final String TALK_LANGUAGE_RT_LANGUAGE_ID = "language_id";
  public static final String TALK_LANGUAGE_RT_COMPOSITE_KEY = TALK_LANGUAGE_RT_TALK_ID + ", " + TALK_LANGUAGE_RT_LANGUAGE_ID;

  public static final String TALK_THEME_RT_TABLE = "talk_theme_rt";
  public static final String TALK_THEME_RT_TALK_ID = "talk_id";
  public static final String TALK_THEME_RT_THEME_ID = "theme_id";
  public static final String TALK_THEME_RT_COMPOSITE_KEY = TALK_THEME_RT_TALK_ID + ", " + TALK_THEME_RT_THEME_ID;

  public static final String TALK_RATING_RT_TABLE = "talk_rating_rt";
  public static final String TALK_RATING_RT_TALK_ID = "talk_id";
  public static final String TALK_RATING_RT_RATING_ID = "rating_id";
  public static final String TALK_RATING_RT_RATING_COUNT = "count";
  public static final String TALK_RATING_RT_COMPOSITE_KEY = TALK_RATING_RT_TALK_ID + ", " + TALK_RATING_RT_RATING_ID;

  public static final String TALK_WATCHED_RT_TABLE = "talk_watched_rt";
  public static final String TALK_WATCHED_RT_TALK_ID = "talk_id";

  public static final String TRANSLATION_TABLE = "translation";
  public static final String TRANSLATION_TALK_ID = "talk_id";
  public static final String TRANSLATION_TALK_TITLE = "title";
  public static final String TRANSLATION_TALK_DESC = "description";
  public static final String TRANSLATION_LANGUAGE_ID = "language_id";
  public static final String TRANSLATION_LANGUAGE_ABBREVIATION = "language_abbreviation";
  public static final String TRANSLATION_TRANSLATOR = "translation_translator";
  public static final String TRANSLATION_REVIEWER = "translation_reviewer";

  /**
   * Fixed value passed to the update state store by setLastUpdateTime after each completed copy.
   */
  private static final long DB_UPDATED_TIMESTAMP = 1437017125000L;

  public static final String SUBTITLES_TABLE = "subtitles";
  public static final String SUBTITLES_ID = "subtitles_id";
  public static final String SUBTITLES_LANGUAGE_ID = "language_id";
  public static final String SUBTITLES_LANGUAGE_ABBREVIATION = "language_abbreviation";
  public static final String SUBTITLES_TALK_ID = "talk_id";
  public static final String SUBTITLES_TRANSLATOR = "subtitles_translator";
  public static final String SUBTITLES_TRANSLATOR_URL = "subtitles_translator_url";
  public static final String SUBTITLES_REVIEWER = "subtitles_reviewer";
  public static final String SUBTITLES_REVIEWER_URL = "subtitles_reviewer_url";
  public static final String SUBTITLES_UPDATED_DATE = "subtitles_updated_date";
  public static final String SUBTITLES_PREROLL_OFFSET = "subtitles_preroll_offset";
  public static final String SUBTITLES_COMPOSITE_KEY = SUBTITLES_TALK_ID + ", " + SUBTITLES_LANGUAGE_ABBREVIATION;
  /**
   * DDL for the subtitles table: subtitles_id is the integer primary key, and the date, language
   * id, talk id and preroll offset columns default to 0 when omitted.
   */
  public static final String SUBTITLES_CREATE_TABLE = "CREATE TABLE " + SUBTITLES_TABLE
      + "(" + SUBTITLES_ID + " INTEGER PRIMARY KEY, "
      + SUBTITLES_TRANSLATOR + " TEXT,  "
      + SUBTITLES_TRANSLATOR_URL + " TEXT,  "
      + SUBTITLES_REVIEWER + " TEXT,  "
      + SUBTITLES_REVIEWER_URL + " TEXT,  "
      + SUBTITLES_LANGUAGE_ABBREVIATION + " TEXT,  "
      + SUBTITLES_UPDATED_DATE + " INTEGER DEFAULT 0,  "
      + SUBTITLES_LANGUAGE_ID + " INTEGER DEFAULT 0,  "
      + SUBTITLES_TALK_ID + " INTEGER DEFAULT 0,  "
      + SUBTITLES_PREROLL_OFFSET + " INTEGER DEFAULT 0)";

  /**
   * Differs from SUBTITLES_TABLE by one letter; this singular name is the one createDataBase
   * checks for.
   */
  public static final String SUBTITLE_TABLE = "subtitle";
  public static final String SUBTITLE_ORDER = "subtitle_order";
  public static final String SUBTITLE_START_TIME = "subtitle_start_time";
  public static final String SUBTITLE_START_OF_PARAGRAPH = "subtitle_start_of_paragraph";
  public static final String SUBTITLE_DURATION = "subtitle_duration";
  public static final String SUBTITLE_CAPTION = "subtitle_caption";
  public static final String SUBTITLE_END_TIME = "subtitle_end_time";
  public static final String SUBTITLE_TALK_ID = "talk_id";
  public static final String SUBTITLE_LANGUAGE_ABBREVIATION = "language_abbreviation";
  /**
   * Evaluates to "talk_id, language_abbreviation", the same pair of columns used in
   * SUBTITLES_COMPOSITE_KEY.
   */
  public static final String SUBTITLE_COMPOSITE_KEY = SUBTITLE_TALK_ID + ", " + SUBTITLE_LANGUAGE_ABBREVIATION;

}
