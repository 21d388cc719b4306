package com.lanmedor.ui.ui.adapter

import android.animation.Animator

/**
 * A listener class for animating color changes.
 *
 * @param function The function to execute when the animation ends.
 */
class AnimateColorListener(private val function: () -> Unit) : Animator.AnimatorListener {

    /**
     * Called when the animation ends.
     */
    override fun onAnimationEnd(animation: Animator) {
        // Only the end event triggers the callback. On Android a cancelled Animator also reaches
        // onAnimationEnd, so the callback runs after a cancel too.
        function.invoke()
    }

    override fun onAnimationStart(animation: Animator) {
        //NOP
    }

    override fun onAnimationCancel(animation: Animator) {
        //NOP
    }

    override fun onAnimationRepeat(animation: Animator) {
        //NOP
    }

}
