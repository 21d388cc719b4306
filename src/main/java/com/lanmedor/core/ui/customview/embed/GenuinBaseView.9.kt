package com.lanmedor.core.ui.customview.embed

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanmedor.lanmedor.GenuinClassResolver
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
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
import com.lanmedor.core.data.model.EmbedModel
import com.lanmedor.core.data.model.EmbedViewModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.GridLayout
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.PlacementModel
import com.lanmedor.core.data.viewmodel.EmbedManager
import com.lanmedor.core.data.viewmodel.PlacementManager
import com.lanmedor.core.databinding.GenuinBaseViewBinding
import com.lanmedor.core.ui.adapter.GenuinBaseAdapter
import com.google.ads.interactivemedia.v3.api.AdPodInfo

/**
 * This is the base view for embed and placement feeds. Subclasses supply loading, paging, the
 * model lookup, the shimmer and event logging, and this class reacts to player, feed and mini-view
 * callbacks.
 */
abstract class GenuinBaseView(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {
        /**
         * This stays null until a grid model loads.
         */
        private var gridSpan: Int? = null
        private var fromMiniView = false
        private var miniPlayerVideoPos = 0
        private var isInFullScreen = false
        private var isAdPlaying = false
        private var isAutoScrolling = false
        private var lastFocusPosition = 0
        private var scrollOffset = 0
        private var isScrollRequested = false
        private var isFirstAutoPlay = false
        var genuinBaseViewBinding: GenuinBaseViewBinding? = null
        private var ssoToken: String? = null
        private var params: HashMap<String, Any?>? = null
        private var contextualParams: HashMap<String, Any?>? = null
        private var directDeepLinkEnabled = false
        var adapter: GenuinBaseAdapter? = null
        private var origin: String? = null
        private var topInset = 0
        private var isFeedLoaded = false
        private var showProfileEnabled: Boolean? = false
        var scrollDirection: ScrollDirection = ScrollDirection.VERTICAL
        private var directDeepLinkWithLoginEnabled: Boolean? = false
        var noOfRows = 3
        var noOfColumns = 3
        val exploreItems: ArrayList<ExploreViewModel<*>> = ArrayList()
        var viewType = GenuinEmbedType.GRID

        init {
            // This runs before autoScrollChecker, snapHelper and the interface objects below are
            // initialized, so anything it reaches during construction finds them still null.
            GenuinBaseViewObserver(this)
        }

        private val autoScrollChecker = AutoScrollChecker(this)
        private val snapHelper = CustomSnapHelper()
        /**
         * -1 means no cell has been expanded.
         */
        var lastExpandedCell = -1

        private val autoplayInterface = object : AutoplayInterface {
            override fun autoScroll(pos: Int) {
                // Callbacks pass feed positions, which can differ from list indexes once extra
                // items such as the deep-link or no-internet item are inserted, so each one maps
                // back to an index.
                val targetPos = exploreItems.firstOrNull { it.feedPosition == pos }?.let {
                    exploreItems.indexOf(
                        it
                    )
                } ?: -1
                if (targetPos != -1) {
                    // The smooth scroll is only used when the list can still move down. At the
                    // bottom, the target is configured in place.
                    if (genuinBaseViewBinding?.rvCarouselEmbed?.canScrollVertically(1) == true) {
                        // isAutoScrolling stays true until 200 ms after the next frame, giving the
                        // smooth scroll time to settle before configureAfterAutoScroll runs.
                        isAutoScrolling = true
                        genuinBaseViewBinding?.rvCarouselEmbed?.smoothScrollToPositionWithOffset(targetPos, scrollOffset)
                        genuinBaseViewBinding?.rvCarouselEmbed?.post {
                            postDelayed(
                                {
                                    genuinBaseViewBinding?.rvCarouselEmbed?.configureAfterAutoScroll(
                                        targetPos,
                                        false
                                    )
                                    isAutoScrolling = false
                                }, 200
                            )
                        }
                    } else {
                        genuinBaseViewBinding?.rvCarouselEmbed?.configureAfterAutoScroll(targetPos, false)
                    }
                }
            }

            override fun requireVolume(pos: Int): Boolean {
                return checkPlayerControls(pos)
            }

            override fun markVideoCompleted(pos: Int) {
                var position = -1
                for ((index, value) in exploreItems.withIndex()) {
                    if (value.feedPosition == pos) {
                        position = index
                        break
                    }
                }
                if (position != -1 && exploreItems[position].messageModel != null) {
                    // Only clips with the IHEART card layout or the IH section layout track a
                    // watched state.
                    if ((exploreItems[position].messageModel?.placementCardLayoutId != null && exploreItems[position].messageModel?.placementCardLayoutId == PlacementCardLayoutType.IHEART.value) || (exploreItems[position].messageModel?.placementCardSectionLayoutId != null && exploreItems[position].messageModel?.placementCardSectionLayoutId == PlacementCardSectionLayoutType.IH.value)) {
                        exploreItems[position].messageModel?.videoWatched = true
                        adapter?.updateWatchedClips(position)
                    }
                }
            }

            override fun unmarkVideoCompleted(pos: Int) {
                var position = -1
                for ((index, value) in exploreItems.withIndex()) {
                    if (value.feedPosition == pos) {
                        position = index
                        break
                    }
                }
                // The index is found before the post, so the catch also covers the list having
                // shrunk by the time the runnable runs.
                if (position == -1) {
                    return
                }
                post {
                    try {
                        if ((exploreItems[position].messageModel?.placementCardLayoutId != null && exploreItems[position].messageModel?.placementCardLayoutId == PlacementCardLayoutType.IHEART.value) || (exploreItems[position].messageModel?.placementCardSectionLayoutId != null && exploreItems[position].messageModel?.placementCardSectionLayoutId == PlacementCardSectionLayoutType.IH.value)) {
                            exploreItems[position].messageModel?.videoWatched = false
                            adapter?.updateWatchedClips(position)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onVideoLinkOut(pos: Int) {
                var position = -1
                for ((index, value) in exploreItems.withIndex()) {
                    if (value.feedPosition == pos) {
                        position = index
                        break
                    }
                }
                if (position != -1) {
                    genuinBaseViewBinding?.rvCarouselEmbed?.post {
                        adapter?.prepareLinkOuts(pos)
                    }
                }
            }

            override fun onVideoFocused(pos: Int) {
                // Map the feed position to its index in exploreItems, or -1 if it is not there.
                var position = pos
                if (pos != -1) {
                    position = -1
                    for ((index, value) in exploreItems.withIndex()) {
                        if (value.feedPosition == pos) {
                            position = index
                            break
                        }
                    }
                }
                // With no focus, the adapter's current focus is remembered before it changes.
                if (position == -1) {
                    lastFocusPosition = adapter?.focusPosition ?: 0
                }
                if (adapter == null || adapter?.focusPosition != position) {
                    // A session start is logged only when no session is open, a real item is
                    // focused, and playback is running and not paused.
                    if (TextUtils.isEmpty(ihrEventHandler.sessionId) && position != -1) {
                        if (genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay == true && genuinBaseViewBinding?.rvCarouselEmbed?.isAutoplayPaused == false) {
                            val eventParams = HashMap<String, Any?>()
                            putVideoTrackingParams(eventParams, position)
                            eventParams["feed_size"] =
                                getViewModelBaseOnId()?.noOfVideos
                            eventParams["start_position"] =
                                ((genuinBaseViewBinding?.rvCarouselEmbed?.playerCurrentPosition ?: 0F) / 1000).toInt()
                            // Only the first autoplay start counts as not autoplay-driven; the
                            // flag is then cleared for every later start.
                            ihrEventHandler.streamStartViaAutoPlay = !isFirstAutoPlay
                            isFirstAutoPlay = false
                            ihrEventHandler.logSessionStart(eventParams)
                        }
                    }
                    if (position != -1) {
                        val viewHolder = genuinBaseViewBinding?.rvCarouselEmbed?.findViewHolderForAdapterPosition(position)
                        if (viewHolder is GenuinBaseAdapter.GenuinBaseViewHolder) {
                            viewHolder.contentBinding.ivThumb.post {
                                try {
                                    viewHolder.contentBinding.ivThumb.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                                    val model = getModel()
                                    if (model is PlacementModel && model.environments?.app?.configureView?.videoLayoutId != null && model.environments?.app?.configureView?.videoLayoutId == VideoLayoutType.IH.value) {
                                        val videoLabel = exploreItems[position].messageModel?.attributes?.description
                                        adapter?.let {
                                            // The clip is announced as previous when the adapter's
                                            // focus is past the new position, and as next
                                            // otherwise.
                                            if (it.focusPosition > position) {
                                                viewHolder.contentBinding.ivThumb.contentDescription =
                                                    this@GenuinBaseView.context.resources.getString(
                                                        R.string.previous_clip_playing,
                                                        videoLabel
                                                    )
                                            } else {
                                                viewHolder.contentBinding.ivThumb.contentDescription =
                                                    this@GenuinBaseView.context.resources.getString(
                                                        R.string.next_clip_playing,
                                                        videoLabel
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
                    genuinBaseViewBinding?.rvCarouselEmbed?.post {
                        adapter?.updatePlayerControls(
                            position,
                            genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay == true
                        )
                    }
                }
            }

            override fun onAdStarted(
                messageModel: MessageModel?, pos: Int, adPodInfo: AdPodInfo?,
                isNativeAd: Boolean, isBannerAd: Boolean, adType: AdRudderEventType
            ) {
                var position = -1
                for ((index, value) in exploreItems.withIndex()) {
                    if (value.feedPosition == pos) {
                        position = index
                        break
                    }
                }
                isAdPlaying = true
                adapter?.updateAdStartedState(adPodInfo, isNativeAd, isBannerAd, adType)
            }

            override fun onAdCompleted(pos: Int) {
                var position = -1
                for ((index, value) in exploreItems.withIndex()) {
                    if (value.feedPosition == pos) {
                        position = index
                        break
                    }
                }
                isAdPlaying = false
                adapter?.updateAdCompletedState()
            }

            override fun onAdProgress(pos: Int, remainingMillis: Int) {
                genuinBaseViewBinding?.rvCarouselEmbed?.let { rv ->
                    try {
                        var position = -1
                        for ((index, value) in exploreItems.withIndex()) {
                            if (value.feedPosition == pos) {
                                position = index
                                break
                            }
                        }
                        // For an unknown pos the index stays -1, no view holder matches, and
                        // nothing is updated.
                        val vh = rv.findViewHolderForAdapterPosition(position)
                        if (vh is GenuinBaseAdapter.GenuinBaseViewHolder) {
                            vh.updateAdProgress(remainingMillis)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onAdPaused(pos: Int) {
            }

            override fun onAdResumed(pos: Int) {
            }

            override fun onAdClicked(pos: Int) {
                try {
                    var position = -1
                    for ((index, value) in exploreItems.withIndex()) {
                        if (value.feedPosition == pos) {
                            position = index
                            break
                        }
                    }
                    if (position == -1) {
                        return
                    }
                    val item = exploreItems[position]
                    redirectThroughAdTapped(item.messageModel)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        init {
            val swipeToRefreshListener =
                SwipeRefreshLayout.OnRefreshListener { triggerSwipeRefresh(this) }
        }

        private val embedInterface = object : EmbedInterface {
            override fun noNetwork() {
                // An embed id takes precedence. Without one, the placement id and style id are
                // used for the lookup.
                val viewModel: EmbedViewModel? = if (!TextUtils.isEmpty(embedId)) {
                    EmbedManager.instance?.getViewModelBaseOnEmbedId(
                        embedId ?: "",
                        uniqueId ?: ""
                    )
                } else {
                    PlacementManager.instance?.getViewModelBaseOnPlacementId(
                        placementId ?: "",
                        styleId ?: "",
                        uniqueId ?: ""
                    )
                }
                // The no-internet state is only shown when the contextual param bi equals "ih".
                // Other embeds ignore this callback.
                if (viewModel?.contextualParams?.get("bi") == "ih") {
                    // With no adapter yet, a vertical list holding a single NO_INTERNET item is
                    // built directly.
                    if (adapter == null) {
                        genuinBaseViewBinding?.let {
                            it.rlContent.visibility = View.VISIBLE
                            it.lavLoader.visibility = View.GONE
                            it.shimmerHeader.visibility = View.GONE
                            it.rvShimmer.visibility = View.GONE
                            it.rvCarouselEmbed.visibility = View.VISIBLE
                            it.rvCarouselEmbed.layoutManager = LinearLayoutManager(
                                this@GenuinBaseView.context,
                                LinearLayoutManager.VERTICAL,
                                false
                            )
                        }
                        val noInternetItem = ExploreViewModel<Any?>()
                        noInternetItem.type = ExploreVideoType.NO_INTERNET
                        exploreItems.add(noInternetItem)
                        setAdapter()
                        return
                    }
                    genuinBaseViewBinding?.let {
                        it.shimmerHeader.visibility = View.GONE
                        it.rvShimmer.visibility = View.GONE
                        it.lavLoader.visibility = View.GONE
                    }
                    // With an adapter, the item is added to the existing list and the lazy-loading
                    // placeholder is removed.
                    adapter?.insertNoInternetItem()
                    removeItemOfType(ExploreVideoType.LAZY_LOADING)
                }
            }

            override fun onEmbedDataLoaded(model: Any?) {
                // For IH brand layouts with an empty feed, audio starts muted unless sound is
                // configured on or FeedLoopActivity is on top. Other layouts turn off
                // swipe-to-refresh.
                if (SDKSettings.getBrandConfigs()?.videoLayoutId != null && SDKSettings.getBrandConfigs()?.videoLayoutId == VideoLayoutType.IH.value) {
                    val viewModel = PlacementManager.instance?.getViewModelBaseOnPlacementId(
                        placementId ?: "",
                        styleId ?: "",
                        uniqueId ?: ""
                    )
                    if (viewModel != null && viewModel.feedItems.isEmpty()) {
                        try {
                            if (SDKSettings.getBrandConfigs()?.mobileConfigs?.isStartWithSound != true) {
                                val currentActivity = Utility.getTopActivity(activity)
                                if (Class.forName(currentActivity) != GenuinClassResolver.getUIActivityClass("FeedLoopActivity")) {
                                    GenuinAudioManager.startAsMuted()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    genuinBaseViewBinding?.swipeRefreshLayout?.isEnabled = false
                }
                val binding = genuinBaseViewBinding
                if (binding != null) {
                    // A missing style falls back to "grid" for placements and "carousel" for
                    // everything else.
                    val embedStyle: String = when (model) {
                        is PlacementModel -> {
                            model.type ?: "grid"
                        }

                        is EmbedModel -> {
                            model.style ?: "carousel"
                        }

                        else -> {
                            "carousel"
                        }
                    }
                    viewType = viewType.getGenuinEmbedType(embedStyle)
                    when (viewType) {
                        GenuinEmbedType.CAROUSEL -> scrollDirection =
                            ScrollDirection.HORIZONTAL

                        GenuinEmbedType.GRID, GenuinEmbedType.FEED -> scrollDirection =
                            ScrollDirection.VERTICAL

                        else -> scrollDirection = ScrollDirection.HORIZONTAL
                    }
                    if (viewType == GenuinEmbedType.GRID) {
                        var gridLayout: GridLayout? = null
                        if (model is PlacementModel) {
                            gridLayout =
                                model.environments?.app?.configureView?.gridLayout
                            // A row count of -1 means rows are unbounded, so the grid scrolls
                            // vertically. A column count of -1 means it scrolls horizontally.
                            if (gridLayout?.row != null && gridLayout.row == -1) {
                                scrollDirection = ScrollDirection.VERTICAL
                            } else if (gridLayout?.column != null && gridLayout.column == -1) {
                                scrollDirection = ScrollDirection.HORIZONTAL
                            }
                            if (gridLayout != null) {
                                // The span is the bounded dimension: rows when horizontal, columns
                                // when vertical. For example, row 2 and column -1 give a
                                // horizontal grid with span 2 and noOfColumns 3.
                                gridSpan = if (scrollDirection == ScrollDirection.HORIZONTAL) {
                                    gridLayout.row
                                } else {
                                    gridLayout.column
                                }
                                noOfRows = gridLayout.row ?: 3
                                noOfColumns = gridLayout.column ?: 3
                                // Any -1 left after choosing the direction falls back to 3.
                                if (gridSpan != null && gridSpan == -1) {
                                    gridSpan = 3
                                }
                                if (noOfRows == -1) {
                                    noOfRows = 3
                                }
                                if (noOfColumns == -1) {
                                    noOfColumns = 3
                                }
                            }
                        } else {
                            // Non-placement grids always use a span of 3.
                            gridSpan = 3
                        }
                    }
                    binding.lavLoader.visibility = View.GONE
                    prepareTileSpacing()
                    setRecyclerLayoutManagers(model)
                    // The shimmer only appears while there is nothing to show yet.
                    if (exploreItems.isEmpty()) {
                        prepareShimmer(model)
                    }
                    binding.rlContent.visibility = View.VISIBLE
                }
            }

            override fun onEmbedFailure(
                isNewFeed: Boolean,
                isRefresh: Boolean,
                isFeedConfigurationFailed: Boolean
            ) {
                if (isFeedConfigurationFailed) {
                    showNoDataView(true, false)
                }
                if (isRefresh) {
                    genuinBaseViewBinding?.swipeRefreshLayout?.isRefreshing = false
                }
                // Like the success path, a failed new feed reports false once and clears the
                // callback.
                if (isNewFeed && onLoadComplete != null) {
                    onLoadComplete?.invoke(false)
                    onLoadComplete = null
                }
            }

            override fun onEmbedFeedLoaded(
                feedList: ArrayList<ExploreViewModel<*>>,
                isNewFeed: Boolean,
                isRefresh: Boolean
            ) {
                try {
                    // Autoplay starts paused when another activity is on top of the one hosting
                    // this view.
                    val topActivity = Class.forName(Utility.getTopActivity(activity))
                    val callingActivity = activity?.javaClass
                    if (topActivity != callingActivity) {
                        genuinBaseViewBinding?.rvCarouselEmbed?.isAutoplayPaused = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // onLoadComplete fires at most once, reporting true only if the feed has items,
                // and is then cleared.
                if (isNewFeed && onLoadComplete != null) {
                    onLoadComplete?.invoke(feedList.isNotEmpty())
                    onLoadComplete = null
                }
                // setUI and the viewed log only run on the first load, while the list is still
                // empty. This check happens before a new feed clears the list.
                if (exploreItems.isEmpty()) {
                    if (isVisibleOnScreen()) {
                        sendViewedLogs()
                    }
                    setUI()
                }
                // A new feed replaces the list, and any pending deep-link item is put back first.
                if (isNewFeed) {
                    exploreItems.clear()
                    val deepLinkSyncModel = getViewModelBaseOnId()?.deepLinkSyncModel
                    if (deepLinkSyncModel != null) {
                        insertDeepLinkItem(deepLinkSyncModel)
                    }
                }
                if (isRefresh) {
                    genuinBaseViewBinding?.rvCarouselEmbed?.releaseAutoplay()
                    genuinBaseViewBinding?.swipeRefreshLayout?.isRefreshing = false
                    adapter = null
                }
                // The current size is taken before appending and becomes the start index for the
                // inserted range. For example, 20 existing items plus 10 new ones give
                // setAdapter(20, 10).
                val feedPosition = exploreItems.size
                // On refresh the items are appended at once because the adapter was just dropped.
                // Otherwise the append is posted, so the size captured above can be out of date if
                // the list changes in between.
                if (isRefresh) {
                    exploreItems.addAll(feedList)
                    setAdapter(feedPosition, feedList.size)
                } else {
                    post {
                        exploreItems.addAll(feedList)
                        setAdapter(feedPosition, feedList.size)
                    }
                }
                // The double post lets the posted append and the recycler's layout finish first,
                // so canScrollVertically reflects the new items.
                post {
                    genuinBaseViewBinding?.rvCarouselEmbed?.post {
                        val model = getModel()
                        if (viewType != GenuinEmbedType.FEED) return@post
                        // Pagination controls are only wired for FEED layouts that use paging with
                        // navigation enabled, hold more than one item and can actually scroll in
                        // either direction.
                        if (model is PlacementModel && model.environments?.app?.configureView?.scrollBehavior == ScrollBehaviorType.PAGING
                                .value && model.environments?.app?.configureView?.isNavigationControlEnabled == true
                        ) {
                            if (exploreItems.size > 1) {
                                if ((genuinBaseViewBinding?.rvCarouselEmbed?.canScrollVertically(1) == true) || (genuinBaseViewBinding?.rvCarouselEmbed?.canScrollVertically(
                                        -1
                                    ) == true)
                                ) {
                                    setClickListenerOnPagination(genuinBaseViewBinding!!)
                                }
                            }
                        } else if (model is EmbedModel && model.customization?.scrollBehavior == ScrollBehaviorType.PAGING
                                && model.customization?.isNavigationControlEnabled == true
                        ) {
                            if (exploreItems.size > 1) {
                                if ((genuinBaseViewBinding?.rvCarouselEmbed?.canScrollVertically(1) == true) || (genuinBaseViewBinding?.rvCarouselEmbed?.canScrollVertically(
                                        -1
                                    ) == true)
                                ) {
                                    setClickListenerOnPagination(genuinBaseViewBinding!!)
                                }
                            }
                        }
                    }
                }
            }

            override fun onEmbedFeedEmpty() {
                showNoDataView(true, true)
            }

            override fun shouldLoadBrandFeed() {
            }

            override fun scroll(
                playIndex: Int,
                isVideoPlay: Boolean,
            ) {
                isScrollRequested = true
                // Focus defaults to 0 when there is no adapter.
                val oldFocus = adapter?.focusPosition ?: 0
                // playIndex is a feed position and is mapped to a list index here. Unknown
                // positions are ignored.
                val position =
                    exploreItems.indexOfFirst { it.feedPosition == playIndex }
                if (position == -1) return
                lastExpandedCell = position
                // The first tile also gets the inter-tile spacing as offset.
                val localOffset = if (position == 0) {
                    scrollOffset + interTileSpacing
                } else {
                    scrollOffset
                }
                // Re-selecting the focused item jumps to it and refreshes the controls without the
                // delayed reconfiguration.
                if (position == oldFocus) {
                    if (checkPlayerControls(position)) {
                        genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay = isVideoPlay
                    }
                    (genuinBaseViewBinding?.rvCarouselEmbed?.layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(
                        position,
                        localOffset
                    )
                    post {
                        adapter?.updatePlayerControls(position, isVideoPlay)
                    }
                    return
                }
                genuinBaseViewBinding?.rvCarouselEmbed?.let { rv ->
                    isAutoScrolling = true
                    (rv.layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(
                        position,
                        localOffset
                    )
                    // The 200 ms delay after the next frame lets the jump lay out before the
                    // player is reconfigured and the auto-scroll flag is cleared.
                    rv.post {
                        rv.postDelayed({
                            if (checkPlayerControls(position)) {
                                genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay = isVideoPlay
                            }
                            genuinBaseViewBinding?.rvCarouselEmbed?.configureAfterAutoScroll(position, false, false)
                            isAutoScrolling = false
                        }, 200)
                    }
                }
            }

            /**
             * Stores [video] as the deep-link sync model and either scrolls to the
             * matching item or inserts it into the list and rebuilds the adapter.
             */
            override fun syncWithDeepLink(
                video: ExploreViewModel<LoopsModel>,
                isVideoPlay: Boolean
            ) {
                isScrollRequested = true
                val viewModel: EmbedViewModel? = getViewModelBaseOnId()

                viewModel?.deepLinkSyncModel = video
                if (viewModel?.deepLinkSyncModel?.messageModel != null) {
                    // The deep-linked clip takes its card and section layout ids from the
                    // placement config, so the layout checks in the autoplay callbacks apply to
                    // it.
                    viewModel.deepLinkSyncModel?.messageModel?.placementCardLayoutId = getViewModelBaseOnId()?.placementModel?.environments?.app?.configureView?.placementCardLayoutId
                }
                if (viewModel?.deepLinkSyncModel?.messageModel != null) {
                    viewModel.deepLinkSyncModel?.messageModel?.placementCardSectionLayoutId = getViewModelBaseOnId()?.placementModel?.environments?.app?.configureView?.placementCardSectionLayoutId
                }

                val targetItem = exploreItems.firstOrNull { it.convId == video.convId }

                // With no items loaded yet, the deep-link model stays stored on the view model,
                // and onEmbedFeedLoaded inserts it when the next new feed arrives.
                if (exploreItems.isEmpty()) return

                // If the clip is not in the list, it is inserted and the adapter is rebuilt from
                // scratch, because the existing adapter does not know about the new item.
                if (targetItem == null) {
                    val deepLinkSyncModel = viewModel?.deepLinkSyncModel ?: return

                    genuinBaseViewBinding?.rvCarouselEmbed?.releaseAutoplay()
                    insertDeepLinkItem(deepLinkSyncModel)
                    genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay = isVideoPlay

                    adapter = null
                    genuinBaseViewBinding?.rvCarouselEmbed?.adapter = null
                    setAdapter()
                    return
                }

                val pos = exploreItems.indexOf(targetItem)

                // A missing seek time restarts the clip from 0.
                targetItem.messageModel?.seekTime = video.messageModel?.seekTime ?: 0L
                targetItem.messageModel?.seekContextNeeded = false

                getAutoplayInterface().unmarkVideoCompleted(pos)
                scroll(pos, isVideoPlay)
                // Cleared only after a successful scroll, so a later new feed does not insert the
                // same deep-link item again.
                viewModel?.deepLinkSyncModel = null
            }
        }

        private val miniViewInterface = object : MiniViewInterface {
            override fun onMiniViewDismiss() {
                // When the mini view did not start from here, playback resumes from the PIP
                // player's position and seek time. A missing state gives position -1 and seek 0.
                if (!fromMiniView) {
                    val videoState = MiniViewManager.activePIPPlayerModel
                    val videoPos = videoState?.videoPos ?: -1
                    val position = videoState?.mediaSeekPosition ?: 0L
                    genuinBaseViewBinding?.rvCarouselEmbed?.setEnableDisableAutoplay(true, videoPos, position)
                } else {
                    genuinBaseViewBinding?.rvCarouselEmbed?.setEnableDisableAutoplay(true, miniPlayerVideoPos)
                }
                adapter?.resetMiniPlayVideoPos()
                // The resume is delayed 200 ms so that autoplay is re-enabled first.
                this@GenuinBaseView.postDelayed({
                    genuinBaseViewBinding?.rvCarouselEmbed?.resumeAutoplay(PlayBackSource.INTERRUPTION)
                }, 200)
                isInFullScreen = false
            }

            override fun shouldOpenFeed(position: Int) {
                goToFullScreenFeed(position)
            }
        }

        /**
         * Kotlin runs property initializers and init blocks in declaration order, so initView has
         * to stay below the interface objects above; moved higher, it would see them as null.
         */
        init {
            initView(context, attrs)
        }

    abstract fun callLoad()

    abstract fun callPagination()

    abstract fun getEventRecordScreen(): String

    abstract fun getModel(): Any?

    abstract fun getViewModelBaseOnId(): EmbedViewModel?

    abstract fun goToFullScreenFeed(position: Int)

    abstract fun manageCarouselCardClick(exploreViewModel: ExploreViewModel<*>, activity: Activity?, position: Int)

    abstract fun onSwipeToRefresh()

    abstract fun prepareShimmer(model: Any?)

    abstract fun sendCTAClickedEvent()

    abstract fun sendMaximisedEvent(pos: Int)

    abstract fun sendViewedLogs()

    abstract fun setUI()
}
