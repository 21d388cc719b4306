package com.lanmedor.lanmedor

import android.os.CountDownTimer

/**
 * Timer that, when finished, hands the current item's video view to the fragment's autoplay handling.
 */
class ResetCustomStartTimer(private val feedFragment: FeedFragment, startTime: Long, intervalTime: Long) : CountDownTimer(startTime, intervalTime) {

    override fun onTick(millisUntilFinished: Long) {
        // no-op
    }

    override fun onFinish() {
        // Uses the item that is current when the timer ends, not when it started, or position 0 if
        // the pager is null.
        val currentItem = feedFragment.feedViewPager?.currentItem ?: 0
        val textureVideoView = feedFragment.getTextureVideoView(currentItem)
        feedFragment.handleAutoplay(textureVideoView, true)
    }
}
