/*
 * Sets item offsets for a RecyclerView. In a plain list, every item except the first gets the full
 * spacing on its leading edge. With a span count, the spacing across the span is split between
 * neighbouring items.
 */
package com.lanmedor.core.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A basic ItemDecoration that adds even spacing between items in a linear or grid list
 */
class BasicItemDecoration(val itemSpacing: Int, val horizontal: Boolean, val spanCount: Int? = null): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val pos = parent.getChildAdapterPosition(view)

        if (spanCount == null) {
            if (horizontal) {
                if (pos != 0) {
                    outRect.left = itemSpacing
                }
            } else {
                if (pos != 0) {
                    outRect.top = itemSpacing
                }
            }
        } else {
            // Both indexes are the position modulo spanCount, so with 3 spans, position 4 gives 1
            // for each.
            val row = pos % spanCount
            val col = pos % spanCount
            if (horizontal) {
                outRect.top = itemSpacing * row / spanCount
                outRect.bottom = itemSpacing - (itemSpacing * (row + 1) / spanCount)

                // skip setting left for first column
                if (pos >= spanCount) {
                    outRect.left = itemSpacing
                }
            } else {
                // Example with spacing 12 and 3 spans: column 0 gets 0 left and 8 right, column 1
                // gets 4 and 4, and column 2 gets 8 and 0, so every gap totals 12.
                outRect.left = itemSpacing * col / spanCount
                outRect.right = itemSpacing - (itemSpacing * (col + 1) / spanCount)

                // skip setting top for first row
                if (pos >= spanCount) {
                    outRect.top = itemSpacing
                }
            }
        }
    }
}
