package com.lanmedor.ui.ui.fragment

/** The follow CTA was tapped and its state changed: the player's cells redraw their follow buttons. */
class FeedLoopShareCtaCallback(private val fragment: FeedLoopFragment) : (Boolean) -> Unit {
    override fun invoke(isFollowing: Boolean) {
        if (!fragment.isAdded) return
        fragment.activity?.runOnUiThread { fragment.adapter?.notifyDataSetChanged() }
    }
}
