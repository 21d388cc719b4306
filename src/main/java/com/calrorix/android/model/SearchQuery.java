/*
 * Holds a query's text and numeric id so it can serve as both a RecommendedItem and a Searchable.
 */
package com.calrorix.android.model;

import com.calrorix.android.model.section.RecommendedItem;
import com.calrorix.android.model.section.Searchable;

public class SearchQuery implements RecommendedItem, Searchable {
    public final String queryText;
    public final long id;

    public SearchQuery(String queryText, long id) {
        this.queryText = queryText;
        this.id = id;
    }
}
