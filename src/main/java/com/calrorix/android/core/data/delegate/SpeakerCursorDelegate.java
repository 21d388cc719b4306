/*
 * Turns the current cursor row into a Speaker. Its full name and its separate first, last and
 * middle-initial parts are each copied from their own column, along with the description, profile
 * texts and slug.
 */
package com.calrorix.android.core.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.model.Speaker;
import com.calrorix.android.core.utility.Logging;

public class SpeakerCursorDelegate extends CursorDelegate<Speaker> {

  private static final Logging LOG = Logging.getInstance();
  static final String TAG = SpeakerCursorDelegate.class.getSimpleName();

  public SpeakerCursorDelegate(Cursor cursor) {
    super(cursor);
  }

  @Override
  public Speaker getObject() {
    Speaker speaker = new Speaker();

    speaker.setId(getInteger("speaker_id"));
    speaker.setName(getString("speaker_name"));
    speaker.setFirstName(getString("speaker_first_name"));
    speaker.setLastName(getString("speaker_last_name"));
    speaker.setMiddleInitial(getString("speaker_middle_initial"));
    speaker.setDescription(getString("speaker_description"));
    speaker.setWhoTheyAre(getString("speaker_who_they_are"));
    speaker.setWhyListen(getString("speaker_why_listen"));
    speaker.setSlug(getString("speaker_slug"));
    // "count" is present only in some queries. It is applied only when getInteger yields non-null,
    // and otherwise the Speaker keeps its default count.
    if (getInteger("count") != null)
      speaker.setCount(getInteger("count"));

    return speaker;
  }

}
