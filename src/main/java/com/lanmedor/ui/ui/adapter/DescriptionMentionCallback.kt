package com.lanmedor.ui.ui.adapter

/**
 * A tap on a mention, community or link inside a loop cell's description: the tapped model goes
 * to the feed listener (FeedAdapterListener.onMentionsClicked), which opens it.
 */
class DescriptionMentionCallback(private val adapter: FeedLoopAdapter) : (Any) -> Unit {
    override fun invoke(keyword: Any) {
        adapter.listener?.onMentionsClicked(keyword)
    }
}
