package com.lanmedor.ui.core.interfaces

/** Options of the long-press preview of a loop's video. */
interface LongPressRecyclerActionInterface {
    fun onComment(videoPosition: Int)
    fun onReply(videoPosition: Int)
    fun onLoopVideoPin(isPin: Boolean)
    fun onEditPost(videoPosition: Int)
}
