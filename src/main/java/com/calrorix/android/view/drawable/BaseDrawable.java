package com.calrorix.android.view.drawable;

import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Base for the app's code-drawn backgrounds: makes anti-aliased paints and reports the drawable
 * as translucent, since its paints take an alpha.
 */
public abstract class BaseDrawable extends Drawable {

    protected Paint getNewPaint(int color, Paint.Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(style);
        return paint;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
