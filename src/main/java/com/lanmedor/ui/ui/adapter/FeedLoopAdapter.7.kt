package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.media3.common.Player
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.ExoCustomPlayer
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.core.interfaces.FeedAdapterListener
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.databinding.DiscoverVideoItemBinding
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.PreviewTimeBar
import com.github.rubensousa.previewseekbar.PreviewBar
import com.github.rubensousa.previewseekbar.PreviewLoader
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import kotlin.collections.getOrNull

/**
 * Adapter for one loop's feed. It reads `messages` by adapter position, and most click handlers do
 * nothing while `listener` is null.
 */
class FeedLoopAdapter(var listener: FeedAdapterListener?, val activity: Activity, val fragment: Fragment, val loopsModel: LoopsModel, val epIdentityModel: EPIdentityModel?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var messages: List<MessageModel>? = null

    // Set on touch down; blocks the delayed description click when true
    var isDescriptionClickBlocked = false

    companion object

    /**
     * One holder per feed item. Each holder keeps its own player, ads loader, listeners and
     * impression state, so these travel with the holder when it is rebound.
     */
    inner class ViewLoopHolder(val binding: DiscoverVideoItemBinding, val impressionEventHandler: Handler, val previewTimeBar: PreviewTimeBar, val ivPreviewImage: ImageView, itemView: View) :
        RecyclerView.ViewHolder(itemView), PreviewLoader, PreviewBar.OnScrubListener {
        var isTouchHeld: Boolean = false
        var player: ExoCustomPlayer? = null
        var adsLoader: ImaAdsLoader? = null
        var playerListener: Player.Listener? = null
        var imaAdEventListener: AdEvent.AdEventListener? = null
        var adErrorListener: AdErrorEvent.AdErrorListener? = null
        var impressionEventSent: Boolean = false
        /**
         * Must be assigned before any use. Reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var impressionEventRunnable: Runnable
        override fun onScrubMove(previewBar: PreviewBar, progress: Int, fromUser: Boolean) {
        }

        fun onProfileImageClick(view: View) {
            if (listener != null) {
                // Indexes by absoluteAdapterPosition, so the holder must still be bound. When
                // `messages` is null, no event is logged and no navigation happens.
                val messageModel: MessageModel? = messages?.get(absoluteAdapterPosition)
                // user profile clicked analytics
                if (messageModel != null && messageModel.owner != null) {
                    val eventProperties: Properties = Properties()
                    eventProperties["event_target_screen"] = "profile"
                    eventProperties["user_id"] = messageModel.owner?.userId
                    val brandStatus = Utility.getBrandStatus(messageModel.owner)
                    if (!TextUtils.isEmpty(brandStatus)) {
                        eventProperties["brand_status"] = brandStatus
                    }
                    sendSegmentLogs("User Profile Clicked", eventProperties, absoluteAdapterPosition)
                    // Analytics are sent even when redirection is off. Navigation needs both
                    // redirection flags enabled.
                    if (SDKSettings.isRedirectionEnable(epIdentityModel) && SDKSettings.isUserRedirectionEnable(epIdentityModel)) {
                        listener?.onProfileClick(absoluteAdapterPosition)
                    }
                }
            }
        }

        fun onProfileNameClick(view: View) {
            if (listener != null) {
                val messageModel: MessageModel? = messages?.get(absoluteAdapterPosition)
                // user profile clicked analytics
                if (messageModel != null && messageModel.owner != null) {
                    val eventProperties: Properties = Properties()
                    eventProperties["event_target_screen"] = "profile"
                    eventProperties["user_id"] = messageModel.owner?.userId
                    val brandStatus = Utility.getBrandStatus(messageModel.owner)
                    if (!TextUtils.isEmpty(brandStatus)) {
                        eventProperties["brand_status"] = brandStatus
                    }
                    sendSegmentLogs("User Profile Clicked", eventProperties, absoluteAdapterPosition)
                    if (SDKSettings.isRedirectionEnable(epIdentityModel) && SDKSettings.isUserRedirectionEnable(epIdentityModel)) {
                        listener?.onProfileClick(absoluteAdapterPosition)
                    }
                }
            }
        }

        fun onRepostAvatarClick(view: View) {
            if (listener != null) {
                // Nothing is logged when the repost owner is null.
                if (messages?.get(absoluteAdapterPosition)?.repostModel != null) {
                    val membersModel: MembersModel? = messages?.get(absoluteAdapterPosition)?.repostModel?.owner
                    // user profile clicked analytics
                    if (membersModel != null) {
                        val eventProperties: Properties = Properties()
                        eventProperties["event_target_screen"] = "profile"
                        eventProperties["user_id"] = membersModel.userId
                        val brandStatus = Utility.getBrandStatus(membersModel)
                        if (!TextUtils.isEmpty(brandStatus)) {
                            eventProperties["brand_status"] = brandStatus
                        }
                        sendSegmentLogs("User Profile Clicked", eventProperties, absoluteAdapterPosition)
                        if (SDKSettings.isRedirectionEnable(epIdentityModel) && SDKSettings.isUserRedirectionEnable(epIdentityModel)) {
                            listener?.onRepostOwnerClicked(absoluteAdapterPosition)
                        }
                    }
                }
            }
        }

        fun onRepostNameClick(view: View) {
            if (listener != null) {
                if (messages?.get(absoluteAdapterPosition)?.repostModel != null) {
                    val membersModel: MembersModel? = messages?.get(absoluteAdapterPosition)?.repostModel?.owner
                    // Unlike the avatar click, this logs even with a null repost owner. In that
                    // case user_id is null.
                    val eventProperties: Properties = Properties()
                    eventProperties["event_target_screen"] = "profile"
                    eventProperties["user_id"] = membersModel?.userId
                    val brandStatus = Utility.getBrandStatus(membersModel)
                    if (!TextUtils.isEmpty(brandStatus)) {
                        eventProperties["brand_status"] = brandStatus
                    }
                    sendSegmentLogs("User Profile Clicked", eventProperties, absoluteAdapterPosition)
                    if (SDKSettings.isRedirectionEnable(epIdentityModel) && SDKSettings.isUserRedirectionEnable(epIdentityModel)) {
                        listener?.onRepostOwnerClicked(absoluteAdapterPosition)
                    }
                }
            }
        }

        fun onCommentClick(view: View) {
            if (listener != null) {
                val messageModel: MessageModel? = messages?.get(absoluteAdapterPosition)

                // RT comment clicked analytics
                val eventProperties: Properties = Properties()
                // The identity model comes from the activity here, not from the constructor's
                // epIdentityModel.
                AppCompatEmbedActivity.getEPIdentityModel(activity).addGenericParamsForEvent(eventProperties, messageModel)
                eventProperties["video_id"] = messageModel?.messageId
                eventProperties["content_id"] = loopsModel.chatId
                eventProperties["content_category"] = "group"
                eventProperties["video_autoplay"] = FeedAutoplayType.getFeedAutoplayType(
                    SDKSettings.mobileConfigs().videoAutoplay.type
                )
                eventProperties["video_starts_with_sound_on"] = SDKSettings.mobileConfigs().isStartWithSound
                // Type 1 gives "video_loop-<repeatVideo>", for example "video_loop-3". Any other
                // type, including missing brand configs, gives "auto_swipe-…". A null repeatVideo
                // concatenates as "null", for example "auto_swipe-null".
                if (SDKSettings.getBrandConfigs()?.mobileConfigs?.feedVideoPlay?.type == 1) {
                    eventProperties["video_play_in_feed"] = "video_loop-" + SDKSettings.getBrandConfigs()?.mobileConfigs?.feedVideoPlay?.repeatVideo
                } else {
                    eventProperties["video_play_in_feed"] = "auto_swipe-" + SDKSettings.getBrandConfigs()?.mobileConfigs?.feedVideoPlay?.repeatVideo
                }
                eventProperties["tap_behaviour"] = SDKSettings.mobileConfigs().tapBehavior
                val type = SDKSettings.mobileConfigs().linkoutDelay.type
                // Custom delay is logged as "<type>-<appearAfter>"; other types use their mapped
                // name.
                if (type == LinkDelayType.CUSTOM.value) {
                    eventProperties["link_delay"] =
                        type.toString() + "-" + SDKSettings.mobileConfigs().linkoutDelay.appearAfter
                } else {
                    eventProperties["link_delay"] = LinkDelayType.getLinkOutDelayType(type)
                }
                // Falls back to "react" when brand configs or the reaction type are absent.
                val inFeedType = SDKSettings.getBrandConfigs()?.reactions?.type ?: "react"
                eventProperties["in_feed_reaction"] = inFeedType
                eventProperties["event_record_screen"] = "feed_loop"
                eventProperties["event_target_screen"] = "comment"
                sendSegmentLogs("RT Comment Clicked", eventProperties, absoluteAdapterPosition)

                // Analytics are sent before the listener is notified.
                listener?.onCommentsClicked()
            }
        }

        fun onFollowClick(view: View) {
            if (listener != null) {
                listener?.onFollowCTAClick(absoluteAdapterPosition)
            }
        }

        fun onBlankClick(view: View) {}
        fun onCustomCtaClick(view: View) {
            listener?.onCustomCTAClick(absoluteAdapterPosition)
        }

        fun onPlayPauseClick(binding: DiscoverVideoItemBinding, view: View) {
            // The announcement reflects the state before the listener toggles playback. A null
            // player counts as not playing.
            if (player != null && player?.playWhenReady == true) {
                binding.llIHPlayPause.announceForAccessibility(LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.clip_paused_p))
            } else {
                binding.llIHPlayPause.announceForAccessibility(LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.clip_paused_np))
            }
            listener?.onPlayPauseIH()
        }

        fun onTimeBarTouch(view: View, event: MotionEvent?): Boolean {
            // Keeps the parent from taking over the gesture while scrubbing. Returning false lets
            // the time bar still consume the events.
            view.parent.requestDisallowInterceptTouchEvent(true)
            return false
        }

        fun onLoopClick(view: View) {
            if (listener != null) {
                listener?.onLoopClicked()
            }
        }

        fun onGroupSubscribeClick(view: View?) {
            if (listener != null) {
                listener?.onGroupSubscribe(absoluteAdapterPosition)
            }
        }

        fun onRowTouch(view: View, event: MotionEvent?): Boolean {
            // Keeps the parent from intercepting touches on the row. Returning false leaves normal
            // handling intact.
            view.parent.requestDisallowInterceptTouchEvent(true)
            return false
        }

        fun onMuteUnmuteClick(binding: DiscoverVideoItemBinding, view: View) {
            // Chosen from the mute state before onCellMuteUnmute flips it.
            if (GenuinAudioManager.isMuted()) {
                binding.llAdMuteUnmute.announceForAccessibility(LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.clip_mute_np))
            } else {
                binding.llAdMuteUnmute.announceForAccessibility(LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.clip_mute_p))
            }
            listener?.onCellMuteUnmute()
        }

        fun onSparkClick(binding: DiscoverVideoItemBinding, view: View?) {
            if (listener != null) {
                val messageModel: MessageModel? = messages?.get(absoluteAdapterPosition)
                // A missing message is treated as not sparked. The text is picked before the
                // listener changes the spark state.
                val isSparked = messageModel?.isSparked ?: false
                // Announce the action for accessibility
                val sparkActionDescription = if (isSparked) fragment.resources.getString(R.string.clip_fs_spark)
                else fragment.resources.getString(R.string.clip_fs_spark_p)
                binding.llIHSpark.announceForAccessibility(sparkActionDescription)
                binding.llIHSpark.contentDescription = sparkActionDescription
                listener?.onSparkClicked()
            }
        }

        fun onDescriptionClick(view: View?) {
            // Runs for direct clicks and for the delayed tap posted from onLoopTouch.
            if (!isDescriptionClickBlocked) {
                if (listener != null) {
                    listener?.onDescriptionClicked()
                }
            }
        }

        fun onProfileTextClick(view: View) {
            if (listener != null) {
                val messageModel: MessageModel? = messages?.get(absoluteAdapterPosition)
                // user profile clicked analytics
                if (messageModel != null && messageModel.owner != null) {
                    val eventProperties: Properties = Properties()
                    eventProperties["event_target_screen"] = "profile"
                    eventProperties["user_id"] = messageModel.owner?.userId
                    // Same position as above, but getOrNull yields null instead of throwing when
                    // the index is out of range.
                    epIdentityModel?.addGenericParamsForEvent(eventProperties, messages?.getOrNull(absoluteAdapterPosition))
                    val brandStatus = Utility.getBrandStatus(messageModel.owner)
                    if (!TextUtils.isEmpty(brandStatus)) {
                        eventProperties["brand_status"] = brandStatus
                    }
                    sendSegmentLogs("User Profile Clicked", eventProperties, absoluteAdapterPosition)
                    if (SDKSettings.isRedirectionEnable(epIdentityModel) && SDKSettings.isUserRedirectionEnable(epIdentityModel)) {
                        listener?.onProfileClick(absoluteAdapterPosition)
                    }
                }
            }
        }

        fun onSparkButtonClick(view: View) {
            if (listener != null) {
                listener?.onSparkClicked()
            }
        }

        fun onScrollViewTouch(view: View, event: MotionEvent?): Boolean {
            // Lets the inner scroll view scroll without the parent intercepting the drag.
            view.parent.requestDisallowInterceptTouchEvent(true)
            return false
        }

        fun onLoopTouch(view: View, motionEvent: MotionEvent): Boolean {
            view.parent.requestDisallowInterceptTouchEvent(true)
            // Tap detection: DOWN arms isTouchHeld and any MOVE disarms it. Only an UP with no
            // MOVE in between posts the description click. Even a one-pixel drag cancels it.
            when (motionEvent.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    isTouchHeld = true
                    // Each new touch clears the block left over from an earlier gesture.
                    isDescriptionClickBlocked = false
                }
                MotionEvent.ACTION_MOVE -> {
                    isTouchHeld = false
                }
                MotionEvent.ACTION_UP -> {
                    // A tap without movement opens the description after a short delay
                    if (isTouchHeld) {
                        // Runs 300 ms after the finger lifts. onDescriptionClick re-reads
                        // isDescriptionClickBlocked at that point, so setting the flag during the
                        // delay still cancels the click.
                        Handler(Looper.getMainLooper()).postDelayed({
                            onDescriptionClick(view)
                        }, 300)
                    }
                }
            }
            // Returning false leaves the event free for other handlers on the view.
            return false
        }
    }
}
