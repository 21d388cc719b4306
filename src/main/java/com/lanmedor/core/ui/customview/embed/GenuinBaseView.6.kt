package com.lanmedor.core.ui.customview.embed

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.media3.ui.PlayerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.MiniViewManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.GenuinEmbedType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.ScrollBehaviorType
import com.lanmedor.core.core.enums.ScrollDirection
import com.lanmedor.core.data.model.AttributesModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.PIPPlayerModel
import com.lanmedor.core.data.model.PlacementModel
import com.lanmedor.core.databinding.GenuinBaseViewBinding
import com.lanmedor.core.ui.adapter.GenuinBaseAdapter
import com.lanmedor.core.ui.customview.AutoplayRecyclerView

import java.util.ArrayList
import java.util.HashMap
import kotlin.math.abs

interface MiniViewInterface {
    fun returnToApp(view: View?)
    fun openImage(position: Int)
    fun deletePIPPlayer(view: View?)
}

abstract class GenuinBaseView : RelativeLayout {
    var binding: GenuinBaseViewBinding? = null
    protected var isFeedLoaded = false
    val exploreItems: ArrayList<ExploreViewModel> = ArrayList()

    // view item type
    private var viewType: GenuinEmbedType? = null
    protected var ssoToken: String? = null
    private var isAutoplayResumed = false
    protected var isInFullScreen = false
    var isAdPlaying = false
    var adapter: GenuinBaseAdapter? = null
    private var activity: Activity? = null
    var distanceIndex: Int = 0
    var horizontalSpacing: Int = 0
    var scrollDirection: ScrollDirection? = null

    private var shouldIgnoreUnmuteViaFocusGain = false
    private var scrollOffset = 0
    private val miniViewCallback = object : MiniViewInterface {
        override fun returnToApp(view: View?) {
            Utility.showLog("Carousel", "returnToApp")
            navigateMiniToMain()
        }

        override fun openImage(position: Int) {
            // The position is ignored; opening full screen returns to the app.
            Utility.showLog("Carousel", "Open Full screen")
            returnToApp(null)
        }

        override fun deletePIPPlayer(view: View?) {
            hideMiniView()
            adapter?.resetMiniPlayVideoPos()
            // Closing the mini player turns autoplay back on for the carousel.
            binding?.rvCarouselEmbed?.setEnableDisableAutoplay(
                true,
                0, 0
            )
            val listener = carouselView?.listener
            listener?.onCloseFullScreen(
                null,
                CarouselConstants.EP_CONTAINER_TYPE_CAROUSEL, binding!!.carouselContainerView
            )
        }
    }

    private var lastFocusedPosition = 0

    private var contextualParams: HashMap<String?, Any?>? = hashMapOf()

    fun initView(context: Context, set: AttributeSet?) {
        binding = GenuinBaseViewBinding.inflate(LayoutInflater.from(context))
        // Pull to refresh stays off for the embedded view.
        binding?.swipeRefreshLayout?.isEnabled = false
        setStyledAttributes(set)
        registerScrollListener()
        // The root is added last, after attributes and the scroll listener are set up.
        super.addView(binding?.root)
    }

    private fun duckCarouselSound() {
        binding?.rvCarouselEmbed?.duckSound()
    }

    private fun clearIgnoreUnmuteViaFocusGain() {
        shouldIgnoreUnmuteViaFocusGain = false
    }

