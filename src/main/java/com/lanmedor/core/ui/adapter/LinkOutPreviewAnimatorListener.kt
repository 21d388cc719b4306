/*
 * When the animation ends, sets the link-out preview's root back to full opacity, whatever alpha
 * the animation left.
 */
package com.lanmedor.core.ui.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.lanmedor.core.databinding.IncludeDisplayLinkoutBinding

class LinkOutPreviewAnimatorListener(
    private val binding: IncludeDisplayLinkoutBinding
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        binding.root.alpha = 1f
    }
}
