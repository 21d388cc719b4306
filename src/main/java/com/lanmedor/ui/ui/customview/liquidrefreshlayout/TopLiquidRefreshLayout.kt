/*
 * Lets the content be pulled down to start a refresh, but only when every content child is already
 * scrolled to its top. The message view shows once the drag passes the threshold. Releasing past
 * the threshold enters the refreshing state and calls the listener's refreshing(). While
 * refreshing, touches are not intercepted, so no second pull can start; finishRefreshing clears
 * the state, hides the message and calls completeRefresh. onInterceptTouchEvent records startY on
 * ACTION_DOWN, and onTouchEvent reads it later in the same gesture, so the two handlers share it.
 */
package com.lanmedor.ui.ui.customview.liquidrefreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Pull-to-refresh from the top: pulling the content down past PULL_THRESHOLD dp (while it is
 * scrolled to its top) shows the message and, on release, starts a refresh; the listener calls
 * back (completeRefresh) when it is done.
 */
class TopLiquidRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnRefreshListener {
        fun refreshing()
        fun completeRefresh()
    }

    /**
     * Added as a child in init, so contentAtTop has to skip it when checking which children can
     * still scroll.
     */
    val tvPullToRefreshMessage: TextView = TextView(context).apply { visibility = GONE }
    private var listener: OnRefreshListener? = null
    private var startY = 0f
    private var pulling = false
    /**
     * Set only by a release past the threshold and cleared only by finishRefreshing; while it is
     * true, onInterceptTouchEvent lets every touch through.
     */
    var isRefreshing = false
        private set

    init {
        addView(tvPullToRefreshMessage, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        this.listener = listener
    }

    /** Ends the refresh (the list reloaded). */
    fun finishRefreshing() {
        isRefreshing = false
        tvPullToRefreshMessage.visibility = GONE
        listener?.completeRefresh()
    }

    /**
     * True when no child other than the message can scroll up (canScrollVertically(-1)); with no
     * such children it is also true, since none() holds on an empty list.
     */
    private fun contentAtTop(): Boolean = (0 until childCount).map { getChildAt(it) }
        .filter { it !== tvPullToRefreshMessage }.none { it.canScrollVertically(-1) }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled || isRefreshing) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> startY = ev.y
            // Distances are the view-relative y minus the down point: at density 2 the slop is 16
            // px, so a drag from y=100 to y=120 starts a pull if the content is at its top.
            MotionEvent.ACTION_MOVE -> if (ev.y - startY > touchSlop() && contentAtTop()) {
                pulling = true
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without an intercepted pull, touches go to FrameLayout's default handling.
        if (!pulling) return super.onTouchEvent(event)
        val pulled = event.y - startY
        when (event.actionMasked) {
            // The message shows while the drag is past the threshold and hides again if the finger
            // moves back above it.
            MotionEvent.ACTION_MOVE -> tvPullToRefreshMessage.visibility = if (pulled > threshold()) VISIBLE else GONE
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pulling = false
                // A cancel never starts a refresh, even past the threshold; with 80 dp at density
                // 2 (160 px), releasing 200 px below the down point refreshes, and releasing at
                // 150 px just hides the message.
                if (pulled > threshold() && event.actionMasked == MotionEvent.ACTION_UP) {
                    isRefreshing = true
                    listener?.refreshing()
                } else {
                    tvPullToRefreshMessage.visibility = GONE
                }
            }
        }
        return true
    }

    private fun touchSlop(): Float = 8 * resources.displayMetrics.density

    private fun threshold(): Float = PULL_THRESHOLD * resources.displayMetrics.density

    companion object {
        const val PULL_THRESHOLD = 80
    }
}
