package com.lanmedor.core.ui.customview.embed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Patterns
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.webkit.URLUtil
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanmedor.lanmedor.GenuinClassResolver
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.BasicItemDecoration
import com.lanmedor.core.common.CustomSnapHelper
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.MiniViewInterface
import com.lanmedor.core.common.MiniViewManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.GenuinEmbedType
import com.lanmedor.core.core.enums.PlacementCardLayoutType
import com.lanmedor.core.core.enums.PlacementCardSectionLayoutType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.ScrollBehaviorType
import com.lanmedor.core.core.enums.ScrollDirection
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.core.interfaces.AutoplayInterface
import com.lanmedor.core.core.interfaces.EmbedInterface
import com.lanmedor.core.data.model.AttributesModel
import com.lanmedor.core.data.model.EmbedModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.PIPPlayerModel
import com.lanmedor.core.data.model.PlacementModel
import com.lanmedor.core.data.viewmodel.EmbedManager
import com.lanmedor.core.data.viewmodel.PlacementManager
import com.lanmedor.core.databinding.GenuinBaseViewBinding
import com.lanmedor.core.ui.adapter.GenuinBaseAdapter
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import java.util.concurrent.TimeUnit

abstract class GenuinBaseView : RelativeLayout {
    var genuinBaseViewBinding: GenuinBaseViewBinding? = null
    var placementId: String? = null
    var styleId: String? = null
    var noOfColumns = 3
    private var topInset = 0
    private var bottomInset = 0
    private var leftInset = 0
    private var rightInset = 0
    private var tileCornerRadius = 0
    var onLoadComplete: ((Boolean) -> Unit)? = null

