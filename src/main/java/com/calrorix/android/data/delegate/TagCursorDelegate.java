/*
 * Converts the current cursor row into a Tag with a long id, its name and an integer count,
 * creating a new Tag per call.
 */
package com.calrorix.android.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.delegate.CursorDelegate;
import com.calrorix.android.core.data.model.Tag;
import com.calrorix.android.core.utility.Logging;

public class TagCursorDelegate extends CursorDelegate<Tag> {

    static final String TAG = TagCursorDelegate.class.getSimpleName();
    private static final Logging LOG = Logging.getInstance();

    public TagCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Tag getObject() {
        Tag tag = new Tag();
        tag.setId(getLong("tag_id"));
        tag.setName(getString("tag_name"));
        // The count is copied without a null check.
        tag.setCount(getInteger("tag_count"));
        return tag;
    }
}
