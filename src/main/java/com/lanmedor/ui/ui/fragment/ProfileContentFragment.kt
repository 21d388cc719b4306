/*
 * Shows a profile's communities as a sticky-header list in which each community is a section, each
 * of its loops is an item, and each loop holds its own nested list of video messages. Data is
 * paged in three layers: loadCommunities pages communities, callApiForLoops fills loop
 * placeholders in one community, and callApiForVideos fills message placeholders in one loop. All
 * three reuse the page_session token from the latest community response. Models whose IDs are
 * "-1001" stand in for content not yet fetched and are replaced in place as responses arrive.
 * EventBus handlers update the shared communities list after joins, leaves and deletions, and
 * refreshAdapter builds the adapter on first use and otherwise only sends notifications.
 */
package com.lanmedor.ui.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.CommunityMembershipManager
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.CommunityJoinUnJoinEvent
import com.lanmedor.core.data.eventbus.MessageUpdateEvent
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.stickyheaders.StickyHeaderLayoutManager
import com.lanmedor.ui.common.ProfileItemDecor
import com.lanmedor.ui.data.eventbus.ConversationDeleteEvent
import com.lanmedor.ui.databinding.FragmentProfileContentBinding
import com.lanmedor.ui.ui.activity.CommunityDetailsActivity
import com.lanmedor.ui.ui.activity.EditCommunityActivity
import com.lanmedor.ui.ui.activity.LoopDetailsActivity
import com.lanmedor.ui.ui.adapter.ProfileContentAdapter
import com.lanmedor.ui.ui.adapter.ProfileContentListener
import com.lanmedor.ui.ui.adapter.ProfileLoopVideosAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Owns the communities list that the adapter renders, so every change to that list must be
 * followed by a matching adapter notification.
 */
class ProfileContentFragment : Fragment() {

    /**
     * Shared, mutable backing list handed to ProfileContentAdapter; the network callbacks and the
     * EventBus handlers all modify it in place.
     */
    val communities = ArrayList<CommunityModel>()
    /**
     * Null until refreshAdapter first runs, and reset to null by clearAdapter so that the next
     * refresh builds a fresh adapter and list setup.
     */
    var contentAdapter: ProfileContentAdapter? = null
    /**
     * Holds the in-flight community request so that loadCommunities can cancel it before issuing a
     * new one.
     */
    private var communitiesCall: BaseAPIService? = null
    /**
     * Server paging token taken from each community response and sent back with later community,
     * loop and video requests; an empty value means a first-page load.
     */
    var pageSession = ""
    var userId = ""
    private var ownProfile = false
    var isBrand = false
    var brandId = 0
    /**
     * Set true when a community request starts and false when it fails or succeeds; the scroll
     * listener checks it to avoid overlapping page requests.
     */
    var isLoading = false
    /**
     * Ensures the single automatic follow-up page request after a load fires only once per refresh
     * cycle; refresh() clears it.
     */
    private var loadMorePending = false
    /**
     * Taken from the server's end_of_communities flag; once true, neither scrolling nor the
     * automatic follow-up asks for more pages.
     */
    var isEndOfCommunities = false
    private var binding: FragmentProfileContentBinding? = null

    companion object {
        @JvmStatic
        fun newInstance(userId: String?, isBrand: Boolean = false, brandId: Int = 0): ProfileContentFragment {
            // The argument keys written here are the ones read back in onCreate.
            val fragment = ProfileContentFragment()
            val args = Bundle()
            args.putString("user_id", userId)
            args.putBoolean("is_brand", isBrand)
            args.putInt("brand_id", brandId)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // A missing key falls back to the empty string, which makes ownProfile false below.
            userId = args.getString("user_id", "")
            isBrand = args.getBoolean("is_brand", false)
            brandId = args.getInt("brand_id", 0)
        }
        // The adapter receives ownProfile, which is true only when a non-empty userId equals the
        // logged-in user's ID.
        ownProfile = !TextUtils.isEmpty(userId) && userId == Utility.getLoggedInUserId(context)
        // Registration lasts from onCreate to onDestroy rather than following the view's lifetime,
        // so events can arrive while binding is null.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentProfileContentBinding.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Cleared so the view can be released; the community success callback checks this before
        // it touches any views.
        binding = null
        super.onDestroyView()
    }

