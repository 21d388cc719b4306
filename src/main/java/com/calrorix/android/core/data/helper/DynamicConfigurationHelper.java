/*
 * Keeps a remotely served app configuration cached in the default SharedPreferences and refetches
 * it when the stored copy is more than a day old. updateDynamicConfiguration reads the stored copy
 * through getDynamicConfiguration, checks its saved timestamp and, if it is stale, downloads and
 * parses a new one, saving it only when the fetch succeeds. saveSharedPrefs and
 * getDynamicConfiguration must use the same preference keys for that round trip to work.
 * filterQueryForKnownVariables is a standalone static helper that keeps only the query fragments
 * whose brace placeholders are all known.
 */
package com.calrorix.android.core.data.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calrorix.android.core.data.UserAgentProvider;
import com.calrorix.android.core.data.model.DynamicConfiguration;
import com.calrorix.android.utility.HostOverride;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

public class DynamicConfigurationHelper {

    private static final String TAG = DynamicConfigurationHelper.class.getSimpleName();

    // Constants
    private static final String TED_CONFIGURATION_API = "https://app-api.example/v1/app_configs/android.json?api-key=";

    private String tedApiKey;
    private Context context;
    private UserAgentProvider userAgentProvider;

    public DynamicConfigurationHelper(String tedApiKey, Context context, UserAgentProvider userAgentProvider) {
        this.tedApiKey = tedApiKey;
        this.context = context;
        this.userAgentProvider = userAgentProvider;
    }

    /**
     * Update the dynamic config information
     */
    public DynamicConfiguration updateDynamicConfiguration() {

        // Set from the stored copy before any network work, so every failure path below returns
        // that stored copy.
        DynamicConfiguration dynamicConfiguration = null;
        boolean fetched = false;

        Log.d(TAG, "Starting dynamic configuration update");
        dynamicConfiguration = getDynamicConfiguration();

        // A value never saved reads back as 0, so the first call always fetches. With a stored
        // time T, a fetch happens once now is later than T + 86,400,000 ms.
        if(dynamicConfiguration == null || System.currentTimeMillis() > dynamicConfiguration.getLastUpdateTime() + TimeUnit.DAYS.toMillis(1)){
            try {
                URL url = new URL(TED_CONFIGURATION_API + tedApiKey);
                // The host override setting sends this request where it sends the app's HTTP client's.
                HttpUrl target = HostOverride.target(context);
                if (target != null) {
                    // URL.getFile() returns path plus query, so the api key query survives while
                    // the scheme, host and port are swapped.
                    url = new URL(target.scheme(), target.host(), target.port(), url.getFile());
                }
                // The api key is left out of the log
                Log.d(TAG, "updateDynamicConfiguration: "+TED_CONFIGURATION_API);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Connect timeout is 5000 ms.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setRequestProperty("User-Agent", userAgentProvider.getUserAgentString());
                // HttpURLConnection throws here for error status codes, which skips to the outer
                // catch with fetched still false.
                InputStream inputStream = urlConnection.getInputStream();

                try {
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole body as one token. An empty body throws NoSuchElementException, which
                    // is caught below.
                    String StreamString = new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next();
                    dynamicConfiguration = new DynamicConfiguration(StreamString);
                    fetched = true;
                } catch (Exception e) {
                    Log.e(TAG, "Failed to convert DynamicConfiguration stream to string",e);
                }

                inputStream.close();
            } catch (Exception e) {
                Log.e(TAG, "Call to DynamicConfiguration url failed",e);
            }
        } else {
            Log.d(TAG, "Configuration update not needed");
        }

        // Only a freshly fetched configuration is saved, so the stored timestamp marks the
        // last successful fetch.
        if(dynamicConfiguration != null && fetched)
            saveSharedPrefs(dynamicConfiguration);

        // Returns the newly fetched configuration when the fetch succeeded, otherwise the copy
        // read from preferences.
        return dynamicConfiguration;
    }

