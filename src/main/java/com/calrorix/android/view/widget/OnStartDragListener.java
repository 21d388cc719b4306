package com.calrorix.android.view.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Lets a row ask its list to begin a drag.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
