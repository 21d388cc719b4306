package com.lanmedor.ui.ui.fragment

import androidx.media3.ui.PlayerView
import com.lanmedor.core.core.enums.PlayBackSource

/** The video's surface is ready: play the video at that position (if it is still the current one). */
class SurfaceReadyListener(
    private val position: Int,
    private val fragment: FeedLoopFragment,
    private val playerView: PlayerView,
    private val source: PlayBackSource
) : () -> Unit {
    override fun invoke() {
        if (!fragment.isAdded || position != fragment.scrollView?.currentItem) return
        playerView.player?.playWhenReady = true
        fragment.resumePlayback(source)
    }
}
