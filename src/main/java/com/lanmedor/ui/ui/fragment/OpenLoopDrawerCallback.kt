package com.lanmedor.ui.ui.fragment

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanmedor.ui.ui.adapter.ItemClickListener

/** A video picked in the loop drawer: the drawer closes and the player goes to that video. */
class OpenLoopDrawerCallback(
    private val fragment: FeedLoopFragment,
    private val dialog: BottomSheetDialog
) : ItemClickListener {
    override fun onItemClick(position: Int) {
        dialog.dismiss()
        FeedLoopFragment.scrollToPosition(fragment, position)
    }
}
