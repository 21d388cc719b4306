package com.lanmedor.lanmedor

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.DownloadVideo
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.core.interfaces.ServerResponseListener
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.CommunityCreateEvent
import com.lanmedor.core.data.eventbus.GroupMembershipChangeEvent
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.ContentSuggestionsViewModel
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomCardView
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.json.JSONArray
import org.json.JSONObject

@Deprecated("Please use FeedEmbedFragment instead.")
class FeedFragment : Fragment(), View.OnClickListener,
    DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder?>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?>,
    FeedViewModelListener, OnVideoDownload, AudioMuteUnMuteInterface,
    EndOfFeedSuggestionPagerEventListener, BrandListInterface, FeedMenuListInterface {

    private var feedItems: MutableList<Any>? = ArrayList()

    private var activity: FragmentActivity? = null
    private var rootLayout: ConstraintLayout? = null
    private var feedScrollView: DiscreteScrollView? = null
    private var feedAdapter: FeedRTAdapter? = null
    private var emptyStateView: View? = null

    private var bottomSheetDialog: BottomSheetDialog? = null

    private var contentView: View? = null
    private var cardContainer: CustomCardView? = null

    private var feedOptionsManager: FeedOptionsManager? = null

    private var bottomSheetDialog2: BottomSheetDialog? = null
    private var pickerLauncher: ActivityResultLauncher<String>? = null

    private var downloadVideo: DownloadVideo? = null

    private var downloadPath: String? = null

    private var downX = 0f


    private var titleView: TextView? = null
    private var tutorialRepostLayout: LinearLayout? = null
    private var displayPictureView: DisplayPictureView? = null
    private var deviceId: String = ""
    private var playPauseIcon: ImageView? = null
    private var loaderAnimation: LottieAnimationView? = null
    private var notificationCount: Long = 0
    private var feedSelectorCard: CardView? = null
    private var loginLauncher: ActivityResultLauncher<Intent>? = null

    // --- Reaction overlay state ---
    private var reactionImageView: ImageView? = null

    fun findCurrentMuteIconView(): ImageView? {
        // Mute icons are tagged by adapter position, e.g. item 3 carries "iv_mute3". The result is
        // null when no view is bound for the current item.
        return feedScrollView?.findViewWithTag<ImageView>("iv_mute" + feedScrollView?.currentItem)
    }

    /**
     * Returns the text to its top and re-installs the scrolling movement method, so a reopened
     * description starts at the first line.
     */
    private fun resetTextScroll(tv: TextView) {
        tv.setScrollContainer(false)
        tv.scrollTo(0, 0)
        tv.scrollY = 0
        tv.bringPointIntoView(0)
        tv.movementMethod = ScrollTextMovementMethod()
    }

    /**
     * Pauses playback and shows the collapsed description for the given position.
     * Seeks to start only if the container at that position is not visible.
     */
    fun pausePreviewAt(position: Int) {
        // Nothing happens when no player is attached at this position.
        val player = getTextureVideoView(position)
        if (player?.player == null) return
        // Seek to start if the container at this position is not showing
        val adContainer = getAdContainer(position)
        // An ad container that is showing keeps the current playback position. Only a missing or
        // hidden container rewinds to 0.
        if (adContainer == null || adContainer.visibility != View.VISIBLE) player.player?.seekTo(0)
        player.player?.playWhenReady = false
        // Alpha 0 hides the last decoded frame while paused; the player itself is kept.
        player.alpha = 0f
        val descLayout = findDescTextView(position)
        val singleDesc = descSingleTextView(position)
        val ot = findOverlayLayout(position)
        // The description is collapsed only when all three views are found for this position;
        // otherwise the views are left as they were.
        if (descLayout != null && singleDesc != null && ot != null) {
            ot.visibility = View.GONE
            descLayout.visibility = View.GONE
            singleDesc.visibility = View.VISIBLE
        }
    }

    /**
     * Shows or hides the expanded description without touching the video player.
     */
    fun setDescriptionExpanded(expand: Boolean) {
        val descLayout = descTextView()
        val singleDesc = getSingleDescLayout()
        val ot = getOverlayContainer()
        // If any of the three views is missing, nothing changes, so the layout never ends up half
        // expanded.
        if (descLayout == null || singleDesc == null || ot == null) return
        if (expand) {
            ot.visibility = View.VISIBLE
            descLayout.visibility = View.VISIBLE
            // Posted so the scroll reset runs after the view just made VISIBLE has been laid out.
            descLayout.post { resetTextScroll(descLayout) }
            singleDesc.visibility = View.GONE
        } else {
            ot.visibility = View.GONE
            descLayout.visibility = View.GONE
            singleDesc.visibility = View.VISIBLE
        }
    }

    fun findLinkOutPreview(position: Int): CardView? {
        return feedScrollView?.findViewWithTag<CardView?>("card_link_out_preview" + position)
    }

    fun findDescTextView(position: Int): TextView? =
        feedScrollView?.findViewWithTag<TextView?>("tv_desc" + position)

    fun findBottomLayout(): RelativeLayout? =
        feedScrollView?.findViewWithTag<RelativeLayout?>("ll_rt_bottom" + feedScrollView?.currentItem)

    fun findBottomLayoutAt(position: Int): RelativeLayout? =
        feedScrollView?.findViewWithTag<RelativeLayout?>("ll_rt_bottom" + position)


    /* Event Logger Methods Start*/
    fun sendFeedScreenEvent(eventName: String) {
        val properties = Properties()
        properties.put("content_id", contentId)
        properties.put("content_category", "loop")
        properties.put("event_record_screen", "feed")
        properties.put("event_target_screen", "none")
        // The case-insensitive match attaches `currentLoopId` as "reason" only to this one event.
        if (eventName.equals("Report Video Clicked", ignoreCase = true)) {
            properties.put("reason", currentLoopId)
        }
        // If there is no application instance, the event is dropped. `requireContext` throws when
        // the fragment is detached.
        GenuInApplication.getInstance()?.sendEventLogs(
            requireContext(),
            eventName,
            properties
        )
    }
    /* Event Logger Methods End*/


    private var currentLoopId: String = ""
    private var contentId: String = ""

    companion object {

        @JvmStatic
        fun postReactionImagePosition(f: FeedFragment) {
            // Posted so the reaction image is positioned after its layout. A null view skips
            // positioning entirely.
            f.reactionImageView?.post { positionReactionImage(f) }
        }

        @JvmStatic
        fun onNotInterestedNoCommunitySelected(
            dialog: BottomSheetDialog,
            f: FeedFragment,
            contentId: String,
            position: Int,
            tvReason: TextView,
            currentVideoModel: ExploreViewModel,
            view: View
        ) {
            // The sheet is dismissed and playback resumed before the feedback is sent.
            dialog.dismiss()
            f.playCurrentVideo()
            // 4 is the value sent when no community is chosen. The community path sends 2 together
            // with `commId`.
            f.sendNotInterestedFeedback(
                contentId,
                position,
                true,
                4,
                tvReason.text.toString(),
                ""
            )
            // Undo from this snackbar goes through `undoNotInterestedOtherClicked`.
            Utility.showNotInterestedSnackBar(f.activity, currentVideoModel.feedThumbnail) { undoView ->
                undoNotInterestedOtherClicked(f, contentId, position, undoView)
            }
        }

        @JvmStatic
        fun undoNotInterestedOtherClicked(f: FeedFragment, contentId: String, add: Int, view: View?) {
            // Undo sends the feedback with false, 0 and empty strings, then drops `contentId` from
            // the stored not-interested list. The list is written back even when it did not
            // contain the id.
            f.sendNotInterestedFeedback(contentId, add, false, 0, "", "")
            val list = SharedPrefUtils.getArrayPrefs(f.activity, "not_interested_list")
            if (list.contains(contentId)) {
                list.remove(contentId)
            }
            SharedPrefUtils.setArrayPrefs(f.activity, "not_interested_list", list)
        }

        @JvmStatic
        fun undoNotInterestedWithUserClicked(f: FeedFragment, contentId: String, add: Int, view: View?) {
            f.sendNotInterestedFeedback(contentId, add, false, 0, "", "")
            val list = SharedPrefUtils.getArrayPrefs(f.activity, "not_interested_list")
            if (list.contains(contentId)) {
                list.remove(contentId)
            }
            SharedPrefUtils.setArrayPrefs(f.activity, "not_interested_list", list)
        }

        @JvmStatic
        fun onNotInterestedCommunitySelected(
            dialog: BottomSheetDialog,
            f: FeedFragment,
            contentId: String,
            position: Int,
            tvReason: TextView,
            commId: String,
            currentVideoModel: ExploreViewModel,
            view: View
        ) {
            dialog.dismiss()
            f.playCurrentVideo()
            f.sendNotInterestedFeedback(
                contentId,
                position,
                true,
                2,
                tvReason.text.toString(),
                commId
            )
            Utility.showNotInterestedSnackBar(f.activity, currentVideoModel.feedThumbnail) { undoView ->
                undoNotInterestedWithUserClicked(f, contentId, position, undoView)
            }
        }

        @JvmStatic
        fun undoNotInterestedClicked(f: FeedFragment, contentId: String, add: Int, view: View?) {
            f.sendNotInterestedFeedback(contentId, add, false, 0, "", "")
            val notInterestedList = SharedPrefUtils.getArrayPrefs(f.activity, "not_interested_list")
            if (notInterestedList.contains(contentId)) {
                notInterestedList.remove(contentId)
            }
            SharedPrefUtils.setArrayPrefs(f.activity, "not_interested_list", notInterestedList)
        }

        @JvmStatic
        fun onCommunityCreated(f: FeedFragment, event: CommunityCreateEvent) {
            f.feedOptionsManager?.addCommunity(event.communityModel)
        }

        @JvmStatic
        fun onGroupMembershipChanged(f: FeedFragment, event: GroupMembershipChangeEvent) {
            val list = f.getFeedList()
            // `+=` on a read-only `List` builds a new list each time rather than adding in place,
            // so `loopItem` is reassigned once per match. The cast assumes every feed item is an
            // `ExploreViewModel`; any other item type throws here.
            var loopItem: List<ExploreViewModel> = ArrayList();
            list.forEach {
                if((it as ExploreViewModel).loopsModel?.chatId == event.chatId){
                    loopItem += it
                }
            }
            loopItem.forEach { exploreVideoModel ->
                // update member info and role after joining the group
                if (exploreVideoModel.loopsModel != null) {
                    exploreVideoModel.loopsModel?.memberInfo = event.memberInfo
                }
                // Only a `NONE` role is raised to `MEMBER`; existing higher roles are kept.
                if (exploreVideoModel.community != null && exploreVideoModel.community?.loggedInUserRole == CommunityMemberRole.NONE.value) {
                    exploreVideoModel.community?.loggedInUserRole = CommunityMemberRole.MEMBER.value
                }
            }
            // Pills are refreshed once, after every matching item has been updated.
            f.feedAdapter?.updateCTAPills()
        }

        @JvmStatic
        fun onLoopDeleteConfirmed(lerrorDialog2: Dialog, lf: FeedFragment, view: View) {
            lerrorDialog2.dismiss()
            try{
                // The model is resolved before the request and captured by the callback, so
                // scrolling away while the call is in flight still updates the loop that was
                // deleted. A null `feedScrollView` falls back to index 0. A null `feedItems` list
                // or an out-of-range index throws, and the catch below only logs it.
                val currentLoopModel = lf.feedItems!![lf.feedScrollView?.currentItem ?: 0] as ExploreViewModel
                val deleteParams = HashMap<String, Any?>()
                deleteParams["chat_id"] = currentLoopModel.feedId
                BaseAPIService(lf.activity, "conversation", true, deleteParams, object : ServerResponseListener{
                    override fun onSuccessResponse(responseObject: JSONObject?) {
                        if (responseObject == null) {
                            return
                        }
                        // A null response leaves the counts unchanged. The error and retry
                        // callbacks below also leave the feed unchanged.
                        lf.feedAdapter?.updateLikeAndViewCount(currentLoopModel.feedId!!, false, false)
                    }
                    override fun onSuccessArrayResponse(responseArray: JSONArray?) {
                    }
                    override fun onErrorResponse(responseObject: JSONObject?, responseCode: String?) {
                    }
                    override fun onRetry(isRetry: Boolean) {
                    }
                }, "DELETE_WITH_QUERY" ,true)
            }catch(e: Exception) {
                Utility.showLogException(e)
            }
        }

        @JvmStatic
        fun onEditLoopClicked(f: FeedFragment, exploreVideoModel: ExploreViewModel, view: View) {
            if(Utility.isMultipleTimeClicked()) { return }
            f.bottomSheetDialog2?.dismiss()
            exploreVideoModel.loopsModel?.let {loopModel ->
                val messageModel = loopModel.messages?.get(loopModel.messages?.size!! - 1)
                f.getActivity()?.let { activity ->
                    Utility.checkUISDKAndDisplayToastIfNeeded(activity)
                    NavigatorRegistry.getUiNavigator()?.openEditPostActivityWithLauncher(
                        activity, loopModel, messageModel, "feed", f.loginLauncher
                    )
                }
            }
        }

        @JvmStatic
        fun onErrorDialogDismissClicked(errorDialog: Dialog, lf: FeedFragment, view: View) {
            errorDialog.dismiss()
            lf.playCurrentVideo()
        }

        @JvmStatic
        fun onDeleteVideoConfirmed(mVideoDeleteDialog: Dialog, lf: FeedFragment, view: View) {
            mVideoDeleteDialog.dismiss()
            try {
                val deleteParams = HashMap<String, Any?>()
                val currentVideoModel = lf.feedItems!![lf.feedScrollView?.currentItem ?: 0] as ExploreViewModel
                deleteParams["videoId"] = currentVideoModel.convId
                deleteParams["chat_id"] = currentVideoModel.feedId
                BaseAPIService(lf.activity, "conversation/video",true, deleteParams,
                    object: ServerResponseListener {
                        override fun onSuccessResponse(responseObject: JSONObject?) {
                            try {
                                // The video is removed from threads only when the response carries
                                // a payload object.
                                if(responseObject?.optJSONObject(Constants.KEY_PAYLOAD) == null){
                                    return
                                } else {
                                    lf.feedAdapter?.updateVideoRemovedInThreads(currentVideoModel.convId)
                                }
                            } catch (e: Exception) {
                                Utility.showLogException(e)
                            }
                        }

                        override fun onSuccessArrayResponse(responseArray: JSONArray?) {
                        }

                        override fun onErrorResponse(responseObject: JSONObject?, responseCode: String?) {
                        }

                        override fun onRetry(isRetry: Boolean) {
                        }
                    }, "DELETE_WITH_QUERY", true)
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
        }

        @JvmStatic
        fun onReportVideoClicked(f: FeedFragment, view: View) {
            if(Utility.isMultipleTimeClicked()) {
                return
            }
            f.bottomSheetDialog2?.dismiss()
            val properties = Properties()
            val scrollPosition = f.feedScrollView?.currentItem ?: 0
            f.sendFeedEvent("Report Video Clicked", properties, scrollPosition)

            // The report sheet opens when an app navigator is registered or the user is logged in.
            // Otherwise the retry dialog is shown.
            if (NavigatorRegistry.getAppNavigator() != null || SDKSettings.isLoggedIn(f.requireContext())) {
                f.openReportSheet()
            } else {
                f.showRetryDialog()
            }
        }

        @JvmStatic
        fun onDownloadClicked(f: FeedFragment, model: ExploreViewModel, view: View) {
            if (Utility.isMultipleTimeClicked()) { return }
            f.bottomSheetDialog2?.dismiss()
            // Cleared on every click so a path from an earlier download is never reused. Only
            // `LOOP` and `CLICKABLE_POST` items set a path, and a null `mp4Url` also counts as
            // empty below.
            f.downloadPath = ""
            if (model.type == ExploreVideoType.LOOP || model.type == ExploreVideoType.CLICKABLE_POST) {
                f.downloadPath = model.loopsModel?.mp4Url
            }
            f.downloadVideo = DownloadVideo(f.activity, null)
            // The listener is attached before any download starts, so completion and failure both
            // raise a toast.
            f.downloadVideo?.setDownloadListener(object : DownloadVideo.DownloadListener {
                override fun onStatusChanged(status: Int) {}
                override fun onProgressChanged(progress: Int) {}
                override fun onComplete() {
                    Utility.showToast(f.activity, f.getString(R.string.video_downloaded_toast_text))
                }
                override fun onError() {
                    Utility.showToast(f.activity, f.getString(R.string.video_download_failed_toast_text))
                }
            })
            // Download the video only when path is given
            if (!TextUtils.isEmpty(f.downloadPath)) {
                // Only an explicit false asks for the storage permission. If `downloadVideo` were
                // null, the check yields null, and the save call below becomes a no-op.
                if (f.downloadVideo?.isPermissionGranted == false) {
                    f.pickerLauncher?.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } else {
                    f.downloadVideo?.saveDownloadedLoopVideoToGallery(f.downloadPath)
                }
            }
        }

        @JvmStatic
        fun onMoreOptionsCancelled(f: FeedFragment, view: View) {
            if (Utility.isMultipleTimeClicked()) { return }
            f.playCurrentVideo()
            f.bottomSheetDialog2?.dismiss()
            Utility.sendSegmentMoreOptionCancelClicked(f.requireContext(), "feed")
        }

        @JvmStatic
        fun onMoreOptionsCancelClick(f: FeedFragment, view: View) {
            if (Utility.isMultipleTimeClicked()) { return }
            // Unlike the cancel handler, this does not resume playback; it opens the delete-post
            // dialog instead.
            f.bottomSheetDialog2?.dismiss()
            f.showDeletePostDialog()
        }

        @JvmStatic
        fun onDialogDismissedResume(f: FeedFragment, dialog: DialogInterface) {
            f.playCurrentVideo()
        }

        @JvmStatic
        fun onPlaybackDialogDismissedResume(f: FeedFragment, dialog: DialogInterface) {
            f.playCurrentVideo()
        }

        @JvmStatic
        fun onPlaybackDialogDismissed(f: FeedFragment, dialog: DialogInterface) {
            f.playCurrentVideo()
        }

        @JvmStatic
        fun onOptionsDialogDismissed(f: FeedFragment, dialog: DialogInterface) {
            f.playCurrentVideo()
        }

        @JvmStatic
        fun onDeleteVideoDialogConfirmed(mVideoDeleteDialog: Dialog, f: FeedFragment, view: View) {
            mVideoDeleteDialog.dismiss()
            f.playCurrentVideo()
        }

        @JvmStatic
        fun onReportDialogDismissed(f: FeedFragment, dialog: DialogInterface) {
            f.playCurrentVideo()
            f.sendFeedScreenEvent("Report Video Closed")
        }

        @JvmStatic
        fun onActivityResultCallback(f: FeedFragment, s: ActivityResult) {
            if (s.resultCode == Activity.RESULT_OK) {
                // Runs only on `RESULT_OK`. A missing options manager looks up position 0, and
                // `feedAdapter` must be non-null here.
                val menuViewModel = FeedViewModel.getInstance()?.getViewModelBaseOnFeedId(f.feedOptionsManager?.feedMenuPosition ?: 0)
                if (menuViewModel != null) {
                    ContentSuggestionsViewModel.suggestCommunities(
                        f.requireContext(),
                        menuViewModel,
                        ActivityCallBackListener(f),
                        true,
                        f.feedAdapter!!.suggestedCommunities
                    )
                }
            }
        }

    }
}
