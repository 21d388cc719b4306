/*
 * When an animation ends, sets the fragment's link-out preview card back to full opacity, or does
 * nothing if the card is absent.
 */
package com.lanmedor.lanmedor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class LinkOutPreviewAnimatorListener(private val feedFragment: FeedFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        val linkOutCard = feedFragment.getLinkOutPreviewCard()?: return
        linkOutCard.alpha = 1f
    }
}
