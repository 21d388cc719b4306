/*
 * Stores the app's user settings and usage counters in a private SharedPreferences file,
 * implementing UserDataStore. Every setter goes through a small put helper that commits one key at
 * once. Every getter reads through a get helper with its own default, so an absent key yields that
 * default. Some values are packed into strings: a talk position as "talkId|position", played
 * podcasts and podcast positions as comma-terminated lists, and search history as a comma-joined
 * list of at most three queries. A few getters do more than read: getLimitDataUsage can rewrite
 * the quality settings, and the notification defaults come from the default preferences file.
 */
package com.calrorix.android.userdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.calrorix.android.R;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.view.home.myted.TalkListActivity;
import com.calrorix.android.view.video.MediaPlayer;
import com.calrorix.android.view.video.VideoPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * All state lives in the preferences file, so instances built over the same Context read and write
 * the same values. The Context is also used for string, boolean and array resources and for the
 * default preferences file.
 */
public class SharedPrefsUserDataStore implements UserDataStore {

    private static final String PREF_LIMIT_DATA = "pref_limit_data";
    private static final String PREF_MAX_MOBILE_QUALITY = "pref_max_mobile_quality";
    private static final String PREF_NOTIFY_NEW = "pref_notify_new";
    private static final String PREF_NOTIFY_RECOMMENDED = "pref_notify_recommended";

    private static final String PREF_MEDIA_BACKGROUND_PLAYBACK = "pref_media_background_playback";

    private static final String PREF_DOWNLOAD_WIFI_ONLY = "pref_download_wifi_only";

    private static final String PREF_BUILD_VERSION = "pref_build_version";
    private static final String PREF_UPDATE_TIME = "pref_update_time";
    private static final String PREF_LAUNCH_COUNT = "pref_launch_count";
    /**
     * Key prefix; the announcement methods append 1, 2 or 3, giving keys ending in _1, _2 and _3.
     */
    private static final String PREF_ANNOUNCEMENT_DISMISSAL = "pref_announcement_dismissal_launch_";

    private static final String PREF_SHOULD_NOTIFY_MISSING_GOOGLE_PLAY_SERVICES =
                                                            "pref_should_notify_missing_google_play_services";
    private static final String PREF_DOWNLOAD_LOCATION_OPTION = "pref_download_location_option";
    private static final String PREF_DOWNLOAD_QUALITY_RESOLUTION = "pref_download_quality_resolution";
    private static final String PREF_LATEST_VIDEO_POSITION = "pref_latest_video_position";
    private static final String PREF_PODCASTS_PLAYED = "pref_podcasts_played";
    private static final String PREF_PODCASTS_POSITION = "pref_podcasts_position";
    private static final String PREF_REMEMBER_DOWNLOAD_SETTINGS_CHOICE = "pref_remember_download_settings_choice";
    private static final String PREF_PLAYBACK_SPEED = "pref_playback_speed";
    private static final String PREF_PLAYBACK_QUALITY_BITRATE = "pref_playback_quality_bitrate";
    private static final String PREF_PLAYBACK_QUALITY_RESOLUTION = "pref_playback_quality_bitrate_resolution";
    private static final String PREF_DUAL_SUBTITLES_ENABLED = "pref_dual_subtitles_enabled";
    private static final String PREF_FALLBACK_SUBTITLES_ENABLED = "pref_fallback_subtitles_enabled";
    private static final String PREF_SHOW_OVERRIDE_FALLBACK_SUBTITLES_MESSAGE = "pref_show_override_fallback_subtitles_message";

    private static final String PREF_TOTAL_PLAY_COUNT = "pref_total_play_count";

    /**
     * Key prefix; the topic play-count methods append the lower-cased topic name, so "Design" and
     * "design" share one counter.
     */
    private static final String PREF_TOPIC_PLAY_COUNT = "pref_topic_play_count_";

    private static final String PREF_MY_TALKS_LOGGED_OUT_EXPERIENCE = "pref_my_talks_logged_out";

