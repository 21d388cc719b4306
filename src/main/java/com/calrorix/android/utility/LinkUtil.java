/*
 * Rewrites the URL links in a TextView's text: the text is copied into a SpannableString, each
 * URLSpan is swapped in place for a replacement, and the copy is set back on the view. The
 * one-argument form passes no creator, so every link gets the underline-free span.
 */
package com.calrorix.android.utility;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Replaces the link spans of a TextView's text: each URLSpan becomes a span without underline,
 * or the span a ClickableSpanCreator makes for the link's URL.
 */
public final class LinkUtil {

    public interface ClickableSpanCreator {
        ClickableSpan create(String url);
    }

    private LinkUtil() {
    }

    public static void stripUnderlines(TextView textView) {
        stripUnderlines(textView, null);
    }

    public static void stripUnderlines(TextView textView, ClickableSpanCreator creator) {
        CharSequence text = textView.getText();
        if (text == null) {
            return;
        }
        // Working on a new SpannableString lets spans be removed and added whatever kind of
        // CharSequence the view holds; the view sees the change only at setText.
        Spannable spannable = new SpannableString(text);
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            // Start, end and flags are read before removeSpan, because a removed span no longer
            // has a position; the replacement reuses them so it covers the same text.
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            spannable.removeSpan(span);
            Object replacement = creator != null ? creator.create(span.getURL()) : new URLSpanNoUnderline(span.getURL());
            spannable.setSpan(replacement, start, end, flags);
        }
        textView.setText(spannable);
    }

    /** A URLSpan drawn without underline. */
    static class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The parent sets the link colour and underline first, so only the underline is turned
            // off here and the colour stays.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
