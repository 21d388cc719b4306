/*
 * Stores and fetches timed captions (the subtitle table) and per-language credit records (the
 * subtitles table), with LanguageHelper handling language lookups and support checks. Reads check
 * the database first and fall back to loadSubtitles or loadSubtitlesContainer, which fetch JSON
 * through FeedHelper, parse it with Jackson and write the rows. loadSubtitles replaces one
 * language's captions and container for a talk within a single transaction. getRelatedSubtitles
 * runs the same read-or-load path on a shared thread pool, so callers do not wait for it.
 */
package com.calrorix.android.core.data.helper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.calrorix.android.core.data.delegate.SubtitleContainerCursorDelegate;
import com.calrorix.android.core.data.delegate.SubtitleCursorDelegate;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.data.model.Subtitle;
import com.calrorix.android.core.data.model.SubtitleContainer;
import com.calrorix.android.core.utility.FarsiUtil;
import com.calrorix.android.core.utility.Logging;

import java.io.EOFException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * SubtitleHelper provides access to the subtitle, subtitle container and language tables on the database.
 */
public class SubtitleHelper {

	public static final int PREROLL_OFFSET = 15330;
	private static final Logging LOG = Logging.getInstance();
	private static final String TAG = SubtitleHelper.class.getSimpleName();
	/**
	 * One cached pool is shared by every instance. It reuses idle threads and creates new ones on
	 * demand for getRelatedSubtitles tasks.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private FeedHelper feedHelper;
	private SQLiteDatabase db;
	private LanguageHelper languageHelper;
	private String tedApiKey;
	/**
	 * A language id read only by getRelatedSubtitles; a value of -1 skips that fetch.
	 */
	private long subtitleLanguage;

	public SubtitleHelper(FeedHelper feedHelper, SQLiteDatabase db, LanguageHelper languageHelper, String tedApiKey, long subtitleLanguage) {
		this.feedHelper = feedHelper;
		this.db = db;
		this.languageHelper = languageHelper;
		this.tedApiKey = tedApiKey;
		this.subtitleLanguage = subtitleLanguage;
	}

	/**
	 * Stores a subtitle
	 *
	 * @param subtitle
	 * @return rowId of insert
	 */
	public long insertSubtitle(Subtitle subtitle) {
		// Create a new map of values, where column names are the keys
		ContentValues args = new ContentValues();
		// updateSubtitle later finds rows by the same talk_id, language_abbreviation and
		// subtitle_order values written here. The paragraph flag is converted with
		// DbHelper.getBoolean before it is stored.
		args.put("talk_id", subtitle.getTalkId());
		args.put("language_abbreviation", subtitle.getLanguageAbbr());
		args.put("subtitle_order", subtitle.getOrder());
		args.put("subtitle_duration", subtitle.getDuration());
		args.put("subtitle_caption", subtitle.getCaption());
		args.put("subtitle_start_time", subtitle.getStartTime());
		args.put("subtitle_end_time", subtitle.getEndTime());
		args.put("subtitle_start_of_paragraph", DbHelper.getBoolean(subtitle.isStartOfParagraph()));

		// Insert the new row
		long returnId = db.insert("subtitle", null, args);

		return returnId;
	}

	/**
	 * Stores a subtitle containing subtitles details
	 *
	 * @param subtitles
	 * @return rowId of insert
	 */
	public long insertSubtitleContainer(SubtitleContainer subtitles) {
		// Create a new map of values, where column names are the keys
		ContentValues args = new ContentValues();
		args.put("talk_id", subtitles.getTalkId()); 
		args.put("language_abbreviation", subtitles.getLanguageAbbr());
		args.put("language_id", subtitles.getLanguageId());
		args.put("subtitles_preroll_offset", subtitles.getPrerollOffset());
		args.put("subtitles_translator", subtitles.getTranslator());
		args.put("subtitles_translator_url", subtitles.getTranslatorUrl());
		args.put("subtitles_reviewer", subtitles.getReviewer());
		args.put("subtitles_reviewer_url", subtitles.getReviewerUrl());
		// The updated date is taken from the clock at write time, in milliseconds since the epoch,
		// not from the container.
		args.put("subtitles_updated_date", new Date().getTime());


		// Insert the new row
		long returnId = db.insert("subtitles", null, args);

		return returnId;
	}

