/*
 * Defines the SQLite schema for the app's local store and opens it through Android's
 * SQLiteOpenHelper. Public string constants name the tables, columns and composite keys that other
 * code uses to build queries. Private column arrays are joined into CREATE TABLE statements, and
 * several ALTER TABLE statements then add further columns. On first open every table and index is
 * created by one fixed sequence of execSQL calls, and some of those ALTER statements change tables
 * made earlier in that sequence. On any version change all tables listed in sqlite_master are
 * dropped and the same sequence runs again, so stored rows do not survive an upgrade.
 */
package com.calrorix.android.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * This database helper extends {@link SQLiteOpenHelper}, creates the database and rebuilds it
 * from scratch when its version changes.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

  // Indexes
  public static final String SUBTITLES_COMPOSITE_KEY = "talk_id, language_abbreviation";

  /**
   * Same column list as SUBTITLES_COMPOSITE_KEY. It is used as the column list of the non-unique
   * index on the subtitle table, not as a primary key, so two rows with the same talk and language
   * are allowed there.
   */
  public static final String SUBTITLE_COMPOSITE_KEY = "talk_id, language_abbreviation";

  /**
   * Placed inside the PRIMARY KEY clause of talk_tag_rt, so each (talk_id, tag_id) pair may appear
   * once. Both names must match entries of COLUMNS_TALK_TAG, or the CREATE statement fails.
   */
  public static final String TALK_TAG_RT_COMPOSITE_KEY = "talk_id, tag_id";

  /**
   * Primary key of talk_theme_rt. A second row with the same talk and theme pair violates the key.
   */
  public static final String TALK_THEME_RT_COMPOSITE_KEY = "talk_id, theme_id";

  /**
   * Primary key of talk_rating_rt. A talk holds at most one count row per rating.
   */
  public static final String TALK_RATING_RT_COMPOSITE_KEY = "talk_id, rating_id";

  /**
   * Primary key of talk_language_rt. It lists the column names built from the two TALK_LANGUAGE_RT
   * constants.
   */
  public static final String TALK_LANGUAGE_RT_COMPOSITE_KEY = "talk_id, language_id";

  /**
   * Uses rt_talk_id rather than talk_id, matching TALK_TALK_RT_TALK_ID. Code that joins this
   * relation table must use that name for the owning talk.
   */
  public static final String TALK_TALK_RT_COMPOSITE_KEY = "rt_talk_id, related_talk_id";

  /**
   * Primary key of talk_speaker_rt. The same speaker cannot be linked twice to one talk.
   */
  public static final String TALK_SPEAKER_RT_COMPOSITE_KEY = "talk_id, speaker_id";

  // Tables
  public static final String TALK_LANGUAGE_RT_TABLE = "talk_language_rt";

  /**
   * Table names are concatenated unquoted into CREATE, CREATE INDEX and ALTER statements, so each
   * must stay a plain SQL identifier.
   */
  public static final String TALK_TABLE = "talk";

  public static final String TAG_TABLE = "tag";

  public static final String TALK_TAG_RT_TABLE = "talk_tag_rt";

  public static final String TALK_THEME_RT_TABLE = "talk_theme_rt";

  public static final String RATING_TABLE = "rating";

  public static final String SUBTITLES_TABLE = "subtitles";

  public static final String SUBTITLE_TABLE = "subtitle";

  public static final String LANGUAGE_TABLE = "language";

  public static final String TALK_RATING_RT_TABLE = "talk_rating_rt";

  public static final String TALK_TALK_RT_TABLE = "talk_talk_rt";

  public static final String DOWNLOAD_TABLE = "download";

  public static final String SPEAKER_TABLE = "speaker";

  public static final String TALK_SPEAKER_RT_TABLE = "talk_speaker_rt";

  public static final String AUTO_COMPLETE_TABLE = "auto_complete";

  public static final String TRANSLATION_TABLE = "translation";

  public static final String VIDEO_PREROLL_TABLE = "video_preroll";

  /**
   * File name handed to SQLiteOpenHelper. Package-private, so only classes in this package can
   * read it.
   */
  static final String DB_NAME = "ted.db";

  /**
   * Compared by SQLiteOpenHelper with the version stored in the database file. Raising it sends
   * existing installs through onUpgrade, which wipes every table. Lowering it reaches
   * SQLiteOpenHelper's default onDowngrade, because no override is given here.
   */
  static final int DB_VERSION = 51;

  public static final String PLAYLIST_TABLE = "playlist";

  public static final String UPDATES_TABLE = "updates";

  public static final String RADIO_HOUR_EPISODE_TABLE = "radio_hour_episode";

  public static final String PODCAST_TABLE = "podcast";

  public static final String EVENT_TABLE = "event";

  public static final String PODCAST_SERIES_TABLE = "podcast_series";

  public static final String INDIA_EPISODE_TABLE = "india_episode";

  public static final String SEARCH_QUERY_TABLE = "search_query";

  // COLUMNS
  public static final String TALK_TITLE_NO_TRANSLATION = "title_no_translation";

  public static final String TALK_TITLE = "title";

  public static final String TALK_BOOKMARKED = "bookmarked";

  /**
   * The string talk_id is shared with TALK_TAG_RT_TALK_ID, SUBTITLE_TALK_ID, TRANSLATION_TALK_ID
   * and other constants. A query joining two of these tables must qualify the name with its table.
   */
  public static final String TALK_ID = "talk_id";

  public static final String TALK_DESC = "description";

  public static final String TALK_NATIVE_LANGUAGE = "native_language";

  public static final String TALK_SLUG = "slug";

  public static final String TALK_RECORDED_TIME = "recorded_time";

  public static final String TALK_RELEASED_TIME = "released_time";

  public static final String TALK_THUMB_IMAGE_URL = "thumb_image_url";

  public static final String TALK_LARGE_IMAGE_URL = "large_image_url";

  public static final String TALK_UPDATED_TIME = "updated_time";

  public static final String TALK_PUBLISHED_TIME = "published_time";

  public static final String TALK_POPULAR_INDEX = "popular_index";

  public static final String TALK_TRENDING_INDEX = "trending_index";

  public static final String TALK_MOST_VIEWED_INDEX = "most_viewed_index";

  public static final String TALK_DOWNLOADED_HIGH_URL = "downloaded_high_url";

  public static final String TALK_DOWNLOADED_LOW_URL = "downloaded_low_url";

  public static final String TALK_DOWNLOADED_AUDIO_URL = "downloaded_audio_url";

  public static final String TALK_COMMENTED_COUNT = "commented_count";

  public static final String TALK_EMAIL_COUNT = "emailed_count";

  public static final String TALK_EVENT_ID = "event_id";

  public static final String TALK_SHORT_URL = "short_url";

  /**
   * Text primary key of the updates table, paired with UPDATES_UPDATED_AT in
   * DATABASE_CREATE_TABLE_UPDATES.
   */
  public static final String UPDATES_ID = "id";

  public static final String UPDATES_UPDATED_AT = "updated_at";

  public static final String PLAYLIST_ID = "playlist_id";

  public static final String PLAYLIST_TITLE = "playlist_title";

  public static final String PLAYLIST_DESCR = "playlist_description";

  public static final String PLAYLIST_IMAGE = "playlist_image";

  public static final String PLAYLIST_SOCIAL_IMAGE = "playlist_social_image";

  public static final String PLAYLIST_CREATED_DATE = "playlist_created_date";

  public static final String PLAYLIST_UPDATED_DATE = "playlist_updated_date";

  public static final String PLAYLIST_SLUG = "playlist_slug";

  public static final String PLAYLIST_GUEST_CURATED = "playlist_guest_curated";

  public static final String PLAYLIST_ATTRIBUTION_NAME = "playlist_attribution_name";

  public static final String PLAYLIST_ATTRIBUTION_IMAGE = "playlist_attribution_image";

  public static final String PLAYLIST_ATTRIBUTION_URL = "playlist_attribution_url";

  public static final String PLAYLIST_DURATION = "playlist_duration";

  public static final String PLAYLIST_TALK_COUNT = "playlist_talk_count";

  /**
   * Stored in a single TEXT column of playlist rather than in a relation table. Whatever format
   * the writing code uses is opaque to SQL queries.
   */
  public static final String PLAYLIST_TALK_IDS = "playlist_talk_ids";

  public static final String PLAYLIST_ITEMS_META = "playlist_items_meta";

  public static final String PLAYLIST_DOWNLOADING = "playlist_downloading";

  public static final String PLAYLIST_DOWNLOADED_AUDIO = "playlist_downloaded_audio";

  public static final String PLAYLIST_DOWNLOADED_LOW = "playlist_downloaded_low";

  public static final String PLAYLIST_DOWNLOADED_HIGH = "playlist_downloaded_high";

  /**
   * Like the three downloaded columns below, an INTEGER column in talk with default 0, so a
   * freshly inserted talk starts with every flag at 0.
   */
  public static final String TALK_DOWNLOADING = "downloading";

  public static final String TALK_DOWNLOADED_AUDIO = "downloaded_audio";

  public static final String TALK_DOWNLOADED_LOW = "downloaded_low";

  public static final String TALK_DOWNLOADED_HIGH = "downloaded_high";

  public static final String TALK_RATING_RT_RATING_ID = "rating_id";

  /**
   * Per-talk count kept in talk_rating_rt. It is separate from RATING_COUNT, which lives in the
   * rating table itself.
   */
  public static final String TALK_RATING_RT_RATING_COUNT = "count";

  public static final String TAG_ID = "tag_id";

  public static final String TAG_NAME = "tag_name";

  public static final String TAG_COUNT = "tag_count";

  public static final String TALK_TAG_RT_TALK_ID = "talk_id";

  public static final String TALK_TAG_RT_TAG_ID = "tag_id";

  public static final String TALK_THEME_RT_TALK_ID = "talk_id";

  public static final String TALK_THEME_RT_THEME_ID = "theme_id";

  public static final String RATING_NAME = "rating_name";

  /**
   * Same string as TALK_RATING_RT_RATING_ID, so rating and talk_rating_rt share the column name
   * rating_id.
   */
  public static final String RATING_ID = "rating_id";

  public static final String RATING_COUNT = "rating_count";

  public static final String TALK_RATING_RT_TALK_ID = "talk_id";

  public static final String TALK_LANGUAGE_RT_LANGUAGE_ID = "language_id";

  public static final String TALK_LANGUAGE_RT_TALK_ID = "talk_id";

  /**
   * Not part of COLUMNS_TALK. The column is added by DATABASE_ALTER_TALKS_ADD_DURATION_COLUMN,
   * which spells duration_in_seconds literally, so renaming this constant alone would leave the
   * schema unchanged.
   */
  public static final String TALK_DURATION_IN_SECONDS = "duration_in_seconds";

  public static final String TALK_TALK_RT_TALK_ID = "rt_talk_id";

  public static final String TALK_TALK_RT_RELATED_TALK_ID = "related_talk_id";

  public static final String SUBTITLE_TALK_ID = "talk_id";

  public static final String TRANSLATION_TALK_ID = "talk_id";

  public static final String TRANSLATION_LANGUAGE_ID = "language_id";

  public static final String TRANSLATION_LANGUAGE_ABBREVIATION = "language_abbreviation";

  public static final String TRANSLATION_TALK_TITLE = "title";

  public static final String TRANSLATION_TALK_DESC = "description";

  public static final String TRANSLATION_TRANSLATOR = "translation_translator";

  public static final String TRANSLATION_REVIEWER = "translation_reviewer";

  /**
   * SUBTITLES_* columns belong to the subtitles table, which holds one row per talk and language
   * with translator and reviewer fields. SUBTITLE_* columns further down belong to the separate
   * subtitle table of caption rows.
   */
  public static final String SUBTITLES_LANGUAGE_ID =
      "language_id";

  public static final String SUBTITLES_TALK_ID =
      "talk_id";

  public static final String SUBTITLES_LANGUAGE_ABBREVIATION =
      "language_abbreviation";

  public static final String SUBTITLES_ID =
      "subtitles_id";

  public static final String SUBTITLES_REVIEWER_URL =
      "subtitles_reviewer_url";

  public static final String SUBTITLES_REVIEWER =
      "subtitles_reviewer";

  public static final String SUBTITLES_TRANSLATOR_URL =
      "subtitles_translator_url";

  public static final String SUBTITLES_TRANSLATOR =
      "subtitles_translator";

  public static final String SUBTITLES_UPDATED_DATE =
      "subtitles_updated_date";

  public static final String SUBTITLES_PREROLL_OFFSET =
      "subtitles_preroll_offset";

  /**
   * Built inline rather than from a column array, and public unlike the other CREATE strings. The
   * result starts "CREATE TABLE subtitles(subtitles_id INTEGER PRIMARY KEY, subtitles_translator
   * TEXT, ..." and ends with subtitles_preroll_offset INTEGER DEFAULT 0 and a closing parenthesis.
   * The doubled spaces after each comma are ignored by SQLite.
   */
  public static final String SUBTITLES_CREATE_TABLE =
      "CREATE TABLE " + SUBTITLES_TABLE + "("
          + SUBTITLES_ID + " INTEGER PRIMARY KEY, "
          + SUBTITLES_TRANSLATOR + " TEXT,  "
          + SUBTITLES_TRANSLATOR_URL + " TEXT,  "
          + SUBTITLES_REVIEWER + " TEXT,  "
          + SUBTITLES_REVIEWER_URL + " TEXT,  "
          + SUBTITLES_LANGUAGE_ABBREVIATION + " TEXT,  "
          + SUBTITLES_UPDATED_DATE + " INTEGER DEFAULT 0,  "
          + SUBTITLES_LANGUAGE_ID + " INTEGER DEFAULT 0,  "
          + SUBTITLES_TALK_ID + " INTEGER DEFAULT 0,  "
          + SUBTITLES_PREROLL_OFFSET + " INTEGER DEFAULT 0"
          + ")";

  public static final String SUBTITLE_CAPTION =
      "subtitle_caption";

  public static final String SUBTITLE_START_TIME =
      "subtitle_start_time";

  public static final String SUBTITLE_END_TIME =
      "subtitle_end_time";

  public static final String SUBTITLE_START_OF_PARAGRAPH =
      "subtitle_start_of_paragraph";

  public static final String SUBTITLE_DURATION =
      "subtitle_duration";

  /**
   * The subtitle table has no primary key. Row order for a talk must come from this column or from
   * the start time, not from insertion.
   */
  public static final String SUBTITLE_ORDER =
      "subtitle_order";

  /**
   * Same string as SUBTITLES_LANGUAGE_ABBREVIATION and TRANSLATION_LANGUAGE_ABBREVIATION. In
   * subtitle it is NOT NULL, so a caption row without a language is rejected.
   */
  public static final String SUBTITLE_LANGUAGE_ABBREVIATION =
      "language_abbreviation";

  /**
   * The regular, high, low and audio URL columns are part of COLUMNS_TALK. The preroll and stream
   * columns that follow are added later by ALTER TABLE.
   */
  public static final String TALK_VIDEO_REGULAR = "video_regular_url";

  public static final String TALK_AUDIO = "audio_url";

  public static final String TALK_VIDEO_HIGH = "video_high_url";

  public static final String TALK_VIDEO_LOW = "video_low_url";

  /**
   * Same string as VIDEO_PREROLL_ID, so talk.video_preroll_id and video_preroll.video_preroll_id
   * carry the same name.
   */
  public static final String TALK_VIDEO_PREROLL_ID = "video_preroll_id";

  public static final String TALK_VIDEO_STREAM_1500K = "video_stream_1500k_url";

  public static final String TALK_VIDEO_STREAM_950K = "video_stream_950k_url";

  public static final String TALK_VIDEO_STREAM_450K = "video_stream_450k_url";

  public static final String TALK_VIDEO_STREAM_64K = "video_stream_64k_url";

  public static final String TALK_VIDEO_HLS = "video_stream_hls";

  public static final String LANGUAGE_NAME = "language_name";

  public static final String LANGUAGE_ABBREVIATION = "language_abbreviation";

  public static final String LANGUAGE_COUNT = "language_count";

  public static final String LANGUAGE_ID = "language_id";

  public static final String LANGUAGE_UPDATED_TIME = "language_updated_time";

  /**
   * The name _id is the row id column that Android's CursorAdapter requires in a cursor.
   */
  public static final String AUTO_COMPLETE_ID = "_id";

  /**
   * suggest_text_1 and suggest_intent_data match SearchManager's SUGGEST_COLUMN_TEXT_1 and
   * SUGGEST_COLUMN_INTENT_DATA names. The NOCASE collation on the text column makes comparisons
   * ignore ASCII letter case.
   */
  public static final String AUTO_COMPLETE_SUGGEST_COLUMN_TEXT_1 = "suggest_text_1";

  public static final String SUGGEST_COLUMN_INTENT_DATA = "suggest_intent_data";

  /**
   * The download table keeps one id column per kind of item, each defaulting to 0, plus
   * DOWNLOAD_TYPE. A row fills only the ids that the writing code supplies.
   */
  public static final String DOWNLOAD_ID = "download_id";

  public static final String DOWNLOAD_PLAYLIST_ID = "download_playlist_id";

  public static final String DOWNLOAD_RADIO_HOUR_EPISODE_ID = "download_radio_hour_episode_id";

  public static final String DOWNLOAD_RADIO_HOUR_EPISODE_SEGMENT_ID =
      "download_radio_hour_episode_segment_id";

  public static final String DOWNLOAD_PODCAST_ID = "download_podcast_id";

  public static final String DOWNLOAD_TALK_ID = "download_talk_id";

  public static final String DOWNLOAD_TYPE = "download_type";

  public static final String SPEAKER_NAME = "speaker_name";

  public static final String SPEAKER_DESCRIPTION = "speaker_description";

  public static final String SPEAKER_FIRST_NAME = "speaker_first_name";

  public static final String SPEAKER_LAST_NAME = "speaker_last_name";

  public static final String SPEAKER_MIDDLE_INITIAL = "speaker_middle_initial";

  public static final String SPEAKER_SLUG = "speaker_slug";

  public static final String SPEAKER_IMAGE = "speaker_image";

  public static final String SPEAKER_WHO_THEY_ARE = "speaker_who_they_are";

  public static final String SPEAKER_WHY_LISTEN = "speaker_why_listen";

  public static final String SPEAKER_ID = "speaker_id";

  public static final String EVENT_ID = "event_id";

  public static final String EVENT_NAME = "event_name";

  public static final String EVENT_YEAR = "event_year";

  public static final String TALK_SPEAKER_RT_TALK_ID = "talk_id";

  public static final String TALK_SPEAKER_RT_SPEAKER_ID = "speaker_id";

  /**
   * Added to talk with DEFAULT 1 rather than 0, so a talk inserted without this column is stored
   * as 1.
   */
  public static final String TALK_IS_HIDDEN = "is_hidden";

  public static final String SEARCH_QUERY_ID = "search_query_id";

  public static final String SEARCH_QUERY_TEXT = "search_query_text";

  public static final String VIDEO_PREROLL_ID = "video_preroll_id";

  public static final String VIDEO_PREROLL_NAME = "video_preroll_name";

  public static final String VIDEO_PREROLL_INTRO_DURATION = "video_preroll_intro_duration";

  public static final String VIDEO_PREROLL_POST_AD_DURATION = "video_preroll_post_ad_duration";

  public static final String VIDEO_PREROLL_AD_DURATION = "video_preroll_ad_duration";

  public static final String RADIO_HOUR_EPISODE_ID = "radio_hour_episode_id";

  public static final String RADIO_HOUR_EPISODE_TITLE = "radio_hour_episode_title";

  public static final String RADIO_HOUR_EPISODE_DESCRIPTION = "radio_hour_episode_description";

  public static final String RADIO_HOUR_EPISODE_IMAGE = "radio_hour_episode_image";

  public static final String RADIO_HOUR_EPISODE_UPDATED_AT = "radio_hour_episode_updated_at";

  public static final String RADIO_HOUR_EPISODE_SEGMENTS = "radio_hour_episode_segments";

  public static final String RADIO_HOUR_EPISODE_RELATED_TALK_SLUGS =
      "radio_hour_episode_related_talk_slugs";

  public static final String RADIO_HOUR_EPISODE_DOWNLOADED_AUDIO =
      "radio_hour_episode_downloaded_audio";

  public static final String RADIO_HOUR_EPISODE_DOWNLOADED_LOW =
      "radio_hour_episode_downloaded_low";

  public static final String RADIO_HOUR_EPISODE_DOWNLOADED_HIGH =
      "radio_hour_episode_downloaded_high";

  public static final String RADIO_HOUR_EPISODE_DOWNLOADING = "radio_hour_episode_downloading";

  /**
   * podcast uses a TEXT primary key. Unlike INTEGER PRIMARY KEY it does not alias the rowid, so
   * inserting an existing id conflicts instead of reusing a row.
   */
  public static final String PODCAST_ID = "podcast_id";

  public static final String PODCAST_TITLE = "podcast_title";

  public static final String PODCAST_DESCRIPTION = "podcast_description";

  public static final String PODCAST_DURATION = "podcast_duration";

  public static final String PODCAST_PUBLISH_DATE = "podcast_publish_date";

  public static final String PODCAST_URL = "podcast_url";

  /**
   * Same string as PODCAST_SERIES_ID, so podcast and podcast_series both have a column named
   * podcast_series_id.
   */
  public static final String PODCAST_SERIES = "podcast_series_id";

  public static final String PODCAST_DOWNLOADED_AUDIO = "podcast_downloaded_audio";

  public static final String PODCAST_DOWNLOADED_URL = "podcast_downloaded_audio_url";

  public static final String PODCAST_DOWNLOADING = "podcast_downloading";

  public static final String PODCAST_SERIES_ID = "podcast_series_id";

  public static final String PODCAST_SERIES_IMAGE = "podcast_series_image";

  public static final String PODCAST_SERIES_TITLE = "podcast_series_title";

  public static final String PODCAST_SERIES_DESCRIPTION = "podcast_series_description";

  public static final String PODCAST_SERIES_LAST_UPDATED = "podcast_series_last_updated";

  /**
   * Text primary key of india_episode. Two rows with the same name conflict.
   */
  public static final String INDIA_EPISODE_NAME = "india_episode_name";

  public static final String INDIA_EPISODE_IMAGE = "india_episode_image";

  public static final String INDIA_EPISODE_DESCRIPTION = "india_episode_description";

  public static final String INDIA_EPISODE_PROMO_MESSAGE = "india_episode_promo_message";

  public static final String INDIA_EPISODE_DATE = "india_episode_date";

  public static final String INDIA_EPISODE_CONTENT = "india_episode_content";

  public static final String INDIA_EPISODE_NEXT_TALKS = "india_episode_next_talks";

  public static final String INDIA_EPISODE_SEASON_NAME = "india_episode_season_name";

  public static final String INDIA_EPISODE_SEASON_IMAGE = "india_episode_season_image";

  public static final String INDIA_EPISODE_SEASON_DESCRIPTION = "india_episode_season_description";

  public static final String INDIA_EPISODE_SEASON_DATE_START = "india_episode_season_date_start";

  public static final String INDIA_EPISODE_SEASON_DATE_END = "india_episode_season_date_end";

  public static final String INDIA_EPISODE_SEASON_STATUS = "india_episode_season_status";

  public static final String INDIA_EPISODE_SHOW_NAME = "india_episode_show_name";

  public static final String INDIA_EPISODE_SHOW_IMAGE = "india_episode_show_image";

  public static final String INDIA_EPISODE_SHOW_DESCRIPTION = "india_episode_show_description";

  public static final String INDIA_EPISODE_SHOW_STATUS = "india_episode_show_status";

  /**
   * Each entry is "name type" text. The CREATE strings join entries with ", ", so an entry must
   * not carry its own separator.
   */
  private static final String[] COLUMNS_AUTO_COMPLETE = new String[] {
      AUTO_COMPLETE_ID + " INTEGER PRIMARY KEY",
      AUTO_COMPLETE_SUGGEST_COLUMN_TEXT_1 + " TEXT COLLATE NOCASE",
      SUGGEST_COLUMN_INTENT_DATA + " TEXT"
  };

  /**
   * Every id here defaults to 0, so an id the writer leaves out reads as 0, not null.
   */
  private static final String[] COLUMNS_DOWNLOAD = new String[] {
      DOWNLOAD_ID + " INTEGER PRIMARY KEY",
      DOWNLOAD_PLAYLIST_ID + " INTEGER DEFAULT 0",
      DOWNLOAD_RADIO_HOUR_EPISODE_ID + " INTEGER DEFAULT 0",
      DOWNLOAD_RADIO_HOUR_EPISODE_SEGMENT_ID + " INTEGER DEFAULT 0",
      DOWNLOAD_PODCAST_ID + " INTEGER DEFAULT 0",
      DOWNLOAD_TALK_ID + " INTEGER DEFAULT 0",
      DOWNLOAD_TYPE + " INTEGER DEFAULT 0"
  };

  /**
   * Declares only the base talk columns. The video preroll, stream, duration, short URL and hidden
   * columns are appended by ALTER TABLE during creation and land after audio_url. The title is NOT
   * NULL, so an insert without it fails.
   */
  private static final String[] COLUMNS_TALK = new String[] {
      TALK_ID + " INTEGER PRIMARY KEY",
      TALK_TITLE + " TEXT COLLATE NOCASE NOT NULL",
      TALK_THUMB_IMAGE_URL + " TEXT",
      TALK_DESC + " TEXT",
      TALK_NATIVE_LANGUAGE + " TEXT",
      TALK_SLUG + " TEXT",
      TALK_RECORDED_TIME + " TEXT",
      TALK_RELEASED_TIME + " TEXT",
      TALK_LARGE_IMAGE_URL + " TEXT",
      TALK_UPDATED_TIME + " TEXT",
      TALK_PUBLISHED_TIME + " TEXT",
      TALK_POPULAR_INDEX + " INTEGER DEFAULT 0",
      TALK_TRENDING_INDEX + " INTEGER DEFAULT 0",
      TALK_MOST_VIEWED_INDEX + " INTEGER DEFAULT 0",
      TALK_DOWNLOADED_HIGH_URL + " TEXT",
      TALK_DOWNLOADED_LOW_URL + " TEXT",
      TALK_DOWNLOADED_AUDIO_URL + " TEXT",
      TALK_COMMENTED_COUNT + " INTEGER DEFAULT 0",
      TALK_EMAIL_COUNT + " INTEGER DEFAULT 0",
      TALK_EVENT_ID + " INTEGER DEFAULT 0",
      TALK_BOOKMARKED + " INTEGER DEFAULT 0",
      TALK_DOWNLOADING + " INTEGER DEFAULT 0",
      TALK_DOWNLOADED_AUDIO + " INTEGER DEFAULT 0",
      TALK_DOWNLOADED_LOW + " INTEGER DEFAULT 0",
      TALK_DOWNLOADED_HIGH + " INTEGER DEFAULT 0",
      TALK_VIDEO_HIGH + " TEXT",
      TALK_VIDEO_LOW + " TEXT",
      TALK_VIDEO_REGULAR + " TEXT",
      TALK_AUDIO + " TEXT"
  };

  /**
   * Playlist ids are INTEGER PRIMARY KEY, and the download state columns default to 0.
   */
  private static final String[] COLUMNS_PLAYLIST = new String[] {
      PLAYLIST_ID + " INTEGER PRIMARY KEY",
      PLAYLIST_TITLE + " TEXT",
      PLAYLIST_DESCR + " TEXT",
      PLAYLIST_IMAGE + " TEXT",
      PLAYLIST_SOCIAL_IMAGE + " TEXT",
      PLAYLIST_CREATED_DATE + " TEXT",
      PLAYLIST_UPDATED_DATE + " TEXT",
      PLAYLIST_SLUG + " TEXT",
      PLAYLIST_GUEST_CURATED + " INTEGER DEFAULT 0",
      PLAYLIST_ATTRIBUTION_NAME + " TEXT",
      PLAYLIST_ATTRIBUTION_IMAGE + " TEXT",
      PLAYLIST_ATTRIBUTION_URL + " TEXT",
      PLAYLIST_DURATION + " INTEGER DEFAULT 0",
      PLAYLIST_TALK_COUNT + " INTEGER DEFAULT 0",
      PLAYLIST_TALK_IDS + " TEXT",
      PLAYLIST_ITEMS_META + " TEXT",
      PLAYLIST_DOWNLOADING + " INTEGER DEFAULT 0",
      PLAYLIST_DOWNLOADED_AUDIO + " INTEGER DEFAULT 0",
      PLAYLIST_DOWNLOADED_LOW + " INTEGER DEFAULT 0",
      PLAYLIST_DOWNLOADED_HIGH + " INTEGER DEFAULT 0"
  };

  /**
   * The title is NOT NULL. The four downloaded and downloading columns are not listed here;
   * createRadioHourEpisodesTable adds them by ALTER TABLE right after the CREATE.
   */
  private static final String[] COLUMNS_RADIO_HOUR_EPISODE = new String[] {
      RADIO_HOUR_EPISODE_ID + " INTEGER PRIMARY KEY",
      RADIO_HOUR_EPISODE_TITLE + " TEXT NOT NULL",
      RADIO_HOUR_EPISODE_DESCRIPTION + " TEXT",
      RADIO_HOUR_EPISODE_IMAGE + " TEXT",
      RADIO_HOUR_EPISODE_UPDATED_AT + " TEXT",
      RADIO_HOUR_EPISODE_SEGMENTS + " TEXT",
      RADIO_HOUR_EPISODE_RELATED_TALK_SLUGS + " TEXT"
  };

  /**
   * Every column is TEXT, and the episode name is the key.
   */
  private static final String[] COLUMNS_INDIA_EPISODE = new String[] {
      INDIA_EPISODE_NAME + " TEXT PRIMARY KEY",
      INDIA_EPISODE_IMAGE + " TEXT",
      INDIA_EPISODE_DESCRIPTION + " TEXT",
      INDIA_EPISODE_PROMO_MESSAGE + " TEXT",
      INDIA_EPISODE_DATE + " TEXT",
      INDIA_EPISODE_CONTENT + " TEXT",
      INDIA_EPISODE_NEXT_TALKS + " TEXT",
      INDIA_EPISODE_SEASON_NAME + " TEXT",
      INDIA_EPISODE_SEASON_IMAGE + " TEXT",
      INDIA_EPISODE_SEASON_DESCRIPTION + " TEXT",
      INDIA_EPISODE_SEASON_DATE_START + " TEXT",
      INDIA_EPISODE_SEASON_DATE_END + " TEXT",
      INDIA_EPISODE_SEASON_STATUS + " TEXT",
      INDIA_EPISODE_SHOW_NAME + " TEXT",
      INDIA_EPISODE_SHOW_IMAGE + " TEXT",
      INDIA_EPISODE_SHOW_DESCRIPTION + " TEXT",
      INDIA_EPISODE_SHOW_STATUS + " TEXT"
  };

  /**
   * The downloaded audio, URL and downloading columns are added by ALTER TABLE in
   * createPodcastTable, not declared here.
   */
  private static final String[] COLUMNS_PODCAST = new String[] {
      PODCAST_ID + " TEXT PRIMARY KEY",
      PODCAST_TITLE + " TEXT NOT NULL",
      PODCAST_DESCRIPTION + " TEXT",
      PODCAST_DURATION + " INTEGER DEFAULT 0",
      PODCAST_PUBLISH_DATE + " TEXT",
      PODCAST_URL + " TEXT",
      PODCAST_SERIES + " TEXT",
      PODCAST_SERIES_TITLE + " TEXT",
      PODCAST_SERIES_IMAGE + " TEXT"
  };

  /**
   * Despite its name, this array builds the podcast_series table through
   * DATABASE_CREATE_TABLE_PODCAST_SERIES.
   */
  private static final String[] COLUMNS_AUDIOPODCAST = new String[] {
      PODCAST_SERIES_ID + " TEXT PRIMARY KEY",
      PODCAST_SERIES_IMAGE + " TEXT",
      PODCAST_SERIES_TITLE + " TEXT",
      PODCAST_SERIES_DESCRIPTION + " TEXT",
      PODCAST_SERIES_LAST_UPDATED + " TEXT"
  };

  /**
   * No key appears in this array. The PRIMARY KEY clause is appended after the joined columns in
   * DATABASE_CREATE_TABLE_TALK_LANGUAGE_RT.
   */
  private static final String[] COLUMNS_TALK_LANG = new String[] {
      TALK_LANGUAGE_RT_TALK_ID + " INTEGER DEFAULT 0",
      TALK_LANGUAGE_RT_LANGUAGE_ID + " INTEGER DEFAULT 0"
  };

  private static final String[] COLUMNS_TAG = new String[] {
      TAG_ID + " INTEGER PRIMARY KEY",
      TAG_NAME + " TEXT UNIQUE COLLATE NOCASE NOT NULL",
      TAG_COUNT + " INTEGER DEFAULT 0"
  };

  /**
   * The trailing comma is allowed in a Java array initializer and adds no element. TextUtils.join
   * only places separators between the two entries, so no stray comma reaches the SQL.
   */
  private static final String[] COLUMNS_TALK_TAG = new String[] {
      TALK_TAG_RT_TALK_ID + " INTEGER DEFAULT 0",
      TALK_TAG_RT_TAG_ID + " INTEGER DEFAULT 0",
  };

  /**
   * Two columns, keyed by TALK_THEME_RT_COMPOSITE_KEY in the CREATE string.
   */
  private static final String[] COLUMNS_TALK_THEME = new String[] {
      TALK_THEME_RT_TALK_ID + " INTEGER DEFAULT 0",
      TALK_THEME_RT_THEME_ID + " INTEGER DEFAULT 0",
  };

  /**
   * Nothing in this table rejects two rows for the same talk and language, because it has no
   * primary key or unique column. Lookups go through the separate language and talk indexes.
   */
  private static final String[] COLUMNS_TRANSLATION = new String[] {
      TRANSLATION_TALK_ID + " INTEGER DEFAULT 0",
      TRANSLATION_LANGUAGE_ABBREVIATION + " TEXT NOT NULL",
      TRANSLATION_LANGUAGE_ID + " INTEGER DEFAULT 0",
      TRANSLATION_TALK_DESC + " TEXT",
      TRANSLATION_TALK_TITLE + " TEXT NOT NULL",
      TRANSLATION_TRANSLATOR + " TEXT",
      TRANSLATION_REVIEWER + " TEXT",
  };

  /**
   * rating_count is not in this array. DATABASE_CREATE_TABLE_RATING appends it after the joined
   * columns.
   */
  private static final String[] COLUMNS_RATING = new String[] {
      RATING_ID + " INTEGER PRIMARY KEY",
      RATING_NAME + " TEXT UNIQUE COLLATE NOCASE NOT NULL"
  };

  /**
   * Three columns. The key over talk and rating ids is added in
   * DATABASE_CREATE_TABLE_TALK_RATING_RT.
   */
  private static final String[] COLUMNS_TALK_RATING = new String[] {
      TALK_RATING_RT_TALK_ID + " INTEGER DEFAULT 0",
      TALK_RATING_RT_RATING_ID + " INTEGER DEFAULT 0",
      TALK_RATING_RT_RATING_COUNT + " INTEGER DEFAULT 0",
  };

  /**
   * Both ids default to 0, and the pair is made the key in DATABASE_CREATE_TABLE_TALK_TALK_RT.
   */
  private static final String[] COLUMNS_TALK_TALK = new String[] {
      TALK_TALK_RT_TALK_ID + " INTEGER DEFAULT 0",
      TALK_TALK_RT_RELATED_TALK_ID + " INTEGER DEFAULT 0"
  };

  /**
   * The full name and last name use NOCASE, so sorting and equality on them ignore ASCII case.
   */
  private static final String[] COLUMNS_SPEAKER = new String[] {
      SPEAKER_ID + " INTEGER PRIMARY KEY",
      SPEAKER_NAME + " TEXT COLLATE NOCASE",
      SPEAKER_FIRST_NAME + " TEXT",
      SPEAKER_MIDDLE_INITIAL + " TEXT",
      SPEAKER_LAST_NAME + " TEXT COLLATE NOCASE",
      SPEAKER_DESCRIPTION + " TEXT",
      SPEAKER_WHO_THEY_ARE + " TEXT",
      SPEAKER_WHY_LISTEN + " TEXT",
      SPEAKER_SLUG + " TEXT",
      SPEAKER_IMAGE + " TEXT"
  };

  /**
   * The key over talk and speaker ids is appended in DATABASE_CREATE_TABLE_TALK_SPEAKER_RT.
   */
  private static final String[] COLUMNS_TALK_SPEAKER = new String[] {
      TALK_SPEAKER_RT_TALK_ID + " INTEGER DEFAULT 0",
      TALK_SPEAKER_RT_SPEAKER_ID + " INTEGER DEFAULT 0",
  };

  /**
   * The abbreviation is UNIQUE, so a second language with the same abbreviation is rejected.
   * language_updated_time is not listed; createTranslationTable adds it by ALTER TABLE.
   */
  private static final String[] COLUMNS_LANGUAGE = new String[] {
      LANGUAGE_ID + " INTEGER PRIMARY KEY",
      LANGUAGE_ABBREVIATION + " TEXT UNIQUE",
      LANGUAGE_NAME + " TEXT COLLATE NOCASE",
      LANGUAGE_COUNT + " INTEGER DEFAULT 0"
  };

  /**
   * Both language abbreviation and caption are NOT NULL. Timing columns default to 0.
   */
  private static final String[] COLUMNS_SUBTITLE = new String[] {
      SUBTITLE_TALK_ID + " INTEGER DEFAULT 0",
      SUBTITLE_LANGUAGE_ABBREVIATION + " TEXT NOT NULL",
      SUBTITLE_ORDER + " INTEGER DEFAULT 0",
      SUBTITLE_DURATION + " INTEGER DEFAULT 0",
      SUBTITLE_CAPTION + " TEXT NOT NULL",
      SUBTITLE_START_OF_PARAGRAPH + " INTEGER DEFAULT 0",
      SUBTITLE_START_TIME + " INTEGER DEFAULT 0",
      SUBTITLE_END_TIME + " INTEGER DEFAULT 0",
  };

  /**
   * The event name is UNIQUE with NOCASE, so two names differing only in ASCII case collide.
   * event_year has no default and stays null when omitted.
   */
  private static final String[] COLUMNS_EVENT = new String[] {
      EVENT_ID + " INTEGER PRIMARY KEY",
      EVENT_NAME + " TEXT UNIQUE COLLATE NOCASE",
      EVENT_YEAR + " INTEGER"
  };

  /**
   * The three durations are REAL with default 0.0, so fractional seconds or other fractional units
   * are kept.
   */
  private static final String[] COLUMNS_STREAMING_VIDEO = new String[] {
      VIDEO_PREROLL_ID + " INTEGER PRIMARY KEY",
      VIDEO_PREROLL_NAME + " TEXT",
      VIDEO_PREROLL_INTRO_DURATION + " REAL DEFAULT 0.0",
      VIDEO_PREROLL_POST_AD_DURATION + " REAL DEFAULT 0.0",
      VIDEO_PREROLL_AD_DURATION + " REAL DEFAULT 0.0"
  };

  /**
   * Yields "CREATE TABLE language(language_id INTEGER PRIMARY KEY, language_abbreviation TEXT
   * UNIQUE, language_name TEXT COLLATE NOCASE, language_count INTEGER DEFAULT 0)".
   */
  private static final String DATABASE_CREATE_TABLE_LANGUAGE =
      "CREATE TABLE " + LANGUAGE_TABLE + "("
          + TextUtils.join(", ", COLUMNS_LANGUAGE) + ")";

  private static final String DATABASE_CREATE_INDEX_LANGUAGE =
      "CREATE INDEX language_index ON " + LANGUAGE_TABLE + " ("
          + DatabaseOpenHelper.LANGUAGE_ID + ")";

  /**
   * Built from COLUMNS_SUBTITLE with no key clause.
   */
  private static final String DATABASE_CREATE_TABLE_SUBTITLE =
      "CREATE TABLE " + SUBTITLE_TABLE + "("
          + TextUtils.join(", ", COLUMNS_SUBTITLE) + ")";

  /**
   * Composite index on (talk_id, language_abbreviation). SQLite can use it for lookups by talk and
   * language, or by talk_id alone as its leftmost column.
   */
  private static final String DATABASE_CREATE_INDEX_SUBTITLE =
      "CREATE INDEX subtitle_index ON " + SUBTITLE_TABLE + " ("
          + SUBTITLE_COMPOSITE_KEY + ")";

  /**
   * Yields "CREATE TABLE talk_tag_rt(talk_id INTEGER DEFAULT 0, tag_id INTEGER DEFAULT 0, PRIMARY
   * KEY (talk_id, tag_id))".
   */
  private static final String DATABASE_CREATE_TABLE_TALK_TAG_RT =
      "CREATE TABLE "
          + TALK_TAG_RT_TABLE + "("
          + TextUtils.join(", ", COLUMNS_TALK_TAG) + ", "
          + "PRIMARY KEY (" + TALK_TAG_RT_COMPOSITE_KEY + ")"
          + ")";

  /**
   * The extra space before PRIMARY KEY is ignored by SQLite, giving the same shape as the
   * talk_tag_rt statement.
   */
  private static final String DATABASE_CREATE_TABLE_TALK_THEME_RT =
      "CREATE TABLE "
          + TALK_THEME_RT_TABLE + "("
          + TextUtils.join(", ", COLUMNS_TALK_THEME) + ", "
          + " PRIMARY KEY (" + TALK_THEME_RT_COMPOSITE_KEY + ")"
          + ")";

  /**
   * Yields "CREATE TABLE rating(rating_id INTEGER PRIMARY KEY, rating_name TEXT UNIQUE COLLATE
   * NOCASE NOT NULL,  rating_count INTEGER DEFAULT 0)".
   */
  private static final String DATABASE_CREATE_TABLE_RATING =
      "CREATE TABLE "
          + RATING_TABLE + "("
          + TextUtils.join(", ", COLUMNS_RATING) + ", "
          + " " + RATING_COUNT + " INTEGER DEFAULT 0"
          + ")";

  private static final String DATABASE_CREATE_INDEX_RATING =
      "CREATE INDEX rating_index ON " + RATING_TABLE + " (" + RATING_ID + ")";

  /**
   * Creates talk with only the COLUMNS_TALK columns. The ALTER statements below rely on this table
   * existing first.
   */
  private static final String DATABASE_CREATE_TABLE_TALK =
      "CREATE TABLE "
          + TALK_TABLE + "("
          + TextUtils.join(", ", COLUMNS_TALK)
          + ")";

  private static final String DATABASE_CREATE_INDEX_TALK =
      "CREATE INDEX talk_index ON " + TALK_TABLE + " (" + TALK_ID + ")";

  /**
   * Index on slug, so lookups of a talk by slug need not scan the table.
   */
  private static final String DATABASE_CREATE_INDEX_TALK_SLUG = "CREATE INDEX talk_slug_index ON "
      + TALK_TABLE
      + " ("
      + TALK_SLUG
      + ")";

  /**
   * Index on recorded_time, which lets ordering or range filters on recorded time use the index.
   */
  private static final String DATABASE_CREATE_INDEX_TALK_LATEST_ =
      "CREATE INDEX talk_latest_index ON "
          + TALK_TABLE
          + " ("
          + TALK_RECORDED_TIME
          + ")";

  /**
   * Index on popular_index. The trending and most-viewed statements below follow the same pattern
   * for their own columns.
   */
  private static final String DATABASE_CREATE_INDEX_TALK_POPULAR =
      "CREATE INDEX talk_popular_index ON "
          + TALK_TABLE
          + " ("
          + TALK_POPULAR_INDEX
          + ")";

  private static final String DATABASE_CREATE_INDEX_TALK_TRENDING =
      "CREATE INDEX talk_trending_index ON "
          + TALK_TABLE
          + " ("
          + TALK_TRENDING_INDEX
          + ")";

  private static final String DATABASE_CREATE_INDEX_TALK_MOST_VIEWED =
      "CREATE INDEX talk_most_viewed_index ON "
          + TALK_TABLE
          + " ("
          + TALK_MOST_VIEWED_INDEX
          + ")";

  /**
   * Same shape as the other relation tables: two joined columns followed by the PRIMARY KEY clause
   * from TALK_LANGUAGE_RT_COMPOSITE_KEY.
   */
  private static final String DATABASE_CREATE_TABLE_TALK_LANGUAGE_RT =
      "CREATE TABLE "
          + TALK_LANGUAGE_RT_TABLE
          + "("
          + TextUtils.join(", ", COLUMNS_TALK_LANG) + ", "
          + "PRIMARY KEY (" + TALK_LANGUAGE_RT_COMPOSITE_KEY + ")"
          + ")";

  /**
   * Creates tag from COLUMNS_TAG. The UNIQUE NOCASE name makes "Art" and "art" collide.
   */
  private static final String DATABASE_CREATE_TABLE_TAG =
      "CREATE TABLE "
          + TAG_TABLE
          + "("
          + TextUtils.join(", ", COLUMNS_TAG)
          + ")";

  private static final String DATABASE_CREATE_INDEX_TAG =
      "CREATE INDEX tag_index ON " + TAG_TABLE + " (" + TAG_ID + ")";

  /**
   * Created inside createTranslationTable together with its two indexes.
   */
  private static final String DATABASE_CREATE_TABLE_TRANSLATION =
      "CREATE TABLE " + TRANSLATION_TABLE + "("
          + TextUtils.join(", ", COLUMNS_TRANSLATION)
          + ")";

  /**
   * The two translation indexes cover language_id and talk_id separately.
   */
  private static final String DATABASE_CREATE_INDEX_TRANSLATION_LANGUAGE =
      "CREATE INDEX translation_language_index ON " + TRANSLATION_TABLE + " ("
          + TRANSLATION_LANGUAGE_ID + ")";

  private static final String DATABASE_CREATE_INDEX_TRANSLATION_TALK =
      "CREATE INDEX translation_talk_index ON " + TRANSLATION_TABLE + " ("
          + TRANSLATION_TALK_ID + ")";

  /**
   * Index on the subtitles table over the same (talk_id, language_abbreviation) list as the
   * subtitle index.
   */
  private static final String DATABASE_CREATE_INDEX_SUBTITLES =
      "CREATE INDEX subtitles_index ON " + SUBTITLES_TABLE + " ("
          + SUBTITLES_COMPOSITE_KEY + ")";

  /**
   * The trailing comma inside COLUMNS_TALK_RATING is not emitted, so the joined text ends in the
   * count column before ", PRIMARY KEY".
   */
  private static final String DATABASE_CREATE_TABLE_TALK_RATING_RT =
      "CREATE TABLE " + TALK_RATING_RT_TABLE + "("
          + TextUtils.join(", ", COLUMNS_TALK_RATING)
          + ", "
          + " PRIMARY KEY (" + TALK_RATING_RT_COMPOSITE_KEY + ")"
          + ")";

  /**
   * The key is (rt_talk_id, related_talk_id), so a given related talk can be linked once per
   * owning talk.
   */
  private static final String DATABASE_CREATE_TABLE_TALK_TALK_RT =
      "CREATE TABLE " + TALK_TALK_RT_TABLE + "("
          + TextUtils.join(", ", COLUMNS_TALK_TALK) + ", "
          + "PRIMARY KEY (" + TALK_TALK_RT_COMPOSITE_KEY + ")"
          + ")";

  /**
   * Creates speaker from COLUMNS_SPEAKER. The index below covers speaker_id.
   */
  private static final String DATABASE_CREATE_TABLE_SPEAKER =
      "CREATE TABLE " + SPEAKER_TABLE + "("
          + TextUtils.join(", ", COLUMNS_SPEAKER)
          + ")";

  private static final String DATABASE_CREATE_INDEX_SPEAKER =
      "CREATE INDEX speaker_index ON " + SPEAKER_TABLE + " (" + SPEAKER_ID + ")";

  /**
   * The key stops the same speaker being linked to the same talk twice.
   */
  private static final String DATABASE_CREATE_TABLE_TALK_SPEAKER_RT =
      "CREATE TABLE " + TALK_SPEAKER_RT_TABLE + "("
          + TextUtils.join(", ", COLUMNS_TALK_SPEAKER) + ", "
          + "PRIMARY KEY (" + TALK_SPEAKER_RT_COMPOSITE_KEY + ")"
          + ")";

  /**
   * Creates download from COLUMNS_DOWNLOAD, with download_id as INTEGER PRIMARY KEY and no other
   * constraint.
   */
  private static final String DATABASE_CREATE_TABLE_DOWNLOAD =
      "CREATE TABLE " + DOWNLOAD_TABLE + "("
          + TextUtils.join(", ", COLUMNS_DOWNLOAD)
          + ")";

  /**
   * Creates event. The UNIQUE constraint on event_name gives SQLite an automatic index on that
   * column.
   */
  private static final String DATABASE_CREATE_TABLE_EVENT =
      "CREATE TABLE " + EVENT_TABLE + "("
          + TextUtils.join(", ", COLUMNS_EVENT)
          + ")";

  private static final String DATABASE_CREATE_INDEX_EVENT =
      "CREATE INDEX event_index ON " + EVENT_TABLE + " (" + EVENT_ID + ")";

  /**
   * Creates auto_complete from its three columns, with _id as INTEGER PRIMARY KEY.
   */
  private static final String DATABASE_CREATE_TABLE_AUTO_COMPLETE =
      "CREATE TABLE " + AUTO_COMPLETE_TABLE + "("
          + TextUtils.join(", ", COLUMNS_AUTO_COMPLETE)
          + ")";

  /**
   * Despite the "streaming" naming, this creates the video_preroll table from
   * COLUMNS_STREAMING_VIDEO.
   */
  private static final String DATABASE_CREATE_VIDEO_STREAMING_TABLE =
      "CREATE TABLE " + VIDEO_PREROLL_TABLE + "("
          + TextUtils.join(", ", COLUMNS_STREAMING_VIDEO)
          + ")";

  /**
   * Index on video_preroll_id of the video_preroll table.
   */
  private static final String DATABASE_CREATE_VIDEO_STREAMING_INDEX =
      "CREATE INDEX video_preroll_index ON " + VIDEO_PREROLL_TABLE + " ("
          + VIDEO_PREROLL_ID + ")";

  /**
   * The column name is written literally here. It has to stay equal to TALK_VIDEO_PREROLL_ID for
   * code that reads the column through that constant.
   */
  private static final String DATABASE_ALTER_TALKS_ADD_VIDEO_PREROLL_COLUMN =
      "ALTER TABLE " + TALK_TABLE + " ADD COLUMN video_preroll_id INTEGER DEFAULT 0";

  /**
   * The literal duration_in_seconds must stay equal to TALK_DURATION_IN_SECONDS.
   */
  private static final String DATABASE_ALTER_TALKS_ADD_DURATION_COLUMN =
      "ALTER TABLE " + TALK_TABLE + " ADD COLUMN duration_in_seconds INTEGER DEFAULT 0";

  /**
   * The four stream URL literals here and below must stay equal to the TALK_VIDEO_STREAM_*
   * constants.
   */
  private static final String DATABASE_ALTER_TALKS_ADD_VIDEO_1500K_COLUMN =
      "ALTER TABLE " + TALK_TABLE + " ADD COLUMN video_stream_1500k_url TEXT";

  private static final String DATABASE_ALTER_TALKS_ADD_VIDEO_950K_COLUMN =
      "ALTER TABLE " + TALK_TABLE + " ADD COLUMN video_stream_950k_url TEXT";

  private static final String DATABASE_ALTER_TALKS_ADD_VIDEO_450K_COLUMN =
      "ALTER TABLE " + TALK_TABLE + " ADD COLUMN video_stream_450k_url TEXT";

  private static final String DATABASE_ALTER_TALKS_ADD_VIDEO_64K_COLUMN =
      "ALTER TABLE " + TALK_TABLE + " ADD COLUMN video_stream_64k_url TEXT";

  /**
   * The literal video_stream_hls must stay equal to TALK_VIDEO_HLS.
   */
  private static final String DATABASE_ALTER_TALKS_ADD_VIDEO_HLS_COLUMN =
      "ALTER TABLE " + TALK_TABLE + " ADD COLUMN video_stream_hls TEXT";

  /**
   * The literal short_url must stay equal to TALK_SHORT_URL.
   */
  private static final String DATABASE_ALTER_TALKS_ADD_SHORT_URL_COLUMN =
      "ALTER TABLE " + TALK_TABLE + " ADD COLUMN short_url TEXT";

  /**
   * The literal is_hidden must stay equal to TALK_IS_HIDDEN. DEFAULT 1 applies to rows inserted
   * without this column.
   */
  private static final String DATABASE_ALTER_TALKS_ADD_HIDDEN_COLUMN =
      "ALTER TABLE " + TALK_TABLE + " ADD COLUMN is_hidden INTEGER DEFAULT 1";

  /**
   * Alters the language table, not translation. The statement fails unless the language table
   * already exists.
   */
  private static final String DATABASE_ALTER_LANGUAGE_ADD_UPDATED_DATE_COLUMN =
      "ALTER TABLE " + LANGUAGE_TABLE + " ADD COLUMN " + LANGUAGE_UPDATED_TIME + " TEXT";

  /**
   * Creates playlist from COLUMNS_PLAYLIST. The index on playlist_id is created right after it.
   */
  private static final String DATABASE_CREATE_TABLE_PLAYLIST =
      "CREATE TABLE " + PLAYLIST_TABLE + "("
          + TextUtils.join(", ", COLUMNS_PLAYLIST)
          + ")";

  private static final String DATABASE_CREATE_INDEX_PLAYLIST =
      "CREATE INDEX playlist_index ON " + PLAYLIST_TABLE + " (" + PLAYLIST_ID + ")";

  /**
   * Built inline. Both columns are TEXT, and id is the primary key, so each id has at most one
   * updated_at row.
   */
  private static final String DATABASE_CREATE_TABLE_UPDATES =
      "CREATE TABLE " + UPDATES_TABLE
          + "(" + UPDATES_ID + " TEXT PRIMARY KEY, " + UPDATES_UPDATED_AT + " TEXT)";

  /**
   * Creates radio_hour_episode with only its base columns. The four ALTER statements below must
   * run after it.
   */
  private static final String DATABASE_CREATE_TABLE_RADIO_HOUR_EPISODE =
      "CREATE TABLE " + RADIO_HOUR_EPISODE_TABLE + "("
          + TextUtils.join(", ", COLUMNS_RADIO_HOUR_EPISODE)
          + ")";

  /**
   * Each of these ALTER statements adds one INTEGER DEFAULT 0 column to radio_hour_episode.
   */
  private static final String DATABASE_ALTER_RADIO_HOUR_EPISODE_ADD_AUDIO_COLUMN =
      "ALTER TABLE " + RADIO_HOUR_EPISODE_TABLE + " ADD COLUMN "
          + RADIO_HOUR_EPISODE_DOWNLOADED_AUDIO + " INTEGER DEFAULT 0";

  private static final String DATABASE_ALTER_RADIO_HOUR_EPISODE_ADD_LOW_COLUMN =
      "ALTER TABLE " + RADIO_HOUR_EPISODE_TABLE + " ADD COLUMN "
          + RADIO_HOUR_EPISODE_DOWNLOADED_LOW + " INTEGER DEFAULT 0";

  private static final String DATABASE_ALTER_RADIO_HOUR_EPISODE_ADD_HIGH_COLUMN =
      "ALTER TABLE " + RADIO_HOUR_EPISODE_TABLE + " ADD COLUMN "
          + RADIO_HOUR_EPISODE_DOWNLOADED_HIGH + " INTEGER DEFAULT 0";

  private static final String DATABASE_ALTER_RADIO_HOUR_EPISODE_ADD_DOWNLOADING_COLUMN =
      "ALTER TABLE " + RADIO_HOUR_EPISODE_TABLE + " ADD COLUMN "
          + RADIO_HOUR_EPISODE_DOWNLOADING + " INTEGER DEFAULT 0";

  /**
   * Creates podcast from COLUMNS_PODCAST. The ALTER statements below need it to exist.
   */
  private static final String DATABASE_CREATE_TABLE_PODCAST =
      "CREATE TABLE " + PODCAST_TABLE + "("
          + TextUtils.join(", ", COLUMNS_PODCAST)
          + ")";

  /**
   * The audio and downloading columns default to 0. The URL column added below has no default and
   * stays null until written.
   */
  private static final String DATABASE_ALTER_PODCAST_ADD_AUDIO_COLUMN =
      "ALTER TABLE "
          + PODCAST_TABLE
          + " ADD COLUMN "
          + PODCAST_DOWNLOADED_AUDIO
          + " INTEGER DEFAULT 0";

  private static final String DATABASE_ALTER_PODCAST_ADD_URL_COLUMN =
      "ALTER TABLE "
          + PODCAST_TABLE
          + " ADD COLUMN "
          + PODCAST_DOWNLOADED_URL
          + " TEXT";

  private static final String DATABASE_ALTER_PODCAST_ADD_DOWNLOADING_COLUMN =
      "ALTER TABLE "
          + PODCAST_TABLE
          + " ADD COLUMN "
          + PODCAST_DOWNLOADING
          + " INTEGER DEFAULT 0";

  /**
   * Built from COLUMNS_AUDIOPODCAST.
   */
  private static final String DATABASE_CREATE_TABLE_PODCAST_SERIES =
      "CREATE TABLE " + PODCAST_SERIES_TABLE + "("
          + TextUtils.join(", ", COLUMNS_AUDIOPODCAST)
          + ")";

  /**
   * Creates india_episode from COLUMNS_INDIA_EPISODE, keyed by episode name.
   */
  private static final String DATABASE_CREATE_TABLE_INDIA_EPISODE =
      "CREATE TABLE " + INDIA_EPISODE_TABLE + "("
          + TextUtils.join(", ", COLUMNS_INDIA_EPISODE)
          + ")";

  /**
   * The null CursorFactory gives default cursors. SQLiteOpenHelper opens the file lazily, so
   * onCreate or onUpgrade runs on the first getReadableDatabase or getWritableDatabase call, not
   * in this constructor.
   */
  public DatabaseOpenHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // SQLiteOpenHelper runs this inside a transaction. If any statement throws, the partial schema
    // is rolled back and the version is not recorded.
    createDatabaseFromScratch(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // oldVersion and newVersion are not read. Moving from 50 to 51, or any other change, drops
    // every table and all stored rows before recreating the schema.
    dropAllTablesFromDatabase(db);
    // Runs after the drop, so every CREATE statement meets an empty schema. Otherwise CREATE TABLE
    // and CREATE INDEX would fail on existing names.
    createDatabaseFromScratch(db);
  }

  /**
   * Runs the whole schema build in a fixed order. Base tables and indexes come first, then helper
   * methods that create more tables and alter talk and language.
   */
  private void createDatabaseFromScratch(SQLiteDatabase db) {
    Timber.d("Creating database: " + DB_NAME);

    // Create a proper table structure
    db.execSQL(DATABASE_CREATE_TABLE_TALK);
    // The talk indexes must follow the talk CREATE statement, because an index on a missing table
    // fails.
    db.execSQL(DATABASE_CREATE_INDEX_TALK);
    db.execSQL(DATABASE_CREATE_INDEX_TALK_SLUG);
    db.execSQL(DATABASE_CREATE_INDEX_TALK_LATEST_);
    db.execSQL(DATABASE_CREATE_INDEX_TALK_POPULAR);
    db.execSQL(DATABASE_CREATE_INDEX_TALK_TRENDING);
    db.execSQL(DATABASE_CREATE_INDEX_TALK_MOST_VIEWED);

    // Relation tables declare no foreign keys, so their creation order relative to talk, tag or
    // language is not checked by SQLite.
    db.execSQL(DATABASE_CREATE_TABLE_TALK_LANGUAGE_RT);

    db.execSQL(DATABASE_CREATE_TABLE_TAG);
    db.execSQL(DATABASE_CREATE_INDEX_TAG);
    db.execSQL(DATABASE_CREATE_TABLE_TALK_TAG_RT);

    db.execSQL(DATABASE_CREATE_TABLE_TALK_THEME_RT);

    db.execSQL(DATABASE_CREATE_TABLE_RATING);
    db.execSQL(DATABASE_CREATE_INDEX_RATING);

    // Both subtitle tables are created here. Each is followed by its own index.
    db.execSQL(SUBTITLES_CREATE_TABLE);
    db.execSQL(DATABASE_CREATE_INDEX_SUBTITLES);

    db.execSQL(DATABASE_CREATE_TABLE_SUBTITLE);
    db.execSQL(DATABASE_CREATE_INDEX_SUBTITLE);

    // Language must exist before createTranslationTable runs, because that helper adds a column to
    // it.
    db.execSQL(DATABASE_CREATE_TABLE_LANGUAGE);
    db.execSQL(DATABASE_CREATE_INDEX_LANGUAGE);

    db.execSQL(DATABASE_CREATE_TABLE_TALK_RATING_RT);
    db.execSQL(DATABASE_CREATE_TABLE_TALK_TALK_RT);
    db.execSQL(DATABASE_CREATE_TABLE_SPEAKER);
    db.execSQL(DATABASE_CREATE_INDEX_SPEAKER);
    db.execSQL(DATABASE_CREATE_TABLE_TALK_SPEAKER_RT);

    db.execSQL(DATABASE_CREATE_TABLE_EVENT);
    db.execSQL(DATABASE_CREATE_INDEX_EVENT);

    db.execSQL(DATABASE_CREATE_TABLE_DOWNLOAD);
    db.execSQL(DATABASE_CREATE_TABLE_AUTO_COMPLETE);

    // Order matters: this helper alters the language table created above. Moving it before the
    // language CREATE would make the ALTER fail.
    createTranslationTable(db);
    // Adds columns to talk, so it must follow the talk CREATE. It also creates the video_preroll
    // table.
    createStreamingVideoColumns(db);
    createDurationColumn(db);
    createPlaylistTable(db);
    createShortURLColumn(db);
    // Adds is_hidden with DEFAULT 1 to talk, which is still empty at this point.
    createHiddenColumn(db);
    createUpdatesTable(db);
    createRadioHourEpisodesTable(db);
    createPodcastTable(db);
    createPodcastSeriesTable(db);
    // After this last helper the schema is complete. Any statement that threw earlier would have
    // aborted the method before the closing log line.
    createIndiaTable(db);

    Timber.d("Finished creating database: " + DB_NAME);
  }

  private void createUpdatesTable(SQLiteDatabase db) {
    db.execSQL(DATABASE_CREATE_TABLE_UPDATES);
  }

  /**
   * The four ALTER statements need the table created on the first line. They leave the download
   * columns after the related-talk slugs column.
   */
  private void createRadioHourEpisodesTable(SQLiteDatabase db) {
    db.execSQL(DATABASE_CREATE_TABLE_RADIO_HOUR_EPISODE);
    db.execSQL(DATABASE_ALTER_RADIO_HOUR_EPISODE_ADD_AUDIO_COLUMN);
    db.execSQL(DATABASE_ALTER_RADIO_HOUR_EPISODE_ADD_LOW_COLUMN);
    db.execSQL(DATABASE_ALTER_RADIO_HOUR_EPISODE_ADD_HIGH_COLUMN);
    db.execSQL(DATABASE_ALTER_RADIO_HOUR_EPISODE_ADD_DOWNLOADING_COLUMN);
  }

  /**
   * CREATE followed by three ALTER statements, in that order, because each ALTER needs the podcast
   * table.
   */
  private void createPodcastTable(SQLiteDatabase db) {
    db.execSQL(DATABASE_CREATE_TABLE_PODCAST);
    db.execSQL(DATABASE_ALTER_PODCAST_ADD_AUDIO_COLUMN);
    db.execSQL(DATABASE_ALTER_PODCAST_ADD_URL_COLUMN);
    db.execSQL(DATABASE_ALTER_PODCAST_ADD_DOWNLOADING_COLUMN);
  }

  private void createPodcastSeriesTable(SQLiteDatabase db) {
    db.execSQL(DATABASE_CREATE_TABLE_PODCAST_SERIES);
  }

  private void createIndiaTable(SQLiteDatabase db) {
    db.execSQL(DATABASE_CREATE_TABLE_INDIA_EPISODE);
  }

  /**
   * Besides the translation table and its two indexes, this also adds language_updated_time to the
   * language table.
   */
  private void createTranslationTable(SQLiteDatabase db) {
    db.execSQL(DATABASE_CREATE_TABLE_TRANSLATION);
    db.execSQL(DATABASE_CREATE_INDEX_TRANSLATION_LANGUAGE);
    db.execSQL(DATABASE_CREATE_INDEX_TRANSLATION_TALK);
    // Depends on the language table created earlier in createDatabaseFromScratch. Calling this
    // helper on its own against a database without language fails.
    db.execSQL(DATABASE_ALTER_LANGUAGE_ADD_UPDATED_DATE_COLUMN);
  }

  /**
   * Creates video_preroll and its index, then adds six columns to talk: the preroll id, four
   * stream URLs and the HLS stream.
   */
  private void createStreamingVideoColumns(SQLiteDatabase db) {
    db.execSQL(DATABASE_CREATE_VIDEO_STREAMING_TABLE);
    db.execSQL(DATABASE_CREATE_VIDEO_STREAMING_INDEX);
    db.execSQL(
        DATABASE_ALTER_TALKS_ADD_VIDEO_PREROLL_COLUMN);
    db.execSQL(DATABASE_ALTER_TALKS_ADD_VIDEO_1500K_COLUMN);
    db.execSQL(DATABASE_ALTER_TALKS_ADD_VIDEO_950K_COLUMN);
    db.execSQL(DATABASE_ALTER_TALKS_ADD_VIDEO_450K_COLUMN);
    db.execSQL(DATABASE_ALTER_TALKS_ADD_VIDEO_64K_COLUMN);
    db.execSQL(DATABASE_ALTER_TALKS_ADD_VIDEO_HLS_COLUMN);

  }

  /**
   * Adds duration_in_seconds to talk. It runs once per build; a second run would fail on the
   * duplicate column.
   */
  private void createDurationColumn(SQLiteDatabase db) {
    db.execSQL(DATABASE_ALTER_TALKS_ADD_DURATION_COLUMN);
  }

  private void createShortURLColumn(SQLiteDatabase db) {
    db.execSQL(DATABASE_ALTER_TALKS_ADD_SHORT_URL_COLUMN);
  }

  private void createHiddenColumn(SQLiteDatabase db) {
    db.execSQL(DATABASE_ALTER_TALKS_ADD_HIDDEN_COLUMN);
  }

  private void createPlaylistTable(SQLiteDatabase db) {
    db.execSQL(DATABASE_CREATE_TABLE_PLAYLIST);
    db.execSQL(DATABASE_CREATE_INDEX_PLAYLIST);
  }

  /**
   * Builds the table list from sqlite_master rather than from the constants, so tables missing
   * from the current schema are dropped too.
   */
  private void dropAllTablesFromDatabase(SQLiteDatabase db) {
    final List<String> tableNames = new ArrayList<>();
    // Collect every table name; the internal "sqlite_sequence" table is skipped when dropping.

    final String sqlTableName = "SELECT name FROM sqlite_master WHERE type='table'";
    // Silences lint's warning about the cursor. The cursor is closed in the finally block below.
    @SuppressLint("Recycle")
    final Cursor cursor = db.rawQuery(sqlTableName, null);

    try {
      // moveToFirst returns false when no tables exist, leaving the list empty so nothing is
      // dropped.
      if (cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          tableNames.add(cursor.getString(0));
          cursor.moveToNext();
        }
      }
    } finally {
      // The cursor is closed before any DROP runs, so the schema is not changed while the
      // sqlite_master query is still open.
      cursor.close();
    }

    for (String tableName : tableNames) {
      // SQLite refuses to drop tables whose names start with sqlite_, so this skip keeps the loop
      // from throwing.
      if (tableName.equals("sqlite_sequence")) {
        continue;
      }
      // Dropping a table also removes its indexes, which lets createDatabaseFromScratch reuse the
      // same index names. IF EXISTS keeps a name already gone from failing.
      db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }
  }
}
