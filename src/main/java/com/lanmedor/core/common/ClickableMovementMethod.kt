/*
 * Makes tapped ClickableSpans in a TextView respond by turning the touch point into a character
 * offset in the text layout. The first span found at that offset is clicked when the finger lifts.
 * Touches that land on no span are left to other handlers.
 */
package com.lanmedor.core.common

import android.text.Layout
import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

class ClickableMovementMethod : BaseMovementMethod() {
    companion object{
        private var instance: ClickableMovementMethod? = null

        @JvmStatic
        fun getInstance(): ClickableMovementMethod {
            if(instance == null){
                instance = ClickableMovementMethod()
            }

            return instance!!
        }
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action

        val x = event.x.toInt()
        val y = event.y.toInt()
        var xx = x
        var yy = y

        // Padding is subtracted and scroll added so the point is measured from the layout's
        // origin; e.g. x=50 with left padding 10 and scrollX 5 gives xx=45.
        xx = x - widget.totalPaddingLeft
        yy = y - widget.totalPaddingTop

        xx += widget.scrollX
        yy += widget.scrollY

        val layout: Layout = widget.layout
        val line = layout.getLineForVertical(yy)
        val off = layout.getOffsetForHorizontal(line, xx.toFloat())

        // An empty-range query at the offset returns spans covering that character; only the first
        // span is clicked, and only on ACTION_UP.
        val links = buffer.getSpans(off, off, ClickableSpan::class.java)
        if (links.isNotEmpty()) {
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget)
            }

            // Any touch over a clickable span is consumed
            return true
        }

        return false
    }
}
