package com.lanmedor.lanmedor

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.core.R
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.InterruptProfileCompletionManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.EndOfFeedType
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.customscrollview.DSVScrollConfig
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.AudioFocusChangeEvent
import com.lanmedor.core.data.eventbus.GroupMembershipChangeEvent
import com.lanmedor.core.data.eventbus.GroupSubscriptionEvent
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.eventbus.KSLogoutEvent
import com.lanmedor.core.data.eventbus.ProfileUpdateEvent
import com.lanmedor.core.data.eventbus.RTUpdateEvent
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.ProfilePopupManager
import android.view.View.OnClickListener
import org.greenrobot.eventbus.Subscribe

@Deprecated("Please use FeedEmbedFragment instead.")
class FeedFragment : Fragment(), OnClickListener, DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>, DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, FeedViewModelListener, OnVideoDownload, AudioMuteUnMuteInterface, EndOfFeedSuggestionPagerEventListener, BrandListInterface, FeedMenuListInterface {
    private var tempDiscoverVOArrayList = ArrayList<ExploreViewModel<*>>()
    private var isEofSubscribePending = false
    private var endOfFeedResultCalled = false
    private var isScrollEnabled = true
    private var handler: Handler? = null
    private var feedScrollView: DiscreteScrollView? = null
    private var feedAdapter: FeedRTAdapter? = null
    private var activity: FragmentActivity? = null

    private var loaderAnimation: LottieAnimationView? = null
    private lateinit var playPauseIcon: ImageView
    private var cardContainer: CustomCardView? = null
    private lateinit var bottomBar: LinearLayout
    private var start5SecTimer: CountDownTimer? = null
    private var isPaused = false
    private var feedVisible = false
    private lateinit var rootLayout: ConstraintLayout
    private var profilePopupManager: ProfilePopupManager? = null
    private var feedItems = mutableListOf<ExploreViewModel<*>>()
    private var notificationCount: Long = 0
    private lateinit var displayPictureView: DisplayPictureView
    private var titleView: TextView? = null
    private var emptyDescriptionText: TextView? = null
    private var feedNeedsReload = false
    private var profilePicture: DisplayPictureView? = null
    private var feedOptionsManager: FeedOptionsManager? = null
    private var feedSelectorCard: CardView? = null
    private var cardContainer2: CustomCardView? = null
    private lateinit var errorTextView: TextView
    private var actionLayout: CustomLinearLayout? = null
    private lateinit var titleView2: TextView
    private var interruptionCounter = -1
    private var isDataLoaded = false

    /**
     * Cached items replace the whole list, and the view is rebuilt from position 0.
     */
    override fun onFeedCacheDataLoaded(discoverVOArrayList: ArrayList<ExploreViewModel<*>>?) {
        loadGestureSettings()
        loaderAnimation?.visibility = View.GONE
        feedItems.clear()
        // The adapter reference is dropped along with the items. onEmptyFeedData treats a null
        // adapter as a cue to call updateAdapter(0).
        feedAdapter = null
        // A null list throws here, since this method has no catch.
        feedItems.addAll(discoverVOArrayList!!)
        updateAdapter(0)
        collectLinkOutIds(0)
        callGetLinkOutDetails()
        interruptionCounter = InterruptProfileCompletionManager.nextInterruptionCounter(requireActivity())
    }

    override fun onFeedDataFailure(code: String?, isSearch: Boolean) {
        // With no network the offline item is shown and the error code is not checked.
        if(!com.lanmedor.core.common.Utility.isNetworkAvailable(activity)) {
            addNoInternetItem()
            return
        }
        // Only a 429 code refreshes the current menu, or position 0 when no options manager
        // exists. A null code gives false here, and every other code is ignored.
        if (code.equals("429", ignoreCase = true)) {
            refreshFeed2(feedOptionsManager?.feedMenuPosition ?: 0)
        }
    }

