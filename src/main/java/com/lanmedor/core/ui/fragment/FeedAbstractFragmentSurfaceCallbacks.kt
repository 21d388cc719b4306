package com.lanmedor.core.ui.fragment

import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.data.model.ExploreViewModel

/**
 * The swiped-to page's surface is ready: its video starts (autoplay rules, saved seek, IH events) if that page is
 * still the current one.
 */
internal class SurfaceReadyCallback(
    private val fragment: FeedAbstractFragment,
    private val playerView: PlayerView,
    private val model: ExploreViewModel<*>?,
    private val viewHolder: RecyclerView.ViewHolder?
) : () -> Unit {
    override fun invoke() {
        if (!fragment.isAdded || fragment.feedViewPager.getViewHolder(fragment.feedViewPager.currentItem) !== viewHolder) return
        fragment.manageVideoStart(PlayBackSource.SCROLL, playerView)
    }
}

/** A resumed page's surface is ready again: it plays on, unless the pager has moved away meanwhile. */
internal class PlayOnSurfaceReadyCallback(
    private val position: Int,
    private val fragment: FeedAbstractFragment,
    private val playerView: PlayerView,
    private val playBackSource: PlayBackSource
) : () -> Unit {
    override fun invoke() {
        if (!fragment.isAdded || position != fragment.feedViewPager.currentItem) return
        fragment.manageVideoStart(playBackSource, playerView)
    }
}
