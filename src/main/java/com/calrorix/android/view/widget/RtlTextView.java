/*
 * Wraps text so that, when the default locale lays out right to left, each newline-separated line
 * gets its own alignment span chosen from its first character. setText copies the text into a
 * SpannableStringBuilder, splits its plain string on newlines, maps each piece back to its
 * character offsets and attaches one span per non-empty line before handing the result to the
 * parent TextView. In left-to-right locales the text passes through without spans.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import java.util.Locale;

/**
 * An implementation of textview that detects a String's  direction if a locale is in RTL.
 */
public class RtlTextView extends AppCompatTextView {

    public RtlTextView(final Context context) {
        super(context);
    }

    public RtlTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RtlTextView(final Context context, final AttributeSet attrs,
                       final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public void setText(final CharSequence text, final BufferType type) {
        // Null and empty text skip the span work and go straight to the parent.
        if (text == null || text.toString().isEmpty()) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        Locale l = Locale.getDefault();

        int direction = TextUtilsCompat.getLayoutDirectionFromLocale(l);
        boolean isRtl = direction == ViewCompat.LAYOUT_DIRECTION_RTL;
        if (isRtl) {
            String stringText = spannableStringBuilder.toString();
            String[] separated = stringText.split("\n");
            int previousIndex = 0;
            for (String s : separated) {
                if (!s.isEmpty()) {
                    // Lines starting inside the checked range keep normal alignment; every other
                    // line gets the opposite alignment, so in an RTL locale it sits on the other
                    // side.
                    if (checkRtl(s)) {
                        spannableStringBuilder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), previousIndex,
                                previousIndex + s.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableStringBuilder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), previousIndex,
                                previousIndex + s.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Adds one for the newline that split removed, so offsets keep matching the full
                // text: for "ab\ncd" the spans cover 0 to 2 and 3 to 5.
                previousIndex = previousIndex + s.length() + 1;
            }

        }
        super.setText(spannableStringBuilder, type);
    }

    private boolean checkRtl(final String hebrewString) {
        // Only the first character decides. The string is non-empty here because the caller skips
        // empty lines. Code points 0x5D0 through 0x6FF count as right to left.
        char c = hebrewString.charAt(0);
        return (c >= 0x5d0 && c <= 0x6ff);
    }
}
