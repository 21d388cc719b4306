package com.lanmedor.core.ui.customview.embed

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.common.MiniViewManager
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.data.eventbus.ApplyPauseEvent
import com.lanmedor.core.data.eventbus.ApplyPlayEvent
import com.lanmedor.core.data.eventbus.CarouselMinimisedEvent
import com.lanmedor.core.databinding.GenuinBaseViewBinding
import com.lanmedor.core.ui.adapter.GenuinBaseAdapter

abstract class GenuinBaseView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Removes a tag and notifies the adapter about the removal and the changed tag range.
     */
    protected fun <T> removeTagAt(tags: ArrayList<T>, index: Int) {
        // The list is shrunk before notifying, so the adapter already sees the new size; an index
        // outside the list throws here.
        tags.removeAt(index)
        adapter?.notifyItemRemoved(index)
        // Every remaining tag is rebound with the "update_tags" payload because their positions
        // shifted after the removal.
        adapter?.notifyItemRangeChanged(0, tags.size, "update_tags")
    }

    fun handlePauseEvent(event: ApplyPauseEvent) {
        val binding = this.binding ?: return
        if (binding.rvCarouselEmbed == null || binding.rvCarouselEmbed.isVideoPlay == false) return
        // Only a transient focus loss pauses here, and not when autoplay is already paused.
        if (event.isTransientFocusLoss && !binding.rvCarouselEmbed.isAutoplayPaused) {
            pausePlaybackViaFocusLoss()
        }
    }

    fun handlePlayEvent(event: ApplyPlayEvent) {
        val firstBinding = this.binding ?: return
        if (firstBinding.rvCarouselEmbed == null) return
        // Playback resumes only if the earlier pause came from focus loss.
        if (!event.viaFocusGain || !firstBinding.rvCarouselEmbed.isPausedViaFocusLoss) return
        val binding = this.binding ?: return
        if (binding.rvCarouselEmbed.isPausedViaFocusLoss) {
            // A missing adapter falls back to position 0.
            val position = adapter?.focusPosition ?: 0
            if (position == RecyclerView.NO_POSITION) return
            binding.rvCarouselEmbed.isVideoPlay = true
            // Paused autoplay stays paused, but the video is still marked as playing.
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
        // Placement embeds match on placement, style and unique id; other embeds match on embed
        // and unique id.
        if (event.epIdentityModel != null
            && event.epIdentityModel?.isPlacement() == true
            && event.epIdentityModel?.getPlacementId() == placementId
            && event.epIdentityModel?.getStyleId() == styleId
            && event.epIdentityModel?.getUniqueId() == uniqueId
        ) {
            // Any open mini view is dismissed before this one shows its own.
            MiniViewManager.dismissMiniView?.invoke()
            val pipModel = event.pipPlayerModel
            if (pipModel != null) {
                showMiniPlayer(pipModel, true)
            }
        } else if ((event.epIdentityModel == null || event.epIdentityModel?.isPlacement() == false)
            && event.epIdentityModel?.getEmbedId() == embedId
            && event.epIdentityModel?.getUniqueId() == uniqueId
        ) {
            MiniViewManager.dismissMiniView?.invoke()
            val pipModel = event.pipPlayerModel
            if (pipModel != null) {
                showMiniPlayer(pipModel, true)
            }
        }
    }
    var binding: GenuinBaseViewBinding? = null
    var adapter: GenuinBaseAdapter? = null
    var uniqueId: String? = null

    var embedId: String? = null

    var placementId: String? = null

    var styleId: String? = null

}
