/*
 * Text view that collapses to one line whenever its text changes and can toggle between one line
 * and unlimited lines. setMaxLines is overridden to remember the limit, because the toggle reads
 * it back to decide which way to switch.
 */
package com.lanmedor.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandableTextView extends AppCompatTextView {

    public int maxLines = Integer.MAX_VALUE;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getMyMaxLines() {
        return maxLines;
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        // Posted rather than applied directly, so the collapse runs after the current text change
        // has been handled.
        post(() -> setMaxLines(1));
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    public void toggleExpandCollapse() {
        if (getMyMaxLines() == Integer.MAX_VALUE) {
            setMaxLines(1);
        } else {
            setMaxLines(Integer.MAX_VALUE);
        }
    }
}
