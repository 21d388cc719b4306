/*
 * Shows a numeric code entry as a row of equal square boxes instead of ordinary EditText text. The
 * text holds only the typed digits, capped by a length filter that the itemCount setter rebuilds,
 * and onSelectionChanged pins the selection to the end so input can only append or delete there.
 * onMeasure asks for itemCount boxes of 48dp with 8dp gaps plus padding. onDraw then fits the
 * boxes into whatever size was granted, centres the row, and paints each box's background, its
 * digit or the matching hint character, and a caret line in the first empty box while focused.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.InputType
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatEditText
import kotlin.math.min

/**
 * The one-time-code field of the login sheet: [itemCount] boxes side by side, one digit in each,
 * every box drawn with the item background. The text is the code typed so far (digits only, at
 * most [itemCount]); the caret stays after the last digit and shows in the next empty box.
 */
open class OtpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Box count and maximum digit count. Setting it replaces the whole filters array with one
     * length filter, so any other filter set earlier is dropped, and it asks for a new measure.
     */
    var itemCount: Int = 6
        set(value) {
            field = value
            filters = arrayOf(InputFilter.LengthFilter(value))
            requestLayout()
        }

    private var itemBackground: Drawable? = null
    /**
     * Preferred box side and gap in pixels, used by onMeasure. onDraw keeps the gap but may shrink
     * the side to fit.
     */
    private val itemSize = dp(48f)
    private val itemSpacing = dp(8f)
    /**
     * One rect reused for every box in each draw pass.
     */
    private val box = Rect()
    /**
     * Refilled from the view's own paint in each draw, so digits follow the view's text size and
     * typeface.
     */
    private val charPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val caretPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(itemCount))
        // The system cursor stays hidden because onDraw paints its own caret.
        isCursorVisible = false
        // Without long clicks, no text-selection menu can open.
        isLongClickable = false
        maxLines = 1
        // With no background, only the per-box drawables show.
        background = null
        caretPaint.strokeWidth = dp(2f).toFloat()
    }

    /** The drawable of every box (the login sheet swaps it for the error look and back). */
    fun setItemBackground(drawable: Drawable?) {
        itemBackground = drawable
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: 6 boxes at 48dp with 8dp gaps need 6*48 + 5*8 = 328dp plus padding. resolveSize
        // then lets an exact or at-most spec from the parent cap it.
        val wantW = paddingLeft + paddingRight + itemCount * itemSize + (itemCount - 1) * itemSpacing
        val wantH = paddingTop + paddingBottom + itemSize
        setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec))
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // Calling setSelection here fires this method again with (len, len), and that second call
        // reaches super.
        val len = text?.length ?: 0
        // the caret always stays after the last digit
        if (selStart != len || selEnd != len) setSelection(len) else super.onSelectionChanged(selStart, selEnd)
    }

    override fun onDraw(canvas: Canvas) {
        val code = text?.toString() ?: ""
        val hintText = hint?.toString() ?: ""
        val n = itemCount
        // Example: width 360px, no padding, 6 boxes, gap 21px: availW = 360 - 105 = 255, so size =
        // min(255/6 = 42, inner height). The row is then 6*42 + 105 = 357px wide and starts at
        // (360 - 357)/2 = 1. A negative size is raised to 0.
        val availW = width - paddingLeft - paddingRight - (n - 1) * itemSpacing
        val size = min(availW / n, height - paddingTop - paddingBottom).coerceAtLeast(0)
        val rowW = n * size + (n - 1) * itemSpacing
        val startX = paddingLeft + ((width - paddingLeft - paddingRight) - rowW) / 2
        val top = paddingTop + ((height - paddingTop - paddingBottom) - size) / 2
        charPaint.set(paint)
        charPaint.textAlign = Paint.Align.CENTER
        for (i in 0 until n) {
            val left = startX + i * (size + itemSpacing)
            box.set(left, top, left + size, top + size)
            itemBackground?.let {
                it.bounds = box
                it.draw(canvas)
            }
            // Box i shows the typed digit if there is one, else the hint's character at the same
            // index in hint colour, else nothing.
            val ch = when {
                i < code.length -> { charPaint.color = currentTextColor; code[i].toString() }
                i < hintText.length -> { charPaint.color = currentHintTextColor; hintText[i].toString() }
                else -> null
            }
            if (ch != null) {
                // Ascent is negative and descent positive, so subtracting half their sum puts the
                // glyphs' vertical middle on the box centre.
                val baseline = box.exactCenterY() - (charPaint.descent() + charPaint.ascent()) / 2
                canvas.drawText(ch, box.exactCenterX(), baseline, charPaint)
            }
            // The caret marks box index code.length. Once every box is filled that index equals n,
            // so no caret is drawn.
            if (isFocused && i == code.length) {
                caretPaint.color = currentTextColor
                // The caret spans half the box side, a quarter above and a quarter below the
                // centre.
                val half = size / 4f
                canvas.drawLine(box.exactCenterX(), box.exactCenterY() - half, box.exactCenterX(), box.exactCenterY() + half, caretPaint)
            }
        }
    }

    /**
     * Converts dp to pixels for the current density, truncated toward zero.
     */
    private fun dp(v: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, resources.displayMetrics).toInt()
}
