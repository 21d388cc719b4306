package com.lanmedor.core.ui.customview.embed

/**
 * Asked by the carousel's list when a scroll comes to rest: true while the view scrolls itself to a
 * cell (auto-scroll to the next video, a synced position), because the view then configures that
 * cell once the scroll has settled, and the list's own pass at rest is skipped.
 */
class AutoScrollChecker(private val view: GenuinBaseView) : () -> Boolean {
    override fun invoke(): Boolean = view.isAutoScrolling
}
