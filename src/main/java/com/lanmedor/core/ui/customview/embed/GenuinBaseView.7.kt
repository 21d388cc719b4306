package com.lanmedor.core.ui.customview.embed

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.PlacementModel
import com.lanmedor.core.data.viewmodel.EmbedManager
import com.lanmedor.core.data.viewmodel.PlacementManager
import com.lanmedor.core.databinding.GenuinBaseViewBinding
import com.lanmedor.core.ui.adapter.GenuinBaseAdapter
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import java.util.ArrayList
import java.util.HashMap

abstract class GenuinBaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : RelativeLayout(context, attrs) {


    var gridSpan: Int? = null
    var fromMiniView: Boolean = false
    private var miniViewVideoPos: Int = 0
    private var isInFullScreen: Boolean = false
    private var isAdPlaying: Boolean = false
    private var isAutoScrolling: Boolean = false
    private var lastFocusPosition: Int = 0
    private var scrollOffset: Int = 0
    private var isScrollRequested: Boolean = false
    private var isFirstAutoPlay: Boolean = false
    var genuinBaseViewBinding: GenuinBaseViewBinding? = null
    var adapter: GenuinBaseAdapter? = null
    var placementId: String? = null
    var showProfileEnabled: Boolean? = false
    var directDeepLinkWithLoginEnabled: Boolean? = false
    var scrollDirection: ScrollDirection = ScrollDirection.VERTICAL
    var noOfColumns = 3
    var noOfRows = 3
    val exploreItems = ArrayList<ExploreViewModel<*>>()
    var viewType = GenuinEmbedType.GRID
    private val lifecycleObserver = EmbedLifecycleObserver(this)
    private val snapHelper = CustomSnapHelper()

