/*
 * Builds a Talk from one row through its Builder, copying titles, timing, ranking, media URLs and
 * local download fields. The Language passed in at construction is not read from the cursor. Only
 * its abbreviation is stamped on each talk as the translation language, or null when no language
 * was given.
 */
package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.calrorix.android.model.Language;
import com.calrorix.android.model.Talk;

public class TalkCursorDelegate extends CursorDelegate<Talk> {

    /**
     * May be null; the translation abbreviation is then left null.
     */
    private final Language language;

    public TalkCursorDelegate(Cursor cursor, Language language) {
        super(cursor);
        this.language = language;
    }

    @Override
    public Talk getObject() {
        Talk.Builder builder = new Talk.Builder();

        builder.setId(getInteger("talk_id"));
        builder.setTitle(getString("title"));
        // Both the possibly translated title and the untranslated one are kept, so either can be
        // shown.
        builder.setTitleNoTranslation(getString("title_no_translation"));
        builder.setTranslationLangAbbreviation(language != null ? language.abbreviation : null);
        builder.setDescription(getString("description"));
        builder.setSlug(getString("slug"));
        builder.setDurationInSeconds(getInteger("duration_in_seconds"));
        builder.setThumbnailImageUrl(getString("thumb_image_url"));
        builder.setLargeImageUrl(getString("large_image_url"));
        builder.setNativeLanguage(getString("native_language"));
        builder.setRecordedAt(getString("recorded_time"));
        builder.setPublishedAt(getString("published_time"));
        builder.setUpdatedAt(getString("updated_time"));
        builder.setReleasedAt(getString("released_time"));
        builder.setPopularIndex(getInteger("popular_index"));
        // Trending and most-viewed values go through getIndex rather than getInteger, unlike
        // popular_index.
        builder.setTrendingIndex(getIndex("trending_index"));
        builder.setMostViewedIndex(getIndex("most_viewed_index"));
        builder.setEmailedCount(getInteger("emailed_count"));
        builder.setCommentedCount(getInteger("commented_count"));
        builder.setEventId(getInteger("event_id"));
        builder.setVideoHighUrl(getString("video_high_url"));
        builder.setVideoRegularUrl(getString("video_regular_url"));
        builder.setVideoLowUrl(getString("video_low_url"));
        builder.setVideoStream1500kUrl(getString("video_stream_1500k_url"));
        builder.setVideoStream950kUrl(getString("video_stream_950k_url"));
        builder.setVideoStream450kUrl(getString("video_stream_450k_url"));
        builder.setVideoStream64kUrl(getString("video_stream_64k_url"));
        builder.setVideoHls(getString("video_stream_hls"));
        // Only the preroll id is stored on the talk, matching the id column a VideoPreroll is read
        // from.
        builder.setVideoPrerollId(getInteger("video_preroll_id"));
        builder.setAudioUrl(getString("audio_url"));
        // Download state for each quality is read as an integer, with the matching local file URLs
        // read as text.
        builder.setDownloadedHigh(getInteger("downloaded_high"));
        builder.setDownloadedLow(getInteger("downloaded_low"));
        builder.setDownloadedAudio(getInteger("downloaded_audio"));
        builder.setDownloadedHighUrl(getString("downloaded_high_url"));
        builder.setDownloadedLowUrl(getString("downloaded_low_url"));
        builder.setDownloadedAudioUrl(getString("downloaded_audio_url"));
        builder.setShortUrl(getString("short_url"));
        // The hidden flag is copied as is, and no filtering happens here.
        builder.setHidden(getBoolean("is_hidden"));

        return builder.create();
    }
}