    fun onPageUpClick() {
        val carouselRv = this@GenuinBaseView.binding ?: return

        // Paging only acts when the arrow is fully opaque, so a faded arrow ignores taps.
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

    fun scrollToPage(isPageDown: Boolean) {
        this@GenuinBaseView.binding?.let { currentBinding ->
            if (isPageDown) {
                // With no fully visible item, page down does nothing.
                val position =
                    currentBinding.rvCarouselEmbed.firstFullyVisibleViewPosWithoutDecor ?: return

                currentBinding.rvCarouselEmbed.smoothScrollToPositionWithOffset(
                    position + 1,
                    this.scrollOffset
                )
            } else {
                val position =
                    currentBinding.rvCarouselEmbed.firstFullyVisibleViewPosWithoutDecor ?: return
                // Already at the first item, so there is nothing above to page to.
                if (position <= 0) return

                // Going back to the first item adds distanceIndex to the offset, unlike every
                // other page step.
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

    fun putVideoTrackingParams(params: HashMap<String, Any?>, position: Int) {
        val videoModel: MessageModel?
        if (position == -1) {
            videoModel = exploreItems[lastFocusedPosition].messageModel
        } else {
            videoModel = exploreItems[position].messageModel
        }
        val attributesModel: AttributesModel? = videoModel?.attributes
        params["video_position"] = if (position == -1) lastFocusedPosition else position
        params["parent_station_type"] = attributesModel?.type
        var stationId = ""
        // Podcasts are tracked by podcastId, other stations by stationId; a missing id falls back
        // to an empty string rather than null.
        if (attributesModel?.type == "podcast") {
            stationId = attributesModel.podcastId ?: ""
        } else {
            stationId = attributesModel?.stationId ?: ""
        }
        params["parent_station_id"] = stationId
        params["parent_station_name"] = attributesModel?.title
        params["clip_id"] = videoModel?.messageId
        params["clip_title"] = videoModel?.attributes?.description
    }

    fun scrollToVideoPosition(position: Int) {
        try {
            val currentBinding = this.binding ?: return
            val itemView = currentBinding.rvCarouselEmbed.findViewWithTag<PlayerView>(
                "player_view_auto_play" + position
            )
            val rect = Rect()
            // A player not yet bound or fully off screen has no tag match or visible rect, so it
            // is always scrolled to.
            if (itemView != null && itemView.getGlobalVisibleRect(rect)) {
                val height = itemView.height
                val width = itemView.width
                // Scrolls only when less than three quarters of the player's area is on screen; a
                // 400x300 player (120000 px) with 80000 px visible scrolls, one with 100000 px
                // visible stays put.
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

    fun registerScrollListener() {
        // The view tree reports any scroll in the window, including parents scrolling this view in
        // or out of sight.
        this.viewTreeObserver.addOnScrollChangedListener { onScrollChanged(this) }
    }


    /**
     * isFeedLoaded makes this act only when visibility changes, so autoplay, view logs and the
     * mini player fire once per enter or leave, not on every scroll tick.
     */
    private fun onScrollChanged(view: GenuinBaseView) {
        if (view.isVisibleOnScreen()) {
            if (!view.isFeedLoaded) {
                view.isFeedLoaded = true

                Utility.showLog("Carousel", "Visible")

                if (!MiniViewManager.isActive) {
                    view.binding?.rvCarouselEmbed?.resumeAutoplay(PlayBackSource.NAVIGATION)
                }

                view.sendViewedLogs()
            }
        } else {
            if (view.isFeedLoaded) {
                view.isFeedLoaded = false

                Utility.showLog("Carousel", "Out of focus")

                // Grid videos are paused when scrolled away unless a mini player can take over
                // playback.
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
                // Leaving the screen moves the active video into a mini player, unless one is
                // already shown or there is no activity to host it.
                if (!MiniViewManager.isActive && view.activity != null) {
                    val videoModel =
                        view.binding?.rvCarouselEmbed?.activePIPModelForPlayer
                    if (videoModel != null) {
                        view.showMiniPlayer(videoModel, false)
                    }
                }
            }
        }
    }

    fun showMiniPlayer(videoModel: PIPPlayerModel, openFullscreen: Boolean) {
        val isGrid = viewType == GenuinEmbedType.GRID
        // In grid mode a mini player opens only for a video that is playing.
        if (isGrid) {
            val currentBinding = binding ?: return
            // if video is not playing don't show mini player for grid view
            if (!currentBinding.rvCarouselEmbed.isVideoPlay)
                return
        }
        if (MiniViewManager.isMiniPlayerAvailable(ePIdentityModel) &&
            (!isAdPlaying || openFullscreen)
        ) {
            MiniViewManager.setup(videoModel, miniViewCallback)
            // go to mini player
            activity?.let {
                MiniViewManager.showMiniView(
                    it,
                    SDKSettings.isVideoAspectCrop(ePIdentityModel)
                )
            }
            var currentPos = videoModel.videoPos

            try {
                // Autoplay is released only when the feed has items; any failure here is logged
                // and the mini player setup continues.
                if (getViewModelBaseOnId()?.feedItems?.isNotEmpty() == true) {
                    binding?.rvCarouselEmbed?.releaseAutoplay(true)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            binding?.rvCarouselEmbed?.setEnableDisableAutoplay(false)
            // The old mini play position is cleared before the new one is set.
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
                    // A paging feed skips centring and only offsets by distanceIndex.
                    scrollOffset = 0 - distanceIndex
                    return
                }
            }
            // Centring uses the first video item; with none, the previous offset is kept.
            val index = exploreItems.indexOfFirst { Utility.isVideoType(it) }
            if (index != -1) {
                val childView = recyclerView.getChildAt(index)
                val height = binding?.rvCarouselEmbed?.height ?: 0
                val width = binding?.rvCarouselEmbed?.width ?: 0
                // For a 1080 px wide list, a 600 px child, distanceIndex 20 and spacing 16: 540 -
                // 300 - 20 - 16 = 204.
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

    fun scrollToVideoType(type: ExploreVideoType) {
        val index = this.exploreItems.indexOfFirst { it.type == type }
        if (index == -1) return

        // Posted so the scroll runs after the list has laid out its children.
        this.binding?.rvCarouselEmbed?.post {
            scrollToVideoPosition(index)
        }
    }

}
