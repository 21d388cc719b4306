/*
 * Runs on a java.util.Timer thread and hops to the UI thread to update playback progress. It moves
 * the wave seek bar to the player's position and shows that position in seconds.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.common.Utility

class PlayVideoTimerTask(private val fragment: CommentsFragment) :
    java.util.TimerTask() {

    override fun run() {
        fragment.context.runOnUiThread {
            updateProgress(fragment)
        }
    }

    companion object{
        private fun updateProgress(fragment: CommentsFragment){
            try {
                // A null player skips the update, and a position of 2500 ms shows as 2.5.
                fragment.player?.currentPosition?.toFloat()?.let { progress ->
                    fragment.binding?.waveSeekBar?.setProgress(progress)
                    fragment.setRecordText(progress / 1000f)
                }
            }catch (ex:Exception){
                Utility.showLogException(ex)
            }
        }
    }

}
