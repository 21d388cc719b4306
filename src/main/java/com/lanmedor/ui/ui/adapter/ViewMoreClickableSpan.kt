package com.lanmedor.ui.ui.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.ui.ui.adapter.CommentsAdapter.TextViewHolder
import io.embrace.android.embracesdk.internal.instrumentation.bytecode.OnClickBytecodeEntrypoint

/**
 * ClickableSpan implementation for handling click events on the "View More" text.
 * When clicked, the TextView shows [collapsedText] followed by a "View Less" option.
 *
 * @param collapsedText The text shown after the "View More" text is clicked.
 * @param adapter The CommentsAdapter instance providing context and resources.
 * @param holder The TextViewHolder that contains the TextView where this span is applied.
 * @param fullText The text restored when the "View Less" option is clicked.
 */
class ViewMoreClickableSpan(private val collapsedText: SpannableStringBuilder, private val adapter: CommentsAdapter, private val holder: TextViewHolder, private val fullText: SpannableStringBuilder) : ClickableSpan() {
    /**
     * Handles the click event on the "View More" text.
     * It replaces the text in the TextView and adds a "View Less" option.
     *
     * @param textView The TextView that was clicked.
     */
    override fun onClick(textView: View) {
        OnClickBytecodeEntrypoint.onClick(textView)
        // Builds a fresh text so [collapsedText] is left unchanged and can be appended again on a
        // later click.
        val finalText = SpannableStringBuilder()
        finalText.append(collapsedText)
        val text = LanguageManager.getStringFromKeyResourceId(adapter.activity.resources, R.string.cta_v_l)
        // Adds the localized label in parentheses after a space, e.g. label X becomes " (X)".
        // Tapping it restores [fullText], and the label is drawn grey. Exclusive-exclusive flags
        // stop the spans from spreading onto text inserted at their edges.
        adapter.spansAppend(
            finalText,
            " ($text)",
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            ViewLessClickableSpan(holder, fullText),
            ForegroundColorSpan(Color.parseColor("#949494"))
        )
        // The SPANNABLE buffer type keeps the appended clickable span attached to the shown text.
        holder.tvTextComment?.setText(finalText, TextView.BufferType.SPANNABLE)
    }

    /**
     * Skipping super leaves out the link colour, so the grey ForegroundColorSpan decides the
     * label's colour.
     */
    override fun updateDrawState(textPaint: TextPaint) {
        // remove underline
        textPaint.isUnderlineText = false
    }
}
