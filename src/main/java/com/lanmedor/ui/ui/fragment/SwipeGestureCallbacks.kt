/*
 * Maps swipe gestures onto the comments fragment: only a right swipe acts, closing the bottom
 * panels, while every other gesture and scroll callback is ignored.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.ui.core.interfaces.OnSwipeGestureListener

class SwipeGestureCallbacks(private val fragment: CommentsFragment) : OnSwipeGestureListener {
    override fun onSwipeTop() {
    }

    override fun onSwipeRight() {
        fragment.closeBottomPanels(true)
    }

    override fun onSwipeLeft() {
    }

    override fun onSwipeBottom() {
    }

    override fun onScroll(diffY: Float) {
    }

    override fun onScrollDown(diffY: Float) {
    }

    override fun onSwipeCancel() {
    }

}
