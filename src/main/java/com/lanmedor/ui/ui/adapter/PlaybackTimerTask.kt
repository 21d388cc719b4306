package com.lanmedor.ui.ui.adapter

import com.lanmedor.core.common.Utility
import com.lanmedor.ui.ui.adapter.CommentsAdapter.AudiosViewHolder
import java.util.TimerTask
import kotlin.math.roundToInt

/**
 * A [TimerTask] that updates the audio playback progress UI of an [AudiosViewHolder].
 */
class PlaybackTimerTask(private val adapter: CommentsAdapter, private val holder: AudiosViewHolder) : TimerTask() {

    companion object {
        /**
         * Updates the UI of the given [holder] as per its current audio-playback position.
         *
         * @param holder [AudiosViewHolder]
         */
        @JvmStatic
        fun updatePlaybackUi(holder: AudiosViewHolder) {
            // Does nothing while the holder has no player, so the seek bar and time label keep
            // their last values.
            holder.player?.let {
                val currentPosition = when (holder.player) {
                    null -> 0F
                    else -> holder.player!!.currentPosition.toFloat()
                }
                holder.waveListSeekBar?.progress = currentPosition
                // Position is in milliseconds and is rounded to whole seconds, e.g. 2500 ms gives
                // 3 s.
                val seconds = (currentPosition / 1000f).roundToInt()
                holder.tvAudioPlayerText?.text = Utility.formatSeconds(seconds)
            }
        }
    }

    /**
     * The timer runs this off the main thread, so the view update is posted to the UI thread.
     * Exceptions thrown here are logged, not rethrown, because a throw would end the Timer's
     * thread.
     */
    override fun run() {
        try {
            val currentActivity = adapter.activity
            currentActivity.runOnUiThread {
                updatePlaybackUi(holder)
            }
        } catch (exception: Exception) {
            Utility.showLogException(exception)
        }
    }
}
