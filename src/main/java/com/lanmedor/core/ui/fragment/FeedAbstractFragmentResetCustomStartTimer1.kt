/*
 * A countdown timer that does nothing on each tick. When it runs out, it starts the video on the
 * pager's current page as an auto-play-after start.
 */
package com.lanmedor.core.ui.fragment

import android.os.CountDownTimer
import com.lanmedor.core.core.enums.PlayBackSource

class FeedAbstractFragmentResetCustomStartTimer1 (private val feedFragment: FeedAbstractFragment, total: Long, interval: Long) : CountDownTimer(total, interval) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        // The page is read when the timer finishes, so a swipe during the countdown starts the
        // newly shown video.
        val textureVideoView = feedFragment.getTextureVideoView(feedFragment.feedViewPager.currentItem)
        feedFragment.manageVideoStart(PlayBackSource.AUTO_PLAY_AFTER, textureVideoView, true)
    }
}
