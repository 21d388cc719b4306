/*
 * Creates a Rating from a cursor row, preferring a localized string resource named "rating_<id>"
 * over the stored name when the app defines one.
 */
package com.calrorix.android.database.delegate;

import android.content.Context;
import android.database.Cursor;

import com.calrorix.android.model.Rating;

public class RatingCursorDelegate extends CursorDelegate<Rating> {

    private final Context context;

    public RatingCursorDelegate(Cursor cursor, Context context) {
        super(cursor);
        this.context = context;
    }

    @Override
    public Rating getObject() {
        int id = getInteger("rating_id");
        String nameFromDb = getString("rating_name");
        // getIdentifier returns 0 when no such resource exists. For example, id 7 looks up
        // rating_7, and if that lookup fails the database name is used.
        int resId = context.getResources().getIdentifier("rating_" + id, "string", context.getPackageName());
        String name = resId > 0 ? context.getResources().getString(resId) : nameFromDb;
        return new Rating(
                id,
                name,
                getInteger("rating_count")
        );
    }
}
