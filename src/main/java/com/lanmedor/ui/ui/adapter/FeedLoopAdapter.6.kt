package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.media3.common.Player
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.ui.PlayerControlView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.ExoCustomPlayer
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.core.interfaces.FeedAdapterListener
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.databinding.DiscoverVideoItemBinding
import com.lanmedor.core.ui.customview.PreviewTimeBar
import com.github.rubensousa.previewseekbar.PreviewBar
import com.github.rubensousa.previewseekbar.PreviewLoader
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent

class FeedLoopAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var isAudioMuted = false
    private var isDescriptionClickBlocked = false

    private var selectedPosition: Int = 0
    private var lastVisiblePosition: Int = 0
    /**
     * Holders read this in their init block with a non-null assertion, so it must be set before
     * the first holder is created or creation throws.
     */
    private var fragment: Fragment? = null
    /**
     * Used with a non-null assertion only when the CTA config has a button radius, so it must be
     * set before holders are created in that case.
     */
    private var activity: Activity? = null
    private var marginSmall: Int = 0
    private var marginMedium: Int = 0
    private var loopsModel: LoopsModel? = null
    private var epIdentityModel: EPIdentityModel? = null
    private var messages: List<Any>? = null

    private var listener: FeedAdapterListener? = null
    private var feedPosition: Int = 0
    private var screenName: String? = null

    /**
     * Holder for a single loop item: its player, ads loader, seek bar and click handling
     */
    inner class ViewLoopHolder(val binding: DiscoverVideoItemBinding) : RecyclerView.ViewHolder(
        binding.root), PreviewLoader, PreviewBar.OnScrubListener {
        /**
         * Bound to the main looper, so runnables posted through it run on the UI thread. There is
         * one handler per holder.
         */
        val impressionEventHandler = Handler(Looper.getMainLooper())
        var adsLoader: ImaAdsLoader? = null
        var player: ExoCustomPlayer? = null
        var playerListener: Player.Listener? = null
        var imaAdEventListener: AdEvent.AdEventListener? = null
        var imaAdErrorListener: AdErrorEvent.AdErrorListener? = null
        var impressionEventRunnable: Runnable? = null
        var isImpressionEventSent: Boolean = false
        /**
         * Exposed as a plain field, so Java callers read and write it directly instead of through
         * accessors.
         */
        @JvmField
        var isTouchHeld: Boolean = false
        val previewTimeBar: PreviewTimeBar
        val previewFrameLayout: FrameLayout
        val ivPreviewImage: ImageView
        val tvProgressDuration: TextView

        /**
         * Brand config, screenName and the margins are read only here, once per holder. Changes
         * made afterwards do not reach holders that already exist, including recycled ones.
         */
        init {
            // The player view does not take taps itself; the explicit listeners below do.
            binding.videoView.setClickable(false)
            val playerControlView = binding.videoView.findViewById<PlayerControlView>(
                androidx.media3.ui.R.id.exo_controller
            )
            // With animation off, the controller shows and hides at once.
            playerControlView.apply { setAnimationEnabled(false) }

            val clExoControls = binding.videoView.findViewById<ConstraintLayout>(R.id.clExoControls)
            // The gradient is chosen once for both the item overlay and the controller, so the two
            // always match.
            if (SDKSettings.isDarkerGradientNeededOnFeed) {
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
            // Each CTA field is applied only when it is non-null. A missing field leaves the
            // layout's own value in place, so partial configs are allowed.
            if (SDKSettings.brandConfigs?.ctaConfig != null) {
                val buttonColor = SDKSettings.brandConfigs?.ctaConfig?.buttonColor
                if (buttonColor != null) {
                    binding.viewLinkoutPreview.cardCTA.setCardBackgroundHexColor(buttonColor)
                    binding.cardIHCTA.setCardBackgroundHexColor(buttonColor)
                }

                val buttonRadius = SDKSettings.brandConfigs?.ctaConfig?.buttonRadius
                if (buttonRadius != null) {
                    val radius = buttonRadius.toFloat()
                    binding.viewLinkoutPreview.cardCTA.setRadius(
                        Utility.dpToPx(radius, activity!!)
                    )
                    binding.cardIHCTA.setRadius(
                        Utility.dpToPx(radius, activity!!)
                    )
                    binding.includeIHShimmer.cardCTAIH.setRadius(
                        Utility.dpToPx(radius, activity!!)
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
                    if (showArrowIcon) {
                        binding.viewLinkoutPreview.tvCTAText.setGravity(Gravity.START)
                        binding.viewLinkoutPreview.ivCTAArrow.setVisibility(View.VISIBLE)
                    } else {
                        binding.viewLinkoutPreview.tvCTAText.setGravity(Gravity.CENTER)
                        binding.viewLinkoutPreview.ivCTAArrow.setVisibility(View.GONE)
                    }
                }
            }

            // Only a non-empty value replaces the bell animation. A null cache key is passed with
            // it.
            if (!TextUtils.isEmpty(screenName)) {
                binding.includeLoop.pillBell.lavBell.setAnimationFromJson(screenName, null)
            }
            // This holder always shows the loop variant and hides the community-loop variant.
            binding.includeCommLoop.root.setVisibility(View.GONE)
            binding.includeLoop.root.setVisibility(View.VISIBLE)
            // Horizontal padding only. The post pill starts with the small margin, while the bell
            // pill uses the medium margin on both sides.
            binding.includeLoop.pillPost.llMain.setPadding(marginSmall, 0, marginMedium, 0)
            binding.includeLoop.pillBell.llMain.setPadding(marginMedium, 0, marginMedium, 0)

            //handling previewTimeBar and its scrolling
            previewTimeBar = binding.videoView.findViewById(R.id.exo_progress)
            previewTimeBar.addOnScrubListener(this)
            previewTimeBar.setPreviewLoader(this)

            previewFrameLayout = binding.videoView.findViewById(R.id.previewFrameLayout)
            // Only ACTION_DOWN of DPAD left or right is consumed. Key-up and every other key
            // return false and fall through to default handling. The player is read when the key
            // is pressed, so it may still be null then.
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

            previewTimeBar.setAccessibilityDelegate(ViewLoopHolderAccessibilityDelegate(this@FeedLoopAdapter, this))

            ivPreviewImage = itemView.findViewById(R.id.ivPreviewImage)
            tvProgressDuration = itemView.findViewById(R.id.tvProgressDuration)

            binding.nativeAdContainer.setOnClickListener{ v: View -> onBlankClick(v)}
            binding.llIHPlayPause.setOnClickListener{ v: View -> onPlayPauseClick(this, binding, this@FeedLoopAdapter, v)}
            binding.llIHMuteUnmute.setOnClickListener{ v: View -> onMuteUnmuteClick2(binding, this@FeedLoopAdapter, v)}
            binding.llAdMuteUnmute.setOnClickListener{ v: View -> onMuteUnmuteClick(binding, this@FeedLoopAdapter, v)}
            binding.llIHSpark.setOnClickListener{ v: View -> onSparkClick(this@FeedLoopAdapter, this, binding, v)}
            binding.llTypeCustomProfileInfo.setOnClickListener{ v: View -> onProfileTextClick(this@FeedLoopAdapter, this, v)}
            binding.llRTSpark.setOnClickListener{ v: View -> onSparkButtonClick(this@FeedLoopAdapter, v)}
            binding.includeLoop.cvLoop.setOnClickListener{ v: View -> onLoopClick(this@FeedLoopAdapter, v)}
            binding.includeLoop.pillPost.root.setOnClickListener{ v: View -> onPostClick(this@FeedLoopAdapter, v)}
            binding.includeLoop.pillBell.root.setOnClickListener{ v: View -> onGroupSubscribeClick(this@FeedLoopAdapter, this, v)}
            binding.ivCC.setOnClickListener{ v: View -> onCloseCaptionClick(this@FeedLoopAdapter, v)}
            binding.ivRTRepost.setOnClickListener{ v: View -> onRepostClick(this@FeedLoopAdapter, this, v)}
            binding.llWhoCanSeeRT.setOnClickListener{ v: View -> onUnlistedClick(this@FeedLoopAdapter, v)}
            binding.ivRTShare.setOnClickListener{ v: View -> onRtShareClick(this@FeedLoopAdapter, v)}
            binding.llIHShare.setOnClickListener{ v: View -> onIhShareClick(this@FeedLoopAdapter, v)}
            binding.ivRTLink.setOnClickListener{ v: View -> onLinkClick(this@FeedLoopAdapter, v)}
            binding.ivRTMoreOptions.setOnClickListener{ v: View -> onMoreOptionsClick(this@FeedLoopAdapter, this, v)}
            binding.ivClipThumbnail.setOnClickListener{ v: View -> onThumbnailInfoClick(this@FeedLoopAdapter, v)}
            binding.tvCustomFullName.setOnClickListener{ v: View -> onTitleInfoClick(this@FeedLoopAdapter, v)}
            binding.llUserDp.setOnClickListener{ v: View -> onProfileImageClick(this@FeedLoopAdapter, this, v)}
            binding.tvRTUserName.setOnClickListener{ v: View -> onProfileNameClick(this@FeedLoopAdapter, this, v)}
            binding.cardReposted.setOnClickListener{ v: View -> onRepostAvatarClick(this@FeedLoopAdapter, this, v)}
            binding.tvOgOwnerName.setOnClickListener{ v: View -> onRepostNameClick(this@FeedLoopAdapter, this, v)}
            binding.llComments.setOnClickListener{ v: View -> onCommentClick(this@FeedLoopAdapter, this, v)}

            // Which description listeners are attached depends on the layout id at creation time.
            // Both branches end up calling onDescriptionClicked for clicks.
            if (SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value) {
                binding.tvRTDesc.setOnClickListener{ v: View -> onDescriptionClick(this@FeedLoopAdapter, v)}
                binding.tvRTDescSingle.setOnClickListener{ v: View -> onSingleDescriptionClick(this@FeedLoopAdapter, v)}
                binding.tvRTDescSingle.setOnTouchListener{ v: View, event: MotionEvent -> onScrollViewTouch(v, event)}

                binding.tvRTDesc.setOnTouchListener{ v: View, event: MotionEvent -> onRowTouch(v, event)}
            } else {
                binding.tvRTDescSingle.setOnTouchListener{ v: View, event: MotionEvent -> onTimeBarTouch(v, event)}
                binding.tvRTDescSingle.setOnClickListener{ v: View -> onFallbackDescriptionClick(this@FeedLoopAdapter, v)}

                binding.tvRTDesc.setOnTouchListener{ v: View, event: MotionEvent -> onLoopTouch(this, this@FeedLoopAdapter, v, event)}
            }
            binding.rlRTDesc.setOnClickListener{ v: View -> onDescriptionAreaClick(this@FeedLoopAdapter, v)}
            binding.rlOverlay.setOnClickListener{ v: View -> onOverlayClick(this@FeedLoopAdapter, v)}
            binding.cvFollowCTA.setOnClickListener{ v: View -> onFollowClick(this@FeedLoopAdapter, this, v)}
            binding.llIHCTA.setOnClickListener{ v: View -> onCustomCtaClick(this@FeedLoopAdapter, this, v)}
        }


        /**
         * The announcement is picked from the mute state read before the listener runs, so it
         * reflects the state at the moment of the tap. With no listener set, only the announcement
         * happens.
         */
        fun onMuteUnmuteClick2(binding: DiscoverVideoItemBinding, adapter: FeedLoopAdapter, view: View) {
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
         * The literal tells the listener which element was tapped; "title" below marks the other
         * source.
         */
        fun onThumbnailInfoClick(adapter: FeedLoopAdapter, view: View) {
            adapter.listener?.onCustomInfoClick("thumbnail")
        }

        fun onTitleInfoClick(adapter: FeedLoopAdapter, view: View) {
            adapter.listener?.onCustomInfoClick("title")
        }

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
         * Resolves to the adapter's listener, so a null listener makes preview loading a no-op.
         */
        override fun loadPreview(currentPosition: Long, max: Long) {
            listener?.onLoadPreview(currentPosition, max)
        }

        override fun onScrubStart(previewBar: PreviewBar) {
            listener?.onScrubStart()
        }

        /**
         * The animation layout is made visible on every scrub stop, even when no listener is set.
         */
        override fun onScrubStop(previewBar: PreviewBar) {
            binding.llRTAnimLayout.setVisibility(View.VISIBLE)
            listener?.onScrubEnd()
        }

        /**
         * Nothing is logged or dispatched without a listener. The log is sent before the callback.
         * absoluteAdapterPosition can be RecyclerView.NO_POSITION (-1) if the holder is no longer
         * bound.
         */
        fun onRepostClick(adapter: FeedLoopAdapter, holder: ViewLoopHolder, view: View) {
            if (adapter.listener != null) {
                val properties = Properties()
                properties.put("event_target_screen", "repost")
                adapter.sendSegmentLogs("Repost Clicked", properties, holder.absoluteAdapterPosition)
                adapter.listener?.onRepostClicked()
            }
        }

        /**
         * Same guard and order as the repost click, with "none" as the target screen.
         */
        fun onMoreOptionsClick(adapter: FeedLoopAdapter, holder: ViewLoopHolder, view: View) {
            if (adapter.listener != null) {
                val properties = Properties()
                properties.put("event_target_screen", "none")
                adapter.sendSegmentLogs("More Options Clicked", properties, holder.absoluteAdapterPosition)
                adapter.listener?.onMoreOptionsClicked()
            }
        }
    }

}
