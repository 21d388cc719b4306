/*
 * Draws a row of tab child views with an underline under the selected tab and short vertical
 * separators between tabs. onPageScrolled and onPageSelected store the current index and scroll
 * fraction and invalidate, and onDraw reads those two fields to slide the underline between
 * neighbouring tabs.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calrorix.android.R;

public class TabStrip extends LinearLayout {

    private final Paint selectedUnderlinePaint = new Paint();
    private final Paint sideSeparatorPaint = new Paint();

    private int selectedUnderlineThickness;
    private int sideSeparatorHeight;

    /**
     * Index of the child the underline starts from; selectionOffset is the 0 to 1 fraction of the
     * way toward the next child.
     */
    private int indexForSelection;
    private float selectionOffset;

    public TabStrip(Context context) {
        this(context, null);
    }

    public TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, so without this the underline and separators would
        // never be drawn.
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabStrip, 0, 0);
        int indexCount = a.getIndexCount();
        // Only attributes actually set are visited, so any that are missing keep zero thickness or
        // height and the Paint defaults.
        for (int i = 0; i < indexCount; i++) {
            int attr = a.getIndex(i);
            if (attr == 1) {
                selectedUnderlineThickness = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == 0) {
                selectedUnderlinePaint.setColor(a.getColor(attr, 0));
            } else if (attr == 3) {
                sideSeparatorHeight = a.getDimensionPixelOffset(attr, 0);

            } else if (attr == 4) {
                sideSeparatorPaint.setStrokeWidth(a.getDimensionPixelOffset(attr, 0));

            } else if (attr == 2) {
                sideSeparatorPaint.setColor(a.getColor(attr, 0));

            }
        }
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        if (childCount > 0) {
            View selectedTitle = getChildAt(indexForSelection);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();

            // Example: selected child spans 0..100, next spans 100..220, offset 0.25 gives left 25
            // and right 130. There is no blending past the last child.
            if (selectionOffset > 0f && indexForSelection < (getChildCount() - 1)) {
                View nextTitle = getChildAt(indexForSelection + 1);
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1.0f - selectionOffset) * right);
            }
            canvas.drawRect(left, height - selectedUnderlineThickness, right, height,
                    selectedUnderlinePaint);
         
            // Starts at 1 so a separator sits on the left edge of every child except the first.
            for (int i = 1; i < childCount; i++) {
                View v = getChildAt(i);
                int pT = v.getPaddingTop();
                int pB = v.getPaddingBottom();
                // Centres the separator on the child's padded content area: height 48, padding 8
                // and 8, separator 20 gives start 14 and stop 34.
                int start = (v.getHeight() - pT - pB) / 2 + pT - (sideSeparatorHeight / 2);
                int stop = start + sideSeparatorHeight;
                int x = v.getLeft();
                canvas.drawLine(x, start, x, stop, sideSeparatorPaint);
            }

        }
    }

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indexForSelection = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    void onPageSelected(int position) {
        indexForSelection = position;
        // A settled page has no partial offset, so the underline snaps to the selected child.
        selectionOffset = 0f;
        invalidate();
    }

    /**
     * Does not invalidate; the new colour shows on the next redraw.
     */
    public void setSelectedIndicatorColor(int color) {
        selectedUnderlinePaint.setColor(color);
    }

    public int getSelectedIndex() {
        return indexForSelection;
    }
}
