/*
 * Receives content-suggestion results for the feed; it acts only on community results and ignores
 * fetched loops.
 */
package com.lanmedor.lanmedor

import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.viewmodel.ContentSuggestionResponseListener
import com.lanmedor.core.customscrollview.DSVScrollConfig

class RegisterActivityCallBackListener(
    private val feedFragment: FeedFragment,
) : ContentSuggestionResponseListener {

    override fun onFetchLoopsComplete(
        list: List<LoopsModel>,
        isEndOfLoops: Boolean,
    ) {
       // Unimplemented
    }

    override fun onFetchCommunitiesComplete(list: ArrayList<CommunityModel>) {
        // Nothing happens unless both the adapter and the pager exist.
        if (feedFragment.feedViewAdapter != null && feedFragment.feedViewPager != null) {
            // The adapter receives the list even when it is empty.
            feedFragment.feedViewAdapter!!.setSuggestedCommunities(list)

            if (list.isNotEmpty()) {
                // A non-empty list turns the suggestion pager on at the current position (0 if
                // there is no pager item) and enables vertical scrolling; an empty list turns it
                // off and leaves the scroll settings alone.
                feedFragment.switchCommunitySuggestionPager(true, feedFragment.feedViewPager?.currentItem ?: 0)
                feedFragment.feedViewPager?.setScrollConfig(DSVScrollConfig.ENABLED)
                feedFragment.isVerticalScrollEnabled = true
            } else {
                feedFragment.switchCommunitySuggestionPager(false, feedFragment.feedViewPager?.currentItem ?: 0)
            }
        }
    }
}
