/*
 * Waits five seconds, then shows the loader on the current page and either schedules a feed reset
 * or marks the reset as deferred. The countdown ticks once per second but does no work on each
 * tick. The reset runs on the main looper. It restores scrolling, rebuilds the feed from the
 * fragment's cached list and clears the end-of-feed and reset flags.
 */
package com.lanmedor.sdk.ui.fragment

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import com.lanmedor.sdk.core.enums.ExploreVideoType
import com.lanmedor.sdk.customscrollview.DSVScrollConfig
import com.lanmedor.sdk.data.model.ExploreViewModel

//five second timer to reload the feed after reaching end of feed
class FiveSecondTimer(private var fragment: FeedEmbedFragment) : CountDownTimer(5000, 1000) {

    /**
     * Ticks are ignored; only the end of the 5000 ms countdown has an effect.
     */
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        try {
            if (fragment.embedFeeds.size > 0) {
                // Views are found by a tag made of a prefix plus the current page index, so page 3
                // gives "ll_loader3". The loader is shown only when that view exists.
                if (fragment.feedViewPager.findViewWithTag<View>("ll_loader" + fragment.feedViewPager.currentItem) != null) {
                    fragment.feedViewPager.findViewWithTag<View>("ll_loader" + fragment.feedViewPager.currentItem).visibility =
                        View.VISIBLE
                    val type = (fragment.embedFeeds[fragment.feedViewPager.currentItem] as ExploreViewModel).type
                    // On end-of-feed community pages, the end-of-feed content view with the same
                    // index suffix is also hidden.
                    if (type === ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL || type === ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL) {
                        fragment.feedViewPager.findViewWithTag<View>("ll_end_of_feed_content" + fragment.feedViewPager.currentItem).visibility =
                            View.GONE
                    }
                }
            }

            // If a reset is already pending, it runs 500 ms later on the main thread. Otherwise
            // the flag records that the reset was put off, and the feed is left as it is.
            if (fragment.isResetPending) {
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({ resetFeed(fragment) }, 500)
            } else {
                fragment.isResetDeferred = true
            }
        } catch (e: Exception) {
            // An exception in the lookups or the cast ends this method before either flag branch
            // runs.
            e.printStackTrace()
        }
    }

    /**
     * Clears the current feed items before loading the cached list. It also clears the
     * end-of-results flag of the view model for the selected menu position, which is 0 when there
     * is no options manager.
     */
    private fun resetFeed(fragment: FeedEmbedFragment) {
        fragment.feedViewPager.setScrollConfig(DSVScrollConfig.ENABLED)
        fragment.verticalScrollEnabled = true
        fragment.tempEmbedFeeds = null
        fragment.embedFeeds.clear()
        fragment.setLoadedFeedData(fragment.tempDiscoverVOArrayList, true)
        fragment.isLoadingFeed = false
        fragment.feedViewModel?.getViewModelBaseOnFeedId(fragment.feedOptionsManager?.getFeedMenuPosition() ?: 0)?.isEndOfResults = false
        fragment.isEndOfFeedReached = false
        fragment.isResetPending = false
        fragment.isResetDeferred = false
    }
}
