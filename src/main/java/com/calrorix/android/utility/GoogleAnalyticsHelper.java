/*
 * Turns app screens and user actions into Google Analytics page-view paths and events, all sent
 * through the injected GoogleAnalyticsHelperCore. Starting a session resets a per-session view
 * count in the state store, and each video initiation increments it. Page-view methods that take a
 * deep-link flag switch to a strategy that stamps a custom dimension on the hit. The nested
 * PreferenceChangeListener turns settings toggles into events. Audio progress tracking returns the
 * highest milestone reached, which the caller must keep and pass back on its next call.
 */
package com.calrorix.android.utility;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.core.analytics.GoogleAnalyticsHelperCore;
import com.calrorix.android.core.analytics.GoogleAnalyticsStateStore;
import com.calrorix.android.core.data.model.Audio;
import com.calrorix.android.core.data.model.Playlist;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.view.activity.MainActivity;

import java.util.Locale;

public class GoogleAnalyticsHelper {

    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = GoogleAnalyticsHelper.class.getSimpleName();

    /**
     * Custom dimension index written by the deep-link strategy on both event and page-view hits.
     */
    private static final int CUSTOM_DIMENSION_DEEP_LINK = 7;

    /**
     * Every page view and event in this class is sent through this core.
     */
    private final GoogleAnalyticsHelperCore gahCore;
    /**
     * Holds the per-session view count: reset by startSession and incremented by
     * trackInitiateVideoEvent.
     */
    private final GoogleAnalyticsStateStore analyticsStateStore;

    // Page view paths reported to Google Analytics.
    public static final String PATH_INSPIRE_ME = "inspire_me";
    public static final String PATH_INSPIRE_ME_TIMER = "inspire_me/timer";
    public static final String PATH_INSPIRE_ME_RESULTS = "inspire_me/results";
    public static final String PATH_FEATURED_NEW = "featured/new";
    public static final String PATH_FEATURED_POPULAR = "featured/popular";
    public static final String PATH_FEATURED_LANGUAGE = "featured/language";
    public static final String PATH_ARCHIVES_PLAYLISTS = "archives/playlist";
    public static final String PATH_ARCHIVES_LANGUAGES = "archives/language";
    public static final String PATH_ARCHIVES_TAGS = "archives/tags";
    public static final String PATH_ARCHIVES_THEMES = "archives/themes";
    public static final String PATH_TALKS = "talks";
    public static final String PATH_MY_TALKS_BOOKMARKS = "my_talks/bookmarks";
    public static final String PATH_MY_TALKS_DOWNLOADS = "my_talks/downloads";
    public static final String PATH_SEARCH = "search";
    public static final String PATH_SETTINGS = "settings";

    // Event categories, actions and labels reported to Google Analytics.
    public static final String EVENT_CATEGORY_APP = "App";
    public static final String EVENT_CATEGORY_AUDIO = "Audio";
    public static final String EVENT_CATEGORY_INSPIRE_ME = "Inspire Me";
    public static final String EVENT_CATEGORY_NAVIGATE = "Navigate";
    public static final String EVENT_CATEGORY_VIDEO = "Video";
    public static final String EVENT_CATEGORY_APP_LANG = "App Lang";
    public static final String EVENT_CATEGORY_RADIO = "Radio";
    public static final String EVENT_CATEGORY_NOTIFICATION = "Notifications";

