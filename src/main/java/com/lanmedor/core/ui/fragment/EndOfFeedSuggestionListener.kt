/*
 * Handles taps and events from the end-of-feed suggestion pager by changing state on the shared
 * FeedEmbedFragment. A community join or loop subscription sets isEndOfFeedPending, locks pager
 * scrolling, clears isAtFeedTop and calls the fragment's 5-second timer, and scrolling calls that
 * timer again while the flag is set. Undoing the last join or subscription reverses all of this,
 * cancels the current feed's request and sets its status to NONE. Watch-again and onApiComplete
 * both clear the current feed's items and page session and refetch it, but skip the community feed
 * and any feed whose request is still IN_PROGRESS.
 */
package com.lanmedor.core.ui.fragment

import android.os.Handler
import android.os.Looper
import android.view.View
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.CommunityMembershipManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.customscrollview.DSVScrollConfig
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.viewmodel.EmbedManager
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.other.NavigatorRegistry

class EndOfFeedSuggestionListener(val fragment: FeedEmbedFragment) :
    EndOfFeedSuggestionPagerEventListener {

    /**
     * The UI SDK check, which may show a toast, runs before navigating; requireActivity throws if
     * the fragment is not attached to an activity.
     */
    override fun onCreateCommunityClicked() {
        Utility.checkUISDKAndDisplayToastIfNeeded(fragment.requireActivity())
        NavigatorRegistry.uiNavigator?.openCreateCommunityActivity(
            fragment.requireActivity(),
            fragment.epIdentityModel
        )
    }

    override fun onWatchAgainClicked() {
        // Nothing happens on the community feed; on any other feed the event below is logged even
        // when no reload starts.
        if (fragment.feedOptionsManager?.feedMenuPosition != FeedViewModel.COMMUNITY_FEED_ID) {
            val viewmodel =
                fragment.feedViewModel?.getViewModelBaseOnFeedId(fragment.feedOptionsManager?.feedMenuPosition ?: 0)
            // A request already IN_PROGRESS is left running; otherwise the cleared items and empty
            // pageSession mean the refetch starts with no earlier paging state.
            if (viewmodel != null && viewmodel.apiStatus != APIStatus.IN_PROGRESS) {
                viewmodel.feedItems.clear()
                viewmodel.pageSession = ""
                fragment.isReloadPending = true
                fragment.feedViewModel?.feedForMenuItem(
                    fragment.context, fragment.feedOptionsManager?.feedMenuPosition ?: 0, true,
                    inSequence = true,
                    contextualParams = EmbedManager.instance?.getViewModelBaseOnEmbedId(
                        fragment.embedId,
                        fragment.uniqueId
                    )?.contextualParams
                )

                // Once the request is issued, the fragment's feed state is reset, the adapter is
                // rebuilt from position 0 and the spinner is shown.
                fragment.resetFeedState()
                fragment.setAdapter(0)
                fragment.binding.feedProgressBar.visibility = View.VISIBLE
            }

            // The event carries the fragment's record screen, a target screen of none, and the
            // identity model's generic params when that model is non-null.
            val eventProperties = HashMap<String, Any>()
            eventProperties["event_record_screen"] =
                fragment.eventRecordScreen
            eventProperties["event_target_screen"] =
                "none"
            fragment.epIdentityModel?.addGenericParamsForEvent(eventProperties)

            GenuInApplication.instance?.sendEventLogs(
                null,
                "Watch Again Clicked", eventProperties
            )
        }
    }

    override fun onGoToFeedClicked() {
        // Any exception from switching to the home feed is printed and swallowed, so the tap does
        // not propagate it.
        try {
            fragment.feedOptionsManager?.goToHomeFeed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCustomiseInterestsClicked() {
        // Without an activity nothing is opened; if activityResultLauncher2 is null, the ?: return
        // leaves the whole method, so the timer, loader and API cancellation below are skipped as
        // well.
        fragment.activity?.let { activity ->
            Utility.checkUISDKAndDisplayToastIfNeeded(activity)
            NavigatorRegistry.uiNavigator?.openCategorySelectionActivityWithLauncher(
                activity, true,
                fragment.activityResultLauncher2 ?: return,
                fragment.epIdentityModel
            )
        }

        // Before leaving for category selection, the timer is cancelled, the current page's loader
        // is hidden and allAPICancelCall runs. The loader is found by the tag ll_loader plus the
        // page index, so page 3 looks up ll_loader3.
        if (fragment.countDownTimer != null) fragment.countDownTimer?.cancel()

        if (fragment.feedViewPager.findViewWithTag<View>("ll_loader" + fragment.feedViewPager.currentItem) != null) fragment.feedViewPager.findViewWithTag<View>(
            "ll_loader" + fragment.feedViewPager.currentItem
        ).visibility =
            View.GONE

        fragment.feedViewModel?.allAPICancelCall()
    }

    override fun onCommunityJoinClick(model: CommunityModel, join: Boolean) {
        if (join) {
            CommunityMembershipManager.joinCommunity(
                fragment.requireActivity(),
                model,
                fragment.eventRecordScreen,
                fragment.epIdentityModel,
                fragment.isVideoPlay,
                true,
                false
            )
            // The joined community's id is kept on the fragment. Each further join calls
            // start5SecTimer again, so the timer follows the most recent action.
            fragment.pendingCommunityId = model.communityId

            // The check only avoids rewriting a flag that is already true; the result is the same
            // as a plain assignment.
            if (!fragment.isEndOfFeedPending) fragment.isEndOfFeedPending = true
            fragment.feedViewPager.setScrollConfig(DSVScrollConfig.DISABLED)
            fragment.isAtFeedTop = false
            fragment.start5SecTimer()

        } else {
            CommunityMembershipManager.leaveCommunity(
                fragment.requireActivity(), model,
                fragment.eventRecordScreen, fragment.epIdentityModel, false, false
            )

            // Once no joined communities or subscribed loops remain, the pending state is undone.
            // The fetch is cancelled and its status set to NONE so later IN_PROGRESS checks do
            // not block a reload.
            if (fragment.adapter?.eofJoinedCommunities?.isEmpty() == true && fragment.adapter?.eofSubscribedLoopCount == 0) {
                if (fragment.countDownTimer != null) fragment.countDownTimer?.cancel()
                fragment.feedViewPager.setScrollConfig(DSVScrollConfig.ENABLED)
                fragment.isAtFeedTop = true

                // findViewWithTag returns null when no page carries the tag, so the lookup is
                // checked before visibility is set.
                if (fragment.feedViewPager.findViewWithTag<View>("ll_loader" + fragment.feedViewPager.currentItem) != null) {
                    fragment.feedViewPager.findViewWithTag<View>(
                        "ll_loader" + fragment.feedViewPager.currentItem
                    ).visibility = View.GONE
                }

                // With isEndOfFeedPending cleared, onItemScroll stops restarting the timer.
                fragment.isReloadPending = false
                fragment.isEndOfFeedPending = false

                val viewmodel =
                    fragment.feedViewModel?.getViewModelBaseOnFeedId(fragment.feedOptionsManager?.feedMenuPosition ?: 0)
                if (viewmodel != null) {
                    viewmodel.apiService?.cancelCall()
                    viewmodel.apiStatus = APIStatus.NONE
                }

            } else {
                // Other joins or subscriptions are still pending, so the timer restarts instead.
                fragment.start5SecTimer()
            }
        }
    }

    /**
     * This follows the same steps as onCommunityJoinClick but makes no membership call and sets no
     * pending id. The unsubscribe branch checks only eofSubscribedLoopCount, not
     * eofJoinedCommunities.
     */
    override fun onLoopSubscribeClick(loopSubscribe: Boolean) {
        if (loopSubscribe) {
            if (!fragment.isEndOfFeedPending) fragment.isEndOfFeedPending = true
            fragment.feedViewPager.setScrollConfig(DSVScrollConfig.DISABLED)
            fragment.isAtFeedTop = false
            fragment.start5SecTimer()

        } else {
            if (fragment.adapter?.eofSubscribedLoopCount == 0) {
                if (fragment.countDownTimer != null) fragment.countDownTimer?.cancel()
                fragment.feedViewPager.setScrollConfig(DSVScrollConfig.ENABLED)
                fragment.isAtFeedTop = true
                if (fragment.feedViewPager.findViewWithTag<View>("ll_loader" + fragment.feedViewPager.currentItem) != null) fragment.feedViewPager.findViewWithTag<View>(
                    "ll_loader" + fragment.feedViewPager.currentItem
                ).visibility =
                    View.GONE

                fragment.isReloadPending = false
                fragment.isEndOfFeedPending = false

                val viewmodel =
                    fragment.feedViewModel?.getViewModelBaseOnFeedId(fragment.feedOptionsManager?.feedMenuPosition ?: 0)
                if (viewmodel != null) {
                    viewmodel.apiService?.cancelCall()
                    viewmodel.apiStatus = APIStatus.NONE
                }

            } else {
                fragment.start5SecTimer()
            }
        }
    }

    /*
     * on scroll restart the 5-second timer while an end-of-feed action is pending
     * */
    override fun onItemScroll() {
        if (fragment.isEndOfFeedPending) fragment.start5SecTimer()
    }

    /**
     * The refetch is posted to the main looper 1000 ms later. Unlike watch-again, it resets
     * isEndOfFeedReached instead of setting isReloadPending, omits inSequence, and neither resets
     * the adapter nor shows the spinner.
     */
    override fun onApiComplete(isSuccess: Boolean) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            if (fragment.feedOptionsManager?.feedMenuPosition != FeedViewModel.COMMUNITY_FEED_ID) {
                val viewmodel =
                    fragment.feedViewModel?.getViewModelBaseOnFeedId(fragment.feedOptionsManager?.feedMenuPosition ?: 0)
                if (viewmodel != null && viewmodel.apiStatus != APIStatus.IN_PROGRESS) {
                    viewmodel.feedItems.clear()
                    viewmodel.pageSession = ""
                    fragment.isEndOfFeedReached = false
                    fragment.feedViewModel?.feedForMenuItem(
                        fragment.context, fragment.feedOptionsManager?.feedMenuPosition ?: 0, true,
                        contextualParams = EmbedManager.instance?.getViewModelBaseOnEmbedId(
                            fragment.embedId,
                            fragment.uniqueId
                        )?.contextualParams
                    )
                }
            }
        }, 1000)
    }
}
