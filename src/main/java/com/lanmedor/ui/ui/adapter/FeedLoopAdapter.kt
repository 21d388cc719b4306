package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.BGAdManager
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFollowState
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.CustomInteractionType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.core.interfaces.FeedAdapterListener
import com.lanmedor.ui.ui.adapter.FollowStatusCallback
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.IHRLocalData
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LinksModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.customview.PreviewTimeBar
import java.util.ArrayList

/**
 * Feed adapter for the messages of one loop. Each item is either a normal loop view or a
 * no-internet placeholder.
 */
class FeedLoopAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private var activity: Activity
    private var fragment: Fragment
    private var messages: List<MessageModel>? = ArrayList()
    private var loopsModel: LoopsModel
    private var epIdentityModel: EPIdentityModel?
    private lateinit var listener: FeedAdapterListener
    var ihrLocalData: IHRLocalData = IHRLocalData()
    private var isDescriptionClickBlocked: Boolean = false
    // Layout dimensions converted from dp for the current screen
    private var bottomMarginWithCta: Int = 0
    private var bottomBarHeight: Int = 0
    private var bottomMarginSmall: Int = 0
    private val marginSmall: Int
    private val marginMedium: Int
    private val scrubberBarHeight: Int
    private val touchTargetHeight: Int
    private val availableHeight: Int
    private var adManager: BGAdManager

    private var isAudioMuted: Boolean = false
    private var selectedPosition: Int = 0
    private var lastVisiblePosition: Int = 0
    private var feedPosition: Int = 0
    private var bottomOffset: Int = 0

    private var screenName: String

    /**
     * Converts all fixed dp sizes once for this activity's density, so binding only reuses the
     * pixel values.
     */
    constructor(activity: Activity, context: Fragment, loopsModel: LoopsModel, epIdentityModel: EPIdentityModel?) {
        this.activity = activity
        this.fragment = context
        this.loopsModel = loopsModel
        this.epIdentityModel = epIdentityModel
        val bottomNavHeight = Utility.dpToPx(70f, activity).toInt()
        // Screen height divided by four, minus the 70dp bottom nav. For example, a 2400 px tall
        // screen at density 3 gives 600 - 210 = 390 px.
        feedPosition = Utility.getScreenWidthHeight(activity)[1] / 4 - bottomNavHeight

        // Initialize responsive dimensions
        marginSmall = Utility.dpToPx(8f, activity).toInt()
        marginMedium = Utility.dpToPx(12f, activity).toInt()
        bottomMarginWithCta = Utility.dpToPx(52f, activity).toInt()
        bottomBarHeight = Utility.dpToPx(48f, activity).toInt()
        scrubberBarHeight= Utility.dpToPx(3f, activity).toInt()
        bottomOffset = Utility.dpToPx(12f, activity).toInt()
        touchTargetHeight =Utility.dpToPx(16f, activity).toInt()
        bottomMarginSmall = Utility.dpToPx(6f, activity).toInt()
        Utility.dpToPx(36f, activity)
        Utility.dpToPx(20f, activity)
        Utility.dpToPx(24f, activity)
        Utility.dpToPx(76f, activity)
        Utility.dpToPx(30f, activity)
        // Seventy percent of the screen height. Multiplying before dividing keeps integer
        // precision, so 2400 px gives 1680 px.
        availableHeight = (Utility.getScreenWidthHeight(activity)[1] * 70) / 100

        BEFontType.fetchTypeface(activity, BEFontType.BOLD.value)
        // Without latestMessages the list stays empty and the adapter shows no items.
        if (loopsModel.latestMessages != null) {
            this.messages = loopsModel.latestMessages
        }
        screenName = SharedPrefUtils.getStringPreference(activity, "bell_lottie_secondary")
        // With no stored Lottie preference, it falls back to the subscribe animation JSON for the
        // secondary colour.
        if (TextUtils.isEmpty(screenName)) {
            screenName = Utility.getJSONLottieForSubscribe(BEColorType.SECONDARY_MAIN)
        }
        this.adManager = BGAdManager(activity)

    }

    /**
     * Logs a Link Clicked event describing one link and its link-out. Yes/No fields record whether
     * a CTA, thumbnail and title are present.
     */
    private fun sendLinkClickEvent(model: MessageModel, linksModel: LinksModel, linkOutModel: LinkOutModel) {
        try {
            val map = HashMap<String, Any?>()
            map["content_id"] = model.messageId
            // Both keys carry the same messageId.
            map["video_id"] = model.messageId
            map["content_category"] = "loop"
            map["linkout_id"] = model.linkOutsId
            map["position"] = linksModel.position
            // If links is null this throws. The catch below swallows it, and no Link Clicked event
            // is logged.
            map["no_of_links"] = linkOutModel.links!!.size
            map["link"] = linksModel.link
            if (linkOutModel.isCTAEnabled) {
                map["cta_button"] = "Yes"
            } else {
                map["cta_button"] = "No"
            }
            if (!TextUtils.isEmpty(linksModel.image)) {
                map["thumbnail"] = "Yes"
            } else {
                map["thumbnail"] = "No"
            }
            if (!TextUtils.isEmpty(linksModel.title)) {
                map["text"] = "Yes"
            } else {
                map["text"] = "No"
            }
            map["event_record_screen"] = "feed_loop"
            map["event_target_screen"] = "web"
            GenuInApplication.getInstance()?.sendEventLogs(activity, "Link Clicked", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendSegmentLogs(eventName: String, properties: Properties) {
        // This writes into the caller's Properties object. content_id here is the loop's chatId,
        // not a message id.
        properties.put("content_id", loopsModel.chatId)
        properties.put("content_category", "loop")
        properties.put("event_record_screen", "feed_loop")
        GenuInApplication.getInstance()?.sendEventLogs(activity, eventName, properties)
    }

    // Shows the buffering animation only while the player wants to play and is buffering
    private fun setBuffer(holder: ViewLoopHolder, playbackState: Int) {
        val player = holder.player
        // Buffering while paused (playWhenReady false) keeps the animation hidden.
        if (player != null && player.playWhenReady && playbackState == Player.STATE_BUFFERING) {
            holder.binding.lavBuffer.visibility = View.VISIBLE
            return
        }
        holder.binding.lavBuffer.visibility = View.GONE
    }

    private fun stopImpressionEventTimer(holder: ViewLoopHolder) {
        // Removes the pending impression callback, if any, so it cannot fire for a holder that is
        // no longer shown.
        holder.impressionEventRunnable?.let {
            holder.impressionEventHandler.removeCallbacks(it)
        }
        holder.impressionEventRunnable = null
        // Clearing the flag lets a later scheduleImpressionEvent send the impression again for
        // this holder.
        holder.impressionEventSent = false
    }

    override fun getItemCount(): Int {
        // A null list counts as zero items.
        return messages?.size ?: 0
    }


    /**
     * Updates the mute/unmute icons and their accessibility descriptions to the current audio state.
     */
    private fun updateMuteIcons(loopHolder: ViewLoopHolder) {
        with(loopHolder.binding) {
        // Both the ad and IH mute controls are kept in step with the shared audio state.
        if(GenuinAudioManager.isAudioActive()){
            activity.resources?.let {
                ivAdMuteUnmute.setImageDrawable(ResourcesCompat.getDrawable(it, R.drawable.ic_gen_unmute, null))
                ivMuteUnMute.setImageDrawable(ResourcesCompat.getDrawable(it, R.drawable.ic_iheart_unmute, null))
            }
            llIHMuteUnmute.contentDescription = fragment.resources.getString(R.string.clip_mute_np)
            llAdMuteUnmute.contentDescription = fragment.resources.getString(R.string.clip_mute_np)
        }else{
            activity.resources?.let {
                ivAdMuteUnmute.setImageDrawable(ResourcesCompat.getDrawable(it, R.drawable.ic_gen_mute, null))
                ivMuteUnMute.setImageDrawable(ResourcesCompat.getDrawable(it, R.drawable.ic_iheart_mute, null))
            }
            llIHMuteUnmute.contentDescription = fragment.resources.getString(R.string.clip_mute_p)
            llAdMuteUnmute.contentDescription = fragment.resources.getString(R.string.clip_mute_p)

        }
    }}

    override fun getItemViewType(position: Int): Int {
        val message = messages?.get(position)
        return when {
            // A message with this id is a placeholder row, and it gets the no-internet view type
            // instead of a normal loop item.
            message?.messageId == "-1001" -> VIEW_TYPE_NO_INTERNET
            else -> VIEW_TYPE_NORMAL
        }
    }


    fun handleVolumeUpSeek(player: Player?, previewTimeBar: PreviewTimeBar?) {
        // Without a player, both values are 0, so the description reads 0 of 0.
        val currentPosition = player?.currentPosition ?: 0L
        val duration = player?.duration ?: 0L

        // Seek forward by 15 seconds
        val newPosition = (currentPosition + 15_000).coerceAtMost(duration)
        // Only the time bar's accessibility description changes here; nothing in this method moves
        // the player. For example, position 50 000 ms with duration 60 000 ms is clamped to 60
        // 000.
        previewTimeBar?.contentDescription = fragment.getString(R.string.slider_seek, formatTimestamp(newPosition), formatTimestamp(duration))
    }

    fun handleVolumeDownSeek(player: Player?, previewTimeBar: PreviewTimeBar?) {
        val currentPosition = player?.currentPosition ?: 0L
        val duration = player?.duration ?: 0L

        // Seek backward by 15 seconds
        val newPosition = (currentPosition - 15_000).coerceAtLeast(0L)
        previewTimeBar?.contentDescription = fragment.getString(R.string.slider_seek, formatTimestamp(newPosition), formatTimestamp(duration))
    }

    companion object {
        const val VIEW_TYPE_NORMAL = 0
        const val VIEW_TYPE_NO_INTERNET = 1
    }

    /**
     * Lays out the time bar, preview frame, description and CTA views depending on
     * whether the message uses the IH video layout.
     */
    private fun adjustPreviewLayout(holder: ViewLoopHolder, model: MessageModel) {
         val message = model
        val videoLayoutId = message?.videoLayoutId
        
        val timeBarParams = holder.previewTimeBar.layoutParams as ConstraintLayout.LayoutParams
        val frameParams = holder.previewFrameLayout.layoutParams as ConstraintLayout.LayoutParams
        val innerLayoutParams = holder.binding.llRTBottomInnerLayout.layoutParams as RelativeLayout.LayoutParams
        val optionsParams = holder.binding.llRTOptions.layoutParams as RelativeLayout.LayoutParams
        val shareIconParams = holder.binding.ivRTShare.layoutParams as LinearLayout.LayoutParams
        
        // First linkOut carries the CTA
       val firstLinkOut = model?.linkOuts?.getOrNull(0)
        // A missing layout id is treated the same as any non-IH layout.
        if (videoLayoutId == null || videoLayoutId != VideoLayoutType.IH.value) {
            // Non-IH layout: no CTA card

            // Post Runnable to adjust the layout after the measure pass
            holder.binding.llRTBottomInnerLayout.post {
                resetInnerTopMargin(holder,this)
            }

            holder.binding.llIHCTA.visibility = View.GONE

            timeBarParams.bottomMargin = 0
            timeBarParams.marginStart = 0
            timeBarParams.marginEnd = 0

            innerLayoutParams.bottomMargin = 0

            optionsParams.bottomMargin = 0

            // In the non-IH layout, the preview frame is lifted instead of the time bar, which
            // sits at the bottom with no margins.
            frameParams.bottomMargin = bottomMarginWithCta

            // The preview frame takes 23% of the constraint width here and 30% in the IH layout.
            frameParams.matchConstraintPercentWidth = 0.23f

            shareIconParams.bottomMargin = touchTargetHeight

            holder.previewTimeBar.setCustomBarGravity(1)
            holder.previewTimeBar.setCustomTouchTargetHeight(touchTargetHeight)
            
            holder.binding.tvRTDescSingle.setTextColor(activity.getColor(R.color.colorWhite))
            holder.binding.tvRTDesc.setTextColor(activity.getColor(R.color.colorWhite))

            activity.resources?.let {
                holder.previewTimeBar.setUnplayedColor(it.getColor(R.color.secondary300, null))
                holder.previewTimeBar.setBufferedColor(it.getColor(R.color.secondary300, null))
            }

        } else {
            holder.binding.llRTBottomInnerLayout.post {
                applyCtaTopMargin(holder, model, this)
            }
            // IH layout: time bar sits higher when a CTA text is present
            val isCTAEnabled = !TextUtils.isEmpty(firstLinkOut?.getCtaText())
            // Only CTA text matters; a link-out without CTA text counts as no CTA.
            if (isCTAEnabled) {
                timeBarParams.bottomMargin = bottomMarginWithCta
            } else {
                timeBarParams.bottomMargin = bottomMarginSmall
            }
            timeBarParams.marginStart = bottomOffset
            timeBarParams.marginEnd = bottomOffset
            
            innerLayoutParams.bottomMargin = bottomBarHeight
            
            optionsParams.bottomMargin = bottomBarHeight
            
            frameParams.bottomMargin = 0
            frameParams.matchConstraintPercentWidth = 0.3f
            shareIconParams.bottomMargin = 0
            
            holder.previewTimeBar.setCustomBarHeight(scrubberBarHeight)
            holder.previewTimeBar.setCustomBarGravity(0)
            holder.previewTimeBar.setCustomTouchTargetHeight(bottomBarHeight)
            // The thumb grows from scrubberBarHeight to bottomOffset while being dragged.
            holder.previewTimeBar.setCustomScrubberDraggedSize(bottomOffset)  // Size when dragging
            holder.previewTimeBar.setCustomScrubberEnabledSize(scrubberBarHeight )  // Default size
            
            // Set scrubber color to IH unplayed color
            activity.resources?.let {
                val ihUnplayedColor = it.getColor(R.color.ih_unplayed_scrubber, null)
                holder.previewTimeBar.setUnplayedColor(ihUnplayedColor)
                holder.previewTimeBar.setBufferedColor(ihUnplayedColor)
            }
            // Padding of half the largest scrubber size, rounded up
            val maxThumbSize = maxOf(
                scrubberBarHeight,
                scrubberBarHeight,
                bottomOffset)
            val scrubberPadding = (maxThumbSize + 1) / 2

            holder.previewTimeBar.setCustomScrubberPadding(scrubberPadding)

            holder.binding.tvRTDescSingle.setTextColor(activity.getColor(R.color.white_opacity70))
            holder.binding.tvRTDesc.setTextColor(activity.getColor(R.color.white_opacity70))

            // Smaller font sizes in SP for the IH layout
            holder.binding.tvRTDescSingle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            holder.binding.tvRTDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)

            holder.binding.tvRTDescSingle.typeface = BEFontType.fetchTypeface(activity,BEFontType.REGULAR.value)
            holder.binding.tvRTDesc.typeface = BEFontType.fetchTypeface(activity,BEFontType.REGULAR.value)

            // Render CTA card if CTA text is present
            val ctaLinkOut = model?.linkOuts?.getOrNull(0)

            holder.binding.apply {
            if (ctaLinkOut != null && !TextUtils.isEmpty(ctaLinkOut.getCtaText())) {
                llIHCTA.visibility = View.VISIBLE
                tvIHCTAText.setText(ctaLinkOut.getCtaText())

                // This flag is what sendLinkClickEvent later reports as cta_button "Yes" or "No"
                // for this link-out.
                ctaLinkOut.setCTAEnabled(true)

                // CTA analytics event
                trackLinkViewed(model,ctaLinkOut)
            } else {
                // Hide CTA card if no CTA text
                llIHCTA.visibility = View.GONE

            }
            // Set icon based on interaction type
            val from = model?.attributes
            // Only these three interaction types show a specific accessibility label; any other
            // type just hides the icon.
            val interactionType: CustomInteractionType? = Utility.getIHInteractionType(from)
            when (interactionType) {
                CustomInteractionType.CUSTOM_INTERACTION_VIEW_FULL_EPISODE -> {
                    ivIHCTAIcon.visibility = View.VISIBLE
                    llIHCTA.setContentDescription(fragment.resources.getString(R.string.clip_card_cta_full_episode_acc))
                }

                CustomInteractionType.CUSTOM_INTERACTION_VIEW_GO_TO_EPISODE -> {
                    ivIHCTAIcon.visibility = View.GONE
                    llIHCTA.setContentDescription(fragment.resources.getString(R.string.clip_card_cta_acc,fragment.resources.getString(R.string.go_to_episode)))
                }

                CustomInteractionType.CUSTOM_INTERACTION_VIEW_LISTEN_LIVE -> {
                    ivIHCTAIcon.visibility = View.VISIBLE

                    llIHCTA.setContentDescription(fragment.resources.getString(R.string.clip_card_cta_acc,fragment.resources.getString(R.string.listen_live)))
                }

                else -> ivIHCTAIcon.visibility = View.GONE
            }

                val attributesType = model?.attributes?.type
                // Hidden on every bind so a recycled holder never shows a stale follow button.
                // Only a successful follow-status lookup shows it again, and a failure leaves it
                // hidden.
                cvFollowCTA.visibility = View.GONE
                if(attributesType != null){
                    model.getIHFLCTAStatus(
                        ihrLocalData,
                        object : FollowStatusCallback {
                            override fun onSuccess(
                                message: MessageModel,
                                followState: BEFollowState?
                            ) {
                                this@apply.cvFollowCTA.visibility = View.VISIBLE
                                setFollowUnfollowProperties(followState)
                            }

                            override fun onFailure(error: String) {

                            }
                        })

                }
            }
        }

       
        // Apply all layout parameters
        holder.previewFrameLayout.layoutParams = frameParams
        holder.previewTimeBar.layoutParams = timeBarParams
        // Force TimeBar to re-layout after layoutParams change
        holder.previewTimeBar.requestLayout()
        // The time bar is set to full opacity 200 ms later, after the re-layout has had time to
        // run.
        holder.previewTimeBar.postDelayed({ holder.previewTimeBar.alpha = 1f }, 200)
        holder.binding.llRTBottomInnerLayout.layoutParams = innerLayoutParams
        holder.binding.llRTOptions.layoutParams = optionsParams
        holder.binding.ivRTShare.layoutParams = shareIconParams

    }

    /**
     * Binds the podcast/station title, description and thumbnail from the message attributes.
     */
    private fun bindAttributes(loopHolder: ViewLoopHolder, model: MessageModel) {
        with(loopHolder.binding) {
            val attributes = model.attributes
            attributes?.let {
                val title = it.title
                // An empty title hides the name view, and the thumbnail description then uses the
                // empty title.
                if(!TextUtils.isEmpty(title)){
                    tvCustomFullName.setText(title)
                    tvCustomFullName.contentDescription = fragment.resources.getString(R.string.podcast_title_accessibility,title)
                } else {
                    tvCustomFullName.visibility = View.GONE
                }

                // Bind description
                val bio = it.description
                if (!TextUtils.isEmpty(bio)) {
                    loopHolder.binding.tvCustomBio.apply {
                        text = bio
                        contentDescription = fragment.resources.getString(R.string.podcast_subtitle_accessibility,bio)
                        typeface = BEFontType.fetchTypeface(activity,BEFontType.REGULAR.value)
                    }
                    // Posted so the text has been laid out into lines before checking whether the
                    // bio should expand.
                    loopHolder.binding.tvCustomBio.post {
                        updateBioExpandable(loopHolder.binding)
                    }
                } else {
                    tvCustomBio.visibility = View.GONE
                }

                // Load thumbnail from imageURL (podcast/station artwork)
                var thumbUrl = it.imageURL
                if (!TextUtils.isEmpty(thumbUrl)) {
                    Utility.displayShapableImage(activity, thumbUrl, ivClipThumbnail)
                    // Any attribute type other than "podcast" gets the station thumbnail
                    // description.
                    if(it.type == "podcast"){
                        ivClipThumbnail.contentDescription = fragment.resources.getString(R.string.podcast_thumbnail_accessibility,title)
                    }else{
                        ivClipThumbnail.contentDescription = fragment.resources.getString(R.string.station_thumbnail_accessibility,title)
                    }
                } else {
                    ivClipThumbnail.visibility = View.GONE
                }
            }
        }
    }

    private fun scheduleImpressionEvent(loopHolder: ViewLoopHolder, model: MessageModel?) {
        try {
            // The runnable is kept on the holder so stopImpressionEventTimer can remove it. It
            // fires after 2000 ms unless removed before then.
            loopHolder.impressionEventRunnable = Runnable { sendAdViewableImpression(loopHolder, this, model) }
            loopHolder.impressionEventRunnable?.let {
                loopHolder.impressionEventHandler.postDelayed(it, 2000)
            }
        } catch (e: Exception) {
        }
    }

}
