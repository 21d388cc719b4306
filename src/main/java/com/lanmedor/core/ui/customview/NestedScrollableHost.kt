/*
 * Decides, for each gesture, whether the single scrollable child or the nearest ancestor
 * ViewPager2 gets a drag. Parent interception is disallowed on ACTION_DOWN. On ACTION_MOVE, once
 * travel passes the touch slop, a drag across the pager axis is released to the parents, while a
 * drag along it stays with the child only as long as the child can still scroll that way. When the
 * child cannot scroll in either direction along that axis, the host leaves interception untouched.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * Lets a scrollable child handle drags along the same axis as its parent ViewPager2
 */
class NestedScrollableHost : FrameLayout {
    private val touchSlop: Int
    private var initialX = 0f
    private var initialY = 0f

    /**
     * Only the first child is consulted. With no children every scroll check is false, so the host
     * never holds a gesture.
     */
    private val child: View?
        get() = if (childCount > 0) getChildAt(0) else null

    private fun getParentViewPager(): ViewPager2? {
        var v: View? = parent as? View
        while (v != null && v !is ViewPager2) {
            v = v.parent as? View
        }
        return v as? ViewPager2
    }

    constructor(context: Context) : super(context) { touchSlop = ViewConfiguration.get(context).scaledTouchSlop }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { touchSlop = ViewConfiguration.get(context).scaledTouchSlop }

    /**
     * Orientation 0 and 1 are the ViewPager2 horizontal and vertical values; any other value
     * throws.
     */
    private fun canScroll(orientation: Int, delta: Float): Boolean {
        // The delta's sign is negated to get a scroll direction. A positive delta (finger moving
        // right or down) checks direction -1, which means content toward the start, and a negative
        // delta checks direction 1.
        val direction = -delta.sign.toInt()

        return when (orientation) {
            0 -> child?.canScrollHorizontally(direction) ?: false
            1 -> child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val parentViewPager = getParentViewPager()
        if (parentViewPager != null) {
            val orientation = parentViewPager.orientation
            if (!(canScroll(orientation, -1f) || canScroll(orientation, 1f))) {
                return super.onInterceptTouchEvent(e) // Do not intercept touch events, child does not need them
            }
            if (e.action == MotionEvent.ACTION_DOWN) {
                initialX = e.x
                initialY = e.y
                parent.requestDisallowInterceptTouchEvent(true) // Disallow intercept at start of gesture
            } else if (e.action == MotionEvent.ACTION_MOVE) {
                val dx = e.x - initialX
                val dy = e.y - initialY
                val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

                // Assess if a scroll occurred and the direction of it
                var scaledDx = if (isVpHorizontal) dx * .5f else dx
                // Travel along the pager axis is halved. As a result, a drag only counts as along
                // that axis when it is at least twice as long as the cross travel, and it must
                // reach twice the slop to count at all.
                var scaledDy = if (isVpHorizontal) dy else dy * .5f
                // For example, with a horizontal pager, slop 8, dx -30 and dy 10 give 15 and 10,
                // so the child-scroll branch runs and checks canScrollHorizontally(1). With dx -30
                // and dy 20 the gesture is released instead.
                if (scaledDx.absoluteValue > touchSlop || scaledDy.absoluteValue > touchSlop) {
                    // This compares a Boolean with isVpHorizontal. The result is true when
                    // cross-axis travel wins, and then every ancestor may intercept.
                    if (scaledDy.absoluteValue > scaledDx.absoluteValue == isVpHorizontal) {
                        parent.requestDisallowInterceptTouchEvent(false) // Allow parent ViewPager to handle touch
                    } else {
                        // Keep the gesture only while the child can still scroll in its direction
                        val intercept = canScroll(orientation, if (isVpHorizontal) dx else dy)
                        // When the child has reached its edge in the drag direction, the gesture
                        // is released so the pager can turn the page.
                        if (intercept) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}