	/**
	 * Updates Subtitle
	 *
	 * @param subtitle
	 * @return whether the update was successful
	 */
	public boolean updateSubtitle(Subtitle subtitle) {
		// Create new map of values, where column names are the keys
		ContentValues args = new ContentValues();
		args.put("talk_id", subtitle.getTalkId());
		args.put("language_abbreviation", subtitle.getLanguageAbbr());
		args.put("subtitle_order", subtitle.getOrder());
		args.put("subtitle_duration", subtitle.getDuration());
		args.put("subtitle_caption", subtitle.getCaption());
		args.put("subtitle_start_time", subtitle.getStartTime());
		args.put("subtitle_end_time", subtitle.getEndTime());
		args.put("subtitle_start_of_paragraph", DbHelper.getBoolean(subtitle.isStartOfParagraph()));

		// The three key columns are also in the values, but they are rewritten with the same
		// values they were matched on.
		String[] whereVars = new String[]{subtitle.getTalkId() + "", subtitle.getLanguageAbbr() + "", subtitle.getOrder() + ""};
		String where = "talk_id = ? AND language_abbreviation = ? AND subtitle_order = ?";

		return db.update("subtitle", args, where, whereVars) > 0;
	}

	/**
	 * Updates SubtitleContainer
	 *
	 * @param subtitle
	 * @return whether the update was successful
	 */
	public boolean updateSubtitleContainer(SubtitleContainer subtitle) {
		ContentValues args = new ContentValues();
		args.put("talk_id", subtitle.getTalkId());
		args.put("language_abbreviation", subtitle.getLanguageAbbr());
		args.put("language_id", subtitle.getLanguageId());
		args.put("subtitles_preroll_offset", subtitle.getPrerollOffset());
		args.put("subtitles_translator", subtitle.getTranslator());
		args.put("subtitles_translator_url", subtitle.getTranslatorUrl());
		args.put("subtitles_reviewer", subtitle.getReviewer());
		args.put("subtitles_reviewer_url", subtitle.getReviewerUrl());
		args.put("subtitles_updated_date", new Date().getTime());

		// Container rows are matched by talk and language abbreviation. language_id is rewritten
		// but plays no part in the match.
		String[] whereVars = new String[]{subtitle.getTalkId() + "", subtitle.getLanguageAbbr() + ""};
		String where = "talk_id = ? AND language_abbreviation = ? ";

		return db.update("subtitles", args, where, whereVars) > 0;
	}

	/**
	 * Gets the subtitle container.  If none is stored locally, it will be loaded.
	 *
	 * @param talkId
	 * @param languageId
	 * @return SubtitleContainer, or null if the language is not supported for the talk.
	 */
	public SubtitleContainer getSubtitleContainerByTalkAndLanguage(long talkId, long languageId) {
		SubtitleContainer subtitles = null;
		// For an unsupported language, the method returns null without touching the database or
		// the network.
		if (languageHelper.isLanguageSupported(talkId, languageId)) {
			// The ids are concatenated into the SQL rather than bound. Being longs, they can only
			// produce numeric text. The join with the language table supplies the language
			// columns.
			String query = "SELECT * FROM subtitles st, language lt WHERE st.talk_id = " + talkId + " AND st.language_id = " + languageId + " AND lt.language_id = " + languageId;

			LOG.d(TAG, query);
			SubtitleContainerCursorDelegate cursor = new SubtitleContainerCursorDelegate(db.rawQuery(query, null));
			subtitles = cursor.getSingle();
			cursor.close();

			// On a local miss, the container is fetched and stored. If the load throws, the error
			// is logged and null is returned.
			if (subtitles == null) {
				try {
					subtitles = loadSubtitlesContainer(talkId, languageId);
				} catch (Exception e) {
					LOG.e(TAG, "Failed to load credits:", e);
				}
			}
		}
		return subtitles;
	}

