package com.lanmedor.ui.ui.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.DownloadVideo
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.EditPostEvent
import com.lanmedor.core.data.eventbus.MessageScrollEvent
import com.lanmedor.core.data.eventbus.MessageUpdateEvent
import com.lanmedor.core.data.eventbus.WalletPointsEvent
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.lanmedor.ui.data.eventbus.ConversationDeleteEvent
import com.lanmedor.ui.ui.adapter.FeedLoopAdapter
import com.lanmedor.ui.ui.customview.liquidrefreshlayout.LiquidRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog

class FeedLoopFragment : Fragment(), DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder?>, DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?>, View.OnClickListener, LiquidRefreshLayout.LiquidPullCallback {

    private var containerLayout: RelativeLayout? = null
    private var controlsLayout: LinearLayout? = null
    private var titleText: TextView? = null
    private var backIcon: CustomImageView? = null
    private var actionsLayout2: CustomLinearLayout? = null

    private var bottomLayout: CustomLinearLayout? = null
    private var collapseLayout: CustomLinearLayout? = null
    private var bottomLayout2: CustomLinearLayout? = null
    private var adapter: FeedLoopAdapter? = null
    private var activeLayout: CustomLinearLayout? =
        null // To track which layout is currently active

    private var isFromMessageMode = false
    private var scrollView: DiscreteScrollView? = null
    private var loopsModel: LoopsModel? = LoopsModel()
    var messages: ArrayList<Any?> = ArrayList()
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var isInFeedLoopActivity = false
    private var isNewMessageAlertEnabled = false
    private var groupPostCount = 0
    private val messageQueue = java.util.ArrayList<String?>()
    private var chatId: String? = null
    private var messageId: String? = null
    private var deviceId: String? = null


    private var rootView: View? = null


    private var tooltip: SimpleTooltip? = null
    private var downloadVideo: DownloadVideo? = null
    private var pendingPosition = 0
    private var pendingMediaUrl: String? = null
    private var hasPreloadedLoops = false
    private var activity: FragmentActivity? = null
    private var lastPosition = 0
    private val initTimestamp: Long = 0


    private var cardView: CustomCardView? = null
    private var balanceCard: CustomCardView? = null
    private var balanceText: CustomTextView? = null
    private var balanceLabel : CustomTextView?= null

    private fun applyVideoLayout(videoLayoutId: Int?) {
        when (videoLayoutId) {
            VideoLayoutType.IH.value -> {
                // IH mode
                bottomLayout?.visibility = View.GONE
                containerLayout?.setPadding(0, 0, 0, 0)
                val layoutParams =
                    containerLayout?.layoutParams as RelativeLayout.LayoutParams
                layoutParams.setMargins(0, resources.getDimensionPixelSize(com.lanmedor.ui.R.dimen.dimen_10dp), 0, 0)
                actionsLayout2?.visibility = View.VISIBLE
                actionsLayout2?.requestFocus()
                bottomLayout2?.visibility = View.GONE
                // IH tracks collapseLayout as the active layout, while every other layout tracks
                // bottomLayout2.
                activeLayout = collapseLayout

                // IH mode specific: set back icon
                backIcon?.setImageResource(com.lanmedor.ui.R.drawable.ic_iheart_back)

                // Adjust title layout params
                val titleParams = titleText?.layoutParams as RelativeLayout.LayoutParams
                // The title is centered with its margins cleared. Horizontal spacing comes from
                // padding instead: 60dp on the left and 54dp on the right, or 0 when activity is
                // null.
                titleParams.removeRule(RelativeLayout.END_OF)
                titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                val margin = activity?.resources?.getDimensionPixelSize(com.lanmedor.ui.R.dimen.dimen_54dp) ?: 0
                val margin2 = activity?.resources?.getDimensionPixelSize(com.lanmedor.ui.R.dimen.dimen_60dp) ?: 0
                titleParams.setMargins(0, 0, 0, 0)
                titleText?.setPadding(margin2, 0, margin, 0)
                titleText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                titleText?.setTypeface(BEFontType.fetchTypeface(requireContext(), BEFontType.DEMI_BOLD.value))

                 collapseLayout?.visibility = View.VISIBLE
                 bottomLayout2?.visibility = View.GONE

            }

            else -> {
                // Any other layout
                actionsLayout2?.visibility = View.GONE
                bottomLayout?.visibility = View.VISIBLE
                collapseLayout?.visibility = View.GONE
                bottomLayout2?.visibility = View.VISIBLE
                activeLayout = bottomLayout2
            }
        }
    }

