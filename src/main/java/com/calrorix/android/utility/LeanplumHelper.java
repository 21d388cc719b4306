/*
 * Reports user attributes and events to Leanplum. Talk events first load the talk's tags on the io
 * scheduler, then send the event on the main thread with the talk ID, title and a comma-joined
 * list of tag names. Radio, podcast and playlist events are built and sent at once from fields of
 * the object passed in. Play counts per topic are kept in UserDataStore and sent as attributes
 * each time a talk starts. The static methods send events directly and need no injected state,
 * while the instance methods use the injected interactors and store.
 */
package com.calrorix.android.utility;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumPushRegistrationService;
import com.leanplum.LeanplumPushService;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetTags;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.PodcastMedia;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.RadioHourEpisodeSegmentComposite;
import com.calrorix.android.model.RadioSegmentMedia;
import com.calrorix.android.model.Tag;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.userdata.UserDataStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Collection of helper methods to manage leanplum related data.
 */
public class LeanplumHelper {

    /**
     * Topic names are compared with case-sensitive equals against tag names, and each one gets its
     * own "<topic> talks initiated" attribute.
     */
    private static final String[] trackedTopics = {"Science", "Technology", "Business",
            "Design", "Education", "Art", "Psychology", "Relationships", "Health",
            "Politics", "Motivation", "Leadership"};

    private final GetTags getTags;
    private final GetLanguages getLanguages;
    private final UserDataStore userData;

    @Inject
    public LeanplumHelper(GetLanguages getLanguages,
                          UserDataStore userData,
                          GetTags getTags) {
        this.getLanguages = getLanguages;
        this.userData = userData;
        this.getTags = getTags;
    }

    /**
     * Sends the results as three separate attribute updates. The notification flags are sent at
     * once, while the two language lookups arrive later on the main thread in no fixed order.
     */
    public void setCustomUserAttributes() {
        // Track talk subtitle language and app language
        getLanguages.getLanguageForAppLanguageTracking()
                .singleOrDefault(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Language>() {
                    @Override
                    public void call(Language appLanguage) {
                        Map<String, Object> attributes = new HashMap<>();
                        // With no app language found, "en" is reported.
                        attributes.put("app language", appLanguage != null ? appLanguage.abbreviation : "en");
                        Leanplum.setUserAttributes(attributes);
                    }
                });

        getLanguages.getSubtitleLanguage()
                .singleOrDefault(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Language>() {
                    @Override
                    public void call(Language subtitleLanguage) {
                        Map<String, Object> attributes = new HashMap<>();
                        if (subtitleLanguage != null) {
                            attributes.put("subtitle language", subtitleLanguage.abbreviation);
                        } else {
                            // The key is still sent with a null value, so the subtitle language
                            // attribute is set even when none is chosen.
                            attributes.put("subtitle language", null);
                        }
                        Leanplum.setUserAttributes(attributes);
                    }
                });

        Map<String, Object> attributes = new HashMap<>();
        // Both settings are sent as strings through String.valueOf, for example "true" or "false"
        // for booleans.
        attributes.put("new talk notifications", String.valueOf(userData.getNotifyNewTalksEnabled()));
        attributes.put("recommended talk notifications", String.valueOf(userData.getNotifyRecommendedTalks()));
        Leanplum.setUserAttributes(attributes);
    }

    /**
     * Fetches the talk's tags off the main thread, then sends the event on the main thread. The
     * LinkedHashMap keeps the keys in insertion order: talk ID, title, topics.
     */
    private void trackTalkEvent(final Talk talk, final String event) {
        getTags.getTagsByTalkId(talk.id)
                .toList()
                .defaultIfEmpty(Collections.<Tag>emptyList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Tag>>() {
                    @Override
                    public void call(List<Tag> tags) {
                        String topics = "";
                        for (Tag tag : tags) {
                            // The separator is added before every name except the first: tags
                            // "Science" and "Art" give "Science,Art".
                            if (topics.length() > 0) {
                                topics += ",";
                            }
                            topics += tag.name;
                        }
                        Map<String, Object> talkEvent = new LinkedHashMap<>();
                        talkEvent.put("talk ID", talk.id);
                        talkEvent.put("title", talk.titleNoTranslation);
                        talkEvent.put("topics", topics);

                        Leanplum.track(event, talkEvent);
                    }
                });
    }

