package com.lanmedor.core.ui.fragment

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.DownloadVideo
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.FeedAutoplayType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.data.eventbus.GroupMembershipChangeEvent
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.remote.webservices.APIResponse
import com.lanmedor.core.data.remote.webservices.BaseAPIListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.activity.BaseActivity
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import retrofit2.Response

/**
 * Shared state and dialogs for a paged video feed; subclasses supply the pager, page views and
 * playback calls used here.
 */
abstract class FeedAbstractFragment : Fragment() {
    @JvmField
    var permissionLauncher: ActivityResultLauncher<String>? = null

    @JvmField
    var bottomSheetDialog: BottomSheetDialog? = null

    @JvmField
    var epIdentityModel: EPIdentityModel? = null

    @JvmField
    var rlTop: RelativeLayout? = null

    @JvmField
    var bottomLayout: LinearLayout? = null

    @JvmField
    var llPlaybackSpeed: LinearLayout? = null

    @JvmField
    var overlayView: View? = null

    @JvmField
    var customLayout: CustomLinearLayout? = null

    @JvmField
    var chainedVideoPlay = false

    @JvmField
    var pausedViaFocusLoss = false

    @JvmField
    var isFragmentSwitching = false

    @JvmField
    var ihrShareClicked = false

    @JvmField
    var feedAdapter: FeedRTAdapter? = null

    @JvmField
    var downloadVideo: DownloadVideo? = null

    @JvmField
    var downloadVideoUrl: String? = null

    @JvmField
    var feedItems = ArrayList<Any>()

    // Whether the current clip is playing; picks the pause or play glyph
    @JvmField
    var isPlaying = true

