/*
 * Draws the fast-scroll handle as a filled, anti-aliased rounded rectangle. setActive and
 * setInActive switch its color between the key color and a faint black, and each call triggers a
 * redraw.
 */
package com.calrorix.android.view.widget.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calrorix.android.R;

/**
 * Handle of the fastscroller. The view is drawn with rounded ends and changes color to indicate whether it is active.
 */
public class FastScrollerHandle extends View {
    private int activeColor;
    private int defaultColor;
    private Paint paint;

    public FastScrollerHandle(Context context) {
        super(context);
        init();
    }

    public FastScrollerHandle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FastScrollerHandle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        activeColor = ContextCompat.getColor(getContext(), R.color.key_color);
        defaultColor = ContextCompat.getColor(getContext(), R.color.black_12);

        // Gives the paint a color before the first draw; FastScrollerView switches it to inactive
        // right after inflating.
        setActive();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the width rounds a vertical bar fully at both ends, for example 8 on a
        // handle 16px wide.
        int radius = (canvas.getWidth() / 2);
        canvas.drawRoundRect(new RectF(canvas.getClipBounds()), radius, radius, paint);
    }

    public void setActive() {
        paint.setColor(activeColor);
        invalidate();
    }

    public void setInActive() {
        paint.setColor(defaultColor);
        invalidate();
    }
}
