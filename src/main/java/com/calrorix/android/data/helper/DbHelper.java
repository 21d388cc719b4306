/*
 * Manages the app's SQLite database. It names every table and column as constants, installs a
 * prebuilt database from a zipped asset, and builds or upgrades the schema in code. createDataBase
 * checks the shared database held by TedContainer for the subtitle table. If the table is absent,
 * it saves bookmarked talks, closes that database and overwrites its file with the asset, then
 * restores watched, download and favorite state. onUpgrade runs each schema step whose version is
 * above the stored one, using the same static create methods that createDatabaseFromScratch calls
 * after its base tables. The static DB_PATH is set by the constructors and read by the copy and
 * check methods, so an instance must exist before either runs.
 */
package com.calrorix.android.data.helper;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.store.DataUpdateStateStore;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * SQLiteOpenHelper for the file DB_NAME at schema version DB_VERSION. The framework calls
 * onUpgrade when the version stored in the file is lower than DB_VERSION.
 */
public class DbHelper extends SQLiteOpenHelper {

    public static final int MAX_INSERT_NUM = 400;

    /**
     * Used to read the zipped asset, the default SharedPreferences and the database path.
     */
    private final Context context;
    /**
     * Receives the bundled data's last-update time once a copy or a full build has finished.
     */
    private final DataUpdateStateStore dataUpdateStateStore;

    /**
     * Long literal in milliseconds, written through setLastUpdateTime after a successful asset
     * copy or a complete build from scratch.
     */
    private static final long DB_UPDATED_TIMESTAMP = 1418350972000l;
    private static final Logging LOG = Logging.getInstance();    
    /**
     * Static, so every instance and the copy and check methods share whatever value the most
     * recently run constructor wrote.
     */
    private static String DB_PATH;
    
    static final String TAG = DbHelper.class.getSimpleName();

    // The file of the older app's DbCoreHelper, beside the current app's ted.db.
    static final String DB_NAME = "older.db";
    /**
     * Raising this makes the framework call onUpgrade with the file's old version, so each
     * increase needs a matching branch there.
     */
    static final int DB_VERSION = 7;
    
    /**
     * Talk table columns. TALK_ID is also reused as the column name in most relation tables below,
     * so renaming it renames those columns as well.
     */
    public static final String TALK_TABLE = "talk";
    public static final String TALK_ID = "talk_id";
    public static final String TALK_TITLE = "title";    
    public static final String TALK_SLUG = "slug";
    public static final String TALK_DESC = "description";
    public static final String TALK_NATIVE_LANGUAGE = "native_language";
    public static final String TALK_RECORDED_TIME = "recorded_time";
    public static final String TALK_PUBLISHED_TIME = "published_time";
    public static final String TALK_UPDATED_TIME = "updated_time";
    public static final String TALK_THUMB_IMAGE_URL = "thumb_image_url";
    public static final String TALK_LARGE_IMAGE_URL = "large_image_url";
    public static final String TALK_DURATION_IN_SECONDS = "duration_in_seconds";
    public static final String TALK_POPULARITY = "popularity";
    public static final String TALK_COMMENTED_COUNT = "commented_count";
    public static final String TALK_EMAIL_COUNT = "emailed_count";
    public static final String TALK_EVENT_ID = "event_id";
    public static final String TALK_VIDEO_LOW = "video_low_url";
    public static final String TALK_VIDEO_HIGH = "video_high_url";
    public static final String TALK_VIDEO_REGULAR = "video_regular_url";    
    public static final String TALK_VIDEO_STREAM_LOW = "video_stream_low_url";
    public static final String TALK_VIDEO_STREAM_HIGH = "video_stream_high_url";
    public static final String TALK_VIDEO_STREAM_REGULAR = "video_stream_regular_url";
    public static final String TALK_VIDEO_PREROLL_ID = "video_preroll_id";
    public static final String TALK_AUDIO = "audio_url";
    public static final String TALK_DOWNLOADED_LOW = "downloaded_low";
    public static final String TALK_DOWNLOADED_HIGH = "downloaded_high";
    public static final String TALK_DOWNLOADED_LOW_URL = "downloaded_low_url";
    public static final String TALK_DOWNLOADED_HIGH_URL = "downloaded_high_url";
    public static final String TALK_DOWNLOADED_AUDIO_URL = "downloaded_audio_url"; 
    public static final String TALK_DOWNLOADED_AUDIO = "downloaded_audio";
    public static final String TALK_DOWNLOADING = "downloading";
    public static final String TALK_BOOKMARKED = "bookmarked";
    public static final String TALK_WATCHED = "watched";
    
    public static final String TALK_TAG_RT_TABLE = "talk_tag_rt";
    /**
     * Spliced into a PRIMARY KEY clause, so each talk and tag pair can be stored only once.
     */
    public static final String TALK_TAG_RT_COMPOSITE_KEY = TALK_ID + ", tag_id";
    public static final String TALK_TAG_RT_TALK_ID = TALK_ID;
    public static final String TALK_TAG_RT_TAG_ID = "tag_id";
    
    public static final String TALK_THEME_RT_TABLE = "talk_theme_rt";
    public static final String TALK_THEME_RT_COMPOSITE_KEY = TALK_ID + ", theme_id";
    public static final String TALK_THEME_RT_TALK_ID = TALK_ID;
    public static final String TALK_THEME_RT_THEME_ID = "theme_id";
    
