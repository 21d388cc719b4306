package com.lanmedor.ui.ui.adapter

import com.lanmedor.core.data.model.MessageModel

/**
 * A video played its set number of times: when the player may swipe to the next one it does
 * (the count starts again); when it can't (no next video), this one replays.
 */
class AutoSwipeAction(
    private val messageModel: MessageModel,
    private val holder: FeedLoopAdapter.ViewLoopHolder
) : (Boolean) -> Unit {
    override fun invoke(swiped: Boolean) {
        messageModel.videoPlayCount = 0
        if (!swiped) holder.player?.playWhenReady = true
    }
}
