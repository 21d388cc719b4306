/*
 * Hosts a scrolling list of video tiles (carousel, grid or feed) with autoplay, a loading shimmer,
 * error and no-internet states, a mini player and engagement logging; subclasses supply the model,
 * loading and parts of the UI. The constructors inflate the binding and read styled sizes. Loading
 * then reaches embedInterface: onEmbedDataLoaded picks view type, scroll direction, spacing and
 * layout managers, and onEmbedFeedLoaded appends items to exploreItems and calls setAdapter, which
 * builds GenuinBaseAdapter and starts autoplay on rvCarouselEmbed. The autoplay list reports back
 * through autoplayInterface with feed positions, which each callback maps to a list index by
 * feedPosition.
 */
package com.lanmedor.core.ui.customview.embed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import android.webkit.URLUtil
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.gson.JsonObject
import com.lanmedor.core.R
import com.lanmedor.core.common.BasicItemDecoration
import com.lanmedor.core.common.ContextualParamsHelper
import com.lanmedor.core.common.CustomSnapHelper
import com.lanmedor.core.common.FeedUserDetailsManager
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.IHREventHandler
import com.lanmedor.core.common.IHRInteractionHandler
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.MiniViewInterface
import com.lanmedor.core.common.MiniViewManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.AdClickPositionType
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.core.enums.CarouselTileAspectRatio
import com.lanmedor.core.core.enums.EmbedPlacementLoadStatus
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.GenuinEmbedType
import com.lanmedor.core.core.enums.PlacementCardLayoutType
import com.lanmedor.core.core.enums.PlacementCardSectionLayoutType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.ScrollBehaviorType
import com.lanmedor.core.core.enums.ScrollDirection
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.core.interfaces.AutoplayInterface
import com.lanmedor.core.core.interfaces.EmbedInterface
import com.lanmedor.core.core.interfaces.GenuinInteractionCallback
import com.lanmedor.core.data.eventbus.ApplyDuckEvent
import com.lanmedor.core.data.eventbus.ApplyMuteEvent
import com.lanmedor.core.data.eventbus.ApplyPauseEvent
import com.lanmedor.core.data.eventbus.ApplyPlayEvent
import com.lanmedor.core.data.eventbus.ApplyUnmuteEvent
import com.lanmedor.core.data.eventbus.CarouselMinimisedEvent
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.model.ApproxCellSize
import com.lanmedor.core.data.model.AttributesModel
import com.lanmedor.core.data.model.AutoplayConfig
import com.lanmedor.core.data.model.DistributionGroupModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.EmbedModel
import com.lanmedor.core.data.model.EmbedViewModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.ExternalMedia
import com.lanmedor.core.data.model.GridLayout
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.PIPPlayerModel
import com.lanmedor.core.data.model.PlacementModel
import com.lanmedor.core.data.viewmodel.EmbedManager
import com.lanmedor.core.data.viewmodel.PlacementManager
import com.lanmedor.core.databinding.GenuinBaseViewBinding
import com.lanmedor.core.ui.activity.FeedEmbedActivity
import com.lanmedor.core.ui.adapter.GenuinBaseAdapter
import com.lanmedor.core.ui.adapter.ShimmerAdapter
import com.lanmedor.core.ui.customview.AutoplayRecyclerView
import com.lanmedor.core.ui.customview.CardControlsType
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.GenuinClassResolver
import com.lanmedor.lanmedor.SDKSettings
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject


/**
 * Subclasses provide getModel, viewModelBaseOnId, callLoad, callPagination and the UI hooks at the
 * end. Every constructor ends in initView, so the binding already exists when a subclass's own
 * initializers run.
 */
abstract class GenuinBaseView : RelativeLayout {
    /**
     * Null until initView inflates it; binding reads and writes this same field. Most methods
     * below return or do nothing while it is null.
     */
    var genuinBaseViewBinding: GenuinBaseViewBinding? = null

    /**
     * With styleId and uniqueId, this identifies a placement for PlacementManager lookups,
     * minimise events and the identity model. It is used only when embedId is empty.
     */
    var placementId: String? = null

    var styleId: String? = null


    /**
     * Grid column count from the placement's gridLayout, where -1 or missing becomes 3. With
     * noOfRows it sets the tile count of the grid shimmer (columns × rows).
     */
    var noOfColumns = 3

        /**
         * Insets in px from styled attributes (defaults: top 8dp, left and right 16dp, bottom
         * 0dp). prepareViewPaddings turns them into padding, and estimateCellSize subtracts them
         * from the available size.
         */
        var topInset = 0

    var bottomInset = 0

    var leftInset = 0

    var rightInset = 0

    /**
     * Corner radius in px (8dp unless styled), passed to both adapters. The JvmName keeps this
     * getter from clashing on the JVM with the open getTileCornerRadius() below.
     */
    @get:JvmName("tileCornerRadiusPx")
    var tileCornerRadius = 0


    /**
     * One-shot result for the next new-feed load. It is invoked with true when the loaded list is
     * non-empty and with false on failure, then set to null. refreshData sets it before a refresh.
     */
    var onLoadComplete: ((Boolean) -> Unit)? = null