    public static final String TALK_TALK_RT_TABLE = "talk_talk_rt";
    /**
     * Both columns hold talk ids, so they get the prefixes rt_ and related_ to stay distinct,
     * giving the key "rt_talk_id, related_talk_id".
     */
    public static final String TALK_TALK_RT_COMPOSITE_KEY = "rt_" + TALK_ID + ", related_" + TALK_ID;
    public static final String TALK_TALK_RT_TALK_ID = "rt_" + TALK_ID;
    public static final String TALK_TALK_RT_RELATED_TALK_ID = "related_" + TALK_ID;
    
    public static final String TALK_SPEAKER_RT_TABLE = "talk_speaker_rt";
    public static final String TALK_SPEAKER_RT_COMPOSITE_KEY = TALK_ID + ", speaker_id";
    public static final String TALK_SPEAKER_RT_TALK_ID = TALK_ID;
    public static final String TALK_SPEAKER_RT_SPEAKER_ID = "speaker_id";
    
    /**
     * This table is keyed on the talk id alone, so it holds at most one row per talk.
     */
    public static final String TALK_WATCHED_RT_TABLE = "talk_watched_rt";
    public static final String TALK_WATCHED_RT_TALK_ID = TALK_ID;
    
    public static final String TALK_LANGUAGE_RT_TABLE = "talk_language_rt";
    public static final String TALK_LANGUAGE_RT_COMPOSITE_KEY = TALK_ID + ", language_id";
    public static final String TALK_LANGUAGE_RT_TALK_ID = TALK_ID;
    public static final String TALK_LANGUAGE_RT_LANGUAGE_ID = "language_id";
    
    public static final String TALK_RATING_RT_TABLE = "talk_rating_rt";
    public static final String TALK_RATING_RT_COMPOSITE_KEY = TALK_ID + ", rating_id";
    public static final String TALK_RATING_RT_TALK_ID = TALK_ID;
    public static final String TALK_RATING_RT_RATING_ID = "rating_id";
    /**
     * Per-talk count for one rating, kept in the relation table and separate from RATING_COUNT in
     * the rating table.
     */
    public static final String TALK_RATING_RT_RATING_COUNT = "count";
    
    public static final String RATING_TABLE = "rating";
    public static final String RATING_ID = "rating_id";
    public static final String RATING_COUNT = "rating_count";
    public static final String RATING_NAME = "rating_name";
    
    public static final String TAG_TABLE = "tag";
    public static final String TAG_ID = "tag_id";
    public static final String TAG_COUNT = "tag_count";
    public static final String TAG_NAME = "tag_name";
    
    public static final String SPEAKER_TABLE = "speaker";
    public static final String SPEAKER_ID = "speaker_id";
    public static final String SPEAKER_NAME = "speaker_name";
    public static final String SPEAKER_DESCRIPTION = "speaker_description";
    public static final String SPEAKER_WHO_THEY_ARE = "speaker_who_they_are";
    public static final String SPEAKER_WHY_LISTEN = "speaker_why_listen";
    public static final String SPEAKER_FIRST_NAME = "speaker_first_name";
    public static final String SPEAKER_MIDDLE_INITIAL = "speaker_middle_initial";
    public static final String SPEAKER_LAST_NAME = "speaker_last_name";
    public static final String SPEAKER_SLUG = "speaker_slug";
    
    public static final String EVENT_TABLE = "event";
    public static final String EVENT_ID = "event_id";
    public static final String EVENT_NAME = "event_name";

    
    public static final String LANGUAGE_TABLE = "language";
    public static final String LANGUAGE_ID = "language_id";
    public static final String LANGUAGE_ABBREVIATION = "language_abbreviation";
    public static final String LANGUAGE_NAME = "language_name";
    public static final String LANGUAGE_COUNT = "language_count";
    public static final String LANGUAGE_UPDATED_TIME = "language_updated_time";
    
    public static final String SUBTITLES_TABLE = "subtitles";
    public static final String SUBTITLES_ID = "subtitles_id";
    public static final String SUBTITLES_TALK_ID = "talk_id";
    public static final String SUBTITLES_LANGUAGE_ABBREVIATION = "language_abbreviation";
    /**
     * Used only for a plain, non-unique index on the subtitles table; SUBTITLES_ID stays the
     * primary key.
     */
    public static final String SUBTITLES_COMPOSITE_KEY = "talk_id, language_abbreviation";
    
    public static final String SUBTITLES_TRANSLATOR = "subtitles_translator";
    public static final String SUBTITLES_TRANSLATOR_URL = "subtitles_translator_url";
    public static final String SUBTITLES_REVIEWER = "subtitles_reviewer";
    public static final String SUBTITLES_REVIEWER_URL = "subtitles_reviewer_url";
    public static final String SUBTITLES_PREROLL_OFFSET = "subtitles_preroll_offset";
    
