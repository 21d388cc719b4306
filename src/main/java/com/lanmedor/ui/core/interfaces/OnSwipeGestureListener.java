package com.lanmedor.ui.core.interfaces;

/** Swipes and vertical drags over the comments sheet. */
public interface OnSwipeGestureListener {
    void onSwipeTop();

    void onSwipeRight();

    void onSwipeLeft();

    void onSwipeBottom();

    void onScroll(float diffY);

    void onScrollDown(float diffY);

    void onSwipeCancel();
}
