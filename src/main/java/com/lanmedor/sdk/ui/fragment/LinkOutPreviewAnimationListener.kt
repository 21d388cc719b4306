package com.lanmedor.sdk.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

//restores the link-out preview's alpha when its animation ends
class LinkOutPreviewAnimationListener(private var fragment: FeedEmbedFragment): AnimatorListenerAdapter() {
    /**
     * Alpha is reset to fully opaque so the link-out preview stays visible after the animation.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        fragment.linkOutView?.alpha = 1.0f
    }
}
