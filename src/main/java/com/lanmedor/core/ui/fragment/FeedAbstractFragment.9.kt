package com.lanmedor.core.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.adapter.LinksPreviewAdapter
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import java.util.Timer

/**
 * Base for feed screens: keeps the feed list and playback flags, and drives the tap icon, sharing
 * and the delayed link-out preview for the item at feedViewPager.currentItem.
 */
abstract class FeedAbstractFragment : Fragment() {
    val feedItems = ArrayList<ExploreViewModel>()
    var epIdentityModel: EPIdentityModel? = null
    var rlTop: RelativeLayout? = null
    var llClickablePostMuteUnMute: LinearLayout? = null
    var llPlaybackSpeed: LinearLayout? = null
    var tutorialRepost: View? = null
    var ivTapIcon: ImageView? = null
    var ivClickableMuteUnMute: ImageView? = null
    var llBack: CustomLinearLayout? = null
    var llTopShadow: CustomLinearLayout? = null
    var tvPodcastTitle: CustomTextView? = null
    var isPausedViaFocusLoss = false
    var isVideoPlay = true
    var isPaused = false
    private var ihrShareClicked = false
    var mLastClickTime: Long = 0
    var linkOutTimer: CountDownTimer? = null
    var progressTimer: Timer? = null
    var mDialog: Dialog? = null
    var startScrollMillis: Long = 0
    var isOutboundToLoopFeed = false
    var thresholdEdges = 0f
    var isLongPressed = false
    var previousPos = 0

