package com.lanmedor.ui.ui.fragment

import android.os.CountDownTimer
import com.lanmedor.core.core.enums.PlayBackSource

/**
 * The loop player's CUSTOM autoplay delay: when it ends, the item then on screen is handed to the
 * fragment's autoplay handling with force, so it starts.
 */
class ResetCustomStartTimer(private val fragment: FeedLoopFragment, startTime: Long, intervalTime: Long) :
    CountDownTimer(startTime, intervalTime) {

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        val currentItem = fragment.scrollView?.currentItem ?: 0
        fragment.handleAutoplay(PlayBackSource.FIRST_TIME, fragment.getTextureVideoView(currentItem), true)
    }
}
