/*
 * Stores and fetches a talk's subtitles in a local SQLite database, with network fallback. There
 * are two tables: "subtitle" holds one row per caption line, and "subtitles" holds one credits row
 * per talk and language. The getters read the database first. When nothing is stored, they call
 * the load methods, which fetch JSON from the feed API, parse it and write the results back. A
 * full caption load replaces both tables' rows for that talk and language inside one transaction.
 * getRelatedSubtitles runs those getters on a background pool to warm the store ahead of playback.
 */
package com.calrorix.android.data.helper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;

import com.calrorix.android.core.data.helper.DbHelper;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.config.Configuration;
import com.calrorix.android.core.data.helper.FeedHelper;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.data.model.Subtitle;
import com.calrorix.android.core.data.model.SubtitleContainer;
import com.calrorix.android.core.utility.FarsiUtil;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.delegate.SubtitleContainerCursorDelegate;
import com.calrorix.android.data.delegate.SubtitleCursorDelegate;
import com.calrorix.android.di.TedContainer;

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

public class SubtitleHelper {
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = SubtitleHelper.class.getSimpleName();

    /**
     * Both static fields are resolved from the container when the class is first initialised, so
     * the container must be ready before any method here is called.
     */
    private static final FeedHelper feedHelper = TedContainer.getInstance().getFeedHelper();
    private static final Configuration config = TedContainer.getInstance().getConfiguration();
    
    public static final int PREROLL_OFFSET = 15330;
    
    /** Global executor for making subtitles requests */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Inserts a Subtitle Model object into the database.
     * 
     * @param subtitle
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public static long insertSubtitle(Subtitle subtitle) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

        // Every Subtitle field is mapped to its column, and the paragraph flag is converted
        // through DbHelper.getBoolean before storage.
        ContentValues args = new ContentValues();
        args.put("talk_id", subtitle.getTalkId());
        args.put("language_abbreviation", subtitle.getLanguageAbbr());
        args.put("subtitle_order", subtitle.getOrder());
        args.put("subtitle_duration", subtitle.getDuration());
        args.put("subtitle_caption", subtitle.getCaption());
        args.put("subtitle_start_time", subtitle.getStartTime());
        args.put("subtitle_end_time", subtitle.getEndTime());
        args.put("subtitle_start_of_paragraph", DbHelper.getBoolean(subtitle
                .isStartOfParagraph()));

