/*
 * Wraps feed content inside a ViewPager2 and decides, for each gesture, whether the nearest
 * ancestor pager or the content gets the drag. On ACTION_DOWN it records the touch point and asks
 * the parent chain not to intercept. On ACTION_MOVE it compares travel from that point with the
 * system touch slop, and it hands the gesture back to the pager only when the motion runs mainly
 * along the pager's axis.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2

class NestedFeedHost : FrameLayout {
    private val touchSlop: Int
    private var initialX = 0f
    private var initialY = 0f

    constructor(context: Context) : super(context) {
        touchSlop = ViewConfiguration.get(getContext()).scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        touchSlop = ViewConfiguration.get(getContext()).scaledTouchSlop
    }

    /**
     * Walks up the view parents until it finds a ViewPager2, and returns null when none is an
     * ancestor; in that case all touch handling falls through to FrameLayout.
     */
    private fun getParentViewPager(): ViewPager2? {
        var v: View? = parent as? View
        while (v != null && v !is ViewPager2) {
            v = v.parent as? View
        }

        return v as? ViewPager2
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val parentViewPager = getParentViewPager()
        if (parentViewPager != null) {
            val orientation = parentViewPager.orientation
            if (e.action == MotionEvent.ACTION_DOWN) {
                initialX = e.x
                initialY = e.y
                parent.requestDisallowInterceptTouchEvent(true)
            } else if (e.action == MotionEvent.ACTION_MOVE) {
                val dx = e.x - initialX
                val dy = e.y - initialY
                val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL
                // Let the parent ViewPager take the gesture when it moves mainly along its axis
                val absDx = Math.abs(dx)
                val absDy = Math.abs(dy)
                // Nothing is decided until travel on either axis passes the slop. For example,
                // with a horizontal pager and slop 8, dx 20 with dy 5 releases the gesture to the
                // pager, while dx 5 with dy 20 keeps it here.
                if (absDx > touchSlop || absDy > touchSlop) {
                    if ((isVpHorizontal && absDx > absDy) || (!isVpHorizontal && absDy > absDx)) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}
