package com.lanmedor.core.common

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

/**
 * A LinearLayoutManager that, when a scroll comes to rest between two items, animates the list to
 * the nearer item's start (SnapEndListener ends the snap and calls onScrollSnap once).
 */
class ScrollToNearestLinearLayoutManager(
    context: Context,
    orientation: Int = RecyclerView.HORIZONTAL,
    private val onSnap: (() -> Unit)? = null
) : LinearLayoutManager(context, orientation, false) {

    var runningAnimator: Animator? = null
    var isSnapping = false
    private var recyclerView: RecyclerView? = null

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        runningAnimator?.cancel()
        recyclerView = null
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE && !isSnapping) snapToNearest()
    }

    /** Scrolls to the start of the first visible item, or of the next one when less than half of it shows. */
    fun snapToNearest() {
        val rv = recyclerView ?: return
        val first = findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return
        val view = findViewByPosition(first) ?: return
        val horizontal = orientation == RecyclerView.HORIZONTAL
        val start = if (horizontal) getDecoratedLeft(view) - paddingLeft else getDecoratedTop(view) - paddingTop
        val size = if (horizontal) getDecoratedMeasuredWidth(view) else getDecoratedMeasuredHeight(view)
        val distance = if (-start > size / 2) start + size else start
        if (distance == 0) return
        isSnapping = true
        var scrolled = 0
        runningAnimator = ValueAnimator.ofInt(0, distance).apply {
            duration = 200L
            addUpdateListener {
                val value = it.animatedValue as Int
                if (horizontal) rv.scrollBy(value - scrolled, 0) else rv.scrollBy(0, value - scrolled)
                scrolled = value
            }
            addListener(SnapEndListener(this@ScrollToNearestLinearLayoutManager, Ref.BooleanRef()))
            start()
        }
    }

    fun onScrollSnap() {
        onSnap?.invoke()
    }
}
