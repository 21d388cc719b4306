package com.lanmedor.lanmedor

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.core.R
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.InterruptProfileCompletionManager
import com.lanmedor.core.common.KSLoginFlow
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.VideoActionType
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.eventbus.CommunityBroadcastToFeedEvent
import com.lanmedor.core.data.eventbus.GroupSubscriptionEvent
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MenuViewModel
import com.lanmedor.core.data.model.VideoActionModel
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.ProfilePopupManager
import com.google.android.material.bottomsheet.BottomSheetDialog

@Deprecated(message = "Please use FeedEmbedFragment instead.")
class FeedFragment : Fragment(), View.OnClickListener,
    DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder?>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?>,
    FeedViewModelListener, OnVideoDownload, AudioMuteUnMuteInterface,
    EndOfFeedSuggestionPagerEventListener, BrandListInterface, FeedMenuListInterface {
    private var thumbnailView: CustomImageView? = null
    private var playPauseIcon: ImageView? = null
    private var customCardView: CustomCardView? = null
    private var loaderAnimation: LottieAnimationView? = null
    private var cardContainer: CustomCardView? = null
    private var tutorialRepostLayout: LinearLayout? = null
    private var bottomBar: LinearLayout? = null
    private var titleView: TextView? = null
    private var titleView2: TextView? = null
    private var profilePicture: DisplayPictureView? = null
    private var displayPictureView: DisplayPictureView? = null
    private var feedAdapter: FeedRTAdapter? = null
    private var discoverDialog: BottomSheetDialog? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var activity: FragmentActivity? = null
    private var contentView: View? = null
    private var deviceId = ""
    private var feedItems: MutableList<Any?>? = ArrayList()
    private var currentPosition = -1

    private var feedScrollView: DiscreteScrollView? = null

    private var feedOptionsManager: FeedOptionsManager? = null

    /**
     * Resets the currently displayed feed menu and reloads its content in place.
     */
    private fun resetFeedForMenu() {
        // A menu position of 1000 is skipped entirely: nothing is cleared and no reload is
        // requested for it.
        if (feedOptionsManager?.feedMenuPosition == 1000) return

        // Guard: no ViewModel or load in progress
        val menuViewModel: MenuViewModel? = FeedViewModel.getInstance()
            ?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition ?: 0)
        // Returning here leaves feedNeedsReload unchanged, so a pending reload is still flagged
        // for a later call.
        if (menuViewModel == null || menuViewModel.apiStatus === APIStatus.IN_PROGRESS) return

        // Reset state
        menuViewModel.feedItems.clear()
        menuViewModel.pageSession = ""
        feedNeedsReload = false

        // Reload feed
        FeedViewModel.getInstance()
            ?.feedForMenuItem(activity, feedOptionsManager?.feedMenuPosition ?: 0, true)
    }

    private var interruptCheckCounter = 0
    private var interruptionCounter = -1
    var isPaused: Boolean = false
    private var feedNeedsReload = false

    private var profilePopupManager: ProfilePopupManager? = null

    fun getPreviewDurationView(): TextView? {
        return feedScrollView?.findViewWithTag<TextView>("tv_preview_duration" + feedScrollView?.currentItem)
    }

    // Stores a pending report action for the current post and starts the login flow
    private fun onLoginToReportClicked() {
        // The item at the current position must be an ExploreViewModel or null, or the cast
        // throws. A null item or conv id stores an empty id, and an empty feedItems list makes
        // get() throw.
        val convId = (feedItems?.get(feedScrollView?.currentItem ?: 0) as ExploreViewModel?)?.convId ?: ""
        SDKSettings.pendingVideoAction = VideoActionModel(VideoActionType.REPORT, convId, "", "")
        // Playback of the current video resumes through the callback once the login flow finishes.
        KSLoginFlow(activity as Activity, { playCurrentVideo() }, "feed", "", "", null)
    }

    // Applies a community join/leave broadcast to every feed item of that community
    private fun handleCommunityBroadcastEvent(event: CommunityBroadcastToFeedEvent) {
        // Only the first matching flag is handled, in this order. An event with none of these
        // flags falls through to the final branch and is treated as leaving.
        if (event.isJoining) {
            val models = collectFeedModels().filter {
                it.community?.communityId == event.communityModel?.communityId
            }
            for (model in models) {
                model.community?.isJoining = true
            }
        } else if (event.isJoiningAnimComplete) {
            val models = collectFeedModels().filter {
                it.community?.communityId == event.communityModel?.communityId
                        && it.community?.isJoining == true
            }
            for (model in models) {
                model.community?.isJoining = false
            }
            // This is the only branch that skips the CTA pill refresh.
            return
        } else if (event.isFailure) {
            // The snackbar is shown only while the fragment is not paused, but the model updates
            // below always run.
            if (!isPaused) {
                Utility.showSimpleSnackBar(
                    requireActivity(),
                    LanguageManager.getStringFromKeyResourceId(resources, R.string.t_com_jnd_err),
                    true
                )
            }
            val models = collectFeedModels().filter {
                it.community?.communityId == event.communityModel?.communityId
            }
            for (model in models) {
                model.community?.isJoining = false
            }
        } else if (event.isRequested) {
            if (!isPaused) {
                Utility.showSimpleSnackBar(
                    requireActivity(),
                    LanguageManager.getStringFromKeyResourceId(resources, R.string.t_com_pr_err),
                    true
                )
            }
            val models = collectFeedModels().filter {
                it.community?.communityId == event.communityModel?.communityId
            }
            for (model in models) {
                model.community?.isCommunityJoinRequested = true
            }
        } else if (event.isGuidelineFailure) {
            val models = collectFeedModels().filter {
                it.community?.communityId == event.communityModel?.communityId
            }
            for (model in models) {
                model.community?.isJoining = false
            }
        } else if (event.isJoined) {
            // The community is added to the feed options before the items are marked as member.
            feedOptionsManager?.addCommunity(event.communityModel)
            if (!isPaused) {
                Utility.showSimpleSnackBar(
                    requireActivity(),
                    LanguageManager.getStringFromKeyResourceId(resources, R.string.t_com_jnd),
                    true
                )
            }
            val models = collectFeedModels().filter {
                it.community?.communityId == event.communityModel?.communityId
            }
            for (model in models) {
                model.community?.loggedInUserRole = CommunityMemberRole.MEMBER.value
            }
        } else {
            feedOptionsManager?.removeCommunity(event.communityModel?.communityId ?: "")
            val models = collectFeedModels().filter {
                it.community?.communityId == event.communityModel?.communityId
            }
            for (model in models) {
                model.community?.loggedInUserRole = CommunityMemberRole.NONE.value
                model.community?.isJoining = false
                model.community?.isCommunityJoinRequested = false
                model.loopsModel?.isSubscriber = false
                model.loopsModel?.memberInfo = null
            }
        }
        // One pill refresh runs after all matching items are updated, so every copy of the
        // community shows the same state.
        feedAdapter?.updateCTAPills()
    }

    private fun resetFeedView() {
        profilePopupManager = null
        cardContainer?.visibility = View.GONE
        profilePicture?.visibility = View.GONE
        if (feedOptionsManager != null)
            feedOptionsManager!!.prepareStickyOption()
        feedItems?.clear()
        feedAdapter = null
        currentPosition = -1

        // The loader stays visible while the emptied adapter is shown, until the delayed reset
        // runs.
        loaderAnimation?.visibility = View.VISIBLE

        updateAdapter(0)

        onBrandsLoaded(ArrayList())

        customCardView?.visibility = View.GONE
        interruptCheckCounter = 1
        interruptionCounter =
            InterruptProfileCompletionManager.nextInterruptionCounter(requireActivity())

        interruptCheckCounter = 0

        // resetFeedDelayed runs 500 ms later on the main thread, after the list has been cleared
        // and the loader shown.
        Handler(Looper.getMainLooper()).postDelayed({ resetFeedDelayed() }, 500)
    }

    private fun onBottomSheetCloseClicked(view: View) {
        // This must only be called while bottomSheetDialog is set; a null dialog throws here.
        bottomSheetDialog!!.dismiss()
        playCurrentVideo()
    }

    // Syncs player volume, adapter mute flag and mute icons with the current audio status
    fun updateMuteState(showToast: Boolean) {
        val textureVideoView: PlayerView? = getTextureVideoView(feedScrollView?.currentItem ?: 0)
        if (textureVideoView != null && textureVideoView.player != null) {
            val player: Player? = textureVideoView.player
            // Volume is 1 for any status other than the two muted ones, and the adapter flag below
            // uses the same two statuses, so they stay in step.
            player?.volume = if (GenuinAudioManager.currentAudioStatus != FeedAudioStatus.MUTED
                && GenuinAudioManager.currentAudioStatus != FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
            ) 1f else 0f
        }
        feedAdapter?.setMuted(
            GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED
                    || GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED_BY_AUDIO_FOCUS
        )
        // No toast is shown for MUTED_BY_AUDIO_FOCUS; only explicit mute and unmute give feedback.
        if (showToast) {
            if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.MUTED) {
                thumbnailView?.let { Utility.showTapIconToast(it, R.drawable.ic_gen_mute) }
            } else if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
                thumbnailView?.let { Utility.showTapIconToast(it, R.drawable.ic_gen_unmute) }
            }
        }
        // Only UNMUTED shows the unmute icon. Every other status, including an audio-focus mute,
        // shows the mute icon.
        if (GenuinAudioManager.currentAudioStatus == FeedAudioStatus.UNMUTED) {
            playPauseIcon?.setImageResource(R.drawable.ic_gen_unmute)
        } else {
            playPauseIcon?.setImageResource(R.drawable.ic_gen_mute)
        }
    }

    /**
     * Tags are a prefix plus the adapter position, for example "iv_mute3" for position 3. The
     * result is null when no attached view carries that tag.
     */
    fun getMuteIcon(position: Int): ImageView? {
        return feedScrollView?.findViewWithTag<ImageView>("iv_mute$position")
    }

    private fun onBottomSheetDismissed(dialog: DialogInterface) {
        playCurrentVideo()
    }

    fun getCurrentCtaCard(): CardView? {
        return feedScrollView?.findViewWithTag<CardView>("card_cta" + feedScrollView?.currentItem)
    }

    fun getOverlay(position: Int): RelativeLayout? {
        return feedScrollView?.findViewWithTag<RelativeLayout>("overlay$position")
    }

    private fun onDiscoverDialogCloseClicked(view: View) {
        discoverDialog?.dismiss()
        playCurrentVideo()
    }

    private fun onDiscoverDialogDismissed(dialog: DialogInterface) {
        playCurrentVideo()
    }

    // Applies a group subscription change to every feed item of that chat
    private fun handleGroupSubscriptionEvent(event: GroupSubscriptionEvent) {
        // Only items still marked as subscribing are cleared, and no pill refresh follows.
        if (event.isSubscribeAnimComplete) {
            val models = collectFeedModels().filter {
                it.loopsModel?.chatId == event.chatId && it.loopsModel?.isSubscribing == true
            }
            for (model in models) {
                model.loopsModel?.isSubscribing = false
            }
        } else {
            val models = collectFeedModels().filter {
                it.loopsModel?.chatId == event.chatId
            }
            for (model in models) {
                val loopsModel: LoopsModel? = model.loopsModel
                // A failure only clears the in-progress flag and leaves isSubscriber as it was.
                if (event.isFailure) {
                    loopsModel?.isSubscribing = false
                    continue
                }
                val community: CommunityModel? = model.community
                loopsModel?.isSubscriber = event.isSubscribe
                // Subscribing to a chat whose community the user has not joined also marks the
                // user as a joining member of that community.
                if (event.isSubscribe && community != null
                    && community.loggedInUserRole == CommunityMemberRole.NONE.value
                ) {
                    community.isJoining = true
                    community.loggedInUserRole = CommunityMemberRole.MEMBER.value
                }
            }
            feedAdapter?.updateCTAPills()
        }
    }

    private fun onMuteCurrentAudio() {
        muteCurrentAudio(true)
    }

    companion object
}
