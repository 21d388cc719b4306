/*
 * A CountDownTimer that ticks once per second with no per-tick work and calls the optional
 * listener once on finish.
 */
package com.lanmedor.core.common

import android.os.CountDownTimer

class VideoAutoPlayManagerResetTimer1(
    private val finishListener: VideoAutoPlayManagerAutoplay1?,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        finishListener?.onTimerFinish()
    }
}
