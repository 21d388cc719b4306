/*
 * Declares the contract for reading and writing per-user app preferences and usage state: download
 * location, launch and play counters, search history, subtitle and playback options, notification
 * choices, and saved positions for podcasts and talks. Implementations own the storage, and
 * callers pair each getter with its matching setter. The nested enums turn stored or external
 * values back into constants and fall back to a fixed default instead of failing. VideoPosition
 * carries a talk id together with a position in that talk.
 */
package com.calrorix.android.userdata;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrorix.android.model.Podcast;
import com.calrorix.android.view.home.myted.TalkListActivity;
import com.calrorix.android.view.video.MediaPlayer;
import com.calrorix.android.view.video.VideoPresenter;

import java.util.Date;
import java.util.List;

public interface UserDataStore {

    /**
     * Notification frequency choice. Each constant carries the text used as its external attribute
     * value, so that string, not the constant name, is what must round-trip.
     */
    enum NotificationSetting {
        DAILY("Daily"),
        TRENDING("Trending"),
        WEEKLY("Weekly"),
        OFF("Opted out");

        @NonNull
        public final String leanplumAttributeName;


        NotificationSetting(@NonNull String leanplumAttributeName) {
            this.leanplumAttributeName = leanplumAttributeName;
        }


        /**
         * Maps an attribute value back to its constant by comparing it with each
         * leanplumAttributeName, ignoring case. For example, "weekly" gives WEEKLY and "Opted out"
         * gives OFF. The constant name "OFF" itself matches nothing, but it still ends at OFF
         * through the fallback.
         */
        public static NotificationSetting getValue(@Nullable String leanplumAttributeKey) {
            // Null and empty input return here, which also keeps the later equalsIgnoreCase call
            // from running on null.
            if (TextUtils.isEmpty(leanplumAttributeKey)) {
                return OFF;
            }

            for (NotificationSetting option : NotificationSetting.values()) {
                if (leanplumAttributeKey.equalsIgnoreCase(option.leanplumAttributeName)) {
                    return option;
                }
            }

            // Any unrecognised value is treated as opted out rather than raising an error.
            return OFF;
        }
    }

    String getDownloadLocationOptionString();

    DownloadLocationOption getDownloadLocationOption();

    void setDownloadLocationOption(DownloadLocationOption downloadLocationOption);


    /**
     * Enum representing a storage location option
     */
    enum DownloadLocationOption {
        INTERNAL(0),
        SD_CARD(1);

        /**
         * Position of this option in an options array. Lookups go by this value, not ordinal(),
         * though the two agree for the current constants.
         */
        public final int arrayIndex;


        DownloadLocationOption(int arrayIndex) {
            this.arrayIndex = arrayIndex;
        }


        /**
         * Searches the constants one by one for a matching arrayIndex: 1 gives SD_CARD and 0 gives
         * INTERNAL.
         */
        public static DownloadLocationOption getByArrayIndex(int arrayIndex) {
            DownloadLocationOption[] options = DownloadLocationOption.values();
            DownloadLocationOption option;
            for (int i = 0, optionsSize = options.length; i < optionsSize; i++) {
                option = options[i];
                if (option.arrayIndex == arrayIndex) {
                    return option;
                }
            }
            // Indices with no matching constant, such as -1 or 2, fall back to internal storage.
            return DownloadLocationOption.INTERNAL;
        }
    }

    int getLaunchCount();

    void updateLaunchCount();

    void addToSearchHistory(String keyword);

    void clearSearchHistory();

    String getPlaybackSpeedSettingString();

    List<String> getSearchHistory();

    Date getUpdateTime();

    void setUpdateTime();

    int getPrevBuildVersion();

    void updateBuildVersion();

    int getAnnouncement1DismissalLaunchNumber();

    void setAnnouncement1DismissalLaunchNumber(int launchNumber);

    int getAnnouncement2DismissalLaunchNumber();

    void setAnnouncement2DismissalLaunchNumber(int launchNumber);

    int getAnnouncement3DismissalLaunchNumber();

    void setAnnouncement3DismissalLaunchNumber(int launchNumber);

    boolean getShouldShowEnableFallbackSubtitles();

    void setShouldShowEnableFallbackSubtitles(boolean shouldShow);

    boolean getShouldShowEnableFallbackSubtitlesOnInitiateTalk();

    void setShouldShowEnableFallbackSubtitlesOnInitiateTalk(boolean shouldShow);

    boolean getShouldShowEnableDualSubtitles();

