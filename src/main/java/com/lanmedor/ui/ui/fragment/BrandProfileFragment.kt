/*
 * Shows a brand's profile screen: header icons, view, post and community counts, bio, social
 * links, and a child content list, all loaded from a "profile/info" POST. The request runs on
 * resume, on pull-to-refresh or on a retry tap. onCreate reads the arguments and decides whether
 * the viewer owns the brand. onViewCreated binds the views, adds or reuses a
 * ProfileContentFragment and routes every tap into one onClick switch. onSuccess parses the reply
 * into profileData and copies its fields into plain string fields, which bindProfileDetails and
 * the link taps read; for the owner it also rewrites the stored user object. The rest of the class
 * opens report, block and community dialogs, shows a notification badge, and walks a child back
 * stack in manageBackPress.
 */
package com.lanmedor.ui.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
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
import androidx.fragment.app.FragmentManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lanmedor.lanmedor.FeedActivity
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.GenuinClassResolver
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.R
import com.lanmedor.core.R as CoreR
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.data.model.NewProfileModel
import com.lanmedor.ui.data.viewmodel.SwitchProfileManager
import com.lanmedor.ui.databinding.FragmentBrandProfileBinding
import com.lanmedor.ui.ui.activity.CreateCommunityActivity
import com.lanmedor.ui.ui.activity.DisplayPictureActivity
import com.lanmedor.ui.ui.activity.EditProfileActivity
import com.lanmedor.ui.ui.activity.NotificationActivity
import com.lanmedor.ui.ui.activity.ProfileCommunitiesActivity
import com.lanmedor.ui.ui.activity.SettingsNewActivity
import com.lanmedor.ui.ui.activity.ViewProfileActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

import org.json.JSONObject

/**
 * The fragment is its own click, response and refresh listener, so the profile info reply lands in
 * onSuccess/onFailure below. The block, notification-count and walkthrough requests pass separate
 * listener objects instead.
 */
