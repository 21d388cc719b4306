package com.lanmedor.ui.ui.customview.liquidrefreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Pull past the end of a loop's videos: once the last video shows (isLastItemReached), pulling
 * up reports the start, the progress (0..1 over PULL_DISTANCE dp) and the release, so the player
 * can show "end of loop" and load more.
 */
class LiquidRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface LiquidPullCallback {
        fun onPullStart()
        fun onPull(progress: Float)
        fun onPullRelease()
    }

    var isLastItemReached: Boolean = false
    private var callback: LiquidPullCallback? = null
    private var startY = 0f
    private var pulling = false

    fun setCallback(callback: LiquidPullCallback?) {
        this.callback = callback
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled || !isLastItemReached) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> startY = ev.y
            MotionEvent.ACTION_MOVE -> if (startY - ev.y > 8 * resources.displayMetrics.density) {
                pulling = true
                callback?.onPullStart()
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!pulling) return super.onTouchEvent(event)
        val distance = PULL_DISTANCE * resources.displayMetrics.density
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> callback?.onPull(((startY - event.y) / distance).coerceIn(0f, 1f))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pulling = false
                callback?.onPullRelease()
            }
        }
        return true
    }

    companion object {
        const val PULL_DISTANCE = 120
    }
}
