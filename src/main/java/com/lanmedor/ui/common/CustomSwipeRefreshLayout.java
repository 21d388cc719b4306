/*
 * Swipe-to-refresh container that passes sideways drags to its children instead of treating them
 * as a pull-to-refresh. It records the touch-down point and checks each move. Once a gesture
 * proves mainly horizontal, it stops intercepting until the finger lifts or the gesture is
 * cancelled.
 */
package com.lanmedor.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public float startX;
    public float startY;
    public boolean isDragging;
    /**
     * Minimum finger travel in pixels, scaled for screen density, before movement counts as a
     * drag.
     */
    public final int touchSlop;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a horizontal drag is detected, leave the gesture to the children
                if (isDragging) {
                    return false;
                }
                float moveX = ev.getX();
                float moveY = ev.getY();
                float distanceX = Math.abs(moveX - startX);
                float distanceY = Math.abs(moveY - startY);
                // Horizontal wins only past the slop and over the vertical distance: with slop 16,
                // a move from (100,100) to (130,110) gives 30 against 10, so the gesture is handed
                // on.
                if (distanceX > touchSlop && distanceX > distanceY) {
                    isDragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so the next gesture starts undecided.
                isDragging = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
