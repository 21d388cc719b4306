/*
 * Frame layout that runs normal measurement only until it has a nonzero size, then reports that
 * same size on every later pass, whatever specs are passed in.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CachingMeasurementFrameLayout extends FrameLayout {

    public CachingMeasurementFrameLayout(Context context) {
        super(context);
    }

    public CachingMeasurementFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CachingMeasurementFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int lastMeasuredWidth = getMeasuredWidth();
        final int lastMeasuredHeight = getMeasuredHeight();
        // Both dimensions must be nonzero to reuse them. If either is 0, as before the first pass,
        // the regular FrameLayout measurement runs. Once a size is cached, children are not
        // measured again.
        if (lastMeasuredWidth != 0 && lastMeasuredHeight != 0) {
            setMeasuredDimension(lastMeasuredWidth, lastMeasuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
