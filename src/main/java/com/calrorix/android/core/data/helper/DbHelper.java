/*
 * Creates the app's SQLite schema from scratch and then fills it by calling the injected helpers'
 * loaders in a fixed order. After loading it updates counts, runs ANALYZE, records the update time
 * and exports the database. The two constructors decide which optional helpers exist, and
 * createDatabaseFromScratch and updateCounts skip any helper left null. The static create methods
 * each add one table or a set of columns, and each catches and logs its own exception, so one
 * failing step does not stop the ones after it.
 */
package com.calrorix.android.core.data.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.core.data.store.DataUpdateStateStore;

/**
 * DbCoreHelper implementation.
 * 
 */
public class DbHelper extends DbCoreHelper {

	/**
	 * Null when the first constructor is used, so the autocomplete load is skipped.
	 */
	private final SearchHelper searchHelper;
	private final LanguageHelper languageHelper;
	private final SpeakerHelper speakerHelper;
	private final EventHelper eventHelper;
	private final PlaylistHelper playlistHelper;
	private final RatingHelper ratingHelper;
	private final TagHelper tagHelper;
    /**
     * Null when the second constructor is used, so the trending load is skipped.
     */
    private final TrendingHelper trendingHelper;

	/**
	 * Constructs {@code DbHelper} without download, rating, search and tag helpers.
	 */
	public DbHelper(Context context, DataUpdateStateStore store, TalkHelper talkHelper, LanguageHelper languageHelper,
			SpeakerHelper speakerHelper, EventHelper eventHelper, PlaylistHelper playlistHelper,
			TrendingHelper trendingHelper, boolean isDebug) {
        // This constructor passes no download helper to the parent.
        super(context, store, talkHelper, null, isDebug);

        // Set only after super() returns, since nothing can run before the super call; it resolves
        // the older app's database inside the app's private database directory.
        DB_PATH = context.getDatabasePath(DB_NAME).getAbsolutePath();

		// Search, rating and tag helpers are null here, so a database built through this
		// constructor gets no autocomplete or rating data and no tag counts.
		this.searchHelper = null;
        this.languageHelper = languageHelper;
		this.speakerHelper = speakerHelper;
		this.eventHelper = eventHelper;
		this.playlistHelper = playlistHelper;
		this.ratingHelper = null;
		this.tagHelper = null;
        this.trendingHelper = trendingHelper;
	}

	/**
	 * Constructs {@code DbHelper} without a trending helper.
	 */
	public DbHelper(Context context, DataUpdateStateStore store, TalkHelper talkHelper,
        DownloadHelper downloadHelper, LanguageHelper languageHelper, RatingHelper ratingHelper,
        SpeakerHelper speakerHelper, EventHelper eventHelper, PlaylistHelper playlistHelper,
        SearchHelper searchHelper, TagHelper tagHelper, boolean isDebug) {
        super(context, store, talkHelper, downloadHelper, isDebug);

        DB_PATH = context.getDatabasePath(DB_NAME).getAbsolutePath();

        this.searchHelper = searchHelper;
        this.languageHelper = languageHelper;
        this.speakerHelper = speakerHelper;
        this.eventHelper = eventHelper;
        this.playlistHelper = playlistHelper;
        this.ratingHelper = ratingHelper;
        this.tagHelper = tagHelper;
        this.trendingHelper = null;
    }

