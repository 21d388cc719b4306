package com.lanmedor.core.ui.customview.embed

import android.app.Activity
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.lanmedor.core.common.FeedUserDetailsManager
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.CarouselTileAspectRatio
import com.lanmedor.core.core.enums.EmbedPlacementLoadStatus
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.GenuinEmbedType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.ScrollDirection
import com.lanmedor.core.data.eventbus.ApplyUnmuteEvent
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.model.EmbedModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.PlacementModel
import com.lanmedor.core.databinding.GenuinBaseViewBinding
import com.lanmedor.core.ui.adapter.GenuinBaseAdapter
import com.lanmedor.core.ui.adapter.ShimmerAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList
import java.util.HashMap

abstract class GenuinBaseView : RelativeLayout {
    lateinit var viewType: GenuinEmbedType
    var activity: Activity? = null

    var genuinBaseViewBinding: GenuinBaseViewBinding? = null
    var uniqueId: String? = null
    var embedId: String? = null
    var placementId: String? = null
    var styleId: String? = null
    var interactionDeepLink: String? = null
    var ssoToken: String? = null
    var showProfileEnabled: Boolean? = null
    var directDeepLinkWithLoginEnabled: Boolean? = null
    var directDeepLinkEnabled: Boolean = false
    var adapter : GenuinBaseAdapter? = null

    var noOfColumns: Int = 0
    var noOfRows: Int = 0
    var topInset: Int = 0
    var bottomInset: Int = 0
    var leftInset: Int = 0
    var rightInset: Int = 0
    var interTileSpacing: Int = 0
    var tileCornerRadius: Int = 0
    var params: HashMap<String, Any>? = null
    var contextualParams: HashMap<String, Any>? = null
    var startDataTime: Long = 0
    var mLastClickTime: Long = 0
    var isFeedLoaded: Boolean = false
    private var isScrollRequested = false

    var containerHeight = 0f
    var containerWidth = 0f
    var placementAvailableHeight = 0f
    var embedAvailableHeight = 0f
    var expandTriggered = false
    var lastExpandedCell: Int = 0


    protected val exploreItems = ArrayList<ExploreViewModel>()
    var shouldIgnoreUnmuteViaFocusGain = false

    lateinit var scrollDirection: ScrollDirection

    var onLoadComplete: ((Boolean) -> Unit)? = null



