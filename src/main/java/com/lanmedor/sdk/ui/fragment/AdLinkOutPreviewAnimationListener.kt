package com.lanmedor.sdk.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

//restores the ad link-out preview's alpha when its animation ends
class AdLinkOutPreviewAnimationListener(private var fragment: FeedEmbedFragment) : AnimatorListenerAdapter() {
    /**
     * Alpha is reset to fully opaque so the ad preview stays visible after the animation.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        fragment.adLinkOutView?.alpha = 1.0f
    }
}