	/**
	 * Gets subtitles list.  If no locally stored subtitles found will attempt to load subtitles.
	 *
	 * @param talkId
	 * @param languageAbbr
	 * @return subtitle json data in a list of Subtitle objects.
	 */
	public List<Subtitle> getSubtitlesByTalkAndLanguage(long talkId, String languageAbbr) {
		String[] whereVars = new String[]{"" + languageAbbr};
		// The abbreviation is bound as an argument while talkId is concatenated. Rows come back
		// sorted by caption start time.
		String query = "SELECT * FROM subtitle WHERE talk_id = " + talkId + " AND language_abbreviation = ? ORDER BY subtitle_start_time";

		SubtitleCursorDelegate cursor = new SubtitleCursorDelegate(db.rawQuery(query, whereVars));
		List<Subtitle> subtitles = cursor.getObjectList();
		cursor.close();

		// An empty local result triggers a remote load. A failed load yields an empty list rather
		// than null.
		if (subtitles.size() == 0) {
			try {
				subtitles = loadSubtitles(talkId, languageAbbr);
			} catch (Exception e) {
				LOG.d(TAG, "Unable to load subtitles");
				subtitles = new ArrayList<Subtitle>();
			}
		} 

		return subtitles;
	}

	/**
	 * Load subtitle credits and insert into the database
	 *
	 * @param talkId
	 * @param languageId
	 * @return Returns subtitle credits json data in a SubtitleContainer object.
	 * @throws Exception
	 */
	public SubtitleContainer loadSubtitlesContainer(long talkId, long languageId) throws Exception {
		SubtitleContainer subtitleContainer = new SubtitleContainer();
		Language language = languageHelper.getLanguageById(languageId);

		// The abbreviation from LanguageHelper is used both in the request URL and in the stored
		// container.
		String url = "/talks/" + talkId + "/translator_credits.json?language=" + language.getAbbreviation() + "&api-key=" + tedApiKey;

		InputStream stream = feedHelper.getTEDApiInputStream(url);

		ObjectMapper m = new ObjectMapper();
		try {
			JsonNode parentNode = m.readValue(stream, JsonNode.class);
			// Talk and language fields are set only after the JSON parses. On EOFException the
			// returned container is therefore empty, and nothing is stored.
			subtitleContainer.setTalkId(talkId);
			subtitleContainer.setLanguageAbbr(language.getAbbreviation());
			subtitleContainer.setLanguage(language.getName());
			subtitleContainer.setLanguageId(language.getId());


			// translator and reviewer are optional; when either is absent, its name and URL stay
			// unset.
			JsonNode translator = parentNode.get("translator");
			if (translator != null) {
				subtitleContainer.setTranslator(translator.get("name").asText());
				subtitleContainer.setTranslatorUrl(translator.get("uri").asText());
			}
			JsonNode reviewer = parentNode.get("reviewer");
			if (reviewer != null) {
				subtitleContainer.setReviewer(reviewer.get("name").asText());
				subtitleContainer.setReviewerUrl(reviewer.get("uri").asText());
			}

			// This insert runs outside any transaction and is the only write this method makes.
			insertSubtitleContainer(subtitleContainer);
		} catch (EOFException e) {
			LOG.d(TAG, "No Data in feed", e);
		}
		return subtitleContainer;
	}

	/**
	 * Deletes subtitles and container for the given talk and language
	 *
	 * @param talkId
	 * @param languageAbbr
	 */
	public void deleteSubtitles(long talkId, String languageAbbr) {
		// Both tables have talk_id and language_abbreviation columns, so one WHERE clause and one
		// argument array serve both deletes.
		String[] whereVars = new String[]{talkId + "", languageAbbr};
		String where = "talk_id= ? AND language_abbreviation= ?";
		db.delete("subtitle", where, whereVars);
		db.delete("subtitles", where, whereVars);

	}

