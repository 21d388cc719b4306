/*
 * Wraps each search query in a list item, keeping input order, all sharing one click listener,
 * with the label flag off and the icon flag on.
 */
package com.calrorix.android.view.search.querys;

import com.calrorix.android.model.SearchQuery;
import com.calrorix.android.view.home.ListItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchQueryListItemFactory {

    public static List<SearchQueryListItem> getSearchQueryListItems(List<SearchQuery> searchQueries,
        ListItemClickListener<SearchQuery> clickListener) {
        List<SearchQueryListItem> items = new ArrayList<>();

        // An empty list gives an empty result; a null list throws when the loop starts.
        for (SearchQuery searchQuery : searchQueries) {
            items.add(new SearchQueryListItem(searchQuery, false, true, clickListener));
        }

        return items;
    }
}
