/*
 * Counts down an ad's display time in one-second ticks, reporting the remaining milliseconds to
 * the manager's listener on each tick, and on finish completes the ad on the UI thread, but only
 * if its model is still on screen.
 */
package com.lanmedor.core.common

import android.os.CountDownTimer
import com.lanmedor.core.data.model.AutoplayModel

class AdCountDownTimer(
    millisInFuture: Long,
    private val manager: VideoAutoPlayManager,
    private val model: AutoplayModel
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // One second is added to each tick's remaining time, so a tick with 2500 ms left is
        // reported as 3500.
        manager.autoplayListener?.onAdProgress(model.actualPositionInList, (millisUntilFinished + 1000).toInt())
    }

    override fun onFinish() {
        manager.activityContext.runOnUiThread { completeAd(model, manager) }
    }

    companion object {

        /**
         * Finalizes an ad after its countdown timer finishes, if it is still on screen.
         *
         * Runs on the main thread.
         */
        private fun completeAd(autoplayModel: AutoplayModel, manager: VideoAutoPlayManager) {
            if (autoplayModel.isOnScreen) {
                manager.autoplayListener?.onAdCompleted(autoplayModel.actualPositionInList)
                manager.onVideoEnded(true)
            }
        }
    }
}