    public static final String EVENT_ACTION_HOME_BUTTON = "Home Button";
    public static final String EVENT_ACTION_SHARE = "Share";
    public static final String EVENT_ACTION_BOOKMARK = "Bookmark";
    public static final String EVENT_ACTION_DOWNLOAD_HIGH_QUALITY = "Download High Quality";
    public static final String EVENT_ACTION_DOWNLOAD_LOW_QUALITY = "Download Low Quality";
    public static final String EVENT_ACTION_BACKGROUND_UPDATES = "Background Updates";
    public static final String EVENT_ACTION_UPDATE_WIFI_ONLY = "Update on Wi-Fi Only";
    public static final String EVENT_ACTION_ORIENTATION_PORTRAIT = "Portrait";
    public static final String EVENT_ACTION_ORIENTATION_LANDSCAPE = "Landscape";
    public static final String EVENT_ACTION_SET_TIMER = "Set Time";
    public static final String EVENT_ACTION_NEXT_TALK = "Next Talk";
    public static final String EVENT_ACTION_RELATED_TAGS = "Related Tags";
    public static final String EVENT_ACTION_WATCH_NEXT = "Watch Next";
    public static final String EVENT_ACTION_DOWNLOAD_AUDIO = "Download Audio";
    public static final String EVENT_ACTION_INITIATED = "Initiated";
    public static final String EVENT_ACTION_PLAY = "Play";
    public static final String EVENT_ACTION_EXIT = "Exit";
    public static final String EVENT_ACTION_PAUSE = "Pause";
    public static final String EVENT_ACTION_SUBTITLE = "Subtitle View";
    public static final String EVENT_ACTION_OPEN = "Open";
    public static final String EVENT_ACTION_DOWNLOAD_START = "Download Start";
    public static final String EVENT_ACTION_DOWNLOAD_COMPLETE = "Download Complete";
    public static final String EVENT_ACTION_SELECT = "Select";
    public static final String EVENT_ACTION_FORWARD = "Forward";
    public static final String EVENT_ACTION_PREVIOUS = "Previous";
    public static final String EVENT_ACTION_TWENTY_FIVE = "25%";
    public static final String EVENT_ACTION_FIFTY = "50%";
    public static final String EVENT_ACTION_SEVENTY_FIVE = "75%";
    public static final String EVENT_ACTION_HUNDRED = "100%";
    public static final String EVENT_ACTION_NOTIFICATION_SHOWN = "Show Notification on Device";
    public static final String EVENT_ACTION_NOTIFICATION_NOT_SHOWN = "No Talk found for notification";
    public static final String EVENT_ACTION_NOTIFICATION_CLICKED = "Notification Clicked";


    public static final String EVENT_LABEL_CHECK = "Check";
    public static final String EVENT_LABEL_UNCHECK = "Uncheck";
    public static final String EVENT_LABEL_LOW = "Low";
    public static final String EVENT_LABEL_HIGH = "High";
    public static final String EVENT_LABEL_AUDIO = "Audio";

    // Marks page views and events that came from a deep link launch via a custom dimension
    private final GoogleAnalyticsHelperCore.CustomDimensionsStrategy deepLinkCustomDimensionStrategy =
            new GoogleAnalyticsHelperCore.CustomDimensionsStrategy() {
                @Override
                public HitBuilders.EventBuilder applyCustomDimensions(HitBuilders.EventBuilder hitBuilder) {
                    // Both overloads set the same index and value, so deep-link page views and
                    // events can be filtered by one dimension; the builder passed in is changed in
                    // place and returned for chaining.
                    hitBuilder.setCustomDimension(CUSTOM_DIMENSION_DEEP_LINK, "viaDL");
                    return hitBuilder;
                }
                @Override
                public HitBuilders.AppViewBuilder applyCustomDimensions(HitBuilders.AppViewBuilder hitBuilder) {
                    hitBuilder.setCustomDimension(CUSTOM_DIMENSION_DEEP_LINK, "viaDL");
                    return hitBuilder;
                }
            };

    /**
     * Neither collaborator is null-checked here; a null one only fails on the first tracking call.
     */
    public GoogleAnalyticsHelper(GoogleAnalyticsHelperCore googleAnalyticsHelperCore,
                                 GoogleAnalyticsStateStore analyticsStateStore) {
        this.gahCore = googleAnalyticsHelperCore;
        this.analyticsStateStore = analyticsStateStore;
    }

    /**
     * The core session is started before the view count is reset, so a new session always begins
     * with a fresh count.
     */
    public void startSession() {
        gahCore.startSession();
        analyticsStateStore.resetViewsPerSession();
    }

    /**
     * Like startSession(), but also hands the launch URI to the core as campaign data; a null URI
     * just skips that step.
     */
    public void startSession(Uri intentUri) {
        gahCore.startSession();
        analyticsStateStore.resetViewsPerSession();
        if (intentUri != null) {
            gahCore.setCampaign(intentUri);
        }
    }

    /**
     * Plain page views: each sends a fixed path with no custom dimensions.
     */
    public void trackInspireMeNewPageView() {
        gahCore.trackPageView(PATH_INSPIRE_ME);
    }

    public void trackInspireMeTimerNewPageView() {
        gahCore.trackPageView(PATH_INSPIRE_ME_TIMER);
    }