    /**
     * Save the dynamic config information
     */
    private void saveSharedPrefs(DynamicConfiguration dynamicConfiguration) {

        /** Get instance of shared prefs **/
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Every key written here must match the key read back in getDynamicConfiguration.
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putString("ted_api_url", dynamicConfiguration.getTedApiUrl());
        prefEditor.putString("audio_playlist_url",dynamicConfiguration.getAudioPlaylistUrl());
        prefEditor.putString("comments_url_template",dynamicConfiguration.getCommentsUrlTemplate());
        prefEditor.putString("crushinator_url",dynamicConfiguration.getCrushinatorUrl());
        prefEditor.putString("metrics_url",dynamicConfiguration.getMetricsUrl());
        prefEditor.putString("google_analytics_key",dynamicConfiguration.getGoogleAnalyticsKey());
        prefEditor.putString("google_analytics_key_dev",dynamicConfiguration.getGoogleAnalyticsKeyDev());
        prefEditor.putString("google_analytics_tv_key", dynamicConfiguration.getGoogleAnalyticsTVKey());
        prefEditor.putString("google_analytics_tv_key_dev", dynamicConfiguration.getGoogleAnalyticsTVKeyDev());

        prefEditor.putString("ad_base_url",dynamicConfiguration.getAdBaseUrl());
        prefEditor.putString("ad_base_query",dynamicConfiguration.getAdBaseQuery());

        prefEditor.putString("ad_talk_query",dynamicConfiguration.getAdTalkQuery());
        prefEditor.putString("ad_playlist_query",dynamicConfiguration.getAdPlaylistQuery());
        prefEditor.putString("ad_surprise_me_query",dynamicConfiguration.getAdSurpriseMeQuery());

        // Stores the local save time, not any time from the server. This is the value the one-day
        // check compares against.
        prefEditor.putLong("key_config_last_update_time",System.currentTimeMillis());

        // commit() writes synchronously on the calling thread, and its boolean result is not
        // checked.
        prefEditor.commit();
    }


    /**
     * Reads the stored dynamic config information
     * @return dynamic configuration from shared prefs
     */
    public DynamicConfiguration getDynamicConfiguration(){
        // Always returns a non-null object. Missing keys give null strings and a last update time
        // of 0.
        DynamicConfiguration dynamicConfiguration = new DynamicConfiguration();

        /** Get instance of shared prefs **/
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);


        dynamicConfiguration.setTedApiUrl(prefs.getString("ted_api_url", null));
        dynamicConfiguration.setAudioPlaylistUrl(prefs.getString("audio_playlist_url", null));
        dynamicConfiguration.setCommentsUrlTemplate(prefs.getString("comments_url_template", null));
        dynamicConfiguration.setCrushinatorUrl(prefs.getString("crushinator_url", null));
        dynamicConfiguration.setMetricsUrl(prefs.getString("metrics_url", null));
        dynamicConfiguration.setGoogleAnalyticsKey(prefs.getString("google_analytics_key", null));
        dynamicConfiguration.setGoogleAnalyticsKeyDev(prefs.getString("google_analytics_key_dev", null));
        dynamicConfiguration.setGoogleAnalyticsTVKey(prefs.getString("google_analytics_tv_key", null));
        dynamicConfiguration.setGoogleAnalyticsTVKeyDev(prefs.getString("google_analytics_tv_key_dev", null));

        dynamicConfiguration.setAdBaseUrl(prefs.getString("ad_base_url", null));
        dynamicConfiguration.setAdBaseQuery(prefs.getString("ad_base_query", null));

        dynamicConfiguration.setAdTalkQuery(prefs.getString("ad_talk_query", null));
        dynamicConfiguration.setAdPlaylistQuery(prefs.getString("ad_playlist_query", null));
        dynamicConfiguration.setAdSurpriseMeQuery(prefs.getString("ad_surprise_me_query", null));
        dynamicConfiguration.setAdSurpriseMeQuery(prefs.getString("ad_surprise_me_query", null));

        dynamicConfiguration.setLastUpdateTime(prefs.getLong("key_config_last_update_time",0));

        return dynamicConfiguration;
    }

    /**
     * For each fragment, finds every {name} placeholder and keeps the fragment only if every name,
     * with its braces, is in TedMasterAdHelper.KnownVariables. Kept fragments are joined with "&".
     * For example, ["a={x}", "b=1"] gives "b=1" if {x} is unknown and "a={x}&b=1" if it is known.
     * A fragment with no placeholders is always kept, and an empty list gives "".
     */
    public static String filterQueryForKnownVariables(List<String> varQuery){

        String returnString = "";

        Boolean unknownFound = false;

        List<String> TedMasterList = Arrays.asList(TedMasterAdHelper.KnownVariables);

        for (String query : varQuery) {

            // Reset for every fragment so an unknown placeholder rejects only its own fragment.
            unknownFound = false;

            // The lazy .*? makes "{a}{b}" match twice, as a and b, instead of once across both
            // braces.
            Pattern pattern = Pattern.compile("\\{(.*?)\\}");
            Matcher match = pattern.matcher(query);

            while (match.find()) {
                Boolean found = TedMasterList.contains("{"+match.group(1)+"}");
                if(!found) unknownFound = true;
            }

            if(!unknownFound){
                // The separator is added only between kept fragments, so the result never starts
                // with "&".
                if(returnString.length() != 0) returnString += "&";
                returnString += query;
            }
        }

        return returnString;

    }
}
