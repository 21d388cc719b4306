/*
 * Key names under which app settings, recent-talk and recent-playlist state, remote URLs and
 * analytics and ad settings are stored. Values stored under a key are found only by its exact
 * string, so renaming one loses access to what was saved under the old name.
 */
package com.calrorix.android.core;

/**
 * Every value in this class is distinct, so no two settings share a stored key; a new key must
 * also be unique.
 */
public class SharedPrefConstants {
    
    
     public static final String KEY_APP_LANGUAGE = "app_language";

    // Subtitle language code
    public static final String KEY_SUBTITLE_LANGUAGE = "subtitle_language";
    
    // API base
    public static final String KEY_TED_API_URL = "ted_api_url";


    // Last accessed talk
    public static final String KEY_RECENT_TALK_POSITION = "recent_talk_position";
    /**
     * Paired with KEY_RECENT_TALK_POSITION to record the last talk opened and where it was left.
     */
    public static final String KEY_RECENT_TALK_ID = "recent_talk_id";

    // Last accessed playlist
    public static final String KEY_RECENT_PLAYLIST_TALK_POSITION = "recent_playlist_talk_position";
    /**
     * These two keys, with KEY_RECENT_PLAYLIST_TALK_POSITION, together describe the last playlist
     * opened, the talk within it and the position.
     */
    public static final String KEY_RECENT_PLAYLIST_TALK_ID = "recent_playlist_talk_id";
    public static final String KEY_RECENT_PLAYLIST_ID = "recent_playlist_id";
    
    public static final String KEY_CRUSHINATOR_URL = "crushinator_url";
    public static final String KEY_METRICS_URL = "metrics_url";

    // Background data updates
    public static final String KEY_BACKGROUND_DATA_UPDATES = "background_data_updates";
    public static final String KEY_BACKGROUND_DATA_WIFI_UPDATES = "background_data_wifi_updates";
    /**
     * Unlike most keys here, this stored name and KEY_CONFIG_LAST_UPDATE_TIME carry a "key_"
     * prefix, which must be kept to match data already saved.
     */
    public static final String KEY_APP_OPEN_COUNT = "key_app_open_count";
    public static final String KEY_NEW_TALKS_SINCE_LAST_OPEN = "new_talks_since_last_open";
    public static final String KEY_CONFIG_LAST_UPDATE_TIME = "key_config_last_update_time";


    public static final String KEY_AUDIO_PLAYLIST_URL = "audio_playlist_url";

    // Google Analytics settings
    public static final String KEY_GOOGLE_ANALYTICS_KEY = "google_analytics_key";
    /**
     * Development variant of KEY_GOOGLE_ANALYTICS_KEY, stored under its own name so both values
     * can be kept side by side.
     */
    public static final String KEY_GOOGLE_ANALYTICS_KEY_DEV = "google_analytics_key_dev";
    public static final String KEY_GOOGLE_ANALYTICS_COHORT = "google_analytics_cohort";
    public static final String KEY_GOOGLE_ANALYTICS_VIEWS_PER_SESSION = "google_analytics_views_per_session";

    // Google Analytics TV settings
    public static final String KEY_GOOGLE_ANALYTICS_TV_KEY = "google_analytics_tv_key";
    /**
     * Development variant of the TV analytics key, kept apart from KEY_GOOGLE_ANALYTICS_TV_KEY in
     * the same way.
     */
    public static final String KEY_GOOGLE_ANALYTICS_TV_KEY_DEV = "google_analytics_tv_key_dev";

    /**
     * The ad keys store a base URL and separate query values for the talk, playlist, surprise-me
     * and base cases.
     */
    public static final String KEY_AD_BASE_URL = "ad_base_url";
    public static final String KEY_AD_TALK_QUERY = "ad_talk_query";
    public static final String KEY_AD_PLAYLIST_QUERY = "ad_playlist_query";
    public static final String KEY_AD_SURPRISE_ME_QUERY = "ad_surprise_me_query";
    public static final String KEY_AD_BASE_QUERY = "ad_base_query";
    public static final String KEY_COMMENTS_URL_TEMPLATE = "comments_url_template";
}
