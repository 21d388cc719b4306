/*
 * Shows a list of clip cards and full-width status rows in a RecyclerView and keeps each card's
 * overlay in step with the playback state the hosting view pushes in. The host sets focus, play,
 * ad, mini-player and watched state through the update methods. Each update stores the state in a
 * field and then notifies the affected range with a string payload. The payload onBindViewHolder
 * sends each payload to one bind helper, so only that part of the card is redrawn and the
 * thumbnail is not reloaded. The items list is shared with the caller and is also changed here by
 * the insert and replace methods.
 */
package com.lanmedor.core.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.Player
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.ScrollDirection
import com.lanmedor.core.data.model.ApproxCellSize
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.databinding.ViewEmbedVideoBinding
import com.lanmedor.core.ui.customview.embed.GenuinAdapterType
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings

/**
 * The tiles of an embed or placement (GenuinBaseView's list). Each clip is a card (view_embed_video):
 * thumbnail, the player (tagged "player_view_auto_play" + position for the autoplay list), and over
 * the focused card its controls, ad overlay and link-out CTA. Loading/no-internet/empty rows fill a
 * whole row. The view drives the focused card through updatePlayerControls, updateAudioState and the
 * ad calls; taps go back through [interactionListener].
 */
class GenuinBaseAdapter(
    private val activity: Activity,
    private val items: ArrayList<ExploreViewModel<*>>,
    val interactionListener: EPInteractionInterface,
    private val epIdentityModel: EPIdentityModel,
    private val tileCornerRadius: Int,
    private val model: Any?,
    private val cellHeight: Float,
    private val scrollDirection: ScrollDirection,
    private val aspectRatio: String,
    approxCellSize: ApproxCellSize
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each position passed to these callbacks has been checked as a live adapter position below
     * the list size before the call.
     */
    interface EPInteractionInterface {
        fun onPlayPause(position: Int)
        fun onMuteUnmute(position: Int)
        fun onCardClick(position: Int)
        fun onShare(position: Int)
        fun onAccessibilityFocus(position: Int)
        fun onCarouselFeedClicked(position: Int, exploreViewModel: ExploreViewModel<*>)
        fun onExpand(position: Int)
        fun tryAgain()
        fun onMiniPlayVideoClicked()
        fun onPlayAgainClick(position: Int)
        fun onClipCardCustomCTAClick(position: Int, isWatchAgainCTA: Boolean)
    }

    /** The card whose player is active; -1 when none is. */
    var focusPosition = -1
    /** Host-supplied contextual params, added to the CTA events. */
    var contextualParams: HashMap<String, String?>? = null
    /** The host's duration provider for the micro SDK (held for the view; the tiles don't read it). */
    var durationToSet: Any? = null
    /** The height every card was sized with (px); later estimates reuse it. */
    val carouselCardHeight: Int = approxCellSize.height
    /** The empty-state row: spans the grid's columns. */
    val empty = EmptyRow()

    /**
     * Set together with focusPosition by updatePlayerControls; it picks the play or pause icon on
     * the focused card.
     */
    private var isVideoPlaying = false
    /**
     * The adapter position whose card shows the mini-player view; -1 means no card shows it.
     */
    private var miniPlayVideoPos = -1
    private var adPodInfo: AdPodInfo? = null
    /**
     * True only while a video ad runs on the focused card; it hides the player controls and shows
     * the ad overlay instead.
     */
    private var isAdPlaying = false
    private var gridSpan = 1
    /**
     * Read only in the full bind, so changing it needs a full rebind rather than a payload.
     */
    private var showCardGutter = false
    private val playedIndexes = LinkedHashSet<Int>()
    /** When each card last became viewable (ms), by position; cleared when the placement is hidden/shown. */
    private val itemRefreshTimes = HashMap<Int, Long>()
    /**
     * Held between attach and detach so the viewability methods can read the layout manager; while
     * null they do nothing.
     */
    private var recyclerView: RecyclerView? = null

    inner class EmptyRow {
        var span = 1
            private set

        fun setSpan(span: Int) {
            this.span = span
        }
    }

    /**
     * The listeners are set once per holder, not per bind, so each tap must look up the holder's
     * current position when it happens.
     */
    inner class GenuinBaseViewHolder(val contentBinding: ViewEmbedVideoBinding) :
        RecyclerView.ViewHolder(contentBinding.root) {

        init {
            val b = contentBinding
            b.cardMain.setOnClickListener { at { interactionListener.onCardClick(it) } }
            b.ivThumb.setOnClickListener { at { pos -> interactionListener.onCarouselFeedClicked(pos, items[pos]) } }
            b.llPlayAction.setOnClickListener { at { interactionListener.onPlayPause(it) } }
            b.llBottomPlayPauseAction.setOnClickListener { at { interactionListener.onPlayPause(it) } }
            b.llMuteAction.setOnClickListener { at { interactionListener.onMuteUnmute(it) } }
            b.llBottomMuteUnMuteAction.setOnClickListener { at { interactionListener.onMuteUnmute(it) } }
            b.llShareAction.setOnClickListener { at { interactionListener.onShare(it) } }
            b.llBottomExpandAction.setOnClickListener { at { interactionListener.onExpand(it) } }
            b.cvPlayAgain.setOnClickListener { at { interactionListener.onPlayAgainClick(it) } }
            b.cvEpisodeBtn.setOnClickListener { at { interactionListener.onClipCardCustomCTAClick(it, false) } }
            b.cvEpisodeBtnWC.setOnClickListener { at { interactionListener.onClipCardCustomCTAClick(it, true) } }
            b.rlMiniView.setOnClickListener { interactionListener.onMiniPlayVideoClicked() }
            itemView.accessibilityDelegate = AccessibilityFocusDelegate1(this@GenuinBaseAdapter, this)
        }

        /**
         * bindingAdapterPosition is NO_POSITION while the item is being removed or laid out, and
         * the list can shrink before a pending layout, so both checks keep a late tap from
         * reaching items with a stale index.
         */
        private inline fun at(action: (Int) -> Unit) {
            val pos = bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION && pos < items.size) action(pos)
        }

        /** The time left in the playing ad, e.g. " • 0:12". */
        fun updateAdProgress(remainingMillis: Int) {
            // Integer division drops the remainder, so 12900 ms shows as 12 seconds.
            contentBinding.adDuration.text = " \u2022 " + Utility.formatMinutesSeconds(remainingMillis / 1000)
        }
    }

    /** A row that fills the width: loading, no internet (with retry), end of list. */
    class RowViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun getItem(position: Int): ExploreViewModel<*> = items[position]

    override fun getItemCount(): Int = items.size

    /**
     * The enum's value is the view type, so a row's kind decides which holder onCreateViewHolder
     * builds.
     */
    override fun getItemViewType(position: Int): Int = items[position].type.value

    private fun isCard(viewType: Int) =
        viewType == ExploreVideoType.LOOP.value || viewType == ExploreVideoType.ADS.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Loading, no-internet and end rows are an empty FrameLayout; in a horizontal list they
        // take the full height so they line up with the cards.
        if (!isCard(viewType)) {
            val row = FrameLayout(parent.context)
            row.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                if (scrollDirection == ScrollDirection.HORIZONTAL) ViewGroup.LayoutParams.MATCH_PARENT
                else ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The whole no-internet row is the retry target.
            if (viewType == ExploreVideoType.NO_INTERNET.value) row.setOnClickListener { interactionListener.tryAgain() }
            return RowViewHolder(row)
        }
        val binding = ViewEmbedVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val card = binding.cardMain.layoutParams as? ConstraintLayout.LayoutParams
        // A vertical card with a fixed height ignores the ratio; otherwise the ratio sets the free side.
        if (card != null) {
            // Example with ratio "9:16": horizontal gets width 0 (match constraint) and full
            // height, so the width comes from the ratio. Vertical with cellHeight 0 gets height 0,
            // so the ratio sets the height from the full width. Vertical with cellHeight 300 gets
            // a fixed 300 px height and no ratio.
            if (cellHeight == 0f || scrollDirection == ScrollDirection.HORIZONTAL) card.dimensionRatio = aspectRatio
            if (scrollDirection == ScrollDirection.HORIZONTAL) {
                card.width = 0
                card.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            } else {
                card.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                card.height = cellHeight.toInt()
            }
            binding.cardMain.layoutParams = card
        }
        binding.cardMain.radius = tileCornerRadius.toFloat()
        return GenuinBaseViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Status rows have nothing to bind.
        if (holder !is GenuinBaseViewHolder) return
        // Any exception while binding is printed, so one bad item leaves its card partly bound
        // instead of stopping the list.
        try {
            val b = holder.contentBinding
            val data = items[position]
            Glide.with(activity)
                .asDrawable()
                .load(data.feedThumbnail)
                .placeholder(R.color.tertiary200)
                .error(R.drawable.ic_no_preivew)
                .into(b.ivThumb)
            // The thumbnail carries its item. The player carries a per-position tag, e.g.
            // "player_view_auto_play3" for position 3, that the autoplay side looks up.
            b.ivThumb.tag = data
            b.playerView.tag = "player_view_auto_play$position"
            b.ivThumb.contentDescription = data.messageModel?.attributes?.title
            bindWatched(holder, position)
            bindPlayerControls(holder, position)
            // Ad state binds after the controls so that, during an ad, it hides the action
            // controls the controls step may have shown.
            bindAdState(holder, position)
            // A full bind always hides the CTA; only a PAYLOAD_LINK_OUT payload shows it, so a
            // rebind resets the pill until the delay fires again.
            bindLinkOut(holder, position, false)
            b.rlMiniView.visibility = if (position == miniPlayVideoPos) View.VISIBLE else View.GONE
            // The 5dp gutter pads all four sides of the card.
            val gutter = if (showCardGutter) activity.resources.getDimensionPixelSize(R.dimen.dimen_5dp) else 0
            b.clMain.setPadding(gutter, gutter, gutter, gutter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An empty payload list, or a status row, falls back to the full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder !is GenuinBaseViewHolder || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Several payloads merged into one call are applied in list order, e.g. the ad and
        // controls pair posted by updateAdCompletedState.
        for (payload in payloads) {
            when (payload) {
                PAYLOAD_CONTROLS -> bindPlayerControls(holder, position)
                PAYLOAD_AUDIO -> bindAudio(holder)
                PAYLOAD_AD -> bindAdState(holder, position)
                PAYLOAD_PIP -> holder.contentBinding.rlMiniView.visibility =
                    if (position == miniPlayVideoPos) View.VISIBLE else View.GONE
                PAYLOAD_WATCHED -> bindWatched(holder, position)
                PAYLOAD_LINK_OUT -> bindLinkOut(holder, position, true)
                else -> {
                    // Any payload not listed here makes the whole card rebind, and the loop stops
                    // because the full bind already covers the rest.
                    super.onBindViewHolder(holder, position, payloads)
                    return
                }
            }
        }
    }

    private fun bindPlayerControls(holder: GenuinBaseViewHolder, position: Int) {
        val b = holder.contentBinding
        // The focused card shows its controls only when no ad runs; while an ad plays it is
        // handled like an unfocused card.
        if (position == focusPosition && !isAdPlaying) {
            b.ivFocusOverlay.alpha = 0f
            b.llActionControls.visibility = View.VISIBLE
            b.llBottomPlayerControls.visibility = View.VISIBLE
            val playIcon = if (isVideoPlaying) R.drawable.ic_pause else R.drawable.ic_play
            b.ivPlayAction.setImageResource(playIcon)
            b.ivBottomPlayPause.setImageResource(playIcon)
            bindAudio(holder)
            // the player shows only once it can draw a frame; till then the thumbnail stays
            if (b.playerView.player?.playbackState == Player.STATE_READY) b.playerView.alpha = 1f
        } else {
            // Unfocused cards dim to 0.4 only while some card is focused; with no focus (-1) every
            // card stays undimmed.
            b.ivFocusOverlay.alpha = if (focusPosition == -1) 0f else 0.4f
            b.llActionControls.visibility = View.GONE
            b.llBottomPlayerControls.visibility = View.GONE
            // Hiding the player leaves the thumbnail visible beneath it.
            b.playerView.alpha = 0f
        }
    }

    private fun bindAudio(holder: GenuinBaseViewHolder) {
        // Any status other than UNMUTED counts as muted, so all three mute icons show muted in
        // that case.
        val muted = GenuinAudioManager.currentAudioStatus != FeedAudioStatus.UNMUTED
        val icon = if (muted) R.drawable.ic_mute else R.drawable.ic_unmute
        holder.contentBinding.ivMuteAction.setImageResource(icon)
        holder.contentBinding.ivBottomMuteUnmute.setImageResource(icon)
        holder.contentBinding.ivAdMuteUnmute.setImageResource(icon)
    }

    private fun bindAdState(holder: GenuinBaseViewHolder, position: Int) {
        val b = holder.contentBinding
        if (isAdPlaying && position == focusPosition) {
            b.rlAds.visibility = View.VISIBLE
            b.llActionControls.visibility = View.GONE
            val pod = adPodInfo
            // the counter shows only for pods of more than one ad, e.g. " 2 of 3"
            if (pod != null && pod.totalAds > 1) {
                b.noOfAds.visibility = View.VISIBLE
                b.noOfAds.text = " ${pod.adPosition} of ${pod.totalAds}"
            } else {
                b.noOfAds.visibility = View.GONE
            }
        } else {
            b.rlAds.visibility = View.GONE
        }
    }

    private fun bindWatched(holder: GenuinBaseViewHolder, position: Int) {
        // A missing item or message counts as not watched.
        val watched = items.getOrNull(position)?.messageModel?.videoWatched == true
        holder.contentBinding.llWatchedClips.visibility = if (watched) View.VISIBLE else View.GONE
    }

    /** The CTA pill of the clip's first link-out, shown on the focused card once prepareLinkOuts' delay has run. */
    private fun bindLinkOut(holder: GenuinBaseViewHolder, position: Int, show: Boolean) {
        val b = holder.contentBinding
        // Only the first link-out is used; a blank ctaText hides the pill just as a missing
        // link-out does.
        val linkOut = items.getOrNull(position)?.messageModel?.linkOuts?.getOrNull(0)
        if (show && position == focusPosition && linkOut != null && !TextUtils.isEmpty(linkOut.ctaText)) {
            b.tvEpisodeBtnText.text = linkOut.ctaText
            b.llEpisodeBtn.visibility = View.VISIBLE
        } else {
            b.llEpisodeBtn.visibility = View.GONE
        }
    }

    /**
     * Only stores the span and hands it to the empty row; nothing is rebound here.
     */
    fun setGridSpan(span: Int) {
        gridSpan = span
        empty.setSpan(span)
    }

    fun setShowCardGutter(show: Boolean) {
        // Returning early on no change avoids rebinding every card.
        if (showCardGutter == show) return
        showCardGutter = show
        // No payload, because padding is set only in the full bind.
        notifyItemRangeChanged(0, items.size)
    }

    /**
     * For example, moving focus from 2 to 3 needs card 2 to dim and drop its controls and card 3
     * to show them. The payload refreshes both without reloading any thumbnail.
     */
    fun updatePlayerControls(position: Int, isVideoPlay: Boolean) {
        focusPosition = position
        isVideoPlaying = isVideoPlay
        // every card is refreshed so the card that lost focus dims and the new one shows controls
        notifyItemRangeChanged(0, items.size, PAYLOAD_CONTROLS)
    }

    fun updateAudioState() = notifyItemRangeChanged(0, items.size, PAYLOAD_AUDIO)

    /** Another app's media took or gave back the audio: the focused card's controls follow. */
    fun updateExternalMediaState() {
        // -1 or a stale focus beyond the list is skipped.
        if (focusPosition in 0 until items.size) notifyItemChanged(focusPosition, PAYLOAD_CONTROLS)
    }

    fun updateAdStartedState(adPodInfo: AdPodInfo?, isNativeAd: Boolean, isBannerAd: Boolean, adType: AdRudderEventType) {
        // The pod drives the "n of m" counter until updateAdCompletedState clears it.
        this.adPodInfo = adPodInfo
        // native and banner ads draw their own views in the card; only the video ad uses the overlay
        isAdPlaying = !isNativeAd && !isBannerAd
        notifyItemRangeChanged(0, items.size, PAYLOAD_AD)
    }

    /**
     * The ad payload hides the overlay. The controls payload then brings back the focused card's
     * controls, which stayed hidden while isAdPlaying was true.
     */
    fun updateAdCompletedState() {
        isAdPlaying = false
        adPodInfo = null
        notifyItemRangeChanged(0, items.size, PAYLOAD_AD)
        notifyItemRangeChanged(0, items.size, PAYLOAD_CONTROLS)
    }

    fun updateWatchedClips(position: Int) {
        if (position in 0 until items.size) notifyItemChanged(position, PAYLOAD_WATCHED)
    }

    /** Shows the link-out CTA of the focused clip after the brand's link-out delay. */
    fun prepareLinkOuts(feedPosition: Int) {
        // Matches by feedPosition, not adapter index, so the clip is found even if rows were
        // inserted before it.
        val index = items.indexOfFirst { it.feedPosition == feedPosition }
        if (index == -1 || items[index].messageModel?.containsLinkOuts() != true) return
        // The timer receives the adapter, and the pill is shown later through a PAYLOAD_LINK_OUT
        // bind on the focused card.
        PrepareLinkOutsTimer(SDKSettings.linkoutDelay(), this).start()
    }

    fun setMiniPlayVideoPos(position: Int) {
        // Positions outside the list are ignored.
        if (position in 0 until items.size) {
            miniPlayVideoPos = position
            notifyItemChanged(position, PAYLOAD_PIP)
        }
    }

    fun resetMiniPlayVideoPos() {
        miniPlayVideoPos = -1
        // Every card is notified because only the flag was kept, not which card showed the mini
        // view.
        notifyItemRangeChanged(0, items.size, PAYLOAD_PIP)
    }

    fun setPlayIndexTmp(index: Int) {
        playedIndexes.add(index)
    }

    fun clearPlayedIndexes() = playedIndexes.clear()

    /** Puts a deep-linked clip right after the focused card, unless it is in the list already. */
    fun insertNewActiveItem(item: ExploreViewModel<LoopsModel>) {
        val message = item.messageModel
        // A message already in the list, matched by messageId, is not added again.
        if (message != null && getActiveItemPosition(message) != -1) return
        val at = (focusPosition + 1).coerceIn(0, items.size)
        items.add(at, item)
        notifyItemInserted(at)
    }

    /**
     * Items without a messageId never match, so a message with a null id always returns -1.
     */
    fun getActiveItemPosition(message: MessageModel): Int =
        items.indexOfFirst { it.messageModel?.messageId != null && it.messageModel?.messageId == message.messageId }

    fun getActiveItemPosition(type: ExploreVideoType): Int = items.indexOfFirst { it.type == type }

    fun insertNoInternetItem() {
        // At most one no-internet row exists, always appended at the end.
        if (getActiveItemPosition(ExploreVideoType.NO_INTERNET) != -1) return
        val row = ExploreViewModel<Any>()
        row.type = ExploreVideoType.NO_INTERNET
        items.add(row)
        notifyItemInserted(items.size - 1)
    }

    fun replaceNoInternetWithShimmer() {
        val index = getActiveItemPosition(ExploreVideoType.NO_INTERNET)
        if (index == -1) return
        // The row changes kind in place. Its view type now differs, so RecyclerView binds it with
        // a holder of the new type.
        items[index].type = ExploreVideoType.LAZY_LOADING
        notifyItemChanged(index)
    }

    fun clearAllItemRefreshTimes() = itemRefreshTimes.clear()

    /** Marks which cards are on screen now; a card coming into view gets its refresh time. */
    fun evaluateFeedViewableItems() {
        // Works with any LinearLayoutManager, including grid layouts built on it; any other layout
        // manager, or no attached list, skips the pass.
        val lm = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        val now = System.currentTimeMillis()
        items.forEachIndexed { i, item ->
            val onScreen = first != RecyclerView.NO_POSITION && i in first..last
            // The time is recorded only when an item moves from off screen to on screen. With
            // first 2 and last 4, item 3 that was already visible keeps its old time, while a
            // newly visible item 4 gets now.
            if (onScreen && !item.isOnScreen) itemRefreshTimes[i] = now
            item.isOnScreen = onScreen
        }
    }

    /** Redraws the cards on screen after the placement was shown or hidden. */
    fun showOrRemoveKAW() {
        val lm = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        // Only the visible range gets a full rebind; off-screen cards rebind when they scroll in.
        if (first != RecyclerView.NO_POSITION && last >= first) notifyItemRangeChanged(first, last - first + 1)
    }

    fun sendCTAClickLogs(messageModel: MessageModel, linkOutModel: LinkOutModel?) {
        val properties = hashMapOf<String, Any?>()
        // A missing id, link-out id or link falls back to "", 0 or "" so every key is present.
        properties["content_id"] = messageModel.messageId ?: ""
        properties["content_category"] = "loop"
        properties["linkout_id"] = messageModel.linkOutsId ?: 0
        properties["no_of_links"] = linkOutModel?.links?.size ?: 0
        properties["link"] = linkOutModel?.ctaLink ?: ""
        properties["cta_url"] = linkOutModel?.ctaLink ?: ""
        properties["cta_name"] = linkOutModel?.ctaText ?: ""
        properties["cta_button"] = "Yes"
        properties["event_target_screen"] = "web"
        // Contextual params replace defaults with the same key; params with null values are
        // skipped.
        contextualParams?.forEach { (k, v) -> if (v != null) properties[k] = v }
        // The generic params are added after the contextual ones.
        epIdentityModel.addGenericParamsForEvent(properties, messageModel)
        GenuInApplication.getInstance()?.sendEventLogs(null, "Link CTA Button Clicked", properties)
    }

    companion object {
        /**
         * The payload onBindViewHolder compares against these values, so a payload that differs
         * from all of them causes a full rebind.
         */
        private const val PAYLOAD_CONTROLS = "embed_controls"
        private const val PAYLOAD_AUDIO = "embed_audio_state"
        private const val PAYLOAD_AD = "embed_ad_state"
        private const val PAYLOAD_PIP = "embed_pip"
        private const val PAYLOAD_WATCHED = "embed_watched"
        /**
         * Public so code outside the adapter can pass this payload.
         */
        const val PAYLOAD_LINK_OUT = "show_linkout"
    }
}
