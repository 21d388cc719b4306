/*
 * Callback through which an adapter asks its list to start dragging a given row.
 */
package com.calrorix.android.view.widget;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
