package com.lanmedor.ui.core.interfaces

/** Options of the long-press preview of a loop. */
interface LoopLongPressRecyclerActionInterface {
    fun onShare()
    fun onPin(isPin: Boolean)
}
