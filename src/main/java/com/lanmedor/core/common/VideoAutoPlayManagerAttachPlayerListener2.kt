/*
 * Reacts to player state changes for the active autoplay player. On idle with an error, it reports
 * the error and calls prepare() once per player instance; on ready, it sends the play callback; on
 * ended, it records completion and moves autoplay on. retriedPlayer is the only state kept between
 * calls, and each branch catches its own exceptions so that super is still called.
 */
package com.lanmedor.core.common

import androidx.media3.common.Player
import com.lanmedor.core.data.eventbus.PlayCallback

class VideoAutoPlayManagerAttachPlayerListener2(private val autoPlayManager: VideoAutoPlayManager) :
    Player.Listener {
    /**
     * The player that has already been retried. It is compared by identity, so a different player
     * instance gets its own retry, and it is cleared on READY so a later error can be retried
     * again.
     */
    private var retriedPlayer: Player? = null

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_IDLE) {
            try {
                val player = autoPlayManager.activePlayer?.player
                // Idle without a playerError is ignored, so only an error state reports and
                // retries.
                if (player != null && player.playerError != null) {
                    PlayCallback.sendErrorCallback(autoPlayManager.epIdentityModel, false)
                    // After reporting the error, prepare() is called once to move the player out of
                    // idle so playback can be retried.
                    if (retriedPlayer !== player) {
                        retriedPlayer = player
                        player.prepare()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (playbackState == Player.STATE_READY) {
            try {
                // Reaching READY re-arms the single retry for the next error.
                retriedPlayer = null
                autoPlayManager.sendPlayCallback(autoPlayManager.activePlayer)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (playbackState == Player.STATE_ENDED) {
            try {
                val activePlayerModel = autoPlayManager.activePlayer
                // Ended events raised while isSwappingPlayer is set are skipped, so they neither
                // log completion nor advance autoplay.
                if (activePlayerModel != null && !activePlayerModel.isSwappingPlayer) {
                    autoPlayManager.logVideoEvents(true)

                    // Mark video as completed for autoplay logic
                    autoPlayManager.autoplayListener?.markVideoCompleted(
                        autoPlayManager.autoplayModels[autoPlayManager.currentIndex].actualPositionInList
                    )

                    // Runs after markVideoCompleted, so the completed position is recorded before
                    // autoplay moves to the next item.
                    autoPlayManager.onVideoEnded(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onPlaybackStateChanged(playbackState)
    }
}
