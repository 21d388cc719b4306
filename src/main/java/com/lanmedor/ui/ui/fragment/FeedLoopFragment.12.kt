package com.lanmedor.ui.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.IHREventHandler
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.CommunityBroadcastToFeedEvent
import com.lanmedor.core.data.eventbus.FeedCommentCountEvent
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.interfaces.ResponseListener
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.ui.ui.activity.CommentsNewActivity
import com.lanmedor.ui.ui.activity.EditLoopPostActivity
import com.lanmedor.ui.ui.activity.FeedLoopActivity
import com.lanmedor.ui.ui.adapter.FeedLoopAdapter
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject

// This excerpt is one part of the FeedLoopFragment class. It holds the fragment's field
// declarations, playback toggling, audio state, comment, edit, report, delete and subscribe handling.
// Members used here but declared in other parts of the class:
//   fun backManage()
//   fun openBottomSheetDialogForReport()
//   fun openLoopDetails()
//   fun isAdmin(): Boolean
//   fun updatePlayIcon()
//   fun toggleMediaOverlay(z1: Boolean)
//   fun toggleLinkOverlay(z1: Boolean)
//   fun getLinkOutLayout(): RelativeLayout?
//   fun trackEvent(name: String, properties: Properties, position: Int)
//   fun fetchMessageIds(map: Map<String, Any>)
//   fun addAnalyticsParams(map: HashMap<String, Any>)
//   fun playCurrentVideo(source: PlayBackSource, z1: Boolean = ...)
//   fun pauseCurrentVideo(source: PlayBackSource, z1: Boolean = ..., z2: Boolean = ...)
class FeedLoopFragment : Fragment(), DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder?>, DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?>, View.OnClickListener, LiquidRefreshLayout.LiquidPullCallback {

    var cardView: CustomCardView? = null
    var eventHandler: IHREventHandler? = null
    var scrollView: DiscreteScrollView? = null
    var linearLayout: LinearLayout? = null
    var adapter: FeedLoopAdapter? = null
    var bottomSheetDialog: BottomSheetDialog? = null
    var lastClickTime: Long = 0
    var isAudioMuted = false
    var chatId: String? = null
    var hideJoinMessage = false
    var navigationScreen: String? = null
    var bundleKeyValue: String? = null
    var groupModel: GroupModel? = null
    var currentPosition: Int = 0
    var activityLauncher: ActivityResultLauncher<Intent>? = null
    var positionSharePromptOpen: Int = 0
    var hostActivity: FragmentActivity? = null
    var shouldGoBack = false
    var rootView: View? = null
    var customLinearLayout: CustomLinearLayout? = null
    var captionText: TextView? = null
    var overlayLayout: RelativeLayout? = null
    var restrictedViewVisible = false
    var identityModel: EPIdentityModel? = null
    var linkOutTimer: CountDownTimer? = null
    /**
     * -1 means no item has been shown yet.
     */
    var previousPosition: Int = -1
    var loopsModel: LoopsModel? = LoopsModel()
    var messages = ArrayList<MessageModel>()
    var isVideoPlaying = false
    var fromCommentId: String? = null

    // Removes the message at the given position, moving to the next one first when there is one
    fun removeMessageAt(position: Int) {
        // Scroll to the following item before removing, so the view never sits on a deleted
        // position. When the removed item is the last one, no scroll happens.
        val nextPosition = position + 1
        if (messages.size > nextPosition) {
            scrollView?.scrollToPosition(nextPosition)
        }
        messages.removeAt(position)
        adapter?.notifyItemRemoved(position)
        // Rebind every remaining item, not just the removed one. Views are found by tags that end
        // in the adapter position (for example "tv_comment_count$index"), and every index after
        // the removal has moved down by one.
        adapter?.notifyItemRangeChanged(0, messages.size)
    }

    /**
     * Returns the bottom RelativeLayout of the item currently shown by the scroll view.
     *
     * @return The RelativeLayout tagged as the current item's bottom layout, or null if not found
     */
    val bottomLayout: RelativeLayout?
        get() {
            return scrollView?.findViewWithTag("ll_rt_bottom" + scrollView?.currentItem)
        }

