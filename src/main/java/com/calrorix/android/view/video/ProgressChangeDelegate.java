/*
 * Turns playback progress reports into analytics events, each sent at most once per media item.
 * Players call onProgressChange repeatedly with duration, position, media and source. For video
 * players it first compares the raw position against the pre-roll and post-roll cue points. It
 * then maps the content position to a rounded percentage and fires milestone events when that
 * percentage lands in a window near 0, 25, 50, 75, 95 or 100. Two maps keyed by Media hold the
 * shared state: which events have fired, and the last percentage seen. Ad and milestone events get
 * custom dimensions from wrapPlayerEventWithDimens, including the source context last passed to
 * setSourceContext.
 */
package com.calrorix.android.view.video;

import android.content.Context;
import android.media.AudioManager;

import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.calrorix.android.analytics.AppCustomDimensionsStrategy;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.PodcastMedia;
import com.calrorix.android.model.RadioSegmentMedia;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.LeanplumHelper;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A single shared instance, so the fired flags and last percentages persist across every caller
 * for as long as the injecting component keeps it.
 */
@Singleton
public class ProgressChangeDelegate {

    /**
     * Keys into each media's fired-flag map. They are never sent to the tracker, which receives
     * the separate action strings such as "100%" or "preRollStart".
     */
    private static final String EVENT_100 = "hasFired100TrackEvent";
    private static final String EVENT_95 = "hasFired95TrackEvent";
    private static final String EVENT_75 = "hasFired75TrackEvent";
    private static final String EVENT_50 = "hasFired50TrackEvent";
    private static final String EVENT_25 = "hasFired25TrackEvent";
    private static final String EVENT_PREROLL_START = "hasFiredPrerollStartEvent";
    private static final String EVENT_PREROLL_COMPLETE = "hasFiredPrerollCompleteEvent";
    private static final String EVENT_POSTROLL_START = "hasFiredPostrollStartEvent";
    private static final String EVENT_POSTROLL_COMPLETE = "hasFiredPostrollCompleteEvent";
    private static final String EVENT_INTRO_START = "hasFiredIntroStartEvent";
    private static final String EVENT_SUBTITLE = "hasFiredSubtitleTrackEvent";

    /**
     * Becomes custom dimension 16; VIDEO_PLAYER has no case of its own and reaches the default
     * "foreground".
     */
    public enum Source {VIDEO_PLAYER, MINI_PLAYER, BACKGROUND}


    /**
     * Per media, a map from event key to true once sent. Nothing in this class removes entries, so
     * replaying the same media sends no repeat events, and the map grows with each distinct Media,
     * matched by its equals and hashCode.
     */
    private final Map<Media, Map<String, Boolean>> EVENTS = new HashMap<>();
    /**
     * Last rounded percentage handled for each media; an absent entry reads as 0.
     */
    private final Map<Media, Integer> PERCENTAGES = new HashMap<>();

    private final Tracker tracker;
    private final Context context;
    private final HeadsetManager headsetManager;
    private final DownloadTracker downloadTracker;
    private final GetLanguages getLanguages;
    private final UserDataStore userDataStore;
    private final LeanplumHelper leanplumHelper;

    /**
     * Sent as dimension 15 on every wrapped event; it stays null until setSourceContext is called.
     */
    private String sourceContext;

    @Inject
    public ProgressChangeDelegate(Tracker tracker, Context context, HeadsetManager headsetManager,
            GetLanguages getLanguages, UserDataStore userDataStore, LeanplumHelper leanplumHelper,
            DownloadTracker downloadTracker) {
        this.tracker = tracker;
        this.context = context;
        this.headsetManager = headsetManager;
        this.getLanguages = getLanguages;
        this.userDataStore = userDataStore;
        this.leanplumHelper = leanplumHelper;
        this.downloadTracker = downloadTracker;
    }

    /**
     * Float ratio times 100, rounded half up. Example: duration 200000 and position 49000 give
     * 24.5, which rounds to 25. The caller only reaches this with duration above zero.
     */
    private int getPercentage(long duration, long currentPosition) {
        return Math.round(((float) currentPosition / (float) duration) * 100);
    }

    /**
     * An unseen media reports 0. A first report at 0% therefore counts as unchanged and sends
     * nothing.
     */
    private int getLastKnownVideoPercentage(Media media) {
        Integer lastKnownPercentage = PERCENTAGES.get(media);

        if (lastKnownPercentage == null) {
            return 0;
        }
        return lastKnownPercentage;
    }

    private void setLastKnownVideoPercentage(Media media, int percentage) {
        PERCENTAGES.put(media, percentage);
    }

