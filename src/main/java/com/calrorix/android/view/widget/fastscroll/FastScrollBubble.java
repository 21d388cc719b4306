/*
 * Renders the label bubble beside a fast-scroll handle: a rounded rectangle in the key color with
 * one squared corner on the end side, holding either centered text or, when the text is null, a
 * star drawable. setType sizes it from a dimension resource, making the bubble twice that tall and
 * using the dimension as the text size, and onMeasure widens the bubble for multi-character text.
 * init injects dependencies before reading the star from the injected SvgCache, and it builds the
 * paints before setType writes the text size.
 */
package com.calrorix.android.view.widget.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.view.svg.SvgCache;

import java.util.Locale;

import javax.inject.Inject;

/**
 * A bubble drawn along with the handle. The bubble displays the section header in the middle.
 */
public class FastScrollBubble extends View {
    private Paint backgroundRectPaint;
    private Paint textPaint;
    /**
     * Twice the type's dimension; it is the measured height and, halved, the corner radius.
     */
    private int height;
    private Drawable starDrawable;
    private String text;

    @Inject
    SvgCache svgCache;

    public FastScrollBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @ColorRes
    private static final int BACKGROUND_COLOR = R.color.key_color;
    @ColorRes
    private static final int DEFAULT_TEXT_COLOR = R.color.white;

    private void init() {
        // Must run before svgCache is read two lines below.
        ReferenceApplication.component().inject(this);
        initPaint();
        starDrawable = svgCache.getDrawableForId(R.raw.ic_list_featured, DEFAULT_TEXT_COLOR);
        // Starts as empty text, so the star shows only after setText(null).
        this.text = "";
        setType(FastScrollerView.Type.ALPHA);

    }

    private void initPaint() {
        backgroundRectPaint = new Paint();
        backgroundRectPaint.setStyle(Paint.Style.FILL);
        backgroundRectPaint.setAntiAlias(true);
        backgroundRectPaint.setColor(ContextCompat.getColor(getContext(), BACKGROUND_COLOR));

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(getContext(), DEFAULT_TEXT_COLOR));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(getText(), 0, getText().length(), bounds);
        // Example: a 20px type gives height 40, so text "AB" with bounds 25px wide measures 65 by
        // 40, while a single character stays a 40 by 40 square. The parent's measure specs are not
        // consulted.
        setMeasuredDimension(getText().length() > 1 ? height + bounds.width() : height, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division happens before the float conversion, so an odd height rounds the radius
        // down.
        float radius = height / 2;
        float canvasWidth = canvas.getWidth();
        float canvasHeight = canvas.getHeight();

        float centerY = canvasHeight / 2f;
        float centerX = canvasWidth / 2f;

        // Draw a rounded rect over the whole view, then square off the bottom corner on the end side.
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = canvasWidth;
        rectF.bottom = canvasHeight;
        canvas.drawRoundRect(rectF, radius, radius, backgroundRectPaint);

        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            canvas.drawRect(0, radius, radius, canvasHeight, backgroundRectPaint);
        } else {
            // In LTR locales this covers the rounded bottom-right corner with a square; the RTL
            // branch does the same at bottom-left.
            canvas.drawRect(canvasWidth - radius, radius, canvasWidth, canvasHeight, backgroundRectPaint);
        }

        // Puts the glyphs' vertical middle on centerY. Ascent is negative, so subtracting half of
        // descent plus ascent moves the baseline below the center.
        float textY = centerY - ((textPaint.descent() + textPaint.ascent()) / 2);
        if (text == null) {
            // The star's bounds are a centered square whose side is half the canvas height.
            float size = canvasHeight / 4f;
            starDrawable.setBounds((int) (centerX - size), (int) (centerY - size), (int) (centerX + size), (int) (centerY + size));
            starDrawable.draw(canvas);
        } else {
            canvas.drawText(text, centerX, textY, textPaint);
        }
    }

    public void setType(FastScrollerView.Type type) {
        int pixels = getResources().getDimensionPixelSize(type.getSize());
        height = pixels * 2;
        textPaint.setTextSize(pixels);
    }

    private String getText() {
        // Measures as "X" when text is null, so a star bubble gets the width of a single letter.
        return (text == null) ? "X" : text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
