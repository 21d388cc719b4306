package com.lanmedor.ui.ui.fragment

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.KSLoginFlow
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SparkManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.SparkContentType
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.GroupSubscriptionEvent
import com.lanmedor.core.data.eventbus.RTUpdateEvent
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LinksModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.AppActivityNavigatorListener
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.adapter.LinksPreviewAdapter
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.ui.adapter.FeedLoopAdapter
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.greenrobot.eventbus.EventBus

class FeedLoopFragment: Fragment(),
    DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder?>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?>, View.OnClickListener,
    LiquidRefreshLayout.LiquidPullCallback {
    var balanceText: CustomTextView? = null
    var cardView: CustomCardView? = null
    var imageView: CustomImageView? = null
    var scrollView: DiscreteScrollView? = null
    var adapter: FeedLoopAdapter? = null
    var lastIndex = 0
    var chatId: String? = null
    var currentPosition = 0
    var loopName: String? = null
    var sourceScreen: String? = null
    var groupModel: GroupModel? = null
    var startIndex = 0
    var bottomSheetDialog: BottomSheetDialog? = null
    var pageIndex = 0
    var hostActivity: FragmentActivity? = null
    var isAutoPlayEnabled = false
    var rootView: View? = null
    var playCount = 0
    var startTimer: CountDownTimer? = null
    var bottomLayout: CustomLinearLayout? = null
    var isLoading = false
    var headerLayout: RelativeLayout? = null
    var footerLayout: LinearLayout? = null
    var isPaused = false
    var countText: CustomTextView? = null
    var subtitleText: CustomTextView? = null
    var identityModel: EPIdentityModel? = null
    var actionCardView: CustomCardView? = null
    var infoCardView: CustomCardView? = null
    var isFirstLoad = false
    var lastPosition = -1
    var loopsModel: LoopsModel? = LoopsModel()
    var messages = ArrayList<MessageModel>()
    val messageQueue = ArrayList<Any>()

    /**
     * For the IH layout only the IH view is shown and the rest of the method (preview, CTA and the
     * "Link Viewed" event) is skipped.
     */
    fun showLinkOutPreview(model: MessageModel) {
        if (model.videoLayoutId == VideoLayoutType.IH.value) {
            getLinkOutCardView()?.visibility = View.GONE
            getCtaCardView()?.visibility = View.GONE
            getIhLayoutView()?.visibility = View.VISIBLE
            getLinkOutLayout()?.visibility = View.GONE
            return
        }

        getIhLayoutView()?.visibility = View.GONE
        val linkOutModels = model.linkOuts
        // Only the first link-out is shown; a null list gives a null model, which the later steps
        // handle as "no links, no CTA".
        val linkOutModel: LinkOutModel? = linkOutModels?.get(0)
        val inAppBrowser = model.isLinkOutsInAppBrowser
        // The CTA is turned on only when both its text and its link are non-empty. This method
        // never turns it back off.
        if (TextUtils.isEmpty(linkOutModel?.ctaText).not()
            && TextUtils.isEmpty(linkOutModel?.ctaLink).not() && linkOutModel != null
        ) {
            linkOutModel.isCTAEnabled = true
        }

        getLinkOutLayout()?.visibility = View.VISIBLE
        getLinkOutCardView()?.visibility = View.VISIBLE
        // The card starts fully transparent and fades in over 500 ms below, so it must be visible
        // first or the fade would not be seen.
        getLinkOutCardView()?.alpha = 0f

        getLinkOutPreviewRecycler()?.layoutManager = LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false)
        val linkOutClick = View.OnClickListener { view ->
            onLinkOutClick(this, model, linkOutModel, inAppBrowser, view)
        }
        getLinkOutPreviewRecycler()?.adapter = hostActivity?.let {
            LinksPreviewAdapter(it,
                linkOutModel?.links, linkOutModel?.isCTAEnabled ?: false,
                true,
                SDKSettings.getLinkOutType(identityModel),
                linkOutModel?.ctaText, linkOutClick,
                LinkPreviewClickCallback(this, inAppBrowser, model, linkOutModel))
        }

        if (linkOutModel != null && linkOutModel.isCTAEnabled) {
            getCtaCardView()?.visibility = View.VISIBLE
            getCtaCardView()?.setOnClickListener(linkOutClick)
            if (TextUtils.isEmpty(linkOutModel.ctaText).not()) {
                getCtaTextView()?.text = linkOutModel.ctaText
            }
        } else {
            getCtaCardView()?.visibility = View.GONE
        }
        getLinkOutCardView()?.animate()
            ?.alpha(1.0f)
            ?.setDuration(500)
            ?.setListener(object :
                Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    getLinkOutCardView()?.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

        // Analytics for this preview. The thumbnail and text flags are added only when there is
        // exactly one link.
        val properties: HashMap<String, Any> = HashMap()
        properties["content_id"] = model.messageId ?: ""
        properties["content_category"] = "loop"
        properties["linkout_id"] = model.linkOutsId ?: 0
        val noOfLinks = if ((linkOutModel != null && linkOutModel.links != null)) linkOutModel.links?.size ?: 0 else 0
        properties["no_of_links"] = noOfLinks
        if ((linkOutModel != null) && linkOutModel.isCTAEnabled) {
            properties["cta_button"] = "Yes"
        } else {
            properties["cta_button"] = "No"
        }
        val linkCount = if ((linkOutModel != null && linkOutModel.links != null)) linkOutModel.links?.size ?: 0 else 0
        if (linkCount == 1) {
            var linksModel: LinksModel? = null
            if (linkOutModel != null && linkOutModel.links != null) {
                linksModel = linkOutModel.links?.get(0)
            }
            if (TextUtils.isEmpty(linksModel?.image)) {
                properties["thumbnail"] = "No"
            } else {
                properties["thumbnail"] = "Yes"
            }
            if (TextUtils.isEmpty((linksModel?.title))) {
                properties["text"] = "No"
            } else {
                properties["text"] = "Yes"
            }
        }
        properties["event_record_screen"] = "feed_loop"
        properties["event_target_screen"] = "web"
        val app = GenuInApplication.getInstance()
        app?.sendEventLogs(requireContext(), "Link Viewed", properties)
    }

    /**
     * When showLog is true, a mute or unmute toast is shown and an audio event is tracked. When it
     * is false, only the volume and icons are updated.
     */
    fun toggleMediaOverlay(showLog: Boolean) {
        var overLayIconView: PlayerView? = null
        var otherOverLayIconView: ImageView? = null
        if (showLog) {
            if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED) {
                Utility.showTapIconToast(imageView, R.drawable.ic_gen_mute)
            } else if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.UNMUTED) {
                Utility.showTapIconToast(imageView, R.drawable.ic_gen_unmute)
            }
        }

        val scrollPosition: Int = scrollView?.currentItem ?: 0
        val videoView: PlayerView? = getTextureVideoView(scrollPosition)
        // The new volume is applied to the current item's player straight away. Neighbouring
        // players get it through setMuted on the adapter further down.
        if (videoView != null && videoView.getPlayer() != null) {
            val player = videoView.getPlayer()
            player?.setVolume(GenuinAudioManager.playerVolume)
        }

        // Posted so the callback runs after the current layout pass, once the volume has been set.
        scrollView?.post {
            onVolumeApplied(this)
        }
        // Mute icons are managed only when a tap toggles mute. Other tap behaviours leave them
        // alone.
        if (SDKSettings.tapBehaviorType() === TapBehaviorType.MUTE_UNMUTE) {
            val overLayIconView3 = getMuteIconView(scrollPosition)
            // MUTED_BY_AUDIO_FOCUS counts as muted everywhere in this method, so the icon also
            // shows when another app took audio focus.
            if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED || GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
            ) {
                // The icon appears after a 300 ms delay. Unmuting hides it at once.
                Handler(Looper.getMainLooper()).postDelayed({
                    updateMuteIconVisibility(
                        overLayIconView3
                    )
                }, 300)
            } else {
                overLayIconView3?.visibility = View.GONE
            }

            // The items one before and one after the current one are updated too, so they match
            // when scrolled into view. At either end of the list the index is out of range, and
            // that is caught below.
            overLayIconView = getTextureVideoView(scrollPosition - 1)
            if (overLayIconView != null && overLayIconView.player != null) {
                try {
                    otherOverLayIconView = getMuteIconView(scrollPosition - 1)
                    // Items with a clickable URL keep their icon as it is.
                    if (TextUtils.isEmpty(
                            messages[scrollPosition - 1].clickableURL
                        ) && otherOverLayIconView != null
                    ) {
                        otherOverLayIconView.visibility =
                            if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED) {
                                View.VISIBLE
                            } else if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            overLayIconView = getTextureVideoView(scrollPosition + 1)
            if (overLayIconView != null && overLayIconView.player != null) {
                try {
                    otherOverLayIconView = getMuteIconView(scrollPosition + 1)
                    if (TextUtils.isEmpty(
                            messages[scrollPosition + 1].clickableURL
                        ) && otherOverLayIconView != null
                    ) {
                        otherOverLayIconView.visibility =
                            if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED) {
                                View.VISIBLE
                            } else if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (adapter != null) {
                adapter!!.setMuted(
                    if (GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED
                        || GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
                    ) true
                    else false
                )
            }

            if (showLog) {
                val status = if ((
                        GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED
                        )
                || (
                        GenuinAudioManager.getCurrentAudioStatus() == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS)
            )
                    "Muted"
                else
                    "Unmuted"
                trackAudioEvent(
                    status,
                    Properties(),
                    scrollView?.currentItem ?: 0
                )
            }
        }
    }

    /**
     * Views are found by tag plus position, so position 3 looks for "iv_ih_play3". Off-screen
     * items that are not bound return null.
     */
    fun getPlayIconView(scrollPosition: Int): ImageView? {
        return scrollView?.findViewWithTag<ImageView?>("iv_ih_play" + scrollPosition)
    }

    /**
     * isForceSpark always sparks and never un-sparks. Without it, the call toggles the current
     * spark state.
     */
    fun manageSpark(isForceSpark: Boolean) {
        // Nothing happens while the top layout is shown, when there are no messages, or when
        // engagement tools or spark are turned off for this identity.
        if (!isTopLayoutVisible() && !messages.isEmpty() && SDKSettings.isEngagementToolsEnable(identityModel) && SDKSettings.isSparkEnable(identityModel)) {
            val scrollPosition: Int = scrollView?.currentItem ?: 0
            val messageModel: MessageModel = messages[scrollPosition]
            val appNavigator: AppActivityNavigatorListener? = NavigatorRegistry.appNavigator

            // Without an app navigator, a guest has to log in before sparking
            if (appNavigator == null && !SDKSettings.isLoggedIn(hostActivity as Context)) {
                // Playback is paused and the pending start timer is cancelled, so the video does
                // not resume under the login screen. SparkLoginCallback carries isForceSpark
                // through for after login.
                pauseCurrentVideo(PlayBackSource.INTERRUPTION, false)
                startTimer?.apply { cancel(); startTimer = null }
                val context = requireContext()
                KSLoginFlow(
                    hostActivity as Activity,
                    SparkLoginCallback(this, isForceSpark),
                    "feed_loop",
                    "SPARK",
                    messageModel,
                    AppCompatEmbedActivity.getEPIdentityModel(context)
                )
                return
            }

            // A message whose id is null or "-1001" is never sent to SparkManager.
            if (messageModel.messageId == null || messageModel.messageId == "-1001") {
                return
            }
            if (isForceSpark) {
                val videoView: PlayerView? = getTextureVideoView(scrollView?.currentItem ?: 0)
                val videoHeight = videoView?.height ?: 0
                val videoPosition = IntArray(2)
                videoView?.getLocationOnScreen(videoPosition)
                // The toast is centred on the video, measured below the status bar. For example, a
                // video top at y=200, a height of 1000 and a 60 px status bar give 200 + 500 − 60
                // = 640.
                val videoY = videoPosition[1]
                Utility.showReactionToast(
                    hostActivity,
                    videoY + (videoHeight / 2) - Utility.getStatusBarHeight(hostActivity)
                )
            }
            // Un-spark only when the message is already sparked and the spark was not forced. A
            // forced spark on an already-sparked message sends spark=true again but leaves
            // sparkStatus unchanged.
            if (messageModel.isSparked && !isForceSpark) {
                getSparkView()?.unSpark = true
                messageModel.sparkStatus = false
                SparkManager.spark(
                    requireActivity(),
                    messageModel,
                    messageModel.messageId!!,
                    SparkContentType.CONVERSATION_VIDEO.value,
                    false,
                    "feed_loop",
                    activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) }
                )

            } else {
                getSparkView()?.spark = true
                if (!messageModel.isSparked) {
                    messageModel.sparkStatus = true
                }
                SparkManager.spark(
                    requireActivity(),
                    messageModel,
                    messageModel.messageId!!,
                    SparkContentType.CONVERSATION_VIDEO.value,
                    true,
                    "feed_loop",
                    activity?.let { AppCompatEmbedActivity.getEPIdentityModel(it) }
                )

            }
            // The count shown is the model's sparkCount after SparkManager.spark returns. It must
            // be a numeric string, because toLong() throws on anything else.
            if (!TextUtils.isEmpty(messageModel.sparkCount)) {
                getSparkTextView()?.text = Utility.formatNumber(messageModel.sparkCount!!.toLong())
            }
        }
    }

    companion object {
        @JvmStatic
        fun onDeleteConfirmClick(fragment: FeedLoopFragment, view: View) {
            with(fragment) {
                // The sheet is dismissed and playback resumed before the settings change is
                // posted.
                bottomSheetDialog?.dismiss()
                playCurrentVideo(PlayBackSource.INTERRUPTION)
                if (getWhoCanSeeLayout() != null) {
                    getWhoCanSeeLayout()?.visibility = View.GONE
                }
                val event = RTUpdateEvent()
                event.chatId = loopsModel?.chatId
                if (loopsModel?.settings != null) {
                    // The loop is made discoverable locally, and the same settings object goes out
                    // in the event and in the patch request. isDelete stays false, so listeners
                    // update the loop rather than remove it.
                    loopsModel?.settings?.discoverable = true
                    event.settingsModel = loopsModel?.settings
                }
                event.isDelete = false
                EventBus.getDefault().post(event)

                patchConversationSettings(
                    loopsModel?.chatId,
                    loopsModel?.settings
                )
            }
        }

        @JvmStatic
        fun onMarkAllReadClick(fragment: FeedLoopFragment, view: View) {
            with(fragment) {
                // Local unread state is reset and the feed scrolled to the top before the request
                // runs, so the UI does not wait on the response.
                lastIndex = 0
                messageQueue.clear()
                currentPosition = 0
                hideUnwatchedCount()
                scrollView?.scrollToPosition(0)
                val params: HashMap<String, Any> = HashMap()
                params["chat_id"] = chatId ?: ""
                params["is_mark_all_messages_as_seen"] = "true"
                BaseAPIService(
                    hostActivity, "conversation/message_ids", true, params,
                    ReadAllMessagesCallback(this), "GET_DATA", false
                )
            }
        }

        @JvmStatic
        fun handleGroupSubscription(fragment: FeedLoopFragment, groupSubscriptionEvent: GroupSubscriptionEvent) {
            // A fragment without a loop model ignores the event.
            val model: LoopsModel = fragment.loopsModel ?: return

            // When the subscribe animation finishes, only the in-progress flag is cleared and the
            // CTA pills are not refreshed.
            if (groupSubscriptionEvent.isSubscribeAnimComplete) {
                fragment.loopsModel?.let { it.isSubscribing = false }
            } else {
                // On failure only the in-progress flag is cleared, and isSubscriber keeps its
                // previous value.
                if (groupSubscriptionEvent.isFailure) {
                    model.isSubscribing = false
                } else {
                    val community: CommunityModel? = model.community
                    model.isSubscriber = groupSubscriptionEvent.isSubscribe
                    // Subscribing with role NONE makes the user a member locally and marks the
                    // community as joining, so the pills can show it before the server confirms.
                    if (groupSubscriptionEvent.isSubscribe && community != null && community.loggedInUserRole == CommunityMemberRole.NONE.value) {
                        community.isJoining = true
                        community.loggedInUserRole = CommunityMemberRole.MEMBER.value
                    }
                }
                fragment.adapter?.updateCTAPills()
            }
        }

        @JvmStatic
        fun onLoopDrawerCloseClick(bottomSheetLoopDrawer: BottomSheetDialog, fragment: FeedLoopFragment, view: View) {
            // The drawer is dismissed before the loop details open.
            bottomSheetLoopDrawer.dismiss()
            fragment.openLoopDetails()
        }

        @JvmStatic
        fun onDialogDismissed(fragment: FeedLoopFragment, dialog: DialogInterface) {
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }
    }

}
