package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.LinkDelayType
import com.lanmedor.core.core.enums.LinkoutOrientationType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.core.enums.WalletEventType
import com.lanmedor.core.core.interfaces.FeedAdapterListener
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.databinding.DiscoverVideoItemBinding
import com.lanmedor.core.databinding.LayoutNoInternetScreenBinding
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.adapter.LinksPreviewAdapter
import com.lanmedor.ui.ui.fragment.FeedLoopFragment
import java.util.HashMap

/**
 * Adapter for the loop feed rows. Margins and heights passed in are pixel values that the layout
 * helpers below use for the bottom inner layout's top margin.
 */
class FeedLoopAdapter(
    val activity: Activity,
    val fragment: Fragment,
    val epIdentityModel: EPIdentityModel?,
    val bottomMarginWithCta: Int,
    val bottomOffset: Int,
    val feedPosition: Int,
    val availableHeight: Int,
    val screenName: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries may be null. The tag binding below still runs for a null model and tags the IH spark
     * view as if it were not IH.
     */
    var messages: List<MessageModel?>? = null
    var listener: FeedAdapterListener? = null

    private fun applyTryAgainRadius(binding: LayoutNoInternetScreenBinding) {
        // The dimension resolves to whole pixels first, then becomes the float the card radius
        // expects.
        binding.cvTryAgain.radius =
            fragment.resources.getDimensionPixelSize(R.dimen.dimen_50dp).toFloat()
    }

    private fun resetInnerTopMargin(holder: ViewLoopHolder) {
        val innerParams = holder.binding.llRTBottomInnerLayout.layoutParams as RelativeLayout.LayoutParams
        // Restores the top margin to feedPosition, undoing any value set by applyCtaTopMargin.
        innerParams.topMargin = feedPosition
        holder.binding.llRTBottomInnerLayout.layoutParams = innerParams
    }

    private fun applyCtaTopMargin(holder: ViewLoopHolder, model: MessageModel) {
        val params = holder.binding.llRTBottomInnerLayout.layoutParams as RelativeLayout.LayoutParams
        val ctaText = model.linkOuts?.get(0)?.ctaText
        if (!TextUtils.isEmpty(ctaText)) {
            // With a CTA, the layout sits higher by the CTA margin and time bar height. For
            // example, 1800 - 200 - 12 gives 1588. The time bar height is 0 until it has been laid
            // out.
            params.topMargin = availableHeight - bottomMarginWithCta - holder.previewTimeBar.height
        } else {
            // Without CTA text, the top margin is the whole available height.
            params.topMargin = availableHeight
        }
        holder.binding.llRTBottomInnerLayout.layoutParams = params
    }

    fun bindViewTags(binding: DiscoverVideoItemBinding, position: Int, holder: ViewLoopHolder) {
        val model = messages?.get(position)
        binding.flMain.tag = model
        // Each tag ends with the adapter position so the same view in different rows carries
        // distinct tags.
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
        // Only one of the two spark views gets the "ll_spark" tag, so a lookup by that tag finds
        // the one that matches the row's layout type.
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
        // This tag has no position suffix, so every row's ad card carries the same tag.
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
            // Measures with the view's own paint, line spacing and font padding so the line count
            // matches what the TextView renders.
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

    companion object {

        @JvmStatic
        fun bindCommentCount(binding: DiscoverVideoItemBinding, model: MessageModel?) {
            // An empty count and "0" both show a plain "0" without formatting.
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
    }

    fun bindLinkOuts(holder: ViewLoopHolder, model: MessageModel?) {
        val linkLayoutBinding = holder.binding.viewLinkoutPreview

        // IH layouts hide both the preview and CTA cards, skip link tracking, and leave
        // rlLinkout's visibility as it was.
        if (model != null && model.videoLayoutId != null && model.videoLayoutId == VideoLayoutType.IH.value) {
            linkLayoutBinding.cardLinkOutPreview.visibility = View.GONE
            linkLayoutBinding.cardCTA.visibility = View.GONE
            return
        }

        // With no link-outs, the preview card and the rl_link_out container are hidden. The CTA
        // card's visibility is left unchanged.
        if (model == null || model.linkOuts == null || model.linkOuts!!.isEmpty()) {
            linkLayoutBinding.cardLinkOutPreview.visibility = View.GONE
            holder.binding.rlLinkout.visibility = View.GONE
            return
        }

        // Only the first link-out group is shown.
        val linkOutModel = model.linkOuts!!.get(0)
        val linkOutsInAppBrowser = model.isLinkOutsInAppBrowser

        // This only ever sets the flag to true. A flag already true on the model stays true even
        // if the texts are later empty.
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
        val linkOutType = SDKSettings.getLinkOutType(epIdentityModel)
        val linkOutPreviewClickListener = View.OnClickListener { v: View? ->
            handleLinkOutClick(
                linkOutModel,
                linkOutsInAppBrowser,
                model,
                v
            )
        }
        val adapter = LinksPreviewAdapter(
            activity,
            linkOutModel.links,
            linkOutModel.isCTAEnabled,
            true,
            linkOutType,
            linkOutModel.ctaText,
            linkOutPreviewClickListener,
            { v: View? ->
                handleCtaClick(
                    linkOutModel,
                    linkOutsInAppBrowser,
                    model,
                    v
                )
            })
        linkLayoutBinding.rvLinkOutPreview.setAdapter(adapter)
        if (linkOutModel.isCTAEnabled) {
            // For landscape previews with exactly one link, only the view is tracked. cardCTA
            // keeps its previous visibility, and the CTA text and enabled flag go to
            // LinksPreviewAdapter instead.
            if (linkOutType == LinkoutOrientationType.LANDSCAPE.value && linkOutModel.links != null && linkOutModel.links!!.size == 1) {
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

                if (!TextUtils.isEmpty(linkOutModel.ctaText)) {
                    linkLayoutBinding.tvCTAText.text = linkOutModel.ctaText
                } else {
                    // Cleared explicitly so a recycled row does not keep the previous row's CTA
                    // text.
                    linkLayoutBinding.tvCTAText.text = ""
                }
                trackLinkViewed(model, linkOutModel)
            }
        } else linkLayoutBinding.cardCTA.visibility = View.GONE
    }

    private fun handleLinkOutClick(
        linkOutModel: LinkOutModel,
        linkOutsInAppBrowser: Boolean,
        messageModel: MessageModel,
        v: View?
    ) {
        // Passes the grandparent of the clicked view. This requires listener to be set before any
        // link preview is clicked.
        listener!!.onLinkItemClick(
            (v!!.parent as View).parent as View,
            linkOutModel,
            linkOutsInAppBrowser,
            messageModel,
            screenName
        )
    }

    private fun handleCtaClick(
        linkOutModel: LinkOutModel,
        linkOutsInAppBrowser: Boolean,
        messageModel: MessageModel,
        v: View?) {
        // A missing CTA link is passed on as an empty string.
        listener?.onLinkOutClick(linkOutModel.ctaLink ?: "", linkOutsInAppBrowser)
        onCtaLinkClicked(messageModel, linkOutModel)
    }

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
            // Thumbnail and text flags are sent only when there is exactly one link.
            if (linkOutModel.links!!.size == 1) {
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
            epIdentityModel?.addGenericParamsForEvent(map, model)
            map["event_record_screen"] = "feed_loop"
            map["event_target_screen"] = "web"
            val instance = GenuInApplication.Companion.getInstance()
            instance?.sendEventLogs(activity, "Link Viewed", map)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun trackVideoEvents(holder: ViewLoopHolder, model: MessageModel?) {
        try {
            // A null player gives 0, which passes the check below, so events are sent with zero
            // length.
            val duration = if (holder.player != null) holder.player!!.duration else 0L
            // The player reports this value while the duration is still unknown
            if (duration == -9223372036854775807L) return

            val map = HashMap<String, Any?>()
            AppCompatEmbedActivity.getEPIdentityModel(activity).addGenericParamsForEvent(map, model)
            // Duration is in milliseconds. For example, 12500 ms becomes 12.5. Both length fields
            // get the full duration.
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
            // Type 1 is reported as video_loop and any other value as auto_swipe, suffixed with
            // the repeat setting, e.g. "video_loop-3".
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
            // Only the custom delay type includes the appear-after value, as "type-value".
            if (linkDelayType == LinkDelayType.CUSTOM.value) {
                map["link_delay"] =
                    "$linkDelayType-${SDKSettings.mobileConfigs().linkoutDelay.appearAfter}"
            } else {
                map["link_delay"] = LinkDelayType.getLinkOutDelayType(linkDelayType)
            }

            // Falls back to "react" when brand configs give no reaction type.
            map["in_feed_reaction"] = SDKSettings.brandConfigs?.reactions?.type ?: "react"
            map["link_redirection"] =
                Utility.getLinkRedirectionInText(model?.isLinkOutsInAppBrowser == true)

            val trackBundle = Properties()
            // The same bundle is shared by all six events below and by the mark-complete call, so
            // all of them carry identical properties.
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
            // The quartile and completion events above are all sent together in this one call, not
            // as playback reaches each point.
            val bundle = HashMap<String, Any?>()
            bundle["video_position"] = holder.absoluteAdapterPosition
            // Takes the last dash-separated part of the slug, e.g. "news-talk-42" gives "42". A
            // slug with no dash is used whole.
            bundle["parent_station_id"] = model?.attributes?.slug?.split("-")?.last() ?: ""
            bundle["parent_station_name"] = model?.attributes?.title
            bundle["clip_id"] = model?.messageId
            bundle["clip_title"] = model?.attributes?.description
            val currentPosition = holder.player?.currentPosition?.toFloat() ?: 0f
            val totalDuration = holder.player?.duration?.toFloat() ?: 1f
            // Truncates the ratio to two decimals on a 0–1 scale. For example, 4500 of 6000 ms
            // gives 75 and then 0.75. With no player, it gives 0 / 1 = 0.
            bundle["completion_rate"] = (currentPosition / totalDuration * 100).toInt() / 100f
            bundle["end_reason"] = "next_clip_start"
            bundle["feed_size"] = epIdentityModel?.viewModel?.noOfVideos

            val ihrEventHandler =
                if (fragment is FeedLoopFragment) fragment.ihrEventHandler else null
            ihrEventHandler?.logTrackEnd(bundle)
            model?.callApiForMarkVideoComplete(activity, trackBundle)

            // The wallet view event is sent only for a model with a message id.
            if (model != null && model.messageId != null) {
                WalletManager.callAPIForWalletEvent(
                    activity,
                    model.messageId ?: "",
                    WalletEventType.VIEW
                )
            }
        } catch (e: Exception) {
            // Any exception here stops the remaining calls, so later events and the wallet call
            // may not be sent.
            Utility.showLogException(e)
        }
    }
}
