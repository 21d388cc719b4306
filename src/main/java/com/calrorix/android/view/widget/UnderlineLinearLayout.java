/*
 * Draws a filled bar of the styled thickness and color along the bottom of the selected child,
 * sliding it between children when the selection changes. setSelectedChild records the index, and
 * if a bar was drawn before, that bar becomes the animation start. onDraw computes the new bar and
 * either draws it outright or draws an interpolated rectangle and invalidates again until 250 ms
 * have passed.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.calrorix.android.R;

/**
 * A linear layout that can indicate selected children by drawing a rectangle under them.
 */

public class UnderlineLinearLayout extends LinearLayout {
    private Interpolator interpolator = new DecelerateInterpolator();
    private Paint underlinePaint;

    /**
     * -1 means nothing is selected, and onDraw then draws nothing.
     */
    private int selectedChild = -1;
    private long animStart = 0;
    private RectF src;
    private RectF dst;

    private float underlineThickness;

    private static final long ANIM_LENGTH = 250;

    public UnderlineLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderlineLinearLayout);
        // Both default to 0.
        this.underlineThickness = a.getDimension(R.styleable.UnderlineLinearLayout_ullThickness, 0);
        int color = a.getColor(R.styleable.UnderlineLinearLayout_ullColor, 0);

        this.underlinePaint = new Paint();
        this.underlinePaint.setColor(color);

        a.recycle();
        // Layouts skip onDraw by default; without this the underline would never be drawn.
        setWillNotDraw(false);
    }

    public void setSelectedChild(int index) {
        this.selectedChild = index;
        // dst is null until a bar has been drawn, so the first selection leaves animStart at 0.
        // Elapsed then exceeds ANIM_LENGTH and the bar appears without animating.
        if(dst != null) {
            animStart = System.currentTimeMillis();
            src = dst;
        }
        // Cleared so the next onDraw recomputes the target from the newly selected child.
        dst = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(selectedChild < 0) {
            return;
        }

        View child = getChildAt(selectedChild);
        dst = new RectF(
                child.getLeft(),
                canvas.getHeight() - underlineThickness, child.getRight(),
                canvas.getHeight());

        long elapsed = System.currentTimeMillis() - animStart;
        if(elapsed > ANIM_LENGTH) {
            canvas.drawRect(dst, underlinePaint);
        } else {
            // At 125 ms, 0.5 becomes 0.75 through the decelerate curve, so a bar moving from left
            // 0 to left 100 is drawn at 75.
            float percentComplete = elapsed / (float)ANIM_LENGTH;
            float interpPercent = interpolator.getInterpolation(percentComplete);
            canvas.drawRect(
                    tween(src.left, dst.left, interpPercent),
                    tween(src.top, dst.top, interpPercent),
                    tween(src.right, dst.right, interpPercent),
                    tween(src.bottom, dst.bottom, interpPercent),
                    underlinePaint);
            // Requests another frame so the animation keeps running until elapsed passes
            // ANIM_LENGTH.
            invalidate();
        }
    }

    private float tween(float src, float dst, float amt) {
        return src + (amt * (dst - src));
    }
}
