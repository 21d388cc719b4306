/*
 * Reads the current cursor row into a Download, taking the id columns as longs and the type as an
 * integer.
 */
package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.calrorix.android.model.Download;

public class DownloadCursorDelegate extends CursorDelegate<Download> {

    public DownloadCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Download getObject() {
        // Argument order must match the Download constructor, with all six id columns before the
        // type.
        return new Download(
                getLong("download_id"),
                getLong("download_playlist_id"),
                getLong("download_radio_hour_episode_id"),
                getLong("download_radio_hour_episode_segment_id"),
                getLong("download_talk_id"),
                getLong("download_podcast_id"),
                getInteger("download_type")
        );
    }
}
