/*
 * Holds the item class that a "show all" row stands for, plus the search click listener it should
 * call; SearchItemShowAllView reads the class to pick the label and callback.
 */
package com.calrorix.android.view.search.items;

import com.calrorix.android.model.section.RecommendedItem;
import com.calrorix.android.view.search.SearchPresenter;

public class SearchItemShowAll {

    private Class<? extends RecommendedItem> itemClass;
    private SearchPresenter.SearchClickListener clickListener;

    public SearchItemShowAll(Class<? extends RecommendedItem> itemClass, SearchPresenter.SearchClickListener clickListener) {
        this.itemClass = itemClass;
        this.clickListener = clickListener;
    }

    public Class getItemClass() {
        return this.itemClass;
    }

    public SearchPresenter.SearchClickListener getClickListener() {
        return this.clickListener;
    }
}
