/*
 * Shows one community's detail screen: a header with picture, banner, description, counts and a
 * role button, above a pager of child tab fragments for loops, members, about and, only for
 * leaders and moderators of a private community, join requests. The community id and starting role
 * come from the arguments built by newInstance. onViewCreated builds the tabs and result launchers
 * and requests the details, and updateCommunityUi redraws the header from communityModel, then
 * locks or unlocks the tabs. communityModel and role are the shared state: EventBus subscribers
 * for join or leave, moderator removal, setup step completion and welcome loop changes update them
 * in place and adjust the header and child fragments directly. A leader-only setup flip view
 * tracks setup steps 1 to 5 and opens the screen for the next step.
 */
package com.lanmedor.ui.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.CommunityMembershipManager
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.enums.PlayBackSource
import com.lanmedor.core.data.eventbus.CommunityJoinUnJoinEvent
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.Data
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.GuideLineModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.StepModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.adapter.GuideLineBottomSheetAdapter
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.lanmedor.ui.common.WindowHelper
import com.lanmedor.ui.core.enums.DeepLinkType
import com.lanmedor.ui.core.enums.NotificationType
import com.lanmedor.ui.data.eventbus.CommunityStepCompletion
import com.lanmedor.ui.data.eventbus.ConversationUpdateEvent
import com.lanmedor.ui.data.eventbus.ModActionEvent
import com.lanmedor.ui.data.eventbus.WelcomeLoopIdUpdateEvent
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import com.lanmedor.ui.databinding.FragmentCommunityDetailsBinding
import com.lanmedor.ui.ui.activity.CommunityDetailsActivity
import com.lanmedor.ui.ui.activity.DisplayPictureActivity
import com.lanmedor.ui.ui.activity.EditCommunityActivity
import com.lanmedor.ui.ui.activity.GuidelinesActivity
import com.lanmedor.ui.ui.activity.VideoTourActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException

/**
 * A fragment representing details of a community.
 * It hosts a SwipeRefreshLayout, TabLayout, and ViewPager.
 */
class CommunityDetailsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Backing view binding, set in onCreateView and cleared in onDestroyView; the binding getter
     * throws while it is null, so delayed work checks _binding before touching views.
     */
    var _binding: FragmentCommunityDetailsBinding? = null
    /**
     * Non-null view of the binding for code that runs only while the view exists.
     */
    val binding: FragmentCommunityDetailsBinding get() = _binding!!

    /**
     * Starts from the "role" argument, then is overwritten by updateCommunityUi from
     * loggedInUserRole and by the join, leave and moderator events; the role button reads it when
     * tapped, not when the listener is set.
     */
    var role = 0
    var isFirstLoad = false
    var isDetailLoaded = false
    /**
     * Descriptions longer than this many characters are cut to this length plus "..." and a
     * view-more span; a description of exactly 150 characters is shown whole.
     */
    private val maxDescriptionLength = 150
    /**
     * Latest app bar offset: 0 when fully expanded and negative while collapsing; pull-to-refresh
     * is allowed only at 0.
     */
    var verticalOffset = 0
    /**
     * Holds the in-flight details request so callCommunityBasicDetails can cancel it before
     * starting another.
     */
    private var communityApiService: BaseAPIService? = null

    /**
     * Within this class it is only ever reset to false, at the end of showJoinPopup.
     */
    var isRefreshing = false
    /**
     * Image address for the user picture in showJoinPopup; this class reads it but never assigns
     * it.
     */
    var profileImageUrl = ""
    /**
     * Passed with profileImageUrl to the user picture in showJoinPopup; this class never assigns
     * it.
     */
    var isAvatar = false
    /**
     * Set from the "community_id" argument; because toString is called on a nullable value, a
     * missing argument becomes the text "null".
     */
    var communityId = ""
    /**
     * Host activity, cast once in onCreate; the cast throws unless the host is a
     * CommunityDetailsActivity, and the field is never cleared afterwards.
     */
    private var activity: CommunityDetailsActivity? = null
    /**
     * Null until the details arrive or the edit screen returns a model; most readers use safe
     * calls, but the counts, the role and several joins use !! and need it set.
     */
    var communityModel: CommunityModel? = null
    /**
     * Launches the edit screen from the role button; its result either replaces communityModel or
     * closes this screen.
     */
    private var editCommunityLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Backs the pager adapter directly, so its order is the tab order: 0 loops, 1 members, 2
     * about, and 3 requests once that tab is added.
     */
    val communityFragmentList = ArrayList<Fragment>()
    /**
     * Created in setupTabsAndListeners; event handlers still check isInitialized because events
     * can arrive before the view is built.
     */
    lateinit var communityLoopsFragment: CommunityLoopsFragment
    lateinit var communityMembersFragment: CommunityMembersFragment
    /**
     * Initialized only when the requests tab is first added, which is why onRefresh checks
     * isInitialized before using it.
     */
    lateinit var communityRequestsFragment: CommunityRequestsFragment
    lateinit var communityAboutFragment: CommunityAboutFragment
    /**
     * Assigned each time showCommunityDrawer opens the setup checklist sheet.
     */
    private lateinit var communityDrawerBottomSheetFragment: CommunityDrawerBottomSheetFragment
    /**
     * Kept parallel to communityFragmentList: the title at index i labels the fragment at index i.
     */
    private val tabTitles = ArrayList<String>()
    private var tooltip: SimpleTooltip? = null
    /**
     * Schedules the tooltip's auto-dismiss; a new tooltip clears the old handler's pending
     * messages first.
     */
    private var tooltipHandler: Handler? = null
    /**
     * Guards the requests tab so repeated updateCommunityUi calls add it at most once and
     * removeRequestsTab removes it only when present.
     */
    private var requestsTabAdded = false
    /**
     * Opens the guidelines screen; its result updates communityModel.guideLines and marks setup
     * step 4.
     */
    private lateinit var launcher: ActivityResultLauncher<Intent>
    var isComunityJoinPopupOpen = false
    /**
     * Guideline sheet kept as a field because its button listeners, created before the dialog
     * exists, dismiss whatever sheet this field holds when they are tapped.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * While true, app bar movement no longer toggles pull-to-refresh, leaving its enabled state as
     * it was.
     */
    var isPeekViewOpen = false

    /**
     * Reads the arguments, resolves the host and registers for EventBus events; the registration
     * is paired with the unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as CommunityDetailsActivity
        EventBus.getDefault().register(this)
        arguments?.let {
            // getString yields null for a missing key, which toString turns into "null".
            communityId = it.getString("community_id").toString()
            // getInt gives 0 when the key is missing.
            role = it.getInt("role")
        }
        // A checklist sheet brought back with the screen gets its step handlers again
        (childFragmentManager.findFragmentByTag("communityDrawerBSDialog") as? CommunityDrawerBottomSheetFragment)?.let {
            it.setCall(CommunityDrawerCallListener(this))
            it.setInviteMembers(CommunityInviteMembersListener(this))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates against the container without attaching; the root is returned for the fragment
        // to attach.
        _binding =  FragmentCommunityDetailsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the adapter is set, because the adapter and the tab titles read the
        // lists this call fills.
        setupTabsAndListeners()
        // A freshly inflated pager has no adapter, so this setup runs once per created view.
        if (binding.communityTabPager.adapter == null) {
            // Keeps up to two pages on each side alive, so all three starting tabs stay loaded; it
            // becomes 3 when the requests tab is added.
            binding.communityTabPager.offscreenPageLimit = 2
            binding.communityTabPager.adapter = CommunityDetailsPagerAdapter(childFragmentManager)
            // Swiping stays off, and the tab strip hidden, until updateCommunityUi decides whether
            // the community is locked.
            binding.communityTabPager.setPagingEnabled(false)
            // Keeps the selected tab in step with the page when the page changes.
            binding.communityTabPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout))
            binding.tabLayout.visibility = View.GONE
            // setupWithViewPager rebuilds the tabs from the adapter, so the titles are applied by
            // index right after.
            binding.tabLayout.setupWithViewPager(binding.communityTabPager)
            for (i in 0 until binding.tabLayout.tabCount) binding.tabLayout.setTab(i, tabTitles[i])
            // The tab listener receives this fragment so it can act on tab changes here.
            binding.tabLayout.addOnTabSelectedListener(CommunityTabSelectedListener(this))
        }
        // Both launchers must exist before openGuidelines or the role button can launch them.
        registerResultLaunchers()

        binding.communityBasicDetails.llCommunityDp.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
        binding.ivCloseCommunity.setOnClickListener(this)
        binding.communityBasicDetails.llShareCommunity.setOnClickListener(this)
        binding.communityBasicDetails.brandLayout.setOnClickListener(this)
        callCommunityBasicDetails()
        // When opened from a community-join deep link that names the inviting user, fetches that
        // user's metadata; the callback object receives this fragment.
        if(activity?.isFromDeepLink == true && activity?.deepLinkType == NotificationType.COMMUNITY_JOIN.value&& !activity?.inviteFromUsername.isNullOrEmpty()) {
            val params = HashMap<String, Any>()
            params["type"] = DeepLinkType.USER.value
            params["username"] = activity?.inviteFromUsername!!
            // The request is made by constructing the service; the object is not stored, so unlike
            // the details call it is not cancelled by a later request.
            BaseAPIService(activity, "deep_link/meta_data", true, params, CallMetaDataApiForCommunityInviteCallback(this), "DEEP_LINK", true, false)

        }
    }

    private fun setupTabsAndListeners() {

        // A title is added only when its lookup returns text; the order must match the fragments
        // added below.
        getStringRes(R.string.en_grps)?.let { tabTitles.add(it) }
        getStringRes(R.string.en_mem)?.let { tabTitles.add(it) }
        getStringRes(R.string.com_abt_t1)?.let { tabTitles.add(it) }

        binding.swipeRefreshLayout.setColorSchemeResources(
            R.color.primaryMain, android.R.color.holo_green_dark,
            android.R.color.holo_orange_dark, android.R.color.holo_blue_dark
        )

        binding.swipeRefreshLayout.setOnRefreshListener(this)
        // Example: offset -120 while the header is partly collapsed disables refresh, so a
        // downward drag scrolls the header back instead of refreshing; at 0 refresh is allowed
        // again.
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            this.verticalOffset = verticalOffset
            if (!isPeekViewOpen) {
                binding.swipeRefreshLayout.isEnabled = verticalOffset >= 0
            }
        })

        // Child fragments get the role from the arguments; later role changes reach them through
        // calls such as updateListAfterDetailsLoad and reconfigureLoopList.
        communityLoopsFragment = CommunityLoopsFragment.newInstance(communityId, role)
        communityFragmentList.add(communityLoopsFragment)

        communityMembersFragment = CommunityMembersFragment.newInstance(communityId, role)
        communityFragmentList.add(communityMembersFragment)

        communityAboutFragment = CommunityAboutFragment.newInstance()
        communityFragmentList.add(communityAboutFragment)

        // Runs before any details arrive; the margin depends only on the banner's laid-out height.
        updateBannerMargin()
        // Screens reached from creation or a deep link show a close button that runs the deep-link
        // invite logic in onClick; other entries show a plain back button.
        if (activity?.isFromCreate!! ||  activity?.isFromDeepLink!!)
        {
            binding.ivBack.visibility = View.GONE
            binding.ivCloseCommunity.visibility = View.VISIBLE
        }
        else
        {
            binding.ivBack.visibility = View.VISIBLE
            binding.ivCloseCommunity.visibility = View.GONE
        }
    }

    /**
     * Looks up a localized string through LanguageManager with the host's resources; returns null
     * when there is no host or the lookup gives nothing, so callers add or set only non-null text.
     */
    private fun getStringRes(id : Int): String?
    {
        var lang: String? = null
        activity?.resources?.let{
            lang = LanguageManager.getStringFromKeyResourceId(it, id)
        }
        return lang
    }

    /**
     * Identity model passed to every join and leave call made from this screen.
     */
    private fun getEpIdentity(): EPIdentityModel? {
        return  AppCompatEmbedActivity.getEPIdentityModel(requireActivity())
    }

    /**
     * Registers the result launchers for the guidelines screen and the edit community screen.
     */
    private fun registerResultLaunchers() {
        // Guidelines result: only RESULT_OK with a data intent is handled; a Data extra under
        // "suggestionListKey" replaces the cached guidelines, while a missing extra clears them.
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val extras = data.extras
                    val guidelinesData: Data? = if (extras != null) {
                        // API 33 added the typed getSerializable; older versions use the untyped
                        // call and a safe cast, so a wrong type becomes null.
                        if (Build.VERSION.SDK_INT >= 33) {
                            extras.getSerializable("suggestionListKey", Data::class.java)
                        } else {
                            extras.getSerializable("suggestionListKey") as? Data
                        }
                    } else {
                        null
                    }
                    if (guidelinesData != null) {
                        communityModel?.guideLines = guidelinesData.guidelines as ArrayList<GuideLineModel>
                    } else {
                        communityModel?.guideLines?.clear()
                    }
                    // This fragment's own onCommunityStepUp also receives the event and records
                    // step 4 if it is not already stored, before the about tab redraws.
                    EventBus.getDefault().post(CommunityStepCompletion(4))
                    communityAboutFragment.setAboutScreenData()
                }
            }
        }
        // Edit result: with "is_delete" true the screen closes through backManage; otherwise the
        // returned model replaces communityModel and the header redraws.
        editCommunityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                try {
                    if (result.data?.getBooleanExtra("is_delete", false) != true) {
                        val model = if (Build.VERSION.SDK_INT >= 33) {
                            // A missing "community_model" extra leaves communityModel null, and
                            // updateCommunityUi then returns without changes.
                            result.data?.getSerializableExtra("community_model", CommunityModel::class.java)
                        } else {
                            result.data?.getSerializableExtra("community_model") as CommunityModel?
                        }
                        communityModel = model
                        updateCommunityUi()
                    } else {
                        activity?.backManage()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * This method is used to open community member screen and start add contacts flow.
     */
    fun openContactsTab() {
        // Checks whether the app declares the contacts permission; without it a coming-soon toast
        // is shown, the attempt is logged, and no tab changes.
        if (!Utility.checkPermissionDeclared(activity, "android.permission.READ_CONTACTS")) {
            Utility.showFeatureComingSoonToast(activity)
            val params = HashMap<String, Any>()
            params["event_record_screen"] =  "community_detail"
            params["event_target_screen"] =  "none"
            GenuInApplication.getInstance()?.sendEventLogs(
                requireContext(),
                "Contact Access Not Allowed",
                params
            )
            return
        }
        else {
            try {
                // Switches to the members tab at index 1, then asks the members fragment for
                // contacts access 100 ms later on the main thread.
                binding.tabLayout.selectTab(binding.tabLayout.getTabAt(1))
                Handler(Looper.getMainLooper()).postDelayed({
                    communityMembersFragment.checkContactsPermission()
                }, 100)
                logInviteMembersClick()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the popup that invites the user to join the community.
     */
     fun showJoinPopup() {
        // Logs the popup opening with the community id and its content category.
        val params = hashMapOf<String, Any>("event_record_screen" to "community_detail", "event_target_screen" to "none")
        params["content_id"] = communityId
        params["content_category"] = Utility.getContentType("community")
        GenuInApplication.getInstance()?.sendEventLogs(
            requireContext(),
            "Community Join Popup Opened",
            params
        )
        // Local dialog that shadows the field, so this popup and the guideline sheet are tracked
        // separately.
        val bottomSheetDialog = BottomSheetDialog(activity!!,R.style.AppBottomSheetDialogTheme)
        val bottomSheetView = layoutInflater.inflate(com.lanmedor.ui.R.layout.layout_invite_community_dialog, null)

        val tvInviteText = bottomSheetView.findViewById<TextView>(com.lanmedor.ui.R.id.tvInviteText)
        val llUserDp = bottomSheetView.findViewById<DisplayPictureView>(com.lanmedor.ui.R.id.llUserDp)
        val llCommunityDp = bottomSheetView.findViewById<DisplayPictureView>(com.lanmedor.ui.R.id.llCommunityDp)
        val btnJoin = bottomSheetView.findViewById<CustomMaterialButton>(com.lanmedor.ui.R.id.btnJoin)
        val tvNotNow =  bottomSheetView.findViewById<TextView>(com.lanmedor.ui.R.id.tvNotNow)
        // An empty picture address shows initials in the community colors; otherwise the image and
        // its dpS variant are loaded.
        if (TextUtils.isEmpty(communityModel?.dp))
            llCommunityDp.setDpWithInitials(
                getActivity(),
                communityModel?.name,
                communityModel?.colorCode,
                communityModel?.textColorCode
            )
        else
            llCommunityDp.setDpWithImage(getActivity(), false, communityModel?.dp,communityModel?.dpS,false)

        llUserDp.setDpWithImage(activity, isAvatar,profileImageUrl,profileImageUrl,false)

       // Only the inviting username is filled in; the empty template and this model are handed to
       // formatSpannableBuilder to build the invite text.
       val modelM = MembersModel()
        modelM.userName = activity?.inviteFromUsername

        tvInviteText.text = GenuinString.formatSpannableBuilder(activity, "", null , BEColorType.PRIMARY_MAIN, false,modelM)

        // Join runs only when communityModel is loaded, but the popup closes and the event is
        // logged either way.
        btnJoin.setOnClickListener {
            communityModel?.let {
                CommunityMembershipManager.joinCommunity(requireActivity(), it, "community_detail", getEpIdentity(), false)
            }
            bottomSheetDialog.dismiss()
            val joinParams = HashMap<String, Any>()
            joinParams["event_record_screen"] = "community_detail"
            joinParams["event_target_screen"] = "none"
            joinParams["content_id"] = communityId
            joinParams["content_category"] = Utility.getContentType("community")
            GenuInApplication.getInstance()?.sendEventLogs(
                requireContext(),
                "Community Joined From Join Popup",
                joinParams
            )
        }
        // Dismisses and logs the decline; membership is left unchanged.
        tvNotNow.setOnClickListener {
            bottomSheetDialog.dismiss()
            val gaManager = GenuInApplication.getInstance()
            val notNowParams = HashMap<String, Any>()
            notNowParams["event_record_screen"] = "community_detail"
            notNowParams["event_target_screen"] = "none"
            notNowParams["content_id"] = communityId
            notNowParams["content_category"] = Utility.getContentType("community")
            gaManager?.sendEventLogs(
                requireContext(),
                "Community Not Now Clicked From Join Popup",
                notNowParams
            )
        }
        bottomSheetDialog.setContentView(bottomSheetView)
        bottomSheetDialog.show()
        isRefreshing = false

    }

    /**
     * This method is used to log event when user click on invite member from community member screen.
     */
    fun logInviteMembersClick() {
        val params = HashMap<String, Any>()
        params["event_record_screen"] = "community_detail"
        params["event_target_screen"] = "contact"
        params["content_id"] = communityId
        params["content_category"] = Utility.getContentType("community")
        GenuInApplication.getInstance()?.sendEventLogs(
            requireContext(),
            "Community Invite Members Clicked",
            params
        )
    }

    /**
     * Sets the community description, shortening long text and adding a "view more" span.
     */
    fun setCommunityDescription() {
        // Builds the shown description: for 200 characters, the first 150 plus "..." make 153
        // characters, then " (" + label + ")" is appended, and both spans cover index 153 to the
        // new end.
        val description = communityModel?.description
        val communityBasicDetails = binding.communityBasicDetails
        if ((description?.length ?: 0) > maxDescriptionLength) {
            val part1: CharSequence = description?.subSequence(0, maxDescriptionLength) ?: ""
            val builder = SpannableStringBuilder()
            builder.append(part1)
            builder.append("...")
            // The span gets the full description, this fragment, the header binding and the
            // builder so a tap can show the whole text.
            val viewMoreClickableSpan = ViewMoreClickableSpan(description, this, communityBasicDetails, builder)
            val viewMore = " (" + LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_v_m) + ")"
            val viewMoreColorSpan = ForegroundColorSpan(Color.parseColor("#949494"))
            val viewMoreStart = builder.length
            builder.append(viewMore)
            val viewMoreEnd = builder.length
            builder.setSpan(viewMoreClickableSpan, viewMoreStart, viewMoreEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(viewMoreColorSpan, viewMoreStart, viewMoreEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            communityBasicDetails.tvCommunityDesc.setText(builder, TextView.BufferType.SPANNABLE)
        } else {
            communityBasicDetails.tvCommunityDesc.setText(description, TextView.BufferType.SPANNABLE)
        }
        // LinkMovementMethod is what delivers taps to the clickable span, and a transparent
        // highlight avoids a colored box on press.
        communityBasicDetails.tvCommunityDesc.movementMethod = LinkMovementMethod.getInstance()
        communityBasicDetails.tvCommunityDesc.highlightColor = Color.TRANSPARENT
        communityBasicDetails.tvCommunityDesc.isClickable = true


    }

    /**
     * Increments the shown number of posts by one.
     */
    fun incrementPostCount() {
        // Shows the stored count plus one without changing the model, so the next
        // updateCommunityUi shows the model's own count again. Example: 0 stored videos shows "1"
        // and the singular label.
        val noOfPosts = Utility.formatNumber(communityModel?.noOfVideos!! + 1L)
        binding.communityBasicDetails.tvNoOfVideos.text = noOfPosts
        if (noOfPosts == "1") binding.communityBasicDetails.tvVideos.text = getStringRes(R.string.cta_post)
        else binding.communityBasicDetails.tvVideos.text = getStringRes(R.string.en_psts)
    }

    override fun onRefresh() {
        callCommunityBasicDetails()
        // Reloads the details plus the list of the visible tab: 0 loops, 1 members, 3 requests;
        // the about tab at index 2 only gets the details reload.
        if (binding.communityTabPager.currentItem == 0 && ::communityLoopsFragment.isInitialized) communityLoopsFragment.callGetCommunityLoops()
        else if (binding.communityTabPager.currentItem == 1 && ::communityMembersFragment.isInitialized) communityMembersFragment.callApiForMembers()
        else if (binding.communityTabPager.currentItem == 3 && ::communityRequestsFragment.isInitialized) communityRequestsFragment.callApiForRequests(false)
    }

    override fun onClick(v: View) {
        // Taps are routed by comparing the clicked view with each registered view.
        if (v == binding.communityBasicDetails.brandLayout) {
            // The brand capsule opens the brand's profile only when the community has a brand.
            communityModel?.brand?.let { brand ->
                Utility.sendBrandCapsuleClickLogs(requireContext(), "community_detail")
                Utility.openProfile(requireActivity(), brand)
            }
        } else if (v == binding.communityBasicDetails.llCommunityDp) {
            // The full picture opens only when the community has both a handle and a picture, with
            // a shared-element transition named "dpView" from the picture frame.
            if (!TextUtils.isEmpty(communityModel?.handle)&&!TextUtils.isEmpty(communityModel?.dp)) {
                val intent = Intent(activity, DisplayPictureActivity::class.java)
                intent.putExtra("profile_image", communityModel?.dp)
                intent.putExtra("is_anim", false)

                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity!!,
                    binding.communityBasicDetails.rlCommunityDp,
                    "dpView"
                )
                startActivity(intent, options.toBundle())
            }
        } else if (v === binding.ivBack) {
            activity?.backManage()
        } else if (v === binding.ivCloseCommunity) {
            // Closing waits for details to load; a user reached through a join deep link who has
            // not joined has the community stored on the activity for a later suggestion before
            // leaving.
            if (communityModel != null)
            {
                if (activity?.isFromDeepLink!!
                    && activity?.deepLinkType == NotificationType.COMMUNITY_JOIN.value
                    && role == CommunityMemberRole.NONE.value
                ) {
                    activity?.shouldSuggestInvitedCommunity = true
                    activity?.invitedCommunity = communityModel!!
                }
                activity?.backManage()
            }
        } else if (v === binding.communityBasicDetails.llShareCommunity) {

            // Shares only when a share link is known, then logs the share with the community id.
            if (communityModel != null && !TextUtils.isEmpty(communityModel?.shareUrl)) {
                Utility.shareVideoLink(
                    activity,
                    communityModel?.shareUrl,
                    communityId,
                    "community",
                    "community_detail"
                )
                val params: MutableMap<String, Any> = HashMap()
                params["event_record_screen"] = "community_detail"
                params["event_target_screen"] = "none"
                params["content_id"] = communityId
                params["content_category"] = Utility.getContentType("community")
                GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Community shared", params)
            }
        }
    }

    /**
     * This method is used to update Ui of community view pager and other ui components.
     * The requests tab is added only for leaders and moderators of a private community.
     */
    fun updateCommunityUi() {
        // Redraws the whole header from communityModel; nothing changes while the model is null.
        if(communityModel ==null){
            return
        }
        // Shows at most one one-shot dialog per call, and each activity flag is cleared after its
        // dialog so it appears only once; the expired-link dialog wins over the moderator prompt.
        if (activity?.inviteLinkExpired == true)
        {
            showInviteLinkExpiredDialog()
            activity?.inviteLinkExpired = false
        }
        else if (activity?.shouldPromptExploreModTools == true && communityModel?.loggedInUserRole == CommunityMemberRole.MODERATOR.value)
        {
            showAdminInviteDialog()
            activity?.shouldPromptExploreModTools = false
        }

        val communityName = communityModel?.name
        // As written, tvCommunityHandle receives the name and tvCommunityName receives the handle.
        binding.communityBasicDetails.tvCommunityHandle.text = communityName
        binding.tvCommunityName.text =  communityModel?.handle
        // The brand capsule is shown only when the community has a brand.
        if(communityModel?.brand != null){
            binding.communityBasicDetails.brandLayout.visibility = View.VISIBLE
            binding.communityBasicDetails.brandLayout.setBrand(communityModel?.brand)
        } else {
            binding.communityBasicDetails.brandLayout.visibility = View.GONE
        }

        if (TextUtils.isEmpty(communityModel?.dp))
            binding.communityBasicDetails.llCommunityDp.setDpWithInitials(
                getActivity(),
                communityName,
                communityModel?.colorCode,
                communityModel?.textColorCode
            )
        else
            binding.communityBasicDetails.llCommunityDp.setDpWithImage(
                getActivity(),
                false,
                communityModel?.dp,
                communityModel?.dpS,
                false
            )

        Utility.displayBannerImage(activity, communityModel?.banner, binding.communityBasicDetails.ivBanner)

        if (!TextUtils.isEmpty(communityModel?.description)) {
            binding.communityBasicDetails.tvCommunityDesc.visibility = View.VISIBLE
            setCommunityDescription()
        } else binding.communityBasicDetails.tvCommunityDesc.visibility = View.GONE
        // Only private communities show the privacy chip, whose listener is set again on every
        // call.
        if(communityModel?.type == CommunityType.PRIVATE_COMMUNITY.value){
            binding.communityBasicDetails.cvCommunityPrivacy.visibility = View.VISIBLE
            binding.communityBasicDetails.cvCommunityPrivacy.setOnClickListener {
                ModToolsPrivacyManager.openBottomSheetForPrivateCommunityInfo(requireActivity())
                val params = HashMap<String, Any>()
                params["event_record_screen"] = "community_detail"
                params["event_target_screen"] = "none"
                GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Community Privacy Info Clicked", params)
            }
        }
        else binding.communityBasicDetails.cvCommunityPrivacy.visibility = View.GONE

        // Counts use !!, so the model must carry them; the singular label is chosen only when the
        // formatted text is exactly "1".
        val noOfMembers = Utility.formatNumber(communityModel?.noOfMembers!!.toLong())
        binding.communityBasicDetails.tvNoOfCommunityMembers.text = noOfMembers
        if (noOfMembers == "1") binding.communityBasicDetails.tvMembers.text = getStringRes(R.string.en_mem_s)
        else binding.communityBasicDetails.tvMembers.text = getStringRes(R.string.en_mem)
        val noOfLoops = Utility.formatNumber(communityModel?.noOfLoops!!.toLong())
        binding.communityBasicDetails.tvNoOfLoops.text = noOfLoops
        if (noOfLoops == "1") binding.communityBasicDetails.tvLoops.text = getStringRes(R.string.en_grp)
        else binding.communityBasicDetails.tvLoops.text = getStringRes(R.string.en_grps)
        val noOfStories = Utility.formatNumber(communityModel?.noOfVideos!!.toLong())
        binding.communityBasicDetails.tvNoOfVideos.text = noOfStories
        if (noOfStories == "1") binding.communityBasicDetails.tvVideos.text = getStringRes(R.string.cta_post)
        else binding.communityBasicDetails.tvVideos.text = getStringRes(R.string.en_psts)

        // Syncs the field from the server role so the role button acts on the current role.
        role = communityModel?.loggedInUserRole!!
        binding.communityBasicDetails.llRole.backgroundTintList = ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))

        // A pending join request takes priority over every role; its empty listener is later
        // replaced in setRoleClickListener, which ignores taps for that case itself.
        if (communityModel?.isCommunityJoinRequested == true) {
            binding.communityBasicDetails.llRole.background= AppCompatResources.getDrawable(activity!!, R.drawable.edit_option_border_bg)
            binding.communityBasicDetails.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
            binding.communityBasicDetails.tvRoleAction.text = getStringRes(R.string.reqd_cta)
            binding.communityBasicDetails.llRole.setOnClickListener { } //No event Handling
        } else if (communityModel?.loggedInUserRole == CommunityMemberRole.LEADER.value || communityModel?.loggedInUserRole == CommunityMemberRole.MODERATOR.value) {
            binding.communityBasicDetails.llRole.background= AppCompatResources.getDrawable(activity!!, R.drawable.edit_option_border_bg)
            binding.communityBasicDetails.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
            binding.communityBasicDetails.tvRoleAction.text = getStringRes(R.string.cta_md_tls)
        } else if (communityModel?.loggedInUserRole == CommunityMemberRole.MEMBER.value) {
            binding.communityBasicDetails.llRole.background= AppCompatResources.getDrawable(activity!!, R.drawable.edit_option_border_bg)
            binding.communityBasicDetails.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
            binding.communityBasicDetails.tvRoleAction.text = getStringRes(R.string.jnd_cta)
        } else {
            binding.communityBasicDetails.llRole.background= AppCompatResources.getDrawable(activity!!, R.drawable.join_option_bg)
            binding.communityBasicDetails.tvRoleAction.setTextColor(resources.getColor(R.color.colorWhite, null))
            binding.communityBasicDetails.tvRoleAction.text = getStringRes(R.string.jn_cta)
        }
        // Private communities lock for users with no role; otherwise the tabs unlock and the
        // requests tab is added or removed to match the role.
        if (communityModel?.type == CommunityType.PRIVATE_COMMUNITY.value && communityModel?.loggedInUserRole == CommunityMemberRole.NONE.value) {
            lockCommunity()
        } else {
            // Rebuilds the loops list only when it already has data.
            if (communityLoopsFragment.isDataLoaded) communityLoopsFragment.setAdapter(false)
            if (communityModel?.type == CommunityType.PRIVATE_COMMUNITY.value && (communityModel?.loggedInUserRole == CommunityMemberRole.LEADER.value || communityModel?.loggedInUserRole == CommunityMemberRole.MODERATOR.value)) {
                // Adds the requests fragment at index 3, keeps all four pages alive, and applies
                // the titles again after the adapter change rebuilds the tabs.
                if (!requestsTabAdded) {
                    communityRequestsFragment = CommunityRequestsFragment.newInstance(
                        communityId
                    )
                    communityFragmentList.add(communityRequestsFragment)
                    binding.communityTabPager.adapter?.notifyDataSetChanged()
                    LanguageManager.getStringFromKeyResourceId(resources, R.string.com_req_t1)?.let { tabTitles.add(it) }
                    binding.communityTabPager.offscreenPageLimit = 3
                    for (i in communityFragmentList.indices) binding.tabLayout.setTab(i, tabTitles[i])
                    requestsTabAdded = true
                }
            } else {
                removeRequestsTab()
            }
            communityLoopsFragment.removeCommunityLock()
            binding.tabLayout.visibility = View.VISIBLE
            binding.communityTabPager.setPagingEnabled(true)
        }
        // Runs after the role is set above; the child fragments are then told the details are in.
        setRoleClickListener()
        communityAboutFragment.setAboutScreenData()
        communityLoopsFragment.updateListAfterDetailsLoad()
        communityMembersFragment.updateListAfterDetailsLoad()
    }

    /**
     * Removes the requests tab if it was added.
     */
    private fun removeRequestsTab() {
        // Leaves the requests page first when it is showing, then drops index 3 from both lists so
        // titles and fragments stay aligned.
        if (requestsTabAdded) {
            if (binding.communityTabPager.currentItem == 3) binding.tabLayout.selectTab(binding.tabLayout.getTabAt(0))
            tabTitles.removeAt(3)
            communityFragmentList.removeAt(3)
            binding.communityTabPager.adapter?.notifyDataSetChanged()
            for (i in tabTitles.indices) binding.tabLayout.setTab(i, tabTitles[i])
            requestsTabAdded = false
        }
    }

    /**
     * Shows a full-width title-less dialog about the expired invite link; its only button
     * dismisses it.
     */
    fun showInviteLinkExpiredDialog(){
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(com.lanmedor.ui.R.layout.dialog_common_new)
        dialog.window?.let { WindowHelper.setBackgroundColor(0, it) }
        // Width fills the screen and height follows the content.
        if (dialog.window != null) dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
        val tv_diaTitle = dialog.findViewById<TextView>(com.lanmedor.ui.R.id.dialog_title)
        val tv_diaText = dialog.findViewById<TextView>(com.lanmedor.ui.R.id.dialog_message)
        val btnOkay = dialog.findViewById<CustomMaterialButton>(com.lanmedor.ui.R.id.btnOkay)
        tv_diaTitle.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.lnk_ex_pp_t1)
        tv_diaText.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.lnk_ex_pp_st)
        btnOkay.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_ok)
        btnOkay.setOnClickListener {
            dialog.dismiss()
        }

    }

    /**
     * Locks the community: only the first tab stays visible and paging is disabled.
     */
    fun lockCommunity() {
       // Shows the lock on the loops tab, returns to page 0 and hides the tab strip so other tabs
       // cannot be reached.
       if(::communityLoopsFragment.isInitialized) communityLoopsFragment.showCommunityLock()
        // Jumping to page 0 without animation needs an adapter, which is absent before
        // onViewCreated sets it.
        if (binding.communityTabPager.adapter != null) binding.communityTabPager.setCurrentItem(0, false)
        binding.tabLayout.visibility = View.GONE
        binding.communityTabPager.setPagingEnabled(false)
    }

    /**
     * Sets the click listener of the role button (edit, leave or join depending on the role).
     */
    fun setRoleClickListener() {
        // The listener reads role and communityModel when tapped, so later changes apply without
        // resetting it.
        binding.communityBasicDetails.llRole.setOnClickListener {
            // A pending request to a private community by a user with no role makes taps do
            // nothing.
            if (communityModel?.role == CommunityMemberRole.NONE.value
                && communityModel?.isCommunityJoinRequested == true
                && communityModel?.type == CommunityType.PRIVATE_COMMUNITY.value
            ) {
                return@setOnClickListener
            }
            // Leaders and moderators open the edit screen; its result is handled by
            // editCommunityLauncher.
            if (role == CommunityMemberRole.LEADER.value || role == CommunityMemberRole.MODERATOR.value) {
                val intent = Intent(getActivity(), EditCommunityActivity::class.java)
                communityModel?.let { intent.putExtra("community_model", it) }
                editCommunityLauncher?.launch(intent)
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                val params = HashMap<String, Any>()
                params["event_record_screen"] = "community_detail"
                params["event_target_screen"] = "community_edit"
                params["content_id"] = communityId
                params["content_category"] = Utility.getContentType("community")
                GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Community Edit Flow Initiated", params)
            } else if (role == CommunityMemberRole.MEMBER.value) {
                // Members leave and users with no role join; both use !! and need a loaded model.
                CommunityMembershipManager.leaveCommunity(requireActivity(), communityModel!!, "community_detail", getEpIdentity())
            } else if (role == CommunityMemberRole.NONE.value) {
                CommunityMembershipManager.joinCommunity(requireActivity(), communityModel!!, "community_detail", getEpIdentity(), false)
            }
        }
    }

    /**
     * Handles the back press for the profile and loop screens opened inside this fragment.
     */
    fun manageBackPress() {
        // Handles back inside this fragment's child back stack; each entry's name is used as the
        // fragment tag for lookup, so entries must be added with matching names.
        val backStackEntryCount = childFragmentManager.backStackEntryCount
        val lastIndex = backStackEntryCount - 1
        if (lastIndex >= 0) {
            val name = childFragmentManager.getBackStackEntryAt(lastIndex).name
            val fragment = childFragmentManager.findFragmentByTag(name)
            // For a profile on top, its own child stack is popped first; when it has two or more
            // entries, the one underneath is resumed after the pop.
            if (fragment is NewProfileFragment) {
                val profileFragmentManager = fragment.childFragmentManager
                val profileBackStackCount = profileFragmentManager.backStackEntryCount
                // Example: profile stack of two with a FeedProfileFragment underneath: pop the
                // top, resume that video in the foreground and turn the status bar black.
                if (profileBackStackCount > 0) {
                    if (profileBackStackCount > 1) {
                        val previousFragment = profileFragmentManager.findFragmentByTag(
                            profileFragmentManager.getBackStackEntryAt(profileBackStackCount - 2).name
                        )
                        profileFragmentManager.popBackStackImmediate()
                        if (previousFragment is FeedProfileFragment) {
                            previousFragment.playCurrentVideo(PlayBackSource.FOREGROUND)
                            activity?.changeStatusBarColorBlack()
                        } else if (previousFragment is NewProfileFragment) {
                            activity?.changeStatusBarColorWhite()
                        } else if (previousFragment is FeedLoopFragment) {
                            previousFragment.playCurrentVideo(PlayBackSource.FOREGROUND)
                            activity?.changeStatusBarColorBlack()
                        }
                    } else {
                        profileFragmentManager.popBackStackImmediate()
                        activity?.changeStatusBarColorWhite()
                    }
                } else if (lastIndex > 0) {
                    val previousName = childFragmentManager.getBackStackEntryAt(backStackEntryCount - 2).name
                    val previousFragment = childFragmentManager.findFragmentByTag(previousName)
                    childFragmentManager.popBackStackImmediate()
                    if (previousFragment is FeedProfileFragment) {
                        previousFragment.playCurrentVideo(PlayBackSource.FOREGROUND)
                        activity?.changeStatusBarColorBlack()
                    } else if (previousFragment is NewProfileFragment) {
                        activity?.changeStatusBarColorWhite()
                    } else if (previousFragment is FeedLoopFragment) {
                        previousFragment.playCurrentVideo(PlayBackSource.FOREGROUND)
                        activity?.changeStatusBarColorBlack()
                    }
                } else {
                    childFragmentManager.popBackStackImmediate()
                    activity?.changeStatusBarColorWhite()
                }
            } else if (fragment is FeedLoopFragment) {
                if (lastIndex > 0) {
                    val previousName = childFragmentManager.getBackStackEntryAt(backStackEntryCount - 2).name
                    val previousFragment = childFragmentManager.findFragmentByTag(previousName)
                    childFragmentManager.popBackStackImmediate()
                    if (previousFragment is FeedProfileFragment) {
                        previousFragment.playCurrentVideo(PlayBackSource.FOREGROUND)
                        activity?.changeStatusBarColorBlack()
                    } else if (previousFragment is NewProfileFragment) {
                        activity?.changeStatusBarColorWhite()
                    }
                } else {
                    childFragmentManager.popBackStackImmediate()
                    activity?.changeStatusBarColorWhite()
                    EventBus.getDefault().post(ConversationUpdateEvent(true))
                }
            }
        }
    }

    /**
     * Reads communityFragmentList at call time, so list changes show after notifyDataSetChanged.
     */
    inner class CommunityDetailsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return communityFragmentList.size
        }

        override fun getItem(position: Int): Fragment {
          return  communityFragmentList[position]
        }
    }

    /**
     * Builds the guidelines bottom sheet from the cached guidelines, an empty list when none are
     * cached.
     */
    fun openBottomSheetDialog() {
        val btnAcceptGuideline: CustomMaterialButton
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.bottom_sheet_guideline, null)
        val rvChatList: RecyclerView = view.findViewById(R.id.recyclerView)
        val tvWelcomeText: CustomTextView = view.findViewById(R.id.tvWelcomeText)
        val crossButton: CustomImageView = view.findViewById(R.id.cross_button)
        val neverMind: CustomTextView = view.findViewById(R.id.never_mind)
        btnAcceptGuideline = view.findViewById(R.id.btnAcceptGuideline)
        tvWelcomeText.text = "Welcome to ${communityModel?.handle}"
        val data = communityModel?.guideLines ?: emptyList()
        rvChatList.adapter =
            GuideLineBottomSheetAdapter(data)
        val linearLayoutManager =
            LinearLayoutManager(requireContext())
        rvChatList.layoutManager = linearLayoutManager
        crossButton.setOnClickListener {
            bottomSheetDialog?.dismiss()
        }
        // Accepting dismisses the sheet and joins, which needs a loaded model.
        btnAcceptGuideline.setOnClickListener {
            bottomSheetDialog?.dismiss()
            CommunityMembershipManager.joinCommunity(requireActivity(), communityModel!!, "community_detail", getEpIdentity(), false)
        }
        neverMind.setOnClickListener {
            bottomSheetDialog?.dismiss()
        }
        // Assigned after the listeners are made; the listeners read the field when tapped, so they
        // dismiss this new sheet.
        bottomSheetDialog =
            BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        bottomSheetDialog?.setContentView(view)
        bottomSheetDialog?.setCancelable(true)
        bottomSheetDialog?.show()
    }


    /**
     * Shows the refresh indicator and reloads the data.
     */
    fun refreshDataFromNewIntent() {
        // Shows the spinner by hand because onRefresh called directly does not start it.
        binding.swipeRefreshLayout.isRefreshing = true
        onRefresh()
    }

    /**
     * This method is used to open the community setup drawer.
     */
    fun showCommunityDrawer() {
        // Needs a loaded model; the tag is the one onCreate looks up to reattach the step handlers
        // after recreation.
        communityDrawerBottomSheetFragment = CommunityDrawerBottomSheetFragment.newInstance(activity!!,communityModel!!.communitySetupModel?.steps,communityModel ?: CommunityModel())
        communityDrawerBottomSheetFragment.show(childFragmentManager, "communityDrawerBSDialog")
        communityDrawerBottomSheetFragment.setCall(CommunityDrawerCallListener(this))
        communityDrawerBottomSheetFragment.setInviteMembers(CommunityInviteMembersListener(this))
    }

    /**
     * Fetches the basic details of the community from the server.
     */
    fun callCommunityBasicDetails() {
        try {
            // Cancels any earlier details request so only the newest result is delivered.
            if (communityApiService != null) communityApiService?.cancelCall()
            val params = HashMap<String, Any>()
            params["community_id"] = communityId

            // The callback object receives this fragment; the service is stored so the next call
            // can cancel it.
            communityApiService = BaseAPIService(activity, "community", true, params, CallCommunityBasicDetailsCallback(this@CommunityDetailsFragment), "GET_DATA", false)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the "add members" tooltip on the given tab and hides it after five seconds.
     */
    fun showAddMembersTooltip(v: TabLayout.TabView) {
        // Anchors the tooltip to the given tab view with fixed dp sizes for margin and arrow.
        tooltip = SimpleTooltip.Builder(activity).anchorView(v).text(LanguageManager.getStringFromKeyResourceId(resources, R.string.ad_n_mem)).margin(Utility.dpToPx(2.0f, activity))
            .dismissOnOutsideTouch(true)
            .dismissOnInsideTouch(true)
            .arrowHeight(Utility.dpToPx(10f, activity))
            .arrowWidth(Utility.dpToPx(10f, activity))
            .ignoreOverlay(true)
            .arrowDirection(5)
            .animated(true)
            .isCustomTextAppearance(true)
            .build()
        tooltip?.show()
        // Clears any earlier timer so it cannot dismiss this new tooltip early.
        if (tooltipHandler != null)
            tooltipHandler!!.removeCallbacksAndMessages(null)

        tooltipHandler = Handler(Looper.getMainLooper())
        // Dismisses after 5000 ms only if the tooltip is still on screen.
        tooltipHandler!!.postDelayed({
            if (tooltip != null && tooltip!!.isShowing) {
                tooltip?.dismiss()
            }
        }, 5000)
    }

    /**
     * This method is used to manage flip view animation while updating setup progress in community
     */
    fun updateSetupFlipView(step: Int, percent: Int, forceRefresh: Boolean, completedStep: Int) {
        // Only leaders see setup progress; step is the next unfinished step with 0 meaning none,
        // and completedStep is the step just finished.
        if(role == CommunityMemberRole.LEADER.value){
            binding.communityBasicDetails.flipView.visibility = View.VISIBLE
            // An animated update runs only when not forced; a forced refresh just redraws the
            // progress and completed cards.
            if (!forceRefresh) {
                // Step 5 is adding members, so the tooltip points at the members tab at index 1.
                if (step == 5) {
                    val tabView = binding.tabLayout.getTabAt(1)?.view
                    tabView?.let {
                        showAddMembersTooltip(it)
                    }
                }
                binding.communityBasicDetails.flipView.next(1, false)

                Handler(Looper.getMainLooper()).postDelayed({
                    // The delayed block may run after the host activity or this fragment's view is
                    // gone, so it stops there instead of touching views.
                    if (activity == null || activity?.isDestroyed == true || _binding == null) return@postDelayed
                    // After 3 s the card hides once every step is done, or flips on otherwise.
                    if (step == 0) binding.communityBasicDetails.flipView.visibility = View.GONE
                    else binding.communityBasicDetails.flipView.next()

                    val params = hashMapOf<String, Any>("event_record_screen" to "community_detail", "event_target_screen" to "none")
                    params["content_id"] = communityId
                    params["content_category"] = Utility.getContentType("community")
                    // Completion of steps 2 to 5 is logged; step 1 and others are not.
                    when(completedStep){
                        2 -> GenuInApplication.getInstance()?.sendEventLogs(requireContext(),"Community Step 2 Completed",params)
                        3 -> GenuInApplication.getInstance()?.sendEventLogs(requireContext(),"Community Step 3 Completed",params)
                        4 -> GenuInApplication.getInstance()?.sendEventLogs(requireContext(),"Community Step 4 Completed",params)
                        5 -> GenuInApplication.getInstance()?.sendEventLogs(requireContext(),"Community Step 5 Completed",params)
                    }

                }, 3000)
            }
            // With no next step and no completed step there is nothing to show, so the card hides.
            if (step == 0 && completedStep == 0) {
                binding.communityBasicDetails.flipView.visibility = View.GONE
                return
            }
            updateSetupProgress(step,percent)
            val viewSetupDone = binding.communityBasicDetails.layoutCommunitySetupDone
            // Fills the completed-step card with the finished step's number and title; any value
            // outside 1 to 5 shows "-" with the fallback title.
            when (completedStep) {
                1 -> {
                    viewSetupDone.stepNo.text = LanguageManager.getStringFromKeyResourceId(resources, R.string._1)
                    viewSetupDone.title.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_pp_stp1_t1)
                }
                2 -> {
                    viewSetupDone.stepNo.text = LanguageManager.getStringFromKeyResourceId(resources, R.string._2)
                    viewSetupDone.title.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_pp_stp2_t1)
                }
                3 -> {
                    viewSetupDone.stepNo.text = LanguageManager.getStringFromKeyResourceId(resources, R.string._3)
                    viewSetupDone.title.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cr_grp)
                }
                4 -> {
                    viewSetupDone.stepNo.text = LanguageManager.getStringFromKeyResourceId(resources, R.string._4)
                    viewSetupDone.title.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.com_pp_stp4_t1)
                }
                5 -> {
                    viewSetupDone.stepNo.text = LanguageManager.getStringFromKeyResourceId(resources, R.string._5)
                    viewSetupDone.title.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_add_mem)
                }
                else -> {
                    viewSetupDone.stepNo.text = "-"
                    viewSetupDone.title.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.en_inv)
                }
            }
        } else {
            binding.communityBasicDetails.flipView.visibility = View.GONE
        }
    }

    /**
     * Steps 2 to 5 set the ring from percent out of 100 and title the next step with its number;
     * any other step leaves the card text as it was.
     */
    fun updateSetupProgress(step: Int,percent: Int) {
        val view = binding.communityBasicDetails.layoutCommunitySetupProgress
        when (step) {
            2 -> {
                view.circleProgress.progress = Pair(percent, 100f)
                view.nextStepTitle.text = "2. ${LanguageManager.getStringFromKeyResourceId(resources,R.string.com_pp_stp2_t1)}"
            }
            3 -> {
                view.circleProgress.progress = Pair(percent, 100f)
                view.nextStepTitle.text = "3. ${LanguageManager.getStringFromKeyResourceId(resources,R.string.cr_grp)}"
            }
            4 -> {
                view.circleProgress.progress = Pair(percent, 100f)
                view.nextStepTitle.text = "4. ${LanguageManager.getStringFromKeyResourceId(resources,R.string.com_pp_stp4_t1)}"
            }
            5 -> {
                view.circleProgress.progress = Pair(percent, 100f)
                view.nextStepTitle.text = "5. ${LanguageManager.getStringFromKeyResourceId(resources,R.string.cta_add_mem)}"
            }
        }
        // Tapping the next-step title opens that step's screen: 2 a video tour, 3 the camera to
        // create a loop, 4 the guidelines, 5 the contacts flow.
        view.nextStepTitle.setOnClickListener {
            when (step) {
                2 -> {
                    val intent = Intent(activity, VideoTourActivity::class.java)
                    intent.putExtra("tutorial_id", 4)
                    AppCompatEmbedActivity.startActivity(this, intent, true)
                    getActivity()?.overridePendingTransition( R.anim.slide_in_up, R.anim.slide_out_up)
                    val params = hashMapOf<String, Any>("event_record_screen" to "community_detail", "event_target_screen" to "community_tutorial")
                    params["content_id"] = communityId
                    params["content_category"] = Utility.getContentType("community")
                    GenuInApplication.getInstance()?.sendEventLogs(requireContext(),"Community Tutorial Clicked",params)
                }
                3 -> {
                    Utility.goToCameraForCreateLoop(activity, communityModel, false, false)
                    val params = hashMapOf<String, Any>("event_record_screen" to "community_detail", "event_target_screen" to "camera")
                    params["content_id"] = communityId
                    params["content_category"] = Utility.getContentType("community")
                    GenuInApplication.getInstance()?.sendEventLogs(requireContext(),"Community Loop Creation Initiated",params)
                }
                4 -> openGuidelines()
                5 -> openContactsTab()
            }
        }
        // Tapping the progress area opens the full setup checklist.
        view.layoutStepUpProgress.setOnClickListener {
            showCommunityDrawer()
        }
    }

    /**
     * Delivered on the posting thread, so the work moves to the UI thread; events for other
     * communities are ignored.
     */
    @Subscribe
    fun onCommunityJoinUnJoin(communityJoinUnJoinEvent: CommunityJoinUnJoinEvent) {
        activity?.runOnUiThread {
            if (communityId != communityJoinUnJoinEvent.communityId) return@runOnUiThread
            // Loop-creation permission is taken from the event unless the user is leaving as
            // moderator.
            if (!communityJoinUnJoinEvent.isLeaveAsMod) {
                communityModel?.loopCreationAllowed = communityJoinUnJoinEvent.isLoopCreationAllowed
            }
            binding.communityBasicDetails.llRole.backgroundTintList = ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
            // Leaving as moderator demotes to member: the requests tab goes and the member list of
            // a private community is adjusted.
            if (communityJoinUnJoinEvent.isLeaveAsMod) {
                communityModel?.loggedInUserRole = CommunityMemberRole.MEMBER.value
                role = CommunityMemberRole.MEMBER.value
                removeRequestsTab()
                binding.communityBasicDetails.llRole.background = AppCompatResources.getDrawable(activity!!, R.drawable.edit_option_border_bg)
                binding.communityBasicDetails.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                binding.communityBasicDetails.tvRoleAction.text = getStringRes(R.string.jnd_cta)
                if (::communityLoopsFragment.isInitialized) communityLoopsFragment.reconfigureLoopList()
                if (::communityMembersFragment.isInitialized && communityModel?.type == CommunityType.PRIVATE_COMMUNITY.value) {
                    communityMembersFragment.manageJoinedMemberVisibility(false, true)
                }
            } else if (communityJoinUnJoinEvent.isJoin) {
                // A join request only marks the request and shows the requested label; the role
                // stays unchanged.
                if (communityJoinUnJoinEvent.isRequest) {
                    communityModel?.isCommunityJoinRequested = true
                    binding.communityBasicDetails.llRole.background = AppCompatResources.getDrawable(activity!!, R.drawable.edit_option_border_bg)
                    binding.communityBasicDetails.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                    binding.communityBasicDetails.tvRoleAction.text = getStringRes(R.string.reqd_cta)
                    return@runOnUiThread
                }
                // A completed join makes the user a member, lifts the lock and rebuilds the lists.
                role = CommunityMemberRole.MEMBER.value
                communityModel?.loggedInUserRole = CommunityMemberRole.MEMBER.value
                binding.communityBasicDetails.llRole.background = AppCompatResources.getDrawable(activity!!, R.drawable.edit_option_border_bg)
                binding.communityBasicDetails.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                binding.communityBasicDetails.tvRoleAction.text = getStringRes(R.string.jnd_cta)
                if (::communityLoopsFragment.isInitialized) {
                    communityLoopsFragment.removeCommunityLock()
                    communityLoopsFragment.reconfigureLoopList()
                }
                if (::communityMembersFragment.isInitialized) {
                    communityMembersFragment.manageJoinedMemberVisibility(true)
                }
            } else {
                role = CommunityMemberRole.NONE.value
                communityModel?.loggedInUserRole = CommunityMemberRole.NONE.value
                binding.communityBasicDetails.llRole.background = AppCompatResources.getDrawable(activity!!, R.drawable.join_option_bg)
                binding.communityBasicDetails.tvRoleAction.setTextColor(resources.getColor(R.color.colorWhite, null))
                binding.communityBasicDetails.tvRoleAction.text = getStringRes(R.string.jn_cta)
                if (communityModel?.type == CommunityType.PRIVATE_COMMUNITY.value && ::communityLoopsFragment.isInitialized) {
                    binding.communityTabPager.setCurrentItem(0, false)
                    binding.tabLayout.visibility = View.GONE
                    binding.communityTabPager.setPagingEnabled(false)
                    communityLoopsFragment.showCommunityLock()
                    return@runOnUiThread
                }
                if (::communityLoopsFragment.isInitialized) communityLoopsFragment.reconfigureLoopList()
                if (::communityMembersFragment.isInitialized) {
                    communityMembersFragment.manageJoinedMemberVisibility(false)
                }
            }
        }
    }

    @Subscribe
    fun onCommunityStepUp(communityStepCompletion: CommunityStepCompletion) {

        // Looks up the completed step in the stored setup steps; a step already stored causes no
        // further change.
        var step: StepModel? = null
        val steps : List<StepModel> = communityModel?.communitySetupModel?.steps ?: emptyList()
        for (stepModel in steps){
            if(stepModel.id  == communityStepCompletion.stepCompletion){
                step = stepModel
                break
            }
        }
        if(step == null){
            // Records a new completed step with the current time in epoch seconds.
            step = StepModel()
            step.id = communityStepCompletion.stepCompletion
            step.isCompleted = true
            step.timestamp =(System.currentTimeMillis()/1000).toInt()
            communityModel?.communitySetupModel?.steps?.add(step)


            // The next step is the lowest id from 1 to 5 not yet stored, 0 when all are. Example:
            // ids 1 to 4 stored gives 5, and the count 4 is passed as percent.
            val required = listOf(1, 2, 3, 4, 5)
            val completedIds = communityModel?.communitySetupModel?.steps?.mapNotNull { it.id?.toInt() } ?: emptyList()
            val missing = required.firstOrNull { it !in completedIds }
            updateSetupFlipView(missing ?: 0,communityModel?.communitySetupModel?.steps?.size ?: 0 , false, communityStepCompletion.stepCompletion)
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Dropped with the view so nothing keeps the old views alive.
        _binding = null
        super.onDestroyView()
    }

    @Subscribe
    fun onModAction(modActionEvent: ModActionEvent) {
        activity?.runOnUiThread {
            // Only when the removed moderator is the logged-in user: recomputes loop-creation
            // permission as a member, then posts a leave-as-moderator event that
            // onCommunityJoinUnJoin handles.
            if (modActionEvent.moderatorRemovedId == Utility.getLoggedInUserId(activity)) {
                communityModel?.loopCreationAllowed = ModToolsPrivacyManager.isLoopCreationAllowed(CommunityMemberRole.MEMBER.value, communityModel?.actionList)
                val event = CommunityJoinUnJoinEvent()
                event.communityId = communityId
                event.isLeaveAsMod = true
                EventBus.getDefault().post(event)
            }
        }
    }

    @Subscribe
    fun onWelcomeLoopIdUpdateEvent(welcomeLoopIdUpdateEvent: WelcomeLoopIdUpdateEvent) {
        // Updates the welcome loop only for this community; a null id is stored as empty text.
        if(communityModel?.communityId == welcomeLoopIdUpdateEvent.communityId)
            communityModel?.welcomeLoopId = welcomeLoopIdUpdateEvent.welcomeLoopId ?: ""
    }

    /**
     * Places the community picture at two thirds of the banner's height.
     */
    fun updateBannerMargin() {
        binding.apply {
            // post waits for layout, so the banner has its measured height. Example: height 301
            // gives (301 * 2) / 3 = 200 px of top margin.
            communityBasicDetails.ivBanner.post {
                val ivHeight = communityBasicDetails.ivBanner.height
                val marginTop = (ivHeight * 2) / 3
                val params = communityBasicDetails.rlCommunityDp.layoutParams as ConstraintLayout.LayoutParams
                params.setMargins(0, marginTop, 0, 0)
                communityBasicDetails.rlCommunityDp.layoutParams = params
            }
        }
    }

    /**
     * Cached guidelines are sent with the intent; otherwise only the name, id and handle are sent.
     * Both use launcher, whose result updates the guidelines.
     */
    fun openGuidelines(){
        if(communityModel != null && communityModel?.guideLines != null && !communityModel?.guideLines.isNullOrEmpty()){ // guideline already fetched , pass via intent
            val intent = Intent(activity, GuidelinesActivity::class.java)
            intent.putExtra("communityId", communityModel?.communityId)
            intent.putExtra("communityHandle", communityModel?.handle)
            intent.putExtra("communityGuidelines", Data(communityModel?.guideLines ?: ArrayList()))
            launcher.launch(intent)
            activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        } else { // fetch guideline and pass communityId
            val intent = Intent(activity, GuidelinesActivity::class.java)
            intent.putExtra("communityName", communityModel?.name)
            intent.putExtra("communityId", communityModel?.communityId)
            intent.putExtra("communityHandle", communityModel?.handle)
            launcher.launch(intent)
            activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        val params = hashMapOf<String, Any>("event_record_screen" to "community_detail", "event_target_screen" to "community_guidelines")
        params["content_id"] = communityId
        params["content_category"] = Utility.getContentType("community")
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(),"Community Guidelines Clicked",params)
    }

    /**
     * Shown from updateCommunityUi to moderators; reuses the invite layout with the stored user
     * picture and a mod-tools button.
     */
    fun showAdminInviteDialog() {
        val bottomSheetDialog = BottomSheetDialog(activity!!,R.style.AppBottomSheetDialogTheme)
        val bottomSheetView = layoutInflater.inflate(com.lanmedor.ui.R.layout.layout_invite_community_dialog, null)

        val tvInviteText = bottomSheetView.findViewById<TextView>(com.lanmedor.ui.R.id.tvInviteText)
        val llUserDp = bottomSheetView.findViewById<DisplayPictureView>(com.lanmedor.ui.R.id.llUserDp)
        val llCommunityDp = bottomSheetView.findViewById<DisplayPictureView>(com.lanmedor.ui.R.id.llCommunityDp)
        val btnJoin = bottomSheetView.findViewById<CustomMaterialButton>(com.lanmedor.ui.R.id.btnJoin)
        val tvNotNow =  bottomSheetView.findViewById<TextView>(com.lanmedor.ui.R.id.tvNotNow)
        if (TextUtils.isEmpty(communityModel?.dp))
            llCommunityDp.setDpWithInitials(
                getActivity(),
                communityModel?.name,
                communityModel?.colorCode,
                communityModel?.textColorCode
            )
        else
            llCommunityDp.setDpWithImage(getActivity(), false, communityModel?.dp,communityModel?.dpS,false)

        // Reads the logged-in user from the JSON stored under "user_object" for the user picture.
        val logInUserData = Gson().fromJson(SharedPrefUtils.getStringPreference(activity,  "user_object"), UserModel::class.java)
        llUserDp.setDpWithImage(activity, logInUserData.isAvatar == true,logInUserData.profileImage,logInUserData.profileImage,false)

        BEFontType.fetchTypeface(requireContext(), BEFontType.DEMI_BOLD.value)
        tvInviteText.text = GenuinString.formatSpannableBuilder(activity, getStringRes(R.string.y_n_adm).toString(), BEFontType.DEMI_BOLD, null, false,communityModel)
        btnJoin.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_ex_mo)
        // Taps the role button; by then updateCommunityUi has set role and its listener, so a
        // moderator reaches the edit screen.
        btnJoin.setOnClickListener {
            bottomSheetDialog.dismiss()
            binding.communityBasicDetails.llRole.performClick()
        }
        tvNotNow.setOnClickListener {bottomSheetDialog.dismiss()  }
        bottomSheetDialog.setContentView(bottomSheetView)
        bottomSheetDialog.show()
    }
    companion object {
        /**
         * Creates a new instance of [CommunityDetailsFragment].
         * @param communityId The unique identifier of the community.
         * @param role The role of the current user in the community.
         * @return A new instance of [CommunityDetailsFragment].
         */
        @JvmStatic
        fun newInstance(communityId: String, role: Int): CommunityDetailsFragment {
            // The keys match those read in onCreate.
            val args = Bundle()
            args.putString("community_id", communityId)
            args.putInt("role", role)
            val customPeekPostFragment = CommunityDetailsFragment()
            customPeekPostFragment.arguments = args
            return customPeekPostFragment
        }
    }
}
