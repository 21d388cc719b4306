/*
 * Maps talk rows from a cursor into Talk objects, either one row at a time through getObject or
 * all rows at once through getObjectMap. getObject reads every column of the current row, so
 * getObjectMap moves the cursor itself and calls getObject at each position. The map is keyed by a
 * column the caller names, read as a long.
 */
package com.calrorix.android.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.delegate.CursorDelegate;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.utility.Logging;

import java.util.HashMap;

public class TalkCursorDelegate extends CursorDelegate<Talk> {

    static final String TAG = TalkCursorDelegate.class.getSimpleName();
    private static final Logging LOG = Logging.getInstance();

    public TalkCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Talk getObject() {
        Talk talk = new Talk();
        talk.setId(getInteger("talk_id"));
        talk.setTitle(getString("title"));
        talk.setDescription(getString("description"));
        talk.setSlug(getString("slug"));
        talk.setDurationInSeconds(getInteger("duration_in_seconds"));
        talk.setThumbnailImageUrl(getString("thumb_image_url"));
        talk.setLargeImageUrl(getString("large_image_url"));
        talk.setNativeLanguage(getString("native_language"));
        talk.setRecordedAt(getString("recorded_time"));
        talk.setPublishedAt(getString("published_time"));
        talk.setUpdatedAt(getString("updated_time"));
        talk.setPopularity(getInteger("popularity"));
        talk.setEmailedCount(getInteger("emailed_count"));
        talk.setCommentedCount(getInteger("commented_count"));
        talk.setEventId(getInteger("event_id"));
        // The bookmark and watched flags come through getBoolean, while the three downloaded_
        // values are read as integers next to their local URL strings.
        talk.setBookmarked(getBoolean("bookmarked"));
        talk.setVideoHighUrl(getString("video_high_url"));
        talk.setVideoRegularUrl(getString("video_regular_url"));
        talk.setVideoLowUrl(getString("video_low_url"));
        talk.setVideoStreamHighUrl(getString("video_stream_high_url"));
        talk.setVideoStreamRegularUrl(getString("video_stream_regular_url"));
        talk.setVideoStreamLowUrl(getString("video_stream_low_url"));
        talk.setVideoPrerollId(getInteger("video_preroll_id"));
        talk.setAudioUrl(getString("audio_url"));
        talk.setDownloadedHigh(getInteger("downloaded_high"));
        talk.setDownloadedLow(getInteger("downloaded_low"));
        talk.setDownloadedAudio(getInteger("downloaded_audio"));
        talk.setDownloadedHighUrl(getString("downloaded_high_url"));
        talk.setDownloadedLowUrl(getString("downloaded_low_url"));
        talk.setDownloadedAudioUrl(getString("downloaded_audio_url"));
        talk.setWatched(getBoolean("watched"));

        return talk;
    }

    /**
     * Walks the whole cursor from its first row, so any earlier position is lost and the cursor
     * ends past its last row. id names the key column, e.g. talk_id; if two rows share a key, only
     * the later Talk stays in the map. An empty cursor yields an empty map.
     */
    public HashMap<Long, Talk> getObjectMap(String id) {
        HashMap<Long, Talk> talkMap = new HashMap<Long, Talk>();
        Talk talk;
        if (cursor.moveToFirst()) {
            do {
                talk = getObject();
                talkMap.put(getLong(id), talk);
            } while (cursor.moveToNext());
        }
        return talkMap;
    }
}
