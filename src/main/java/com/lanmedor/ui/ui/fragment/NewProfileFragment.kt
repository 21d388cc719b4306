/*
 * Shows a user profile screen: header actions, counters, bio, social links and a child
 * ProfileContentFragment, for either the signed-in user or another user. Data flows from
 * fetchProfileInfo through BaseAPIService back into onSuccess. onSuccess parses the "data" object
 * into fields that updateProfileViews renders; for the own profile it also saves them as a
 * UserModel JSON string that updateUserProfile can read back later without the network. The
 * binding exists only between onCreateView and onDestroyView, and initViews must run before the
 * refresh and back-stack helpers use their lateinit views. Other users' profiles add report and
 * block flows, and manageBackPress unwinds nested child fragment stacks while resuming video in
 * the fragment that becomes visible.
 */
package com.lanmedor.ui.ui.fragment

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lanmedor.lanmedor.FeedActivity
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.GenuinClassResolver
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.WalletPointsEvent
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.viewmodel.WalletManager
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.ui.R
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.common.WindowHelper
import com.lanmedor.ui.data.model.NewProfileModel
import com.lanmedor.ui.data.viewmodel.SwitchProfileManager
import com.lanmedor.ui.databinding.FragmentNewProfileBinding
import com.lanmedor.ui.ui.activity.DisplayPictureActivity
import com.lanmedor.ui.ui.activity.EditProfileActivity
import com.lanmedor.ui.ui.activity.NotificationActivity
import com.lanmedor.ui.ui.activity.ProfileCommunitiesActivity
import com.lanmedor.ui.ui.activity.SettingsNewActivity
import com.lanmedor.ui.ui.activity.ViewProfileActivity
import com.lanmedor.ui.ui.activity.WalletActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Acts as its own click, API response and pull-to-refresh listener, so the shared apiUrl field is
 * what tells onSuccess which request a response belongs to.
 */
