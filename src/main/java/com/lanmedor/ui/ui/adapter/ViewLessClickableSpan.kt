package com.lanmedor.ui.ui.adapter

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.lanmedor.ui.ui.adapter.CommentsAdapter.TextViewHolder
import io.embrace.android.embracesdk.internal.instrumentation.bytecode.OnClickBytecodeEntrypoint

/**
 * ClickableSpan implementation for handling click events on the "View Less" text.
 * This class is responsible for restoring the text held by [builder] in the comment TextView.
 *
 * @param holder The TextViewHolder that contains the TextView where this span is applied.
 * @param builder The SpannableStringBuilder containing the text to be displayed when clicked.
 */
class ViewLessClickableSpan(private val holder: TextViewHolder, private val builder: SpannableStringBuilder) : ClickableSpan() {
    /**
     * Handles the click event on the "View Less" text.
     * It updates the TextView to show the text held by [builder].
     *
     * @param textView The TextView that was clicked.
     */
    override fun onClick(textView: View) {
        // Reports the click to the Embrace SDK before the text is swapped.
        OnClickBytecodeEntrypoint.onClick(textView)
        // The SPANNABLE buffer type keeps the spans inside [builder] attached, so they stay
        // clickable after the swap.
        holder.tvTextComment?.setText(builder, TextView.BufferType.SPANNABLE)
    }

    /**
     * Does not call super, so the link colour is not applied and the text keeps the colour its
     * other spans give it.
     */
    override fun updateDrawState(textPaint: TextPaint) {
        // remove underline
        textPaint.isUnderlineText = false
    }
}
