/*
 * Reads a podcast series row into a Podcast.Series, passing id, image, title, description and
 * last-updated text in the constructor's positional order. All five are strings, so swapping
 * columns here would mix up fields without any error.
 */
package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.calrorix.android.model.Podcast;

public class PodcastSeriesCursorDelegate extends CursorDelegate<Podcast.Series> {

    public PodcastSeriesCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Podcast.Series getObject() {
        return new Podcast.Series(
                getString("podcast_series_id"),
                getString("podcast_series_image"),
                getString("podcast_series_title"),
                getString("podcast_series_description"),
                getString("podcast_series_last_updated")
        );
    }
}
