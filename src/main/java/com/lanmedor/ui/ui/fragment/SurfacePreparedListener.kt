package com.lanmedor.ui.ui.fragment

import androidx.media3.ui.PlayerView

/** The surface of a resumed player is ready again: it goes on playing. */
class SurfacePreparedListener(private val view: PlayerView) : () -> Unit {
    override fun invoke() {
        view.player?.playWhenReady = true
    }
}
