/*
 * Maps the current cursor row to a Speaker, copying the id, name parts, description texts and
 * slug, plus an optional count.
 */
package com.calrorix.android.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.delegate.CursorDelegate;
import com.calrorix.android.core.data.model.Speaker;
import com.calrorix.android.core.utility.Logging;

public class SpeakerCursorDelegate extends CursorDelegate<Speaker> {

    static final String TAG = SpeakerCursorDelegate.class.getSimpleName();
    private static final Logging LOG = Logging.getInstance();

    public SpeakerCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Speaker getObject() {
        Speaker speaker = new Speaker();
        speaker.setId(getInteger("speaker_id"));
        speaker.setName(getString("speaker_name"));
        // The full name and its first, last and middle-initial parts come from separate columns;
        // none of them is derived from the others here.
        speaker.setFirstName(getString("speaker_first_name"));
        speaker.setLastName(getString("speaker_last_name"));
        speaker.setMiddleInitial(getString("speaker_middle_initial"));
        speaker.setDescription(getString("speaker_description"));
        speaker.setWhoTheyAre(getString("speaker_who_they_are"));
        speaker.setWhyListen(getString("speaker_why_listen"));
        speaker.setSlug(getString("speaker_slug"));
        // As in EventCursorDelegate, count is applied only when non-null, so a null count leaves
        // the Speaker's default in place.
        if (getInteger("count") != null) {
            speaker.setCount(getInteger("count"));
        }
        return speaker;
    }
}
