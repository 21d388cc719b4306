/*
 * Reads one speaker row into a Speaker via its Builder. It copies the numeric id, the full name,
 * the name parts, the description, the profile text, the slug and the image column as they are.
 */
package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.calrorix.android.model.Speaker;

public class SpeakerCursorDelegate extends CursorDelegate<Speaker> {

    public SpeakerCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Speaker getObject() {
        Speaker.Builder builder = new Speaker.Builder();

        builder.setId(getInteger("speaker_id"));
        // The full name and its separate parts are both kept, and neither is derived from the
        // other here.
        builder.setName(getString("speaker_name"));
        builder.setFirstName(getString("speaker_first_name"));
        builder.setLastName(getString("speaker_last_name"));
        builder.setMiddleInitial(getString("speaker_middle_initial"));
        builder.setDescription(getString("speaker_description"));
        builder.setWhoTheyAre(getString("speaker_who_they_are"));
        builder.setWhyListen(getString("speaker_why_listen"));
        builder.setSlug(getString("speaker_slug"));
        builder.setImage(getString("speaker_image"));

        return builder.create();
    }
}
