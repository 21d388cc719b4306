/*
 * Renders a feed list as carousel tiles, each with a thumbnail, an optional custom control overlay
 * with clip details, an ad layer and a mini-player marker. The host changes playback state through
 * the public setters, which store focus, mini-player, play and ad state in fields and then notify
 * items with a string payload. The payload overload of onBindViewHolder redraws only the affected
 * views for a known payload and falls back to the full bind otherwise. Taps on a tile's thumbnail
 * and buttons go to CarouselFeedClickListener with the tile's current adapter position.
 */
package com.lanmedor.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CarouselScrollDirection
import com.lanmedor.core.core.enums.CarouselStyleType
import com.lanmedor.core.core.enums.EmbedLayoutType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.data.model.EmbedModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.databinding.HorizontalCaruselCellBinding
import com.lanmedor.core.databinding.RowCarousedEmbedBinding
import com.lanmedor.core.databinding.VerticalCarouselCellBinding
import com.bumptech.glide.Glide
import com.google.ads.interactivemedia.v3.api.AdPodInfo

/**
 * scrollDirection picks the cell layout, aspectRatio becomes the card's ConstraintLayout dimension
 * ratio, and tileCornerRadius becomes the card's corner radius.
 */
class CarouselEmbedFeedAdapter(
    private val mContext: Context,
    private val feedList: ArrayList<ExploreViewModel<*>>,
    private val carouselFeedClickListener: CarouselFeedClickListener,
    private val embedModel: EmbedModel? = null,
    private val tileCornerRadius: Int,
    private val scrollDirection: CarouselScrollDirection = CarouselScrollDirection.HORIZONTAL,
    private val aspectRatio: String = "9:16"
) : RecyclerView.Adapter<CarouselEmbedFeedAdapter.CarouselEmbedFeedViewHolder>() {
    /**
     * -1 means no tile is in the mini player; the full bind, the pip payload and the thumbnail
     * click all compare this with an adapter position.
     */
    private var miniPlayVideoPos = -1
    /**
     * -1 means no focused tile; set only by updatePlayerControls, it decides which tile shows
     * player controls and the ad layer.
     */
    private var focusPosition = -1
    /**
     * Read only when drawing the focused tile's play/pause icon.
     */
    private var isVideoPlaying = true
    private var embedLayout = EmbedLayoutType.DEFAULT.value
    /**
     * True only when customization.videoCrop is explicitly false; a null embedModel, customization
     * or videoCrop leaves tiles cropped.
     */
    private val isFitCenter: Boolean
    /**
     * Set by updateAdStartedState and read by bindAdState; it keeps its last value until the next
     * ad start.
     */
    private var adPodInfo: AdPodInfo? = null
    // Minimum cell size for showing the ad duration
    val dpToPx200 = mContext.resources.getDimensionPixelSize(R.dimen.dimen_200dp)
    /**
     * showAdDuration needs the tile to be at least dimen_200dp high and dimen_160dp wide before
     * the ad time label is shown.
     */
    val dpToPx160 = mContext.resources.getDimensionPixelSize(R.dimen.dimen_160dp)

    init {
        // A missing embedModel or embedLayout falls back to the default layout, which hides the
        // custom control overlay.
        embedLayout = embedModel?.embedLayout ?: EmbedLayoutType.DEFAULT.value
        isFitCenter = embedModel?.customization?.videoCrop == false
    }

    /**
     * Wraps either cell layout and binds the shared tile content found under rlMain; for any other
     * binding contentBinding is null and every bind method returns early.
     */
    inner class CarouselEmbedFeedViewHolder(binding: ViewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val contentBinding: RowCarousedEmbedBinding?

        init {
            contentBinding = when (binding) {
                is VerticalCarouselCellBinding -> {
                    // The card must sit in a ConstraintLayout for this cast; a ratio such as
                    // "9:16" makes the card 16 units high for every 9 units of width.
                    val params = binding.cardMain.layoutParams as ConstraintLayout.LayoutParams
                    params.dimensionRatio = aspectRatio
                    RowCarousedEmbedBinding.bind(binding.root.findViewById(R.id.rlMain))
                }
                is HorizontalCaruselCellBinding -> {
                    val params = binding.cardMain.layoutParams as ConstraintLayout.LayoutParams
                    params.dimensionRatio = aspectRatio
                    RowCarousedEmbedBinding.bind(binding.root.findViewById(R.id.rlMain))
                }
                else -> null
            }


            when (binding) {
                is VerticalCarouselCellBinding -> {
                    binding.cardMain.setRadius(tileCornerRadius.toFloat())
                }
                is HorizontalCaruselCellBinding -> {
                    binding.cardMain.setRadius(tileCornerRadius.toFloat())
                }
            }

            contentBinding?.apply {
                // The tapped item comes from the tag set in the full bind; tapping the tile that
                // is in the mini player raises onMiniPlayVideoClicked instead of opening the item.
                ivThumb.setOnClickListener {
                    val exploreViewModel = it.tag as ExploreViewModel<*>
                    // bindingAdapterPosition is read at tap time, so the position reflects moves
                    // made after the tile was bound.
                    val pos = bindingAdapterPosition
                    if (pos == miniPlayVideoPos) {
                        carouselFeedClickListener.onMiniPlayVideoClicked()
                    } else {
                        carouselFeedClickListener.onCarouselFeedClicked(pos, exploreViewModel)
                    }
                }
                ivPlayPause.setOnClickListener {
                    carouselFeedClickListener.onPlayPause(bindingAdapterPosition)
                }
                ivMuteUnmute.setOnClickListener {
                    carouselFeedClickListener.onMuteUnmute(bindingAdapterPosition)
                }
            }
        }

        /**
         * Integer division drops the milliseconds before formatting, so 65400 ms is shown as 65
         * seconds after the bullet prefix.
         */
        fun updateAdProgress(remainingMillis: Int) {
            val adDuration =  " \u2022 " + Utility.formatMinutesSeconds(remainingMillis / 1000)
            contentBinding?.adDuration?.setText(adDuration)
        }
    }

    /**
     * On the focused tile the ad layer replaces the control overlay, and the counter appears only
     * for multi-ad pods, so ad 2 of 3 reads " 2 of 3"; with no pod info the counter is left as it
     * was.
     */
    private fun bindAdState(holder: CarouselEmbedFeedViewHolder, position: Int) {
        val binding = holder.contentBinding ?: return
        if (focusPosition == position) {
            binding.rlAds.visibility = View.VISIBLE
            binding.rlControlOverlay.visibility = View.GONE
            adPodInfo?.let {
                if (it.totalAds > 1) {
                    binding.noOfAds.visibility = View.VISIBLE
                    binding.noOfAds.text = " ${it.adPosition} of ${it.totalAds}"
                } else {
                    binding.noOfAds.visibility = View.GONE
                }
            }
        } else {
            binding.rlAds.visibility = View.GONE
        }
    }

    /**
     * The focused tile gets a clear overlay and visible controls, while every other tile is dimmed
     * to 0.4 and loses its controls, player and ad layer.
     */
    private fun bindPlayerControls(holder: CarouselEmbedFeedViewHolder, position: Int) {
        val binding = holder.contentBinding ?: return

        if (focusPosition == position) {
            binding.ivFocusOverlay.alpha = 0.0f
            binding.llPlayerControls.visibility = View.VISIBLE
            binding.ivPlayPause.setImageResource(if (isVideoPlaying) R.drawable.ic_pause else R.drawable.ic_play)
            // The mute icon reflects the shared GenuinAudioManager status, so every tile shows the
            // same audio state.
            holder.contentBinding?.ivMuteUnmute?.setImageResource(
                if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED)
                    R.drawable.ic_unmute else R.drawable.ic_mute
            )
            // The player view is revealed only once the player reports STATE_READY; before that
            // its alpha is left unchanged.
            if (binding.playerView.player?.playbackState == Player.STATE_READY) {
                binding.playerView.alpha = 1f
            }
        } else {
            binding.ivFocusOverlay.alpha = 0.4f
            binding.llPlayerControls.visibility = View.GONE
            binding.playerView.alpha = 0f
            binding.rlAds.visibility = View.GONE
        }
    }

    override fun getItemCount() = feedList.size

    /**
     * Full bind, run for new tiles and for any payload the payload overload does not recognise.
     */
    override fun onBindViewHolder(holder: CarouselEmbedFeedViewHolder, position: Int) {
        try {
            val binding = holder.contentBinding ?: return

            // The dimming overlay exists only in the focus carousel style; bindPlayerControls then
            // sets how dark it is.
            val focusStyle = embedModel?.customization?.carouselStyle == CarouselStyleType.FOCUS.value
            binding.ivFocusOverlay.visibility = if (focusStyle) View.VISIBLE else View.GONE
            val showAdDuration = { view: View ->
                view.height >= dpToPx200 && view.width >= dpToPx160
            }

            // Width and height are zero until layout, so an unlaid tile waits for its first layout
            // change and the listener removes itself so it runs once.
            if (holder.itemView.isLaidOut && !holder.itemView.isLayoutRequested) {
                binding.adDuration.visibility = if (showAdDuration(holder.itemView)) View.VISIBLE else View.GONE
            } else {
                holder.itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int, oldB: Int) {
                        view.removeOnLayoutChangeListener(this)
                        binding.adDuration.visibility = if (showAdDuration(view)) View.VISIBLE else View.GONE
                    }
                })
            }


            // --- Media & Styles ---
            if (isFitCenter) {
                // Fit keeps the whole frame visible inside the tile, while crop and zoom fill the
                // tile and cut off the edges.
                binding.ivThumb.scaleType = ImageView.ScaleType.FIT_CENTER
                binding.playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            } else {
                binding.ivThumb.scaleType = ImageView.ScaleType.CENTER_CROP
                binding.playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            }

            val data = feedList[position]
            // Uses the last message of a LoopsModel; a different item type or an empty list gives
            // null, which bindClipInfo treats as having no details.
            val messageModel = (data.obj as? LoopsModel)
                ?.messages
                ?.takeIf { !it.isNullOrEmpty() }
                ?.let { it[it.size - 1] }

            Glide.with(mContext)
                .asDrawable()
                .load(data.feedThumbnail)
                .placeholder(R.color.tertiary200)
                .error(R.drawable.ic_no_preivew)
                .into(binding.ivThumb)

            // Clip details and player controls are drawn only in the custom layout.
            if (embedLayout == EmbedLayoutType.CUSTOM.value) {
                binding.rlControlOverlay.visibility = View.VISIBLE
                bindPlayerControls(holder, position)
                bindClipInfo(binding, messageModel)
            } else {
                binding.rlControlOverlay.visibility = View.GONE
            }

            binding.rlMiniView.visibility =
                if (position == miniPlayVideoPos) View.VISIBLE else View.GONE

            // The click listener reads this tag; the player view tag joins a fixed prefix with the
            // position, so position 3 becomes "player_view_auto_play3".
            binding.ivThumb.tag = data
            binding.playerView.tag = "player_view_auto_play" + position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBindViewHolder(
        holder: CarouselEmbedFeedViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payloads are matched by reference against the same string literals that the notify calls
        // below pass, and each payload is applied in order. Any other payload, or none, falls
        // through to a full bind.
        for (payload in payloads) {
            if (payload === "carousel_controls") {
                bindPlayerControls(holder, position)
                continue
            }
            if (payload === "carousel_pip") {
                holder.contentBinding?.let { binding ->
                    binding.rlMiniView.visibility =
                        if (position == miniPlayVideoPos) View.VISIBLE else View.GONE
                }
                continue
            }
            if (payload === "carousel_audio_state") {
                // A holder without content binding skips just this payload.
                val binding = holder.contentBinding ?: continue
                binding.ivMuteUnmute.setImageResource(
                    if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED)
                        R.drawable.ic_unmute else R.drawable.ic_mute
                )
                continue
            }
            if (payload === "carousel_ad_started") {
                bindAdState(holder, position)
                continue
            }
            if (payload === "carousel_ad_completed") {
                // Only the ad layer is hidden; the control overlay comes back for the custom
                // layout, and the ad counter keeps its last text.
                holder.contentBinding?.let { binding ->
                    binding.rlAds.visibility = View.GONE
                    if (embedLayout == EmbedLayoutType.CUSTOM.value) {
                        binding.rlControlOverlay.visibility = View.VISIBLE
                    }
                }
                continue
            }
            // The base implementation sends this to the full bind, and return stops the loop so
            // the remaining payloads are not applied.
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // With no payloads the loop never runs, so this branch does the full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Fills the attribution block and the metadata line from the clip's last message; a null model
     * hides the attribution block and leaves only the default clip label.
     */
    private fun bindClipInfo(binding: RowCarousedEmbedBinding, model: MessageModel?) {
        // Attributes
        binding.clipAttributes?.let { view ->
            val hasTitle = !model?.attributes?.title.isNullOrEmpty()
            val hasImage = !model?.attributes?.imageURL.isNullOrEmpty()
            val hasDesc = !model?.attributes?.description.isNullOrEmpty()
            // A description alone is enough to show the block, even though only the owner, the
            // title and the image are written into it.
            if (hasTitle || hasImage || hasDesc) {
                binding.llAttributes.visibility = View.VISIBLE
                when {
                    // The heading prefers the owner's name, then the nickname, and is hidden when
                    // both are empty.
                    model?.owner?.name.isNullOrEmpty().not() -> {
                        view.tvAttributeTitle.apply {
                            visibility = View.VISIBLE;
                            text = model?.owner?.name
                        }
                    }

                    model?.owner?.nickname.isNullOrEmpty().not() -> {
                        view.tvAttributeTitle.apply {
                            visibility = View.VISIBLE;
                            text = model?.owner?.nickname
                        }
                    }

                    else -> view.tvAttributeTitle.visibility = View.GONE
                }
                if (!model?.attributes?.title.isNullOrEmpty()) {
                    view.tvAttributeSubTitle.apply { visibility = View.VISIBLE; text = model?.attributes?.title }
                } else view.tvAttributeSubTitle.visibility = View.GONE
                // With an image URL the image view replaces the placeholder; without one the
                // placeholder is shown.
                if (!model?.attributes?.imageURL.isNullOrEmpty()) {
                    view.ivAttributeImage.apply { visibility = View.VISIBLE }
                    view.ivPlaceholder.visibility = View.GONE
                    Glide.with(mContext).asDrawable()
                        .load(model?.attributes?.imageURL)
                        .placeholder(R.color.tertiary200)
                        .error(R.drawable.ic_upload_banner)
                        .into(view.ivAttributeImage)
                } else {
                    view.ivAttributeImage.visibility = View.GONE
                    view.ivPlaceholder.visibility = View.VISIBLE
                }
            } else binding.llAttributes.visibility = View.GONE
        }
        val clipMetaData = binding.clipMetaData
        val metaData = model?.metaData
        val attrs = model?.attributes
        // The clip type label is hidden here on every bind, although its text is still set below.
        clipMetaData.tvShortClip.visibility = View.GONE

        val clipDateTime = when {
            // An attribute timestamp is formatted as is, while messageAt is divided by 1000, so a
            // messageAt of 5000 becomes 5; a non-numeric value throws out to the full bind's
            // catch.
            attrs != null && !attrs.timestamp.isNullOrEmpty() ->
                Utility.formatPodcastDate(attrs.timestamp!!.toLong())

            !model?.messageAt.isNullOrEmpty() -> {
                Utility.formatPodcastDate((model?.messageAt?.toLong() ?: 0L) / 1000)
            }

            else -> ""
        }
        // A duration that cannot be parsed becomes empty, so the metadata line drops it instead of
        // failing.
        val clipDuration = when {
            !metaData?.duration.isNullOrEmpty() -> {
                try {
                    Utility.formatPodcastDuration(metaData!!.duration!!.toLong())
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }

            else -> ""
        }

        when {
            // A clip type from the attributes wins; otherwise the localised shorts label is used.
            attrs != null && !attrs.clipType.isNullOrEmpty() -> {
                clipMetaData.tvShortClip.text = attrs.clipType
            }

            else -> {
                clipMetaData.tvShortClip.text = LanguageManager.getStringFromKeyResourceId(mContext.resources, R.string.shorts_clip)
            }
        }
        if (model?.descriptionText.isNullOrEmpty().not()) {
            clipMetaData.tvClipDescription.visibility = View.VISIBLE
            clipMetaData.tvClipDescription.text = model?.descriptionText
        } else {
            clipMetaData.tvClipDescription.visibility = View.GONE
        }
        when {
            // When both parts exist they are joined through the clip_metadata_info format string;
            // otherwise whichever part exists is shown, or the line is blanked.
            clipDateTime.isNotEmpty() && clipDuration.isNotEmpty() -> {
                clipMetaData.tvClipMetaDataInfo.text = mContext.resources.getString(R.string.clip_metadata_info, clipDateTime, clipDuration)
            }
            clipDateTime.isNotEmpty() -> {
                clipMetaData.tvClipMetaDataInfo.text = clipDateTime
            }
            clipDuration.isNotEmpty() -> {
                clipMetaData.tvClipMetaDataInfo.text = clipDuration
            }
            else -> clipMetaData.tvClipMetaDataInfo.text = ""
        }
    }

    /**
     * viewType is ignored; every tile uses the layout for the adapter's scroll direction.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselEmbedFeedViewHolder {
        val binding: ViewBinding = if (scrollDirection == CarouselScrollDirection.VERTICAL) {
            VerticalCarouselCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        } else {
            HorizontalCaruselCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return CarouselEmbedFeedViewHolder(binding)
    }

    interface CarouselFeedClickListener {
        fun onCarouselFeedClicked(position: Int, exploreViewModel: ExploreViewModel<*>)
        fun onPlayPause(position: Int)
        fun onMuteUnmute(position: Int)
        fun onMiniPlayVideoClicked()
        fun onExpand(position: Int)
    }

    /**
     * Positions outside the list are ignored; only the new mini-player tile is rebound, with a
     * full bind.
     */
    fun setMiniPlayVideoPos(pos: Int) {
        try {
            if (pos in 0 until feedList.size) {
                miniPlayVideoPos = pos
                notifyItemChanged(pos)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebinds every tile with the pip payload so each one hides its mini-player marker.
     */
    fun resetMiniPlayVideoPos() {
        try {
            miniPlayVideoPos = -1
            notifyItemRangeChanged(0, feedList.size, "carousel_pip")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both fields are stored before notifying, because bindPlayerControls reads them while the
     * controls payload is applied to every tile.
     */
    fun updatePlayerControls(focusPosition: Int, isVideoPlay: Boolean) {
        try {
            this.focusPosition = focusPosition
            isVideoPlaying = isVideoPlay
            notifyItemRangeChanged(0, feedList.size, "carousel_controls")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Redraws only the mute icon on every tile from the shared audio status.
     */
    fun updateAudioState() {
        notifyItemRangeChanged(0, feedList.size, "carousel_audio_state")
    }


    /**
     * Updates ad UI when a new ad starts.
     * Shows ad UI for focused item, hides controls.
     */
    fun updateAdStartedState(adPodInfo: AdPodInfo?) {
        // Stores the pod info before notifying so bindAdState can read it for the focused tile.
        try {
            this.adPodInfo = adPodInfo
            notifyItemRangeChanged(0, feedList.size, "carousel_ad_started")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Updates ad UI when the ads complete.
     * Hides ad UI, shows controls for the custom layout.
     */
    fun updateAdCompletedState() {
        // Rebinds every tile with the ad completed payload, hiding each tile's ad layer.
        notifyItemRangeChanged(0, feedList.size, "carousel_ad_completed")
    }
}
