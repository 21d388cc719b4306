package com.lanmedor.core.ui.fragment

import com.lanmedor.core.core.enums.PlayBackSource

/**
 * Runs when a profile-completion interruption shown over the feed closes: the video paused for it
 * plays again and the idle countdown starts over.
 */
class FeedInterruptionCallback(private val fragment: FeedEmbedFragment) : () -> Unit {
    override fun invoke() {
        if (!fragment.isAdded) return
        fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        fragment.resetIdleTimeCounter()
    }
}
