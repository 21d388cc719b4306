/*
 * Shows a one-off PopupWindow beside an anchor view, with every setting read from a Builder at
 * show time. show() builds the content (a styled TextView or an inflated layout, wrapped with a
 * triangular ArrowView in a LinearLayout when an arrow is wanted). It measures that content at its
 * natural size and works out a screen position from the anchor's on-screen location, its size, the
 * gravity and the margin. The only state the tooltip keeps is the current popup: show() dismisses
 * any earlier window first, so one tooltip has at most one window open, and dismiss() clears it.
 */
package com.lanmedor.core.ui.customview.tooltip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.LayoutRes

/**
 * A small popup next to an anchor view: a text bubble (or a given layout) with an optional arrow
 * pointing at the anchor. gravity places it (TOP, BOTTOM, START/LEFT, END/RIGHT); arrowDirection is
 * where the arrow points (LEFT 0, TOP 1, RIGHT 2, BOTTOM 3; any other value: towards the anchor).
 */
class SimpleTooltip private constructor(private val b: Builder) {
    /**
     * The window now showing, or null before the first show() and after dismiss().
     */
    private var popup: PopupWindow? = null

    val isShowing: Boolean
        get() = popup?.isShowing == true

    fun show() {
        // Without an anchor view, show() does nothing at all.
        val anchor = b.anchorView ?: return
        // A popup needs the anchor's window token, so an unattached anchor gets one retry after
        // its next message-queue turn; if it is still unattached then, the request is dropped
        // silently.
        if (anchor.windowToken == null) {
            anchor.post { if (anchor.windowToken != null) show() }
            return
        }
        // Closing any earlier window here keeps each tooltip to a single popup.
        dismiss()
        val content = buildContent()
        val window = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The window itself draws nothing; the bubble and arrow views give the tooltip its whole
        // look.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = b.dismissOnOutsideTouch
        window.isFocusable = false
        // The interceptor consumes an event only when it dismisses. ACTION_OUTSIDE comes only
        // because isOutsideTouchable is set above. Any ACTION_UP inside, even on custom content,
        // closes the tip when dismissOnInsideTouch is true.
        window.setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE && b.dismissOnOutsideTouch) {
                dismiss(); true
            } else if (event.action == MotionEvent.ACTION_UP && b.dismissOnInsideTouch) {
                dismiss(); true
            } else false
        }
        if (b.animated) window.animationStyle = android.R.style.Animation_Dialog
        // The content must be measured before it is shown so that its width and height can centre
        // it on the anchor.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val w = content.measuredWidth
        val h = content.measuredHeight
        val loc = IntArray(2)
        anchor.getLocationOnScreen(loc)
        val margin = b.margin.toInt()
        // Example: anchor at screen (100, 400), 80x40, popup 200x60, margin 10. BOTTOM gives x =
        // 100+40-100 = 40 and y = 400+40+10 = 450. TOP gives y = 400-60-10 = 330. Any other
        // gravity value, such as TOP|START, falls through to the bottom placement.
        val (x, y) = when (b.gravity) {
            Gravity.TOP -> (loc[0] + anchor.width / 2 - w / 2) to (loc[1] - h - margin)
            Gravity.START, Gravity.LEFT -> (loc[0] - w - margin) to (loc[1] + anchor.height / 2 - h / 2)
            Gravity.END, Gravity.RIGHT -> (loc[0] + anchor.width + margin) to (loc[1] + anchor.height / 2 - h / 2)
            else -> (loc[0] + anchor.width / 2 - w / 2) to (loc[1] + anchor.height + margin)
        }
        // Negative coordinates are clamped to 0, so a tip that would pass the screen's left or top
        // edge is moved back onto the screen. The right and bottom edges are not clamped.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x.coerceAtLeast(0), y.coerceAtLeast(0))
        popup = window
    }

    fun dismiss() {
        popup?.let { if (it.isShowing) it.dismiss() }
        popup = null
    }

    /**
     * An explicit ARROW_LEFT..ARROW_BOTTOM wins. ARROW_AUTO, or any other value, points the arrow
     * back at the anchor, on the side opposite to where gravity puts the popup.
     */
    private fun arrowDirection(): Int = when (b.arrowDirection) {
        ARROW_LEFT, ARROW_TOP, ARROW_RIGHT, ARROW_BOTTOM -> b.arrowDirection
        else -> when (b.gravity) {
            Gravity.TOP -> ARROW_BOTTOM
            Gravity.START, Gravity.LEFT -> ARROW_RIGHT
            Gravity.END, Gravity.RIGHT -> ARROW_LEFT
            else -> ARROW_TOP
        }
    }

    private fun buildContent(): View {
        val ctx = b.context
        // A non-zero layout replaces the text bubble, so text, textColor and the text size are
        // unused then. backgroundColor still colours the arrow unless arrowColor is set.
        val body: View = if (b.contentLayout != 0) {
            LayoutInflater.from(ctx).inflate(b.contentLayout, null, false)
        } else {
            TextView(ctx).apply {
                text = b.text
                setTextColor(b.textColor)
                // The padding is 8dp vertically and 12dp horizontally; at density 2, pad is 16 px
                // and the horizontal padding 24 px.
                val pad = (8 * ctx.resources.displayMetrics.density).toInt()
                setPadding(pad * 3 / 2, pad, pad * 3 / 2, pad)
                if (!b.isCustomTextAppearance) textSize = 14f
                background = GradientDrawable().apply {
                    setColor(b.backgroundColor)
                    cornerRadius = 6 * ctx.resources.displayMetrics.density
                }
            }
        }
        if (!b.showArrow) return body
        val dir = arrowDirection()
        val vertical = dir == ARROW_TOP || dir == ARROW_BOTTOM
        val arrow = ArrowView(ctx, dir, b.arrowColor ?: b.backgroundColor)
        val density = ctx.resources.displayMetrics.density
        // A negative value means unset and falls back to the dp default; results are truncated to
        // whole pixels. At density 3 the defaults give 90 px wide by 45 px high.
        val aw = (if (b.arrowWidth >= 0f) b.arrowWidth else 30f * density).toInt()
        val ah = (if (b.arrowHeight >= 0f) b.arrowHeight else 15f * density).toInt()
        val box = LinearLayout(ctx)
        box.orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        // For left and right arrows the two sizes swap, so the arrow's base (aw) runs along the
        // body's side and its depth (ah) sticks out sideways.
        val lp = if (vertical) LinearLayout.LayoutParams(aw, ah) else LinearLayout.LayoutParams(ah, aw)
        // arrowLeftMargin affects only top and bottom arrows: it moves the arrow to the start and
        // shifts it by that margin. Otherwise the arrow is centred along the body.
        lp.gravity = if (b.arrowLeftMargin > 0f && vertical) Gravity.START else Gravity.CENTER
        if (b.arrowLeftMargin > 0f && vertical) lp.leftMargin = b.arrowLeftMargin.toInt()
        // Arrows pointing up or left come before the body, so they sit on the anchor's side of the
        // bubble.
        if (dir == ARROW_TOP || dir == ARROW_LEFT) {
            box.addView(arrow, lp); box.addView(body)
        } else {
            box.addView(body); box.addView(arrow, lp)
        }
        return box
    }

    /**
     * Fills its whole bounds with a triangle whose tip sits in the middle of the side named by
     * direction. Any direction other than TOP, BOTTOM or LEFT draws a right-pointing arrow.
     */
    private class ArrowView(context: Context, private val direction: Int, color: Int) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color; style = Paint.Style.FILL }
        private val path = Path()

        override fun onDraw(canvas: Canvas) {
            val w = width.toFloat()
            val h = height.toFloat()
            // The same Path is reused on every draw, so it is cleared first.
            path.reset()
            when (direction) {
                ARROW_TOP -> { path.moveTo(0f, h); path.lineTo(w / 2, 0f); path.lineTo(w, h) }
                ARROW_BOTTOM -> { path.moveTo(0f, 0f); path.lineTo(w / 2, h); path.lineTo(w, 0f) }
                ARROW_LEFT -> { path.moveTo(w, 0f); path.lineTo(0f, h / 2); path.lineTo(w, h) }
                else -> { path.moveTo(0f, 0f); path.lineTo(w, h / 2); path.lineTo(0f, h) }
            }
            path.close()
            canvas.drawPath(path, paint)
        }
    }

    /** context may be null (a fragment's); the anchor's context is used then. */
    class Builder(private val givenContext: Context?) {
        /**
         * This is resolved on every read: the given context first, otherwise the anchor's context.
         */
        internal val context: Context
            get() = givenContext ?: anchorView?.context ?: error("SimpleTooltip needs a context or an anchor view")
        internal var anchorView: View? = null
        internal var text: CharSequence? = ""
        @LayoutRes internal var contentLayout: Int = 0
        internal var gravity: Int = Gravity.BOTTOM
        internal var animated = false
        internal var dismissOnOutsideTouch = true
        internal var dismissOnInsideTouch = true
        internal var showArrow = true
        internal var margin = 0f
        internal var ignoreOverlay = false
        /** px; -1 until set: 15dp high, 30dp wide. */
        internal var arrowHeight = -1f
        internal var arrowWidth = -1f
        internal var arrowDirection = ARROW_AUTO
        internal var arrowLeftMargin = 0f
        internal var isCustomTextAppearance = false
        internal var backgroundColor = Color.parseColor("#333333")
        /**
         * While this is null, the arrow takes backgroundColor.
         */
        internal var arrowColor: Int? = null
        internal var textColor = Color.WHITE

        fun anchorView(view: View?) = apply { anchorView = view }
        fun text(text: CharSequence?) = apply { this.text = text }
        fun contentView(@LayoutRes layout: Int) = apply { contentLayout = layout }
        fun gravity(gravity: Int) = apply { this.gravity = gravity }
        fun animated(animated: Boolean) = apply { this.animated = animated }
        fun dismissOnOutsideTouch(dismiss: Boolean) = apply { dismissOnOutsideTouch = dismiss }
        fun dismissOnInsideTouch(dismiss: Boolean) = apply { dismissOnInsideTouch = dismiss }
        fun showArrow(show: Boolean) = apply { showArrow = show }
        fun margin(margin: Float) = apply { this.margin = margin }
        fun margin(margin: Int) = margin(margin.toFloat())
        /** The popup draws no dimmed overlay behind it either way; kept for the callers' chains. */
        fun ignoreOverlay(ignore: Boolean) = apply { ignoreOverlay = ignore }
        fun arrowHeight(height: Float) = apply { arrowHeight = height }
        fun arrowHeight(height: Int) = arrowHeight(height.toFloat())
        fun arrowWidth(width: Float) = apply { arrowWidth = width }
        fun arrowWidth(width: Int) = arrowWidth(width.toFloat())
        fun arrowDirection(direction: Int) = apply { arrowDirection = direction }
        fun arrowLeftMargin(margin: Float) = apply { arrowLeftMargin = margin }
        fun arrowLeftMargin(margin: Int) = arrowLeftMargin(margin.toFloat())
        fun isCustomTextAppearance(custom: Boolean) = apply { isCustomTextAppearance = custom }
        fun backgroundColor(color: Int) = apply { backgroundColor = color }
        fun arrowColor(color: Int) = apply { arrowColor = color }
        fun textColor(color: Int) = apply { textColor = color }
        /**
         * The tooltip keeps this Builder by reference and reads its fields on each show(), so
         * changes made to the Builder later take effect on later shows.
         */
        fun build(): SimpleTooltip = SimpleTooltip(this)
    }

    /**
     * arrowDirection() matches on these values; ARROW_AUTO is the Builder's default.
     */
    companion object {
        const val ARROW_LEFT = 0
        const val ARROW_TOP = 1
        const val ARROW_RIGHT = 2
        const val ARROW_BOTTOM = 3
        const val ARROW_AUTO = 4
    }
}
