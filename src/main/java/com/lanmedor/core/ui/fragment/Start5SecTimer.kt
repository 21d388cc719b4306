/*
 * A five-second countdown that ignores its one-second ticks and acts on its FeedEmbedFragment only
 * when it finishes. When it finishes, it shows the current page's loader and hides the end-of-feed
 * community content for the two community types. If the end of the feed was reached, it schedules
 * resetFeedState half a second later; otherwise it marks a reload as pending. resetFeedState
 * restores the feed from pendingFeedItems and clears every end-of-feed flag it holds.
 */
package com.lanmedor.core.ui.fragment

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.customscrollview.DSVScrollConfig
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.MenuViewModel

class Start5SecTimer(private val fragment: FeedEmbedFragment) :
    CountDownTimer(5000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        try {
            // Views are found by tag, built from a prefix plus the current page index; page 3, for
            // example, gives "ll_loader3".
            if ((fragment.feedItems2.isNotEmpty()) && (fragment.feedViewPager.findViewWithTag<View>("ll_loader" + fragment.feedViewPager.currentItem) != null)) {
                fragment.feedViewPager.findViewWithTag<View>("ll_loader" + fragment.feedViewPager.currentItem).visibility =
                    View.VISIBLE
                val eViewModel: ExploreViewModel<*> =
                    fragment.feedItems2[fragment.feedViewPager.currentItem]
                val type = eViewModel.type
                // Only the two community end-of-feed types have their end-of-feed content hidden.
                if (type == ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL || type == ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL) {
                    fragment.feedViewPager.findViewWithTag<View>("ll_end_of_feed_content" + fragment.feedViewPager.currentItem).visibility =
                        View.GONE
                }
            }
            if (fragment.isEndOfFeedReached) {
                val handler = Handler(Looper.getMainLooper())
                // Posted to the main looper, so the reset runs on the UI thread 500 ms later.
                handler.postDelayed({ resetFeedState(fragment) }, 500)
            } else {
                // The reload is left to the fragment, which reads isReloadPending.
                fragment.isReloadPending = true
            }
        } catch (e: Exception) {
            // An exception stops the remaining steps, so no flag is changed after the point of
            // failure.
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Resets the feed state when returning to top after end of feed reached.
         */
        fun resetFeedState(fragment: FeedEmbedFragment) {
            // Re-enable scrolling
            fragment.feedViewPager.scrollConfig = DSVScrollConfig.ENABLED

            // Mark that we're at the top
            fragment.isAtFeedTop = true

            // Clear the current adapter and reload all stored feed items
            fragment.adapter = null

            // Reset feedItems with the stored pending feed items
            fragment.feedItems2.clear()
            fragment.appendFeedItems(fragment.pendingFeedItems, true)

            // Reset end of feed flags
            fragment.isEndOfCommunitiesReached = false
            // Chooses the feed model by menu position, using 0 when there is no options manager.
            val feedEModel: MenuViewModel? =
                fragment.feedViewModel?.getViewModelBaseOnFeedId(fragment.feedOptionsManager?.feedMenuPosition ?: 0)
            feedEModel?.isEndOfResults = false
            fragment.isEndOfFeedPending = false
            fragment.isEndOfFeedReached = false
            fragment.isReloadPending = false
        }
    }
}