	/**
	 * Expects a writable database in which none of these tables exist yet. The talk and language
	 * tables are created before the static helpers run because those helpers ALTER both tables.
	 */
	public void createDatabaseFromScratch(SQLiteDatabase db) {
		
		try {
            LOG.d(TAG, "Creating database: " + DB_NAME);		
			
			/** create talk table **/
			db.execSQL("CREATE TABLE talk(talk_id INTEGER PRIMARY KEY, title TEXT COLLATE NOCASE NOT NULL, thumb_image_url TEXT, description TEXT, native_language TEXT, slug TEXT, recorded_time TEXT, large_image_url TEXT, updated_time TEXT, published_time TEXT, popularity INTEGER DEFAULT 0, downloaded_high_url TEXT, downloaded_low_url TEXT, downloaded_audio_url TEXT, commented_count INTEGER DEFAULT 0, emailed_count INTEGER DEFAULT 0, event_id INTEGER DEFAULT 0, bookmarked INTEGER DEFAULT 0, downloading INTEGER DEFAULT 0, downloaded_audio INTEGER DEFAULT 0, downloaded_low INTEGER DEFAULT 0, downloaded_high INTEGER DEFAULT 0, video_high_url TEXT, video_low_url TEXT, video_regular_url TEXT, audio_url TEXT)");
			db.execSQL("CREATE INDEX talk_index ON talk (talk_id)");
			db.execSQL("CREATE INDEX talk_latest_index ON talk (recorded_time)");
			db.execSQL("CREATE INDEX talk_popular_index ON talk (popularity)");
			
			/** create talk_language_rt table **/
			db.execSQL("CREATE TABLE talk_language_rt(talk_id INTEGER DEFAULT 0, language_id INTEGER DEFAULT 0, PRIMARY KEY (talk_id, language_id))");
		
			/** create tag table **/
			db.execSQL("CREATE TABLE tag(tag_id INTEGER PRIMARY KEY, tag_name TEXT UNIQUE COLLATE NOCASE NOT NULL, tag_count INTEGER DEFAULT 0)");
			db.execSQL("CREATE INDEX tag_index ON tag (tag_id)");
			
			/** creating talk_tag_rt table **/
			db.execSQL("CREATE TABLE talk_tag_rt(talk_id INTEGER DEFAULT 0, tag_id INTEGER DEFAULT 0, PRIMARY KEY (talk_id, tag_id))");
			
			/** creating talk_theme_rt table **/
			db.execSQL("CREATE TABLE talk_theme_rt(talk_id INTEGER DEFAULT 0, theme_id INTEGER DEFAULT 0,  PRIMARY KEY (talk_id, theme_id))");

			/** create rating table **/
			db.execSQL("CREATE TABLE rating(rating_id INTEGER PRIMARY KEY, rating_name TEXT UNIQUE COLLATE NOCASE NOT NULL,  rating_count INTEGER DEFAULT 0)");
			db.execSQL("CREATE INDEX rating_index ON rating (rating_id)");
		
			/** creating subtitles table **/
			db.execSQL("CREATE TABLE subtitles(subtitles_id INTEGER PRIMARY KEY, subtitles_translator TEXT,  subtitles_translator_url TEXT,  subtitles_reviewer TEXT,  subtitles_reviewer_url TEXT,  language_abbreviation TEXT,  subtitles_updated_date INTEGER DEFAULT 0,  language_id INTEGER DEFAULT 0,  talk_id INTEGER DEFAULT 0,  subtitles_preroll_offset INTEGER DEFAULT 0)");
			db.execSQL("CREATE INDEX subtitles_index ON subtitles (talk_id, language_abbreviation)");
		
			/** creating subtitle table **/
			db.execSQL("CREATE TABLE subtitle(talk_id INTEGER DEFAULT 0, language_abbreviation TEXT NOT NULL, subtitle_order INTEGER DEFAULT 0, subtitle_duration INTEGER DEFAULT 0, subtitle_caption TEXT NOT NULL, subtitle_start_of_paragraph INTEGER DEFAULT 0, subtitle_start_time INTEGER DEFAULT 0, subtitle_end_time INTEGER DEFAULT 0)");
			db.execSQL("CREATE INDEX subtitle_index ON subtitle (talk_id, language_abbreviation)");

			/** creating language table **/
			db.execSQL("CREATE TABLE language(language_id INTEGER PRIMARY KEY, language_abbreviation TEXT UNIQUE, language_name TEXT COLLATE NOCASE, language_count INTEGER DEFAULT 0)");
			db.execSQL("CREATE INDEX language_index ON language (language_id)");

			/** creating talk_rating_rt table **/
			db.execSQL("CREATE TABLE talk_rating_rt(talk_id INTEGER DEFAULT 0, rating_id INTEGER DEFAULT 0, count INTEGER DEFAULT 0,  PRIMARY KEY (talk_id, rating_id))");

			/** creating talk_talk_rt table **/
			db.execSQL("CREATE TABLE talk_talk_rt(rt_talk_id INTEGER DEFAULT 0, related_talk_id INTEGER DEFAULT 0, PRIMARY KEY (rt_talk_id, related_talk_id))");

			/** create speaker table **/
			db.execSQL("CREATE TABLE speaker(speaker_id INTEGER PRIMARY KEY, speaker_name TEXT COLLATE NOCASE, speaker_first_name TEXT, speaker_middle_initial TEXT, speaker_last_name TEXT COLLATE NOCASE, speaker_description TEXT, speaker_who_they_are TEXT, speaker_why_listen TEXT, speaker_slug TEXT)");
			db.execSQL("CREATE INDEX speaker_index ON speaker (speaker_id)");
			
			/** creating talk_speaker_rt table **/
			db.execSQL("CREATE TABLE talk_speaker_rt(talk_id INTEGER DEFAULT 0, speaker_id INTEGER DEFAULT 0, PRIMARY KEY (talk_id, speaker_id))");

			/** create event table **/
			db.execSQL("CREATE TABLE event(event_id INTEGER PRIMARY KEY, event_name TEXT UNIQUE COLLATE NOCASE)");
			db.execSQL("CREATE INDEX event_index ON event (event_id)");

			/** creating download table **/
			db.execSQL("CREATE TABLE download(download_id INTEGER PRIMARY KEY, download_talk_id INTEGER DEFAULT 0, download_type INTEGER DEFAULT 0)");

			/** create auto_complete table **/
			db.execSQL("CREATE TABLE auto_complete(_id INTEGER PRIMARY KEY, suggest_text_1 TEXT COLLATE NOCASE, suggest_intent_data TEXT)");

            // Add Translation Table
            createTranslationTable(db);

            // Add HLS video columns
            createStreamingVideoColumns(db);

            // Add Talk Duration Column
            createDurationColumn(db);

            // The playlist table must exist before playlistHelper.loadPlaylists fills it further
            // down.
            createPlaylistTable(db);

            // Adds talk_watched_rt and also ALTERs talk, so it has to run after the talk table is
            // created.
            createWatchedTable(db);

            createShortURLColumn(db);

			LOG.d(TAG, "Finished creating database: " + DB_NAME);

            try {
                // The same fixed timestamp is passed to every loader that takes one, and
                // "updated_at" names the field the talk loader filters on.
                String lastUpdated = "1990-01-01 13:30:20";
                String lastUpdatedField = "updated_at";

                //Get + save languages
                languageHelper.loadLanguages();

                //Get + save event information
                eventHelper.loadEvents(lastUpdated);

                //Get + save Talks
                talkHelper.loadTalks(lastUpdated, lastUpdatedField);

                // Runs only after both the languages and the talks have been loaded, so both ends
                // of each relationship are already stored.
                languageHelper.loadLanguageTalkRelationships(lastUpdated);

                //Get + save playlist information
                playlistHelper.loadPlaylists(lastUpdated);

                // Runs after talks and playlists are loaded and before the optional loaders.
                talkHelper.cleanTalksAndUpdatePopular();

                //Get + save trending 
                if (trendingHelper != null) {
                    trendingHelper.loadTrending();
                }

                //Get and save the autocomplete helper
                if (searchHelper != null) {
                    searchHelper.loadAutoComplete();
                }

				//Get and save the ratings helper
				if (ratingHelper != null) {
					ratingHelper.loadRatings(lastUpdated);
				}

				//Get and save the speaker helper
				if (speakerHelper != null) {
					speakerHelper.loadSpeakers(lastUpdated);
				}

                // Counts are built after every loader has run, so they see the complete data.
                updateCounts();

                LOG.d(TAG, "Start ANALYZE");
                // If the handle was closed during loading, a new one is taken from the inherited
                // getWritableDatabase so the ANALYZE below still has an open database.
                if (!db.isOpen()) {
                    db = getWritableDatabase();
                }
                // ANALYZE collects table and index statistics for SQLite's query planner, so it
                // runs once the tables hold their data.
                db.execSQL("ANALYZE");
                LOG.d(TAG, "Finish ANALYZE");

                // Reached only when every load step above finished without throwing.
                setLastUpdateTime();

                exportDatabase(DB_NAME);
            } catch (Exception e) {
                // A failure in any loader jumps here, so the update time is not set and the
                // database is not exported.
                LOG.w(TAG, "Error when updating, need to schedule using the retry frequency", e);
            }

		} catch (RuntimeException e) {
            // Android's SQLException is a RuntimeException, so a failing CREATE statement (for
            // example, a table that already exists) lands here and every load step is skipped.
            LOG.w(TAG, "DB already created", e);
		}
	}