    // Ad Component
    fun getAdContainer(position: Int): RelativeLayout? {
        return scrollView?.findViewWithTag("rl_ad_container$position")
    }

    fun onInterruptionDialogDismissed(dialog: DialogInterface) {
        // Closing this dialog resumes playback with the INTERRUPTION source, which pairs with the
        // pause made when the dialog opened.
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    fun togglePlayPause(fromPauseTooltip: Boolean) {
        val properties = HashMap<String, Any>()
        addAnalyticsParams(properties)
        if (isVideoPlaying) {
            // The flag changes before the pause or play call, so updatePlayIcon below reads the
            // new state.
            isVideoPlaying = false
            pauseCurrentVideo(PlayBackSource.USER, false)
            if (fromPauseTooltip) {
                val propertiesAction = Properties()
                propertiesAction.put("position_of_action", Utility.getReactionPosition(false))
                trackEvent("Video Paused By User", propertiesAction, scrollView?.currentItem ?: 0)
                // Throws if messages is empty.
                val attributes = messages[scrollView?.currentItem ?: 0].attributes
                // Podcast attributes are logged with their own location value. Every other type is
                // logged as live.
                properties["location"] = if (attributes?.type == "podcast") {
                    "podcast_profile_highlight_fsp"
                } else {
                    "live_profile_highlight_fsp"
                }
                eventHandler?.logPause(properties)
            }
        } else {
            isVideoPlaying = true
            playCurrentVideo(PlayBackSource.USER)
            if (fromPauseTooltip) {
                val propertiesAction = Properties()
                propertiesAction.put("position_of_action", Utility.getReactionPosition(false))
                trackEvent("Video Played By User", propertiesAction, scrollView?.currentItem ?: 0)
                eventHandler?.logPlay(properties)
            }
        }
        updatePlayIcon()
    }

    fun getRepostButton(): ImageView? {
        return scrollView?.findViewWithTag("ll_repost" + scrollView?.currentItem)
    }

    fun onCommunityBroadcast(event: CommunityBroadcastToFeedEvent) {
        val model = loopsModel
        // Only a settled join or leave result changes the role. Failed, pending-request,
        // guideline-failure and join-animation events are ignored.
        if (model != null && !event.isFailure && !event.isRequested && !event.isGuidelineFailure
            && !event.isJoiningAnimComplete
        ) {
            if (event.isJoined) {
                if (!hideJoinMessage) {
                    Utility.showSimpleSnackBar(
                        requireActivity(),
                        LanguageManager.getStringFromKeyResourceId(resources, R.string.t_com_jnd),
                        false
                    )
                }
                model.community?.loggedInUserRole = CommunityMemberRole.MEMBER.value
            } else {
                model.community?.loggedInUserRole = CommunityMemberRole.NONE.value
                model.community?.isJoining = false
                model.obj.isSubscriber = false
                model.obj.memberInfo = null
            }
            adapter?.updateCTAPills()
        }
    }

    // ProfileInfo Layout
    fun getProfileInfoLayout(position: Int): LinearLayout? {
        return scrollView?.findViewWithTag("ll_type_custom_profile_info$position")
    }

    fun onOptionsSheetDismissed(dialog: DialogInterface) {
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    fun onLoopDetailsClicked(view: View) {
        if (Utility.isMultipleTimeClicked()) {
            return
        }
        bottomSheetDialog?.dismiss()
        openLoopDetails()
    }

    fun updateAudioState(isAudioMute: Boolean) {
        // This status is set only when unmuting. Muting leaves the audio manager's status
        // untouched here.
        if (!isAudioMute) {
            GenuinAudioManager.setCurrentAudioStatus(FeedAudioStatus.MUTED, isVideoPlaying, true)
        }

        val loopPosition = scrollView?.currentItem ?: 0
        // Items with a clickable URL use the link overlay and the rest use the media overlay. Only
        // one of them is toggled.
        if (TextUtils.isEmpty(messages[loopPosition].clickableURL)) {
            toggleMediaOverlay(!isAudioMute)
        } else {
            toggleLinkOverlay(!isAudioMute)
        }

        // Mark that user explicitly modified audio state
        if (activity is FeedLoopActivity) {
            val act = (activity as? FeedLoopActivity)
            act?.setHasUserModifiedAudioState(true)
        }
    }

    fun onDeleteVideoConfirmed(mVideoDeleteDialog: Dialog, view: View) {
        mVideoDeleteDialog.dismiss()
        deleteVideo()
    }

    private fun deleteVideo() {
        try {
            val map = HashMap<String, Any>()
            // The id is captured before the request is sent. On success the item is looked up by
            // this id, because its position may have changed while the request was in flight. If
            // currentItem is null, the NullPointerException is caught below and no request is
            // sent.
            val messageId = messages[scrollView?.currentItem!!].messageId
            map["conversation_id"] = messageId ?: ""
            map["chat_id"] = chatId ?: ""
            BaseAPIService(hostActivity, "conversation/video", true, map, object : ResponseListener {
                override fun onSuccess(response: String?) {
                    // If the message is no longer in the list, nothing is removed.
                    val index = messages.indexOfFirst { it.messageId == messageId }
                    if (index >= 0) {
                        removeMessageAt(index)
                    }
                }

                override fun onFailure(error: String?) {
                }
            }, "DELETE_WITH_QUERY", true)
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    fun onReportClicked(view: View) {
        if (Utility.isMultipleTimeClicked()) {
            return
        }
        bottomSheetDialog?.dismiss()
        trackEvent("Report Video Clicked", Properties(), scrollView?.currentItem ?: 0)
        openBottomSheetDialogForReport()
    }

    fun onCommentCountChanged(event: FeedCommentCountEvent) {
        try {
            val model = messages.firstOrNull { it.messageId == event.messageId }
            // This updates the stored count even when the item's view is not on screen, so the
            // value is correct when it is bound later.
            model?.noOfComments = event.count.toString()
            // If no message has this id, model is null and index is -1. The tag lookup then runs
            // with "-1", and the method returns early if no view has that tag.
            val index = messages.indexOf(model)
            val countView = scrollView?.findViewWithTag<TextView>("tv_comment_count$index") ?: return
            countView.text = Utility.formatNumber(event.count)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onDeleteLoopConfirmed(errorDialog: Dialog, view: View) {
        errorDialog.dismiss()
        deleteLoop()
    }

    private fun deleteLoop() {
        try {
            val map = HashMap<String, Any>()
            map["chat_id"] = chatId ?: ""
            BaseAPIService(hostActivity, "conversation", true, map, object : ResponseListener {
                override fun onSuccess(response: String?) {
                    // Once the whole loop is deleted, the host screen closes. Failures are
                    // ignored, and the screen stays open.
                    hostActivity?.finish()
                }

                override fun onFailure(error: String?) {
                }
            }, "DELETE_WITH_QUERY", true)
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    fun onDeleteDialogDismissed(dialog: DialogInterface) {
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    fun subscribeRT() {
        try {
            if (messages.size != 0) {
                // Skip users who are already subscribers or who have member info.
                if (loopsModel?.isSubscriber != true && loopsModel?.memberInfo == null) {
                    Utility.showCustomSubscribeToast(hostActivity)
                    trackEvent("RT Subscribe Clicked", Properties(), scrollView?.currentItem!!)
                    // The user is marked subscribed before the request returns. This stops a
                    // second tap from sending another request, and onFailure undoes it.
                    loopsModel?.isSubscriber = true
                    val jsonObject = JSONObject()
                    jsonObject.put("subscribe", true)
                    jsonObject.put("chat_id", chatId)
                    val requestBody = Utility.getRequestBody(jsonObject.toString())
                    BaseAPIService(hostActivity, "conversation/subscription", requestBody, true, object : ResponseListener {
                        override fun onSuccess(response: String?) {
                        }

                        override fun onFailure(error: String?) {
                            // Undo the optimistic subscription when the request fails
                            loopsModel?.isSubscriber = false
                        }
                    }, "POST", false)
                }
            }
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    fun onReportSheetDismissed(dialog: DialogInterface) {
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    fun onEditPostClicked(view: View) {
        if (!Utility.isMultipleTimeClicked()) {
            bottomSheetDialog?.dismiss()
            val intent = Intent(hostActivity, EditLoopPostActivity::class.java)
            intent.putExtra("loop", loopsModel)
            intent.putExtra("community_model", loopsModel?.community)
            // Falls back to item 0 when there is no current item, and throws if messages is empty.
            intent.putExtra("message", messages[scrollView?.currentItem ?: 0] as Serializable)
            intent.putExtra("record_screen", "feed_loop")
            activityLauncher?.launch(intent)
            hostActivity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    fun onDeleteVideoCancelled(mVideoDeleteDialog: Dialog, view: View) {
        mVideoDeleteDialog.dismiss()
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    fun markMessagesAsSeen(isLatest: Boolean) {
        val brandConfigs = SDKSettings.getBrandConfigs()
        // For the IH video layout, messages are never reported as seen.
        if (brandConfigs != null && brandConfigs.videoLayoutId == VideoLayoutType.IH.value) {
            return
        }
        val map = HashMap<String, Any>()
        map["chat_id"] = chatId ?: ""
        map["is_mark_all_messages_as_seen"] = "false"
        if (isLatest) {
            // Precondition: messages must be non-empty. An empty list throws here, and nothing in
            // this method catches it.
            map["first_message_id"] = messages[0].messageId ?: ""
        } else {
            // Last message that is not a placeholder entry
            val lastMessage = messages.last { it.messageId != "-1001" }
            map["last_message_id"] = lastMessage.messageId ?: ""
        }
        fetchMessageIds(map)
    }

    fun showLinkOuts(model: MessageModel) {
        // Only one link-out timer is pending at a time. Opening another item cancels the previous
        // countdown.
        linkOutTimer?.cancel()
        if (getLinkOutLayout() != null && SDKSettings.isLinkOutEnable(identityModel)) {
            val linkOutLayout = getLinkOutLayout()
            if (linkOutLayout == null || linkOutLayout.visibility != View.VISIBLE) {
                val linkoutDelay = SDKSettings.linkoutDelay()
                // The interval equals the delay, so onTick does nothing useful and only onFinish
                // matters.
                val linkoutInterval = SDKSettings.linkoutDelay()
                linkOutTimer = object : CountDownTimer(linkoutDelay, linkoutInterval) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        // Show the link-out only if this message is still the current item. If the
                        // user scrolled away or the message was removed (indexOf gives -1), the
                        // layout stays hidden.
                        if (messages.indexOf(model) == scrollView?.currentItem) {
                            getLinkOutLayout()?.visibility = View.VISIBLE
                        }
                    }
                }
                (linkOutTimer as CountDownTimer).start()
            }
        }
    }

    fun openComments() {
        // This is a one-second debounce. elapsedRealtime is monotonic, so changes to the wall
        // clock do not affect it.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        // When opened from a comments flow, going back returns to the existing screen instead of
        // stacking another comments screen.
        if (shouldGoBack) {
            backManage()
            return
        }
        if (loopsModel?.latestMessages != null) {
            val size = loopsModel?.latestMessages?.size ?: 0
            // This indexes latestMessages, not messages, so check that the current position exists
            // in that list.
            if (size > scrollView?.currentItem!!) {
                val messageModel = loopsModel?.latestMessages!![scrollView?.currentItem!!]
                val intent = Intent(hostActivity, CommentsNewActivity::class.java)
                intent.putExtra("loop_model", loopsModel)
                intent.putExtra("chat_id", loopsModel?.chatId)
                intent.putExtra("video_id", messageModel.messageId)
                intent.putExtra("chainedVideoPlay", isVideoPlaying)
                intent.putExtra("message_model", messageModel)
                if (!TextUtils.isEmpty(fromCommentId)) {
                    intent.putExtra("fromCommentId", fromCommentId)
                    // The comment id is sent once and then cleared, so later openings do not jump
                    // to the same comment again.
                    fromCommentId = ""
                }
                // An empty name is sent when the loop has no group.
                val loopName = if (loopsModel?.group != null) loopsModel?.group?.name else ""
                intent.putExtra("loop_name", loopName)
                intent.putExtra("isOwner", isAdmin())
                hostActivity?.let {
                    AppCompatEmbedActivity.startActivity(it, intent, true)
                }
                hostActivity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
    }

}
