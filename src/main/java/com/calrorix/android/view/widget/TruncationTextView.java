/*
 * Shortens text to the lines that fit, ending at a word boundary followed by an ellipsis. setText
 * keeps the untrimmed text and passes a trimmed copy up to the RTL-aware parent. onSizeChanged
 * re-runs this on the kept text once the view has a width; when no line limit was set, it first
 * uses the new height as the limit. The line count comes from maxLines or, failing that, from
 * maxHeight divided by the average line height of a StaticLayout built with the view's paint.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;

/**
 * A TextView that truncates its content based on the container size.
 */
public class TruncationTextView extends RtlTextView {
    private static final String ELLIPSIS = "…";
    /**
     * Copies of the limits the setters pass to TextView. Zero means unset, and trimming needs one
     * of the two to be positive.
     */
    private int maxLines;
    private int maxHeight;
    /**
     * Untrimmed text, so a resize trims from the full content rather than from an already
     * shortened copy.
     */
    private CharSequence originalText;

    public TruncationTextView(Context context) {
        super(context);
        setup(context, null, 0);
    }

    public TruncationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs, 0);
    }

    public TruncationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs, defStyle);
    }

    private void setup(Context context, AttributeSet attrs, int defStyle) {
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        this.maxHeight = maxHeight;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        text = trimText(text);
        super.setText(text, type);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (maxLines == 0) {
            setMaxHeight(h);
        }
        setText(originalText);
    }

    private CharSequence trimText(CharSequence text) {
        if (text == null) {
            return text;
        }
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        // Before measuring, the width is zero or less, so text stays whole until onSizeChanged
        // sets it again.
        if (width <= 0 || (maxLines <= 0 && maxHeight <= 0)) {
            return text;
        }

        Layout layout = generateLayout(text, width);
        int lines;
        if (maxLines == 0) {
            // Average line height gives how many lines fit. For example, a 200px layout over 4
            // lines is 50px per line, so 120px of maxHeight left after vertical padding allows 2
            // lines.
            int lineHeight = layout.getHeight() / layout.getLineCount();
            lines = (maxHeight - getPaddingTop() - getPaddingBottom()) / lineHeight;
        } else {
            lines = maxLines;
        }

        if (layout.getLineCount() <= lines || lines <= 0) {
            return text;
        }

        lines--;
        int lastLineIndex = lines;
        int lineEnd = getLineEnd(layout, text, lastLineIndex, width);

        //find the last space before the line end so no partial word trails
        for (; lineEnd > 0; lineEnd--) {
            // Skips positions at or past the end, where charAt would throw.
            if (lineEnd >= text.length()) {
                continue;
            }
            if (text.charAt(lineEnd) == ' ') {
                break;
            }
        }
        // If no space turns up above index 0, the text is returned whole rather than shortened.
        if (lineEnd <= 0) {
            lineEnd = -1;
        }
        if (lineEnd != -1) {
            SpannableStringBuilder truncated = new SpannableStringBuilder();
            text = truncated
                    .append(text.subSequence(0, lineEnd))
                    .append(ELLIPSIS);
        }
        return text;
    }

    /**
     * Measures the chosen line plus the ellipsis. If that fits the width, the cut starts at the
     * line end, otherwise three characters earlier, and trimText then walks back to a space.
     */
    private int getLineEnd(Layout layout, CharSequence text, int lineIndex, int width) {
        int start = layout.getLineStart(lineIndex);
        int end = layout.getLineEnd(lineIndex);
        SpannableStringBuilder builder = new SpannableStringBuilder()
                .append(text.subSequence(start, end))
                .append(ELLIPSIS);
        float length = Layout.getDesiredWidth(builder, getPaint());
        if (length <= width) {
            return end;
        }
        return end - 3;
    }

    /**
     * Uses the view's own paint and width so the line breaks match what will be drawn; a spacing
     * multiplier of 1 and an extra of 0 add no gap between lines.
     */
    private Layout generateLayout(CharSequence text, int width) {
        return new StaticLayout(text, 0, text.length(), getPaint(), width,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
    }
}
