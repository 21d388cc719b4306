package com.lanmedor.lanmedor

/** The profile-completion prompt shown after the feed sat idle closed: the feed plays on and the idle timer restarts. */
class IdleInterruptCallback(private val feedFragment: FeedFragment) : () -> Unit {
    override fun invoke() {
        if (!feedFragment.isAdded) return
        feedFragment.playCurrentVideo()
        feedFragment.resetIdleTimeCounter()
    }
}
