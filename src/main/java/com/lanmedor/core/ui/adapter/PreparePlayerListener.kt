/*
 * Watches a feed row's media3 player and keeps the row's video view, playback callbacks and
 * adapter state in step with it. It brings the view to full opacity once playback is ready and
 * wanted, and it reports recovery after an earlier error. It reports errors for the row in focus
 * and re-prepares the player once. When playback ends it lets the adapter move on. Volume changes
 * are passed to the audio focus manager.
 */
package com.lanmedor.core.ui.adapter

import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.data.eventbus.PlayCallback
import com.lanmedor.core.data.model.ExploreViewModel

internal class PreparePlayerListener(
    private val holder: FeedRTAdapter.ViewHolder,
    private val adapter: FeedRTAdapter,
    private val exploreViewModel: ExploreViewModel<*>
) : Player.Listener {
    /**
     * Set after the single re-prepare allowed per failure and cleared on each READY state, so a
     * player that keeps failing is not re-prepared in a loop.
     */
    private var retried = false

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(playWhenReady, reason)
        // This covers playback that resumes on a player that is already ready, where no state
        // change would reveal the view.
        if (playWhenReady && holder.player != null && holder.player!!.playbackState == Player.STATE_READY && Utility.getPlayerAlpha(
                holder.binding.videoView
            ) != 1.0f
        ) {
            Utility.setPlayerAlpha(holder.binding.videoView, 1.0f)
            // A play callback is sent only when the last reported state, either global or for the
            // identity, was an error.
            if (SDKSettings.previousPlayCallback == PlayCallback.ERROR || adapter.identityModel?.previousPlayCallback === PlayCallback.ERROR
            ) {
                PlayCallback.sendPlayCallback(adapter.identityModel, PlayBackSource.USER, true)
            }
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        try {
            // Holders with no binding position are ignored. The row at that position must be an
            // ExploreViewModel, otherwise reading it throws into the catch below.
            if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                // && binds before ||, so the row counts as playing when playWhenReady is set or
                // when its message asks to show the latest frame.
                val isPlaying =
                    holder.player != null && holder.player!!.playWhenReady || adapter.items!![holder.bindingAdapterPosition].messageModel != null && adapter.items!![holder.bindingAdapterPosition].messageModel!!
                        .shouldShowLatestFrame
                if (adapter.bufferTrackingEnabled) {
                    adapter.setBuffer(holder, playbackState)
                }
                if (playbackState == Player.STATE_READY) retried = false
                if (playbackState == Player.STATE_READY && isPlaying) {
                    Utility.setPlayerAlpha(holder.binding.videoView, 1.0f)
                    // The latest-frame request is one-shot and is cleared once the frame is
                    // visible.
                    adapter.items!![holder.bindingAdapterPosition].messageModel
                        ?.shouldShowLatestFrame = false
                    if (SDKSettings.previousPlayCallback == PlayCallback.ERROR || adapter.identityModel?.previousPlayCallback === PlayCallback.ERROR
                    ) {
                        PlayCallback.sendPlayCallback(
                            adapter.identityModel,
                            PlayBackSource.USER,
                            true
                        )
                    }
                } else if (playbackState == Player.STATE_IDLE && holder.player?.playerError != null) {
                    // Only an error leaves the player idle unasked (a stop stays stopped). It is
                    // reported only for the current position; the player is re-prepared once.
                    if (adapter.listener != null && (adapter.listener!!.currentPosition == holder.getAbsoluteAdapterPosition())) {
                        PlayCallback.sendErrorCallback(adapter.identityModel, true)
                    }
                    if (!retried) {
                        retried = true
                        holder.player!!.prepare()
                    }
                } else if (playbackState == Player.STATE_ENDED) {
                    // An end raised while a player is being swapped is ignored; otherwise end
                    // handling runs before the player is updated with false.
                    if (!holder.isSwappingPlayer) {
                        adapter.handleEndOfPlayback(holder, exploreViewModel)
                        adapter.updatePlayer(holder, exploreViewModel, false)
                    }
                }
                super.onPlaybackStateChanged(playbackState)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun onVolumeChanged(volume: Float) {
        GenuinAudioManager.manageAudioFocus(volume)
        super.onVolumeChanged(volume)
    }
}
