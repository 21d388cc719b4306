/*
 * Callback that receives the item, of type T, that a user clicked in a list.
 */
package com.calrorix.android.view.home;

public interface ListItemClickListener<T> {
    void onItemClicked(T item);
}
