/*
 * Reacts to community-suggestion results by handing them to the feed adapter and refreshing the
 * suggestion pager at the current page.
 */
package com.lanmedor.core.ui.fragment

import com.lanmedor.core.customscrollview.DSVScrollConfig
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.viewmodel.ContentSuggestionResponseListener

class FeedSuggestionResponseListener(private val fragment: FeedEmbedFragment) : ContentSuggestionResponseListener {
    override fun onFetchCommunitiesComplete(list: ArrayList<CommunityModel>) {
        // Without an adapter the result is dropped and nothing is switched.
        if (fragment.adapter != null) {
            fragment.adapter?.setSuggestedCommunities(list)
            // A non-empty list marks the suggestion as changed, re-enables scrolling and flags the
            // feed as at its top; an empty list only refreshes the pager with the changed flag
            // false.
            if (list.isNotEmpty()) {
                fragment.switchCommunitySuggestionPager(
                    isSuggestionChanged = true,
                    pos = fragment.feedViewPager.currentItem
                )
                fragment.feedViewPager.setScrollConfig(DSVScrollConfig.ENABLED)
                fragment.isAtFeedTop = true
            } else {
                fragment.switchCommunitySuggestionPager(
                    isSuggestionChanged = false,
                    pos = fragment.feedViewPager.currentItem
                )
            }
        }
    }

    override fun onFetchLoopsComplete(list: List<LoopsModel>, isEndOfLoops: Boolean) {
    }
}
