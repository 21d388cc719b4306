/*
 * Draws a ring-shaped progress indicator. Setting progress stores the pair and calls invalidate,
 * and onDraw reads fraction to sweep a rounded arc over a full stroked oval. Both paints use one
 * stroke width, and the oval is inset by half of it so the stroke stays inside the padded bounds.
 */
package com.lanmedor.ui.ui.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lanmedor.core.core.enums.BEColorType

/**
 * A progress ring: [progress] is (done, total); the arc covers done/total of the circle from
 * the top, clockwise, over a light track.
 */
class CircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * 4dp converted to pixels; for example, at density 2.0 the stroke is 8px.
     */
    private val stroke = 4 * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; color = Color.parseColor("#E6E6E6")
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; strokeCap = Paint.Cap.ROUND
        color = BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value)
    }
    private val oval = RectF()

    var progress: Pair<Number, Number> = Pair(0, 100f)
        set(value) {
            field = value
            invalidate()
        }

    /** The done share of the ring, 0..1. */
    val fraction: Float
        get() {
            val total = progress.second.toFloat()
            // A zero or negative total gives an empty ring instead of dividing by zero.
            // Out-of-range shares are clamped: (150, 100) gives 1.5, drawn as a full circle; (-5,
            // 100) gives an empty ring.
            return if (total <= 0f) 0f else (progress.first.toFloat() / total).coerceIn(0f, 1f)
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = stroke / 2
        oval.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        canvas.drawOval(oval, trackPaint)
        // In Android's arc angles, 0 is three o'clock and angles grow clockwise, so -90 starts at
        // the top. A fraction of 0.25 sweeps 90 degrees, ending at three o'clock. useCenter false
        // draws only the stroke, not a wedge.
        canvas.drawArc(oval, -90f, 360f * fraction, false, arcPaint)
    }
}
