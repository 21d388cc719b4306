/*
 * Turns one caption row into a Subtitle from the talk id, language abbreviation, caption text,
 * order, duration, start and end times, and a paragraph-start flag. These are passed positionally
 * to the constructor, so the order here must match it.
 */
package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.calrorix.android.model.Subtitle;

public class SubtitleCursorDelegate extends CursorDelegate<Subtitle> {

    public SubtitleCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Subtitle getObject() {
        return new Subtitle(
                getLong("talk_id"),
                getString("language_abbreviation"),
                getString("subtitle_caption"),
                getInteger("subtitle_order"),
                getInteger("subtitle_duration"),
                getInteger("subtitle_start_time"),
                getInteger("subtitle_end_time"),
                getBoolean("subtitle_start_of_paragraph")
        );
    }
}
