/*
 * Mirrors a remote language catalogue and per-talk language lists into the SQLite tables language
 * and talk_language_rt, and answers queries over them. loadLanguages replaces the language table
 * with the filtered feed; loadLanguageTalkRelationships then turns each talk's language codes into
 * relationship rows by looking the codes up in the stored languages, so it depends on the language
 * table being loaded first; insertLanguageCounts recomputes language_count from those rows. Each
 * loader writes inside a transaction on the shared db, so an exception before
 * setTransactionSuccessful rolls that batch back. Feeds are fetched through FeedHelper with the
 * API key appended to the query string.
 */
package com.calrorix.android.core.data.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.core.data.delegate.LanguageCursorDelegate;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.utility.Logging;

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
    static final String TAG = LanguageHelper.class.getSimpleName();

    /**
     * The codes are already quoted and comma-separated so the string can be spliced directly into
     * the SQL IN (...) list in getAppLanguages.
     */
    public static final String APP_LANGUAGES = "\"en\", \"el\", \"ar\", \"zh-cn\", \"zh-tw\", \"fr\", "
            + "\"de\", \"ja\", \"ko\", \"pt\", \"pt-br\", \"ru\", \"es\", \"nl\", \"it\", \"tr\", \"pl\", \"cs\", \"ro\", \"sv\", "
            + "\"he\", \"iw\", \"hu\", \"hr\", \"kk\", \"sr\"";

    /**
     * Allow-list for loadLanguages: a feed language whose code is not in this list is dropped
     * before anything is stored.
     */
    public static final List<String> restrictedLanguages = Arrays.asList("af", "sq", "ar", "hy", "eu", "bi",
            "bs", "bg", "ca", "ceb", "zh-cn", "zh-tw", "zh", "hr", "cs", "da", "nl", "en", "eo", "et", "fil",
            "fi", "fr", "fr-ca", "gl", "ka", "de", "el", "he", "hi", "hu", "hup", "is", "id", "inh", "it", "ja", "kk",
            "tlh", "ko", "ky", "lv", "lt", "ltz", "rup", "mk", "ms", "mt", "mr", "mn", "ne", "nb", "nn", "fa", "pl",
            "pt", "pt-br", "ro", "ru", "sr", "sh", "sk", "sl", "es", "swa", "sv", "tl", "tg", "th", "tr", "uk", "ur", "uz", "vi");

    /**
     * The same 26 codes as APP_LANGUAGES, held as a list instead of SQL text.
     */
    public static final List<String> APP_LANGUAGES_ARRAY = Arrays.asList("en", "el", "ar", "zh-cn", "zh-tw", "fr", "de",
            "ja", "ko", "pt-br", "pt", "ru", "es", "nl", "it", "tr", "pl", "cs", "ro", "sv", "he", "iw", "hu", "hr", "kk", "sr");

    private FeedHelper feedHelper;
    private SQLiteDatabase db;
    /**
     * Used here only to format language names in loadLanguages.
     */
    private TalkHelper talkHelper;
    private String tedApiKey;

    public LanguageHelper(FeedHelper feedHelper, SQLiteDatabase db, TalkHelper talkHelper, String tedApiKey) {
        this.feedHelper = feedHelper;
        this.db = db;
        this.talkHelper = talkHelper;
        this.tedApiKey = tedApiKey;
    }

    /**
     * Create a new language in the database.
     * 
     * @param language the representation of the language to insert into the database
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insertLanguage(Language language) {
        // Create a new map of values, where column names are the keys
        ContentValues args = new ContentValues();
        // Neither language_id nor language_count is supplied, so both take whatever the table
        // gives a new row.
        args.put("language_name", language.getName());
        args.put("language_abbreviation", language.getAbbreviation());
        args.put("language_updated_time", language.getUpdateTime());

        // A plain insert; repeated loads do not pile up rows only because loadLanguages clears the
        // table first.
        return db.insert("language", null, args);
    }

    /**
     * Update a language in the database.
     * 
     * @param language the language to update
     * @return whether any row was updated
     */
    public boolean updateLanguage(Language language) {
        ContentValues args = new ContentValues();

        // The id is written as well, but it equals the WHERE value, so the row key does not
        // change.
        args.put("language_id", language.getId());
        args.put("language_name", language.getName());
        // The only place a non-zero count is stored; insertLanguageCounts relies on it to write
        // the new totals.
        args.put("language_count", language.getCount());
        args.put("language_abbreviation", language.getAbbreviation());
        args.put("language_updated_time", language.getUpdateTime());

        String[] whereVars = {
                language.getId() + ""
        };
        String where = "language_id = ?";

        // Returns false when no row has this id; nothing is inserted in that case.
        return db.update("language", args, where, whereVars) > 0;
    }

    /**
     * Get a language from database by its ID
     * 
     * @return Language
     */
    public Language getLanguageById(long id) {
        String[] whereVars = {
                id + ""
        };
        String where = "language_id = ?";

        LanguageCursorDelegate cursor = new LanguageCursorDelegate(db.rawQuery("SELECT * from language where "
                + where, whereVars));
        // getSingle reads one language from the result, and the cursor is closed here, not by the
        // caller.
        Language language = cursor.getSingle();

        cursor.close();
        return language;
    }

    /**
     * Get a language from database by its abbreviation
     *
     * @return Language
     */
    public Language getLanguageByAbbr(String abbr) {

        String[] whereVars = {
                String.valueOf(abbr)
        };
        LanguageCursorDelegate cursor = new LanguageCursorDelegate(db.rawQuery("SELECT * from language where "
                + "language_abbreviation = ?", whereVars));
        Language language = cursor.getSingle();

        cursor.close();
        return language;
    }


    /**
     * Get languages from database
     * 
     * @return list of languages
     */
    public List<Language> getLanguages() {

        // Ordering by name also fixes the order in which getLanguagesMap visits the rows.
        LanguageCursorDelegate cursor = new LanguageCursorDelegate(db.rawQuery("SELECT * from "
                + "language ORDER BY language_name",
                null));
        List<Language> languages = cursor.getObjectList();

        cursor.close();
        return languages;
    }

    /**
     * Get languages used by the app from the database
     *
     * @return list of languages used by the app
     */
    public List<Language> getAppLanguages() {
        // Stored languages whose code is outside APP_LANGUAGES are left out even if talks use
        // them.
        LanguageCursorDelegate cursor = new LanguageCursorDelegate(db.rawQuery("SELECT * from language" +
                        " WHERE language_abbreviation IN (" + APP_LANGUAGES + ")" +
                        " ORDER BY language_name", null));
        List<Language> languages = cursor.getObjectList();

        cursor.close();
        return languages;
    }

    /**
     * Get languages from database and store them in a map
     * 
     * @return map of languages
     */
    public HashMap<String, Language> getLanguagesMap() {
        List<Language> languages = getLanguages();

        HashMap<String, Language> languageMap = new HashMap<String, Language>();
        for (Language language : languages) {
            // Keyed by abbreviation; if two rows share one, the later row in name order wins.
            // loadLanguageTalkRelationships uses this map to turn feed codes such as "pt-br" into
            // language ids.
            languageMap.put(language.getAbbreviation(), language);
        }

        return languageMap;
    }

    /**
     * Returns languages that have at least one talk associated
     * 
     * @return List<Language> languages
     */
    public List<Language> getLanguagesWithCount() {
        // this query will return languages that have a talk
        // associated only..
        String query = "SELECT LT.language_id, "
                + "        LT.language_name, "
                + "        LT.language_abbreviation, "
                + "        COUNT(*) AS language_count "
                + "FROM language LT,  talk_language_rt TLRT  "
                + "WHERE TLRT.language_id = "
                + "        LT.language_id "
                + "GROUP BY LT.language_id";

        // Because of the inner join, a language with no row in talk_language_rt is missing from
        // the result, not returned with count 0; a language with 3 relationship rows comes back
        // with language_count 3.
        LanguageCursorDelegate cursor = new LanguageCursorDelegate(db.rawQuery(query, null));
        List<Language> languages = cursor.getObjectList();

        cursor.close();
        return languages;
    }

    public boolean isLanguageSupported(long talkId, long languageId) {
        String query = "SELECT * from talk_language_rt WHERE talk_id = " + talkId
                + " AND language_id = " + languageId;
        // Any non-zero number of matching rows counts as supported, so duplicate relationship rows
        // still give true.
        Cursor cursor = db.rawQuery(query, null);
        int match = cursor.getCount();

        LOG.d(TAG, "is this language supported: " + match + " for query: " + query);

        cursor.close();

        return match > 0;
    }

    // Logs every talk/language pair whose subtitle feed cannot be opened.
    public void validateLanguageTalkRelationships() {
        Cursor cursor = db.rawQuery("SELECT * from talk_language_rt", null);
        // moveToFirst is false for an empty table, in which case nothing is requested or logged.
        if (cursor.moveToFirst()) {

            int langIndex = cursor.getColumnIndex("language_id");
            int talkIndex = cursor.getColumnIndex("talk_id");
            // Declared outside the loop so the catch block can report the values reached on the
            // failing row.
            long talkId = 0;
            String abbr = "";
            String feedUrl = "";
            StringBuilder errors = new StringBuilder();
            // loop through all the rows
            do {
                try {
                    long langId = cursor.getLong(langIndex);
                    // Assigned before the lookup and the request, so an error line names the talk
                    // of the current row.
                    talkId = cursor.getLong(talkIndex);
                    Language lang = getLanguageById(langId);
                    abbr = lang.getAbbreviation();
                    feedUrl = "/talks/" + talkId + "/subtitles.json?language=" + abbr
                            + "&api-key=" + tedApiKey;
                    // The stream is opened and closed at once; only whether opening succeeds
                    // matters, and any exception, including an HTTP error status, lands in the
                    // catch block.
                    feedHelper.getTEDApiInputStream(feedUrl).close();

                    // if this is not a valid URL, we're going to throw an exception here
                } catch (Exception e) {
                    // Failures are collected with CRLF separators and the loop moves on to the
                    // next row; everything is logged in one call after the loop.
                    errors.append("\r\nTalk ID: " + talkId + " Language: " + abbr + " URL: " + feedUrl);
                }
            } while (cursor.moveToNext());
            LOG.d(TAG, errors.toString());
        }
        cursor.close();
    }

    /**
     * Get all languages for a particular talk
     * 
     * @param talkId
     * @return List<Language> languages
     */
    public List<Language> getLanguagesByTalkId(long talkId) {

        // One row per relationship row, so a talk linked to the same language twice lists that
        // language twice.
        LanguageCursorDelegate cursor = new LanguageCursorDelegate(
                db.rawQuery("SELECT * from language LT, talk_language_rt TLR"
                        + " WHERE LT.language_id = TLR.language_id " + "AND TLR.talk_id = " + talkId
                        + " ORDER BY LT.language_name", null));
        List<Language> languages = cursor.getObjectList();

        cursor.close();

        return languages;
    }

    /**
     * Get the languages of a particular talk that have stored subtitles
     * 
     * @param talkId
     * @return List<Language> languages
     */
    public List<Language> getOfflineLanguagesByTalkId(long talkId) {

        // Subtitle rows are matched on abbreviation, and GROUP BY collapses several subtitle rows
        // for one language into a single entry.
        String query = "SELECT * from language LT, talk_language_rt TLR, "
                + " subtitle ST WHERE LT.language_id = TLR.language_id "
                + "AND TLR.talk_id = " + talkId + " "
                + "AND ST.talk_id = " + talkId + " "
                + "AND LT.language_abbreviation = ST.language_abbreviation "
                + "GROUP BY ST.language_abbreviation "
                + "ORDER BY LT.language_name";

        LOG.d(TAG, "getOfflineLanguagesByTalkId: " + query);

        LanguageCursorDelegate cursor = new LanguageCursorDelegate(
                db.rawQuery(query, null));
        List<Language> languages = cursor.getObjectList();

        cursor.close();

        return languages;
    }

    /**
     * Create a new language talk relationship in the database.
     * 
     * @param languageId
     * @param talkId 
     * @return whether the record was inserted or not
     */
    public boolean setLanguageTalkRelationship(long languageId, long talkId) {
        // Create a new map of values, where column names are the keys
        ContentValues args = new ContentValues();
        args.put("talk_id", talkId);
        args.put("language_id", languageId);

        // insert returns -1 on failure, so the > 0 test turns a failed insert into false.
        return db.insert("talk_language_rt", null, args) > 0;
    }

    public boolean removeRelationships(long talkId) {
        String[] whereVars = {
                talkId + ""
        };
        String where = "talk_id = ?";
        // False when the talk had no relationships; loadLanguageTalkRelationships ignores this
        // result.
        return db.delete("talk_language_rt", where, whereVars) > 0;
    }

    public void removeLanguages() {

        // A null WHERE clause deletes every row; loadLanguages calls this inside the transaction
        // that reinserts the new list.
        db.delete("language", null, null);
    }

    public boolean updateLanguageCount() {
        // Create a new map of values, where column names are the keys
        ContentValues args = new ContentValues();
        args.put("language_count", 0);

        // Sets language_count to 0 on every row; returns true whenever the table is non-empty.
        return db.update("language", args, null, null) > 0;
    }

    public void insertLanguageCounts() {
        // Counts are read before the transaction begins, from the relationship rows present at
        // that moment.
        List<Language> languages = getLanguagesWithCount();

        db.beginTransaction();
        // The reset runs first so a language that lost all its relationships ends at 0 instead of
        // keeping an old count.
        try {
            // reset the count field
            updateLanguageCount();

            // store the new counts
            for (Language language : languages) {
                // Writes every field of the row from the count query, including the new
                // language_count.
                updateLanguage(language);
                // yieldIfContendedSafely may commit the work so far and start a new transaction to
                // let another thread use the database.
                db.yieldIfContendedSafely();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void loadLanguageTalkRelationships(String timestamp) throws IOException {
        // The timestamp is URL-encoded, and %3E encodes '>', so the filter asks for records
        // updated after that timestamp.
        String feedUrl = "/talk_languages/android_v1.json?limit=3000&api-key=" + tedApiKey
                + "&filter=updated_at:%3E" + URLEncoder.encode(timestamp, "UTF-8");

        InputStream stream = feedHelper.getTEDApiInputStream(feedUrl);

        final ObjectMapper mapper = new ObjectMapper();
        try {
            final JsonNode parentNode = mapper.readValue(stream,
                    JsonNode.class);
            // The top level is read as an array whose elements carry "id" and "language_codes".
            Iterator<JsonNode> languagesForTalk = parentNode.getElements();

            // Built once before the loop, so codes are resolved against the language table as it
            // stands when this load starts.
            HashMap<String, Language> languageMap = getLanguagesMap();

            // loop through all the talks and their languages
            while (languagesForTalk.hasNext()) {
                JsonNode data = languagesForTalk.next();

                JsonNode talkIdNode = data.get("id");
                // Entries with no id, or an id of 0 or less, are skipped without touching the
                // database.
                if(talkIdNode != null) {
                    long talkId = talkIdNode.getLongValue();

                    if (talkId > 0) {

                        // do insertions here with the list
                        JsonNode languages = data.get("language_codes");
                        // Each element of language_codes is read as a language code string.
                        Iterator<JsonNode> languageIds = languages.getElements();

                        // One transaction per talk: deleting its old relationships and inserting
                        // the new ones commit together, so an exception leaves that talk's
                        // previous set in place.
                        db.beginTransaction();
                        try {
                            // remove relationships first
                            removeRelationships(talkId);

                            // loop through languages to add new relationships
                            while (languageIds.hasNext()) {
                                String languageAbbr = languageIds.next().getTextValue();

                                // Codes not found in the map, for example ones loadLanguages
                                // dropped through restrictedLanguages, are skipped without an
                                // error.
                                Language language = languageMap.get(languageAbbr);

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
            // An empty body ends the load with no changes; other IOExceptions reach the caller.
            LOG.d(TAG, "No Data in feed");
        }
    }

    public void loadLanguages() throws IOException {

        // Languages are collected in memory first so the table is cleared only after the whole
        // feed has parsed.
        List<Language> languages = new ArrayList<Language>();

        // No timestamp filter here: the full list is fetched each time, to match the
        // delete-everything-then-insert replacement below.
        String feedUrl = "/languages.json?limit=1000&api-key=" + tedApiKey;
        InputStream stream = feedHelper.getTEDApiInputStream(feedUrl);

        final ObjectMapper mapper = new ObjectMapper();
        try {
            final JsonNode parentNode = mapper.readValue(stream, JsonNode.class);

            Iterator<JsonNode> languagesNodes = parentNode.get("languages").getElements();
            while (languagesNodes.hasNext()) {
                JsonNode languageNode = languagesNodes.next();
                JsonNode languageData = languageNode.get("language");

                String abbr = languageData.get("language_code").getTextValue();
                // Example: a feed entry with code "pt-br" is kept because the allow-list contains
                // it; a code missing from the list is skipped.
                if (restrictedLanguages.contains(abbr)) {
                    Language language = new Language();
                    language.setAbbreviation(abbr);
                    // The name is trimmed and then passed through talkHelper.stringToInitialCaps
                    // before storing.
                    String languageName = languageData.get("name")
                            .getTextValue().trim();
                    language.setName(talkHelper.stringToInitialCaps(languageName));
                    languages.add(language);
                }
            }

            // update the collection
            db.beginTransaction();
            // The delete and the reinserts commit together; if an insert throws, the old rows come
            // back on rollback.
            try {
                removeLanguages();
                for (Language language : languages) {
                    insertLanguage(language);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (EOFException e) {
            // An empty feed leaves the existing language table untouched, since the delete only
            // runs after parsing succeeds.
            LOG.d(TAG, "No Data in feed");
        }
    }

}