        // A failed insert returns -1 instead of throwing, so callers that ignore the result will
        // not notice a lost row.
        return db.insert("subtitle", null, args);
    }

    /**
     * Inserts a Subtitle container object into the database.
     * 
     * @param subtitles
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public static long insertSubtitleContainer(SubtitleContainer subtitles) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

        ContentValues args = new ContentValues();
        args.put("talk_id", subtitles.getTalkId());
        args.put("language_abbreviation", subtitles.getLanguageAbbr());
        args.put("language_id", subtitles.getLanguageId());
        args.put("subtitles_preroll_offset", subtitles.getPrerollOffset());
        args.put("subtitles_translator", subtitles.getTranslator());
        args.put("subtitles_translator_url", subtitles.getTranslatorUrl());
        args.put("subtitles_reviewer", subtitles.getReviewer());
        args.put("subtitles_reviewer_url", subtitles.getReviewerUrl());
        // The stored updated date is the current time in epoch milliseconds at the moment of
        // insertion, not a value taken from the container.
        args.put("subtitles_updated_date", new Date().getTime());

        return db.insert("subtitles", null, args);
    }

    /**
     * Updates a Subtitle Model object in the database.
     * 
     * @param subtitle
     * @return true if the Subtitles was successfully updated, otherwise false
     */
    public static boolean updateSubtitle(Subtitle subtitle) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

        ContentValues args = new ContentValues();
        args.put("talk_id", subtitle.getTalkId());
        args.put("language_abbreviation", subtitle.getLanguageAbbr());
        args.put("subtitle_order", subtitle.getOrder());
        args.put("subtitle_duration", subtitle.getDuration());
        args.put("subtitle_caption", subtitle.getCaption());
        args.put("subtitle_start_time", subtitle.getStartTime());
        args.put("subtitle_end_time", subtitle.getEndTime());
        args.put("subtitle_start_of_paragraph", DbHelper.getBoolean(subtitle
                .isStartOfParagraph()));

        // A caption row is matched by talk, language abbreviation and order together. Numeric
        // values are turned into strings because SQLite selection arguments are strings.
        String[] whereVars = new String[] { subtitle.getTalkId() + "",
                subtitle.getLanguageAbbr() + "", subtitle.getOrder() + "" };
        String where = "talk_id = ? AND language_abbreviation = ? AND subtitle_order = ?";

        // update returns the number of rows changed, so the result is true only when at least one
        // row matched the key.
        return db.update("subtitle", args, where, whereVars) <= 0 ? false
                : true;
    }

    /**
     * Updates a Subtitle Container object in the database.
     * 
     * @param subtitles
     * @return true if the SubtitleContainer was successfully updated, otherwise
     *         false
     */
    public static boolean updateSubtitleContainer(SubtitleContainer subtitles) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

        ContentValues args = new ContentValues();
        args.put("talk_id", subtitles.getTalkId());
        args.put("language_abbreviation", subtitles.getLanguageAbbr());
        args.put("language_id", subtitles.getLanguageId());
        args.put("subtitles_preroll_offset", subtitles.getPrerollOffset());
        args.put("subtitles_translator", subtitles.getTranslator());
        args.put("subtitles_translator_url", subtitles.getTranslatorUrl());
        args.put("subtitles_reviewer", subtitles.getReviewer());
        args.put("subtitles_reviewer_url", subtitles.getReviewerUrl());
        args.put("subtitles_updated_date", new Date().getTime());

        // A credits row is matched only by talk and language abbreviation, so every row sharing
        // that pair is rewritten.
        String[] whereVars = new String[] { subtitles.getTalkId() + "",
                subtitles.getLanguageAbbr() + "" };
        String where = "talk_id = ? AND language_abbreviation = ? ";

        // As with updateSubtitle, the result is true only when one or more rows were changed.
        return db.update("subtitles", args, where, whereVars) <= 0 ? false : true;
    }

    /**
     * Retrieves the Subtitle container information for a given talk and
     * language.
     * 
     * @param talkId
     * @param languageId
     * @return the SubtitleContainer information
     */
    public static SubtitleContainer getSubtitleContainerByTalkAndLanguage(
            long talkId, long languageId) {        
        SubtitleContainer subtitles = null;

        // For an unsupported talk and language pair, nothing is queried or loaded, and null is
        // returned.
        if (LanguageHelper.isLanguageSupported(talkId, languageId)) {
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

            // The query joins the credits row with the language row of the same id, so the cursor
            // delegate can fill in the language details.
            String query = "SELECT * FROM subtitles st, language lt WHERE st.talk_id = "
                    + talkId
                    + " AND st.language_id = "
                    + languageId
                    + " AND lt.language_id = " + languageId;

            LOG.d(TAG, query);
            SubtitleContainerCursorDelegate cursor = new SubtitleContainerCursorDelegate(
                    db.rawQuery(query, null));

            subtitles = cursor.getSingle();
            cursor.close();

            // When nothing is stored, the credits are fetched from the network. A load failure is
            // only logged, so the caller still receives null.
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
     * Retrieves all the subtitles for a given talk in a given language.
     * 
     * @param talkId
     * @param languageAbbr
     * @return list of subtitles
     */
    public static List<Subtitle> getSubtitlesByTalkAndLanguage(long talkId,
            String languageAbbr) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

        // The talk id is written into the SQL as a number, while the language abbreviation is
        // bound as a parameter. Rows come back in playback order by start time.
        String query = "SELECT * FROM subtitle WHERE talk_id = " + talkId + " AND language_abbreviation = ? ORDER BY subtitle_start_time";        

        SubtitleCursorDelegate cursor = new SubtitleCursorDelegate(
                db.rawQuery(query, new String[] { "" + languageAbbr }));

        List<Subtitle> subtitles = cursor.getObjectList();
        cursor.close();

        // An empty result triggers a network load. Any failure yields an empty list, so callers
        // never receive null from this method.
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
     * Loads the subtitle container from the network.
     * 
     * @param talkId
     * @param languageId
     * @return the SubtitleContainer
     * @throws Exception
     */
    public static SubtitleContainer loadSubtitlesContainer(long talkId,
            long languageId) throws Exception {
        SubtitleContainer subtitleContainer = new SubtitleContainer();

        // The language row supplies the abbreviation for the feed query and the name and id stored
        // in the container.
        Language language = LanguageHelper.getLanguageById(languageId);
        
        // The path is relative, and feedHelper resolves it against the API host. The API key comes
        // from the configuration.
        String feedUrl = "/v1/talks/" + talkId + "/translator_credits.json?language=" + language.getAbbreviation() + "&api-key=" + config.getTedApiKey();
        InputStream stream = feedHelper.getTEDApiInputStream(feedUrl);

        ObjectMapper m = new ObjectMapper();
        try {

            // An empty body raises EOFException, which is logged below. In that case the returned
            // container has none of its fields set and nothing is inserted.
            JsonNode parentNode = m.readValue(stream, JsonNode.class);

            subtitleContainer.setTalkId(talkId);            
            subtitleContainer.setLanguageAbbr(language.getAbbreviation());
            subtitleContainer.setLanguage(language.getName());
            subtitleContainer.setLanguageId(language.getId());
            
            // Translator and reviewer are optional objects. When present, each is expected to hold
            // both a "name" and a "uri" entry.
            JsonNode translator = parentNode.get("translator");
            if (translator != null) {
                subtitleContainer.setTranslator(translator
                        .get("name").asText());
                subtitleContainer.setTranslatorUrl(translator
                        .get("uri").asText());
            }

            JsonNode reviewer = parentNode.get("reviewer");

            if (reviewer != null) {
                subtitleContainer.setReviewer(reviewer.get("name").asText());
                subtitleContainer.setReviewerUrl(reviewer.get("uri")
                        .asText());
            }

            // The credits row is inserted without deleting any earlier row for the same talk and
            // language first.
            insertSubtitleContainer(subtitleContainer);

        } catch (EOFException e) {
            LOG.d(TAG, "No Data in feed", e);
        }
        return subtitleContainer;
    }

    /**
     * Deletes all subtitles for a given talk in a given language.
     * 
     * @param talkId
     * @param languageAbbr
     */
    public static void deleteSubtitles(long talkId, String languageAbbr) {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        // The same talk and language pair selects the rows to delete in both tables.
        String[] whereVars = new String[] { talkId + "", languageAbbr };

        db.delete("subtitle",
                "talk_id= ? AND language_abbreviation= ?",
                whereVars);

        // The credits row is removed as well, so loadSubtitles can insert a fresh one inside the
        // same transaction.
        db.delete("subtitles",
                "talk_id= ? AND language_abbreviation= ?",
                whereVars);
    }

    /**
     * Loads the subtitles for a given talk in a given language from the network
     * and inserts them into the database.
     * 
     * @param talkId
     * @param languageAbbr
     * @return the list of subtitles
     * @throws Exception
     */
    public static List<Subtitle> loadSubtitles(long talkId,
            String languageAbbr) throws Exception {        
        
        List<Subtitle> subtitleList = new ArrayList<Subtitle>();

        String feedUrl = "/v1/talks/" + talkId + "/captions.json?language=" + languageAbbr + "&api-key=" + config.getTedApiKey();
        InputStream stream = feedHelper.getTEDApiInputStream(feedUrl);

        ObjectMapper m = new ObjectMapper();
        try {
            
            JsonNode parentNode = m.readValue(stream, JsonNode.class);
                                    
            // The "captions" array holds one element per line. Each element wraps its fields in a
            // nested "caption" object.
            Iterator<JsonNode> subtitlesNodes = parentNode.get("captions").getElements();
            while(subtitlesNodes.hasNext()) {              

                Subtitle subtitle = new Subtitle();
                    
                // Main captions node 
                JsonNode data = subtitlesNodes.next();
                // Sub caption node
                JsonNode subtitleData = data.get("caption");

                subtitle.setTalkId(talkId);
                subtitle.setLanguageAbbr(languageAbbr);
                
                String caption = subtitleData.get("content").getTextValue();
                
                
                // Only on SDK versions below 11, captions in languages listed as reversed are
                // passed through FarsiUtil.Convert before storage.
                if(Build.VERSION.SDK_INT < 11) {
                	if(TedTranslationHelper.reversedLanguages.contains(languageAbbr)) {
                		caption = FarsiUtil.Convert(caption);
                	}
                }
                
                
                subtitle.setCaption(caption);
                subtitle.setDuration(subtitleData.get("duration").getIntValue());
                subtitle.setStartOfParagraph(subtitleData
                        .get("startOfParagraph").getBooleanValue());
                subtitle.setStartTime(subtitleData.get("startTime")
                        .getIntValue());
                // The end time is derived as start plus duration. For example, a startTime of
                // 12000 and a duration of 3500 give an end time of 15500.
                subtitle.setEndTime(subtitleData.get("startTime")
                        .getIntValue()
                        + subtitleData.get("duration").getIntValue());
                
                subtitleList.add(subtitle);
            }

            SubtitleContainer subtitles = new SubtitleContainer();

            // The container fields come from the "_meta" object of the same response, not from the
            // credits feed used by loadSubtitlesContainer.
            JsonNode meta = parentNode.get("_meta");
            
            subtitles.setTalkId(talkId);
            subtitles.setLanguageAbbr(languageAbbr);

            // The language must resolve from its abbreviation, because its name and id are stored
            // on the container.
            Language lang = LanguageHelper.getLanguageByAbbr(languageAbbr);
            subtitles.setLanguage(lang.getName());
            subtitles.setLanguageId(lang.getId());

            // preroll_offset is read as an int, and asInt yields 0 when the value is not numeric.
            subtitles.setPrerollOffset(meta.get("preroll_offset").asInt());

            JsonNode translator = meta.get("translator");
            if (translator != null) {
                subtitles.setTranslator(translator
                        .get("name").asText());
                subtitles.setTranslatorUrl(translator
                        .get("uri").asText());
            }

            JsonNode reviewer = meta.get("reviewer");

            if (reviewer != null) {
                subtitles.setReviewer(reviewer.get("name").asText());
                subtitles.setReviewerUrl(reviewer.get("uri").asText());
            }
            
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();

            // insert all the subtitles inside a transaction
            db.beginTransaction();
            try {
                // The delete runs first so old lines and credits never mix with the new ones. If
                // an exception escapes before setTransactionSuccessful, endTransaction rolls all
                // of this back and the previous rows stay in place.
                deleteSubtitles(talkId, languageAbbr);
                insertSubtitleContainer(subtitles);
                for (Subtitle subtitle : subtitleList) {
                    insertSubtitle(subtitle);                                       
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            } 
        } catch (EOFException e) {
            LOG.d(TAG, "No Data in feed", e);
        }

        // After an empty feed, this list is empty and nothing has been deleted or written.
        return subtitleList;
    }

    /**
     * Loads, in the background, the subtitles for a talk in English, in the
     * given language and in the saved subtitle language preference.
     * 
     * @param talkId
     * @param currentLanguageId
     */
    public static void getRelatedSubtitles(final long talkId, final long currentLanguageId) {
        // The work runs on a cached thread pool, so the caller returns at once and each call may
        // get its own thread.
        EXECUTOR.execute(new Runnable() {
                       @Override 
                       public void run() {

                           // load the subtitles and credits for English
                           getSubtitlesByTalkAndLanguage(talkId, "en");

                           // if a language is given, load the subtitles and
                           // credits for it
                           if (currentLanguageId != -1) {

                               Language currentLanguage = LanguageHelper
                                       .getLanguageById(currentLanguageId);

                               if (currentLanguage != null) {
                                   getSubtitlesByTalkAndLanguage(talkId,
                                           currentLanguage
                                                   .getAbbreviation());
                               }
                           }

                           // The subtitle language preference is stored as a long language id
                           // under a key taken from string resources, with -1 when it is unset.
                           long currentPreference = PreferenceManager
                                   .getDefaultSharedPreferences(
                                           TedApplication.getInstance())
                                   .getLong(
                                           TedApplication
                                                   .getInstance()
                                                   .getResources()
                                                   .getString(
                                                           R.string.subtitle_language_key),
                                           -1);

                           // if a language preference is saved, load the
                           // subtitles and credits for it
                           if (currentPreference != -1) {

                               Language currentLanguage = LanguageHelper
                                       .getLanguageById(currentPreference);

                               // If the preferred language matches one already requested, its rows
                               // are now stored, so the call reads the database instead of hitting
                               // the network.
                               if (currentLanguage != null) {
                                   getSubtitlesByTalkAndLanguage(talkId,
                                           currentLanguage
                                                   .getAbbreviation());
                               }
                           }
                       }
                   });
        
    }

}
