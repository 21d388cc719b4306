/*
 * Searches the local SQLite talk database and keeps a table of search suggestions.
 * loadAutoComplete fills the auto_complete table with speaker names, tag names, talk titles and
 * event names, and getAutoCompleteCursor returns rows that contain the query text, so it finds
 * nothing until the table has been loaded. getSearchResults joins talks matched by title,
 * description, tag, speaker and event, then removes repeats by talk id. Title and description
 * matching goes through the translation tables when the app language is not "en". Tag, speaker and
 * event matching always uses the untranslated names.
 */
package com.calrorix.android.data.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calrorix.android.core.data.delegate.TalkCursorDelegate;
import com.calrorix.android.core.data.helper.TagHelper;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.model.Event;
import com.calrorix.android.core.data.model.Speaker;
import com.calrorix.android.core.data.model.Tag;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SearchHelper implements com.calrorix.android.core.data.helper.SearchHelper {
    
    private static final Logging LOG = Logging.getInstance();
    static final String TAG = SearchHelper.class.getSimpleName();
    /**
     * These helpers are taken from TedContainer when the class is first loaded, so the container
     * must be set up before SearchHelper is used.
     */
    private static final LanguageManager languageManager = TedContainer.getInstance().getLanguageManager();
    private static final TranslationHelper translationHelper = TedContainer.getInstance().getTranslationHelper();
    private static final TagHelper tagHelper = TedContainer.getInstance().getTagHelper(); 

    /**
     * A null query or one shorter than three characters returns null rather than an empty cursor:
     * "ab" gives null and "abc" gives a cursor. Callers must handle the null.
     */
    public static Cursor getAutoCompleteCursor(String query) {
        Cursor cursor = null;
        if (query != null && query.length() > 2) {
           cursor = searchAutoComplete(query);                            
        }
        
        return cursor;
    } 
        
    private static void clearAutoComplete() {
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        db.delete("auto_complete", null, null);
    }
    
        private static Cursor searchAutoComplete(String query) {
                
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        // Wrapping the query in % makes this a substring match. Any % or _ typed by the user also
        // acts as a wildcard, and SQLite's LIKE ignores case for ASCII letters.
        String[] whereVars = { "%" + query + "%" };
        String where = "suggest_text_1 LIKE ? ";        
        

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM");        
        sb.append(" auto_complete WHERE ");
        sb.append(where);

        // The caller owns the returned cursor and must close it.
        return db.rawQuery(sb.toString(), whereVars);
    }
        
        @Override
        public void loadAutoComplete() {
                
                List<String> items = this.getAutoCompleteArray(); 
                SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
                db.beginTransaction();
                try{        
                        // Clearing inside the transaction lets a failure roll back to the old
                        // suggestions, and other threads see only the old or the new set.
                        clearAutoComplete();
                        // Each suggestion stores the same string as its display text and as its
                        // intent data.
                        for (String item: items) {                            
                                ContentValues args = new ContentValues();
                                args.put("suggest_text_1", item);
                                args.put("suggest_intent_data", item);
                                db.insert("auto_complete", null, args);

                        }                        
                        db.setTransactionSuccessful();
                }
                finally {
                        db.endTransaction();
                }
                
        }
        
        /**
         * Collects the non-null names of all speakers, tags, talks and events into one list with
         * duplicates removed. The order of the result is not defined.
         */
        public List<String> getAutoCompleteArray() {
                LOG.d(TAG, "build autoCompleteArray");
                List<String> autoCompleteArray = new ArrayList<String>();                        
                LOG.d(TAG, "SpeakerHelper.getSpeakers()");
                List<Speaker> speakers = TedContainer.getInstance().getSpeakerHelper().getSpeakers();
                for ( Speaker speaker: speakers) {
                        
                        if (speaker.getName() != null) {
                                autoCompleteArray.add(speaker.getName());
                        }
                }
                speakers.clear();  
                LOG.d(TAG, "TagHelper.getTags()");
                List<Tag> tags = SearchHelper.tagHelper.getTags();
                for ( Tag tag: tags) {
                        
                        if (tag.getName() != null) {
                                autoCompleteArray.add(tag.getName());
                        }
                }
                tags.clear();  
                LOG.d(TAG, "TalkHelper.getTalks()");
               
                List<Talk> talks = TalkHelper.getTalks();
                for ( Talk talk: talks) {
                        
                        if (talk.getTitle() != null) {
                                autoCompleteArray.add(talk.getTitle());
                        }
                        
                }
             
                talks.clear();  
                LOG.d(TAG, "EventHelper.getEvents()");
                List<Event> events = TedContainer.getInstance().getEventHelper().getEvents();
                for (Event event: events) {
                        if (event.getName() != null) {
                                autoCompleteArray.add(event.getName());
                        }
                }
                events.clear();
                // Remove duplicates
                List<String> uniqueAutoCompleteArray = new ArrayList<String>(new HashSet(autoCompleteArray));
                LOG.d(TAG, "finish building autoCompleteArray");
                return uniqueAutoCompleteArray;
        }

    /**
     * The order of the queries matters: getRefinedTalkList keeps the first copy of each talk, so a
     * talk that matches by both title and tag stays at its title-match position.
     */
    public static List<Talk> getSearchResults(String query) {
        
        List<Talk> resultTalks = new ArrayList<Talk>();        
        
        resultTalks.addAll(getTalksByTitleQuery(query));
        resultTalks.addAll(getTalksByDescriptionQuery(query));
        resultTalks.addAll(getTalksByTagQuery(query));
        resultTalks.addAll(getTalksBySpeakerQuery(query));
        resultTalks.addAll(getTalksByEventQuery(query));
        return getRefinedTalkList(resultTalks);       
    }
    
    public static List<Talk> getRefinedTalkList(List<Talk> talks) {
        
        List<Talk> resultTalks = new ArrayList<Talk>();
        List<Long> ids = new ArrayList<Long>(); 
        LOG.d(TAG, "results size: " + talks.size());
        for (Talk talk: talks) {
            LOG.d(TAG, "test talk ID: " + talk.getId() + "  " + talk.getTitle());
            // Each check scans the ids seen so far, so the cost grows with the square of the
            // result count. For talk ids 5, 9, 5 the result is talks 5 and 9.
            if (!ids.contains(talk.getId())) {
                resultTalks.add(talk);                
                LOG.d(TAG, "adding talk ID: " + talk.getId() + "  " + talk.getTitle());
                ids.add(talk.getId());
            }
            
        }
        
        LOG.d(TAG, "used ids:" + ids.toString());
                
        return resultTalks;
    }
    
    public static List<Talk> getTalksByTitleQuery(String query) {
        
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String[] whereVars = { "%" + query + "%" };
        String where = " WHERE TT.title LIKE ?";
        List<Talk> talks;
        // For "en" only the base talk table is searched. Other languages go through the
        // translation helper, where coalesce falls back to the base title when no translation
        // exists.
        if (languageManager.getAppLanguageAbbr().equals("en")) {
        
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM");
            sb.append(" talk TT ");
            sb.append(" " + where);    
            // The delegate turns the cursor rows into Talk objects, and the cursor is closed once
            // the list has been built.
            TalkCursorDelegate cursor = new TalkCursorDelegate(db.rawQuery(sb.toString(), whereVars));
            talks = cursor.getObjectList();
            LOG.d(TAG, "search results for " + query + " number: " + talks.size());
            cursor.close();
        }
        else {


            String orderBy = null;
            String groupBy = null;

            where = " WHERE coalesce(TRAT.title, TT.title) LIKE ?";
            talks =  translationHelper.getTranslatedTalks(languageManager.getAppLanguageAbbr(), orderBy, where, groupBy, whereVars);
        }
        return talks;
    }
    
    public static List<Talk> getTalksByDescriptionQuery(String query) {
        
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String[] whereVars = { "%" + query + "%" };
        String where = " WHERE TT.description LIKE ?";
        List<Talk> talks;
        if (languageManager.getAppLanguageAbbr().equals("en")) {
        
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM");
            sb.append(" talk TT ");
            sb.append(where);    
            TalkCursorDelegate cursor = new TalkCursorDelegate(db.rawQuery(sb.toString(), whereVars));
            talks = cursor.getObjectList();
            LOG.d(TAG, "search results for " + query + " number: " + talks.size());
            cursor.close();
        }
        else {


            String orderBy = null;
            String groupBy = null;

            where = " WHERE coalesce(TRAT.description, TT.description) LIKE ?";
            talks =  translationHelper.getTranslatedTalks(languageManager.getAppLanguageAbbr(), orderBy, where, groupBy, whereVars);
        }
        return talks;
        
        
    }   
    
    public static List<Talk> getTalksByTagQuery(String query) {        
                                 
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
      
        String[] whereVars = { "%" + query + "%" };
        // This inner join returns a talk once for each matching tag, so a talk tagged "art" and
        // "artists" comes back twice for "art". getRefinedTalkList removes these repeats.
        String where = "TTRT.tag_id = TAGT.tag_id AND TTRT.talk_id = TT.talk_id AND TAGT.tag_name LIKE ?";
        
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * from talk TT, talk_tag_rt TTRT, tag TAGT  ");
        sb.append(" where " + where);      
        TalkCursorDelegate cursor = new TalkCursorDelegate(db.rawQuery(sb.toString(), whereVars));                    
        List<Talk> talks = cursor.getObjectList();                 
        cursor.close();        
        return talks;               
    }    
    
    public static List<Talk> getTalksBySpeakerQuery(String query) {
        
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();      
        String[] whereVars = {"%" + query + "%"};
        // As with tags, a talk gives one row for each matching speaker, and talks with no speaker
        // link never match.
        String where = "TSRT.speaker_id = ST.speaker_id AND TSRT.talk_id = TT.talk_id AND ST.speaker_name LIKE ?";

        StringBuilder sb = new StringBuilder();
 
        sb.append("SELECT * from talk TT, talk_speaker_rt TSRT, speaker ST");
        sb.append(" where " + where);
        LOG.d(TAG, "Speaker Query: " + sb.toString());
        TalkCursorDelegate cursor = new TalkCursorDelegate(db.rawQuery(sb.toString(), whereVars));
        List<Talk> talks = cursor.getObjectList();
        
        cursor.close();        
        return talks;
        
    }    
    
    public static List<Talk> getTalksByEventQuery(String query) {
        
        SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
        String[] whereVars = { "%" + query + "%" };
        // A talk whose event_id has no row in the event table is never returned by this search.
        String where = "TT.event_id = ET.event_id AND ET.event_name LIKE ?";
        
        
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * from talk TT,  event ET");
        sb.append(" where " + where);       
        
        TalkCursorDelegate cursor = new TalkCursorDelegate(db.rawQuery(sb.toString(), whereVars));
        List<Talk> talks = cursor.getObjectList();        
        LOG.d(TAG, "MATCHING EVENTS: " + talks.size());
        cursor.close();        
        return talks;


    }   
    
    

}