    @Subscribe
    fun onKSLogin(event: KSLoginFlowEvent) {
        // After a login the user details of the loaded items are fetched again. An empty feed has
        // nothing to refresh.
        if (event.isLogin && !exploreItems.isEmpty()) {
            FeedUserDetailsManager.init(context, exploreItems) {}
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Kept so the shimmer can size its tiles from the last measured height.
        containerHeight = measuredHeight.toFloat()
        containerWidth = measuredWidth.toFloat()
    }

    fun pause(shouldAbandonAudioFocus: Boolean) {
        try {
            genuinBaseViewBinding?.rvCarouselEmbed?.isAutoplayPaused = true
            val viewModel = getViewModelBaseOnId()
            if (viewModel == null || viewModel.feedItems.isEmpty()) return

            // A pause right after an expand is skipped once
            if (expandTriggered) {
                expandTriggered = false
                return
            }

            val params = HashMap<String, Any>()
            if (exploreItems.isNotEmpty() && adapter?.focusPosition != -1) {
                val item = exploreItems[adapter?.focusPosition ?: 0]
                val messageModel = item.messageModel
                messageModel?.seekContextNeeded = false
            }

            // Autoplay is paused before the session end is logged with the focused item's tracking
            // data.
            genuinBaseViewBinding?.rvCarouselEmbed?.pauseAutoplay(PlayBackSource.NAVIGATION, shouldAbandonAudioFocus)

            params["feed_size"] = viewModel.noOfVideos
            params["end_reason"] = "new_station_start"
            putVideoTrackingParams(params, adapter?.focusPosition ?: 0)
            getIhrEventHandler().logSessionEnd(params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pausePlaybackViaExternalMedia() {
        // May be called off the main thread. Nothing happens when no activity is attached.
        activity?.runOnUiThread {
            pauseForExternalMedia()
        }
    }

    fun pausePlaybackViaFocusLoss() {
        activity?.runOnUiThread {
            pauseForFocusLoss()
        }
    }

    fun play() {
        try {
            genuinBaseViewBinding?.rvCarouselEmbed?.isAutoplayPaused = false
            val viewModel = getViewModelBaseOnId()
            if (viewModel == null || viewModel.feedItems.isEmpty()) return
            // With no available height on either side, the view is rebuilt and the adapter is
            // recreated on the next frame. Playback is not resumed on this call.
            if (placementAvailableHeight <= 0 && embedAvailableHeight <= 0) {
                setUI()
                adapter = null
                post{
                    resetAdapter()
                }
                return
            }

            adapter?.updateAudioState()
            if (isScrollRequested) {
                isScrollRequested = false
            } else if (TextUtils.isEmpty(getIhrEventHandler().getSessionId())) {
                if (exploreItems.isNotEmpty() && adapter?.focusPosition != -1 && genuinBaseViewBinding?.rvCarouselEmbed?.isVideoPlay == true) {
                    val params = HashMap<String, Any>()
                    putVideoTrackingParams(params, adapter?.focusPosition ?: 0)
                    params["feed_size"] = viewModel.noOfVideos
                    // The player position is divided by 1000 and truncated, so 12500 gives a start
                    // position of 12.
                    params["start_position"] = ((genuinBaseViewBinding?.rvCarouselEmbed?.playerCurrentPosition ?: 0F)/1000).toInt()

                    getIhrEventHandler().streamStartViaAutoPlay = true
                    getIhrEventHandler().logSessionStart(params)
                }
            }
            genuinBaseViewBinding?.rvCarouselEmbed?.resumeAutoplay(PlayBackSource.NAVIGATION)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    fun prepareViewPaddings() {
        genuinBaseViewBinding?.run {
            llEmbedHeader.setPadding(leftInset, 0, rightInset, topInset)
            shimmerHeader.setPadding(leftInset, 0, rightInset, topInset)
            rvShimmer.setPadding(leftInset, 0, rightInset, bottomInset)
            rvCarouselEmbed.setPadding(leftInset, 0, rightInset, bottomInset)
        }
    }

    fun refreshData(onComplete: (Boolean) -> Unit) {
        try {
            if (!Utility.isNetworkAvailable(context)) {
                onComplete(false)
                return
            }

            val viewModel = getViewModelBaseOnId()
            // A null view model also takes this branch, because only a feed known to be empty
            // fails the check. The callback is kept in onLoadComplete for the refresh to report
            // later.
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
            // Reached after starting a fresh load, or when a load is already in progress, so the
            // caller always gets false here rather than the load's result.
            onComplete(false)
        } catch (e:Exception) {
            onComplete(false)
        }
    }

    fun registerEventbus() {
        // EventBus rejects registering the same subscriber twice, so any earlier registration is
        // dropped first.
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
            val viewModel = getViewModelBaseOnId()
            // With no feed items this returns before anything is released, so autoplay and the
            // EventBus registration stay as they are.
            if (viewModel == null || viewModel.feedItems.isEmpty()) return
            genuinBaseViewBinding?.rvCarouselEmbed?.releaseAutoplay()
            unregisterEventbus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showShimmer() {
        genuinBaseViewBinding?.run {
            // Height left for shimmer tiles, e.g. 800 container, 16 top inset, 8 spacing and a 40
            // header give 736.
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

    fun unmute(viaFocusGain: Boolean) {
        // This flag swallows exactly one following unmute, whether or not it comes from focus
        // gain, then clears itself.
        if (shouldIgnoreUnmuteViaFocusGain) {
            shouldIgnoreUnmuteViaFocusGain = false
            return
        }

        if (viaFocusGain) {
            // Only a mute caused by audio focus loss is reversed, so other mute states are left
            // alone.
            if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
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

    fun isVisibleOnScreen(): Boolean {
        // Hidden views and views with paused autoplay count as not visible, even when on screen.
        if (isShown() && genuinBaseViewBinding?.rvCarouselEmbed?.isAutoplayPaused == false) {
            val displayRect = Rect()
            getGlobalVisibleRect(displayRect)
            val screenSize = Utility.getScreenWidthHeight(activity)
            val screenRect = Rect(0, 0, screenSize[0], screenSize[1])

            // Visible means the view's global rect overlaps the screen's rect at all.
            return displayRect.intersect(screenRect)
        }
        return false
    }

    fun postAutoplayUpdate() {
        genuinBaseViewBinding?.rvCarouselEmbed?.let {
            // Posted so the scroll offset is computed after the pending layout pass.
            it.post {
                computeScrollOffset(it)
            }
        }
    }
}
