/*
 * Lets the user drag any child of this FrameLayout down, or sideways when allowed, with a
 * ViewDragHelper. Touch events pass through onInterceptTouchEvent and onTouchEvent into the
 * helper. Its callback clamps the child within one layout size of its rest spot and reports
 * progress. On release it either reports completion or slides the child back to 0,0, an animation
 * that computeScroll advances frame by frame. The listener hears start on capture, progress on
 * each move, then cancel or complete.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * A layout whose content the user can pull down (and sideways, unless turned off) to close the screen: past a
 * quarter of its height (or flung down) the pull completes, else the content slides back. The callback hears
 * the pull start, its progress (0..1), and whether it was cancelled or completed.
 */
class PullBackLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Callback {
        fun onPullStart()
        fun onPull(progress: Float)
        fun onPullCancel()
        fun onPullComplete()
    }

    private var callback: Callback? = null
    private var xDragEnabled = true
    /**
     * The system's minimum fling speed in pixels per second; a downward release faster than this
     * completes the pull.
     */
    private val minFlingVelocity = android.view.ViewConfiguration.get(context).scaledMinimumFlingVelocity

    /**
     * With sensitivity 1/8, ViewDragHelper multiplies its touch slop by 8, so the finger must
     * travel farther before a drag begins.
     */
    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 1f / 8f, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean = true

        // Top is kept within 0..height, so the child can only move down from its rest position.
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int = top.coerceIn(0, height)

        // Sideways the child may go up to one width either way; with x-drag off it is pinned at 0.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            if (xDragEnabled) left.coerceIn(-width, width) else 0

        // A nonzero range is what lets the helper drag along an axis; a zero horizontal range
        // keeps drags vertical.
        override fun getViewVerticalDragRange(child: View): Int = height

        override fun getViewHorizontalDragRange(child: View): Int = if (xDragEnabled) width else 0

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            callback?.onPullStart()
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // Progress is the larger of the downward and sideways offsets over the height.
            // Example: top 200, left -300, height 800 gives 300/800 = 0.375. The clamp caps
            // sideways pulls wider than the height at 1.
            val range = height.coerceAtLeast(1)
            callback?.onPull((maxOf(top, abs(left)).toFloat() / range).coerceIn(0f, 1f))
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // A quarter of the size is the threshold. Example: height 800 completes once top
            // passes 200.
            val pulledFar = releasedChild.top > height / 4 || (xDragEnabled && abs(releasedChild.left) > width / 4)
            val flungDown = yvel > minFlingVelocity
            // On completion the child stays where it was released; only a cancel slides it back.
            if (pulledFar || flungDown) {
                callback?.onPullComplete()
            } else {
                callback?.onPullCancel()
                // Starts the slide back, and invalidate triggers the computeScroll loop that
                // drives it.
                dragHelper.settleCapturedViewAt(0, 0)
                invalidate()
            }
        }
    })

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /** false keeps the pull vertical (the content doesn't move sideways). */
    fun setXDragEnable(enabled: Boolean) {
        xDragEnabled = enabled
    }

    /**
     * Any IllegalArgumentException from the helper is swallowed, and the layout does not intercept
     * that event.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        try { dragHelper.shouldInterceptTouchEvent(ev) } catch (e: IllegalArgumentException) { false }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true claims the gesture, so the following move and up events are delivered
        // here.
        try { dragHelper.processTouchEvent(event) } catch (e: IllegalArgumentException) { return false }
        return true
    }

    override fun computeScroll() {
        // Each frame advances the settle step and schedules another until the child rests at 0,0.
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation()
    }
}
