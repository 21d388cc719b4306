/*
 * Shows a community's loops in a RecyclerView and keeps that list in step with the server, the
 * local database and upload events. onViewCreated builds the adapter in shimmer mode and calls
 * callGetCommunityLoops. The response fills the shared loops list, which
 * pendingLoopsOrMessageManagement and mergeLoopsFromDatabase then overlay with pending local
 * uploads and stored loops before setAdapter pushes it to LoopsAdapter. Synthetic entries with
 * chatId -103 (template) and -102 (create loop) are inserted and kept at the top by sortLoops.
 * EventBus handlers, live from onCreate to onDestroy, re-run the same merge on the UI thread and
 * do nothing once the binding is null, while the parent CommunityDetailsFragment supplies role and
 * community model and calls back in as its details load.
 */
package com.lanmedor.ui.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.core.interfaces.LoopsAdapterListener
import com.lanmedor.ui.data.eventbus.CommunityStepCompletion
import com.lanmedor.ui.data.eventbus.CompressionUpdateEvent
import com.lanmedor.ui.data.eventbus.ConversationDeleteEvent
import com.lanmedor.ui.data.eventbus.ConversationUpdateEvent
import com.lanmedor.ui.data.eventbus.ConversationVideoProgressUpdateEvent
import com.lanmedor.ui.data.eventbus.LoopPinUnpinEvent
import com.lanmedor.ui.data.eventbus.LoopVideoAPICompleteEvent
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.data.model.CommunityTemplateModel
import com.lanmedor.ui.databinding.FragmentCommunityLoopsBinding
import com.lanmedor.ui.ui.activity.CommunityDetailsActivity
import com.lanmedor.ui.ui.activity.LoopDetailsActivity
import com.lanmedor.ui.ui.activity.VideoTourActivity
import com.lanmedor.ui.ui.adapter.CommunityTemplateListner
import com.lanmedor.ui.ui.adapter.LoopsAdapter
import com.lanmedor.ui.ui.adapter.RemoveTemplateView
import com.lanmedor.ui.ui.adapter.UploadVideosAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Calendar
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * CommunityLoopsFragment is a fragment that displays a list of loops within a community.
 * It allows users to view, interact with, and manage loops based on their role in the community.
 *
 * It provides features for creating new loops, managing templates, and handling user interactions.
 *
 * @property communityId The ID of the community this fragment belongs to.
 * @property communityRole The role of the user within the community (leader, member, etc.).
 * @property binding The view binding for this fragment, allowing for easy access to views.
 */
class CommunityLoopsFragment : Fragment(), CommunityTemplateListner, RemoveTemplateView {
    /**
     * Built once inside setAdapter on its first call and reused across view rebuilds;
     * updateListAfterDetailsLoad checks isInitialized before touching it, since the parent can
     * call in before any adapter exists.
     */
    lateinit var adapter: LoopsAdapter

    /**
     * Read from the community_id argument in onCreate; it keys the loops request and the database
     * queries, and decides whether a created loop belongs to this list.
     */
    private var communityId = ""
    /**
     * Null until the parent hands it over through showCommunityLock, reconfigureLoopList or
     * updateListAfterDetailsLoad. A null model counts as creation not allowed for the adapter flag
     * (== true) but as allowed in onCreateLoopClicked (!= false).
     */
    private var communityModel: CommunityModel? = null
    /**
     * Compared with CommunityMemberRole values; starts from the role argument, is refreshed from
     * the parent, and manageJoinedMemberUI sets it straight to MEMBER or NONE.
     */
    private var communityRole = 0
    /**
     * The single list the adapter shows, handed to LoopsAdapter at construction and again through
     * updateData. It mixes server loops, pending local loops and placeholder entries; changes
     * reach the screen only when setAdapter or a notify runs after them.
     */
    private val loops: ArrayList<LoopsModel> = ArrayList()
    /**
     * Replaced as a whole when a response carries templates; the isLoopCreated flag on each item
     * decides whether the template entry is offered.
     */
    private var templates = ArrayList<CommunityTemplateModel>()
    /**
     * Non-null only between onCreateView and onDestroyView; event handlers and the delayed merge
     * return early when it is null, while other methods use !! and expect a live view.
     */
    private var binding: FragmentCommunityLoopsBinding? = null
    /**
     * Set true after the first successful response and reset by reconfigureLoopList; onResume,
     * updateListAfterDetailsLoad and manageJoinedMemberUI only change the list when it is true.
     */
    var isDataLoaded = false
    /**
     * The in-flight request; it is cancelled before a new one starts and cleared in both
     * callbacks, so this fragment has at most one loops request open.
     */
    private var loopsCall: BaseAPIService? = null
    /**
     * Cast from activity in onCreate, so hosting this fragment in any other activity throws
     * ClassCastException there.
     */
    private var communityActivity: CommunityDetailsActivity? = null
    /**
     * Current user id from preferences; used to pick out the user's own messages whose upload has
     * not finished.
     */
    private var userId = ""
    /**
     * elapsedRealtime of the last accepted create-loop tap; a tap less than 500 ms later is
     * ignored, so taps at 1000 and 1300 open the camera once, and a third at 1600 opens it again.
     */
    private var lastCreateClickTime = 0L

