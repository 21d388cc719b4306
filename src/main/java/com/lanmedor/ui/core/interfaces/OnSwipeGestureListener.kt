package com.lanmedor.ui.core.interfaces

/** Swipes and vertical drags over the comments sheet. */
interface OnSwipeGestureListener {
    fun onSwipeTop()
    fun onSwipeRight()
    fun onSwipeLeft()
    fun onSwipeBottom()
    fun onScroll(diffY: Float)
    fun onScrollDown(diffY: Float)
    fun onSwipeCancel()
}
