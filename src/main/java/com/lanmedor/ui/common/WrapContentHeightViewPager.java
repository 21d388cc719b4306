package com.lanmedor.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that takes the height of its tallest child when its height is not fixed, with an
 * option to switch off swiping.
 */
public class WrapContentHeightViewPager extends ViewPager {
    public boolean pagingEnabled = true;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off, touches are neither intercepted nor consumed, so children or parents
        // receive them.
        if (!pagingEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pagingEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the ViewPager take its natural size so children can be measured.
        int maxHeight = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);

        // Only UNSPECIFIED and AT_MOST heights are recomputed; an EXACTLY spec passes straight
        // through.
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            // Call super first to allow children to measure
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Now ask all children for their height with no fixed height
            for (int i = 0; i < getChildCount(); i++) {
                // Each child is re-measured with an unbounded height so it reports its full
                // desired height.
                View child = getChildAt(i);
                // Let the child measure itself with UNSPECIFIED height to report its desired height
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int childHeight = child.getMeasuredHeight();
                // The tallest child wins, e.g. children of 120, 300 and 200 px give 300. With no
                // children the height becomes 0.
                if (childHeight > maxHeight) {
                    maxHeight = childHeight;
                }
            }

            // Report the max child desired height
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }

        // Final ViewPager measurement with computed height (or original height spec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