    companion object {
        @JvmStatic
        fun newInstance(communityId: String, role: Int): CommunityLoopsFragment {
            val fragment = CommunityLoopsFragment()
            val args = Bundle()
            args.putString("community_id", communityId)
            args.putInt("role", role)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the host activity, user id and arguments once per fragment instance, before any
        // view exists.
        communityActivity = activity as CommunityDetailsActivity
        userId = SharedPrefUtils.getStringPreference(communityActivity, "genu_user")
        arguments?.let {
            communityId = it.getString("community_id").toString()
            communityRole = it.getInt("role")
            it.getString("community_handle")
        }

        // Registration spans onCreate to onDestroy, longer than the view's life, so events can
        // arrive with no view and every handler tests binding first.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentCommunityLoopsBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is built in shimmer mode before the request starts, so the response always
        // has an adapter to update.
        initViews()
        callGetCommunityLoops()
    }

    fun initViews() {
        // Empty-state button: opens the camera with the parent's community model, stamped with
        // this communityId, only when that model exists and the 500 ms debounce has passed.
        binding!!.llNewLoop.setOnClickListener {
            // Expects the parent fragment to be a CommunityDetailsFragment; the cast throws for
            // any other parent.
            val detailsParent = parentFragment as CommunityDetailsFragment
            val model = detailsParent.communityModel
            if (model != null && SystemClock.elapsedRealtime() - lastCreateClickTime >= 500L) {
                lastCreateClickTime = SystemClock.elapsedRealtime()
                model.communityId = communityId
                Utility.goToCameraForCreateLoop(communityActivity, model, false, false)
            }
        }

        setAdapter(true)
    }

    /**
     * Recomputes each loop's pending upload list and expanded flag, chooses between shimmer, empty
     * state and list, then creates or refreshes the adapter. true is passed before data arrives
     * and false after every merge; newlyCreatedLoopId forces that one loop open.
     */
    fun setAdapter(isShimmerNeeded: Boolean, newlyCreatedLoopId: String = "") {
        // Expanded ids are captured before the loop below rewrites isExpanded, so open loops stay
        // open across refreshes; with A and B expanded and newlyCreatedLoopId C, A, B and C end
        // expanded and all others closed.
        val expandedLoopIds = loops.filter { it.isExpanded }.map { it.chatId }

        for (loop in loops) {
            // Own messages whose upload is not complete (status 3) yet
            val list = loop.latestMessages?.filter {
                it.videoUploadStatus != 3
                        && it.owner?.userId == userId
            } as ArrayList<MessageModel>?
            loop.pendingUploadList = list
            // The isNotEmpty test stops the default empty id from opening a loop whose chatId is
            // also empty.
            loop.isExpanded = expandedLoopIds.contains(loop.chatId) || (newlyCreatedLoopId.isNotEmpty() && newlyCreatedLoopId == loop.chatId)
        }

        binding!!.let {
            // Loading mode: the shimmer runs only while the list is empty, and its create-loop row
            // shows only for a role other than NONE; the empty-state layout stays hidden.
            if (isShimmerNeeded) {
                it.layoutNoLoops.visibility = View.GONE
                if (loops.isEmpty()) {
                    if (communityRole != CommunityMemberRole.NONE.value) {
                        it.layoutShimmerCreateLoop.shimmerLayoutCreateLoopMain.visibility = View.VISIBLE
                    } else {
                        it.layoutShimmerCreateLoop.shimmerLayoutCreateLoopMain.visibility = View.GONE
                    }

                    it.shimmerScroll.visibility = View.VISIBLE
                    it.shimmerLoops.startShimmer()
                } else {
                    if (it.shimmerLoops.isShimmerVisible) {
                        it.shimmerLoops.stopShimmer()
                        it.shimmerScroll.visibility = View.GONE
                    } else {
                        it.shimmerScroll.visibility = View.GONE
                    }
                }
            } else {
                // Loaded mode: the shimmer always stops, and the empty state is drawn only when
                // the list holds nothing, not even a placeholder.
                if (it.shimmerLoops.isShimmerVisible) {
                    it.shimmerLoops.stopShimmer()
                }
                it.shimmerScroll.visibility = View.GONE

                if (loops.isEmpty()) {
                    showEmptyState()
                } else {
                    it.layoutNoLoops.visibility = View.GONE
                }
            }
        }

        // The adapter is built once, on the first call; later calls push new data and settings
        // into it, and attach it to a rebuilt view.
        if (!::adapter.isInitialized) {
            communityActivity?.let { detailsActivity ->
                val listener = object : LoopsAdapterListener {
                    override fun onCreateLoopClicked() {
                        // Past this test the analytics event is sent even when a missing parent
                        // model or the debounce keeps the camera from opening.
                        if (communityModel?.isLoopCreationAllowed != false) {
                            val detailsParent = parentFragment as CommunityDetailsFragment
                            val model = detailsParent.communityModel
                            if (model != null && SystemClock.elapsedRealtime() - lastCreateClickTime >= 500L) {
                                lastCreateClickTime = SystemClock.elapsedRealtime()
                                model.communityId = communityId
                                Utility.goToCameraForCreateLoop(communityActivity, model, false, false)
                            }
                            val eventProperties = hashMapOf<String, Any>()
                            eventProperties["event_record_screen"] = "community_detail"
                            eventProperties["event_target_screen"] = "camera"
                            eventProperties["content_id"] = communityId
                            eventProperties["content_category"] = Utility.getContentType("community")
                            GenuInApplication.getInstance()?.sendEventLogs(communityActivity, "Community Loop Creation Initiated", eventProperties)
                        }
                    }

                    override fun onLoopClicked(loop: LoopsModel) {
                        val loopRef = loop.chatId
                        // Pending local loops (-101) have no server conversation yet, so tapping
                        // them opens nothing.
                        if (loopRef == "-101") {
                            return
                        } else {
                            val intent = Intent(activity, LoopDetailsActivity::class.java)
                            intent.putExtra("chat_id", loop.chatId)
                            intent.putExtra("is_welcome_loop", loop.isWelcomeLoop)
                            // Only welcome loops carry the community model as an extra.
                            if (loop.isWelcomeLoop) {
                                intent.putExtra("community_model", communityModel)
                            }
                            AppCompatEmbedActivity.startActivity(
                                this@CommunityLoopsFragment,
                                intent,
                                true
                            )
                            activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                        }
                    }

                    // While a peek preview is open the parent's pull-to-refresh is switched off;
                    // onPop switches it back on only when the parent's verticalOffset is zero or
                    // more.
                    override fun onPeek() {
                        (parentFragment as CommunityDetailsFragment).isPeekViewOpen = true
                        (parentFragment as CommunityDetailsFragment).binding.swipeRefreshLayout.isEnabled = false
                    }

                    override fun onPop() {
                        (parentFragment as CommunityDetailsFragment).isPeekViewOpen = false
                        (parentFragment as CommunityDetailsFragment).binding.swipeRefreshLayout.isEnabled = (parentFragment as CommunityDetailsFragment).verticalOffset >= 0
                    }

                    override fun onThumbnailStackClicked(loop: LoopsModel) {
                        val loopRef = loop.chatId
                        // Pending loops, loops without messages, and a detached fragment open
                        // nothing, since the feed needs the first message id and the parent's
                        // fragment manager.
                        if (loopRef == "-101" || loop.latestMessages == null
                            || loop.latestMessages!!.isEmpty() ||
                            parentFragment == null
                        ) {
                            return
                        } else {
                            val communityName =
                                (parentFragment as CommunityDetailsFragment).communityModel?.name
                                    ?: ""
                            val transaction =
                                parentFragment?.childFragmentManager?.beginTransaction()
                            transaction?.setCustomAnimations(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left,
                                R.anim.slide_out_right
                            )
                            // The feed is added over the list in the parent's container, starting
                            // from the loop's first latest message, and goes on the back stack so
                            // back returns to this list.
                            transaction?.add(
                                com.lanmedor.ui.R.id.community_loop_fragment_container,
                                FeedLoopFragment.newInstance(
                                    loop.chatId,
                                    loop.latestMessages!![0].messageId,
                                    0,
                                    loop.group,
                                    loop.settings,
                                    loop.shareUrl,
                                    loop.isSubscriber,
                                    UIUtility.prepareMemberInfo(communityActivity, loop),
                                    communityName,
                                    false,
                                    loop.isWelcomeLoop,
                                    false
                                ),
                                "feedloop"
                            )
                            transaction?.addToBackStack("feedloop")
                            transaction?.commit()
                        }
                    }
                }
                // The adapter keeps these references; later updateData calls pass the same loops
                // list and possibly a newer templates list.
                adapter = LoopsAdapter(detailsActivity, loops, false, this, listener, templates)
            }

            // Role, model and creation flag are pushed on every call because they can change after
            // construction.
            adapter.setLoopCreationAllowed(communityModel?.isLoopCreationAllowed == true)
            adapter.setCommunityRole(communityRole)
            adapter.setCommunityModel(communityModel)
            binding!!.rvCommunityLoops.parent?.requestDisallowInterceptTouchEvent(true)
            val linearLayoutManager = LinearLayoutManager(communityActivity)
            binding!!.rvCommunityLoops.layoutManager = linearLayoutManager
            binding!!.rvCommunityLoops.adapter = adapter
        } else {
            // After the view is recreated the new RecyclerView has no adapter, so the existing one
            // is reattached with a fresh layout manager.
            if (binding!!.rvCommunityLoops.adapter == null) {
                binding!!.rvCommunityLoops.layoutManager = LinearLayoutManager(communityActivity)
                binding!!.rvCommunityLoops.adapter = adapter
            }
            adapter.setLoopCreationAllowed(communityModel?.isLoopCreationAllowed == true)
            adapter.setCommunityRole(communityRole)
            adapter.setCommunityModel(communityModel)
            adapter.updateData(loops, templates)
        }
    }

    /**
     * Picks the empty layout by role. Leaders get the template and create entries added to loops
     * instead of text; because setAdapter calls this before updating the adapter, those entries
     * show in the same pass. Members and moderators see the create button only when the community
     * allows loop creation; everyone else sees the no-loops text without it.
     */
    fun showEmptyState() {
        if (communityRole == CommunityMemberRole.LEADER.value) {
            addTemplatePlaceholder()
            addCreateLoopPlaceholder()
        } else if ((communityRole == CommunityMemberRole.MEMBER.value) || (communityRole == CommunityMemberRole.MODERATOR.value)) {
            if (communityModel != null && communityModel!!.isLoopCreationAllowed) {
                binding!!.let {
                    it.layoutNoLoops.visibility = View.VISIBLE
                    it.tvNoLoopTitle.text = communityActivity?.resources?.let { res ->
                        LanguageManager.getStringFromKeyResourceId(res, R.string.com_gp1_bn_t1)
                    }
                    it.tvNoLoopDesc.text = communityActivity?.resources?.let { res ->
                        LanguageManager.getStringFromKeyResourceId(res, R.string.com_det_emp_t1)
                    }
                    it.llNewLoop.visibility = View.VISIBLE
                }
            } else {
                binding!!.let {
                    it.layoutNoLoops.visibility = View.VISIBLE
                    it.tvNoLoopTitle.text = communityActivity?.resources?.let { res ->
                        LanguageManager.getStringFromKeyResourceId(res, R.string.no_grps)
                    }
                    it.tvNoLoopDesc.text = communityActivity?.resources?.let { res ->
                        LanguageManager.getStringFromKeyResourceId(res, R.string.grp_des_in_t2)
                    }
                    it.llNewLoop.visibility = View.GONE
                }
            }
        } else {
            binding!!.let {
                it.layoutNoLoops.visibility = View.VISIBLE
                it.tvNoLoopTitle.text = communityActivity?.resources?.let { res ->
                    LanguageManager.getStringFromKeyResourceId(res, R.string.no_grps)
                }
                it.tvNoLoopDesc.text = communityActivity?.resources?.let { res ->
                    LanguageManager.getStringFromKeyResourceId(res, R.string.grp_des_in_t2)
                }
                it.llNewLoop.visibility = View.GONE
            }
        }
    }

    /**
     * Cancels any earlier request and fetches this community's loops and templates. Success
     * rebuilds loops from the response, overlays pending local data, adds placeholders, and draws
     * only once the parent's details have loaded; otherwise updateListAfterDetailsLoad draws
     * later.
     */
    fun callGetCommunityLoops() {
        try {
            loopsCall?.cancelCall()
            val params: MutableMap<String, Any> =
                HashMap()
            params["community_id"] = communityId
            params["position"] = true
            loopsCall = BaseAPIService(
                communityActivity, "community/loops",
                true, params, object :
                    ResponseListener {
                    override fun onSuccess(response: String) {
                        // A response that arrives after the fragment is detached or its view is
                        // destroyed is dropped.
                        if (!isAdded || binding == null) return
                        val dataObject =
                            JSONObject(response)
                                .getJSONObject("data")
                        // Templates change only when the key is present; otherwise the previous
                        // list stays.
                        if (dataObject.has("templates")) {
                            val templatesArray = dataObject.getJSONArray("templates")
                            val gson = Gson()
                            val listType =
                                object : TypeToken<java.util.ArrayList<CommunityTemplateModel>>() {}.type
                            templates = gson.fromJson(templatesArray.toString(), listType)
                        }
                        // Without a conversations key the list is left as it was, yet isDataLoaded
                        // still becomes true.
                        if (dataObject.has("conversations")) {
                            val loopsArray = dataObject.getJSONArray("conversations")
                            val gson = Gson()
                            val listType =
                                object : TypeToken<ArrayList<LoopsModel>>() {}.type
                            val tempLoops: ArrayList<LoopsModel> = gson.fromJson(loopsArray.toString(), listType)
                            loops.clear()
                            val welcomeLoops = arrayListOf<LoopsModel>()
                            for (loop in tempLoops) {
                                // Server messages are stamped as uploaded and given their loop's
                                // chatId, so none of them joins a pending upload list;
                                // latestMessages must be non-null here or the !! throws.
                                val messageList = loop.latestMessages!!
                                if (messageList.isNotEmpty()) {
                                    for (message in messageList) {
                                        message.chatId = loop.chatId
                                        message.videoUploadStatus = 3
                                        message.imageUploadStatus = 2
                                        message.dpUploadStatus = 2
                                        message.compressionStatus = 1
                                        message.convType = VideoConvType.LOOP.value
                                    }
                                }
                                loops.add(loop)

                                // Loops carrying memberInfo are tagged with this communityId and
                                // saved together through insertORUpdateLoops, when a database
                                // helper exists.
                                if (loop.memberInfo != null) {
                                    loop.communityId = communityId
                                    welcomeLoops.add(loop)
                                }
                            }

                            if (welcomeLoops.isNotEmpty() && Utility.getDBHelper() != null) {
                                val queryDataHelper =
                                    Utility.getDBHelper() as QueryDataHelper
                                queryDataHelper.insertORUpdateLoops(welcomeLoops)
                            }

                            // The force flag makes this end with a database merge, which also
                            // sorts the list and calls setAdapter regardless of the parent's
                            // state.
                            pendingLoopsOrMessageManagement(true)

                            // Placeholders are added only when the response or pending data gave
                            // at least one loop; an empty list is left for setAdapter's empty
                            // state.
                            if (loops.isNotEmpty()) {
                                addCreateLoopPlaceholder()
                                addTemplatePlaceholder()
                            }

                            // Drawing waits for the parent's details, which supply role and model;
                            // until then the placeholders added above stay in the list unseen.
                            if ((parentFragment as CommunityDetailsFragment).isDetailLoaded) {
                                setAdapter(false)
                            }
                        }
                        loopsCall = null
                        isDataLoaded = true
                    }

                    // Clears the request handle; error code 5230 makes the parent lock the
                    // community, and any other error leaves the list untouched.
                    override fun onFailure(error: String) {
                        loopsCall = null
                        try {
                            if (error == "5230" && parentFragment != null) {
                                (parentFragment as CommunityDetailsFragment).lockCommunity()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }, "GET_DATA", false
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Inserts the -102 entry near the top unless locked actions are off or the user has no role;
     * latestMessageAt is set one year from now. Nothing is added when -102 already sits at index 0
     * or 1. After a leading -103 it goes to index 1 only while the stored count for the community
     * is below 3; otherwise index 0. [-103, A] with count 2 becomes [-103, -102, A]; with count 3
     * it stays.
     */
    fun addCreateLoopPlaceholder() {
        if (!SDKSettings.canPerformLockedAction(requireContext()) || communityRole == CommunityMemberRole.NONE.value) {
            return
        }
        val conversationsModel = LoopsModel()
        conversationsModel.chatId = "-102"
        val cal =
            Calendar.getInstance()
        cal.add(Calendar.YEAR, 1)
        conversationsModel.latestMessageAt = cal.timeInMillis.toString()
        if (loops.size > 0 && loops[0].chatId == "-102") {
            return
        } else if (loops.size > 1 && loops[1].chatId == "-102") {
            return
        } else if (loops.size > 0 && loops[0].chatId == "-103") {
            if (SharedPrefUtils.getCountFromSharedPreference(
                    activity,
                    communityModel?.communityId
                ) < 3
            ) {
                loops.add(1, conversationsModel)
                return
            }
        } else {
            loops.add(0, conversationsModel)
        }
    }

    /**
     * Offers the -103 entry to leaders while at least one template has no loop yet, with
     * latestMessageAt two years from now; when every template is used it calls removeTemplate(0),
     * which drops a leading -103 entry.
     */
    fun addTemplatePlaceholder() {
        if (!SDKSettings.canPerformLockedAction(requireContext()) || communityRole != CommunityMemberRole.LEADER.value || templates.isEmpty()) {
            return
        }
        val templateList = templates.filter {
            it.isLoopCreated == false
        }

        if (templateList.isEmpty()) {
            removeTemplate(0)
            return
        }

        val conversationsModel = LoopsModel()
        conversationsModel.chatId = "-103"
        val cal =
            Calendar.getInstance()
        cal.add(Calendar.YEAR, 2)
        conversationsModel.latestMessageAt = cal.timeInMillis.toString()
        if (loops.size > 0 && loops[0].chatId == "-103") {
            return
        }
        // When the second entry is not the create entry, addCreateLoopPlaceholder runs first so
        // the template entry lands above it: [A, B] becomes [-102, A, B] and then [-103, -102, A,
        // B] while the count is below 3. A one-item list [A] gets only [-103, A].
        if (loops.size > 1 && loops[1].chatId != "-102") {
            addCreateLoopPlaceholder()
        }
        if (SharedPrefUtils.getCountFromSharedPreference(
                activity,
                communityModel?.communityId
            ) < 3
        ) {
            loops.add(0, conversationsModel)
        }
    }

    /**
     * Removes the entry at pos only if it is the -103 template entry, yet refreshes the whole
     * adapter whenever pos is in range.
     */
    override fun removeTemplate(pos: Int) {
        if (loops.size > pos) {
            val conversationsModel = loops[pos]
            if (conversationsModel.chatId.equals("-103")) {
                loops.remove(conversationsModel)
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Opens the video tour for a template, passing its ids and texts with this community's id and
     * the parent's handle; does nothing until the parent has a community model.
     */
    override fun templateClick(model: CommunityTemplateModel) {
        val detailsParent = parentFragment as CommunityDetailsFragment
        val parentCommunityModel = detailsParent.communityModel
        if (parentCommunityModel != null) {
            activity?.let {
                val intent = Intent(activity, VideoTourActivity::class.java)
                intent.putExtra("tutorial_id", model.tutorialId)
                intent.putExtra("template_title", model.groupName)
                intent.putExtra("template_id", model.id)
                intent.putExtra("template_description", model.groupDescription)
                intent.putExtra("template_flag", true)
                intent.putExtra("from", "loop")
                intent.putExtra("community_id", communityId)
                intent.putExtra("community_handle", parentCommunityModel.handle)
                AppCompatEmbedActivity.startActivity(
                    it,
                    intent,
                    true
                )
            }
        }
    }

    @Subscribe
    fun onLoopPinUnpin(event: LoopPinUnpinEvent) {
        // EventBus by default delivers on the posting thread, so the work moves to the UI thread
        // before touching loops or views.
        communityActivity?.runOnUiThread {
            if (binding == null) return@runOnUiThread
            val communityId = event.communityId
            // Events for other communities are ignored; a null model matches only an event whose
            // communityId is also null.
            if (communityId == communityModel?.communityId) {
                // Pinning moves each pinned loop down one slot and unpins the one at the limit,
                // then gives the target slot 1. With limit 3 and A=1, B=2, C=3, pinning D gives
                // A=2, B=3, C unpinned, D=1.
                if (event.isPin) {
                    loops.filter { it.pinPosition != null }.forEach {
                        val pinPosition = it.pinPosition
                        if (pinPosition == SDKSettings.getLoopPinCountLimit(requireContext())) {
                            it.pinPosition = null
                        } else {
                            it.pinPosition = (it.pinPosition ?: 0) + 1
                        }
                    }
                    val loopToChange = loops.firstOrNull { it.chatId == event.chatId }
                    loopToChange?.pinPosition = 1
                } else {
                    // Unpinning clears the target and moves loops pinned below it up one slot;
                    // with A=1, B=2, C=3, unpinning B gives A=1, C=2.
                    val unpinnedPosition = loops.firstOrNull { it.chatId == event.chatId }?.pinPosition
                    loops.filter { it.pinPosition != null }.forEach {
                        if (event.chatId == it.chatId) {
                            it.pinPosition = null
                        } else if (unpinnedPosition == null || (it.pinPosition ?: 0) > unpinnedPosition) {
                            it.pinPosition = (it.pinPosition ?: 0) - 1
                        }
                    }
                }
                // Order is rebuilt from the new pin positions before the redraw.
                sortLoops()
                setAdapter(false)
            }
        }
    }

    /**
     * Orders -103 first, -102 next, then pinned loops by ascending position, then the rest by
     * latestMessageAt compared as strings in descending order. A null latestMessageAt or any other
     * comparator error is caught and printed.
     */
    fun sortLoops() {
        try {
            loops.sortWith { loop1, loop2 ->
                when {
                    loop1.chatId == "-103" -> -1 // template placeholder first
                    loop2.chatId == "-103" -> 1
                    loop1.chatId == "-102" -> -1 // then the create-loop placeholder
                    loop2.chatId == "-102" -> 1
                    loop1.pinPosition != null && loop2.pinPosition != null -> loop1.pinPosition!!.compareTo(loop2.pinPosition!!)
                    loop1.pinPosition != null -> -1 // pinned loops come before the others
                    loop2.pinPosition != null -> 1
                    else -> loop2.latestMessageAt!!.compareTo(loop1.latestMessageAt!!) // Newest first
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onConversationUpdate(conversationUpdate: ConversationUpdateEvent?) {
        communityActivity?.runOnUiThread {
            if (binding == null) return@runOnUiThread
            // Only real-time updates (isRT) trigger a forced pending merge; others are ignored.
            if (conversationUpdate?.isRT == true) {
                pendingLoopsOrMessageManagement(true)
            }
        }
    }

    /**
     * Overlays unfinished local work from the database: pending messages move to the front of
     * their loops and pending loops replace the -101 entries, then the database merge runs if
     * forced or if anything was pending. Needs the database helper to be a QueryDataHelper and
     * both queries to return non-null lists.
     */
    fun pendingLoopsOrMessageManagement(isForceUpdate: Boolean) {
        val userId = SharedPrefUtils.getStringPreference(communityActivity, "genu_user")
        val pendingLoopModels =
            (Utility.getDBHelper() as QueryDataHelper).getPendingCommunityLoops(communityId, userId)
        val pendingMessageModels =
            (Utility.getDBHelper() as QueryDataHelper).getPendingMessages(userId)

        // Put pending messages at the top of their loops and rebuild each loop's pending upload list
        if (pendingMessageModels!!.isNotEmpty()) {
            // Placeholders and pending loops are skipped. For each real loop every message not yet
            // uploaded is dropped and the current pending ones are re-added at index 0 in query
            // order, so pending P1 then P2 for a loop yield [P2, P1, ...older messages].
            for (i in loops.indices) {
                val loop = loops[i]
                if (loop.chatId != "-102"
                    && loop.chatId != "-101"
                    && loop.chatId != "-103"
                ) {
                    val latestMessages = loop.latestMessages
                    latestMessages?.removeAll(
                        latestMessages
                            .filter { it.videoUploadStatus != 3 }
                            .toSet()
                    )

                    for (j in pendingMessageModels.indices) {
                        val messageModel = pendingMessageModels[j]
                        if (messageModel.chatId == loop.chatId) {
                            loop.latestMessages?.add(0, messageModel)
                        }
                    }

                    loop.pendingUploadList = loop.latestMessages?.filter {
                        it.videoUploadStatus != 3 && it.owner?.userId == userId
                    } as ArrayList<MessageModel>?
                }
            }
        }

        // When the list is still empty the placeholders go in first, so the insert index below is
        // 1 if either one was allowed.
        if (pendingLoopModels!!.isNotEmpty()) {
            if (loops.isEmpty()) {
                addCreateLoopPlaceholder()
                addTemplatePlaceholder()
            }

            val tempPendingModels =
                loops.filter { it.chatId == "-101" }.toMutableList()

            // An old -101 entry passes its expanded state to the new pending model whose first
            // message has the same local video path, and that model gets both permission flags
            // set.
            if (tempPendingModels.isNotEmpty()) {
                for (i in tempPendingModels.indices) {
                    for (j in pendingLoopModels.indices) {
                        if (pendingLoopModels[j].latestMessages!![0].localVideoPath?.equals(tempPendingModels[i].latestMessages!![0].localVideoPath)!!) {
                            pendingLoopModels[j].isExpanded = tempPendingModels[i].isExpanded
                            pendingLoopModels[j].isPostAllowed = true
                            pendingLoopModels[j].isViewAllowed = true
                        }
                    }
                }
            }

            loops.removeAll(loops.filter { it.chatId == "-101" }
                .toSet())
            // Pending loops go in at index 1, behind the first entry, which is normally a
            // placeholder. When the list is empty, because the placeholder calls above were not
            // allowed by the role or settings, they go in at index 0.
            loops.addAll(if (loops.isEmpty()) 0 else 1, pendingLoopModels)
            // Leaders also get a CommunityStepCompletion(3) event each time pending loops are
            // present.
            if (communityRole == CommunityMemberRole.LEADER.value) {
                EventBus.getDefault()
                    .post(CommunityStepCompletion(3))
            }
        }

        // Without force or pending work nothing is merged or redrawn here.
        if (isForceUpdate || pendingLoopModels.isNotEmpty()
            || pendingMessageModels.isNotEmpty()
        ) {
            mergeLoopsFromDatabase(null)
        }
    }

    @Subscribe
    fun onVideoUploadProgress(model: ConversationVideoProgressUpdateEvent) {
        communityActivity?.runOnUiThread {
            if (binding == null) return@runOnUiThread
            // just update value
            for (i in loops.indices) {
                val loop = loops[i]
                if (loop.chatId != "-102" && loop.chatId != "-103") {
                    val messages = loop.latestMessages
                    if (messages != null && messages.isNotEmpty()) {
                        for (j in messages.indices) {
                            val message = loop.latestMessages!![j]
                            if (!TextUtils.isEmpty(message.localVideoPath) &&
                                message.localVideoPath.equals(model.localVideoPath, true)
                            ) {
                                message.uploadProgress = model.progress
                                // Uses list index i as the adapter position, which holds while the
                                // adapter shows loops in list order; off-screen rows return null
                                // and keep only the stored uploadProgress.
                                val viewHolder = binding!!.rvCommunityLoops.findViewHolderForAdapterPosition(i)
                                if (viewHolder is LoopsAdapter.LoopsViewHolder) {
                                    val uploadViewHolder = viewHolder.rvUploadList
                                        ?.findViewHolderForAdapterPosition(j) as UploadVideosAdapter.VideosViewHolder?
                                    if (uploadViewHolder != null && viewHolder.rvUploadList?.adapter != null) {
                                        val uploadAdapter = viewHolder.rvUploadList?.adapter as UploadVideosAdapter
                                        uploadAdapter.updateVideoProgress(uploadViewHolder, model.progress)
                                    }
                                }
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    fun onConversationDelete(conversationDeleteEvent: ConversationDeleteEvent?) {
        communityActivity?.runOnUiThread {
            if (binding == null) return@runOnUiThread
            if (conversationDeleteEvent != null) {
                val chatId: String? = conversationDeleteEvent.chatId
                for (i in loops.indices) {
                    val dbItem = loops[i]
                    if (dbItem.chatId == chatId) {
                        for (j in templates.indices) {
                            if (templates[j].id == dbItem.templateId) {
                                templates[j].isLoopCreated = false
                                addTemplatePlaceholder()
                                break
                            }
                        }
                        loops.remove(dbItem)

                        if (loops.size == 1 && loops[0].chatId.equals("-102")) {
                            loops.clear()
                        }

                        if (loops.size == 2 && loops[0].chatId.equals("-103") && loops[1].chatId.equals(
                                "-102"
                            )
                        ) {
                            showEmptyState()
                        }
                        setAdapter(false)
                        return@runOnUiThread
                    }
                }
            }
        }
    }

    @Subscribe
    fun onLoopVideoAPISuccess(loopVideoAPICompleteEvent: LoopVideoAPICompleteEvent) {
        communityActivity?.runOnUiThread {
            if (binding == null) return@runOnUiThread
            // Runs the completion handling only while the view exists.
            onLoopVideoUploadComplete(loopVideoAPICompleteEvent)
        }
    }

    @Subscribe
    fun onCompressionUpdate(compressionUpdateEvent: CompressionUpdateEvent?) {
        communityActivity?.runOnUiThread {
            if (binding == null) return@runOnUiThread
            // Any compression change triggers a full database merge and redraw.
            mergeLoopsFromDatabase(null)
        }
    }

    /**
     * Finds the message whose local path matches the finished upload, renames loop and message to
     * the created id when one is given, marks it uploaded, and plays the completion animation on a
     * visible row. If no row animated, the merge runs at once with the event's loop model. The
     * parent's post count then goes up unless Utility reports a repeated click or the path is
     * empty.
     */
    fun onLoopVideoUploadComplete(loopVideoAPICompleteEvent: LoopVideoAPICompleteEvent) {
        var isExist = false

        loops.forEachIndexed { index, loop ->
            if (loop.chatId != "-102" && loop.chatId != "-103") {
                // During the scan any loop built from a template marks that template as used,
                // whether or not it matches this event.
                if (loop.templateId != 0) {
                    val model = templates.firstOrNull { it.id == loop.templateId }
                    model?.isLoopCreated = true
                }
                val messages = loop.latestMessages
                if (messages != null && messages.isNotEmpty()) {
                    for (j in messages.indices) {
                        val message = loop.latestMessages!![j]
                        if (!TextUtils.isEmpty(message.localVideoPath) &&
                            message.localVideoPath.equals(loopVideoAPICompleteEvent.localVideoPath, true)
                        ) {
                            if (!TextUtils.isEmpty(loopVideoAPICompleteEvent.createdLoopId)) {
                                // The created id lets mergeLoopsFromDatabase match this entry with
                                // its stored loop rather than drop it as a -101 entry with no
                                // stored copy.
                                loop.chatId = loopVideoAPICompleteEvent.createdLoopId
                                message.chatId = loopVideoAPICompleteEvent.createdLoopId
                            }
                            message.videoUploadStatus = 3
                            message.imageUploadStatus = 2
                            message.dpUploadStatus = 2
                            message.compressionStatus = 1
                            val viewHolder =
                                binding!!.rvCommunityLoops.findViewHolderForAdapterPosition(index)
                            if (viewHolder is LoopsAdapter.LoopsViewHolder) {
                                val uploadViewHolder = viewHolder.rvUploadList
                                    ?.findViewHolderForAdapterPosition(j) as UploadVideosAdapter.VideosViewHolder?
                                if (uploadViewHolder != null && viewHolder.rvUploadList?.adapter != null) {
                                    val uploadAdapter = viewHolder.rvUploadList?.adapter as UploadVideosAdapter
                                    uploadAdapter.playUploadCompleteAnim(uploadViewHolder)
                                    // The merge is delayed by 2500 ms so the completion animation
                                    // can play on the visible row; it runs only while the activity
                                    // is not destroyed and this fragment still has its view.
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        if (communityActivity != null && communityActivity?.isDestroyed == false && binding != null) {
                                            mergeLoopsFromDatabase(null)
                                        }
                                    }, 2500L)
                                    // Set only when the animation started; a matched but
                                    // off-screen row still leads to the immediate merge below.
                                    isExist = true
                                }
                            }
                            break
                        }
                    }
                }
            }
        }

        if (!isExist) {
            // The merge adds this loop model only if it is in this community and not already
            // listed.
            mergeLoopsFromDatabase(loopVideoAPICompleteEvent.loopsModel)
        }

        val isMultipleTimeClicked = Utility.isMultipleTimeClicked()
        if (!isMultipleTimeClicked && !TextUtils.isEmpty(loopVideoAPICompleteEvent.localVideoPath)) {
            (parentFragment as CommunityDetailsFragment).incrementPostCount()
        }
    }

    /**
     * Replaces each listed loop with the stored copy of the same chatId, keeping UI state from the
     * list entry, adds createdLoop if new, drops -101 entries with no stored copy, then re-offers
     * the template entry, sorts and redraws. Entries other than -101 with no stored copy stay as
     * they are.
     */
    fun mergeLoopsFromDatabase(createdLoop: LoopsModel?) {
        val queryDataHelper =
            Utility.getDBHelper() as QueryDataHelper
        val dbLoops =
            queryDataHelper.getCommunityLoops(communityId)

        val tobeRemoved = ArrayList<LoopsModel>()

        try {
            for (i in loops.indices) {
                val loop = loops[i]
                var isFound = false

                for (j in dbLoops.indices) {
                    val dbLoop = dbLoops[j]
                    if (dbLoop.chatId == loop.chatId) {
                        dbLoop.memberInfo = UIUtility.prepareMemberInfo(communityActivity, dbLoop)
                        // Pending local loop: mark its template as used and take the stored loop once the video matches
                        if (loop.chatId == "-101") {
                            if (loop.templateId != 0) {
                                val model = templates.firstOrNull { it.id == loop.templateId }
                                model?.isLoopCreated = true
                            }

                            // The stored copy replaces a -101 entry only when both first messages
                            // share a local video path; the pending list is then recomputed from
                            // the stored messages.
                            if (loop.latestMessages != null && dbLoop.latestMessages != null && loop.latestMessages!![0].localVideoPath == dbLoop.latestMessages!![0].localVideoPath) {
                                val isExpanded = loops[i].isExpanded
                                loops[i] = dbLoop
                                loops[i].isExpanded = isExpanded
                                loops[i].isViewAllowed = true
                                loops[i].isPostAllowed = true
                                loops[i].pendingUploadList = dbLoop.latestMessages?.filter {
                                    it.videoUploadStatus != 3 && it.owner?.userId == userId
                                } as ArrayList<MessageModel>?
                            }
                        } else {
                            // Stored data replaces the entry except for these four fields, which
                            // are carried over from the list entry.
                            val isExpanded = loops[i].isExpanded
                            val isPostAllowed = loops[i].isPostAllowed
                            val isViewAllowed = loops[i].isViewAllowed
                            val pinPosition = loops[i].pinPosition

                            loops[i] = dbLoop
                            loops[i].isExpanded = isExpanded
                            loops[i].isViewAllowed = isViewAllowed
                            loops[i].isPostAllowed = isPostAllowed
                            loops[i].pinPosition = pinPosition
                        }
                        isFound = true
                    }
                }

                // A -101 entry with no stored copy frees its template and is removed after the
                // scan, since the scan indexes into loops.
                if (loop.chatId == "-101" && !isFound) {
                    for (j in templates.indices) {
                        if (templates[j].id == loop.templateId) {
                            templates[j].isLoopCreated = false
                            break
                        }
                    }
                    tobeRemoved.add(loop)
                }
            }
        } catch (e: Exception) {
            // An exception is logged and the work continues with whatever was replaced up to that
            // point.
            Utility.showLogException(e)
        }

        // Add the newly created loop if it belongs to this community and is not listed yet
        if (createdLoop != null) {
            val isSameCommunity = createdLoop.community?.communityId == communityId
            if (isSameCommunity) {
                val loopsState = loops.firstOrNull { it.chatId == createdLoop.chatId }
                if (loopsState == null) {
                    createdLoop.isPostAllowed = true
                    createdLoop.isViewAllowed = true
                    loops.add(createdLoop)
                }
            }
        }

        loops.removeAll(tobeRemoved.toSet())

        addTemplatePlaceholder()
        sortLoops()
        setAdapter(false)
    }

    fun showCommunityLock() {
        // Role and model are copied from the parent before the lock shows, so later redraws use
        // them.
        communityRole = (parentFragment as CommunityDetailsFragment).role
        communityModel = (parentFragment as CommunityDetailsFragment).communityModel
        // The details can answer before the pager has made this page's view.
        binding?.rlPrivateCommunityLock?.visibility = View.VISIBLE
    }

    fun removeCommunityLock() {
        binding?.rlPrivateCommunityLock?.visibility = View.GONE
    }

    fun reconfigureLoopList() {
        // Full reload: marks data as not loaded, takes role and model from the parent, empties the
        // list so setAdapter(true) shows shimmer, then requests loops again.
        isDataLoaded = false
        communityRole = (parentFragment as CommunityDetailsFragment).role
        communityModel = (parentFragment as CommunityDetailsFragment).communityModel
        loops.clear()
        setAdapter(true)
        callGetCommunityLoops()
    }

    /**
     * Called once the parent's details are known. If loops already arrived, members get
     * placeholders added and non-members lose a leading -102 entry, then the list is drawn;
     * otherwise only the adapter's model is updated and the pending response draws.
     */
    fun updateListAfterDetailsLoad() {
        communityRole = (parentFragment as CommunityDetailsFragment).role
        communityModel = (parentFragment as CommunityDetailsFragment).communityModel
        if (isDataLoaded) {
            if (loops.isNotEmpty()) {
                if (communityRole != CommunityMemberRole.NONE.value) {
                    addCreateLoopPlaceholder()
                    addTemplatePlaceholder()
                } else {
                    if (loops[0].chatId == "-102") {
                        loops.removeAt(0)
                    }
                }
            }

            setAdapter(false)
        } else {
            if (::adapter.isInitialized) {
                adapter.setCommunityModel(communityModel)
            }
        }
    }

    /**
     * Applies a join or leave without a reload, setting the role to MEMBER or NONE. After load it
     * adds or removes the -102 entry and redraws; before load it only shows or hides the
     * create-loop shimmer row.
     */
    fun manageJoinedMemberUI(isJoin: Boolean) {
        if (isDataLoaded) {
            if (isJoin) {
                communityRole = CommunityMemberRole.MEMBER.value
                if (loops.isNotEmpty()) {
                    addCreateLoopPlaceholder()
                }
            } else {
                communityRole = CommunityMemberRole.NONE.value
                if (loops.isNotEmpty() && loops[0].chatId == "-102") {
                    loops.removeAt(0)
                }
            }

            setAdapter(false)
        } else {
            // binding!! expects the view to exist when this runs before data has loaded.
            if (isJoin) {
                communityRole = CommunityMemberRole.MEMBER.value
                binding!!.layoutShimmerCreateLoop.shimmerLayoutCreateLoopMain.visibility =
                    View.VISIBLE
            } else {
                communityRole = CommunityMemberRole.NONE.value
                binding!!.layoutShimmerCreateLoop.shimmerLayoutCreateLoopMain.visibility =
                    View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning to the screen re-reads pending uploads; without force, merge and redraw run
        // only when the database reports pending loops or messages.
        if (isDataLoaded) {
            pendingLoopsOrMessageManagement(false)
        }
    }

    override fun onDestroyView() {
        // Clearing binding marks the view as gone for the event handlers and the delayed merge,
        // which all test it.
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Matches the register call in onCreate; EventBus rejects a second registration of the
        // same subscriber, so the pair belongs in these two callbacks.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
