/*
 * Builds its two child views in code: the input, capped at maxChar by a length filter, and a
 * right-aligned counter below it. The counter changes only through setCharCount, which the caller
 * must call as the text changes.
 */
package com.lanmedor.ui.ui.customview

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lanmedor.core.data.model.QuestionModel

/** Writing a loop's own Q&A question: the text (at most maxChar characters) and its counter. */
class AddQuestionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val maxChar: Int = 150
    val edtAddQuestion: EditText = EditText(context)
    val tvCharCount: TextView = TextView(context)

    init {
        orientation = VERTICAL
        edtAddQuestion.filters = arrayOf(InputFilter.LengthFilter(maxChar))
        edtAddQuestion.setTextColor(Color.WHITE)
        addView(edtAddQuestion, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        tvCharCount.gravity = Gravity.END
        tvCharCount.setTextColor(Color.WHITE)
        addView(tvCharCount, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Shows 0/150 before any input.
        setCharCount(0)
    }

    fun setCharCount(count: Int) {
        tvCharCount.text = "$count/$maxChar"
    }

    /** Starts from an existing question (editing it). */
    fun setCustomQuestionData(question: QuestionModel, length: Int) {
        edtAddQuestion.setText(question.question ?: "")
        edtAddQuestion.setSelection(edtAddQuestion.text.length)
        // The counter shows the length passed in, not the length of the text just set.
        setCharCount(length)
    }
}