    public static final String SUBTITLES_LANGUAGE_ID = "language_id";
    public static final String SUBTITLES_UPDATED_DATE= "subtitles_updated_date";    
    /**
     * Built once when the class loads and executed by createDatabaseFromScratch; every column
     * except the text ones defaults to 0.
     */
    public static final String SUBTITLES_CREATE_TABLE = "CREATE TABLE " + SUBTITLES_TABLE + "(" 
        + SUBTITLES_ID + " INTEGER PRIMARY KEY, " 
        + SUBTITLES_TRANSLATOR + " TEXT,  "
        + SUBTITLES_TRANSLATOR_URL + " TEXT,  "
        + SUBTITLES_REVIEWER + " TEXT,  "
        + SUBTITLES_REVIEWER_URL + " TEXT,  "
        + SUBTITLES_LANGUAGE_ABBREVIATION + " TEXT,  "
        + SUBTITLES_UPDATED_DATE + " INTEGER DEFAULT 0,  "        
        + SUBTITLES_LANGUAGE_ID + " INTEGER DEFAULT 0,  "
        + SUBTITLES_TALK_ID + " INTEGER DEFAULT 0,  "
        + SUBTITLES_PREROLL_OFFSET + " INTEGER DEFAULT 0)";

    
    public static final String SUBTITLE_TABLE = "subtitle";
    public static final String SUBTITLE_TALK_ID = "talk_id";
    public static final String SUBTITLE_LANGUAGE_ABBREVIATION = "language_abbreviation";
    public static final String SUBTITLE_ORDER = "subtitle_order";
    public static final String SUBTITLE_DURATION = "subtitle_duration";
    public static final String SUBTITLE_CAPTION = "subtitle_caption";
    public static final String SUBTITLE_START_OF_PARAGRAPH = "subtitle_start_of_paragraph";
    public static final String SUBTITLE_START_TIME = "subtitle_start_time";
    public static final String SUBTITLE_END_TIME = "subtitle_end_time";
    /**
     * Indexes the subtitle table, which has no primary key, so a talk and language pair can have
     * many caption rows, told apart by SUBTITLE_ORDER.
     */
    public static final String SUBTITLE_COMPOSITE_KEY = "talk_id, language_abbreviation";
    
    public static final String TRANSLATION_TABLE =  "translation";
    public static final String TRANSLATION_TALK_ID =  "talk_id";
    public static final String TRANSLATION_LANGUAGE_ABBREVIATION =  "language_abbreviation";
    public static final String TRANSLATION_LANGUAGE_ID =  "language_id";
    /**
     * Translation rows reuse the talk table's title and description column names.
     */
    public static final String TRANSLATION_TALK_TITLE =  TALK_TITLE;
    public static final String TRANSLATION_TALK_DESC =  TALK_DESC;
    public static final String TRANSLATION_TRANSLATOR =  "translation_translator";
    public static final String TRANSLATION_REVIEWER =  "translation_reviewer";
    
    public static final String DOWNLOAD_TABLE =  "download";
    /**
     * Download columns carry a download_ prefix, unlike the plain talk_id used by the relation
     * tables.
     */
    public static final String DOWNLOAD_TALK_ID = "download_talk_id";
    public static final String DOWNLOAD_ID = "download_id";
    public static final String DOWNLOAD_TYPE = "download_type";
    
    public static final String VIDEO_PREROLL_TABLE =  "video_preroll";
    public static final String VIDEO_PREROLL_ID =  "video_preroll_id";
    public static final String VIDEO_PREROLL_NAME =  "video_preroll_name";
    public static final String VIDEO_PREROLL_INTRO_DURATION =  "video_preroll_intro_duration";
    public static final String VIDEO_PREROLL_POST_AD_DURATION =  "video_preroll_post_ad_duration";
    public static final String VIDEO_PREROLL_AD_DURATION =  "video_preroll_ad_duration";
    
    public static final String PLAYLIST_TABLE =  "playlist";
    public static final String PLAYLIST_ID =  "playlist_id";
    public static final String PLAYLIST_TITLE =  "playlist_title";
    public static final String PLAYLIST_DESCR =  "playlist_description";
    public static final String PLAYLIST_IMAGE =  "playlist_image";
    public static final String PLAYLIST_CREATED_DATE =  "playlist_created_date";
    public static final String PLAYLIST_UPDATED_DATE =  "playlist_updated_date";
    public static final String PLAYLIST_SLUG =  "playlist_slug";
    public static final String PLAYLIST_GUEST_CURATED =  "playlist_guest_curated";
    public static final String PLAYLIST_ATTRIBUTION_NAME =  "playlist_attribution_name";
    public static final String PLAYLIST_ATTRIBUTION_IMAGE =  "playlist_attribution_image";
    public static final String PLAYLIST_ATTRIBUTION_URL =  "playlist_attribution_url";
    public static final String PLAYLIST_DURATION =  "playlist_duration";
    public static final String PLAYLIST_TALK_COUNT =  "playlist_talk_count";
    public static final String PLAYLIST_TALK_IDS =  "playlist_talk_ids";
    public static final String PLAYLIST_ITEMS_META =  "playlist_items_meta";
    
    /**
     * The two text columns take their names from SearchManager constants, so rows from this table
     * already carry the column names Android's search suggestions read; _id is the row key.
     */
    public static final String AUTO_COMPLETE_TABLE = "auto_complete";
    public static final String AUTO_COMPLETE_ID = "_id";
    public static final String AUTO_COMPLETE_SUGGEST_COLUMN_TEXT_1 = SearchManager.SUGGEST_COLUMN_TEXT_1;
    public static final String SUGGEST_COLUMN_INTENT_DATA = SearchManager.SUGGEST_COLUMN_INTENT_DATA;
    
