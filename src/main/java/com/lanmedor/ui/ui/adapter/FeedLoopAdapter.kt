/*
 * Drives a RecyclerView of loop messages in which each row is a video cell with its own player,
 * IMA ads loader and preview time bar, plus an offline placeholder row for the message id "-1001".
 * onBindViewHolder lays a row out for the IH, WM or default layout. onViewAttachedToWindow builds
 * the row's player through bindVideo and onViewDetachedFromWindow frees it through releasePlayer,
 * so only attached rows hold a player. Named payloads let the owner refresh tags, pills, mute
 * icons, follow state or playback without a full rebind. Taps and scrubs go to the
 * FeedAdapterListener, and analytics events are built here.
 */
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
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.CustomInteractionType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.core.interfaces.FeedAdapterListener
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.IHRLocalData
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LinksModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.customview.PreviewTimeBar
import java.util.ArrayList
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import androidx.media3.common.util.UnstableApi
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.databinding.DiscoverVideoItemBinding
import com.lanmedor.core.databinding.LayoutNoInternetScreenBinding
import com.lanmedor.ui.ui.activity.LayoutInflaterProvider
import kotlin.jvm.internal.Ref
import android.text.Layout
import android.text.StaticLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.core.enums.LinkoutOrientationType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.core.enums.WalletEventType
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.adapter.LinksPreviewAdapter
import com.lanmedor.ui.ui.fragment.FeedLoopFragment
import java.util.HashMap
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View.OnTouchListener
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.databinding.ListItemLoopFillerLayoutBinding
import com.bumptech.glide.Glide
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.ui.AspectRatioFrameLayout
import com.lanmedor.core.common.ExoCustomPlayer
import com.lanmedor.core.common.FeedCTAManager
import com.lanmedor.core.core.enums.AdRudderEventType
import com.lanmedor.core.core.enums.AdRudderQuartileType
import com.github.rubensousa.previewseekbar.PreviewBar
import com.github.rubensousa.previewseekbar.PreviewLoader
import com.google.ads.interactivemedia.v3.api.AdEvent
import java.util.Locale
import android.view.Gravity
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.media3.ui.PlayerControlView
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.lanmedor.core.data.model.MembersModel
import kotlin.collections.getOrNull

class FeedLoopAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private lateinit var activity: Activity

    /**
     * Hosting fragment. Every accessibility and label string comes from its resources, and
     * bindVideo scopes its Glide thumbnail load to it, so that load follows the fragment's
     * lifecycle.
     */
    private lateinit var fragment: Fragment

    /**
     * The loop's messages; rows are removed in place (removeAt) and updateData swaps the list.
     */
    var messages: MutableList<MessageModel>? = null

    /**
     * The loop being shown. bindGroupInfo reads its group name and post count, bindCtaPills and
     * the sponsored-tag check read the viewer's community role, and sendSegmentLogs uses its
     * chatId as content_id.
     */
    private lateinit var loopsModel: LoopsModel

    /**
     * Passed to the SDKSettings feature checks for engagement tools, link-outs, redirection and
     * video crop. When non-null it also adds generic parameters to Link Viewed and profile-click
     * events.
     */
    var epIdentityModel: EPIdentityModel? = null

    /**
     * Target for every user action in the rows. Handlers either null-check it first or call it
     * through ?., so with no listener taps do nothing, and the analytics that sit inside those
     * null checks are skipped as well.
     */
    var listener: FeedAdapterListener? = null

    /**
     * Must be assigned before an IH row with an attributes type is laid out or the
     * update_follow_cta payload arrives, because both pass it to ctaStatus. Reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var ihrLocalData: IHRLocalData

    // Set on touch down; blocks the delayed description click when true
    var isDescriptionClickBlocked = false

    // Layout dimensions converted from dp for the current screen
    private var bottomMarginWithCta: Int = 0

    /**
     * 48 dp in pixels. It is the bottom margin of the inner and options layouts in IH rows and the
     * IH time bar's touch target height.
     */
    private var bottomBarHeight: Int = 0

    /**
     * 6 dp in pixels; the IH time bar's bottom margin when the message has no CTA text.
     */
    private var bottomMarginSmall: Int = 0

    /**
     * 8 dp here and 12 dp below, in pixels; the horizontal paddings of the post and bell pills,
     * applied once per holder in its init.
     */
    private var marginSmall: Int = 0

    private var marginMedium: Int = 0

    /**
     * 3 dp in pixels; the IH time bar height and its scrubber's resting size.
     */
    private val scrubberBarHeight: Int

    /**
     * 16 dp in pixels; the non-IH time bar's touch target height and the share icon's bottom
     * margin in that layout.
     */
    private val touchTargetHeight: Int

    /**
     * 70 percent of the screen height in pixels; applyCtaTopMargin measures the IH inner layout's
     * top margin from it.
     */
    private val availableHeight: Int

    /**
     * Created once per adapter and shared by all rows. bindVideo uses it to build each holder's ad
     * listeners, IMA ads loader, player and media item.
     */
    private var adManager: BGAdManager

    /**
     * Read only during a full bind to show ivMuteIcon. setMuted changes it, but rows already bound
     * keep their icon until they are rebound.
     */
    var isAudioMuted: Boolean = false

    /**
     * Size of the first measured videoView, captured once by a post in bindVideo and passed to
     * every later buildAdMediaItem call; both stay 0 until that post runs.
     */
    private var videoViewHeight: Int = 0

    private var videoViewWidth: Int = 0

    /**
     * Top margin that resetInnerTopMargin gives the inner bottom layout in non-IH rows, computed
     * once in the constructor from the screen height.
     */
    private var defaultInnerTopMargin: Int = 0

    /**
     * 12 dp in pixels. It sets the IH time bar's side margins and its scrubber's dragged size, and
     * through that size also the scrubber padding.
     */
    private var bottomOffset: Int = 0

    /**
     * Lottie JSON for the bell pill animation. It is read once in the constructor and applied in
     * each holder's init, which skips the animation when the value is empty.
     */
    private var bellLottieJson: String? = null

    /**
     * Converts every dp size to pixels once, so the layout code later only assigns integers. The
     * activity supplies resources and the display size, and the fragment supplies strings and the
     * Glide scope. Values fixed here are not recomputed, so a different screen size needs a new
     * adapter.
     */
    constructor(activity: Activity, context: Fragment, loopsModel: LoopsModel, epIdentityModel: EPIdentityModel?) {
        this.activity = activity
        this.fragment = context
        this.loopsModel = loopsModel
        this.epIdentityModel = epIdentityModel
        val bottomNavHeight = Utility.dpToPx(70f, activity).toInt()
        // A quarter of the screen height minus a 70 dp bottom bar. Example: a 2400 px screen at
        // density 3 gives 2400 / 4 − 210 = 390 px.
        defaultInnerTopMargin = Utility.getScreenWidthHeight(activity)[1] / 4 - bottomNavHeight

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
        // Multiplies before dividing, so no precision is lost to integer division. Example: a 2400
        // px screen gives 2400 × 70 / 100 = 1680 px.
        availableHeight = (Utility.getScreenWidthHeight(activity)[1] * 70) / 100

        BEFontType.fetchTypeface(activity, BEFontType.BOLD.value)
        // When the loop has no latestMessages, messages stays null and getItemCount reports 0
        // until updateData supplies a list.
        if (loopsModel.latestMessages != null) {
            this.messages = loopsModel.latestMessages
        }
        // A stored preference wins. When it is empty or absent, a Lottie JSON generated for the
        // SECONDARY_MAIN color is used instead.
        bellLottieJson = SharedPrefUtils.getStringPreference(activity, "bell_lottie_secondary")
        if (TextUtils.isEmpty(bellLottieJson)) {
            bellLottieJson = Utility.getJSONLottieForSubscribe(BEColorType.SECONDARY_MAIN)
        }
        this.adManager = BGAdManager(activity)

    }

    /**
     * Logs "Link Clicked" for one tapped preview link. content_id and video_id both carry the
     * message id, and position is the link's own position. The Yes/No flags record whether the
     * link-out has its CTA enabled and whether this link has a thumbnail and a title.
     */
    private fun sendLinkClickEvent(model: MessageModel, linksModel: LinksModel, linkOutModel: LinkOutModel) {
        try {
            val map = HashMap<String, Any?>()
            map["content_id"] = model.messageId
            map["video_id"] = model.messageId
            map["content_category"] = "loop"
            map["linkout_id"] = model.linkOutsId
            map["position"] = linksModel.position
            // links!! throws when the list is null; the surrounding catch prints the stack trace
            // and no event is sent.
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

    /**
     * Puts content_id (the loop's chatId), content_category "loop" and event_record_screen into
     * the caller's Properties, then sends the event through the application. The position argument
     * is not read.
     */
    private fun sendSegmentLogs(eventName: String, properties: Properties, @Suppress("UNUSED_PARAMETER") position: Int = -1) {
        properties.put("content_id", loopsModel.chatId)
        properties.put("content_category", "loop")
        properties.put("event_record_screen", "feed_loop")
        GenuInApplication.getInstance()?.sendEventLogs(activity, eventName, properties)
    }

    // Shows the buffering animation only while the player wants to play and is buffering
    fun setBuffer(holder: ViewLoopHolder, playbackState: Int) {
        val player = holder.player
        // Example: playWhenReady true with STATE_BUFFERING shows the animation. A paused player
        // that is buffering, any other state, or a holder with no player hides it.
        if (player != null && player.playWhenReady && playbackState == Player.STATE_BUFFERING) {
            holder.binding.lavBuffer.visibility = View.VISIBLE
            return
        }
        holder.binding.lavBuffer.visibility = View.GONE
    }

    /**
     * Cancels a pending viewable-impression callback and clears impressionEventSent, so the next
     * scheduleImpressionEvent for this holder can log the impression again.
     */
    internal fun stopImpressionEventTimer(holder: ViewLoopHolder) {
        holder.impressionEventRunnable?.let {
            holder.impressionEventHandler.removeCallbacks(it)
        }
        holder.impressionEventRunnable = null
        holder.impressionEventSent = false
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so the pager shows no rows until messages is set.
        return messages?.size ?: 0
    }

    /**
     * Updates the mute/unmute icons and their accessibility descriptions to the current audio state.
     */
    internal fun updateMuteIcons(loopHolder: ViewLoopHolder) {
        with(loopHolder.binding) {
        // Both the ad and the IH buttons always switch together. Active audio gives the unmute
        // drawables with clip_mute_np, and anything else gives the mute drawables with
        // clip_mute_p. Called on a full bind and for the mute_unmute_cell payload.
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
        // A null messages list yields VIEW_TYPE_NORMAL, since a null message id does not match the
        // placeholder id.
        val message = messages?.get(position)
        return when {
            // The message id "-1001" marks the offline placeholder row. Its type value 1 equals
            // the private VIEW_TYPE_TRY_AGAIN tested in onCreateViewHolder, so that row gets a
            // NoInternetViewHolder.
            message?.messageId == "-1001" -> VIEW_TYPE_NO_INTERNET
            else -> VIEW_TYPE_NORMAL
        }
    }

    /**
     * Called for D-pad right on the time bar. It computes a target 15 s ahead, capped at the
     * duration, and writes it with the duration into the time bar's contentDescription through
     * R.string.slider_seek. This method itself makes no seekTo call. Example: at 50 s of a 60 s
     * clip the target is capped to 60 s, so both timestamps read [01:00].
     */
    fun handleVolumeUpSeek(player: Player?, previewTimeBar: PreviewTimeBar?) {
        val currentPosition = player?.currentPosition ?: 0L
        val duration = player?.duration ?: 0L

        // Seek forward by 15 seconds
        val newPosition = (currentPosition + 15_000).coerceAtMost(duration)
        previewTimeBar?.contentDescription = fragment.getString(R.string.slider_seek, formatTimestamp(newPosition), formatTimestamp(duration))
    }

    /**
     * D-pad left counterpart: the target is 15 s back, floored at 0. Example: at 10 s the target
     * becomes 0, written as [00:00].
     */
    fun handleVolumeDownSeek(player: Player?, previewTimeBar: PreviewTimeBar?) {
        val currentPosition = player?.currentPosition ?: 0L
        val duration = player?.duration ?: 0L

        // Seek backward by 15 seconds
        val newPosition = (currentPosition - 15_000).coerceAtLeast(0L)
        previewTimeBar?.contentDescription = fragment.getString(R.string.slider_seek, formatTimestamp(newPosition), formatTimestamp(duration))
    }

    companion object {
        /**
         * Public row types returned by getItemViewType: 0 for a video row and 1 for the offline
         * placeholder.
         */
        const val VIEW_TYPE_NORMAL = 0

        const val VIEW_TYPE_NO_INTERNET = 1

    /**
     * Private values equal to the public ones. onCreateViewHolder compares the view type with
     * VIEW_TYPE_TRY_AGAIN, which is 1 like VIEW_TYPE_NO_INTERNET.
     */
    private const val VIEW_TYPE_ITEM = 0

    private const val VIEW_TYPE_TRY_AGAIN = 1

        @JvmStatic
        fun bindCommentCount(binding: DiscoverVideoItemBinding, model: MessageModel?) {
            if (!TextUtils.isEmpty(model?.noOfComments) && !model?.noOfComments.equals(
                    "0",
                    ignoreCase = true
                )
            ) {
                binding.tvComments.text =
                    Utility.formatNumber(model?.noOfComments?.toLong() ?: 0L)
            } else {
                binding.tvComments.text = "0"
            }
        }

        private val ITEM_TYPE_SHIMMER: Int = 0

        private val ITEM_TYPE_LOOP: Int = 1

        private val ITEM_TYPE_NO_INTERNET: Int = 2

        /**
         * Counts whole seconds only, so any remainder is truncated. Example: 75,900 ms gives 75 s,
         * which is 1 minute 15 seconds, "[01:15]". Minutes are not wrapped into hours, so
         * 3,725,000 ms gives "[62:05]".
         */
        fun formatTimestamp(timeMs: Long): String {
            val totalSeconds = timeMs / 1000
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            return String.format("[%02d:%02d]", minutes, seconds)
        }
    }

    /**
     * Lays out the time bar, preview frame, description and CTA views depending on
     * whether the message uses the IH video layout.
     */
    private fun adjustPreviewLayout(holder: ViewLoopHolder, model: MessageModel) {
         val message = model
        val videoLayoutId = message?.videoLayoutId
        
        // All five LayoutParams are edited in place and assigned back at the end of the method, so
        // both branches only change fields of these objects.
        val timeBarParams = holder.previewTimeBar.layoutParams as ConstraintLayout.LayoutParams
        val frameParams = holder.previewFrameLayout.layoutParams as ConstraintLayout.LayoutParams
        val innerLayoutParams = holder.binding.llRTBottomInnerLayout.layoutParams as RelativeLayout.LayoutParams
        val optionsParams = holder.binding.llRTOptions.layoutParams as RelativeLayout.LayoutParams
        val shareIconParams = holder.binding.ivRTShare.layoutParams as LinearLayout.LayoutParams
        
        // First linkOut carries the CTA
       val firstLinkOut = model?.linkOuts?.getOrNull(0)
        // Any layout id other than IH, null included, takes this branch. Holders are reused across
        // messages of different layouts, so this branch resets the margins, width share and colors
        // that the IH branch sets on the same views.
        if (videoLayoutId == null || videoLayoutId != VideoLayoutType.IH.value) {
            // Non-IH layout: no CTA card

            // Post Runnable to adjust the layout after the measure pass
            holder.binding.llRTBottomInnerLayout.post {
                // Runs after the current layout pass. It restores the default top margin that
                // applyCtaTopMargin may have set on this holder during an earlier IH bind.
                resetInnerTopMargin(holder)
            }

            // Non-IH rows never show the IH CTA card; their CTA lives in the link-out preview
            // bound by bindLinkOuts.
            holder.binding.llIHCTA.visibility = View.GONE

            timeBarParams.bottomMargin = 0
            timeBarParams.marginStart = 0
            timeBarParams.marginEnd = 0

            innerLayoutParams.bottomMargin = 0

            optionsParams.bottomMargin = 0

            // Here the preview frame sits 52 dp above the bottom and takes 23 percent of the
            // parent width. The IH branch uses no margin and 30 percent.
            frameParams.bottomMargin = bottomMarginWithCta

            frameParams.matchConstraintPercentWidth = 0.23f

            shareIconParams.bottomMargin = touchTargetHeight

            // This branch passes gravity 1 and a 16 dp touch target; the IH branch passes gravity
            // 0 and a 48 dp target.
            holder.previewTimeBar.setCustomBarGravity(1)
            holder.previewTimeBar.setCustomTouchTargetHeight(touchTargetHeight)
            
            // Full white description text here; the IH branch uses 70 percent white.
            holder.binding.tvRTDescSingle.setTextColor(activity.getColor(R.color.colorWhite))
            holder.binding.tvRTDesc.setTextColor(activity.getColor(R.color.colorWhite))

            activity.resources?.let {
                // Unplayed and buffered parts get one color here, as they do in the IH branch, so
                // the buffered range is not drawn apart from the rest.
                holder.previewTimeBar.setUnplayedColor(it.getColor(R.color.secondary300, null))
                holder.previewTimeBar.setBufferedColor(it.getColor(R.color.secondary300, null))
            }

        } else {
            // Posted because applyCtaTopMargin subtracts previewTimeBar.height, which is only
            // known after the time bar has been measured with the margins set below.
            holder.binding.llRTBottomInnerLayout.post {
                applyCtaTopMargin(holder, model)
            }
            // IH layout: time bar sits higher when a CTA text is present
            val isCTAEnabled = !TextUtils.isEmpty(firstLinkOut?.ctaText)
            // Example at density 3: with CTA text the bar sits 52 dp = 156 px above the bottom,
            // leaving room for the CTA card; without it the gap is only 6 dp = 18 px.
            if (isCTAEnabled) {
                timeBarParams.bottomMargin = bottomMarginWithCta
            } else {
                timeBarParams.bottomMargin = bottomMarginSmall
            }
            timeBarParams.marginStart = bottomOffset
            timeBarParams.marginEnd = bottomOffset
            
            // The inner layout and the options column both clear a 48 dp band at the bottom of IH
            // rows.
            innerLayoutParams.bottomMargin = bottomBarHeight
            
            optionsParams.bottomMargin = bottomBarHeight
            
            frameParams.bottomMargin = 0
            frameParams.matchConstraintPercentWidth = 0.3f
            shareIconParams.bottomMargin = 0
            
            // The IH bar is 3 dp tall. Its scrubber grows from 3 dp at rest to 12 dp while
            // dragged, and the touch target covers the full 48 dp band.
            holder.previewTimeBar.setCustomBarHeight(scrubberBarHeight)
            holder.previewTimeBar.setCustomBarGravity(0)
            holder.previewTimeBar.setCustomTouchTargetHeight(bottomBarHeight)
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
            // Example at density 2: scrubberBarHeight is 6 px and bottomOffset is 24 px, so the
            // largest is 24 px and the padding is (24 + 1) / 2 = 12 px. An odd 25 px would give 13
            // px.
            val scrubberPadding = (maxThumbSize + 1) / 2

            holder.previewTimeBar.setCustomScrubberPadding(scrubberPadding)

            // IH descriptions use 70 percent white, 12 sp and the regular typeface.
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
            // The CTA card shows only when the first link-out has CTA text. Showing it also marks
            // that link-out isCTAEnabled on the model and sends a Link Viewed event, so the event
            // repeats on each full bind of this row.
            if (ctaLinkOut != null && !TextUtils.isEmpty(ctaLinkOut.ctaText)) {
                llIHCTA.visibility = View.VISIBLE
                tvIHCTAText.setText(ctaLinkOut.ctaText)

                ctaLinkOut.isCTAEnabled = true

                // CTA analytics event
                trackLinkViewed(model,ctaLinkOut)
            } else {
                // Hide CTA card if no CTA text
                llIHCTA.visibility = View.GONE

            }
            // Set icon based on interaction type
            val from = model?.attributes
            // Full-episode and listen-live show the icon, while go-to-episode and any other or
            // unknown type hide it. Only the three known types set a content description, so other
            // types keep whatever llIHCTA had before.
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
                // The follow button starts hidden and is shown only if ctaStatus invokes its
                // callback, which also sets the label, tick and selected state. A null attributes
                // type keeps it hidden.
                cvFollowCTA.visibility = View.GONE
                if(attributesType != null){
                    model.attributes?.ctaStatus(ihrLocalData) { isFollowing ->
                                this@apply.cvFollowCTA.visibility = View.VISIBLE
                                setFollowUnfollowProperties(this@apply, isFollowing)
                        }

                }
            }
        }

       
        // Apply all layout parameters
        holder.previewFrameLayout.layoutParams = frameParams
        // Assigning the params and then calling requestLayout makes the time bar measure again
        // with its new margins.
        holder.previewTimeBar.layoutParams = timeBarParams
        // Force TimeBar to re-layout after layoutParams change
        holder.previewTimeBar.requestLayout()
        // Opacity is set back to 1 after 200 ms, which gives the re-layout requested above time to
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
        // Runs only for IH rows. With null attributes nothing here is touched, so the name, bio
        // and thumbnail keep what an earlier bind left in them.
        with(loopHolder.binding) {
            val attributes = model.attributes
            attributes?.let {
                val title = it.title
                // An empty title hides the name, but the title is still used below in the
                // thumbnail description, even when empty.
                if(!TextUtils.isEmpty(title)){
                    tvCustomFullName.visibility = View.VISIBLE
                    tvCustomFullName.setText(title)
                    tvCustomFullName.contentDescription = fragment.resources.getString(R.string.podcast_title_accessibility,title)
                } else {
                    tvCustomFullName.visibility = View.GONE
                }

                // Bind description
                val bio = it.description
                if (!TextUtils.isEmpty(bio)) {
                    loopHolder.binding.tvCustomBio.apply {
                        visibility = View.VISIBLE
                        text = bio
                        contentDescription = fragment.resources.getString(R.string.podcast_subtitle_accessibility,bio)
                        typeface = BEFontType.fetchTypeface(activity,BEFontType.REGULAR.value)
                    }
                    // Posted because checkCustomBioExpandable needs the bio's laid-out width,
                    // which is 0 before layout.
                    loopHolder.binding.tvCustomBio.post {
                        checkCustomBioExpandable(loopHolder.binding)
                    }
                } else {
                    tvCustomBio.visibility = View.GONE
                }

                // Load thumbnail from imageURL (podcast/station artwork)
                var thumbUrl = it.imageURL
                if (!TextUtils.isEmpty(thumbUrl)) {
                    ivClipThumbnail.visibility = View.VISIBLE
                    Utility.displayShapableImage(activity, thumbUrl, ivClipThumbnail)
                    // Only the type "podcast" uses the podcast thumbnail description; any other
                    // type, null included, is described as a station.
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

    /**
     * Posts a callback 2 s later on the holder's main-thread handler. That callback logs the
     * viewable impression only if the ad container is still visible and none was logged yet, and
     * stopImpressionEventTimer cancels it. Exceptions are swallowed, so scheduling never
     * interrupts the caller.
     */
    internal fun scheduleImpressionEvent(loopHolder: ViewLoopHolder, model: MessageModel?) {
        try {
            loopHolder.impressionEventRunnable = Runnable { sendViewableImpression(loopHolder, model) }
            loopHolder.impressionEventRunnable?.let {
                loopHolder.impressionEventHandler.postDelayed(it, 2000)
            }
        } catch (e: Exception) {
        }
    }

     /**
      * Shows or hides the spinner on the offline placeholder row. It finds the first "-1001"
      * message and acts only when that row's holder currently exists and is a
      * NoInternetViewHolder; otherwise the call does nothing. The spinner's visibility also gates
      * the card's retry click in NoInternetViewHolder.
      */
     fun manageTryAgainLoader(pager: DiscreteScrollView, isVisible: Boolean) {
        val sourceIndex = messages?.indexOfFirst {
            it.messageId == "-1001"
        } ?: -1
        if (sourceIndex != -1) {
            val viewHolder: RecyclerView.ViewHolder? = pager.findViewHolderForAdapterPosition(sourceIndex)
            if(viewHolder is NoInternetViewHolder){
                // The IH brand layout has its own spinner. This check uses the same brand setting
                // as the card click, so the spinner shown here is the one that click reads.
                if(SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value){
                    viewHolder.binding.loaderIHTryAgain.visibility = if(!isVisible) View.GONE else View.VISIBLE
                }else{
                    viewHolder.binding.loaderTryAgain.visibility = if(!isVisible) View.GONE else View.VISIBLE
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is ViewLoopHolder) {
            // Binding always runs before a holder is attached, so flMain.tag already holds the
            // MessageModel set by bindViewTags. The player is built here rather than in
            // onBindViewHolder, so only attached rows own a player.
            Utility.showLog("PlayerAD", "OnViewAttach " + holder.binding.videoView.tag)
            bindVideo(holder, holder.binding.flMain.tag as MessageModel)
        }
        super.onViewAttachedToWindow(holder)
    }

    /**
     * onViewDetachedFromWindow has normally already released and nulled the player, so this block
     * runs only for a holder that still owns one. It stops and clears that player, releases the
     * ads loader and drops both references.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is ViewLoopHolder) {
            if (holder.player != null) {
                Utility.showLog("PlayerAD", "OnViewRecycled " + holder.binding.videoView.tag)
                Utility.setPlayerAlpha(holder.binding.videoView, 0f)
                holder.player?.stop()
                if (holder.adsLoader != null) holder.adsLoader?.release()
                holder.player?.clearMediaItems()
                holder.player = null
                holder.adsLoader = null
            }
        }
        super.onViewRecycled(holder)
    }

    /**
     * Every detach releases the row's player fully, so scrolling a row back into view builds a new
     * player through onViewAttachedToWindow.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is ViewLoopHolder) {
            Utility.showLog("PlayerAD", "OnViewDetach " + holder.binding.videoView.tag)
            releasePlayer(holder)
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Example: inserting 3 messages at the top turns old row 0 into row 3. After the insert
     * notice, every row gets the update_tags payload to rewrite its position-suffixed view tags
     * and its flMain model.
     */
    fun notifyItemsInsertedOnTop(itemCount: Int) {
        notifyItemRangeInserted(0, itemCount)
        notifyItemRangeChanged(0, messages?.size ?: 0,"update_tags")
    }

    /**
     * Asks every row to rebind its CTA pills, comment count and spark state through the
     * user_data_update payload. Exceptions from the notify call are printed, not thrown.
     */
    fun updateFeedDataAfterLogin() {
        try {
            notifyItemRangeChanged(0, messages?.size ?: 0, "user_data_update")
        }catch (ex:Exception)
        {
            ex.printStackTrace()
        }

    }

    /**
     * Rebinds only the post and bell pills of every row, through pill_feed_cta.
     */
    fun updateCTAPills()

    {
        try {
            notifyItemRangeChanged(0, messages?.size ?: 0, "pill_feed_cta")
        }catch (ex:Exception)
        {
            ex.printStackTrace()
        }
    }

    /**
     * Refreshes the mute icons of every row through mute_unmute_cell, without touching playback.
     */
    fun updateCellAudioControl()

    {
        notifyItemRangeChanged(0, messages?.size ?: 0, "mute_unmute_cell")
    }

    /**
     * Checks the follow state again for every row through update_follow_cta.
     */
    fun updateFollowCTAStatus()

    {
        notifyItemRangeChanged(0, messages?.size ?: 0, "update_follow_cta")
    }

    /**
     * Through the stop_players payload, stops every row's player that is not showing an ad.
     * updateResumePlayers reverses it.
     */
    fun updateStopPlayers()

    {
        notifyItemRangeChanged(0, messages?.size ?: 0, "stop_players")
    }

    /**
     * Through the resume_players payload, prepares again the players that updateStopPlayers left
     * idle.
     */
    fun updateResumePlayers()

    {
        notifyItemRangeChanged(0, messages?.size ?: 0, "resume_players")
    }

    /**
     * Inflates with the parent's LayoutInflater. View type 1 gets the offline layout, and any
     * other value gets the video item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Use a single LayoutInflater for the parent view.
        val layoutInflater = LayoutInflaterProvider.from( parent, "parent")

        return if (viewType == VIEW_TYPE_TRY_AGAIN) {
            val binding = LayoutNoInternetScreenBinding.inflate(layoutInflater, parent, false)
            NoInternetViewHolder(binding)
        } else {
            val binding = DiscoverVideoItemBinding.inflate(layoutInflater, parent, false)
            ViewLoopHolder(binding)
        }
    }

    /**
     * Handles named partial refreshes. Only payloads[0] is compared, so when RecyclerView merges
     * several payloads for one row only the first is acted on. An empty list or an unknown name
     * falls through to super, which runs the full two-argument bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "update_tags") {
            val binding = holder.binding
            // update_tags rewrites the view tags and the flMain model for the row's new position
            // without touching the rest of the row.
            bindViewTags(binding, position, holder)
        }else if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "group_detail") {
            // group_detail rebinds only the loop name and post count.
            bindGroupInfo(holder)
        }else if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "pill_feed_cta") {
            bindCtaPills(holder)
        }else if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "user_data_update") {
            // Update the ViewHolder with new data from the payload
            bindCtaPills(holder)
            // user_data_update refreshes the pills, comment count and spark state, which depend on
            // the logged-in user.
            bindCommentCount(holder.binding, messages?.get(position))
            bindSparkState(holder.binding, messages?.get(position))
        }else if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "mute_unmute_cell") {
            // Update the ViewHolder with new data from the payload
            updateMuteIcons(holder)
        }else if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "update_follow_cta") {
            // Update the ViewHolder with new data from the payload
            //check if message exists
            val messageModel = messages?.get(position)
            // The follow button is hidden first and shown again only if ctaStatus calls back. A
            // missing message or a null attributes type leaves it hidden.
            val binding = holder.binding
            messageModel?.apply {
                if (attributes?.type != null) {
                    binding.cvFollowCTA.visibility = View.GONE
                    attributes?.ctaStatus(ihrLocalData) { isFollowing -> binding.cvFollowCTA.visibility = View.VISIBLE; setFollowUnfollowProperties(binding, isFollowing) }
                }
                else {
                    binding.cvFollowCTA.visibility = View.GONE
                }
            }?: run {
                binding.cvFollowCTA.visibility = View.GONE
            }
        }else if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "stop_players") {
            // Update the ViewHolder with new data from the payload
            if (holder.player != null && holder.player?.isPlayingAd != true) {
                // Rows playing an ad are skipped. The listener is removed before stop, so the
                // stop's state change never reaches it; resume_players adds it back.
                holder.playerListener?.let { holder.player?.removeListener(it) }
                holder.player?.stop()
            }
        }else if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "resume_players") {
            // Update the ViewHolder with new data from the payload
            if (holder.player != null && holder.player?.playbackState == Player.STATE_IDLE) {
                // Only a player in STATE_IDLE, the state stop leaves it in, is prepared again. Its
                // listener is attached again before prepare, so the state changes of the
                // preparation are observed.
                holder.playerListener?.let { holder.player?.addListener(it) }
                holder.player?.prepare()
            }
        }
            else {
            // Use the default implementation if no payload matches
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Removes the message and reports the removal, then marks the rows from pos onward as changed,
     * so their full rebind rewrites the position-suffixed tags. Example: removing row 2 of 6 turns
     * old row 3 into row 2.
     */
    fun removeAt(pos: Int) {
        messages?.removeAt(pos)
        notifyItemRemoved(pos)
        notifyItemRangeChanged(pos, messages?.size?:0)
    }

    fun setInterfaceListener(listener: FeedAdapterListener?) {
        this.listener = listener
    }

    fun setMuted(mute: Boolean) {
        this.isAudioMuted = mute
    }

    /**
     * Replaces the list and picks the narrowest notification. When dataChanged is set, it either
     * refreshes the first batch whole or rebinds only the rows whose id is in remainingMessageIds
     * and that have a mediaUrl. Otherwise the list grew: a first load refreshes everything, a top
     * insertion goes through notifyItemsInsertedOnTop, and anything else counts as an append.
     */
    fun updateData(tempMessages: MutableList<MessageModel>, prevSize: Int, dataChanged: Boolean, remainingMessageIds: ArrayList<String?>, sizeOfInsertedAtTop: Int){
        messages = tempMessages
        Utility.showLog("resp", "$prevSize $dataChanged $remainingMessageIds")
        if (dataChanged) {
            // if previously blank list and remainingMessageIds  has new data and remainingMessageIds  equal new data
            if (prevSize == 0 && remainingMessageIds .size != 0 && remainingMessageIds.size == messages!!.size) {
                // Example: prevSize 0 with 5 remaining ids and 5 messages refreshes the whole set.
                // prevSize 0 with 3 ids but 5 messages takes the per-row loop instead.
                notifyDataSetChanged()
            } else {
                for (i in messages!!.indices) {
                    val model= messages!![i]
                    if (remainingMessageIds.contains(model.messageId) && !TextUtils.isEmpty(model.mediaUrl)) {
                        Utility.showLog("PlayerAD", "Notify called $i")
                        // Rows without a mediaUrl are skipped, so they keep showing their shimmer
                        // until a later update carries the url.
                        notifyItemChanged(i)
                    }
                }
            }
        } else if (prevSize == 0 && sizeOfInsertedAtTop == 0) {
            // First load with nothing inserted at the top: the whole list is refreshed.
            notifyDataSetChanged()
        }
        else if (sizeOfInsertedAtTop > 0) {
            notifyItemsInsertedOnTop( sizeOfInsertedAtTop)
        }
        else {
            // Appended messages. Example: prevSize 10 and a new size of 15 inserts rows 10 to 14.
            notifyItemRangeInserted(prevSize, messages!!.size - prevSize)
        }
    }

    /**
     * Empty counts show "0", and other counts go through toLong and Utility.formatNumber. IH rows
     * drive sparkViewIH and its content description, while any other layout, a null model
     * included, drives sparkViewRT. The holder's init calls this with null, so every cell starts
     * unsparked with a count of 0.
     */
    fun bindSparkState(binding: DiscoverVideoItemBinding, model: MessageModel?) {
        if (!TextUtils.isEmpty(model?.sparkCount)) {
            binding.tvRTSparks.text = Utility.formatNumber(model?.sparkCount?.toLong() ?: 0L)
        }else {
            binding.tvRTSparks.text = "0"
        }
        if (model?.videoLayoutId == VideoLayoutType.IH.value) {
            if (model?.isSparked == true)
            {
                binding.sparkViewIH.setSpark()
                binding.llIHSpark.contentDescription= fragment.resources.getString(R.string.clip_fs_spark_p)
            }
            else{
                binding.sparkViewIH.setUnSpark()
                binding.llIHSpark.contentDescription= fragment.resources.getString(R.string.clip_fs_spark)
            }
        }
        else{
            if (model?.isSparked == true)
                binding.sparkViewRT.setSpark()
            else
                binding.sparkViewRT.setUnSpark()
        }

    }

    fun showGroupInfo(holder: ViewLoopHolder, messageModel: MessageModel?) {
        val binding = holder.binding
        // A mutable holder for the metadata prefix, read later by the posted
        // setExpandableDescription and by setDescriptionText.
        val sourceName = Ref.ObjectRef<String?>()
        sourceName.element = ""
        val descriptionData: String = messageModel?.descriptionData ?: ""
        val descriptionText: String = messageModel?.descriptionText ?: ""

        // WM layouts never show a description.
        if (messageModel?.videoLayoutId == VideoLayoutType.WM.value) {
            binding.rlRTDesc.visibility = View.GONE
            binding.tvRTDesc.text = ""
            binding.tvRTDescSingle.text = ""
        }
        else if (messageModel?.videoLayoutId == VideoLayoutType.IH.value) {
            // Podcast layout: publish date and duration are shown ahead of the description
            val attributes = messageModel.attributes
            val metaData = messageModel.metaData
            var dateText: String?
            val dateLabel: String
            // Date sources in order: attributes.timestamp, then messageAt, else empty. messageAt
            // is divided by 1000 before formatting while timestamp is passed as is, so the two
            // fields differ in scale by a factor of 1000. Without attributes only messageAt is
            // used.
            if (attributes != null) {
                if (!TextUtils.isEmpty(attributes.timestamp)) {
                    dateText = Utility.formatPodcastDate(attributes.timestamp!!.toLong())
                    dateLabel = "$dateText"
                } else if (!TextUtils.isEmpty(messageModel.messageAt)) {
                    dateText = Utility.formatPodcastDate(messageModel.messageAt!!.toLong() / 1000)
                    dateLabel = "$dateText"
                } else {
                    dateText = ""
                    dateLabel = ""
                }
            } else {
                dateText = if (!TextUtils.isEmpty(messageModel.messageAt)) {
                    Utility.formatPodcastDate(messageModel.messageAt!!.toLong() / 1000)
                } else {
                    ""
                }
                dateLabel = "$dateText"
            }
            var durationText: String?
            var durationLabel: String
            // A non-numeric duration makes toLong or the formatter throw. The catch leaves both
            // the text and the label empty, so the row shows the date alone.
            if (metaData != null && !TextUtils.isEmpty(metaData.duration)) {
                durationText = ""
                try {
                    durationText = Utility.formatPodcastDuration(metaData.duration.toLong())
                    durationLabel = "$durationText"
                } catch (e: Exception) {
                    e.printStackTrace()
                    durationLabel = ""
                }
            } else {
                durationLabel = ""
                durationText = ""
            }
            // Example: a date and a duration together become R.string.clip_metadata_info filled
            // with both. A date alone stays as it is, a duration alone takes the empty date's
            // place, and neither leaves an empty prefix.
            if (!TextUtils.isEmpty(dateText) && !TextUtils.isEmpty(durationText)) {
                dateText = activity.resources?.getString(R.string.clip_metadata_info, dateText, durationText)
            } else if (TextUtils.isEmpty(dateText)) {
                dateText = if (!TextUtils.isEmpty(durationText)) durationText else ""
            }
            sourceName.element = dateText
            // A trailing space separates the metadata prefix from the description that follows; it
            // is not added when there is no description.
            if (!TextUtils.isEmpty(descriptionData) || !TextUtils.isEmpty(descriptionText)) {
                sourceName.element = sourceName.element + " "
            }
            // IH rows show two collapsed lines, with a 16 dp top margin above the description
            // block.
            binding.tvRTDescSingle.maxLines = 2
            val params = binding.rlRTDesc.layoutParams as LinearLayout.LayoutParams
            params.setMargins(fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_16dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp))
            binding.rlRTDesc.layoutParams = params
            // Screen readers get the date, the duration and the description as separate parts of
            // the accessibility string, not the styled text.
            binding.tvRTDesc.contentDescription = fragment.resources.getString(R.string.podcast_description_accessibility, dateLabel, durationLabel, descriptionText)
            binding.tvRTDescSingle.contentDescription = fragment.resources.getString(R.string.podcast_description_accessibility, dateLabel, durationLabel, descriptionText)
            // The block is hidden only when the prefix and both description fields are all empty.
            if (TextUtils.isEmpty(sourceName.element) && TextUtils.isEmpty(descriptionText) && TextUtils.isEmpty(descriptionData)) {
                binding.rlRTDesc.visibility = View.GONE
                binding.tvRTDesc.text = ""
                binding.tvRTDescSingle.text = ""
            } else {
                binding.rlRTDesc.visibility = View.VISIBLE
                val stringBuilder = SpannableStringBuilder()
                stringBuilder.append(sourceName.element)
                // The span covers only the metadata prefix, which is the builder's whole length at
                // this point. The description appended after it stays outside the white span.
                stringBuilder.setSpan(
                    ForegroundColorSpan(
                        BEColorType.parsedColor(
                            BEColorType.WHITE.value
                        )
                    ), 0, stringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                stringBuilder.append(descriptionText)
                // Posted on tvCustomBio, after the checkCustomBioExpandable post that
                // bindAttributes queues on the same view, because bindAttributes runs before
                // showGroupInfo in the full bind. A view's posts run in order, so isExpandable is
                // already computed when this runs.
                binding.tvCustomBio.post {
                    setExpandableDescription(binding, sourceName.element, messageModel, descriptionData, descriptionText)
                }
                // tvRTDesc receives the full description with the metadata prefix; tvRTDescSingle
                // gets its text from the posted call above.
                binding.tvRTDesc.setDescriptionText(activity, descriptionData, descriptionText,false,true,sourceName.element, messageModel.videoLayoutId,DescriptionMentionCallback(this))
            }
        }
        else {
            // Default layout: one collapsed line, and the block shows only when both
            // descriptionText and descriptionData are non-empty.
            binding.tvRTDescSingle.maxLines =1
            if (!TextUtils.isEmpty(messageModel?.descriptionText) && messageModel?.descriptionData?.isNotEmpty() == true) {
                binding.rlRTDesc.visibility = View.VISIBLE
                binding.tvRTDesc.setDescriptionText(activity, descriptionData, descriptionText,false,true,sourceName.element, messageModel?.videoLayoutId,DescriptionMentionCallback(this))
                // Posted so the single-line view has been laid out before its description text is
                // set.
                binding.tvRTDescSingle.post {
                    setCollapsedDescription(binding, descriptionData, descriptionText, sourceName.element, messageModel)
                }
            } else {
                binding.rlRTDesc.visibility = View.GONE
                binding.tvRTDesc.text = ""
                binding.tvRTDescSingle.text = ""
            }
        }
        // The who-can-see row is always hidden once the description is bound, whatever the layout.
        binding.llWhoCanSeeRT.visibility = View.GONE
        binding.rlRTDesc.postInvalidate()
    }

    /** Follow CTA label and tick for the creator's follow state. */
    private fun setFollowUnfollowProperties(binding: DiscoverVideoItemBinding, isFollowing: Boolean) {
        // The label, the tick icon and the card's selected state all follow isFollowing, so one
        // call fully switches the button between its two states.
        binding.tvFollowCTA.text = LanguageManager.getStringFromKeyResourceId(fragment.resources, if (isFollowing) R.string.following_caps_lc else R.string.follow_caps_lc)
        binding.ivFollowCTA.setImageResource(if (isFollowing) R.drawable.ic_tick else R.drawable.ic_untick)
        binding.cvFollowCTA.isSelected = isFollowing
    }

    /**
     * Called in a post from the IH offline bind; the radius comes from a 50 dp dimension resource.
     */
    private fun applyTryAgainRadius(binding: LayoutNoInternetScreenBinding) {
        binding.cvTryAgain.radius =
            fragment.resources.getDimensionPixelSize(R.dimen.dimen_50dp).toFloat()
    }

    private fun resetInnerTopMargin(holder: ViewLoopHolder) {
        val innerParams = holder.binding.llRTBottomInnerLayout.layoutParams as RelativeLayout.LayoutParams
        // Restores the top margin to defaultInnerTopMargin, undoing any value set by applyCtaTopMargin.
        innerParams.topMargin = defaultInnerTopMargin
        // Assigning the params back is what triggers a new layout with the changed margin.
        holder.binding.llRTBottomInnerLayout.layoutParams = innerParams
    }

    /**
     * Runs after layout, from adjustPreviewLayout's post, because it reads previewTimeBar.height.
     * Example at density 3 with 1680 px available and a 30 px time bar: with CTA text the top
     * margin is 1680 − 156 − 30 = 1494 px, and without it 1680 px.
     */
    private fun applyCtaTopMargin(holder: ViewLoopHolder, model: MessageModel) {
        val params = holder.binding.llRTBottomInnerLayout.layoutParams as RelativeLayout.LayoutParams
        val ctaText = model.linkOuts?.getOrNull(0)?.ctaText
        if (!TextUtils.isEmpty(ctaText)) {
            params.topMargin = availableHeight - bottomMarginWithCta - holder.previewTimeBar.height
        } else {
            params.topMargin = availableHeight
        }
        holder.binding.llRTBottomInnerLayout.layoutParams = params
    }

    /**
     * Tags each view with a name plus the row position, for example "video4" for row 4, so a given
     * row's views can be looked up by tag. flMain.tag holds the MessageModel itself, which
     * onViewAttachedToWindow reads. Because the tags contain positions, every position shift has
     * to be followed by update_tags.
     */
    fun bindViewTags(binding: DiscoverVideoItemBinding, position: Int, holder: ViewLoopHolder) {
        val model = messages?.get(position)
        binding.flMain.tag = model
        binding.videoView.tag = "video$position"
        binding.ivThumbnail.tag = "image$position"
        binding.ivRTShare.tag = "share_video$position"
        binding.ivRTLink.tag = "link$position"
        binding.ivRTRepost.tag = "ll_repost$position"
        binding.ivRTMoreOptions.tag = "more_options_layout$position"
        binding.tvRTDesc.tag = "tv_desc$position"
        binding.tvRTDescSingle.tag = "tv_desc_single$position"
        binding.rlRTDesc.tag = "rl_desc$position"
        binding.llRTBottomLayout.tag = "ll_bottom$position"
        binding.llWhoCanSeeRT.tag = "who_can_see_ll$position"
        binding.rlOverlay.tag = "overlay$position"
        binding.ivMuteIcon.tag = "iv_mute$position"
        binding.shimmerLoopFiller.tag = "shimmer_filler$position"
        binding.llRTAnimLayout.tag = "ll_rt_bottom$position"
        binding.llVideoUnavailable.tag = "ll_video_unavailable$position"
        // Only the spark view of the row's own layout carries the ll_spark tag, so a lookup by
        // that tag finds the visible one; the other spark view's tag is cleared.
        if (model != null && model.videoLayoutId != null && model.videoLayoutId == VideoLayoutType.IH.value) {
            binding.sparkViewRT.tag = null
            binding.sparkViewIH.tag = "ll_spark$position"
        } else {
            binding.sparkViewIH.tag = null
            binding.sparkViewRT.tag = "ll_spark$position"
        }
        binding.tvRTSparks.tag = "tv_spark$position"
        binding.viewLinkoutPreview.cardLinkOutPreview.tag = "card_link_out_preview$position"
        binding.viewLinkoutPreview.rvLinkOutPreview.tag = "rv_link_out_preview$position"
        binding.viewLinkoutPreview.cardCTA.tag = "card_cta$position"
        binding.viewLinkoutPreview.tvCTAText.tag = "tv_cta_text$position"
        binding.rlAdContainer.tag = "rl_ad_container$position"
        // ad_card_view carries no position suffix, so every row shares this tag.
        binding.adCardView.tag = "ad_card_view"
        holder.ivPreviewImage.tag = "iv_preview_image$position"
        holder.tvProgressDuration.tag = "tv_preview_duration$position"
        binding.tvComments.tag = "tv_comment_count$position"
        binding.llRTBottomInnerLayout.tag = "ll_rt_bottom_inner$position"
        binding.llRTOptions.tag = "ll_rt_options$position"
        binding.cardIHCTA.tag = "card_ih_cta$position"
        binding.tvIHCTAText.tag = "tv_ih_cta_text$position"
        binding.ivPlayPause.tag = "iv_ih_play$position"
        binding.llIHPlayPause.tag = "ll_ih_play$position"
        binding.tvCustomBio.tag = "tv_ih_custom_bio$position"
        binding.llTypeCustomProfileInfo.tag = "ll_type_custom_profile_info$position"
        binding.rlLinkout.tag = "rl_link_out$position"
    }

    // Measures the bio text and makes it expandable when it needs more than two lines
    private fun checkCustomBioExpandable(binding: DiscoverVideoItemBinding) {
        val bioText = binding.tvCustomBio.text.toString()
        if (!TextUtils.isEmpty(bioText)) {
            val availableWidth = binding.tvCustomBio.width - binding.tvCustomBio.paddingLeft -
                    binding.tvCustomBio.paddingRight
            val paint = binding.tvCustomBio.paint
            val layout = StaticLayout.Builder.obtain(bioText, 0, bioText.length, paint, availableWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(
                    binding.tvCustomBio.lineSpacingExtra,
                    binding.tvCustomBio.lineSpacingMultiplier
                )
                .setIncludePad(binding.tvCustomBio.includeFontPadding)
                .build()
            val lineCount = layout.lineCount
            binding.tvCustomBio.isExpandable = lineCount > 2
        }
    }

    /**
     * Binds the link-out card for non-IH rows. IH rows hide both cards and return, and rows with
     * no link-outs hide the card and the link-out container. Only the first link-out is used, with
     * its links shown in a horizontal list whose adapter is rebuilt on every bind.
     */
    fun bindLinkOuts(holder: ViewLoopHolder, model: MessageModel?) {
        val linkLayoutBinding = holder.binding.viewLinkoutPreview

        if (model != null && model.videoLayoutId != null && model.videoLayoutId == VideoLayoutType.IH.value) {
            linkLayoutBinding.cardLinkOutPreview.visibility = View.GONE
            linkLayoutBinding.cardCTA.visibility = View.GONE
            return
        }

        if (model == null || model.linkOuts == null || model.linkOuts!!.isEmpty()) {
            linkLayoutBinding.cardLinkOutPreview.visibility = View.GONE
            holder.binding.rlLinkout.visibility = View.GONE
            return
        }

        val linkOutModel = model.linkOuts!!.get(0)
        val linkOutsInAppBrowser = model.isLinkOutsInAppBrowser

        // The CTA is switched on only when both a text and a link exist. A flag already set, here
        // or by adjustPreviewLayout, is never switched off here.
        if (!TextUtils.isEmpty(linkOutModel.ctaText) && !TextUtils.isEmpty(linkOutModel.ctaLink)) {
            linkOutModel.isCTAEnabled = true
        }
        linkLayoutBinding.cardLinkOutPreview.visibility = View.VISIBLE
        linkLayoutBinding.rvLinkOutPreview.setLayoutManager(
            LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        // The orientation type decides, below, whether the CTA is drawn inside the preview list
        // instead of on cardCTA.
        val linkOutType = SDKSettings.getLinkOutType(epIdentityModel)
        val linkOutPreviewClickListener = { link: LinksModel ->
            handleLinkOutClick(
                linkOutModel,
                linkOutsInAppBrowser,
                model,
                link
            )
        }
        val adapter = LinksPreviewAdapter(
            activity,
            linkOutModel.links,
            linkOutModel.isCTAEnabled,
            true,
            linkOutType,
            linkOutModel.ctaText ?: "",
            { v: View? ->
                handleCtaClick(
                    linkOutModel,
                    linkOutsInAppBrowser,
                    model,
                    v
                )
            },
            linkOutPreviewClickListener)
        linkLayoutBinding.rvLinkOutPreview.setAdapter(adapter)
        // Any enabled CTA sends a Link Viewed event, whichever view draws it. With the CTA
        // disabled the card is hidden and no event is sent.
        if (linkOutModel.isCTAEnabled) {
            // For landscape previews with exactly one link, only the view is tracked. cardCTA
            // is hidden, and the CTA text and enabled flag go to
            // LinksPreviewAdapter instead.
            if (linkOutType == LinkoutOrientationType.LANDSCAPE.value && linkOutModel.links != null && linkOutModel.links!!.size == 1) {
                linkLayoutBinding.cardCTA.visibility = View.GONE
                trackLinkViewed(model, linkOutModel)
            } else {
                linkLayoutBinding.cardCTA.visibility = View.VISIBLE
                linkLayoutBinding.cardCTA.setOnClickListener { v: View? ->
                    handleCtaClick(
                        linkOutModel,
                        linkOutsInAppBrowser,
                        model,
                        v
                    )
                }

                // Empty CTA text clears the label, so a recycled holder does not keep an earlier
                // message's text.
                if (!TextUtils.isEmpty(linkOutModel.ctaText)) {
                    linkLayoutBinding.tvCTAText.text = linkOutModel.ctaText
                } else {
                    linkLayoutBinding.tvCTAText.text = ""
                }
                trackLinkViewed(model, linkOutModel)
            }
        } else linkLayoutBinding.cardCTA.visibility = View.GONE
    }

    /**
     * A null link url is passed on as an empty string, and linkOutsInAppBrowser tells the listener
     * how to open it.
     */
    private fun handleLinkOutClick(
        linkOutModel: LinkOutModel,
        linkOutsInAppBrowser: Boolean,
        messageModel: MessageModel,
        link: LinksModel
    ) {
        // The tapped link opens like the CTA does; the Link Clicked event is logged after it.
        listener?.onLinkOutClick(link.link ?: "", linkOutsInAppBrowser)
        sendLinkClickEvent(messageModel, link, linkOutModel)
    }

    /**
     * Opens the link-out's ctaLink, or an empty string when it is null, then logs Link CTA Button
     * Clicked. The clicked view is not read.
     */
    private fun handleCtaClick(
        linkOutModel: LinkOutModel,
        linkOutsInAppBrowser: Boolean,
        messageModel: MessageModel,
        v: View?) {
        listener?.onLinkOutClick(linkOutModel.ctaLink ?: "", linkOutsInAppBrowser)
        sendLinkCtaEvent(messageModel, linkOutModel)
    }

    /**
     * Logs Link Viewed. no_of_links is 0 for a null list, and the thumbnail and text flags are
     * added only when there is exactly one link. Any exception is printed and the event dropped.
     */
    fun trackLinkViewed(model: MessageModel, linkOutModel: LinkOutModel) {
        try {
            val map: HashMap<String, Any?> = HashMap()
            map["content_id"] = model.messageId
            map["content_category"] = "loop"
            map["linkout_id"] = model.linkOutsId
            map["no_of_links"] = if (linkOutModel.links != null) linkOutModel.links!!.size else 0
            if (linkOutModel.isCTAEnabled) {
                map["cta_button"] = "Yes"
            } else {
                map["cta_button"] = "No"
            }
            if (linkOutModel.links?.size == 1) {
                val linksModel = linkOutModel.links!!.get(0)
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
            }
            // The generic params go in before the screen keys, so event_record_screen and
            // event_target_screen replace any values it set under those names.
            epIdentityModel?.addGenericParamsForEvent(map, model)
            map["event_record_screen"] = "feed_loop"
            map["event_target_screen"] = "web"
            val instance = GenuInApplication.Companion.getInstance()
            instance?.sendEventLogs(activity, "Link Viewed", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * In one call, sends Video Impression, Video Watched, the three quartile events and Video
     * Complete, all with the same properties. Then it sends a track-end record, a mark-complete
     * API call and a wallet VIEW event. It returns without sending anything while the duration is
     * unset, and exceptions are logged, not thrown.
     */
    fun trackVideoEvents(holder: ViewLoopHolder, model: MessageModel?) {
        try {
            // A holder with no player gives a duration of 0, which passes the check below and
            // reports lengths of 0 s.
            val duration = if (holder.player != null) holder.player!!.duration else 0L
            // The player reports this value while the duration is still unknown
            if (duration == -9223372036854775807L) return

            val map = HashMap<String, Any?>()
            AppCompatEmbedActivity.getEPIdentityModel(activity).addGenericParamsForEvent(map, model)
            // Milliseconds to float seconds: 45,500 ms gives 45.5, and video_length and
            // video_view_length get the same value.
            map["video_length"] = duration / 1000f
            map["video_view_length"] = duration / 1000f
            map["content_id"] = model?.messageId
            map["video_id"] = model?.messageId
            map["content_category"] = VideoConvType.LOOP.value
            map["event_record_screen"] = "feed_loop"
            map["event_target_screen"] = "none"
            map["video_autoplay"] =
                FeedAutoplayType.getFeedAutoplayType(SDKSettings.mobileConfigs().videoAutoplay.type)
            map["video_starts_with_sound_on"] = SDKSettings.mobileConfigs().isStartWithSound
            val repeat = SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay?.repeatVideo
            // feedVideoPlay type 1 is reported as video_loop, and any other value, null included,
            // as auto_swipe. Both append the repeat setting, which prints as "null" when unset.
            if (SDKSettings.brandConfigs?.mobileConfigs?.feedVideoPlay?.type == 1) {
                //video_loop
                map["video_play_in_feed"] = "video_loop-$repeat"
            } else {
                //auto_swipe
                map["video_play_in_feed"] = "auto_swipe-$repeat"
            }

            map["tap_behaviour"] =
                TapBehaviorType.getTapBehaviour(SDKSettings.mobileConfigs().tapBehavior)

            val linkDelayType = SDKSettings.mobileConfigs().linkoutDelay.type
            // A custom delay is reported as its type and appear-after value joined by a dash;
            // other types are mapped through getLinkOutDelayType.
            if (linkDelayType == LinkDelayType.CUSTOM.value) {
                map["link_delay"] =
                    "$linkDelayType-${SDKSettings.mobileConfigs().linkoutDelay.appearAfter}"
            } else {
                map["link_delay"] = LinkDelayType.getLinkOutDelayType(linkDelayType)
            }

            map["in_feed_reaction"] = SDKSettings.brandConfigs?.reactions?.type ?: "react"
            map["link_redirection"] =
                Utility.getLinkRedirectionInText(model?.isLinkOutsInAppBrowser == true)

            val trackBundle = Properties()
            trackBundle.putAll(map)

            // Video Impression
            GenuInApplication.instance?.sendEventLogs(
                activity,
                "Video Impression",
                trackBundle
            )
            // Video Watched
            GenuInApplication.instance?.sendEventLogs(activity, "Video Watched", trackBundle)
            // Video First Quartile
            GenuInApplication.instance?.sendEventLogs(
                activity,
                "Video First Quartile",
                trackBundle
            )
            // Midpoint
            GenuInApplication.instance?.sendEventLogs(activity, "Midpoint", trackBundle)
            // Video Third Quartile
            GenuInApplication.instance?.sendEventLogs(
                activity,
                "Video Third Quartile",
                trackBundle
            )
            // Video Complete
            GenuInApplication.instance?.sendEventLogs(activity, "Video Complete", trackBundle)
            val bundle = HashMap<String, Any?>()
            bundle["video_position"] = holder.absoluteAdapterPosition
            // The station id is the last dash-separated part of the slug, so "news-radio-123"
            // gives "123". A slug without dashes is used whole, and a null slug gives an empty
            // string.
            bundle["parent_station_id"] = model?.attributes?.slug?.split("-")?.last() ?: ""
            bundle["parent_station_name"] = model?.attributes?.title
            bundle["clip_id"] = model?.messageId
            bundle["clip_title"] = model?.attributes?.description
            val currentPosition = holder.player?.currentPosition?.toFloat() ?: 0f
            val totalDuration = holder.player?.duration?.toFloat() ?: 1f
            // Truncated to two decimals. Example: 12,345 ms of 60,000 ms gives 20.575, truncated
            // to 20 and reported as 0.2. With no player the numerator is 0, so the result is 0.0.
            bundle["completion_rate"] = (currentPosition / totalDuration * 100).toInt() / 100f
            bundle["end_reason"] = "next_clip_start"
            bundle["feed_size"] = epIdentityModel?.viewModel?.noOfVideos

            val ihrEventHandler =
                (fragment as? FeedLoopFragment)?.ihrEventHandler
            // Sent only when the hosting fragment is a FeedLoopFragment with an event handler;
            // otherwise the track-end record is skipped.
            ihrEventHandler?.logTrackEnd(bundle)
            model?.callApiForMarkVideoComplete(activity, trackBundle)

            // The wallet VIEW event needs a message id, so a null model or id skips it.
            if (model != null && model.messageId != null) {
                WalletManager.callAPIForWalletEvent(
                    activity,
                    model.messageId ?: "",
                    WalletEventType.VIEW
                )
            }
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    /**
     * Full bind. The holder's current absoluteAdapterPosition is used instead of pos for the
     * message lookup and the tags. There are three media states: deleted video, missing media url
     * (shimmer) and playable. Only the playable state lays out the player chrome, author, options,
     * repost, sponsor tag, captions and sparks, while link-outs, profile info, pills and
     * description are bound in every state.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val mAdapterPosition: Int = holder.absoluteAdapterPosition
        if (holder is ViewLoopHolder) {
            val messageModel: MessageModel?
            val binding: DiscoverVideoItemBinding = holder.binding

            Utility.showLog("Player", "OnBindViewHolder " + mAdapterPosition)
            // The root is removed from accessibility while the title, bio, description and
            // thumbnail stay reachable, and the next-focus ids move D-pad focus from the thumbnail
            // to the description to the video.
            binding.root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            binding.tvCustomBio.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            binding.tvCustomFullName.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            binding.llTypeCustomProfileInfo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            binding.tvRTDescSingle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            binding.tvRTDescSingle.nextFocusRightId = R.id.videoView
            binding.ivClipThumbnail.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            binding.ivClipThumbnail.nextFocusRightId = R.id.tvRTDescSingle
            messageModel = messages?.get(mAdapterPosition)

            bindViewTags(binding, mAdapterPosition, holder)


            val audioUrl = messageModel?.clickableURL
            // A row with a clickable url or a deleted video never shows the mute icon; other rows
            // show it only while the adapter is muted.
            if (!TextUtils.isEmpty(audioUrl) || messageModel?.isVideoDeleted == true) {
                binding.ivMuteIcon.visibility = View.GONE
            } else {
                // Show/hide the mute/unmute icon based on the value of isAudioMuted
                if (this.isAudioMuted) {
                    binding.ivMuteIcon.visibility = View.VISIBLE
                } else {
                    binding.ivMuteIcon.visibility = View.GONE
                }
            }


            // Reset before the state branches, so a recycled holder starts with comments, the
            // bottom bar and more options visible; the options block below may hide them again.
            binding.llComments.visibility = View.VISIBLE
            binding.llRTBottomLayout.visibility = View.VISIBLE
            binding.ivRTMoreOptions.visibility = View.VISIBLE

            // Deleted video: the unavailable notice replaces the player chrome, and the time bar
            // preview is turned off.
            if (messageModel?.isVideoDeleted == true) {
                binding.llVideoUnavailable.visibility = View.VISIBLE
                binding.shimmerLoopFiller.visibility = View.GONE
                binding.shimmerFeedIH.visibility = View.GONE
                binding.llRTAnimLayout.visibility = View.GONE
                holder.previewTimeBar.isPreviewEnabled = false
            } else if (TextUtils.isEmpty(messageModel?.mediaUrl)) {
                binding.llVideoUnavailable.visibility = View.GONE
                val brandConfigs = SDKSettings.brandConfigs
                if (brandConfigs != null) {
                    if (brandConfigs.videoLayoutId == VideoLayoutType.IH.value) {
                        binding.shimmerLoopFiller.visibility = View.GONE
                        binding.shimmerFeedIH.visibility = View.VISIBLE
                    } else {
                        binding.shimmerLoopFiller.visibility = View.VISIBLE
                        binding.shimmerFeedIH.visibility = View.GONE
                    }
                } else {
                    binding.shimmerLoopFiller.visibility = View.VISIBLE
                    binding.shimmerFeedIH.visibility = View.GONE
                }
                // Show the shimmer layout
                binding.llRTAnimLayout.visibility = View.GONE
                holder.previewTimeBar.isPreviewEnabled = false
            } else {
                binding.llVideoUnavailable.visibility = View.GONE
                binding.shimmerLoopFiller.visibility = View.GONE
                binding.shimmerFeedIH.visibility = View.GONE
                binding.llRTAnimLayout.visibility = View.VISIBLE
                // mediaUrl is non-empty here, so messageModel is non-null and the !! holds.
                adjustPreviewLayout(holder, messageModel!!)
                updateMuteIcons(holder)
                try {
                    if (messageModel != null && messageModel.owner != null) {
                        binding.tvRTUserName.text = String.format("@%s", messageModel.owner?.getUserName())
                        if (!TextUtils.isEmpty(messageModel.owner?.getProfileImageS())) {
                            // The small profile image is preferred; the full one is used when the
                            // small one is empty.
                            binding.llUserDp.setDpWithImage(
                                activity,
                                (messageModel.owner != null && messageModel.owner!!.isAvatar?.and(   true) == true),
                                messageModel.owner?.getProfileImageS(), "", false
                            )
                        } else {
                            binding.llUserDp.setDpWithImage(
                                activity,
                                messageModel.owner != null && messageModel.owner!!.isAvatar?.and(   true) == true,
                                messageModel.owner?.getProfileImage(), "", false
                            )
                        }
                        if (messageModel.owner?.getBrand() != null) {
                            binding.llProfileBadge.visibility = View.VISIBLE
                            binding.llProfileBadge.setBrandBadge(messageModel.owner?.getBrand())
                        } else binding.llProfileBadge.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    Utility.showLogException(e)
                }
                bindGroupInfo(holder)
                // Scrub previews need a sprite image, except in IH rows, where the preview is
                // always on.
                holder.previewTimeBar.isPreviewEnabled =
                    !TextUtils.isEmpty(messageModel?.spriteImagePath)
                            || (messageModel?.videoLayoutId == VideoLayoutType.IH.value)
                // Show options such as repost, comments, share and spark
                if (messageModel?.videoLayoutId == VideoLayoutType.IH.value) {
                    // IH rows hide the default options and the loop pill and show their own mute,
                    // play, spark and share buttons instead.
                    binding.llRTOptions.visibility = View.VISIBLE
                    binding.ivRTRepost.visibility = View.GONE
                    binding.llComments.visibility = View.GONE
                    binding.ivRTShare.visibility = View.GONE
                    binding.llRTSpark.visibility = View.GONE
                    binding.ivRTMoreOptions.visibility = View.GONE
                    binding.includeLoop.root.visibility = View.GONE
                    binding.llIHMuteUnmute.visibility = View.VISIBLE
                    binding.llIHPlayPause.visibility = View.VISIBLE
                    binding.llIHSpark.visibility = View.VISIBLE
                    binding.llIHShare.visibility = View.VISIBLE
                } else if (SDKSettings.isEngagementToolsEnable(epIdentityModel)) {
                    // With engagement tools on, each default option shows only when its own SDK
                    // setting allows it. Repost also needs a permitted locked action and an
                    // available repost source.
                    binding.llRTOptions.visibility = View.VISIBLE
                    binding.llIHMuteUnmute.visibility = View.GONE
                    binding.llIHPlayPause.visibility = View.GONE
                    binding.llIHSpark.visibility = View.GONE
                    binding.llIHShare.visibility = View.GONE
                    binding.includeLoop.root.visibility = View.VISIBLE
                    if (SDKSettings.canPerformLockedAction(activity)
                        && SDKSettings.isRepostEnable(epIdentityModel)
                    ) {
                        if (messageModel?.isRepostSourceAvailable == true) binding.ivRTRepost.visibility =
                            View.VISIBLE
                        else binding.ivRTRepost.visibility = View.GONE
                    } else binding.ivRTRepost.visibility = View.GONE
                    if (SDKSettings.isCommentEnable(epIdentityModel)) binding.llComments.visibility =
                        View.VISIBLE
                    else binding.llComments.visibility = View.GONE
                    if (SDKSettings.isShareEnable(epIdentityModel)) binding.ivRTShare.visibility =
                        View.VISIBLE
                    else binding.ivRTShare.visibility = View.GONE
                    if (SDKSettings.isSparkEnable(epIdentityModel)) binding.llRTSpark.visibility =
                        View.VISIBLE
                    else binding.llRTSpark.visibility = View.GONE
                } else {
                    // With engagement tools off, only the loop pill remains.
                    binding.includeLoop.root.visibility = View.VISIBLE
                    binding.llRTOptions.visibility = View.GONE
                    binding.ivRTRepost.visibility = View.GONE
                    binding.llComments.visibility = View.GONE
                    binding.ivRTShare.visibility = View.GONE
                    binding.llRTSpark.visibility = View.GONE
                }

                // Repost visibility and binding of the repost reference
                if (messageModel?.repostModel != null) {
                    // The reposted card shows only when the repost has an owner, and its badge
                    // only when that owner has a brand.
                    val repostModel = messageModel.repostModel
                    if (repostModel?.owner != null) {
                        binding.cardReposted.visibility = View.VISIBLE
                        binding.tvOgOwnerName.text = "@" + repostModel.owner?.getUserName()
                        if (repostModel.owner?.getBrand() != null) {
                            binding.llRepostProfileBadge.visibility = View.VISIBLE
                            binding.llRepostProfileBadge.setBrandBadge(
                                repostModel.owner?.getBrand()
                            )
                        } else binding.llRepostProfileBadge.visibility = View.GONE
                    } else {
                        binding.cardReposted.visibility = View.GONE
                        binding.llRepostProfileBadge.visibility = View.GONE
                    }
                } else {
                    binding.cardReposted.visibility = View.GONE
                }

                // The recorded-by line is hidden in WM layouts even when text exists.
                // getRecordedByText is called twice, once to test and once to set.
                if (!TextUtils.isEmpty(messageModel?.getRecordedByText(activity))) {
                    if (messageModel?.videoLayoutId == VideoLayoutType.WM.value) {
                        binding.tvRTRecordedByText.visibility = View.GONE
                    } else {
                        binding.tvRTRecordedByText.visibility = View.VISIBLE
                        binding.tvRTRecordedByText.text =
                            messageModel?.getRecordedByText(activity)
                    }
                } else {
                    binding.tvRTRecordedByText.visibility = View.GONE
                }

                bindCommentCount(binding, messageModel)
                // Messages with a sponsoredModel always show the tag, with the message's tag text
                // or "Sponsored".
                if (messageModel?.sponsoredModel != null) {
                    binding.sponsoredPost.root.visibility = View.VISIBLE
                    binding.sponsoredPost.tvSponsoredPost.text = if (messageModel.tag != null) messageModel.tag else "Sponsored"
                } else {
                    // Without a sponsoredModel, the tag is shown only to the owner of the loop's
                    // message, the loop owner, or a community leader or moderator. Even then it
                    // appears only on sponsored or house-ad messages. User ids are compared
                    // ignoring case.
                    var isLoggedInUserCommunityLeader = false
                    var isLoggedInUserCommunitySubLeader = false
                    if (loopsModel!!.community != null) {
                        isLoggedInUserCommunityLeader =
                            loopsModel.community?.loggedInUserRole == CommunityMemberRole.LEADER.value
                        isLoggedInUserCommunitySubLeader =
                            loopsModel.community?.loggedInUserRole == CommunityMemberRole.MODERATOR.value
                    }

                    if (!((loopsModel.messageModel != null && loopsModel.messageModel?.owner != null
                                && loopsModel.messageModel?.owner?.userId.equals(
                            Utility.getLoggedInUserId(
                                activity
                            ), ignoreCase = true
                        )) || loopsModel.owner?.userId.equals(
                            Utility.getLoggedInUserId(
                                activity
                            ), ignoreCase = true
                        ) || isLoggedInUserCommunityLeader || isLoggedInUserCommunitySubLeader)
                    ) {
                        binding.sponsoredPost.root.visibility = View.GONE
                    } else if ((messageModel?.isSponsored == true)|| (messageModel?.isHouseAd == true)) {
                        binding.sponsoredPost.root.visibility = View.VISIBLE
                        if ((messageModel.isSponsored == true)) {
                            binding.sponsoredPost.tvSponsoredPost
                                .setText(LanguageManager.getStringFromKeyResourceId(fragment!!.resources, R.string.sp_po))
                        } else {
                            binding.sponsoredPost.tvSponsoredPost.setText(
                                LanguageManager.getStringFromKeyResourceId(
                                    fragment!!.resources,
                                    R.string.sp_po
                                )
                            )
                        }
                    } else {
                        binding.sponsoredPost.root.visibility = View.GONE
                    }
                }
                // The CC button needs both the transcription setting and a transcribed message.
                if (SDKSettings.isShareTranscriptionEnable()) {
                    if (messageModel?.isTranscribed == true) binding.ivCC.visibility = View.VISIBLE
                    else binding.ivCC.visibility = View.GONE
                } else binding.ivCC.visibility = View.GONE

                bindSparkState(binding, messageModel)
            }

            // Link-outs need both the link-out feature and on-screen placement; otherwise both the
            // preview card and its container are hidden.
            if (SDKSettings.isLinkOutEnable(epIdentityModel) && SDKSettings.isLinkoutOnScreen()) {
                binding.rlLinkout.visibility = View.VISIBLE
                bindLinkOuts(holder, messageModel)
            } else {
                binding.viewLinkoutPreview.cardLinkOutPreview.visibility = View.GONE
                binding.rlLinkout.visibility = View.GONE
            }
            if (messageModel?.videoLayoutId != VideoLayoutType.IH.value) {
                // Non-IH rows show the default profile block over a 50 percent black card, and IH
                // rows show the attribute-based block over the brand's primary color.
                binding.llTypeDefaultProfileInfo.visibility = View.VISIBLE
                binding.llTypeCustomProfileInfo.visibility = View.GONE
                binding.viewLinkoutPreview.cardLinkOutPreview.setCardBackgroundColor(
                    ContextCompat.getColor(activity!!, R.color.black_opacity50)
                )
            } else {
                binding.llTypeDefaultProfileInfo.visibility = View.GONE
                binding.llTypeCustomProfileInfo.visibility = View.VISIBLE
                bindAttributes(holder, messageModel)
                binding.viewLinkoutPreview.cardLinkOutPreview.setCardBackgroundColor(
                    BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value)
                )
            }
            bindCtaPills(holder)
            // Description binding runs after bindAttributes, so the posted bio measurement is
            // queued before the posted expandable description.
            showGroupInfo(holder, messageModel)
            // The video view takes focus after every full bind of a video row.
            holder.binding.videoView.requestFocus()
        } else if (holder is NoInternetViewHolder) {
            // Offline row. The IH brand layout gets a title, the retry text, and IH colors and
            // margins. Any other layout, or no brand config at all, hides the title and uses the
            // default texts.
            val binding: LayoutNoInternetScreenBinding = (holder).binding
            val brandConfigs = SDKSettings.brandConfigs
            if (brandConfigs != null) {
                if (brandConfigs.videoLayoutId == VideoLayoutType.IH.value) {
                    binding.rlMain.setBackgroundColor(fragment!!.resources.getColor(R.color.ih_static_bg_secondary))
                    binding.layoutNoInternetTitle.visibility = View.VISIBLE
                    binding.layoutNoInternetTitle.text = LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.ih_ofl)
                    binding.layoutNoInternetTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    binding.layoutNoInternetTitle.setTypeface(BEFontType.fetchTypeface(activity, BEFontType.DEMI_BOLD.value))
                    binding.layoutNoInternetTitle.setTextColor(fragment.resources.getColor(R.color.ih_static_txt_primary))
                    binding.noInternetSubTxt.text = LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.ih_ch_wf)
                    binding.noInternetSubTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    binding.noInternetSubTxt.setTextColor(fragment.resources.getColor(R.color.ih_static_txt_secondary))
                    val layoutParams = binding.noInternetSubTxt.layoutParams as LinearLayout.LayoutParams
                    layoutParams.setMargins(fragment.resources.getDimensionPixelSize(R.dimen.dimen_88dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_8dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_88dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp))
                    binding.noInternetSubTxt.layoutParams = layoutParams
                    val tryAgainParams = binding.llBtnTryAgain.layoutParams as ViewGroup.MarginLayoutParams
                    tryAgainParams.setMargins(fragment.resources.getDimensionPixelSize(R.dimen.dimen_16dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_12dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_16dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_12dp))
                    binding.llBtnTryAgain.layoutParams = tryAgainParams
                    binding.llBtnTryAgain.setPadding(fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp))
                    binding.cvTryAgain.setCardBackgroundColor(fragment.resources.getColor(R.color.ih_static_txt_primary))
                    // The corner radius is applied in a post, after the card has been laid out.
                    binding.cvTryAgain.post { this.applyTryAgainRadius(binding) }
                    binding.tvTryAgain.text = LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.ih_retry_cta)
                    binding.tvTryAgain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    binding.tvTryAgain.setTypeface(BEFontType.fetchTypeface(activity, BEFontType.DEMI_BOLD.value))
                } else {
                    binding.layoutNoInternetTitle.visibility = View.GONE
                    binding.noInternetSubTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    binding.noInternetSubTxt.setTextColor(fragment!!.resources.getColor(R.color.tertiaryMain, null))
                    val layoutParams = binding.noInternetSubTxt.layoutParams as LinearLayout.LayoutParams
                    layoutParams.setMargins(fragment.resources.getDimensionPixelSize(R.dimen.dimen_64dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_25dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_64dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp))
                    binding.noInternetSubTxt.layoutParams = layoutParams
                    binding.llBtnTryAgain.setPadding(fragment.resources.getDimensionPixelSize(R.dimen.dimen_12dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_4dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_12dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_4dp))
                    binding.cvTryAgain.setCardBackgroundColor(fragment.resources.getColor(R.color.ih_static_txt_primary))
                    binding.tvTryAgain.text = LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.cta_ta)
                    binding.tvTryAgain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    binding.tvTryAgain.setTypeface(BEFontType.fetchTypeface(activity, BEFontType.DEMI_BOLD.value))
                }
            } else {
                binding.layoutNoInternetTitle.visibility = View.GONE
                binding.noInternetSubTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                binding.noInternetSubTxt.setTextColor(fragment!!.resources.getColor(R.color.tertiaryMain, null))
                val layoutParams = binding.noInternetSubTxt.layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(fragment.resources.getDimensionPixelSize(R.dimen.dimen_64dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_25dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_64dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp))
                binding.noInternetSubTxt.layoutParams = layoutParams
                binding.llBtnTryAgain.setPadding(fragment.resources.getDimensionPixelSize(R.dimen.dimen_12dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_4dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_12dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_4dp))
                binding.cvTryAgain.setCardBackgroundColor(fragment.resources.getColor(R.color.ih_static_txt_primary))
                binding.tvTryAgain.text = LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.cta_ta)
                binding.tvTryAgain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                binding.tvTryAgain.setTypeface(BEFontType.fetchTypeface(activity, BEFontType.DEMI_BOLD.value))
            }
        }
    }

    /**
     * Holder for a single loop item: its player, ads loader, seek bar and click handling
     */
    inner class ViewLoopHolder(val binding: DiscoverVideoItemBinding) : RecyclerView.ViewHolder(
        binding.root), PreviewLoader, PreviewBar.OnScrubListener {

        /**
         * Built by bindVideo on attach and nulled by releasePlayer on detach; null means the row
         * has no player right now.
         */
        var player: ExoCustomPlayer? = null

        /**
         * The exo_progress view inside videoView, found once in init; adjustPreviewLayout and the
         * key and scrub handlers use it.
         */
        var previewTimeBar: PreviewTimeBar

        /**
         * Runs first, before the fields declared below are initialised; it only touches the
         * binding, which is already set.
         */
        init {
            binding.videoView.setKeepScreenOn(true)
            bindSparkState(binding, null)
        }

        /**
         * Released and nulled together with the player; bindVideo hands the player to it with
         * setPlayer.
         */
        var adsLoader: ImaAdsLoader? = null

        /**
         * The listener attached in bindVideo, kept so stop_players, resume_players and
         * releasePlayer can remove or add back the same instance.
         */
        var playerListener: Player.Listener? = null

        /**
         * IMA listeners from adManager.createAdListeners, set in bindVideo and cleared by
         * releasePlayer.
         */
        var imaAdEventListener: AdEvent.AdEventListener? = null

        /**
         * Main-thread handler that runs the delayed viewable-impression callback.
         */
        val impressionEventHandler = Handler(Looper.getMainLooper())

        var imaAdErrorListener: AdErrorEvent.AdErrorListener? = null

        /** The pending viewable-impression callback, null when none is scheduled. */
        var impressionEventRunnable: Runnable? = null

        /**
         * True once the impression has been logged, so a later delayed callback does nothing until
         * stopImpressionEventTimer or releasePlayer resets it.
         */
        var impressionEventSent: Boolean = false

        /**
         * True between a touch down on tvRTDesc and any move; a tap released without moving opens
         * the description.
         */
        @JvmField
        var isTouchHeld: Boolean = false

        /**
         * previewFrameLayout, ivPreviewImage and tvProgressDuration are the scrub preview views.
         * adjustPreviewLayout resizes the frame, and bindViewTags tags the image and the duration.
         */
        val previewFrameLayout: FrameLayout

        val ivPreviewImage: ImageView

        val tvProgressDuration: TextView

        /**
         * Brand config, bellLottieJson and the margins are read only here, once per holder. Changes
         * made afterwards do not reach holders that already exist, including recycled ones.
         */
        init {
            // setClickable(false) on the video view leaves taps to the overlay and the buttons
            // wired below.
            binding.videoView.setClickable(false)
            val playerControlView = binding.videoView.findViewById<PlayerControlView>(
                androidx.media3.ui.R.id.exo_controller
            )
            // With the controller's animation disabled, the controls appear and hide without
            // transitions.
            playerControlView.apply { setAnimationEnabled(false) }

            val clExoControls = binding.videoView.findViewById<ConstraintLayout>(R.id.clExoControls)
            // The darker-gradient setting picks the 0-to-80 drawable. The feed gradient and the
            // controls background always get the same drawable.
            if (SDKSettings.isDarkerGradientNeededOnFeed()) {
                binding.viewFeedGradient.setBackground(
                    ResourcesCompat.getDrawable(
                        fragment!!.getResources(), R.drawable.feed_gradient_bottom_0_80, null
                    )
                )
                clExoControls.setBackground(
                    ResourcesCompat.getDrawable(
                        fragment!!.getResources(), R.drawable.feed_gradient_bottom_0_80, null
                    )
                )
            } else {
                binding.viewFeedGradient.setBackground(
                    ResourcesCompat.getDrawable(
                        fragment!!.getResources(), R.drawable.feed_gradient_bottom, null
                    )
                )
                clExoControls.setBackground(
                    ResourcesCompat.getDrawable(
                        fragment!!.getResources(), R.drawable.feed_gradient_bottom, null
                    )
                )
            }
            // Each CTA property applies only when the brand config sets it, and unset ones keep
            // the layout's defaults. Color and radius go to both the link-out CTA and the IH CTA,
            // and the radius also to the IH shimmer's CTA.
            if (SDKSettings.brandConfigs?.ctaConfig != null) {
                val buttonColor = SDKSettings.brandConfigs?.ctaConfig?.buttonColor
                if (buttonColor != null) {
                    binding.viewLinkoutPreview.cardCTA.setCardBackgroundHexColor(buttonColor)
                    binding.cardIHCTA.setCardBackgroundHexColor(buttonColor)
                }

                val buttonRadius = SDKSettings.brandConfigs?.ctaConfig?.buttonRadius
                if (buttonRadius != null) {
                    // Example: a buttonRadius of 8 becomes 24 px at density 3.
                    val radius = buttonRadius.toFloat()
                    binding.viewLinkoutPreview.cardCTA.setRadius(
                        Utility.dpToPx(radius, activity).toFloat()
                    )
                    binding.cardIHCTA.setRadius(
                        Utility.dpToPx(radius, activity).toFloat()
                    )
                    binding.includeIHShimmer.cardCTAIH.setRadius(
                        Utility.dpToPx(radius, activity).toFloat()
                    )
                }

                val textColor = SDKSettings.brandConfigs?.ctaConfig?.textColor
                if (textColor != null) {
                    binding.viewLinkoutPreview.tvCTAText.setTextHexColor(textColor)
                    binding.viewLinkoutPreview.ivCTAArrow.setImageTint(textColor)
                    binding.tvIHCTAText.setTextHexColor(textColor)
                }

                val showArrowIcon = SDKSettings.brandConfigs?.ctaConfig?.showArrowIcon
                if (showArrowIcon != null) {
                    // With the arrow the CTA text aligns to the start; without it the text is
                    // centered.
                    if (showArrowIcon) {
                        binding.viewLinkoutPreview.tvCTAText.setGravity(Gravity.START)
                        binding.viewLinkoutPreview.ivCTAArrow.setVisibility(View.VISIBLE)
                    } else {
                        binding.viewLinkoutPreview.tvCTAText.setGravity(Gravity.CENTER)
                        binding.viewLinkoutPreview.ivCTAArrow.setVisibility(View.GONE)
                    }
                }
            }

            if (!TextUtils.isEmpty(bellLottieJson)) {
                binding.includeLoop.pillBell.lavBell.setAnimationFromJson(bellLottieJson, null)
            }
            // Every new holder starts with the community pill hidden and the loop pill shown;
            // onBindViewHolder hides the loop pill again for IH rows.
            binding.includeCommLoop.root.setVisibility(View.GONE)
            binding.includeLoop.root.setVisibility(View.VISIBLE)
            binding.includeLoop.pillPost.llMain.setPadding(marginSmall, 0, marginMedium, 0)
            binding.includeLoop.pillBell.llMain.setPadding(marginMedium, 0, marginMedium, 0)

            //handling previewTimeBar and its scrolling
            previewTimeBar = binding.videoView.findViewById(R.id.exo_progress)
            // The holder itself receives scrub events and preview load requests, and forwards them
            // to the listener.
            previewTimeBar.addOnScrubListener(this)
            previewTimeBar.setPreviewLoader(this)

            previewFrameLayout = binding.videoView.findViewById(R.id.previewFrameLayout)
            // On key down, D-pad left and right update the time bar's spoken seek target and
            // consume the key. Other keys and key-up events return false and keep their default
            // handling.
            previewTimeBar.setOnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        handleVolumeDownSeek(player, previewTimeBar)
                        return@setOnKeyListener true
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        handleVolumeUpSeek(player, previewTimeBar)
                        return@setOnKeyListener true
                    }
                }
                false
            }

            previewTimeBar.setAccessibilityDelegate(SeekAccessibilityDelegate(this@FeedLoopAdapter, this))

            ivPreviewImage = itemView.findViewById(R.id.ivPreviewImage)
            tvProgressDuration = itemView.findViewById(R.id.tvProgressDuration)

            // Setting a listener makes the native ad container clickable, so taps on it are
            // consumed by this empty handler.
            binding.nativeAdContainer.setOnClickListener{ v: View -> onBlankClick(v)}
            binding.llIHPlayPause.setOnClickListener{ v: View -> onPlayPauseClick(binding, v)}
            binding.llIHMuteUnmute.setOnClickListener{ v: View -> onIhMuteUnmuteClick(binding, this@FeedLoopAdapter, v)}
            binding.llAdMuteUnmute.setOnClickListener{ v: View -> onMuteUnmuteClick(binding, v)}
            binding.llIHSpark.setOnClickListener{ v: View -> onSparkClick(binding, v)}
            binding.llTypeCustomProfileInfo.setOnClickListener{ v: View -> onProfileTextClick(v)}
            binding.llRTSpark.setOnClickListener{ v: View -> onSparkButtonClick(v)}
            binding.includeLoop.cvLoop.setOnClickListener{ v: View -> onLoopClick(v)}
            binding.includeLoop.pillPost.root.setOnClickListener{ v: View -> onPostClick(this@FeedLoopAdapter, v)}
            binding.includeLoop.pillBell.root.setOnClickListener{ v: View -> onGroupSubscribeClick(v)}
            binding.ivCC.setOnClickListener{ v: View -> onCloseCaptionClick(this@FeedLoopAdapter, v)}
            binding.ivRTRepost.setOnClickListener{ v: View -> onRepostClick(this@FeedLoopAdapter, this, v)}
            binding.llWhoCanSeeRT.setOnClickListener{ v: View -> onUnlistedClick(this@FeedLoopAdapter, v)}
            binding.ivRTShare.setOnClickListener{ v: View -> onRtShareClick(this@FeedLoopAdapter, v)}
            binding.llIHShare.setOnClickListener{ v: View -> onIhShareClick(this@FeedLoopAdapter, v)}
            binding.ivRTLink.setOnClickListener{ v: View -> onLinkClick(this@FeedLoopAdapter, v)}
            binding.ivRTMoreOptions.setOnClickListener{ v: View -> onMoreOptionsClick(this@FeedLoopAdapter, this, v)}
            binding.ivClipThumbnail.setOnClickListener{ v: View -> onThumbnailInfoClick(this@FeedLoopAdapter, v)}
            binding.tvCustomFullName.setOnClickListener{ v: View -> onTitleInfoClick(this@FeedLoopAdapter, v)}
            binding.llUserDp.setOnClickListener{ v: View -> onProfileImageClick(v)}
            binding.tvRTUserName.setOnClickListener{ v: View -> onProfileNameClick(v)}
            binding.cardReposted.setOnClickListener{ v: View -> onRepostAvatarClick(v)}
            binding.tvOgOwnerName.setOnClickListener{ v: View -> onRepostNameClick(v)}
            binding.llComments.setOnClickListener{ v: View -> onCommentClick(v)}

            // These listeners depend on the brand layout at the time the holder is created, not on
            // the message's own layout. IH brands send taps on both description views straight to
            // the listener. Other brands open the full description from onLoopTouch's delayed tap
            // and the single line from its click.
            if (SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
                binding.tvRTDesc.setOnClickListener{ v: View -> onDescriptionClick(this@FeedLoopAdapter, v)}
                binding.tvRTDescSingle.setOnClickListener{ v: View -> onSingleDescriptionClick(this@FeedLoopAdapter, v)}
                binding.tvRTDescSingle.setOnTouchListener{ v: View, event: MotionEvent -> onScrollViewTouch(v, event)}

                binding.tvRTDesc.setOnTouchListener{ v: View, event: MotionEvent -> onRowTouch(v, event)}
            } else {
                binding.tvRTDescSingle.setOnTouchListener{ v: View, event: MotionEvent -> onTimeBarTouch(v, event)}
                binding.tvRTDescSingle.setOnClickListener{ v: View -> onFallbackDescriptionClick(this@FeedLoopAdapter, v)}

                binding.tvRTDesc.setOnTouchListener{ v: View, event: MotionEvent -> onLoopTouch(v, event)}
            }
            // The description area and the overlay send their taps to the listener in every
            // layout.
            binding.rlRTDesc.setOnClickListener{ v: View -> onDescriptionAreaClick(this@FeedLoopAdapter, v)}
            binding.rlOverlay.setOnClickListener{ v: View -> onOverlayClick(this@FeedLoopAdapter, v)}
            binding.cvFollowCTA.setOnClickListener{ v: View -> onFollowClick(v)}
            binding.llIHCTA.setOnClickListener{ v: View -> onCustomCtaClick(v)}
        }

        /**
         * The announcement is chosen from GenuinAudioManager's state as read before
         * onCellMuteUnmute is called.
         */
        fun onIhMuteUnmuteClick(binding: DiscoverVideoItemBinding, adapter: FeedLoopAdapter, view: View) {
            if (GenuinAudioManager.isMuted()) {
                binding.llIHMuteUnmute.announceForAccessibility(
                    LanguageManager.getStringFromKeyResourceId(adapter.fragment!!.getResources(), R.string.clip_mute_np)
                )
            } else {
                binding.llIHMuteUnmute.announceForAccessibility(
                    LanguageManager.getStringFromKeyResourceId(adapter.fragment!!.getResources(), R.string.clip_mute_p)
                )
            }
            adapter.listener?.onCellMuteUnmute()
        }

        fun onPostClick(adapter: FeedLoopAdapter, view: View) {
            adapter.listener?.onPostClicked()
        }

        fun onCloseCaptionClick(adapter: FeedLoopAdapter, view: View) {
            adapter.listener?.onCloseCaptionClicked()
        }

        fun onUnlistedClick(adapter: FeedLoopAdapter, view: View) {
            adapter.listener?.onUnlistedClicked()
        }

        fun onRtShareClick(adapter: FeedLoopAdapter, view: View) {
            adapter.listener?.onShareClick()
        }

        fun onIhShareClick(adapter: FeedLoopAdapter, view: View) {
            adapter.listener?.onShareClick()
        }

        fun onLinkClick(adapter: FeedLoopAdapter, view: View) {
            adapter.listener?.onLinkClick()
        }

        /**
         * Thumbnail and title taps reach the same listener method and are told apart by the string
         * argument.
         */
        fun onThumbnailInfoClick(adapter: FeedLoopAdapter, view: View) {
            adapter.listener?.onCustomInfoClick("thumbnail")
        }

        fun onTitleInfoClick(adapter: FeedLoopAdapter, view: View) {
            adapter.listener?.onCustomInfoClick("title")
        }

        /**
         * All four description entry points call onDescriptionClicked; the tapped view is not
         * passed on.
         */
        fun onDescriptionClick(adapter: FeedLoopAdapter, view: View) {
            adapter.listener?.onDescriptionClicked()
        }

        fun onSingleDescriptionClick(adapter: FeedLoopAdapter, view: View) {
            adapter.listener?.onDescriptionClicked()
        }

        fun onFallbackDescriptionClick(adapter: FeedLoopAdapter, view: View) {
            adapter.listener?.onDescriptionClicked()
        }

        fun onDescriptionAreaClick(adapter: FeedLoopAdapter, view: View) {
            adapter.listener?.onDescriptionClicked()
        }

        fun onOverlayClick(adapter: FeedLoopAdapter, view: View) {
            adapter.listener?.onOverlayClicked()
        }

        /**
         * The time bar asks for a preview frame at a position, and the listener does the loading.
         */
        override fun loadPreview(currentPosition: Long, max: Long) {
            listener?.onLoadPreview(currentPosition, max)
        }

        override fun onScrubStart(previewBar: PreviewBar) {
            listener?.onScrubStart()
        }

        /**
         * The animated bottom layout is made visible again when scrubbing ends, before the
         * listener is told.
         */
        override fun onScrubStop(previewBar: PreviewBar) {
            binding.llRTAnimLayout.setVisibility(View.VISIBLE)
            listener?.onScrubEnd()
        }

        /**
         * Logs Repost Clicked before forwarding, and does neither without a listener.
         */
        fun onRepostClick(adapter: FeedLoopAdapter, holder: ViewLoopHolder, view: View) {
            if (adapter.listener != null) {
                val properties = Properties()
                properties.put("event_target_screen", "repost")
                adapter.sendSegmentLogs("Repost Clicked", properties, holder.absoluteAdapterPosition)
                adapter.listener?.onRepostClicked()
            }
        }

        fun onMoreOptionsClick(adapter: FeedLoopAdapter, holder: ViewLoopHolder, view: View) {
            if (adapter.listener != null) {
                val properties = Properties()
                properties.put("event_target_screen", "none")
                adapter.sendSegmentLogs("More Options Clicked", properties, holder.absoluteAdapterPosition)
                adapter.listener?.onMoreOptionsClicked()
            }
        }

        var adErrorListener: AdErrorEvent.AdErrorListener? = null

        override fun onScrubMove(previewBar: PreviewBar, progress: Int, fromUser: Boolean) {
        }

        /**
         * Logs User Profile Clicked with the owner's id and brand status, then opens the profile
         * only when both redirection settings allow it. A message without an owner does nothing.
         */
        fun onProfileImageClick(view: View) {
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

        /**
         * Same flow as onProfileImageClick, for taps on the user name.
         */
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

        /**
         * Uses the repost's owner. Nothing happens when the message has no repost or the repost
         * has no owner.
         */
        fun onRepostAvatarClick(view: View) {
            if (listener != null) {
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

        /**
         * Checks only that a repost exists, so a repost without an owner still logs the event,
         * with a null user_id, and still asks the listener to open it.
         */
        fun onRepostNameClick(view: View) {
            if (listener != null) {
                if (messages?.get(absoluteAdapterPosition)?.repostModel != null) {
                    val membersModel: MembersModel? = messages?.get(absoluteAdapterPosition)?.repostModel?.owner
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

        /**
         * Builds the full video context for RT Comment Clicked, with video_id set to the message
         * id. sendSegmentLogs then puts content_id, content_category "loop" and the record screen
         * under the same keys set here.
         */
        fun onCommentClick(view: View) {
            if (listener != null) {
                val messageModel: MessageModel? = messages?.get(absoluteAdapterPosition)

                // RT comment clicked analytics
                val eventProperties: Properties = Properties()
                AppCompatEmbedActivity.getEPIdentityModel(activity).addGenericParamsForEvent(eventProperties, messageModel)
                eventProperties["video_id"] = messageModel?.messageId
                eventProperties["content_id"] = loopsModel.chatId
                eventProperties["content_category"] = "group"
                eventProperties["video_autoplay"] = FeedAutoplayType.getFeedAutoplayType(
                    SDKSettings.mobileConfigs().videoAutoplay.type
                )
                eventProperties["video_starts_with_sound_on"] = SDKSettings.mobileConfigs().isStartWithSound
                if (SDKSettings.getBrandConfigs()?.mobileConfigs?.feedVideoPlay?.type == 1) {
                    eventProperties["video_play_in_feed"] = "video_loop-" + SDKSettings.getBrandConfigs()?.mobileConfigs?.feedVideoPlay?.repeatVideo
                } else {
                    eventProperties["video_play_in_feed"] = "auto_swipe-" + SDKSettings.getBrandConfigs()?.mobileConfigs?.feedVideoPlay?.repeatVideo
                }
                eventProperties["tap_behaviour"] = SDKSettings.mobileConfigs().tapBehavior
                val type = SDKSettings.mobileConfigs().linkoutDelay.type
                if (type == LinkDelayType.CUSTOM.value) {
                    eventProperties["link_delay"] =
                        type.toString() + "-" + SDKSettings.mobileConfigs().linkoutDelay.appearAfter
                } else {
                    eventProperties["link_delay"] = LinkDelayType.getLinkOutDelayType(type)
                }
                val inFeedType = SDKSettings.getBrandConfigs()?.reactions?.type ?: "react"
                eventProperties["in_feed_reaction"] = inFeedType
                eventProperties["event_record_screen"] = "feed_loop"
                eventProperties["event_target_screen"] = "comment"
                sendSegmentLogs("RT Comment Clicked", eventProperties, absoluteAdapterPosition)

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

        /**
         * Announces paused or playing from playWhenReady as read before onPlayPauseIH is called; a
         * holder with no player counts as not playing.
         */
        fun onPlayPauseClick(binding: DiscoverVideoItemBinding, view: View) {
            if (player != null && player?.playWhenReady == true) {
                binding.llIHPlayPause.announceForAccessibility(LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.clip_paused_p))
            } else {
                binding.llIHPlayPause.announceForAccessibility(LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.clip_paused_np))
            }
            listener?.onPlayPauseIH()
        }

        /**
         * Stops ancestor views from intercepting the gesture, so a scroll inside the text is not
         * taken over by a parent. Returning false keeps the view's own click handling.
         */
        fun onTimeBarTouch(view: View, event: MotionEvent?): Boolean {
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
            view.parent.requestDisallowInterceptTouchEvent(true)
            return false
        }

        fun onMuteUnmuteClick(binding: DiscoverVideoItemBinding, view: View) {
            if (GenuinAudioManager.isMuted()) {
                binding.llAdMuteUnmute.announceForAccessibility(LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.clip_mute_np))
            } else {
                binding.llAdMuteUnmute.announceForAccessibility(LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.clip_mute_p))
            }
            listener?.onCellMuteUnmute()
        }

        /**
         * The announcement and the new description come from isSparked as read before
         * onSparkClicked is called; bindSparkState sets the description again on the next rebind.
         */
        fun onSparkClick(binding: DiscoverVideoItemBinding, view: View?) {
            if (listener != null) {
                val messageModel: MessageModel? = messages?.get(absoluteAdapterPosition)
                val isSparked = messageModel?.isSparked ?: false
                // Announce the action for accessibility
                val sparkActionDescription = if (isSparked) fragment.resources.getString(R.string.clip_fs_spark)
                else fragment.resources.getString(R.string.clip_fs_spark_p)
                binding.llIHSpark.announceForAccessibility(sparkActionDescription)
                binding.llIHSpark.contentDescription = sparkActionDescription
                listener?.onSparkClicked()
            }
        }

        /**
         * Used by onLoopTouch's delayed tap; nothing happens while the adapter's
         * isDescriptionClickBlocked is set.
         */
        fun onDescriptionClick(view: View?) {
            if (!isDescriptionClickBlocked) {
                if (listener != null) {
                    listener?.onDescriptionClicked()
                }
            }
        }

        /**
         * Same flow as onProfileImageClick for the IH profile block, plus the generic event params
         * from epIdentityModel.
         */
        fun onProfileTextClick(view: View) {
            if (listener != null) {
                val messageModel: MessageModel? = messages?.get(absoluteAdapterPosition)
                // user profile clicked analytics
                if (messageModel != null && messageModel.owner != null) {
                    val eventProperties: Properties = Properties()
                    eventProperties["event_target_screen"] = "profile"
                    eventProperties["user_id"] = messageModel.owner?.userId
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
            view.parent.requestDisallowInterceptTouchEvent(true)
            return false
        }

        /**
         * Tracks a tap on the full description. A down starts a possible tap and clears
         * isDescriptionClickBlocked, any move cancels it, and an up with no move schedules
         * onDescriptionClick 300 ms later. Returns false so the view's other handling still sees
         * the events.
         */
        fun onLoopTouch(view: View, motionEvent: MotionEvent): Boolean {
            view.parent.requestDisallowInterceptTouchEvent(true)
            when (motionEvent.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    isTouchHeld = true
                    isDescriptionClickBlocked = false
                }
                MotionEvent.ACTION_MOVE -> {
                    isTouchHeld = false
                }
                MotionEvent.ACTION_UP -> {
                    // A tap without movement opens the description after a short delay
                    if (isTouchHeld) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            onDescriptionClick(view)
                        }, 300)
                    }
                }
            }
            return false
        }
    }

    /**
     * Offline placeholder row; both the retry text and the retry card call listener.tryAgain.
     */
    inner class NoInternetViewHolder(val binding: LayoutNoInternetScreenBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // The text retries unless Utility reports a repeated click.
            binding.tvTryAgain.setOnClickListener { v ->
                if (listener != null && !Utility.isMultipleTimeClicked()) {
                    listener!!.tryAgain()
                }
            }
        }

        init {
            // The card retries only while the spinner of the current brand layout is hidden, so no
            // retry starts while manageTryAgainLoader shows it.
            binding.cvTryAgain.setOnClickListener {
                // The IH layout shows its own try-again loader
                if (SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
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
        // Passes tvCustomBio.isExpandable as the expanded-state argument, so it must run after
        // checkCustomBioExpandable; showGroupInfo ensures this by posting on the same view.
        binding.tvRTDescSingle.setDescriptionText(
            activity,
            descriptionData,
            descriptionText,
            binding.tvCustomBio.isExpandable,
            false,
            metaData,
            model.videoLayoutId,
            DescriptionMentionCallback(this)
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
        // The named arguments leave the remaining setDescriptionText parameters at their defaults.
        binding.tvRTDescSingle.setDescriptionText(
            activity,
            descriptionData,
            descriptionText,
            isExpanded = false,
            prependText = metaData,
            videoLayoutId = model?.videoLayoutId,
            onMentionClick = DescriptionMentionCallback(this)
        )
    }

    /**
     * Bind group and post count information in the feed item.
     */
    private fun bindGroupInfo(holder: ViewLoopHolder) {
        // The loop name is hidden when the group or its name is missing. The post card is always
        // hidden and the count always shown.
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
            // Example: noOfVideos "1" gives 1 with the singular s_pst string. A count of "0", a
            // missing group or an empty count gives 0 with the plural string. A non-numeric count
            // throws in toInt, and the catch writes 0 with the plural.
            val postCount = if (loopsModel.group != null && !TextUtils.isEmpty(loopsModel.group?.noOfVideos)) {
                loopsModel.group?.noOfVideos?.toInt()
            } else {
                0
            }

            binding.tvNoOfPosts.text = if (postCount == 1) {
                // Locale.ENGLISH keeps Western digits in the count whatever the device locale is.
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
        // Logs Link CTA Button Clicked with the CTA name and url, so link and cta_url both carry
        // ctaLink. The thumbnail and text flags are added only for exactly one link. A null links
        // list throws at links!! inside the try, so that event is dropped.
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
        listener?.onLinkOutClick(linkOutModel.ctaLink ?: "", isExternal)
        sendLinkCtaEvent(model, linkOutModel)
    }

    /**
     * Bind the message's video to the holder's player, ads loader and preview time bar.
     */
    fun bindVideo(holder: ViewLoopHolder, model: MessageModel?) {
        // Called on every attach. A player and ads loader are created only when the holder has
        // none, while the media item, listener and view bindings are set on each call. A deleted
        // video or an empty media url releases any existing player and shows a plain color
        // instead.
        val binding = holder.binding

        try {
            applyVideoScale(binding)

            // The videoView width and height are stored in videoViewWidth and
            // videoViewHeight and passed to buildAdMediaItem. The post runs after layout, so the
            // first bind passes 0 for both; later binds reuse the first measured size.
            if (videoViewWidth == 0)
                binding.videoView.post {
                    videoViewWidth = binding.videoView.width
                    videoViewHeight = binding.videoView.height
                }

            // The !! holds here because a null or empty mediaUrl has already failed the first
            // test.
            if (!TextUtils.isEmpty(model?.mediaUrl) && !model!!.isVideoDeleted) {

                // Glide loads the thumbnail into ivThumbnail on every attach, scoped to the
                // fragment.
                Glide.with(fragment)
                    .asDrawable().load(model.thumbnailUrl)
                    .into(binding.ivThumbnail)

                if (holder.player == null) {
                    // setViewCountUpdated(false) runs only when a new player is created, not on
                    // every attach.
                    model.setViewCountUpdated(false)
                    try {
                        adManager?.let { config ->

                            val pair = config.createAdListeners(
                                LoopAdEventCallback(model, this, binding, holder),
                                LoopAdErrorCallback(binding, this, holder, model)
                            )

                            // The order matters: the listeners are needed to create the ads
                            // loader, and the ads loader to create the player. A failure here is
                            // printed, which leaves the player null, so the ?. calls below do
                            // nothing.
                            holder.imaAdEventListener = pair.first
                            holder.imaAdErrorListener = pair.second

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
                    videoViewWidth,
                    videoViewHeight,
                )

                // buildAdMediaItem gets the cached view size, 0 × 0 on the first bind, together
                // with the message's ad tag url, which may be null.
                if (mediaItem != null) {
                    holder.player?.setMediaItem(mediaItem)
                }

                // The player is prepared and moved to 50 ms but left paused with playWhenReady
                // false; nothing in this method starts playback.
                holder.player?.prepare()
                holder.player?.seekTo(50)
                // Audio focus is requested on every bind of a playable row.
                GenuinAudioManager.manageAudioFocus(true, false)

                // Attach the playback listener
                holder.playerListener = PlayerStateListener(holder, binding, this, model)
                holder.player?.addListener(holder.playerListener!!)
                holder.player?.playWhenReady = false

                // The view is given this player and the ads loader is pointed at it only after it
                // has been prepared.
                binding.videoView.player = holder.player
                holder.adsLoader?.setPlayer(holder.player)

                // Setup ad cue markers
                val res = activity.resources

                if (res != null) {
                    // Played and unplayed ad markers share one color, so they look the same before
                    // and after an ad break.
                    val adColor = res.getColor(R.color.gen_ad_cue_color, null)

                    holder.previewTimeBar.setAdMarkerColor(adColor)
                    holder.previewTimeBar.setPlayedAdMarkerColor(adColor)
                }
            } else {
                // Release current player if invalid media
                if (holder.player != null) {
                    // The video is hidden before teardown, and the listener is removed before stop
                    // so the stop is not reported to it.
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
                // The thumbnail becomes a flat secondaryMain color when there is nothing to play.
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
        // The role falls back to NONE when the loop has no community, so FeedCTAManager always
        // receives a role.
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
        // Fires at most once per scheduled cycle, and only if the ad container is visible when the
        // delay ends.
        if (!holder.impressionEventSent && holder.binding.rlAdContainer.visibility == View.VISIBLE) {
            holder.impressionEventSent = true
            logAdEvent("Ad Viewable Impression", model)
        }
    }

    /**
     * Log an in-stream ad event for the loop feed.
     */
    internal fun logAdEvent(
        eventName: String,
        model: MessageModel?,
        message: String = "",
        quartileType: AdRudderQuartileType? = null
    ) {
        // Every ad event from this feed is logged as in-stream with the screen name feed_loop.
        // message becomes the error description and quartileType the ad quartile; both are
        // optional.
        Utility.logAdEvents(
            activity,
            eventName,
            AdRudderEventType.IN_STREAM,
            epIdentityModel,
            model,
            "feed_loop",
            errorDescription = message,
            adQuartile = quartileType
        )
    }

    /**
     * Apply video scale based on device type and aspect crop preferences.
     */
    private fun applyVideoScale(binding: DiscoverVideoItemBinding) {
        // Tablets always fit the video and the thumbnail, even with aspect crop on. Other devices
        // crop (zoom) only when the SDK crop setting is on.
        when {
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
    fun releasePlayer(holder: ViewLoopHolder) {
        // Does nothing when the holder has no player. Otherwise it hides the video and the ad
        // container and detaches the listener so no callbacks arrive during teardown. It then
        // stops the player, drops the ad listeners, releases the ads loader, and clears and
        // releases the player. Finally it cancels any pending impression and resets its flag, so a
        // new player can log again.
        if (holder.player != null) {
            Utility.setPlayerAlpha(holder.binding.videoView, 0f)
            holder.binding.rlAdContainer.visibility = View.GONE
            if (holder.playerListener != null) {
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
            holder.impressionEventRunnable?.let {
                holder.impressionEventHandler.removeCallbacks(it)
            }
            holder.impressionEventRunnable = null
            holder.impressionEventSent = false
        }
    }
}