    void setShouldShowEnableDualSubtitles(boolean shouldShow);

    boolean getShouldShowEnableDualSubtitlesOnInitiateTalk();

    void setShouldShowEnableDualSubtitlesOnInitiateTalk(boolean shouldShow);

    boolean isFallbackSubtitlesEnabled();

    void setFallbackSubtitlesEnabled(boolean fallbackSubtitlesEnabled);

    boolean isDualSubtitlesEnabled();

    void setDualSubtitlesEnabled(boolean dualSubtitlesEnabled);

    boolean showOverrideFallbackSubtitleMessage();

    void setShowOverrideFallbackSubtitleMessage(boolean showMessage);

    TalkListActivity.SortType getPreferredSortType();

    void setPreferredSortType(TalkListActivity.SortType preferredSortType);

    /**
     * Podcast played state and position are stored per Podcast. The setter names its value in
     * seconds, so read the stored position in that unit.
     */
    boolean isPodcastPlayed(Podcast podcast);

    void setPodcastPlayed(Podcast podcast, boolean played);

    long getPodcastPosition(Podcast podcast);

    void setPodcastPosition(Podcast podcast, long positionInSeconds);

    /**
     * The interface exposes a single latest VideoPosition, not a lookup by talk.
     */
    VideoPosition getLatestVideoPosition();

    void setLatestVideoPosition(VideoPosition videoPosition);

    /**
     * Play counts are kept per topic string. incrementTopicPlayCount raises one topic's count,
     * which is separate from the total raised by incrementTotalPlayCount.
     */
    int getTopicPlayCount(String topic);

    void incrementTopicPlayCount(String topic);

    boolean getFilterTopicsBySubtitle();

    void setFilterTopicsBySubtitle(boolean filterTopicsBySubtitle);

    void setPreferredPlaybackQuality(MediaPlayer.PlaybackQuality preferredPlaybackQuality);

    MediaPlayer.PlaybackQuality getPreferredPlaybackQuality();

    void setMaxMobileQuality(MediaPlayer.PlaybackQuality maxMobileQuality);

    MediaPlayer.PlaybackQuality getMaxMobileQuality();

    boolean getDownloadWifiOnly();

    void setDownloadWifiOnly(boolean downloadWifiOnly);

    boolean getLimitDataUsage();

    void setLimitDataUsage(boolean limitDataUsage);

    int getTotalPlayCount();

    void incrementTotalPlayCount();

    NotificationSetting getNotificationSetting();

    void setNotificationSetting(NotificationSetting notificationSetting);

    boolean isLeanplumNotificationSettingInitialized();

    void setLeanplumNotificationSettingInitialized(boolean initialized);

    boolean getNotifyNewTalksEnabled();

    void setNotifyNewTalksEnabled(boolean notifyNewTalksEnabled);

    boolean getNotifyRecommendedTalks();

    void setNotifyRecommendedTalks(boolean notifyRecommendedTalks);

    boolean getLastRememberSettingsChoice();

    void setLastRememberSettingsChoice(boolean lastRememberSettingsChoice);

    void setPlaybackSpeedSetting(VideoPresenter.PlaybackSpeed playbackSpeedSetting);

    void setBackgroundPlaybackOn(boolean backgroundPlaybackOn);

    boolean getBackgroundPlaybackOn();

    MediaPlayer.PlaybackQuality getVideoQuality();

    String getVideoQualityString();

    void setVideoQuality(MediaPlayer.PlaybackQuality quality);

    boolean shouldNotifyMissingGooglePlayServices();

    void setShouldNotifyMissingGooglePlayServices(boolean should);

    /**
     * Indicates whether we want to prompt the user to allow data usage from mobile networks during video playback.
     */
    boolean ignoreLimitDataUsageForSession();

    /**
     * Indicates that if the user is attempting to play from a mobile network and the data limit option is on, we
     * should prompt them to allow data usage from mobile during playback of this talk.
     */
    void setIgnoreLimitDataUsageForSession(boolean ignore);

    boolean myTalksLoggedOutExperienceEnabled();

    void setMyTalksLoggedOutExperienceEnabled(boolean enabledForSession);

    /**
     * Playback position within a talk
     */
    class VideoPosition {
        /**
         * Id of the talk this position belongs to.
         */
        public final long talkId;
        public final long position;


        /**
         * Both fields are final, so a VideoPosition cannot change after construction.
         */
        public VideoPosition(long talkId, long position) {
            this.talkId = talkId;
            this.position = position;
        }
    }
}
