package com.lanmedor.lanmedor

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.core.R
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.CommunityBroadcastToFeedEvent
import com.lanmedor.core.data.eventbus.CommunityCreateEvent
import com.lanmedor.core.data.eventbus.FeedCommentCountEvent
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.MenuViewModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomCardView

import org.greenrobot.eventbus.Subscribe

/**
 * Paged video feed that fetches pages, trims old items on refresh, restores playback and routes
 * back presses through child profile and loop fragments.
 */
@Deprecated("Please use FeedEmbedFragment instead.")
class FeedFragment : Fragment(), View.OnClickListener, DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder?>, DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?>, FeedViewModelListener, OnVideoDownload, AudioMuteUnMuteInterface, EndOfFeedSuggestionPagerEventListener, BrandListInterface, FeedMenuListInterface {
    private var contentView: View? = null
    private var activity: FragmentActivity? = null
    private var feedScrollView: DiscreteScrollView? = null
    private var errorTextView: TextView? = null

    private var feedItems = mutableListOf<Any?>()
    var loaderAnimation: LottieAnimationView? = null
    private var playPauseIcon: ImageView? = null
    private var delayHandler: Handler? = null
    private var feedAdapter: FeedRTAdapter? = null
    private var isFeedPaused = false
    var feedSelectorCard: CardView? = null
    var bottomBar: LinearLayout? = null

    var rootLayout: ConstraintLayout? = null
    var cardContainer: CustomCardView? = null // Declare as nullable
    var titleView: TextView? = null
    var titleView2: TextView? = null
    var notificationCount: Long = 0
    var isDataLoaded = false

    /**
     * Set by refreshFeed so the reloaded feed can seek back to the playback position saved in
     * idleStartTime.
     */
    private var hasPendingSeek = false
    private var idleStartTime: Long = 0
    /**
     * Stays at -1 until an item is selected; refreshFeed clamps it to 0 before using it as an
     * index.
     */
    private var currentPosition = -1
    private var isPlaying = true
    private var linkOutTimer: CountDownTimer? = null
    private var lastClickTime: Long = 0 // Variable to hold the last click time
    private var tutorialRepostLayout: LinearLayout? = null
    var deviceId = ""
    private var tempDiscoverVOArrayList : java.util.ArrayList<Any>? = java.util.ArrayList()
    private var feedOptionsManager: FeedOptionsManager? = null