class NewProfileFragment : Fragment(), View.OnClickListener, ResponseListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host activity, assigned in onCreate; most methods and the lazy animation use it, so none of
     * them may run before onCreate.
     */
    private lateinit var context: FragmentActivity
    /**
     * Profile owner's id from the arguments; when it is empty, visitProfileFeed and
     * openCommunities fall back to the stored "genu_user" preference.
     */
    private var userId: String? = null
    /**
     * Assigned only by onSuccess from the parsed "data" object, so reading it before the first
     * profile response throws.
     */
    private lateinit var data: NewProfileModel
    /**
     * Endpoint of the latest request started through the fragment; onSuccess processes a response
     * only while this equals "profile/info".
     */
    private var apiUrl = ""
    /**
     * Display fields copied from the latest profile response or the stored user. Each defaults to
     * an empty string, so the isEmpty checks in updateProfileViews decide what is visible.
     */
    private var bio = ""
    private var userName = ""
    private var nickname = ""
    private var profileImageUrl = ""
    private var profileAvatar = false
    private var shareUrl = ""
    /**
     * Base URL and id pairs for each social network; onClick opens the two joined, so a base of
     * "site/" with id "ann" opens "site/ann".
     */
    private var instaUrl = ""
    private var linkedinUrl = ""
    private var twitterUrl = ""
    private var tiktokUrl = ""
    private var youtubeUrl = ""
    private var instaId = ""
    private var linkedinId = ""
    private var twitterId = ""
    private var tiktokId = ""
    private var youtubeId = ""
    /**
     * True for the signed-in user's own profile; onCreate and updateView switch it on when the
     * argument id matches the stored user, and nothing in this class switches it back off.
     */
    private var isMyProfile = false
    /**
     * Set by onPause and cleared by onResume; checkProfileTabVisibility reads it.
     */
    var isPaused = false
    /**
     * View binding, non-null only between onCreateView and onDestroyView; the many !! uses assume
     * the view exists when they run.
     */
    private var binding: FragmentNewProfileBinding? = null
    private var llProfile: LinearLayout? = null
    /**
     * Unread count from the last notification_count response, passed to NotificationActivity and
     * shown as a badge.
     */
    var notificationCount: Long = 0
    var isRedirectToProfileTab = false
    /**
     * Child fragment in flContainer holding the profile's content; it is refreshed and scrolled
     * along with the header.
     */
    private var profileContentFragment: ProfileContentFragment? = null
    lateinit var appBarLayout: AppBarLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var llNotificationCount: LinearLayout
    lateinit var tvNotificationCount: TextView
    /**
     * Both sheets are rebuilt on every open. Their click handlers reference these fields, but they
     * only fire after show, by which time the fields are assigned.
     */
    lateinit var bottomSheetDialog: BottomSheetDialog
    lateinit var bottomSheetDialogReport: BottomSheetDialog
    /**
     * Shared inflated view for whichever of the two sheets was opened last.
     */
    lateinit var bottomSheetView: View
    private lateinit var dialogBlockUserAfterReport: Dialog
    private lateinit var dialogBlockUser: Dialog
    /**
     * Assigned in onViewCreated through registerActivityCallBack, so openInviteContacts needs the
     * view to have been created.
     */
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    var isDataDogLogged = false
    /**
     * Start time passed with the latency log in checkForAPIResponse.
     */
    var startMillis: Long = 0
    /**
     * Loaded on first use with the host activity, so it must not be touched before onCreate.
     */
    private val notificationBumpAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.notification_bump)
    }

    /**
     * Handles every click registered in onViewCreated; Utility.isMultipleTimeClicked drops
     * repeated taps before any branch runs.
     */
    override fun onClick(v: View) {
        if (!Utility.isMultipleTimeClicked()) {
            when (v.id) {
                R.id.cvWallet -> {
                    val walletIntent = Intent(context, WalletActivity::class.java)
                    AppCompatEmbedActivity.startActivity(context, walletIntent, true)
                    context.overridePendingTransition(
                        com.lanmedor.core.R.anim.slide_in_right,
                        com.lanmedor.core.R.anim.slide_out_left
                    )
                }

                // The switch sheet opens only inside the base feed activity and only when more
                // than one profile exists; without a navigator the tab index defaults to 0.
                R.id.tbSwitchProfile -> {
                    if (Utility.isBaseFeedActivtyContext(context) && SwitchProfileManager.isMoreThanOneProfile(context)) {
                        val selectedTab = NavigatorRegistry.appNavigator?.getCurrentTabIndex(context) ?: 0
                        SwitchProfileManager.openBottomSheetForSwitchProfile(context, selectedTab)
                    }
                }

                R.id.tvCommunities -> openCommunities()
                R.id.tvCommunityCountLabel -> openCommunities()
                R.id.ivHamburgerMenu -> {
                    showProfileOptionsSheet()
                    return
                }

                // The full-size picture opens with a shared-element transition named "dpView" only
                // when an image URL exists, but the click event is logged either way.
                R.id.llDp -> {
                    if (!TextUtils.isEmpty(profileImageUrl)) {
                        val displayPictureIntent = Intent(context, DisplayPictureActivity::class.java)
                        displayPictureIntent.putExtra(
                            "profile_image",
                            profileImageUrl
                        )
                        displayPictureIntent.putExtra("is_anim", profileAvatar)
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            context,
                            binding!!.llProfileBasicDetails.rlProfilePicView,
                            "dpView"
                        )
                        startActivity(displayPictureIntent, options.toBundle())
                    }
                    // The recorded screen depends on whose profile this is, so the same click is
                    // logged as "profile" or "other_profile".
                    val properties = Properties()
                    val screen = if (isMyProfile) {
                        "profile"
                    } else {
                        "other_profile"
                    }
                    properties["event_record_screen"] = screen
                    properties["event_target_screen"] = "none"
                    GenuInApplication.getInstance()?.sendEventLogs(
                        requireContext(), "Profile Image Clicked", properties
                    )
                }

                // The edit entry is visible only on the own profile (see updateHeaderActions), so
                // the event is always logged from "profile".
                R.id.llEditProfile -> {
                    val editProfileIntent = Intent(activity, EditProfileActivity::class.java)
                    AppCompatEmbedActivity.startActivity(
                        this,
                        editProfileIntent,
                        true
                    )
                    context.overridePendingTransition(
                        com.lanmedor.core.R.anim.slide_in_right,
                        com.lanmedor.core.R.anim.slide_out_left
                    )
                    val editProperties = Properties()
                    editProperties["event_record_screen"] = "profile"
                    editProperties["event_target_screen"] = "edit_profile"
                    GenuInApplication.getInstance()?.sendEventLogs(
                        requireContext(), "Edit Profile Clicked", editProperties
                    )
                }

                // More options is visible only on other users' profiles, and opens the report,
                // block and share sheet.
                R.id.ivMoreOptions -> {
                    Utility.sendSegmentMoreOptionClicked(
                        requireContext(),
                        userId,
                        "profile",
                        "other_profile"
                    )
                    openBottomSheetDialog()
                }

                // Passes the current badge count to the notification screen and clears the red dot
                // on FeedActivity before logging.
                R.id.llNotifications -> {
                    val notificationsIntent = Intent(activity, NotificationActivity::class.java)
                    notificationsIntent.putExtra("count", notificationCount)
                    AppCompatEmbedActivity.startActivity(this, notificationsIntent, true)
                    context.overridePendingTransition(
                        com.lanmedor.core.R.anim.slide_in_right,
                        com.lanmedor.core.R.anim.slide_out_left
                    )
                    if (activity is FeedActivity) {
                        (activity as FeedActivity).hideProfileRedDot()
                    }
                    val notificationProperties = Properties()
                    notificationProperties["event_record_screen"] = "profile"
                    notificationProperties["event_target_screen"] = "notification"
                    GenuInApplication.getInstance()?.sendEventLogs(
                        requireContext(),
                        "Notification Centre Clicked",
                        notificationProperties
                    )
                }

                R.id.ivBack -> goBack()
                // Retry hides the offline panel and reloads only when the network is back;
                // otherwise the tap does nothing.
                R.id.btntryAgain -> if (Utility.isNetworkAvailable(context)) {
                    binding!!.rlNoInternet.visibility = View.GONE
                    onRefresh()
                }

                // Sharing needs the shareUrl from a loaded profile; before the first response the
                // tap is ignored.
                R.id.llShareProfile -> if (!TextUtils.isEmpty(shareUrl)) {
                    Utility.shareVideoLink(
                        context,
                        shareUrl,
                        userId,
                        "profile",
                        "profile"
                    )
                    val shareEventProperties = Properties()
                    val shareEventScreen = if (isMyProfile) {
                        "profile"
                    } else {
                        "other_profile"
                    }
                    shareEventProperties["event_record_screen"] = shareEventScreen
                    shareEventProperties["event_target_screen"] = "none"
                    GenuInApplication.getInstance()?.sendEventLogs(
                        requireContext(), "Profile Shared", shareEventProperties
                    )
                }

                // Each social card opens its base URL with the id appended; updateProfileViews
                // hides the cards whose id is empty.
                R.id.cardLinkedIn -> Utility.openExternalLink(requireActivity(), linkedinUrl + linkedinId)
                R.id.cardTwitter -> Utility.openExternalLink(requireActivity(), twitterUrl + twitterId)
                R.id.cardInstagram -> Utility.openExternalLink(requireActivity(), instaUrl + instaId)
                R.id.cardTiktok -> Utility.openExternalLink(requireActivity(), tiktokUrl + tiktokId)
                R.id.cardYoutube -> Utility.openExternalLink(requireActivity(), youtubeUrl + youtubeId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = if (activity is ViewProfileActivity) {
            activity as ViewProfileActivity
        } else {
            activity as FragmentActivity
        }
        // Arguments come from newInstance: the own-profile flag and the user id.
        if (arguments != null) {
            isMyProfile = requireArguments().getBoolean(ARG_PARAM1)
            userId = requireArguments().getString(ARG_PARAM2) as String
            requireArguments().getInt(ARG_PARAM3)
            // Other users' profiles get a white status bar. If the id equals the stored signed-in
            // user, ignoring case, the profile is still treated as the user's own.
            if (!isMyProfile) {
                Utility.changeWindowStatusBarColor(
                    context,
                    com.lanmedor.core.R.color.colorWhite
                )
                if (SharedPrefUtils.getStringPreference(
                        context,
                        "genu_user"
                    ).equals(userId, ignoreCase = true)
                ) {
                    isMyProfile = true
                }
            }
        }
        // Registered here and unregistered in onDestroy, so wallet events can still arrive after
        // the view is gone.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val bindingView = FragmentNewProfileBinding.inflate(
            inflater, container, false
        )
        // Kept in a field so later callbacks can reach the views until onDestroyView clears it.
        binding = bindingView
        return bindingView.root
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding with the view means code reached after this, such as a late API
        // response, has to tolerate a null binding, as onSuccess does.
        binding = null
    }

    /**
     * Only the exact string "404" counts as a missing profile: it shows a toast and leaves the
     * screen. Any other error, or null, only stops the refresh spinner.
     */
    override fun onFailure(error: String?) {
        swipeRefreshLayout.isRefreshing = false
        if (error != null && error.equals("404", ignoreCase = false)) {
            Utility.showToast(
                context,
                LanguageManager.getStringFromKeyResourceId(
                    context.getResources(),
                    com.lanmedor.core.R.string.u_n_ava
                )
            )
            goBack()
        }
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    /**
     * Pull-to-refresh and the retry button reload the header and the content list, but not the
     * notification count.
     */
    override fun onRefresh() {
        fetchProfileInfo()
        if (profileContentFragment != null) {
            profileContentFragment!!.refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        // An empty name field means no profile has been shown yet, so the first resume after
        // creation triggers a load.
        if (binding!!.llProfileBasicDetails.tvUserName.text.toString().isEmpty()) {
            refreshProfile()
        }
    }

    override fun onSuccess(response: String) {
        Utility.printResponseLog(response)
        swipeRefreshLayout.isRefreshing = false
        // Responses for other endpoints, or ones that arrive after the view is destroyed, are
        // ignored apart from stopping the spinner.
        if (apiUrl == "profile/info" && binding != null) {
            binding!!.llProfileBasicDetails.main.visibility = View.VISIBLE
            binding!!.shimmerProfileDetails.visibility = View.GONE
            // Only the "data" object is mapped into NewProfileModel with Gson; a response without
            // it throws here.
            val jsonObject = JSONObject(response).getJSONObject("data")
            data = Gson().fromJson(jsonObject.toString(), NewProfileModel::class.java)
            val includeProfileBinding = binding!!.llProfileBasicDetails
            // Views arrive as text. The singular label is used only when the formatted count is
            // exactly "1", so 1 gives en_s_v1 and 25 gives en_v. An empty value shows "0" and
            // leaves the label as it was.
            if (!TextUtils.isEmpty(data.views)) {
                val views = Utility.formatNumber(data.views?.toLong() ?: 0L)
                includeProfileBinding.tvViews.text = views
                if (views == "1") {
                    includeProfileBinding.tvViewCountLabel.text =
                        LanguageManager.getStringFromKeyResourceId(
                            resources,
                            com.lanmedor.core.R.string.en_s_v1
                        )
                } else {
                    includeProfileBinding.tvViewCountLabel.text =
                        LanguageManager.getStringFromKeyResourceId(
                            resources,
                            com.lanmedor.core.R.string.en_v
                        )
                }
            } else {
                includeProfileBinding.tvViews.text = "0"
            }
            // Zero posts still set the plural label, so a count of 0 reads with en_psts.
            if (data.videos != 0) {
                val videos = Utility.formatNumber(data.videos)
                includeProfileBinding.tvVideos.text = videos
                if (videos == "1") {
                    includeProfileBinding.tvVideoCountLabel.text =
                        LanguageManager.getStringFromKeyResourceId(
                            resources,
                            com.lanmedor.core.R.string.cta_post
                        )
                } else {
                    includeProfileBinding.tvVideoCountLabel.text =
                        LanguageManager.getStringFromKeyResourceId(
                            resources,
                            com.lanmedor.core.R.string.en_psts
                        )
                }
            } else {
                includeProfileBinding.tvVideos.text = "0"
                includeProfileBinding.tvVideoCountLabel.text =
                    LanguageManager.getStringFromKeyResourceId(
                        resources,
                        com.lanmedor.core.R.string.en_psts
                    )
            }
            // Communities use the same singular test, but a count of 0 leaves the label untouched.
            if (data.noOfCommunities != 0) {
                val communities = Utility.formatNumber(data.noOfCommunities)
                includeProfileBinding.tvCommunities.text = communities
                if (communities == "1") {
                    includeProfileBinding.tvCommunityCountLabel.text =
                        LanguageManager.getStringFromKeyResourceId(
                            resources,
                            com.lanmedor.core.R.string.en_com
                        )
                } else {
                    includeProfileBinding.tvCommunityCountLabel.text =
                        LanguageManager.getStringFromKeyResourceId(
                            resources,
                            com.lanmedor.core.R.string.en_coms
                        )
                }
            } else {
                includeProfileBinding.tvCommunities.text = "0"
            }
            // Nulls become empty strings so updateProfileViews can rely on isEmpty checks.
            userName = data.name ?: ""
            bio = data.bio ?: ""
            nickname = data.nickname ?: ""
            profileImageUrl = data.profileImage ?: ""
            profileAvatar = data.isAvatar
            shareUrl = data.shareUrl ?: ""
            try {
                linkedinId = data.linkedinId ?: ""
                linkedinUrl = data.linkedinUrl ?: ""
                twitterId = data.twitterId ?: ""
                twitterUrl = data.twitterUrl ?: ""
                instaId = data.instaId ?: ""
                instaUrl = data.instaUrl ?: ""
                tiktokId = data.tiktokId ?: ""
                tiktokUrl = data.tiktokUrl ?: ""
                youtubeId = data.youtubeId ?: ""
                youtubeUrl = data.youtubeUrl ?: ""
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
            updateProfileViews()
            // For the own profile the response is copied into a UserModel and saved as JSON under
            // "user_object" for updateUserProfile to restore. userId comes from the stored
            // preference rather than from the response.
            if (isMyProfile) {
                val userIdPref = SharedPrefUtils.getStringPreference(
                    context,
                    "genu_user"
                )
                val user = UserModel()
                user.name = data.name
                user.nickname = data.nickname
                user.userId = userIdPref
                user.isAvatar = data.isAvatar
                user.phone = data.phone
                user.profileImage = data.profileImage
                user.profileImageL = data.profileImageL
                user.profileImageM = data.profileImageM
                user.profileImageS = data.profileImageS
                user.shareURL = data.shareUrl
                user.share_qr_code_url = data.shareQrCodeUrl
                user.bio = data.bio
                user.email = data.email
                user.twitterId = data.twitterId
                user.twitterUrl = data.twitterUrl
                user.instaId = data.instaId
                user.instaUrl = data.instaUrl
                user.linkedinId = data.linkedinId
                user.linkedinUrl = data.linkedinUrl
                user.tiktokId = data.tiktokId
                user.tiktokUrl = data.tiktokUrl
                user.youtubeId = data.youtubeId
                user.youtubeUrl = data.youtubeUrl
                user.isEmailVerified = data.isEmailVerified
                user.isMarketingSubscription = data.marketingSubscription
                user.brand = data.brand
                user.isBrandSystemUser = data.isBrandSystemUser
                user.birthday = data.birthday
                // The birth date preference is written only when non-empty, so an empty value
                // keeps the date stored earlier.
                if (data.birthday?.isNotEmpty() == true) {
                    SharedPrefUtils.setStringPreference(
                        context,
                        "b_date",
                        data.birthday
                    )
                }
                val userModelString = Gson().toJson(user)
                SharedPrefUtils.setStringPreference(
                    context,
                    "user_object",
                    userModelString
                )

                // The own profile hides the QR block and recomputes the switch arrow; other
                // profiles never show the arrow.
                binding!!.llProfileBasicDetails.flQRCode.visibility = View.GONE
                checkForSwitchProfile()

            } else {
                binding!!.ivProfileSwitchArrow.visibility = View.GONE
            }
            // Brand system users hand over to the brand view, through the navigator in the base
            // feed activity or through ViewProfileActivity with the brand from the response.
            if (data.isBrandSystemUser) {
                if (Utility.isBaseFeedActivtyContext(context)) {
                    NavigatorRegistry.appNavigator?.switchProfileWithBrand(context, false)
                } else if (context is ViewProfileActivity) {
                    (context as ViewProfileActivity).switchProfileWithBrand(data.brand)
                }
            }
        }
    }

    /**
     * initViews runs first because it assigns swipeRefreshLayout and the other lateinit views used
     * below. Registering the permission launcher here keeps it before the fragment starts, as the
     * Activity Result API requires.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        updateHeaderActions()
        binding!!.ivBack.setOnClickListener(this)
        binding!!.ivHamburgerMenu.setOnClickListener(this)
        binding!!.llNotifications.setOnClickListener(this)
        binding!!.ivMoreOptions.setOnClickListener(this)
        binding!!.tbSwitchProfile.setOnClickListener(this)
        binding!!.cvWallet.setOnClickListener(this)
        val profileBinding = binding!!.llProfileBasicDetails
        profileBinding.llDp.setOnClickListener(this)
        profileBinding.llEditProfile.setOnClickListener(this)
        profileBinding.cardLinkedIn.setOnClickListener(this)
        profileBinding.cardTwitter.setOnClickListener(this)
        profileBinding.cardInstagram.setOnClickListener(this)
        profileBinding.cardTiktok.setOnClickListener(this)
        profileBinding.cardYoutube.setOnClickListener(this)
        profileBinding.tvCommunities.setOnClickListener(this)
        profileBinding.tvCommunityCountLabel.setOnClickListener(this)
        profileBinding.llShareProfile.setOnClickListener(this)
        binding!!.fragmentFeedNoInternet.btntryAgain.setOnClickListener(this)
        swipeRefreshLayout.setOnRefreshListener(this)
        registerActivityCallBack()
    }

    /**
     * Loads the profile when nothing is shown yet. Otherwise, for the own profile in the base
     * feed, it refreshes the badge count and logs load latency from startMillis.
     */
    fun checkForAPIResponse() {
        if (TextUtils.isEmpty(
                binding!!.llProfileBasicDetails.tvUserName.text
            )
        ) {
            refreshProfile()
        } else if (isMyProfile) {
            if (Utility.isBaseFeedActivtyContext(context)) {
                fetchNotificationCount()
                Utility.sendDataDogLatencyLogs(
                    requireContext(),
                    "Profile Screen Loaded",
                    startMillis
                )
            }
        }
    }

    /**
     * The EventBus subscriber may be called off the main thread, so the update is posted to the UI
     * thread; the binding check covers events that arrive between onDestroyView and onDestroy.
     */
    @Subscribe
    fun onWalletRewardsUpdated(event: WalletPointsEvent) {
        context.runOnUiThread {
            // Other users' profiles ignore balance updates, so the wallet card stays hidden there.
            if (isMyProfile) {
                val ui = binding ?: return@runOnUiThread
                ui.cvWallet.visibility = View.VISIBLE
                ui.tvWalletAmount.text = event.currentBalance
            }
        }
    }

    /**
     * The switch arrow shows only when userId is an empty string and more than one profile exists;
     * a null userId fails the isEmpty test and hides the arrow.
     */
    fun checkForSwitchProfile() {
        if (userId?.isEmpty() == true) {
            if (SwitchProfileManager.isMoreThanOneProfile(context)) {
                binding!!.ivProfileSwitchArrow.visibility = View.VISIBLE
            } else {
                binding!!.ivProfileSwitchArrow.visibility = View.GONE
            }
        } else {
            binding!!.ivProfileSwitchArrow.visibility = View.GONE
        }
    }

    /**
     * Profiles opened from a nested feed unwind through manageBackPress; otherwise the host
     * activity handles back.
     */
    fun closeProfileAfterBlock(isFromProfileFeed: Boolean) {
        if (isFromProfileFeed) {
            manageBackPress()
        } else {
            goBack()
        }
    }

    /**
     * Requests run only for a signed-in user, but updateView always runs, so the layout becomes
     * visible even when logged out.
     */
    fun refreshProfile() {
        if (Utility.isLoggedIn(context)) {
            fetchProfileInfo()
            if (isMyProfile && Utility.isBaseFeedActivtyContext(context)) {
                fetchNotificationCount()
            }
            if (profileContentFragment != null) {
                profileContentFragment!!.refresh()
            }
        }
        updateView()
    }

    /**
     * Acts only on the own profile after a name has been rendered.
     */
    fun checkProfileTabVisibility() {
        if (isMyProfile && !TextUtils.isEmpty(
                binding!!.llProfileBasicDetails.tvUserName.text
            )
        ) {
            if (Utility.isBaseFeedActivtyContext(context)) {
                // Inside the base feed activity, a missing navigator ends the method here.
                val appNavigator = NavigatorRegistry.appNavigator ?: return
                // Only continue while the profile tab is selected
                if (appNavigator.getCurrentTabIndex(context) != 3) {
                    return
                }
            }
            if (!isPaused) {
                childFragmentManager.backStackEntryCount
            }
        }
    }

    /**
     * The own profile inside the base feed activity gets the menu and notifications instead of
     * back, and elsewhere it gets back only. Other users' profiles always get back and more
     * options, and never show edit, share or wallet.
     */
    fun updateHeaderActions() {
        val ui = binding!!
        if (isMyProfile) {
            if (NavigatorRegistry.appNavigator != null &&
                Utility.isBaseFeedActivtyContext(requireActivity())
            ) {
                ui.ivBack.visibility = View.GONE
                ui.ivHamburgerMenu.visibility = View.VISIBLE
                ui.llNotifications.visibility = View.VISIBLE
            } else {
                ui.ivBack.visibility = View.VISIBLE
                ui.ivHamburgerMenu.visibility = View.GONE
                ui.llNotifications.visibility = View.GONE
            }
            ui.llProfileBasicDetails.llEditProfile.visibility = View.VISIBLE
            ui.llProfileBasicDetails.llShareProfile.visibility = View.VISIBLE
            ui.ivMoreOptions.visibility = View.GONE
            // The balance comes from WalletManager's cached model and is 0.0 when no model is
            // loaded; later changes arrive through onWalletRewardsUpdated.
            if (WalletManager.isWalletEnabled) {
                ui.cvWallet.visibility = View.VISIBLE
                ui.tvWalletAmount.text =
                    Utility.formatBalance(WalletManager.walletModel?.currentBalance ?: 0.0)
            }
        } else {
            ui.llNotifications.visibility = View.GONE
            ui.ivHamburgerMenu.visibility = View.GONE
            ui.ivBack.visibility = View.VISIBLE
            ui.llProfileBasicDetails.llEditProfile.visibility = View.GONE
            ui.llProfileBasicDetails.llShareProfile.visibility = View.GONE
            ui.ivMoreOptions.visibility = View.VISIBLE
            ui.cvWallet.visibility = View.GONE
        }
    }

    /**
     * Renders the cached fields into the header; it runs after each profile response and after
     * updateUserProfile.
     */
    fun updateProfileViews() {
        val includeProfileBinding = binding!!.llProfileBasicDetails
        // && binds tighter than ||, so the complete-profile label shows when the name is empty,
        // the bio is empty, or all five social ids are empty. A name, a bio and only a twitter id
        // give cta_pf.
        if (userName.isEmpty() || bio.isEmpty() || linkedinId.isEmpty() && twitterId.isEmpty() && instaId.isEmpty() && tiktokId.isEmpty() && youtubeId.isEmpty()) {
            includeProfileBinding.btnEditProfile.text =
                LanguageManager.getStringFromKeyResourceId(
                    resources,
                    com.lanmedor.core.R.string.cta_comp_pr
                )
        } else {
            includeProfileBinding.btnEditProfile.text =
                LanguageManager.getStringFromKeyResourceId(
                    resources,
                    com.lanmedor.core.R.string.cta_pf
                )
        }
        if (!TextUtils.isEmpty(bio)) {
            includeProfileBinding.tvBio.visibility = View.VISIBLE
            includeProfileBinding.tvBio.text = bio
        } else {
            includeProfileBinding.tvBio.visibility = View.GONE
        }
        // The small header always shows "@" plus the nickname. The main name falls back to the
        // same text, so nickname "sam" with no name shows "@sam" in both places.
        binding!!.tvFullName.text = java.lang.String.format("@%s", nickname)
        if (userName.isEmpty()) {
            includeProfileBinding.tvUserName.text = java.lang.String.format("@%s", nickname)
        } else {
            includeProfileBinding.tvUserName.text = userName
        }
        // The social row hides as a whole when every id is empty; otherwise each card follows its
        // own id.
        if (linkedinId.isEmpty() && twitterId.isEmpty() && instaId.isEmpty() && tiktokId.isEmpty() && youtubeId.isEmpty()) {
            includeProfileBinding.llSocialProfiles.visibility = View.GONE
        } else {
            includeProfileBinding.llSocialProfiles.visibility = View.VISIBLE
            if (linkedinId.isEmpty()) {
                includeProfileBinding.cardLinkedIn.visibility = View.GONE
            } else {
                includeProfileBinding.cardLinkedIn.visibility = View.VISIBLE
            }
            if (twitterId.isEmpty()) {
                includeProfileBinding.cardTwitter.visibility = View.GONE
            } else {
                includeProfileBinding.cardTwitter.visibility = View.VISIBLE
            }
            if (instaId.isEmpty()) {
                includeProfileBinding.cardInstagram.visibility = View.GONE
            } else {
                includeProfileBinding.cardInstagram.visibility = View.VISIBLE
            }
            if (tiktokId.isEmpty()) {
                includeProfileBinding.cardTiktok.visibility = View.GONE
            } else {
                includeProfileBinding.cardTiktok.visibility = View.VISIBLE
            }
            if (youtubeId.isEmpty()) {
                includeProfileBinding.cardYoutube.visibility = View.GONE
            } else {
                includeProfileBinding.cardYoutube.visibility = View.VISIBLE
            }
        }
        // Image loading errors are logged and do not stop checkProfileTabVisibility from running.
        try {
            includeProfileBinding.llDp.setDpWithImage(
                context,
                profileAvatar,
                profileImageUrl,
                "",
                false
            )
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
        checkProfileTabVisibility()
    }

    /**
     * llProfile is set in initViews, so this must run after onViewCreated.
     */
    fun updateView() {
        llProfile!!.visibility = View.VISIBLE
        // Repeats onCreate's match against the stored user id and rebuilds the header actions when
        // it now matches.
        if (!isMyProfile) {
            val userIdPref = SharedPrefUtils.getStringPreference(
                context,
                "genu_user"
            )
            if (userIdPref.equals(userId, ignoreCase = true)) {
                isMyProfile = true
                updateHeaderActions()
            }
        }
        if (Utility.isNetworkAvailable(context)) {
            checkProfileTabVisibility()
        }
    }

    /**
     * Restores the own profile from the "user_object" JSON written by onSuccess, without a network
     * call, then renders it; other users' profiles are left unchanged.
     */
    fun updateUserProfile() {
        if (isMyProfile) {
            val userModelString = SharedPrefUtils.getStringPreference(
                context,
                "user_object"
            )
            val user = Gson().fromJson(userModelString, UserModel::class.java)
            userName = user.name ?: ""
            bio = user.bio ?: ""
            nickname = user.nickname ?: ""
            profileImageUrl = user.profileImage ?: ""
            user.profileImageL
            user.profileImageS
            user.profileImageM
            profileAvatar = user.isAvatar ?: false
            try {
                linkedinId = user.linkedinId ?: ""
                linkedinUrl = user.linkedinUrl ?: ""
                twitterId = user.twitterId ?: ""
                twitterUrl = user.twitterUrl ?: ""
                instaId = user.instaId ?: ""
                instaUrl = user.instaUrl ?: ""
                tiktokId = user.tiktokId ?: ""
                tiktokUrl = user.tiktokUrl ?: ""
                youtubeId = user.youtubeId ?: ""
                youtubeUrl = user.youtubeUrl ?: ""
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
            updateProfileViews()
        }
    }

    /**
     * Opens a single-post feed as a child fragment; an empty or null messageId makes the call do
     * nothing.
     */
    fun visitProfileFeed(
        pageSession: String,
        messageId: String?,
        isCommentOpen: Boolean = false
    ) {
        if (!TextUtils.isEmpty(messageId)) {
            // The tab index is fixed at 2 inside ViewProfileActivity; elsewhere it is read from
            // the navigator, with 0 as the fallback.
            val currentTabIndex = if (context is ViewProfileActivity) {
                2
            } else {
                NavigatorRegistry.appNavigator?.getCurrentTabIndex(context) ?: 0
            }
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(
                com.lanmedor.core.R.anim.slide_in_right,
                com.lanmedor.core.R.anim.slide_out_left,
                com.lanmedor.core.R.anim.slide_in_left,
                com.lanmedor.core.R.anim.slide_out_right
            )
            // An empty userId means the signed-in user, so the stored id is used; a null result
            // skips opening the feed.
            val userIdPref = if (TextUtils.isEmpty(userId)) {
                SharedPrefUtils.getStringPreference(
                    context,
                    "genu_user"
                )
            } else {
                userId
            }
            if (userIdPref != null) {
                val fragment = FeedProfileFragment.newInstance(
                    messageId!!,
                    nickname,
                    userIdPref,
                    isCommentOpen,
                    currentTabIndex,
                    pageSession = pageSession
                )
                // The tag and the back-stack name are both "feed2" because manageBackPress finds
                // fragments by passing the back-stack entry name to findFragmentByTag.
                fragmentTransaction.add(R.id.child_fragment_container, fragment, "feed2")
                fragmentTransaction.addToBackStack("feed2")
                fragmentTransaction.commit()
            }
        }
    }

    /**
     * apiUrl is set before sending so onSuccess recognises the response. The own profile posts the
     * stored user id and other profiles post userId. Offline, nothing is sent and the spinner is
     * left as it was.
     */
    fun fetchProfileInfo() {
        apiUrl = "profile/info"
        val pref = SharedPrefUtils.getStringPreference(context, "genu_user")
        try {
            if (Utility.isNetworkAvailable(context)) {
                val json = JSONObject()
                json.put("user_id", if (isMyProfile) pref else userId)
                BaseAPIService(
                    context, apiUrl, Utility.getRequestBody(json.toString()), true, this,
                    "GO_POST", false
                )
            }
        } catch (e: Exception) {
            // swipeRefreshLayout is lateinit, so this error path needs initViews to have run.
            swipeRefreshLayout.isRefreshing = false
            Utility.showLogException(e)
        }
    }

    /**
     * Needs a loaded nickname, so before the profile arrives the tap does nothing. brand_id is
     * always 0 from this screen.
     */
    fun openCommunities() {
        if (TextUtils.isEmpty(nickname)) {
            return
        }
        val communitiesIntent = Intent(
            context,
            ProfileCommunitiesActivity::class.java
        )
        communitiesIntent.putExtra("isMyProfile", isMyProfile)
        val userIdPref = if (TextUtils.isEmpty(userId)) {
            SharedPrefUtils.getStringPreference(
                context,
                "genu_user"
            )
        } else {
            userId
        }
        communitiesIntent.putExtra("user_id", userIdPref)
        communitiesIntent.putExtra("username", nickname)
        communitiesIntent.putExtra("brand_id", 0)
        AppCompatEmbedActivity.startActivity(
            context,
            communitiesIntent,
            true
        )
        context.overridePendingTransition(
            com.lanmedor.core.R.anim.slide_in_right,
            com.lanmedor.core.R.anim.slide_out_left
        )
    }

    /**
     * Finds the header views, attaches the content fragment and links pull-to-refresh to the app
     * bar.
     */
    fun initViews(view: View) {
        llProfile = view.findViewById(R.id.llProfile)
        val llNoVideoPublished = view.findViewById<ConstraintLayout>(R.id.llNoVideoPublished)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        appBarLayout = view.findViewById(R.id.appBarLayout)
        tvNotificationCount = view.findViewById(R.id.tvNotificationCount)
        llNotificationCount = view.findViewById(R.id.llNotificationCount)
        try {
            val userIdPref = SharedPrefUtils.getStringPreference(
                context,
                "genu_user"
            )
            val childFragmentManager = childFragmentManager
            val fragmentTransaction = childFragmentManager.beginTransaction()
            // An existing ProfileContentFragment in flContainer, as after view recreation, is
            // reused instead of adding a second copy; the transaction is committed either way.
            val existingContent =
                childFragmentManager.findFragmentById(binding!!.flContainer.id) as? ProfileContentFragment
            profileContentFragment = existingContent ?: if (isMyProfile) {
                ProfileContentFragment.newInstance(
                    userIdPref
                )
            } else {
                ProfileContentFragment.newInstance(
                    userId
                )
            }
            if (existingContent == null) {
                fragmentTransaction.add(
                    binding!!.flContainer.id, profileContentFragment!!
                )
            }
            fragmentTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        swipeRefreshLayout.setColorSchemeResources(
            com.lanmedor.core.R.color.primaryMain,
            android.R.color.holo_green_dark,
            android.R.color.holo_orange_dark,
            android.R.color.holo_blue_dark
        )
        // Pull-to-refresh works only while the app bar is fully expanded: an offset of 0 enables
        // it and -120 disables it.
        appBarLayout.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { _: AppBarLayout?, verticalOffset: Int ->
                swipeRefreshLayout.isEnabled = verticalOffset >= 0
            })
    }

    /**
     * Each known host activity has its own back handling; any other activity falls back to
     * onBackPressed.
     */
    fun goBack() {
        if (context is FeedActivity) {
            (context as FeedActivity).onBackPressed()
        } else if (context is ViewProfileActivity) {
            (context as ViewProfileActivity).backManage()
        } else {
            context.onBackPressed()
        }
    }

    /**
     * A non-zero check result means the permission is not granted, so the launcher asks for it,
     * and its callback calls back into this method on grant. When the permission is granted, the
     * invite activity is resolved by name, and nothing opens if it resolves to null.
     */
    fun openInviteContacts() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != 0) {
            permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
        } else {
            val inviteActivityClass =
                GenuinClassResolver.getGenuinActivityClass("InviteContactsActivity")
            if (inviteActivityClass != null) {
                val inviteIntent = Intent(
                    context,
                    inviteActivityClass
                )
                AppCompatEmbedActivity.startActivity(context, inviteIntent, true)
                context.overridePendingTransition(
                    com.lanmedor.core.R.anim.slide_in_right,
                    com.lanmedor.core.R.anim.slide_out_left
                )
            }
        }
    }

    /**
     * Builds a new sheet on each call with settings and invite entries.
     */
    fun showProfileOptionsSheet() {
        val bottomSheetMenuDrawer = BottomSheetDialog(
            context, com.lanmedor.core.R.style.AppBottomSheetDialogTheme
        )
        val alertView = this.layoutInflater.inflate(R.layout.bottom_sheet_profile_options, null)
        val cllSettings =
            alertView.findViewById<CustomLinearLayout>(R.id.llSettings)
        val cllInviteFriend =
            alertView.findViewById<CustomLinearLayout>(R.id.llInviteFriend)
        // Settings opens with an upward slide and logs the click with profile as the recorded
        // screen.
        cllSettings.setOnClickListener {
            bottomSheetMenuDrawer.dismiss()
            val settingsActivityIntent = Intent(
                activity, SettingsNewActivity::class.java
            )
            AppCompatEmbedActivity.startActivity(
                this,
                settingsActivityIntent,
                true
            )
            context.overridePendingTransition(
                com.lanmedor.core.R.anim.slide_in_up,
                com.lanmedor.core.R.anim.slide_out_up
            )
            val eventTagsSettings = HashMap<String, String>()
            eventTagsSettings["event_record_screen"] = "profile"
            eventTagsSettings["event_target_screen"] = "settings"
            val propertiesSettings = Properties()
            propertiesSettings.putAll(eventTagsSettings)
            GenuInApplication.getInstance()?.sendEventLogs(
                requireContext(), "Settings Clicked", propertiesSettings
            )
        }
        cllInviteFriend.setOnClickListener {
            // When Utility.checkPermissionDeclared reports the contacts permission as not
            // declared, a coming-soon toast shows and the sheet stays open.
            if (!Utility.checkPermissionDeclared(context, Manifest.permission.READ_CONTACTS)) {
                Utility.showFeatureComingSoonToast(context)
                return@setOnClickListener
            }
            bottomSheetMenuDrawer.dismiss()
            openInviteContacts()
            val properties = Properties()
            properties["event_record_screen"] =
                if (isMyProfile) "profile" else "other_profile"
            properties["event_target_screen"] = "contact"
            GenuInApplication.getInstance()?.sendEventLogs(
                requireContext(), "Invite Contacts Clicked", properties
            )
        }
        bottomSheetMenuDrawer.setContentView(alertView)
        bottomSheetMenuDrawer.setCancelable(true)
        bottomSheetMenuDrawer.show()
    }

    /**
     * Uses its own listener, so apiUrl and the fragment's onSuccess are not involved. A positive
     * nudge_count is stored and shown. Zero or a missing key hides the badge and resets the count.
     * Failures are ignored.
     */
    fun fetchNotificationCount() {
        try {
            BaseAPIService(
                context, "notification_count", null, true,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                        val responseObject = JSONObject(response)
                        val data = responseObject.getJSONObject("data")
                        if (data.has("nudge_count")
                            && data.getLong("nudge_count") > 0
                        ) {
                            notificationCount = data.getLong("nudge_count")
                            showNotificationCount()
                        } else {
                            llNotificationCount.visibility = View.GONE
                            notificationCount = 0
                        }
                    }

                    override fun onFailure(error: String?) {}
                }, "GET", false
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On grant the invite flow restarts. On denial the app's own dialog shows only when the system
     * would not show a rationale.
     */
    fun registerActivityCallBack() {
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                openInviteContacts()
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        context,
                        Manifest.permission.READ_CONTACTS
                    )
                ) {
                    UIUtility.contactPermissionDialog(context)
                }
            }
        }
    }

    /**
     * Unwinds one level of nested navigation in the child stack. Returns false after handling or
     * when the stack is empty. Returns true when the top entry is none of the handled kinds, or is
     * a FeedLoopFragment that is alone or sits above a fragment other than FeedProfileFragment,
     * NewProfileFragment or BrandProfileFragment.
     */
    fun manageBackPress(): Boolean {
        // Any running refresh spinner is stopped before navigation changes the screen.
        swipeRefreshLayout.isRefreshing = false
        val fragmentManager = childFragmentManager
        val backStackEntryCount = fragmentManager.backStackEntryCount
        if (backStackEntryCount - 1 < 0) {
            return false
        }
        val bsEntry = fragmentManager.getBackStackEntryAt(
            backStackEntryCount - 1
        )
        val tag = bsEntry.name
        val fragment = fragmentManager.findFragmentByTag(tag)
        // A nested profile pops its own child stack first, and only when that is empty does this
        // fragment's stack pop. In each case the fragment at count minus two is read before the
        // pop, while that index is still valid. It resumes video if it is a FeedProfileFragment or
        // a FeedLoopFragment.
        if (fragment is NewProfileFragment
            || fragment is BrandProfileFragment
        ) {
            val feedFragmentManager = fragment.childFragmentManager
            val backStackCount = feedFragmentManager.backStackEntryCount
            if (backStackCount > 0) {
                // Example: with three child entries, the one at index 1 is revealed by the pop and
                // may resume playback.
                if (backStackCount > 1) {
                    val entry = feedFragmentManager.getBackStackEntryAt(
                        backStackCount - 2
                    )
                    val stackTag = entry.name
                    val previousFragment = feedFragmentManager.findFragmentByTag(stackTag)
                    feedFragmentManager.popBackStackImmediate()
                    if (previousFragment is FeedProfileFragment) {
                        previousFragment.playCurrentVideo(PlayBackSource.FOREGROUND, true)
                    } else if (previousFragment is NewProfileFragment
                        || previousFragment is BrandProfileFragment
                    ) {
                        // Do nothing
                    } else if (previousFragment is FeedLoopFragment) {
                        previousFragment.playCurrentVideo(PlayBackSource.FOREGROUND, true)
                    }
                } else {
                    // A single child entry is popped with nothing to resume.
                    feedFragmentManager.popBackStackImmediate()
                }
            } else if (backStackEntryCount - 1 > 0) {
                val entry = fragmentManager.getBackStackEntryAt(
                    backStackEntryCount - 2
                )
                val stackTag = entry.name
                val previousFragment = fragmentManager.findFragmentByTag(stackTag)
                fragmentManager.popBackStackImmediate()
                if (previousFragment is FeedProfileFragment) {
                    previousFragment.playCurrentVideo(PlayBackSource.FOREGROUND, true)
                } else if (previousFragment is NewProfileFragment
                    || previousFragment is BrandProfileFragment
                ) {
                    // Do nothing
                } else if (previousFragment is FeedLoopFragment) {
                    previousFragment.playCurrentVideo(PlayBackSource.FOREGROUND, true)
                }
            } else {
                // With only this one outer entry, it is popped and nothing is resumed.
                fragmentManager.popBackStackImmediate()
            }
            return false
        } else if (fragment is FeedProfileFragment) {
            // Popping after the state is saved throws, so the pop is retried once after 200 ms on
            // the main looper.
            if (!fragmentManager.isStateSaved) {
                fragmentManager.popBackStackImmediate()
            } else {
                Handler(Looper.getMainLooper()).postDelayed(
                    { fragmentManager.popBackStackImmediate() }, 200
                )
            }
            return false
        } else if (fragment is FeedLoopFragment && backStackEntryCount - 1 > 0) {
            val entry = fragmentManager.getBackStackEntryAt(
                backStackEntryCount - 2
            )
            val stackTag = entry.name
            val previousFragment = fragmentManager.findFragmentByTag(stackTag)
            fragmentManager.popBackStackImmediate()
            if (previousFragment is FeedProfileFragment) {
                previousFragment.playCurrentVideo(PlayBackSource.FOREGROUND, true)
                return false
            } else if (previousFragment is NewProfileFragment
                || previousFragment is BrandProfileFragment
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Counts of 10 and above show "9+": 12 gives "9+" and 7 gives "7". The bump animation plays on
     * each call.
     */
    fun showNotificationCount() {
        llNotificationCount.visibility = View.VISIBLE
        if (notificationCount >= 10) {
            tvNotificationCount.text = "9+"
        } else {
            tvNotificationCount.text = "" + notificationCount
        }
        llNotificationCount.startAnimation(notificationBumpAnimation)
    }

    /**
     * The Continue handler is set before bottomSheetDialogReport is assigned, which works because
     * clicks only arrive after show.
     */
    fun showReportSheet() {
        bottomSheetView = layoutInflater.inflate(
            R.layout.bottom_sheet_report_profile, null
        )
        val rgReason = bottomSheetView.findViewById<RadioGroup>(R.id.radioGroup)
        bottomSheetView.findViewById<Button>(R.id.btnContinue)
            .setOnClickListener(View.OnClickListener {
                if (Utility.isMultipleTimeClicked()) return@OnClickListener
                // -1 is RadioGroup's value for no selection, so Continue does nothing until a
                // reason is picked.
                if (rgReason.checkedRadioButtonId == -1) return@OnClickListener
                bottomSheetDialogReport.dismiss()
                val selectedId = rgReason.checkedRadioButtonId
                // The text of the selected reason is sent as the event's reason.
                val userResponse = bottomSheetView.findViewById<RadioButton>(selectedId)
                sendProfileEvent(
                    "User Reported", userResponse.text.toString()
                )
                showReportSuccessDialog()
            })
        bottomSheetDialogReport = BottomSheetDialog(
            context, com.lanmedor.core.R.style.AppBottomSheetDialogTheme
        )
        bottomSheetDialogReport.setContentView(bottomSheetView)
        bottomSheetDialogReport.setCancelable(true)
        // Cancel fires for back or outside taps, not for the dismiss after Continue.
        bottomSheetDialogReport.setOnCancelListener {
            sendProfileEvent(
                "Report User Closed", ""
            )
        }
        bottomSheetDialogReport.show()
    }

    /**
     * Confirms the report and offers to block the same user through a full-width dialog without a
     * title bar.
     */
    fun showReportSuccessDialog() {
        dialogBlockUserAfterReport = Dialog(context)
        dialogBlockUserAfterReport.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogBlockUserAfterReport.setContentView(com.lanmedor.core.R.layout.common_simple_dialog_new)
        dialogBlockUserAfterReport.window?.let { window ->
            WindowHelper.setBackgroundColor(0, window)
        }
        if (dialogBlockUserAfterReport.window != null) {
            dialogBlockUserAfterReport.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        dialogBlockUserAfterReport.show()
        val dialogTitle = dialogBlockUserAfterReport.findViewById<TextView>(com.lanmedor.core.R.id.dialog_title)
        val dialogMessage = dialogBlockUserAfterReport.findViewById<TextView>(com.lanmedor.core.R.id.dialog_message)
        val dialogCancel = dialogBlockUserAfterReport.findViewById<TextView>(com.lanmedor.core.R.id.dialog_btn_cancel)
        val dialogYes = dialogBlockUserAfterReport.findViewById<TextView>(com.lanmedor.core.R.id.dialog_btn_yes)
        dialogTitle.text =
            LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.u_repd)
        val params = MembersModel()
        // Uses the displayed name, or "User" when none is shown, as the nickname parameter of the
        // localized message.
        params.nickname = if (binding!!.llProfileBasicDetails.tvUserName.text.toString()
                .isEmpty()
        ) "User" else binding!!.llProfileBasicDetails.tvUserName.text.toString()
        dialogMessage.text = LanguageManager.getStringFromKeyResourceId(
            resources,
            com.lanmedor.core.R.string.repd_suc, params
        )
        dialogYes.text =
            LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.en_bl)
        dialogCancel.setOnClickListener {
            dialogBlockUserAfterReport.dismiss()
        }
        // The block event is logged before the network check, so it is recorded even when offline.
        dialogYes.setOnClickListener {
            dialogBlockUserAfterReport.dismiss()
            sendProfileEvent(
                "User Blocked", ""
            )
            if (Utility.isNetworkAvailable(context)) {
                callBlockUserApi()
            } else {
                Utility.showToast(
                    context,
                    "Uh-oh. We can't connect to your internet. Please check your internet and try again."
                )
            }
        }
    }

    /**
     * Overwrites apiUrl, so the fragment's onSuccess ignores later responses until
     * fetchProfileInfo sets it again. The request itself uses its own listener with an empty JSON
     * body.
     */
    fun callBlockUserApi() {
        apiUrl = "users/flag/" + userId
        val jsonObject = JSONObject()
        BaseAPIService(
            context, apiUrl, Utility.getRequestBody(jsonObject.toString()), true,
            object : ResponseListener {
                override fun onSuccess(response: String) {
                    Utility.showToast(
                        context,
                        LanguageManager.getStringFromKeyResourceId(
                            context.getResources(),
                            com.lanmedor.core.R.string.u_bl
                        )
                    )
                    // A successful block goes through manageBackPress when the child stack has
                    // entries, and through goBack otherwise. A failed request is ignored with no message.
                    closeProfileAfterBlock(childFragmentManager.backStackEntryCount > 0)
                }

                override fun onFailure(error: String?) {}
            }, "POST", true
        )
    }

    /**
     * Asks the user to confirm a block, naming the user by nickname or by "user" when none is
     * loaded.
     */
    fun showBlockUserDialog() {
        dialogBlockUser = Dialog(context)
        dialogBlockUser.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogBlockUser.setContentView(com.lanmedor.core.R.layout.common_simple_dialog_new)
        dialogBlockUser.window?.let { window ->
            WindowHelper.setBackgroundColor(0, window)
        }
        if (dialogBlockUser.window != null) {
            dialogBlockUser.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        dialogBlockUser.show()
        val dialogTitle = dialogBlockUser.findViewById<TextView>(com.lanmedor.core.R.id.dialog_title)
        val dialogMessage = dialogBlockUser.findViewById<TextView>(com.lanmedor.core.R.id.dialog_message)
        val dialogCancel = dialogBlockUser.findViewById<TextView>(com.lanmedor.core.R.id.dialog_btn_cancel)
        val dialogYes = dialogBlockUser.findViewById<TextView>(com.lanmedor.core.R.id.dialog_btn_yes)
        val params = MembersModel()
        params.nickname = if (nickname.isEmpty()) "user" else nickname
        dialogTitle.text = LanguageManager.getStringFromKeyResourceId(
            resources,
            com.lanmedor.core.R.string.bl_us_q, params
        )
        dialogMessage.text =
            LanguageManager.getStringFromKeyResourceId(
                resources,
                com.lanmedor.core.R.string.bl_u_pp_t1
            )
        dialogYes.text =
            LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.en_bl)
        dialogCancel.setOnClickListener { dialogBlockUser.dismiss() }
        // As in the report flow, the block event is logged first and the request is sent only with
        // a network.
        dialogYes.setOnClickListener {
            dialogBlockUser.dismiss()
            sendProfileEvent(
                "User Blocked", ""
            )
            if (Utility.isNetworkAvailable(context)) {
                callBlockUserApi()
            } else {
                Utility.showToast(
                    context,
                    "Uh-oh. We can't connect to your internet. Please check your internet and try again."
                )
            }
        }
    }

    /**
     * Always tagged as other_profile, with userId as content_id; the reason key is added only for
     * a non-empty response.
     */
    fun sendProfileEvent(event: String, userResponse: String?) {
        val properties = Properties()
        properties["content_id"] = userId
        properties["content_category"] = "profile"
        properties["event_record_screen"] = "other_profile"
        properties["event_target_screen"] = "none"
        if (!TextUtils.isEmpty(userResponse)) {
            properties["reason"] = userResponse
        }
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), event, properties)
    }

    /**
     * Sheet for other users' profiles with cancel, report, block and share; each entry is
     * debounced and dismisses the sheet first.
     */
    fun openBottomSheetDialog() {
        bottomSheetView = layoutInflater.inflate(
            R.layout.alert_more_options_user, null
        )
        val tvReportUser =
            bottomSheetView.findViewById<TextView>(R.id.tvReportUser)
        val tvShareThisProfile =
            bottomSheetView.findViewById<TextView>(R.id.tvShareThisProfile)
        val cardCancel =
            bottomSheetView.findViewById<CardView>(R.id.cardCancel)
        val llBlockUser =
            bottomSheetView.findViewById<LinearLayout>(R.id.llBlockUser)
        // Show/ hide block and report option
        if (!SDKSettings.canPerformLockedAction(context)) {
            llBlockUser.visibility = View.GONE
            tvReportUser.visibility = View.GONE
        }
        cardCancel.setOnClickListener {
            if (Utility.isMultipleTimeClicked()) return@setOnClickListener
            bottomSheetDialog.dismiss()
            Utility.sendSegmentMoreOptionCancelClicked(
                requireContext(),
                "profile"
            )
        }
        // Report and block log their click and then hand off to their own sheet or dialog.
        tvReportUser.setOnClickListener {
            if (Utility.isMultipleTimeClicked()) return@setOnClickListener
            bottomSheetDialog.dismiss()
            sendProfileEvent(
                "Report User Clicked",
                ""
            )
            showReportSheet()
        }
        llBlockUser.setOnClickListener {
            if (Utility.isMultipleTimeClicked()) return@setOnClickListener
            bottomSheetDialog.dismiss()
            sendProfileEvent(
                "Block User Clicked",
                ""
            )
            showBlockUserDialog()
        }
        tvShareThisProfile.setOnClickListener {
            if (Utility.isMultipleTimeClicked()) return@setOnClickListener
            bottomSheetDialog.dismiss()
            // Share does nothing without a shareUrl, though the sheet is already dismissed.
            if (!TextUtils.isEmpty(shareUrl)) {
                Utility.shareVideoLink(
                    context,
                    shareUrl,
                    userId,
                    "profile",
                    "profile"
                )
                val properties = Properties()
                val screen = if (isMyProfile) {
                    "profile"
                } else {
                    "other_profile"
                }
                properties["event_record_screen"] = screen
                properties["event_target_screen"] = "none"
                GenuInApplication.getInstance()?.sendEventLogs(
                    requireContext(), "Profile Shared", properties
                )
            }
        }
        bottomSheetDialog = BottomSheetDialog(
            context, com.lanmedor.core.R.style.BottomSheetDialogStyle
        )
        bottomSheetDialog.setContentView(bottomSheetView)
        bottomSheetDialog.setCancelable(true)
        // Cancelling by back or an outside tap logs the same event as the cancel card.
        bottomSheetDialog.setOnCancelListener {
            Utility.sendSegmentMoreOptionCancelClicked(
                requireContext(),
                "profile"
            )
        }
        bottomSheetDialog.show()
    }

    /**
     * Expands the app bar with animation and asks the content fragment to scroll to its top as
     * well.
     */
    fun scrollToTop() {
        appBarLayout.setExpanded(true, true)
        if (profileContentFragment != null) {
            profileContentFragment!!.scrollToTop()
        }
    }

    /**
     * Argument keys read in onCreate; ARG_PARAM3 carries the current tab.
     */
    companion object {
        val ARG_PARAM1 = "param1"
        val ARG_PARAM2 = "param2"
        val ARG_PARAM3 = "param3"

        /**
         * Packs the own-profile flag, the user id and the current tab into the arguments that
         * onCreate reads.
         */
        fun newInstance(
            myProfile: Boolean,
            userId: String?,
            currentTab: Int
        ): NewProfileFragment {
            val fragment = NewProfileFragment()
            val args = Bundle()
            args.putBoolean(ARG_PARAM1, myProfile)
            args.putString(ARG_PARAM2, userId)
            args.putInt(ARG_PARAM3, currentTab)
            fragment.arguments = args
            return fragment
        }
    }
}
