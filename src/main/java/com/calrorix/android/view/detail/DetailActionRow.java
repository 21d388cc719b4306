/*
 * Pairs an item's ItemState with the click callbacks for its detail action row; the state can be
 * swapped with setItemState while the listener stays fixed.
 */
package com.calrorix.android.view.detail;

import android.view.View;

public class DetailActionRow {

    /**
     * DetailActionRowItemView passes each callback the state as it was before the click, for
     * example isFavorited() to onClickFavorite and both download flags to onClickDownload.
     */
    interface OnClickListener {
        void onClickShare();
        void onClickFavorite(boolean isFavorite);
        void onClickMyList(boolean isInMyList, View view);
        void onClickDownload(boolean isDownloaded, boolean isDownloading);
    }

    private OnClickListener onClickListener;
    private ItemState itemState;

    public DetailActionRow(ItemState itemState, OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        this.itemState = itemState;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public ItemState getItemState() {
        return itemState;
    }

    public void setItemState(ItemState itemState) {
        this.itemState = itemState;
    }
}
