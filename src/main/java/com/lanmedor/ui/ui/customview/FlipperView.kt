package com.lanmedor.ui.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A FrameLayout that shows one child at a time. next() flips to the following child (after the
 * last one, back to the first); next(index, animate) flips to the child at [index]. A flip turns
 * the shown child away about the X axis and turns the new one in.
 */
class FlipperView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** Index of the child shown now. */
    var displayedIndex = 0
        private set

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        show(displayedIndex)
    }

    /** Shows child [nextIndex] (any index out of range: the next child), flipping when [animate]. */
    @JvmOverloads
    fun next(nextIndex: Int = -1, animate: Boolean = true) {
        if (childCount == 0) return
        val target = if (nextIndex in 0 until childCount) nextIndex else (displayedIndex + 1) % childCount
        if (target == displayedIndex) return
        val leaving = getChildAt(displayedIndex)
        if (!animate || leaving == null) {
            show(target)
            return
        }
        leaving.animate().cancel()
        leaving.animate().rotationX(90f).setDuration(FLIP_MILLIS).withEndAction {
            leaving.rotationX = 0f
            show(target)
            val coming = getChildAt(target)
            coming.rotationX = -90f
            coming.animate().rotationX(0f).setDuration(FLIP_MILLIS).start()
        }.start()
    }

    private fun show(index: Int) {
        displayedIndex = index
        for (i in 0 until childCount) getChildAt(i).visibility = if (i == index) VISIBLE else GONE
    }

    companion object {
        private const val FLIP_MILLIS = 150L
    }
}
