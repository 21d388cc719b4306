package com.lanmedor.lanmedor

import android.content.DialogInterface
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.core.R
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.InterruptProfileCompletionManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.GestureType
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.google.gson.Gson

/**
 * Legacy RecyclerView-based feed fragment.
 */
@Deprecated("Please use FeedEmbedFragment instead.")
class FeedFragment : Fragment(), View.OnClickListener,
    DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, FeedViewModelListener,
    OnVideoDownload, AudioMuteUnMuteInterface, EndOfFeedSuggestionPagerEventListener,
    BrandListInterface,FeedMenuListInterface
{

    var feedViewPager: DiscreteScrollView? = null
    var feedViewAdapter: FeedRTAdapter? = null
    private var txtUserCommId: TextView? = null
    var notificationsButton: LinearLayout? = null
    private var notificationCountText: TextView? = null
    private var activity: FragmentActivity? = null
    private var emptyStateView: View? = null
    private var contentView: View? = null
    private var handler: Handler? = null
    var notificationCount: Long = 0
    private var onboardingTooltip: SimpleTooltip? = null
    private var tempCountPosition = -1
    private var menuTooltip: SimpleTooltip? = null
    private var customStartTimer: CountDownTimer? = null
    private var playPauseIcon: ImageView? = null
    var feedProgressBar: LottieAnimationView? = null

    private var rlRootFeed: ConstraintLayout? = null

    private var txtUserLabel: CustomTextView? = null
    private var uiUserDp: DisplayPictureView? = null
    private var communityDp: DisplayPictureView? = null
    private var llNewLoop: CustomCardView? = null
    private var clickableMuteUnMute: LinearLayout? = null
    private var headerText: TextView? = null
    private var recyclerView: CustomLinearLayout? = null
    private var cvFeedSelector : CardView? = null
    private var layout: CustomCardView? = null
    private var notificationImageView: CustomImageView? = null
    private var tutorialRepostLayout: LinearLayout? = null
    var feedOptionsManager: FeedOptionsManager? = null
    private var rlGesture: RelativeLayout? = null
    private var gestureAnimation: LottieAnimationView? = null
    private var textView: TextView? = null
    private var btnSparkReaction: ImageView? = null
    private var llPlayBackSpeed: LinearLayout? = null
    private var swipeCount = 0
    var endOfFeedResultCalled = false
    var isVerticalScrollEnabled = true

    companion object {

        fun showMenuGestureTooltip(feedFragment: FeedFragment) {
            // Tooltip and gesture handling is skipped while the fragment is not attached.
            if (feedFragment.isAdded) {
                feedFragment.menuTooltip?.let { tooltip ->
                    if (tooltip.isShowing) {
                        tooltip.dismiss()
                    }
                }
                // The gesture is recorded as shown even when no tooltip was open.
                feedFragment.recordGestureShown(GestureType.HOME_MENU_GESTURE)
            }
        }

        fun dismissOnboardingTooltip(feedFragment: FeedFragment) {
            if (feedFragment.isAdded) {
                feedFragment.onboardingTooltip?.let { tooltip ->
                    if (tooltip.isShowing) {
                        tooltip.dismiss()
                    }
                }
            }
        }
        fun onRetryClick(feedFragment: FeedFragment, view: View) {
            feedFragment.loadFeedData(true)
        }

        fun onPlaybackDialogDismiss(feedFragment: FeedFragment, dialog: DialogInterface) {
            // Closing the playback dialog resumes the current video.
            feedFragment.playCurrentVideo()
        }
    }

    var discoverList: MutableList<ExploreViewModel<*>>? = ArrayList()
    var deviceId: String = ""
    var tempDiscoverVOArrayList = ArrayList<ExploreViewModel<*>>()
    private var llUnMuteContainer: RelativeLayout? = null
    var remindersState: CustomCardView? = null
    private var cardIndicatorText: TextView? = null

    /**
     * Appends the loaded feed items to the list. A new discover clears the list first.
     *
     * @param discoverVOArrayList The loaded feed items.
     * @param isNewDiscover Whether the items start a new feed instead of extending the current one.
     */
    fun setLoadedFeedData(discoverVOArrayList: ArrayList<ExploreViewModel<*>>?, isNewDiscover: Boolean) {
        if (isNewDiscover) {
            val instance = FeedViewModel.getInstance()
            // The flag is set before sending, so the "Home Screen Loaded" latency log goes out at
            // most once per FeedViewModel instance, however many new discovers follow. A missing
            // start time is sent as 0.
            if (instance != null && !instance.isDataDogLogged) {
                FeedViewModel.getInstance()?.isDataDogLogged = true
                Utility.sendDataDogLatencyLogs(requireContext(), "Home Screen Loaded",
                    FeedViewModel.getInstance()?.startLaunchMillis ?: 0L)
            }
            // A new discover drops the adapter and clears the list before the append, so the new
            // page replaces the old feed instead of extending it.
            feedViewAdapter = null
            discoverList!!.clear()
            // The interruption counter is re-read on every new discover, not on appended pages.
            tempCountPosition = InterruptProfileCompletionManager.nextInterruptionCounter(requireActivity())
        }
        // Capture the size before appending so it is the index of the first new item. With 10
        // items and 5 loaded, the new ones sit at 10..14; after a new discover the list was
        // cleared, so this is 0.
        val size = discoverList!!.size
        // Both the incoming list and discoverList must be non-null here, or this throws.
        discoverList!!.addAll(discoverVOArrayList!!)
        updateAdapter(size)
        // The page-appended hook runs only when extending an existing feed. The insert and loaded
        // hooks run in both cases.
        if (!isNewDiscover) {
            onFeedPageAppended()
        }
        onFeedItemsInserted(size)
        onFeedDataLoaded()
    }

    fun setSwipeCounterToOne() {
        swipeCount = 1
    }

    /**
     * Click share link from feed view
     */
    fun shareClickManage() {
        var shareType = ""
        if (discoverList != null && discoverList!!.size != 0) {
            // A missing pager falls back to the first item. The index is read again for type and
            // feedId, so all three refer to the same position only while the pager does not move.
            val loopShareURL = discoverList!![feedViewPager?.currentItem ?: 0].shareURL
            if (!TextUtils.isEmpty(loopShareURL)) {
                val type = discoverList!![feedViewPager?.currentItem ?: 0].type
                // For types other than LOOP and CLICKABLE_POST, the share type stays empty.
                if (type == ExploreVideoType.LOOP || type == ExploreVideoType.CLICKABLE_POST)
                    shareType = "loop"
                Utility.shareVideoLink(activity,
                    loopShareURL,
                    discoverList!![feedViewPager?.currentItem ?: 0].feedId,
                    shareType,
                    "feed")
            }
        }
    }

    fun smoothScrollToTop() {
        feedViewPager?.smoothScrollToPosition(0)
    }

    fun getSparkTextView(): TextView? {
        // Item views carry tags made of a prefix and their adapter position. The lookup therefore
        // finds only the current item's view, and returns null when that view is not attached.
        val _tvCount : TextView? = feedViewPager?.findViewWithTag("tv_spark"+feedViewPager?.currentItem)
        return _tvCount
    }

    fun getSparkParentLayout(): LinearLayout? {
        return feedViewPager?.findViewWithTag("ll_parent_spark"+feedViewPager?.currentItem)
    }

    override fun unMuteSound() {
        unmuteCurrentAudio()
    }

    fun getCTATextView(): TextView? {
        return feedViewPager?.findViewWithTag("tv_cta_text"+feedViewPager?.currentItem)
    }

    fun getWhoCanSeeLayout(): LinearLayout? {
        return feedViewPager?.findViewWithTag("who_can_see_ll"+feedViewPager?.currentItem)
    }

    private fun bindViews(){
        tutorialRepostLayout = emptyStateView?.findViewById(R.id.tutorialRepost)
        feedProgressBar = emptyStateView?.findViewById(R.id.feedProgressBar)

        tutorialRepostLayout?.setOnClickListener(this)

        cvFeedSelector = emptyStateView?.findViewById(R.id.cvFeedSelector)
        cvFeedSelector?.setOnClickListener(this)
        layout = emptyStateView?.findViewById(R.id.llNotifications)
        notificationsButton = emptyStateView?.findViewById(R.id.llNotificationCount)
        notificationCountText = emptyStateView?.findViewById(R.id.tvNotificationCount)
        layout?.setOnClickListener(this)
        txtUserLabel = emptyStateView?.findViewById(R.id.tvFeedType)
        communityDp = emptyStateView?.findViewById(R.id.llFeedSelectCommunityDp)
        recyclerView = emptyStateView?.findViewById(R.id.llNoCommunityLoops)
        txtUserCommId = emptyStateView?.findViewById(R.id.tvNoCommLoopsTitle)
        cardIndicatorText = emptyStateView?.findViewById(R.id.tvNoCommLoopsDesc)
        llUnMuteContainer = emptyStateView?.findViewById(R.id.rlTop)
        clickableMuteUnMute = emptyStateView?.findViewById(R.id.llClickablePostMuteUnMute)
        playPauseIcon = emptyStateView?.findViewById(R.id.ivClickableMuteUnMute)
        clickableMuteUnMute?.setOnClickListener(this)
        llNewLoop = emptyStateView?.findViewById(R.id.llNewLoop)
        llNewLoop?.setOnClickListener(this)
        remindersState = emptyStateView?.findViewById(R.id.cvWallet)
        headerText = emptyStateView?.findViewById(R.id.tvWalletAmount)
        remindersState?.setOnClickListener(this)
        val inputField = emptyStateView?.findViewById<LinearLayout>(R.id.cvSearch)
        inputField?.setOnClickListener(this)

        uiUserDp = emptyStateView?.findViewById(R.id.llUserDp)
        uiUserDp?.setOnClickListener { v -> onProfilePopupClick(v) }
        notificationImageView = emptyStateView?.findViewById(R.id.ivTapIcon)
        feedViewPager = emptyStateView?.findViewById(R.id.feedViewPager)
        rlGesture = emptyStateView?.findViewById(R.id.rlGestures)
        gestureAnimation = emptyStateView?.findViewById(R.id.ivGestureLottie)
        textView = emptyStateView?.findViewById(R.id.tvGestureText)
        btnSparkReaction = emptyStateView?.findViewById(R.id.ivSparkScreenshot)
        llPlayBackSpeed = emptyStateView?.findViewById(R.id.llPlaybackSpeed)
        contentView = emptyStateView?.findViewById(R.id.fragment_feed_no_internet)
        val noNetworkLayout = emptyStateView?.findViewById<RelativeLayout>(R.id.relative_nonetowrk)
        noNetworkLayout?.visibility = View.GONE
        val tryAgain = contentView?.findViewById<CustomCardView>(R.id.cvTryAgain)
        val image: ImageView? = contentView?.findViewById(R.id.ivNoNetwork)
        image?.setImageResource(R.drawable.no_network_black)
        contentView?.visibility = View.GONE
        // Retry always loads with callApi true, so the progress animation can show.
        tryAgain?.setOnClickListener { view ->
            onRetryClick(this, view)
        }
        rlRootFeed = emptyStateView?.findViewById(R.id.clFeedOptionsContainer)

        //set up constraints for cvFeedSelector
        val screenWidth = Utility.getScreenWidthHeight(activity)[0]

        // The selector may take at most half the screen less 16dp. On a 1080px-wide screen at
        // density 3, that is 540 - 48 = 492px.
        val maxWidth = screenWidth / 2 - Utility.dpToPx(16f, activity).toInt()
        val constraintSet = ConstraintSet()
        // Cloning copies the current constraints, so applyTo changes only the selector's max
        // width.
        constraintSet.clone(rlRootFeed)
        constraintSet.constrainMaxWidth(R.id.cvFeedSelector, maxWidth)
        constraintSet.applyTo(rlRootFeed)
    }

    private fun addNoInternetItem() {
        val items = discoverList
        if (items != null) {
            // This counts the NO_INTERNET placeholders so that at most one is ever in the list.
            val callFeedApi = items.count { it.type == ExploreVideoType.NO_INTERNET }

            // Add the item to the list only if it doesn't exist already
            if (callFeedApi == 0) {
                val m = ExploreViewModel<Any>()
                m.type = ExploreVideoType.NO_INTERNET
                // The size before adding is the index the placeholder lands at, which is passed as
                // the insert position.
                val sizeBeforeAddition = discoverList?.size ?: 0
                discoverList?.add(m)
                updateAdapter(sizeBeforeAddition)
                return
            }
        }

        // If the item is already there, remove the loading state
        feedViewPager?.let { feedViewAdapter?.manageTryAgainLoader(it, false) }
    }

    fun isCurrentItemLayoutVisible(): Boolean {
        if (getCurrentItemLayout() != null) {
            val view: View? = getCurrentItemLayout()
            if (view != null && view.visibility == View.VISIBLE) {
                return true
            }
        }
        return false
    }

    private fun loadUserDp() {
        // set user dp
        val userData = SharedPrefUtils.getStringPreference(activity, "user_object")
        val userModel = Gson().fromJson(userData, UserModel::class.java)
        uiUserDp?.visibility = View.VISIBLE
        uiUserDp?.setDpWithImage(activity,
            userModel.isAvatar == true,
            userModel.profileImage,
            userModel.profileImage,
            false)
    }

    private fun loadFeedData(callApi:Boolean) {
        // With no network, the placeholder is added and the spinner hidden before any fetch is
        // attempted.
        if (!Utility.isNetworkAvailable(activity)) {
            addNoInternetItem()
            feedProgressBar?.visibility = View.GONE
            return
        }

        // Check if Master Brands List Empty or not
        FeedViewModel.getInstance()?.masterBrandsList?.let { masterBrandsList ->
            if (masterBrandsList.isEmpty()) {
                FeedViewModel.getInstance()?.feedBrandsList(activity)
            }
        }

        // Brand configs are required before anything below. When they are missing, loading stops
        // here after requesting them, so neither the menu nor the feed is fetched in this call.
        if (SDKSettings.brandConfigs == null) {
            fetchBrandConfigs()
            return
        }

        FeedViewModel.getInstance()?.masterMenuArr?.let { masterMenuArr ->
            if (masterMenuArr.isEmpty()) {
                // The progress animation is shown only for explicit loads. Silent reloads still
                // fetch the menu and stop here.
                if(callApi)feedProgressBar?.visibility = View.VISIBLE
                FeedViewModel.getInstance()?.feedMenuList(activity)
                return
            }
        }

        // Count the feed items other than the NO_INTERNET placeholder
        val items = discoverList
        if (items != null) {
            // The NO_INTERNET placeholder is not counted, so a list holding only that placeholder
            // still triggers the first feed fetch.
            val callFeedApi = items.count { it.type != ExploreVideoType.NO_INTERNET }

            if (callFeedApi == 0) {
                // Feed Api Firstime to get Feed Items
                discoverVideos(true, callApi)
                return
            }
        }

        // Resume playback only when no child fragment is on the back stack
        if (childFragmentManager.backStackEntryCount == 0) {
            playCurrentVideo()
        }
    }

    fun getDescriptionTextView(): TextView? {
        return feedViewPager?.findViewWithTag("tv_desc"+feedViewPager?.currentItem)
    }

    fun cancelCustomStartTimer() {
        // The timer is copied to a local for the null check. It is nulled after cancelling, so
        // repeated calls are no-ops.
        val timer = customStartTimer
        if (timer != null) {
            timer.cancel()
            customStartTimer = null
        }
    }

    fun getSingleDescTextView(position: Int): TextView? {
        // This lookup uses the given position rather than the pager's current item.
        return feedViewPager?.findViewWithTag("tv_desc_single$position")
    }
}
