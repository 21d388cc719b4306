/*
 * Appends a fetched page of loop suggestions to the adapter's list and tells the end-of-feed pager
 * which range was inserted; community results are ignored.
 */
package com.lanmedor.core.ui.adapter

import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.viewmodel.ContentSuggestionResponseListener

internal class LoopSuggestionsResponseListener(
    private val adapter: FeedRTAdapter,
    private val holder: FeedRTAdapter.EndOfFeedLoopsViewHolder
) : ContentSuggestionResponseListener {
    override fun onFetchLoopsComplete(loopSuggestions: List<LoopsModel>, endOfLoops: Boolean) {
        adapter.isEndOfLoops = endOfLoops
        adapter.suggestionPage++
        val curSize = adapter.loopSuggestions?.size
        adapter.loopSuggestions?.addAll(loopSuggestions)
        holder.vpLoopSuggestions.getAdapter()!!.notifyItemRangeInserted(
            curSize ?: 0, loopSuggestions.size
        )
    }

    override fun onFetchCommunitiesComplete(communities: ArrayList<CommunityModel>) {
    }
}
