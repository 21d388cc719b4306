/*
 * RecyclerView that reports a running vertical scroll offset to a callback and starts it again
 * from zero when its height changes. A scroll listener adds each dy to the offset and hands the
 * total on. A pre-draw listener compares the measured height before each draw and, when it
 * differs, scrolls back to the top and zeroes the offset. Callers must call detach to remove the
 * pre-draw listener.
 */
package com.calrorix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.view.detail.BaseDetailAdapter;

public class ParallaxHeaderRecyclerView extends RecyclerView {

    /**
     * Zero until the first pre-draw records a height, then the height that the change check
     * compares against.
     */
    private int lastKnownHeight;
    /**
     * Sum of dy since the last reset, for example scrolls of 40 and 25 give 65.
     */
    private int translationOffset;
    private ScrollCallback scrollCallback;

    private final ViewTreeObserver.OnPreDrawListener onPreDrawListener =
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (lastKnownHeight <= 0) {
                        lastKnownHeight = getMeasuredHeight();
                    } else {
                        // The measured height changed: reset scroll position and offset
                        if (lastKnownHeight != getMeasuredHeight()) {
                            scrollToPosition(0);
                            translationOffset = 0;
                            lastKnownHeight = getMeasuredHeight();
                        }
                    }
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            };

    public ParallaxHeaderRecyclerView(Context context) {
        super(context);
        init();
    }

    public ParallaxHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParallaxHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Narrows the accepted adapter type, though the inherited setAdapter overload is still
     * callable.
     */
    public void setAdapter(BaseDetailAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public interface ScrollCallback {
        void offset(float offset);
    }

    private void init() {
        // Children can never take focus, so they cannot scroll the list by taking focus.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollCallback != null) {
                    // Scrolls made while no callback is set are not added to the sum.
                    translationOffset += dy;
                    scrollCallback.offset(translationOffset);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Without this call the view tree observer keeps the listener registered.
     */
    public void detach() {
        getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
    }
}
