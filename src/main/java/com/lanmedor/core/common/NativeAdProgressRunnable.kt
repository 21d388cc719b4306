/*
 * Polls a native ad's video once per second, turns the remaining media time into whole seconds and
 * reports it on the UI thread. The runnable reposts itself on the model's videoProgressHandler, so
 * it keeps repeating until it is removed from that handler.
 */
package com.lanmedor.core.common

import com.lanmedor.core.data.model.AutoplayModel
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd

class NativeAdProgressRunnable(
    private val nativeAd: NativeAd,
    private val manager: VideoAutoPlayManager,
    private val model: AutoplayModel
) : Runnable {

    override fun run() {
        val duration = nativeAd.mediaContent.duration
        val elapsed = nativeAd.mediaContent.currentTime
        if (duration > 0f) {
            // The difference is truncated toward zero: a duration of 15.0 with currentTime 12.6
            // gives 2 seconds, which is reported as 2000 ms.
            val remainingSeconds = (duration - elapsed).toInt()
            manager.activityContext.runOnUiThread { reportAdProgress(manager, model, remainingSeconds) }
        }
        // The runnable is rescheduled even when the duration is not yet positive, so polling
        // continues until a duration is known.
        model.videoProgressHandler.postDelayed(this, 1000)
    }

    companion object {

        /**
         * Reports the remaining time for a native ad to the autoplay listener.
         *
         * Callers post this to the UI thread via `runOnUiThread { }`.
         */
        private fun reportAdProgress(manager: VideoAutoPlayManager, autoplayModel: AutoplayModel, remainingSeconds: Int) {
            manager.autoplayListener?.onAdProgress(autoplayModel.actualPositionInList, remainingSeconds * 1000)
        }
    }
}