    public void setSourceContext(String sourceContext) {
        this.sourceContext = sourceContext;
    }

    public String getSourceContext() {
        return sourceContext;
    }

    /**
     * Reading also creates an empty flag map for a new media. A missing or unset flag counts as
     * not fired.
     */
    private boolean hasFired(Media media, String eventAction) {
        Map<String, Boolean> mediaEvents = EVENTS.get(media);
        if (mediaEvents == null) {
            mediaEvents = new HashMap<>();
            EVENTS.put(media, mediaEvents);
        }
        Boolean hasFired = mediaEvents.get(eventAction);
        return hasFired != null ? hasFired : false;
    }

    /**
     * Marks the event as sent. Callers set the flag before calling tracker.send, so a send that
     * throws still leaves the event marked.
     */
    private void setHasFired(Media media, String eventAction) {
        Map<String, Boolean> mediaEvents = EVENTS.get(media);
        if (mediaEvents == null) {
            mediaEvents = new HashMap<>();
            EVENTS.put(media, mediaEvents);
        }
        mediaEvents.put(eventAction, true);
    }

    /**
     * Called on each progress tick. Cue-point checks use player.rawPosition(), while percentages
     * use the duration and currentPosition passed in, so the two may run on different clocks.
     */
    public void onProgressChange(long duration, long currentPosition, Media currentMedia,
                                 MediaPlayer player, Source source) {

        String sourceString;

        // Only the source string is derived here; it is passed to every event sent below.
        switch (source) {
            case MINI_PLAYER:
                sourceString = "miniplayer";
                break;
            case BACKGROUND:
                sourceString = "background";
                break;
            default:
                sourceString = "foreground";
                break;
        }

        if (player instanceof VideoMediaPlayer) {
            VideoMediaPlayer videoMediaPlayer = (VideoMediaPlayer) player;

            //pre-roll
            CuePoint preRoll = videoMediaPlayer.getPreRoll();
            // A null cue point means there is no pre-roll, and both of its checks are skipped. Cue
            // times are scaled by 1000 before comparison with rawPosition. Start and complete are
            // tested independently in the same call, so one jump past the end time sends both,
            // start first.
            if (preRoll != null) {
                if (!hasFired(currentMedia, EVENT_PREROLL_START)
                        && player.rawPosition() >= (preRoll.getStartTime() * 1000)) {
                    setHasFired(currentMedia, EVENT_PREROLL_START);
                    tracker.send(
                            wrapPlayerEventWithDimens(
                                    new EventBuilder()
                                            .setCategory(getEventCategory(currentMedia, downloadTracker))
                                            .setAction("preRollStart")
                                            .setLabel(
                                                    ((VideoMediaPlayer) player).getCurrentAdLabel()), currentMedia,
                                    sourceString,
                                    player));
                }
                if (!hasFired(currentMedia, EVENT_PREROLL_COMPLETE)
                        && player.rawPosition() >= (preRoll.getEndTime() * 1000)) {
                    setHasFired(currentMedia, EVENT_PREROLL_COMPLETE);
                    tracker.send(
                            wrapPlayerEventWithDimens(
                                    new EventBuilder()
                                            .setCategory(getEventCategory(currentMedia, downloadTracker))
                                            .setAction("preRollComplete")
                                            .setLabel(((VideoMediaPlayer) player).getCurrentAdLabel()), currentMedia,
                                    sourceString,
                                    player));
                }
            }

            //post-roll
            CuePoint postRoll = videoMediaPlayer.getPostRoll();
            // Same pattern as the pre-roll: each flag is checked and set separately, and the label
            // comes from the ad currently playing.
            if (postRoll != null) {
                if (!hasFired(currentMedia, EVENT_POSTROLL_START)
                        && player.rawPosition() >= (postRoll.getStartTime() * 1000)) {
                    setHasFired(currentMedia, EVENT_POSTROLL_START);
                    tracker.send(
                            wrapPlayerEventWithDimens(
                                    new EventBuilder()
                                            .setCategory(getEventCategory(currentMedia, downloadTracker))
                                            .setAction("postRollStart")
                                            .setLabel(
                                                    ((VideoMediaPlayer) player).getCurrentAdLabel()), currentMedia,
                                    sourceString,
                                    player));
                }
                if (!hasFired(currentMedia, EVENT_POSTROLL_COMPLETE)
                        && player.rawPosition() >= (postRoll.getEndTime() * 1000)) {
                    setHasFired(currentMedia, EVENT_POSTROLL_COMPLETE);
                    tracker.send(
                            wrapPlayerEventWithDimens(
                                    new EventBuilder()
                                            .setCategory(getEventCategory(currentMedia, downloadTracker))
                                            .setAction("postRollComplete")
                                            .setLabel(((VideoMediaPlayer) player).getCurrentAdLabel()), currentMedia,
                                    sourceString,
                                    player));
                }
            }
        }
        //don't track if advertisement is in progress
        if (duration > 0 && currentMedia != null && !player.isPlayingAdvertisement()) {
            // This point is reached only with a positive duration, a non-null media, and no ad
            // playing, so ad time does not move content milestones.
            int percentage = getPercentage(duration, currentPosition);
            // A percentage equal to the last one returns early, so repeated ticks at the same
            // value send nothing. The new value is stored before the switch, including values that
            // match no case.
            if (percentage != getLastKnownVideoPercentage(currentMedia)) {
                setLastKnownVideoPercentage(currentMedia, percentage);
                // Each milestone matches a small window of values, so a report that lands a point
                // to either side still counts. 99–100 sends "100%", 94–96 "95%", 74–76 "75%",
                // 49–51 "50%", 24–26 "25%", and 0–2 "introStart". Values above 100 or between
                // windows only update the stored percentage.
                switch (percentage) {

                    case 100:
                    case 99:
                        if (!hasFired(currentMedia, EVENT_100)) {
                            setHasFired(currentMedia, EVENT_100);
                            tracker.send(
                                    wrapPlayerEventWithDimens(
                                            new EventBuilder().setCategory(getEventCategory(currentMedia,
                                                    downloadTracker))
                                                    .setAction("100%")
                                                    .setLabel(getEventLabel(currentMedia)), currentMedia, sourceString,
                                            player));
                            // The completion call shares the EVENT_100 flag, so it also runs once
                            // per media.
                            leanplumHelper.trackMediaComplete(currentMedia);
                        }
                        break;
                    case 96:
                    case 95:
                    case 94:
                        if (!hasFired(currentMedia, EVENT_95)) {
                            setHasFired(currentMedia, EVENT_95);
                            tracker.send(
                                    wrapPlayerEventWithDimens(
                                            new EventBuilder().setCategory(getEventCategory(currentMedia,
                                                    downloadTracker))
                                                    .setAction("95%")
                                                    .setLabel(getEventLabel(currentMedia)), currentMedia, sourceString,
                                            player));
                        }
                        break;
                    case 76:
                    case 75:
                    case 74:
                        if (!hasFired(currentMedia, EVENT_75)) {
                            setHasFired(currentMedia, EVENT_75);
                            tracker.send(
                                    wrapPlayerEventWithDimens(
                                            new EventBuilder().setCategory(getEventCategory(currentMedia,
                                                    downloadTracker))
                                                    .setAction("75%")
                                                    .setLabel(getEventLabel(currentMedia)), currentMedia, sourceString,
                                            player));
                        }
                        break;
                    case 51:
                    case 50:
                    case 49:
                        if (!hasFired(currentMedia, EVENT_50)) {
                            setHasFired(currentMedia, EVENT_50);
                            tracker.send(
                                    wrapPlayerEventWithDimens(
                                            new EventBuilder().setCategory(getEventCategory(currentMedia,
                                                    downloadTracker))
                                                    .setAction("50%")
                                                    .setLabel(getEventLabel(currentMedia)), currentMedia, sourceString,
                                            player));
                        }
                        break;
                    case 26:
                    case 25:
                    case 24:
                        if (!hasFired(currentMedia, EVENT_25)) {
                            setHasFired(currentMedia, EVENT_25);
                            tracker.send(
                                    wrapPlayerEventWithDimens(
                                            new EventBuilder().setCategory(getEventCategory(currentMedia,
                                                    downloadTracker))
                                                    .setAction("25%")
                                                    .setLabel(getEventLabel(currentMedia)), currentMedia, sourceString,
                                            player));
                        }
                        break;
                    case 2:
                    case 1:
                    case 0:
                        // Because an unseen media starts at 0, this usually fires on the first
                        // tick that rounds to 1 or 2. Example: 0%, then 1%, sends introStart on
                        // the 1% tick; a first tick at 3% sends none.
                        if (!hasFired(currentMedia, EVENT_INTRO_START)) {
                            setHasFired(currentMedia, EVENT_INTRO_START);
                            tracker.send(
                                    wrapPlayerEventWithDimens(
                                            new EventBuilder().setCategory(getEventCategory(currentMedia,
                                                    downloadTracker))
                                                    .setAction("introStart")
                                                    .setLabel(getEventLabel(currentMedia)), currentMedia, sourceString,
                                            player));
                        }
                        break;
                }
            }
        }
    }

