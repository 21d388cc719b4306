package com.lanmedor.ui.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Scrolling the loop drawer's list: while the list is not at its top, dragging must scroll the
 * list rather than pull the sheet down, so the sheet's dragging is turned off until it is.
 */
class OpenLoopDrawerScrollListener(
    private val dialog: BottomSheetDialog,
    private val layoutManager: LinearLayoutManager,
    private val fragment: FeedLoopFragment
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val atTop = layoutManager.findFirstCompletelyVisibleItemPosition() <= 0
        dialog.behavior.isDraggable = atTop
    }
}