    private fun fetchChatMessages() {
        val urlParams = HashMap<String, String>()
        urlParams["chat_id"] = chatId ?: ""
        urlParams["is_mark_all_messages_as_seen"] = "false"
        urlParams["get_no_of_messages"] = "true"
        // from_message_id is sent only in message mode or inside the feed loop activity, and only
        // when a message id is known. chat_id falls back to an empty string when no chat is set.
        if ((isFromMessageMode || isInFeedLoopActivity) && !TextUtils.isEmpty(messageId)) {
            urlParams["from_message_id"] = messageId ?: ""
        }
        // IH layout only needs a single video
        val brandConfigs = SDKSettings.getBrandConfigs()
        // Only the IH layout asks for a single video. A missing config or layout id leaves the
        // parameter out.
        if (brandConfigs != null && brandConfigs.videoLayoutId != null) {
            if(brandConfigs.videoLayoutId == VideoLayoutType.IH.value) {
                urlParams["get_single_video"] = "true"
            }
        }
        fetchMessageIds(urlParams)
    }



    private fun resumePlayback(source: PlayBackSource) {
        // Don't resume while the controls layout is visible
        if (controlsLayout != null && controlsLayout!!.visibility == View.VISIBLE) {
            return
        }
        val textureView = getTextureVideoView(scrollView?.currentItem ?: 0)
        if (textureView != null) {
            val alpha = Utility.getPlayerAlpha(textureView)
            // A fully transparent player goes to handleAutoplay, and normal playback is skipped
            // for it.
            if (alpha == 0f) {
                handleAutoplay(source, textureView, false)
                return
            }
        }
        // While an ad is playing, playback is retried after the ad instead of starting the video
        // directly.
        if (textureView != null && textureView.player != null && textureView.player!!.isPlayingAd) {
            retryPlayAfterAd()
        } else {
            playCurrentVideo(source)
        }
    }

