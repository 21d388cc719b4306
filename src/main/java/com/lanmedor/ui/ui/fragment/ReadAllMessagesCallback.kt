package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.ui.data.eventbus.ConversationUpdateEvent
import org.greenrobot.eventbus.EventBus

/** All the loop's videos were marked seen on the server: the lists showing unread counts reload. */
class ReadAllMessagesCallback(private val fragment: FeedLoopFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        EventBus.getDefault().post(ConversationUpdateEvent(fragment.loopsModel?.communityId, true))
    }

    override fun onFailure(error: String) {}
}
