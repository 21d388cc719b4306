package com.calrorix.android.view;

import android.content.Intent;

import com.calrorix.android.model.Playlist;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Builds the intents that open the detail view and the video and audio players.
 */
public class IntentFactory {

    /**
     * Every intent built here carries exactly one of these three flags, set to true, to say which
     * screen it targets. No component or action is set, so the caller must address the intent
     * itself.
     */
    public static final String START_DETAIL = "extra:start_detail";
    public static final String START_VIDEO_PLAYER = "extra:start_video_player";
    public static final String START_AUDIO_PLAYER = "extra:start_audio_player";

    /**
     * Keys for the item to open. Each builder sets one identifying key, or two for radio segments
     * and surprise-me details, with the Java type from its signature: long IDs, and String slugs,
     * names and podcast IDs.
     */
    public static final String EXTRA_TALK_ID = "extra:talk_id";
    public static final String EXTRA_TALK_SLUG = "extra:talk_slug";
    public static final String EXTRA_PLAYLIST_ID = "extra:playlist_id";
    public static final String EXTRA_RADIO_ID = "extra:radio_id";
    public static final String EXTRA_RADIO_SEGMENT = "extra:radio_segment";

    public static final String EXTRA_PODCAST_ID = "extra:podcast_id";
    public static final String EXTRA_PODCAST_SERIES = "extra:podcast_series";

    public static final String EXTRA_PLAYLIST_SLUG = "extra:playlist_slug";

    public static final String EXTRA_SURPRISE_ME_ID = "extra:surprise_me_id";
    public static final String EXTRA_SURPRISE_ME_TIME = "extra:surprise_me_time";
    public static final String EXTRA_INDIA_EPISODE_NAME = "extra:india_episode_name";
    public static final String EXTRA_SUBTITLE_LANGUAGE = "extra:subtitle_language";
    public static final String EXTRA_SOURCE = "extra:source";

    public static final String EXTRA_MASTER_AD = "extra:master_ad";
    public static final String EXTRA_MASTER_AD_TALK_ID = "extra:master_ad_talk_id";
    public static final String EXTRA_TRACKER_SECTION_ORIGIN = "extra:tracker_section_origin";

    /** An invalid language code. */
    public static final long INVALID_LANGUAGE_ID = -1;

    /**
     * INVALID_LANGUAGE_ID (-1) means no subtitle language. The EXTRA_SUBTITLE_LANGUAGE key is then
     * left out entirely rather than sent as -1.
     */
    private final long subtitleLanguageId;

    /**
     * Instantiate a new IntentFactory that adds the given subtitle language ID to its intents.
     *
     * @param subtitleLanguageId the subtitle language ID.
     */
    public IntentFactory(long subtitleLanguageId) {
        // Passing INVALID_LANGUAGE_ID here has the same effect as the no-argument constructor.
        this.subtitleLanguageId = subtitleLanguageId;
    }

    /**
     * The injected instance always uses INVALID_LANGUAGE_ID, so its intents never carry a subtitle
     * language. Use the other constructor to add one.
     */
    @Inject
    public IntentFactory() {
        this.subtitleLanguageId = INVALID_LANGUAGE_ID;
    }

