/*
 * Turns the current cursor row into a SearchQuery holding the stored query text and its long id,
 * in that constructor order.
 */
package com.calrorix.android.database.delegate;

import android.database.Cursor;

import com.calrorix.android.model.SearchQuery;

public class SearchQueryCursorDelegate extends CursorDelegate<SearchQuery> {

    public SearchQueryCursorDelegate(Cursor cursor) {
        super(cursor);
    }

    @Override
    public SearchQuery getObject() {
        return new SearchQuery(
                getString("search_query_text"),
                getLong("search_query_id")
        );
    }
}
