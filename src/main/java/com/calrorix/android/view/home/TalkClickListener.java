/*
 * Adds per-action callbacks for a talk item: listen, watch, and removal from downloads, history,
 * favorites or my list.
 */
package com.calrorix.android.view.home;

import android.view.View;

public interface TalkClickListener<T> extends ListItemClickListener<T> {
    void onListenClicked(T item);

    void onWatchClicked(T item);

    void onRemoveFromDownloadsClicked(T item);

    void onRemoveFromHistoryClicked(T item);

    void onRemoveFromFavoritesClicked(T item);

    /**
     * Also receives whether the item is already in my list, and the clicked View.
     */
    void onMyListClicked(T item, boolean itemIsInMyList, View itemView);

    void onRemoveFromMyListClicked(T item);
}
