package com.lanmedor.lanmedor

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.LogType
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.ArrayList
import java.util.stream.Collectors
import org.json.JSONObject

@Deprecated(message = "Please use FeedEmbedFragment instead.", level = DeprecationLevel.WARNING)
class FeedFragment : Fragment(), View.OnClickListener,
    DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>,
    FeedViewModelListener, OnVideoDownload, AudioMuteUnMuteInterface,
    EndOfFeedSuggestionPagerEventListener, BrandListInterface, FeedMenuListInterface {
    @JvmField var currentPosition: Int = -1
    @JvmField var feedOptionsManager: FeedOptionsManager? = null
    @JvmField var currentVideoType: ExploreVideoType? = null
    @JvmField var contentId: String = ""
    @JvmField var currentLoopId: String = ""
    @JvmField var isAutoScroll: Boolean = false
    @JvmField var feedAdapter: FeedRTAdapter? = null
    @JvmField var activity: FragmentActivity? = null
    @JvmField var emptyStateView: View? = null
    @JvmField var contentView: View? = null
    @JvmField var feedScrollView: DiscreteScrollView? = null
    @JvmField var feedItems: MutableList<ExploreViewModel>? = ArrayList()
    @JvmField var bottomSheetDialog: BottomSheetDialog? = null
    @JvmField var bottomSheetDialog2: BottomSheetDialog? = null
    @JvmField var thumbnailView: CustomImageView? = null
    @JvmField var reactionImageView: ImageView? = null
    @JvmField var headerText: TextView? = null
    @JvmField var buttonSizePx: Float = 0f
    @JvmField var titleView: TextView? = null

    fun sendFeedEvent(eventName: String, properties: Properties, position: Int) {
        try {
            // A negative position, such as the initial currentPosition of -1, passes this size
            // check and fails on the list lookup; the catch below swallows it, so no event is
            // sent.
            if (feedItems!!.size > position) {
                // End-of-feed suggestion items never produce feed analytics events.
                if (feedItems!![position].type != ExploreVideoType.END_OF_FEED_LOOPS) {
                    // Swipe and playback-progress events report the conversation id; every other
                    // event reports the feed id of the same item.
                    when (eventName) {
                        "Swipe Previous", "Swipe Next", "Video Started",
                        "Video Impression", "Video Watched", "Video First Quartile",
                        "Midpoint", "Video Third Quartile" ->
                            properties.put("content_id", feedItems!![position].convId)
                        else ->
                            properties.put("content_id", feedItems!![position].feedId)
                    }

                    properties.put(
                        "content_category",
                        when {
                            // LOOP and CLICKABLE_POST are both reported as "loop"; every other
                            // type sends an empty category.
                            feedItems!![position].type == ExploreVideoType.LOOP -> "loop"
                            feedItems!![position].type == ExploreVideoType.CLICKABLE_POST -> "loop"
                            else -> ""
                        }
                    )
                    properties.put("event_record_screen", "feed")
                    properties.put("event_target_screen", "none")

                    // Only "Video Saved" is logged with LogType.EVENT; all other names use the
                    // default log type.
                    if (eventName.equals("Video Saved", true)) {
                        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), eventName, properties, LogType.EVENT)
                    } else {
                        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), eventName, properties)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while building or sending the event is printed and dropped, so analytics
            // never interrupts playback.
            e.printStackTrace()
        }
    }

    /**
     * The checks are independent rather than else-if, so one call sends every milestone already
     * reached. For example, progress 0.6 with 4000 ms sends Impression, Watched, First Quartile
     * and Midpoint. Calling again sends them all again.
     */
    fun sendVideoProgressEvents(properties: Properties, progress: Float, durationMillis: Long) {
        if (progress >= 0.02f) {
            sendFeedEvent("Video Impression", properties, currentPosition)
        }
        // "Watched" depends on elapsed milliseconds, not on the progress fraction.
        if (durationMillis >= 3000) {
            sendFeedEvent("Video Watched", properties, currentPosition)
        }
        if (progress >= 0.25f) {
            sendFeedEvent("Video First Quartile", properties, currentPosition)
        }
        if (progress >= 0.5f) {
            sendFeedEvent("Midpoint", properties, currentPosition)
        }
        if (progress >= 0.75f) {
            sendFeedEvent("Video Third Quartile", properties, currentPosition)
        }
    }

    // The API is used to send a log that the reported post or loop is not interested to the server.
    fun sendNotInterestedFeedback(
        contentId: String, position: Int, isDialogOpen: Boolean,
        optionSelected: Int, optionText: String, userId: String
    ) {
        try {
            val hereObj = JSONObject()
            hereObj.put("content_id", contentId)
            // The "type" key carries the position argument, which callers fill with the content
            // type.
            hereObj.put("type", position)
            // The same flag marks the request as not-interested (true) or as an undo (false).
            hereObj.put("is_not_interested", isDialogOpen)

            if (isDialogOpen) {
                val notInterestedList: ArrayList<String> =
                    SharedPrefUtils.getArrayPrefs(
                        activity,
                        "not_interested_list"
                    )
                // The id is appended without a presence check, so repeated reports store
                // duplicates.
                notInterestedList.add(contentId)
                SharedPrefUtils.setArrayPrefs(
                    activity,
                    "not_interested_list",
                    notInterestedList
                )

                val feedbackObj = JSONObject()
                feedbackObj.put("type", optionSelected)
                feedbackObj.put("text", optionText)

                // Options 1 and 2 attach the user id as feedback data; option 3 sends only the
                // type and text.
                if (optionSelected == 1 || optionSelected == 2) {
                    val dataObj = JSONObject()
                    dataObj.put("id", userId)
                    feedbackObj.put("data", dataObj)
                }

                hereObj.put("feedback", feedbackObj)
            }

            BaseAPIService(
                activity,
                "user_not_interested",
                Utility.getRequestBody(hereObj.toString()),
                true,
                object : BaseAPIService.ResponseHandler {
                    // The server reply is ignored; the local list is already updated before the
                    // request.
                    override fun onResponse(message: String, response: JSONObject?) {
                    }
                },
                "POST",
                false
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun onGoToFeedClicked() {}

    override fun onScrollEnd(currentItemHolder: RecyclerView.ViewHolder, adapterPosition: Int) {}

    companion object {

        @JvmStatic
        fun onReportOptionChecked(button: CustomMaterialButton, group: RadioGroup, checkedId: Int) {
            button.setEnableDisable(true)
        }

        @JvmStatic
        fun onReportSubmitClicked(
            fragment: FeedFragment,
            radioGroupBetWhat: RadioGroup,
            reportBottomSheetView: View,
            view: View?
        ) {
            try {
                if (!Utility.isMultipleTimeClicked()) {
                    // The sheet is dismissed before any validation, so it closes even when nothing
                    // is reported.
                    fragment.bottomSheetDialog!!.dismiss()
                    if (fragment.feedItems != null && fragment.feedItems!!.size != 0) {
                        val selectedId: Int = radioGroupBetWhat.checkedRadioButtonId
                        // With no option checked the id is -1, the lookup finds no view, the cast
                        // throws and the catch ends the submit.
                        val radioButtonSelectedOption =
                            reportBottomSheetView.findViewById<View>(selectedId) as RadioButton
                        fragment.currentLoopId = radioButtonSelectedOption.text.toString()

                        // Each option's tag must hold an integer report type; a non-numeric tag
                        // throws here and is caught.
                        val type: Int = radioButtonSelectedOption.getTag().toString().toInt()

                        // get current position from which the report feed is initiated
                        val currentExploreVideoPosition =
                            if (fragment.feedScrollView != null) fragment.feedScrollView!!.getCurrentItem() else 0
                        val feedData: ExploreViewModel =
                            fragment.feedItems!!.get(currentExploreVideoPosition)
                        fragment.contentId = feedData.getConvId()
                        fragment.currentVideoType = feedData.type
                        fragment.reportFeedback(type)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun onMoreOptionsCancelled(fragment: FeedFragment, dialogInterface: DialogInterface) {
            // Playback resumes because the more-options sheet is closed without an action.
            fragment.playCurrentVideo()
            Utility.sendSegmentMoreOptionCancelClicked(
                fragment.requireContext(),
                "feed"
            )
        }

        @JvmStatic
        fun onNotInterestedReasonSelected(
            bottomSheetDialogNotInterested: BottomSheetDialog,
            fragment: FeedFragment,
            contentId: String,
            type: Int,
            headerText: TextView,
            feedData: ExploreViewModel,
            v: View
        ) {
            bottomSheetDialogNotInterested.dismiss()
            fragment.playCurrentVideo()
            // Option 3 is the reason-only choice, so no user id is sent.
            fragment.sendNotInterestedFeedback(
                contentId,
                type,
                true,
                3,
                headerText.getText().toString(),
                ""
            )

            Utility.showNotInterestedSnackBar(fragment.activity, feedData.getFeedThumbnail()) {
                onNotInterestedReasonUndoClicked(
                    fragment,
                    contentId,
                    type,
                    it
                )
            }
        }

        @JvmStatic
        fun onNotInterestedWithUserSelected(
            bottomSheetDialogNotInterested: BottomSheetDialog,
            fragment: FeedFragment,
            contentId: String,
            type: Int,
            headerText: TextView,
            loopUserId: String,
            feedData: ExploreViewModel,
            v: View
        ) {
            bottomSheetDialogNotInterested.dismiss()
            fragment.playCurrentVideo()
            // Option 1 sends the loop owner's id as feedback data.
            fragment.sendNotInterestedFeedback(
                contentId,
                type,
                true,
                1,
                headerText.getText().toString(),
                loopUserId
            )

            Utility.showNotInterestedSnackBar(fragment.activity, feedData.getFeedThumbnail()) {
                onNotInterestedUndoClicked(
                    fragment,
                    contentId,
                    type,
                    it
                )
            }
        }

        // Reverts a not-interested choice and removes the content from the stored list.
        @JvmStatic
        fun onNotInterestedUndoClicked(
            fragment: FeedFragment,
            contentId: String,
            type: Int,
            view: View
        ) {
            // The undo request carries false and no feedback object.
            fragment.sendNotInterestedFeedback(contentId, type, false, 0, "", "")

            val notInterestedList: ArrayList<String> =
                SharedPrefUtils.getArrayPrefs(
                    fragment.activity,
                    "not_interested_list"
                )
            // ArrayList.remove drops only the first matching entry, so one duplicate stays stored
            // per earlier extra add.
            notInterestedList.remove(contentId)
            SharedPrefUtils.setArrayPrefs(
                fragment.activity,
                "not_interested_list",
                notInterestedList
            )
        }

        @JvmStatic
        fun onNotInterestedCancelClicked(
            bottomSheetDialogNotInterested: BottomSheetDialog,
            fragment: FeedFragment,
            view: View
        ) {
            bottomSheetDialogNotInterested.dismiss()
            fragment.playCurrentVideo()
        }

        @JvmStatic
        fun onNotInterestedOptionClicked(
            fragment: FeedFragment,
            isLoop: Boolean,
            contentId: String,
            type: Int,
            v: View
        ) {
            fragment.bottomSheetDialog2?.dismiss()
            // For a loop this path reverts the not-interested state, like the undo handler; for
            // other content it opens the reason sheet.
            if (isLoop) {
                fragment.playCurrentVideo()
                fragment.sendNotInterestedFeedback(contentId, type, false, 0, "", "")

                val notInterestedList: ArrayList<String> =
                    SharedPrefUtils.getArrayPrefs(
                        fragment.activity,
                        "not_interested_list"
                    )
                notInterestedList.remove(contentId)
                SharedPrefUtils.setArrayPrefs(
                    fragment.activity,
                    "not_interested_list",
                    notInterestedList
                )
            } else {
                fragment.showNotInterestedBottomSheet()
            }
        }

        @JvmStatic
        fun onLoopDetailsClicked(
            fragment: FeedFragment,
            feedData: ExploreViewModel,
            v: View
        ) {
            if (!Utility.isMultipleTimeClicked()) {
                fragment.bottomSheetDialog2?.dismiss()
                val isWelcomePost: Boolean
                // Only loop-type items can be welcome posts, and only when a loops model is
                // present.
                if (feedData.type == ExploreVideoType.LOOP || feedData.type == ExploreVideoType.CLICKABLE_POST) {
                    isWelcomePost =
                        if (feedData.getLoopsModel() != null) feedData.getLoopsModel()!!
                            .isWelcomeLoop else false
                } else {
                    isWelcomePost = false
                }
                val loopId = feedData.getFeedId()

                // With no UI navigator no screen opens, so playback resumes instead of staying
                // paused behind the dismissed sheet.
                if (NavigatorRegistry.uiNavigator == null) {
                    Utility.checkUISDKAndDisplayToastIfNeeded(fragment.activity)
                    fragment.playCurrentVideo()
                    return
                }

                val fragmentActivity = fragment.activity
                if (fragmentActivity != null) {
                    NavigatorRegistry.uiNavigator
                        ?.openLoopDetailsActivity(
                            fragmentActivity,
                            loopId,
                            isWelcomePost
                        )
                }
            }
        }

        @JvmStatic
        fun onErrorDialogOkClicked(
            errorDialog: Dialog,
            fragment: FeedFragment,
            view: View
        ) {
            errorDialog.dismiss()
            fragment.playCurrentVideo()
        }

        @JvmStatic
        fun noOpAction() {
        }

        @JvmStatic
        fun noOpCallback() {
        }
    }

    fun removeFeedItem(contentId: String) {
        try {
            // Without a scroll view, position 0 is assumed, which also skips the scroll step
            // below.
            var currentExploredVideoPosition =
                if (feedScrollView != null) feedScrollView!!.getCurrentItem() else 0
            // An item matches when either its conversation id or its feed id equals the given id;
            // only the first match is removed.
            val identifier = { feedItem: ExploreViewModel ->
                (feedItem.getConvId() == contentId
                        || feedItem.getFeedId() == contentId)
            }
            val filterConversationAndFeedId =
                feedItems!!.stream()
                    .filter(identifier)
                    .collect(Collectors.toList())

            if (filterConversationAndFeedId.isNotEmpty()) {
                val optionalFeedItem = filterConversationAndFeedId.get(0)
                val index: Int = feedItems!!.indexOf(optionalFeedItem)

                // The view moves off the item before it is removed: back one step when it is the
                // last item, forward one otherwise. At position 0 it does not move.
                if (currentExploredVideoPosition > 0) {
                    if (currentExploredVideoPosition == feedItems!!.size - 1) {
                        if (feedScrollView != null) feedScrollView!!.scrollToPosition(
                            currentExploredVideoPosition - 1
                        )
                    } else {
                        if (feedScrollView != null) feedScrollView!!.scrollToPosition(
                            currentExploredVideoPosition + 1
                        )
                    }
                }

                feedItems!!.remove(optionalFeedItem)
                feedAdapter!!.notifyItemRemoved(index)

                // Items after the removed one shift down, so their bindings are refreshed. For
                // example, removing index 1 from five items leaves four, and positions 1 to 3 are
                // refreshed.
                feedAdapter!!.notifyItemRangeChanged(index, feedItems!!.size - index)
            }

            // This runs even when nothing matched, so an already empty feed shows the empty state
            // again.
            if (feedItems!!.isEmpty()) {
                onEmptyFeedData(true, null)
                val feed: FeedViewModel? = FeedViewModel.getInstance()
                // The feed is reset for the selected menu position, or for position 0 when there
                // is no options manager.
                feed?.resetCurrentFeed(if (feedOptionsManager != null) feedOptionsManager!!.feedMenuPosition else 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