    /**
     * Callbacks from the autoplay list. Each receives a feed position rather than a list index;
     * indexOfFirst on feedPosition maps it, and gives -1 when no item has that position, in which
     * case most callbacks do nothing.
     */
    val autoplayInterface: AutoplayInterface = object : AutoplayInterface {

        override fun requireVolume(pos: Int): Boolean {
            return checkPlayerControls(pos)
        }

        override fun onVideoFocused(pos: Int) {
            // -1 stands for "no focused video" and is kept as is. When nothing maps, the adapter's
            // current focus is saved in lastFocusPosition.
            val correctedPos = if (pos == -1) -1 else exploreItems.indexOfFirst { it.feedPosition == pos }
            if (correctedPos == -1) lastFocusPosition = adapter?.focusPosition ?: 0
            // Everything below runs only when the focus really changes.
            if (adapter?.focusPosition != correctedPos) {
                // A session start is logged only when no session is open (empty sessionId) and the
                // list is playing and not paused. isFirstAutoPlay is set true by a user play, so
                // the first start after a user play is marked as not via autoplay; the flag is
                // then cleared.
                if (TextUtils.isEmpty(ihrEventHandler.sessionId) && correctedPos != -1
                    && genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay == true
                    && genuinBaseViewBinding?.rvCarouselEmbed?.isAutoplayPaused == false
                ) {
                    val params = HashMap<String, Any?>()
                    putVideoTrackingParams(params, correctedPos)
                    params["feed_size"] = viewModelBaseOnId?.noOfVideos
                    // The player position goes from milliseconds to whole seconds; for example,
                    // 12500 gives 12.
                    params["start_position"] =
                        ((genuinBaseViewBinding?.rvCarouselEmbed?.playerCurrentPosition ?: 0f) / 1000).toInt()
                    ihrEventHandler.isStreamStartViaAutoPlay = !isFirstAutoPlay
                    isFirstAutoPlay = false
                    ihrEventHandler.logSessionStart(params)
                }
                if (correctedPos != -1) {
                    val holder = genuinBaseViewBinding?.rvCarouselEmbed?.findViewHolderForAdapterPosition(correctedPos)
                    if (holder is GenuinBaseAdapter.GenuinBaseViewHolder) {
                        // Posted so the holder is laid out before accessibility focus moves to its
                        // thumbnail.
                        holder.contentBinding.ivThumb.post {
                            try {
                                holder.contentBinding.ivThumb.sendAccessibilityEvent(
                                    AccessibilityEvent.TYPE_VIEW_FOCUSED
                                )
                                val currentModel = model
                                // For IH video layouts the announcement reads "previous clip" when
                                // the adapter's focus, at the time the post runs, lies after the
                                // new index, and "next clip" otherwise.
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
                // Controls are refreshed on the next frame with the list's current play flag.
                genuinBaseViewBinding?.rvCarouselEmbed?.post {
                    adapter?.updatePlayerControls(
                        correctedPos,
                        genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay == true
                    )
                }
            }
        }

        // The list smooth-scrolls only while it can still scroll down. isAutoScrolling stays true
        // from the scroll until 200 ms after the next frame, when the cell is configured. At the
        // end of the list the cell is configured at once.
        override fun autoScroll(pos: Int) {
            val correctedPos = exploreItems.indexOfFirst { it.feedPosition == pos }
            if (correctedPos != -1) {
                if (genuinBaseViewBinding?.rvCarouselEmbed?.canScrollVertically(1) == true) {
                    isAutoScrolling = true
                    genuinBaseViewBinding?.rvCarouselEmbed?.smoothScrollToPositionWithOffset(
                        correctedPos, scrollOffset
                    )
                    genuinBaseViewBinding?.rvCarouselEmbed?.post {
                        postDelayed({
                            genuinBaseViewBinding?.rvCarouselEmbed?.configureAfterAutoScroll(correctedPos, false)
                            isAutoScrolling = false
                        }, 200
                        )
                    }
                } else genuinBaseViewBinding?.rvCarouselEmbed?.configureAfterAutoScroll(correctedPos, false)
            }
        }

        // Only clip cards with the IHEART card layout or the IH section layout track watched
        // state; other items are ignored.
        override fun markVideoCompleted(pos: Int) {
            val correctedPos = exploreItems.indexOfFirst { it.feedPosition == pos }
            if (correctedPos != -1 && (exploreItems[correctedPos].messageModel?.placementCardLayoutId == PlacementCardLayoutType.IHEART.value
                || exploreItems[correctedPos].messageModel?.placementCardSectionLayoutId == PlacementCardSectionLayoutType.IH.value)
            ) {
                exploreItems[correctedPos].messageModel?.videoWatched = true
                adapter?.updateWatchedClips(correctedPos)
            }
        }

        // The index is taken now, and the update is posted; the catch covers a list that changed
        // before the post runs.
        override fun unmarkVideoCompleted(pos: Int) {
            val correctedPos = exploreItems.indexOfFirst { it.feedPosition == pos }
            if (correctedPos == -1) return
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

        // The mapped index only gates the call; prepareLinkOuts receives the feed position as it
        // came in.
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
            // While true, showMiniPlayer opens the mini player only when asked to go full screen.
            isAdPlaying = true
            adapter?.updateAdStartedState(adPodInfo, isNativeAd, isBannerAd, adType)
        }

        // The countdown updates only on a holder bound at that index; a missing or other holder is
        // skipped.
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
            // Clearing the flag lets showMiniPlayer open the mini player again.
            isAdPlaying = false
            adapter?.updateAdCompletedState()
        }

        override fun onAdPaused(pos: Int) {}
        override fun onAdResumed(pos: Int) {}
        // A tap on an ad is passed with the item's message to redirectThroughAdTapped, which logs
        // it.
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
     * The pull-to-refresh of the list (where it is enabled) refreshes this view's feed.
     */
    val swipeToRefreshListener = SwipeRefreshLayout.OnRefreshListener { triggerSwipeRefresh(this) }


    /**
     * Receives load results and playback requests. onEmbedDataLoaded configures the layout from
     * the model, onEmbedFeedLoaded adds items, and the failure, empty and no-network callbacks
     * show states. scroll and syncWithDeepLink move playback to a given feed position.
     */
    val embedInterface = object : EmbedInterface {

        override fun noNetwork() {
            // The view model is looked up by embed id when one is set, otherwise by placement id,
            // style id and uniqueId, with nulls passed as empty strings.
            val embedViewModel = if (!TextUtils.isEmpty(embedId)) {
                EmbedManager.getInstance()?.getViewModelBaseOnEmbedId(embedId ?: "", uniqueId ?: "")
            } else {
                PlacementManager.getInstance()?.getViewModelBaseOnPlacementId(
                    placementId ?: "",
                    styleId ?: "",
                    uniqueId ?: ""
                )
            }
            // Only when the contextual param "bi" equals "ih" is a no-internet item shown;
            // otherwise this does nothing.
            if (embedViewModel?.contextualParams?.get("bi") == "ih") {
                // Before any adapter exists, the list becomes a vertical linear list holding only
                // a NO_INTERNET item, so the message takes the feed's place.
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
                // With an adapter, the item goes into the existing list and the list scrolls to
                // the lazy-loading item if one is there.
                adapter?.insertNoInternetItem()
                scrollToVideoType(ExploreVideoType.LAZY_LOADING)
            }
        }

        override fun onEmbedDataLoaded(model: Any) {
            val brandConfigs = SDKSettings.brandConfigs
            // For IH video layouts, a first load (no feed items yet) starts muted, unless
            // start-with-sound is set or FeedLoopActivity is on top; the class lookup can throw
            // and is caught. Other layouts turn pull-to-refresh off.
            if (brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
                val placementViewModel = PlacementManager.getInstance()?.getViewModelBaseOnPlacementId(
                    placementId ?: "",
                    styleId ?: "",
                    uniqueId ?: ""
                )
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
                genuinBaseViewBinding?.swipeRefreshLayout?.isEnabled = false
            }
            genuinBaseViewBinding?.let { binding ->
                val embedType = when (model) {
                    is EmbedModel -> model.style ?: "carousel"
                    is PlacementModel -> model.type ?: "grid"
                    else -> "carousel"
                }
                // The type string is the embed's style (default "carousel") or the placement's
                // type (default "grid"). viewType then sets the default scroll direction:
                // horizontal for carousel and unknown types, vertical for grid and feed.
                viewType = viewType.getGenuinEmbedType(embedType)
                when (viewType) {
                    GenuinEmbedType.CAROUSEL -> scrollDirection = ScrollDirection.HORIZONTAL
                    GenuinEmbedType.GRID -> scrollDirection = ScrollDirection.VERTICAL
                    GenuinEmbedType.FEED -> scrollDirection = ScrollDirection.VERTICAL
                    else -> scrollDirection = ScrollDirection.HORIZONTAL
                }
                // In gridLayout, -1 means unlimited: row -1 scrolls vertically, otherwise column
                // -1 scrolls horizontally. gridSpan is the fixed count across the scroll, so rows
                // when horizontal and columns when vertical. For row 2 and column -1: horizontal,
                // gridSpan 2, noOfRows 2, noOfColumns 3. When both are -1: vertical, and all three
                // values are 3. Without a gridLayout nothing changes.
                if (viewType == GenuinEmbedType.GRID) {
                    if (model is PlacementModel) {
                        val layout = model.environments?.app?.configureView?.gridLayout
                        if (layout?.row == -1) {
                            scrollDirection = ScrollDirection.VERTICAL
                        } else if (layout?.column == -1) {
                            scrollDirection = ScrollDirection.HORIZONTAL
                        }
                        if (layout != null) {
                            gridSpan =
                                if (scrollDirection == ScrollDirection.HORIZONTAL) layout.row else layout.column
                            noOfRows = layout.row ?: 3
                            noOfColumns = layout.column ?: 3
                            if (gridSpan == -1) gridSpan = 3
                            if (noOfRows == -1) noOfRows = 3
                            if (noOfColumns == -1) noOfColumns = 3
                        }
                    } else {
                        gridSpan = 3
                    }
                }
                // The order matters. Spacing decoration comes first, then layout managers, then
                // the shimmer, which is built only while no items exist yet; the content is shown
                // last.
                binding.lavLoader.visibility = GONE
                prepareTileSpacing()
                setRecyclerLayoutManagers(model)
                if (exploreItems.isEmpty()) prepareShimmer(model)
                binding.rlContent.visibility = VISIBLE
            }
        }

        // The error view shows only for a configuration failure. Any failure stops the refresh
        // spinner, and a new-feed failure reports false to a pending onLoadComplete.
        override fun onEmbedFailure(isNewFeed: Boolean, isRefresh: Boolean, isFeedConfigurationFailed: Boolean) {
            if (isFeedConfigurationFailed) showErrorState(true, false)
            if (isRefresh) genuinBaseViewBinding?.swipeRefreshLayout?.isRefreshing = false
            if (isNewFeed && onLoadComplete != null) {
                onLoadComplete?.invoke(false)
                onLoadComplete = null
            }
        }

        override fun onEmbedFeedEmpty() {
            showErrorState(true, true)
        }

        override fun onEmbedFeedLoaded(
            aList: ArrayList<ExploreViewModel<*>>?,
            isNewFeed: Boolean,
            isRefresh: Boolean
        ) {
            // A null list is treated as empty, so the callbacks and counts below still run.
            val feedList = aList ?: ArrayList()
            try {
                // When another activity is on top, autoplay is paused so the new items don't start
                // playing behind it.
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
            // On this view's first items, a view is logged if the view is on screen, and the
            // subclass builds its UI.
            if (exploreItems.isEmpty()) {
                if (isVisibleOnScreen()) sendViewedLogs()
                setUI()
            }
            // A new feed replaces the list; a pending deep-link item is inserted before the new
            // items.
            if (isNewFeed) {
                exploreItems.clear()
                viewModelBaseOnId?.deepLinkSyncModel?.let { insertDeepLinkItem(it) }
            }
            // A refresh releases autoplay and drops the adapter, so setAdapter builds a new one
            // instead of notifying an insert.
            if (isRefresh) {
                genuinBaseViewBinding?.rvCarouselEmbed?.releaseAutoplay()
                genuinBaseViewBinding?.swipeRefreshLayout?.isRefreshing = false
                adapter = null
            }
            // startPosition is the size before adding, so setAdapter notifies an insert over that
            // range. For example, 10 items plus 5 loaded gives an insert at 10 with count 5. A
            // start of 0 with an existing adapter means a full reset. Additions that are not
            // refreshes are posted to the next frame.
            val startPosition = exploreItems.size
            if (isRefresh) {
                exploreItems.addAll(feedList)
                setAdapter(startPosition, feedList.size)
            } else {
                post {
                    exploreItems.addAll(feedList)
                    setAdapter(startPosition, feedList.size)
                }
            }
            // Two posts let the new items lay out before scrollability is checked. Paging controls
            // appear only for FEED views with paging and navigation enabled and more than one
            // item, and only when the list can scroll.
            post {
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
            // Makes the next play() skip its session-start log once. Index 0 adds interTileSpacing
            // to the offset, so the first tile keeps its leading gap.
            isScrollRequested = true
            val focusPosition = adapter?.focusPosition ?: 0
            val correctedPos = exploreItems.indexOfFirst { it.feedPosition == playIndex }
            if (correctedPos != -1) {
                setLastExpandedCell(correctedPos)
                val offset = if (correctedPos == 0) scrollOffset + interTileSpacing else scrollOffset
                // When the target is already focused, the list jumps without configuring the cell
                // again. The play flag is applied only if the cell takes sound
                // (checkPlayerControls).
                if (correctedPos == focusPosition) {
                    if (checkPlayerControls(correctedPos)) {
                        genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay = isVideoPlay
                    }
                    (genuinBaseViewBinding?.rvCarouselEmbed?.layoutManager as LinearLayoutManager?)
                        ?.scrollToPositionWithOffset(correctedPos, offset)
                    post { adapter?.updatePlayerControls(correctedPos, isVideoPlay) }
                    return
                }
                // Otherwise the list jumps, and 200 ms after the next frame the play flag is
                // applied and the new cell is configured, with isAutoScrolling true in between.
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
            // The item is stored with the placement's card layout ids. With an empty list nothing
            // else happens here; onEmbedFeedLoaded inserts it on the next new feed.
            embedViewModel?.deepLinkSyncModel = video
            embedViewModel?.deepLinkSyncModel?.messageModel?.placementCardLayoutId =
                viewModelBaseOnId?.placementModel?.environments?.app?.configureView?.placementCardLayoutId
            embedViewModel?.deepLinkSyncModel?.messageModel?.placementCardSectionLayoutId =
                viewModelBaseOnId?.placementModel?.environments?.app?.configureView?.placementCardSectionLayoutId
            val existingItem = exploreItems.firstOrNull { it.convId == video.convId }
            if (exploreItems.isNotEmpty()) {
                // When the item is not in the list, autoplay is released, the item is inserted and
                // a fresh adapter is built. When it is in the list, its seek time is copied, its
                // watched mark is cleared and playback scrolls to it; the stored item is then
                // dropped.
                if (existingItem == null) {
                    embedViewModel?.deepLinkSyncModel?.let { deepLinkItem ->
                        genuinBaseViewBinding?.rvCarouselEmbed?.releaseAutoplay()
                        insertDeepLinkItem(deepLinkItem)
                        genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay = isVideoPlay
                        adapter = null
                        genuinBaseViewBinding?.rvCarouselEmbed?.adapter = null
                        setAdapter()
                    }
                } else {
                    val index = existingItem.feedPosition
                    existingItem.messageModel?.seekTime = video.messageModel?.seekTime ?: 0L
                    existingItem.messageModel?.seekContextNeeded = false
                    autoplayInterface.unmarkVideoCompleted(index)
                    scroll(index, isVideoPlay)
                    embedViewModel?.deepLinkSyncModel = null
                }
            }
        }

        override fun shouldLoadBrandFeed() {}
    }


    /**
     * Passed to MiniViewManager.setup in showMiniPlayer; it gets the mini player's dismiss and
     * open-feed requests.
     */
    private val miniViewInterface = object : MiniViewInterface {
        override fun onMiniViewDismiss() {
            // Autoplay comes back at the mini player's position and seek point, or at the grid
            // tile that was tapped while the mini view was up (fromMiniView). It resumes 200 ms
            // later, and the view leaves full-screen state.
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
            postDelayed(
                { genuinBaseViewBinding?.rvCarouselEmbed?.resumeAutoplay(PlayBackSource.INTERRUPTION) },
                200
            )
            isInFullScreen = false
        }

        override fun shouldOpenFeed(position: Int) {
            goToFullScreenFeed(position)
        }

        /** Back from the mini-player to the app's screen: the mini-player closes and the embed plays inline. */
        fun returnToApp(view: View?) {
            Utility.showLog("Carousel", "returnToApp")
            MiniViewManager.dismissPIP()
        }

        fun openImage(position: Int) {
            Utility.showLog("Carousel", "Open Full screen")
            returnToApp(null)
        }

        /** The mini-player is closed for good: the embed's autoplay starts over from its first tile. */
        fun deletePIPPlayer(view: View?) {
            MiniViewManager.dismissPIP()
            adapter?.resetMiniPlayVideoPos()
            binding?.rvCarouselEmbed?.setEnableDisableAutoplay(
                true,
                0, 0
            )
        }
    }


    /**
     * Read by the event helpers for an event's location, clip type and parent id, and logged on
     * CTA clicks.
     */
    var contextualParams: HashMap<String, Any>? = hashMapOf()

    /**
     * Set from the view type when data loads. It drives the layout managers, decoration, cell size
     * estimate and autoplay direction.
     */
    var scrollDirection = ScrollDirection.VERTICAL

    /**
     * Null until setAdapter creates it, which needs activity. Setting it to null makes the next
     * setAdapter build a new adapter; many calls are skipped while it is null.
     */
    var adapter: GenuinBaseAdapter? = null


    var uniqueId: String? = null

    var embedId: String? = null


    /**
     * Stays null until onFinishInflate reads getGridSpan() or the loaded model sets it (grids).
     * Callers fall back to 3.
     */
    private var gridSpan: Int? = null

    /**
     * The displayed items, handed to the adapter and to autoplay as its playlist, and exposed as
     * feed and mExploreItems. Callbacks find items by feedPosition, not by index.
     */
    private val exploreItems = ArrayList<ExploreViewModel<*>>()

    /**
     * Tracks whether the view was on screen at the last scroll change; onScrollChanged acts only
     * when this flips.
     */
    var isFeedLoaded: Boolean = false


    // view item type
    var viewType = GenuinEmbedType.GRID



    // The embed follows its host screen: paused with it, resumed with it, released when it goes.
    init {
        // Runs before the fields declared below it are set and before initView, so the binding is
        // still null here.
        EmbedLifecycleObserver(this)
    }

    /**
     * Handed to initAutoplay, which may call back into this view after scrolls.
     */
    private val autoScrollChecker = AutoScrollChecker(this)

        /**
         * Attached only to paging feeds of placements; prepareTileSpacing gives it the tile
         * spacing.
         */
        private val snapHelper = CustomSnapHelper()

    var noOfRows = 3

    /**
     * The decoration added last, kept so it can be removed before another is added.
     */
    private var itemDecoration: BasicItemDecoration? = null

        /**
         * The smallest index passed to setLastExpandedCell, or -1 before any call.
         */
        var lastExpandedCell = -1
            private set

    /**
     * Needed to create the adapter, start autoplay and hop to the UI thread in event handlers;
     * these do nothing while it is null. goToFullScreenFeed sets it from the context.
     */
    var activity: Activity? = null

    /**
     * True while a programmatic scroll and its 200 ms settle delay are under way.
     */
    var isAutoScrolling = false

    var lastFocusPosition = 0

    var isAdPlaying = false

    /**
     * Measured size from onMeasure; estimateCellSize and showShimmer size tiles from it.
     */
    var containerHeight = 0f

    private var containerWidth = 0f

    /**
     * Caps the FEED card height for embed models. play() rebuilds the UI and adapter while this
     * and the placement's available height are both 0 or less.
     */
    var embedAvailableHeight: Float = 0f

    private var placementAvailableHeight = 0f

    /**
     * Offset passed to every scroll-to-position call; it starts at 0.
     */
    private var scrollOffset = 0

    /**
     * When true, the next pause() only clears it and returns.
     */
    var isExpandTriggered = false

    /**
     * Set by scroll and syncWithDeepLink; the next play() clears it and skips its session-start
     * log.
     */
    private var isScrollRequested = false

    /**
     * Set true by user play actions; onVideoFocused reads it to mark a session start as not via
     * autoplay, then clears it.
     */
    private var isFirstAutoPlay: Boolean = false


    // Suppresses unmute triggered by audio focus gain for a short time
    var shouldIgnoreUnmuteViaFocusGain = false

        /**
         * The grid tile tapped while the mini player was up; onMiniViewDismiss restarts autoplay
         * there.
         */
        private var miniPlayerVideoPos = 0

    /**
     * True while the full-screen feed or mini player is open. onCardClick then swaps the mini
     * player for inline play.
     */
    private var isInFullScreen = false

        var fromMiniView = false


    /**
     * Every constructor calls initView, which inflates the layout, reads styled attributes and
     * registers the scroll listener.
     */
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

    /**
     * isError false only hides the error layout. isError true hides the shimmer and loader and
     * shows the error with the empty-feed or failure text.
     */
    private fun showErrorState(isError: Boolean, isEmptyFeed: Boolean) {
        val binding = genuinBaseViewBinding ?: return
        if (isError) {
            binding.rvShimmer.visibility = GONE
            binding.shimmerHeader.visibility = View.GONE
            binding.lavLoader.visibility = GONE
            binding.llError.visibility = VISIBLE
            if (isEmptyFeed) {
                val emptyViewModel = viewModelBaseOnId
                // The configuration is used only when it is a JSONObject; otherwise it counts as
                // absent.
                val configuration = emptyViewModel?.contextualParams?.get("configuration")
                val configJson = configuration as? JSONObject
                val baseModel = model
                if (baseModel is PlacementModel) {
                    val styleTitle = baseModel.styles
                        ?.firstOrNull { it.id == styleId }?.title
                    val styleSubtitle = baseModel.styles
                        ?.firstOrNull { it.id == styleId }?.subTitle
                    val headingColor = baseModel.environments?.app?.configureView?.headingTextColor
                    val subHeadingColor = baseModel.environments?.app?.configureView?.subHeadingTextColor

                    // A title starting with "@" is a placeholder: it is replaced by style_title
                    // from the configuration and shown only if that text is non-empty, and it is
                    // hidden when there is no configuration. Any other title, empty ones included,
                    // leaves the view visible with its current text. Subtitles follow the same
                    // rule with style_subtitle.
                    binding.tvEmbedTitle.visibility =
                        if (!styleTitle.isNullOrEmpty() &&
                            styleTitle.startsWith("@") &&
                            configJson != null
                        ) {
                            binding.tvEmbedTitle.text = configJson.optString("style_title")
                            binding.tvEmbedTitle.setTextColor(Color.parseColor(headingColor))
                            if (binding.tvEmbedTitle.text.isNotEmpty()) View.VISIBLE else View.GONE
                        } else if (!styleTitle.isNullOrEmpty() &&
                            styleTitle.startsWith("@") &&
                            configJson == null
                        ) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

                    binding.tvEmbedSubTitle.visibility =
                        if (!styleSubtitle.isNullOrEmpty() &&
                            styleSubtitle.startsWith("@") &&
                            configJson != null
                        ) {
                            binding.tvEmbedSubTitle.text =
                                configJson.optString("style_subtitle")
                            binding.tvEmbedSubTitle.setTextColor(Color.parseColor(subHeadingColor))
                            if (binding.tvEmbedSubTitle.text.isNotEmpty()) View.VISIBLE else View.GONE
                        } else if (!styleSubtitle.isNullOrEmpty() &&
                            styleSubtitle.startsWith("@") &&
                            configJson == null
                        ) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                }

                // The header row shows when either the title or the subtitle is visible. Models
                // that are not placements keep whatever visibility these views had.
                binding.llHeaderTop.visibility =
                    if (binding.tvEmbedTitle.visibility == VISIBLE || binding.tvEmbedSubTitle.visibility == VISIBLE
                    ) View.VISIBLE else View.GONE

                binding.tvError.text = LanguageManager.getStringFromKeyResourceId(
                    context.resources,
                    R.string.feed_empty
                )
            } else {
                binding.llHeaderTop.visibility = GONE
                binding.tvError.text = LanguageManager.getStringFromKeyResourceId(
                    context.resources,
                    R.string.feed_failed_error_txt
                )
            }
        } else {
            binding.llError.visibility = GONE
        }
    }


    /**
     * Keeps the smallest expanded index. From -1, calls with 5, 3 and then 7 leave it at 5, then
     * 3, then still 3.
     */
    fun setLastExpandedCell(cellIndex: Int) {
        lastExpandedCell = if (lastExpandedCell == -1 || lastExpandedCell > cellIndex)  cellIndex else lastExpandedCell
    }


    /**
     * The brand id is used both as brand id and as UISID. EID is the placement id when a placement
     * model is loaded, otherwise the embed id. The content URL is empty, and pos is the list
     * index.
     */
    private fun putVideoTrackingParams(params: HashMap<String, Any?>, pos: Int) {
        val brandId = (placementModel?.brandId ?: viewModelBaseOnId?.embedModel?.brandId)?.toString().orEmpty()
        params[EngagementAttributeKeys.BRAND_ID] = brandId
        params[EngagementAttributeKeys.UISID] = brandId
        params[EngagementAttributeKeys.CID] = exploreItems.getOrNull(pos)?.convId.orEmpty()
        params[EngagementAttributeKeys.EID] = if (placementModel != null) placementModel?.id.orEmpty() else viewModelBaseOnId?.embedId
        params[EngagementAttributeKeys.EN] = (placementModel?.name ?: viewModelBaseOnId?.embedModel?.name).orEmpty()
        params[EngagementAttributeKeys.CONTENT_URL] = ""
        params[EngagementAttributeKeys.VIDEO_POSITION] = pos
    }

    private fun putAdTrackingParams(params: HashMap<String, Any?>, pos: Int) {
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

    /** The list index of the item at this feed position (-1 when none is), as the player callbacks map it. */
    private fun getCorrectedPositionSync(pos: Int): Int = exploreItems.indexOfFirst { it.feedPosition == pos }




    /**
     * The first call (adapter null) builds the adapter and starts autoplay. Later calls either
     * notify an insert (insertPosition above 0) or, with insertPosition 0, refresh everything and
     * restart autoplay.
     */
    fun setAdapter(insertPosition: Int = 0, insertCount: Int = 0) {
        val viewModelBaseOnId = this.viewModelBaseOnId
        val placementModel = getModel()
        // Grid with explicit row×column counts: trim the items to exactly row × column.
        if (placementModel is PlacementModel &&
            placementModel.type == GenuinEmbedType.GRID.value) {
            val gridLayout = placementModel.environments?.app?.configureView?.gridLayout
            if (gridLayout != null) {
                val r = gridLayout.row
                val c = gridLayout.column
                // row = -1 and column = -1 keeps all items
                if (r != -1 || c != -1) {
                    // A missing count counts as -1. Example: row 2, column 3 gives 6, so a list of
                    // 10 keeps its first 6 and the grid is marked filled. A list of 4 stays as is.
                    // Row -1 with column 3 gives -3, so all items are kept.
                    val supportedGridItems = (r ?: -1) * (c ?: -1)
                    if (supportedGridItems > 0 && supportedGridItems <= mExploreItems.size) {
                        val trimmed = mExploreItems.slice(0 until supportedGridItems)
                        mExploreItems.clear()
                        mExploreItems.addAll(trimmed)
                        viewModelBaseOnId?.isFixedGridFilled = true
                    }
                }
            }
        }

        val b = genuinBaseViewBinding ?: return
        if (adapter == null) {

            //calculate card height
            val aspectRatioFloat = (aspectRatio.split(":")[0].toFloat()
                    / aspectRatio.split(":")[1].toFloat())
            // A grid shares the width, or the height when horizontal, among gridSpan spans with
            // spacing between them; other types use the full size as one span.
            val approxCellSize: ApproxCellSize = estimateCellSize(
                scrollDirection, aspectRatioFloat,
                if (viewType == GenuinEmbedType.GRID) interTileSpacing else 0,
                if (viewType == GenuinEmbedType.GRID) (gridSpan ?: 3) else 1
            )
            // FEED cards are no taller than the available height of the embed or placement.
            if (viewType == GenuinEmbedType.FEED) {
                approxCellSize.height = (if (getModel() is EmbedModel)
                    embedAvailableHeight.coerceAtMost(approxCellSize.height.toFloat())
                else
                    placementAvailableHeight.coerceAtMost(approxCellSize.height.toFloat()))
                    .toInt()
            }
            val cardHeight: Float = approxCellSize.height.toFloat()

            b.rvCarouselEmbed.visibility = VISIBLE

            val currentActivity = activity
            adapter = if (currentActivity != null) {
                // An adapter exists only when activity is known. FEED views pass the capped card
                // height to it and other types pass 0.
                GenuinBaseAdapter(
                    currentActivity,
                    mExploreItems,
                    object : GenuinBaseAdapter.EPInteractionInterface {
                        override fun onPlayPause(position: Int) {
                            if (adapter?.focusPosition == position) {
                                // On the focused cell, a tap toggles play: pausing logs the pause
                                // and pauses with USER source, and playing resumes and logs a
                                // play. Taps while an ad plays do nothing.
                                if (b.rvCarouselEmbed.isVideoPlay) {
                                    if (b.rvCarouselEmbed.isPlayingAd) {
                                        return
                                    }

                                    val params = HashMap<String, Any?>()
                                    putVideoTrackingParams(params, position)
                                    params["location"] =
                                        (ContextualParamsHelper.getIHEventLocation(
                                            contextualParams,
                                            false
                                        ))
                                    this@GenuinBaseView.ihrEventHandler.logPause(params)

                                    b.rvCarouselEmbed.pauseAutoplay(PlayBackSource.USER)
                                    b.rvCarouselEmbed.isVideoPlay = false
                                    val model = b.rvCarouselEmbed.lastActiveCell
                                    model?.isPlaying = false
                                    adapter?.updatePlayerControls(position, false)
                                    sendEventLogs(
                                        "Video Paused By User",
                                        position
                                    )
                                } else {
                                    b.rvCarouselEmbed.isVideoPlay = true
                                    b.rvCarouselEmbed.resumeAutoplay(PlayBackSource.USER)
                                    val model = b.rvCarouselEmbed.lastActiveCell
                                    model?.isPlaying = true
                                    adapter?.updatePlayerControls(position, true)
                                    sendEventLogs(
                                        "Video Played By User",
                                        position
                                    )

                                    val params = HashMap<String, Any?>()
                                    putVideoTrackingParams(params, position)
                                    this@GenuinBaseView.ihrEventHandler.logPlay(params)

                                    isFirstAutoPlay = true
                                }
                            } else {
                                // tapped the control of an inactive cell – bring it into view
                                isAutoScrolling = true
                                scrollToVideoPosition(position)
                                genuinBaseViewBinding?.rvCarouselEmbed?.postDelayed({
                                    genuinBaseViewBinding?.rvCarouselEmbed?.configureAfterAutoScroll(
                                        position,
                                        true
                                    )
                                    isAutoScrolling = false
                                }, 200)

                                val params = HashMap<String, Any?>()
                                putVideoTrackingParams(params, position)
                                this@GenuinBaseView.ihrEventHandler.logPlay(params)

                                isFirstAutoPlay = true
                            }
                        }

                        // MUTED and MUTED_BY_AUDIO_FOCUS both count as muted, so a tap in either
                        // state unmutes. The logged event reads the status after the toggle, so it
                        // names the new state.
                        override fun onMuteUnmute(position: Int) {
                            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED
                                || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                                b.rvCarouselEmbed.unmute()
                            } else {
                                b.rvCarouselEmbed.mute()
                            }

                            adapter?.updateAudioState()
                            val isMuted =
                                (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED
                                        || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)
                            sendEventLogs(
                                if (isMuted) "Muted" else "Unmuted",
                                position
                            )
                        }

                        override fun onCardClick(position: Int) {
                            // Only grids react. While the mini player is up, the tapped tile is
                            // remembered and the mini player is dismissed in favour of inline
                            // play. Otherwise a tap on the playing tile pauses it and opens full
                            // screen, and a tap on another tile plays it.
                            if (viewType == GenuinEmbedType.GRID) {
                                if (isInFullScreen) {
                                    fromMiniView = true
                                    miniPlayerVideoPos = position
                                    MiniViewManager.dismissPIP()
                                    b.rvCarouselEmbed.playManualVideo(position)
                                } else {
                                    if (b.rvCarouselEmbed.isVideoPlaying(position)) {
                                        b.rvCarouselEmbed.pauseAutoplay(PlayBackSource.USER)
                                        goToFullScreenFeed(position)
                                    } else {
                                        b.rvCarouselEmbed.playManualVideo(position)
                                    }
                                }
                            }
                        }

                        override fun onShare(position: Int) {
                            val videoLayoutId = mExploreItems[position].messageModel?.videoLayoutId
                            val ihRadioLayoutId = VideoLayoutType.IH.value
                            // IH layouts hand sharing to the host's interaction callback. Offline,
                            // only an "offline_share" interaction is sent. Online, a share URL is
                            // built from the content type ("podcast" or "live"), the slugs and the
                            // message id, and podcast or station fields are added. A missing
                            // message or attributes ends the share silently.
                            if (videoLayoutId != null && videoLayoutId == ihRadioLayoutId) {
                                if (!Utility.isNetworkAvailable(activity)) {
                                    val callbackParams: MutableMap<String, Any> = HashMap()
                                    callbackParams["view"] = "offline_share"
                                    callbackParams["action"] = "tap"
                                    callbackParams["is_from_fullscreen"] = false

                                    val customCallback: GenuinInteractionCallback? = SDKSettings.customInteractionCallback
                                    customCallback?.onInteraction(callbackParams, activity)
                                    return
                                }

                                val messageModel: MessageModel = mExploreItems[position].messageModel ?: return
                                val attributes: AttributesModel = messageModel.attributes ?: return

                                val contentType =
                                    if (attributes.type == "podcast") "podcast" else "live"
                                val shareURL = "https://www.stream-share.example/" + "$contentType/" + (attributes.slug ?: "") + "/highlights/" + (messageModel.slug ?: "") + "_" + messageModel.messageId

                                val callbackParams: MutableMap<String, Any> = HashMap()
                                callbackParams["view"] = "share"
                                callbackParams["action"] = "tap"

                                if (attributes.type == "podcast") {
                                    callbackParams["podcast_id"] = attributes.podcastId ?: ""
                                    callbackParams["podcast_name"] = attributes.title ?: ""
                                } else {
                                    callbackParams["station_id"] = attributes.stationId ?: ""
                                    callbackParams["station_name"] = attributes.title ?: ""
                                }
                                callbackParams["share_url"] = shareURL
                                callbackParams["title"] = attributes.description ?: ""
                                callbackParams["description"] = messageModel.descriptionText ?: ""
                                callbackParams["thumbnail_url"] = messageModel.thumbnailUrl ?: ""
                                callbackParams["id"] = messageModel.messageId ?: ""

                                val customCallback: GenuinInteractionCallback? = SDKSettings.customInteractionCallback
                                customCallback?.onInteraction(callbackParams, activity)

                                try {
                                    Utility.sendShareClicked(context, shareURL, "view_placement", "", mExploreItems[position].messageModel?.messageId, ePIdentityModel, mExploreItems[position].messageModel)
                                } catch (e: Exception) {
                                }

                                return
                            }

                            // Other layouts share the message's own share URL, or an empty one
                            // when it has none.
                            val shareURL = mExploreItems[position].messageModel?.shareURL ?: ""
                            Utility.shareVideoLink(
                                context,
                                shareURL,
                                mExploreItems[position].messageModel?.messageId,
                                "",
                                "view_placement",
                                ePIdentityModel,
                                mExploreItems[position].messageModel
                            )
                        }

                        override fun onAccessibilityFocus(position: Int) {
                            if (adapter?.focusPosition == position) return // already focus
                            autoplayInterface.autoScroll(position)
                        }

                        override fun onCarouselFeedClicked(
                            position: Int,
                            exploreViewModel: ExploreViewModel<*>
                        ) {
                            manageCarouselCardClick(exploreViewModel, currentActivity, position)
                        }

                        override fun onExpand(position: Int) {
                            goToFullScreenFeed(position)
                        }

                        override fun tryAgain() {
                            // Online with a loaded model and a view model that is missing or has
                            // feed items, the no-internet item becomes shimmer and the next page
                            // loads. Otherwise the view is cleared and loaded again from the
                            // start. The click is logged even when offline.
                            if (Utility.isNetworkAvailable(context)) {
                                if (getModel() != null && viewModelBaseOnId.let { it == null || it.feedItems?.isEmpty() != true }) {
                                    adapter?.replaceNoInternetWithShimmer()
                                    callPagination()
                                } else {
                                    this@GenuinBaseView.adapter = null
                                    genuinBaseViewBinding?.rvCarouselEmbed?.adapter = null
                                    clearUI()
                                    callLoad()
                                }
                            }
                            try {
                                val params = HashMap<String?, Any?>()
                                params["event_record_screen"] =
                                    this@GenuinBaseView.getEventRecordScreen()
                                ePIdentityModel?.addGenericParamsForEvent(params)
                                val instance = GenuInApplication.instance
                                instance?.sendEventLogs(
                                    context,
                                    "Try Again CTA Clicked",
                                    params
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun onMiniPlayVideoClicked() {
                            MiniViewManager.dismissMiniView?.invoke()
                        }

                        override fun onPlayAgainClick(position: Int) {
                            // The clip is scrolled into view and marked to play. After 200 ms its
                            // watched mark is cleared, the cell is configured and a play is
                            // logged. The click event itself is logged at once as "watched_clip".
                            isAutoScrolling = true
                            scrollToVideoPosition(position)
                            val rv = genuinBaseViewBinding?.rvCarouselEmbed
                            rv?.isVideoPlay = true
                            isFirstAutoPlay = true

                            genuinBaseViewBinding?.rvCarouselEmbed?.postDelayed({
                                mExploreItems[position].messageModel?.isVideoWatched = false
                                adapter?.updateWatchedClips(position)
                                genuinBaseViewBinding?.rvCarouselEmbed?.configureAfterAutoScroll(
                                    position,
                                    true
                                )

                                isAutoScrolling = false

                                val params = HashMap<String, Any?>()
                                putVideoTrackingParams(params, position)
                                this@GenuinBaseView.ihrEventHandler.logPlay(params)
                            }, 200)

                            try {
                                val params = HashMap<String?, Any?>()

                                val isVideoType =
                                    Utility.isVideoType(mExploreItems[position])
                                val messageModel = mExploreItems[position].messageModel
                                params["content_id"] = messageModel?.messageId
                                params["content_category"] =
                                    Utility.getContentType(if (isVideoType) "loop" else "")
                                params["event_record_screen"] = "watched_clip"
                                params["event_target_screen"] = "none"
                                ePIdentityModel?.addGenericParamsForEvent(
                                    params,
                                    mExploreItems[position].messageModel
                                )
                                val instance = GenuInApplication.instance
                                instance?.sendEventLogs(
                                    context,
                                    "Play Again CTA Clicked",
                                    params
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun onClipCardCustomCTAClick(
                            position: Int,
                            isWatchAgainCTA: Boolean
                        ) {
                            // Nothing happens without a host interaction callback. The CTA click
                            // is logged for the first link-out when one exists.
                            if (SDKSettings.customInteractionCallback == null)
                                return
                            val messageModel = mExploreItems[position].messageModel
                            val linkOuts = messageModel?.linkOuts
                            val linkOut =
                                if (messageModel != null && linkOuts != null) linkOuts.getOrNull(
                                    0
                                ) else null
                            if (messageModel != null && linkOut != null) {
                                adapter?.sendCTAClickLogs(messageModel, linkOut)
                            }
                            try {
                                // The boolean passed to manageLinkCtaClick tells whether the clip
                                // matches the external media now playing. For an ALL_CAUGHT_UP
                                // item: not a podcast and the station equals the clip's parent id.
                                // For watch-again: not a podcast and the same station. Otherwise:
                                // the same episode for podcasts, or the same station for others.
                                if (mExploreItems[position].type == ExploreVideoType.ALL_CAUGHT_UP) {
                                    ihrEventHandler.logClick(
                                        contextualParams,
                                        false
                                    )
                                    IHRInteractionHandler.manageLinkCtaClick(
                                        ePIdentityModel,
                                        ContextualParamsHelper.getIHClipType(contextualParams) != "podcast" && ePIdentityModel?.externalMedia?.stationId == ContextualParamsHelper.getIHClipParentID(
                                            contextualParams
                                        ),
                                        false,
                                        activity
                                    )
                                } else {
                                    if (isWatchAgainCTA) {
                                        ihrEventHandler.logClick(
                                            messageModel,
                                            false,
                                            ContextualParamsHelper.getIHEventLocation(
                                                contextualParams,
                                                false
                                            )
                                        )
                                        IHRInteractionHandler.manageLinkCtaClick(
                                            activity,
                                            messageModel?.attributes,
                                            messageModel?.attributes?.type != "podcast" && ePIdentityModel?.externalMedia?.stationId == messageModel?.attributes?.stationId,
                                            messageModel?.linkOuts?.get(0)?.ctaLink
                                                ?: "",
                                            ContextualParamsHelper.getIHEventLocation(
                                                contextualParams,
                                                false
                                            )
                                        )
                                    } else {
                                        ihrEventHandler.logClick(
                                            messageModel,
                                            false,
                                            ContextualParamsHelper.getIHEventLocation(
                                                contextualParams,
                                                false
                                            )
                                        )
                                        val isPodcast =
                                            messageModel?.attributes?.type == "podcast"
                                        IHRInteractionHandler.manageLinkCtaClick(
                                            activity,
                                            messageModel?.attributes,
                                            isPodcast && ePIdentityModel?.externalMedia?.episodeId == messageModel?.attributes?.episodeId || (!isPodcast && ePIdentityModel?.externalMedia?.stationId == messageModel?.attributes?.stationId),
                                            false,
                                            messageModel?.linkOuts?.get(0)?.ctaLink
                                                ?: "",
                                            ContextualParamsHelper.getIHEventLocation(
                                                contextualParams,
                                                false
                                            )
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    },
                    ePIdentityModel ?: EPIdentityModel(),
                    tileCornerRadius,
                    getModel(),
                    if (viewType == GenuinEmbedType.FEED) cardHeight else 0f,
                    scrollDirection, aspectRatio, approxCellSize
                )
            } else {
                null
            }

            b.rvCarouselEmbed.adapter = adapter

            // The autoplay config comes from the embed or the placement model; autoplay starts
            // only when activity is known.
            activity?.let { activity ->
                b.rvCarouselEmbed.initAutoplay(
                    isVideoAspectCrop = SDKSettings.isVideoAspectCrop(ePIdentityModel),
                    playlist = mExploreItems,
                    autoplayConfig = if (getModel() is EmbedModel) {
                        AutoplayConfig.embedConfig(viewModelBaseOnId?.embedModel)
                    } else {
                        AutoplayConfig.placementConfig(viewModelBaseOnId?.placementModel)
                    },
                    epIdentityModel = ePIdentityModel,
                    activityContext = activity,
                    scrollDirection = this.scrollDirection,
                    autoplayInterface = autoplayInterface,
                    shouldRunPostScrollParentMethod = autoScrollChecker
                )
            }
        } else {
            // Positive insertPosition: only the new range is announced, then the list scrolls to a
            // lazy-loading or no-internet item if one is present.
            if (insertPosition != 0) {
                try {
                    adapter?.let {
                        it.notifyItemRangeInserted(
                            insertPosition,
                            insertCount
                        )
                        scrollToVideoType(ExploreVideoType.LAZY_LOADING)
                        scrollToVideoType(ExploreVideoType.NO_INTERNET)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // insertPosition 0 with an existing adapter: everything rebinds, and autoplay is
                // released and started again over the current list.
                adapter?.notifyDataSetChanged()
                b.rvCarouselEmbed.releaseAutoplay()
                activity?.let { ctx ->
                    b.rvCarouselEmbed.initAutoplay(
                        isVideoAspectCrop = SDKSettings.isVideoAspectCrop(ePIdentityModel),
                        playlist = mExploreItems,
                        autoplayConfig = if (getModel() is EmbedModel) {
                            AutoplayConfig.embedConfig(viewModelBaseOnId?.embedModel)
                        } else {
                            AutoplayConfig.placementConfig(viewModelBaseOnId?.placementModel)
                        },
                        epIdentityModel = ePIdentityModel,
                        activityContext = ctx,
                        scrollDirection = this.scrollDirection,
                        autoplayInterface = autoplayInterface,
                        shouldRunPostScrollParentMethod = this.autoScrollChecker
                    )
                }
            }
        }
    }




    /**
     * Shows the paging bar. Each arrow tap scrolls one item and marks the list as scrolling for 2
     * s.
     */
    fun setClickListenerOnPagination(binding: GenuinBaseViewBinding) {
        binding.rlPaging.visibility = VISIBLE
        binding.llPageUp.setOnClickListener {
            onPageUpClick()
            setScrollingTimer()
        }
        binding.llPageDown.setOnClickListener {
            onPageDownClick()
            setScrollingTimer()
        }
    }

    private fun gotoFullScreenFeed(position: Int) {
        try {
            // Only an embed's model opens as a popup. Other models hide the keyboard and register
            // this view's feed as the mini view's source.
            val popup = model is EmbedModel
            if (!popup) {
                genuinBaseViewBinding?.let { Utility.hideKeyboard(activity, it.root) }
                MiniViewManager.updateLastInteractedEmbed(viewModelBaseOnId)
            }

            // Marks full-screen state, so later grid taps and scroll changes treat the mini player
            // as open.
            isInFullScreen = true

            genuinBaseViewBinding?.rvCarouselEmbed?.apply {
                // The active player's state is handed to MiniViewManager so the full-screen screen
                // can continue from it.
                MiniViewManager.activePIPPlayerModel = activePIPModelForPlayer
            }

            val exploreItem = exploreItems.getOrNull(position)

            // The full-screen screen gets the uniqueId, the item's message and its feed position
            // (not the list index). A missing item sends null extras.
            val fullScreenIntent = Intent().setClassName(
                context!!.applicationContext.packageName,
                FeedEmbedActivity::class.java.name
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

    /**
     * Marks the list as scrolling and clears the mark 2 s later on the main thread.
     */
    private fun setScrollingTimer() {
        genuinBaseViewBinding?.rvCarouselEmbed?.isScrolling = true
        Handler(context.mainLooper).postDelayed({
             genuinBaseViewBinding?.rvCarouselEmbed?.isScrolling = false
        }, 2 * 1000.toLong())
    }









    open fun sendViewedLogs() {

        // Clip-level params are set first. The rest returns when there is no view model or no
        // items.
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

    /** The object's JSON text once key holds value (or the child object, when one is given). */
    private fun getJsonObjectString(jsonObject: JsonObject, key: String, value: String?, child: JsonObject?): String? {
        if (child != null) jsonObject.add(key, child) else jsonObject.addProperty(key, value)
        return jsonObject.toString()
    }


    open fun goToFullScreenFeed(position: Int) {
        try {
            // The context must be an Activity; otherwise the cast throws, the exception is caught
            // and nothing opens.
            activity = context as Activity

            gotoFullScreenFeed(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Always targets list index 0, whatever the focus.
     */
    fun updatePlayerControls(isVideoPlay: Boolean) {
        adapter?.updatePlayerControls(0, isVideoPlay)
    }


    private fun scrollToVideoType(ev: ExploreVideoType) {
        // Looks for an active item of the given type and, if found, scrolls to it after 10 ms.
        val position = adapter?.getActiveItemPosition(ev) ?: -1
        if (position != -1) {
            Handler(context.mainLooper).postDelayed({
                genuinBaseViewBinding?.rvCarouselEmbed?.scrollToPosition(position)
            }, 10)
        }
    }

    /** The distribution group the embed's clips are served in (set by the host; clip-level params need it). */
    var distributionGroupModel: DistributionGroupModel? = null

    private fun setClipLevelParams() {
        if (activity != null && distributionGroupModel != null) {
            // Time since the feed's load started (startDataTime, a System.nanoTime), in whole
            // seconds; for example, 4500 ms gives 4.
            val enterTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startDataTime)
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



    /**
     * Sets the play flag before releasing autoplay, so the flag is still set when autoplay is
     * started again.
     */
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




    fun releasePlayer() {
        genuinBaseViewBinding?.rvCarouselEmbed?.releaseAutoplay()
    }


    /** The feed's share link, with the embed's ids and name. */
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
            if (adapter != null && adapter!!.getItem(0).messageModel != null) {
                val url =
                    (context.getString(R.string.feed_branch_url) + "&cid=" + conversationId + "&embed_id=" + viewModelBaseOnId?.embedId + "&brand_id=" + viewModelBaseOnId?.brandId + "&uisid=" + viewModelBaseOnId?.brandId + "&eid=" + viewModelBaseOnId?.embedId + "&en=" + viewModelBaseOnId?.name)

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


    /**
     * Has no effect while adapter is null, and setAdapter does not pass it to a new adapter; call
     * it after the adapter exists. The same holds for putMicroParams.
     */
    fun setDurationToSet(micro: MicroSDKInterface?) {
        adapter?.durationToSet = micro
    }


    fun putMicroParams(params: HashMap<String, String?>?) {
        adapter?.contextualParams = params
    }


    fun sendExitEvent() {

    }


    /**
     * Sound requires master volume on. When gridSpan is -1, only position 0 takes sound. A
     * placement grid without a gridLayout fails checkNotNull, which is caught and gives false. Any
     * exception gives false.
     */
    private fun checkPlayerControls(pos: Int): Boolean {
        return try {
            var result = !this.context.isMasterVolumeOff()
            if (gridSpan == -1) {
                if (viewType == GenuinEmbedType.GRID) {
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
            false
        }
    }

    /** The same binding as genuinBaseViewBinding (the pieces' name for it). */
    var binding: GenuinBaseViewBinding?
        get() = genuinBaseViewBinding
        set(value) {
            genuinBaseViewBinding = value
        }


    var ssoToken: String? = ""

        var params: HashMap<String, Any>? = null

    var mLastClickTime: Long = 0

    /**
     * A System.nanoTime value; setClipLevelParams measures elapsed seconds from it.
     */
    var startDataTime: Long = 0


    /**
     * Spacing between tiles in px (8dp unless styled). The JvmName avoids a JVM clash with
     * getInterTileSpacing().
     */
    @get:JvmName("interTileSpacingPx")
    var interTileSpacing = 0


    /**
     * The adapter inserts the item and reports its position. The list then jumps to one item
     * before it, and the item is marked focused and playing. If the adapter cannot find it,
     * nothing else happens.
     */
    private fun insertDeepLinkItem(item: ExploreViewModel<LoopsModel>) {
        adapter?.insertNewActiveItem(item)
        val activeItemPosition = item.messageModel?.let { msg ->
            adapter?.getActiveItemPosition(msg)
        } ?: -1

        if (activeItemPosition != -1) {
            genuinBaseViewBinding?.rvCarouselEmbed?.scrollToPosition(activeItemPosition - 1)
            genuinBaseViewBinding?.rvCarouselEmbed?.let { carousel ->
                autoplayInterface.onVideoFocused(item.feedPosition)
                carousel.isVideoPlay = true
            }
        }
    }


    /**
     * The previous decoration is removed from both lists before the new one is added, so repeated
     * loads don't stack spacing. Carousels get a decoration without span; other types get one with
     * gridSpan.
     */
    private fun prepareTileSpacing() {
        binding?.let {
            itemDecoration?.let { decoration -> it.rvCarouselEmbed.removeItemDecoration(decoration) }
            itemDecoration?.let { decoration -> it.rvShimmer.removeItemDecoration(decoration) }
            val decoration = when (viewType) {
                GenuinEmbedType.CAROUSEL ->
                    BasicItemDecoration(interTileSpacing, scrollDirection == ScrollDirection.HORIZONTAL)

                GenuinEmbedType.GRID ->
                    BasicItemDecoration(interTileSpacing, scrollDirection == ScrollDirection.HORIZONTAL, gridSpan)

                else ->
                    BasicItemDecoration(interTileSpacing, scrollDirection == ScrollDirection.HORIZONTAL, gridSpan)
            }
            itemDecoration = decoration
            it.rvCarouselEmbed.addItemDecoration(decoration)
            it.rvShimmer.addItemDecoration(decoration)
            snapHelper.interTileSpacing = interTileSpacing
        }
    }


    private fun redirectThroughAdTapped(messageModel: MessageModel?) {
        // The tap is logged only when the ad has a link-out link.
        messageModel?.adConfigModel?.adLinkOut?.links?.getOrNull(0)?.let {
            Utility.logAdEvents(null, "Ad Clicked", AdRudderEventType.IN_STREAM, ePIdentityModel, messageModel, getEventRecordScreen(), adClickPosition = AdClickPositionType.AD_TAPPED.value)
        }
    }


    /**
     * The screen is "view_placement" or "view_embed" depending on the identity. Any exception,
     * including a bad position, is swallowed and nothing is logged.
     */
    private fun sendEventLogs(eventName: String, position: Int) {
        try {
            val map = HashMap<String, Any>()
            val identityModel = EPIdentityModel(embedId, uniqueId, placementId, styleId)
            if (identityModel.isPlacement()) {
                map["event_record_screen"] = "view_placement"
            } else {
                map["event_record_screen"] = "view_embed"
            }
            map["event_target_screen"] = "none"
            map["content_id"] = exploreItems[position].convId
            map["content_category"] = "loop"
            identityModel.addGenericParamsForEvent(map, exploreItems[position].messageModel)
            GenuInApplication.instance?.sendEventLogs(null, eventName, map)
        } catch (e: Exception) {
        }
    }


    /**
     * These getters read getModel() on every access; ePIdentityModel builds a new identity each
     * time, or null when the model is neither an embed nor a placement.
     */
    private val placementModel: PlacementModel? get() = getModel() as? PlacementModel

    private val model: Any? @JvmName("currentModel") get() = getModel()

    private val ePIdentityModel: EPIdentityModel?
        get() {
        val model = getModel()
        return if (model is EmbedModel) {
            EPIdentityModel(embedId.orEmpty(), uniqueId.orEmpty())
        } else if (model is PlacementModel) {
            EPIdentityModel(
                uniqueId = uniqueId.orEmpty(),
                placementId = placementId.orEmpty(),
                styleId = styleId.orEmpty()
            )
        } else null
    }


    /**
     * Both lists get the same kind of layout manager with clipToPadding off, so padding scrolls
     * with the content. Grids fall back to 2 spans here while gridSpan is null.
     */
    private fun setRecyclerLayoutManagers(model: Any?) {
        binding?.let {
            when (viewType) {
                GenuinEmbedType.GRID -> {
                    it.rvShimmer.clipToPadding = false
                    it.rvCarouselEmbed.clipToPadding = false
                    when (scrollDirection) {
                        ScrollDirection.VERTICAL -> {
                            it.rvShimmer.layoutManager =
                                GridLayoutManager(context, gridSpan ?: 2, RecyclerView.VERTICAL, false)
                            it.rvCarouselEmbed.layoutManager =
                                GridLayoutManager(context, gridSpan ?: 2, RecyclerView.VERTICAL, false)
                        }

                        ScrollDirection.HORIZONTAL -> {
                            it.rvShimmer.layoutManager =
                                GridLayoutManager(context, gridSpan ?: 2, RecyclerView.HORIZONTAL, false)
                            it.rvCarouselEmbed.layoutManager =
                                GridLayoutManager(context, gridSpan ?: 2, RecyclerView.HORIZONTAL, false)
                        }

                        else -> {}
                    }
                }

                GenuinEmbedType.CAROUSEL -> {
                    it.rvShimmer.clipToPadding = false
                    it.rvShimmer.layoutManager =
                        if (scrollDirection == ScrollDirection.HORIZONTAL)
                            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        else
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    it.rvCarouselEmbed.clipToPadding = false
                    it.rvCarouselEmbed.layoutManager =
                        if (scrollDirection == ScrollDirection.HORIZONTAL)
                            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        else
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                }

                GenuinEmbedType.FEED -> {
                    it.rvShimmer.clipToPadding = false
                    it.rvShimmer.layoutManager =
                        if (scrollDirection == ScrollDirection.HORIZONTAL)
                            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        else
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    it.rvCarouselEmbed.clipToPadding = false
                    // FEED views replace any manager set in onFinishInflate. Placement paging
                    // feeds get a linear list along scrollDirection with the snap helper; other
                    // feeds get a vertical linear list.
                    if (model is PlacementModel && model.environments?.app?.configureView?.scrollBehavior == ScrollBehaviorType.PAGING.value) {
                        it.rvCarouselEmbed.layoutManager =
                            if (scrollDirection == ScrollDirection.HORIZONTAL)
                                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                            else
                                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        snapHelper.attachToRecyclerView(binding?.rvCarouselEmbed)
                    } else {
                        it.rvCarouselEmbed.layoutManager =
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    }
                }
                else -> {
                    it.rvShimmer.clipToPadding = false
                    it.rvShimmer.layoutManager =
                        if (scrollDirection == ScrollDirection.HORIZONTAL)
                            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        else
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    it.rvCarouselEmbed.clipToPadding = false
                    it.rvCarouselEmbed.layoutManager =
                        if (scrollDirection == ScrollDirection.HORIZONTAL)
                            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        else
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                }
            }
        }
    }


    /**
     * Static helpers used by the listeners and event handlers; each works only on the given view.
     */
    companion object {

        @JvmStatic
        fun postExternalMediaUpdate(view: GenuinBaseView) {
            view.binding?.rvCarouselEmbed?.post {
                applyExternalMediaState(view)
            }
        }

        @JvmStatic
        fun applyExternalMediaState(view: GenuinBaseView) {
            view.adapter?.updateExternalMediaState()
        }

        @JvmStatic
        fun muteAndSyncAudio(view: GenuinBaseView) {
            view.binding?.rvCarouselEmbed?.mute(true)
            view.adapter?.updateAudioState()
        }

        @JvmStatic
        fun unmuteAndSyncAudio(view: GenuinBaseView) {
            view.binding?.rvCarouselEmbed?.unmute(true)
            view.adapter?.updateAudioState()
        }

        @JvmStatic
        fun resetAdapter(view: GenuinBaseView) {
            view.setAdapter()
        }

        /**
         * Pauses only a playing, not-paused list with a focus. It marks the pause as caused by
         * external media, so resumeFromExternalMedia restarts it later.
         */
        @JvmStatic
        fun pauseForExternalMedia(view: GenuinBaseView) {
            val binding = view.binding
            if (binding != null && binding.rvCarouselEmbed.isVideoPlay && !binding.rvCarouselEmbed.isAutoplayPaused) {
                val focusPosition = view.adapter?.focusPosition ?: 0
                if (focusPosition != -1) {
                    binding.rvCarouselEmbed.pauseAutoplay(PlayBackSource.FOCUS_CHANGE, false)
                    binding.rvCarouselEmbed.isVideoPlay = false
                    binding.rvCarouselEmbed.isPausedViaExternalMedia = true
                    binding.rvCarouselEmbed.lastActiveCell?.isPlaying = false

                    view.adapter?.let { adapter ->
                        adapter.updatePlayerControls(focusPosition, false)
                    }
                }
            }
        }

        /**
         * Same as pauseForExternalMedia, except that it marks the pause as caused by focus loss,
         * which handlePlayEvent checks.
         */
        @JvmStatic
        fun pauseForFocusLoss(view: GenuinBaseView) {
            val binding = view.binding
            if (binding != null && binding.rvCarouselEmbed.isVideoPlay && !binding.rvCarouselEmbed.isAutoplayPaused) {
                val focusPosition = view.adapter?.focusPosition ?: 0
                if (focusPosition != -1) {
                    binding.rvCarouselEmbed.pauseAutoplay(PlayBackSource.FOCUS_CHANGE, false)
                    binding.rvCarouselEmbed.isVideoPlay = false
                    binding.rvCarouselEmbed.isPausedViaFocusLoss = true
                    binding.rvCarouselEmbed.lastActiveCell?.isPlaying = false

                    view.adapter?.let { adapter ->
                        // Update the adapter's media state to reflect paused state
                        adapter.updatePlayerControls(focusPosition, false)
                    }
                }
            }

        }

        /**
         * Resumes only a list paused by external media, and only while audio is not interrupted.
         */
        @JvmStatic
        fun resumeFromExternalMedia(view: GenuinBaseView) {
            val binding = view.binding
            if (binding != null && binding.rvCarouselEmbed.isPausedViaExternalMedia && !GenuinAudioManager.isAudioCurrentlyInterrupted()) {
                val focusPosition = view.adapter?.focusPosition ?: 0
                if (focusPosition != -1) {
                    binding.rvCarouselEmbed.isVideoPlay = true
                    binding.rvCarouselEmbed.resumeAutoplay(PlayBackSource.FOCUS_CHANGE)
                    binding.rvCarouselEmbed.lastActiveCell?.isPlaying = true

                    view.adapter?.let { adapter ->
                        adapter.updatePlayerControls(focusPosition, true)
                    }
                }
            }
        }

        @JvmStatic
        fun triggerSwipeRefresh(view: GenuinBaseView) {
            view.onSwipeToRefresh()
        }
    }

    var isDirectDeepLinkEnabled = false

    var showProfileEnabled = false

    /** The host's "show profile" setting, kept in showProfileEnabled. */
    var isShowProfileEnabled: Boolean?
        get() = showProfileEnabled
        set(value) {
            // A null value counts as false.
            showProfileEnabled = value == true
        }

    /**
     * The live item list, not a copy; clearing it clears what the adapter shows.
     */
    val feed: ArrayList<ExploreViewModel<*>> get() = exploreItems


    /**
     * Each size falls back to a dimension resource when the attribute is missing; the typed array
     * is recycled afterwards.
     */
    private fun setStyledAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GenuinBaseView)
        interTileSpacing =
            typedArray.getDimensionPixelSize(
                R.styleable.GenuinBaseView_interTileSpacing,
                resources.getDimensionPixelSize(R.dimen.dimen_8dp)
            )
        rightInset =

            typedArray.getDimensionPixelSize(
                R.styleable.GenuinBaseView_rightInset,
                resources.getDimensionPixelSize(R.dimen.dimen_16dp)
            )
        topInset =
            typedArray.getDimensionPixelSize(
                R.styleable.GenuinBaseView_topInset,
                resources.getDimensionPixelSize(R.dimen.dimen_8dp)
            )
        leftInset =
            typedArray.getDimensionPixelSize(
                R.styleable.GenuinBaseView_leftInset,
                resources.getDimensionPixelSize(R.dimen.dimen_16dp)
            )
        bottomInset =
            typedArray.getDimensionPixelSize(
                R.styleable.GenuinBaseView_bottomInset,
                resources.getDimensionPixelSize(R.dimen.dimen_0dp)
            )
        tileCornerRadius =
            typedArray.getDimensionPixelSize(
                R.styleable.GenuinBaseView_tileCornerRadius,
                resources.getDimensionPixelSize(R.dimen.dimen_8dp)
            )
        typedArray.recycle()
    }


    var interactionDeepLink: String? = null


    /**
     * Temporarily ignore focus-gain-driven unmute.
     */
    private fun ignoreFocusGainUnmuteBriefly() {
        // Cleared after 1000 ms unless unmute() consumes it first.
        shouldIgnoreUnmuteViaFocusGain = true
        // Schedule reset of the ignore flag after cooldown
        postDelayed({ shouldIgnoreUnmuteViaFocusGain = false }, 1000L)
    }


    /**
     * Clear all UI elements and reset state
     */
    fun clearUI() {
        // The list and adapter are dropped, and the loader and shimmer come back. Content is made
        // INVISIBLE, so it keeps its space.
        feed.clear()
        adapter = null

        // Reset UI elements
        genuinBaseViewBinding?.let { binding ->
            binding.rvCarouselEmbed.adapter = null
            binding.lavLoader.visibility = VISIBLE
            binding.rlContent.visibility = INVISIBLE
            binding.rvShimmer.visibility = VISIBLE
            // Hide the error view
            showErrorState(false, false)
            binding.llHeaderTop.visibility = View.GONE
            binding.llHeaderTopCustom.visibility = View.GONE
        }
    }


    /**
     * Runs the handling for the end of external media after a short delay
     */
    private fun scheduleDelayedRefresh() {
        // Waits 300 ms before resuming.
        postDelayed({
            resumeFromExternalMedia(this)
        }, 300L)
    }


    /**
     * Estimates a tile's size from the view's measured container: a vertical list divides its
     * width among spanCount columns, a horizontal one its height (less the header) among
     * spanCount rows; the other side follows from the aspect ratio (width / height).
     */
    protected fun estimateCellSize(
        scrollDirection: ScrollDirection,
        aspectRatio: Float,
        cellSpacing: Int,
        spanCount: Int
    ): ApproxCellSize {
        // Vertical example: width 1080, insets 48 + 48, 3 spans and spacing 24 give 936 px left,
        // so 312 wide, and at ratio 0.5625 the height is 554. Horizontal example: height 800, a
        // visible 100 px header, top inset 24, 1 span give 676 high and 380 wide. Results are
        // truncated.
        return if (scrollDirection == ScrollDirection.VERTICAL) {
            val totalSpacing = leftInset + rightInset + (spanCount - 1) * cellSpacing
            val available = containerWidth - paddingStart - paddingEnd - totalSpacing
            val width = (available / spanCount).toInt()
            val height = (width / aspectRatio).toInt()
            ApproxCellSize(width.toFloat(), height)
        } else {
            val headerView = genuinBaseViewBinding?.llEmbedHeader
            val headerHeight =
                if (headerView?.visibility == VISIBLE) headerView.height else 0
            val totalSpacing = topInset + bottomInset + (spanCount - 1) * cellSpacing
            val containerAvailableHeight =
                containerHeight - headerHeight - paddingTop - paddingBottom
            val available = containerAvailableHeight - totalSpacing
            val tileHeight = (available / spanCount).toInt()
            val tileWidth = (tileHeight * aspectRatio).toInt()
            ApproxCellSize(tileWidth.toFloat(), tileHeight)
        }
    }


    fun getFullUrl(url: String): String {
        var fullUrl = url
        if (!fullUrl.isEmpty()) {
            fullUrl = fullUrl.trim { it <= ' ' }
            if (!fullUrl.contains("http://") && !fullUrl.contains("https://")) {
                fullUrl = "https://$fullUrl"
            }
            if (isDirectDeepLinkWithLoginEnabled == true && !TextUtils.isEmpty(fullUrl) &&
                fullUrl.startsWith("https://", ignoreCase = true)
            ) {
                val token = SharedPrefUtils.getStringPreference(
                    context,
                    "gn-access-token"
                )
                if (!TextUtils.isEmpty(token)) {
                    fullUrl = fullUrl + (if (fullUrl.contains("?")) "&" else "?") + "token=" + token
                }
            }
            return fullUrl
        }
        return ""
    }

    /**
     * Logs session start and end, play, pause and clicks. An empty sessionId means no session is
     * open.
     */
    val ihrEventHandler: IHREventHandler = IHREventHandler()


    var isDirectDeepLinkWithLoginEnabled: Boolean? = null

    fun getRecyclerView(): RecyclerView? {
        return genuinBaseViewBinding?.rvCarouselEmbed
    }


    /**
     * While external media plays, its details are stored on the view model and inline playback
     * pauses, unless the unmute guard is set. When it stops, the details are cleared and playback
     * resumes after 300 ms. Either way the adapter refreshes its external-media state on the UI
     * thread.
     */
    fun manageExternalMedia(isPlaying: Boolean, mediaMap: HashMap<String, Any>?) {
        val vm = viewModelBaseOnId
        if (isPlaying) {
            vm?.externalMedia = ExternalMedia("", "", "")
            vm?.externalMedia?.setContent(mediaMap)
            if (!shouldIgnoreUnmuteViaFocusGain) {
                pausePlaybackViaExternalMedia()
            }
        } else {
            vm?.externalMedia = null
            scheduleDelayedRefresh()
        }
        activity?.runOnUiThread {
            postExternalMediaUpdate(this)
        }
    }


    /**
     * A mute caused by external media also sets the 1 s guard against unmuting on focus gain.
     */
    fun mute(causedByExternalMedia: Boolean) {
        if (causedByExternalMedia) {
            ignoreFocusGainUnmuteBriefly()
        }
        GenuinAudioManager.setCurrentAudioStatus(
            FeedAudioStatus.MUTED,
            genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay == true,
            false,
            false
        )
    }


    /**
     * Each subscriber hops to the UI thread through activity; while activity is null the event is
     * dropped.
     */
    @Subscribe
    fun onApplyDuck(event: ApplyDuckEvent) {
        activity?.runOnUiThread {
            duckCarouselSound()
        }
    }


    @Subscribe
    fun onApplyMute(event: ApplyMuteEvent) {
        activity?.runOnUiThread {
            muteAndSyncAudio(this)
        }
    }


    @Subscribe
    fun onApplyPause(event: ApplyPauseEvent) {
        activity?.runOnUiThread {
            handlePauseEvent(event)
        }
    }


    @Subscribe
    fun onApplyPlay(event: ApplyPlayEvent) {
        activity?.runOnUiThread {
            handlePlayEvent(event)
        }
    }


    @Subscribe
    fun onApplyUnmute(event: ApplyUnmuteEvent) {
        activity?.runOnUiThread {
            unmuteAndSyncAudio(this)
        }
    }


    @Subscribe
    fun onCarouselMinimise(event: CarouselMinimisedEvent) {
        activity?.runOnUiThread {
            handleCarouselMinimised(event)
        }
    }




    /**
     * Runs on the posting thread. After a login with items loaded, user details are fetched for
     * the items.
     */
    @Subscribe
    fun onKSLogin(event: KSLoginFlowEvent) {
        if (event.isLogin && !exploreItems.isEmpty()) {
            FeedUserDetailsManager.init(context, exploreItems) { _, _ -> }
        }
    }


    /**
     * Stores the measured size for the cell and shimmer estimates.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        containerHeight = measuredHeight.toFloat()
        containerWidth = measuredWidth.toFloat()
    }


    /**
     * Marks autoplay paused even when there is no feed. A pause right after an expand only clears
     * the flag. Otherwise the focused item's seek context is cleared, playback pauses with
     * NAVIGATION source and a session end is logged.
     */
    fun pause(shouldAbandonAudioFocus: Boolean) {
        try {
            genuinBaseViewBinding?.rvCarouselEmbed?.isAutoplayPaused = true
            val viewModel = viewModelBaseOnId
            if (viewModel == null || viewModel.feedItems.isEmpty()) return

            // A pause right after an expand is skipped once
            if (isExpandTriggered) {
                isExpandTriggered = false
                return
            }

            val params = HashMap<String, Any?>()
            if (exploreItems.isNotEmpty() && adapter?.focusPosition != -1) {
                val item = exploreItems[adapter?.focusPosition ?: 0]
                val messageModel = item.messageModel
                messageModel?.seekContextNeeded = false
            }

            genuinBaseViewBinding?.rvCarouselEmbed?.pauseAutoplay(PlayBackSource.NAVIGATION, shouldAbandonAudioFocus)

            params["feed_size"] = viewModel.noOfVideos
            params["end_reason"] = "new_station_start"
            putVideoTrackingParams(params, adapter?.focusPosition ?: 0)
            ihrEventHandler.logSessionEnd(params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun pausePlaybackViaExternalMedia() {
        activity?.runOnUiThread {
            pauseForExternalMedia(this)
        }
    }


    fun pausePlaybackViaFocusLoss() {
        activity?.runOnUiThread {
            pauseForFocusLoss(this)
        }
    }


    /**
     * Unpauses first. While neither available height is set, the UI is rebuilt and the adapter
     * recreated on the next frame instead of resuming. A session start is logged only when no
     * scroll was just requested, no session is open and the list is playing.
     */
    fun play() {
        try {
            genuinBaseViewBinding?.rvCarouselEmbed?.isAutoplayPaused = false
            val viewModel = viewModelBaseOnId
            if (viewModel == null || viewModel.feedItems.isEmpty()) return
            if (placementAvailableHeight <= 0 && embedAvailableHeight <= 0) {
                setUI()
                adapter = null
                post{
                    resetAdapter(this)
                }
                return
            }

            adapter?.updateAudioState()
            if (isScrollRequested) {
                isScrollRequested = false
            } else if (TextUtils.isEmpty(ihrEventHandler.sessionId)) {
                if (exploreItems.isNotEmpty() && adapter?.focusPosition != -1 && genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay == true) {
                    val params = HashMap<String, Any?>()
                    putVideoTrackingParams(params, adapter?.focusPosition ?: 0)
                    params["feed_size"] = viewModel.noOfVideos
                    params["start_position"] = ((genuinBaseViewBinding?.rvCarouselEmbed?.playerCurrentPosition ?: 0F)/1000).toInt()

                    ihrEventHandler.isStreamStartViaAutoPlay = true
                    ihrEventHandler.logSessionStart(params)
                }
            }
            genuinBaseViewBinding?.rvCarouselEmbed?.resumeAutoplay(PlayBackSource.NAVIGATION)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Insets become side padding. Headers get topInset as bottom padding and lists get
     * bottomInset; no top padding is set.
     */
    fun prepareViewPaddings() {
        genuinBaseViewBinding?.run {
            llEmbedHeader.setPadding(leftInset, 0, rightInset, topInset)
            shimmerHeader.setPadding(leftInset, 0, rightInset, topInset)
            rvShimmer.setPadding(leftInset, 0, rightInset, bottomInset)
            rvCarouselEmbed.setPadding(leftInset, 0, rightInset, bottomInset)
        }
    }


    /**
     * Offline reports false. With a loaded model and items, the refresh result arrives later
     * through onLoadComplete. Otherwise a full reload starts unless one is in progress, and false
     * is reported at once.
     */
    fun refreshData(onComplete: (Boolean) -> Unit) {
        try {
            if (!Utility.isNetworkAvailable(context)) {
                onComplete(false)
                return
            }

            val viewModel = viewModelBaseOnId
            if (getModel() != null && viewModel?.feedItems?.isEmpty() != true) {
                onLoadComplete = onComplete
                onSwipeToRefresh()
                return
            }

            if (viewModel?.apiStatus != APIStatus.IN_PROGRESS) {
                viewModel?.embedStatus = EmbedPlacementLoadStatus.NONE
                clearUI()
                callLoad()
            }
            onComplete(false)
        } catch (e:Exception) {
            onComplete(false)
        }
    }


    fun registerEventbus() {
        // Unregistering first prevents the exception EventBus throws when the same subscriber
        // registers twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        EventBus.getDefault().register(this)
    }


    fun unregisterEventbus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    fun release() {
        try {
            val viewModel = viewModelBaseOnId
            // The scroll listener and the EventBus registration are dropped first. With no feed
            // items this returns before autoplay is released, so autoplay stays as it is.
            viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
            unregisterEventbus()
            if (viewModel == null || viewModel.feedItems.isEmpty()) return
            genuinBaseViewBinding?.rvCarouselEmbed?.releaseAutoplay()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds fresh layout managers and a shimmer adapter with the model's aspect ratio (9:16 by
     * default). The tile count is columns × rows for grids and 5 otherwise.
     */
    fun showShimmer() {
        genuinBaseViewBinding?.run {
            val items = (containerHeight - topInset - interTileSpacing - shimmerHeader.height).toInt()

            setRecyclerLayoutManagers(getModel())
            rvShimmer.adapter = ShimmerAdapter(tileCornerRadius, scrollDirection, items, when (val model = getModel()) {
                is EmbedModel -> model.aspectRatio ?: CarouselTileAspectRatio.RATIO_9_16.value
                is PlacementModel -> model.environments?.app?.configureView?.aspectRatio ?: CarouselTileAspectRatio.RATIO_9_16.value
                else -> CarouselTileAspectRatio.RATIO_9_16.value
            }, if (viewType == GenuinEmbedType.GRID) noOfColumns * noOfRows else 5)

            llEmbedHeader.visibility = View.GONE
            rvCarouselEmbed.visibility = View.GONE
            shimmerHeader.visibility = View.VISIBLE
            rvShimmer.visibility = View.VISIBLE
        }
    }


    /**
     * A set guard swallows exactly one unmute. A focus-gain unmute applies only to audio muted by
     * focus and is broadcast, so every registered view unmutes. A direct unmute acts on this list
     * only.
     */
    fun unmute(viaFocusGain: Boolean) {
        if (shouldIgnoreUnmuteViaFocusGain) {
            shouldIgnoreUnmuteViaFocusGain = false
            return
        }

        if (viaFocusGain) {
            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                GenuinAudioManager.setCurrentAudioStatus(
                        FeedAudioStatus.UNMUTED,
                        genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay == true,
                        false,
                        false
                )
                EventBus.getDefault().post(ApplyUnmuteEvent())
            }
        } else {
            genuinBaseViewBinding?.rvCarouselEmbed?.unmute(false)
            adapter?.updateAudioState()
        }
    }


    /**
     * On screen means shown, autoplay not paused, and the view's global rect crossing the screen's
     * bounds.
     */
    fun isVisibleOnScreen(): Boolean {
        if (isShown() && genuinBaseViewBinding?.rvCarouselEmbed?.isAutoplayPaused == false) {
            val displayRect = Rect()
            getGlobalVisibleRect(displayRect)
            val screenSize = Utility.getScreenWidthHeight(context)
            val screenRect = Rect(0, 0, screenSize[0], screenSize[1])

            return displayRect.intersect(screenRect)
        }
        return false
    }




    /**
     * The embed's or placement's view model; it may be null before loading and is read on every
     * use.
     */
    protected abstract val viewModelBaseOnId: EmbedViewModel?


    protected abstract fun callLoad()


    /**
     * Loads the next page; tryAgain calls it after the no-internet item turns into shimmer.
     */
    protected abstract fun callPagination()


    /**
     * An EmbedModel or a PlacementModel once loaded; most branching here depends on which one it
     * is.
     */
    abstract fun getModel(): Any?



    /**
     * Flag to skip evaluateFeedViewableItems when hideOrShowPlacement is called.
     */
    private var skipViewableItemsEvaluation = false

    /** Whether the placement is hidden (last asked) and whether it is shown now. */
    private var isPlacementHidden = false
    private var isPlacementDisplayed = true

    /**
     * Updates the hidden/displayed state of the placement.
     */
    private fun hideOrShowPlacement(hidePlacement: Boolean) {
        // Skip all work if adapter is not yet initialized.
        val adapter = adapter ?: return
        // The hidden state is written on every call, even when the displayed state does not change.
        isPlacementHidden = hidePlacement

        // Only clear item refresh times and evaluate viewable items if this is an actual hide/show change
        if ((hidePlacement && isPlacementDisplayed) || (!hidePlacement && !isPlacementDisplayed)) {
            isPlacementDisplayed = !hidePlacement
            adapter.clearAllItemRefreshTimes()

            if (!skipViewableItemsEvaluation) {
                adapter.evaluateFeedViewableItems()
            }

            // Show/hide related views
            adapter.showOrRemoveKAW()
        }
    }


    protected var pageNumber: Int = 1



    protected val mExploreItems: ArrayList<ExploreViewModel<*>> get() = exploreItems

    /** The tiles' "w:h" ratio: the embed's or placement's, else 9:16. */
    val aspectRatio: String get() {
        val model = model ?: return CarouselTileAspectRatio.RATIO_9_16.value
         return when (model) {
            is EmbedModel -> model.aspectRatio ?: return CarouselTileAspectRatio.RATIO_9_16.value
            is PlacementModel -> model.environments?.app?.configureView?.aspectRatio
                ?: return CarouselTileAspectRatio.RATIO_9_16.value
            else -> CarouselTileAspectRatio.RATIO_9_16.value
        }
    }


    override fun onFinishInflate() {
        super.onFinishInflate()

        adapter = null
        genuinBaseViewBinding?.rvCarouselEmbed?.adapter = null


        // The overridable getters fill these in; getGridSpan gives 3 while gridSpan is unset.
        gridSpan = getGridSpan()
        interTileSpacing = getInterTileSpacing()
        tileCornerRadius = getTileCornerRadius()

        // The model may already be set here; without one, the type is CAROUSEL.
        viewType = resolveViewType()

        // Apply a GridLayoutManager to the RecyclerView for the feed type.
        if (viewType == GenuinEmbedType.FEED) {
            val rv = genuinBaseViewBinding?.rvCarouselEmbed
            if (rv != null && rv.layoutManager !is GridLayoutManager) {
                val effectiveGridSpan = gridSpan ?: 3
                val gridLayoutManager = GridLayoutManager(context, effectiveGridSpan)
                // Loading, footer, carousel-feed and empty rows span the full width and other
                // items take one column; with 3 spans a loading row covers all 3.
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return when (rv.adapter?.getItemViewType(position)) {
                            ExploreVideoType.LOADING.value,
                            ExploreVideoType.FOOTERLOADING.value,
                            ExploreVideoType.CAROUSEL_FEED.value,
                            GenuinAdapterType.UI_EMPTY.value,
                            GenuinAdapterType.UI_EMPTY_DARK.value -> effectiveGridSpan
                            else -> 1
                        }
                    }
                }
                rv.layoutManager = gridLayoutManager


                applyAspectRatio(effectiveGridSpan)
            }
        }

        // Colours are parsed from the SDK's primary colour.
        applyAccentColor()
        applyNavAccentColor()
        // Set card gutter visibility based on viewType
        adapter?.setShowCardGutter(viewType == GenuinEmbedType.FEED)
    }

    /** The tiles' corner radius (px): the styled attribute's or the one set; a subclass may supply its own. */
    open fun getTileCornerRadius(): Int = tileCornerRadius

    /** The spacing between tiles (px): the styled attribute's or the one set; a subclass may supply its own. */
    open fun getInterTileSpacing(): Int = interTileSpacing

    /** The grid's span; 3 unless set or supplied by a subclass. */
    open fun getGridSpan(): Int = gridSpan ?: 3

    /** Applies the brand's accent colour to the view's own highlights (the refresh spinner). */
    open fun applyAccentColor() {
        genuinBaseViewBinding?.swipeRefreshLayout?.setColorSchemeColors(Color.parseColor(SDKSettings.primaryMainColor))
    }

    /**
     * Applies accent color to navigation elements (chevrons, highlights).
     */
    open fun applyNavAccentColor() {
        val accent = Color.parseColor(SDKSettings.primaryMainColor)
        genuinBaseViewBinding?.ivPageUp?.setColorFilter(accent)
        genuinBaseViewBinding?.ivPageDown?.setColorFilter(accent)
    }


    /**
     * Resolves the view type from the work flow properties; without a type there,
     * falls back to the model's type or layout.
     */
    private fun resolveViewType(): GenuinEmbedType {
        if (getModel() is PlacementModel) {
            val type = (getModel() as PlacementModel).type
            return if (!type.isNullOrEmpty()) type.toGridLayoutType() else GenuinEmbedType.GRID
        }
        if (getModel() is EmbedModel) {
            val style = (getModel() as EmbedModel).style
            return if (!style.isNullOrEmpty()) style.toGridLayoutType() else GenuinEmbedType.CAROUSEL
        }
        return GenuinEmbedType.CAROUSEL
    }

    /** The embed type whose value is this style string (case ignored); carousel when none is. */
    private fun String.toGridLayoutType(): GenuinEmbedType = viewType.getGenuinEmbedType(this)


    /**
     * Applies the current [aspectRatio] to the carousel RecyclerView in FEED mode.
     *
     * Uses [ConstraintLayout] with a "H,w:h" ratio so the view height scales with
     * its measured width, independent of the item layout XML.
     *
     * @param gridSpan Number of grid columns; pass 0 to skip horizontal constraints.
     */
    protected fun applyAspectRatio(gridSpan: Int = 0) {
        // Does nothing without a ConstraintLayout parent, a ":" in the ratio, two numbers, or a
        // non-zero first number. "9:16" gives dimensionRatio "H,0.5625", so the height follows the
        // width. A gridSpan of 1 or more centres the list horizontally.
        val rv = genuinBaseViewBinding?.rvCarouselEmbed ?: return
        val ar = aspectRatio
        if (!ar.contains(":")) return

        val parts = ar.split(":").mapNotNull { it.trim().toFloatOrNull() }
        if (parts.size != 2 || parts[0] == 0f) return

        // Ratio value for ConstraintLayout's dimensionRatio: "w:h".
        val ratio = (parts[0] / parts[1]).toString()

        rv.layoutParams = (rv.layoutParams as? ConstraintLayout.LayoutParams ?: return).apply {
            height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            dimensionRatio = "H,$ratio"

            // Center position:
            // - gridSpan >= 1: constrain both sides horizontally to the parent.
            // - gridSpan == 0 (unknown): no constraint; horizontal layout bias governs.
            when {
                gridSpan == 1 -> {
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                }
                gridSpan > 1 -> {
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
        }
    }

    private var isAutoplayResumed = false

    /**
     * distanceIndex is added to the offset when paging up to the first item; horizontalSpacing is
     * a spacing value subclasses may set.
     */
    var distanceIndex: Int = 0

    var horizontalSpacing: Int = 0


    private var lastFocusedPosition = 0


    fun initView(context: Context, set: AttributeSet?) {
        // Inflated without a parent and then added, so the root's own layout params are not
        // applied. Pull-to-refresh starts disabled.
        binding = GenuinBaseViewBinding.inflate(LayoutInflater.from(context))
        binding?.swipeRefreshLayout?.isEnabled = false
        binding?.swipeRefreshLayout?.setOnRefreshListener(swipeToRefreshListener)
        setStyledAttributes(set)
        registerScrollListener()
        super.addView(binding?.root)
    }


    private fun duckCarouselSound() {
        binding?.rvCarouselEmbed?.duckSound()
    }


    private fun clearIgnoreUnmuteViaFocusGain() {
        shouldIgnoreUnmuteViaFocusGain = false
    }


    /**
     * Acts only when the arrow is fully opaque, which is its enabled look.
     */
    fun onPageUpClick() {
        val carouselRv = this@GenuinBaseView.binding ?: return

        val alphaIsVisible = carouselRv.ivPageUp.alpha == 1f
        if (alphaIsVisible)
            scrollToPage(false)
    }


    fun onPageDownClick() {
        this@GenuinBaseView.binding?.let {
            val alphaIsVisible = it.ivPageDown.alpha == 1f
            if (alphaIsVisible)
                scrollToPage(true)
        }

    }


    /**
     * Pages from the first fully visible item. Down goes to the next item; up goes to the previous
     * one and adds distanceIndex when that is item 0. Up at item 0, or with no visible item, does
     * nothing.
     */
    fun scrollToPage(isPageDown: Boolean) {
        this@GenuinBaseView.binding?.let { currentBinding ->
            if (isPageDown) {
                val position =
                    currentBinding.rvCarouselEmbed.firstFullyVisibleViewPosWithoutDecor ?: return

                currentBinding.rvCarouselEmbed.smoothScrollToPositionWithOffset(
                    position + 1,
                    this.scrollOffset
                )
            } else {
                val position =
                    currentBinding.rvCarouselEmbed.firstFullyVisibleViewPosWithoutDecor ?: return
                if (position <= 0) return

                if (position - 1 == 0) {
                    currentBinding.rvCarouselEmbed.smoothScrollToPositionWithOffset(
                        0, this.scrollOffset + this.distanceIndex
                    )
                } else {
                    currentBinding.rvCarouselEmbed.smoothScrollToPositionWithOffset(
                        position - 1,
                        this.scrollOffset
                    )
                }
            }
        }


    }


    /**
     * Scrolls only when the tile's PlayerView shows less than three quarters of its area. For a
     * 400 × 700 tile, 3/4 is 210000 px², so 400 × 500 visible (200000) scrolls. A tile that is
     * missing or hidden always scrolls.
     */
    fun scrollToVideoPosition(position: Int) {
        try {
            val currentBinding = this.binding ?: return
            val itemView = currentBinding.rvCarouselEmbed.findViewWithTag<PlayerView>(
                "player_view_auto_play" + position
            )
            val rect = Rect()
            if (itemView != null && itemView.getGlobalVisibleRect(rect)) {
                val height = itemView.height
                val width = itemView.width
                if (abs(rect.top - rect.bottom) * abs(rect.left - rect.right) < height * width * 3 / 4) {
                    currentBinding.rvCarouselEmbed.smoothScrollToPositionWithOffset(
                        position,
                        this.scrollOffset
                    )
                }
            } else {
                currentBinding.rvCarouselEmbed.smoothScrollToPositionWithOffset(
                    position,
                    this.scrollOffset
                )
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener { onScrollChanged(this) }

    fun registerScrollListener() {
        // Removed before being added, so repeated calls keep a single listener.
        this.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        this.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
    }

    /**
     * Registered again on attach and removed on detach, because the view tree observer can change
     * between attachments.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerScrollListener()
    }

    override fun onDetachedFromWindow() {
        this.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        super.onDetachedFromWindow()
    }



    /**
     * Acts only when visibility flips. Becoming visible resumes autoplay unless a mini view is
     * active, and logs a view. Going out of view pauses grids unless a mini player is available,
     * then opens the mini player for the active video when none is open and activity is known.
     */
    private fun onScrollChanged(view: GenuinBaseView) {
        if (view.isVisibleOnScreen()) {
            if (!view.isFeedLoaded) {
                view.isFeedLoaded = true

                Utility.showLog("Carousel", "Visible")

                if (!MiniViewManager.isActive()) {
                    view.binding?.rvCarouselEmbed?.resumeAutoplay(PlayBackSource.NAVIGATION)
                }

                view.sendViewedLogs()
            }
        } else {
            if (view.isFeedLoaded) {
                view.isFeedLoaded = false

                Utility.showLog("Carousel", "Out of focus")

                if (view.viewType == GenuinEmbedType.GRID) {
                    // Paused the video in grid view
                    // if there is a mini player available we don't need to keep it paused
                    if (!MiniViewManager.isMiniPlayerAvailable(
                            view.ePIdentityModel
                        )
                    ) {
                        view.binding?.rvCarouselEmbed?.pauseAutoplay(
                            PlayBackSource.NAVIGATION
                        )
                    }
                }
                if (!MiniViewManager.isActive() && view.activity != null) {
                    val videoModel =
                        view.binding?.rvCarouselEmbed?.activePIPModelForPlayer
                    if (videoModel != null) {
                        view.showMiniPlayer(videoModel, false)
                    }
                }
            }
        }
    }


    /**
     * Grids open it only while playing. It opens only when a mini player is available and no ad
     * plays, unless opening full screen. Inline autoplay is then released (if there are feed
     * items) and disabled, and the adapter keeps the mini player's position.
     */
    fun showMiniPlayer(videoModel: PIPPlayerModel, openFullscreen: Boolean) {
        val isGrid = viewType == GenuinEmbedType.GRID
        if (isGrid) {
            val currentBinding = binding ?: return
            // if video is not playing don't show mini player for grid view
            if (!currentBinding.rvCarouselEmbed.isVideoPlay)
                return
        }
        if (MiniViewManager.isMiniPlayerAvailable(ePIdentityModel) &&
            (!isAdPlaying || openFullscreen)
        ) {
            MiniViewManager.setup(videoModel, miniViewInterface)
            // go to mini player
            activity?.let {
                MiniViewManager.showMiniView(
                    it,
                    SDKSettings.isVideoAspectCrop(ePIdentityModel)
                )
            }
            var currentPos = videoModel.videoPos

            try {
                if (viewModelBaseOnId?.feedItems?.isNotEmpty() == true) {
                    binding?.rvCarouselEmbed?.releaseAutoplay(true)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            binding?.rvCarouselEmbed?.setEnableDisableAutoplay(false)
            adapter?.resetMiniPlayVideoPos()
            adapter?.setMiniPlayVideoPos(currentPos)

            isInFullScreen = true
        }
    }


    // Offset that keeps the first video item centred when scrolling to it
    private fun updateScrollOffset(recyclerView: AutoplayRecyclerView) {
        try {
            val model = getModel()
            if (model is PlacementModel) {
                val scrollBehavior = model.environments?.app?.configureView?.scrollBehavior
                if (scrollBehavior == ScrollBehaviorType.PAGING.value &&
                    viewType == GenuinEmbedType.FEED
                ) {
                    scrollOffset = 0 - distanceIndex
                    return
                }
            }
            val index = exploreItems.indexOfFirst { Utility.isVideoType(it) }
            if (index != -1) {
                val childView = recyclerView.getChildAt(index)
                val height = binding?.rvCarouselEmbed?.height ?: 0
                val width = binding?.rvCarouselEmbed?.width ?: 0
                scrollOffset = if (scrollDirection == ScrollDirection.HORIZONTAL) {
                    width / 2 - childView.width / 2 - distanceIndex - horizontalSpacing
                } else {
                    height / 2 - childView.height / 2 - distanceIndex
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }




    /**
     * Removes a tag and notifies the adapter about the removal and the changed tag range.
     */
    protected fun <T> removeTagAt(tags: ArrayList<T>, index: Int) {
        tags.removeAt(index)
        adapter?.notifyItemRemoved(index)
        adapter?.notifyItemRangeChanged(0, tags.size, "update_tags")
    }


    /**
     * Only a transient focus loss pauses, and only while playing and not paused.
     */
    fun handlePauseEvent(event: ApplyPauseEvent) {
        val binding = this.binding ?: return
        if (binding.rvCarouselEmbed == null || binding.rvCarouselEmbed.isVideoPlay == false) return
        if (event.isTransientFocusLoss && !binding.rvCarouselEmbed.isAutoplayPaused) {
            pausePlaybackViaFocusLoss()
        }
    }


    /**
     * Acts only on a focus gain after a focus-loss pause with a focused item. The play flag and
     * controls are restored, and playback resumes unless autoplay is paused.
     */
    fun handlePlayEvent(event: ApplyPlayEvent) {
        val firstBinding = this.binding ?: return
        if (firstBinding.rvCarouselEmbed == null) return
        if (!event.viaFocusGain || !firstBinding.rvCarouselEmbed.isPausedViaFocusLoss) return
        val binding = this.binding ?: return
        if (binding.rvCarouselEmbed.isPausedViaFocusLoss) {
            val position = adapter?.focusPosition ?: 0
            if (position == RecyclerView.NO_POSITION) return
            binding.rvCarouselEmbed.isVideoPlay = true
            if (!binding.rvCarouselEmbed.isAutoplayPaused) {
                binding.rvCarouselEmbed.resumeAutoplay(
                    PlayBackSource.FOCUS_CHANGE
                )
            }
            binding.rvCarouselEmbed.lastActiveCell?.let { it.isPlaying = true }
            adapter?.updatePlayerControls(position, true)
        }
    }


    fun handleCarouselMinimised(event: CarouselMinimisedEvent) {
        // Matches placements by placement, style and unique id, and embeds by embed and unique id.
        // The current mini view is closed and this view's opens with openFullscreen true, so a
        // playing ad does not block it.
        if (event.epIdentityModel != null
            && event.epIdentityModel?.isPlacement() == true
            && event.epIdentityModel?.placementId == placementId
            && event.epIdentityModel?.styleId == styleId
            && event.epIdentityModel?.uniqueId == uniqueId
        ) {
            MiniViewManager.dismissMiniView?.invoke()
            val pipModel = event.pipPlayerModel
            if (pipModel != null) {
                showMiniPlayer(pipModel, true)
            }
        } else if ((event.epIdentityModel == null || event.epIdentityModel?.isPlacement() == false)
            && event.epIdentityModel?.embedId == embedId
            && event.epIdentityModel?.uniqueId == uniqueId
        ) {
            MiniViewManager.dismissMiniView?.invoke()
            val pipModel = event.pipPlayerModel
            if (pipModel != null) {
                showMiniPlayer(pipModel, true)
            }
        }
    }

        private var origin: String? = null




    /**
     * The screen name put into events such as "Try Again CTA Clicked" and ad taps.
     */
    abstract fun getEventRecordScreen(): String


    /**
     * Handles a tap on a carousel-feed card with the adapter's item and activity.
     */
    abstract fun manageCarouselCardClick(exploreViewModel: ExploreViewModel<*>, activity: Activity, position: Int)


    /**
     * Pull-to-refresh and refreshData both end here.
     */
    abstract fun onSwipeToRefresh()


    /**
     * Called when data first loads with no items yet.
     */
    abstract fun prepareShimmer(model: Any?)


    abstract fun sendCTAClickedEvent()


    abstract fun sendMaximisedEvent(pos: Int)


    /**
     * Called on the first feed items and when play() finds no available height.
     */
    abstract fun setUI()
}


