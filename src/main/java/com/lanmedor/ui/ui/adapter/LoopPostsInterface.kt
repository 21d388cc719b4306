/*
 * Callbacks for a host of loop posts: video clicks, pinning, post editing, scheduling, deleting
 * the local welcome loop and data set refreshes.
 */
package com.lanmedor.ui.ui.adapter

import com.lanmedor.core.data.model.MessageModel

interface LoopPostsInterface {
    fun onLoopVideoClicked(messageModel: MessageModel)
    fun shouldNotifyDatasetChange()
    fun onLocalWelcomeLoopDeleted()
    fun onScheduleClicked()
    fun onPop()
    fun onPeek()
    fun onVideoPin(isPin: Boolean, message: MessageModel)
    fun onEditPostClicked(messageModel: MessageModel)
}
