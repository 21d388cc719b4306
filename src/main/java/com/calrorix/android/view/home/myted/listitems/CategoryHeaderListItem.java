/*
 * Holds the sort section of a category header row; it is set once in the constructor and only read
 * afterwards.
 */
package com.calrorix.android.view.home.myted.listitems;

import com.calrorix.android.view.home.myted.SortSection;

public class CategoryHeaderListItem {

    private SortSection sortSection;

    public CategoryHeaderListItem(SortSection section) {
        this.sortSection = section;
    }

    public SortSection getSortSection() {
        return sortSection;
    }

}
