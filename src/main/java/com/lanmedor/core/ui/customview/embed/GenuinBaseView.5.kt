package com.lanmedor.core.ui.customview.embed

import android.app.Activity
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.ContextualParamsHelper
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.IHREventHandler
import com.lanmedor.core.common.IHRInteractionHandler
import com.lanmedor.core.common.MiniViewManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.GenuinEmbedType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.ScrollDirection
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.core.interfaces.GenuinInteractionCallback
import com.lanmedor.core.data.model.ApproxCellSize
import com.lanmedor.core.data.model.AttributesModel
import com.lanmedor.core.data.model.AutoplayConfig
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.EmbedModel
import com.lanmedor.core.data.model.EmbedViewModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.PlacementModel
import com.lanmedor.core.databinding.GenuinBaseViewBinding
import com.lanmedor.core.ui.adapter.GenuinBaseAdapter

abstract class GenuinBaseView : RelativeLayout {
    var activity: Activity? = null
    var genuinBaseViewBinding: GenuinBaseViewBinding? = null

    protected abstract fun d()

    protected abstract fun getViewModelBaseOnId(): EmbedViewModel?

    protected abstract fun clearUI()

    protected abstract fun callLoad()

    protected abstract fun callPagination()

    abstract fun getModel(): Any?

    protected val ssoToken: String
        /**
         * Returns the SSO token from the EPIdentityModel, or an empty string if not available.
         */
        get() {
            val identityModel: EPIdentityModel? = ePIdentityModel
            return if (identityModel != null) {
                identityModel.getSSOToken() ?: ""
            } else {
                identityModel?.profileId ?: ""
            }
        }

    /**
     * Flag to skip evaluateFeedViewableItems when hideOrShowPlacement is called.
     */
    private var skipViewableItemsEvaluation = false

    protected var params = HashMap<String?, Any?>()

    var contextualParams = HashMap<String?, Any?>()

    /**
     * Updates the hidden/displayed state of the placement.
     */
    private fun hideOrShowPlacement(hidePlacement: Boolean) {
        // Skip all work if adapter is not yet initialized.
        val adapter = adapter ?: return
        // isHidden is written on every call, even when the displayed state does not change.
        viewModel.isHidden = hidePlacement

        // Only clear item refresh times and evaluate viewable items if this is an actual hide/show change
        if ((hidePlacement && viewModel.isDisplayed) || (!hidePlacement && !viewModel.isDisplayed)) {
            viewModel.isDisplayed = !hidePlacement
            adapter.clearAllItemRefreshTimes()

            // When set, the hide or show still clears refresh times and updates related views but
            // skips re-evaluating viewable items.
            if (!skipViewableItemsEvaluation) {
                adapter.evaluateFeedViewableItems()
            }

            // Show/hide related views
            adapter.showOrRemoveKAW()
        }
    }

    protected var viewModel: EmbedViewModel = EmbedViewModel(hashSetOf(), false, hashSetOf())

    protected var pageNumber: Int = 1

    var adapter: GenuinBaseAdapter? = null

    abstract fun getPlacementId(): String?

    protected var viewType: GenuinEmbedType? = null

    /**
     * Stays null until onFinishInflate reads getGridSpan(). Callers fall back to 3.
     */
    private var gridSpan: Int? = null

