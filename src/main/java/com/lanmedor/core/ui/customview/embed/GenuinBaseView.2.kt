package com.lanmedor.core.ui.customview.embed

import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.BasicItemDecoration
import com.lanmedor.core.common.CustomSnapHelper
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.AdClickPositionType
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.core.enums.GenuinEmbedType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.ScrollBehaviorType
import com.lanmedor.core.core.enums.ScrollDirection
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.EmbedModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.PlacementModel
import com.lanmedor.core.databinding.GenuinBaseViewBinding
import com.lanmedor.core.ui.adapter.GenuinBaseAdapter
import com.lanmedor.core.ui.customview.CardControlsType
import java.util.ArrayList
import java.util.HashMap

abstract class GenuinBaseView : RelativeLayout {

    private val autoScrollChecker: () -> Boolean
    protected val snapHelper: CustomSnapHelper
    private var binding: GenuinBaseViewBinding? = null

    protected var ssoToken: String? = null
    protected var params: HashMap<String, Any>? = null
    protected var mLastClickTime: Long = 0
    protected var startDataTime: Long = 0

    protected var directDeepLinkEnabled: Boolean = false
    protected var adapter: GenuinBaseAdapter? = null

    protected var uniqueId: String? = null
    protected var embedId: String? = null
    protected var placementId: String? = null
    protected var styleId: String? = null
    protected var topInset = 0
    protected var interTileSpacing = 0
    protected var isFeedLoaded = false

    protected val exploreItems: ArrayList<ExploreViewModel> = ArrayList()
    protected lateinit var viewType: GenuinEmbedType
    protected var gridSpan: Int? = null
    protected var showProfileEnabled: Boolean? = null
    protected var scrollDirection: ScrollDirection? = null
    protected var directDeepLinkWithLoginEnabled: Boolean? = null
    protected var itemDecoration: BasicItemDecoration? = null

    // Whether the cell showing the item with this feed position has player controls
    private fun checkPlayerControls(feedPosition: Int): Boolean {
        // indexOfFirst gives -1 when no item has this feed position. This assumes exploreItems
        // indices line up with adapter positions.
        val index = exploreItems.indexOfFirst { it.feedPosition == feedPosition }
        if (index != -1) {
            // findViewHolderForAdapterPosition returns null for a cell that is not laid out, such
            // as one scrolled off screen, so such items report no controls.
            val holder = binding?.rvCarouselEmbed?.findViewHolderForAdapterPosition(index)
            if (holder is GenuinBaseAdapter.GenuinBaseViewHolder &&
                holder.baseVideoItem.cardControlsType != CardControlsType.NONE
            ) {
                return true
            }
        }
        return false
    }

    private fun insertDeepLinkItem(model: ExploreViewModel) {
        // Both lists get the item at index 0 so the view model's feed and exploreItems stay
        // index-aligned. Every existing position shifts up by one.
        getViewModelBaseOnId()?.feedItems?.add(0, model)
        exploreItems.add(0, model)
    }

    private fun prepareTileSpacing() {
        binding?.let {
            // The previous decoration is removed from both lists first. Otherwise repeated calls
            // would stack the spacing, for example two 8px decorations giving 16px gaps.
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
            // The snap helper gets the same spacing so snapped tiles land on the decorated
            // offsets.
            snapHelper.setInterTileSpacing(interTileSpacing)
        }
    }

    private fun redirectThroughAdTapped(messageModel: MessageModel?) {
        val adLinkOut = messageModel?.adConfigModel?.adLinkOut
        // Embeds are identified by embedId. Anything else is identified by placement and style
        // ids.
        val identityModel = if (getModel() is EmbedModel) {
            EPIdentityModel(embedId, uniqueId)
        } else {
            EPIdentityModel(uniqueId = uniqueId, placementId = placementId, styleId = styleId)
        }
        // An event is logged only when there is at least one link. A null or empty link list logs
        // nothing.
        if (adLinkOut != null && adLinkOut.links?.firstOrNull() != null) {
            Utility.logAdEvents(
                null,
                "Ad Clicked",
                AdRudderEventType.IN_STREAM,
                identityModel,
                messageModel,
                "feed",
                adClickPosition = AdClickPositionType.AD_TAPPED.value
            )
        }
    }