    /**
     * Runs each time a talk starts. It raises the total play count once per call, even when the
     * talk has no tags. It then raises the count for each tracked topic that matches a tag, and
     * sends the current count for all twelve topics, matched or not.
     */
    private void updateTopicInitiates(final Talk talk) {
        getTags.getTagsByTalkId(talk.id)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Tag>>() {
                    @Override
                    public void call(List<Tag> tags) {
                        userData.incrementTotalPlayCount();
                        Map<String, Object> attribute = new HashMap<>();
                        for (String trackedTopic : trackedTopics) {
                            for (Tag tag : tags) {
                                if (trackedTopic.equals(tag.name)) {
                                    // The increment happens once per matching tag, so two tags
                                    // with the same tracked name raise that topic twice.
                                    userData.incrementTopicPlayCount(trackedTopic);
                                }
                            }
                            // The count is read after the increments, so for a talk tagged
                            // "Science" that had 4 earlier Science plays, "Science talks
                            // initiated" is sent as "5".
                            attribute.put(trackedTopic + " talks initiated", String.valueOf(userData.getTopicPlayCount(trackedTopic)));
                        }
                        Leanplum.setUserAttributes(attribute);
                    }
                });
    }

    /**
     * Chooses the event by the media's runtime type. Media of any other type sends nothing. A talk
     * causes two separate tag queries, one for the event and one for the topic counts.
     */
    public void trackMediaInitiate(Media media) {
        if (media instanceof TalkMedia) {
            final Talk talk = ((TalkMedia) media).getTalk();
            trackTalkEvent(talk, "initiate talk");
            updateTopicInitiates(talk);
        } else if (media instanceof RadioSegmentMedia) {
            final RadioHourEpisodeSegmentComposite composite = ((RadioSegmentMedia) media).getComposite();
            Map<String, Object> talkEvent = new LinkedHashMap<>();
            // Radio segments are identified by episode id and segment title rather than by tags.
            talkEvent.put("episode", composite.radioHourEpisode.id);
            talkEvent.put("seg title", composite.segment.title);
            Leanplum.track("initiate radio segment", talkEvent);
        } else if (media instanceof PodcastMedia) {
            Map<String, Object> talkEvent = new LinkedHashMap<>();
            // Podcasts are identified only by their slug.
            talkEvent.put("episode", ((PodcastMedia) media).getSlug());
            Leanplum.track("initiate podcast", talkEvent);
        }
    }

    public static void trackTipClosed() {
        Leanplum.track("Tip closed");
    }

    public static void trackPlaylistInitiate(Playlist playlist) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("playlistID", playlist.id);
        event.put("title", playlist.name);
        Leanplum.track("initiate playlist", event);
    }

    /**
     * Uses the same type dispatch as trackMediaInitiate, with "complete" event names, and leaves
     * the topic play counts unchanged.
     */
    public void trackMediaComplete(Media media) {
        if (media instanceof TalkMedia) {
            final Talk talk = ((TalkMedia) media).getTalk();
            trackTalkEvent(talk, "complete talk");
        } else if (media instanceof RadioSegmentMedia) {
            final RadioHourEpisodeSegmentComposite composite = ((RadioSegmentMedia) media).getComposite();
            Map<String, Object> talkEvent = new LinkedHashMap<>();
            talkEvent.put("episode", composite.radioHourEpisode.id);
            talkEvent.put("seg title", composite.segment.title);
            Leanplum.track("complete radio segment", talkEvent);
        } else if (media instanceof PodcastMedia) {
            Map<String, Object> talkEvent = new LinkedHashMap<>();
            talkEvent.put("episode", ((PodcastMedia) media).getSlug());
            Leanplum.track("complete podcast", talkEvent);
        }
    }

    /**
     * Each talk action below is a one-line call into trackTalkEvent with its own event name, so
     * every one carries the same talk ID, title and topics fields.
     */
    public void trackNotificationAddToMyTalks(Talk talk) {
        trackTalkEvent(talk, "notification action add talk to list");
    }

    public void trackNotificationDownload(Talk talk) {
        trackTalkEvent(talk, "notification action download");
    }

    public void trackTalkDownload(Talk talk) {
        trackTalkEvent(talk, "download talk");
    }

    public static void trackPlaylistDownload(Playlist playlist) {
        Map<String, Object> playlistEvent = new LinkedHashMap<>();
        playlistEvent.put("playlistID", playlist.id);
        playlistEvent.put("title", playlist.name);
        Leanplum.track("download playlist", playlistEvent);
    }

    public static void trackRadioHourEpisodeDownload(RadioHourEpisode episode) {
        Map<String, Object> talkEvent = new LinkedHashMap<>();
        // Unlike the segment events, the radio episode is identified here by its title, under the
        // same "episode" key.
        talkEvent.put("episode", episode.title);
        Leanplum.track("download radio episode", talkEvent);
    }

    public void trackTalkAddedToFavorites(Talk talk) {
        trackTalkEvent(talk, "favorite talk");
    }

    public static void trackPodcastDownload(Podcast podcast) {
        Map<String, Object> event = new LinkedHashMap<>();
        // The key joins series title and episode title with " - ": series "Daily" and title
        // "Focus" give "Daily - Focus".
        event.put("episode", podcast.seriesTitle + " - " + podcast.title);
        Leanplum.track("download podcast", event);
    }

    public static void trackPlaylistAddedToFavorites(Playlist playlist) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("playlistID", playlist.id);
        event.put("title", playlist.name);
        Leanplum.track("favorite playlist", event);
    }

    public void trackTalkAddedToList(Talk talk) {
        trackTalkEvent(talk, "add talk to list");
    }

    public static void trackPlaylistAddedToList(Playlist playlist) {
        Map<String, Object> talkEvent = new LinkedHashMap<>();
        talkEvent.put("playlistID", playlist.id);
        talkEvent.put("title", playlist.name);
        Leanplum.track("add playlist to list", talkEvent);
    }

    public void trackTalkShare(Talk talk) {
        trackTalkEvent(talk, "share talk");
    }

    public static void trackPlaylistShare(Playlist playlist) {
        Map<String, Object> shareEvent = new LinkedHashMap<>();
        shareEvent.put("playlistID", playlist.id);
        shareEvent.put("title", playlist.name);
        Leanplum.track("share playlist", shareEvent);
    }

    public static void updateUserLoggedInAttribute(boolean isLoggedIn) {
        Map<String, Object> attribute = new HashMap<>();
        // Sent as the string "true" or "false".
        attribute.put("Logged in", String.valueOf(isLoggedIn));
        Leanplum.setUserAttributes(attribute);
    }

    /**
     * Modal styles are matched to integers by ordinal: RED_STYLE is 0 and WHITE_STYLE is 1, so
     * reordering the constants changes which integer maps to which style.
     */
    public enum InlineModalStyle {
        RED_STYLE,
        WHITE_STYLE;

        /**
         * Parses an int to return an inline modal style.
         * @param intValue Integer to parse.
         * @param defaultValue Default value if the integer cannot be parsed.
         * @return The parsed modal, or defaultValue if it cannot be parsed.
         */
        public static InlineModalStyle parse(int intValue, @NonNull InlineModalStyle defaultValue) {
            // For example, parse(1, RED_STYLE) returns WHITE_STYLE, and parse(7, RED_STYLE)
            // matches no ordinal and returns RED_STYLE.
            for (InlineModalStyle style : values()) {
                if (style.ordinal() == intValue) {
                    return style;
                }
            }
            return defaultValue;
        }
    }

    /** Leanplum action and action argument names. */
    public static String
            ACTION_TIP_TEXT = "Text",
            ACTION_TIP_URI = "Tip Action URL",
            ACTION_TIP_TALKS_SECTION = "Talks sections visibility",
            ACTION_TIP_PLAYLIST_SECTION = "Playlist section visibility",
            ACTION_TIP_PODCAST_SECTION = "Podcasts sections visibility",
            ACTION_TIP_SURPRISE_ME_SECTION = "Surprise me section visibility",
            ACTION_TIP_MY_TALKS_SECTION = "My Talks section visibility",
            ACTION_TIP_ICON_URL = "Icon Url",
            ACTION_WELCOME = "Custom: Welcome Dialog",
            ACTION_WELCOME_TITLE = "Title",
            ACTION_WELCOME_DESCRIPTION = "Description",
            ACTION_WELCOME_FIRST_TEXT = "First Button Text",
            ACTION_WELCOME_FIRST_ACTION = "First Button Action",
            ACTION_WELCOME_SECOND_TEXT = "Second Button Text",
            ACTION_WELCOME_SECOND_ACTION = "Second Button Action",
            ACTION_WELCOME_HEADER_IMAGE_URL = "Header Image";

    /**
     * Sends the current push setting as an attribute, then registers or unregisters push to match
     * that setting.
     */
    public static void updateNotificationUserAttributes(UserDataStore preferences, Context context) {
        HashMap<String, Object> userAttributes = new HashMap<>();
        userAttributes.put("push setting", preferences.getNotificationSetting().leanplumAttributeName);
        Leanplum.setUserAttributes(userAttributes);
        forceSetUserRegistration(context, preferences);
    }

    /**
     * Any setting other than OFF starts the push registration service, and OFF unregisters.
     */
    public static void forceSetUserRegistration(Context context, UserDataStore userData) {
        // Force register or unregister
        try {
            if (userData.getNotificationSetting() != UserDataStore.NotificationSetting.OFF) {
                context.startService(new Intent(context, LeanplumPushRegistrationService.class));
            } else {
                LeanplumPushService.unregister();
            }
        } catch (IllegalStateException e) {
            Timber.w(e, "Leanplum registration service started from illegal state");
        }
    }
}
