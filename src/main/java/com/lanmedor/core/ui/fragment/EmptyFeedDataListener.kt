/*
 * Turns suggestion results for an empty feed into end-of-feed content: communities go to the
 * fragment's adapter along with its suggestion listener, then the spinner is hidden and the
 * communities end is flagged.
 */
package com.lanmedor.core.ui.fragment

import android.view.View
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.viewmodel.ContentSuggestionResponseListener

class EmptyFeedDataListener(val fragment: FeedEmbedFragment) :
    ContentSuggestionResponseListener {

    /**
     * Loop results are ignored by this listener.
     */
    override fun onFetchLoopsComplete(list: List<LoopsModel>, paginationEnds: Boolean) {

    }

    override fun onFetchCommunitiesComplete(list: ArrayList<CommunityModel>) {
        fragment.adapter?.setEndOfFeedCommunitiesData(list, fragment.endOfFeedSuggestionListener)
        fragment.binding.feedProgressBar.visibility = View.GONE
        fragment.isEndOfCommunitiesReached = true
    }

}
