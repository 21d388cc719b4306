package com.lanmedor.ui.ui.adapter

import android.view.View
import android.view.animation.Animation
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.ui.ui.adapter.CommentsAdapter.VideosViewHolder

/**
 * A listener class for handling animation events related to video comments in the CommentsAdapter.
 * This class is responsible for managing the video player state after the animation ends.
 *
 * @param model The CommentModel containing data for the current comment item.
 * @param holder The VideosViewHolder associated with the video item.
 * @param adapter The CommentsAdapter instance providing context and resources.
 */
class VideoAnimationListener(private val model: CommentModel, private val holder: VideosViewHolder, private val adapter: CommentsAdapter) : Animation.AnimationListener {
    /**
     * Called when the animation starts.
     */
    override fun onAnimationStart(animation: Animation) {
        //NOP
    }

    /**
     * Called when the animation ends.
     * It handles the video player state, logs video analytics, and resets the holder's properties.
     */
    override fun onAnimationEnd(animation: Animation) {
        // Teardown runs only when the comment is not expanded. An expanded item keeps its player
        // and state.
        if (!model.isExpanded) {
            try {
                val currentPosition = holder.aah_vi.videoPlayer.currentPosition
                val duration: Float = holder.aah_vi.videoPlayer.duration.toFloat()
                // Logs are sent only when the duration differs from this exact value. The Float
                // duration is widened to Double before the comparison.
                if (duration.toDouble() != -9.223372036854776E18) {
                    val watchPercentage = duration

                    // A null commentId is logged as an empty string.
                    val fluentString = model.commentId ?: ""
                    adapter.sendVideoWatchedLogs(watchPercentage, currentPosition, fluentString)
                }
            } catch (e: Exception) {
                // A failure while reading the player or sending logs is only logged, so the reset
                // below still runs.
                Utility.showLogException(e)
            }

            if (holder.aah_vi != null) {
                // Hides the video surface and resets the play flags and progress before the player
                // is released.
                holder.aah_vi.customVideoView.alpha = 0f
                holder.shouldPlay = false
                holder.paused = true
                holder.squareProgressView.setProgress(0.0)
                if (holder.aah_vi.videoPlayer != null) {
                    // Stops playback, then clears the queued items, then drops the holder's
                    // reference to the player, in that order.
                    holder.aah_vi.videoPlayer.stop()
                    holder.aah_vi.videoPlayer.clearMediaItems()
                    holder.aah_vi.setVideoPlayerNull()
                }
            }
            // The loading indicator is hidden in every collapsed case, including when there is no
            // player to release.
            holder.progressBarVideo?.visibility = View.GONE
        }
    }

    /**
     * Called when the animation repeats.
     */
    override fun onAnimationRepeat(animation: Animation) {
        //NOP
    }

}
