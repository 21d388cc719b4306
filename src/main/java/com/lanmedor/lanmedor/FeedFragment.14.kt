package com.lanmedor.lanmedor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.GestureType
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.customscrollview.DSVScrollConfig
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LinksModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.adapter.LinksPreviewAdapter
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.HashMap

@Deprecated("Please use FeedEmbedFragment instead.")
class FeedFragment : Fragment(), View.OnClickListener, DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, FeedViewModelListener, OnVideoDownload, AudioMuteUnMuteInterface,
    EndOfFeedSuggestionPagerEventListener, BrandListInterface, FeedMenuListInterface {
    private var feedScrollView: DiscreteScrollView? = null
    
    private var feedAdapter: FeedRTAdapter? = null
    private var activity: FragmentActivity? = null
    private var emptyStateView: View? = null
    private var displayPictureView: DisplayPictureView? = null

    private var loaderAnimation: LottieAnimationView? = null
    /**
     * -1 means no item is current; it is reset on every menu switch.
     */
    private var currentPosition: Int = -1
    var isDataLoaded: Boolean = false

    private var cardContainer: CustomCardView? = null
    private var titleView: TextView? = null
    private var titleContainer: LinearLayout? = null
    private var headerContainer: LinearLayout? = null
    private var footerContainer: LinearLayout? = null
    private var actionLayout: CustomLinearLayout? = null
    private var captionText: CustomTextView? = null
    private var swipeHintLayout: RelativeLayout? = null

    private var linkOutApiService: BaseAPIService? = null
    private var feedItems: MutableList<ExploreViewModel<*>>? = ArrayList()
    private var tempDiscoverVOArrayList: ArrayList<ExploreViewModel<*>> = ArrayList()
    /**
     * Ids may be null; each null is sent as 0 when details are requested.
     */
    private val linkOutIds: ArrayList<Int?> = ArrayList()

    private var feedOptionsManager: FeedOptionsManager? = null

    private var isScrollEnabled: Boolean = true
    private var feedVisible: Boolean = false
    private var feedNeedsReload: Boolean = false
    private var isEofSubscribePending: Boolean = false
    private var isSwipeGestureEnabled: Boolean = false
    private var doubleTapIntroDone: Boolean = false
    private var homeMenuIntroDone: Boolean = false
    private var isPlayPauseGestureShown: Boolean = false
    private var isEndOfFeed: Boolean = false
    private var endOfFeedResultCalled: Boolean = false


    companion object

    fun selectFeedMenu(activeIndex: Int, communityModel: CommunityModel?) {
        swipeHintLayout?.visibility = View.GONE
        loaderAnimation?.visibility = View.GONE
        actionLayout?.visibility = View.GONE
        currentPosition = -1
        linkOutIds.clear() // on menu switch
        cancelCustomStartTimer()

        // Save Last  position of the viewed item in this menu
        val oldViewModel = FeedViewModel.getInstance()?.getViewModelBaseOnFeedId(
            feedOptionsManager?.feedMenuPosition ?: 0
        )
        // The position is saved only when items are loaded, so an empty menu never overwrites the
        // previously stored lastPos.
        if (oldViewModel != null && (feedItems?.size ?: 0) > 0) {
            // Precondition: the scroll view's current item must be a valid index into feedItems.
            val viewedMessageModel: ExploreViewModel<*> = (feedItems as MutableList)[feedScrollView?.currentItem ?: 0]
            // if end of items is shown, record last position - 1 for recent loaded items
            if (viewedMessageModel.type == ExploreVideoType.END_OF_FEED_LOOPS
                || viewedMessageModel.type == ExploreVideoType.END_OF_FEED_COMMUNITIES_VERTICAL
                || viewedMessageModel.type == ExploreVideoType.END_OF_FEED_COMMUNITIES_HORIZONTAL
            ) {
                // When the current item is an end-of-feed card, the saved position is one before
                // it, so returning to this menu resumes on the last real item rather than the
                // card.
                oldViewModel.lastPos = (feedScrollView?.currentItem ?: 0) - 1
            } else {
                oldViewModel.lastPos = feedScrollView?.currentItem ?: 0
            }
            // Clamps to 0 for the case where an end-of-feed card is at index 0, which would
            // otherwise save -1.
            if (oldViewModel.lastPos < 0) oldViewModel.lastPos = 0
            oldViewModel.isEndOfResults = false
            currentPosition = -1
        }
        // Order matters: the old menu's lastPos is looked up with feedMenuPosition before this
        // line replaces it, and the master list below is read with the new value.
        feedOptionsManager?.feedMenuPosition = activeIndex
        FeedViewModel.getInstance()?.clearFeedDataListeners()
        // The value 1000 takes the community branch; every other index uses the for-you listener
        // and a tab title.
        if (activeIndex == 1000) {
            if (communityModel != null) {
                captionText?.text = communityModel.name
                displayPictureView!!.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(communityModel.dp)) displayPictureView!!.setDpWithImage(activity, false, communityModel.dp, communityModel.dp, false)
                else displayPictureView!!.setDpWithInitials(activity, communityModel.name, communityModel.colorCode, communityModel.textColorCode)

                FeedViewModel.getInstance()?.setFeedCommunityVideoListener(this)
                // if community has changed, then clear stored values of community videos
                if (FeedViewModel.getInstance()?.currentlyLoadedCommunity != communityModel.communityId) {
                    FeedViewModel.getInstance()?.masterCommunityVideosArr?.clear()
                    FeedViewModel.getInstance()?.setStatusForCommunityVideos(APIStatus.NONE)
                } else if (FeedViewModel.getInstance()?.masterCommunityVideosArr?.isEmpty() == true) {
                    FeedViewModel.getInstance()?.setStatusForCommunityVideos(APIStatus.NONE)
                }
            }
        } else {
            FeedViewModel.getInstance()?.setFeedForYouListener(this)
            captionText?.text = FeedViewModel.getInstance()?.getTabTitle(activeIndex)
            displayPictureView!!.visibility = View.GONE
        }
        isDataLoaded = false
        feedScrollView?.setScrollConfig(DSVScrollConfig.ENABLED)
        isScrollEnabled = true
        setLoadedFeedData(tempDiscoverVOArrayList, true)
        endOfFeedResultCalled = false
        isEofSubscribePending = false
        feedNeedsReload = false
        feedVisible = false
        // The list is emptied and the adapter dropped before the new menu's master list is copied
        // in, so no items from the previous menu remain.
        feedItems?.clear()
        feedAdapter = null
        // get master arraylist of feedItems
        val masterDiscoverArr = FeedViewModel.getInstance()?.getMasterDiscoverArr(feedOptionsManager?.feedMenuPosition ?: 0)
        if (masterDiscoverArr != null) {
            feedItems?.addAll(masterDiscoverArr)
        }
        updateAdapter(0)
        collectLinkOutIds(0)
        loadFeedData(true)
    }

    fun callGetLinkOutDetails() {
        try {
            // The previous request is cancelled even when there are no ids, so an empty id list
            // leaves no link-out request outstanding.
            linkOutApiService?.cancelCall()
            val params: HashMap<String, Any> = HashMap()
            // Keys are indexed, and a null id is sent as 0. Example: ids [12, null] give
            // linkouts_ids[0]=12 and linkouts_ids[1]=0.
            for (index in linkOutIds.indices) params["linkouts_ids[$index]"] = linkOutIds[index] ?: 0
            if (params.isEmpty()) return
            // The service is kept in a field so the next call can cancel it.
            linkOutApiService = BaseAPIService(
                activity,
                "linkouts",
                true,
                params,
                LinkOutDetailsCallback(this),
                "GET_DATA",
                false
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the fragment so the response can reach its adapter; nothing is updated when the
     * adapter is null.
     */
    private class LinkOutDetailsCallback(private val fragment: FeedFragment) : Callback<LinkOutDetailsWrapper?> {
        override fun onResponse(p0: Call<LinkOutDetailsWrapper?>, response: Response<LinkOutDetailsWrapper?>) {
            if (response.isSuccessful) {
                try {
                    response.body()?.details?.let {
                        val feedViewModel = fragment.feedAdapter
                        if (feedViewModel != null) {
                            // check and update timerExpiredIds as per current epoch time
                            if (!feedViewModel.timerExpiredIds.isNullOrEmpty()) {
                                val timeNow: Long = System.currentTimeMillis()
                                for (timerExpiredId in fragment.feedAdapter?.timerExpiredIds ?: ArrayList()) {
                                    val seenTime: Long = SharedPrefUtils.getLongPreference(
                                        Constant.PREF_SEEN_LINKOUTS,
                                        timerExpiredId.toString(),
                                        0L
                                    )
                                    // Only ids that already have a seen time greater than 0 get it
                                    // moved to now; ids never seen keep 0.
                                    if (seenTime > 0L) SharedPrefUtils.setLongPreference(
                                        Constant.PREF_SEEN_LINKOUTS,
                                        timerExpiredId.toString(),
                                        timeNow
                                    )
                                }
                                // Logging happens only when a debug tag is set.
                                if (!TextUtils.isEmpty(Constant.DEBUG_TAG)) Log.e(
                                    Constant.DEBUG_TAG,
                                    "Link-outs seenTime updated due to timer exhaust: ${feedViewModel.timerExpiredIds}"
                                )
                            }
                            fragment.feedAdapter?.setLinkOutDetailsModel(it)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onFailure(p0: Call<LinkOutDetailsWrapper?>, p1: Throwable) {
            p1.message?.let { Log.d("LinkOutDetails", it) }
        }
    }

    private class LinkClickHandler(
        private val fragment: FeedFragment,
        val useInApp: Boolean?,
        val model: MessageModel,
        private val linkOutModel: LinkOutModel?
    ) : LinkClickHandlerListener {
        override fun onLinkClicked(link: LinksModel?) {
            val params = HashMap<String, Any>()
            // A null message id is logged as an empty string, and a null link-out id as 0.
            params["content_id"] = model.messageId ?: ""
            params["content_category"] = "loop"
            params["linkout_id"] = model.linkOutsId ?: 0
            params["no_of_links"] = linkOutModel?.links?.size ?: 0
            if (TextUtils.isEmpty(linkOutModel?.ctaLink)) params["cta_button"] = "No"
            else params["cta_button"] = "Yes"
            // Thumbnail and text flags are reported only for a link-out with exactly one link.
            if ((linkOutModel?.links?.size ?: 0) == 1) {
                link?.let {
                    if (TextUtils.isEmpty(it.image)) params["thumbnail"] = "No"
                    else params["thumbnail"] = "Yes"
                    if (TextUtils.isEmpty(it.title)) params["text"] = "No"
                    else params["text"] = "Yes"
                }
            }
            params["event_record_screen"] = "feed"
            params["event_target_screen"] = "web"
            GenuInApplication.getInstance()?.sendEventLogs(fragment.requireContext(), "Link Clicked", params)
            // A null or false useInApp is handled by deep-link navigation instead of the in-app
            // web view.
            if (useInApp == true) {
                Intent(fragment.activity, WebViewActivity::class.java).apply {
                    putExtra("isPreviewLink", false)
                    putExtra("isPushNotification", false)
                    putExtra("url", link?.url)
                    putExtra("messageId", 0)
                    fragment.startActivityForResult(this, Constant.START_WEBVIEW_ACTIVITY_REQUEST)
                }
            } else {
                Utility.handleDeepLinkNavigation(fragment.requireActivity(), link?.url!!, false, EPIdentityModel("", "", null, null))
            }

        }
    }

    fun showLinkOutPreview(model: MessageModel) { // open preview layout
        // Only the first link-out is shown. Precondition: a non-null linkOuts list must not be
        // empty.
        val linkOutModel: LinkOutModel? = model.linkOuts?.get(0)
        val useInApp: Boolean = model.isLinkOutsInAppBrowser
        // The CTA is enabled only when both its text and link are non-empty. This writes to the
        // model, so the flag persists for later uses of it.
        if (!TextUtils.isEmpty(linkOutModel?.ctaText) && !TextUtils.isEmpty(linkOutModel?.ctaLink) && linkOutModel != null) linkOutModel.isCTAEnabled = true
        val previewContainer: CardView? = getLinkOutPreviewCard()
        previewContainer?.visibility = View.VISIBLE
        // Starts fully transparent so the animation below can fade it in from 0 to 1 over 500 ms.
        previewContainer?.alpha = 0.0f
        getLinkOutPreviewRecyclerView()?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        getLinkOutPreviewRecyclerView()?.adapter = activity?.let {
            LinksPreviewAdapter(
                it,
                linkOutModel?.links,
                linkOutModel?.isCTAEnabled ?: false,
                true,
                null,
                null,
                null,
                LinkClickHandler(this, useInApp, model, linkOutModel)
            )
        }

        if (linkOutModel != null && linkOutModel.isCTAEnabled) {
            findCtaCardView()?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    onLinkOutCtaClicked(this@FeedFragment, model, linkOutModel, useInApp, it)
                }
            }
            if (!TextUtils.isEmpty(linkOutModel.ctaText)) ctaTextView()?.text = linkOutModel.ctaText
        } else findCtaCardView()?.visibility = View.GONE // set gone to avoid hidden space

        // for animation
        getLinkOutPreviewCard()?.apply {
            animate().alpha(1.0f).setDuration(500L).setListener(LinkOutPreviewListener(this@FeedFragment))
        }

        // Add event Link Viewed
        val params: HashMap<String, Any> = HashMap()
        params["content_id"] = model.messageId ?: ""
        params["content_category"] = "loop"
        params["linkout_id"] = model.linkOutsId ?: 0
        params["no_of_links"] = linkOutModel?.links?.size ?: 0
        // Here cta_button follows isCTAEnabled, while the link-click event decides it from ctaLink
        // alone.
        if (linkOutModel != null && linkOutModel.isCTAEnabled) params["cta_button"] = "Yes"
        else params["cta_button"] = "No"
        if ((linkOutModel?.links?.size ?: 0) == 1) {
            // The links list has exactly one entry here, so it is never null at this point.
            linkOutModel?.links?.get(0).let {
                if (TextUtils.isEmpty(it?.image)) params["thumbnail"] = "No"
                else params["thumbnail"] = "Yes"
                if (TextUtils.isEmpty(it?.title)) params["text"] = "No"
                else params["text"] = "Yes"
            }
        }
        params["event_record_screen"] = "feed"
        params["event_target_screen"] = "web"
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Link Viewed", params)
    }

    fun recordGestureShown(type: GestureType) {
        // Only an explicit false disables guidance; missing configs let gestures be recorded.
        if (SDKSettings.brandConfigs?.mobileConfigs?.gestureGuidance == false) return // if setting is disabled from platform. then do not show.
        when (type) {
            GestureType.SWIPE_GESTURE -> {
                // The preference is written only the first time, but the in-memory flag is set on
                // every call.
                if (!isSwipeGestureEnabled) SharedPrefUtils.setBoolPreference(requireContext(), "swipe_gesture", true)
                isSwipeGestureEnabled = true
                swipeHintLayout?.visibility = View.GONE
            }
            GestureType.HOME_MENU_GESTURE -> {
                // The first home-menu gesture records its preference and marks isEndOfFeed.
                if (!homeMenuIntroDone) {
                    SharedPrefUtils.setBoolPreference(requireContext(), "home_menu_gesture", true)
                    homeMenuIntroDone = true
                    isEndOfFeed = true
                }
            }
            GestureType.PLAY_PAUSE_GESTURE -> {
                if (!isPlayPauseGestureShown) {
                    SharedPrefUtils.setBoolPreference(requireContext(), "play_pause_gesture", true)
                    isEndOfFeed = true
                }
                isPlayPauseGestureShown = true
                swipeHintLayout?.visibility = View.GONE
            }
            GestureType.MUTE_UN_MUTE_GESTURE -> {
                // Mute/unmute shares isPlayPauseGestureShown with play/pause, so whichever is
                // shown first writes its preference and the other never does.
                if (!isPlayPauseGestureShown) {
                    SharedPrefUtils.setBoolPreference(requireContext(), "mute_un_mute_gesture", true)
                    isEndOfFeed = true
                }
                isPlayPauseGestureShown = true
                swipeHintLayout?.visibility = View.GONE
            }
            GestureType.DOUBLE_TAP_GESTURE -> {
                // Like the other intro gestures, only the first double tap writes the preference
                // and sets isEndOfFeed.
                if (!doubleTapIntroDone) {
                    SharedPrefUtils.setBoolPreference(requireContext(), "double_tap_gesture", true)
                    isEndOfFeed = true
                }
                doubleTapIntroDone = true
                swipeHintLayout?.visibility = View.GONE
            }
            else -> {}
        }
    }

    private fun onLinkOutCtaClicked(fragment: FeedFragment, messageModel: MessageModel, linkOutModel: LinkOutModel, useInApp: Boolean, view: View?) {
        val params = HashMap<String, Any>()
        params["content_id"] = messageModel.messageId ?: ""
        params["content_category"] = "loop"
        params["linkout_id"] = messageModel.linkOutsId ?: 0
        params["no_of_links"] = linkOutModel.links?.size ?: 0
        // An empty string is logged when the CTA link is null.
        params["link"] = linkOutModel.ctaLink ?: ""
        params["cta_button"] = "Yes"
        if ((linkOutModel.links?.size ?: 0) == 1) {
            linkOutModel.links?.get(0).let {
                if (TextUtils.isEmpty(it?.image)) params["thumbnail"] = "No"
                else params["thumbnail"] = "Yes"
                if (TextUtils.isEmpty(it?.title)) params["text"] = "No"
                else params["text"] = "Yes"
            }
        }
        params["event_record_screen"] = "feed"
        params["event_target_screen"] = "web"
        GenuInApplication.getInstance()?.sendEventLogs(fragment.requireContext(), "Link CTA Button Clicked", params)

        // Navigation falls back to an empty link when ctaLink is null.
        Utility.handleDeepLinkNavigation(fragment.requireActivity(), linkOutModel.ctaLink ?: "", useInApp, EPIdentityModel("", ""))
    }
}

/**
 * Both callbacks keep the preview card visible and enabled, so it stays usable whether or not the
 * fade-in finishes.
 */
private class LinkOutPreviewListener(private val fragment: FeedFragment) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        fragment.getLinkOutPreviewCard()?.visibility = View.VISIBLE
        fragment.getLinkOutPreviewCard()?.isEnabled = true
    }

    override fun onAnimationEnd(p0: Animator) {
        fragment.getLinkOutPreviewCard()?.visibility = View.VISIBLE
        fragment.getLinkOutPreviewCard()?.isEnabled = true
    }
}
