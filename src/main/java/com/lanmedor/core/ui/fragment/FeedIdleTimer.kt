/*
 * Runs a single idle countdown for the feed: the tick interval equals the whole duration and
 * onTick is empty, so only onFinish acts. On finish it asks for a profile-completion interruption
 * and pauses playback only if one is shown. It then resets the fragment's idle counters in either
 * case.
 */
package com.lanmedor.core.ui.fragment

import android.os.CountDownTimer
import com.lanmedor.core.common.InterruptProfileCompletionManager
import com.lanmedor.core.core.enums.PlayBackSource

class FeedIdleTimer(millisInFuture: Long, private val fragment: FeedEmbedFragment) : CountDownTimer(millisInFuture, millisInFuture) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        if (InterruptProfileCompletionManager.interruptIfNecessary(
                fragment.requireActivity(),
                fragment.childFragmentManager,
                FeedInterruptionCallback(fragment)
            )) {
            fragment.cancelCustomStartTimer()
            fragment.pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
        }
        fragment.interruptionCounter = 0
        fragment.resetIdleTimeCounter()
    }
}
