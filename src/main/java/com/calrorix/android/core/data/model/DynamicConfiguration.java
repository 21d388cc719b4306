/*
 * Parses the JSON answer of a configuration service into service URLs, analytics tracking ids and
 * ad query strings, and exposes them through getters and setters. The JSON constructor reads fixed
 * paths with Jackson and turns each ads targeting object into "key=value" pieces with
 * getQueryList. It then hands each list to DynamicConfigurationHelper, whose result becomes the
 * stored query string. Parsing failures are logged, not thrown, so a caller can receive an
 * instance whose later fields are null. The no-arg constructor plus setters fill an instance field
 * by field, and lastUpdateTime changes only through its setter.
 */
package com.calrorix.android.core.data.model;

import android.util.Log;

import com.calrorix.android.core.data.helper.DynamicConfigurationHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class DynamicConfiguration {
    private static final String TAG = DynamicConfiguration.class.getSimpleName();

    private String tedApiUrl, audioPlaylistUrl, commentsUrlTemplate, crushinatorUrl, metricsUrl,  
        googleAnalyticsKey, googleAnalyticsKeyDev, adBaseUrl;
    /**
     * Stays 0 after either constructor; only setLastUpdateTime changes it.
     */
    private long lastUpdateTime;
    
    /**
     * The "key=value" lists read from the ads node, kept next to the query strings built from
     * them.
     */
    private List<String> adBaseQueryList, adTalkQueryList, adPlaylistQueryList, 
        adSurpriseMeQueryList;
    private String adBaseQuery, adTalkQuery, adPlaylistQuery, adSurpriseMeQuery;

    private String googleAnalyticsTVKey;
    private String googleAnalyticsTVKeyDev;
    /**
     * Constructs a DynamicConfiguration from the response JSON from Dynamic Configuration
     * Service.
     * @param jsonResponse The response JSON from the Dynamic Configuration Service.
     */
    public DynamicConfiguration(String jsonResponse) {
        // Fields are assigned top to bottom, so if a path is missing partway, everything assigned
        // before it keeps its value and every later field stays null; the outer catch only logs.
        try {
            ObjectMapper m = new ObjectMapper();
            JsonNode rootNode = m.readValue(jsonResponse, JsonNode.class);
            
            // JsonNode.get returns null for an absent field, so a missing key anywhere in a chain
            // makes the next call throw a NullPointerException, which the outer catch handles.
            tedApiUrl = rootNode.get("api_host").get("base_url").getTextValue();
            audioPlaylistUrl = rootNode.get("audio_playlists").get("url").getTextValue();
            commentsUrlTemplate = rootNode.get("comments").get("url_template").getTextValue();
            crushinatorUrl = rootNode.get("crushinator").get("base_url").getTextValue();
            metricsUrl = rootNode.get("metrics").get("base_url").getTextValue();
            googleAnalyticsKey = rootNode.get("ga").get("tracking_id").get("production").getTextValue();
            googleAnalyticsKeyDev = rootNode.get("ga").get("tracking_id").get("development").getTextValue();
            adBaseUrl = rootNode.get("ads").get("base_url").getTextValue();
            // Each ads sub-node must be a JSON object; getQueryList walks its fields in order.
            adBaseQueryList = getQueryList(rootNode.get("ads").get("base_query"));
            adTalkQueryList = getQueryList(rootNode.get("ads").get("talk_targeting"));
            adPlaylistQueryList = getQueryList(rootNode.get("ads").get("playlist_targeting"));
            adSurpriseMeQueryList = getQueryList(rootNode.get("ads").get("surpriseme_targeting"));
            
            // The helper receives each list and its returned string is what the matching getter
            // returns; the lists are not consulted again after these four calls.
            adBaseQuery = DynamicConfigurationHelper.filterQueryForKnownVariables(adBaseQueryList);
            adTalkQuery = DynamicConfigurationHelper.filterQueryForKnownVariables(adTalkQueryList);
            adPlaylistQuery = DynamicConfigurationHelper.filterQueryForKnownVariables(adPlaylistQueryList);
            adSurpriseMeQuery = DynamicConfigurationHelper.filterQueryForKnownVariables(adSurpriseMeQueryList);

            // The TV tracking ids sit in their own try so a response without "tv_tracking_id"
            // still keeps every field parsed above; both TV keys then stay null, while a missing
            // "development" alone leaves the production key set.
            try {
                googleAnalyticsTVKey = rootNode.get("ga").get("tv_tracking_id").get("production").getTextValue();
                googleAnalyticsTVKeyDev = rootNode.get("ga").get("tv_tracking_id").get("development").getTextValue();
            } catch (Exception e) {
                Log.e(TAG, "GA Keys for TV not yet available", e);
            }
                    
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse json in dynamic configuration response", e);
        }
        
    }
    
    /**
     * Builds one "name=value" string per field of the given object node, in the node's field
     * order; for example {"site":"ted","sz":"640x480"} gives ["site=ted", "sz=640x480"]. An empty
     * object gives an empty list, and a null node throws on getFields.
     */
    private List<String> getQueryList(JsonNode jsonNode) {
        List<String> queryPieces = new ArrayList<String>();

        Iterator<Map.Entry<String, JsonNode>> nodeIterator = jsonNode.getFields();
        while (nodeIterator.hasNext()) {
            Map.Entry<String, JsonNode> entry = nodeIterator.next();
            // getTextValue returns null for non-text values such as numbers, so such a field
            // becomes "name=null".
            queryPieces.add(entry.getKey() + "=" + entry.getValue().getTextValue());
        }

        return queryPieces;
    }

    /**
     * Gets the TED API base URL.
     * @return The base URL for all TED APIs.
     */
    public String getTedApiUrl() {
        return tedApiUrl;
    }
    
    public String getAudioPlaylistUrl() {
        return audioPlaylistUrl;
    }
    
    public String getCommentsUrlTemplate() {
        return commentsUrlTemplate;
    }
    
    public String getCrushinatorUrl() {
        return crushinatorUrl;
    }
    
    public String getMetricsUrl() {
        return metricsUrl;
    }
    
    /**
     * @return the Google Analytics Key
     */
    public String getGoogleAnalyticsKey() {
        return googleAnalyticsKey;
    }
    
    /**
     * @return the Google Analytics Key for development
     */
    public String getGoogleAnalyticsKeyDev() {
        return googleAnalyticsKeyDev;
    }

    /**
     * @return the TV tracking key
     */
    public String getGoogleAnalyticsTVKey() {
        return googleAnalyticsTVKey;
    }
    
    /**
     * @return the TV tracking key for development
     */
    public String getGoogleAnalyticsTVKeyDev() {
        return googleAnalyticsTVKeyDev;
    }
    
    /**
     * @return Base url for Vast Ads
     */
    public String getAdBaseUrl() {
        return adBaseUrl;
    }
    
    /**
     * @return Base query for Vast Ads
     */
    public String getAdBaseQuery() {
        return adBaseQuery;
    }
    
    /**
     * @return Query for Vast Ads on talks
     */
    public String getAdTalkQuery() {
        return adTalkQuery;
    }
    
    /**
     * @return Query for Vast Ads on playlist
     */
    public String getAdPlaylistQuery() {
        return adPlaylistQuery;
    }
    
    /**
     * @return Query for Vast Ads on Surprise Me
     */
    public String getAdSurpriseMeQuery() {
        return adSurpriseMeQuery;
    }

    /**
     * Leaves every field null and lastUpdateTime 0 so the setters below can populate a
     * configuration without any JSON.
     */
    public DynamicConfiguration() {};
    public void setTedApiUrl(String tedApiUrl) {this.tedApiUrl = tedApiUrl;};
    public void setAudioPlaylistUrl(String audioPlaylistUrl) {this.audioPlaylistUrl = audioPlaylistUrl;};
    public void setCommentsUrlTemplate(String commentsUrlTemplate) {this.commentsUrlTemplate = commentsUrlTemplate;};
    public void setCrushinatorUrl(String crushinatorUrl) {this.crushinatorUrl = crushinatorUrl;};
    public void setMetricsUrl(String metricsUrl) {this.metricsUrl = metricsUrl;}; 
    public void setGoogleAnalyticsTVKey(String googleAnalyticsTVKey) {this.googleAnalyticsTVKey = googleAnalyticsTVKey;};
    public void setGoogleAnalyticsTVKeyDev(String googleAnalyticsTVKeyDev) {this.googleAnalyticsTVKeyDev = googleAnalyticsTVKeyDev;};
    public void setGoogleAnalyticsKey(String googleAnalyticsKey) {this.googleAnalyticsKey = googleAnalyticsKey;};
    public void setGoogleAnalyticsKeyDev(String googleAnalyticsKeyDev) {this.googleAnalyticsKeyDev = googleAnalyticsKeyDev;};
    public void setAdBaseUrl(String adBaseUrl) {this.adBaseUrl = adBaseUrl;};
    public void setAdBaseQuery(String adBaseQuery) {this.adBaseQuery = adBaseQuery;}; 
    public void setAdTalkQuery(String adTalkQuery) {this.adTalkQuery = adTalkQuery;}; 
    public void setAdPlaylistQuery(String adPlaylistQuery) {this.adPlaylistQuery = adPlaylistQuery;}; 
    public void setAdSurpriseMeQuery(String adSurpriseMeQuery) {this.adSurpriseMeQuery = adSurpriseMeQuery;}; 
    public long getLastUpdateTime() {return lastUpdateTime;}
    public void setLastUpdateTime(long lastUpdateTime) {this.lastUpdateTime = lastUpdateTime;}
    
}
