/*
 * Extends a horizontal LinearLayoutManager so that each time scrolling comes to rest, it finds the
 * laid-out child whose centre is closest to the middle of the layout. It then compares that
 * child's adapter position with selectedPosition. A different position is stored and reported as
 * selected; the same one is reported as reselected.
 */
package com.lanmedor.ui.ui.customview.carousel

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal row of thumbnails whose centred item is the selected one. When scrolling settles,
 * the item nearest the centre is reported (OnSelected), or reselected when it was already.
 */
class CarouselLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    interface OnSelected {
        fun onItemSelected(position: Int)
        fun onItemReselected(position: Int)
    }

    private var listener: OnSelected? = null
    /**
     * Starts as NO_POSITION, so the first settle that finds a child always counts as a selection,
     * not a reselection.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION
        private set

    fun setOnSelectedListener(listener: OnSelected?) {
        this.listener = listener
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            val centred = findCentredPosition()
            // With no children laid out, for example an empty adapter, the search yields
            // NO_POSITION and nothing is reported.
            if (centred == RecyclerView.NO_POSITION) return
            // Every settle on the stored position reports a reselect, even a short drag that ends
            // back on the same item.
            if (centred == selectedPosition) listener?.onItemReselected(centred)
            else {
                selectedPosition = centred
                listener?.onItemSelected(centred)
            }
        }
    }

    private fun findCentredPosition(): Int {
        val centre = width / 2
        var best = RecyclerView.NO_POSITION
        var bestDistance = Int.MAX_VALUE
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            // Decorated edges include item decorations, and the midpoint uses integer division.
            val childCentre = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2
            val distance = kotlin.math.abs(childCentre - centre)
            // Strict less-than keeps the first child scanned on a tie. For example, with width
            // 1000 (centre 500), children centred at 400 and 600 are both 100 away, and the
            // earlier child wins.
            if (distance < bestDistance) {
                bestDistance = distance
                best = getPosition(child)
            }
        }
        return best
    }
}
