/*
 * Turns cursor rows into Talk objects. getObject copies every talk column of the current row, and
 * getObjectMap walks the whole cursor to index the talks by a chosen long-valued column.
 */
package com.calrorix.android.core.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.utility.Logging;

import java.util.HashMap;

public class TalkCursorDelegate extends CursorDelegate<Talk> {

  private static final Logging LOG = Logging.getInstance();
  static final String TAG = TalkCursorDelegate.class.getSimpleName();

  public TalkCursorDelegate(Cursor cursor) {
    super(cursor);
  }

  @Override
  public Talk getObject() {
    Talk talk = new Talk();
    // The id is read as an integer here, even though getObjectMap keys talks by a long.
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
    talk.setBookmarked(getBoolean("bookmarked"));
    talk.setVideoHighUrl(getString("video_high_url"));
    talk.setVideoRegularUrl(getString("video_regular_url"));
    talk.setVideoLowUrl(getString("video_low_url"));
    talk.setVideoStream1500kUrl(getString("video_stream_1500k_url"));
    talk.setVideoStream950kUrl(getString("video_stream_950k_url"));
    talk.setVideoStream450kUrl(getString("video_stream_450k_url"));
    talk.setVideoStream64kUrl(getString("video_stream_64k_url"));
    talk.setVideoPrerollId(getInteger("video_preroll_id"));
    talk.setAudioUrl(getString("audio_url"));
    // Each downloaded-variant flag is an integer paired with a URL string further down, and both
    // are copied as stored.
    talk.setDownloadedHigh(getInteger("downloaded_high"));
    talk.setDownloadedLow(getInteger("downloaded_low"));
    talk.setDownloadedAudio(getInteger("downloaded_audio"));
    talk.setDownloadedHighUrl(getString("downloaded_high_url"));
    talk.setDownloadedLowUrl(getString("downloaded_low_url"));
    talk.setDownloadedAudioUrl(getString("downloaded_audio_url"));
    talk.setWatched(getBoolean("watched"));
    talk.setShortUrl(getString("short_url"));

    return talk;
  }

  /**
   * The key column must exist in the cursor and hold a long-compatible value. Every row is read,
   * so the cursor's prior position is lost.
   */
  public HashMap<Long, Talk> getObjectMap(String key) {
    HashMap<Long, Talk> talkMap = new HashMap<>();
    // An empty cursor makes moveToFirst return false, so an empty map is returned. After the loop
    // the cursor sits past the last row.
    if (cursor.moveToFirst()) {
      do {
        // The key and the Talk come from the same row. Rows that share a key value overwrite one
        // another, so the last such row wins.
        talkMap.put(getLong(key), getObject());
      } while (cursor.moveToNext());
    }

    return talkMap;
  }
}
