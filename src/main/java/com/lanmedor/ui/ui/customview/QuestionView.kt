/*
 * Lays out a centred white question label on the card and a hidden edit icon in the top-end
 * corner. setMaxWidth and setQuestionViewMaxHeight record pixel caps and apply them straight to
 * the label. updateTextViewAttrs then sets the text at 20sp and narrows those caps to a percentage
 * of the recorded values.
 */
package com.lanmedor.ui.ui.customview

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lanmedor.core.data.model.QuestionModel

/** A loop's Q&A question as a card (its text, at most maxWidth x maxHeight), with an edit button. */
class QuestionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val tvQuestion: TextView = TextView(context)
    val ivEditQuestion: ImageView = ImageView(context)
    /**
     * Zero means no cap has been recorded yet; updateTextViewAttrs then leaves the label's current
     * limit as it is.
     */
    private var maxWidthPx = 0
    private var maxHeightPx = 0

    init {
        tvQuestion.gravity = Gravity.CENTER
        tvQuestion.setTextColor(Color.WHITE)
        tvQuestion.ellipsize = TextUtils.TruncateAt.END
        addView(tvQuestion, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Starts hidden, and this class never shows it, so its visibility is left to whoever uses
        // ivEditQuestion.
        ivEditQuestion.visibility = GONE
        addView(ivEditQuestion, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    fun setMaxWidth(maxWidth: Int) {
        maxWidthPx = maxWidth
        tvQuestion.maxWidth = maxWidth
        requestLayout()
    }

    fun setQuestionViewMaxHeight(maxHeight: Int) {
        maxHeightPx = maxHeight
        tvQuestion.maxHeight = maxHeight
        requestLayout()
    }

    /** Shows the question; widthPercent/heightPercent: the share of the max size the card takes. */
    fun updateTextViewAttrs(question: QuestionModel, widthPercent: Float, heightPercent: Float) {
        tvQuestion.text = question.question ?: ""
        tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        // Percentages are out of 100. For example, maxWidthPx 800 with widthPercent 75f gives
        // 600px, and toInt truncates any fraction.
        if (maxWidthPx > 0) tvQuestion.maxWidth = (maxWidthPx * widthPercent / 100f).toInt()
        if (maxHeightPx > 0) tvQuestion.maxHeight = (maxHeightPx * heightPercent / 100f).toInt()
    }
}
