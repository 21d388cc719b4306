/*
 * Timer-finish handler that marks any active player as not playing, then advances autoplay through
 * onVideoEnded(false).
 */
package com.lanmedor.core.common

class VideoAutoPlayManagerAutoplay1(private val manager: VideoAutoPlayManager) : FiveSecTimerFinishInterface {
    override fun onTimerFinish() {
        val ap = manager.activePlayer
        if (ap != null) {
            ap.isPlaying = false
        }

        manager.onVideoEnded(false)
    }

}
