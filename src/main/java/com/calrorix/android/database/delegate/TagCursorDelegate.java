/*
 * Maps the current cursor row to a Tag from its long id, its name and its integer count.
 */
package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.calrorix.android.model.Tag;

public class TagCursorDelegate extends CursorDelegate<Tag> {

    public TagCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Tag getObject() {
        return new Tag(
                getLong("tag_id"),
                getString("tag_name"),
                getInteger("tag_count")
        );
    }
}
