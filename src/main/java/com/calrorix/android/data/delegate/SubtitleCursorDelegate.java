/*
 * Reads a single caption line from the current cursor row into a Subtitle: the talk and language
 * it belongs to, its position, its timing and its text.
 */
package com.calrorix.android.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.delegate.CursorDelegate;
import com.calrorix.android.core.data.model.Subtitle;
import com.calrorix.android.core.utility.Logging;

public class SubtitleCursorDelegate extends CursorDelegate<Subtitle> {

    static final String TAG = SubtitleCursorDelegate.class.getSimpleName();
    private static final Logging LOG = Logging.getInstance();

    public SubtitleCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Subtitle getObject() {
        Subtitle subtitle = new Subtitle();
        subtitle.setTalkId(getLong("talk_id"));
        subtitle.setLanguageAbbr(getString("language_abbreviation"));
        // Order, duration, start and end are read as integers and copied as they are; nothing here
        // checks that start, end and duration agree.
        subtitle.setOrder(getInteger("subtitle_order"));
        subtitle.setDuration(getInteger("subtitle_duration"));
        subtitle.setStartTime(getInteger("subtitle_start_time"));
        subtitle.setEndTime(getInteger("subtitle_end_time"));
        subtitle.setCaption(getString("subtitle_caption"));
        subtitle.setStartOfParagraph(getBoolean("subtitle_start_of_paragraph"));
        return subtitle;
    }
}
