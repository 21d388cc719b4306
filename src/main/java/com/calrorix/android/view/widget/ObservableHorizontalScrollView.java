/*
 * Scroll view that passes each change of scroll position to one registered listener, and whose
 * touch scrolling can be switched off.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll change to a listener.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    public interface HorizontalScrollViewListener {
        void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    /**
     * Only one listener is held. Setting another replaces it, and setting null stops the reports.
     */
    private HorizontalScrollViewListener scrollViewListener;
    private boolean scrollable = true;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(HorizontalScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    /** When false, touches do not scroll this view (it still scrolls when told to in code). */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // When not scrollable, this returns false without calling the superclass, so a drag is
        // never intercepted and the children keep the touches.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        // Here too the superclass is skipped when not scrollable, so the event is not consumed and
        // goes back up to the parent.
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The superclass runs first. The listener then gets the new and old positions, for example
        // x 120 after oldX 100 for a 20 px scroll to the right.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
