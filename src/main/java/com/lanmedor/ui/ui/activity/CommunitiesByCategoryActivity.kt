/*
 * Shows the communities of one category, named by the intent extras, as a single titled section in
 * a list. Four placeholder rows fill the list until loadCommunities() sends a
 * "communities_by_category" request; its CommunitiesByCategoryCallback replaces communityList,
 * clears sectionList and rebuilds the adapter through setAdapter(), and swipe-to-refresh repeats
 * the request. Tapping a row opens its details, and the role button edits, leaves or joins
 * depending on the stored role. While started, the activity listens on EventBus for join and leave
 * events and updates the matching row in place.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.CommunityMembershipManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.interfaces.CommunityAdapterListener
import com.lanmedor.core.data.eventbus.CommunityJoinUnJoinEvent
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.data.model.CommunitySectionModel
import com.lanmedor.ui.databinding.ActivityCommunitiesByCategoryBinding
import com.lanmedor.ui.ui.adapter.SectionCommunityAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommunitiesByCategoryActivity : AppCompatEmbedActivity(), SwipeRefreshLayout.OnRefreshListener {
    lateinit var binding: ActivityCommunitiesByCategoryBinding
    /**
     * setAdapter only appends to this list, so it must be cleared before each rebuild, as the
     * callback does; otherwise the section would appear twice.
     */
    val sectionList = ArrayList<CommunitySectionModel>()
    var sectionAdapter: SectionCommunityAdapter? = null
    /**
     * Holds the placeholders at first; the callback swaps in a new parsed list instance.
     */
    var communityList = ArrayList<CommunityModel>()
    /**
     * The request currently in flight; cancelled before a new one starts and set to null by the
     * callback when a response or failure arrives.
     */
    var apiService: BaseAPIService? = null
    /**
     * Defaults to 0 when the extra is missing, and is null only when the intent carries no extras
     * at all.
     */
    var categoryId: Int? = 0
    var categoryName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.colorWhite)
        binding = ActivityCommunitiesByCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        categoryId = intent.extras?.getInt("category_id", 0)
        categoryName = intent.extras?.getString("category_name", "")

        binding.tvCategoryName.text = categoryName
        binding.swipeRefreshLayoutCommunities
            .setColorSchemeResources(com.lanmedor.core.R.color.primaryMain,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark)
        binding.swipeRefreshLayoutCommunities.setOnRefreshListener(this)

        binding.ivBack.setOnClickListener { onBackClick(it) }
        // Placeholder entries shown until the real list is loaded
        val communityModel = CommunityModel()
        // One object with this id is added four times below, giving four identical placeholder
        // rows.
        communityModel.communityId = "-102"
        communityList.add(communityModel)
        communityList.add(communityModel)
        communityList.add(communityModel)
        communityList.add(communityModel)
        // The adapter is built before the request so the placeholders are visible while it runs.
        setAdapter()
        loadCommunities()
        // System back goes through backManage, so it gets the same exit animation as the toolbar
        // back button.
        onBackPressedDispatcher.addCallback(this) { backManage() }
    }

    override fun onRefresh() {
        loadCommunities()
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop; events posted while stopped are missed, and
        // rows keep their old role until the next load.
        EventBus.getDefault().register(this)

    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Wraps communityList in one section with a localized title, appends it, then builds a fresh
     * adapter and attaches it. For an empty list no section is added, so the adapter gets no rows.
     * The section holds communityList itself, so in-place role changes show after a notify.
     */
    fun setAdapter() {
        if (communityList.isNotEmpty()) {
            var sectionModel = CommunitySectionModel()
            sectionModel.sectionTitle =
                LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.tr_com)
            sectionModel.communityList = communityList
            sectionList.add(sectionModel)
        }

        sectionAdapter =
            SectionCommunityAdapter(this, sectionList, object : CommunityAdapterListener {
                override fun onCommunityClicked(communityModel: CommunityModel) {
                    val intent = Intent(
                        this@CommunitiesByCategoryActivity,
                        CommunityDetailsActivity::class.java
                    )
                    intent.putExtra("community_id", communityModel.communityId)
                    intent.putExtra("role", communityModel.role)
                    startActivity(intent)
                    overridePendingTransition(
                        com.lanmedor.core.R.anim.slide_in_right,
                        com.lanmedor.core.R.anim.slide_out_left
                    )
                }

                override fun onCreateCommunityClicked() {
                    val intent = Intent(this@CommunitiesByCategoryActivity, CreateCommunityActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(
                        com.lanmedor.core.R.anim.slide_in_up,
                        com.lanmedor.core.R.anim.slide_out_up
                    )
                }

                override fun onRoleClicked(communityModel: CommunityModel) {
                    // Leader opens the edit screen and logs an analytics event; member leaves;
                    // none joins; any other role value does nothing.
                    if (communityModel.role == CommunityMemberRole.LEADER.value) {
                        val intent = Intent(this@CommunitiesByCategoryActivity, EditCommunityActivity::class.java)
                        intent.putExtra("community_model", communityModel)
                        intent.putExtra("should_api_call", true)
                        startActivity(intent)
                        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_right, com.lanmedor.core.R.anim.slide_out_left)
                        val mapEvent = HashMap<String, Any?>()
                        mapEvent["event_record_screen"] = "explore_category_communities"
                        mapEvent["event_target_screen"] = "community_edit"
                        mapEvent["content_id"] = communityModel.communityId
                        // Sent only when the application instance exists.
                        GenuInApplication.instance?.sendEventLogs(this@CommunitiesByCategoryActivity, "Community Edit Flow Initiated", mapEvent)
                    } else if (communityModel.role == CommunityMemberRole.MEMBER.value) {
                        // The row's role is not changed here; it changes when a
                        // CommunityJoinUnJoinEvent reaches onCommunityJoinUnJoin.
                        CommunityMembershipManager.leaveCommunity(this@CommunitiesByCategoryActivity, communityModel, "explore_category_communities",
                            getEPIdentityModel())
                    } else if (communityModel.role == CommunityMemberRole.NONE.value) {
                        CommunityMembershipManager.joinCommunity(this@CommunitiesByCategoryActivity, communityModel, "explore_category_communities",
                            getEPIdentityModel(), chainedVideoPlay = false)
                    }
                }
            })
        binding.rvCommunities.layoutManager = LinearLayoutManager(this)
        val itemAnimator = binding.rvCommunities.getItemAnimator()
        // Turning off change animations stops rows from cross-fading each time the data set is
        // notified.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        binding.rvCommunities.adapter = sectionAdapter
    }

    /**
     * Any earlier request is cancelled first, so only the latest response fills the list;
     * exceptions are printed and swallowed. The request is issued by constructing BaseAPIService,
     * with no separate start call.
     */
    private fun loadCommunities() {
        try {
            apiService?.cancelCall()

            val params = HashMap<String, Any?>()
            // A null categoryId throws here and is caught below, so no request is sent.
            params["category_id"] = categoryId!!

            apiService = BaseAPIService(this, "communities_by_category",
                true,
                params,
                CommunitiesByCategoryCallback(this),
                "GET_DATA",
                false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onBackClick(view: View) {
        backManage()
    }

    fun backManage() {
        finish()
        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_left, com.lanmedor.core.R.anim.slide_out_right)
    }

    /**
     * EventBus delivers on the posting thread by default, hence the hop to the UI thread before
     * touching views and the adapter.
     */
    @Subscribe
    fun onCommunityJoinUnJoin(communityJoinUnJoinEvent: CommunityJoinUnJoinEvent) {
        runOnUiThread{ handleCommunityJoinUnJoin(communityJoinUnJoinEvent, this) }
    }

    companion object {
        /**
         * Finds the first model whose id matches the event. A direct join sets MEMBER; a join
         * request only sets communityJoinRequested and leaves the role unchanged; a leave sets
         * NONE. The outer loop repeats the same search size times with identical writes, so the
         * outcome equals one pass. With ids [a, b, a] and an event for a, only index 0 changes.
         */
        fun handleCommunityJoinUnJoin(communityJoinUnJoinEvent: CommunityJoinUnJoinEvent, activity: CommunitiesByCategoryActivity) {
            val count: Int
            val communityId = communityJoinUnJoinEvent.communityId
            count = activity.communityList.size
            for (a in 0 until count) {
                val communityModels = ArrayList<CommunityModel>()
                for (communityModel in activity.communityList) {
                    if (communityModel.communityId == communityId) communityModels.add(communityModel)
                }
                if (communityModels.isNotEmpty()) {
                    val communityModel = communityModels[0]
                    if (communityJoinUnJoinEvent.isJoin) {
                        if (!communityJoinUnJoinEvent.isRequest) {
                            communityModel.role = CommunityMemberRole.MEMBER.value
                        } else {
                            communityModel.communityJoinRequested = true
                        }
                    } else {
                        communityModel.role = CommunityMemberRole.NONE.value
                    }
                }
            }
            // Runs even when no row matched the event.
            activity.sectionAdapter?.notifyAllSectionsDataSetChanged()
        }
    }
}