    /**
     * Adds dimensions to the builder in place and returns the same builder. Shared player
     * dimensions come first, then: 13 volume on/off, 12 talk id (TalkMedia only), 14 headphones or
     * speaker, 16 source, 17 speed, 18 quality label, and 15 source context.
     */
    private EventBuilder wrapPlayerEventWithDimens(EventBuilder event, Media currentMedia,
                                                   String sourceString, MediaPlayer player) {
        AppCustomDimensionsStrategy.trackMediaPlayerDimensions(event, userDataStore, player);

        AudioManager audio = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // If the audio service is unavailable, dimension 13 is left unset rather than guessed.
        if (audio != null) {
            // "on" whenever the music stream volume is above zero, whatever the device volume
            // range.
            event.setCustomDimension(13, (audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) ? "on" : "off");
        }
        if (currentMedia instanceof TalkMedia) {
            TalkMedia talkMedia = (TalkMedia) currentMedia;
            event.setCustomDimension(12, String.valueOf(talkMedia.getTalkId()));
        }

        int headphones = 14;
        event.setCustomDimension(headphones, headsetManager.isHeadsetConnected() ? "headphones" : "speaker");

        int source = 16;
        event.setCustomDimension(source, sourceString);

        int playbackSpeed = 17;
        event.setCustomDimension(playbackSpeed, String.valueOf(player.getCurrentPlaybackSpeed()));

        int playQuality = 18;
        event.setCustomDimension(playQuality,
                                 MediaPlayer.PlaybackQuality.getStringNoTranslate(player.getCurrentPlaybackQuality()));

        int playerContext = 15;
        event.setCustomDimension(playerContext, sourceContext);

        return event;
    }

