package com.lanmedor.lanmedor

import android.os.CountDownTimer
import com.lanmedor.core.common.InterruptProfileCompletionManager

/**
 * An idle-time counter for detecting interruption scenarios.
 * When it finishes, it asks InterruptProfileCompletionManager whether to interrupt and pauses playback if so.
 */
class ResetIdleTimeCounter(startTime: Long, private val feedFragment: FeedFragment) : CountDownTimer(startTime, startTime) {

    override fun onTick(millisUntilFinished: Long) {
        // no-op (The checks for interruptions are done directly within the onFinish block)
    }

    override fun onFinish() {
        // requireActivity throws if the fragment is detached when the timer ends.
        val isInterruptActive = InterruptProfileCompletionManager.interruptIfNecessary(
            feedFragment.requireActivity(),
            feedFragment.childFragmentManager,
            IdleInterruptCallback(feedFragment)
        )

        // An active interrupt cancels the start timer and pauses playback.
        if (isInterruptActive) {
            feedFragment.cancelCustomStartTimer()
            feedFragment.pauseCurrentVideo(false)
        }

        // The counter and idle timer are reset whether or not an interrupt was shown.
        feedFragment.interruptCheckCounter = 0
        feedFragment.resetIdleTimeCounter()
    }
}