    companion object {
        private fun onDeleteVideoClick(
            fragment: FeedLoopFragment,
            model: MessageModel,
            view: View?
        ) {
            // Repeated taps within the click guard's window are ignored, so the sheet and delete
            // dialog open only once.
            if (Utility.isMultipleTimeClicked()) return
            if (fragment.bottomSheetDialog != null) {
                fragment.bottomSheetDialog!!.dismiss()
            }

            val properties = Properties()
            val position = fragment.scrollView?.currentItem ?: 0
            fragment.trackEvent("Video Delete Clicked", properties, position)
            // Sponsored posts and house ads are never deleted here. An information dialog is shown
            // instead, and the sponsored text wins when both flags are set. The cancel text serves
            // as the dialog's only button.
            if (model.isSponsored == true || model.isHouseAd == true) {
                val okStr = LanguageManager.getStringFromKeyResourceId(
                    fragment.resources, R.string.cta_cancel
                )
                if (model.isSponsored == true) {
                    Utility.showDialog(
                        fragment.requireContext(),
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.sp_d_p_pp_t1
                        ),
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.sp_d_p_pp_st
                        ), okStr
                    )
                } else {
                    Utility.showDialog(
                        fragment.requireContext(),
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.sp_d_p_pp_t1
                        ),
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.ha_d_p_pp_st
                        ), okStr
                    )
                }
                return
            }
            fragment.showDeleteDialog()
        }

        private fun onMoreOptionCancelClick(fragment: FeedLoopFragment, view: View?) {
            if (Utility.isMultipleTimeClicked()) return
            // Playback resumes before the sheet is dismissed.
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
            if (fragment.bottomSheetDialog != null) {
                fragment.bottomSheetDialog!!.dismiss()
            }
            Utility.sendSegmentMoreOptionCancelClicked(fragment.requireContext(), "feed_loop")
        }

        private fun onReportDialogDismiss(fragment: FeedLoopFragment, di: DialogInterface?) {
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
            val position = fragment.scrollView?.currentItem
            fragment.trackEvent("Report Video Closed", Properties(), position!!)
        }

        private fun onErrorDialogButtonClick(errorDialog: Dialog, fragment: FeedLoopFragment, view: View?) {
            errorDialog.dismiss()
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }

        private fun onDialogDismissed(fragment: FeedLoopFragment, di: DialogInterface?) {
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }

        private fun onDialogButtonClick(dialog: Dialog, fragment: FeedLoopFragment, view: View?) {
            dialog.dismiss()
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }

        private fun onEditResultReceived(fragment: FeedLoopFragment, result: ActivityResult) {
            // The snackbar appears only for RESULT_OK, so a cancelled edit shows nothing.
            if (result.resultCode == Activity.RESULT_OK) {
                Utility.showPostEditedSnackBar(fragment.activity)
            }
        }

        private fun onPostEdited(event: EditPostEvent, fragment: FeedLoopFragment) {
            val eventData = event.messageJsonObj
            val postId = eventData?.optString("message_id", "")
            for (i in fragment.messages.indices) {
                // Every entry in messages is cast to MessageModel, so any other type in the list
                // throws here. The loop stops at the first matching id.
                val itemModel = fragment.messages[i] as MessageModel
                if (itemModel.messageId == postId) {
                    Utility.updateMessageModelAfterEditPost(eventData, itemModel)
                    var wasLinkOutPreviewShown = false
                    if (eventData != null && eventData.has("description_text")) {
                        val editHolder =
                            fragment.scrollView?.findViewHolderForAdapterPosition(i) as FeedLoopAdapter.ViewLoopHolder?
                        if (editHolder != null) {
                            fragment.adapter?.showGroupInfo(
                                editHolder, fragment.messages[i] as MessageModel?
                            )
                        }
                    }
                    if (eventData != null && eventData.has("linkouts")) {
                        // Link-out views are refreshed only when the edited post is the one on
                        // screen, with index 0 used when there is no scrollView. The preview is
                        // restored if it was visible; otherwise the full link-outs are shown.
                        if (postId == (fragment.messages[if (fragment.scrollView != null) fragment.scrollView!!.currentItem else 0] as MessageModel).messageId && fragment.getLinkOutView() != null) {
                            val view = fragment.getLinkOutView()
                            if (view != null && view.visibility == View.VISIBLE) {
                                wasLinkOutPreviewShown = true
                            }
                            fragment.hideAdjacentViews(if (fragment.scrollView != null) fragment.scrollView!!.currentItem else 0)
                            // Clearing the flag lets the link-out timer start again for the edited
                            // post.
                            itemModel.isLinkoutTimerInitiated = false
                            if (itemModel.containsLinkOuts()) {
                                if (wasLinkOutPreviewShown) {
                                    fragment.showLinkOutPreview(itemModel)
                                } else {
                                    fragment.showLinkOuts(itemModel)
                                }
                            }
                        }
                    }
                    break
                }
            }
        }

        private fun onWalletPointsUpdated(fragment: FeedLoopFragment, event: WalletPointsEvent) {
            fragment.balanceCard?.visibility = View.VISIBLE
            fragment.cardView?.visibility=View.VISIBLE
            // The text and the label show the same balance, and both cards become visible.
            fragment.balanceText?.text = event.getCurrentBalance()
            fragment.balanceLabel?.text=event.getCurrentBalance()
        }

        private fun onMessageScroll(event: MessageScrollEvent?, fragment: FeedLoopFragment) {
            if (event == null) return
            val newChatId = event.chatId
            val messageId = event.messageId
            if (!TextUtils.isEmpty(newChatId) && newChatId.equals(
                    fragment.chatId, ignoreCase = true
                )
            ) {
                var position = -1
                for (i in fragment.messages.indices) {
                    val model = fragment.messages[i] as MessageModel
                    if (messageId.equals(model.messageId, ignoreCase = true)) {
                        position = i
                        break
                    }
                }
                if (position != -1 && fragment.scrollView != null) {
                    val pos = position
                    // The scroll is posted to the view's queue so it runs after any pending
                    // layout. pos fixes the found index for the lambda.
                    fragment.scrollView?.post { scrollToPosition(fragment, pos) }
                }
            }
        }

        private fun onConversationDeleted(
            event: ConversationDeleteEvent?,
            fragment: FeedLoopFragment
        ) {
            if (event != null && !TextUtils.isEmpty(event.chatId)) {
                val deletedChatId = event.chatId
                // Leaving a conversation does not close this screen; only deleting this chat does,
                // and the back press runs 300 ms later on the main thread.
                if (fragment.chatId.equals(deletedChatId, ignoreCase = true) && !event.isConvLeave) {
                    Handler(
                        Looper.getMainLooper()
                    ).postDelayed({ handleBackPress(fragment) }, 300)
                }
            }
        }

        private fun onMessageUpdated(event: MessageUpdateEvent?, fragment: FeedLoopFragment) {
            if (event == null) return
            val updateChatId = event.chatId
            val updateMessageId = event.messageId
            if (fragment.chatId.equals(updateChatId, ignoreCase = true)) {
                if (event.isDeleted) {
                    fragment.removeMessageById(updateMessageId, true)
                } else {
                    val messageModel = event.messageModel
                    if (messageModel != null && fragment.adapter != null) {
                        // A leading entry whose message id is "-102" is dropped before the new
                        // message goes in at index 0, so the new message always takes the first
                        // slot. The range change afterwards rebinds every row because each
                        // position has shifted by one.
                        if (fragment.messages.size > 0 && "-102".equals(
                                (fragment.messages[0] as MessageModel).messageId, ignoreCase = true
                            )
                        ) {
                            fragment.messages.removeAt(0)
                            fragment.adapter?.notifyItemRemoved(0)
                        }
                        fragment.messages.add(0, messageModel)
                        fragment.adapter?.notifyItemInserted(0)
                        fragment.adapter?.notifyItemRangeChanged(0, fragment.messages.size)
                    }
                    // Only messages sent by others are queued. groupPostCount always equals the
                    // queue size after this, and each event adds one entry even if that id is
                    // already queued.
                    if (!event.isSentByMySelf) {
                        fragment.messageQueue.add(updateMessageId)
                        fragment.groupPostCount = fragment.messageQueue.size
                        if (fragment.isNewMessageAlertEnabled) {
                            fragment.onCountViewClicked()
                        }
                    }
                }
            }
        }

        private fun onStoragePermissionResult(
            fragment: FeedLoopFragment,
            isGranted: Boolean
        ) {
            if (isGranted) {
                // The video is saved only when both a downloader and a pending URL are present.
                if (fragment.downloadVideo != null && !TextUtils.isEmpty(fragment.pendingMediaUrl)) {
                    if (fragment.downloadVideo != null) {
                        fragment.downloadVideo?.saveDownloadedLoopVideoToGallery(fragment.pendingMediaUrl)
                    }
                }
            } else {
                // After a denial, a false rationale result means the system will no longer show
                // the permission prompt, so the user is offered the app settings screen. Otherwise
                // nothing is shown.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        fragment.requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    val builder = AlertDialog.Builder(
                        fragment.requireContext()
                    )
                    builder.setTitle(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.sto_per
                        )
                    )
                    builder.setPositiveButton(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.en_set
                        ),
                        DialogInterface.OnClickListener { di: DialogInterface?, i: Int ->
                            openAppSettings(fragment, di, i)
                        })
                    builder.setNegativeButton(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.cta_cancel
                        ),
                        DialogInterface.OnClickListener { dialogInterface: DialogInterface, i: Int ->
                            dismissDialog(
                                dialogInterface, i
                            )
                        })
                    builder.setMessage(
                        LanguageManager.getStringFromKeyResourceId(
                            fragment.resources, R.string.sto_acc_na
                        )
                    )
                    builder.setOnCancelListener(DialogInterface.OnCancelListener { obj: DialogInterface? ->
                        dismissDialogOnly(
                            obj!!
                        )
                    })
                    builder.show()
                }
            }
        }

        private fun openAppSettings(fragment: FeedLoopFragment, di: DialogInterface?, i: Int) {
            val intent = Intent()
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package URI opens the details page of this app in system settings.
            val uri =
                Uri.fromParts("package", fragment.activity?.packageName, null)
            intent.setData(uri)
            AppCompatEmbedActivity.startActivity(fragment, intent, true)
        }

        private fun dismissDialog(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }

        private fun dismissDialogOnly(obj: DialogInterface) {
            obj.dismiss()
        }
    }
}