    /**
     * Checks run in priority order for talks: surprise-me, then downloaded, then in a playlist,
     * then listen-only. Example: a downloaded talk inside a playlist gets "player.downloadedItem".
     * Other media types map by class, with "player.unknown" as the fallback.
     */
    public static String getEventCategory(Media media, DownloadTracker downloadTracker) {
        if (media instanceof TalkMedia) {
            TalkMedia talkMedia = ((TalkMedia) media);
            Playlist playlist = talkMedia.getPlaylist();
            if (talkMedia.isSurpriseMe()) {
                return "player.surprisemeItem";
            }
            // Either the media's own flag or a lookup in downloadTracker marks the talk as
            // downloaded.
            if (talkMedia.isDownloaded() || downloadTracker.isDownloaded(talkMedia.getTalk())) {
                return "player.downloadedItem";
            }
            if (playlist != null) {
                return "player.playlistItem";
            }
            if (talkMedia.isListenOnly()) {
                return "player.audio";
            }
            return "player.talk";
        } else if (media instanceof RadioSegmentMedia) {
            return "player.radio.segment";
        } else if (media instanceof PodcastMedia) {
            return "player.podcast";
        } else {
            return "player.unknown";
        }
    }

    /**
     * Sent only for a TalkMedia that is not listen-only, and only once per media. A null language
     * leaves the flag unset, so a later real selection can still be sent. This event carries only
     * dimension 11 and skips the player dimensions.
     */
    public void onSubtitleChanged(Media media, Language language) {
        if (!hasFired(media, EVENT_SUBTITLE) && media instanceof TalkMedia
                && !((TalkMedia) media).isListenOnly()) {
            if (language != null) {
                tracker.send(new EventBuilder().setCustomDimension(11, String.valueOf(language.id))
                        .setCategory("player.subtitle")
                        .setAction("closeCaptioned")
                        .setLabel(language.name));
                setHasFired(media, EVENT_SUBTITLE);
            }
        }
    }

    /**
     * Talk labels get the playlist slug as a prefix unless there is no playlist or it is a
     * surprise-me playlist. Example: playlist slug "p" and talk slug "t" give "p-t".
     */
    public static String getEventLabel(Media media) {
        if (media instanceof TalkMedia) {
            TalkMedia talkMedia = ((TalkMedia) media);
            Playlist playlist = talkMedia.getPlaylist();
            if (playlist == null || playlist.surpriseMe) {
                return talkMedia.getTalkSlug();
            }
            return playlist.slug + "-" + talkMedia.getTalkSlug();
        } else if (media instanceof RadioSegmentMedia) {
            return ((RadioSegmentMedia) media).getSlug();
        } else if (media instanceof PodcastMedia) {
            return ((PodcastMedia) media).getSlug();
        } else {
            return "unknown";
        }
    }
}
