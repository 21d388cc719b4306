/*
 * When the preview animation ends, the current link-out preview card, if there is one, is set
 * fully opaque.
 */
package com.lanmedor.ui.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class LinkOutPreviewAnimatorListener(private val fragment: FeedLoopFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        fragment.getCurrentLinkOutPreviewCard()?.alpha = 1f
    }
}
