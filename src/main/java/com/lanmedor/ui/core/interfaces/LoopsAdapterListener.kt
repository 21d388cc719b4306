package com.lanmedor.ui.core.interfaces

import com.lanmedor.core.data.model.LoopsModel

/** Clicks in a list of loops; onPeek/onPop bracket a long-press preview. */
interface LoopsAdapterListener {
    fun onLoopClicked(loop: LoopsModel)
    fun onThumbnailStackClicked(loop: LoopsModel)
    fun onCreateLoopClicked()
    fun onPeek()
    fun onPop()
}
