package com.lanmedor.core.common

import androidx.annotation.OptIn
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView

/**
 * A custom player to intercept prepare() calls for the thumbnail fallback logic.
 */
@OptIn(UnstableApi::class)
class ExoCustomPlayer(
    player: Player,
    val playerView: PlayerView? = null,
    val thumbnailFallbackEnabled: Boolean = false
) : ForwardingPlayer(player) {

    /**
     * When fallback is enabled, the view is made transparent before preparing. Nothing in this
     * class sets its alpha back.
     */
    override fun prepare() {
        if (thumbnailFallbackEnabled) {
            playerView?.alpha = 0f
        }
        super.prepare()
    }
}
