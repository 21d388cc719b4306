package com.calrorix.android.view.widget;

import java.util.List;

/**
 * Implemented in order to be able to use {@link RearrangeRecyclerView}.
 * implement method {@link List}<Object> getItems() in order to tell the adapter where items are
 * and which adapter position corresponds to which position in the item list
 * implement {@link #setOnStartDragListener(OnStartDragListener)} to let the recyclerview tell the adapter
 * to start dragging.
 */
public interface RearrangeAdapter {

    List<Object> getItems();

    /**
     * Leading rows that can never move. Swaps are reported offset by this count.
     */
    int getHeaderCount();

    void setOnStartDragListener(OnStartDragListener onStartDragListener);
}
