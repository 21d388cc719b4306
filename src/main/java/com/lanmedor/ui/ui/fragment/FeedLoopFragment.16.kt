package com.lanmedor.ui.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MemberInfoModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.SettingsModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.data.eventbus.DeleteLastPostEvent
import com.lanmedor.ui.ui.adapter.FeedLoopAdapter
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.stream.Collectors
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class FeedLoopFragment : Fragment(), DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>,
    View.OnClickListener, LiquidRefreshLayout.LiquidPullCallback {

    private var rootView: View? = null
    private var scrollView: DiscreteScrollView? = null
    private var messages = ArrayList<MessageModel>()
    private var isVideoPlaying: Boolean = false
    private var adapter: FeedLoopAdapter? = null
    private var reportDialog: BottomSheetDialog? = null
    private var cursorId: String? = null
    private var messageId: String? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var isEmbedMode: Boolean = false
    private var chatId: String? = null
    private var pendingPosition: Int = 0
    private var currentPosition2 = -1
    private var bottomLayout2: CustomLinearLayout? = null
    private var detailTextView: CustomTextView? = null

    private var isAudioMuted: Boolean = false
    private var group: GroupModel? = null
    private var loopsModel: LoopsModel? = LoopsModel()

    private var currentPosition = 0

    private var isAutoPlayEnabled2: Boolean = false

    private var activity: FragmentActivity? = null

    companion object {
        /**
         * Null group, settings and memberInfo are left out of the bundle, so readers must treat
         * those keys as optional.
         */
        fun newInstance(
            chatId: String?,
            messageId: String?,
            currentTab: Int,
            group: GroupModel?, settings: SettingsModel?, shareURL: String?,
            isSubscriber: Boolean, memberInfo: MemberInfoModel?, communityName: String?,
            isFromOtherThanInbox: Boolean,
            isWelcomeLoop: Boolean,
            chainedVideoPlay: Boolean,
            clipType: String = ""
        ): FeedLoopFragment {
            val fragment = FeedLoopFragment()
            val bundle = Bundle()
            bundle.putString("chatId", chatId)
            bundle.putString("messageId", messageId)
            bundle.putInt("currentTab", currentTab)
            group?.let { bundle.putSerializable("group", it) }
            settings?.let { bundle.putSerializable("settings", it) }
            memberInfo?.let { bundle.putSerializable("memberInfo", it) }
            // An empty clipType is never stored, so a missing key and "" mean the same thing.
            if(!TextUtils.isEmpty(clipType)) bundle.putString("clipType", clipType)
            bundle.putBoolean("isSubscriber", isSubscriber)
            bundle.putString("shareURL", shareURL)
            bundle.putString("communityName", communityName)
            bundle.putBoolean("isFromOtherThanInbox", isFromOtherThanInbox)
            bundle.putBoolean("isWelcomeLoop", isWelcomeLoop)
            bundle.putBoolean("chainedVideoPlay", chainedVideoPlay)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(
            chatId: String?,
            messageId: String?,
            shouldAutoSubscribe: Boolean,
            isCommentOpen: Boolean,
            fromCommentId: String,
            isRepostOpen: Boolean, isReport: Boolean,
            isWelcomeLoop: Boolean,
            shouldShowClose: Boolean,
            chainedVideoPlay: Boolean,
            clipType: String = ""
        ): FeedLoopFragment {
            val fragment = FeedLoopFragment()
            val bundle = Bundle()
            bundle.putString("chatId", chatId)
            bundle.putString("messageId", messageId)
            if(!TextUtils.isEmpty(clipType)) bundle.putString("clipType", clipType)
            // This overload always opens tab 1 and treats the entry as coming from the inbox.
            bundle.putInt("currentTab", 1)
            bundle.putBoolean("isFromOtherThanInbox", false)
            bundle.putBoolean("shouldAutoSubscribe", shouldAutoSubscribe)
            bundle.putBoolean("isCommentOpen", isCommentOpen)
            bundle.putString("fromCommentId", fromCommentId)
            bundle.putBoolean("isRepostOpen", isRepostOpen)
            bundle.putBoolean("isReport", isReport)
            bundle.putBoolean("shouldShowClose", shouldShowClose)
            bundle.putBoolean("isWelcomeLoop", isWelcomeLoop)
            bundle.putBoolean("chainedVideoPlay", chainedVideoPlay)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(
            chatId: String?,
            messageId: String?,
            currentTab: Int,
            isFromOtherThanInbox: Boolean,
            isWelcomeLoop: Boolean,
            chainedVideoPlay: Boolean,
            clipType: String = ""
        ): FeedLoopFragment {
            val fragment = FeedLoopFragment()
            val bundle = Bundle()
            bundle.putString("chatId", chatId)
            if(!TextUtils.isEmpty(clipType)) bundle.putString("clipType", clipType)
            bundle.putString("messageId", messageId)
            bundle.putInt("currentTab", currentTab)
            bundle.putBoolean("isFromOtherThanInbox", isFromOtherThanInbox)
            bundle.putBoolean("isWelcomeLoop", isWelcomeLoop)
            bundle.putBoolean("chainedVideoPlay", chainedVideoPlay)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Only flags are set here; chatId and messageId are absent from the arguments.
         */
        fun newInstance(
            isFromComment: Boolean,
            chainedVideoPlay: Boolean
        ): FeedLoopFragment {
            val fragment = FeedLoopFragment()
            val bundle = Bundle()
            bundle.putBoolean("isFromComment", isFromComment)
            bundle.putBoolean("chainedVideoPlay", chainedVideoPlay)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Playback resumes before the analytics call, so a failure in tracking cannot leave the video
     * paused.
     */
    private fun onMoreOptionsCancelled() {
        playCurrentVideo(PlayBackSource.INTERRUPTION)
        Utility.sendSegmentMoreOptionCancelClicked(requireContext(), "feed_loop")
    }

    // Submit is enabled as soon as a report reason is picked
    private fun onReportReasonChecked(submitButton: CustomMaterialButton) {
        submitButton.setEnableDisable(true)
    }

    /**
     * cursorId is reused to hold the chosen reason text, which sendReport sends as the feedback
     * text.
     */
    fun onReportSubmitClicked(group: RadioGroup, reportDialog: View) {
        try {
            this.reportDialog?.dismiss()
            // The dialog is dismissed even when there is nothing to report.
            if (messages.size == 0) return
            // With no option checked the id is -1, the lookup yields null, and the non-null
            // assignment throws into the catch, so nothing is sent.
            val radioButtonReason: RadioButton = reportDialog.findViewById(group.checkedRadioButtonId)
            cursorId = radioButtonReason.text.toString()
            // Each option's tag must hold an integer string; otherwise parsing throws and the
            // report is skipped.
            val type = radioButtonReason.tag.toString().toInt()
            messageId = messages[scrollView?.currentItem!!].messageId
            val properties = Properties()
            properties["reason"] = cursorId
            trackEvent("Video Reported", properties, scrollView?.currentItem!!)
            sendReport(type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var lastClickTime2: Long = 0
    /**
     * Reports the message at the current scroll position, not one captured earlier.
     */
    private fun sendReport(type: Int) {
        try {
            if (bottomSheetDialog != null) reportDialog?.dismiss()
            val messageModel = messages[scrollView?.currentItem!!]
            lastClickTime2 = System.currentTimeMillis()
            val jsonObject = JSONObject()
            try {
                jsonObject.put("content_id", messageModel.messageId)
                jsonObject.put("type", 2)

                val feedbackObject = JSONObject()
                feedbackObject.put("type", type)
                feedbackObject.put("text", cursorId)
                jsonObject.put("feedback", feedbackObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val body = Utility.getRequestBody(jsonObject.toString())

            BaseAPIService(activity, "report", body, true, object : BaseAPIService.OnAPIResponseListener {
                // Only errors are shown to the user; a successful report gives no visible
                // feedback.
                override fun onResponse(errorString: String, bodyString: String) {
                    try {
                        if (!TextUtils.isEmpty(errorString)) {
                            Utility.showToastMessage(activity, errorString)
                        }
                    } catch (e: Exception) {
                        Utility.showLogException(e)
                    }
                }
            }, "POST", true)
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    /**
     * The dialog is closed before playback resumes so the video is not hidden behind it.
     */
    private fun onErrorDialogDismissClicked(errorDialog: Dialog) {
        errorDialog.dismiss()
        playCurrentVideo(PlayBackSource.INTERRUPTION)
    }

    /**
     * Removes the first message whose id matches; an unknown id changes nothing. Any failure
     * inside is logged and swallowed.
     */
    private fun removeMessageById(messageId: String, isMe: Boolean) {
        try {
            if (adapter != null) {
                var currentItem = scrollView?.currentItem ?: 0
                val filteredList = messages.stream().filter { obj -> obj.messageId.equals(messageId) }
                    .collect(Collectors.toList())
                if (!filteredList.isEmpty()) {
                    val messageModel = filteredList[0]
                    val position = messages.indexOf(messageModel)
                    // For someone else's post the view first moves off the item: back one step
                    // when it is the last, otherwise forward one. At position 0 it stays at 0.
                    if (!isMe) {
                        if (currentItem > 0) {
                            if (currentItem == messages.size - 1) {
                                scrollView?.scrollToPosition(--currentItem)
                            } else {
                                scrollView?.scrollToPosition(++currentItem)
                            }
                        } else {
                            scrollView?.scrollToPosition(0)
                        }
                    }
                    adapter?.removeAt(position)
                    if (group != null) {
                        if (group != null) {
                            // Throws if noOfVideos is null or not numeric, which the outer catch
                            // absorbs, leaving the count unchanged. For example, "5" becomes "4".
                            val isValue = Integer.parseInt(group!!.noOfVideos!!) - 1
                            group!!.noOfVideos = "" + isValue
                        }
                    }
                    // When no message is left, listeners get the chat id (or "" when it is null)
                    // and the screen is closed.
                    if (messages.isEmpty()) {
                        val deleteLastPostEvent = DeleteLastPostEvent()
                        deleteLastPostEvent.chatId = chatId ?: ""
                        EventBus.getDefault().post(deleteLastPostEvent)
                        backManage()
                    }
                }
            }
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    /**
     * Thresholds add up rather than exclude each other. For example, 0.6 with 4000 played sends
     * Impression, Watched, First Quartile and Midpoint on the same call.
     */
    private fun trackVideoProgress(properties: Properties, percentage: Float, playedTime: Long) {

        if (percentage >= 0.02f) {
            trackEvent("Video Impression",properties, currentPosition2)
        }
        // Strictly more than 3000; exactly 3000 does not count as watched.
        if(playedTime > 3000 ){
            trackEvent("Video Watched",properties, currentPosition2)
        }
        if (percentage >= 0.25f) {
            trackEvent("Video First Quartile",properties, currentPosition2)
        }
        if (percentage >= 0.5f) {
            trackEvent("Midpoint",properties, currentPosition2)
        }
        if (percentage >= 0.75f) {
            trackEvent("Video Third Quartile",properties, currentPosition2)
        }
    }

    fun trackEvent(eventName: String,properties: Properties,position: Int){
        try {
            // Events for positions at or past the end of the list are dropped without being sent.
            if(messages.size > position){
                // Per-video events carry the message id; every other event name falls through to
                // the loop's chat id.
                when(eventName){
                    "Video Started","Video Impression","Video Watched",
                    "Video First Quartile","Midpoint","Video Third Quartile",
                    "Video Played By User","Video Paused By User","Video Deleted",
                    "Video Delete Clicked","Swipe Previous","Swipe Next"->{
                        properties["content_id"] = messages[position].messageId
                    }
                    else ->{
                        properties["content_id"] = loopsModel?.chatId
                    }
                }
                properties["content_category"] = "loop"
                properties["event_record_screen"] = "feed_loop"
                properties["event_target_screen"] = "none"
                getActivity()?.let {
                    // Extra identity parameters are added only while the fragment is attached to
                    // an activity.
                    AppCompatEmbedActivity.getEPIdentityModel(it)?.addGenericParamsForEvent(properties, messages.getOrNull(position))
                }
                GenuInApplication.getInstance()?.sendEventLogs(getActivity(), eventName,properties)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun doNothing() {}
    override fun onScrollEnd(currentItemHolder: RecyclerView.ViewHolder, adapterPosition: Int) {

    }
}
