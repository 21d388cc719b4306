package com.lanmedor.ui.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.Constants
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.remote.webservices.ResponseListener
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.data.model.UTMSourceModel
import com.lanmedor.ui.databinding.ActivityOnBoardingCommunitySelectionBinding
import com.lanmedor.ui.ui.adapter.OnboardingCommunitiesAdapter
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * Activity that handles community selection during the onboarding flow.
 * Displays recommended communities, allows users to create their own, and supports invited communities.
 */
class OnBoardingCommunitySelectionActivity : AppCompatEmbedActivity() {
    private lateinit var binding: ActivityOnBoardingCommunitySelectionBinding
    /**
     * Guards against overlapping page requests. It is set to true before each
     * onboarding_communities request, and both callbacks of callApiForObCommunities set it back to
     * false.
     */
    private var isLoading = false
    /**
     * Holds the ids picked from the list and from the invited community card. Both click handlers
     * toggle an id: they remove it if it is present and add it otherwise, so an id is never stored
     * twice. Continue sends this list, and the button is enabled only while the list is non-empty.
     */
    private val selectedCommunityIds = ArrayList<String>()
    /**
     * Backing list handed to the adapter. While a later page is loading, its last entry is a blank
     * CommunityModel that acts as the loader row, and the response callbacks remove it.
     */
    private val communities = ArrayList<CommunityModel>()
    /**
     * Page number for the next request. It starts at 1 and advances only when a response carries
     * at least one community, so an empty or failed response causes the same page to be requested
     * again.
     */
    private var pageNo = 1
    /**
     * Stays false until the scroll listener first starts a later page. While false, a response
     * replaces the list and an empty result shows the no-community state. Once true, both
     * callbacks treat the last list entry as the loader row and remove it.
     */
    private var isFirstPageLoaded = false
    /** The backend said the last page came (end_of_communities): no further page is asked for. */
    private var isEndOfCommunities = false
    /**
     * Created lazily by setAdapter on the first non-empty response.
     */
    private var adapter: OnboardingCommunitiesAdapter? = null
    /**
     * Decides the final step in navigateAfterOnboarding, and is sent inverted as isFromSignUp to
     * CreateCommunityActivity.
     */
    private var isFromFeed = false
    private var utmSource: UTMSourceModel? = null
    private var shouldSuggestInvitedCommunity = false
    private var fromUsername = ""
    private var invitedCommunity: CommunityModel? = null
    private var createCommunityLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * The order here matters: the extras are read before showInvitedCommunity uses them, and the
     * UTM source is loaded before the first page request is built. registerForActivityResult is
     * called from onCreate because the Activity Result API requires registration before the
     * activity is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnBoardingCommunitySelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        if (intent != null && intent.extras != null) {
            isFromFeed = intent.extras!!.getBoolean("isFromFeed", false)
            intent.extras!!.getBoolean("isFromDeepLink", false)
            intent.extras!!.getString("deepLinkType", "")
            shouldSuggestInvitedCommunity = intent.extras!!.getBoolean("shouldSuggestInvitedCommunity", false)
            fromUsername = intent.extras!!.getString("fromUsername", "")
            // From API 33 the typed getSerializableExtra overload is used. Older versions use the
            // untyped call with a nullable cast, so a missing extra yields null.
            invitedCommunity = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("invitedCommunity", CommunityModel::class.java)
            } else {
                intent.getSerializableExtra("invitedCommunity") as CommunityModel?
            }
        }
        // Does nothing unless shouldSuggestInvitedCommunity is set and fromUsername is not empty.
        showInvitedCommunity()
        // If there is no DB helper, utmSource stays null and the UTM map is built with null.
        if (Utility.getDBHelper() != null) {
            utmSource = (Utility.getDBHelper() as QueryDataHelper).getLatestUTMSource()
        }
        // Set before the first request so that the scroll listener cannot start a second load
        // while the first page is still in flight.
        isLoading = true
        val params = HashMap<String, Any>()
        params["page_no"] = pageNo
        params["is_order_by_recommended"] = "true"
        BaseAPIService(this@OnBoardingCommunitySelectionActivity, "onboarding_communities",
            true, UIUtility.getUTMSourceMap(params, utmSource),
            callApiForObCommunities(), "GET_DATA", false)
        binding.rvCommunities.addOnScrollListener(initScrollListener())
        setupContinueButton()
        registerCreateCommunityLauncher()
        Utility.setBrandLogo(this, binding.genuinToolbar.ivBrandLogo)

        // Back press is disabled on this screen
        onBackPressedDispatcher.addCallback(this) { }
    }

    /**
     * Returns a new listener on every call, and the same logic serves both the first page and
     * later pages. On success it removes the loader row, reads data.end_of_communities and
     * data.communities, handles the first-page cases, appends the new items, and then creates or
     * refreshes the adapter.
     */
    private fun callApiForObCommunities(): ResponseListener {
        return object : ResponseListener {
            override fun onSuccess(response: String?) {
                isLoading = false
                // Drop the loader row appended by loadMoreItems
                if (isFirstPageLoaded && communities.isNotEmpty()) {
                    // For example, 20 communities plus the loader row give a size of 21, so index
                    // 20 is removed and the adapter is told about that position.
                    val loaderPosition = communities.size - 1
                    communities.removeAt(loaderPosition)
                    adapter?.notifyItemRemoved(loaderPosition)
                }
                // This return comes after isLoading is cleared and the loader row is removed, so a
                // later scroll to the end asks for the same page again.
                if (response.isNullOrEmpty()) {
                    return
                }
                // A missing "data" object leaves isEndOfCommunities false and produces an empty
                // list.
                val data = JSONObject(response).optJSONObject("data")
                isEndOfCommunities = data?.optBoolean("end_of_communities", false) ?: false
                val list = data?.optJSONArray("communities")
                // A missing communities array is parsed as "[]", so loaded is an empty array
                // rather than null.
                val loaded = Gson().fromJson(list?.toString() ?: "[]", Array<CommunityModel>::class.java)
                // First page only: the list is cleared, and an empty result switches to the
                // create-your-own state without ever creating the adapter.
                if (!isFirstPageLoaded) {
                    communities.clear()
                    if (loaded.isEmpty()) {
                        showNoCommunityState()
                        return
                    }
                    // Sent once, the first time a page returns communities.
                    sendCommunityLoadedEvent()
                }
                // For example, if page 1 returns 10 communities, pageNo becomes 2 for the next
                // scroll-triggered request.
                if (loaded.isNotEmpty()) {
                    pageNo++
                }
                communities.addAll(loaded)
                setAdapter()
            }

            /**
             * pageNo and isEndOfCommunities are left unchanged, so reaching the end of the list
             * again retries the same page.
             */
            override fun onFail(response: String?) {
                isLoading = false
                // Drop the loader row appended by loadMoreItems
                if (isFirstPageLoaded && communities.isNotEmpty()) {
                    val loaderPosition = communities.size - 1
                    communities.removeAt(loaderPosition)
                    adapter?.notifyItemRemoved(loaderPosition)
                }
                GenuInApplication.instance?.handleNoInternetVolleyError(this@OnBoardingCommunitySelectionActivity, response, binding.coordinator)
            }
        }
    }

    /**
     * A RESULT_OK from the create-community screen finishes this screen. Any other result leaves
     * the no-community state showing.
     */
    private fun registerCreateCommunityLauncher() {
        createCommunityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                finish()
            }
        }
    }

    /**
     * With ids "a" and "b" selected, the body is
     * {"communities":["a","b"],"onboarding_communities":true,"users":[{"user_id":<genu_user
     * pref>}]}. The analytics event is sent as soon as the request is started, not when it
     * succeeds, and the list is logged in ArrayList's toString form "[a, b]".
     */
    private fun setupContinueButton() {
        binding.btnContinue.setOnClickListener {
            // Join the selected communities
            if (selectedCommunityIds.size < 1) {
                return@setOnClickListener
            }

            val request = JSONObject()
            val communitiesArray = JSONArray()
            for (id: String in selectedCommunityIds) {
                communitiesArray.put(id)
            }
            request.put("communities", communitiesArray)
            request.put("onboarding_communities", true)
            val users = JSONArray()
            val user = JSONObject()
            user.put("user_id", SharedPrefUtils.getStringPreference(this@OnBoardingCommunitySelectionActivity, "genu_user"))
            users.put(user)
            request.put("users", users)
            // On success, callApiToJoinCommunities moves on through navigateAfterOnboarding.
            BaseAPIService(this@OnBoardingCommunitySelectionActivity,
                "community/add_users", request.toString(),
                true, callApiToJoinCommunities(), "POST", true)

            // Analytics
            val eventProperties = HashMap<String, Any?>()
            eventProperties["communities_selected"] = selectedCommunityIds.toString()
            eventProperties["event_record_screen"] = "ob_personalisation_community"
            eventProperties["event_target_screen"] = "feed"
            GenuInApplication.instance?.sendEventLogs(
                this@OnBoardingCommunitySelectionActivity,
                "Onboarding Communities Subscription", eventProperties
            )
        }
    }

    /**
     * Initializes scroll listener for pagination.
     */
    private fun initScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = binding.rvCommunities.layoutManager as LinearLayoutManager?
                if (!isLoading && !isEndOfCommunities) {
                    // Fires when the last fully visible row is the last list index. For example,
                    // with 20 items it fires at position 19.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == communities.size - 1) {
                        // From this point on, the response callbacks treat the last list entry as
                        // the loader row.
                        isFirstPageLoaded = true
                        // Posted: onScrolled also runs inside a layout pass, where the loader row
                        // can't be inserted.
                        recyclerView.post { loadMoreItems() }
                        // Set synchronously so that further onScrolled calls made before the
                        // posted loadMoreItems runs do not post a second load.
                        isLoading = true
                    }
                }
            }
        }
    }

    /**
     * Loads more communities for pagination, showing a loader row meanwhile.
     */
    private fun loadMoreItems() {
        // A blank CommunityModel is appended as the loader row, and callApiForObCommunities later
        // removes it as the last item.
        communities.add(CommunityModel())
        adapter?.notifyItemInserted(communities.size - 1)
        isLoading = true
        val parameters = HashMap<String, Any>()
        // pageNo was already advanced by the previous non-empty response.
        parameters["page_no"] = pageNo
        parameters["is_order_by_recommended"] = "true"
        BaseAPIService(
            this@OnBoardingCommunitySelectionActivity, "onboarding_communities",
            true, UIUtility.getUTMSourceMap(parameters, utmSource),
            callApiForObCommunities(), "GET_DATA", false
        )
    }

    /**
     * Called only from the first-page branch of callApiForObCommunities.
     */
    private fun sendCommunityLoadedEvent() {
        val properties = Properties()
        properties.put("event_record_screen", "ob_personalisation_community")
        properties.put("event_target_screen", "none")
        GenuInApplication.instance?.sendEventLogs(this, "OB Community Loaded", properties)
    }

    /**
     * Adds the screen fields to the properties prepared by the adapter's join listener and logs
     * them under the subscription event name.
     */
    private fun sendEventLogs(eventProperties: HashMap<String, Any?>) {
        eventProperties["event_record_screen"] = "ob_personalisation_community"
        eventProperties["event_target_screen"] = "none"
        GenuInApplication.instance?.sendEventLogs(this, "Onboarding Communities Subscription", eventProperties)
    }

    private fun setButtonEnableDisable(isEnabled: Boolean) {
        binding.btnContinue.setEnableDisable(isEnabled)
    }

    /**
     * On failure the screen and selectedCommunityIds are left unchanged, so Continue can be
     * pressed again.
     */
    private fun callApiToJoinCommunities(): ResponseListener {
        return object : ResponseListener {
            override fun onSuccess(response: String?) {
                navigateAfterOnboarding()
            }

            override fun onFail(response: String?) {
                GenuInApplication.instance?.handleNoInternetVolleyError(this@OnBoardingCommunitySelectionActivity, response, binding.coordinator)
            }
        }
    }

    /**
     * finish() does not end this method, so the next screen is started after this one has been
     * marked finishing. On API 33 and above, the notification onboarding screen opens if the
     * permission is not granted and has not been asked for. Otherwise the platform guidelines
     * screen opens if it is still pending. Otherwise, coming from the feed, the feed-refresh flag
     * is set and no screen is started. Any other case goes to the feed. Below API 33, only the
     * last two branches apply.
     */
    fun navigateAfterOnboarding() {
        finish()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val isNotificationPermissionAsked =
                SharedPrefUtils.getBoolPreference(this, "is_noti_per_asked")
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) && !isNotificationPermissionAsked
            ) {
                val appNavigator = NavigatorRegistry.appNavigator
                appNavigator?.openNotificationOnBoardingActivity(this, isFromFeed, true, true)
            } else {
                if (SharedPrefUtils.getBoolPreference(this, "isPlatformGuidelinesRemaining")) {
                    val intent = Intent(this, PlatformGuidelinesActivity::class.java)
                    intent.putExtra("shouldFeedRefresh", true)
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_in_up, 0)
                } else if (isFromFeed) {
                    // No activity is started in this branch: the screen only finishes with a
                    // slide-down animation after setting the shared refresh flag.
                    Constants.IS_FEED_REFRESH = true
                    this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
                } else {
                    Utility.goToFeedActivity(this)
                }
            }
        } else {
            if (isFromFeed) {
                Constants.IS_FEED_REFRESH = true
                this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
            } else {
                Utility.goToFeedActivity(this)
            }
        }
    }

    /**
     * Fills the invited community card from invitedCommunity. An empty dp shows initials built
     * from the name and color codes, and otherwise the image is shown. Empty handle and
     * description fields are blanked, and the description is hidden when empty.
     */
    private fun showInvitedCommunity() {
        if (shouldSuggestInvitedCommunity && !TextUtils.isEmpty(fromUsername)) {
            val member = MembersModel()
            member.userName = fromUsername
            val invitedMessage = GenuinString.formatSpannableBuilder(this,
                LanguageManager.getStringFromKeyResourceId(resources,
                    R.string.u_in_j), null, BEColorType.SECONDARY_MAIN,
                false, (member))
            binding.tvInviteText.text = invitedMessage
            if (TextUtils.isEmpty(invitedCommunity?.dp)) {
                binding.llCommunityDp.setDpWithInitials(this, invitedCommunity?.name, invitedCommunity?.colorCode, invitedCommunity?.textColorCode)
            } else {
                binding.llCommunityDp.setDpWithImage(this, false, invitedCommunity?.dp, invitedCommunity?.dpS, false)
            }
            if (!TextUtils.isEmpty(invitedCommunity?.handle)) {
                binding.tvCommunityHandle.text = invitedCommunity?.handle
            } else {
                binding.tvCommunityHandle.text = ""
            }
            // If invitedCommunity is null, members is null and the plural member string is used.
            val members: String? = invitedCommunity?.let { Utility.formatNumber(it.noOfMembers) }
            // The singular string is chosen only when the formatted count is exactly "1", while
            // "0" and larger counts use the plural.
            if (members == "1") {
                binding.tvNoOfCommunityMembers.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.num_mem, members)
            } else {
                binding.tvNoOfCommunityMembers.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.num_mems, members)
            }
            // The privacy icon is shown only when the community type equals the private community
            // value.
            if (invitedCommunity?.type == CommunityType.PRIVATE_COMMUNITY.value) {
                binding.ivCommunityPrivacy.visibility = View.VISIBLE
            } else {
                binding.ivCommunityPrivacy.visibility = View.GONE
            }
            // The brand label and its dot separator are shown or hidden together.
            if (invitedCommunity?.brand != null) {
                binding.tvBrandName.visibility = View.VISIBLE
                binding.ivDot.visibility = View.VISIBLE
                binding.tvBrandName.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.on_br, invitedCommunity?.brand)
            } else {
                binding.tvBrandName.visibility = View.GONE
                binding.ivDot.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(invitedCommunity?.description)) {
                binding.tvCommunityDesc.visibility = View.VISIBLE
                binding.tvCommunityDesc.text = invitedCommunity?.description
            } else {
                binding.tvCommunityDesc.visibility = View.GONE
                binding.tvCommunityDesc.text = ""
            }
            // Roles 1 and 2 show the joined style, any other role shows the join action
            binding.llRole.backgroundTintList = ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
            when (invitedCommunity?.role) {
                1 -> {
                    binding.llRole.background = AppCompatResources.getDrawable(this, R.drawable.edit_option_border_bg)
                    binding.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                    binding.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.en_ed)
                }

                2 -> {
                    binding.llRole.background = AppCompatResources.getDrawable(this, R.drawable.edit_option_border_bg)
                    binding.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
                    binding.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.jnd_cta)
                }

                else -> {
                    binding.llRole.background = AppCompatResources.getDrawable(this, R.drawable.join_option_bg)
                    binding.tvRoleAction.setTextColor(resources.getColor(R.color.colorWhite, null))
                    binding.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.jn_cta)
                }
            }
            // Each tap toggles the invited community's selection through onRoleClicked.
            binding.llRole.setOnClickListener { onRoleClicked() }
        }
    }

    //click listener for enabling the button
    private fun onRoleClicked() {
        // Selection is decided by membership in selectedCommunityIds. Removing sets the role to
        // NONE with the join style, and adding sets it to MEMBER with the joined style, so the
        // card stays in step with the list.
        if (selectedCommunityIds.contains(invitedCommunity?.communityId)) {
            selectedCommunityIds.remove(invitedCommunity?.communityId)
            invitedCommunity?.role = CommunityMemberRole.NONE.value
            binding.llRole.background = AppCompatResources.getDrawable(this, R.drawable.join_option_bg)
            binding.tvRoleAction.setTextColor(resources.getColor(R.color.colorWhite, null))
            binding.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.jn_cta)
            val eventProperties = HashMap<String, Any?>()
            eventProperties["community_joined_click"] = invitedCommunity?.communityId!!
            eventProperties["event_record_screen"] = "ob_personalisation_community"
            eventProperties["event_target_screen"] = "none"
            GenuInApplication.instance?.sendEventLogs(this@OnBoardingCommunitySelectionActivity, "Onboarding Communities Subscription", eventProperties)
        } else {
            // A null communityId is not added, so in that case the Continue button state does not
            // change.
            invitedCommunity?.communityId?.let { selectedCommunityIds.add(it) }
            invitedCommunity?.role = CommunityMemberRole.MEMBER.value
            binding.llRole.background = AppCompatResources.getDrawable(this, R.drawable.edit_option_border_bg)
            binding.tvRoleAction.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
            binding.tvRoleAction.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.jnd_cta)
            val eventProperties = HashMap<String, Any?>()
            eventProperties["community_join_click"] = invitedCommunity?.communityId
            eventProperties["event_record_screen"] = "ob_personalisation_community"
            eventProperties["event_target_screen"] = "none"
            GenuInApplication.instance?.sendEventLogs(this@OnBoardingCommunitySelectionActivity, "Onboarding Communities Subscription", eventProperties)
        }
        // Continue is enabled exactly when at least one community is selected.
        binding.btnContinue.setEnableDisable(selectedCommunityIds.size >= 1)
    }

    /**
     * The first call creates the adapter over the communities list with a toggle listener and a
     * LinearLayoutManager. Later calls refresh every row with notifyDataSetChanged.
     */
    private fun setAdapter() {
        if (adapter == null) {
            adapter = OnboardingCommunitiesAdapter(this, communities, object : OnboardingCommunitiesAdapter.OnCommunitySelectionListener {
                override fun onCommunityJoinClicked(community: CommunityModel) {
                    // A community without an id is ignored, so neither the selection nor the event
                    // changes.
                    val communityId = community.communityId ?: return
                    val eventProperties = HashMap<String, Any?>()
                    // The event key records the direction of the toggle: community_joined_click on
                    // removal and community_join_click on addition.
                    if (selectedCommunityIds.contains(communityId)) {
                        selectedCommunityIds.remove(communityId)
                        eventProperties["community_joined_click"] = communityId
                    } else {
                        selectedCommunityIds.add(communityId)
                        eventProperties["community_join_click"] = communityId
                    }
                    sendEventLogs(eventProperties)
                    // Keeps the Continue button in step with the selection after every toggle.
                    setButtonEnableDisable(selectedCommunityIds.size >= 1)
                }
            })
            binding.rvCommunities.layoutManager = LinearLayoutManager(this)
            binding.rvCommunities.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shown when the first page is empty. It hides the list container, Continue and the divider,
     * and offers two choices: create a community, or skip through navigateAfterOnboarding.
     */
    private fun showNoCommunityState() {
        binding.coordinator.visibility = View.GONE
        binding.btnContinue.visibility = View.GONE
        binding.viewDivider.visibility = View.GONE
        binding.llCreateYourOwn.visibility = View.VISIBLE
        binding.btnCreateCommunity.setOnClickListener {
            val intent = Intent(this, CreateCommunityActivity::class.java)
            // isFromSignUp is true only when this screen was not opened from the feed.
            intent.putExtra("isFromSignUp", !isFromFeed)
            intent.putExtra("isFromPersonalization", true)

            // The result is handled by the launcher registered in onCreate, which finishes this
            // screen on RESULT_OK.
            createCommunityLauncher?.launch(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            val properties = Properties()
            properties.put("event_record_screen", "ob_personalisation_community")
            properties.put("event_target_screen", "community_create_basic")
            GenuInApplication.instance?.sendEventLogs(this, "OB Create Community Clicked From No Community", properties)
        }
        binding.tvNotNow.setOnClickListener {
            // Takes the same post-onboarding route as a successful join, without joining any
            // community.
            navigateAfterOnboarding()
            // Analytics
            val properties = Properties()
            properties.put("event_record_screen", "ob_personalisation_community")
            properties.put("event_target_screen", "none")
            GenuInApplication.instance?.sendEventLogs(this, "OB Not Now Clicked From No Community", properties)
        }
    }

}