    private fun sendEventLogs(eventName: String, position: Int) {
        // Any failure, including a position outside exploreItems, is swallowed and no event is
        // sent.
        try {
            val map = HashMap<String, Any>()
            val identityModel = EPIdentityModel(embedId, uniqueId, placementId, styleId)
            // The record screen name depends only on whether the identity counts as a placement.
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

    private fun getEPIdentityModel(): EPIdentityModel? {
        val model = getModel()
        return if (model is EmbedModel) {
            // orEmpty turns missing ids into empty strings. Model types other than EmbedModel and
            // PlacementModel yield null.
            EPIdentityModel(embedId.orEmpty(), uniqueId.orEmpty())
        } else if (model is PlacementModel) {
            EPIdentityModel(
                uniqueId = uniqueId.orEmpty(),
                placementId = placementId.orEmpty(),
                styleId = styleId.orEmpty()
            )
        } else null
    }

    private fun setClickListenerOnPagination(binding: GenuinBaseViewBinding) {
        with(binding) {
            // The paging row is made visible only when its listeners are attached here.
            rlPaging.visibility = VISIBLE
            llPageUp.setOnClickListener {
                onPageUpClick(binding, this@GenuinBaseView, it)
            }
            llPageDown.setOnClickListener {
                onPageDownClick(binding, this@GenuinBaseView, it)
            }
        }
    }

    private fun setRecyclerLayoutManagers(model: Any?) {
        binding?.let {
            when (viewType) {
                GenuinEmbedType.GRID -> {
                    it.rvShimmer.clipToPadding = false
                    it.rvCarouselEmbed.clipToPadding = false
                    // A GRID with no scroll direction leaves both layout managers as they were.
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
                    // In FEED mode only a PlacementModel with paging scroll behavior follows the
                    // scroll direction and snaps. Every other feed scrolls vertically, even though
                    // the shimmer list still follows scrollDirection.
                    if (model is PlacementModel && model.environments?.app?.configureView?.scrollBehavior == ScrollBehaviorType.PAGING.value) {
                        it.rvCarouselEmbed.layoutManager =
                            if (scrollDirection == ScrollDirection.HORIZONTAL)
                                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                            else
                                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        // The snap helper is attached only in the paging feed branch.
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

    companion object {

        @JvmStatic
        fun postExternalMediaUpdate(view: GenuinBaseView) {
            // post queues the update on the list's UI thread after pending work. Nothing happens
            // while binding is null.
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
            // The adapter is synced after muting so cell audio state matches the list.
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

        @JvmStatic
        fun pauseForExternalMedia(view: GenuinBaseView) {
            val binding = view.binding
            // A pause happens only when video is playing and autoplay is not already paused, so
            // repeated calls do nothing.
            if (binding != null && binding.rvCarouselEmbed.isVideoPlay && !binding.rvCarouselEmbed.isAutoplayPaused) {
                // An absent adapter yields 0, so the pause still runs. -1 means no focused item,
                // and the pause is skipped.
                val focusPosition = view.adapter?.getFocusPosition() ?: 0
                if (focusPosition != -1) {
                    binding.rvCarouselEmbed.pauseAutoplay(PlayBackSource.FOCUS_CHANGE, false)
                    binding.rvCarouselEmbed.isVideoPlay = false
                    // This flag marks the pause as caused by external media.
                    // resumeFromExternalMedia resumes only pauses carrying this flag.
                    binding.rvCarouselEmbed.isPausedViaExternalMedia = true
                    binding.rvCarouselEmbed.lastActiveCell?.isPlaying = false

                    // The focused cell's controls are updated to show the paused state.
                    view.adapter?.let { adapter ->
                        adapter.updatePlayerControls(focusPosition, false)
                    }
                }
            }
        }

        @JvmStatic
        fun pauseForFocusLoss(view: GenuinBaseView) {
            val binding = view.binding
            if (binding != null && binding.rvCarouselEmbed.isVideoPlay && !binding.rvCarouselEmbed.isAutoplayPaused) {
                val focusPosition = view.adapter?.getFocusPosition() ?: 0
                if (focusPosition != -1) {
                    binding.rvCarouselEmbed.pauseAutoplay(PlayBackSource.FOCUS_CHANGE, false)
                    binding.rvCarouselEmbed.isVideoPlay = false
                    // Focus-loss pauses set a separate flag, so resumeFromExternalMedia does not
                    // restart them.
                    binding.rvCarouselEmbed.isPausedViaFocusLoss = true
                    binding.rvCarouselEmbed.lastActiveCell?.isPlaying = false

                    view.adapter?.let { adapter ->
                        // Update the adapter's media state to reflect paused state
                        adapter.updatePlayerControls(focusPosition, false)
                    }
                }
            }

        }

        @JvmStatic
        fun resumeFromExternalMedia(view: GenuinBaseView) {
            val binding = view.binding
            // Playback stays paused while audio is still reported as interrupted, even if external
            // media has ended.
            if (binding != null && binding.rvCarouselEmbed.isPausedViaExternalMedia && !GenuinAudioManager.isAudioCurrentlyInterrupted()) {
                val focusPosition = view.adapter?.getFocusPosition() ?: 0
                if (focusPosition != -1) {
                    binding.rvCarouselEmbed.isVideoPlay = true
                    binding.rvCarouselEmbed.resumeAutoplay(PlayBackSource.FOCUS_CHANGE)
                    // The last active cell is marked playing so it matches the list's resumed
                    // state.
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
}