class BrandProfileFragment : Fragment(), View.OnClickListener,
    ResponseListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * True when the viewer owns the profile. It starts from the arguments and can flip to true in
     * onCreate, when the logged-in brand id matches, or in updateView, when the stored user id
     * matches. It chooses the header icons, the brand id sent in requests and whether the reply is
     * saved as the user object.
     */
    private var isMyProfile = false
    /**
     * Id of the profile's user, taken from the arguments. It can be empty for the owner's own
     * profile; several paths then fall back to the stored "genu_user" id or to profileData.userId.
     */
    private var userId: String? = null
    lateinit var appBarLayout: AppBarLayout
    /**
     * Host activity captured once in onCreate. It is used in place of requireContext almost
     * everywhere, including for starting activities and setting their transitions.
     */
    private lateinit var context: Activity
    private var profileContentFragment: ProfileContentFragment? = null
    lateinit var bottomSheetDialog: BottomSheetDialog
    lateinit var bottomSheetDialogReport: BottomSheetDialog
    lateinit var bottomSheetView: View
    /**
     * Assigned only in onSuccess. The brand-URL tap and openProfileCommunities read it, so those
     * paths expect a profile reply to have arrived first.
     */
    private lateinit var profileData: NewProfileModel
    /**
     * Endpoint of the latest request made through this class. onSuccess parses a reply only while
     * this equals "profile/info"; callBlockUserApi overwrites it.
     */
    private var apiEndpoint = ""
    private var profileImageUrl = ""
    private var isAvatar = false
    /**
     * Stays empty until a reply carries a share URL. Both share actions do nothing, not even log
     * an event, while it is empty.
     */
    private var shareUrl = ""
    private var brand: BrandModel? = null
    private var bio: String = ""
    private var name: String = ""
    private var nickname: String = ""
    /**
     * Each social link opens as url + id. For example, url "base/" with id "abc" opens "base/abc".
     * Card visibility in bindProfileDetails depends only on the id half.
     */
    private var linkedinUrl: String = ""
    private var linkedinId: String = ""
    private var twitterId: String = ""
    private var twitterUrl: String = ""
    private var instaId: String = ""
    private var instaUrl: String = ""
    private var tiktokId: String = ""
    private var tiktokUrl: String = ""
    private var youtubeId: String = ""
    private var youtubeUrl: String = ""
    /**
     * Start time supplied through setStartMillis. checkForAPIResponse sends it with the "Profile
     * Screen Loaded" latency log.
     */
    private var startMillis: Long = 0
    private var dataDogLogged = false
    /**
     * For someone else's profile, chooses the close icon (true) or the back icon (false) in
     * updateHeaderVisibility.
     */
    private var fromDeepLink = false
    /**
     * The prompt shows at most once per true value: showInviteCommunityPromptIfNeeded resets this
     * to false as soon as it builds the sheet.
     */
    private var shouldShowCreateCommunityPrompt = false
    private var redirectToProfileTab = false

    private lateinit var llProfile: LinearLayout
    /**
     * Set by onPause and cleared by onResume; setPaused can also override it, and isPaused reports
     * it.
     */
    private var paused = false
    /**
     * Lazy, so the animation is loaded on first badge display, by which time context has been
     * assigned in onCreate.
     */
    val notificationAnimation: Animation by lazy { AnimationUtils.loadAnimation(context, R.anim.item_animation_fall_down_y) }
    /**
     * Replaced by the server count in fetchNotificationCount, incremented by
     * showNotificationCount, and passed as the "count" extra when the notification screen opens.
     */
    var notificationCount: Long = 0
    lateinit var llNotificationCount: LinearLayout
    lateinit var tvNotificationCount: TextView
    private lateinit var dialogBlockUser: Dialog
    private lateinit var dialogBlockUserAfterReport: Dialog
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Non-null only between onCreateView and onDestroyView. Every binding!! access outside that
     * window throws; onSuccess is the one place that checks for null first.
     */
    private var binding: FragmentBrandProfileBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both branches store the same host activity object; the ViewProfileActivity check only
        // changes the static type of the cast.
        context =
            if (activity is ViewProfileActivity) activity as ViewProfileActivity else activity as Activity
        arguments?.let {
            isMyProfile = it.getBoolean(ARG_PARAM1)
            userId = it.getString(ARG_PARAM2) as String
            it.getInt(ARG_PARAM3)
            fromDeepLink = it.getBoolean(ARG_DEEP_LINK, false)
            shouldShowCreateCommunityPrompt =
                it.getBoolean(ARG_COMMUNITY_CREATE_PROMPT, false)
            if (it.containsKey(ARG_BRAND)) {
                // From API 33 the typed getSerializable overload is used; older versions use the
                // untyped call plus a nullable cast.
                brand = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializable(ARG_BRAND, BrandModel::class.java)
                } else {
                    it.getSerializable(ARG_BRAND) as BrandModel?
                }
            }
            // When opened for another profile with a brand, the status bar is turned white.
            // Ownership is then re-checked by brand id: a logged-in brand id of 42 and a passed
            // brand id of 42 turn isMyProfile true.
            if (!isMyProfile && brand != null) {
                Utility.changeWindowStatusBarColor(context, CoreR.color.colorWhite)
                isMyProfile = Utility.getLoggedInBrandId(context) == brand?.brandId
            }
        }
    }

    /**
     * Argument keys shared by newInstance (writing) and onCreate (reading); both sides must use
     * the same constant.
     */
    companion object {
        val ARG_PARAM1 = "param1"
        val ARG_PARAM2 = "param2"
        val ARG_PARAM3 = "param3"
        val ARG_BRAND = "brand"
        val ARG_DEEP_LINK = "isFromDeepLink"
        val ARG_COMMUNITY_CREATE_PROMPT = "shouldShowCreateCommunityPrompt"

        @JvmOverloads
        fun newInstance(
            myProfile: Boolean,
            userId: String?,
            currentTab: Int,
            brand: BrandModel? = null,
            isFromDeepLink: Boolean = false,
            shouldShowCreateCommunityPrompt: Boolean = false
        ): BrandProfileFragment {
            val fragment = BrandProfileFragment()
            val args = Bundle()
            args.putBoolean(ARG_PARAM1, myProfile)
            args.putString(ARG_PARAM2, userId)
            args.putInt(ARG_PARAM3, currentTab)
            if (brand != null) args.putSerializable(ARG_BRAND, brand)
            args.putSerializable(ARG_DEEP_LINK, isFromDeepLink)
            args.putSerializable(ARG_COMMUNITY_CREATE_PROMPT, shouldShowCreateCommunityPrompt)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view binding is kept in a field so that later callbacks can reach the views after
        // inflation.
        binding = FragmentBrandProfileBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view tree is not held; any later binding!! call, such as from a
        // late callback, would throw.
        binding = null
    }

    private fun bindViews(v: View) {
        llProfile = v.findViewById<LinearLayout>(R.id.llProfile)
        val llNoVideoPublished = v.findViewById<ConstraintLayout>(R.id.llNoVideoPublished)
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout)
        appBarLayout = v.findViewById(R.id.appBarLayout)

        tvNotificationCount = v.findViewById(R.id.tvNotificationCount)
        llNotificationCount = v.findViewById<LinearLayout>(R.id.llNotificationCount)

        // After recreation, the child FragmentManager already holds a restored
        // ProfileContentFragment in flContainer. Reusing it avoids stacking a second copy. New
        // instances use the stored "genu_user" id for the owner and the userId argument otherwise;
        // both pass the brand id, or 0 when brand is null.
        try {
            val userId: String = SharedPrefUtils.getStringPreference(context, "genu_user")
            val fm = childFragmentManager
            val trans = fm.beginTransaction()
            val existingContent = fm.findFragmentById(binding!!.flContainer.id) as? ProfileContentFragment
            if (existingContent != null) {
                profileContentFragment = existingContent
            } else if (isMyProfile) {
                profileContentFragment =
                    ProfileContentFragment.newInstance(userId, true, brand?.brandId ?: 0)
                trans.add(binding!!.flContainer.id, profileContentFragment!!)
            } else {
                profileContentFragment =
                    ProfileContentFragment.newInstance(this.userId, true, brand?.brandId ?: 0)
                trans.add(binding!!.flContainer.id, profileContentFragment!!)
            }
            // Commit is asynchronous, so the content fragment attaches after bindViews returns. In
            // the reuse branch the transaction is empty.
            trans.commit()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        swipeRefreshLayout.setColorSchemeResources(
            CoreR.color.primaryMain,
            android.R.color.holo_green_dark,
            android.R.color.holo_orange_dark,
            android.R.color.holo_blue_dark
        )
        // The offset is 0 when the app bar is fully expanded and negative as it collapses.
        // Pull-to-refresh is therefore enabled only at full expansion; a downward drag while
        // collapsed scrolls instead of refreshing.
        appBarLayout.addOnOffsetChangedListener { _, i ->
            swipeRefreshLayout.isEnabled = i >= 0
        }
    }

    /**
     * bindViews must run first, because it assigns swipeRefreshLayout and the other lateinit views
     * that the listener setup below relies on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)

        updateHeaderVisibility()

        binding!!.apply {
            ivBack.setOnClickListener(this@BrandProfileFragment)
            ivClose.setOnClickListener(this@BrandProfileFragment)
            ivHamburgerMenu.setOnClickListener(this@BrandProfileFragment)
            llNotifications.setOnClickListener(this@BrandProfileFragment)
            ivMoreOptions.setOnClickListener(this@BrandProfileFragment)
            tbSwitchProfile.setOnClickListener(this@BrandProfileFragment)
        }

        with(binding!!.llBrandBasicDetails) {
            llDp.setOnClickListener(this@BrandProfileFragment)
            llEditProfile.setOnClickListener(this@BrandProfileFragment)
            cardLinkedIn.setOnClickListener(this@BrandProfileFragment)
            cardTwitter.setOnClickListener(this@BrandProfileFragment)
            cardInstagram.setOnClickListener(this@BrandProfileFragment)
            cardTiktok.setOnClickListener(this@BrandProfileFragment)
            cardYoutube.setOnClickListener(this@BrandProfileFragment)
            cardBrandUrl.setOnClickListener(this@BrandProfileFragment)
            tvCommunities.setOnClickListener(this@BrandProfileFragment)
            tvCommunityCountLabel.setOnClickListener(this@BrandProfileFragment)
            llShareProfile.setOnClickListener(this@BrandProfileFragment)
        }
        binding!!.fragmentFeedNoInternet.btntryAgain.setOnClickListener(this@BrandProfileFragment)

        swipeRefreshLayout.setOnRefreshListener(this)

        // Registering for activity results is allowed before the fragment reaches STARTED, which
        // still holds in onViewCreated. A new launcher is registered each time a view is created.
        registerActivityCallBack()
    }

    /**
     * There are three header layouts. The owner inside the base feed activity, with a navigator
     * present, gets the hamburger and notifications icons and no back icon. The owner anywhere
     * else gets only back. Other viewers get back or close depending on fromDeepLink. Edit profile
     * is always hidden and share is always shown. updateView calls this again if ownership flips.
     */
    private fun updateHeaderVisibility() {
        if (isMyProfile) {
            if (NavigatorRegistry.appNavigator != null) {
                if (Utility.isBaseFeedActivtyContext(requireActivity())) {
                    binding!!.ivBack.visibility = View.GONE
                    binding!!.ivHamburgerMenu.visibility = View.VISIBLE
                    binding!!.llNotifications.visibility = View.VISIBLE

                } else {
                    binding!!.ivBack.visibility = View.VISIBLE
                    binding!!.ivHamburgerMenu.visibility = View.GONE
                    binding!!.llNotifications.visibility = View.GONE
                }
            } else {
                binding!!.ivBack.visibility = View.VISIBLE
                binding!!.ivHamburgerMenu.visibility = View.GONE
                binding!!.llNotifications.visibility = View.GONE
            }
            binding!!.llBrandBasicDetails.llEditProfile.visibility = View.GONE
            binding!!.llBrandBasicDetails.llShareProfile.visibility = View.VISIBLE
            binding!!.ivMoreOptions.visibility = View.GONE
        } else {
            binding!!.llNotifications.visibility = View.GONE
            binding!!.ivHamburgerMenu.visibility = View.GONE
            binding!!.llBrandBasicDetails.llEditProfile.visibility = View.GONE
            binding!!.llBrandBasicDetails.llShareProfile.visibility = View.VISIBLE

            if (fromDeepLink) {
                binding!!.ivBack.visibility = View.GONE
                binding!!.ivClose.visibility = View.VISIBLE
            } else {
                binding!!.ivBack.visibility = View.VISIBLE
                binding!!.ivClose.visibility = View.GONE
            }
        }
    }

    /**
     * A single repeat-tap guard covers every branch below; the when then dispatches on the tapped
     * view's id.
     */
    override fun onClick(v: View) {
        // Prevent multiple clicks
        if (Utility.isMultipleTimeClicked()) return
        when (v.id) {
            R.id.ivBack, R.id.ivClose -> navigateBack()
            R.id.ivMoreOptions -> {
                Utility.sendSegmentMoreOptionClicked(requireContext(), userId, "profile", "other_profile")
                openBottomSheetDialog()
            }
            // The no-internet layer is hidden and a refresh runs only if the network is back;
            // otherwise the tap does nothing.
            R.id.btntryAgain -> {
                if (Utility.isNetworkAvailable(context)) {
                    binding!!.rlNoInternet.visibility = View.GONE
                    onRefresh()
                }
            }
            R.id.llEditProfile -> {
                AppCompatEmbedActivity.startActivity(
                    this@BrandProfileFragment,
                    Intent(
                        activity,
                        EditProfileActivity::class.java
                    ),
                    true
                )
                // The slide transition is applied to the host activity right after starting the
                // edit screen, so it applies to that launch.
                context.overridePendingTransition(
                    CoreR.anim.slide_in_right,
                    CoreR.anim.slide_out_left
                )

                val props = Properties().apply {
                    put("event_record_screen", "profile")
                    put("event_target_screen", "edit_profile")
                }
                GenuInApplication.instance?.sendEventLogs(requireContext(), "Edit Profile Clicked", props)
            }

            R.id.llShareProfile -> {
                // The share link is sent only when shareUrl is non-empty; the event is logged only
                // in that case as well.
                if (!TextUtils.isEmpty(shareUrl)) {
                    Utility.shareVideoLink(context, shareUrl, userId, "profile", "brand_profile")
                    val props = Properties().apply {
                        put("event_record_screen", if(isMyProfile) { "profile" } else { "other_profile" })
                        put("event_target_screen", "none")
                    }
                    GenuInApplication.instance?.sendEventLogs(requireContext(), "Profile Shared", props)
                }
            }

            R.id.cardLinkedIn -> {
                // The URL and id are concatenated with no separator. An empty url field leaves
                // only the id, and an empty id leaves only the base URL.
                Utility.openExternalLink(requireActivity(), linkedinUrl + linkedinId)
            }

            R.id.cardTwitter -> {
                Utility.openExternalLink(requireActivity(), twitterUrl + twitterId)
            }

            R.id.cardInstagram -> {
                Utility.openExternalLink(requireActivity(), instaUrl + instaId)
            }

            R.id.cardBrandUrl -> {
                // This reads profileData directly rather than a cached field, so it needs a
                // completed profile reply.
                Utility.openExternalLink(requireActivity(), profileData.brand?.brandUrl)
            }

            R.id.cardTiktok -> {
                Utility.openExternalLink(requireActivity(), tiktokUrl + tiktokId)
            }

            R.id.cardYoutube -> {
                Utility.openExternalLink(requireActivity(), youtubeUrl + youtubeId)
            }

            // Opens the full picture with a shared-element transition named "dpView" from
            // rlProfilePicView. The "Profile Image Clicked" event is logged even when there is no
            // image URL and nothing opens.
            R.id.llDp -> {
                if(!TextUtils.isEmpty(profileImageUrl)) {
                    val intent = Intent(context, DisplayPictureActivity::class.java)
                    intent.putExtra("profile_image", profileImageUrl)
                    intent.putExtra("is_anim", isAvatar)
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        context,
                        binding!!.llBrandBasicDetails.rlProfilePicView,
                        "dpView"
                    )
                    startActivity(intent, options.toBundle())
                }

                val props = Properties().apply {
                    put("event_record_screen", if(isMyProfile) { "profile" } else { "other_profile" })
                    put("event_target_screen", "none")
                }
                GenuInApplication.instance?.sendEventLogs(requireContext(), "Profile Image Clicked", props)
            }

            R.id.llNotifications -> {
                val notificationIntent = Intent(activity, NotificationActivity::class.java)
                notificationIntent.putExtra("count", notificationCount)
                AppCompatEmbedActivity.startActivity(this@BrandProfileFragment, notificationIntent, true)
                context.overridePendingTransition(
                    CoreR.anim.slide_in_right,
                    CoreR.anim.slide_out_left
                )
                // The red dot is cleared only when the host is FeedActivity; other hosts are left
                // unchanged.
                if(activity is FeedActivity) {
                    (activity as FeedActivity).hideProfileRedDot()
                }

                val props = Properties().apply {
                    put("event_record_screen", "profile")
                    put("event_target_screen", "notification")
                }
                GenuInApplication.instance?.sendEventLogs(requireContext(), "Notification Centre Clicked", props)
            }

            R.id.ivHamburgerMenu -> {
                showProfileOptionsDialog()
            }


            R.id.tvCommunities, R.id.tvCommunityCountLabel -> {
                openProfileCommunities()
            }

            // The switch sheet opens only inside the base feed activity and only when more than
            // one profile exists. The tab index falls back to 0 when no navigator is registered.
            R.id.tbSwitchProfile -> {
                if(Utility.isBaseFeedActivtyContext(context)) {
                    if (SwitchProfileManager.isMoreThanOneProfile(context)) {
                        val tabIndex = NavigatorRegistry.appNavigator?.getCurrentTabIndex(context) ?: 0
                        SwitchProfileManager.openBottomSheetForSwitchProfile(context, tabIndex)
                    }
                }
            }
        }
    }

    /**
     * Runs for every reply delivered to this listener. It stops the spinner first, then parses
     * only profile info replies while a view exists. The reply must hold a "data" object;
     * getJSONObject throws otherwise, and this method does not catch it.
     */
    override fun onSuccess(response: String) {
        Utility.printResponseLog(response)
        swipeRefreshLayout.isRefreshing = false
        if (apiEndpoint == "profile/info" && binding != null) {
            binding!!.llBrandBasicDetails.main.visibility = View.VISIBLE
            binding!!.shimmerProfileDetails.visibility = View.GONE
            val obj = JSONObject(response)
            val data = obj.getJSONObject("data")
            profileData = Gson().fromJson(data.toString(), NewProfileModel::class.java)

            with(binding!!.llBrandBasicDetails) {

                //display brand url
                if (!TextUtils.isEmpty(profileData.brand?.brandUrl)) {
                    cardBrandUrl.visibility = View.VISIBLE
                    tvBrandUrl.text = profileData.brand?.brandUrl
                } else {
                    cardBrandUrl.visibility = View.GONE
                }

                //display brand views
                if (!TextUtils.isEmpty(profileData.brand?.views ?: "")) {
                    val viewCount = Utility.formatNumber(profileData.brand?.views?.toLong() ?: 0)
                    tvViews.text = viewCount

                    if (viewCount == "1") tvViewCountLabel.text =
                        LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.en_s_v1)
                    else tvViewCountLabel.text =
                        LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.en_v)
                } else {
                    tvViews.text = "0"
                }

                //display video count for videos section header under profile
                if (profileData.brand?.videos != null && profileData.brand?.videos == 0) {
                    tvVideos.text = "0"
                    tvVideoCountLabel.text =
                        LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.en_psts)
                } else {
                    val videoCount = Utility.formatNumber(profileData.brand?.videos ?: 0)
                    tvVideos.text = videoCount
                    if (videoCount == "1") tvVideoCountLabel.text =
                        LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.cta_post)
                    else tvVideoCountLabel.text =
                        LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.en_psts)
                }

                //display community count for community card under profile
                if (profileData.brand?.noOfCommunities != null && profileData.brand?.noOfCommunities == 0) {
                    tvCommunities.text = "0"
                } else {
                    val communityCount =
                        Utility.formatNumber(profileData.brand?.noOfCommunities ?: 0)
                    tvCommunities.text = communityCount
                    if (communityCount == "1") tvCommunityCountLabel.text =
                        LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.en_com)
                    else tvCommunityCountLabel.text =
                        LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.en_coms)
                }
            }

            // The brand is replaced by the reply's brand, which may be null. Later requests, the
            // community prompt and the error dialog read this field.
            brand = profileData.brand
            // Null and blank values become "", so the isEmpty checks in bindProfileDetails and the
            // tap handlers need no null handling.
            name = if (!TextUtils.isEmpty(profileData.name)) profileData.name!! else ""
            bio = if (!TextUtils.isEmpty(profileData.bio)) profileData.bio!! else ""
            nickname =
                if (!TextUtils.isEmpty(profileData.nickname)) profileData.nickname!! else ""
            profileImageUrl =
                if (!TextUtils.isEmpty(profileData.profileImage)) profileData.profileImage!! else ""
            isAvatar = profileData.isAvatar
            shareUrl =
                if (!TextUtils.isEmpty(profileData.shareUrl)) profileData.shareUrl!! else ""

            // Any exception while copying the social fields is logged. Fields not yet assigned
            // keep their previous values.
            try {
                linkedinId =
                    if (!TextUtils.isEmpty(profileData.linkedinId)) profileData.linkedinId!! else ""
                linkedinUrl =
                    if (!TextUtils.isEmpty(profileData.linkedinUrl)) profileData.linkedinUrl!! else ""
                twitterId =
                    if (!TextUtils.isEmpty(profileData.twitterId)) profileData.twitterId!! else ""
                twitterUrl =
                    if (!TextUtils.isEmpty(profileData.twitterUrl)) profileData.twitterUrl!! else ""
                instaId =
                    if (!TextUtils.isEmpty(profileData.instaId)) profileData.instaId!! else ""
                instaUrl =
                    if (!TextUtils.isEmpty(profileData.instaUrl)) profileData.instaUrl!! else ""
                tiktokId =
                    if (!TextUtils.isEmpty(profileData.tiktokId)) profileData.tiktokId!! else ""
                tiktokUrl =
                    if (!TextUtils.isEmpty(profileData.tiktokUrl)) profileData.tiktokUrl!! else ""
                youtubeId =
                    if (!TextUtils.isEmpty(profileData.youtubeId)) profileData.youtubeId!! else ""
                youtubeUrl =
                    if (!TextUtils.isEmpty(profileData.youtubeUrl)) profileData.youtubeUrl!! else ""

            } catch (e: Exception) {
                Utility.showLogException(e)
            }
            // Must run after the field copies above, because bindProfileDetails reads those fields
            // rather than profileData.
            bindProfileDetails()

            // For the owner, a UserModel is rebuilt from the reply and stored as JSON under
            // "user_object". updateUserProfile and the community prompt read it back. Its userId
            // comes from "genu_user", not from the reply.
            if (isMyProfile) {
                val userId: String = SharedPrefUtils.getStringPreference(context, "genu_user")
                val updatedUserObj = UserModel().apply {
                    this.name = profileData.name
                    this.nickname = profileData.nickname
                    this.userId = userId
                    this.isAvatar = profileData.isAvatar
                    this.phone = profileData.phone
                    this.profileImage = profileData.profileImage
                    this.profileImageL = profileData.profileImageL
                    this.profileImageM = profileData.profileImageM
                    this.profileImageS = profileData.profileImageS
                    this.shareURL = profileData.shareUrl
                    this.share_qr_code_url = profileData.shareQrCodeUrl
                    this.bio = profileData.bio
                    this.email = profileData.email
                    this.twitterId = profileData.twitterId
                    this.twitterUrl = profileData.twitterUrl
                    this.instaId = profileData.instaId
                    this.instaUrl = profileData.instaUrl
                    this.linkedinId = profileData.linkedinId
                    this.linkedinUrl = profileData.linkedinUrl
                    this.tiktokId = profileData.tiktokId
                    this.tiktokUrl = profileData.tiktokUrl
                    this.youtubeId = profileData.youtubeId
                    this.youtubeUrl = profileData.youtubeUrl
                    this.isEmailVerified = profileData.isEmailVerified
                    this.isMarketingSubscription = profileData.marketingSubscription
                    this.isBrandSystemUser = profileData.isBrandSystemUser
                    this.brand = profileData.brand
                    this.birthday = profileData.birthday
                }

                // The birthday is saved separately only when non-empty, so an empty or null
                // birthday leaves any earlier "b_date" value in place.
                if (profileData.birthday != null && profileData.birthday!!.isNotEmpty()) {
                    SharedPrefUtils.setStringPreference(context, "b_date", profileData.birthday)
                }
                val updatedUserJson = Gson().toJson(updatedUserObj)
                SharedPrefUtils.setStringPreference(
                    context,
                    "user_object",
                    updatedUserJson
                )

                with(binding!!) {
                    llBrandBasicDetails.flQRCode.visibility = View.GONE
                    // The switch arrow shows only when the userId argument is empty and more than
                    // one profile exists.
                    if (this@BrandProfileFragment.userId?.isEmpty() == true) {
                        if (SwitchProfileManager.isMoreThanOneProfile(context)) {
                            ivProfileSwitchArrow.visibility = View.VISIBLE
                        } else {
                            ivProfileSwitchArrow.visibility = View.GONE
                        }
                    } else {
                        ivProfileSwitchArrow.visibility = View.GONE
                    }
                }
            } else {
                with(binding!!) {
                    ivProfileSwitchArrow.visibility = View.GONE
                }
            }

            // Runs after all binding, so any error dialog or community prompt appears over a
            // filled profile.
            showInviteCommunityPromptIfNeeded()
        }
    }

    /**
     * Only the exact error string "404" shows the unavailable toast and leaves the screen; every
     * other failure just stops the spinner.
     */
    override fun onFailure(error: String?) {
        swipeRefreshLayout.isRefreshing = false
        if (error != null && error.equals("404", ignoreCase = false)) {
            Utility.showToast(context, LanguageManager.getStringFromKeyResourceId(context.resources, CoreR.string.u_n_ava))
            navigateBack()
        }
    }

    /**
     * Makes the profile layout visible, then promotes a matching visitor to owner. The comparison
     * ignores case, so a stored id "AbC" matches a userId of "abc" and redraws the header.
     */
    private fun updateView() {
        llProfile.visibility = View.VISIBLE
        if (!isMyProfile) {
            if (!TextUtils.isEmpty(userId)) {
                val loggedInUserId: String =
                    SharedPrefUtils.getStringPreference(context, "genu_user")
                if (loggedInUserId.equals(userId, ignoreCase = true)) {
                    isMyProfile = true
                    updateHeaderVisibility()
                }
            }
        }
    }

    /**
     * Expands the app bar and forwards the scroll to the content fragment, when one has been
     * created.
     */
    fun scrollToTop() {
        appBarLayout.setExpanded(true, true)
        if (profileContentFragment != null) {
            profileContentFragment!!.scrollToTop()
        }
    }

    /**
     * Returns false when the child stack is empty and after the profile and feed-profile cases
     * pop. It returns true when the top entry is some other fragment, or a FeedLoopFragment that
     * has no entry below it or whose entry below is neither a feed profile nor a profile.
     */
    fun manageBackPress(): Boolean {
        swipeRefreshLayout.isRefreshing = false
        val index = childFragmentManager.backStackEntryCount - 1
        if (index < 0) {
            return false
        }
        val entry: FragmentManager.BackStackEntry =
            childFragmentManager.getBackStackEntryAt(index)
        val tag = entry.name
        val fragment = childFragmentManager.findFragmentByTag(tag)

        // A profile on top first pops its own child stack. With two or more entries, the
        // second-to-last one becomes the new top; for a count of 3, entry 1 is inspected and its
        // video resumed if it is a feed. With an empty nested stack, this fragment's own stack is
        // popped instead.
        if (fragment is NewProfileFragment || fragment is BrandProfileFragment) {
            val profileFm = fragment!!.childFragmentManager
            val count = profileFm.backStackEntryCount
            if (count > 0) {
                if(count > 1) {
                    val lastTag = profileFm.getBackStackEntryAt(count - 2).name
                    val lastFrag = profileFm.findFragmentByTag(lastTag)
                    profileFm.popBackStackImmediate()

                    if (lastFrag is FeedProfileFragment) {
                        lastFrag.playCurrentVideo(
                            PlayBackSource.FOREGROUND, true
                        )
                    } else if (lastFrag is NewProfileFragment || lastFrag is BrandProfileFragment) {
                        // profile screens have no video to resume
                    } else if (lastFrag is FeedLoopFragment) {
                        lastFrag.playCurrentVideo(
                            PlayBackSource.FOREGROUND, true
                        )
                    }
                }else {
                    profileFm.popBackStackImmediate()
                }
            } else if (index > 0) {
                val last2Tag = childFragmentManager.getBackStackEntryAt(index - 1).name
                val last2Frag = childFragmentManager.findFragmentByTag(last2Tag)
                childFragmentManager.popBackStackImmediate()
                if (last2Frag is FeedProfileFragment) {
                    last2Frag.playCurrentVideo(PlayBackSource.FOREGROUND, true)
                } else if (last2Frag is NewProfileFragment || last2Frag is BrandProfileFragment) {
                    // profile screens have no video to resume
                } else if (last2Frag is FeedLoopFragment) {
                    last2Frag.playCurrentVideo(PlayBackSource.FOREGROUND, true)
                }
            } else {
                childFragmentManager.popBackStackImmediate()
            }
            return false
        } else if (fragment is FeedProfileFragment) {
            // popBackStackImmediate is rejected by FragmentManager after state has been saved, so
            // in that case the pop is deferred by 200 ms on the main looper.
            if (!childFragmentManager.isStateSaved) {
                childFragmentManager.popBackStackImmediate()
            } else {
                Handler(Looper.getMainLooper()).postDelayed({
                    childFragmentManager.popBackStackImmediate()
                }, 200)
            }

            return false
        } else if (fragment is FeedLoopFragment) {
            if (index > 0) {
                val last2Tag = childFragmentManager.getBackStackEntryAt(index - 1).name
                val last2Frag = childFragmentManager.findFragmentByTag(last2Tag)
                childFragmentManager.popBackStackImmediate()
                if (last2Frag is FeedProfileFragment) {
                    last2Frag.playCurrentVideo(PlayBackSource.FOREGROUND, true)
                    return false
                } else if (last2Frag is NewProfileFragment || last2Frag is BrandProfileFragment) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Does nothing network-related when logged out. The notification count is fetched only for the
     * owner inside the base feed activity. updateView runs either way.
     */
    private fun refreshProfile() {
        if (Utility.isLoggedIn(context)) {
            callProfileInfoApi()
            if (isMyProfile) {
                if (Utility.isBaseFeedActivtyContext(context)) {
                    fetchNotificationCount()
                }
            }
            if (profileContentFragment != null) {
                profileContentFragment!!.refresh()
            }
        }
        updateView()
    }

    /**
     * Adds one to the local count instead of re-fetching it; going from 9 to 10 switches the badge
     * text to "9+".
     */
    fun showNotificationCount() {
        llNotificationCount.visibility = View.VISIBLE
        notificationCount += 1
        if (notificationCount >= 10) {
            tvNotificationCount.text = "9+"
        } else {
            tvNotificationCount.text = notificationCount.toString()
        }
        llNotificationCount.startAnimation(notificationAnimation)
    }

    /**
     * Builds a new sheet on each call; the local val shadows the bottomSheetDialog field. Settings
     * opens with "isBrand" set to true.
     */
    private fun showProfileOptionsDialog() {
        val bottomSheetDialog =
            BottomSheetDialog(context, CoreR.style.AppBottomSheetDialogTheme)
        val v = layoutInflater.inflate(R.layout.bottom_sheet_profile_options, null)
        val llSettings = v.findViewById<CustomLinearLayout>(R.id.llSettings)
        val llInviteFriend = v.findViewById<CustomLinearLayout>(R.id.llInviteFriend)

        llSettings.setOnClickListener {
            bottomSheetDialog.dismiss()
            val intent = Intent(activity, SettingsNewActivity::class.java).apply {
                putExtra("isBrand", true)
            }
            AppCompatEmbedActivity.startActivity(this, intent, true)
            context.overridePendingTransition(CoreR.anim.slide_in_up, CoreR.anim.slide_out_up)

            val props = hashMapOf<String, Any>(
                "event_record_screen" to "profile",
                "event_target_screen" to "settings"
            )
            // The map is copied into Properties because sendEventLogs takes a Properties object
            // here.
            GenuInApplication.instance?.sendEventLogs(requireContext(), "Settings Clicked", Properties().apply { putAll(props) })
        }

        llInviteFriend.setOnClickListener {
            // If the manifest does not declare READ_CONTACTS, a coming-soon toast is shown and the
            // sheet stays open.
            if (!Utility.checkPermissionDeclared(context, android.Manifest.permission.READ_CONTACTS)) {
                Utility.showFeatureComingSoonToast(context)
                return@setOnClickListener
            }

            bottomSheetDialog.dismiss()
            openInviteContacts()

            val props = Properties().apply {
                put("event_record_screen", if(isMyProfile) { "profile" } else { "other_profile" })
                put("event_target_screen", "contact")
            }
            GenuInApplication.instance?.sendEventLogs(requireContext(), "Invite Contacts Clicked", props)
        }
        bottomSheetDialog.setContentView(v)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.show()
    }

    /**
     * The owner sends the logged-in brand id when it is non-zero; otherwise the passed brand's id
     * is sent. org.json removes a key put with null, so a null brand id sends no "brand_id". When
     * offline, no request is made.
     */
    private fun callProfileInfoApi() {
        apiEndpoint = "profile/info"
        val brandId: Int = Utility.getLoggedInBrandId(context)
        try {
            if (Utility.isNetworkAvailable(context)) {
                val obj = JSONObject()
                obj.put("brand_id", if(isMyProfile && brandId != 0) brandId else brand?.brandId)
                val body = Utility.getRequestBody(obj.toString())
                // This fragment is handed in as the ResponseListener, so the reply is matched
                // against apiEndpoint in onSuccess.
                BaseAPIService(
                    context,
                    apiEndpoint,
                    body,
                    true,
                    this,
                    "GO_POST",
                    false
                )
            }
        } catch (e: Exception) {
            swipeRefreshLayout.isRefreshing = false
            Utility.showLogException(e)
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    /**
     * Refreshes only while tvUserName is empty, meaning no profile has been bound yet; coming back
     * to a loaded profile does not re-fetch.
     */
    override fun onResume() {
        super.onResume()
        paused = false
        if (binding!!.llBrandBasicDetails.tvUserName.text.toString().isEmpty()) {
            refreshProfile()
        }
    }

    /**
     * Unlike refreshProfile, this skips the login check, the notification count and updateView.
     */
    override fun onRefresh() {
        callProfileInfoApi()
        if (profileContentFragment != null) profileContentFragment!!.refresh()
    }

    /**
     * Reassigns the dialog and view fields on each call. Report and block are hidden when locked
     * actions are not allowed. Each option dismisses the sheet before acting, and both the Cancel
     * button and back-or-outside cancel log the same cancel event.
     */
    fun openBottomSheetDialog() {
        bottomSheetDialog = BottomSheetDialog(context, CoreR.style.BottomSheetDialogStyle)
        bottomSheetView = layoutInflater.inflate(R.layout.alert_more_options_user, null)
        val tvReportUser = bottomSheetView.findViewById<TextView>(R.id.tvReportUser)
        val tvShareThisProfile = bottomSheetView.findViewById<TextView>(R.id.tvShareThisProfile)
        val cardCancel = bottomSheetView.findViewById<CardView>(R.id.cardCancel)
        val llBlockUser = bottomSheetView.findViewById<LinearLayout>(R.id.llBlockUser)
        val viewShareProfile = bottomSheetView.findViewById<View>(R.id.viewShareProfile)
        val viewBlockUser = bottomSheetView.findViewById<View>(R.id.viewBlockUser)

        if(!SDKSettings.canPerformLockedAction(context)) {
            llBlockUser.visibility = View.GONE
            tvReportUser.visibility = View.GONE
        }

        cardCancel.setOnClickListener {
            if (Utility.isMultipleTimeClicked()) return@setOnClickListener
            bottomSheetDialog.dismiss()
            Utility.sendSegmentMoreOptionCancelClicked(requireContext(), "profile")
        }
        tvReportUser.setOnClickListener {
            if (Utility.isMultipleTimeClicked()) return@setOnClickListener
            bottomSheetDialog.dismiss()
            logProfileEvent("Report User Clicked", "")
            showReportProfileSheet()
        }
        llBlockUser.setOnClickListener {
            if (Utility.isMultipleTimeClicked()) return@setOnClickListener
            bottomSheetDialog.dismiss()
            logProfileEvent("Block User Clicked", "")
            showBlockUserDialog()
        }
        tvShareThisProfile.setOnClickListener {
            if (Utility.isMultipleTimeClicked()) return@setOnClickListener
            bottomSheetDialog.dismiss()
            if (!TextUtils.isEmpty(shareUrl)) {
                Utility.shareVideoLink(context, shareUrl, userId, "profile", "brand_profile")
                val props = Properties().apply {
                    put("event_record_screen", if(isMyProfile) { "profile" } else { "other_profile" })
                    put("event_target_screen", "none")
                }
                GenuInApplication.instance?.sendEventLogs(requireContext(), "Profile Shared", props)
            }
        }

        bottomSheetDialog.setContentView(bottomSheetView)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.setOnCancelListener {
            Utility.sendSegmentMoreOptionCancelClicked(requireContext(), "profile")
        }
        bottomSheetDialog.show()
    }

    /**
     * Overwrites bottomSheetView with the report layout. The listener reads
     * bottomSheetDialogReport, which is assigned below before show, so the field is set by the
     * time a tap arrives.
     */
    private fun showReportProfileSheet() {
        bottomSheetView = layoutInflater.inflate(R.layout.bottom_sheet_report_profile, null)
        val radioGroup = bottomSheetView.findViewById<RadioGroup>(R.id.radioGroup)
        val btnContinue = bottomSheetView.findViewById<Button>(R.id.btnContinue)
        btnContinue.setOnClickListener {
            // A checked id of -1 means no reason is selected, so Continue ignores taps until one
            // is picked. The picked button's text is then logged as the reason.
            if (radioGroup.checkedRadioButtonId == -1) return@setOnClickListener
            bottomSheetDialogReport.dismiss()
            val id = radioGroup.checkedRadioButtonId
            logProfileEvent("User Reported", bottomSheetView.findViewById<RadioButton>(id).text.toString())
            showReportSuccessDialog()
        }
        bottomSheetDialogReport = BottomSheetDialog(context, CoreR.style.AppBottomSheetDialogTheme)
        bottomSheetDialogReport.setContentView(bottomSheetView)
        bottomSheetDialogReport.setCancelable(true)
        bottomSheetDialogReport.setOnCancelListener {
            logProfileEvent("Report User Closed", "")
        }
        bottomSheetDialogReport.show()
    }

    /**
     * A pending error code on ViewProfileActivity takes priority. It returns before the flag is
     * reset, so the community prompt stays pending for the next reply.
     */
    private fun showInviteCommunityPromptIfNeeded() {
        if(context is ViewProfileActivity) {
            if(!TextUtils.isEmpty((context as ViewProfileActivity).errorDialogCode)) {
                showErrorDialog((context as ViewProfileActivity).errorDialogCode)
                return
            }
        }

        if(shouldShowCreateCommunityPrompt) {
            shouldShowCreateCommunityPrompt = false
            val promptBottomSheetDialog = BottomSheetDialog(context, CoreR.style.AppBottomSheetDialogTheme)
            val view = layoutInflater.inflate(R.layout.layout_invite_community_dialog, null)
            val tvInviteText = view.findViewById<CustomTextView>(R.id.tvInviteText)
            tvInviteText.setFont(BEFontType.DEMI_BOLD)

            val llUserDp = view.findViewById<DisplayPictureView>(R.id.llUserDp)
            val llCommunityDp = view.findViewById<DisplayPictureView>(R.id.llCommunityDp)
            val btnJoin = view.findViewById<CustomMaterialButton>(R.id.btnJoin)
            val tvNotNow = view.findViewById<TextView>(R.id.tvNotNow)

            //set data to views
            Utility.displayBrandImage(context, brand?.logo, llCommunityDp.ivProfile)
            // Reads the user object that onSuccess stores for owners, to show the viewer's own
            // picture beside the brand logo.
            val userJson =  SharedPrefUtils.getStringPreference(context, "user_object")
            val user = Gson().fromJson(userJson, UserModel::class.java)
            llUserDp.setDpWithImage(context, user.isAvatar == true, user.profileImage, user.profileImage, false)
            BEFontType.fetchTypeface(context, BEFontType.DEMI_BOLD.value)
            tvInviteText.text = GenuinString.formatSpannableBuilder(
                context,
                LanguageManager.getStringFromKeyResourceId(context.resources, CoreR.string.nw_cr_br),
                BEFontType.BOLD,
                null,
                false
            )
            btnJoin.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.cr_n_com)

            // ViewProfileActivity handles community creation itself; any other host starts
            // CreateCommunityActivity with a slide-up transition.
            btnJoin.setOnClickListener {
                val props = hashMapOf<String, Any>(
                    "event_record_screen" to "profile",
                    "event_target_screen" to "community_create_basic"
                )
                GenuInApplication.instance?.sendEventLogs(requireContext(), "CB Create Community Clicked", props)
                promptBottomSheetDialog.dismiss()

                if(context is ViewProfileActivity) {
                    (context as ViewProfileActivity).goToCommunityCreate()
                }else {
                    val intent = Intent(context, CreateCommunityActivity::class.java)
                    AppCompatEmbedActivity.startActivity(this, intent, true)
                    context.overridePendingTransition(CoreR.anim.slide_in_up, CoreR.anim.slide_out_up)
                }
            }

            tvNotNow.setOnClickListener {
                val props = hashMapOf<String, Any>(
                    "event_record_screen" to "profile",
                    "event_target_screen" to "none"
                )

                GenuInApplication.instance?.sendEventLogs(requireContext(), "CB Not Now Clicked", props)

                promptBottomSheetDialog.dismiss()
                updateCommunityWalkthrough()
            }

            // The sheet is not cancelable, so it closes only through its buttons. This listener
            // fires on every dismissal, including the dismissal done by the create button.
            promptBottomSheetDialog.setOnDismissListener {
                updateCommunityWalkthrough()
            }
            promptBottomSheetDialog.setCancelable(false)
            promptBottomSheetDialog.setContentView(view)
            promptBottomSheetDialog.show()
        }
    }

    /**
     * The dialog is shown first and its texts are filled afterwards. Codes other than the two
     * listed leave the title and message empty. "5245" formats the brand's name; "5246" passes the
     * whole brand to GenuinString.format.
     */
    private fun showErrorDialog(errorCode: String?) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_common_new)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()

        val tvTitle: TextView = dialog.findViewById<TextView>(R.id.dialog_title)
        val tvMessage: TextView = dialog.findViewById<TextView>(R.id.dialog_message)
        val btOk: CustomMaterialButton = dialog.findViewById<CustomMaterialButton>(R.id.btnOkay)

        var titleText = ""
        var msgText = ""

        when (errorCode) {
            "5245" -> {
                titleText = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.lnk_ex_pp_t1)
                msgText = String.format(LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.lnk_ex_pp_st), brand?.name)

            }

            "5246" -> {
                titleText = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.in_acpd)
                msgText = GenuinString.format(LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.acpt_in_cr), brand)
            }
        }
        tvTitle.text = titleText
        tvMessage.text = msgText
        btOk.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.cta_ok)

        btOk.setOnClickListener { view: View? ->
            dialog.dismiss()
        }
    }

    /**
     * Acts only when the host is ViewProfileActivity opened from signup. It sends a PATCH whose
     * body is {"user":{"community_walkthrough":true}}; the callback only logs the reply.
     */
    private fun updateCommunityWalkthrough() {
        if(context is ViewProfileActivity) {
            if((context as ViewProfileActivity).isFromSignup) {
                try{
                    val updateProfileParamsObj = JSONObject()
                    updateProfileParamsObj.put("community_walkthrough", true)

                    //prepare request body
                    val reqParams = JSONObject()
                    reqParams.put("user", updateProfileParamsObj)

                    val body = Utility.getRequestBody(reqParams.toString())
                    val callBack = UpdateWalkthroughCallback()
                    BaseAPIService(context,"users/update_user_profile", body, true, callBack, "PATCH", false)

                }catch (e: Exception) {
                    Utility.showLogException(e)
                }
            }
        }
    }

    /**
     * The reason is added only when non-empty. Every event from this helper records
     * "other_profile" as its screen, whoever is viewing.
     */
    private fun logProfileEvent(event: String, reason: String?) {
        val props = Properties().apply {
            put("content_id", userId)
            put("content_category", "profile")
            put("event_record_screen", "other_profile")
            put("event_target_screen", "none")
            if (!TextUtils.isEmpty(reason)) put("reason", reason)
        }
        GenuInApplication.instance?.sendEventLogs(requireContext(), event, props)
    }

    /**
     * The name shown in the message comes from the displayed tvUserName, falling back to "User".
     * It is passed through MembersModel's nickname to fill the string. Block logs the event, then
     * calls the block API when online or shows a toast when offline.
     */
    private fun showReportSuccessDialog() {
        dialogBlockUserAfterReport = Dialog(context)
        dialogBlockUserAfterReport.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogBlockUserAfterReport.setContentView(CoreR.layout.common_simple_dialog_new)
        dialogBlockUserAfterReport.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogBlockUserAfterReport.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialogBlockUserAfterReport.show()

        val tvTitle: TextView =
            dialogBlockUserAfterReport.findViewById<TextView>(CoreR.id.dialog_title)
        val tvMessage: TextView =
            dialogBlockUserAfterReport.findViewById<TextView>(CoreR.id.dialog_message)
        val tvCTA1: TextView =
            dialogBlockUserAfterReport.findViewById<TextView>(CoreR.id.dialog_btn_cancel)
        val tvCTA2: TextView =
            dialogBlockUserAfterReport.findViewById<TextView>(CoreR.id.dialog_btn_yes)

        val titleText = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.u_repd)
        val dynamicValues = MembersModel()
        val name = binding!!.llBrandBasicDetails.tvUserName.text.toString()
        dynamicValues.nickname = if(name.isEmpty()) "User" else name
        val msgText = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.repd_suc, dynamicValues)
        val cta2Text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.en_bl)

        tvTitle.text = titleText
        tvMessage.text = msgText
        tvCTA2.text = cta2Text

        tvCTA1.setOnClickListener {
            dialogBlockUserAfterReport.dismiss()
        }

        tvCTA2.setOnClickListener {
            dialogBlockUserAfterReport.dismiss()
            logProfileEvent("User Blocked", "")
            if (Utility.isNetworkAvailable(context)) {
                this@BrandProfileFragment.callBlockUserApi()
            }else {
                Utility.showToast(context, "Uh-oh. We can't connect to your internet. Please check your internet and try again.")
            }
        }
    }

    /**
     * Uses the same dialog layout as the report-success dialog. The nickname falls back to
     * lowercase "user". The confirm path is identical to the block button after a report.
     */
    private fun showBlockUserDialog() {
        dialogBlockUser = Dialog(context)
        dialogBlockUser.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogBlockUser.setContentView(CoreR.layout.common_simple_dialog_new)
        dialogBlockUser.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogBlockUser.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialogBlockUser.show()

        val tvTitle: TextView = dialogBlockUser.findViewById<TextView>(CoreR.id.dialog_title)
        val tvMessage: TextView = dialogBlockUser.findViewById<TextView>(CoreR.id.dialog_message)
        val tvCTA1: TextView = dialogBlockUser.findViewById<TextView>(CoreR.id.dialog_btn_cancel)
        val tvCTA2: TextView = dialogBlockUser.findViewById<TextView>(CoreR.id.dialog_btn_yes)

        val dynamicMembers = MembersModel()
        dynamicMembers.nickname = this.nickname.ifEmpty { "user" }
        val titleText = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.bl_us_q, dynamicMembers)
        val msgText = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.bl_u_pp_t1)
        val cta2Text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.en_bl)

        tvTitle.text = titleText
        tvMessage.text = msgText
        tvCTA2.text = cta2Text

        tvCTA1.setOnClickListener {
            dialogBlockUser.dismiss()
        }

        tvCTA2.setOnClickListener {
            dialogBlockUser.dismiss()
            logProfileEvent("User Blocked", "")
            if (Utility.isNetworkAvailable(context)) {
                this@BrandProfileFragment.callBlockUserApi()
            }else {
                Utility.showToast(context, "Uh-oh. We can't connect to your internet. Please check your internet and try again.")
            }
        }
    }

    /**
     * Posts an empty JSON object to users/flag/{userId} with its own listener, so the fragment's
     * onSuccess is not involved. Success leaves the screen; failures are ignored. It also
     * overwrites apiEndpoint, which onSuccess checks.
     */
    private fun callBlockUserApi() {
        apiEndpoint = "users/flag/$userId"
        val body = Utility.getRequestBody(JSONObject().toString())
        val callBack = object : ResponseListener {
            override fun onSuccess(response: String) {
                Utility.printResponseLog(response)
                navigateBack()
            }

            override fun onFailure(error: String?) {
            }
        }
        BaseAPIService(context, apiEndpoint, body, true, callBack, "POST", true)
    }

    /**
     * Each host type gets its own back handling: FeedActivity and the plain activity use
     * onBackPressed, while ViewProfileActivity uses backManage.
     */
    private fun navigateBack() {
        if (context is FeedActivity) {
            (context as FeedActivity).onBackPressed()
        } else if (context is ViewProfileActivity) {
            (context as ViewProfileActivity).backManage()
        } else {
            context.onBackPressed()
        }
    }

    /**
     * Returns early until a nickname is known. user_id falls back to profileData.userId when the
     * argument is empty. brand_id is the logged-in brand for the owner and the passed brand's id
     * otherwise.
     */
    private fun openProfileCommunities() {
        if(TextUtils.isEmpty(nickname)) return
        val intent = Intent(context, ProfileCommunitiesActivity::class.java)
        intent.putExtra("isMyProfile", isMyProfile)
        intent.putExtra("user_id", if(TextUtils.isEmpty(userId)) profileData.userId else userId)
        intent.putExtra("username", nickname)
        val brandId: Int = Utility.getLoggedInBrandId(context)
        intent.putExtra("brand_id", if(isMyProfile) brandId else brand?.brandId)
        AppCompatEmbedActivity.startActivity(context, intent, true)
        context.overridePendingTransition(CoreR.anim.slide_in_right, CoreR.anim.slide_out_left)
    }

    /**
     * Called from onSuccess and updateUserProfile after they fill the fields. The button gets the
     * cta_comp_pr text when the name, the bio or all social ids are missing, and cta_pf otherwise,
     * whether or not the viewer owns the profile.
     */
    private fun bindProfileDetails() {
        with(binding!!.llBrandBasicDetails) {

            if (name.isEmpty() || bio.isEmpty() || (
                        linkedinId.isEmpty() && twitterId.isEmpty() && instaId.isEmpty() && tiktokId.isEmpty() && youtubeId.isEmpty()
                )
            ) {
                btnEditProfile.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.cta_comp_pr)
            } else if(isMyProfile){
                btnEditProfile.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.cta_pf)
            }else {
                btnEditProfile.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.cta_pf)
            }

            // Handle Bio data
            if (!TextUtils.isEmpty(bio)) {
                tvBio.visibility = View.VISIBLE
                tvBio.text = bio
            } else {
                tvBio.visibility = View.GONE
            }

            // Handle user data
            binding!!.tvFullName.text = String.format("@%s", nickname)
            binding!!.llProfileBadge.visibility = View.VISIBLE
            binding!!.llProfileBadge.setBrandBadge(brand)
            tvUserName.text = if (name.isEmpty()) String.format("@%s", nickname) else name

            // Handle Social profile data
            if (linkedinId.isEmpty() && twitterId.isEmpty() && instaId.isEmpty() && tiktokId.isEmpty() && youtubeId.isEmpty()) {
                llSocialProfiles.visibility = View.GONE
            } else {
                llSocialProfiles.visibility = View.VISIBLE

                cardLinkedIn.visibility =
                    if (linkedinId.isEmpty()) View.GONE else View.VISIBLE
                cardTwitter.visibility =
                    if (twitterId.isEmpty()) View.GONE else View.VISIBLE
                cardInstagram.visibility =
                    if (instaId.isEmpty()) View.GONE else View.VISIBLE
                cardTiktok.visibility =
                    if (tiktokId.isEmpty()) View.GONE else View.VISIBLE
                cardYoutube.visibility =
                    if (youtubeId.isEmpty()) View.GONE else View.VISIBLE
            }

            //display dp
            try {
                // The picture is set from profileImageUrl with an empty second image argument;
                // exceptions are logged so the rest of the binding still completes.
                llDp.setDpWithImage(context, isAvatar, profileImageUrl, "", false)
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
        }
    }

    /**
     * Without the permission, the launcher requests it and its callback calls this method again on
     * grant. The invite screen class is resolved by name, and nothing opens when it resolves to
     * null.
     */
    private fun openInviteContacts() {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            permissionResult.launch(android.Manifest.permission.READ_CONTACTS)
        } else {
            val inviteContactsActivity = GenuinClassResolver.getGenuinActivityClass("InviteContactsActivity")
            if(inviteContactsActivity != null) {
                AppCompatEmbedActivity.startActivity(context, Intent(context, inviteContactsActivity), true)
                context.overridePendingTransition(CoreR.anim.slide_in_right, CoreR.anim.slide_out_left)
            }
        }
    }

    private lateinit var permissionResult: ActivityResultLauncher<String>
    /**
     * On denial, the contact-permission dialog appears only when the platform no longer offers a
     * rationale, as after "don't ask again".
     */
    fun registerActivityCallBack() {
        permissionResult = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                openInviteContacts()
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    context,
                    android.Manifest.permission.READ_CONTACTS
                )
            ) {
                UIUtility.contactPermissionDialog(context)
            }
        }
    }

    /**
     * GET with no body. optLong gives 0 when "count" is missing, which hides the badge. A count of
     * 12 shows "9+" and a count of 3 shows "3".
     */
    private fun fetchNotificationCount() {
        try {
            val callBack = object : ResponseListener {
                override fun onSuccess(response: String) {
                    try {
                        val count = JSONObject(response).getJSONObject("data").optLong("count")
                        notificationCount = count
                        if (count > 0) {
                            llNotificationCount.visibility = View.VISIBLE
                            tvNotificationCount.text = if (count >= 10) "9+" else count.toString()
                            llNotificationCount.startAnimation(notificationAnimation)
                        } else {
                            llNotificationCount.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        Utility.showLogException(e)
                    }
                }

                override fun onFailure(error: String?) {
                }
            }
            BaseAPIService(context, "notification_count", null, true, callBack, "GET", false)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An empty tvUserName means nothing is bound yet, so a full refresh runs. Otherwise only the
     * owner in the base feed activity gets a fresh notification count and a latency log.
     */
    fun checkForAPIResponse() {
        //If user profile data is not there and then call the info API
        if (TextUtils.isEmpty(binding!!.llBrandBasicDetails.tvUserName.text)) refreshProfile()else {
            //profile data is present, so only the notification count is fetched for my profile
            if (isMyProfile) {
                if (Utility.isBaseFeedActivtyContext(context)) {
                    fetchNotificationCount()
                    Utility.sendDataDogLatencyLogs(requireContext(), "Profile Screen Loaded", startMillis)
                }
            }
        }
    }

    /**
     * From the profile feed, the top child entry is popped through manageBackPress and its result
     * is ignored; otherwise the whole screen is left.
     */
    fun closeProfileAfterBlock(isFromProfileFeed: Boolean) {
        if (isFromProfileFeed) {
            manageBackPress()
            return
        }
        navigateBack()
    }

    fun isPaused(): Boolean {
        return paused
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    /**
     * Exposes the brand currently held, which is either the one from the arguments or the one from
     * the latest reply.
     */
    fun getBrand(): BrandModel? {
        return brand
    }

    /**
     * Replaces the brand whose id the next profile request sends when the viewer is not the owner.
     */
    fun setBrand(brand: BrandModel?) {
        this.brand = brand
    }

    fun isDataDogLogged(): Boolean {
        return this.dataDogLogged
    }

    fun getStartMillis(): Long {
        return startMillis
    }

    fun setStartMillis(startMillis: Long) {
        this.startMillis = startMillis
    }

    fun setDataDogLogged(dataDogLogged: Boolean) {
        this.dataDogLogged = dataDogLogged
    }

    fun isFromDeepLink(): Boolean {
        return fromDeepLink
    }

    fun setFromDeepLink(fromDeepLink: Boolean) {
        this.fromDeepLink = fromDeepLink
    }

    /**
     * For the owner only, refills the fields from the stored "user_object" JSON instead of the
     * network, then redraws with bindProfileDetails. The image size variants are read into locals
     * and not used further here.
     */
    fun updateUserProfile() {
        if (isMyProfile) {
            //Get and display user details
            val objStr: String =
                SharedPrefUtils.getStringPreference(context, "user_object")
            val userObject: UserModel = Gson().fromJson(objStr, UserModel::class.java)
            name = if (TextUtils.isEmpty(userObject.name)) "" else (userObject.name ?: "")
            bio = if (TextUtils.isEmpty(userObject.bio)) "" else (userObject.bio ?: "")
            nickname = if (TextUtils.isEmpty(userObject.nickname)) "" else (userObject.nickname ?: "")
            profileImageUrl =
                if (TextUtils.isEmpty(userObject.profileImage)) "" else (userObject.profileImage ?: "")
            val profileImageL: String =
                if (TextUtils.isEmpty(userObject.profileImageL)) "" else (userObject.profileImageL ?: "")
            val profileImageS: String =
                if (TextUtils.isEmpty(userObject.profileImageS)) "" else (userObject.profileImageS ?: "")
            val profileImageM: String =
                if (TextUtils.isEmpty(userObject.profileImageM)) "" else (userObject.profileImageM ?: "")
            isAvatar = userObject.isAvatar ?: false

            try {
                linkedinId = if (TextUtils.isEmpty(userObject.linkedinId)) "" else (userObject.linkedinId
                    ?: "")
                linkedinUrl =
                    if (TextUtils.isEmpty(userObject.linkedinUrl)) "" else (userObject.linkedinUrl
                        ?: "")
                twitterId = if (TextUtils.isEmpty(userObject.twitterId)) "" else (userObject.twitterId
                    ?: "")
                twitterUrl =
                    if (TextUtils.isEmpty(userObject.twitterUrl)) "" else (userObject.twitterUrl
                        ?: "")
                instaId = if (TextUtils.isEmpty(userObject.instaId)) "" else (userObject.instaId
                    ?: "")
                instaUrl = if (TextUtils.isEmpty(userObject.instaUrl)) "" else (userObject.instaUrl
                    ?: "")
                tiktokId = if (TextUtils.isEmpty(userObject.tiktokId)) "" else (userObject.tiktokId
                    ?: "")
                tiktokUrl =
                    if (TextUtils.isEmpty(userObject.tiktokUrl)) "" else (userObject.tiktokUrl
                        ?: "")
                youtubeId =
                    if (TextUtils.isEmpty(userObject.youtubeId)) "" else (userObject.youtubeId
                        ?: "")
                youtubeUrl =
                    if (TextUtils.isEmpty(userObject.youtubeUrl)) "" else (userObject.youtubeUrl
                        ?: "")

            } catch (e: java.lang.Exception) {
                Utility.showLogException(e)
            }

            bindProfileDetails()
        }
    }

    /**
     * Does nothing for a null or empty messageId, which makes messageId!! below non-null. The tab
     * index is 2 inside ViewProfileActivity; otherwise it is the navigator's tab, or 0.
     */
    fun visitProfileFeed(messageId: String?, isCommentOpen: Boolean = false) {
        if (!TextUtils.isEmpty(messageId)) {
            val currentTab = if (context is ViewProfileActivity) 2 else {
                NavigatorRegistry.appNavigator?.getCurrentTabIndex(context) ?: 0
            }
            val fm = childFragmentManager
            val trans = fm.beginTransaction()
            // The four animations are enter, exit, pop-enter and pop-exit, so popping the feed
            // reverses its slide.
            trans.setCustomAnimations(
                CoreR.anim.slide_in_right,
                CoreR.anim.slide_out_left,
                CoreR.anim.slide_in_left,
                CoreR.anim.slide_out_right
            )
            // The owner with an empty userId argument uses the stored "genu_user" id; everyone
            // else uses userId, or "" when it is null.
            val uId: String? = if (TextUtils.isEmpty(userId) && isMyProfile) SharedPrefUtils.getStringPreference(context, "genu_user") else (userId ?: "")
            val bId = if (isMyProfile) Utility.getLoggedInBrandId(context) else brand?.brandId
            val feedFragment = uId?.let {
                FeedProfileFragment.newInstance(
                    messageId!!,
                    nickname,
                    it,
                    isCommentOpen,
                    currentTab,
                    true,
                    bId ?: 0
                )
            }
            if (feedFragment != null) {
                // Added over the profile rather than replacing it. The "feed2" tag and back stack
                // name let manageBackPress find this fragment by entry name.
                trans.add(R.id.child_fragment_container, feedFragment, "feed2")
                trans.addToBackStack("feed2")
                trans.commit()
            }
        }
    }

    fun isRedirectToProfileTab(): Boolean {
        return redirectToProfileTab
    }

    fun setRedirectToProfileTab(redirectToProfileTab: Boolean) {
        this.redirectToProfileTab = redirectToProfileTab
    }

    fun getShouldShowCreateCommunityPrompt(): Boolean {
        return shouldShowCreateCommunityPrompt
    }

    fun setShouldShowCreateCommunityPrompt(shouldShowCreateCommunityPrompt: Boolean) {
        this.shouldShowCreateCommunityPrompt = shouldShowCreateCommunityPrompt
    }

    /**
     * Inner class used only by updateCommunityWalkthrough; it logs a success reply and ignores
     * failures.
     */
    private inner class UpdateWalkthroughCallback : ResponseListener {
        override fun onSuccess(response: String) {
            Utility.printResponseLog(response)
        }

        override fun onFailure(error: String?) {
        }
    }
}
