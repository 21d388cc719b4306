/*
 * Drives one feed video row's Media3 player. It reveals the video once playback is ready, reports
 * errors and recoveries through PlayCallback, and decides what happens when a video ends. The end
 * logic counts plays in messageModel.videoPlayCount and, depending on SDKSettings, replays the
 * video, asks the adapter's listener to pause after a maximum loop count, or asks it to
 * auto-swipe. The retried flag allows an errored player to be re-prepared once, and it is cleared
 * each time playback reaches READY. Volume changes are passed to GenuinAudioManager for audio
 * focus.
 */
package com.lanmedor.ui.ui.adapter

import androidx.media3.common.Player
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.data.eventbus.PlayCallback
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.databinding.DiscoverVideoItemBinding

class PlayerStateListener(
    private val viewLoopHolder: FeedLoopAdapter.ViewLoopHolder,
    private val binding: DiscoverVideoItemBinding,
    private val feedAdapter: FeedLoopAdapter,
    private val messageModel: MessageModel?
) : Player.Listener {
    private var retried = false

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Captured before any handling, so that READY reveals the video only when playback is
        // wanted or a latest frame was requested.
        val playerOrShowFrame = isPlayerOrShowFrame()
        // Only the IH layout gets buffer updates, and it receives every state, not just the three
        // handled below.
        if (messageModel?.videoLayoutId == VideoLayoutType.IH.value) {
            feedAdapter.setBuffer(viewLoopHolder, playbackState)
        }

        when (playbackState) {
            Player.STATE_READY -> {
                // Cleared so that an error after a successful recovery gets its own single
                // re-prepare.
                retried = false
                if (playerOrShowFrame) handleReadyState()
            }
            Player.STATE_IDLE -> handleIdleState()
            Player.STATE_ENDED -> handleEndedState()
        }

        super.onPlaybackStateChanged(playbackState)
    }

    /**
     * Covers playback resuming while the player is already READY. No state change fires then, so
     * handleReadyState does not run and the video could stay hidden. This reveals it and sends the
     * recovery callback if the last callback was an error.
     */
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(playWhenReady, reason)
        if (viewLoopHolder.player != null && playWhenReady && viewLoopHolder.player?.playbackState == Player.STATE_READY) {
            if (Utility.getPlayerAlpha(binding.videoView) != 1f) {
                Utility.setPlayerAlpha(binding.videoView, 1f)
                if (SDKSettings.previousPlayCallback == PlayCallback.ERROR || feedAdapter.epIdentityModel?.previousPlayCallback == PlayCallback.ERROR) {
                    PlayCallback.sendPlayCallback(
                        feedAdapter.epIdentityModel,
                        PlayBackSource.USER,
                        true
                    )
                }
            }

        }

    }

    /**
     * Shows the video and clears shouldShowLatestFrame, so later READY states reveal it only when
     * playWhenReady is true. A recovery callback is sent if the global or the adapter-level last
     * callback was ERROR.
     */
    private fun handleReadyState() {
        Utility.setPlayerAlpha(binding.videoView, 1f)
        messageModel?.shouldShowLatestFrame = false

        if (SDKSettings.previousPlayCallback == PlayCallback.ERROR || feedAdapter.epIdentityModel?.previousPlayCallback == PlayCallback.ERROR) {
            PlayCallback.sendPlayCallback(
                feedAdapter.epIdentityModel,
                PlayBackSource.USER,
                true
            )
        }
    }

    private fun handleIdleState() {
        // Only an error leaves the player idle unasked; a stop stays stopped.
        if (viewLoopHolder.player?.playerError == null) return
        val listener = feedAdapter.listener
        // The error callback fires only for the item the listener reports as current. The player
        // is re-prepared once either way.
        if (listener != null && listener.currentPosition == viewLoopHolder.absoluteAdapterPosition) {
            PlayCallback.sendErrorCallback(feedAdapter.epIdentityModel, true)
        }
        // One re-prepare per error. If that fails too, the player stays idle, because retried is
        // only cleared by a later READY.
        if (!retried) {
            retried = true
            viewLoopHolder.player?.prepare()
        }
    }

    /**
     * Runs on every end. It tracks events first. With in-video streaming on, it then swaps in a
     * new binding through releasePlayer and bindVideo, before the replay logic reads
     * viewLoopHolder.player.
     */
    private fun handleEndedState() {
        // Video ended
        feedAdapter.trackVideoEvents(viewLoopHolder, messageModel)
        if (SDKSettings.isInVideoStreamEnabled()) {
            feedAdapter.releasePlayer(viewLoopHolder)
            feedAdapter.bindVideo(viewLoopHolder, messageModel)
        }
        if (viewLoopHolder.player != null) {
            viewLoopHolder.player?.volume = GenuinAudioManager.getPlayerVolume()
            // Rewinds to 50 ms. Whether playback resumes is decided below.
            viewLoopHolder.player?.seekTo(50L)
            if (messageModel != null) {
                if (SDKSettings.isVideoLoopingConfigured()) {
                    // A maximum of 0 means the video loops with no limit.
                    if (SDKSettings.maxVideoLoopCount() == 0) {
                        viewLoopHolder.player?.playWhenReady = true
                    } else {
                        // For example, with a maximum of 3, the first and second ends replay. The
                        // third end brings the count to 3, resets it to 0 and asks the listener to
                        // pause.
                        messageModel.videoPlayCount += 1
                        if (messageModel.videoPlayCount >= SDKSettings.maxVideoLoopCount()) {
                            messageModel.videoPlayCount = 0
                            if (feedAdapter.listener != null) {
                                feedAdapter.listener?.shouldPauseVideo()
                            }
                        } else {
                            viewLoopHolder.player?.playWhenReady = true
                        }
                    }
                } else {
                    // Here the count is not reset. For example, with autoSwipeAfterCount 2, the
                    // first end replays and the second asks the listener to swipe, handing it the
                    // message and the holder.
                    messageModel.videoPlayCount += 1
                    if (messageModel.videoPlayCount >= SDKSettings.autoSwipeAfterCount()) {
                        if (feedAdapter.listener != null) {
                            feedAdapter.listener?.shouldAutoSwipe(
                                AutoSwipeAction(messageModel, viewLoopHolder)
                            )
                        }
                    } else {
                        viewLoopHolder.player?.playWhenReady = true
                    }
                }
            }
            // Reported on every end with a live player, whichever branch ran above.
            if (feedAdapter.listener != null) {
                feedAdapter.listener?.onVideoCompleted()
            }
        }
    }

    private fun isPlayerOrShowFrame(): Boolean {
        // Either a play request or a pending latest-frame display is enough.
        return viewLoopHolder.player?.playWhenReady == true || messageModel?.shouldShowLatestFrame == true
    }

    override fun onVolumeChanged(volume: Float) {
        GenuinAudioManager.manageAudioFocus(volume)
        super.onVolumeChanged(volume)
    }
}
