package com.lanmedor.core.ui.fragment

import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel

/**
 * A batch of the viewer's loop/community details (membership, follow state) for the feed's items
 * has arrived: the pages on screen are redrawn with it.
 */
class UserDetailsLoadedCallback(private val fragment: FeedEmbedFragment) : (LoopsModel?, CommunityModel?) -> Unit {
    override fun invoke(loop: LoopsModel?, community: CommunityModel?) {
        if (!fragment.isAdded) return
        fragment.activity?.runOnUiThread {
            val adapter = fragment.adapter ?: return@runOnUiThread
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "user_details")
        }
    }
}
