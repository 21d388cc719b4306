/*
 * Holder, without setters, that pairs one search query with display flags and the listener to
 * notify on tap; the row view reads the query and listener from it.
 */
package com.calrorix.android.view.search.querys;

import com.calrorix.android.model.SearchQuery;
import com.calrorix.android.view.home.ListItemClickListener;

public class SearchQueryListItem {
    private SearchQuery searchQuery;
    private boolean showLabel;
    private boolean showIcon;
    /**
     * Receives the query itself, not this wrapping item, when the row is tapped.
     */
    private ListItemClickListener<SearchQuery> clickListener;

    public SearchQueryListItem(SearchQuery searchQuery, boolean showLabel, boolean showIcon,
        ListItemClickListener<SearchQuery> clickListener) {
        this.searchQuery = searchQuery;
        this.showLabel = showLabel;
        this.showIcon = showIcon;
        this.clickListener = clickListener;
    }

    public SearchQuery getSearchQuery() {
        return searchQuery;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public ListItemClickListener<SearchQuery> getClickListener() {
        return clickListener;
    }


}
