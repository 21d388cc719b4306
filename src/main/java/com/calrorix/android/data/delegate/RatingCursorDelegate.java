/*
 * Builds a Rating from the current cursor row, reading its integer id, name and count columns.
 */
package com.calrorix.android.data.delegate;

import android.database.Cursor;

import com.calrorix.android.core.data.delegate.CursorDelegate;
import com.calrorix.android.core.data.model.Rating;
import com.calrorix.android.core.utility.Logging;

public class RatingCursorDelegate extends CursorDelegate<Rating> {

    static final String TAG = RatingCursorDelegate.class.getSimpleName();
    private static final Logging LOG = Logging.getInstance();

    public RatingCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Rating getObject() {
        // A new Rating is created per call; count goes through unchecked, so a null column value
        // reaches setCount exactly as getInteger returns it.
        Rating rating = new Rating();
        rating.setId(getInteger("rating_id"));
        rating.setName(getString("rating_name"));
        rating.setCount(getInteger("rating_count"));
        return rating;
    }
}