	/**
	 * Load subtitles and insert into the database
	 *
	 * @param talkId
	 * @param languageAbbr
	 * @return Returns subtitle json data in a list of Subtitle objects.
	 * @throws Exception
	 */
	public List<Subtitle> loadSubtitles(long talkId, String languageAbbr) throws Exception {
		List<Subtitle> subtitleList = new ArrayList<Subtitle>();

		String url = "/talks/" + talkId + "/captions.json?language=" + languageAbbr + "&api-key=" + tedApiKey;
		InputStream stream = feedHelper.getTEDApiInputStream(url);

		ObjectMapper m = new ObjectMapper();

		try {
			JsonNode parentNode = m.readValue(stream, JsonNode.class);

			Iterator<JsonNode> subtitlesNodes = parentNode.get("captions").getElements();

			while (subtitlesNodes.hasNext()) {
				Subtitle subtitle = new Subtitle();

				JsonNode data = subtitlesNodes.next();
				// Each element of captions wraps its fields in a caption object.
				JsonNode subtitleData = data.get("caption");

				subtitle.setTalkId(talkId);
				subtitle.setLanguageAbbr(languageAbbr);
				String caption = subtitleData.get("content").getTextValue();
				// Before Honeycomb, captions in languages listed in
				// TranslationHelper.reversedLanguages are passed through FarsiUtil.Convert. On
				// newer platforms the text is stored unchanged.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && TranslationHelper.reversedLanguages.contains(languageAbbr)) {
					caption = FarsiUtil.Convert(caption);
				}
				subtitle.setCaption(caption);
				subtitle.setDuration(subtitleData.get("duration").getIntValue());
				subtitle.setStartOfParagraph(subtitleData.get("startOfParagraph").getBooleanValue());
				subtitle.setStartTime(subtitleData.get("startTime").getIntValue());
				// The end time is derived as start plus duration, in the feed's units. For
				// example, startTime 12000 and duration 3500 give 15500.
				subtitle.setEndTime(subtitleData.get("startTime").getIntValue() + subtitleData.get("duration").getIntValue());


				subtitleList.add(subtitle);
			}

			SubtitleContainer subtitles = new SubtitleContainer();
			// The container's preroll offset and optional credits come from the _meta object, not
			// from the captions.
			JsonNode meta = parentNode.get("_meta");
			subtitles.setTalkId(talkId);
			subtitles.setLanguageAbbr(languageAbbr);
			Language lang = languageHelper.getLanguageByAbbr(languageAbbr);
			subtitles.setLanguage(lang.getName());
			subtitles.setLanguageId(lang.getId());
			subtitles.setPrerollOffset(meta.get("preroll_offset").asInt());
			JsonNode translator = meta.get("translator");
			if (translator != null) {
				subtitles.setTranslator(translator.get("name").asText());
				subtitles.setTranslatorUrl(translator.get("uri").asText());
			}
			JsonNode reviewer = meta.get("reviewer");
			if (reviewer != null) {
				subtitles.setReviewer(reviewer.get("name").asText());
				subtitles.setReviewerUrl(reviewer.get("uri").asText());
			}

			// The delete and the reinserts share one transaction, so a failure partway through
			// leaves the previous rows in place.
			db.beginTransaction();
			try {
				// Deleting first means captions already stored for this talk and language are
				// replaced, not duplicated.
				deleteSubtitles(talkId, languageAbbr);
				insertSubtitleContainer(subtitles);

				for (Subtitle sub : subtitleList) { // for each one, insert now
					insertSubtitle(sub);
				}

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (EOFException e) {
			LOG.d(TAG, "No Data in feed", e);
		}
		// On EOFException the list is still empty and nothing has been written.
		return subtitleList;
	}

	/**
	 * Returns at once. The task fetches English captions first, then those for currentLanguageId,
	 * then those for the subtitleLanguage preference; each step loads from the feed only when
	 * nothing is stored. A value of -1 for either id skips its step. A repeated language finds the
	 * rows stored by an earlier step if that load succeeded.
	 */
	public void getRelatedSubtitles(final long talkId, final long currentLanguageId) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				getSubtitlesByTalkAndLanguage(talkId, "en");
				if (currentLanguageId != -1) {
					Language currentLanguage = languageHelper.getLanguageById(currentLanguageId);
					if (currentLanguage != null) {
						getSubtitlesByTalkAndLanguage(talkId, currentLanguage.getAbbreviation());
					}
				}
				final long currentPreference = subtitleLanguage;
				if (currentPreference != -1) {
					Language currentLanguage = languageHelper.getLanguageById(currentPreference);
					if (currentLanguage != null) {
						getSubtitlesByTalkAndLanguage(talkId, currentLanguage.getAbbreviation());
					}
				}
			}
		});

	}

}