    override fun onFeedDataLoaded(
        discoverVOArrayList: ArrayList<ExploreViewModel<*>>?,
        isNewDiscover: Boolean,
        isEndOfCommunityFeed: Boolean
    ) {
        loadGestureSettings()
        loaderAnimation?.visibility = View.GONE
        actionLayout?.visibility = View.GONE
        // isDataLoaded follows isEndOfCommunityFeed only on the community feed (menu position
        // 1000).
        if (feedOptionsManager?.feedMenuPosition == 1000) {
            isDataLoaded = isEndOfCommunityFeed
        }
        try {
            val menuViewModel = FeedViewModel.instance?.getViewModelBaseOnFeedId(
                feedOptionsManager?.feedMenuPosition ?: 0
            )
            // At the end of results the new page is kept in tempDiscoverVOArrayList and only
            // applied while feedVisible is true. Otherwise feedNeedsReload stays true and the page
            // waits.
            if (menuViewModel != null && menuViewModel.isEndOfResults) {
                // Keep the new page aside until the end-of-feed suggestions are done
                feedNeedsReload = true
                tempDiscoverVOArrayList.clear()
                // A null list throws here, and the catch below swallows it, so no state is reset.
                tempDiscoverVOArrayList.addAll(discoverVOArrayList!!)
                if (feedVisible) {
                    feedScrollView?.let {
                        val view = it.findViewWithTag<View>("ll_loader" + it.currentItem)
                        view?.let {
                            it.visibility = View.GONE
                        }
                    }
                    feedAdapter = null
                    feedItems.clear()
                    setLoadedFeedData(discoverVOArrayList, isNewDiscover)
                    feedScrollView?.setScrollConfig(DSVScrollConfig.ENABLED)
                    isScrollEnabled = true
                    setLoadedFeedData(tempDiscoverVOArrayList, true)
                    // Clearing every end-of-feed flag lets the next end of results start the
                    // suggestion flow again from scratch.
                    endOfFeedResultCalled = false
                    menuViewModel.isEndOfResults = false
                    isEofSubscribePending = false
                    feedNeedsReload = false
                    feedVisible = false
                }
            } else {
                setLoadedFeedData(discoverVOArrayList, isNewDiscover)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onGroupMembershipChange(event: GroupMembershipChangeEvent) {
        // EventBus may deliver on a background thread, so the work is posted to the UI thread. The
        // event is dropped while activity is null.
        activity?.runOnUiThread { onGroupMembershipChanged(this, event) }
    }

    @Subscribe
    fun onGroupSubscribeEvent(event: GroupSubscriptionEvent) {
        activity?.runOnUiThread { onGroupSubscriptionEvent(event,this) }
    }

    override fun onItemScroll() {
        // The timer restarts on scroll only while an end-of-feed subscribe is pending.
        if (isEofSubscribePending) {
            restartFiveSecondTimer()
        }
    }

    @Subscribe
    fun onKSLogin(event: KSLoginFlowEvent) {
        activity?.runOnUiThread { onKsLoginFlowEvent(event, this) }
    }

    @Subscribe
    fun onLogout(event: KSLogoutEvent) {
        activity?.runOnUiThread { resetFeedView(this) }
    }

    /**
     * Subscribing from the end-of-feed suggestions locks scrolling until the five-second timer
     * runs. Unsubscribing releases the lock only when no subscribed loops remain; otherwise the
     * timer restarts.
     */
    override fun onLoopSubscribeClick(isSubscribe: Boolean) {
        if (isSubscribe) {
            if (!isEofSubscribePending) {
                isEofSubscribePending = true
            }
            feedScrollView?.setScrollConfig(DSVScrollConfig.DISABLED)
            isScrollEnabled = false
            restartFiveSecondTimer()
        } else {
            //user is unsubscribing the feed we can cancel the timer
            if (feedAdapter?.getEofSubscribedLoopCount() == 0) {
                start5SecTimer?.cancel()
                feedScrollView?.setScrollConfig(DSVScrollConfig.ENABLED)
                isScrollEnabled = true
                feedScrollView?.let {
                    val view = it.findViewWithTag<View>("ll_loader" + it.currentItem)
                    view?.let {
                        it.visibility = View.GONE
                    }
                }
                feedVisible = false
                isEofSubscribePending = false
                val menuViewModel = FeedViewModel.instance?.getViewModelBaseOnFeedId(
                    feedOptionsManager?.feedMenuPosition ?: 0
                )

                // Resetting the status to NONE means the IN_PROGRESS check in onEmptyFeedData no
                // longer blocks the end-of-feed request.
                menuViewModel?.apiService?.cancelCall()
                menuViewModel?.apiStatus = APIStatus.NONE
            } else {
                restartFiveSecondTimer()
            }
        }
    }

    override fun onMenuLoaded() {
        // With an empty menu the selector stays INVISIBLE, keeping its layout space, and no new
        // options manager is built. loadFeedMenu then runs only on a manager left from an earlier
        // call.
        if((FeedViewModel.instance?.masterMenuArr?.size ?: 0) > 0) {
            val mContext = requireContext()
            if(SDKSettings.isLoggedIn(mContext)){
                // Cleared first, so a logged-in user without a profile picture view keeps no stale
                // popup manager.
                profilePopupManager = null
                profilePicture?.let {
                    profilePopupManager = ProfilePopupManager(requireActivity(), it)
                }
                loadUserDp()
                fetchNotificationCount()
            }else{
                profilePicture?.visibility = View.GONE
                cardContainer?.visibility = View.GONE
            }
            feedOptionsManager =  FeedOptionsManager(
                requireActivity(),
                requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                FeedDisplayOptionsListener(this)
            )
            cardContainer2?.setBgTintList(BEColorType.PRIMARY_MAIN.value)
            feedSelectorCard?.visibility = View.VISIBLE
        }else{
            feedSelectorCard?.visibility = View.INVISIBLE
        }
        feedOptionsManager?.loadFeedMenu()
    }

    @Subscribe
    fun onMuteViaFocusLoss(event: AudioFocusChangeEvent) {
        activity?.runOnUiThread {
            // audio focus gain or loss
            restoreMuteOnResume(this)
        }
    }

    override fun onPause() {
        // The feed is paused before the superclass handles onPause.
        pauseFeed()
        super.onPause()
    }

    @Subscribe
    fun onProfileUpdate(profileUpdateEvent: ProfileUpdateEvent) {
        activity?.runOnUiThread { onProfileUpdated(this) }
    }

    @Subscribe
    fun onRTUpdate(rtUpdate: RTUpdateEvent) {
        // Delete updates are ignored. Only group and settings changes are copied onto matching
        // loops.
        if (rtUpdate.isDelete) {
            return
        }

        val chatId = rtUpdate.chatId
        val groupModel = rtUpdate.groupModel
        val settingsModel = rtUpdate.settingsModel
        val size: Int = feedItems.size
        var type: ExploreVideoType?
        if (feedAdapter != null) {
            for (i in 0 until size) {
                type = feedItems[i].type
                // Every LOOP or CLICKABLE_POST item with the same chat id is updated, because the
                // loop does not stop at the first match.
                if (type === ExploreVideoType.LOOP || type === ExploreVideoType.CLICKABLE_POST) {
                    val loopsModel = feedItems[i].loopsModel
                    if (!loopsModel?.chatId.equals(chatId, ignoreCase = true)) {
                        continue
                    }
                    // The holder is null for items off screen. The model is still updated, and
                    // showLoopGroupInfo receives the null holder.
                    val holder: FeedRTAdapter.ViewHolder? =
                        feedScrollView?.findViewHolderForAdapterPosition(i) as FeedRTAdapter.ViewHolder?
                    if (groupModel != null && loopsModel != null) {
                        loopsModel.group = groupModel
                    }
                    if (settingsModel != null && loopsModel != null) {
                        loopsModel.settings = settingsModel
                    }
                    feedAdapter?.showLoopGroupInfo(holder, loopsModel)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resumeFeed(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under "isPaused".
        outState.putBoolean("isPaused", isPaused)
        super.onSaveInstanceState(outState)
    }

    override fun onScroll(
        scrollPosition: Float,
        currentIndex: Int,
        newIndex: Int,
        currentHolder: RecyclerView.ViewHolder?,
        newCurrentHolder: RecyclerView.ViewHolder?
    ) {
        Utility.showLog("Scroll","$scrollPosition $currentIndex $newIndex")
    }

    override fun onEmptyFeedData(isNewDiscover: Boolean, isLoopCreationAllowed: Boolean?){
        loaderAnimation?.visibility = View.GONE
        // A new discover resets the end-of-feed state and empties the list before the empty state
        // is chosen.
        if (isNewDiscover) {
            endOfFeedResultCalled = false
            feedScrollView?.setScrollConfig(DSVScrollConfig.ENABLED)
            isScrollEnabled = true
            FeedViewModel.instance?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)?.isEndOfResults =
                false
            isEofSubscribePending = false
            feedNeedsReload = false
            feedVisible = false
            feedItems.clear()
            feedAdapter = null
        }
        // 1000 is the menu position of the community feed
        if((feedOptionsManager?.feedMenuPosition ?: 0) == 1000){
            isDataLoaded = true
            if(feedItems.size == 0){
                feedAdapter?.notifyDataSetChanged()
                // Null and true show the same texts and the create card. False swaps the title to
                // no_grps and hides the card.
                when (isLoopCreationAllowed) {
                    null -> {
                        titleView!!.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_gp1_bn_t1)
                        emptyDescriptionText!!.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_det_emp_t1)
                        cardContainer2!!.visibility = View.VISIBLE
                    }
                    true -> {
                        titleView!!.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_gp1_bn_t1)
                        emptyDescriptionText!!.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_det_emp_t1)
                        cardContainer2!!.visibility = View.VISIBLE
                    }
                    else -> {
                        titleView!!.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.no_grps)
                        emptyDescriptionText!!.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_det_emp_t1)
                        cardContainer2!!.visibility = View.GONE
                    }
                }
                actionLayout?.visibility = View.VISIBLE
                // The community status is reset to NONE after the empty state is shown.
                FeedViewModel.instance?.setStatusForCommunityVideos(APIStatus.NONE)
            }
        }else{
            if (feedAdapter == null) {
                updateAdapter(0)
            }
            // endOfFeedResultCalled makes the suggestions setup run once per end of feed. If the
            // status is IN_PROGRESS or the end type is not JOIN_COMMUNITY, it stays false and a
            // later empty callback tries again.
            if (!endOfFeedResultCalled) {
                if (feedItems.size == 0) {
                    loaderAnimation?.visibility = View.VISIBLE
                }
                // Marking end of results here makes the next onFeedDataLoaded park its page in
                // tempDiscoverVOArrayList.
                FeedViewModel.instance?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)?.let {
                    it.isEndOfResults = true
                    it.pageSession = ""
                    // The suggestions are set only when no request is running and this menu ends
                    // with the join-community type.
                    if (it.apiStatus != APIStatus.IN_PROGRESS
                        && it.menuModel?.feedEndType == EndOfFeedType.JOIN_COMMUNITY.value
                    ) {
                        feedAdapter!!.setEndOfFeedCommunitiesData(ArrayList(), this)
                        loaderAnimation?.visibility = View.GONE
                        endOfFeedResultCalled = true
                    }
                }
            }
        }
    }

}
