/*
 * Keeps a rolling list of clamped amplitudes and draws them as vertical bars centered on the
 * view's middle line. The newest bar sits at the right edge, and drawing walks left until the
 * space runs out.
 */
package com.lanmedor.ui.ui.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The live waveform while an audio comment records: each update adds the newest amplitude on the right. */
class AudioRecordView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val amplitudes = ArrayList<Int>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val barWidth = 3f * resources.displayMetrics.density
    private val gap = 2f * resources.displayMetrics.density

    /** amplitude: MediaRecorder.getMaxAmplitude() (0..32767). */
    fun update(amplitude: Int) {
        amplitudes.add(amplitude.coerceIn(0, MAX_AMPLITUDE))
        // At density 2 (a 6 px bar and a 4 px gap), a 400 px view holds 400/10 + 1 = 41 bars.
        // Before layout the width is 0, so 200 bars are kept.
        val fits = if (width > 0) (width / (barWidth + gap)).toInt() + 1 else 200
        while (amplitudes.size > fits) amplitudes.removeAt(0)
        invalidate()
    }

    fun recreate() {
        amplitudes.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var x = width - barWidth
        for (i in amplitudes.indices.reversed()) {
            // At a height of 100, an amplitude of 16384 gives a bar about 50 px tall. Quiet input
            // still draws a bar at least barWidth tall.
            val h = (height * amplitudes[i] / MAX_AMPLITUDE.toFloat()).coerceAtLeast(barWidth)
            canvas.drawRect(x, (height - h) / 2, x + barWidth, (height + h) / 2, paint)
            x -= barWidth + gap
            if (x < 0) break
        }
    }

    companion object {
        private const val MAX_AMPLITUDE = 32767
    }
}