    /**
     * Prefetches once the shown index is within 5 of the end. With 20 items, an itemCount of 15 or
     * more triggers a fetch. When offline, the no-internet view appears only at the last item.
     */
    fun loadMoreIfNeeded(itemCount: Int) {
        // Menu position 1000 pages through the community videos
        if (feedOptionsManager?.feedMenuPosition == 1000) {
            // The community feed stops paging through isDataLoaded instead of the model's
            // end-of-results flag.
            if (FeedViewModel.getInstance()?.getStatusForCommunityVideos() != APIStatus.IN_PROGRESS &&
                itemCount >= feedItems.size - 5 && !isDataLoaded) {
                if (Utility.isNetworkAvailable(activity)) {
                    discoverVideos(false)
                } else if (itemCount == feedItems.size - 1) {
                    showNoInternetView()
                }
            }
        } else {
            val model: MenuViewModel? = FeedViewModel.getInstance()?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)
            if (model != null) {
                // expireMillis is compared after multiplying by 1000, so it holds seconds. Zero
                // means no expiry. An expired feed is refreshed instead of paged, except menu 4,
                // which is never refreshed here.
                if (model.expireMillis != 0L && model.expireMillis*1000 < System.currentTimeMillis() && feedOptionsManager?.feedMenuPosition != 4) {
                    if (Utility.isNetworkAvailable(activity)) {
                        refreshFeed(feedOptionsManager?.feedMenuPosition ?: 0)
                    }
                } else if (!model.isEndOfResults && model.apiStatus != APIStatus.IN_PROGRESS && itemCount >= feedItems.size - 5) {
                    if (Utility.isNetworkAvailable(activity)) {
                        discoverVideos(false)
                    } else if (itemCount == feedItems.size - 1) {
                        showNoInternetView()
                    }

                }
            }
        }
    }

    /**
     * Clearing pageSession makes the next fetch start from the first page of the current menu's
     * feed.
     */
    fun refreshFeed(feedType: Int) {
        FeedViewModel.getInstance()?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)?.pageSession = ""
        FeedViewModel.getInstance()?.managementForRefreshFeed(feedType)
        val currentSize = feedItems.size

        // Keep only the last 10 items
        if (currentSize > 10) {
            // Example: with 25 items and currentPosition 18, the first 15 are dropped and
            // currentPosition becomes 3, still pointing at the same video.
            val sizeForRemove = currentSize - 10
            if (currentPosition < 0) {
                currentPosition = 0
            }
            // The player time must be read before currentPosition shifts, because the index still
            // refers to the untrimmed list.
            val textureVideoView = getTextureVideoView(currentPosition)
            if (textureVideoView?.player != null) {
                idleStartTime = textureVideoView.player?.currentPosition ?: 0L
            }
            currentPosition =  currentPosition - sizeForRemove
            if (currentPosition < 0)
                currentPosition = 0
            val itemsToRemove = feedItems.subList(0, sizeForRemove)
            feedItems.removeAll(itemsToRemove)
            // Notify the adapter about changes in the runTime list
            feedAdapter?.run {
                // The removal animates the dropped range, and every remaining item is rebound
                // because all positions moved down.
                notifyItemRangeRemoved(0, sizeForRemove)
                notifyItemRangeChanged(0, feedItems.size)
            }
        }
        hasPendingSeek = true
        discoverVideos(false)
    }
    /**
     * The badge is shown only to logged-in users. requireContext throws when the fragment is
     * detached, and the catch absorbs that.
     */
    fun fetchNotificationCount() {
        try {
            if (SDKSettings.isLoggedIn(requireContext())) {
                cardContainer?.visibility = View.VISIBLE
                BaseAPIService(activity, "notification_count", null, true, notificationCountCallback(this), "GET", false)
            } else {
                cardContainer?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unless link-outs stay on screen, the preview and both neighbouring cards are hidden. The
     * timer is cancelled in every case.
     */
    fun hideLinkOutsAround(position: Int) {
        if (!SDKSettings.isLinkoutOnScreen()) {
            getLinkOutPreviewCard()?.visibility = View.GONE
            findCardView(position - 1)?.visibility = View.GONE
            findCardView(position + 1)?.visibility = View.GONE
        }

        linkOutTimer?.cancel()
    }

    fun manageBackPress() {
        val fm = childFragmentManager

        // Index of the top back-stack entry. It is -1 when the stack is empty, and then nothing
        // happens.
        val fCount2 = fm.backStackEntryCount-1
        if (fCount2 >= 0) {
            val nextEntry: FragmentManager.BackStackEntry = fm.getBackStackEntryAt(fCount2)
            val nextTag: String? = nextEntry.name
            val next = fm.findFragmentByTag(nextTag)

            // Load these classes only if SDK class
            val newProfileClass = GenuinClassResolver.getUIFragmentClass("NewProfileFragment")
            val feedProfileClass = GenuinClassResolver.getUIFragmentClass("FeedProfileFragment")
            val feedLoopClass = GenuinClassResolver.getUIFragmentClass("FeedLoopFragment")

            // manageBackPress on profile fragments if SDK fragments available which we are handling
            if (newProfileClass?.isInstance(next) == true) {
                val nextChild = next?.childFragmentManager

                var backCount = 0
                // Treated as 0 when the profile has no child manager.
                backCount = if (nextChild != null) nextChild.backStackEntryCount else backCount
                if (backCount > 0) {
                    if (backCount > 1) {
                        // The entry beneath the top is looked up before popping, because it is the
                        // fragment that resumes playback afterwards.
                        val backEntry = nextChild?.getBackStackEntryAt(backCount - 2)
                        val backTag = backEntry?.name
                        val backFragment = nextChild?.findFragmentByTag(backTag)
                        nextChild?.popBackStackImmediate()
                        if (feedProfileClass?.isInstance(backFragment) == true) {
                            // getMethod throws NoSuchMethodException if the class lacks a public
                            // method of that name.
                            val playMethod = newProfileClass.getMethod("playCurrentVideo")
                            playMethod.invoke(backFragment)
                        } else if (feedLoopClass?.isInstance(backFragment) == true) {
                            val playMethod = feedLoopClass.getMethod("playCurrentVideo")
                            playMethod.invoke(backFragment)
                        }
                    } else {
                        nextChild?.popBackStackImmediate()
                    }

                } else {
                    if (fCount2 > 0) {

                        val backEntry = fm.getBackStackEntryAt(fCount2 - 1)
                        val backTag = backEntry.name
                        val backFragment = fm.findFragmentByTag(backTag)

                        fm.popBackStackImmediate()
                        if (feedProfileClass?.isInstance(backFragment) == true) {
                            val playMethod = newProfileClass.getMethod("playCurrentVideo")
                            playMethod.invoke(backFragment)
                        } else if (feedLoopClass?.isInstance(backFragment) == true) {
                            val playMethod = feedLoopClass.getMethod("actualFragment")
                            playMethod.invoke(backFragment)
                        }
                    } else {
                        // Popping the last profile returns to this feed, which reloads if empty or
                        // otherwise resumes playback.
                        fm.popBackStackImmediate()
                        if (feedItems.size == 0) {
                            discoverVideos(true)
                        } else {
                            playCurrentVideo()
                        }
                    }
                }
                // manageBackPress on loopFragment if SDK fragments available which we are handling
            } else if (feedLoopClass?.isInstance(next) == true) {
                fm.popBackStackImmediate()
                if (feedItems.size == 0) {
                    discoverVideos(true)
                } else {
                    playCurrentVideo()
                }
            }
        }
    }

    /**
     * Passing true marks the mute as caused by focus loss, not by the user, who mutes with false.
     */
    override fun muteViaFocusLoss() {
        muteCurrentAudio(true)
    }

    fun updateAdapter(position: Int) {
        if (feedAdapter == null) {
            Utility.showLog("Adapter","FeedAdapter")
            val model = if (FeedViewModel.getInstance() != null) FeedViewModel.getInstance()?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0) else null
            feedAdapter = FeedRTAdapter(activity, this, feedItems, model, null, "")
            feedAdapter?.setInterfaceListener(object :
                FeedRTAdapter.FeedRTAdaptorInterface {
                override fun onFeedItemClick() {

                }

                override fun getFragment(): Fragment? {
                    return this@FeedFragment
                }

                // Drops every pending callback and the handler itself, so later delayHandler calls
                // do nothing.
                override fun disableDelayHandler() {
                    delayHandler?.removeCallbacksAndMessages(null)
                    delayHandler = null
                }

                override fun getFeedOptionsManager(): FeedOptionsManager {
                    // Throws if feedOptionsManager is still null when the adapter asks for it.
                    return feedOptionsManager!!
                }

                override fun onACBtnClick(communityModel: CommunityModel?, from: String) {
                    Utility.startCommunityFragmentAndAddToBackstack(activity, this@FeedFragment, communityModel, from, feedOptionsManager?.feedMenuPosition == FeedMenuItem.ACTIVE_COMMUNITIES)
                }
            })
            feedScrollView?.adapter = feedAdapter
            feedScrollView?.setHasFixedSize(true)
            // Removing before adding keeps listeners from registering twice.
            feedScrollView?.removeScrollStateChangeListener(this)
            feedScrollView?.addScrollStateChangeListener(this)
            feedScrollView?.removeItemChangedListener(this)
            feedScrollView?.addOnItemChangedListener(this)
            // Keeps one item laid out on each side of the current one.
            feedScrollView?.setOffscreenItems(1)
            feedScrollView?.setItemTransitionTimeMillis(150)
            feedScrollView?.isNestedScrollingEnabled = false
            feedScrollView?.setOnTouchListener { view, event ->
                return@setOnTouchListener onFeedTouch(this, view, event)
            }
            // The community feed always starts at the top. Other menus resume at the model's last
            // position.
            if (feedOptionsManager?.feedMenuPosition != 1000)
                feedScrollView?.scrollToPosition(model?.lastPos ?: 0)
            else
                feedScrollView?.scrollToPosition(0)
        } else {
            feedAdapter?.notifyItemRangeInserted(position, feedItems.size - 1)
            // Posting defers the restore until after the layout pass for the inserted items.
            feedScrollView?.post { restorePlaybackPosition(this) }
        }
    }

    fun getCurrentPreviewImage(): ImageView? {
        // Preview views are tagged with the prefix plus the item index, e.g. "iv_preview_image3".
        return feedScrollView?.findViewWithTag("iv_preview_image" + feedScrollView?.currentItem)
    }

    override fun onApiComplete(isSuccess: Boolean) {
            // Runs on the main thread one second later, whether the call succeeded or not.
            Handler(Looper.getMainLooper()).postDelayed({
                resetFeedForMenu(this)
            }, 1000L)
    }

    override fun onBrandsLoaded(brandList: ArrayList<BrandModel>) {
        feedOptionsManager?.onBrandsLoaded(brandList)
    }

    override fun onClick(view: View) {
        if (Utility.isMultipleTimeClicked()) {
            return
        }
        // Any accepted click restarts the idle timer.
        resetIdleTimer()
        if (view.id == R.id.llNewLoop) {
            Utility.goToCameraForCreateLoop(activity, feedOptionsManager?.selectedCommunity, false, false)
        }  else if (view.id == R.id.cvFeedSelector) {
            if (feedSelectorCard != null && feedOptionsManager != null ) {
                feedOptionsManager?.showFeedSelectOptions(feedSelectorCard as CardView)
            }
        } else if(view.id == R.id.cvWallet){
            activity?.let {
                Utility.checkUISDKAndDisplayToastIfNeeded(it)
                NavigatorRegistry.uiNavigator?.openWalletActivity(it)
            }
        } else if (view.id == R.id.tutorialRepost) {
            tutorialRepostLayout?.visibility = View.GONE
            handleTutorialRepost()
        } else if (view.id == R.id.cvSearch) {
            if(Utility.isNetworkAvailable(activity)){
                activity?.let {
                    Utility.checkUISDKAndDisplayToastIfNeeded(it)
                    NavigatorRegistry.uiNavigator?.openSearchNewActivity(it)
                }
            }
        } else if (view.id == R.id.llNotifications) {
            // Prevent multiple taps within 1000 ms
            if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                lastClickTime = SystemClock.elapsedRealtime()
                activity?.let {
                    Utility.checkUISDKAndDisplayToastIfNeeded(it)
                    NavigatorRegistry.uiNavigator?.openNotificationActivity(it, notificationCount)
                }
                val properties = Properties()
                properties.put("event_record_screen", "feed")
                properties.put("event_target_screen", "notification")
                GenuInApplication.instance?.sendEventLogs(requireContext(), "Notification Centre Clicked", properties)
            }
        } else if (view.id == R.id.llClickablePostMuteUnMute) {
            if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                // The state flips before the icon is chosen, so a playing video shows the pause
                // icon.
                if (isPlaying) {
                    isPlaying = false
                    pauseCurrentVideo(false)
                } else {
                    isPlaying = true
                    playCurrentVideo()
                }
                if (isPlaying) {
                    playPauseIcon?.setImageResource(R.drawable.ic_gen_pause)
                } else {
                    playPauseIcon?.setImageResource(R.drawable.ic_gen_play)
                }
            } else {
                // A mute caused by audio-focus loss counts as muted too, so one tap unmutes it.
                if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED || GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                    unmuteCurrentAudio()
                } else {
                    muteCurrentAudio(false)
                }
            }
        }
    }

    @Subscribe
    fun onCommentCount(event: FeedCommentCountEvent) {
        // Subscribers may be called off the main thread. The hop to the UI thread is skipped, and
        // the event dropped, when no activity is held.
        activity?.runOnUiThread {
            onFeedCommentCountChanged(this, event)
        }
    }

    @Subscribe
    fun onCommunityBroadcastToFeed(event: CommunityBroadcastToFeedEvent) {
        activity?.runOnUiThread {
            onCommunityBroadcast(event, this)
        }
    }

    @Subscribe
    fun onCommunityCreate(event: CommunityCreateEvent) {
        // Uses the host from getActivity() instead of the cached activity field.
        getActivity()?.runOnUiThread {
            onCommunityCreateEvent(this, event)
        }
    }
}