    /**
     * Create intent that navigates to a detail view to show a single talk.
     *
     * @param talkId the ID of the talk.
     * @param section the section the user originates from.
     */
    public Intent newDetailInstanceForTalkId(long talkId, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_DETAIL, true);
        intent.putExtra(EXTRA_TALK_ID, talkId);
        // Detail intents send the section under "extra:section_passthrough", while player intents
        // use "extra:section_analytics". These keys are literals rather than constants, so readers
        // must match the exact string.
        intent.putExtra("extra:section_passthrough", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Create intent that navigates to a detail view to show a single talk.
     *
     * @param talkSlug the slug corresponding to the talk.
     * @param section the section which the user is coming from
     */
    public Intent newDetailInstanceForTalkSlug(String talkSlug, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_DETAIL, true);
        intent.putExtra(EXTRA_TALK_SLUG, talkSlug);
        intent.putExtra("extra:section_passthrough", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }


    /**
     * Create intent that navigates to a detail view to show a playlist.
     *
     * @param playlistId the ID of the playlist.
     * @param section the section which the user is coming from
     */
    public Intent newDetailInstanceForPlaylistId(long playlistId, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_DETAIL, true);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        intent.putExtra("extra:section_passthrough", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Create intent that navigates to a detail view to show a playlist.
     *
     * @param playlistSlug the slug corresponding to the playlist
     * @param section the section which the user is coming from
     */
    public Intent newDetailInstanceForPlaylistSlug(String playlistSlug, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_DETAIL, true);
        intent.putExtra(EXTRA_PLAYLIST_SLUG, playlistSlug);
        intent.putExtra("extra:section_passthrough", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Create intent that shows details for a radio episode.
     *
     * @param radioId the ID correlating to a radio episode.
     * @param section the section which the user is coming from
     */
    public Intent newDetailInstanceForRadioEpisodeId(long radioId, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_DETAIL, true);
        intent.putExtra(EXTRA_RADIO_ID, radioId);
        intent.putExtra("extra:section_passthrough", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Create intent that shows details for a podcast series.
     *
     * @param podcastSeries the podcast series
     * @param section the section which the user is coming from
     */
    public Intent newDetailInstanceForPodcastSeries(String podcastSeries, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_DETAIL, true);
        intent.putExtra(EXTRA_PODCAST_SERIES, podcastSeries);
        intent.putExtra("extra:section_passthrough", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Create intent that shows details for a podcast episode.
     *
     * @param podcastId the podcast id
     * @param section the section which the user is coming from
     */
    public Intent newDetailInstanceForPodcastId(String podcastId, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_DETAIL, true);
        intent.putExtra(EXTRA_PODCAST_ID, podcastId);
        intent.putExtra("extra:section_passthrough", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Create intent that shows details for a surprise me id.
     *
     * @param surpriseMeId the surprise me id
     * @param surpriseMeTime the time associated with this playback
     * @param section the section which the user is coming from
     */
    public Intent newDetailInstanceForSurpriseMeId(long surpriseMeId, int surpriseMeTime,
                                                   Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_DETAIL, true);
        intent.putExtra(EXTRA_SURPRISE_ME_ID, surpriseMeId);
        // The time is stored as an int extra, so it must be read back with an int getter. A long
        // getter returns its default value instead.
        intent.putExtra(EXTRA_SURPRISE_ME_TIME, surpriseMeTime);
        intent.putExtra("extra:section_passthrough", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Create intent that shows details for a India by TED episode.
     *
     * @param indiaEpisodeName the episode name to find
     * @param section the section which the user is coming from
     */
    public Intent newDetailInstanceForIndiaEpisodeName(String indiaEpisodeName, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_DETAIL, true);
        intent.putExtra(EXTRA_INDIA_EPISODE_NAME, indiaEpisodeName);
        intent.putExtra("extra:section_passthrough", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }


    /**
     * Create intent that navigates to the video player to show video for a single talk slug.
     *
     * @param talkSlug the slug corresponding to the talk.
     * @param section the section which the user is coming from
     */
    public Intent newVideoPlayerInstanceForTalkSlug(String talkSlug, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_VIDEO_PLAYER, true);
        intent.putExtra(EXTRA_TALK_SLUG, talkSlug);
        intent.putExtra("extra:section_analytics", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Create intent that navigates to the video player to show video for a single talk id.
     *
     * @param talkId the ID corresponding to the talk.
     * @param section the section which the user is coming from
     */
    public Intent newVideoPlayerInstanceForTalkId(long talkId, Section section) {
        return createVideoPlayerInstanceForTalkId(talkId, section);
    }

    /**
     * Create intent that navigates to the video player to show video for a single talk id.
     *
     * @param talkId the ID corresponding to the talk.
     * @param section the section which the user is coming from
     */
    private Intent createVideoPlayerInstanceForTalkId(long talkId, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_VIDEO_PLAYER, true);
        intent.putExtra(EXTRA_TALK_ID, talkId);
        intent.putExtra("extra:section_analytics", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Copies the boxed IDs, in order, into a long[] under "extra:talks_array". An empty list gives
     * an empty array, and a null element throws NullPointerException when unboxed. Each ID is
     * logged at debug level.
     */
    public Intent newVideoPlayerInstanceForTalkIds(List<Long> talkIds, Section section){
        long[] talkArray = new long[talkIds.size()];
        for (int i = 0; i < talkIds.size(); i++){
            talkArray[i] = talkIds.get(i).longValue();
            Timber.d("Added %d talk id into exploded talk array", talkArray[i]);
        }

        final Intent intent = new Intent();
        intent.putExtra(START_VIDEO_PLAYER, true);
        intent.putExtra("extra:talks_array", talkArray);
        intent.putExtra("extra:section_analytics", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Create intent that navigates to the video player to show surprise me
     *
     * @param playlist the surprise me playlist
     * @param section the section which the user is coming from
     */
    public Intent newVideoPlayerInstanceForSurpriseMe(Playlist playlist, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_VIDEO_PLAYER, true);
        // Only the surprise-me intents add "extra:surprise_me" = true. The talk list is read from
        // the playlist, so a null playlist throws NullPointerException.
        intent.putExtra("extra:talks_array", playlist.talkIds);
        intent.putExtra("extra:section_analytics", unrollSection(section));
        intent.putExtra("extra:surprise_me", true);
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Create intent that navigates to the audio player to show surprise me
     *
     * @param playlist the surprise me playlist
     * @param section the section which the user is coming from
     */
    public Intent newAudioPlayerInstanceForSurpriseMe(Playlist playlist, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_AUDIO_PLAYER, true);
        intent.putExtra("extra:talks_array", playlist.talkIds);
        intent.putExtra("extra:section_analytics", unrollSection(section));
        intent.putExtra("extra:surprise_me", true);
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Create intent that navigates to the video player to show playlist
     *
     * @param playlist the playlist
     * @param section the section which the user is coming from
     */
    public Intent newVideoPlayerInstanceForPlaylist(Playlist playlist, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_VIDEO_PLAYER, true);
        // Only the playlist ID is sent here, not its talks. The surprise-me intents differ in
        // sending the talk list itself.
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        intent.putExtra("extra:section_analytics", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Create intent that navigates to the audio player to show playlist
     *
     * @param playlist the playlist
     * @param section the section which the user is coming from
     */
    public Intent newAudioPlayerInstanceForPlaylist(Playlist playlist, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_AUDIO_PLAYER, true);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        intent.putExtra("extra:section_analytics", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Create intent that starts playback for a stream by radio episode id.
     *
     * @param radioId the ID correlating to a radio episode.
     * @param section the section which the user is coming from
     */
    public Intent newVideoPlayerInstanceForRadio(long radioId, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_VIDEO_PLAYER, true);
        intent.putExtra(EXTRA_RADIO_ID, radioId);
        intent.putExtra("extra:section_analytics", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Create intent that starts playback for a podcast
     *
     * @param podcastId the podcast id
     * @param section the section which the user is coming from
     */
    public Intent newVideoPlayerInstanceForPodcast(String podcastId, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_VIDEO_PLAYER, true);
        intent.putExtra(EXTRA_PODCAST_ID, podcastId);
        intent.putExtra("extra:section_analytics", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }


    /**
     * Create intent that navigates to the audio player to play audio for a single talk id.
     *
     * @param talkId the ID corresponding to the talk.
     * @param section the section which the user is coming from
     */
    public Intent newAudioPlayerInstanceForTalk(long talkId, Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_AUDIO_PLAYER, true);
        intent.putExtra(EXTRA_TALK_ID, talkId);
        intent.putExtra("extra:section_analytics", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    /**
     * Create intent that starts playback for a segment in a radio stream.
     *
     * @param radioId the ID correlating to a radio episode.
     * @param radioSegmentId the ID correlating to the segment within the radio episode
     * @param section the section which the user is coming from
     */
    public Intent newVideoPlayerInstanceForRadioSegment(long radioId, long radioSegmentId,
                                                        Section section) {

        final Intent intent = new Intent();
        intent.putExtra(START_VIDEO_PLAYER, true);
        intent.putExtra(EXTRA_RADIO_ID, radioId);
        // A segment intent carries both the episode ID and the segment ID.
        intent.putExtra(EXTRA_RADIO_SEGMENT, radioSegmentId);
        intent.putExtra("extra:section_analytics", unrollSection(section));
        putSubtitleLanguageIfApplicable(intent);
        return intent;
    }

    // Might return null if passed null.
    private String unrollSection(Section section) {
        // A null section still puts the key, with a null value. hasExtra then reports the key as
        // present, while its getter returns null.
        return (section != null) ? section.name() : null;
    }

    private void putSubtitleLanguageIfApplicable(Intent intent) {
        // The subtitle extra is added only when a real language ID was given at construction.
        if (subtitleLanguageId != INVALID_LANGUAGE_ID) {
            intent.putExtra(EXTRA_SUBTITLE_LANGUAGE, subtitleLanguageId);
        }
    }
}
