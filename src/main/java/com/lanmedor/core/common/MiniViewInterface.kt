package com.lanmedor.core.common

/** The embed that opened the floating mini-player: told when it closes or is tapped to open the feed. */
interface MiniViewInterface {
    /** The mini-player was closed; the embed takes playback back. */
    fun onMiniViewDismiss()

    /** The mini-player was tapped: open the full-screen feed at this video. */
    fun shouldOpenFeed(position: Int)
}