    @Subscribe
    fun onCommunityJoinUnJoin(communityJoinUnJoinEvent: CommunityJoinUnJoinEvent) {
        // Subscribers use EventBus's default posting thread, so each handler hops to the UI thread
        // before it changes the list the adapter reads.
        activity?.runOnUiThread {
            // Only communities already loaded are affected; an event for any other community is
            // ignored.
            val communityModel = communities.firstOrNull { it.communityId == communityJoinUnJoinEvent.communityId }
            if (communityModel != null) {
                val position = communities.indexOf(communityModel)
                // A join can produce either a pending request or immediate membership, and each
                // case changes a different field. Only the header is redrawn because the loops
                // stay the same.
                if (communityJoinUnJoinEvent.isJoin) {
                    if (communityJoinUnJoinEvent.isRequest) {
                        communityModel.isCommunityJoinRequested = true
                    } else communityModel.loggedInUserRole = CommunityMemberRole.MEMBER.value
                    contentAdapter?.notifySectionHeaderChanged(position)
                } else {
                    communityModel.loggedInUserRole = CommunityMemberRole.NONE.value
                    // Leaving a private community hides its loops, so the section's item count
                    // changes and a full refresh is needed. For other types only the role shown in
                    // the header changes.
                    if (communityModel.type == CommunityType.PRIVATE_COMMUNITY.value) {
                        communityModel.loops.clear()
                        contentAdapter?.notifyAllSectionsDataSetChanged()
                    } else contentAdapter?.notifySectionHeaderChanged(position)
                }
            }
        }
    }

    @Subscribe
    fun onConversationDelete(conversationDeleteEvent: ConversationDeleteEvent) {
        activity?.runOnUiThread {
            // Events flagged as a conversation leave do not remove anything from this list.
            if (!conversationDeleteEvent.isConvLeave) {
                for (i in communities.indices) {
                    // Only the first community that contains the deleted chat is updated, because
                    // of the break below.
                    val model = communities[i].loops.firstOrNull { it?.chatId == conversationDeleteEvent.chatId }
                    if (model != null) {
                        val loopIndex = communities[i].loops.indexOf(model)
                        communities[i].loops.removeAt(loopIndex)
                        // A community left with no loops is removed entirely. Its section
                        // disappears in the full refresh that follows.
                        if (communities[i].loops.isEmpty()) communities.removeAt(i)
                        refreshAdapter(null)
                        break
                    }
                }
            }
        }
    }

