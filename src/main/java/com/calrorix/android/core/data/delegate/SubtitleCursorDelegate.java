/*
 * Turns the current cursor row into one Subtitle line for a talk and language. It copies the
 * caption text, its order, its timing values and whether it starts a paragraph.
 */
package com.calrorix.android.core.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.model.Subtitle;
import com.calrorix.android.core.utility.Logging;

public class SubtitleCursorDelegate extends CursorDelegate<Subtitle> {

  private static final Logging LOG = Logging.getInstance();
  static final String TAG = SubtitleCursorDelegate.class.getSimpleName();

  public SubtitleCursorDelegate(Cursor cursor) {
    super(cursor);
  }

  @Override
  public Subtitle getObject() {
    Subtitle subtitle = new Subtitle();

    subtitle.setTalkId(getLong("talk_id"));
    subtitle.setLanguageAbbr(getString("language_abbreviation"));
    // Order, duration, start time and end time are all read as integers exactly as stored, with no
    // unit conversion and no check that start precedes end.
    subtitle.setOrder(getInteger("subtitle_order"));
    subtitle.setDuration(getInteger("subtitle_duration"));
    subtitle.setStartTime(getInteger("subtitle_start_time"));
    subtitle.setEndTime(getInteger("subtitle_end_time"));
    subtitle.setCaption(getString("subtitle_caption"));
    subtitle.setStartOfParagraph(getBoolean("subtitle_start_of_paragraph"));

    return subtitle;
  }

}
