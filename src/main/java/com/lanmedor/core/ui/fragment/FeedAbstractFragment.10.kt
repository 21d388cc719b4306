package com.lanmedor.core.ui.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.text.Spannable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.media3.ui.PlayerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.DownloadVideo
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.GlideThumbnailTransformation
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.GestureType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import java.io.File
import kotlin.math.roundToInt

abstract class FeedAbstractFragment : Fragment() {
    var isDragging: Boolean = false
    lateinit var feedViewPager: DiscreteScrollView
        protected set
    var overlayView: View? = null
    var ivTapIcon: ImageView? = null
    var ivMuteUnMute: ImageView? = null
    var llTopShadow: CustomLinearLayout? = null
    var tvLinkPreviewLabel: CustomTextView? = null
    var bottomLayout: LinearLayout? = null
    var isFragmentSwitching: Boolean = false

    var linkOutTimer: CountDownTimer? = null
    var idleTimeCounter: CountDownTimer? = null

    fun showSeekPreview(currentPosition: Long, max: Long) {
        val seekPreviewImage = previewImage
        if (previewImage != null) {
            val currentItem: ExploreViewModel = feedItems[feedViewPager.currentItem]
            // IH layouts skip the sprite thumbnail and show "elapsed / total" instead, with the
            // total in ih_duration_color. Elapsed seconds are truncated and the total is rounded,
            // e.g. 65,400 ms of 125,600 ms shows 65 s against 126 s.
            if (currentItem.messageModel?.videoLayoutId == VideoLayoutType.IH.value) {
                try {
                    (previewImage?.parent as? View)?.visibility = View.GONE

                    val currentTime = android.text.SpannableStringBuilder().apply {
                        append(Utility.formatMinutesSeconds((currentPosition / 1000).toInt()))
                        append(" / ")
                        Utility.spansAppend(
                            this,
                            Utility.formatMinutesSeconds((max.toFloat() / 1000).roundToInt()),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            ForegroundColorSpan(resources.getColor(R.color.ih_duration_color, null))
                        )
                    }
                    previewDuration?.text = currentTime
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // IH items never fall through to the sprite preview.
                return
            }
            if (!TextUtils.isEmpty(currentItem.spriteImagePath)) {
                previewDuration?.text = Utility.formatMinutesSeconds((currentPosition / 1000).toInt())
                val tileUrl = currentItem.spriteImagePath
                // File name is the part after the last '/'. A URL without '/' gives index -1 + 1 =
                // 0, so the whole string is used.
                val tileFileName = tileUrl.substring(tileUrl.lastIndexOf('/') + 1)
                val tilePath = requireContext().cacheDir.absolutePath + File.separator + tileFileName
                val tileFile = File(tilePath)

                // A copy already in cacheDir is loaded in preference to the remote sprite URL.
                if (tileFile.exists()) {
                    seekPreviewImage?.let { image ->
                        Glide.with(image)
                            .asBitmap()
                            .load(tileFile.absolutePath)
                            .transform(GlideThumbnailTransformation(currentPosition))
                            .into(object : BitmapImageViewTarget(image) {
                                override fun setResource(resource: Bitmap) {
                                    image.setImageBitmap(resource)
                                    (image.parent as? View)?.visibility = View.VISIBLE

                                }
                            })
                    }
                } else {
                    seekPreviewImage?.let { image ->
                        Glide.with(image)
                            .asBitmap()
                            .load(currentItem.spriteImagePath)
                            .transform(GlideThumbnailTransformation(currentPosition))
                            .into(object : BitmapImageViewTarget(image) {
                                override fun setResource(resource: Bitmap) {
                                    image.setImageBitmap(resource)
                                    (image.parent as? View)?.visibility = View.VISIBLE

                                }
                            })
                    }
                }

            }
        }
    }

    lateinit var scrollStateListener: DiscreteScrollView.ScrollStateChangeListener<*>
    lateinit var itemChangedListener: DiscreteScrollView.OnItemChangedListener<*>
    var dialog: Dialog? = null
    var epIdentityModel: EPIdentityModel? = null

    fun unMuteAudio(isUnmuteViaFocusGain: Boolean = false) {
        // The end-of-feed cell has no audio to unmute.
        if (isCurrentCellEndOfFeed) return
        GenuinAudioManager.setCurrentAudioStatus(
            FeedAudioStatus.UNMUTED,
            isPlaying,
            true,
            !isUnmuteViaFocusGain
        )
        when (feedItems[feedViewPager.currentItem].type) {
            ExploreVideoType.LOOP, ExploreVideoType.ADS -> {
                muteUnMuteManagement(!isUnmuteViaFocusGain)
            }

            ExploreVideoType.CLICKABLE_POST -> {
                muteUnMuteManagementForClickablePost(!isUnmuteViaFocusGain)
            }

            else -> {}
        }
        // Runs for focus-gain unmutes as well as user taps.
        markAudioStateModifiedByUser()
    }

    var rlTop: RelativeLayout? = null
    var isPlaying: Boolean = true
    var feedAdapter: FeedRTAdapter? = null
    var feedItems: ArrayList<ExploreViewModel> = ArrayList()

    fun getCardPreviewLayout(pos: Int): CardView? {
        // Views are located by tag prefix plus position. Null is returned when no view in the
        // pager carries that tag.
        return feedViewPager.findViewWithTag<View>("card_link_out_preview${pos}") as CardView?
    }

    fun getDescLayout(pos: Int): TextView? {
        return feedViewPager.findViewWithTag<TextView>("tv_desc${pos}")
    }

    fun getMuteIconIv(pos: Int): ImageView? {
        return feedViewPager.findViewWithTag<ImageView>("iv_mute${pos}")
    }

    fun getOverlayLayout(pos: Int): RelativeLayout? {
        return feedViewPager.findViewWithTag<RelativeLayout>("overlay${pos}")
    }

    fun getSingleDescLayout(pos: Int): TextView? {
        return feedViewPager.findViewWithTag<TextView>("tv_desc_single${pos}")
    }

    fun getTvCustomBio(pos: Int): CustomTextView? {
        return feedViewPager.findViewWithTag<CustomTextView>("tv_ih_custom_bio${pos}")
    }

    fun initTouchListener() {
        feedViewPager.setOnTouchListener(::onFeedTouch)
    }

    fun isAdVisible(pos: Int): Boolean {
        // True only when the container exists and is VISIBLE. A missing container counts as not
        // visible.
        return getRLAdContainer(pos) != null && getRLAdContainer(pos)?.visibility == View.VISIBLE
    }

    fun showPostDeleteErrorDialog() {
        val dialog = Dialog(activity as Context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.show()
        val title = dialog.findViewById<CustomTextView>(R.id.dialog_title)
        val message = dialog.findViewById<CustomTextView>(R.id.dialog_message)
        val cancel = dialog.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
        val ok = dialog.findViewById<CustomTextView>(R.id.dialog_btn_yes)
        ok.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_ok)
        title.text = LanguageManager.getStringFromKeyResourceId(
            resources,
            R.string.l_psts_del_err_pp_t1
        )
        message.text = LanguageManager.getStringFromKeyResourceId(
            resources,
            R.string.l_psts_del_err_pp_st
        )
        // Single-button dialog, so only OK or cancel can close it.
        cancel.visibility = View.GONE
        ok.setOnClickListener { view -> onPostDeleteErrorOkClicked(dialog, view) }
        dialog.setOnCancelListener { dialogInterface ->
            onPostDeleteErrorDialogCancelled(dialogInterface)
        }
    }

    fun setAdapter(position: Int, insertCount: Int) {
        // The adapter is built once. Later calls only notify it of data already placed in
        // feedItems.
        if (feedAdapter == null) {
            feedAdapter = FeedRTAdapter(
                activity,
                this,
                feedItems,
                false,
                true,
                "profile",
                "",
                epIdentityModel,
                AdClickCallback(this),
                FeedItemCallback(this),
                getEventRecordScreen(),
                isIhr()
            )
            feedAdapter?.setEmbedId(epIdentityModel?.embedId)
            feedAdapter?.setInterfaceListener(FeedAdapterListener(this))
            initTouchListener()
            feedViewPager.apply {
                adapter = feedAdapter
                setHasFixedSize(true)
                // Removing before adding keeps each listener registered at most once on the pager.
                removeScrollStateChangeListener(scrollStateListener)
                addScrollStateChangeListener(scrollStateListener)
                removeItemChangedListener(itemChangedListener)
                addOnItemChangedListener(itemChangedListener)
                setOffscreenItems(1)
                setItemTransitionTimeMillis(150)
                isNestedScrollingEnabled = false
            }
        } else {
            // Position 0 means the list was replaced, so everything is rebound. Any other position
            // is treated as insertCount items inserted there.
            if (position == 0) {
                feedAdapter?.notifyDataSetChanged()
            } else {
                feedAdapter?.notifyItemRangeInserted(position, insertCount)
            }
        }
    }

    fun pauseCurrentVideo(
        playBackSource: PlayBackSource,
        isFragmentSwitch: Boolean,
        isIhrAppBackgrounded: Boolean
    ) {
        if (isFragmentSwitch) {
            // Set even when the pager is not initialised yet, so a fragment switch is remembered
            // regardless.
            isFragmentSwitching = true
        }

        // A pause can arrive before feedViewPager has been assigned, and touching an uninitialised
        // lateinit would throw.
        if (this::feedViewPager.isInitialized) {
            idleTimeCounter?.cancel()

            Utility.showLog("Tag", "Video paused")
            // Only ad cells have an ad timer to stop on pause.
            if (feedItems.isNotEmpty() && feedViewPager.currentItem != -1 && feedItems.size >= feedViewPager.currentItem && feedItems[feedViewPager.currentItem].type == ExploreVideoType.ADS) {
                val adViewHolder =
                    feedViewPager.getViewHolder(feedViewPager.currentItem) as? FeedRTAdapter.ViewHolder

                if (adViewHolder != null && isAdVisible()) {
                    if (adViewHolder.nativeAd != null || adViewHolder.displayAd != null) {
                        adViewHolder.adTimer?.cancel()
                        // Records when the ad timer was cancelled.
                        adViewHolder.adPauseTimeStamp = System.currentTimeMillis()
                    }
                }
            }

            val textureVideoView: PlayerView? =
                getTextureVideoView(feedViewPager.currentItem)
            if (textureVideoView != null && textureVideoView.player != null) {
                // Read before playWhenReady is cleared below, so the track-end event fires only
                // for a player that was actually set to play when the pause arrived.
                val isPlaying = textureVideoView.player?.playWhenReady ?: false
                textureVideoView.player?.playWhenReady = false
                GenuinAudioManager.manageAudioFocus(false, false)
                logPauseCallBackEvent(playBackSource)
                // Long-press and feed-continue pauses log the pause callback but never a track
                // end.
                if (isPlaying && playBackSource != PlayBackSource.LONG_PRESS && playBackSource != PlayBackSource.FEED_CONTINUE) {
                    val eventParams = HashMap<String, Any?>()
                    addIHEventParams(eventParams)
                    // Stored as a fraction truncated to two decimals, e.g. 45,700 ms of 60,000 ms
                    // gives 76.16, truncated to 76, then 0.76. When either value is null, position
                    // falls back to 0 and duration to 1.
                    eventParams["completion_rate"] = ((getTextureVideoView(feedViewPager.currentItem)?.player?.currentPosition?.toFloat() ?: 0f) / (getTextureVideoView(feedViewPager.currentItem)?.player?.duration?.toFloat() ?: 1f) * 100).toInt() / 100f
                    eventParams["feed_size"] = epIdentityModel?.viewModel?.noOfVideos
                    // USER maps to "pause". Any other source maps to "background" when the app was
                    // backgrounded, otherwise to "new_station_start".
                    eventParams["end_reason"] = if (playBackSource == PlayBackSource.USER) "pause" else if (isIhrAppBackgrounded) "background" else "new_station_start"
                    ihrEventHandler.logTrackEnd(eventParams)
                }
            }
            // Navigation pauses additionally stop players through the adapter; other sources only
            // clear playWhenReady.
            if (playBackSource == PlayBackSource.NAVIGATION) {
                feedAdapter?.updateStopPlayers()
            }
        }
    }

    var downloadVideo: DownloadVideo? = null

    var downloadVideoUrl: String? = null

    fun showReportSuccessDialog() {
        val dialog = Dialog(activity as Context)
        // Kept in the field, replacing any earlier reference. The cancel listener and OK handler
        // below act on this dialog.
        this@FeedAbstractFragment.dialog = dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_common_new)
        this@FeedAbstractFragment.dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        this@FeedAbstractFragment.dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        this@FeedAbstractFragment.dialog?.setOnCancelListener { dialogInterface ->
            onDialogCancelled(dialogInterface)
        }
        this@FeedAbstractFragment.dialog?.show()
        val title: TextView? =
            this@FeedAbstractFragment.dialog?.findViewById<CustomTextView>(R.id.dialog_title)
        val desc: TextView? =
            this@FeedAbstractFragment.dialog?.findViewById<CustomTextView>(R.id.dialog_message)
        val ok: CustomMaterialButton? = this@FeedAbstractFragment.dialog?.findViewById(R.id.btnOkay)
        title?.text = LanguageManager.getStringFromKeyResourceId(
            resources,
            R.string.rep_suc_pp_t1
        )
        desc?.text = LanguageManager.getStringFromKeyResourceId(
            resources,
            R.string.rep_suc_pp_st
        )
        ok?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_ok)
        ok?.setOnClickListener(this@FeedAbstractFragment::onCloseErrorDialog)
    }

    companion object {
        @JvmStatic
        fun handleDownloadPermissionResult(
            fragment: FeedAbstractFragment,
            isGranted: Boolean
        ) {
            // Saving needs both a DownloadVideo and a non-empty URL. Otherwise a grant does
            // nothing.
            if (isGranted) {
                if (fragment.downloadVideo != null && !TextUtils.isEmpty(
                        fragment.downloadVideoUrl
                    )
                ) {
                    fragment.downloadVideo?.saveDownloadedLoopVideoToGallery(
                        fragment.downloadVideoUrl!!
                    )
                }
            } else {
                // When no rationale should be shown, the app cannot ask again inline, so the user
                // is sent toward app settings instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        fragment.activity as Activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    val builder = AlertDialog.Builder(fragment.activity as Activity)
                    builder.setTitle(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources,
                            R.string.sto_per
                        )
                    )
                    builder.setPositiveButton(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources,
                            R.string.en_set
                        ),
                        { dialog, which -> openAppSettings(fragment, dialog, which) }
                    )
                    builder.setNegativeButton(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources,
                            R.string.cta_cancel
                        ),
                        { dialog, which -> dismissDialogOnClick(dialog, which) }
                    )
                    builder.setMessage(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources,
                            R.string.sto_acc_na
                        )
                    )
                    builder.setOnCancelListener(fun(dialog: DialogInterface) { dismissDialog(dialog) })
                    builder.show()
                }
            }
        }

        @JvmStatic
        fun onInterruptionDialogDismissed(
            fragment: FeedAbstractFragment,
            dialog: DialogInterface
        ) {
            // Dismissing an interruption dialog always resumes the current item, tagged as
            // INTERRUPTION.
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }

        // Runs the tap action for the current feed item once a tap has been detected
        @JvmStatic
        fun handleFeedTap(fragment: FeedAbstractFragment) {
            // Nothing happens unless isDragging is set and the feed has items.
            if (fragment.isDragging && fragment.feedItems.isNotEmpty()) {
                when (fragment.feedItems[fragment.feedViewPager.currentItem].type) {
                    ExploreVideoType.LOOP, ExploreVideoType.ADS -> {
                        // SDK settings decide whether a tap toggles playback or toggles mute.
                        if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                            fragment.markGestureCompleted(GestureType.PLAY_PAUSE_GESTURE)
                            fragment.playPauseManagement(isFromClick = true)
                        } else {
                            fragment.markGestureCompleted(GestureType.MUTE_UN_MUTE_GESTURE)
                            // Muted by audio focus counts as muted here, so a tap unmutes in both
                            // cases.
                            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                                fragment.unMuteAudio()
                            } else {
                                fragment.muteAudio(false)
                            }
                        }
                    }

                    ExploreVideoType.CLICKABLE_POST -> {
                        // Clickable posts open the link dialog only when a message model is
                        // present.
                        fragment.feedItems[fragment.feedViewPager.currentItem].messageModel?.let {
                            Utility.showLinkOpenDialog(
                                fragment.activity,
                                it
                            )
                        }
                    }

                    else -> {}
                }
            }
        }
    }

}