    private static final String PREF_IGNORE_LIMIT_DATA_USAGE_FOR_SESSION = "pref_ignore_limit_data_usage_for_session";
    private static final String PREF_SHOULD_SHOW_ENABLE_FALLBACK_SUBTITLES = "pref_should_show_enable_fallback_subtitles";
    private static final String PREF_SHOULD_SHOW_ENABLE_DUAL_SUBTITLES = "pref_should_show_enable_dual_subtitles";
    private static final String PREF_SHOULD_SHOW_ENABLE_FALLBACK_SUBTITLES_ON_INITIATE = "pref_should_show_enable_fallback_subtitles_on_initiate";
    private static final String PREF_SHOULD_SHOW_ENABLE_DUAL_SUBTITLES_ON_INITIATE = "pref_should_show_enable_dual_subtitles_on_initiate";

    private static final String PREF_MY_TALKS_SORT_TYPE = "pref_my_talks_sort_type";

    private static final String PREF_LEANPLUM_NOTIFCATION_SETTING_INITALIZED = "pref_leanplum_notification_setting_initalized";
    private static final String PREF_LEANPLUM_NOTIFCATION_SETTING = "pref_leanplum_notification_setting";

    private static final String PREF_TOPIC_FILTER = "pref_topic_filter";
    private static final String PREF_SEARCH_HISTORY = "pref_search_history";
    /**
     * Cap on stored search queries; addToSearchHistory drops the oldest entry whenever a fourth
     * would be kept.
     */
    private static final int MAX_SEARCH_HISTORY = 3;
    // END OF CONSTANTS...............................................................................

    private final SharedPreferences preferences;
    private final Context context;

    public SharedPrefsUserDataStore(Context context) {
        // The file is named after this class's fully qualified name, so it is separate from the
        // default preferences file that getAppNotificationLevel reads.
        preferences = context.getSharedPreferences(SharedPrefsUserDataStore.class.getName(), Context.MODE_PRIVATE);
        this.context = context;
    }

    @Override
    public void setLimitDataUsage(boolean value) { putBoolean(PREF_LIMIT_DATA, value); }

    @Override
    public boolean getLimitDataUsage() {
        // Migrate a low preferred playback quality into the data limit setting
        int oldQualityResolution = getPreferredPlaybackQuality().resolution;
        // Only a stored resolution from 1 to 719 triggers the migration; -1 (nothing chosen) and
        // 720 or more leave the settings alone. For example, a stored 480 resets the preferred
        // quality to AUTO_QUALITY, sets the mobile cap to 480 and turns data limiting on, so the
        // final read returns true. Whether it runs again depends on the resolution AUTO_QUALITY
        // carries.
        if (oldQualityResolution > 0 && oldQualityResolution < 720) {
            setPreferredPlaybackQuality(MediaPlayer.PlaybackQuality.AUTO_QUALITY);
            setMaxMobileQuality(new MediaPlayer.PlaybackQuality(-1, oldQualityResolution));
            setLimitDataUsage(true);
        }
        return getBoolean(PREF_LIMIT_DATA, false);
    }

    @Override
    public void setMaxMobileQuality(MediaPlayer.PlaybackQuality value) { putInt(PREF_MAX_MOBILE_QUALITY, value.resolution); }

    @Override
    public MediaPlayer.PlaybackQuality getMaxMobileQuality() {
        // Without a stored value the cap is a resolution of 480.
        return new MediaPlayer.PlaybackQuality(-1,
                getInt(PREF_MAX_MOBILE_QUALITY, 480));
    }

    @Override
    public void setNotifyNewTalksEnabled(boolean enabled) {
        putBoolean(PREF_NOTIFY_NEW, enabled);
    }

    @Override
    public boolean getNotifyNewTalksEnabled() {
        // An explicitly stored choice wins. Otherwise the default is true unless the app-wide
        // level is zero or negative.
        return getBoolean(PREF_NOTIFY_NEW, getAppNotificationLevel() == 1);
    }

    /**
     * Reads an int from the default preferences file, defaulting to 1, and folds every positive
     * level to 1. Callers comparing with 1 therefore get true for any positive level and false for
     * zero or negative levels.
     */
    private int getAppNotificationLevel() {
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        int appNotificationLevel = appPrefs.getInt("app_notification_level", 1);
        if (appNotificationLevel > 0) {
            appNotificationLevel = 1;
        }
        return appNotificationLevel;
    }

