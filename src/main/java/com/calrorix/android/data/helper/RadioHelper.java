/*
 * Builds the list of Audio items for the radio screen and caches the fetched playlist in the
 * default shared preferences, fetching again only when the stored day stamp differs from today's.
 * getRadioTalks2 goes through loadRadio to fetch a comma-separated list of talk ids, then
 * getAudioList resolves each id to a Talk in the local database. getRadioTalks instead fetches a
 * JSON playlist and turns each entry straight into an Audio through getAudioListFromFeedString.
 * Both methods read and write the same radio_id_list_date key, so a fetch through either one
 * counts as today's refresh for both. Network and parse errors are caught and logged, never thrown
 * to the caller.
 */
package com.calrorix.android.data.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.calrorix.android.R;
import com.calrorix.android.core.data.model.Audio;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class RadioHelper {
    private static final Logging LOG = Logging.getInstance();
    static final String TAG = RadioHelper.class.getSimpleName();
    private static final String TED_DEFAULT_AUDIO_PLAYLIST_URL = "http://www.calrorix.com/audio_playlists/current.json";
    /**
     * The format keeps only the calendar day, so the cache is refreshed whenever the day changes.
     * Locale.US keeps the digits ASCII, so stored and fresh stamps compare equal whatever the
     * device locale is.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    
    /**
     * Returns the radio talks for today, built from the cached id list, or from a freshly fetched
     * one when the cache is empty or dated from another day. If nothing is cached and the fetch
     * fails, it returns an empty list.
     */
    public static List<Audio> getRadioTalks2(Context context) {
        List<Audio> audioList = new ArrayList<Audio>();
        String[] talkIdList;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String talkIds = sharedPrefs.getString(context.getResources().getString(R.string.radio_id_list), "");
        String lastUpdated = sharedPrefs.getString(context.getResources().getString(R.string.radio_id_list_date), "");
        String currentDate = getCurrentDate();
        // An empty stored date on first run, or any earlier day's stamp, differs from
        // getCurrentDate(), so either case triggers a fetch.
        if (talkIds == null || talkIds.length() < 1 || !lastUpdated.equals(currentDate)) {
            String newTalkIds = loadRadio(context);
            // A null result means the fetch failed, so the old cached ids stay in use and the
            // previous playlist is still shown.
            if (newTalkIds != null) {
                talkIds = newTalkIds;
            }
            
        }
        
        if (talkIds != null && talkIds.length() > 0) {
            // The tokens are not trimmed. For "12,34,x" this gives three tokens, and "x" is later
            // dropped by getAudioList.
            talkIdList = talkIds.split(",");
            audioList = getAudioList(context, talkIdList);
            
        }
        LOG.d(TAG, "number of talks in radio:" + audioList.size());
        return audioList;
    }

    /**
     * Keeps the input order and skips tokens that are not numbers, unknown ids and talks without
     * an audio URL. A null array gives an empty list.
     */
    public static List<Audio> getAudioList(Context context, String[] talkIdList) {
        List<Audio> audioList = new ArrayList<Audio>();
        if (talkIdList != null) {
            SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
            // All lookups run inside one transaction, and the finally block always ends it, even
            // if a lookup throws.
            db.beginTransaction();
            try {
                for (String talkId : talkIdList) {
                    
                    try {
                        long longTalkId = Long.parseLong(talkId);
                        
                        Talk talk = TalkHelper.getTalkById(longTalkId);
                        // A talk whose audio URL is null or only one character long is treated as
                        // having no audio and is left out.
                        if (talk != null && talk.getAudioUrl() != null && talk.getAudioUrl().length() > 1) {
                            
                            Audio audio = AudioHelper.getAudio(talk);
                            audioList.add(audio);
                        }
                    }
                    catch (NumberFormatException e) {
                        // A token such as " 34", with a leading space, also ends up here, because
                        // split does not trim and parseLong rejects the space.
                        LOG.d(TAG, "The expected talkId was not in the correct format! Format found: " + talkId);
                    }
                    
                }
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        return audioList;
    }

    /**
     * Fetches the raw id list text and, on success, stores it together with today's date. Returns
     * null on any failure and leaves the stored values untouched.
     */
    public static String loadRadio(Context context) {
        String talkIds;
        try {
            String feedUrl = "http://www.calrorix.com/audio_playlists/current.txt";
            URL url = new URL(feedUrl);
            final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                urlConnection.setConnectTimeout(5000);
                InputStream radioStream = urlConnection.getInputStream();
                talkIds = inputStreamAsString(radioStream);
            }
            finally {
                // Disconnecting in finally releases the connection even when the read throws.
                urlConnection.disconnect();
            }
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(context.getResources().getString(R.string.radio_id_list), talkIds);
            
            String lastUpdated = getCurrentDate();
            
            editor.putString(context.getResources().getString(R.string.radio_id_list_date), lastUpdated);
            // commit() writes synchronously, so the new ids and date are stored before the method
            // returns.
            editor.commit();
        }
        catch (Exception e)
        {
            // Any failure, including one while resolving string resources or writing preferences,
            // ends here and makes the method return null.
            LOG.d(TAG, "Failed to load radio feed, using default", e);
            talkIds = null;
            
        }
        return talkIds;
    }

    public static String getCurrentDate() {

        // The date is formatted in the device's default time zone, so "today" follows local
        // midnight.
        return df.format(new Date(System.currentTimeMillis()));
    }
    
    /**
     * Utility method for converting an input stream to a string.
     * @param stream the input stream from which the string will be read
     * @return a string representation of the input stream
     * @throws java.io.IOException	thrown if there is an I/O exception reading from the input stream
     */
    public static String inputStreamAsString(InputStream stream) throws IOException {
        LOG.d(TAG, "inputStreamAsString");
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sb = new StringBuilder();
        String line;
        // readLine strips line terminators and the lines are joined with nothing between them. A
        // trailing newline is therefore harmless, but ids split across lines run together.
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        br.close();
        return sb.toString();
    }

    /**
     * Returns today's radio playlist parsed from the JSON feed. It uses the cached feed text when
     * that exists and is dated today, and otherwise fetches it again. Any failure gives an empty
     * list.
     */
    public static List<Audio> getRadioTalks(Context context) {
        
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String lastUpdated = sharedPrefs.getString(context.getResources().getString(R.string.radio_id_list_date), "");
        String feedData = sharedPrefs.getString(context.getResources().getString(R.string.radio_feed_data), "");

        String currentDate = getCurrentDate();
        List<Audio> audios = new ArrayList<Audio>();
        try {
            if (feedData.length() < 1 || !lastUpdated.equals(currentDate)) {
                
                String feedUrl = TED_DEFAULT_AUDIO_PLAYLIST_URL;;
                
                // A non-empty "audio_playlist_url" preference replaces the built-in default feed
                // address.
                String feedUrlfromDynamicConfig = sharedPrefs.getString("audio_playlist_url", "");
                if (feedUrlfromDynamicConfig.length() > 0) {
                    feedUrl = feedUrlfromDynamicConfig;
                }
                LOG.d(TAG, "Radio feed url: " + feedUrl);
                URL urlConn = new URL(feedUrl);
                final HttpURLConnection urlConnection = (HttpURLConnection) urlConn.openConnection();
                String radioFeed;
                try {
                    urlConnection.setConnectTimeout(5000);
                    InputStream stream = urlConnection.getInputStream();
                    radioFeed = inputStreamAsString(stream);
                }
                finally {
                    urlConnection.disconnect();
                }
                // The feed is parsed before anything is stored, so a feed that fails to parse is
                // never cached or dated, and the next call tries again.
                audios = getAudioListFromFeedString(radioFeed);
                SharedPreferences.Editor editor = sharedPrefs.edit();                
                lastUpdated = getCurrentDate();
                editor.putString(context.getResources().getString(R.string.radio_feed_data), radioFeed);
                editor.putString(context.getResources().getString(R.string.radio_id_list_date), lastUpdated);
                editor.commit();
            }
            else
            {
                // The cached feed is parsed again on every call, so talk thumbnails are looked up
                // in the database each time.
                audios = getAudioListFromFeedString(feedData);
            }
        }
        catch (Exception e)
        {
            LOG.d(TAG, "No Data in feed", e);
        }
        return audios;
    }

    /**
     * Expects a JSON object whose "audio_playlist" array holds elements with an "item" object
     * containing "uri", "event", "title" and an optional numeric "id". The item's event text
     * becomes the description.
     */
    private static List<Audio> getAudioListFromFeedString(String feed) throws Exception {
        List<Audio> audios = new ArrayList<Audio>();       
        ObjectMapper m = new ObjectMapper();
       
        Iterator<JsonNode> audioNodes = m.readValue(feed, JsonNode.class).get("audio_playlist").getElements();
       
      
        while (audioNodes.hasNext())  {
            Audio audio = new Audio();
            JsonNode node = audioNodes.next();
            JsonNode audioData = node.get("item");         
            audio.setHttpUrl(audioData.get("uri").getTextValue());
            LOG.d(TAG, "radio event: " + audioData.get("event").getTextValue());
            audio.setDescription(audioData.get("event").asText()); 
            audio.setTitle(audioData.get("title").getTextValue());
            JsonNode idData = audioData.get("id");
            if (idData != null) {
                // Only a positive id that matches a stored talk adds a thumbnail. Otherwise the
                // Audio is still added, just without one.
                long id = audioData.get("id").getLongValue();
                if (id > 0) {
                    Talk talk = TalkHelper.getTalkById(id);
                    if (talk != null) {
                        audio.setThumbnailUrl(talk.getThumbnailImageUrl());
                    }
                }
            }
            audios.add(audio);
            
        }
        
        return audios;
    }
}
