/*
 * Stateless marker item for a search section footer row.
 */
package com.calrorix.android.view.search.items;

public class SearchSectionFooter {

    public SearchSectionFooter() {
        super();
    }
}