    val autoplayInterface: AutoplayInterface = object : AutoplayInterface {
        override fun autoScroll(pos: Int) {
            var autoScrollPostion = -1
            var videoPos = 0
            // Player callbacks pass a feedPosition, not a list index. Each callback scans
            // exploreItems for the first match, and -1 means no item has that position.
            for (childItemModel: ExploreViewModel<*> in exploreItems) {
                if (childItemModel.feedPosition == pos) {
                    autoScrollPostion = videoPos
                    break
                }
                videoPos++
            }

            if (autoScrollPostion == -1) {
                return
            }

            // Smooth scrolling is used only while the list can still move down. isAutoScrolling
            // stays true until 200ms after the next frame, and then the focus is configured for
            // the target.
            if (genuinBaseViewBinding?.rvCarouselEmbed?.canScrollVertically(1) == true) {
                isAutoScrolling = true
                genuinBaseViewBinding?.rvCarouselEmbed?.smoothScrollToPositionWithOffset(
                    autoScrollPostion,
                    scrollOffset
                )
                genuinBaseViewBinding?.rvCarouselEmbed?.post {
                    postDelayed({
                        genuinBaseViewBinding?.rvCarouselEmbed?.configureAfterAutoScroll(
                            autoScrollPostion, false
                        )
                        isAutoScrolling = false
                    }, 200L)
                }
            } else {
                genuinBaseViewBinding?.rvCarouselEmbed?.configureAfterAutoScroll(
                    autoScrollPostion, false
                )
            }
        }

        override fun onVideoFocused(pos: Int) {
            var focusedPosition = pos
            if (focusedPosition != -1) {
                var videoPos = 0
                var foundPosition = -1
                for (childItemModel: ExploreViewModel<*> in exploreItems) {
                    if (childItemModel.feedPosition == focusedPosition) {
                        foundPosition = videoPos
                        break
                    }
                    videoPos++
                }
                focusedPosition = foundPosition
            }
            // A -1 focus means nothing has focus, so the adapter's current focus is remembered as
            // the last one.
            if (focusedPosition == -1) lastFocusPosition = adapter?.focusPosition ?: 0
            if (adapter?.focusPosition != focusedPosition) {
                // A session start is logged only when no session id exists yet and a real item is
                // focused while playing and not paused.
                if (TextUtils.isEmpty(ihrEventHandler.sessionId) && focusedPosition != -1) {
                    if (genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay == true && genuinBaseViewBinding?.rvCarouselEmbed?.isAutoplayPaused == false) {
                        val params = HashMap<String, Any?>()
                        putVideoTrackingParams(params, focusedPosition)
                        params["feed_size"] =
                            viewModelBaseOnId?.noOfVideos
                        // Player time is in milliseconds and is truncated to whole seconds. For
                        // example, 2500 ms gives 2.
                        params["start_position"] =
                            ((genuinBaseViewBinding?.rvCarouselEmbed?.playerCurrentPosition?.toFloat() ?: 0.0f) / 1000).toInt()
                        // Only a start logged while isFirstAutoPlay is still true reports false.
                        // After that the flag is cleared, so every later start reports true.
                        ihrEventHandler.setStreamStartViaAutoPlay(!isFirstAutoPlay)
                        isFirstAutoPlay = false
                        ihrEventHandler.logSessionStart(params)
                    }
                }

                if (focusedPosition != -1) {
                    val holder: RecyclerView.ViewHolder? =
                        genuinBaseViewBinding?.rvCarouselEmbed?.findViewHolderForAdapterPosition(focusedPosition)
                    if (holder is GenuinBaseAdapter.GenuinBaseViewHolder) {
                        // The index is captured for the posted runnable. At run time the adapter's
                        // focus decides between the previous-clip and next-clip descriptions, and
                        // only the IH video layout sets them.
                        val thumbPosition = focusedPosition
                        holder.contentBinding.ivThumb.post {
                            // The list can change before the runnable runs, so indexing
                            // exploreItems may fail. The error is printed and the description is
                            // left unchanged.
                            try {
                                holder.contentBinding.ivThumb.sendAccessibilityEvent(8) // TYPE_VIEW_FOCUSED
                                if (model is PlacementModel &&
                                    (model as PlacementModel).environments?.app?.configureView?.videoLayoutId == VideoLayoutType.IH.value) {
                                    val messageModel =
                                        exploreItems[thumbPosition].messageModel
                                    var description: String? = null
                                    if (messageModel != null && messageModel.attributes != null) {
                                        description = messageModel.attributes?.description
                                    }
                                    adapter?.let { adp ->
                                        if (adp.focusPosition > thumbPosition) {
                                            holder.contentBinding.ivThumb.contentDescription =
                                                context.resources.getString(
                                                    R.string.previous_clip_playing,
                                                    description
                                                )
                                        } else {
                                            holder.contentBinding.ivThumb.contentDescription =
                                                context.resources.getString(
                                                    R.string.next_clip_playing,
                                                    description
                                                )
                                        }
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // Controls are updated on the next frame even for a -1 focus.
                val controlsPosition = focusedPosition
                genuinBaseViewBinding?.rvCarouselEmbed?.post {
                    adapter?.updatePlayerControls(
                        controlsPosition,
                        genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay == true
                    )
                }
            }
        }

        override fun onVideoLinkOut(pos: Int) {
            var linkOutPosition = -1
            var videoPos = 0
            for (childItemModel: ExploreViewModel<*> in exploreItems) {
                if (childItemModel.feedPosition == pos) {
                    linkOutPosition = videoPos
                    break
                }
                videoPos++
            }
            // The lookup only gates the call. prepareLinkOuts still receives the original feed
            // position.
            if (linkOutPosition != -1) {
                genuinBaseViewBinding?.rvCarouselEmbed?.post {
                    adapter?.prepareLinkOuts(
                        pos
                    )
                }
            }
        }

        override fun requireVolume(pos: Int): Boolean {
            return checkPlayerControls(pos)
        }

        override fun onAdStarted(
            messageModel: MessageModel?,
            pos: Int,
            adPodInfo: AdPodInfo?,
            isNativeAd: Boolean,
            isBannerAd: Boolean,
            adType: AdRudderEventType
        ) {
            for (childItemModel: ExploreViewModel<*> in exploreItems) {
                if (childItemModel.feedPosition == pos) {
                    break
                }
            }
            isAdPlaying = true
            adapter?.updateAdStartedState(adPodInfo, isNativeAd, isBannerAd, adType)
        }

        override fun onAdCompleted(pos: Int) {
            for (childItemModel: ExploreViewModel<*> in exploreItems) {
                if (childItemModel.feedPosition == pos) {
                    break
                }
            }
            isAdPlaying = false
            adapter?.updateAdCompletedState()
        }

        override fun onAdPaused(pos: Int) {
        }

        override fun onAdResumed(pos: Int) {
        }

        override fun onAdClicked(pos: Int) {
            try {
                var interstitialPosition = -1
                var videoPos = 0
                for (childItemModel: ExploreViewModel<*> in exploreItems) {
                    if (childItemModel.feedPosition == pos) {
                        interstitialPosition = videoPos
                        break
                    }
                    videoPos++
                }
                if (interstitialPosition == -1) {
                    return
                }

                // Ads are matched through the same feedPosition lookup. An ad position with no
                // item is ignored.
                val model = exploreItems[interstitialPosition]
                redirectThroughAdTapped(model.messageModel)
            } catch (exception: java.lang.Exception) {
                exception.printStackTrace()
            }
        }

        override fun onAdProgress(pos: Int, remainingMillis: Int) {
            genuinBaseViewBinding?.rvCarouselEmbed?.run {
                try {
                    var youtubePos = -1
                    var videoPos = 0
                    for (childItemModel: ExploreViewModel<*> in exploreItems) {
                        if (childItemModel.feedPosition == pos) {
                            youtubePos = videoPos
                            break
                        }
                        videoPos++
                    }
                    (this.findViewHolderForAdapterPosition(youtubePos) as? GenuinBaseAdapter.GenuinBaseViewHolder)?.updateAdProgress(
                        remainingMillis
                    )
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }
            }
        }

        override fun markVideoCompleted(pos: Int) {
            var interstitialPosition = -1
            var videoPos = 0
            for (childItemModel: ExploreViewModel<*> in exploreItems) {
                if (childItemModel.feedPosition == pos) {
                    interstitialPosition = videoPos
                    break
                }
                videoPos++
            }
            if (interstitialPosition != -1) {
                // Only items whose message uses the matching card layout or card section layout
                // are marked watched. Other items are ignored.
                if ((exploreItems[interstitialPosition].messageModel != null) && (((exploreItems[interstitialPosition].messageModel!!.placementCardLayoutId != null) && (exploreItems[interstitialPosition].messageModel!!.placementCardLayoutId == PlacementCardLayoutType.IHEART.value)) || ((exploreItems[interstitialPosition].messageModel!!.placementCardSectionLayoutId != null) && (exploreItems[interstitialPosition].messageModel!!.placementCardSectionLayoutId == PlacementCardSectionLayoutType.IH.value)))
                ) {
                    exploreItems[interstitialPosition].messageModel?.videoWatched = true
                    adapter?.updateWatchedClips(interstitialPosition)
                }
            }
        }

        override fun unmarkVideoCompleted(pos: Int) {
            var interstitialPosition = -1
            var videoPos = 0
            for (childItemModel: ExploreViewModel<*> in exploreItems) {
                if (childItemModel.feedPosition == pos) {
                    interstitialPosition = videoPos
                    break
                }
                videoPos++
            }
            if (interstitialPosition == -1) return

            // The index is captured and the update posted to the next frame. The try/catch covers
            // the list having changed size by then.
            val finalInter = interstitialPosition
            post {
                try {
                    if ((exploreItems[finalInter].messageModel != null) && (((exploreItems[finalInter].messageModel!!.placementCardLayoutId != null) && (exploreItems[finalInter].messageModel!!.placementCardLayoutId == PlacementCardLayoutType.IHEART.value)) || ((exploreItems[finalInter].messageModel!!.placementCardSectionLayoutId != null) && (exploreItems[finalInter].messageModel!!.placementCardSectionLayoutId == PlacementCardSectionLayoutType.IH.value)))
                    ) {
                        exploreItems[finalInter].messageModel?.videoWatched = false
                        adapter?.updateWatchedClips(finalInter)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private val embedInterface: EmbedInterface = object : EmbedInterface {
        override fun onEmbedDataLoaded(model: Any?) {
            // Only for the IH brand layout, and only while the placement feed is still empty:
            // start muted unless start-with-sound is enabled or the top activity is the
            // FeedLoopActivity class. Any other layout gets pull-to-refresh turned off.
            if (SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
                val configureViewModel = PlacementManager.instance?.getViewModelBaseOnPlacementId(
                    placementId ?: "",
                    styleId ?: "",
                    uniqueId ?: ""
                )
                if (configureViewModel?.feedItems?.isEmpty() == true) {
                    try {
                        val isStartWithSound =
                            SDKSettings.brandConfigs?.mobileConfigs?.isStartWithSound
                        if (isStartWithSound != true) {
                            if (Class.forName(Utility.getTopActivity(activity)) != GenuinClassResolver.getUIActivityClass(
                                    "FeedLoopActivity"
                                )
                            ) {
                                GenuinAudioManager.startAsMuted()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                genuinBaseViewBinding?.swipeRefreshLayout?.isEnabled = false
            }
            genuinBaseViewBinding?.run {
                // The type comes from EmbedModel.style (default "carousel") or PlacementModel.type
                // (default "grid"). Any other model is treated as a carousel.
                viewType = viewType.getGenuinEmbedType(
                    if (model is EmbedModel) {
                        model.style ?: "carousel"
                    } else if (model is PlacementModel) {
                        model.type ?: "grid"
                    } else {
                        "carousel"
                    }
                )
                when (viewType) {
                    GenuinEmbedType.GRID -> scrollDirection = ScrollDirection.VERTICAL
                    GenuinEmbedType.FEED -> scrollDirection = ScrollDirection.VERTICAL
                    GenuinEmbedType.CAROUSEL -> scrollDirection = ScrollDirection.HORIZONTAL
                    else -> scrollDirection = ScrollDirection.HORIZONTAL
                }

                if (viewType == GenuinEmbedType.GRID) {
                    if (model is PlacementModel) {
                        val gridLayout =
                            model.environments?.app?.configureView?.gridLayout
                        // A row count of -1 means unbounded rows, so the grid scrolls vertically.
                        // A column count of -1 means unbounded columns and horizontal scrolling.
                        // When both are -1, the row check wins.
                        if (gridLayout != null && gridLayout.row == -1) {
                            scrollDirection = ScrollDirection.VERTICAL
                        } else if (gridLayout != null && gridLayout.column == -1) {
                            scrollDirection = ScrollDirection.HORIZONTAL
                        }

                        if (gridLayout != null) {
                            // The span is the count across the scroll axis. For example, row=-1
                            // and column=4 give vertical scrolling with span 4, rows 3 and columns
                            // 4. Row=2 and column=-1 give horizontal scrolling with span 2, rows 2
                            // and columns 3.
                            gridSpan = if (scrollDirection == ScrollDirection.HORIZONTAL) {
                                gridLayout.row
                            } else {
                                gridLayout.column
                            }
                            // A null count defaults to 3, and a -1 count is replaced by 3 after
                            // the scroll direction has been decided.
                            noOfRows = gridLayout.row ?: 3
                            noOfColumns = gridLayout.column ?: 3
                            if (gridSpan == -1) gridSpan = 3
                            if (noOfRows == -1) noOfRows = 3
                            if (noOfColumns == -1) noOfColumns = 3
                        }
                    } else gridSpan = 3
                }
                lavLoader.visibility = View.GONE
                prepareTileSpacing()
                setRecyclerLayoutManagers(model)

                // The shimmer placeholder is prepared only when no items are shown yet, so a
                // reload does not cover existing content.
                if (exploreItems.isEmpty()) {
                    prepareShimmer(model)
                }

                rlContent.visibility = View.VISIBLE
            }
        }

        override fun onEmbedFailure(
            isNewFeed: Boolean,
            isRefresh: Boolean,
            isFeedConfigurationFailed: Boolean
        ) {
            // The error state is shown only for a configuration failure. A page failure only stops
            // the refresh spinner and reports false once.
            if (isFeedConfigurationFailed) {
                showErrorState(true, false)
            }
            if (isRefresh) {
                genuinBaseViewBinding?.swipeRefreshLayout?.isRefreshing = false
            }
            if (isNewFeed) {
                if (onLoadComplete != null) {
                    onLoadComplete?.invoke(false)
                    onLoadComplete = null
                }
            }
        }

        override fun onEmbedFeedLoaded(
            feedList: ArrayList<ExploreViewModel<*>>,
            isNewFeed: Boolean,
            isRefresh: Boolean
        ) {

            try {
                // Autoplay is marked paused when another activity is on top, so a feed that loads
                // in the background does not start playing.
                if (Class.forName(Utility.getTopActivity(activity)) != activity?.javaClass) {
                    genuinBaseViewBinding?.rvCarouselEmbed?.isAutoplayPaused = true
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            // onLoadComplete is one-shot. It reports whether this page had any items and is
            // cleared so later pages never call it again.
            if (isNewFeed && onLoadComplete != null) {
                onLoadComplete?.invoke(feedList.isNotEmpty())
                onLoadComplete = null
            }

            // This checks the list before this page is added, so viewed logs and setUI run only
            // for the first non-empty load after an empty state.
            if (exploreItems.isEmpty()) {
                if (isVisibleOnScreen()) sendViewedLogs()
                setUI()
            }

            // Clearing comes before the deep-link insert so the deep-linked item sits ahead of the
            // new page. The items themselves are added further down.
            if (isNewFeed) {
                exploreItems.clear()
                viewModelBaseOnId?.deepLinkSyncModel?.let {
                    insertDeepLinkItem(it)
                }

            }

            if (isRefresh) {
                genuinBaseViewBinding?.rvCarouselEmbed?.releaseAutoplay()
                genuinBaseViewBinding?.swipeRefreshLayout?.isRefreshing = false
                adapter = null
            }

            // Sets the insert start before adding. For example, 10 existing items and a 5-item
            // page give setAdapter(10, 5). After a new-feed clear it is 0, or 1 when a deep-link
            // item was re-inserted.
            val exploreItemsCount = exploreItems.size
            // On refresh the items are added at once, because the adapter was just nulled and is
            // rebuilt. Otherwise the append waits for the next frame.
            if (isRefresh) {
                exploreItems.addAll(feedList)
                setAdapter(exploreItemsCount, feedList.size)
            } else {
                post {
                    exploreItems.addAll(feedList)
                    setAdapter(exploreItemsCount, feedList.size)
                }
            }
            // Wait for layout, then show pagination controls for a scrollable paging feed
            post {
                genuinBaseViewBinding?.rvCarouselEmbed?.post {
                    val feedModel = model
                    if (viewType == GenuinEmbedType.FEED) {
                        val isPagingWithNavigation =
                            if (feedModel is PlacementModel &&
                                feedModel.environments?.app?.configureView?.scrollBehavior == ScrollBehaviorType.PAGING.value &&
                                feedModel.environments?.app?.configureView?.isNavigationControlEnabled == true
                            ) {
                                true
                            } else {
                                feedModel is EmbedModel &&
                                    feedModel.customization?.scrollBehavior == ScrollBehaviorType.PAGING &&
                                    feedModel.customization?.isNavigationControlEnabled == true
                            }
                        // Navigation controls need more than one item and a list that can scroll
                        // at least one way. Both checks need a finished layout, hence the double
                        // post.
                        if (isPagingWithNavigation && exploreItems.size > 1) {
                            if (genuinBaseViewBinding?.rvCarouselEmbed?.canScrollVertically(1) == true ||
                                genuinBaseViewBinding?.rvCarouselEmbed?.canScrollVertically(-1) == true
                            ) {
                                setClickListenerOnPagination(genuinBaseViewBinding!!)
                            }
                        }
                    }
                }
            }
        }

        override fun onEmbedFeedEmpty() {
            showErrorState(true, true)
        }

        override fun noNetwork() {
            // The embed view model is used when an embed id is set, otherwise the placement view
            // model. The no-internet row is shown only when the contextual "bi" param equals "ih";
            // otherwise nothing changes.
            val embedViewModel = if (!TextUtils.isEmpty(embedId)) {
                EmbedManager.instance?.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")
            } else {
                PlacementManager.instance?.getViewModelBaseOnPlacementId(
                    placementId ?: "",
                    styleId ?: "",
                    uniqueId ?: ""
                )
            }
            val isGrid = embedViewModel?.contextualParams?.get("bi") == "ih"
            if (isGrid) {
                // With no adapter yet, the list is built from scratch as a vertical list holding
                // the single no-internet item.
                if (adapter == null) {
                    // insert no internet item
                    genuinBaseViewBinding?.run {
                        rlContent.visibility = View.VISIBLE
                        lavLoader.visibility = View.GONE
                        shimmerHeader.visibility = View.GONE
                        rvShimmer.visibility = View.GONE

                        rvCarouselEmbed.visibility = View.VISIBLE
                        rvCarouselEmbed.layoutManager =
                            LinearLayoutManager(
                                context,
                                RecyclerView.VERTICAL,
                                false
                            )
                    }
                    exploreItems.add(ExploreViewModel<Any>().apply {
                        type =
                            ExploreVideoType.NO_INTERNET
                    })
                    setAdapter()
                } else {
                    genuinBaseViewBinding?.run {
                        shimmerHeader.visibility = View.GONE
                        rvShimmer.visibility = View.GONE
                        lavLoader.visibility = View.GONE
                    }
                    // With an adapter, the no-internet row is added to the existing items and the
                    // list scrolls to the lazy-loading item.
                    adapter?.insertNoInternetItem()
                    scrollToVideoType(
                        ExploreVideoType.LAZY_LOADING
                    )
                }
            }
        }

        override fun scroll(playIndex: Int, isVideoPlay: Boolean) {

            isScrollRequested = true
            val focusedPosition = adapter?.focusPosition ?: 0
            var scrollPosition = -1
            var videoPos = 0

            for (childItemModel: ExploreViewModel<*> in exploreItems) {
                if (childItemModel.feedPosition == playIndex) {
                    scrollPosition = videoPos
                    break
                }
                videoPos += 1
            }
            if (scrollPosition == -1) return

            lastExpandedCell = scrollPosition

            // The first item also gets the inter-tile spacing. For example, with scrollOffset 0
            // and spacing 16, index 0 is placed 16px from the top and later indices at 0.
            val scrollOffset2 = if (scrollPosition == 0) {
                scrollOffset + interTileSpacing
            } else {
                scrollOffset
            }
            // If the target already has focus, this is only a jump plus a control update on the
            // next frame. Otherwise isAutoScrolling stays set until 200ms after the jump, and then
            // focus is reconfigured.
            if (scrollPosition == focusedPosition) {
                val sp = scrollPosition
                // isVideoPlay is written only when checkPlayerControls allows it for this index.
                if (checkPlayerControls(sp)) {
                    genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay = isVideoPlay
                }
                (genuinBaseViewBinding?.rvCarouselEmbed?.layoutManager as LinearLayoutManager?)
                    ?.scrollToPositionWithOffset(sp, scrollOffset2)
                post {
                    adapter?.updatePlayerControls(sp, isVideoPlay)
                }
            } else {
                genuinBaseViewBinding?.rvCarouselEmbed?.let { r ->
                    val sp = scrollPosition
                    val vp = isVideoPlay
                    isAutoScrolling = true
                    (r.layoutManager as LinearLayoutManager?)
                        ?.scrollToPositionWithOffset(sp, scrollOffset2)
                    r.post {
                        r.postDelayed({
                            if (checkPlayerControls(sp)) {
                                genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay = vp
                            }
                            genuinBaseViewBinding?.rvCarouselEmbed?.configureAfterAutoScroll(sp, false, false)
                            isAutoScrolling = false
                        }, 200L)
                    }
                }
            }
        }

        /**
         * Syncs the feed with a deeplinked item, scrolling to it or inserting it
         */
        override fun syncWithDeepLink(video: ExploreViewModel<LoopsModel>, isVideoPlay: Boolean) {

            isScrollRequested = true
            val embedViewModel = viewModelBaseOnId
            // Store the deeplink item for later use (e.g. when feed is loaded)
            embedViewModel?.deepLinkSyncModel = video

            // The card layout ids are copied from the placement config so that markVideoCompleted
            // and unmarkVideoCompleted, which only act on items with the matching card layout or
            // section layout, also apply to the deep-linked item.
            embedViewModel?.deepLinkSyncModel?.messageModel?.placementCardLayoutId =
                viewModelBaseOnId?.placementModel?.environments?.app?.configureView?.placementCardLayoutId

            embedViewModel?.deepLinkSyncModel?.messageModel?.placementCardSectionLayoutId =
                viewModelBaseOnId?.placementModel?.environments?.app?.configureView?.placementCardSectionLayoutId

            var deepLinkedItem: ExploreViewModel<*>? = null
            for (item in exploreItems) {
                if (item.convId == video.convId) {
                    deepLinkedItem = item
                    break
                }
            }

            // With an empty list nothing is scrolled or inserted here. The stored
            // deepLinkSyncModel is inserted when the next new feed arrives in onEmbedFeedLoaded.
            if (!exploreItems.isEmpty()) {
                if (deepLinkedItem == null) {
                    // Deeplink item not present in feed anymore.
                    // Release autoplay, insert the deeplink item and reload the feed.
                    embedViewModel?.deepLinkSyncModel?.let {
                        genuinBaseViewBinding?.rvCarouselEmbed?.releaseAutoplay()
                        insertDeepLinkItem(
                            it
                        )
                        genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay = isVideoPlay
                        adapter = null
                        genuinBaseViewBinding?.rvCarouselEmbed?.adapter = null
                        setAdapter()
                    }
                } else {
                    // Both calls below take a feed position and map it back to a list index, so
                    // deepLinkedItem's index is passed to that lookup.
                    val delinkedItemPosition = exploreItems.indexOf(deepLinkedItem)

                    //Restore the seek time to the deeplink item
                    deepLinkedItem.messageModel?.seekTime = video.messageModel?.seekTime ?: 0L
                    deepLinkedItem.messageModel?.seekContextNeeded = false
                    autoplayInterface.unmarkVideoCompleted(delinkedItemPosition)
                    scroll(delinkedItemPosition, isVideoPlay)
                    // Cleared only when the item was found. On the insert path it stays stored, so
                    // the next new feed inserts it again.
                    embedViewModel?.deepLinkSyncModel = null
                }
            }
        }

        override fun shouldLoadBrandFeed() {}

    }

    private val miniViewCallback: MiniViewInterface = object : MiniViewInterface {
        override fun onMiniViewDismiss() {
            // When the mini view was not opened from here, autoplay resumes at the mini player's
            // position and seek time. With no active mini player these default to -1 and 0.
            // Otherwise the stored miniViewVideoPos is used without a seek.
            if (!fromMiniView) {
                val activeApps = MiniViewManager.activePIPPlayerModel?.videoPos ?: -1
                val miniPlayerVideoPos = activeApps
                val seekPos = MiniViewManager.activePIPPlayerModel?.mediaSeekPosition ?: 0L
                genuinBaseViewBinding?.rvCarouselEmbed?.setEnableDisableAutoplay(
                    true,
                    miniPlayerVideoPos,
                    seekPos
                )
            } else genuinBaseViewBinding?.rvCarouselEmbed?.setEnableDisableAutoplay(
                true,
                miniViewVideoPos
            )
            adapter?.resetMiniPlayVideoPos()
            // Playback resumes 200ms later, reported as an interruption resume.
            postDelayed({
                genuinBaseViewBinding?.rvCarouselEmbed?.resumeAutoplay(PlayBackSource.INTERRUPTION)
            }, 200L)
            isInFullScreen = false
        }

        override fun shouldOpenFeed(position: Int) {
            goToFullScreenFeed(position)
        }
    }

    /**
     * Views are set up during construction, so the bindings used by the callbacks exist once the
     * constructor returns.
     */
    init {
        initView(context, attrs)
    }

}