    fun setInitialTapIconIfNeeded() {
        // feedItems is indexed by the pager position below, so an empty list would throw.
        if (feedItems.isEmpty()) return

        updatePlayIcons()
        val exploreViewModel = feedItems[feedViewPager.currentItem]
        when (exploreViewModel.type) {
            // Loop and ad items use the single overlay icon, so the clickable-post control is
            // hidden for them.
            ExploreVideoType.LOOP, ExploreVideoType.ADS -> {
                if (muteIconIv != null) {
                    if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
                        if (isAdVisible) {
                            muteIconIv?.visibility = View.GONE
                        } else {
                            // An audio status other than MUTED or UNMUTED leaves the icon as it
                            // was.
                            if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED) {
                                muteIconIv?.visibility = View.VISIBLE
                            } else if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.UNMUTED) {
                                muteIconIv?.visibility = View.GONE
                            }
                        }
                    } else {
                        if (isAdVisible) {
                            muteIconIv?.visibility = View.GONE
                        } else {
                            setVideoPlayPauseUI()
                        }
                    }
                }
                llClickablePostMuteUnMute?.visibility = View.GONE
            }

            // Q&A items hide the overlay icon and show the clickable-post control, whose image
            // follows the tap behaviour.
            ExploreVideoType.QANDA -> {
                llClickablePostMuteUnMute?.visibility = View.VISIBLE
                if (muteIconIv != null) muteIconIv?.visibility = View.GONE
                if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
                    setPlayPauseForClickablePost()
                } else {
                    setMuteUnMuteForClickablePost()
                }
            }

            else -> {
                llClickablePostMuteUnMute?.visibility = View.GONE
                muteIconIv?.visibility = View.GONE
            }
        }
    }

    fun setMuteUnMuteForClickablePost() {
        // Under any tap behaviour other than MUTE_UNMUTE the image is left untouched.
        if (SDKSettings.tapBehaviorType() == TapBehaviorType.MUTE_UNMUTE) {
            if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.UNMUTED) {
                if (ivClickableMuteUnMute != null) ivClickableMuteUnMute!!.setImageResource(
                    R.drawable.ic_gen_unmute
                )
            } else {
                if (ivClickableMuteUnMute != null) ivClickableMuteUnMute!!.setImageResource(
                    R.drawable.ic_gen_mute
                )
            }
        }
    }

    fun setPlayPauseForClickablePost() {
        if (isVideoPlay) {
            if (ivClickableMuteUnMute != null) ivClickableMuteUnMute!!.setImageResource(
                R.drawable.ic_gen_pause
            )
        } else {
            if (ivClickableMuteUnMute != null) ivClickableMuteUnMute!!.setImageResource(
                R.drawable.ic_gen_play
            )
        }
    }

    fun setVideoPlayPauseUI() {
        val currentPos = feedViewPager.currentItem
        val currentImg = getMuteIconIv(currentPos)
        if (!isVideoPlay) {
            if (!isAdVisible) {
                currentImg?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_gen_play, null
                    )
                )
                currentImg?.alpha = 1f
                currentImg?.visibility = View.VISIBLE
                // Focusability is only turned on when isIhr is false.
                if (!isIhr) {
                    currentImg?.isFocusable = true
                    currentImg?.isFocusableInTouchMode = true
                }
            } else if (currentImg != null) {
                currentImg.visibility = View.GONE
            }
        } else {
            currentImg?.visibility = View.GONE
        }
        // When paused with autoplay ALWAYS and isIhr false, the neighbouring icons keep their
        // state.
        if (isVideoPlay || SDKSettings.feedAutoplayConfig() != FeedAutoplayType.ALWAYS || isIhr) {
            // At position 0 the previous index is -1, and on the last item the next index equals
            // the size. If the icon lookup returns a view there, the list access throws and the
            // catch ends the neighbour update, so the next icon is skipped too.
            try {
                val prevPos = currentPos - 1
                var prevImg = getMuteIconIv(prevPos)
                if (prevImg != null && (feedItems[prevPos].type == ExploreVideoType.LOOP
                            || feedItems[prevPos].type == ExploreVideoType.ADS)
                ) {
                    prevImg.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources, R.drawable.ic_gen_play, null
                        )
                    )
                    prevImg.alpha = 1f
                    // Neighbours show the play icon only while playback is paused, matching the
                    // current item.
                    prevImg.visibility = if (!isVideoPlay) View.VISIBLE else View.GONE
                }
                val nextPos = currentPos + 1
                prevImg = getMuteIconIv(nextPos)
                if (prevImg != null && (feedItems[nextPos].type == ExploreVideoType.LOOP || feedItems[nextPos].type == ExploreVideoType.ADS)) {
                    prevImg.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources, R.drawable.ic_gen_play, null
                        )
                    )
                    prevImg.alpha = 1f
                    prevImg.visibility = if (isVideoPlay) View.GONE else View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun shareClickManage() {
        if (feedItems.isEmpty()) return
        val messageModel = feedItems[feedViewPager.currentItem].messageModel

        // IH-layout items are shared through the host interaction callback instead of the generic
        // share link.
        if (messageModel != null && messageModel.videoLayoutId == VideoLayoutType.IH.value) {
            // When offline, only an offline_share event is reported and no share is recorded.
            if (!Utility.isNetworkAvailable(context)) {
                val eventMap = HashMap<String, Any>()
                eventMap["view"] = "offline_share"
                eventMap["action"] = "tap"
                eventMap["is_from_fullscreen"] = true
                SDKSettings.customInteractionCallback?.onInteraction(eventMap, activity)
                return
            }
            // Without attributes, nothing is shared or reported.
            val attributeModel = messageModel.attributes ?: return
            // Any attribute type other than "podcast" goes into the URL as "live".
            val type = if ("podcast" == attributeModel.type) "podcast" else "live"
            val slug = attributeModel.slug ?: ""
            // Example: type "podcast", slug "abc", message slug "clip", id 42 gives
            // .../podcast/abc/highlights/clip_42.
            val url =
                "https://www.iheart.com/$type/$slug/highlights/${messageModel.slug ?: ""}_${messageModel.messageId}"
            val eventMap = HashMap<String, Any>()
            eventMap["view"] = "share"
            eventMap["action"] = "tap"
            // Podcasts report podcast_id and podcast_name; everything else reports station_id and
            // station_name.
            if ("podcast" == attributeModel.type) {
                eventMap["podcast_id"] = attributeModel.podcastId ?: ""
                eventMap["podcast_name"] = attributeModel.title ?: ""
            } else {
                eventMap["station_id"] = attributeModel.stationId ?: ""
                eventMap["station_name"] = attributeModel.title ?: ""
            }
            eventMap["share_url"] = url
            eventMap["title"] = attributeModel.description ?: ""
            eventMap["description"] = messageModel.descriptionText ?: ""
            eventMap["thumbnail_url"] = messageModel.thumbnailUrl ?: ""
            eventMap["id"] = messageModel.messageId ?: ""
            ihrShareClicked = true
            SDKSettings.customInteractionCallback?.onInteraction(eventMap, activity)
            // A failure while recording the share is swallowed, because the callback has already
            // been sent.
            try {
                Utility.sendShareClicked(
                    context,
                    url,
                    eventRecordScreen,
                    "loop",
                    feedItems[feedViewPager.currentItem].convId,
                    epIdentityModel,
                    feedItems[feedViewPager.currentItem].messageModel
                )
            } catch (e: Exception) {
            }
            // Keeps IH items from also going through the generic share below.
            return
        }
        val shareURL = messageModel?.shareURL ?: ""
        // A null message or empty shareURL shares nothing.
        if (!TextUtils.isEmpty(shareURL)) {
            Utility.shareVideoLink(
                context,
                shareURL,
                feedItems[feedViewPager.currentItem].convId,
                if (Utility.isVideoType(feedItems[feedViewPager.currentItem])) "loop" else "",
                eventRecordScreen,
                epIdentityModel,
                feedItems[feedViewPager.currentItem].messageModel
            )
        }
    }

    fun showLinkOutPreview(messageModel: MessageModel) {
        // IH layouts show only their own CTA card; the link preview and link-out container stay
        // hidden.
        if (messageModel.videoLayoutId == VideoLayoutType.IH.value) {
            cardPreviewLayout?.visibility = View.GONE
            cardCTALayout?.visibility = View.GONE
            cardIHCTALayout?.visibility = View.VISIBLE
            rlLinkOutLayout?.visibility = View.GONE
            return
        }
        cardIHCTALayout?.visibility = View.GONE
        // Only the first link-out is used. A null list gives a null model, and the preview then
        // has no links or CTA.
        val linkOutModel: LinkOutModel? = messageModel.linkOuts?.get(0)
        val isLinkOutInAppBrowser =
            messageModel.isLinkOutsInAppBrowser
        // CTA is enabled only when both text and link are non-empty. It is never reset to false
        // here.
        if (!TextUtils.isEmpty(linkOutModel?.ctaText) && !TextUtils.isEmpty(
                linkOutModel?.ctaLink
            ) && linkOutModel != null
        ) linkOutModel.isCTAEnabled = true
        rlLinkOutLayout?.visibility = View.VISIBLE
        cardPreviewLayout?.visibility = View.VISIBLE
        // Starts transparent and is faded to 1 over 500 ms further down.
        cardPreviewLayout?.alpha = 0f
        rvPreviewLayout?.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        val openLink =
            View.OnClickListener { view -> onCtaClicked(this, messageModel, linkOutModel, isLinkOutInAppBrowser, view)
            }
        rvPreviewLayout?.let { recyclerView ->
            val fragmentActivity = activity
            // No adapter is set while the fragment has no activity.
            recyclerView.adapter = if (fragmentActivity != null) LinksPreviewAdapter(
                fragmentActivity,
                linkOutModel?.links,
                linkOutModel?.isCTAEnabled ?: false,
                true,
                SDKSettings.getLinkOutType(epIdentityModel),
                linkOutModel?.ctaText,
                openLink,
                object : LinksPreviewAdapter.LinkClickListener {
                    override fun onLinkClicked(link: String, isCTA: Boolean) {
                        var link = link
                        // With in-app browsing the link opens in a custom tab. Otherwise a null
                        // result from handleDeepLink stops without starting an intent.
                        if (isLinkOutInAppBrowser) Utility.openCustomChromeTab(
                            link,
                            activity
                        ) else {
                            link = Utility.handleDeepLink(
                                link,
                                activity,
                                messageModel,
                                linkOutModel,
                                isCTA,
                                "feed_fullscreen"
                            ) ?: return
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    link.toUri()
                                )
                            )
                        }
                    }
                }) else null
        }
        if (linkOutModel != null && linkOutModel.isCTAEnabled) {
            cardCTALayout?.visibility = View.VISIBLE
            cardCTALayout?.setOnClickListener(openLink)
            if (!TextUtils.isEmpty(linkOutModel.ctaText)) tvCTALayout?.text =
                linkOutModel.ctaText
        } else {
            cardCTALayout?.visibility = View.GONE
        }
        cardPreviewLayout?.animate()?.alpha(1f)?.setDuration(500)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The view may already be cleared when the animation ends.
                    if (cardPreviewLayout == null) return
                    cardPreviewLayout?.alpha = 1f
                }
            })
        sendLinkViewLogs(messageModel, linkOutModel)
    }

    fun showLinkOuts(messageModel: MessageModel) {
        // Any pending preview is cancelled, so only the latest message can show its links.
        if (linkOutTimer != null) linkOutTimer!!.cancel()
        if (rlLinkOutLayout == null || !SDKSettings.isLinkOutEnable(epIdentityModel)) return
        // A preview that is already visible is not shown again, though the pending timer was still
        // cancelled above.
        if (rlLinkOutLayout?.visibility == View.VISIBLE) {
            return
        }
        linkOutTimer =
            object : CountDownTimer(SDKSettings.linkoutDelay().toLong(), SDKSettings.linkoutDelay().toLong()) {
                override fun onTick(millisUntilFinished: Long) {
                    // Do nothing
                }

                override fun onFinish() {
                    // The timer can finish after the fragment is detached, and the preview needs
                    // its activity and views.
                    if (isAdded) {
                        showLinkOutPreview(messageModel)
                    }
                }
            }
        linkOutTimer?.start()
    }
}