    public void trackInspireMeResultsNewPageView() {
        gahCore.trackPageView(PATH_INSPIRE_ME_RESULTS);
    }

    public void trackFeaturedNewPageView() {
        gahCore.trackPageView(PATH_FEATURED_NEW);
    }

    public void trackFeaturedPopularPageView() {
        gahCore.trackPageView(PATH_FEATURED_POPULAR);
    }

    public void trackFeaturedLanguagePageView() {
        gahCore.trackPageView(PATH_FEATURED_LANGUAGE);
    }

    /**
     * Empty strings fail the length check below, so this reports the bare "archives/playlist"
     * path.
     */
    public void trackArchivePlaylistPageView(boolean isDeepLinkLaunched) {
        trackArchivePlaylistPageView("", "", isDeepLinkLaunched);
    }

    public void trackArchivePlaylistPageView(String tagName, boolean isDeepLinkLaunched) {
        trackArchivePlaylistPageView(tagName, "", isDeepLinkLaunched);
    }

    /**
     * The length check runs before "?" is stripped, and the language is only appended when a tag
     * was; e.g. tag "Why?" and language "English" give "archives/playlist/Why/English", while a
     * one-character tag or a null tag gives just "archives/playlist".
     */
    public void trackArchivePlaylistPageView(String tagName, String languageName, boolean isDeepLinkLaunched) {
        String viewName = PATH_ARCHIVES_PLAYLISTS;
        if (tagName != null && tagName.length() > 1) {
            // Strips "?" from the name.
            tagName = tagName.replace("?", "");
            viewName += "/" + tagName;
            if (languageName != null && languageName.length() > 1) {
                viewName += "/" + languageName;
            }
        }
        // The deep-link flag only chooses whether the custom-dimension strategy is applied; the
        // path is the same either way.
        if (isDeepLinkLaunched) {
            gahCore.trackPageView(viewName, deepLinkCustomDimensionStrategy);
        } else {
            gahCore.trackPageView(viewName);
        }
    }

    /**
     * Reports the bare languages path, not marked as a deep link.
     */
    public void trackArchiveLanguagesPageView() {
        trackArchiveLanguagesPageView("", false);
    }

    /**
     * Same path rules as the playlist view, but the name is not stripped of "?" and no language
     * segment is added; e.g. "Spanish" gives "archives/language/Spanish".
     */
    public void trackArchiveLanguagesPageView(String tagName, boolean isDeepLinkLaunched) {
        String viewName = PATH_ARCHIVES_LANGUAGES;
        if (tagName != null && tagName.length() > 1) {
            viewName += "/" + tagName;
        }
        if (isDeepLinkLaunched) {
            gahCore.trackPageView(viewName, deepLinkCustomDimensionStrategy);
        } else {
            gahCore.trackPageView(viewName);
        }
    }

    /**
     * Reports the bare tags path, not marked as a deep link.
     */
    public void trackArchiveTagsPageView() {
        trackArchiveTagsPageView("", false);
    }

    /**
     * A name of one character or less is dropped, so "x" reports just "archives/tags".
     */
    public void trackArchiveTagsPageView(String tagName, boolean isDeepLinkLaunched) {
        String viewName = PATH_ARCHIVES_TAGS;
        if (tagName != null && tagName.length() > 1) {
            viewName += "/" + tagName;
        }
        if (isDeepLinkLaunched) {
            gahCore.trackPageView(viewName, deepLinkCustomDimensionStrategy);
        } else {
            gahCore.trackPageView(viewName);
        }
    }

    /** A theme's page: "archives/themes/NAME" plus the section path ("/talks", "/about") when given. */
    public void trackArchiveThemesPageView(String themeName) {
        trackArchiveThemesPageView(themeName, "");
    }

    /**
     * No checks: the section is appended directly, so it must carry its own leading "/"; e.g.
     * "calm" and "/talks" give "archives/themes/calm/talks", and a null theme name becomes the
     * text "null".
     */
    public void trackArchiveThemesPageView(String themeName, String section) {
        gahCore.trackPageView(PATH_ARCHIVES_THEMES + "/" + themeName + section);
    }

