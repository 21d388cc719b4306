package com.lanmedor.ui.ui.fragment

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
import com.lanmedor.ui.databinding.IncludeCommunityBasicDetailsBinding

/**
 * The "view more" label after a community's shortened description: a tap shows the whole
 * [description] followed by a grey "view less" label, whose tap brings back [collapsedText].
 */
class ViewMoreClickableSpan(
    private val description: String?,
    private val fragment: CommunityDetailsFragment,
    private val communityBasicDetails: IncludeCommunityBasicDetailsBinding,
    private val collapsedText: SpannableStringBuilder
) : ClickableSpan() {

    override fun onClick(widget: View) {
        if (!fragment.isAdded) return
        val fullText = SpannableStringBuilder(description ?: "")
        val viewLess = " (" + LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.cta_v_l) + ")"
        val start = fullText.length
        fullText.append(viewLess)
        fullText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                communityBasicDetails.tvCommunityDesc.setText(collapsedText, TextView.BufferType.SPANNABLE)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.isUnderlineText = false
            }
        }, start, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        fullText.setSpan(ForegroundColorSpan(Color.parseColor("#949494")), start, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        communityBasicDetails.tvCommunityDesc.setText(fullText, TextView.BufferType.SPANNABLE)
    }

    /** No underline and no link colour: the grey colour span decides the label's look. */
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.isUnderlineText = false
    }
}
