/*
 * Wraps one object of any type, kept in a public final field, for use as a list item.
 */
package com.calrorix.android.view;

public class HeaderItemListItem {
    public final Object wrapped;

    public HeaderItemListItem(Object wrapped) {
        this.wrapped = wrapped;
    }
}