    /**
     * Uses the framework's default corruption handling and records the absolute path of DB_NAME
     * inside the app's database directory.
     */
    public DbHelper(Context context, DataUpdateStateStore dataUpdateStateStore) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        this.dataUpdateStateStore = dataUpdateStateStore;
        DB_PATH = context.getDatabasePath(DB_NAME).getAbsolutePath();
    }

    /**
     * For API 11 and above. The boolean is never read and only selects this overload, which also
     * installs a DbErrorHandler for the same file path.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DbHelper(Context context,DataUpdateStateStore dataUpdateStateStore, boolean hc_or_above) {
        // DB_PATH is static and is assigned only after this call, so the error handler gets the
        // path computed from this instance's context.
        super(context, DB_NAME, null, DB_VERSION, new DbErrorHandler(context.getDatabasePath(DB_NAME).getAbsolutePath()));
        this.context = context;
        this.dataUpdateStateStore = dataUpdateStateStore;
        DB_PATH = context.getDatabasePath(DB_NAME).getAbsolutePath();
    }

    
    /**
     * Creates no tables. In this class the schema comes either from the asset copy in
     * createDataBase or from createDatabaseFromScratch.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }
    
    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * @throws IOException 
     * */
	public void createDataBase() throws IOException {
        
		// The query runs against TedContainer's shared database, not a handle passed in. A missing
		// subtitle table triggers the copy; if it exists, nothing here runs.
		if (!doesTableExist(SUBTITLE_TABLE)) {
			// Bookmarks are read before the copy because the copy replaces the whole file,
			// including the talk table that holds them.
			try {
	            // create and initialize database using bundled ted.db if it doesn't exist
	            List<Talk> talks = new ArrayList<Talk>();
	            // if we have talks
	            if (doesTableExist(TALK_TABLE))            
	                talks = TedContainer.getInstance().getTalkHelper().getTalksByBookmarked();
	            // Must come after the bookmark read and before the watched and download refresh,
	            // which work on the new file's talks.
	            copyDataBase();
	            // refresh watched talks
    			TedContainer.getInstance().getTalkHelper().updateTalksWatched();
    			// if there are downloads that have watches, clear them
    			TedContainer.getInstance().getDownloadHelper().refreshDownloadsInDb();
	            // if we have talks
	            if (talks != null) {
	                // talks stays the empty list when there was no talk table, so this list is
	                // built from no talks unless getTalksByBookmarked ran.
	                String favoriteTalkList = TedContainer.getInstance().getTalkHelper().getBookmarkTalkIdList(talks);	               
	                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	                // An existing "Favorites" value wins, and the new list is only the default.
	                // For example, a stored "12,40" is written back unchanged, while a missing key
	                // stores the list just built.
	                favoriteTalkList = sp.getString("Favorites", favoriteTalkList);
	                SharedPreferences.Editor editor = sp.edit();
	                editor.putString("Favorites", favoriteTalkList);
	                // commit writes the preference file synchronously before the method returns.
	                editor.commit();
	            }
	        } catch (IOException e) {
	            // Only IOException is logged and rethrown here, so callers see copy failures;
	            // other exceptions pass through without this log.
	            LOG.e(TAG, "Error creating DB:", e);
	            throw e;
	        }
	    }
	}

    
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * @throws IOException 
     * */
    private void copyDataBase() throws IOException {
        // Each stream starts as null so the finally block can close only those that were opened.
        InputStream myInput = null;
        ZipInputStream zin = null;
        String outFileName = DB_PATH;
        FileOutputStream myOutput = null;
        BufferedOutputStream dest = null;
        // The shared connection is closed first so its file is not replaced while a handle on it
        // is still open.
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        db.close();
        try {
            // The asset is read as a zip archive and its contents become the database file.
            myInput = context.getAssets().open("db/ted.db.zip.jet");
            if (myInput != null) { // ensure there is an input stream
                zin = new ZipInputStream(new BufferedInputStream(myInput, 8192));
                // Only the first entry is positioned and copied; any later entries are ignored.
                zin.getNextEntry();
                // Open the empty db as the output stream
                myOutput = new FileOutputStream(outFileName);
                dest = new BufferedOutputStream(myOutput, 8192);
                // Transfer bytes from the inputfile to the outputfile
                byte[] data = new byte[8192];
                int count;
                // Copies in 8192-byte chunks until read returns -1 at the end of the entry. A
                // 20000-byte entry is written as 8192, 8192 and 3616 bytes.
                while ((count = zin.read(data, 0, 8192)) != -1) {
                    dest.write(data, 0, count);
                }
            }
        } finally {
            // Close the streams
            try {
                // Flushes before closing so buffered bytes reach the file. Closing dest also
                // closes myOutput beneath it.
                if (dest != null) {
                    dest.flush();
                    dest.close();
                }
            } finally {
                // Sits in an inner finally so the zip stream is closed even if flushing or closing
                // the output throws.
                if (zin != null) {
                    zin.close();
                }
            }
        }

        // dest is set only once the output file has been opened. An exception would have left the
        // method before this point, so the timestamp is set only after a full copy.
        if (dest != null) {
            setLastUpdateTime();
        }
    }

    private void setLastUpdateTime() {
        // timestamp of the bundled database, set only after the copy was successful 
        dataUpdateStateStore.setLastUpdateTime(DB_UPDATED_TIMESTAMP);
    }
    
    
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the
     * application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        // Opening read-only only tests that a database file exists and can be opened; any failure
        // is logged at debug level and treated as absent.
        SQLiteDatabase checkDB = null;
        try {            
            checkDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            LOG.d(TAG, "database does not exist yet.. called from checkDataBase");
        }
        if (checkDB != null) {
            checkDB.close();
        }
        // True only when the open succeeded; the handle is already closed by then.
        return checkDB != null ? true : false;
    }
    
    /**
     * Static and uses TedContainer's shared database, so it reflects whatever file that connection
     * has open.
     */
    public static boolean doesTableExist(String tableName) {
        boolean bTableExists = false;
        // A null name skips the query and returns false.
        if (tableName != null) {
        	int tableCount = 0;
            try {
            	final SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
                // Counts sqlite_master rows of type "table" with the given name. Both values are
                // bound as parameters, so the name is never spliced into the SQL.
                Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
                // An empty cursor returns false at once after closing it.
                if(!cursor.moveToFirst()) {
                	cursor.close();
                    return bTableExists;
                }
                tableCount = cursor.getInt(0);
                cursor.close();
            } catch (Exception e) {
            	LOG.w(TAG, "doesTableExist Failed:",
            			e);
            }
            bTableExists = tableCount > 0 ? true : false; 
        }
        return bTableExists;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {      
        // Called by the framework when the file's stored version is lower than DB_VERSION; it then
        // records newVersion as the file's version.
        Log.d(TAG, "onUpgrade called, oldVersion:"+oldVersion + " newVersion:"+newVersion);

        // The checks are separate ifs, not else-ifs, so every step above oldVersion runs in order.
        // From version 2, steps 3 through 7 all run; from version 5, only 6 and 7 run.
        if(oldVersion < 3) {
            createTranslationTable(db);
        }
        
        if(oldVersion < 4) {
            createStreamingVideoColumns(db);
        }
        
        // The null where clause sets why-listen to an empty string on every speaker row. A missing
        // speaker table is logged and skipped.
        if (oldVersion < 5) {
        	try {
        		ContentValues args = new ContentValues();
        		args.put(SPEAKER_WHY_LISTEN, "");
        		db.update(SPEAKER_TABLE, args, null, null);
        	} catch (Exception e) {
        		LOG.d(TAG, "Database in an odd state.  Speaker table has not been created yet");
        	}
        }
        
        // Adds the duration column to talk and then creates the playlist table; each method
        // catches and logs its own failure.
        if(oldVersion < 6) {
            createDurationColumn(db);
            createPlaylistTable(db);
        }
        
        if(oldVersion < 7) {
        	createWatchedTable(db);
        }
    }
    
    /**
     * SQLite has no boolean type, so flags are stored as 1 for true and 0 for false.
     */
    public static int getBoolean(boolean b) {
        return b ? 1 : 0;
    }
    
    /**
     * The context argument is ignored; every caller gets the same container-held connection.
     */
    public static SQLiteDatabase getDB(Context context) {
    	return TedContainer.getInstance().getSQLiteDatabase();
    }
    
    /**
     * Builds the base tables, then runs the same step methods that upgrades use, then fills the
     * tables through the helper loaders.
     */
    public void createDatabaseFromScratch(SQLiteDatabase db) {
        try {
        	LOG.d(TAG, "Creating database: " + DB_NAME);
        	// The base talk table has no streaming, preroll or watched columns;
        	// createStreamingVideoColumns and createWatchedTable add them below. NOCASE makes
        	// title comparisons and sorting ignore case.
        	db.execSQL("CREATE TABLE " + TALK_TABLE + "(" 
    		    + TALK_ID + " INTEGER PRIMARY KEY, " 
    		    + TALK_TITLE + " TEXT COLLATE NOCASE NOT NULL, " 
    		    + TALK_THUMB_IMAGE_URL + " TEXT, "
				+ TALK_DESC + " TEXT, "
			    + TALK_NATIVE_LANGUAGE + " TEXT, " 
			    + TALK_SLUG + " TEXT, "
			    + TALK_RECORDED_TIME + " TEXT, " 
			    + TALK_LARGE_IMAGE_URL + " TEXT, "
			    + TALK_UPDATED_TIME + " TEXT, "
			    + TALK_PUBLISHED_TIME + " TEXT, "
			    + TALK_POPULARITY + " INTEGER DEFAULT 0, "
			    + TALK_DOWNLOADED_HIGH_URL + " TEXT, "
			    + TALK_DOWNLOADED_LOW_URL + " TEXT, "
			    + TALK_DOWNLOADED_AUDIO_URL + " TEXT, "
			    + TALK_DURATION_IN_SECONDS + " INTEGER DEFAULT 0, "
			    + TALK_COMMENTED_COUNT + " INTEGER DEFAULT 0, "
			    + TALK_EMAIL_COUNT + " INTEGER DEFAULT 0, "
			    + TALK_EVENT_ID + " INTEGER DEFAULT 0, "
			    + TALK_BOOKMARKED + " INTEGER DEFAULT 0, "
			    + TALK_DOWNLOADING + " INTEGER DEFAULT 0, "
			    + TALK_DOWNLOADED_AUDIO + " INTEGER DEFAULT 0, "
			    + TALK_DOWNLOADED_LOW + " INTEGER DEFAULT 0, "
			    + TALK_DOWNLOADED_HIGH + " INTEGER DEFAULT 0, "
			    + TALK_VIDEO_HIGH + " TEXT, "
			    + TALK_VIDEO_LOW + " TEXT, "
			    + TALK_VIDEO_REGULAR + " TEXT, "
			    + TALK_AUDIO + " TEXT)");											    
            // Separate indexes on talk id, recorded time and popularity serve lookups and ordering
            // by those columns.
            db.execSQL("CREATE INDEX " + TALK_TABLE + "_index ON " + TALK_TABLE + " (" + TALK_ID + ")");
            db.execSQL("CREATE INDEX " + TALK_TABLE + "_latest_index ON " + TALK_TABLE + " (" + TALK_RECORDED_TIME + ")");
            db.execSQL("CREATE INDEX " + TALK_TABLE + "_popular_index ON " + TALK_TABLE + " (" + TALK_POPULARITY + ")");                        
                        
            db.execSQL("CREATE TABLE " + TALK_LANGUAGE_RT_TABLE + "(" 
            	+ TALK_LANGUAGE_RT_TALK_ID + " INTEGER DEFAULT 0, " 
            	+ TALK_LANGUAGE_RT_LANGUAGE_ID + " INTEGER DEFAULT 0, " 
            	+ "PRIMARY KEY (" + TALK_LANGUAGE_RT_COMPOSITE_KEY + "))");
            
            // UNIQUE with NOCASE rejects a second tag whose name differs only in letter case.
            db.execSQL("CREATE TABLE " + TAG_TABLE + "(" 
	            + TAG_ID + " INTEGER PRIMARY KEY, " 
	            + TAG_NAME + " TEXT UNIQUE COLLATE NOCASE NOT NULL, " 
	            + TAG_COUNT + " INTEGER DEFAULT 0)");
            db.execSQL("CREATE INDEX " + TAG_TABLE + "_index ON " + TAG_TABLE + " (" + TAG_ID + ")");
            
            db.execSQL("CREATE TABLE " + TALK_TAG_RT_TABLE + "(" 
	            + TALK_TAG_RT_TALK_ID + " INTEGER DEFAULT 0, " 
	            + TALK_TAG_RT_TAG_ID + " INTEGER DEFAULT 0, "  
	            + "PRIMARY KEY (" + TALK_TAG_RT_COMPOSITE_KEY + "))");
                   
            db.execSQL("CREATE TABLE " + TALK_THEME_RT_TABLE + "(" 
	            + TALK_THEME_RT_TALK_ID + " INTEGER DEFAULT 0, " 
	            + TALK_THEME_RT_THEME_ID + " INTEGER DEFAULT 0, "  
	            + " PRIMARY KEY (" + TALK_THEME_RT_COMPOSITE_KEY + "))");
            
            db.execSQL("CREATE TABLE " + RATING_TABLE + "(" 
	            + RATING_ID + " INTEGER PRIMARY KEY, " 
	            + RATING_NAME + " TEXT UNIQUE COLLATE NOCASE NOT NULL,  " 
	            + RATING_COUNT + " INTEGER DEFAULT 0)");
            db.execSQL("CREATE INDEX " + RATING_TABLE + "_index ON " + RATING_TABLE + " (" + RATING_ID + ")");

            // Runs the shared subtitles statement, then indexes the talk id and language pair.
            db.execSQL(SUBTITLES_CREATE_TABLE);
            db.execSQL("CREATE INDEX " + SUBTITLES_TABLE + "_index ON " + SUBTITLES_TABLE + " (" + SUBTITLES_COMPOSITE_KEY + ")");
            
            // Has no primary key, so each talk and language pair can hold many caption lines.
            db.execSQL("CREATE TABLE " + SUBTITLE_TABLE + "(" 
	            + SUBTITLE_TALK_ID + " INTEGER DEFAULT 0, " 
	            + SUBTITLE_LANGUAGE_ABBREVIATION + " TEXT NOT NULL, "  
	            + SUBTITLE_ORDER + " INTEGER DEFAULT 0, "  
	            + SUBTITLE_DURATION + " INTEGER DEFAULT 0, "
	            + SUBTITLE_CAPTION + " TEXT NOT NULL, "
	            + SUBTITLE_START_OF_PARAGRAPH + " INTEGER DEFAULT 0, "
	            + SUBTITLE_START_TIME + " INTEGER DEFAULT 0, " 
	            + SUBTITLE_END_TIME + " INTEGER DEFAULT 0)");
            db.execSQL("CREATE INDEX " + SUBTITLE_TABLE + "_index ON " + SUBTITLE_TABLE + " (" + SUBTITLE_COMPOSITE_KEY + ")");

            // Abbreviations must be unique. The language updated-time column is added later by
            // createTranslationTable.
            db.execSQL("CREATE TABLE " + LANGUAGE_TABLE + "("
	            + LANGUAGE_ID + " INTEGER PRIMARY KEY, "
	            + LANGUAGE_ABBREVIATION + " TEXT UNIQUE, "
	            + LANGUAGE_NAME + " TEXT COLLATE NOCASE, "
	            + LANGUAGE_COUNT + " INTEGER DEFAULT 0)");
            db.execSQL("CREATE INDEX " + LANGUAGE_TABLE + "_index ON " + LANGUAGE_TABLE + " (" + LANGUAGE_ID + ")");
            
            db.execSQL("CREATE TABLE " + TALK_RATING_RT_TABLE + "(" 
	            + TALK_RATING_RT_TALK_ID + " INTEGER DEFAULT 0, " 
	            + TALK_RATING_RT_RATING_ID + " INTEGER DEFAULT 0, " 
	            + TALK_RATING_RT_RATING_COUNT + " INTEGER DEFAULT 0, " 
	            + " PRIMARY KEY (" + TALK_RATING_RT_COMPOSITE_KEY + "))");

            db.execSQL("CREATE TABLE " + TALK_TALK_RT_TABLE + "(" 
	            + TALK_TALK_RT_TALK_ID + " INTEGER DEFAULT 0, " 
	            + TALK_TALK_RT_RELATED_TALK_ID + " INTEGER DEFAULT 0, " 
	            + "PRIMARY KEY (" + TALK_TALK_RT_COMPOSITE_KEY + "))");

            db.execSQL("CREATE TABLE " + SPEAKER_TABLE + "("
    		    + SPEAKER_ID + " INTEGER PRIMARY KEY, " 
    		    + SPEAKER_NAME+ " TEXT COLLATE NOCASE, " 
    	        + SPEAKER_FIRST_NAME + " TEXT, " 
    		    + SPEAKER_MIDDLE_INITIAL + " TEXT, " 
    		    + SPEAKER_LAST_NAME + " TEXT COLLATE NOCASE, " 
    		    + SPEAKER_DESCRIPTION + " TEXT, " 
    		    + SPEAKER_WHO_THEY_ARE + " TEXT, " 
    		    + SPEAKER_WHY_LISTEN + " TEXT, " 
    		    + SPEAKER_SLUG + " TEXT)");
            db.execSQL("CREATE INDEX " + SPEAKER_TABLE + "_index ON " + SPEAKER_TABLE + " (" + SPEAKER_ID + ")");
            
            db.execSQL("CREATE TABLE " + TALK_SPEAKER_RT_TABLE + "(" 
	            + TALK_SPEAKER_RT_TALK_ID + " INTEGER DEFAULT 0, "  
	            + TALK_SPEAKER_RT_SPEAKER_ID + " INTEGER DEFAULT 0, " 
	            + "PRIMARY KEY (" + TALK_SPEAKER_RT_COMPOSITE_KEY + "))");
            
            // Event names are unique regardless of letter case.
            db.execSQL("CREATE TABLE " + EVENT_TABLE + "("
            	+ EVENT_ID + " INTEGER PRIMARY KEY, " 
            	+ EVENT_NAME + " TEXT UNIQUE COLLATE NOCASE)");
            db.execSQL("CREATE INDEX " + EVENT_TABLE + "_index ON " + EVENT_TABLE + " (" + EVENT_ID + ")");
            
            db.execSQL("CREATE TABLE " + DOWNLOAD_TABLE + "(" 
	            + DOWNLOAD_ID + " INTEGER PRIMARY KEY, " 
	            + DOWNLOAD_TALK_ID + " INTEGER DEFAULT 0, "
	            + DOWNLOAD_TYPE + " INTEGER DEFAULT 0)");
            
            db.execSQL("CREATE TABLE " + AUTO_COMPLETE_TABLE + "(" 
	            + AUTO_COMPLETE_ID + " INTEGER PRIMARY KEY, " 
	            + AUTO_COMPLETE_SUGGEST_COLUMN_TEXT_1 + " TEXT COLLATE NOCASE, "
	            + SUGGEST_COLUMN_INTENT_DATA + " TEXT)");

        	// Must run after the base tables, because these methods alter language and talk. Each
        	// one catches its own errors, so one failure does not stop the rest.
        	createTranslationTable(db);
        	createStreamingVideoColumns(db);
        	createPlaylistTable(db);
        	createWatchedTable(db);

	        LOG.d(TAG, "Finished creating database: " + DB_NAME);	
            try {
            	// Passed as the last-updated argument to each loader below.
            	String lastUpdated = "1990-01-01 13:30:20";
            	// Loaders run in this sequence: languages, ratings, speakers and events come
            	// before talks, and relationships, playlists, cleanup, auto-complete and counts
            	// follow the talks.
            	LanguageHelper.loadLanguages();
            	RatingHelper.loadRatings(lastUpdated);
            	SpeakerHelper.loadSpeakers(lastUpdated);
            	EventHelper.loadEvents(lastUpdated);
            	TedContainer.getInstance().getTalkHelper().loadTalks(lastUpdated, "updated_at");
            	LanguageHelper.loadLanguageTalkRelationships(lastUpdated);
            	PlaylistHelper.loadPlaylists(lastUpdated);
            	TedContainer.getInstance().getTalkHelper().cleanTalksAndUpdatePopular();
            	TedContainer.getInstance().getSearchHelper().loadAutoComplete();
            	updateCounts();
            	LOG.d(TAG, "Start ANALYZE");
            	// If the passed handle was closed during loading, ANALYZE runs on the container's
            	// current connection instead.
            	if (!db.isOpen()) {
            		db = TedContainer.getInstance().getSQLiteDatabase();
            	}            	
            	// ANALYZE gathers table and index statistics that SQLite's query planner uses.
            	db.execSQL("ANALYZE");
            	LOG.d(TAG, "Finish ANALYZE");

            	// Reached only if every load succeeded. Any exception above is logged, and the
            	// last-update time is left as it was.
            	setLastUpdateTime();
            } catch (Exception e) {
                LOG.w(TAG, "Error when updating, need to schedule using the retry frequency", e);
            }

        } catch(RuntimeException e) {
            // A failing CREATE, for example on a table that already exists, ends the whole build
            // here, including the data load, and is only logged.
            LOG.w(TAG, "DB already created", e);
        }
    }
    
    /**
     * Tag counts are filled first, then language counts; both read the relation data loaded
     * earlier.
     */
    public static void updateCounts() {
    	LOG.d(TAG, "insertTagCounts");
    	TedContainer.getInstance().getTagHelper().insertTagCounts();
    	LOG.d(TAG, "insertLanguageCounts");
    	LanguageHelper.insertLanguageCounts();    	
    }
    
    /**
     * The statements run in order inside one try. If the translation table already exists, the
     * indexes and the language ALTER are skipped and only a warning is logged.
     */
    public static void createTranslationTable(SQLiteDatabase db) {
        try {
            LOG.d(TAG, "createTranslationTable");
            db.execSQL("CREATE TABLE " + TRANSLATION_TABLE + "("
                + TRANSLATION_TALK_ID + " INTEGER DEFAULT 0, "
                + TRANSLATION_LANGUAGE_ABBREVIATION + " TEXT NOT NULL, "
                + TRANSLATION_LANGUAGE_ID + " INTEGER DEFAULT 0, "
                + TRANSLATION_TALK_DESC + " TEXT, "
                + TRANSLATION_TALK_TITLE + " TEXT NOT NULL, "
                + TRANSLATION_TRANSLATOR + " TEXT, "
                + TRANSLATION_REVIEWER + " TEXT)");
            db.execSQL("CREATE INDEX " + TRANSLATION_TABLE + "_language_index ON " + TRANSLATION_TABLE + " (" + TRANSLATION_LANGUAGE_ID + ")");
            db.execSQL("CREATE INDEX " + TRANSLATION_TABLE + "_talk_index ON " + TRANSLATION_TABLE + " (" + TRANSLATION_TALK_ID + ")");
            
            // Requires the language table to exist. Existing rows get a NULL updated time.
            db.execSQL("ALTER TABLE " + LANGUAGE_TABLE + " ADD COLUMN " + LANGUAGE_UPDATED_TIME + " TEXT");

        } catch(Exception e) {
            LOG.w(TAG, "Error creating translation table", e);
        }
    }
    
    // Creates the preroll table and adds the streaming columns to the talk table
    public static void createStreamingVideoColumns(SQLiteDatabase db) {
        // Because one try wraps all the statements, an existing preroll table causes every ALTER
        // on talk to be skipped.
        try {
            LOG.d(TAG, "createStreamingVideoColumns");
            db.execSQL("CREATE TABLE " + VIDEO_PREROLL_TABLE + "(" +
                VIDEO_PREROLL_ID + " INTEGER PRIMARY KEY, " + 
                VIDEO_PREROLL_NAME + " TEXT, " +
                VIDEO_PREROLL_INTRO_DURATION + " REAL DEFAULT 0.0, " + 
                VIDEO_PREROLL_POST_AD_DURATION + " REAL DEFAULT 0.0, " + 
                VIDEO_PREROLL_AD_DURATION + " REAL DEFAULT 0.0)");
            db.execSQL("CREATE INDEX " + VIDEO_PREROLL_TABLE + "_index ON " + VIDEO_PREROLL_TABLE + " (" + VIDEO_PREROLL_ID + ")");
            

            // Existing talk rows get preroll id 0 and NULL streaming URLs.
            db.execSQL("ALTER TABLE " + TALK_TABLE + " ADD COLUMN " + TALK_VIDEO_PREROLL_ID + " INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE " + TALK_TABLE + " ADD COLUMN " + TALK_VIDEO_STREAM_HIGH + " TEXT");
            db.execSQL("ALTER TABLE " + TALK_TABLE + " ADD COLUMN " + TALK_VIDEO_STREAM_REGULAR + " TEXT");
            db.execSQL("ALTER TABLE " + TALK_TABLE + " ADD COLUMN " + TALK_VIDEO_STREAM_LOW + " TEXT");

            
        } catch(Exception e) {
            LOG.w(TAG, "Error creating translation table", e);
        }
    }
    
    /**
     * Creates one watched row per talk, keyed on talk id, and adds a watched flag defaulting to 0
     * to talk. If the table already exists, the ALTER is skipped.
     */
    public static void createWatchedTable(SQLiteDatabase db) {
    	 try {
             LOG.d(TAG, "createWatchedTable and add watched field to talk table");
             db.execSQL("CREATE TABLE " + TALK_WATCHED_RT_TABLE + "(" +
            		 TALK_WATCHED_RT_TALK_ID + " INTEGER DEFAULT 0," +
             		TALK_WATCHED + " INTEGER DEFAULT 0, " +
             		"PRIMARY KEY(" + TALK_WATCHED_RT_TALK_ID + ")" +
            		 ")");
             db.execSQL("ALTER TABLE " + TALK_TABLE + " add column "
             		+ TALK_WATCHED + " INTEGER DEFAULT 0");
         } catch(Exception e) {
             LOG.w(TAG, "Error creating watched table", e);
         }
    }
    
    /**
     * Called only from onUpgrade. The fresh talk table already has this column, so on such a file
     * the ALTER would fail and be logged.
     */
    public static void createDurationColumn(SQLiteDatabase db) {
        try {
            LOG.d(TAG, "createStreamingVideoColumns");
            db.execSQL("ALTER TABLE " + TALK_TABLE + " ADD COLUMN " + TALK_DURATION_IN_SECONDS + " INTEGER DEFAULT 0");
        } catch(Exception e) {
            LOG.w(TAG, "Error altering talk table", e);
        }
    }

    /**
     * Talk ids are stored as text and item metadata as a BLOB. An existing table makes the CREATE
     * fail, which is logged, and the index step is skipped.
     */
    public static void createPlaylistTable(SQLiteDatabase db) {
        try {        
            db.execSQL("CREATE TABLE " + PLAYLIST_TABLE + "("
                + PLAYLIST_ID + " INTEGER PRIMARY KEY, " 
                + PLAYLIST_TITLE + " TEXT, " 
                + PLAYLIST_DESCR + " TEXT, "
                + PLAYLIST_IMAGE + " TEXT, " 
                + PLAYLIST_CREATED_DATE + " TEXT, " 
                + PLAYLIST_UPDATED_DATE + " TEXT, " 
                + PLAYLIST_SLUG + " TEXT, " 
                + PLAYLIST_GUEST_CURATED + " INTEGER DEFAULT 0,"
                + PLAYLIST_ATTRIBUTION_NAME + " TEXT, " 
                + PLAYLIST_ATTRIBUTION_IMAGE + " TEXT, " 
                + PLAYLIST_ATTRIBUTION_URL + " TEXT, " 
                + PLAYLIST_DURATION + " INTEGER DEFAULT 0,"
                + PLAYLIST_TALK_COUNT + " INTEGER DEFAULT 0,"
                + PLAYLIST_TALK_IDS + " TEXT, " 
                + PLAYLIST_ITEMS_META + " BLOB)"); 
            
            db.execSQL("CREATE INDEX " + PLAYLIST_TABLE + "_index ON " + PLAYLIST_TABLE + " (" + PLAYLIST_ID + ")");
        } catch(Exception e) {
            LOG.w(TAG, "Error creating playlist table", e);
        }
    }
}
