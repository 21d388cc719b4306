/*
 * Turns the current cursor row into a Rating by copying its id, name and count from the
 * rating_-prefixed columns.
 */
package com.calrorix.android.core.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.model.Rating;
import com.calrorix.android.core.utility.Logging;

public class RatingCursorDelegate extends CursorDelegate<Rating> {

  private static final Logging LOG = Logging.getInstance();
  static final String TAG = RatingCursorDelegate.class.getSimpleName();

  public RatingCursorDelegate(Cursor cursor) {
    super(cursor);
  }

  @Override
  public Rating getObject() {
    // No column is checked for null here, unlike the optional count handling in other delegates.
    Rating rating = new Rating();
    rating.setId(getInteger("rating_id"));
    rating.setName(getString("rating_name"));
    rating.setCount(getInteger("rating_count"));

    return rating;
  }
}
