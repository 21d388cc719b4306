package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel

/**
 * A batch of the loop's videos got the user's state (spark, comment counts) and the loop's own
 * (subscription, membership): the player's loop takes them and the cells redraw.
 */
class FeedLoopUserDetailsCallback(private val fragment: FeedLoopFragment) : (LoopsModel?, CommunityModel?) -> Unit {
    override fun invoke(loop: LoopsModel?, community: CommunityModel?) {
        if (!fragment.isAdded) return
        fragment.activity?.runOnUiThread {
            loop?.let {
                fragment.loopsModel?.isSubscriber = it.isSubscriber
                fragment.loopsModel?.memberInfo = it.memberInfo
            }
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
