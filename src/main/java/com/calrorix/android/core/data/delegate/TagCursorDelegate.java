/*
 * Turns the current cursor row into a Tag by copying its id, name and count from the tag_-prefixed
 * columns.
 */
package com.calrorix.android.core.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.model.Tag;
import com.calrorix.android.core.utility.Logging;

public class TagCursorDelegate extends CursorDelegate<Tag> {

  private static final Logging LOG = Logging.getInstance();
  static final String TAG = TagCursorDelegate.class.getSimpleName();

  public TagCursorDelegate(Cursor cursor) {
    super(cursor);
  }

  @Override
  public Tag getObject() {
    Tag tag = new Tag();
    // The id is read as a long, while the count is an Integer.
    tag.setId(getLong("tag_id"));
    tag.setName(getString("tag_name"));
    tag.setCount(getInteger("tag_count"));

    return tag;
  }

}
