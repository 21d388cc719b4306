package com.lanmedor.lanmedor

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.lanmedor.core.R
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.FeedOptionsManager
import com.lanmedor.core.common.GenuinAudioManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.CBRequestStatus
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.FeedAudioStatus
import com.lanmedor.core.core.enums.TapBehaviorType
import com.lanmedor.core.core.enums.VideoActionType
import com.lanmedor.core.core.interfaces.AudioMuteUnMuteInterface
import com.lanmedor.core.core.interfaces.BrandListInterface
import com.lanmedor.core.core.interfaces.EndOfFeedSuggestionPagerEventListener
import com.lanmedor.core.core.interfaces.FeedMenuListInterface
import com.lanmedor.core.core.interfaces.FeedViewModelListener
import com.lanmedor.core.core.interfaces.OnVideoDownload
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.ui.adapter.FeedRTAdapter
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

@Deprecated("Please use FeedEmbedFragment instead.")
class FeedFragment : Fragment(), View.OnClickListener, DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
    DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, FeedViewModelListener,
    OnVideoDownload, AudioMuteUnMuteInterface, EndOfFeedSuggestionPagerEventListener,
    BrandListInterface, FeedMenuListInterface {

    var hostActivity: FragmentActivity? = null
    var fragmentView: View? = null
    var feedItems: MutableList<ExploreViewModel<*>>? = ArrayList()
    var tempDiscoverVOArrayList: ArrayList<ExploreViewModel<*>>? = ArrayList()
    var feedScrollView: DiscreteScrollView? = null
    var feedAdapter: FeedRTAdapter? = null
    var loaderAnimation: LottieAnimationView? = null
    var noCommunityLayout: CustomLinearLayout? = null
    var mainHandler2: Handler? = null
    var uiHandler: Handler? = null
    var delayHandler: Handler? = null
    var delayedRunnable: Runnable? = null
    var apiService: BaseAPIService? = null
    var isPlaying = true
    var hasPendingSeek = false
    var isEndOfFeedResultCalled = false
    var profilePictureView: DisplayPictureView? = null
    var titleView: TextView? = null
    var iconView: ImageView? = null
    var lastTimeMillis: Long = 0
    var selectedPosition = 0

    var displayPictureView: DisplayPictureView? = null
    var notificationCount: Long = 0
    var feedOptionsManager: FeedOptionsManager? = null

    fun showFeedTooltip() {
        // The feed must not be null or empty, but a null feedItems passes this check, since null
        // never equals 0. The repost view must also exist and not be GONE to act as the anchor.
        if(!isNoCommunityVisible() && !isFeedLoading() && !(feedItems?.size == 0) && !isPaused && getRepostView()!= null && getRepostView()!!.visibility != View.GONE){

            // The tooltip only shows when no child fragment is on the back stack.
            if (childFragmentManager.backStackEntryCount <= 0) {
                if(onboardingTooltip != null){

                    // An existing tooltip is dismissed first, so at most one is on screen.
                    if (onboardingTooltip!!.isShowing){
                        onboardingTooltip!!.dismiss()
                    }
                }
                mainHandler2?.removeCallbacks { onNoOpCallback() }

                onboardingTooltip = SimpleTooltip.Builder(hostActivity).anchorView(getRepostView())
                    .text(
                        hostActivity?.resources?.let {
                            LanguageManager.getStringFromKeyResourceId(
                                it, R.string.rpst_pst)
                        })
                    .gravity(Gravity.START)
                    .animated(false)
                    .dismissOnOutsideTouch(true)
                    .dismissOnInsideTouch(true)
                    .arrowHeight(Utility.dpToPx(8f, hostActivity))
                    .arrowWidth(Utility.dpToPx(10f, hostActivity))
                    .margin(0f)
                    .isCustomTextAppearance(true)
                    .ignoreOverlay(true)
                    .build()

                onboardingTooltip?.show()

                // The tooltip dismisses itself 2000 ms after it is shown.
                mainHandler2 = Handler(Looper.getMainLooper())
                mainHandler2?.postDelayed({ dismissOnboardingTooltip(this) }, 2000)
            }


        }
    }


    fun showDeletePostDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()

        val titleTv = dialog.findViewById<TextView>(R.id.dialog_title)
        val msgTv = dialog.findViewById<TextView>(R.id.dialog_message)
        val cancelBtn = dialog.findViewById<TextView>(R.id.dialog_btn_cancel)
        val okBtn = dialog.findViewById<TextView>(R.id.dialog_btn_yes)
        okBtn.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_del)
        titleTv.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.del_pst_pp_t1)
        msgTv.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.del_pst_pp_st)

        cancelBtn.setOnClickListener { onDeleteDialogCancel(dialog, this,it) }
        okBtn.setOnClickListener { onDeleteDialogConfirm(dialog, this,it) }

        dialog.setOnCancelListener { onDeleteDialogDismissed(this, it) }

    }

    var bottomSheetDialog: BottomSheetDialog? = null


    /**
     * With no adapter, this returns before the assignment. The old timer is cancelled but stays
     * referenced, and no new one starts.
     */
    fun restartFiveSecondTimer() {
        start5SecTimer?.cancel()
        start5SecTimer = if (feedAdapter == null) {
            return
        } else {
            FiveSecondTimer(this)
        }
        start5SecTimer?.start()

    }

    fun resetAndInitializeFeed() {
        // Order matters: reset, then record the launch time, then start loading.
        FeedViewModel.getInstance()?.reset()
        FeedViewModel.getInstance()?.startLaunchMillis = System.currentTimeMillis()
        FeedViewModel.getInstance()?.initializeFeedData(hostActivity)
    }

    var controlsLayout: RelativeLayout? = null

    // Global gesture state flags
    var isSwipeGestureEnabled = false
    var doubleTapIntroDone = false
    var homeMenuIntroDone = false

    // Timer
    var start5SecTimer: CountDownTimer? = null
    var isPlayPauseGestureShown = false


    // Load saved gesture preferences
    fun loadGestureSettings() {
        isSwipeGestureEnabled =
            SharedPrefUtils.getBoolPreference(requireContext(), "swipe_gesture")
        doubleTapIntroDone =
            SharedPrefUtils.getBoolPreference(requireContext(), "double_tap_gesture")
        homeMenuIntroDone =
            SharedPrefUtils.getBoolPreference(requireContext(), "home_menu_gesture")
        // The tap gesture that counts as seen depends on the tap behaviour: the play/pause
        // preference or the mute/unmute preference.
        isPlayPauseGestureShown = if (SDKSettings.tapBehaviorType() == TapBehaviorType.PLAY_PAUSE) {
            SharedPrefUtils.getBoolPreference(requireContext(), "play_pause_gesture")
        }else{
            SharedPrefUtils.getBoolPreference(requireContext(), "mute_un_mute_gesture")
        }

        // Hide the swipe hint once the swipe, double tap and tap gestures have all been seen
        if (isSwipeGestureEnabled && doubleTapIntroDone && isPlayPauseGestureShown) {
            swipeHintLayout?.visibility = View.GONE
        }
    }

    var swipeHintLayout: RelativeLayout? = null

    // === Resume or Play helpers ===
    fun resumeOrPlayCurrentVideo() {
        // Playback stays stopped while the repost tutorial covers the feed.
        if (tutorialRepostLayout?.visibility == View.VISIBLE) return

        val index = feedScrollView?.currentItem ?: 0
        val playerView = getTextureVideoView(index)

        // A player view with alpha 0 goes through handleAutoplay, and otherwise the current video
        // is played directly.
        if (playerView != null && playerView.alpha == 0f) {
            handleAutoplay(playerView, false)
        } else {
            playCurrentVideo()
        }
    }

    fun unmuteCurrentAudio() {
        if (!isFeedLoading()) {
            GenuinAudioManager.setCurrentAudioStatus(FeedAudioStatus.UNMUTED, isPlaying, true)

            val index = feedScrollView?.currentItem ?: 0
            val current = feedItems?.get(index)

            // LOOP and CLICKABLE_POST items each have their own mute path. Other types only get
            // the global unmuted status.
            when (current?.type) {
                ExploreVideoType.LOOP -> applyAudioMuteState(true)
                ExploreVideoType.CLICKABLE_POST -> updateMuteState(true)
                else -> {}
            }
        }
    }


    fun handlePendingVideoAction() {
        if (SDKSettings.pendingVideoAction != null) {
            val currentVideoId = if (feedItems != null) {
                feedItems!![feedScrollView?.currentItem ?: 0]?.convId ?: ""
            } else {
                ""
            }

            // A pending action applies here only when it carries no embedId and no uniqueId, and
            // its videoId matches the current item's convId. With null feedItems the current id is
            // "", so only a pending action with an empty videoId can match.
            if (!TextUtils.isEmpty(SDKSettings.pendingVideoAction?.embedId) || !TextUtils.isEmpty(SDKSettings.pendingVideoAction?.uniqueId) || SDKSettings.pendingVideoAction?.videoId != currentVideoId) return

            // PLAY runs the play handler and a null type resumes playback. Any other type is
            // ignored here, and the pending action is left as it is.
            when (SDKSettings.pendingVideoAction?.type) {
                VideoActionType.PLAY -> handlePendingPlayAction()
                null -> resumeOrPlayCurrentVideo()
                else -> {}
            }
        }
    }


    fun scheduleDelayedAction() {
        // Each call posts its own 500 ms callback, so repeated calls all run.
        Handler(Looper.getMainLooper()).postDelayed({ runDelayedAction(this) }, 500)
    }



    var deviceId: String = ""

    var onboardingTooltip: SimpleTooltip? = null
    var isScrollEnabled = true


    var tutorialRepostLayout: LinearLayout? = null
    var titleView2: TextView? = null

    var thumbnailView: CustomImageView? = null
    var isPaused = false

    fun discoverVideos(isNewDiscover: Boolean, allowLoader: Boolean) {
        hostActivity?.let {
            deviceId = Settings.Secure.getString(
                it.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            // With no network, a no-internet item is added and the loader hidden, and no request
            // is made.
            if (!Utility.isNetworkAvailable(hostActivity)) {
                addNoInternetItem()
                loaderAnimation?.visibility = View.GONE
                return
            }

            // 1000 is the community feed position
            if (feedOptionsManager?.feedMenuPosition == 1000) {
                // While a community request is in flight, only the loader may be shown, so a
                // second request is never started.
                if (FeedViewModel.getInstance()?.statusForCommunityVideos == APIStatus.IN_PROGRESS) {
                    if (allowLoader) {
                        loaderAnimation?.visibility = View.VISIBLE
                    }
                    return
                } else if (FeedViewModel.getInstance()?.statusForCommunityVideos == APIStatus.NONE) {
                    // The loader only appears for a new discover when loading is allowed and the
                    // no-community layout is not already showing.
                    if (isNewDiscover && noCommunityLayout?.visibility != View.VISIBLE && allowLoader) {
                        loaderAnimation?.visibility = View.VISIBLE
                    }
                } else if (FeedViewModel.getInstance()?.statusForCommunityVideos == APIStatus.COMPLETED) {
                    // A cached response is consumed once: the feed is populated from it and then
                    // cleared. No request is made, and the next call falls through to a new fetch.
                    if (!TextUtils.isEmpty(FeedViewModel.getInstance()?.getResponse(feedOptionsManager?.feedMenuPosition?:0))) {
                        populateFeed()
                        FeedViewModel.getInstance()?.setEmptyResponse(feedOptionsManager?.feedMenuPosition?:0)
                        return
                    }
                }
                FeedViewModel.getInstance()?.feedCommunityVideos(hostActivity,
                    isNewDiscover,  feedOptionsManager?.selectedCommunityId?:"")
            } else {
                // If no view model exists for this menu position, nothing is fetched and the
                // loader is left untouched.
                FeedViewModel.getInstance()?.getViewModelBaseOnFeedId(feedOptionsManager?.feedMenuPosition?:0)?.let { feedViewModel ->
                    if (feedViewModel.apiStatus == APIStatus.IN_PROGRESS) {
                        if (allowLoader) {
                            loaderAnimation?.visibility = View.VISIBLE
                        }
                        // An in-flight request for this menu is left alone so it is not
                        // duplicated.
                        return
                    } else if (feedViewModel.apiStatus == APIStatus.NONE) {
                        if (isNewDiscover && allowLoader) {
                            loaderAnimation?.visibility = View.VISIBLE
                        }
                    } else if (feedViewModel.apiStatus == APIStatus.COMPLETED) {

                        // Same single-use cached response as the community path: populate, clear,
                        // and skip the request.
                        if (!TextUtils.isEmpty(FeedViewModel.getInstance()?.getResponse(feedOptionsManager?.feedMenuPosition?:0))) {
                            populateFeed()
                            FeedViewModel.getInstance()?.setEmptyResponse(feedOptionsManager?.feedMenuPosition?:0)
                            return
                        }
                    }


                    FeedViewModel.getInstance()?.feedForMenuItem(
                        hostActivity,
                        feedOptionsManager?.feedMenuPosition?:0,
                        isNewDiscover,
                        false,
                        hasPendingSeek
                    )
                }
            }
        }
    }


    fun getDiscoverList(): List<ExploreViewModel<*>>? {
        return feedItems
    }

    fun getFeedProgressBar(): LottieAnimationView? {
        return loaderAnimation
    }

    fun getFeedViewAdapter(): FeedRTAdapter? {
        return feedAdapter
    }

    fun getFeedViewPager(): DiscreteScrollView? {
        return feedScrollView
    }

    fun getSingleDescLayout(): TextView? {
        val currentPosition = feedScrollView?.currentItem ?: 0
        // Views are found by position tag, e.g. position 3 gives "tv_desc_single3". Null is
        // returned when that page is not laid out.
        return feedScrollView?.findViewWithTag("tv_desc_single$currentPosition")
    }

    fun getTextureVideoView(position: Int): PlayerView? {
        // Player views are tagged "video<position>", e.g. "video3".
        return feedScrollView?.findViewWithTag("video$position")
    }


    val userId: String?
        get() = Utility.getLoggedInUserId(hostActivity)


    fun verifyTokenAndStartFetchFeed(reset: Boolean) {
        if (SDKSettings.isLoggedIn(requireContext())) {
            val gson = Gson()
            val userParams =
                SharedPrefUtils.getStringPreference(hostActivity,
                    "user_object")
            // The stored user_object JSON supplies the onboarding flags, which are copied into
            // SDKSettings before anything branches on them.
            val model =
                gson.fromJson<UserModel>(userParams, UserModel::class.java)
            SDKSettings.cbRequestStatus = model.cbRequestStatus
            SDKSettings.isOnboardingTopicSelectionDone = model.onboardingTopics
            SDKSettings.isBrandGuidelinesAccept = model.isBrandGuidelinesAccept
            SDKSettings.isUsernameGenerated = model.isUsernameGenerated
            // Only a user who has accepted the guidelines, picked topics and had the request
            // approved, but has no generated username, loads the feed directly. Everyone else goes
            // through the mini profile call first.
            if (!model.isUsernameGenerated && model.isBrandGuidelinesAccept && model.onboardingTopics && model.cbRequestStatus == CBRequestStatus.REQUEST_APPROVED.value) {
                feedOptionsManager?.prepareStickyOption()
                // The feed counts as empty when every item is a NO_INTERNET placeholder, and then
                // it is rebuilt from scratch. With null feedItems the count is null, so the
                // current menu is reselected instead.
                if (feedItems?.count { it.type != ExploreVideoType.NO_INTERNET } == 0) {
                    resetAndInitializeFeed()
                } else {
                    selectFeedMenu(feedOptionsManager?.feedMenuPosition?:0, null)
                }
            } else {
                val params = HashMap<String, Any>()
                // Any earlier request is cancelled so that only one VerifyTokenCallback can
                // respond.
                apiService?.cancelCall()
                apiService = BaseAPIService(
                    hostActivity,
                    "users/mini_profile",
                    true,
                    params,
                    VerifyTokenCallback(gson, model, this, reset),
                    "GET_DATA",
                    false
                )

            }
        } else {
            if (feedItems?.count { it.type != ExploreVideoType.NO_INTERNET } == 0) {
                resetAndInitializeFeed()
            } else {
                selectFeedMenu(feedOptionsManager?.feedMenuPosition?:0, null)
            }
        }
    }

    fun isVerticalScrollEnabled(): Boolean {
        return isScrollEnabled
    }

}
