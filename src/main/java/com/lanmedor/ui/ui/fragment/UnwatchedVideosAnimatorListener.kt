/*
 * After the unwatched-videos animation ends, this starts a five-second timer on the fragment. When
 * the timer finishes, it dismisses the unwatched count if the description is collapsed or
 * expanded.
 */
package com.lanmedor.ui.ui.fragment

import android.os.CountDownTimer
import android.view.View
import androidx.core.view.ViewPropertyAnimatorListener

class UnwatchedVideosAnimatorListener(private val fragment: FeedLoopFragment) : ViewPropertyAnimatorListener {
    override fun onAnimationStart(view: View) {

    }

    override fun onAnimationEnd(view: View) {
        // Any running timer is cancelled first, so only the newest one can fire.
        if (fragment.loopTimer != null) {
            fragment.loopTimer?.cancel()
        }
        fragment.loopTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                if (fragment.isDescCollapsed || fragment.isDescExpanded) {
                    fragment.dismissUnwatchedVideosCount()
                }
            }
        }
        fragment.loopTimer?.start()
    }

    override fun onAnimationCancel(view: View) {}
}