    @Subscribe
    fun onMessageDelete(messageUpdateEvent: MessageUpdateEvent) {
        activity?.runOnUiThread {
            for (i in communities.indices) {
                val model = communities[i].loops.firstOrNull { it?.chatId == messageUpdateEvent.chatId }
                if (model != null) {
                    val loopIndex = communities[i].loops.indexOf(model)
                    // Removes every message with the deleted ID from the matching loop. A loop
                    // whose messages list is null is left as it is.
                    model.messages?.removeIf { it?.messageId == messageUpdateEvent.messageId }
                    // The loop is dropped only when its message list exists and is now empty; a
                    // null list does not count as empty here.
                    if (model.messages != null && model.messages!!.isEmpty()) {
                        communities[i].loops.removeAt(loopIndex)
                    }
                    if (communities[i].loops.isEmpty()) communities.removeAt(i)
                    refreshAdapter(null)
                    break
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds placeholder content to show while the first page loads: two copies of one
        // community, each holding two copies of one loop with three copies of one message, all
        // with ID "-1001". A successful first-page response removes them through clearAdapter.
        val dummyCommunity = CommunityModel()
        dummyCommunity.communityId = "-1001"
        val dummyLoop = LoopsModel()
        dummyLoop.chatId = "-1001"
        val dummyMsg = MessageModel()
        dummyMsg.messageId = "-1001"
        dummyLoop.messages = ArrayList()
        dummyLoop.messages?.add(dummyMsg)
        dummyLoop.messages?.add(dummyMsg)
        dummyLoop.messages?.add(dummyMsg)
        dummyCommunity.loops.add(dummyLoop)
        dummyCommunity.loops.add(dummyLoop)
        communities.add(dummyCommunity)
        communities.add(dummyCommunity)
        assignUniqueIds(communities)
        refreshAdapter(null)

        // An empty cursor requests the first page; the placeholder sections are already on screen
        // at this point.
        loadCommunities("")
        binding!!.rvCommunities.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Loads more once scrolling stops at the bottom, for cases where the header check in
            // onScrolled does not fire.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //if community recyclerView is scrolled to the last, then call api for more communities
                if (!recyclerView.canScrollVertically(1) && !isLoading && !isEndOfCommunities) {
                    loadMoreCommunities()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //if user is scrolling down
                if (dy > 0) {
                    // Header views carry their section position as an Int tag. Loading is
                    // triggered when the last visible header belongs to the last loaded community,
                    // for example position 9 with 10 communities loaded.
                    val lastVisibleHeader = (recyclerView.layoutManager as StickyHeaderLayoutManager).getLastVisibleHeaderViewHolder(false)
                    val headerView = lastVisibleHeader?.itemView
                    val position = headerView?.tag as Int?

                    //if last header is visible with last member, then call api for more communities
                    if (!isLoading && position != null && !isEndOfCommunities && position >= (communities.size - 1)) {
                        loadMoreCommunities()
                    }
                }
            }
        })
    }

    fun refresh() {
        // Resets all paging state so that the following load is treated as a first page, which
        // replaces the list instead of appending to it.
        pageSession = ""
        isEndOfCommunities = false
        loadMorePending = false
        loadCommunities("")
    }

    fun scrollToTop() {
        // Scrolls to adapter position 1, not 0.
        binding!!.rvCommunities.smoothScrollToPosition(1)
    }

    /**
     * Gives every community, loop and message a uniqueId that is derived from its position. The
     * IDs are built by joining index digits into a string. For example, community 1, loop 2,
     * message 0 gives "120", which becomes 120. It must run after any change to the list, since
     * positions change.
     */
    fun assignUniqueIds(list: ArrayList<CommunityModel>) {
        try {
            // Before numbering, private communities the user has not joined have their loops
            // removed, so those sections render with no items.
            for (model in communities) {
                if (model.type == CommunityType.PRIVATE_COMMUNITY.value &&
                    model.loggedInUserRole == CommunityMemberRole.NONE.value
                ) {
                    model.loops.clear()
                }
            }

            for (i in list.indices) {
                list[i].uniqueId = i

                if (list[i].loops.isNotEmpty()) {
                    for (j in list[i].loops.indices) {
                        // Loop IDs join the community and loop indexes, so community 0, loop 3
                        // gives "03", which becomes 3.
                        list[i].loops[j]?.uniqueId = "$i$j".toLong()

                        if (list[i].loops[j]?.messages != null) {
                            for (k in list[i].loops[j]!!.messages!!.indices) {
                                list[i].loops[j]!!.messages!![k].uniqueId = "$i$j$k".toLong()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception is printed and numbering stops, which leaves later items with their
            // earlier IDs.
            e.printStackTrace()
        }
    }

    fun loadCommunities(lastCommunityId: String?) {
        // A "-1001" cursor means the last entry is a placeholder, so there is no real community to
        // page after.
        if (lastCommunityId == "-1001") return

        if (communitiesCall != null) {
            // Only one community request runs at a time, so starting a new load or refresh drops
            // the older response.
            communitiesCall!!.cancelCall()
        }
        val params = HashMap<String, Any?>()
        // Brand profiles use separate endpoints and send brand_id instead of user_id; the loop and
        // video calls make the same choice.
        val action = if (isBrand) "profile/brand/communities" else "profile/communities"
        if (isBrand) {
            params["brand_id"] = brandId
        } else params["user_id"] = userId

        if (!TextUtils.isEmpty(pageSession)) {
            params["page_session"] = pageSession
        }

        if (!TextUtils.isEmpty(lastCommunityId)) {
            params["last_community_id"] = lastCommunityId
        }
        // Set before the request is created so that scroll events arriving meanwhile do not start
        // a second page.
        isLoading = true
        communitiesCall = BaseAPIService(context, action, true, params, object : ResponseListener {
            override fun onFailure(error: String) {
                isLoading = false
            }

            override fun onSuccess(response: String) {
                try {
                    // Returns early if the fragment was detached or its view destroyed while the
                    // request was in flight, because the code below uses binding and resources.
                    if (!isAdded || binding == null) return
                    isLoading = false

                    val data = JSONObject(response).getJSONObject("data")
                    // A missing token becomes empty, so the next request is sent without
                    // page_session.
                    pageSession = data.optString("page_session", "")
                    isEndOfCommunities = data.optBoolean("end_of_communities", false)

                    if (data.has("communities")) {
                        val communitiesArray = data.getJSONArray("communities")
                        if (communitiesArray.length() > 0) {
                            val gson = Gson()
                            val listType = object : TypeToken<ArrayList<CommunityModel>?>() {}.type
                            val list: ArrayList<CommunityModel> = gson.fromJson(communitiesArray.toString(), listType)

                            // Communities without an ID are dropped, because ID matching, cursors
                            // and click handling all depend on it.
                            list.removeIf { TextUtils.isEmpty(it.communityId) }

                            for (i in list.indices) {
                                // A fresh placeholder loop with three placeholder messages is
                                // built for each community. Within one community, every padded
                                // slot shares this one instance.
                                val dummyLoop = LoopsModel()
                                dummyLoop.chatId = "-1001"

                                val dummyMsg = MessageModel()
                                dummyMsg.messageId = "-1001"

                                dummyLoop.messages = ArrayList()
                                dummyLoop.messages?.add(dummyMsg)
                                dummyLoop.messages?.add(dummyMsg)
                                dummyLoop.messages?.add(dummyMsg)

                                val model = list[i]
                                // Check if loops array is not empty
                                if (model.loops.isNotEmpty()) {
                                    // Check if noOfLoops is greater than actual loops size
                                    if ((model.noOfLoops?.toIntOrNull() ?: 0) > model.loops.size && !TextUtils.isEmpty(model.communityId)) {
                                        val lastLoopMsg = model.loops[model.loops.size - 1]?.chatId
                                        lastLoopMsg?.let {
                                            callApiForLoops(it, model.communityId)
                                        }

                                        for (x in model.loops.size until (model.noOfLoops?.toIntOrNull() ?: 0)) { // fill with dummy loops
                                            model.loops.add(dummyLoop)
                                        }
                                    }
                                }
                            }

                            // A non-empty cursor means this is a later page: the list is appended
                            // and only the new sections are announced. A first page replaces
                            // everything, including the placeholder sections.
                            if (!TextUtils.isEmpty(lastCommunityId)) {
                                val prevSize = communities.size
                                communities.addAll(list)
                                assignUniqueIds(communities)
                                refreshAdapter(prevSize)
                            } else {
                                clearAdapter()
                                if (list.isNotEmpty()) {
                                    communities.addAll(list)
                                    assignUniqueIds(communities)
                                    refreshAdapter(null)
                                } else showEmptyState(true)
                            }

                            // After the first successful load, one further page is requested
                            // straight away without any scrolling. loadMorePending stops this from
                            // repeating on each later page until refresh() resets it.
                            if (!loadMorePending && !isEndOfCommunities && !isLoading) {
                                loadMoreCommunities()
                                loadMorePending = true
                            }
                        } else if (TextUtils.isEmpty(lastCommunityId)) {
                            clearAdapter()
                            showEmptyState(true)
                        }
                    } else if (TextUtils.isEmpty(lastCommunityId)) {
                        clearAdapter()
                        showEmptyState(true)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, "GO_GET_DATA", false)
    }

    private fun loadMoreCommunities() {
        // Uses the last loaded community's ID as the paging cursor. It does nothing when the list
        // is empty or when the last entry is a placeholder.
        if (communities.isNotEmpty()) {
            val lastCommunityId = communities[communities.size - 1].communityId
            if (!TextUtils.isEmpty(lastCommunityId) && lastCommunityId != "-1001") {
                loadCommunities(communities[communities.size - 1].communityId)
            }
        }
    }

    fun showEmptyState(show: Boolean) {
        if (show) {
            // Brand profiles and user profiles show different empty-state messages.
            if (isBrand) {
                binding!!.tvNoContent.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.emt_com_t1)
            } else binding!!.tvNoContent.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.no_pst_pg)
            binding!!.llEmptyScreen.visibility = View.VISIBLE
        } else binding!!.llEmptyScreen.visibility = View.GONE
    }

    private fun clearAdapter() {
        communities.clear()
        // Listeners are notified while the adapter still exists, and then it is dropped so that
        // refreshAdapter creates a new one for the replaced list.
        contentAdapter?.notifyAllSectionsDataSetChanged()
        contentAdapter = null
    }

    fun refreshAdapter(prevCommunitiesSize: Int?) {
        if (contentAdapter == null) {
            // A new adapter is built only when data is about to be shown, so the empty state is
            // hidden first.
            showEmptyState(false)

            binding!!.rvCommunities.layoutManager = StickyHeaderLayoutManager()
            // Earlier ProfileItemDecor instances are removed, iterating backwards so indexes stay
            // valid, so that building the adapter again does not stack decorations.
            for (d in binding!!.rvCommunities.itemDecorationCount - 1 downTo 0) {
                if (binding!!.rvCommunities.getItemDecorationAt(d) is ProfileItemDecor) binding!!.rvCommunities.removeItemDecorationAt(d)
            }
            binding!!.rvCommunities.addItemDecoration(ProfileItemDecor(activity as Context))

            // Disable change animations to avoid blinking on data set changes
            val animator = binding!!.rvCommunities.itemAnimator
            if (animator is SimpleItemAnimator) {
                animator.supportsChangeAnimations = false
            }

            contentAdapter = ProfileContentAdapter(activity as Activity, communities, object : ProfileContentListener {
                override fun onCommunityClick(communityId: String) {
                    // Placeholder communities are not clickable.
                    if (!TextUtils.isEmpty(communityId) && communityId != "-1001") {
                        val iDetails = Intent(activity, CommunityDetailsActivity::class.java)
                        iDetails.putExtra("community_id", communityId)
                        AppCompatEmbedActivity.startActivity(this@ProfileContentFragment, iDetails, true)
                        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    }
                }

                override fun onLoopClick(chatId: String?, isWelcomeLoop: Boolean) {
                    // Clicks are ignored for empty IDs, for "-1001" placeholders and for "-1002".
                    if (!TextUtils.isEmpty(chatId) && chatId != "-1001" && chatId != "-1002") {
                        val iLoopDetails = Intent(activity, LoopDetailsActivity::class.java)
                        iLoopDetails.putExtra("chat_id", chatId)
                        iLoopDetails.putExtra("is_welcome_loop", isWelcomeLoop)
                        AppCompatEmbedActivity.startActivity(this@ProfileContentFragment, iLoopDetails, true)
                        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    }
                }

                override fun onMessageClick(messageId: String) {
                    // Delegate message click to parent (NewProfileFragment or BrandProfileFragment)
                    val parent = parentFragment
                    if (parent is NewProfileFragment) {
                        parent.visitProfileFeed(pageSession, messageId)
                    } else if (parent is BrandProfileFragment) {
                        parent.visitProfileFeed(messageId)
                    }
                }

                override fun onBrandClick(brandModel: BrandModel) {
                    Utility.sendBrandCapsuleClickLogs(requireContext(), "profile")
                    Utility.openProfile(requireActivity(), brandModel)
                }

                override fun onCommunityExpandCollapse(position: Int) {
                    // Toggles the section using the stored flag, so the adapter's collapsed state
                    // and isExpandedOnProfile have to stay in step.
                    if (communities[position].isExpandedOnProfile) {
                        (binding!!.rvCommunities.adapter as ProfileContentAdapter).setSectionIsCollapsed(position, true)
                        communities[position].isExpandedOnProfile = false
                    } else {
                        (binding!!.rvCommunities.adapter as ProfileContentAdapter).setSectionIsCollapsed(position, false)
                        communities[position].isExpandedOnProfile = true
                    }
                }

                override fun onLoadMoreVideos(loop: LoopsModel, communityId: String) {
                    try {
                        if (loop.group?.noOfVideos != null && loop.messages != null && loop.chatId != null) {
                            // The last message currently in the loop is used as the cursor for the
                            // next page of videos.
                            callApiForVideos(loop.messages!![loop.messages!!.size - 1].messageId.toString(), loop.chatId!!, communityId, loop)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun shouldScrollBy(scrollBy: Int) {
                    // The adapter's value is negated, so 40 scrolls the list up by 40 pixels.
                    binding!!.rvCommunities.scrollBy(0, scrollBy * -1)
                }

                override fun onCommunityRoleClick(communityModel: CommunityModel) {
                    if (TextUtils.isEmpty(communityModel.communityId)) return

                    // The role decides the action: leaders and moderators open the community
                    // editor and log an analytics event, members leave and users with no role
                    // join. Any other role does nothing.
                    if (communityModel.loggedInUserRole == CommunityMemberRole.LEADER.value) {
                        // Leader has responsibilities - show edit flow
                        val iEdit = Intent(activity, EditCommunityActivity::class.java)
                        iEdit.putExtra("community_model", communityModel)
                        iEdit.putExtra("should_api_call", true)
                        AppCompatEmbedActivity.startActivity(this@ProfileContentFragment, iEdit, true)
                        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

                        val params = HashMap<String, Any?>()
                        // The leader and moderator branches record different source screens in the
                        // event log.
                        params["event_record_screen"] = "profile_communities"
                        params["event_target_screen"] = "community_edit"
                        params["content_id"] = communityModel.communityId
                        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Community Edit Flow Initiated", params)
                    } else if (communityModel.loggedInUserRole == CommunityMemberRole.MODERATOR.value) {
                        // Moderator has responsibilities - show edit flow
                        val iEdit = Intent(context, EditCommunityActivity::class.java)
                        iEdit.putExtra("community_model", communityModel)
                        iEdit.putExtra("should_api_call", true)
                        AppCompatEmbedActivity.startActivity(this@ProfileContentFragment, iEdit, true)
                        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

                        val params = HashMap<String, Any?>()
                        params["event_record_screen"] = "profile"
                        params["event_target_screen"] = "community_edit"
                        params["content_id"] = communityModel.communityId
                        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Community Edit Flow Initiated", params)
                    } else if (communityModel.loggedInUserRole == CommunityMemberRole.MEMBER.value) {
                        // Leave community
                        CommunityMembershipManager.leaveCommunity(requireActivity(), communityModel, "profile",
                            AppCompatEmbedActivity.getEPIdentityModel(requireActivity()))
                    } else if (communityModel.loggedInUserRole == CommunityMemberRole.NONE.value) {
                        //join community
                        CommunityMembershipManager.joinCommunity(
                            requireActivity(),
                            communityModel,
                            "profile",
                            AppCompatEmbedActivity.getEPIdentityModel(requireActivity()),
                            chainedVideoPlay = false
                        )
                    }
                }
            }, ownProfile, isBrand)
            // Attaching the adapter here means the expand and collapse handler can cast the
            // RecyclerView's adapter back to ProfileContentAdapter.
            binding!!.rvCommunities.adapter = contentAdapter
        } else {
            if (prevCommunitiesSize != null) {
                // Only sections appended since the given size are announced; for example, a
                // previous size of 10 and a current size of 15 notifies sections 10 through 14.
                for (i in prevCommunitiesSize until communities.size) {
                    contentAdapter?.notifySectionInserted(i)
                }
            } else {
                contentAdapter?.notifyAllSectionsDataSetChanged()
                // After a full refresh that leaves nothing to show, the empty-state message is
                // displayed.
                if (communities.isEmpty()) showEmptyState(true)
            }
        }
    }

    private fun callApiForLoops(lastChatId: String?, communityId: String?) {
        val params = HashMap<String, Any?>()
        val action = if (isBrand) "profile/brand/loops" else "profile/loops"
        if (isBrand) {
            params["brand_id"] = brandId
        } else params["user_id"] = userId

        // Sends the current community page token along with the community and the last real loop's
        // chatId as the cursor.
        params["page_session"] = pageSession
        params["community_id"] = communityId
        params["last_chat_id"] = lastChatId
        BaseAPIService(context, action, true, params, object : ResponseListener {
            override fun onFailure(error: String) {}

            override fun onSuccess(response: String) {
                try {
                    // Returns if the fragment is detached; this callback does not check binding
                    // and only notifies the adapter.
                    if (!isAdded) return

                    val data = JSONObject(response).getJSONObject("data")
                    val endOfLoops = data.optBoolean("end_of_loops", false)

                    if (data.has("loops")) {
                        val loopsArray = data.getJSONArray("loops")
                        if (loopsArray.length() > 0) {
                            val gson = Gson()
                            val listType = object : TypeToken<ArrayList<LoopsModel>?>() {}.type
                            // Explicitly tell Gson that the list contains LoopsModel objects
                            val list: ArrayList<LoopsModel> = gson.fromJson(loopsArray.toString(), listType)

                            // The community is looked up again by ID rather than kept as a
                            // reference, because paging, refreshes or deletions may have changed
                            // the list since the request began.
                            val communityIndex = communities.indexOf(communities.find { it?.communityId == communityId })
                            val model = communities.find { it?.communityId == communityId }
                            model?.let {
                                var listIndex = 0
                                // Fills placeholder slots in order with the loaded loops and stops
                                // once the loaded list runs out. For example, with loops [A, B, P,
                                // P, P] and a response of [C, D], slots 2 and 3 are filled. The
                                // follow-up call then fills slot 4.
                                for (i in model.loops.indices) {
                                    // replace dummy loops with the loaded ones
                                    if (model.loops[i]?.chatId ?: null == "-1001") {
                                        if (list[listIndex].messages != null) {

                                            // Replacement loops get the same position-based IDs
                                            // that assignUniqueIds would give them, so the adapter
                                            // keeps stable identities.
                                            list[listIndex].uniqueId = "$communityIndex$i".toLong()

                                            if (!list[listIndex].messages.isNullOrEmpty()) {
                                                for (k in list[listIndex].messages!!.indices) {
                                                    list[listIndex].messages!![k].uniqueId = "$communityIndex$i$k".toLong()
                                                }
                                            }
                                        }
                                        model.loops[i] = list[listIndex]
                                        contentAdapter?.notifySectionItemChanged(communityIndex, i)
                                        listIndex++
                                    }
                                    if (listIndex == list.size) break
                                }
                            }

                            // Continues paging until the server reports end_of_loops, using the
                            // last loaded chatId as the next cursor, so each page fills the next
                            // placeholder slots.
                            if (!endOfLoops && list[list.size - 1].chatId != null) {
                                callApiForLoops(list[list.size - 1].chatId, communityId)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, "GO_GET_DATA", false)
    }

    private fun callApiForVideos(lastMsgId: String?, chatId: String, communityId: String?, loopModel: LoopsModel) {
        val params = HashMap<String, Any?>()
        val action = if (isBrand) "profile/brand/videos" else "profile/videos"
        if (isBrand) {
            params["brand_id"] = brandId
        } else params["user_id"] = userId

        // Requests the next page of messages for one loop, with the cursor taken from
        // onLoadMoreVideos.
        params["page_session"] = pageSession
        params["community_id"] = communityId
        params["chat_id"] = chatId
        params["last_message_id"] = lastMsgId
        BaseAPIService(context, action, true, params, object : ResponseListener {
            override fun onFailure(error: String) {}

            override fun onSuccess(response: String) {
                try {
                    if (!isAdded) return

                    val data = JSONObject(response).getJSONObject("data")

                    if (data.has("messages")) {
                        val messagesArray = data.getJSONArray("messages")
                        if (messagesArray.length() > 0) {
                            val gson = Gson()
                            val listType = object : TypeToken<ArrayList<MessageModel?>?>() {}.type
                            val list: ArrayList<MessageModel> = gson.fromJson(messagesArray.toString(), listType)

                            val communityIndex = communities.indexOf(communities.find { it?.communityId == communityId })
                            // Uses the loop's current position in its community to build the tag
                            // of its nested list view, for example "rv_loop_videos 0 3". The view
                            // is null when that loop is not on screen.
                            val loopIndex = communities.find { it?.communityId == communityId }?.loops?.indexOf(loopModel)
                            val progressView = binding!!.rvCommunities.findViewWithTag<View>("rv_loop_videos $communityIndex $loopIndex")
                            val recyclerView = progressView as RecyclerView?
                            var listIndex = 0
                            val adapter = recyclerView?.adapter as ProfileLoopVideosAdapter?
                            for (i in loopModel.messages!!.indices) {
                                // Placeholder messages are replaced in order by the loaded ones,
                                // with IDs built from community, loop and message indexes. For
                                // example, 0, 3 and 5 give "035", which becomes 35.
                                if (loopModel.messages!![i].messageId == "-1001") {
                                    list[listIndex].uniqueId = "$communityIndex$loopIndex$i".toLong()
                                    loopModel.messages!![i] = list[listIndex]
                                    // The visible nested adapter is updated directly only when the
                                    // loop is expanded; otherwise the updated model is rendered
                                    // the next time the loop is bound.
                                    if (loopModel.isExpandedOnProfile) {
                                        adapter?.messages?.set(i, list[listIndex])
                                        adapter?.notifyItemChanged(i)
                                    }
                                    listIndex++
                                }
                                // Stops once every loaded message has been placed, so any extra
                                // placeholders stay for a later page.
                                if (listIndex == list.size) break
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, "GO_GET_DATA", false)
    }
}