    @Override
    public void setNotifyRecommendedTalks(boolean enabled) {
        putBoolean(PREF_NOTIFY_RECOMMENDED, enabled);
    }

    @Override
    public boolean getNotifyRecommendedTalks() {
        return getBoolean(PREF_NOTIFY_RECOMMENDED, getAppNotificationLevel() == 1);
    }

    @Override
    public void setDownloadWifiOnly(boolean enabled) {
        putBoolean(PREF_DOWNLOAD_WIFI_ONLY, enabled);
    }

    @Override
    public boolean getDownloadWifiOnly() {
        // Below SDK level 21 this is always false, whatever is stored; from 21 up it defaults to
        // true.
        return Build.VERSION.SDK_INT >= 21 && (getBoolean(PREF_DOWNLOAD_WIFI_ONLY, true));
    }

    @Override
    public void setBackgroundPlaybackOn(boolean enabled) {
        putBoolean(PREF_MEDIA_BACKGROUND_PLAYBACK, enabled);
    }

    @Override
    public boolean getBackgroundPlaybackOn() {
        return getBoolean(PREF_MEDIA_BACKGROUND_PLAYBACK, true);
    }

    @Override
    public void setVideoQuality(MediaPlayer.PlaybackQuality value) {
        // Stores only the resolution, under the download-quality key; getVideoQuality rebuilds a
        // quality with bitrate -1.
        putInt(PREF_DOWNLOAD_QUALITY_RESOLUTION, value.resolution);
    }

    @Override
    public String getVideoQualityString() {
        int resolution = getVideoQuality().resolution;
        // Maps resolution bands to labels. The default -1, or 0, gives ask-each-time; 1080 or 720
        // gives HD; 480 or 360 gives medium; 240 gives low.
        if (resolution <= 0) {
            return context.getString(R.string.settings_ask_each_time);
        }
        else if (resolution >= 720) {
            return context.getString(R.string.download_hd_video);
        }
        else if (resolution >= 360) {
            return context.getString(R.string.download_medium_video);
        }
        else {
            return context.getString(R.string.download_low_video);
        }
    }

    @Override
    public MediaPlayer.PlaybackQuality getVideoQuality() {
        return new MediaPlayer.PlaybackQuality(-1, getInt(PREF_DOWNLOAD_QUALITY_RESOLUTION, -1));
    }

