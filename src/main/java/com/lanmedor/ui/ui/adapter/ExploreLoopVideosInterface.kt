/*
 * A callback that receives the MessageModel of a tapped loop-video card.
 */
package com.lanmedor.ui.ui.adapter

import com.lanmedor.core.data.model.MessageModel

interface ExploreLoopVideosInterface {
    fun onLoopVideoClicked(messageModel: MessageModel)
}
