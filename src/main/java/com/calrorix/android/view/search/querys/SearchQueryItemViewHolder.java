/*
 * Adapter view holder that wraps a SearchQueryListItemView and passes each bound list item to it
 * for display.
 */
package com.calrorix.android.view.search.querys;

import com.calrorix.android.view.BaseItemViewAdapterHolder;

public class SearchQueryItemViewHolder extends BaseItemViewAdapterHolder<SearchQueryListItem> {

    SearchQueryListItemView view;

    public SearchQueryItemViewHolder(SearchQueryListItemView itemView) {
        super(itemView);
        // Kept as the typed view, so bind can call its item-specific bind method.
        view = itemView;
    }

    @Override public void bind(SearchQueryListItem item) {
        view.bind(item);
    }
}