    val autoplayInterface: AutoplayInterface = object : AutoplayInterface {

        override fun requireVolume(pos: Int): Boolean {
            return checkPlayerControls(pos)
        }

        override fun onVideoFocused(pos: Int) {
            // Callbacks pass a feed position, not an adapter index, so it is mapped to its index
            // in exploreItems; -1 means that feed position is not in the list, or the caller
            // passed -1 for no focus. When nothing is focused, the adapter's current focus is kept
            // in lastFocusPosition.
            val correctedPos = if (pos == -1) -1 else exploreItems.indexOfFirst { it.feedPosition == pos }
            if (correctedPos == -1) lastFocusPosition = adapter?.focusPosition ?: 0
            if (adapter?.focusPosition != correctedPos) {
                // A session start is logged only while no session id exists and a visible item is
                // actually autoplaying. isFirstAutoPlay is cleared after the first log, so the
                // flag reflects whether this stream started via autoplay.
                if (TextUtils.isEmpty(ihrEventHandler.sessionId) && correctedPos != -1
                    && genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay == true
                    && genuinBaseViewBinding?.rvCarouselEmbed?.isAutoplayPaused == false
                ) {
                    val params = HashMap<String, Any?>()
                    putVideoTrackingParams(params, correctedPos)
                    params["feed_size"] = viewModelBaseOnId?.noOfVideos
                    // Player position is in milliseconds and is sent in whole seconds; for
                    // example, 12500 ms gives 12.
                    params["start_position"] =
                        ((genuinBaseViewBinding?.rvCarouselEmbed?.playerCurrentPosition ?: 0f) / 1000).toInt()
                    ihrEventHandler.setStreamStartViaAutoPlay(!isFirstAutoPlay)
                    isFirstAutoPlay = false
                    ihrEventHandler.logSessionStart(params)
                }
                if (correctedPos != -1) {
                    val holder = genuinBaseViewBinding?.rvCarouselEmbed?.findViewHolderForAdapterPosition(correctedPos)
                    if (holder is GenuinBaseAdapter.GenuinBaseViewHolder) {
                        // Posted to the thumbnail so the focus event and description are applied
                        // after the holder is laid out. An exception here is only printed and does
                        // not stop the player-control update below.
                        holder.contentBinding.ivThumb.post {
                            try {
                                holder.contentBinding.ivThumb.sendAccessibilityEvent(
                                    AccessibilityEvent.TYPE_VIEW_FOCUSED
                                )
                                val currentModel = model
                                if (currentModel is PlacementModel
                                    && currentModel.environments?.app?.configureView?.videoLayoutId == VideoLayoutType.IH.value
                                ) {
                                    val description =
                                        exploreItems[correctedPos].messageModel?.attributes?.description
                                    adapter?.let {
                                        holder.contentBinding.ivThumb.contentDescription =
                                            if (it.focusPosition > correctedPos) {
                                                context.resources.getString(
                                                    R.string.previous_clip_playing,
                                                    description
                                                )
                                            } else {
                                                context.resources.getString(
                                                    R.string.next_clip_playing,
                                                    description
                                                )
                                            }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // Posted so the controls update after the RecyclerView handles the focus change. A
                // correctedPos of -1 is passed through unchanged.
                genuinBaseViewBinding?.rvCarouselEmbed?.post {
                    adapter?.updatePlayerControls(
                        correctedPos,
                        genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay == true
                    )
                }
            }
        }

        override fun autoScroll(pos: Int) {
            val correctedPos = exploreItems.indexOfFirst { it.feedPosition == pos }
            if (correctedPos != -1) {
                // A smooth scroll only happens while the list can still move down; otherwise the
                // item is configured in place right away.
                if (genuinBaseViewBinding?.rvCarouselEmbed?.canScrollVertically(1) == true) {
                    isAutoScrolling = true
                    genuinBaseViewBinding?.rvCarouselEmbed?.smoothScrollToPositionWithOffset(
                        correctedPos, scrollOffset
                    )
                    genuinBaseViewBinding?.rvCarouselEmbed?.post {
                        // isAutoScrolling stays true for 200 ms after the scroll is posted, and
                        // configureAfterAutoScroll runs only after that delay.
                        postDelayed({
                            genuinBaseViewBinding?.rvCarouselEmbed?.configureAfterAutoScroll(correctedPos, false)
                            isAutoScrolling = false
                        }, 200
                        )
                    }
                } else genuinBaseViewBinding?.rvCarouselEmbed?.configureAfterAutoScroll(correctedPos, false)
            }
        }

        override fun markVideoCompleted(pos: Int) {
            val correctedPos = exploreItems.indexOfFirst { it.feedPosition == pos }
            // Watched state is only tracked for items with the IHEART card layout or the IH
            // section layout.
            if (correctedPos != -1 && (exploreItems[correctedPos].messageModel?.placementCardLayoutId == PlacementCardLayoutType.IHEART.value
                || exploreItems[correctedPos].messageModel?.placementCardSectionLayoutId == PlacementCardSectionLayoutType.IH.value)
            ) {
                exploreItems[correctedPos].messageModel?.videoWatched = true
                adapter?.updateWatchedClips(correctedPos)
            }
        }

        override fun unmarkVideoCompleted(pos: Int) {
            val correctedPos = exploreItems.indexOfFirst { it.feedPosition == pos }
            if (correctedPos == -1) return
            // The index is computed before posting, and exploreItems can be cleared or refilled
            // before the post runs, so out-of-range access is caught here.
            post {
                try {
                    if (exploreItems[correctedPos].messageModel?.placementCardLayoutId == PlacementCardLayoutType.IHEART.value
                        || exploreItems[correctedPos].messageModel?.placementCardSectionLayoutId == PlacementCardSectionLayoutType.IH.value
                    ) {
                        exploreItems[correctedPos].messageModel?.videoWatched = false
                        adapter?.updateWatchedClips(correctedPos)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        override fun onVideoLinkOut(pos: Int) {
            val correctedPos = exploreItems.indexOfFirst { it.feedPosition == pos }
            if (correctedPos != -1) {
                genuinBaseViewBinding?.rvCarouselEmbed?.post {
                    adapter?.prepareLinkOuts(pos)
                }
            }
        }

        override fun onAdStarted(
            messageModel: MessageModel?,
            pos: Int,
            adPodInfo: AdPodInfo?,
            isNativeAd: Boolean,
            isBannerAd: Boolean,
            adType: AdRudderEventType
        ) {
            exploreItems.indexOfFirst { it.feedPosition == pos }
            isAdPlaying = true
            adapter?.updateAdStartedState(adPodInfo, isNativeAd, isBannerAd, adType)
        }

        override fun onAdProgress(pos: Int, remainingMillis: Int) {
            genuinBaseViewBinding?.rvCarouselEmbed?.let {
                try {
                    val correctedPos = exploreItems.indexOfFirst { p -> p.feedPosition == pos }
                    (it.findViewHolderForAdapterPosition(correctedPos) as? GenuinBaseAdapter.GenuinBaseViewHolder)?.updateAdProgress(
                        remainingMillis
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onAdCompleted(pos: Int) {
            exploreItems.indexOfFirst { it.feedPosition == pos }
            isAdPlaying = false
            adapter?.updateAdCompletedState()
        }

        override fun onAdPaused(pos: Int) {}
        override fun onAdResumed(pos: Int) {}
        override fun onAdClicked(pos: Int) {
            try {
                val correctedPos = exploreItems.indexOfFirst { it.feedPosition == pos }
                if (correctedPos == -1) return
                redirectThroughAdTapped(exploreItems[correctedPos].messageModel)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Passes this view so the delayed refresh can read isFeedLoaded.
     */
    private val refreshListener = SwipeRefreshLayout.OnRefreshListener { triggerSwipeRefresh(this) }

    private val embedInterface = object : EmbedInterface {

        override fun noNetwork() {
            val embedViewModel = if (!TextUtils.isEmpty(embedId)) {
                EmbedManager.getInstance()?.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")
            } else {
                PlacementManager.getInstance()?.getViewModelBaseOnPlacementId(
                    placementId ?: "",
                    styleId ?: "",
                    uniqueId ?: ""
                )
            }
            // Only acts when the contextual params carry "bi" = "ih"; for other embeds a missing
            // network changes nothing here.
            if (embedViewModel?.contextualParams?.get("bi") == "ih") {
                // Before any adapter exists, a vertical list with a single NO_INTERNET item is
                // built. When an adapter already exists, the item is inserted and the list scrolls
                // to the lazy-loading entry.
                if (adapter == null) {
                    genuinBaseViewBinding?.let {
                        it.rlContent.visibility = VISIBLE
                        it.lavLoader.visibility = GONE
                        it.shimmerHeader.visibility = GONE
                        it.rvShimmer.visibility = GONE
                        it.rvCarouselEmbed.visibility = VISIBLE
                        it.rvCarouselEmbed.layoutManager =
                            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    }
                    val noInternetItem = ExploreViewModel<Any>()
                    noInternetItem.type = ExploreVideoType.NO_INTERNET
                    exploreItems.add(noInternetItem)
                    setAdapter()
                    return
                }
                genuinBaseViewBinding?.let {
                    it.shimmerHeader.visibility = GONE
                    it.rvShimmer.visibility = GONE
                    it.lavLoader.visibility = GONE
                }
                adapter?.insertNoInternetItem()
                scrollToVideoType(ExploreVideoType.LAZY_LOADING)
            }
        }

        override fun onEmbedDataLoaded(model: Any?) {
            val brandConfigs = SDKSettings.brandConfigs
            if (brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
                val placementViewModel = PlacementManager.getInstance()?.getViewModelBaseOnPlacementId(
                    placementId ?: "",
                    styleId ?: "",
                    uniqueId ?: ""
                )
                // An empty feedItems list means no feed has been delivered yet, so the mute
                // decision is made only on first load.
                if (placementViewModel != null && placementViewModel.feedItems.isEmpty()) {
                    try {
                        // Start muted unless sound is configured or the full-screen feed is on top
                        if (SDKSettings.brandConfigs?.mobileConfigs?.isStartWithSound != true
                            && Class.forName(Utility.getTopActivity(activity)) != GenuinClassResolver.getUIActivityClass("FeedLoopActivity")
                        ) {
                            GenuinAudioManager.startAsMuted()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // Swipe-to-refresh stays enabled only for the IH video layout.
                genuinBaseViewBinding?.swipeRefreshLayout?.isEnabled = false
            }
            genuinBaseViewBinding?.let { binding ->
                val embedType = when (model) {
                    is EmbedModel -> model.style ?: "carousel"
                    is PlacementModel -> model.type ?: "grid"
                    else -> "carousel"
                }
                viewType = viewType.getGenuinEmbedType(embedType)
                when (viewType) {
                    GenuinEmbedType.CAROUSEL -> scrollDirection = ScrollDirection.HORIZONTAL
                    GenuinEmbedType.GRID -> scrollDirection = ScrollDirection.VERTICAL
                    GenuinEmbedType.FEED -> scrollDirection = ScrollDirection.VERTICAL
                    else -> scrollDirection = ScrollDirection.HORIZONTAL
                }
                if (viewType == GenuinEmbedType.GRID) {
                    if (model is PlacementModel) {
                        val layout = model.environments?.app?.configureView?.gridLayout
                        // A value of -1 means unbounded. Unbounded rows scroll vertically and
                        // unbounded columns scroll horizontally.
                        if (layout?.row == -1) {
                            scrollDirection = ScrollDirection.VERTICAL
                        } else if (layout?.column == -1) {
                            scrollDirection = ScrollDirection.HORIZONTAL
                        }
                        if (layout != null) {
                            // The span is the row count when scrolling horizontally and the column
                            // count otherwise. For example, row = 2 and column = -1 gives
                            // HORIZONTAL, gridSpan = 2, noOfRows = 2, and noOfColumns = 3. Any
                            // remaining -1 becomes 3.
                            gridSpan =
                                if (scrollDirection == ScrollDirection.HORIZONTAL) layout.row else layout.column
                            noOfRows = layout.row ?: 3
                            noOfColumns = layout.column ?: 3
                            if (gridSpan == -1) gridSpan = 3
                            if (noOfRows == -1) noOfRows = 3
                            if (noOfColumns == -1) noOfColumns = 3
                        }
                    } else {
                        // Embeds in grid mode always use 3 spans. gridSpan must be set here before
                        // setAdapter builds a StaggeredGridLayoutManager.
                        gridSpan = 3
                    }
                }
                binding.lavLoader.visibility = GONE
                prepareTileSpacing()
                setRecyclerLayoutManagers(model)
                // Shimmer placeholders appear only when nothing has been loaded yet.
                if (exploreItems.isEmpty()) prepareShimmer(model)
                binding.rlContent.visibility = VISIBLE
            }
        }

        override fun onEmbedFailure(isNewFeed: Boolean, isRefresh: Boolean, isFeedConfigurationFailed: Boolean) {
            if (isFeedConfigurationFailed) showErrorState(true, false)
            if (isRefresh) genuinBaseViewBinding?.swipeRefreshLayout?.isRefreshing = false
            // onLoadComplete fires once, for the first new feed, and is then cleared so later
            // loads or failures do not call it again.
            if (isNewFeed && onLoadComplete != null) {
                onLoadComplete?.invoke(false)
                onLoadComplete = null
            }
        }

        override fun onEmbedFeedEmpty() {
            showErrorState(true, true)
        }

        override fun onEmbedFeedLoaded(
            feedList: ArrayList<ExploreViewModel<*>>,
            isNewFeed: Boolean,
            isRefresh: Boolean
        ) {
            try {
                // When another activity is on top, autoplay starts paused so hidden content does
                // not play.
                if (Class.forName(Utility.getTopActivity(activity)) != activity?.javaClass) {
                    genuinBaseViewBinding?.rvCarouselEmbed?.isAutoplayPaused = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (isNewFeed && onLoadComplete != null) {
                onLoadComplete?.invoke(feedList.isNotEmpty())
                onLoadComplete = null
            }
            // Checked before the new-feed clear below, so viewed logs and setUI run only when the
            // view was empty before this load.
            if (exploreItems.isEmpty()) {
                if (shouldSendViewedLogs()) sendViewedLogs()
                setUI()
            }
            if (isNewFeed) {
                exploreItems.clear()
                // A pending deep-link item is re-inserted after a new feed clears the list.
                // syncWithDeepLink leaves it stored when the list was empty.
                viewModelBaseOnId?.deepLinkSyncModel?.let { insertDeepLinkItem(it) }
            }
            if (isRefresh) {
                genuinBaseViewBinding?.rvCarouselEmbed?.releaseAutoplay()
                genuinBaseViewBinding?.swipeRefreshLayout?.isRefreshing = false
                // Dropping the adapter makes setAdapter create a fresh one for the refreshed list.
                adapter = null
            }
            // Taken before the append so setAdapter gets the inserted range. For example, 10
            // existing items and 5 new ones gives start 10 and count 5.
            val startPosition = exploreItems.size
            if (isRefresh) {
                exploreItems.addAll(feedList)
                setAdapter(startPosition, feedList.size)
            } else {
                // Non-refresh appends are deferred to the next frame, while a refresh appends
                // immediately because the old adapter was just discarded.
                post {
                    exploreItems.addAll(feedList)
                    setAdapter(startPosition, feedList.size)
                }
            }
            post {
                // Double-posted so the check runs after the adapter is set and the list has laid
                // out. Until then, canScrollVertically would not reflect the new items.
                genuinBaseViewBinding?.rvCarouselEmbed?.post {
                    val currentModel = model
                    if (viewType == GenuinEmbedType.FEED) {
                        // Paging controls are shown only for paging feeds with navigation controls enabled
                        val isPagingWithNavigation =
                            (currentModel is PlacementModel
                                && currentModel.environments?.app?.configureView?.scrollBehavior == ScrollBehaviorType.PAGING.value
                                && currentModel.environments?.app?.configureView?.isNavigationControlEnabled == true)
                                || (currentModel is EmbedModel
                                && currentModel.customization?.scrollBehavior == ScrollBehaviorType.PAGING
                                && currentModel.customization?.isNavigationControlEnabled == true)
                        if (!isPagingWithNavigation) return@post
                        if (exploreItems.size > 1) {
                            // Pagination buttons are wired only when there is more than one item
                            // and the list can actually scroll in some direction.
                            if (genuinBaseViewBinding?.rvCarouselEmbed?.canScrollVertically(1) == true
                                || genuinBaseViewBinding?.rvCarouselEmbed?.canScrollVertically(-1) == true
                            ) {
                                setClickListenerOnPagination(genuinBaseViewBinding!!)
                            }
                        }
                    }
                }
            }
        }

        override fun scroll(playIndex: Int, isVideoPlay: Boolean) {
            isScrollRequested = true
            val focusPosition = adapter?.focusPosition ?: 0
            val correctedPos = exploreItems.indexOfFirst { it.feedPosition == playIndex }
            if (correctedPos != -1) {
                setLastExpandedCell(correctedPos)
                // The first item gets extra offset for the leading tile spacing. For example,
                // scrollOffset 16 and interTileSpacing 8 gives 24.
                val offset = if (correctedPos == 0) scrollOffset + interTileSpacing else scrollOffset
                // When the requested item is already focused, there is only a jump and a controls
                // refresh, with no 200 ms configure cycle.
                if (correctedPos == focusPosition) {
                    if (checkPlayerControls(correctedPos)) {
                        genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay = isVideoPlay
                    }
                    (genuinBaseViewBinding?.rvCarouselEmbed?.layoutManager as LinearLayoutManager?)
                        ?.scrollToPositionWithOffset(correctedPos, offset)
                    post { adapter?.updatePlayerControls(correctedPos, isVideoPlay) }
                    return
                }
                genuinBaseViewBinding?.rvCarouselEmbed?.let { carousel ->
                    isAutoScrolling = true
                    (carousel.layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(correctedPos, offset)
                    carousel.post {
                        carousel.postDelayed({
                            if (checkPlayerControls(correctedPos)) {
                                genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay = isVideoPlay
                            }
                            genuinBaseViewBinding?.rvCarouselEmbed?.configureAfterAutoScroll(correctedPos, false, false)
                            isAutoScrolling = false
                        }, 200)
                    }
                }
            }
        }

        override fun syncWithDeepLink(video: ExploreViewModel<LoopsModel>, isVideoPlay: Boolean) {
            isScrollRequested = true
            val embedViewModel = viewModelBaseOnId
            embedViewModel?.deepLinkSyncModel = video
            // The placement's card layout ids are copied onto the deep-link item so the IH
            // watched-clip rules above apply to it.
            embedViewModel?.deepLinkSyncModel?.messageModel?.placementCardLayoutId =
                viewModelBaseOnId?.placementModel?.environments?.app?.configureView?.placementCardLayoutId
            embedViewModel?.deepLinkSyncModel?.messageModel?.placementCardSectionLayoutId =
                viewModelBaseOnId?.placementModel?.environments?.app?.configureView?.placementCardSectionLayoutId
            val existingItem = exploreItems.firstOrNull { it.convId == video.convId }
            // With an empty list, the deep-link model is only stored and is inserted when the next
            // new feed arrives.
            if (exploreItems.isNotEmpty()) {
                if (existingItem == null) {
                    embedViewModel?.deepLinkSyncModel?.let { deepLinkItem ->
                        genuinBaseViewBinding?.rvCarouselEmbed?.releaseAutoplay()
                        insertDeepLinkItem(deepLinkItem)
                        genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay = isVideoPlay
                        // The adapter is rebuilt from scratch after inserting the deep-link item,
                        // and the RecyclerView's adapter is detached so setAdapter attaches a new
                        // one.
                        adapter = null
                        genuinBaseViewBinding?.rvCarouselEmbed?.adapter = null
                        setAdapter()
                    }
                } else {
                    val index = exploreItems.indexOf(existingItem)
                    existingItem.messageModel?.seekTime = video.messageModel?.seekTime ?: 0L
                    existingItem.messageModel?.seekContextNeeded = false
                    autoplayInterface.unmarkVideoCompleted(index)
                    scroll(index, isVideoPlay)
                    // The stored deep-link model is cleared only when the item already existed. In
                    // the insert path it stays set until a new feed re-inserts it.
                    embedViewModel?.deepLinkSyncModel = null
                }
            }
        }

        override fun shouldLoadBrandFeed() {}
    }

    private val miniViewInterface = object : MiniViewInterface {
        override fun onMiniViewDismiss() {
            // Autoplay resumes at the PIP player's video and seek position unless the view came
            // from the mini view, in which case it resumes at miniPlayerVideoPos. Without a PIP
            // model, the position falls back to -1 and the seek to 0.
            if (!fromMiniView) {
                genuinBaseViewBinding?.rvCarouselEmbed?.setEnableDisableAutoplay(
                    true,
                    MiniViewManager.activePIPPlayerModel?.videoPos ?: -1,
                    MiniViewManager.activePIPPlayerModel?.mediaSeekPosition ?: 0L
                )
            } else {
                genuinBaseViewBinding?.rvCarouselEmbed?.setEnableDisableAutoplay(true, miniPlayerVideoPos)
            }
            adapter?.resetMiniPlayVideoPos()
            // Resuming is delayed 200 ms, after autoplay is re-enabled and the mini-play position
            // is reset.
            postDelayed(
                { genuinBaseViewBinding?.rvCarouselEmbed?.resumeAutoplay(PlayBackSource.INTERRUPTION) },
                200
            )
            isInFullScreen = false
        }

        override fun shouldOpenFeed(position: Int) {
            goToFullScreenFeed(position)
        }
    }
    var contextualParams: HashMap<String, Any?>? = null
    var showProfileEnabled = false
    var scrollDirection = ScrollDirection.VERTICAL
    var adapter: GenuinBaseAdapter? = null

    var uniqueId: String? = null
    var embedId: String? = null
    private var gridSpan: Int? = null
    /**
     * The view owns this list and passes it to the adapter by reference, so it holds the adapter's
     * items in order and feedPosition values are looked up in it.
     */
    private val exploreItems = ArrayList<ExploreViewModel<*>>()
    var isFeedLoaded: Boolean = false

    var viewType = GenuinEmbedType.GRID

    init {
        EmbedLifecycleObserver(this)
    }

    private val autoScrollChecker = AutoScrollChecker(this)
    private val snapHelper = CustomSnapHelper()
    var noOfRows = 3
    private var itemDecoration: BasicItemDecoration? = null
    private var lastExpandedCell = -1
    var activity: Activity? = null
    var isAutoScrolling = false
    var lastFocusPosition = 0
    var isAdPlaying = false
    private var containerHeight = 0f
    private var containerWidth = 0f
    private var embedAvailableHeight = 0f
    private var placementAvailableHeight = 0f
    private var scrollOffset = 0
    private var expandTriggered = false
    private var isScrollRequested = false
    private var isFirstAutoPlay: Boolean = false
    private var shouldIgnoreUnmuteViaFocusGain: Boolean = false
    private var miniPlayerVideoPos = 0
    private var isInFullScreen = false
    var fromMiniView = false

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    private fun showErrorState(isFeedConfigurationFailed: Boolean, isEmpty: Boolean) {
        genuinBaseViewBinding?.llError?.visibility = VISIBLE
        genuinBaseViewBinding?.rlEmbed?.visibility = GONE
        genuinBaseViewBinding?.lavLoader?.visibility = GONE
        genuinBaseViewBinding?.rvShimmer?.visibility = GONE
        genuinBaseViewBinding?.shimmerHeader?.visibility = GONE
        // A configuration failure takes precedence, and only the subtitle changes. The empty-feed
        // texts are used only when configuration succeeded.
        if (isFeedConfigurationFailed) {
            // Handle feed configuration failure
            genuinBaseViewBinding?.tvSubTitle?.text = context.getString(R.string.trouble_feed)
        } else if (isEmpty) {
            // Handle the case where there are no items to display
            genuinBaseViewBinding?.tvTitle?.text = context.getString(R.string.out_of_clips)
            genuinBaseViewBinding?.tvSubTitle?.text = context.getString(R.string.create_and_share)
        }
    }

    private fun putVideoTrackingParams(params: HashMap<String, Any?>, pos: Int) {
        params[EngagementAttributeKeys.BRAND_ID] =
            if (placementModel != null) placementModel?.environments?.app?.properties?.brandUserId.orEmpty() else  viewModelBaseOnId?.brandId.orEmpty()
        params[EngagementAttributeKeys.UISID] =
            if (placementModel != null) placementModel?.environments?.app?.properties?.brandUserId.orEmpty() else  viewModelBaseOnId?.brandId.orEmpty()
        params[EngagementAttributeKeys.CID] =
            if (placementModel != null) placementModel?.environments?.app?.properties?.convId.orEmpty() else  viewModelBaseOnId?.exploreItems?.get(
                pos
            )?.convId.orEmpty()
        params[EngagementAttributeKeys.EID] = if (placementModel != null) placementModel?.environments?.app?.properties?.embedId.orEmpty() else viewModelBaseOnId?.embedId
        params[EngagementAttributeKeys.EN] =
            if (placementModel != null) placementModel?.environments?.app?.properties?.name.orEmpty() else viewModelBaseOnId?.name.orEmpty()
        params[EngagementAttributeKeys.CONTENT_URL] = ""
        params[EngagementAttributeKeys.VIDEO_POSITION] = pos
    }

    fun setLastExpandedCell(cellIndex: Int) {
        // Keeps the smallest index requested so far; -1 means none yet. For example, 5 then 3
        // gives 3, and a later 7 still gives 3.
        lastExpandedCell = if (lastExpandedCell == -1 || lastExpandedCell > cellIndex)  cellIndex else lastExpandedCell
    }

    private fun putAdTrackingParams(params: HashMap<String, Any?>, pos: Int) {
        // Ad events use fixed "0" brand, session and conversation ids. Only the position is mapped
        // for placements.
        params[EngagementAttributeKeys.BRAND_ID] =
            "0"
        params[EngagementAttributeKeys.UISID] =
            "0"
        params[EngagementAttributeKeys.CID] = "0"
        params[EngagementAttributeKeys.EID] =
             AdRudderHelper.ADRUDDER_EID ?: ""
        params[EngagementAttributeKeys.EN] = AdRudderHelper.ADRUDDER_EN ?: ""
        params[EngagementAttributeKeys.CONTENT_URL] =
            AdRudderHelper.AD_TAG_URL ?: ""
        params[EngagementAttributeKeys.VIDEO_POSITION] =
            if (placementModel != null) getCorrectedPositionSync(pos) else pos
    }

    fun setAdapter(startPosition: Int? = null, count: Int? = null) {
        // An existing adapter is reused and only given new data. Callers that need a fresh adapter
        // set it to null first.
        if (adapter == null) {
            adapter = GenuinBaseAdapter(
                context,
                2,
                autoplayInterface,
                (viewType == GenuinEmbedType.FEED || viewType == GenuinEmbedType.FEED_WITH_INTERACTIONS),
                placementModel,
                viewModelBaseOnId
            )
        }

        genuinBaseViewBinding?.rvCarouselEmbed?.visibility = VISIBLE
        val attr = model
        var attributes: AttributesModel? = null
        if (attr is PlacementModelLatest) {
            attr.environments?.app?.configureView?.let {
                adapter?.mobileConfigs = it.mobileConfigs
                attributes = it.attributes
                // The latest video expands only for thumb type 1, screen type 1, and a tiles
                // widget container.
                if (it.thumbType == 1 && it.screenType == 1 && it.widgetContainer == WidgetContainerType.TILES.value)
                    adapter?.shouldExpandLatestVideo = true
            }
        } else if (attr is EmbedModelLatest) attributes =
            attr.customization?.mobileConfigs?.attributes

        adapter?.setData(
            exploreItems,
            attributes,
            genuinBaseViewBinding?.rvCarouselEmbed?.focusable ?: false,
            uniqueId.orEmpty(),
            isSSO,
            isUsingAlternativeFontType
        )

        // Create layout manager based on view type
        genuinBaseViewBinding?.rvCarouselEmbed?.layoutManager = when (viewType) {
            GenuinEmbedType.CAROUSEL, GenuinEmbedType.FEED, GenuinEmbedType.FEED_WITH_INTERACTIONS -> {
                LinearLayoutManager(context, scrollDirection.value, false)
            }

            GenuinEmbedType.GRID -> {

                // The previous decoration is removed before adding a new one, so repeated
                // setAdapter calls do not stack tile spacing.
                itemDecoration?.let { genuinBaseViewBinding?.rvCarouselEmbed?.removeItemDecoration(it) }

                itemDecoration = BasicItemDecoration(interTileSpacing)

                itemDecoration?.let { genuinBaseViewBinding?.rvCarouselEmbed?.addItemDecoration(it) }


                // gridSpan must already be set by onEmbedDataLoaded; a null value throws here.
                StaggeredGridLayoutManager(
                    gridSpan!!,
                    scrollDirection.value
                )
            }

            else -> {
                // Fallback to the default view type (Carousel)
                LinearLayoutManager(context, scrollDirection.value, false)
            }
        }
        if (shouldIgnoreUnmuteViaFocusGain) genuinBaseViewBinding?.rvCarouselEmbed?.adapter = adapter
        genuinBaseViewBinding?.rvCarouselEmbed?.setAdapter(
            adapter,
            startPosition,
            count,
            tileCornerRadius.dp2Px.toInt()
        )
    }

    private fun redirectThroughAdTapped(messageModel: MessageModel?) {
            val urlStaticText = messageModel?.attributes?.urlText ?: ""
            // The CLICKED event is sent for every ad tap, before either redirect path.
            placementAnalyticsHelper.sendAdEvent(
                messageModel,
                this.context,
                AdRudderEventType.CLICKED,
                urlStaticText
            )

            val displayUrl = messageModel?.attributes?.displayURL

            if (messageModel != null) {
                EmbedManager.getInstance()?.saveLocalConfigAssets(
                    messageModel.attributes?.ctaBgColor.orEmpty(),
                    messageModel.attributes?.ctaTextColor.orEmpty(),
                    messageModel.attributes?.ctaTypeText.orEmpty(),
                    null,
                    messageModel.attributes?.ctaStyle ?: 0
                )
            }
            // The web view opens only for a non-empty URL that matches the WEB_URL pattern.
            // Otherwise, a non-empty url text leads to the countdown screen instead.
            if ((!displayUrl.isNullOrEmpty()) && ((URLUtil.isValidUrl(displayUrl) && Patterns.WEB_URL.matcher(
                    displayUrl
                ).matches()) || Patterns.WEB_URL.matcher(displayUrl).matches())
            ) {
                // Ad playing state is cleared before leaving for the web view.
                isAdPlaying = false
                context.startActivity(
                    WebViewActivity.newInstance(
                        context,
                        Constants.CPM,
                        displayUrl.orEmpty(),
                        messageModel?.attributes?.urlText ?: "",
                        null,
                        false,
                        false
                    ).putExtra("channelId", messageModel?.noChannelId ?: "")
                )
            } else if (!messageModel?.attributes?.urlText.isNullOrEmpty()) {
                val urlText = messageModel.attributes.urlText.orEmpty()
                placementAnalyticsHelper.sendAdEvent(
                    messageModel,
                    this.context,
                    AdRudderEventType.REDIRECTION,
                    urlText
                )
                context.startActivity(CountDownActivity.newInstance(
                        this@GenuinBaseView.context,
                    messageModel, messageModel.attributes.answerSetLocalId.orEmpty(), isSSO, uniqueId, isUsingAlternativeFontType
                    ).putExtra("openOptionsDialog", true)
                )
                // An SsoActivity host is finished after the redirect unless the view runs in SSO
                // mode.
                if (context is SsoActivity && !isSSO) {
                    (context as Activity).finish()
                }
            }
    }

    private fun triggerSwipeRefresh(view: GenuinBaseView) {
        // The refresh work runs 1 s after the swipe, and autoplay is released first.
        Handler(context.mainLooper).postDelayed({
            genuinBaseViewBinding?.rvCarouselEmbed?.releaseAutoplay()

            if (viewModelBaseOnId?.viewType == GenuinEmbedType.FEED) {
                // Trigger the actual feed refresh logic
                genuinBaseViewBinding?.rvShimmer?.visibility = VISIBLE
                genuinBaseViewBinding?.shimmerHeader?.visibility = VISIBLE
                toggleDefaultPlaceholders(viewType, View.VISIBLE)

                // An already loaded feed is moved to the top and flagged to refresh on resume.
                // Otherwise, an enabled placement is refreshed, and as a last resort the current
                // model is bound again.
                if (view.isFeedLoaded) {
                    gotoPosition(genuinBaseViewBinding?.rvCarouselEmbed, 0)
                    EmbedManager.getInstance()?.shouldRefreshFeedOnResume = true
                } else if (placementModel?.environments?.app?.isEnabled == true)
                    PlacementManager.getInstance()?.refreshPlacement(
                        placementId.orEmpty(),
                        styleId.orEmpty(),
                        uniqueId.orEmpty(),
                        viewType
                    )
                else model?.let { bindGenuinView(it, false) }
            } else {
                // Non-feed types are not reloaded; they only scroll to the start and stop the
                // spinner.
                gotoPosition(genuinBaseViewBinding?.rvCarouselEmbed, 0)
                genuinBaseViewBinding?.swipeRefreshLayout?.isRefreshing = false
                genuinBaseViewBinding?.rlContent?.visibility = VISIBLE
            }
        }, 1000)
    }

    fun setClickListenerOnPagination(binding: GenuinBaseViewBinding) {
        binding.llScrollUp.setOnClickListener {
            gotoPageScrolling(binding.rvCarouselEmbed, ScrollDirection.VERTICAL, false)
            // After paging, autoScroll gets the focused item's feed position. The adapter's focus,
            // or 0 if there is no adapter, must be a valid index in exploreItems.
            autoplayInterface.autoScroll(exploreItems[(adapter?.focusPosition ?: 0)].feedPosition)
            // Marks the list as scrolling for 2 s after each paging tap.
            setScrollingTimer()
        }
        binding.llScrollDown.setOnClickListener {
            gotoPageScrolling(binding.rvCarouselEmbed, ScrollDirection.VERTICAL, true)
            autoplayInterface.autoScroll(exploreItems[(adapter?.focusPosition ?: 0)].feedPosition)
            setScrollingTimer()
        }
    }

    private fun insertDeepLinkItem(item: ExploreViewModel<LoopsModel>) {
        // The item is inserted first so the adapter can report its position. A message-less item
        // or a missing adapter gives -1, and nothing scrolls.
        adapter?.insertNewActiveItem(item)
        val activeItemPosition = item.messageModel?.let { msg ->
            adapter?.getActiveItemPosition(msg)
        } ?: -1

        if (activeItemPosition != -1) {
            // The list is moved to one before the inserted item; for example, an active position
            // of 4 scrolls to 3.
            gotoPosition(genuinBaseViewBinding?.rvCarouselEmbed, activeItemPosition - 1)
            genuinBaseViewBinding?.rvCarouselEmbed?.let { carousel ->
                autoplayInterface.onVideoFocused(item.feedPosition)
                carousel.isVideoPlay = true
            }
        }
    }

    private fun gotoFullScreenFeed(position: Int) {
        try {
            // Only EmbedModelLatest opens as a popup. Other models hide the keyboard, show the
            // bottom navigation, and register this view as the active mini-view source.
            val popup = model is EmbedModelLatest
            if (!popup) {
                genuinBaseViewBinding?.let { activity?.hideKeyboardFromWindow(it.root) }
                (context as? UIActivity)?.showBottomNavigation()
                MiniViewManager.currentActiveView = this@GenuinBaseView
            }

            isInFullScreen = true

            genuinBaseViewBinding?.rvCarouselEmbed?.apply {
                // Records the current video and seek position so the mini player can resume at the
                // same spot later.
                MiniViewManager.activePIPPlayerModel = PIPPlayerModel(
                    uniqueId ?: "",
                    videoPos,
                    getCurrentPosition(),
                    embedExplore?.isNotEmpty() == true
                )
                MiniViewManager.activeModel = embedExplore
            }

            // A position outside the list gives null message and feed-position extras rather than
            // an exception.
            val exploreItem = exploreItems.getOrNull(position)

            val fullScreenIntent = Intent().setClassName(
                context!!.applicationContext.packageName,
                GetScreenNameUtil.FULL_SCREEN_FEED_ACTIVITY
            ).apply {
                putExtra("uniqueId", uniqueId)
                putExtra("messageModel", exploreItem?.messageModel)
                putExtra("messageModels", ArrayList<MessageModel>())
                putExtra("videoPosition", exploreItem?.feedPosition)
                putExtra("isInFullscreen", true)
            }

            context.startActivity(fullScreenIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setScrollingTimer() {
        genuinBaseViewBinding?.rvCarouselEmbed?.isScrolling = true
        Handler(context.mainLooper).postDelayed({
             genuinBaseViewBinding?.rvCarouselEmbed?.isScrolling = false
        }, 2 * 1000.toLong())
    }

    private fun scrollUpMiniView() {
        // These nested ifs have no braces, so each else belongs to the innermost if. The overlay
        // changes only for vertical scrolling while the mini view is visible, in whichever host
        // activity is visible.
        if(scrollDirection == ScrollDirection.VERTICAL)
        if (MiniViewManager.isVisible)
            if ((context as? UIActivity)?.isUIActivityVisible() == true)
                (context as UIActivity).binding?.llScrollOverlay?.visibility = GONE
            else if ((context as? FullScreenFeedActivity)?.isFullScreenFeedActivityVisible() == true)
                (context as FullScreenFeedActivity).binding.llScrollOverlay.visibility = GONE
    }

    private fun scrollDownMiniView() {
        if(scrollDirection == ScrollDirection.VERTICAL)
        if (MiniViewManager.isVisible)
            if ((context as? UIActivity)?.isUIActivityVisible() == true)
                (context as UIActivity).binding?.llScrollOverlay?.visibility = VISIBLE
            else if ((context as? FullScreenFeedActivity)?.isFullScreenFeedActivityVisible() == true)
                (context as FullScreenFeedActivity).binding.llScrollOverlay.visibility = VISIBLE
    }

    fun setDurationToSet(micro: MicroSDKInterface?) {
        adapter?.durationToSet = micro
    }

    fun putMicroParams(params: HashMap<String, String?>?) {
        adapter?.contextualParams = params
    }

    fun sendViewedLogs() {

        // Clip-level params are built before the early return, so they are built even when no
        // viewed log follows.
        setClipLevelParams()

        if (viewModelBaseOnId == null || exploreItems.size == 0) return

        if (!viewModelBaseOnId!!.isViewedSent) {
            viewModelBaseOnId!!.isBrandFeedViewedSent = true
            val params = HashMap<String, Any?>()
            params[EngagementAttributeKeys.BRAND_ID] = viewModelBaseOnId?.brandId.orEmpty()
            val properties = context.getString(R.string.environments)
            params[properties] =
                getJsonObjectString(JsonObject(), EngagementAttributeKeys.NAME, null, null)!!
            params[EngagementAttributeKeys.UISID] = viewModelBaseOnId?.brandId.orEmpty()
            params[EngagementAttributeKeys.EID] = viewModelBaseOnId?.embedId.orEmpty()
            params[EngagementAttributeKeys.EN] = viewModelBaseOnId?.name.orEmpty()
        }
    }

    fun goToFullScreenFeed(position: Int) {
        try {
            activity = context as Activity

            gotoFullScreenFeed(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updatePlayerControls(b: Boolean) {
        adapter?.updatePlayerControls(0, b)
    }

    private fun scrollToVideoType(ev: ExploreVideoType) {
        val position = adapter?.getActiveItemPosition(ev) ?: -1
        if (position != -1) {
            // Delayed 10 ms so the scroll happens after the adapter applies its insert.
            Handler(context.mainLooper).postDelayed({
                gotoPosition(genuinBaseViewBinding?.rvCarouselEmbed, position)
            }, 10)
        }
    }

    private fun setClipLevelParams() {
        if (activity != null && distributionGroupModel != null) {
            // Time since the SDK start is reported in whole seconds; for example, 4500 ms gives 4.
            val enterTime = System.currentTimeMillis() - SDKUtils.startDataTime
            val params = HashMap<String, Any?>()
            params.put(EngagementAttributeKeys.TIME, TimeUnit.MILLISECONDS.toSeconds(enterTime))
            params.put(EngagementAttributeKeys.CID, distributionGroupModel?.convId.orEmpty())
            params.put(
                EngagementAttributeKeys.DISTRIBUTION_GROUP_ID,
                distributionGroupModel?.distributionGroupId.orEmpty()
            )
            params.put(
                EngagementAttributeKeys.DISTRIBUTION_GROUP_NAME,
                distributionGroupModel?.distributionGroupName.orEmpty()
            )
            params.put(
                EngagementAttributeKeys.FEED_SIZE,
                distributionGroupModel?.noOfVideos ?: 0
            )
            params.put(
                EngagementAttributeKeys.ORDER_IN_FEED,
                distributionGroupModel?.positionInFeed ?: 0
            )
        }
    }

    fun stopPlayer(isVideoPlay: Boolean) {
        genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay = isVideoPlay
        genuinBaseViewBinding?.rvCarouselEmbed?.releaseAutoplay()

    }

    private fun playIndex(index: Int) {
        adapter?.setPlayIndexTmp(index)
    }

    private fun clearPlayedIndex() {
        adapter?.clearPlayedIndexes()
    }


    /**
     * Release player and free all resources. This Embed cannot use further.
     */
    private fun dispose() {
        genuinBaseViewBinding?.rvCarouselEmbed?.releaseAutoplay()
    }

    private fun triggerFeedWebUrl() {
        try {
                val url =
                    context.getString(R.string.feed_branch_url) + "&embed_id=" + viewModelBaseOnId?.embedId + "&brand_id=" + viewModelBaseOnId?.brandId + "&uisid=" + viewModelBaseOnId?.brandId + "&eid=" + viewModelBaseOnId?.embedId + "&en=" + viewModelBaseOnId?.name

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun triggerVideoWebUrl(
        conversationId: String?,
        pos: Int
    ) {

        var params: HashMap<String, Any?>? = null

        try {
            // Requires an adapter whose first item has a message model. An empty adapter ends up
            // in the catch block.
            if (adapter != null && adapter!!.getItem(0).messageModel != null) {
                val url =
                    (context.getString(R.string.feed_branch_url) + "&cid=" + conversationId + "&embed_id=" + viewModelBaseOnId?.embedId + "&brand_id=" + viewModelBaseOnId?.brandId + "&uisid=" + viewModelBaseOnId?.brandId + "&eid=" + viewModelBaseOnId?.embedId + "&en=" + viewModelBaseOnId?.name)

                // contextualParams is copied, so adding tracking keys leaves the shared map
                // unchanged.
                if (contextualParams != null) params = HashMap(
                    contextualParams
                )
                else params = HashMap<String, Any?>()
                putVideoTrackingParams(
                    params, pos
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun releasePlayer() {
        genuinBaseViewBinding?.rvCarouselEmbed?.releaseAutoplay()
    }

    fun sendExitEvent() {

    }

    private fun checkPlayerControls(pos: Int): Boolean {
        return try {
            // Volume is allowed only when the device master volume is on.
            var result = !this.context.isMasterVolumeOff()
            // With an unbounded span, only position 0 may play with volume. For a placement
            // without a grid layout, checkNotNull throws and the result is false.
            if (gridSpan == -1) {
                if (SDKUtils.viewType == GenuinEmbedType.GRID.value) {
                    result = if (model is PlacementModel) {
                        val placementLayout =
                            (model as PlacementModel).environments?.app?.configureView?.gridLayout
                        checkNotNull(placementLayout)
                        result && pos == 0
                    } else result && pos == 0
                } else result = result && pos == 0
            }
            result
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure falls back to no volume.
            false
        }
    }
}