    private void putBoolean(String key, boolean value) {
        // commit writes synchronously and its success result is ignored. The same holds for every
        // put helper below, so each setter blocks until its single key is saved.
        preferences.edit().putBoolean(key, value).commit();
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    private int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    private void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    private String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    private void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    private long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public void setUpdateTime() {
        // Stores the current wall-clock time as milliseconds since the epoch.
        putLong(PREF_UPDATE_TIME, Calendar.getInstance().getTime().getTime());
    }

    @Override
    public Date getUpdateTime() {
        // When nothing has been stored, the result is the epoch itself, time 0.
        long time = getLong(PREF_UPDATE_TIME, 0);
        return new Date(time);
    }

    @Override
    public void updateBuildVersion() {
        // Writes the fixed value 130, the same value shouldUpdateVersion compares against.
        putInt(PREF_BUILD_VERSION, 130);
    }

    @Override
    public int getPrevBuildVersion() {
        // Returns 0 when no marker has been written, and shouldUpdateVersion treats that as
        // needing an update.
        return getInt(PREF_BUILD_VERSION, 0);
    }

    @Override
    public void updateLaunchCount() {
        int launchCount = getLaunchCount();
        // The pre-increment stores the old count plus one, so on first launch 0 becomes 1. The
        // version check runs only after the new count is saved.
        putInt(PREF_LAUNCH_COUNT, ++launchCount);
        shouldUpdateVersion();
    }

    @Override
    public int getLaunchCount() {
        return getInt(PREF_LAUNCH_COUNT, 0);
    }

    @Override
    public int getAnnouncement1DismissalLaunchNumber() {
        // String concatenation yields the key ending in _1. The other two announcements use _2 and
        // _3, and each defaults to 0 until a dismissal is stored.
        return getInt(PREF_ANNOUNCEMENT_DISMISSAL + 1, 0);
    }

    @Override
    public void setAnnouncement1DismissalLaunchNumber(int launchNumber) {
        putInt(PREF_ANNOUNCEMENT_DISMISSAL + 1, launchNumber);
    }

    @Override
    public int getAnnouncement2DismissalLaunchNumber() {
        return getInt(PREF_ANNOUNCEMENT_DISMISSAL + 2, 0);
    }

    @Override
    public void setAnnouncement2DismissalLaunchNumber(int launchNumber) {
        putInt(PREF_ANNOUNCEMENT_DISMISSAL + 2, launchNumber);
    }

    @Override
    public int getAnnouncement3DismissalLaunchNumber() {
        return getInt(PREF_ANNOUNCEMENT_DISMISSAL + 3, 0);
    }

    @Override
    public void setAnnouncement3DismissalLaunchNumber(int launchNumber) {
        putInt(PREF_ANNOUNCEMENT_DISMISSAL + 3, launchNumber);
    }

    @Override
    public void incrementTotalPlayCount() {
        int playCount = getTotalPlayCount();
        // The stored total becomes the previous total plus one; starting from the default 0, the
        // first play stores 1.
        putInt(PREF_TOTAL_PLAY_COUNT, ++playCount);
    }

    @Override
    public int getTotalPlayCount() {
        return getInt(PREF_TOTAL_PLAY_COUNT, 0);
    }

    @Override
    public void incrementTopicPlayCount(String topicName) {
        int playCount = getTopicPlayCount(topicName);
        // The key uses the lower-cased name, matching getTopicPlayCount; a null topicName throws
        // NullPointerException here.
        putInt(PREF_TOPIC_PLAY_COUNT + topicName.toLowerCase(), ++playCount);
    }

    @Override
    public int getTopicPlayCount(String topicName) {
        return getInt(PREF_TOPIC_PLAY_COUNT + topicName.toLowerCase(), 0);
    }

    @Override
    public boolean myTalksLoggedOutExperienceEnabled() {
        return getBoolean(PREF_MY_TALKS_LOGGED_OUT_EXPERIENCE, true);
    }

    @Override
    public void setMyTalksLoggedOutExperienceEnabled(boolean enabled) {
        putBoolean(PREF_MY_TALKS_LOGGED_OUT_EXPERIENCE, enabled);
    }

    @Override
    public boolean shouldNotifyMissingGooglePlayServices() {
        // Until a value is stored, the default comes from the canCast boolean resource.
        return getBoolean(PREF_SHOULD_NOTIFY_MISSING_GOOGLE_PLAY_SERVICES,
                context.getResources().getBoolean(R.bool.canCast));
    }

    @Override
    public void setShouldNotifyMissingGooglePlayServices(boolean value) {
        putBoolean(PREF_SHOULD_NOTIFY_MISSING_GOOGLE_PLAY_SERVICES, value);
    }

    @Override
    public DownloadLocationOption getDownloadLocationOption() {
        // The option is stored as its arrayIndex and mapped back through getByArrayIndex,
        // defaulting to INTERNAL's index.
        return DownloadLocationOption.getByArrayIndex(
                getInt(PREF_DOWNLOAD_LOCATION_OPTION, DownloadLocationOption.INTERNAL.arrayIndex));
    }

    @Override
    public void setDownloadLocationOption(DownloadLocationOption value) {
        putInt(PREF_DOWNLOAD_LOCATION_OPTION, value.arrayIndex);
    }

    @Override
    public String getDownloadLocationOptionString() {
        String[] downloadLocationOptions = context.getResources().getStringArray(R.array.download_location_options);
        // The option's arrayIndex doubles as an index into the download_location_options string
        // array, so the enum indexes and that resource must line up.
        return downloadLocationOptions[getDownloadLocationOption().arrayIndex];
    }

    @Override
    public void setLatestVideoPosition(VideoPosition videoPosition) {
        // Encoded as "talkId|position", for example "42|15000".
        putString(PREF_LATEST_VIDEO_POSITION, videoPosition.talkId + "|" + videoPosition.position);
    }

    @Override
    public VideoPosition getLatestVideoPosition() {
        String videoPositionStr = getString(PREF_LATEST_VIDEO_POSITION, null);
        // Returns null when nothing is stored or the stored text lacks the separator.
        if (videoPositionStr == null || !videoPositionStr.contains("|")) {
            return null;
        }
        // split takes a regular expression, so the pipe is escaped. "42|15000" yields two parts,
        // parsed as talk id 42 and position 15000; any other part count returns null.
        String[] values = videoPositionStr.split("\\|");
        if (values.length == 2) {
            return new VideoPosition(Long.parseLong(values[0]), Long.parseLong(values[1]));
        } else { return null; }
    }

    @Override
    public void setPodcastPlayed(Podcast podcast, boolean played) {
        // Played ids are kept as one comma-terminated string such as "12,34,".
        String savedString = getString(PREF_PODCASTS_PLAYED, "");
        if(played){
            // Marking a podcast played appends "id," only if the id text is not already present,
            // so repeated calls add nothing.
            if (!savedString.contains("" + podcast.getId())) {
                putString(PREF_PODCASTS_PLAYED, savedString + podcast.getId() + ",");
            }
        } else if(savedString.contains("" + podcast.getId())){
            // Unmarking removes the "id," entry and writes the shortened string back; if the id
            // text is absent, nothing is written.
            savedString = savedString.replace(podcast.getId() + ",", "");
            putString(PREF_PODCASTS_PLAYED, savedString);
        }
    }

    @Override
    public boolean isPodcastPlayed(Podcast podcast) {
        String savedString = getString(PREF_PODCASTS_PLAYED, "");
        // A substring test of the id's decimal text against the stored list.
        return savedString.contains("" + podcast.getId());
    }

    @Override
    public void setPodcastPosition(Podcast podcast, long position) {
        // Stored as comma-separated "id-position" entries
        String savedString = getString(PREF_PODCASTS_POSITION, "");
        if (position != 0) {
            // Any earlier "id-digits," entry is removed before the new one is appended, so each id
            // keeps at most one position. For id 12 at position 3000 the list gains "12-3000,".
            savedString = savedString.replaceAll(podcast.getId() + "-\\d*,", "");
            savedString += podcast.getId() + "-" + position + ",";
            putString(PREF_PODCASTS_POSITION, savedString);
        } else if (savedString.contains("" + podcast.getId())) {
            savedString = savedString.replaceAll(podcast.getId() + "-\\d*,", "");
            putString(PREF_PODCASTS_POSITION, savedString);
        }
    }

    @Override
    public long getPodcastPosition(Podcast podcast) {
        String savedString = getString(PREF_PODCASTS_POSITION, "");
        int index = savedString.indexOf("" + podcast.getId());
        if (index != -1) {
            // start skips the id and the "-" after it, and end is the next comma. For "12-3000,"
            // and id 12: index 0, start 3, end 7, giving 3000.
            int start = index + String.valueOf(podcast.getId()).length() + 1;
            int end = savedString.indexOf(",", start);
            return Long.valueOf(savedString.substring(start, end));
        }
        return 0;
    }

    @Override
    public boolean getLastRememberSettingsChoice() {
        return getBoolean(PREF_REMEMBER_DOWNLOAD_SETTINGS_CHOICE, false);
    }

    @Override
    public void setLastRememberSettingsChoice(boolean choice) {
        putBoolean(PREF_REMEMBER_DOWNLOAD_SETTINGS_CHOICE, choice);
    }

    @Override
    public String getPlaybackSpeedSettingString() {
        // Returns null when no speed has been saved; the value is the text from the speed's
        // getName.
        return getString(PREF_PLAYBACK_SPEED, null);
    }

    @Override
    public void setPlaybackSpeedSetting(VideoPresenter.PlaybackSpeed playbackSpeed) {
        putString(PREF_PLAYBACK_SPEED, playbackSpeed.getName());
    }

    @Override
    public MediaPlayer.PlaybackQuality getPreferredPlaybackQuality() {
        // Both parts default to -1 when unset. getLimitDataUsage reads this resolution to decide
        // whether to migrate.
        return new MediaPlayer.PlaybackQuality(getInt(PREF_PLAYBACK_QUALITY_BITRATE, -1), getInt(PREF_PLAYBACK_QUALITY_RESOLUTION, -1));
    }

    @Override
    public void setPreferredPlaybackQuality(MediaPlayer.PlaybackQuality playbackQuality) {
        // Bitrate and resolution are written as two separate commits.
        putInt(PREF_PLAYBACK_QUALITY_BITRATE, playbackQuality.bitRate);
        putInt(PREF_PLAYBACK_QUALITY_RESOLUTION, playbackQuality.resolution);
    }

    @Override
    public boolean isDualSubtitlesEnabled() {
        return getBoolean(PREF_DUAL_SUBTITLES_ENABLED, false);
    }

    @Override
    public void setDualSubtitlesEnabled(boolean enabled) {
        putBoolean(PREF_DUAL_SUBTITLES_ENABLED, enabled);
    }

    @Override
    public boolean isFallbackSubtitlesEnabled() {
        return getBoolean(PREF_FALLBACK_SUBTITLES_ENABLED, false);
    }

    @Override
    public void setFallbackSubtitlesEnabled(boolean enabled) {
        putBoolean(PREF_FALLBACK_SUBTITLES_ENABLED, enabled);
    }

    @Override
    public void setShowOverrideFallbackSubtitleMessage(boolean enabled) {
        putBoolean(PREF_SHOW_OVERRIDE_FALLBACK_SUBTITLES_MESSAGE, enabled);
    }

    @Override
    public boolean showOverrideFallbackSubtitleMessage() {
        return getBoolean(PREF_SHOW_OVERRIDE_FALLBACK_SUBTITLES_MESSAGE, true);
    }

    @Override
    public boolean getShouldShowEnableFallbackSubtitles() {
        // These four prompt flags all default to true, so each prompt is offered until its setter
        // stores false.
        return getBoolean(PREF_SHOULD_SHOW_ENABLE_FALLBACK_SUBTITLES, true);
    }

    @Override
    public void setShouldShowEnableFallbackSubtitles(boolean enabled) {
        putBoolean(PREF_SHOULD_SHOW_ENABLE_FALLBACK_SUBTITLES, enabled);
    }

    @Override
    public boolean getShouldShowEnableDualSubtitles() {
        return getBoolean(PREF_SHOULD_SHOW_ENABLE_DUAL_SUBTITLES, true);
    }

    @Override
    public void setShouldShowEnableDualSubtitles(boolean enabled) {
        putBoolean(PREF_SHOULD_SHOW_ENABLE_DUAL_SUBTITLES, enabled);
    }

    @Override
    public boolean getShouldShowEnableFallbackSubtitlesOnInitiateTalk() {
        return getBoolean(PREF_SHOULD_SHOW_ENABLE_FALLBACK_SUBTITLES_ON_INITIATE, true);
    }

    @Override
    public void setShouldShowEnableFallbackSubtitlesOnInitiateTalk(boolean enabled) {
        putBoolean(PREF_SHOULD_SHOW_ENABLE_FALLBACK_SUBTITLES_ON_INITIATE, enabled);
    }

    @Override
    public boolean getShouldShowEnableDualSubtitlesOnInitiateTalk() {
        return getBoolean(PREF_SHOULD_SHOW_ENABLE_DUAL_SUBTITLES_ON_INITIATE, true);
    }

    @Override
    public void setShouldShowEnableDualSubtitlesOnInitiateTalk(boolean enabled) {
        putBoolean(PREF_SHOULD_SHOW_ENABLE_DUAL_SUBTITLES_ON_INITIATE, enabled);
    }

    @Override
    public boolean ignoreLimitDataUsageForSession() {
        // The value is kept in the same persistent file as the other settings, so it holds across
        // restarts until it is set again.
        return getBoolean(PREF_IGNORE_LIMIT_DATA_USAGE_FOR_SESSION, false);
    }

    @Override
    public void setIgnoreLimitDataUsageForSession(boolean ignoreLimitDataUsage) {
        putBoolean(PREF_IGNORE_LIMIT_DATA_USAGE_FOR_SESSION, ignoreLimitDataUsage);
    }

    @Override
    public TalkListActivity.SortType getPreferredSortType() {
        // Reads the text written by setPreferredSortType and converts it with valueOf, defaulting
        // to DATE. Stored text that matches no SortType constant name makes valueOf throw
        // IllegalArgumentException.
        return TalkListActivity.SortType.valueOf(getString(PREF_MY_TALKS_SORT_TYPE, "DATE"));
    }

    @Override
    public void setPreferredSortType(TalkListActivity.SortType sortType) {
        putString(PREF_MY_TALKS_SORT_TYPE, sortType.toString());
    }

    @Override
    public boolean isLeanplumNotificationSettingInitialized() {
        return getBoolean(PREF_LEANPLUM_NOTIFCATION_SETTING_INITALIZED, false);
    }

    @Override
    public void setLeanplumNotificationSettingInitialized(boolean initialized) {
        putBoolean(PREF_LEANPLUM_NOTIFCATION_SETTING_INITALIZED, initialized);
    }

    @Override
    public NotificationSetting getNotificationSetting() {
        // Stored as the setting's attribute name and mapped back through getValue, defaulting to
        // DAILY's name.
        return NotificationSetting.getValue(getString(PREF_LEANPLUM_NOTIFCATION_SETTING, NotificationSetting.DAILY.leanplumAttributeName));
    }

    @Override
    public void setNotificationSetting(NotificationSetting value) {
        putString(PREF_LEANPLUM_NOTIFCATION_SETTING, value.leanplumAttributeName);
    }

    @Override
    public boolean getFilterTopicsBySubtitle() {
        // Filtering by subtitle is on until false is stored.
        return getBoolean(PREF_TOPIC_FILTER, true);
    }

    @Override
    public void setFilterTopicsBySubtitle(boolean shouldFilterBySubtitle) {
        putBoolean(PREF_TOPIC_FILTER, shouldFilterBySubtitle);
    }

    @Override
    public void addToSearchHistory(String query) {
        // Commas are stripped because the history is saved as one comma-joined string; "a,b" is
        // stored as "ab".
        query = query.replace(",", "");
        List<String> searchHistory = getSearchHistory();
        // Removing an existing copy and inserting at the front keeps each query once, most recent
        // first. With [a, b, c], adding b gives [b, a, c]. Adding d gives [d, a, b, c], and then
        // the last entry, c, is dropped.
        searchHistory.remove(query);
        searchHistory.add(0, query);
        if (searchHistory.size() > MAX_SEARCH_HISTORY) {
            searchHistory.remove(searchHistory.size() - 1);
        }
        StringBuilder updatedSearchHistory = new StringBuilder("");
        // Joins with a comma between entries and none after the last, for example "d,a,b".
        for (int i = 0; i < searchHistory.size(); i++) {
            if (i == searchHistory.size() - 1) {
                updatedSearchHistory.append(searchHistory.get(i));
            } else {
                updatedSearchHistory.append(searchHistory.get(i));
                updatedSearchHistory.append(",");
            }
        }
        putString(PREF_SEARCH_HISTORY, updatedSearchHistory.toString());
    }

    @Override
    public void clearSearchHistory() {
        // Stores an empty string, which getSearchHistory reads as no entries.
        putString(PREF_SEARCH_HISTORY, "");
    }

    @Override
    public List<String> getSearchHistory() {
        String history = getString(PREF_SEARCH_HISTORY, "");
        // Each branch returns a new ArrayList. addToSearchHistory relies on that, because it
        // removes and inserts, and the fixed-size list from Arrays.asList would not allow either
        // on its own.
        if (history.isEmpty()) {
            return new ArrayList<>();
        } else if (!history.contains(",")) {
            return new ArrayList<>(Collections.singleton(history));
        } else {
            return new ArrayList<>(Arrays.asList(history.split(",")));
        }
    }

    /**
     * Called from updateLaunchCount after the count is saved. A missing marker (0) or one below
     * 130 sets the marker to 130 and stamps the update time. Once the marker reads 130, later
     * launches change neither value.
     */
    private void shouldUpdateVersion() {
        int prevVersion = getPrevBuildVersion();
        if (prevVersion == 0 || 130 > prevVersion) {
            updateBuildVersion();
            setUpdateTime();
        }
    }
}
