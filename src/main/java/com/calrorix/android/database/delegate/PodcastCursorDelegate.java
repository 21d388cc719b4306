/*
 * Copies one podcast cursor row into a Podcast through its Builder. This includes the series id,
 * title and image carried on the same row, and the local download fields.
 */
package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.calrorix.android.model.Podcast;

public class PodcastCursorDelegate extends CursorDelegate<Podcast> {

    public PodcastCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Podcast getObject() {
        Podcast.Builder builder = new Podcast.Builder();

        // The podcast id is read as text, unlike the numeric ids used by most delegates here.
        builder.setId(getString("podcast_id"));
        builder.setTitle(getString("podcast_title"));
        builder.setDescription(getString("podcast_description"));
        builder.setDuration(getInteger("podcast_duration"));
        builder.setPubDate(getString("podcast_publish_date"));
        builder.setAudioUrl(getString("podcast_url"));
        // Receives the series id column, the same value a Podcast.Series row is keyed by.
        builder.setSeries(getString("podcast_series_id"));
        builder.setSeriesTitle(getString("podcast_series_title"));
        builder.setSeriesImageUrl(getString("podcast_series_image"));
        builder.setDownloading(getBoolean("podcast_downloading"));
        builder.setDownloadedAudio(getInteger("podcast_downloaded_audio"));
        builder.setDownloadedUrl(getString("podcast_downloaded_audio_url"));

        return builder.create();
    }
}
