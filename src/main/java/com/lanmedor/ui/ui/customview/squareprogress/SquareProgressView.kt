/*
 * Draws a stroke along the view's edge covering progress/maxProgress of the perimeter, starting at
 * the top centre and going clockwise. setProgress, setColor and the maxProgress setter invalidate
 * the view, so onDraw redraws with the new state.
 */
package com.lanmedor.ui.ui.customview.squareprogress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View

/** A progress line drawn clockwise around the view's edge (a video comment's playback). */
class SquareProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    var maxProgress: Double = 100.0
        set(value) {
            // Zero or negative falls back to 100, so the fraction in onDraw never divides by zero.
            field = if (value > 0) value else 100.0
            invalidate()
        }

    var progress: Double = 0.0
        private set

    var strokeWidthPx: Float = 4f * resources.displayMetrics.density

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }

    fun setProgress(value: Double) {
        progress = value.coerceIn(0.0, maxProgress)
        invalidate()
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (progress <= 0.0) return
        paint.strokeWidth = strokeWidthPx
        // The path is inset by half the stroke so the whole line stays inside the bounds.
        val half = strokeWidthPx / 2
        val w = width.toFloat()
        val h = height.toFloat()
        val outline = Path().apply {
            moveTo(w / 2, half)
            lineTo(w - half, half)
            lineTo(w - half, h - half)
            lineTo(half, h - half)
            lineTo(half, half)
            close()
        }
        val measure = PathMeasure(outline, false)
        val part = Path()
        // For a 100×100 view with a 4 px stroke the perimeter is 384 px, so progress 25 of 100
        // draws 96 px: 48 along the top to the right corner, then 48 down the right side.
        measure.getSegment(0f, (measure.length * (progress / maxProgress)).toFloat(), part, true)
        canvas.drawPath(part, paint)
    }
}
