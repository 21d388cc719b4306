/*
 * Binds the PlayerView's current player to a TextureView once its surface exists, then runs
 * onReady and detaches itself.
 */
package com.lanmedor.core.common

import android.graphics.SurfaceTexture
import android.view.TextureView

import androidx.media3.common.Player
import androidx.media3.ui.PlayerView

class PrepareSurfaceListener(private val playerView: PlayerView, private val textureView: TextureView, private val onReady: () -> Unit) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // With no player set, nothing is bound, yet onReady still runs.
        playerView.player?.setVideoTextureView(textureView)
        onReady()
        // Detaching makes the hookup one-shot, so later surface events never rebind the player or
        // repeat onReady.
        textureView.surfaceTextureListener = null
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
