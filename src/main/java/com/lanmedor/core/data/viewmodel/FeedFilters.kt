package com.lanmedor.core.data.viewmodel

import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.data.model.EmbedViewModel
import com.lanmedor.core.data.model.ExploreViewModel
import java.util.function.Predicate

/** Drops fetched feed cells that the embed already shows (same post id), so a page never repeats one. */
class FeedFilter(private val embedViewModel: EmbedViewModel) : Predicate<ExploreViewModel<*>> {
    private val shownIds: Set<String> by lazy {
        embedViewModel.feedItems.map { it.convId }.filter { it.isNotEmpty() }.toSet()
    }

    override fun test(item: ExploreViewModel<*>): Boolean = item.convId.isNotEmpty() && item.convId in shownIds
}

/** Fixed filters over fetched feed cells. */
object FeedFilters {
    /** The all-caught-up card (kept once per feed). */
    @JvmField
    val allCaughtUp: Predicate<ExploreViewModel<*>> = Predicate { it.type == ExploreVideoType.ALL_CAUGHT_UP }
}
