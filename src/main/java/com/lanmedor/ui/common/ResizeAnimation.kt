/*
 * Animates a view's width and height in pixels by rewriting its layout params on each frame,
 * moving linearly with the interpolated time over the duration given to the constructor.
 */
package com.lanmedor.ui.common

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/** Animates a view's size from (fromWidth, fromHeight) to (toWidth, toHeight), in pixels. */
class ResizeAnimation(
    private val view: View,
    private val fromWidth: Int,
    private val toWidth: Int,
    private val fromHeight: Int,
    private val toHeight: Int,
    durationMillis: Long
) : Animation() {
    init {
        duration = durationMillis
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val params = view.layoutParams ?: return
        // E.g. fromWidth 100 and toWidth 300 at interpolatedTime 0.5 give 100 + 200 × 0.5 = 200;
        // the result is truncated to Int.
        params.width = (fromWidth + (toWidth - fromWidth) * interpolatedTime).toInt()
        params.height = (fromHeight + (toHeight - fromHeight) * interpolatedTime).toInt()
        // Setting the params again requests a new layout, so the new size shows.
        view.layoutParams = params
    }

    override fun willChangeBounds(): Boolean = true
}