    /**
     * Tag counts are built only when a tag helper was supplied. Language counts are always built,
     * so languageHelper must be non-null.
     */
    public void updateCounts() {
        // Generate/update tag and language counts
        if (tagHelper != null) {
            LOG.d(TAG, "insertTagCounts");
            tagHelper.insertTagCounts();
        }

        LOG.d(TAG, "insertLanguageCounts");
        languageHelper.insertLanguageCounts();
    }

	/**
	 * Statements run in order inside one try. If the CREATE TABLE fails, for example because
	 * translation already exists, the indexes and the language_updated_time column are skipped and
	 * only a warning is logged.
	 */
	public static void createTranslationTable(SQLiteDatabase db) {
		
		try {
            LOG.d(TAG, "createTranslationTable");
			db.execSQL("CREATE TABLE translation(talk_id INTEGER DEFAULT 0, language_abbreviation TEXT NOT NULL, language_id INTEGER DEFAULT 0, description TEXT, title TEXT NOT NULL, translation_translator TEXT, translation_reviewer TEXT)");
			db.execSQL("CREATE INDEX translation_language_index ON translation (language_id)");
			db.execSQL("CREATE INDEX translation_talk_index ON translation (talk_id)");
			db.execSQL("ALTER TABLE language ADD COLUMN language_updated_time TEXT");
			
		} catch (Exception e) {
            LOG.w(TAG, "Error creating translation table", e);
		}
	}

