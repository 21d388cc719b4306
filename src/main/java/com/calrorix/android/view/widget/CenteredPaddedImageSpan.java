/*
 * An inline image span. getSize reserves the image width plus the gap, and draw places the image
 * at that same offset from x.
 */
package com.calrorix.android.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span drawn centred on the text line, with padding in pixels before the image.
 */
public class CenteredPaddedImageSpan extends ImageSpan {

    private final int padding;

    public CenteredPaddedImageSpan(Drawable drawable, int verticalAlignment, int padding) {
        super(drawable, verticalAlignment);
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = getDrawable().getBounds();
        // Copying the paint's own metrics keeps the line as tall as the text, whatever the height
        // of the image.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        // This is the width reserved for the span: bounds ending at 24 with a padding of 8 give 32
        // px.
        return bounds.right + padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // Saving and restoring the canvas keeps the translation from affecting later drawing.
        canvas.save();
        // Centres the image in the line: with top 0, bottom 40 and an image 24 px tall, the offset
        // is 8.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x + padding, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
