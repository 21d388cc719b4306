/*
 * Insets each item according to its entry in marginMappings. TOP gets offsetVertical above and a
 * negative gap below, MIDDLE gets negative gaps on both edges, and BOTTOM gets a negative gap
 * above and offsetVertical below. All three get offsetSides on the left and right, so the items of
 * one group overlap into a single block. For a position with no entry, the rect is left as passed
 * in.
 */
package com.calrorix.android.view.widget.betterrecycler

import android.content.Context
import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CardGroupDecorator(
    val offsetSides: Int,
    val offsetVertical: Int,
    val context: Context,
    val marginMappings: SparseArray<Int>
) : RecyclerView.ItemDecoration() {

    private val negativeOffset = -8

    override fun getItemOffsets(outRect: Rect, child: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(child)

        when (marginMappings.get(position)) {
            GroupingItemType.TOP.type -> {
                outRect.top = offsetVertical
                outRect.bottom = negativeOffset.pxToDp
                outRect.left = offsetSides
                outRect.right = offsetSides
            }
            GroupingItemType.MIDDLE.type -> {
                outRect.top = negativeOffset.pxToDp
                outRect.bottom = negativeOffset.pxToDp
                outRect.left = offsetSides
                outRect.right = offsetSides
            }
            GroupingItemType.BOTTOM.type -> {
                outRect.top = negativeOffset.pxToDp
                outRect.bottom = offsetVertical
                outRect.left = offsetSides
                outRect.right = offsetSides
            }
        }
    }

}
