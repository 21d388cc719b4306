package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.media3.common.Player
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.BGAdManager
import com.lanmedor.core.common.ExoCustomPlayer
import com.lanmedor.core.common.FeedCTAManager
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.core.enums.AdRudderQuartileType
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.core.interfaces.FeedAdapterListener
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.databinding.DiscoverVideoItemBinding
import com.lanmedor.core.databinding.LayoutNoInternetScreenBinding
import com.bumptech.glide.Glide
import com.github.rubensousa.previewseekbar.PreviewBar
import com.github.rubensousa.previewseekbar.PreviewLoader
import com.google.ads.interactivemedia.v3.api.AdEvent
import java.util.HashMap
import java.util.Locale

class FeedLoopAdapter(
    private val activity: Activity,
    private val fragment: Fragment,
    private val loopsModel: LoopsModel,
    private val epIdentityModel: EPIdentityModel,
    private val feedPosition: Int = 0,
    private val bottomOffset: Int = 0,
    private val adManager: BGAdManager? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var lastVisiblePosition: Int = 0

    private var selectedPosition: Int = 0

    private var listener: FeedAdapterListener? = null

    private var isDescriptionClickBlocked = false

    inner class NoInternetViewHolder(val binding: LayoutNoInternetScreenBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.cvTryAgain.setOnClickListener {
                // The IH layout shows its own try-again loader
                if (SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
                    // A retry is requested only while this layout's loader is GONE, so taps during
                    // a visible retry are ignored.
                    if (binding.loaderIHTryAgain.visibility == View.GONE && listener != null)
                        listener?.tryAgain()
                } else {
                    // Otherwise, it's the default layout
                    if (binding.loaderTryAgain.visibility == View.GONE && listener != null)
                        listener?.tryAgain()
                }
            }
        }
    }

    inner class ViewLoopHolder(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!), PreviewLoader, PreviewBar.OnScrubListener {

        var player: ExoCustomPlayer? = null
        var adsLoader: ImaAdsLoader? = null
        var playerListener: Player.Listener? = null
        var imaAdEventListener: AdEvent.AdEventListener? = null

    }

    companion object {
        /**
         * Integer division truncates, so 125999 ms gives 125 s, which formats as [02:05]. Minutes
         * are not wrapped into hours: 6000000 ms gives [100:00].
         */
        fun formatTimestamp(timeMs: Long): String {
            val totalSeconds = timeMs / 1000
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            return String.format("[%02d:%02d]", minutes, seconds)
        }
    }

    /**
     * Set the single-line description, expandable when the bio is.
     */
    private fun setExpandableDescription(
        binding: DiscoverVideoItemBinding,
        metaData: String?,
        model: MessageModel,
        descriptionData: String,
        descriptionText: String
    ) {
        // The bio's expandable state doubles as the initial expanded flag for the single-line
        // description.
        binding.tvRTDescSingle.setDescriptionText(
            activity,
            descriptionData,
            descriptionText,
            binding.tvCustomBio.isExpandable,
            false,
            metaData,
            model.videoLayoutId,
            ExpandableDescriptionCallback(this)
        )
    }

    /**
     * Set the single-line description with the default expandable state.
     */
    private fun setCollapsedDescription(
        binding: DiscoverVideoItemBinding,
        descriptionData: String,
        descriptionText: String,
        metaData: String?,
        model: MessageModel?
    ) {
        binding.tvRTDescSingle.setDescriptionText(
            activity,
            descriptionData,
            descriptionText,
            isExpanded = false,
            metaData = metaData,
            videoLayoutId = model?.videoLayoutId,
            listener = CollapsedDescriptionCallback(this)
        )
    }

    /**
     * Bind group and post count information in the feed item.
     */
    private fun bindGroupInfo(holder: ViewLoopHolder) {
        val binding = holder.binding.includeLoop

        // Bind group name (hide if missing)
        if (loopsModel.group != null && !TextUtils.isEmpty(loopsModel.group?.name)) {
            binding.tvLoopName.text = loopsModel.group?.name
            binding.tvLoopName.visibility = View.VISIBLE
        } else {
            binding.tvLoopName.visibility = View.GONE
        }

        // Always hide the post card
        binding.cvPost.visibility = View.GONE

        binding.tvNoOfPosts.visibility = View.VISIBLE

        try {
            // noOfVideos is a string, so a non-numeric value throws and the catch shows "0" with
            // the plural label. A missing group or empty count also gives 0.
            val postCount = if (loopsModel.group != null && !TextUtils.isEmpty(loopsModel.group?.noOfVideos)) {
                loopsModel.group?.noOfVideos?.toInt()
            } else {
                0
            }

            // Only exactly 1 uses the singular label; 0 and every other count use the plural.
            binding.tvNoOfPosts.text = if (postCount == 1) {
                String.format(Locale.ENGLISH, "%d %s", postCount, LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.s_pst))
            } else {
                String.format(Locale.ENGLISH, "%d %s", postCount, LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.s_psts))
            }
        } catch (e: Exception) {
            binding.tvNoOfPosts.text = String.format(Locale.ENGLISH, "%d %s", 0, LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.s_psts))
        }
    }

    /**
     * Send event when Link CTA is clicked.
     */
    private fun sendLinkCtaEvent(selectedMessage: MessageModel, linkOutModel: LinkOutModel) {
        try {
            val map = HashMap<String, Any?>()
            map["content_id"] = selectedMessage.messageId
            map["content_category"] = "loop"
            map["linkout_id"] = selectedMessage.linkOutsId
            map["no_of_links"] = linkOutModel.links?.size
            map["link"] = linkOutModel.ctaLink
            map["cta_button"] = "Yes"
            map["cta_name"] = linkOutModel.ctaText
            map["cta_url"] = linkOutModel.ctaLink

            // A null links list throws here, and the catch skips sending the whole event. The
            // thumbnail and text flags are added only when there is exactly one link.
            if (linkOutModel.links!!.size == 1) {
                val linksModel = linkOutModel.links!![0]
                map["thumbnail"] = if (!TextUtils.isEmpty(linksModel.image)) "Yes" else "No"
                map["text"] = if (!TextUtils.isEmpty(linksModel.title)) "Yes" else "No"
            }

            map["event_record_screen"] = "feed_loop"

            val application = GenuInApplication.instance
            application?.sendEventLogs(activity, "Link CTA Button Clicked", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forward a link-out click to the listener and log it.
     */
    private fun onLinkOutClicked(linkOutModel: LinkOutModel, isExternal: Boolean, model: MessageModel) {
        // A null ctaLink is forwarded as an empty string. The listener is called before the event
        // is logged, so a logging failure cannot block navigation.
        listener?.onLinkOutClick(linkOutModel.ctaLink ?: "", isExternal)
        sendLinkCtaEvent(model, linkOutModel)
    }

    /**
     * Bind the message's video to the holder's player, ads loader and preview time bar.
     */
    private fun bindVideo(holder: ViewLoopHolder, model: MessageModel?) {
        val binding = holder.binding

        try {
            applyVideoScale(binding)

            // The videoView width and height are stored in lastVisiblePosition and
            // selectedPosition and passed to buildAdMediaItem. The post runs after layout, so the
            // first bind passes 0 for both; later binds reuse the first measured size.
            if (lastVisiblePosition == 0)
                binding.videoView.post {
                    lastVisiblePosition = binding.videoView.width
                    selectedPosition = binding.videoView.height
                }

            // TextUtils.isEmpty(null) is true, so once this check passes, model is non-null and
            // the !! cannot throw.
            if (!TextUtils.isEmpty(model?.mediaUrl) && !model!!.isVideoDeleted) {

                Glide.with(fragment)
                    .asDrawable().load(model.thumbnailUrl)
                    .into(binding.ivThumbnail)

                // A player is created only once per holder and reused on rebinds. If adManager is
                // null, no player is created and every later holder.player call does nothing.
                if (holder.player == null) {
                    // The view-count flag is reset only when a new player is created, not on every
                    // rebind.
                    model.setViewCountUpdated(false)
                    try {
                        adManager?.let { config ->

                            val pair = config.createAdListeners(
                                LoopAdEventCallback(model, this, binding, holder),
                                LoopAdErrorCallback(binding, this, holder, model)
                            )

                            holder.imaAdEventListener = pair.first
                            holder.imaAdErrorListener = pair.second

                            // Both ad listeners must be assigned before the loader is built, and
                            // the loader before the player that takes it.
                            holder.adsLoader = config.createAdsLoader(holder.imaAdEventListener, holder.imaAdErrorListener)


                            holder.player = config.createExoCustomPlayer(holder.adsLoader, binding.videoView)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Build MediaItem
                val mediaItem = adManager?.buildAdMediaItem(
                    model.videoURL, model.adConfigModel?.adsURL,
                    lastVisiblePosition,
                    selectedPosition,
                )

                // mediaItem is null without an adManager; prepare then runs on whatever item the
                // player already holds.
                if (mediaItem != null) {
                    holder.player?.setMediaItem(mediaItem)
                }

                holder.player?.prepare()
                holder.player?.seekTo(50)
                GenuinAudioManager.manageAudioFocus(true, false)

                // Attach the playback listener
                holder.playerListener = CreatePlayerListener(holder, binding, this, model)
                holder.player?.addListener(holder.playerListener!!)
                // The player is prepared but stays paused; nothing in this bind starts playback.
                holder.player?.playWhenReady = false

                binding.videoView.player = holder.player
                // The ads loader is pointed at the player only after the view is attached to it.
                holder.adsLoader?.setPlayer(holder.player)

                // Setup ad cue markers
                val res = activity.resources

                if (res != null) {
                    val adColor = res.getColor(R.color.gen_ad_cue_color, null)

                    holder.previewTimeBar.setAdMarkerColor(adColor)
                    holder.previewTimeBar.setPlayedAdMarkerColor(adColor)
                }
            } else {
                // Release current player if invalid media
                if (holder.player != null) {
                    Utility.setPlayerAlpha(binding.videoView, 0f)
                    // ✅ Remove listener to prevent callbacks on dead player
                    if (holder.playerListener != null) {
                        holder.player?.removeListener(holder.playerListener!!)
                    }

                    // ✅ Stop playback and drop the ads loader
                    holder.player?.stop()
                    holder.adsLoader?.release()
                    holder.player?.clearMediaItems()

                    // ✅ Nullify references
                    holder.player = null

                    holder.adsLoader = null
                }
                binding.ivThumbnail.setImageResource(R.color.secondaryMain)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Bind CTA buttons such as Bell and Post depending on user role.
     */
    private fun bindCtaPills(holder: ViewLoopHolder) {
        // A community without a logged-in role is treated as NONE.
        FeedCTAManager.manageLoopCTA(
            activity,
            holder.binding.includeLoop.pillPost,
            holder.binding.includeLoop.pillBell,
            loopsModel,
            loopsModel.community?.loggedInUserRole ?: CommunityMemberRole.NONE.value,
            epIdentityModel
        )
    }

    /**
     * Log the viewable impression once, when the ad container is visible.
     */
    private fun sendViewableImpression(holder: ViewLoopHolder, model: MessageModel?) {
        // Logged at most once per holder until releasePlayer resets the flag, and only while the
        // ad container is visible.
        if (!holder.isImpressionEventSent && holder.binding.rlAdContainer.visibility == View.VISIBLE) {
            holder.isImpressionEventSent = true
            logAdEvent("Ad Viewable Impression", model)
        }
    }

    /**
     * Log an in-stream ad event for the loop feed.
     */
    private fun logAdEvent(
        eventName: String,
        model: MessageModel?,
        message: String = "",
        quartileType: AdRudderQuartileType? = null
    ) {
        Utility.logAdEvents(
            activity,
            eventName,
            AdRudderEventType.IN_STREAM,
            epIdentityModel,
            model,
            "feed_loop",
            message = message,
            quartileType = quartileType
        )
    }

    /**
     * Apply video scale based on device type and aspect crop preferences.
     */
    private fun applyVideoScale(binding: DiscoverVideoItemBinding) {
        when {
            // The tablet check wins over the aspect-crop preference, so tablets always fit the
            // video.
            Utility.isDeviceTablet(activity) -> {
                binding.ivThumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
                binding.videoView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            }

            SDKSettings.isVideoAspectCrop(epIdentityModel) -> {
                binding.ivThumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
                binding.videoView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            }

            else -> {
                binding.ivThumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
                binding.videoView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            }
        }
    }

    /**
     * Fully release the holder's player, ads loader and pending impression callback.
     */
    private fun releasePlayer(holder: ViewLoopHolder) {
        // Nothing is cleared when the holder has no player, including any pending impression
        // callback.
        if (holder.player != null) {
            Utility.setPlayerAlpha(holder.binding.videoView, 0f)
            holder.binding.rlAdContainer.visibility = View.GONE
            if (holder.playerListener != null) {
                // The listener is removed before stop so the stop and clear state changes are not
                // delivered to it.
                holder.player?.removeListener(holder.playerListener!!)
            }
            holder.player?.stop()
            holder.imaAdEventListener = null
            holder.imaAdErrorListener = null
            holder.adsLoader?.release()
            holder.player?.clearMediaItems()
            holder.player?.release()
            holder.player = null
            holder.adsLoader = null
            // The pending impression callback is cancelled and the sent flag cleared, so a rebound
            // holder can log its viewable impression again.
            holder.impressionEventRunnable?.let {
                holder.impressionEventHandler.removeCallbacks(it)
            }
            holder.impressionEventRunnable = null
            holder.isImpressionEventSent = false
        }
    }

}