    /**
     * The id is appended without checks, so a null id reports "talks/null".
     */
    public void trackTalkPageView(String talkId, boolean isDeepLinkLaunched) {
        final String viewName = PATH_TALKS + "/" + talkId;
        if (isDeepLinkLaunched) {
            gahCore.trackPageView(viewName, deepLinkCustomDimensionStrategy);
        } else {
            gahCore.trackPageView(viewName);
        }
    }

    public void trackMyTalksBookmarksPageView() {
        gahCore.trackPageView(PATH_MY_TALKS_BOOKMARKS);
    }

    public void trackMyTalksDownloadsPageView() {
        gahCore.trackPageView(PATH_MY_TALKS_DOWNLOADS);
    }

    /**
     * Unlike the archive views, any non-empty query is kept, even one character, and it is
     * appended as given; e.g. "yoga" reports "search?q=yoga".
     */
    public void trackSearchPageView(String searchString) {
        String viewName = PATH_SEARCH;
        if (searchString != null && searchString.length() > 0) {
            viewName += "?q=" + searchString;
        }
        gahCore.trackPageView(viewName);
    }

    public void trackSettingsPageView() {
        gahCore.trackPageView(PATH_SETTINGS);
    }

    /**
     * Only the listed section and subsection pairs send an event; any other pair, such as
     * "feature" with a subsection other than NEW or POPULAR, sends nothing. The page path becomes
     * the event label.
     */
    public void trackMainOrientationEvent(String mainSection, MainActivity.SubSection subSection, String orientation) {
        switch(mainSection) {
            case "feature":
                switch(subSection) {
                    case NEW:
                        trackOrientationEvent(PATH_FEATURED_NEW, orientation);
                        break;
                    case POPULAR:
                        trackOrientationEvent(PATH_FEATURED_POPULAR, orientation);
                        break;
                    default:
                        break;
                }
                break;
            case "archive":
                switch(subSection) {
                    case PLAYLISTS:
                        trackOrientationEvent(PATH_ARCHIVES_PLAYLISTS, orientation);
                        break;
                    case TAGS:
                        trackOrientationEvent(PATH_ARCHIVES_TAGS, orientation);
                        break;
                    case LANGUAGES:
                        trackOrientationEvent(PATH_ARCHIVES_LANGUAGES, orientation);
                        break;
                    default:
                        break;
                }
                break;
            case "my_talk":
                switch(subSection) {
                    case DOWNLOADS:
                        trackOrientationEvent(PATH_MY_TALKS_DOWNLOADS, orientation);
                        break;
                    case BOOKMARKS:
                        trackOrientationEvent(PATH_MY_TALKS_BOOKMARKS, orientation);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the exact, case-sensitive string "portrait" counts as portrait; every other value is
     * reported as landscape. A null orientation throws here.
     */
    public void trackOrientationEvent(String path, String orientation) {
        if (orientation.equals("portrait")) {
            gahCore.trackEvent(EVENT_CATEGORY_APP, EVENT_ACTION_ORIENTATION_PORTRAIT, path, 0);
        } else {
            gahCore.trackEvent(EVENT_CATEGORY_APP, EVENT_ACTION_ORIENTATION_LANDSCAPE, path, 0);
        }
    }

    /**
     * Minutes arrive as a string and go out as the event label, with value 0.
     */
    public void trackInspireMeTimerEvent(String minutes) {
        gahCore.trackEvent(EVENT_CATEGORY_INSPIRE_ME, EVENT_ACTION_SET_TIMER, minutes, 0);
    }

    public void trackHomeButtonEvent(String path) {
        gahCore.trackEvent(EVENT_CATEGORY_APP, EVENT_ACTION_HOME_BUTTON, path, 0);
    }

    /**
     * Talk-level actions in the App category use the talk name as label and 0 as value.
     */
    public void trackShareEvent(String talkName) {
        gahCore.trackEvent(EVENT_CATEGORY_APP, EVENT_ACTION_SHARE, talkName, 0);
    }

    public void trackBookmarkEvent(String talkName) {
        gahCore.trackEvent(EVENT_CATEGORY_APP, EVENT_ACTION_BOOKMARK, talkName, 0);
    }

    public void trackDownloadHighEvent(String talkName) {
        gahCore.trackEvent(EVENT_CATEGORY_APP, EVENT_ACTION_DOWNLOAD_HIGH_QUALITY, talkName, 0);
    }

    public void trackDownloadLowEvent(String talkName) {
        gahCore.trackEvent(EVENT_CATEGORY_APP, EVENT_ACTION_DOWNLOAD_LOW_QUALITY, talkName, 0);
    }

    public void trackDownloadAudioEvent(String talkName) {
        gahCore.trackEvent(EVENT_CATEGORY_APP, EVENT_ACTION_DOWNLOAD_AUDIO, talkName, 0);
    }

    // Download types: 1 = audio, 2 = high quality video, 3 = low quality video
    public void trackDownloadEvent(String talkName, int downloadType) {
        // Codes other than 1, 2 and 3 send no event at all.
        if (downloadType == 2) {
            trackDownloadHighEvent(talkName);
        } else if (downloadType == 3) {
            trackDownloadLowEvent(talkName);
        } else if (downloadType == 1) {
            trackDownloadAudioEvent(talkName);
        }
    }

    /**
     * Same codes as trackDownloadEvent, but an unknown code still sends the event, with an empty
     * label.
     */
    public void trackDownloadStart(int quality) {
        String qualityLabel = "";
        if (quality == 1) {
            qualityLabel = EVENT_LABEL_AUDIO;
        } else if (quality == 3) {
            qualityLabel = EVENT_LABEL_LOW;
        } else if (quality == 2) {
            qualityLabel = EVENT_LABEL_HIGH;
        }
        gahCore.trackEvent(EVENT_CATEGORY_APP, EVENT_ACTION_DOWNLOAD_START, qualityLabel, 0);
    }

    /**
     * Mirrors trackDownloadStart, so start and complete events for the same download carry the
     * same quality label.
     */
    public void trackDownloadComplete(int quality) {
        String qualityLabel = "";
        if (quality == 1) {
            qualityLabel = EVENT_LABEL_AUDIO;
        } else if (quality == 3) {
            qualityLabel = EVENT_LABEL_LOW;
        } else if (quality == 2) {
            qualityLabel = EVENT_LABEL_HIGH;
        }
        gahCore.trackEvent(EVENT_CATEGORY_APP, EVENT_ACTION_DOWNLOAD_COMPLETE, qualityLabel, 0);
    }

    /**
     * These four settings events are fired by PreferenceChangeListener when the matching
     * preference changes.
     */
    public void trackBackgroundUpdatesCheckEvent() {
        gahCore.trackEvent(EVENT_CATEGORY_APP, EVENT_ACTION_BACKGROUND_UPDATES, EVENT_LABEL_CHECK, 0);
    }

    public void trackBackgroundUpdatesUncheckEvent() {
        gahCore.trackEvent(EVENT_CATEGORY_APP, EVENT_ACTION_BACKGROUND_UPDATES, EVENT_LABEL_UNCHECK, 0);
    }

    public void trackUpdateWifiOnlyCheckEvent() {
        gahCore.trackEvent(EVENT_CATEGORY_APP, EVENT_ACTION_UPDATE_WIFI_ONLY, EVENT_LABEL_CHECK, 0);
    }

    public void trackUpdateWifiOnlyUncheckEvent() {
        gahCore.trackEvent(EVENT_CATEGORY_APP, EVENT_ACTION_UPDATE_WIFI_ONLY, EVENT_LABEL_UNCHECK, 0);
    }

    /**
     * Navigation actions go to the Navigate category with the talk or tag name as label.
     */
    public void trackNextTalkEvent(String talkName) {
        gahCore.trackEvent(EVENT_CATEGORY_NAVIGATE, EVENT_ACTION_NEXT_TALK, talkName, 0);
    }

    public void trackRelatedTagsEvent(String tagName) {
        gahCore.trackEvent(EVENT_CATEGORY_NAVIGATE, EVENT_ACTION_RELATED_TAGS, tagName, 0);
    }

    public void trackWatchNextEvent(String talkName) {
        gahCore.trackEvent(EVENT_CATEGORY_NAVIGATE, EVENT_ACTION_WATCH_NEXT, talkName, 0);
    }

    /**
     * Only video initiation counts toward the per-session views; the audio, play, pause and exit
     * methods leave the count alone. The label is the core's stream-or-download prefix followed by
     * the talk name.
     */
    public void trackInitiateVideoEvent(boolean isStreaming, String talkName) {
        analyticsStateStore.incrementViewsPerSession();
        String source = gahCore.getStreamOrDownloadPrefix(isStreaming);
        gahCore.trackEvent(EVENT_CATEGORY_VIDEO, EVENT_ACTION_INITIATED, source + talkName, 0);
    }

    /**
     * The caller supplies the category, so one method serves audio and other players; the label is
     * built as in trackInitiateVideoEvent.
     */
    public void trackInitiateAudioEvent(String category, boolean isStreaming, String talkName) {
        String source = gahCore.getStreamOrDownloadPrefix(isStreaming);
        gahCore.trackEvent(category, EVENT_ACTION_INITIATED, source + talkName, 0);
    }

    public void trackPlayEvent(String category, boolean isStreaming, String talkName) {
        String source = gahCore.getStreamOrDownloadPrefix(isStreaming);
        gahCore.trackEvent(category, EVENT_ACTION_PLAY, source + talkName, 0);
    }

    public void trackExitEvent(String category, boolean isStreaming, String talkName) {
        String source = gahCore.getStreamOrDownloadPrefix(isStreaming);
        gahCore.trackEvent(category, EVENT_ACTION_EXIT, source + talkName, 0);
    }

    public void trackPauseEvent(String category, boolean isStreaming, String talkName) {
        String source = gahCore.getStreamOrDownloadPrefix(isStreaming);
        gahCore.trackEvent(category, EVENT_ACTION_PAUSE, source + talkName, 0);
    }

    /**
     * The subtitle language code is sent as the label.
     */
    public void trackSubtitleEvent(String languageCode) {
        gahCore.trackEvent(EVENT_CATEGORY_VIDEO, EVENT_ACTION_SUBTITLE, languageCode, 0);
    }

    /**
     * Events with no useful label send an empty string and value 0.
     */
    public void trackAppLangOpen() {
        gahCore.trackEvent(EVENT_CATEGORY_APP_LANG, EVENT_ACTION_OPEN, "", 0);
    }

    public void trackNotificationOpen() {
        gahCore.trackEvent(EVENT_CATEGORY_NOTIFICATION, EVENT_ACTION_OPEN, "", 0);
    }

    public void trackNotificationShown() {
        gahCore.trackEvent(EVENT_CATEGORY_NOTIFICATION, EVENT_ACTION_NOTIFICATION_SHOWN, "", 0);
    }

    /**
     * Same action as the no-argument overload, with the notification title as label.
     */
    public void trackNotificationShown(String title) {
        gahCore.trackEvent(EVENT_CATEGORY_NOTIFICATION, EVENT_ACTION_NOTIFICATION_SHOWN, title, 0);
    }

    /**
     * The notification id is sent as the event value instead of 0.
     */
    public void trackNotificationNotShown(String title, int notificationId) {
        gahCore.trackEvent(EVENT_CATEGORY_NOTIFICATION, EVENT_ACTION_NOTIFICATION_NOT_SHOWN, title, notificationId);
    }

    public void trackNotificationClicked() {
        gahCore.trackEvent(EVENT_CATEGORY_NOTIFICATION, EVENT_ACTION_NOTIFICATION_CLICKED, "", 0);
    }

    public void trackAppLangOpenSelect(String selectedLanguage) {
        gahCore.trackEvent(EVENT_CATEGORY_APP_LANG, EVENT_ACTION_SELECT, selectedLanguage, 0);
    }

    /**
     * Radio skips share the stream-or-download label built as for video events.
     */
    public void trackRadioForwardEvent(boolean isStreaming, String talkName) {
        String source = gahCore.getStreamOrDownloadPrefix(isStreaming);
        gahCore.trackEvent(EVENT_CATEGORY_RADIO, EVENT_ACTION_FORWARD, source + talkName, 0);
    }

    public void trackRadioPreviousEvent(boolean isStreaming, String talkName) {
        String source = gahCore.getStreamOrDownloadPrefix(isStreaming);
        gahCore.trackEvent(EVENT_CATEGORY_RADIO, EVENT_ACTION_PREVIOUS, source + talkName, 0);
    }

    /**
     * Thresholds 250, 500, 750 and 990 map to the 25%, 50%, 75% and 100% actions, and at most one
     * event goes out per call, the highest one crossed. E.g. current 800 with highest 0 sends only
     * "75%" and returns 750; a later call with 800 and 750 sends nothing, so 25% and 50% are never
     * sent for that play. A null audio returns the highest value unchanged.
     */
    public int trackAudioPlayPercentageEvent(String category, final Audio audio, int currentPercentage, int highestTrackedPercentage) {
        if (audio != null) {
            // The label prefix comes from audio.isFile(), followed by the audio description.
            String source = gahCore.getStreamOrDownloadPrefix(audio.isFile());
            String fullLabel = source + audio.getDescription();
            if (currentPercentage > highestTrackedPercentage) {
                // Only the 100% step uses >=, so exactly 990 counts while exactly 750, 500 or 250
                // does not.
                if (currentPercentage >= 990 && highestTrackedPercentage < 990) {
                    gahCore.trackEvent(category, EVENT_ACTION_HUNDRED, fullLabel, 0);
                    highestTrackedPercentage = 990;
                } else if (currentPercentage > 750 && highestTrackedPercentage < 750) {
                    gahCore.trackEvent(category, EVENT_ACTION_SEVENTY_FIVE, fullLabel, 0);
                    highestTrackedPercentage = 750;
                } else if (currentPercentage > 500 && highestTrackedPercentage < 500) {
                    gahCore.trackEvent(category, EVENT_ACTION_FIFTY, fullLabel, 0);
                    highestTrackedPercentage = 500;
                } else if (currentPercentage > 250 && highestTrackedPercentage < 250) {
                    gahCore.trackEvent(category, EVENT_ACTION_TWENTY_FIVE, fullLabel, 0);
                    highestTrackedPercentage = 250;
                }
            }
        }
        return highestTrackedPercentage;
    }

    public void trackCastEvent(Talk talk) {
        // Locale.US keeps the label's formatting independent of the device locale; the label is
        // "Stream-" plus the talk slug.
        gahCore.trackEvent(EVENT_CATEGORY_VIDEO, CastEventType.TALK.actionName,
                String.format(Locale.US, "Stream-%s", talk.getSlug()), 0);
    }

    public void trackCastEvent(Playlist playlist) {
        gahCore.trackEvent(EVENT_CATEGORY_VIDEO, CastEventType.PLAYLIST.actionName,
                String.format(Locale.US, "Stream-%s", playlist.getSlug()), 0);
    }

    /**
     * E.g. minutes "10" and category "calm" give the label "Stream-inspire_me:time=10|cat=calm".
     */
    public void trackInspireMeCastEvent(String minutes, String category) {
        gahCore.trackEvent(EVENT_CATEGORY_VIDEO, CastEventType.INSPIRE_ME.actionName,
                String.format(Locale.US, "Stream-inspire_me:time=%s|cat=%s", minutes, category), 0);
    }

    /**
     * Exposes the tracker key held by the core.
     */
    public String getTrackerId() {
        return gahCore.getGoogleAnalyticsKey();
    }

    /**
     * Reports only the two background-update settings; changes to any other key are ignored.
     */
    public static class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final GoogleAnalyticsHelper googleAnalyticsHelper;

        public PreferenceChangeListener(GoogleAnalyticsHelper googleAnalyticsHelper) {
            this.googleAnalyticsHelper = googleAnalyticsHelper;
        }

        @Override
        public void onSharedPreferenceChanged(
                SharedPreferences sharedPreferences, String key) {
            if ("background_data_updates".equals(key)) {
                // A missing value reads as true, so it is reported as a check.
                boolean enable = sharedPreferences.getBoolean("background_data_updates", true);
                if (enable) {
                    googleAnalyticsHelper.trackBackgroundUpdatesCheckEvent();
                } else {
                    googleAnalyticsHelper.trackBackgroundUpdatesUncheckEvent();
                }
            } else if ("background_data_wifi_updates".equals(key)) {
                boolean wifiOnly = sharedPreferences.getBoolean("background_data_wifi_updates", true);
                if (wifiOnly) {
                    googleAnalyticsHelper.trackUpdateWifiOnlyCheckEvent();
                } else {
                    googleAnalyticsHelper.trackUpdateWifiOnlyUncheckEvent();
                }
            }
        }
    }

    /**
     * Each constant carries the action name sent for a cast; the outer class reads the private
     * field directly.
     */
    public enum CastEventType {
        TALK("Cast | talk"),
        PLAYLIST("Cast | playlist"),
        INSPIRE_ME("Cast | inspire_me");

        private final String actionName;

        CastEventType(final String actionName) {
            this.actionName = actionName;
        }
    }
}
