package com.lanmedor.lanmedor

import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.common.Constants
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.InterruptProfileCompletionManager
import com.lanmedor.core.common.MiniViewManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CBRequestStatus
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.CommunityDeleteEvent
import com.lanmedor.core.data.eventbus.CommunityJoinUnJoinEvent
import com.lanmedor.core.data.eventbus.EditPostEvent
import com.lanmedor.core.data.eventbus.FeedCommentCountEvent
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.eventbus.WalletPointsEvent
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.ProfilePopupManager
import com.google.gson.Gson

@Deprecated("Please use FeedEmbedFragment instead.")
class FeedFragment :
    Fragment(),
    	View.OnClickListener,
    	DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?>,
    	DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder?>,
    FeedViewModelListener,
    OnVideoDownload, AudioMuteUnMuteInterface, EndOfFeedSuggestionPagerEventListener, BrandListInterface, FeedMenuListInterface
{
    private var activity: FragmentActivity? = null
    private var isPaused = false
    private var interruptionCounter = -1
    var feedItems: MutableList<ExploreViewModel>? = ArrayList()
    private var notificationCount: Long = 0
    private var linkOutTimer: ShowLinkOutsTimer? = null
    private var interruptCheckCounter = 0
    private var feedDialog: Dialog? = null
    private var handler: Handler? = null
    private var pendingRunnable: Runnable? = null
    private var cardContainer: CustomCardView? = null
    private var customCardView: CustomCardView? = null
    private var headerText: TextView? = null
    private var titleView: TextView? = null
    private var rootLayout: View? = null
    private var parentLayout: ConstraintLayout? = null
    private var feedScrollView: DiscreteScrollView? = null
    private var feedAdapter: FeedRTAdapter? = null
    private var apiService: BaseAPIService? = null

    // Data Variables
    private var currentVideoType: ExploreVideoType? = null
    private var currentLinkUrl: String? = null
    private var feedOptionsManager: FeedOptionsManager? = null
    private var deviceId: String = ""
    private var currentPageIndex = 0

    private var profilePopupManager: ProfilePopupManager? = null
    private var profilePicture: DisplayPictureView? = null

    fun getLinkOutPreviewCard(): CardView? {
        // Returns the link-out preview card of the item currently centred in the scroll view,
        // found by its position-suffixed tag.
        return feedScrollView?.findViewWithTag<CardView>("card_link_out_preview" + feedScrollView?.currentItem)
    }

    fun getAdContainer(position: Int): RelativeLayout? {
        // Ad containers are tagged with their adapter position.
        return feedScrollView?.findViewWithTag<RelativeLayout>("rl_ad_container$position")
    }

    fun refreshFeedOnResume(refresh: Boolean) {
        MiniViewManager.dismissPIP()

        //Load Gesture Settings here:
        loadGestureSettings()
        // PIP dismissal and gesture settings run even for a hidden fragment; the rest of the
        // resume work needs a forced refresh or a visible fragment.
        if (!refresh && !isVisible) {
            return
        }
        isPaused = false

        val index = feedOptionsManager?.feedMenuPosition ?: 0
        Utility.showLog("Tag", "On Resume Called $index")
        if (Constants.IS_FEED_REFRESH) {
            // The flag is cleared before reloading so a later resume does not trigger a second
            // full refresh.
            Constants.IS_FEED_REFRESH = false
            // Items are cleared even when child fragments are on the back stack, but a new fetch
            // starts only when that stack is empty.
            feedItems!!.clear()
            // Reset the launch start time for this refresh
            FeedViewModel.instance?.setStartLaunchMillis(System.currentTimeMillis())
            val backStackCount = childFragmentManager.backStackEntryCount
            if (backStackCount == 0) {
                val pos = feedOptionsManager?.feedMenuPosition ?: 0
                FeedViewModel.instance?.let {
                    it.resetCurrentFeed(pos)
                }
                discoverVideos(true)
            }
        } else if (SDKSettings.isLoggedIn(requireContext()) && SDKSettings.brandConfigs != null) {
            fetchNotificationCount()
            val userModel = Gson().fromJson(
                SharedPrefUtils.getStringPreference(activity, "user_object"), UserModel::class.java
            )
            // The stored user's flags are copied into SDKSettings so later checks, such as the
            // guideline check after login, read current values.
            SDKSettings.cbRequestStatus = userModel.cbRequestStatus
            SDKSettings.isOnboardingTopicSelectionDone = userModel.onboardingTopics
            SDKSettings.isBrandGuidelinesAccept = userModel.isBrandGuidelinesAccept
            SDKSettings.isUsernameGenerated = userModel.isUsernameGenerated

            // Complete when the username was not auto-generated and every other sign-up step is done
            val isSignUpComplete = (!userModel.isUsernameGenerated
                    && userModel.isBrandGuidelinesAccept
                    && userModel.onboardingTopics
                    && userModel.cbRequestStatus == CBRequestStatus.REQUEST_APPROVED.value)

            // An already-created API service is treated like a finished sign-up and refreshes
            // straight away.
            if (isSignUpComplete || apiService != null) {
                this.refreshFeed3()
            } else {
                // Otherwise the token is verified first; the current video resumes only if an
                // adapter already exists.
                verifyTokenAndStartFetchFeed(true)
                if (feedAdapter != null) {
                    resumeOrPlayCurrentVideo()
                    updateOverlayVisibility()
                }
            }
        } else {
            this.refreshFeed3()
        }
    }

    companion object {
        private fun onPlaybackDialogDismissed(obj: FeedFragment, dialogInterface: DialogInterface) {
            obj.playCurrentVideo()
        }

        private fun onPlaybackDialogConfirmed(obj: FeedFragment, view: View) {
            // The dialog is dismissed before playback resumes.
            obj.feedDialog?.dismiss()
            obj.playCurrentVideo()
        }

        private fun onCommunityDeleted(obj: FeedFragment, event: CommunityDeleteEvent) {
            obj.feedOptionsManager?.removeCommunity(event.communityId)
        }

        private fun onFeedCommentCountChanged(obj: FeedFragment, event: FeedCommentCountEvent) {
            try {
                // Only the first item with this message id is updated; any exception is logged and
                // ignored.
                val matchedFeed = obj.feedItems?.firstOrNull { it.messageModel?.messageId == event.messageId }
                matchedFeed?.loopsModel?.commentsCount = event.count.toString()

                // The list index doubles as the view tag suffix. When no item matches,
                // indexOf(null) gives -1 and the "tv_comment_count-1" lookup finds no view, so
                // only the model is left untouched.
                val tagPosition = obj.feedItems?.indexOf(matchedFeed)
                val countView = obj.feedScrollView?.findViewWithTag<TextView>("tv_comment_count$tagPosition")
                countView?.text = Utility.formatNumber(event.count)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun onWalletPointsChanged(obj: FeedFragment, event: WalletPointsEvent) {
            if (SDKSettings.isLoggedIn(obj.requireContext())) {
                // The balance card is shown only to logged-in users and hidden otherwise.
                obj.customCardView?.visibility = View.VISIBLE
                obj.headerText?.text = event.currentBalance
            } else {
                obj.customCardView?.visibility = View.GONE
            }
        }

        private fun onEditPostEvent2(event: EditPostEvent, obj: FeedFragment) {
            val jsonObj = event.messageJsonObj
            val messageId = jsonObj?.optString("message_id", "")
            var feedPosition = -1
            
            // Find the feed item by messageId
            val existingLoop = obj.feedItems!!.find { 
                (it.type == ExploreVideoType.LOOP || it.type == ExploreVideoType.CLICKABLE_POST) && it.messageModel?.messageId == messageId
            }
            
            existingLoop?.let { feedItem ->
                feedPosition = obj.feedItems!!.indexOf(feedItem)
                val message = feedItem.messageModel
                
                // Update message model fields from JSON
                Utility.updateMessageModelAfterEditPost(jsonObj, message)
                
                // Update description if changed
                if (jsonObj?.has("description_text") == true) {
                    // Only a holder currently laid out is refreshed here; the cast yields null for
                    // items off screen.
                    val holder = obj.feedScrollView?.findViewHolderForAdapterPosition(feedPosition) as FeedRTAdapter.ViewHolder?
                    holder?.let {
                        obj.feedAdapter?.showLoopGroupInfo(it, feedItem.loopsModel)
                    }
                }
                
                // Update linkouts if changed
                if (jsonObj?.has("linkouts") == true) {
                    // Update currently visible linkout preview if this is the current message
                    if (messageId == obj.feedItems!![obj.feedScrollView?.currentItem ?: 0].convId && obj.getLinkOutPreviewCard() != null) {
                        // Hide current linkout preview
                        val isShowing = obj.getLinkOutPreviewCard()?.visibility == View.VISIBLE
                        // The preview's visibility is read before hiding it, so a preview the user
                        // was looking at can be shown again at once with the edited linkouts.
                        obj.hideLinkOutsAround((obj?.feedScrollView?.currentItem ?: 0))
                        // Reset timer for linkout
                        message?.let {
                            // Clearing the flag lets the linkout timer start again for the edited
                            // message.
                            it.isLinkoutTimerInitiated = false
                            // With no linkouts the flag stays reset and no preview or timer is
                            // started.
                            if (it.linkOuts == null || it.linkOuts?.size?.equals(0) == true) {
                                return@let
                            }
                            // Show linkout preview immediately if currently visible
                            if (isShowing) {
                                obj.showLinkOutPreview(it)
                            } else {
                                //show linkout according to timer
                                obj.linkOutTimer?.cancel()
                                // After cancelling the old timer, a new one starts only if a
                                // preview card is rendered for the current item and is still
                                // hidden.
                                if (obj.getLinkOutPreviewCard() == null) return@let
                                if (obj.getLinkOutPreviewCard()?.visibility == View.VISIBLE) return@let

                                // The same delay is used both as the first wait and as the repeat
                                // interval.
                                val startTime = SDKSettings.linkoutDelay()
                                val interval = SDKSettings.linkoutDelay()
                                obj.linkOutTimer = ShowLinkOutsTimer(obj,it,startTime.toLong(),interval.toLong()).apply { start() }
                            }
                        }
                    }
                }
            }
        }
        private fun onCommunityJoinUnJoin2(event: CommunityJoinUnJoinEvent, obj: FeedFragment) {
            if (!event.isJoin) {
                // The elvis binds tighter than ==, so the event id is compared with the selected
                // community id, or with "" when none is selected.
                if (event.communityId == obj.feedOptionsManager?.selectedCommunityId ?: "") {
                    // Leaving the selected community falls back to the first tab, or 0 when no tab
                    // id is known.
                    obj.selectFeedMenu(FeedViewModel.instance?.firstTabId ?: 0, null)
                    obj.feedOptionsManager?.selectedCommunityId = ""
                    obj?.feedOptionsManager?.selectedCommunity = null
                }
            } else {
                // A join whose community id equals the pending link, ignoring case, completes that
                // action once; clearing the link stops it from firing again.
                if (event.communityId.equals(obj.currentLinkUrl, ignoreCase = true)) {
                    obj.onApiComplete(true)
                    obj.currentLinkUrl = ""
                }
            }
        }

        private fun onKsLoginFlowEvent(
            event: KSLoginFlowEvent,
            fragment: FeedFragment
        ) {
            if (event.isLogin) {
                //Fetch the brands list
                FeedViewModel.instance?.feedBrandsList(fragment?.activity)

                // Socket and identity setup run only when the login flow has not already done
                // them.
                if (!event.isIdentityAndSocketDone) {
                    //Connect to socket if it is not in signed and connected state
                    fragment?.activity?.let {
                        NavigatorRegistry.uiNavigator?.socketConnectDisconnect(it)
                    }
                    //Set the user identity
                    GenuInApplication.instance?.setIdentity()
                }

                //Prepare User profile popup
                fragment?.profilePopupManager = null
                fragment?.profilePicture?.let {
                    fragment.profilePopupManager = ProfilePopupManager(fragment.requireActivity(), it)
                }

                //Sticky option
                fragment?.feedOptionsManager?.prepareStickyOption()

                //Load user Profile Picture
                fragment?.loadUserDp()

                //Fetch notification count
                fragment?.fetchNotificationCount()

                // Handle pending video action after login
                if (SDKSettings.isBrandGuidelinesAccept) {
                    fragment.handlePendingVideoAction()
                }

                var isBrandUser: BrandModel? = null
                fragment?.activity?.let {
                    isBrandUser = Utility.isCurrentUserBrandProfile(it)
                }
                // This must be set before the wallet check below, which skips the balance fetch
                // for brand profiles.
                WalletManager.isBrandProfile = isBrandUser != null

                fragment?.scheduleDelayedAction()

                //Fetch points when user login and user profile is not a brand user
                if (WalletManager.isWalletEnabled && !WalletManager.isBrandProfile) {
                    fragment?.activity?.let { activity ->
                        WalletManager.callAPIToGetWalletBalance(activity)
                    }
                }

                // Restarting the interruption check after login; the next interruption counter
                // comes from the manager.
                fragment.interruptCheckCounter = 1

                // Get the next interruption counter
                fragment.interruptionCounter =
                    InterruptProfileCompletionManager.nextInterruptionCounter(fragment.requireActivity())
            } else if (event.shouldCallMiniProfile) {
                fragment.verifyTokenAndStartFetchFeed(false)
            } else if (event.isBrandGuidelineAccept) {
                // The guideline handler runs 300 ms later on the main thread.
                Handler(Looper.getMainLooper()).postDelayed({
                    onBrandGuidelineAccepted(fragment)
                }, 300)
            }
        }

        private fun onProfilePopupClick(
            obj: FeedFragment,
            view: View
        ) {
            // The profile popup opens only for logged-in users.
            if (SDKSettings.isLoggedIn(obj.requireContext())) {
                obj.profilePopupManager?.show()
            }
        }
    }
}
