/*
 * Each tick of the Timer, running every 50 ms from loadTutorial, posts to the UI thread. There the
 * progress bar's max and progress are set from the player's duration and position in milliseconds.
 */
package com.lanmedor.ui.ui.activity

import java.util.TimerTask

class VideoTourProgressTask(private val activity : VideoTourActivity) : TimerTask() {
    companion object {
        private fun updateProgress( activity : VideoTourActivity) {

            // Update the progress bar with the current position
            activity.progressBar?.max = activity.player.duration.toInt()
            activity.progressBar?.progress = activity.player.currentPosition.toInt()
        }
    }

    override fun run() {
        activity.runOnUiThread {
            updateProgress(activity)
        }
    }
}
