/*
 * Maintains the local language table and the talk-to-language links in talk_language_rt, and
 * answers queries over them. loadLanguages does a full refresh from the languages feed and keeps
 * only codes found in restrictedLanguages. loadLanguageTalkRelationships maps each talk's language
 * codes to stored language ids through getLanguagesMap, so languages must already be loaded before
 * any links can be written. insertLanguageCounts then recomputes language_count from the link
 * table. Read methods wrap cursors in LanguageCursorDelegate and close it before returning.
 */
package com.calrorix.android.data.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.config.Configuration;
import com.calrorix.android.core.data.helper.FeedHelper;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.delegate.LanguageCursorDelegate;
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

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class LanguageHelper {
	
	private static final Logging LOG = Logging.getInstance();	
	
	static final String						TAG	= LanguageHelper.class.getSimpleName();
	/**
	 * These are resolved once when the class loads, so the container must already be set up before
	 * any method here is first called.
	 */
	private static final FeedHelper					feedHelper	= TedContainer.getInstance().getFeedHelper();
	private static final Configuration					config	= TedContainer.getInstance().getConfiguration();
	
	// Only languages in this list are loaded from the feed
	static final List<String> restrictedLanguages = Arrays.asList("af", "sq", "ar", "hy", "eu", "bi", "bs", "bg", "ca", "ceb", "zh-cn", "zh-tw", "zh", "hr", "cs", "da", "nl", "en", "eo", "et", "fil", "fi", "fr", "fr-ca", "gl", "ka", "de", "el", "he", "hi", "hu", "hup", "is", "id", "inh", "it", "ja", "kk", "tlh", "ko", "ky", "lv", "lt", "ltz", "rup", "mk", "ms", "mt", "mr", "mn", "ne", "nb", "nn", "fa", "pl", "pt", "pt-br", "ro", "ru", "sr", "sh", "sk", "sl", "es", "swa", "sv", "tl", "tg", "th", "tr", "uk", "ur", "uz", "vi");	
	
	// The following languages are available to users of the TED Android app:	
	static final List<String> APP_LANGUAGES_ARRAY = Arrays.asList("en", "el", "ar", "zh-cn", "zh-tw", "fr", "de", "ja", "ko", "pt-br", "pt", "ru", "es", "nl", "it", "tr", "pl", "cs", "ro", "sv", "he", "iw", "hu");
	/**
	 * Spliced verbatim into the IN clause of getAppLanguages, so it must stay a valid
	 * comma-separated SQL list of quoted codes.
	 */
	static final String APP_LANGUAGES = "\"en\", \"el\", \"ar\", \"zh-cn\", \"zh-tw\", \"fr\", \"de\", \"ja\", \"ko\", \"pt\", \"pt-br\", \"ru\", \"es\", \"nl\", \"it\", \"tr\", \"pl\", \"cs\", \"ro\", \"sv\", \"he\", \"iw\", \"hu\""; 
	
	public static long insertLanguage(Language language) {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		ContentValues args = new ContentValues();
		args.put("language_name", language.getName());
		args.put("language_abbreviation", language.getAbbreviation());
		args.put("language_updated_time", language.getUpdateTime());
		
		// language_id and language_count are not set here and are left to the table's defaults;
		// insert returns the new row ID, or -1 on error.
		return db.insert("language", null, args);
	}
	
	public static boolean updateLanguage(Language language) {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		ContentValues args = new ContentValues();
		// Every column is written, including language_count; the row is matched by language_id,
		// and true means at least one row was changed.
		args.put("language_id", language.getId());
		args.put("language_name", language.getName());
		args.put("language_count", language.getCount());
		args.put("language_abbreviation", language.getAbbreviation());
		args.put("language_updated_time", language.getUpdateTime());
		String[] whereVars = { "" + language.getId() };
		String where = "language_id = ?";
		return (db.update("language", args, where, whereVars) > 0);
	}
	
	public static Language getLanguageById(long languageId) {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		String[] whereVars = { "" + languageId };
		String where = "language_id = ?";	
		LanguageCursorDelegate languages = new LanguageCursorDelegate(db.rawQuery("SELECT * from language where " + where, whereVars));
		Language language = languages.getSingle();
		
		languages.close();
		
		return language;
	}
	
	public static Language getLanguageByAbbr(String abbr) {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		
		// String.valueOf turns a null abbr into the text 'null', so a null argument looks up that
		// literal instead of failing.
		String[] whereVars = { String.valueOf(abbr) };
		LanguageCursorDelegate languages = new LanguageCursorDelegate(db.rawQuery("SELECT * from language where language_abbreviation = ?", whereVars));
		Language language = languages.getSingle();
		
		languages.close();
		
		return language;
	}	

	public static List<Language> getLanguages() {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();			
		LanguageCursorDelegate languages = new LanguageCursorDelegate(db.rawQuery("SELECT * from language ORDER BY language_name", null));
		List<Language> languageList = languages.getObjectList();
		
		languages.close();
		
		return languageList;
	}
	
	public static List<Language> getAppLanguages() {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();			
		LanguageCursorDelegate languages = new LanguageCursorDelegate(db.rawQuery("SELECT * from language WHERE language_abbreviation IN (" + APP_LANGUAGES + ") ORDER BY language_name", null));
		List<Language> languageList = languages.getObjectList();
		
		languages.close();
		
		return languageList;
	}
	
	public static HashMap<String, Language> getLanguagesMap() {
		List<Language> languages = getLanguages();
		HashMap<String, Language> languageMap = new HashMap<String, Language>();
        // Keyed by abbreviation; if two rows share an abbreviation, the one later in name order
        // wins.
        for (Language language : languages) {
            languageMap.put(language.getAbbreviation(), language);
        }
		return languageMap;
	}
	
	public static List<Language> getLanguagesWithCount() {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();		
		// Counts link rows for each language; a language with no linked talks is absent from the
		// result instead of appearing with a count of zero.
		String query = "SELECT LT.language_id, LT.language_name, LT.language_abbreviation, COUNT(*) AS language_count FROM language LT, talk_language_rt TLRT  WHERE TLRT.language_id = LT.language_id GROUP BY LT.language_id";
		
		LanguageCursorDelegate languages = new LanguageCursorDelegate(db.rawQuery(query, null));
		List<Language> languageList = languages.getObjectList();
		
		languages.close();
		
		return languageList;
	}
	
	public static boolean isLanguageSupported(long talkId, long languageId) {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		String query = "SELECT * from talk_language_rt WHERE talk_id = " + talkId + " AND language_id = " + languageId;

		Cursor cursor = db.rawQuery(query , null);
		
		// Any matching link row makes the result true, even if the same pair was stored more than
		// once.
		int match = cursor.getCount();

		LOG.d(TAG, "is this language supported: " + match + " for query: " + query);
		
		cursor.close();
		
		return (match > 0);
	}
	
	/**
	 * Checks each stored link by requesting that talk's subtitle feed in the linked language and
	 * closing the stream at once. Failures of any kind are collected and logged together at the
	 * end, and the database is not changed.
	 */
	public static void validateLanguageTalkRelationships() {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		Cursor cursor = db.rawQuery("SELECT * from talk_language_rt", null);
		boolean moveToFirst = cursor.moveToFirst();
		if (moveToFirst) {
			int columnIndexOrThrowLang = cursor.getColumnIndex("language_id");
			int columnIndexOrThrowTalk = cursor.getColumnIndex("talk_id");
			
			long langId = 0;
			long talkId = 0;
			String abbr = "";
			String feedUrl = "";
			StringBuilder errors = new StringBuilder();
			
			do {
				try {
					langId = cursor.getLong(columnIndexOrThrowLang);
					talkId = cursor.getLong(columnIndexOrThrowTalk);
					Language l = getLanguageById(langId);
					abbr = l.getAbbreviation();
					feedUrl = "/v1/talks/" + talkId + "/subtitles.json?language=" + abbr + "&api-key=" + config.getTedApiKey();
					feedHelper.getTEDApiInputStream(feedUrl).close();	
				} catch (Exception e) {
					errors.append("\r\nTalk ID: " + talkId + " Language: " + abbr + " URL: " + feedUrl);
				}				
			} while (cursor.moveToNext()); 
			LOG.d(TAG, errors.toString());
		}
		cursor.close();
	}
	
	public static List<Language> getLanguagesByTalkId(long talkId) {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();	
		
		LanguageCursorDelegate languages = new LanguageCursorDelegate(db.rawQuery("SELECT * from language LT, talk_language_rt TLR WHERE LT.language_id = TLR.language_id AND TLR.talk_id = " + talkId + " ORDER BY LT.language_name", null));
		List<Language> languageList = languages.getObjectList();
		
		languages.close();
		
		return languageList;
	}	
	
	public static List<Language> getOfflineLanguagesByTalkId(long talkId) {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();	
		// Returns the languages linked to the talk that also have a stored subtitle row for it;
		// GROUP BY yields one row per abbreviation even when several subtitle rows share it.
		String query = "SELECT * from language LT, talk_language_rt TLR,  subtitle ST "
				+ "WHERE LT.language_id = TLR.language_id AND TLR.talk_id = " + talkId + " AND ST.talk_id = " + talkId 
				+ " AND LT.language_abbreviation = ST.language_abbreviation GROUP BY ST.language_abbreviation ORDER BY LT.language_name";
		LOG.d(TAG, "getOfflineLanguagesByTalkId: " + query);
	
		LanguageCursorDelegate languages = new LanguageCursorDelegate(db.rawQuery(query, null));
		List<Language> languageList = languages.getObjectList();
		
		languages.close();
		
		return languageList;
	}
	
	public static boolean setLanguageTalkRelationship(long languageId, long talkId) {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		ContentValues args = new ContentValues();

		args.put("talk_id", talkId);
		args.put("language_id", languageId);

		// insert returns the new row ID, or -1 on failure, so true means the link was written.
		return (db.insert("talk_language_rt", null, args) > 0);
	}	
	
	public static boolean removeRelationships(long talkId) {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		String[] whereVars = { "" + talkId };
		String where = "talk_id = ?";
		// True only if at least one link was deleted, so a talk with no links gives false.
		return (db.delete("talk_language_rt", where, whereVars) > 0);
	}
	
	public static void removeLanguages() {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		// A null where clause deletes every language row.
		db.delete("language", null, null);
	}
	
	public static boolean updateLanguageCount() {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		ContentValues args = new ContentValues();
		args.put("language_count", 0);	
		// Sets language_count to zero on every row; true when the table is not empty.
		return (db.update("language", args, null, null) > 0);
	}	
	
	public static void insertLanguageCounts() {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
		
		// Counts are read before the transaction starts. All counts are zeroed, and only languages
		// that have links are rewritten, so a language with no talks ends at zero.
		List<Language> languagesWithCount = getLanguagesWithCount();
		
		db.beginTransaction();
		try {
			updateLanguageCount();
			for (Language language : languagesWithCount) {
				updateLanguage(language);
				// A yield here commits the work done so far, including the zeroing, before the
				// transaction restarts.
				db.yieldIfContendedSafely();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}	
	
	public static void loadLanguageTalkRelationships(String timestamp) throws IOException {
		SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

		String feedUrl = "/v1/talk_languages/android_v1.json?limit=2000&api-key=" + config.getTedApiKey() + "&filter=updated_at:%3E" + URLEncoder.encode(timestamp, "UTF-8");
		
		InputStream stream = feedHelper.getTEDApiInputStream(feedUrl);
		ObjectMapper mapper = new ObjectMapper();
		try {
			JsonNode parentNode = mapper.readValue(stream, JsonNode.class);

			// getElements yields an array's items, or an object's values; each item is expected to
			// carry a talk id and its language_codes.
			Iterator<JsonNode> languagesNodes = parentNode.getElements();
			
			// Load the languages only once for all talks
			HashMap<String, Language> languageMap = getLanguagesMap();
			
			while (languagesNodes.hasNext()) {
				JsonNode data = languagesNodes.next();
				
				JsonNode talkIdNode = data.get("id");
				
				if (talkIdNode != null) {
					long talkId = talkIdNode.getLongValue();
					// Items with no id, or with an id of zero or below, are skipped.
					if (talkId > 0) {					
						Iterator<JsonNode> languageIds = data.get("language_codes").getElements();
						// Each talk gets its own transaction. Its old links are deleted and
						// rebuilt from the feed, so a failure partway through a talk restores that
						// talk's old links, while talks already processed stay committed.
						db.beginTransaction();
						try {								
							removeRelationships(talkId);			
							while (languageIds.hasNext()) {
								String languageAbbr = languageIds.next().getTextValue();
								Language language = languageMap.get(languageAbbr);								
								// Codes missing from the local table, or mapped to an id of zero
								// or below, are dropped without notice.
								if (language != null) {
									long languageId = language.getId();
									if (languageId > 0) {
										setLanguageTalkRelationship(languageId, talkId);
									}
								}									
							}
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
						}
					}
				}
			}
		} catch (EOFException e) {
			LOG.d(TAG, "No Data in feed");
		}
	}
	
	public static void loadLanguages() throws IOException {
		List<Language> languages = new ArrayList<Language>();
		// There is no updated_at filter here, so this always fetches the whole list.
		String feedUrl = "/v1/languages.json?limit=1000&api-key=" + config.getTedApiKey();
		InputStream stream = feedHelper.getTEDApiInputStream(feedUrl);
		ObjectMapper mapper = new ObjectMapper();
		try {
			JsonNode parentNode = mapper.readValue(stream, JsonNode.class);
	
			Iterator<JsonNode> languagesNodes = parentNode.get("languages").getElements();
	
			while (languagesNodes.hasNext()) {
				JsonNode languageData = languagesNodes.next().get("language");

				String abbr = languageData.get("language_code").getTextValue();
				// Matching is exact and case-sensitive, so a code such as 'EN' would not match the
				// listed 'en' and would be skipped.
				if (restrictedLanguages.contains(abbr)) {
					Language language = new Language();
					language.setAbbreviation(abbr);
					String languageName = languageData.get("name").getTextValue().trim();
					language.setName(TedContainer.getInstance().getTalkHelper().stringToInitialCaps(languageName));
					languages.add(language);
				}
			}	
			// All parsing finishes before the transaction, so a malformed feed throws before the
			// table is touched; only then are all rows deleted and the filtered list inserted in
			// one transaction.
			SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
			db.beginTransaction();
			try {
				removeLanguages();
				for (Language event : languages) {
					insertLanguage(event);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (EOFException e) {
			// An EOFException while reading is treated as an empty feed, leaving the existing
			// languages in place.
			LOG.d(TAG, "No Data in feed");
		}		
	}
}
