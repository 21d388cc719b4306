/*
 * Five-second countdown that, when it finishes, shows the current page's loader and hides
 * end-of-feed community content on end-of-feed pages. It then either marks the feed visible or, if
 * a reload is pending, runs resetFeedAfterTimer 500 ms later on the main looper.
 * resetFeedAfterTimer re-enables scrolling and rebuilds the list from tempDiscoverVOArrayList. It
 * also clears the end-of-results, pending-subscribe and reload flags so the feed can load further
 * pages.
 */
package com.lanmedor.lanmedor

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.customscrollview.DSVScrollConfig
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.viewmodel.FeedViewModel

class Start5SecTimer(private val feedFragment: FeedFragment) : CountDownTimer(5000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // no task
    }

    override fun onFinish() {
        try {
            // Views are found by a tag made of a prefix plus the current page index, such as
            // "ll_loader3" for page 3.
            if (feedFragment.feedViewPager != null && feedFragment.discoverList!!.size > 0) {
                if (feedFragment.feedViewPager?.findViewWithTag<View>("ll_loader" + feedFragment.feedViewPager?.currentItem) != null) {
                    feedFragment.feedViewPager?.findViewWithTag<View>("ll_loader" + feedFragment.feedViewPager?.currentItem)?.setVisibility(
                        View.VISIBLE
                    )
                    // If the pager has no current item, this falls back to index 0.
                    var exploreViewModel = feedFragment.discoverList!![feedFragment.feedViewPager?.currentItem ?: 0]
                    if (exploreViewModel.type == ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL || exploreViewModel.type == ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL)
                        feedFragment.feedViewPager?.findViewWithTag<View>("ll_end_of_feed_content" + feedFragment.feedViewPager?.currentItem)?.setVisibility(
                            View.GONE
                        )
                }
            }
            // When a reload is pending, feedVisible is not set here; resetFeedAfterTimer leaves it
            // false.
            if (feedFragment.feedNeedsReload) {
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(Runnable { resetFeedAfterTimer(feedFragment) }, 500)
            } else {
                feedFragment.feedVisible = true
            }
        } catch (e: Exception) {
            // Any failure only prints a stack trace, so no reset or visibility change happens.
            e.printStackTrace()
        }

    }

    companion object {
        fun resetFeedAfterTimer(feedFragment: FeedFragment) {
            feedFragment.feedViewPager?.setScrollConfig(DSVScrollConfig.ENABLED)
            feedFragment.isVerticalScrollEnabled = true
            feedFragment.feedViewAdapter = null
            // The adapter and the current items are dropped before the held temp data is loaded.
            feedFragment.discoverList!!.clear()

            feedFragment.setLoadedFeedData(feedFragment.tempDiscoverVOArrayList, true)

            feedFragment.isEndOfFeedResultCalled = false
            val feedViewModel = FeedViewModel.getInstance()
            // End-of-results is reset on the view model of the selected feed menu, or of menu 0
            // when there is no options manager.
            val menuViewModel = feedViewModel?.getViewModelBaseOnFeedId(feedFragment.feedOptionsManager?.feedMenuPosition ?: 0)
            menuViewModel?.isEndOfResults = false

            feedFragment.isEofSubscribePending = false
            //reset below flags
            feedFragment.feedNeedsReload = false
            feedFragment.feedVisible = false
        }
    }
}