    /**
     * Helper function to update adapter's grid span at all levels.
     * This ensures consistency across GridLayoutManager, spanSizeLookup, and adapter properties.
     *
     * @param newSpan The new grid span value to set
     */
    private fun updateGridSpanAtAllLevels(newSpan: Int) {
        gridSpan = newSpan
        // Update adapter properties
        adapter?.setGridSpan(newSpan)
        adapter?.empty?.setSpan(newSpan)
        // Update GridLayoutManager span count
        (genuinBaseViewBinding?.rvCarouselEmbed?.layoutManager as? GridLayoutManager)?.apply {
            spanCount = newSpan
            // Update spanSizeLookup to match new span count
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Listed row types fill the whole row and every other item takes one column.
                    // Example: with span 3, a loading row uses 3 columns and a clip tile uses 1.
                    return when (adapter?.getItemViewType(position)) {
                        ExploreVideoType.LOADING.value,
                        ExploreVideoType.FOOTERLOADING.value,
                        GenuinAdapterType.UI_EMPTY.value, ExploreVideoType.STATIONS_WE_THINK_YOULL_LIKE.value, ExploreVideoType.FOR_YOU.value,
                        ExploreVideoType.CAROUSEL_FEED.value -> newSpan

                        else -> 1
                    }
                }
            }
        }
    }

    @JvmField
    protected var mExploreItems: ArrayList<ExploreViewModel<*>> = ArrayList()
    protected var isInFullScreen: Boolean = false
    private var embedAvailableHeight: Float = 0f
    var aspectRatio: String = GenuinUiConstants.ASPECT_RATIO_DEFAULT
    private var showProfileEnabled: Boolean? = null
    private val eventRecordScreen: String
        get() = if (viewType == GenuinEmbedType.FEED) AnalyticsEvents.VIEW_PLACEMENT else AnalyticsEvents.RECENT_CLIPS
    private var scrollDirection: ScrollDirection? = null
    abstract fun getTileCornerRadius(): Int
    abstract fun getInterTileSpacing(): Int
    abstract fun getGridSpan(): Int
    abstract fun applyAccentColor()

    /**
     * Applies accent color to navigation elements (chevrons, highlights).
     */
    abstract fun applyNavAccentColor()

    abstract fun goToFullScreenFeed(position: Int)
    /**
     * Created during construction, before subclass initializers run.
     */
    val ihrEventHandler: IHREventHandler = createIHREventHandler()

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Clears any earlier adapter so the first setAdapter call builds a fresh one for the
        // resolved view type.
        adapter = null
        genuinBaseViewBinding?.rvCarouselEmbed?.adapter = null

        gridSpan = getGridSpan()
        interTileSpacing = getInterTileSpacing()
        tileCornerRadius = getTileCornerRadius()

        viewType = resolveViewType()

        // Apply a GridLayoutManager to the RecyclerView for the feed type.
        if (viewType == GenuinEmbedType.FEED) {
            val rv = genuinBaseViewBinding?.rvCarouselEmbed
            // Runs only when no GridLayoutManager is set yet, so the spacing decoration is added
            // at most once per RecyclerView.
            if (rv != null && rv.layoutManager !is GridLayoutManager) {
                // With no span, three columns are used, the same default setAdapter applies.
                val effectiveGridSpan = gridSpan ?: 3
                val gridLayoutManager = GridLayoutManager(context, effectiveGridSpan)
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
                com.lanmedor.core.ui.customview.feedlayout.ItemSpaceDecoration.addIn(rv, interTileSpacing)

                applyAspectRatio(effectiveGridSpan)
            }
        }

        applyAccentColor()
        applyNavAccentColor()
        // Set card gutter visibility based on viewType
        adapter?.setShowCardGutter(viewType == GenuinEmbedType.FEED)
    }

    /**
     * Resolves the view type from the work flow properties; without a type there,
     * falls back to the model's type or layout.
     */
    private fun resolveViewType(): GenuinEmbedType {
        val wf = workFlow
        // The workflow properties win over the model. An embed workflow falls back to CAROUSEL and
        // a placement workflow falls back to GRID.
        when (wf) {
            is EmbedWorkFlow -> {
                val typeStr = wf.properties.size.typeStr
                if (!typeStr.isNullOrEmpty()) return typeStr.toGridLayoutType()
                return GenuinEmbedType.CAROUSEL
            }
            is PlacementWorkFlow -> {
                val typeStr = wf.properties.size.typeStr
                    ?: wf.properties.size.size?.typeStr
                if (!typeStr.isNullOrEmpty()) return typeStr.toGridLayoutType()
                return GenuinEmbedType.GRID
            }
            else -> {
                if (getModel() is PlacementModel) {
                    val t = (getModel() as PlacementModel).type
                    return if (!t.isNullOrEmpty()) t.toGridLayoutType() else GenuinEmbedType.GRID
                }
                if (getModel() is EmbedModel) {
                    val l = (getModel() as EmbedModel).layout
                    return if (!l.isNullOrEmpty()) l.toGridLayoutType() else GenuinEmbedType.CAROUSEL
                }
                return GenuinEmbedType.CAROUSEL
            }
        }
    }

    /**
     * Applies the current [aspectRatio] to the carousel RecyclerView in FEED mode.
     *
     * Uses [ConstraintLayout] with a "H,w:h" ratio so the view height scales with
     * its measured width, independent of the item layout XML.
     *
     * @param gridSpan Number of grid columns; pass 0 to skip horizontal constraints.
     */
    protected fun applyAspectRatio(gridSpan: Int = 0) {
        val rv = genuinBaseViewBinding?.rvCarouselEmbed ?: return
        val ar = aspectRatio
        if (!ar.contains(":")) return

        val parts = ar.split(":").mapNotNull { it.trim().toFloatOrNull() }
        // Needs exactly two numeric parts and a non-zero width. "16:9:1" or "a:9" leave the layout
        // params unchanged.
        if (parts.size != 2 || parts[0] == 0f) return

        // Ratio value for ConstraintLayout's dimensionRatio: "w:h".
        val ratio = (parts[0] / parts[1]).toString()

        // The RecyclerView's layout params must be ConstraintLayout.LayoutParams. Any other parent
        // type throws here.
        rv.layoutParams = (rv.layoutParams as ConstraintLayout.LayoutParams).apply {
            matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_RATIO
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

    /**
     * Estimates card dimensions for consistent column width and video sizing.
     * Once the adapter exists, its card height is reused.
     */
    protected fun estimateCellSize(
        scrollDirection: ScrollDirection?,
        aspectRatio: Float,
        interTileSpacing: Int,
        gridSpan: Int
    ): ApproxCellSize {
        val currentAdapter = adapter
        // Once an adapter exists, its card height is reused so new estimates match the cards
        // already shown.
        val cardHeight = if (currentAdapter != null) {
            currentAdapter.carouselCardHeight
        } else {
            val screenWidth = context.resources.displayMetrics.widthPixels
            val gridLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int = 1
            }
            // Every item is treated as one column wide for this first estimate.
            CarouselLayout.calculateCardHeight(screenWidth, gridSpan, interTileSpacing, aspectRatio, gridLookup)
        }

        val width = if (currentAdapter != null) {
            val screenWidth = context.resources.displayMetrics.widthPixels
            // Width is taken from the full screen width, not from this view's measured width.
            val containerWidth = screenWidth
            CarouselLayout.calculateGridCellWidth(containerWidth, gridSpan, interTileSpacing).toFloat()
        } else {
            // Before the adapter exists, derive the width from the height and the aspect ratio.
            cardHeight * aspectRatio
        }

        // The width is not clamped to the available width.
        return ApproxCellSize(width = width, height = cardHeight)
    }

    fun setAdapter(insertPosition: Int, insertCount: Int) {
        val viewModelBaseOnId = getViewModelBaseOnId()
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
                    // Example: row 2 and column 3 keep the first 6 items. A null side counts as
                    // -1, so row 2 with a null column gives -2 and no trim happens.
                    val supportedGridItems = (r ?: -1) * (c ?: -1)
                    // Trims only when there are at least row × column items. With fewer items the
                    // list is left as is and isFixedGridFilled is not set.
                    if (supportedGridItems > 0 && supportedGridItems <= mExploreItems.size) {
                        // slice builds a separate list before the clear, so the kept items
                        // survive. The same mExploreItems instance stays in place because that
                        // instance is handed to the adapter and to initAutoplay.
                        val trimmed = mExploreItems.slice(0 until supportedGridItems)
                        mExploreItems.clear()
                        mExploreItems.addAll(trimmed)
                        getViewModelBaseOnId()?.isFixedGridFilled = true
                    }
                }
            }
        }

        val b = genuinBaseViewBinding ?: return
        if (adapter == null) {

            //calculate card height
            val aspectRatioFloat = (aspectRatio.split(":")[0].toFloat()
                    / aspectRatio.split(":")[1].toFloat())
            val approxCellSize: ApproxCellSize = estimateCellSize(
                scrollDirection, aspectRatioFloat,
                if (viewType == GenuinEmbedType.GRID) interTileSpacing else 0,
                if (viewType == GenuinEmbedType.GRID) (gridSpan ?: 3) else 1
            )
            if (viewType == GenuinEmbedType.FEED) {
                // FEED cards are capped at the available height. Example: available 600 with an
                // estimated 800 gives 600.
                approxCellSize.height = (if (getModel() is EmbedModel)
                    embedAvailableHeight.coerceAtMost(approxCellSize.height.toFloat())
                else
                    placementAvailableHeight.coerceAtMost(approxCellSize.height.toFloat()))
                    .toInt()
            }
            val cardHeight: Float = approxCellSize.height.toFloat()

            b.rvCarouselEmbed.visibility = VISIBLE

            val currentActivity = activity
            // Without an activity no adapter is created, and the autoplay setup below is skipped
            // too.
            adapter = if (currentActivity != null) {
                GenuinBaseAdapter(
                    currentActivity,
                    mExploreItems,
                    object : GenuinBaseAdapter.EPInteractionInterface {
                        override fun onPlayPause(position: Int) {
                            // A tap on the focused cell toggles playback. A tap on any other cell
                            // scrolls to it and starts it.
                            if (adapter?.focusPosition == position) {
                                if (b.rvCarouselEmbed.isVideoPlay) {
                                    // Pause taps are ignored while an ad is playing.
                                    if (b.rvCarouselEmbed.isPlayingAd) {
                                        return
                                    }

                                    val params = HashMap<String, Any>()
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

                                    val params = HashMap<String, Any>()
                                    putVideoTrackingParams(params, position)
                                    this@GenuinBaseView.ihrEventHandler.logPlay(params)

                                    isFirstAutoPlay = true
                                }
                            } else {
                                // tapped the control of an inactive cell – bring it into view
                                isAutoScrolling = true
                                scrollToVideoPosition(position)
                                // The 200 ms delay lets the scroll settle before the cell is
                                // configured. isAutoScrolling stays true until then.
                                genuinBaseViewBinding?.rvCarouselEmbed?.postDelayed({
                                    genuinBaseViewBinding?.rvCarouselEmbed?.configureAfterAutoScroll(
                                        position,
                                        true
                                    )
                                    isAutoScrolling = false
                                }, 200)

                                val params = HashMap<String, Any>()
                                putVideoTrackingParams(params, position)
                                this@GenuinBaseView.ihrEventHandler.logPlay(params)

                                isFirstAutoPlay = true
                            }
                        }

                        override fun onMuteUnmute(position: Int) {
                            // Being muted by audio focus counts as muted, so a tap in that state
                            // unmutes.
                            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED
                                || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                                b.rvCarouselEmbed.unmute()
                            } else {
                                b.rvCarouselEmbed.mute()
                            }

                            adapter?.updateAudioState()
                            // The status is read again after the toggle, so the logged label
                            // reflects the new state.
                            val isMuted =
                                (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED
                                        || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)
                            sendEventLogs(
                                if (isMuted) "Muted" else "Unmuted",
                                position
                            )
                        }

                        override fun onCardClick(position: Int) {
                            // Card taps act only in GRID. Other view types ignore them.
                            if (viewType == GenuinEmbedType.GRID) {
                                // In full screen, the picture-in-picture view is dismissed and the
                                // tapped clip plays inline.
                                if (isInFullScreen) {
                                    fromMiniView = true
                                    miniPlayerVideoPos = position
                                    MiniViewManager.dismissPIP()
                                    b.rvCarouselEmbed.playManualVideo(position)
                                } else {
                                    // A clip that is already playing opens the full-screen feed,
                                    // and any other clip starts playing in place.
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
                            // Clips with the IH layout hand sharing to the host callback with a
                            // built URL. Other layouts share the model's own shareURL.
                            if (videoLayoutId != null && videoLayoutId == ihRadioLayoutId) {
                                // When offline, only an "offline_share" interaction is reported
                                // and no share happens.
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
                                // Example: a podcast with slug "abc", message slug "x" and id 42
                                // gives the path "podcast/abc/highlights/x_42".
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

                                // Any failure while logging the share is swallowed, and the host
                                // callback has already received it.
                                try {
                                    Utility.sendShareClicked(context, shareURL, "view_placement", "", mExploreItems[position].messageModel?.messageId, ePIdentityModel, mExploreItems[position].messageModel)
                                } catch (e: Exception) {
                                }

                                return
                            }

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
                            // Focus on the current cell does nothing. Any other cell is
                            // auto-scrolled into focus.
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
                            if (Utility.isNetworkAvailable(context)) {
                                // Paginates when a model exists and the view model is null, has
                                // null feedItems, or has a non-empty list. A null model or an
                                // empty feedItems list takes the full reload path instead.
                                if (getModel() != null && getViewModelBaseOnId().let { it == null || it.feedItems?.isEmpty() != true }) {
                                    adapter?.replaceNoInternetWithShimmer()
                                    callPagination()
                                } else {
                                    // Dropping the adapter makes the next setAdapter call build a
                                    // new one and run initAutoplay again.
                                    this@GenuinBaseView.adapter = null
                                    genuinBaseViewBinding?.rvCarouselEmbed?.adapter = null
                                    clearUI()
                                    callLoad()
                                }
                            }
                            try {
                                val params = HashMap<String?, Any?>()
                                params["event_record_screen"] =
                                    this@GenuinBaseView.eventRecordScreen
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
                            isAutoScrolling = true
                            scrollToVideoPosition(position)
                            val rv = genuinBaseViewBinding?.rvCarouselEmbed
                            rv?.isVideoPlay = true
                            isFirstAutoPlay = true

                            // The watched flag is reset and the cell configured only after the
                            // scroll has had 200 ms to settle.
                            genuinBaseViewBinding?.rvCarouselEmbed?.postDelayed({
                                mExploreItems[position].messageModel?.isVideoWatched = false
                                adapter?.updateWatchedClips(position)
                                genuinBaseViewBinding?.rvCarouselEmbed?.configureAfterAutoScroll(
                                    position,
                                    true
                                )

                                isAutoScrolling = false

                                val params = HashMap<String, Any>()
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
                            // Without a host interaction callback, nothing is logged or handled.
                            if (SDKSettings.customInteractionCallback == null)
                                return
                            val messageModel = mExploreItems[position].messageModel
                            val linkOuts = messageModel?.linkOuts
                            // Only the first link-out is used for the CTA log.
                            val linkOut =
                                if (messageModel != null && linkOuts != null) linkOuts.getOrNull(
                                    0
                                ) else null
                            if (messageModel != null && linkOut != null) {
                                adapter?.sendCTAClickLogs(messageModel, linkOut)
                            }
                            try {
                                // The all-caught-up card uses the contextual params instead of a
                                // clip's message.
                                if (mExploreItems[position].type == ExploreVideoType.ALL_CAUGHT_UP) {
                                    ihrEventHandler.logClick(
                                        contextualParams,
                                        false
                                    )
                                    IHRInteractionHandler.manageLinkCtaClick(
                                        ePIdentityModel,
                                        ContextualParamsHelper.getIHClipType(contextualParams) != "podcast" && ePIdentityModel?.externalMedia?.getStationId() == ContextualParamsHelper.getIHClipParentID(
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
                                            messageModel?.attributes?.type != "podcast" && ePIdentityModel?.externalMedia?.getStationId() == messageModel?.attributes?.getStationId(),
                                            messageModel?.linkOuts?.get(0)?.getCtaLink()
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
                                            isPodcast && ePIdentityModel?.externalMedia?.getEpisodeId() == messageModel?.attributes?.getEpisodeId() || (!isPodcast && ePIdentityModel?.externalMedia?.getStationId() == messageModel?.attributes?.getStationId()),
                                            false,
                                            messageModel?.linkOuts?.get(0)?.getCtaLink()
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

            // Runs after the adapter is attached to the RecyclerView.
            d()

            activity?.let { activity ->
                b.rvCarouselEmbed.initAutoplay(
                    videoAspectCrop = SDKSettings.isVideoAspectCrop(ePIdentityModel),
                    list = mExploreItems,
                    config = if (getModel() is EmbedModel) {
                        AutoplayConfig.embedConfig(viewModelBaseOnId?.embedModel)
                    } else {
                        AutoplayConfig.placementConfig(viewModelBaseOnId?.placementModel)
                    },
                    identity = ePIdentityModel,
                    activity = activity,
                    direction = this.scrollDirection,
                    callbacks = autoplayInterface,
                    fullscreenCoordinator = null,
                    autoScrollChecker = autoScrollChecker
                )
            }
        } else {
            // A non-zero insertPosition means items were appended, so only that range is notified.
            // 0 means a full refresh with autoplay rebuilt.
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
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            } else {
                adapter?.notifyDataSetChanged()
                // The previous autoplay state is released before it is bound again to the
                // refreshed list.
                b.rvCarouselEmbed.releaseAutoplay()
                activity?.let { ctx ->
                    b.rvCarouselEmbed.initAutoplay(
                        videoAspectCrop = SDKSettings.isVideoAspectCrop(ePIdentityModel),
                        list = mExploreItems,
                        config = if (getModel() is EmbedModel) {
                            AutoplayConfig.embedConfig(viewModelBaseOnId?.embedModel)
                        } else {
                            AutoplayConfig.placementConfig(viewModelBaseOnId?.placementModel)
                        },
                        identity = ePIdentityModel,
                        activity = ctx,
                        direction = this.scrollDirection,
                        callbacks = autoplayInterface,
                        fullscreenCoordinator = null,
                        autoScrollChecker = this.autoScrollChecker
                    )
                }
            }
        }
    }

}
