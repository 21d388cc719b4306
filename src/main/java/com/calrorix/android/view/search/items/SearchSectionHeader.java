/*
 * Model holding the title text shown above a search section.
 */
package com.calrorix.android.view.search.items;

public class SearchSectionHeader {
    public String title;

    public SearchSectionHeader(String title) {
        this.title = title;
    }
}
