/*
 * Shows a user's communities in up to three sections, for communities they lead, moderate or
 * belong to, loaded from the "communities" endpoint. onCreate reads the intent extras and fills
 * each role list with four placeholder rows. It then builds the adapter and starts the request.
 * onSuccess clears the lists, sorts the parsed CommunityModel items by role and calls setAdapter
 * again, which rebuilds the sections and the adapter. EventBus join, leave and delete events
 * change those same lists in place on the UI thread, then either notify the adapter or rebuild it.
 * The communitiesLoaded flag and the apiService field decide when the empty state and
 * pull-to-refresh are allowed.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.addCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.CommunityMembershipManager
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CBRequestStatus
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.interfaces.CommunityAdapterListener
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.CommunityDeleteEvent
import com.lanmedor.core.data.eventbus.CommunityJoinUnJoinEvent
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.data.model.CommunitySectionModel
import com.lanmedor.ui.databinding.ActivityProfileCommunitiesBinding
import com.lanmedor.ui.ui.adapter.ProfileCommunitySectionAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * The activity is its own SwipeRefreshLayout listener, so a pull runs onRefresh, which repeats the
 * same request used on create.
 */
class ProfileCommunitiesActivity : AppCompatEmbedActivity(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var binding: ActivityProfileCommunitiesBinding
    /**
     * setAdapter clears and refills this list on every call, with one entry for each non-empty
     * role list, in leader, moderator, member order.
     */
    val sections = ArrayList<CommunitySectionModel>()
    /**
     * Replaced by a new adapter on each setAdapter call that gets past the empty-state check. It
     * is set by the first call in onCreate, because that call never takes the empty-state branch.
     */
    var sectionAdapter: ProfileCommunitySectionAdapter? = null
    /**
     * Until the first successful response this holds placeholder rows; after that it holds only
     * models whose role field is LEADER.
     */
    var communityLeaderList: ArrayList<CommunityModel> = ArrayList()
    var communityModeratorList: ArrayList<CommunityModel> = ArrayList()
    var communityMemberList: ArrayList<CommunityModel> = ArrayList()
    /**
     * Taken from the "isMyProfile" extra. It selects the section titles, the page title, which
     * empty screen is shown, and whether the analytics event for another user's communities is
     * sent.
     */
    var myProfile: Boolean = false
    /**
     * When this is empty, callApiToGetCommunities returns before making any request.
     */
    var userId = ""
    var username = ""
    /**
     * A value of 0 means no brand_id parameter is sent with the request.
     */
    var brandId: Int = 0
    /**
     * Holds the request in progress. It is set to null again from both onSuccess and onFailure.
     */
    var apiService: BaseAPIService? = null
    /**
     * Becomes true in onSuccess, even when parsing then throws, and is never set back to false.
     * Until then setAdapter neither shows the empty state nor turns pull-to-refresh on.
     */
    var communitiesLoaded: Boolean = false

    fun setupClickListeners() {
        // The back arrow and the system back press (through manageBack) both finish the screen
        // with the same slide-left animation.
        binding.ivBack.setOnClickListener { view: View? -> onBackClicked(this@ProfileCommunitiesActivity, view) }
        binding.llNewCommunity.setOnClickListener { view: View? -> openCreateCommunity(this@ProfileCommunitiesActivity, view) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityProfileCommunitiesBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        // Without extras, every field keeps its default, so userId stays empty and no request is
        // made.
        val extras = intent.extras
        if (extras != null) {
            myProfile = extras.getBoolean("isMyProfile", false)
            userId = extras.getString("user_id", "")
            username = extras.getString("username", "")
            brandId = extras.getInt("brand_id", 0)
        }
        binding.tvNoCommDesc.text = GenuinString.format(
            LanguageManager.getStringFromKeyResourceId(resources,
                R.string.f_com_st), Utility.getGlobalBrandForName())
        if (myProfile) {
            binding.tvPageTitle.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.my_com_t1)
            // On the user's own profile, the my-profile empty screen is shown only when
            // SDKSettings.cbRequestStatus equals REQUEST_APPROVED. Any other status shows the same
            // empty screen used for other profiles.
            if (SDKSettings.cbRequestStatus == CBRequestStatus.REQUEST_APPROVED.value) {
                binding.llMyProfileEmptyScreen.visibility = View.VISIBLE
                binding.llOtherProfileEmptyScreen.visibility = View.GONE
            } else {
                binding.llMyProfileEmptyScreen.visibility = View.GONE
                binding.llOtherProfileEmptyScreen.visibility = View.VISIBLE
            }
        } else {
            // For example, username "user1" gives "@user1's " followed by the localized en_coms_s
            // string.
            binding.tvPageTitle.text = String.format("@%s's %s", username, LanguageManager.getStringFromKeyResourceId(resources, R.string.en_coms_s))
            binding.llMyProfileEmptyScreen.visibility = View.GONE
            binding.llOtherProfileEmptyScreen.visibility = View.VISIBLE
        }
        binding.swipeRefreshLayoutCommunities.setColorSchemeResources(R.color.primaryMain, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark)
        binding.swipeRefreshLayoutCommunities.setOnRefreshListener(this)
        setupClickListeners()

        communityLeaderList.clear()
        communityMemberList.clear()
        // Placeholder items shown while the communities are loading
        val placeholder = CommunityModel().apply { communityId = "-102" }
        // The same placeholder instance is added four times to each of the three lists, so the
        // first setAdapter call shows three sections of four placeholder rows each.
        repeat(4) { communityLeaderList.add(placeholder) ; communityMemberList.add(placeholder); communityModeratorList.add(placeholder);  }
        // Pull-to-refresh stays off until the first load ends. setAdapter turns it on once
        // communitiesLoaded is true, and a failed load turns it on as well, so a refresh cannot
        // start before the first load finishes.
        binding.swipeRefreshLayoutCommunities.isEnabled = false
        // Because communitiesLoaded is still false here, this call skips the empty-state check and
        // leaves pull-to-refresh disabled.
        setAdapter() // initial placeholder state
        callApiToGetCommunities()
        // Registration happens after the first request is started, and onDestroy undoes it. Events
        // posted before this line are not delivered to this screen.
        EventBus.getDefault().register(this)

        // Routes the system back gesture or button through manageBack, so it gets the same exit
        // animation as the back arrow.
        onBackPressedDispatcher.addCallback(this) {
            manageBack()
        }
    }

    private fun manageBack() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * Unregisters before super.onDestroy so that no join or delete event reaches a destroyed
     * activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * With EventBus's default posting thread mode, this runs on the thread that posted the event,
     * so the list changes are moved to the UI thread.
     */
    @Subscribe
    fun onCommunityJoinUnJoin(communityJoinUnJoinEvent: CommunityJoinUnJoinEvent) {
        runOnUiThread { applyJoinUnJoin(communityJoinUnJoinEvent, this) }
    }

    /**
     * Same threading rule as onCommunityJoinUnJoin: removal and re-rendering run through
     * runOnUiThread.
     */
    @Subscribe
    fun onCommunityDelete(communityDeleteEvent: CommunityDeleteEvent) {
        runOnUiThread { removeDeletedCommunity(communityDeleteEvent, this) }
    }

    /**
     * Rebuilds the sections from the three role lists, skips any list that is empty, and installs
     * a new adapter each time. For example, after a response with two leader, zero moderator and
     * three member items, this gives two sections: the leader one first, then the member one.
     */
    fun setAdapter() {
        if (communitiesLoaded) binding.swipeRefreshLayoutCommunities.isEnabled = true

        // The empty state needs a finished load and empty leader, moderator and member lists.
        // Until then, empty lists still fall through to the RecyclerView.
        if (communitiesLoaded && communityLeaderList.isEmpty() && communityModeratorList.isEmpty() && communityMemberList.isEmpty()) {
            // Show empty state only after we have actually loaded communities
            binding.rvCommunities.visibility = View.GONE
            binding.llNoCommunity.visibility = View.VISIBLE
            return
        }

        // Both views are switched back here, so a later load with results replaces an empty state
        // that was shown earlier.
        binding.rvCommunities.visibility = View.VISIBLE
        binding.llNoCommunity.visibility = View.GONE
        sections.clear()

        if (communityLeaderList.isNotEmpty()) {
            val sectionModel = CommunitySectionModel()
            // Each section title depends only on myProfile: one wording when viewing your own
            // profile, another when viewing someone else's.
            sectionModel.sectionTitle = if(myProfile) LanguageManager.getStringFromKeyResourceId(resources, R.string.cr_by_you) else LanguageManager.getStringFromKeyResourceId(resources, R.string.crtd_com)
            sectionModel.communityList = communityLeaderList
            sections.add(sectionModel)
        }

        if (communityModeratorList.isNotEmpty()) {
            val sectionModel = CommunitySectionModel()
            sectionModel.sectionTitle = if(myProfile) LanguageManager.getStringFromKeyResourceId(resources, R.string.man_by_you) else LanguageManager.getStringFromKeyResourceId(resources, R.string.mand_com)
            sectionModel.communityList = communityModeratorList
            sections.add(sectionModel)
        }

        if (communityMemberList.isNotEmpty()) {
            val sectionModel = CommunitySectionModel()
            sectionModel.sectionTitle = if(myProfile) LanguageManager.getStringFromKeyResourceId(resources, R.string.jnd_coms) else LanguageManager.getStringFromKeyResourceId(resources, R.string.jnd_cta)
            sectionModel.communityList = communityMemberList
            sections.add(sectionModel)
        }

        // A new listener object goes with each new adapter. Its callbacks read the clicked model's
        // loggedInUserRole, not its role field.
        sectionAdapter = ProfileCommunitySectionAdapter(this@ProfileCommunitiesActivity, sections, object : CommunityAdapterListener {
                override fun onCommunityClicked(communityModel: CommunityModel) {
                    // Opens the details screen with the community id and the current user's role
                    // as extras.
                    val intent = Intent(this@ProfileCommunitiesActivity, CommunityDetailsActivity::class.java)
                    intent.putExtra("community_id", communityModel.communityId)
                    intent.putExtra("role", communityModel.loggedInUserRole)
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }

                // LEADER and MODERATOR both open EditCommunityActivity with identical extras and
                // log the same event. MEMBER leaves the community, NONE joins it, and any other
                // value does nothing.
                override fun onRoleClicked(communityModel: CommunityModel) {
                    if (communityModel.loggedInUserRole == CommunityMemberRole.LEADER.value) {
                        val intent = Intent(this@ProfileCommunitiesActivity, EditCommunityActivity::class.java)
                        intent.putExtra("community_model", communityModel)
                        intent.putExtra("should_api_call", true)
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                        val mapObject = HashMap<String, Any>()
                        mapObject["event_record_screen"] = "profile_communities"
                        mapObject["event_target_screen"] = "community_edit"
                        mapObject["content_id"] = communityModel.communityId
                        if (GenuInApplication.instance != null) {
                            GenuInApplication.instance!!.sendEventLogs(this@ProfileCommunitiesActivity, "Community Edit Flow Initiated", mapObject)
                        }
                    } else if (communityModel.loggedInUserRole == CommunityMemberRole.MODERATOR.value) {
                        val intent = Intent(this@ProfileCommunitiesActivity, EditCommunityActivity::class.java)
                        intent.putExtra("community_model", communityModel)
                        intent.putExtra("should_api_call", true)
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                        val mapObject = HashMap<String, Any>()
                        mapObject["event_record_screen"] = "profile_communities"
                        mapObject["event_target_screen"] = "community_edit"
                        mapObject["content_id"] = communityModel.communityId
                        if (GenuInApplication.instance != null) GenuInApplication.instance!!.sendEventLogs(this@ProfileCommunitiesActivity, "Community Edit Flow Initiated", mapObject)
                    }
                    else {
                        // Nothing here changes the lists. A row's role changes only in
                        // applyJoinUnJoin, when a CommunityJoinUnJoinEvent arrives.
                        if (communityModel.loggedInUserRole == CommunityMemberRole.MEMBER.value) {
                            CommunityMembershipManager.leaveCommunity(this@ProfileCommunitiesActivity, communityModel, "profile_communities", getEPIdentityModel())
                        } else if (communityModel.loggedInUserRole == CommunityMemberRole.NONE.value) {
                            CommunityMembershipManager.joinCommunity(this@ProfileCommunitiesActivity, communityModel, "profile_communities", getEPIdentityModel(), false)
                        }
                    }
                }
                override fun onCreateCommunityClicked() {
                }
            })
        // A new layout manager is attached on each rebuild, together with the new adapter.
        binding.rvCommunities.layoutManager = LinearLayoutManager(this)
        // The non-null assertion throws if the RecyclerView has no item animator. Turning change
        // animations off means notifyAllSectionsDataSetChanged redraws rows without the change
        // animation.
        val itemAnimator = binding.rvCommunities.itemAnimator!!
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        binding.rvCommunities.adapter = sectionAdapter
    }


    /**
     * Opens the create screen with a slide-up animation and logs a creation event that records the
     * profile screen as its origin.
     */
    private fun openCreateCommunity(activity: ProfileCommunitiesActivity, view: View?) {
        val i = Intent(activity, CreateCommunityActivity::class.java)
        activity.startActivity(i)
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        val mapObject = HashMap<String, Any>()
        mapObject["event_record_screen"] = "profile_communities"
        mapObject["event_target_screen"] = "community_create_basic"
        mapObject["from_screen"] = "from_profile"
        if (GenuInApplication.instance != null) {
            GenuInApplication.instance!!.sendEventLogs(activity, "Community Creation Initiated", mapObject)
        }
    }

    /**
     * Searches the leader, member and moderator lists in turn for models with the event's
     * communityId and updates only the first match in each. isLeaveAsMod sets MEMBER. A join
     * without a request sets MEMBER. A join with a request only sets communityJoinRequested and
     * keeps the role. Every other case sets NONE. Example: a leave event with isJoin false for a
     * community in the member list changes that row's loggedInUserRole to NONE.
     */
    private fun applyJoinUnJoin(communityJoinUnJoinEvent: CommunityJoinUnJoinEvent, activity: ProfileCommunitiesActivity) {
        val communityId = communityJoinUnJoinEvent.communityId
        var list = ArrayList<CommunityModel>()
        for (communityModel in communityLeaderList) {
            if (communityModel.communityId == communityId) {
                list.add(communityModel)
            }
        }
        if (list.isNotEmpty()) {
            val communityModel: CommunityModel = list[0]
            // isLeaveAsMod is checked first, so it wins even when isJoin is also true.
            if (communityJoinUnJoinEvent.isLeaveAsMod) {
                communityModel.loggedInUserRole = CommunityMemberRole.MEMBER.value
            } else if (communityJoinUnJoinEvent.isJoin) {
                if (!communityJoinUnJoinEvent.isRequest) {
                    communityModel.loggedInUserRole = CommunityMemberRole.MEMBER.value
                } else {
                    communityModel.communityJoinRequested = true
                }
            } else {
                communityModel.loggedInUserRole = CommunityMemberRole.NONE.value
            }
        }
        // A new list is made before each search, so matches from one role list never carry over
        // into the next.
        list = ArrayList()
        for (communityModel in communityMemberList) {
            if (communityModel.communityId == communityId) {
                list.add(communityModel)
            }
        }
        if (list.isNotEmpty()) {
            val communityModel: CommunityModel = list[0]
            if (communityJoinUnJoinEvent.isLeaveAsMod) {
                communityModel.loggedInUserRole = CommunityMemberRole.MEMBER.value
            } else if (communityJoinUnJoinEvent.isJoin) {
                if (!communityJoinUnJoinEvent.isRequest) {
                    communityModel.loggedInUserRole = CommunityMemberRole.MEMBER.value
                } else {
                    communityModel.communityJoinRequested = true
                }
            } else {
                communityModel.loggedInUserRole = CommunityMemberRole.NONE.value
            }
        }
        list = ArrayList()
        for (communityModel in communityModeratorList) {
            if (communityModel.communityId == communityId) {
                list.add(communityModel)
            }
        }
        if (list.isNotEmpty()) {
            val communityModel: CommunityModel = list[0]
            if (communityJoinUnJoinEvent.isLeaveAsMod) {
                communityModel.loggedInUserRole = CommunityMemberRole.MEMBER.value
            } else if (communityJoinUnJoinEvent.isJoin) {
                if (!communityJoinUnJoinEvent.isRequest) {
                    communityModel.loggedInUserRole = CommunityMemberRole.MEMBER.value
                } else {
                    communityModel.communityJoinRequested = true
                }
            } else {
                communityModel.loggedInUserRole = CommunityMemberRole.NONE.value
            }
        }
        // Only a redraw is done; the sections are not rebuilt. A row whose loggedInUserRole
        // changed stays in its section, because the sections are grouped by the separate role
        // field.
        sectionAdapter?.notifyAllSectionsDataSetChanged()
    }

    /**
     * Does nothing when userId is empty. Otherwise it cancels any earlier request, builds the
     * parameters and starts a new request whose callbacks update the lists and the refresh state.
     */
    fun callApiToGetCommunities() {
        if (TextUtils.isEmpty(userId)) {
            return
        }
        // cancelCall runs on the previous service before a new one is created, so that apiService
        // refers only to the newest request.
        if (apiService != null) apiService!!.cancelCall()
        val mapParams: MutableMap<String, Any> = HashMap()
        mapParams.put("user_id", userId)
        // The flag is sent as the string "true", not as a boolean.
        mapParams.put("logged_in_user_role", "true")
        // Pass brand_id when available
        if (brandId != 0) mapParams.put("brand_id", brandId)

        apiService = BaseAPIService(
            this,
            "communities",
            true,
            mapParams,
            object : ResponseListener {
                override fun onFailure(error: String?) {
                    // On failure the lists are left as they were, either the placeholders or the
                    // previous results. The spinner stops and pull-to-refresh is allowed again.
                    binding.swipeRefreshLayoutCommunities.setRefreshing(false)
                    binding.swipeRefreshLayoutCommunities.isEnabled = true
                    apiService = null
                }

                // The lists are cleared before parsing starts. A response that is null or has no
                // usable "data" therefore leaves all three lists empty, and because
                // communitiesLoaded is already true, setAdapter then shows the empty state.
                override fun onSuccess(response: String?) {
                    try {
                        communitiesLoaded = true
                        binding.swipeRefreshLayoutCommunities.setRefreshing(false)
                        communityLeaderList.clear()
                        communityModeratorList.clear()
                        communityMemberList.clear()
                        sections.clear()

                        val result = response?.let { JSONObject(it) }
                        // getJSONObject throws when "data" is missing. The catch below handles
                        // that.
                        val data = result?.getJSONObject("data")
                        if (data != null) {
                            if (data.has("communities")) {
                                val communitiesArray = data.getJSONArray("communities")
                                // An empty "communities" array leaves the lists empty, and the
                                // analytics event below still fires for another user's profile.
                                if (communitiesArray.length() > 0) {
                                    val gson = Gson()
                                    val listType: Type =
                                        object : TypeToken<ArrayList<CommunityModel>>() {}.type
                                    // Gson is given a TypeToken so that the JSON array becomes
                                    // typed CommunityModel items rather than raw maps.
                                    val communityListData: List<CommunityModel> = gson.fromJson<ArrayList<CommunityModel>>(
                                        communitiesArray.toString(), listType)
                                    if (communityListData.isNotEmpty()) {
                                        for (communityModel in communityListData) {
                                            // Items are sorted by their role field. An item whose
                                            // role matches none of LEADER, MEMBER or MODERATOR is
                                            // dropped.
                                            if (communityModel.role == CommunityMemberRole.LEADER.value) {
                                                communityLeaderList.add(communityModel)
                                            } else if (communityModel.role == CommunityMemberRole.MEMBER.value) {
                                                communityMemberList.add(communityModel)
                                            } else if (communityModel.role == CommunityMemberRole.MODERATOR.value) {
                                                communityModeratorList.add(communityModel)
                                            }
                                        }
                                    }
                                }
                                // Logged only when viewing another user's profile, and only when
                                // the "communities" key is present in data.
                                if(!myProfile) {
                                    val mapObject = HashMap<String, Any>()
                                    mapObject["event_record_screen"] = "other_profile_communities"
                                    mapObject["event_target_screen"] = "none"
                                    mapObject["of_user_id"] = userId
                                    if (GenuInApplication.instance != null) GenuInApplication.instance!!.sendEventLogs(this@ProfileCommunitiesActivity, "Users' Communities Viewed", mapObject)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // The stack trace is printed and the code continues to setAdapter, so
                        // whatever was added to the lists before the exception is still shown.
                        e.printStackTrace()
                    }
                    // The adapter is rebuilt after every response, so the cleared lists are
                    // always rendered.
                    setAdapter()
                    apiService = null
                }
            },
            "GET_DATA", false)
    }

    /**
     * Refreshes run the same call as the first load. The refresh spinner is turned off in
     * onSuccess or onFailure.
     */
    override fun onRefresh() {
        callApiToGetCommunities()
    }

    /**
     * Same finish and slide animation as manageBack. The view argument is not used.
     */
    private fun onBackClicked(activity: ProfileCommunitiesActivity, view: View?) {
        activity.finish()
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * The leader, moderator and member lists are searched, and only the first match in each is removed.
     */
    private fun removeDeletedCommunity(communityDeleteEvent: CommunityDeleteEvent, activity: ProfileCommunitiesActivity) {
        // Searches by communityId and removes the matched model itself from each role list in
        // which it appears.
        val communityId = communityDeleteEvent.communityId
        var list = ArrayList<CommunityModel>()
        for (communityModel in communityLeaderList) {
            if (communityModel.communityId == communityId) {
                list.add(communityModel)
            }
        }
        if (list.isNotEmpty()) {
            val communityModel: CommunityModel = list[0]
            communityLeaderList.remove(communityModel)
        }
        list = ArrayList()
        for (communityModel in communityMemberList) {
            if (communityModel.communityId == communityId) {
                list.add(communityModel)
            }
        }
        if (list.isNotEmpty()) {
            val communityModel = list[0]
            communityMemberList.remove(communityModel)
        }
        list = ArrayList()
        for (communityModel in communityModeratorList) {
            if (communityModel.communityId == communityId) {
                list.add(communityModel)
            }
        }
        if (list.isNotEmpty()) {
            val communityModel = list[0]
            communityModeratorList.remove(communityModel)
        }

        // When the leader or moderator list becomes empty, the sections are rebuilt so that
        // section is dropped, or the empty state appears if the other lists are empty too.
        // Otherwise a notify redraws the existing sections.
        if (communityLeaderList.isEmpty() || communityModeratorList.isEmpty()) {
            setAdapter()
        } else {
            sectionAdapter?.notifyAllSectionsDataSetChanged()
        }
    }
}