    /**
     * Shows the pause glyph on the current page's play icon while [isPlaying], otherwise the
     * play glyph and a "paused" content description.
     */
    fun updatePlayIcons() {
        val currentIndex = getFeedViewPager().getCurrentItem()
        val topIcon = getIHPlayIconIv(currentIndex)
        getLLIHPlayIconIv(currentIndex)
        if (!isPlaying) {
            if (topIcon != null) topIcon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    getResources(),
                    R.drawable.ic_iheart_play,
                    null
                )
            )
            val llTopIcon = getLLIHPlayIconIv(currentIndex)
            if (llTopIcon != null) llTopIcon
                .setContentDescription(getResources().getString(R.string.clip_paused_p))
        } else {
            if (topIcon != null) topIcon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    getResources(),
                    R.drawable.ic_iheart_pause,
                    null
                )
            )
            val llTopIcon = getLLIHPlayIconIv(currentIndex)
            if (llTopIcon != null) llTopIcon
                .setContentDescription(getResources().getString(R.string.clip_paused_np))
        }
        // On the first page this asks for index -1, so each neighbour icon is null-checked before
        // use.
        val prevLo = getIHPlayIconIv(currentIndex - 1)
        val nextLo = getIHPlayIconIv(currentIndex + 1)
        // Neighbouring pages follow the same state unless autoplay is always on
        if (SDKSettings.feedAutoplayConfig() != FeedAutoplayType.ALWAYS || isIhr()) {
            // A failure here only skips the neighbours; the current page's icon and description
            // are already set above.
            try {
                if (isPlaying) {
                    if (prevLo != null) prevLo.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.ic_iheart_pause,
                            null
                        )
                    )
                    if (nextLo != null) nextLo.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.ic_iheart_pause,
                            null
                        )
                    )
                } else {
                    if (prevLo != null) prevLo.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.ic_iheart_play,
                            null
                        )
                    )
                    if (nextLo != null) nextLo.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.ic_iheart_play,
                            null
                        )
                    )
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Continue goes to showReportLoginDialog; cancel or dismiss resumes the current clip.
     */
    fun showReportOptionsDialog() {
        Utility.showTwoOptionsDialog(
            requireContext(),
            LanguageManager.getStringFromKeyResourceId(resources, R.string.lg_t_rep_pp_t1),
            LanguageManager.getStringFromKeyResourceId(
                resources,
                R.string.lg_t_rep_pp_st
            ),
            LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_cntu),
            LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_cancel),
            {
                showReportLoginDialog(
                    this
                )
            },
            { dialogInterface: DialogInterface? ->
                onDismissPlaybackDialog(
                    this,
                    dialogInterface
                )
            })
    }

    // While an ad plays on the current page, hands the player back shortly after
    fun checkAdPlayback() {
        try {
            val textureVideoView = getTextureVideoView(getFeedViewPager().currentItem)
            if (textureVideoView != null) {
                val player = textureVideoView.player
                if (player != null && player.isPlayingAd) {
                    // Runs once on the main thread 300 ms later; the ad check is made only now,
                    // not again when the task runs.
                    Handler(Looper.getMainLooper()).postDelayed({
                        handleAdPlayback(this, textureVideoView)
                    }, 300L)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showDeleteVideoDialog() {
        // activity!! throws if the fragment is not attached.
        val mVideoDeleteDialog = Dialog(activity!!)
        mVideoDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mVideoDeleteDialog.setContentView(R.layout.common_simple_dialog_new)
        mVideoDeleteDialog.getWindow()!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mVideoDeleteDialog.getWindow()!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mVideoDeleteDialog.show()
        val titleText =
            mVideoDeleteDialog.findViewById<CustomTextView>(R.id.dialog_title)
        val dialogMessage =
            mVideoDeleteDialog.findViewById<CustomTextView>(R.id.dialog_message)
        val cancelButton =
            mVideoDeleteDialog.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
        val rightButton =
            mVideoDeleteDialog.findViewById<CustomTextView>(R.id.dialog_btn_yes)
        rightButton.setText(
            LanguageManager.getStringFromKeyResourceId(
                resources,
                R.string.cta_del
            )
        )
        titleText.setText(
            LanguageManager.getStringFromKeyResourceId(
                resources,
                R.string.l_psts_del_pp_t1
            )
        )
        dialogMessage.setText(
            LanguageManager.getStringFromKeyResourceId(
                resources,
                R.string.l_psts_del_pp_st
            )
        )
        // Cancel button dismisses through dismissErrorDialogAndResume.
        cancelButton.setOnClickListener(View.OnClickListener { v: View? ->
            dismissErrorDialogAndResume(
                mVideoDeleteDialog,
                this,
                v
            )
        })
        rightButton.setOnClickListener(View.OnClickListener { v: View? ->
            deleteVideo(
                mVideoDeleteDialog,
                this,
                v
            )
        })
        // Back or an outside tap resumes playback; the two buttons take their own paths.
        mVideoDeleteDialog.setOnCancelListener { dialog: DialogInterface? ->
            onCancelPlaybackDialog(
                this,
                dialog
            )
        }
    }

    /**
     * Result of the delete request for one conversation; it holds the fragment so it can update
     * the list or show an error.
     */
    class CallDeleteVideoListener(
        convId: String?,
        fragment: FeedAbstractFragment
    ) : BaseAPIListener {
        private val convId: String?
        private val fragment: FeedAbstractFragment

        init {
            this.convId = convId
            this.fragment = fragment
        }

        override fun onSuccess(response: Response<APIResponse?>?) {
            // Only HTTP 200 removes the item locally; any other code, including other 2xx, shows
            // the generic error toast instead.
            if (response!!.code() == 200) {
                fragment.removeLooPosition(convId)
            } else if (BaseActivity.isActivityRunning(fragment.requireActivity())) {
                Utility.showToast(
                    fragment.context,
                    LanguageManager.getStringFromKeyResourceId(
                        fragment.resources,
                        R.string.e_gen_err
                    )
                )
            }
        }

        override fun onError(errorResponse: String?, throwableError: Throwable?) {
            if (BaseActivity.isActivityRunning(fragment.requireActivity())) {
                Utility.showToast(
                    fragment.context,
                    LanguageManager.getStringFromKeyResourceId(
                        fragment.resources,
                        R.string.e_gen_err
                    )
                )
                // Logged with an empty tag, and only when the server sent an error body.
                errorResponse?.let { Utility.showLog("", it) }
            }
        }
    }

    /**
     * Handlers take the fragment explicitly, so they act on whichever instance passed itself in.
     */
    companion object {
        /** Delete dialog cancelled: resume playback. */
        protected fun onCancelPlaybackDialog(
            fragment: FeedAbstractFragment,
            dialog: DialogInterface?
        ) {
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }

        private fun onDismissPlaybackDialog(
            fragment: FeedAbstractFragment,
            dialogInterface: DialogInterface?
        ) {
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
        }

        private fun deleteVideo(
            mVideoDeleteDialog: Dialog,
            fragment: FeedAbstractFragment,
            v: View?
        ) {
            // The dialog closes first, so it is gone even when the lookup below fails and no
            // request is sent.
            mVideoDeleteDialog.dismiss()
            try {
                val retroApiParams = HashMap<String?, Any?>()
                // The current page must hold an ExploreViewModel; a wrong type or out-of-range
                // index is caught below and logged, and nothing is deleted.
                val exploreViewModel =
                    fragment.feedItems.get(fragment.getFeedViewPager().currentItem) as ExploreViewModel<*>
                val convId = exploreViewModel.convId
                retroApiParams["conversation_id"] = convId
                retroApiParams["chat_id"] = exploreViewModel.feedId
                // Constructing the service sends the request; its result goes to
                // CallDeleteVideoListener, which removes the item by the same convId.
                BaseAPIService(
                    fragment.context,
                    "conversation/video",
                    true,
                    retroApiParams,
                    CallDeleteVideoListener(convId, fragment),
                    "DELETE_WITH_QUERY",
                    true
                )
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
        }

        private fun dismissDialogOnClick(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
        }

        private fun dismissDialog(dialog: DialogInterface) {
            dialog.dismiss()
        }

        private fun ksLoginFlowEvent(fragment: FeedAbstractFragment, event: KSLoginFlowEvent) {
            fragment.manageKSLogin(event)
        }

        private fun onGroupMembershipChanged(
            fragment: FeedAbstractFragment,
            event: GroupMembershipChangeEvent
        ) {
            // Matches are collected first and changed in a second pass, so the list being scanned
            // is not touched while it is read.
            val allVideo = fragment.getAllVideoList()
            val list = ArrayList<ExploreViewModel<*>>()
            for (i in allVideo.indices) {
                val exploreModel = allVideo.get(i)
                if (exploreModel.loopsModel?.chatId == event.chatId) list.add(exploreModel)
            }
            for (model in list) {
                model.loopsModel?.memberInfo = event.memberInfo
                // Only a NONE role becomes MEMBER; any other role is left as it is.
                if (model.community?.loggedInUserRole == CommunityMemberRole.NONE.value)
                    model.community?.loggedInUserRole = CommunityMemberRole.MEMBER.value
            }
            // The pills are refreshed once, after every matching model has been updated.
            fragment.feedAdapter?.updateCTAPills()
        }

        private fun onDownloadClick(
            fragment: FeedAbstractFragment,
            exploreViewModel: ExploreViewModel<*>
        ) {
            // Repeated taps in quick succession are ignored.
            if (!Utility.isMultipleTimeClicked()) {
                fragment.bottomSheetDialog?.dismiss()
                // Reset on every tap so a non-video item leaves no URL from an earlier item, and
                // the save below is skipped.
                fragment.downloadVideoUrl = ""
                if (Utility.isVideoType(exploreViewModel)) {
                    fragment.downloadVideoUrl = exploreViewModel.loopsModel?.mp4Url.toString()
                }
                // init download utility
                fragment.downloadVideo =
                    DownloadVideo(fragment.activity, fragment.epIdentityModel)
                fragment.downloadVideo?.setDownloadListener(OpenBottomSheetDialogListener(fragment))
                // Nothing is downloaded when the URL is empty.
                if (!TextUtils.isEmpty(fragment.downloadVideoUrl)) {
                    if (fragment.downloadVideo != null && !fragment.downloadVideo!!
                            .isPermissionGranted()
                    ) {
                        // Without permission this only asks for it and does not save; the URL
                        // stays in downloadVideoUrl.
                        fragment.permissionLauncher?.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    } else if (fragment.downloadVideo != null) {
                        fragment.downloadVideo!!.saveDownloadedLoopVideoToGallery(fragment.downloadVideoUrl)
                    }
                }
            }
        }

        fun refreshAudioControl(fragment: FeedAbstractFragment) {
            fragment.feedAdapter?.updateCellAudioControl()
        }

        private fun postPlaybackUpdate(fragment: FeedAbstractFragment) {
            // Deferred with post so addLoadingItem runs after the work already queued on the view
            // pager.
            fragment.getFeedViewPager().post { addLoadingItem(fragment) }
        }

        private fun notInterestedClick(
            fragment: FeedAbstractFragment,
            contentId: String,
            position: Int,
            view: View?
        ) {
            // The content id is then dropped from the locally stored not-interested list.
            fragment.callNotInterestedApi(contentId, position, false, 0, "", "")
            val notInterestedList = SharedPrefUtils.getArrayPrefs(fragment.context, "not_interested_list")
            notInterestedList.remove(contentId)
            SharedPrefUtils.setArrayPrefs(fragment.context, "not_interested_list", notInterestedList)
        }

        private fun onDeleteClick(
            fragment: FeedAbstractFragment,
            exploreViewModel: ExploreViewModel<*>
        ) {
            if (!Utility.isMultipleTimeClicked()) {
                fragment.bottomSheetDialog?.dismiss()
                fragment.sendDataDogLogs(
                    "Video Delete Clicked",
                    Properties(),
                    fragment.getFeedViewPager().currentItem
                )
                // A null messageModel or null flag counts as false.
                val isSponsored = exploreViewModel.messageModel?.isSponsored == true
                val isHouseAd = exploreViewModel.messageModel?.isHouseAd == true
                // Sponsored items and house ads cannot be deleted; an info dialog is shown
                // instead, and sponsored takes precedence when both are set.
                if (isSponsored || isHouseAd) {
                    // The single button of the info dialog uses the cancel label.
                    val ok = LanguageManager.getStringFromKeyResourceId(
                        fragment.resources,
                        R.string.cta_cancel
                    )
                    if (isSponsored) {
                        Utility.showDialog(
                            fragment.requireContext(),
                            LanguageManager.getStringFromKeyResourceId(
                                fragment.resources,
                                R.string.sp_d_p_pp_t1
                            ),
                            LanguageManager.getStringFromKeyResourceId(
                                fragment.resources,
                                R.string.sp_d_p_pp_st
                            ),
                            ok
                        )
                    } else {
                        // Same title as the sponsored case; only the message differs.
                        Utility.showDialog(
                            fragment.requireContext(),
                            LanguageManager.getStringFromKeyResourceId(
                                fragment.resources,
                                R.string.sp_d_p_pp_t1
                            ),
                            LanguageManager.getStringFromKeyResourceId(
                                fragment.resources,
                                R.string.ha_d_p_pp_st
                            ),
                            ok
                        )
                    }
                } else {
                    fragment.showDeleteConfirmationDialog()
                }
            }
        }

        private fun openAppSettings(
            fragment: FeedAbstractFragment,
            di: DialogInterface?,
            which: Int
        ) {
            val intent = Intent()
            // Opens the system details screen for this app's own package.
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri =
                Uri.fromParts("package", fragment.activity!!.packageName, null)
            intent.data = uri
            AppCompatEmbedActivity.startActivity(fragment, intent, true)
        }

        fun onReportDialogClosed(fragment: FeedAbstractFragment, di: DialogInterface?) {
            // Playback resumes before the close is logged.
            fragment.playCurrentVideo(PlayBackSource.INTERRUPTION)
            fragment.sendDataDogLogs(
                "Report Video Closed",
                Properties(),
                fragment.getFeedViewPager().currentItem
            )
        }
    }
}
