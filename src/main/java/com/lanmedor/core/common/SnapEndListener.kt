package com.lanmedor.core.common

import android.animation.Animator
import kotlin.jvm.internal.Ref

class SnapEndListener(
    private val layoutManager: ScrollToNearestLinearLayoutManager,
    private val completed: Ref.BooleanRef
) : Animator.AnimatorListener {
    /**
     * Called when an animation ends. Clears the running animator and,
     * only the first time, ends snapping and runs the snap callback.
     */
    override fun onAnimationEnd(animation: Animator) {
        layoutManager.runningAnimator = null
        // The flag is shared with the caller, so snapping ends and onScrollSnap fires at most once
        // per flag, however many times an end arrives.
        if (!completed.element) {
            layoutManager.isSnapping = false
            layoutManager.onScrollSnap()
            completed.element = true
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