	/**
	 * Adds a preroll table and five columns to talk: the preroll id and four stream URLs. A
	 * failure part way leaves the earlier statements applied and skips the later ones.
	 */
	public static void createStreamingVideoColumns(SQLiteDatabase db) {
		
		try {
            LOG.d(TAG, "createStreamingVideoColumns");
			db.execSQL("CREATE TABLE video_preroll(video_preroll_id INTEGER PRIMARY KEY, video_preroll_name TEXT, video_preroll_intro_duration REAL DEFAULT 0.0, video_preroll_post_ad_duration REAL DEFAULT 0.0, video_preroll_ad_duration REAL DEFAULT 0.0)");
			db.execSQL("CREATE INDEX video_preroll_index ON video_preroll (video_preroll_id)");
			db.execSQL("ALTER TABLE talk ADD COLUMN video_preroll_id INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE talk ADD COLUMN video_stream_1500k_url TEXT");
			db.execSQL("ALTER TABLE talk ADD COLUMN video_stream_950k_url TEXT");
			db.execSQL("ALTER TABLE talk ADD COLUMN video_stream_450k_url TEXT");
			db.execSQL("ALTER TABLE talk ADD COLUMN video_stream_64k_url TEXT");
						
		} catch (Exception e) {
            LOG.w(TAG, "Error creating translation table", e);
		}
	}

	/**
	 * talk_watched_rt is keyed on talk_id alone, so it holds at most one row per talk.
	 */
	public static void createWatchedTable(SQLiteDatabase db) {

        try {
            LOG.d(TAG, "createWatchedTable and add watched field to talk table");

            db.execSQL("CREATE TABLE talk_watched_rt(talk_id INTEGER DEFAULT 0,watched INTEGER DEFAULT 0, PRIMARY KEY(talk_id))");

            db.execSQL("ALTER TABLE talk add column watched INTEGER DEFAULT 0");

        } catch (Exception e) {
            LOG.w(TAG, "Error creating watched table", e);
        }
    }

	/**
	 * Running this on a talk table that already has duration_in_seconds makes SQLite reject the
	 * duplicate column. The error is logged and ignored.
	 */
	public static void createDurationColumn(SQLiteDatabase db) {

        try {
            LOG.d(TAG, "createStreamingVideoColumns");
            db.execSQL("ALTER TABLE talk ADD COLUMN duration_in_seconds INTEGER DEFAULT 0");

        } catch (Exception e) {
            LOG.w(TAG, "Error altering talk table", e);
        }
    }
	
	/**
	 * Adds short_url to talk. A second run fails on the duplicate column and is only logged.
	 */
	public static void createShortURLColumn(SQLiteDatabase db) {
		
		try {
            LOG.d(TAG, "createStreamingVideoColumns");
			db.execSQL("ALTER TABLE talk ADD COLUMN short_url TEXT");
						
		} catch (Exception e) {
            LOG.w(TAG, "Error altering talk table", e);
		}
	}

	/**
	 * playlist_talk_ids is stored as TEXT and playlist_items_meta as a BLOB, so the lists are kept
	 * inside the playlist row rather than in a join table.
	 */
	public static void createPlaylistTable(SQLiteDatabase db){
        try {
            db.execSQL("CREATE TABLE playlist(playlist_id INTEGER PRIMARY KEY, playlist_title TEXT, playlist_description TEXT, playlist_image TEXT, playlist_created_date TEXT, playlist_updated_date TEXT, playlist_slug TEXT, playlist_guest_curated INTEGER DEFAULT 0,playlist_attribution_name TEXT, playlist_attribution_image TEXT, playlist_attribution_url TEXT, playlist_duration INTEGER DEFAULT 0,playlist_talk_count INTEGER DEFAULT 0,playlist_talk_ids TEXT, playlist_items_meta BLOB)");
            db.execSQL("CREATE INDEX playlist_index ON playlist (playlist_id)");
        }
        catch (Exception e) {
            LOG.w(TAG, "Error creating playlist table", e);
        }
	}
}
