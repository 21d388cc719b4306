/*
 * Drives the loop details screen. It fetches the loop from "conversation/details" into loopModel,
 * fills the header, and runs a tab pager whose pages come from loopFragmentList, with titles from
 * tabTitles at the same index. The posts page is added in onViewCreated, the collaborators page in
 * onResume or after a welcome loop is created, and the requests page only when the user's role and
 * the loop's action settings call for it. Subscribing, join requests, editing through an activity
 * result, deleting or leaving, and EventBus events all change loopModel and the role flags, then
 * call updateLoopDetailsUi to redraw. A welcome loop with no id yet takes its own path, showing a
 * local draft or an empty "create" state instead of fetched details.
 */
package com.lanmedor.ui.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GroupSubscriptionManager
import com.lanmedor.core.common.KSLoginFlow
import com.lanmedor.core.common.KSLoginResultInterface
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.GroupMembershipChangeEvent
import com.lanmedor.core.data.eventbus.MessageUpdateEvent
import com.lanmedor.core.data.model.ActionModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.common.LoopVideoPinUnpinManager
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.data.eventbus.ConversationDeleteEvent
import com.lanmedor.ui.data.eventbus.LoopPinUnpinEvent
import com.lanmedor.ui.data.eventbus.WelcomeLoopIdUpdateEvent
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import com.lanmedor.ui.databinding.FragmentLoopDetailsBinding
import com.lanmedor.ui.databinding.IncludeLoopBasicDetailsBinding
import com.lanmedor.ui.ui.activity.CommunityDetailsActivity
import com.lanmedor.ui.ui.activity.EditRoundTableActivity
import com.lanmedor.ui.ui.activity.EmbedActivity
import com.lanmedor.ui.ui.activity.LoopDetailsActivity
import com.lanmedor.ui.ui.activity.LoopQuestionAnswerActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject

class LoopDetailsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreateView and nulled in onDestroyView. Most methods use binding!! or getBinding(),
     * so they may only run while the view exists.
     */
    private var binding: FragmentLoopDetailsBinding? = null
    /**
     * Time of the last accepted showMoreOptions call, from SystemClock.elapsedRealtime(). Calls
     * within 1000 ms of it are ignored.
     */
    private var lastClickTime: Long = 0
    /**
     * The most recently built more-options sheet. Each option's click handler dismisses it before
     * acting.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var loopPostsFragment: LoopPostsFragment? = null
    /**
     * Null until details arrive. It is filled from the server response, or in onResume from the
     * local database for an unsaved welcome loop.
     */
    var loopModel: LoopsModel? = null
    /**
     * The current details request. It is cancelled in onDestroyView and set to null when parsing
     * its response throws.
     */
    var loopDetailsService: BaseAPIService? = null
    /**
     * The PATCH request sent after an edit. Any earlier one is cancelled before a new one starts,
     * and the field is cleared when the request completes either way.
     */
    private var updateService: BaseAPIService? = null
    /**
     * The community details request started from showAlreadyExistDialog. It is also reachable
     * through the getter and setter below.
     */
    private var getWelcomeLoopIdService: BaseAPIService? = null

    /**
     * Both flags are derived in updateLoopDetailsUi from loopModel.memberInfo. A role of "1" makes
     * isOwner true, any other non-null memberInfo makes isCoHost true, and no memberInfo clears
     * both.
     */
    var isOwner: Boolean = false
    var isCoHost: Boolean = false
    /**
     * Created the first time addCollaboratorsTab runs. Code elsewhere checks
     * ::loopCollaboratorsFragment.isInitialized before touching it.
     */
    lateinit var loopCollaboratorsFragment: LoopCollaboratorsFragment

    /**
     * Created lazily inside the posted block of addRequestsTab. When it already exists, later
     * calls reuse it with the current chatId.
     */
    lateinit var loopRequestsFragment: LoopRequestsFragment

    /**
     * Mirrors loopModel.isSubscriber after each details load and is flipped by the subscribe
     * callbacks. The subscribe button reads it to choose between subscribing and unsubscribing.
     */
    var isSubscriber: Boolean = false
    /**
     * Set true only after a successful participation request, and cleared only by resetMembership.
     * While true, the join button shows the requested label and its taps are ignored.
     */
    private var isRequestPending: Boolean = false
    private var editResultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Read from the arguments and consumed once. updateLoopDetailsUi clears it before subscribing,
     * so later refreshes do not subscribe again.
     */
    private var autoSubscribe: Boolean = false
    /**
     * While true, the app bar offset listener stops changing whether swipe-to-refresh is enabled.
     */
    var isPeekViewOpen: Boolean = false
    var verticalOffset: Int = 0

    /**
     * Guards subscribe and unsubscribe so only one request runs at a time. The result callback
     * resets it.
     */
    private var subscribeInProgress = false

    /**
     * True while the requests fragment sits at index 2 of loopFragmentList. removeRequestsTab
     * depends on that fixed index.
     */
    private var requestsTabAdded: Boolean = false

    /**
     * True once the collaborators fragment has been appended at index 1. showCreateWelcomeLoop
     * resets it so the tab can be added again.
     */
    private var collaboratorsTabAdded: Boolean = false

    /**
     * Assigned in onCreate by casting the host activity. Hosting this fragment in any other
     * activity type throws ClassCastException there.
     */
    var context: LoopDetailsActivity? = null
    val loopDetailsActivity: LoopDetailsActivity? get() = context

    /**
     * Set true after the first successful details parse and never cleared in this class.
     */
    var isDetailLoaded: Boolean = false

    /**
     * The loop being shown. An empty string means no loop exists yet, as in the welcome loop
     * creation state, and both fetch paths then skip the request.
     */
    private var chatId: String = ""
    /**
     * groupName, groupDescription and modActions hold what the edit screen returned.
     * callEditGroupDetails compares them with loopModel to decide which fields go into the PATCH
     * body.
     */
    private var groupName: String? = ""
    private var groupDescription: String? = ""
    private var modActions: ArrayList<ActionModel> = ArrayList()

    /**
     * Kept parallel to loopFragmentList: the title at index i labels the page at index i, in the
     * order posts, collaborators, requests.
     */
    private val tabTitles: ArrayList<String> = ArrayList()
    var loopFragmentList: ArrayList<Fragment> = ArrayList()

    /**
     * Descriptions longer than this many characters are cut and given a "view more" link by
     * setLoopDescription.
     */
    private val maxDescriptionLength = 150

    companion object {
        /**
         * Packs chat_id and shouldAutoSubscribe into the arguments, where onCreate reads them back
         * under the same keys.
         */
        @JvmStatic
        fun newInstance(chatId: String?, shouldAutoSubscribe: Boolean): LoopDetailsFragment {
            val fragment = LoopDetailsFragment()
            val bundle = Bundle()
            bundle.putString("chat_id", chatId)
            bundle.putBoolean("shouldAutoSubscribe", shouldAutoSubscribe)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast happens before any view exists, and every later use of context assumes this
        // activity type.
        context = activity as LoopDetailsActivity
        arguments?.let {
            // Calling toString() on a missing string gives the text "null", not an empty string,
            // so the chatId == "" checks would not match that case.
            chatId = it.getString("chat_id").toString()
            autoSubscribe = it.getBoolean("shouldAutoSubscribe", false)
        }
        // Registration lasts from onCreate until onDestroy, so the @Subscribe handlers can fire
        // while the view is being rebuilt.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentLoopDetailsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The posts title is added first and the members title second, giving indices 0 and 1 to
        // match the posts and collaborators fragments.
        context?.let { activity ->
            activity.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it,
                    R.string.en_psts
                )?.let { it1 -> tabTitles.add(it1) }
            }
        }
        context?.let { activity ->
            activity.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it,
                    R.string.en_mem
                )?.let { it1 -> tabTitles.add(it1) }
            }
        }
        binding!!.swipeRefreshLayout.setColorSchemeResources(
            R.color.primaryMain,
            android.R.color.holo_green_dark,
            android.R.color.holo_orange_dark,
            android.R.color.holo_blue_dark
        )
        binding!!.swipeRefreshLayout.setOnRefreshListener(this)
        // Swipe refresh is enabled only when the app bar is fully expanded, which is offset 0;
        // collapsing makes the offset negative. Once collapsed by at least 48 dp, the header shows
        // the group name instead of the generic title. For example, at 3x density 48 dp is 144 px,
        // so an offset of -150 shows the name and -100 shows the generic title.
        binding!!.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            this.verticalOffset = verticalOffset
            if (!isPeekViewOpen) {
                binding!!.swipeRefreshLayout.isEnabled = verticalOffset >= 0
            }
            if(loopModel != null) {
                if (verticalOffset <= Utility.dpToPx(48f, context) * (-1)) {
                    // Comparing first avoids setting the same text again on every scroll callback.
                    if (binding!!.tvHeaderText.text != loopModel!!.group?.name) {
                        binding!!.tvHeaderText.text = loopModel!!.group?.name
                    }
                } else {
                    // A welcome loop uses a different generic header title from a regular loop.
                    if (context?.welcomeLoop == true) {
                        if (binding!!.tvHeaderText.text != resources.let {
                                LanguageManager.getStringFromKeyResourceId(
                                    it, R.string.com_wc_gp
                                )
                            }) {
                            binding!!.tvHeaderText.text =
                                resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.com_wc_gp) }
                        }
                    } else {
                        if (binding!!.tvHeaderText.text != resources.let {
                                LanguageManager.getStringFromKeyResourceId(
                                    it, R.string.en_grp
                                )
                            }) {
                            binding!!.tvHeaderText.text =
                                resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.en_grp) }
                        }
                    }
                }
            }
        })
        // Created before setUpViewPager so that the adapter starts with the posts page at index 0.
        loopPostsFragment = LoopPostsFragment.newInstance(chatId)
        loopFragmentList.add(loopPostsFragment!!)
        // Uses the bell animation JSON cached under "bell_lottie" when present, and otherwise
        // builds one in the primary colour.
        val bell = SharedPrefUtils.getStringPreference(context, "bell_lottie")
        binding!!.loopBasicDetails.lottieBell.setAnimationFromJson(
            if (TextUtils.isEmpty(bell)) Utility.getJSONLottieForSubscribe(
                BEColorType.PRIMARY_MAIN
            ) else bell, null
        )
        // The pager is built with only the posts page. setUpViewPager hides the tabs and disables
        // paging until updateLoopDetailsUi finds that viewing is allowed.
        setUpViewPager()
        setOnClickListeners()
        // With no loop id there is nothing to fetch, so the spinner is just stopped.
        if (chatId == "") {
            binding!!.swipeRefreshLayout.isRefreshing = false
        } else {
            val requestParams: MutableMap<String, String?> = HashMap()
            requestParams["chat_id"] = chatId
            loopDetailsService = BaseAPIService(activity, "conversation/details", true, requestParams, object :
                ResponseListener {
                override fun onSuccess(response: String) {
                    try {
                        binding!!.shimmerBasicDetails.visibility = View.GONE
                        // Only the "data" object is mapped into LoopsModel. A response without it
                        // throws, and the catch below swallows the error after clearing
                        // loopDetailsService.
                        val loopDetailsModel = Gson().fromJson(JSONObject(response).getJSONObject("data").toString(), LoopsModel::class.java)
                        loopModel = loopDetailsModel
                        // A welcome loop clears the activity's post filters. Any other loop passes
                        // its community, and community!! throws into the catch block when the
                        // response has no community.
                        if (loopModel!!.isWelcomeLoop) {
                            context?.managePostFilters(null)
                        } else {
                            context?.managePostFilters(loopModel!!.community!!)
                        }
                        isSubscriber = loopModel?.isSubscriber ?: false
                        isDetailLoaded = true
                        updateLoopDetailsUi()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        loopDetailsService = null
                    }
                    // Runs after both a successful parse and a parse failure, so the spinner never
                    // stays on after a response.
                    binding?.swipeRefreshLayout?.isRefreshing = false
                }

                override fun onFailure(error: String) {
                    // A failed request only hides the loading placeholders, and any previously
                    // loaded loopModel stays as it was.
                    binding?.shimmerBasicDetails?.visibility = View.GONE
                    binding?.swipeRefreshLayout?.isRefreshing = false
                }
            }, "GET_DATA", false)
        }
        // registerForActivityResult must be called before the fragment is started. onViewCreated
        // runs early enough for that, and the launcher is then used by openEditGroupDetails.
        registerEditResultLauncher()
    }

    override fun onResume() {
        super.onResume()
        // A welcome loop whose community has no welcomeLoopId yet shows a locally stored draft, or
        // an empty create state when there is none. A welcome loop that does have an id, and any
        // regular loop, show the normal details and ensure the collaborators tab exists.
        if (context?.welcomeLoop == true) {
            binding!!.tvHeaderText.text = context?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it,
                    R.string.com_wc_gp
                )
            }
            binding!!.llWelcomeLoop.tvCreateCommunity.text = context?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it,
                    R.string.com_wc_gp_emp_t1, context?.communityModel
                )
            }
            // No welcome loop id on the community means the loop is not on the server yet. The
            // draft is read from the local database and given the current user as owner, full post
            // and view rights, and counts of "1", "1" and "0".
            if (context?.communityModel != null && TextUtils.isEmpty(context?.communityModel?.welcomeLoopId)) {
                binding!!.ivBurgerOptions.visibility = View.GONE
                val welcomeLoop: LoopsModel? = (Utility.getDBHelper() as QueryDataHelper).getWelcomeLoopByCommunityId(context?.communityModel?.communityId)
                loopModel = welcomeLoop
                loopModel?.owner = Utility.getCurrentUserObject(context, "")
                loopModel?.community = context?.communityModel
                loopModel?.let { it.memberInfo = UIUtility.prepareMemberInfo(context, it) }
                loopModel?.isPostAllowed = true
                loopModel?.isViewAllowed = true
                if(loopModel?.group != null) {
                    loopModel?.group?.noOfMembers = "1"
                    loopModel?.group?.noOfVideos = "1"
                    loopModel?.group?.noOfSubscribers = "0"
                }
                binding!!.shimmerBasicDetails.visibility = View.GONE
                if(loopModel != null){
                    // Posting to the view's queue defers showWelcomeLoopDetails until the current
                    // layout pass has run.
                    binding!!.llWelcomeLoop.llWelcomeLoopMain.post { showWelcomeLoopDetails() }
                } else{
                    // No stored draft, so the empty "create welcome loop" block is shown instead.
                    binding!!.llWelcomeLoop.llWelcomeLoopMain.visibility = View.VISIBLE
                }

            } else {
                binding!!.ivBurgerOptions.visibility = View.VISIBLE
                if(loopModel == null){
                    // The shimmer stays visible until the details request fills loopModel.
                    binding!!.shimmerBasicDetails.visibility = View.VISIBLE
                }
                binding!!.llWelcomeLoop.llWelcomeLoopMain.visibility = View.GONE
                // addCollaboratorsTab returns early once its flag is set, so repeated onResume
                // calls add the tab only once.
                addCollaboratorsTab()
            }
        } else {
            binding!!.ivBurgerOptions.visibility = View.VISIBLE
            binding!!.tvHeaderText.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.en_grp) }
            addCollaboratorsTab()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops a response from arriving after binding has been set to null.
        loopDetailsService?.cancelCall()
        binding = null
    }

    override fun onDestroy() {
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onRefresh() {
        // Issues the same details request as onViewCreated, then also reloads whichever page is
        // showing.
        if (chatId == "") {
            binding!!.swipeRefreshLayout.isRefreshing = false
        } else {
            val requestParams: MutableMap<String, String?> = HashMap()
            requestParams["chat_id"] = chatId
            loopDetailsService = BaseAPIService(activity, "conversation/details", true, requestParams, object :
                ResponseListener {
                override fun onSuccess(response: String) {
                    try {
                        binding!!.shimmerBasicDetails.visibility = View.GONE
                        val loopDetailsModel = Gson().fromJson(JSONObject(response).getJSONObject("data").toString(), LoopsModel::class.java)
                        loopModel = loopDetailsModel
                        if (loopModel!!.isWelcomeLoop) {
                            context?.managePostFilters(null)
                        } else {
                            context?.managePostFilters(loopModel!!.community!!)
                        }
                        isSubscriber = loopModel?.isSubscriber ?: false
                        isDetailLoaded = true
                        updateLoopDetailsUi()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        loopDetailsService = null
                    }
                    binding?.swipeRefreshLayout?.isRefreshing = false
                }

                override fun onFailure(error: String) {
                    binding?.shimmerBasicDetails?.visibility = View.GONE
                    binding?.swipeRefreshLayout?.isRefreshing = false
                }
            }, "GET_DATA", false)
        }
        // Page indices follow the order in loopFragmentList: 0 posts, 1 collaborators, 2 requests.
        // Each reload is called with false.
        val position = binding!!.loopTabPager.currentItem
        when (position) {
            0 -> {
                loopPostsFragment!!.callApiForPosts(false)
            }

            1 -> {
                loopCollaboratorsFragment.callApiForCollaborators(false)
            }

            2 -> {
                loopRequestsFragment.callApiForRequests(false)
            }

            else -> {}
        }
    }

    fun refreshDataFromNewIntent() {
        // Turns the spinner on itself, because onRefresh assumes the swipe gesture already did so.
        binding!!.swipeRefreshLayout.isRefreshing = true
        this.onRefresh()
    }

    @Subscribe
    fun onConversationDelete(conversationDeleteEvent: ConversationDeleteEvent) {
        // Handlers may be invoked on the posting thread, so the UI work is moved to the main
        // thread.
        context?.runOnUiThread(Runnable { onConversationDeleteUpdate(conversationDeleteEvent) })
    }

    @Subscribe
    fun onLoopPinUnpin(event: LoopPinUnpinEvent) {
        context?.runOnUiThread(Runnable { onLoopPinUnpinUpdate(event) })
    }

    private fun onLoopPinUnpinUpdate(event: LoopPinUnpinEvent) {
        // Events for other loops are ignored. pinPosition 0 marks the loop pinned and null marks
        // it unpinned, which is what showMoreOptions reads to label the pin row.
        if (event.chatId == loopModel?.chatId) {
            if (event.isPin) {
                loopModel?.pinPosition = 0
                Utility.showSimpleSnackBar(
                    this.requireActivity(),
                    resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.t_grp_pd) }, false
                )
            } else {
                loopModel?.pinPosition = null
                Utility.showSimpleSnackBar(
                    this.requireActivity(),
                    resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.t_grp_upd) }, false
                )
            }
        }
    }

    private fun onConversationDeleteUpdate(conversationDeleteEvent: ConversationDeleteEvent) {
        // Leaving always resets membership in place. A deletion either returns to the create
        // welcome loop state, when this is a welcome loop and the user is a leader or moderator,
        // or leaves the screen through manageBackPress.
        if (conversationDeleteEvent.chatId == chatId) {
            if (context?.welcomeLoop == true) {
                if (isWelcomeLoopCreationAllowed() && !conversationDeleteEvent.isConvLeave) {
                    showCreateWelcomeLoop()
                } else {
                    if (conversationDeleteEvent.isConvLeave) {
                        resetMembership()
                    } else {
                        context?.manageBackPress()
                    }
                }
            } else {
                if (conversationDeleteEvent.isConvLeave) {
                    resetMembership()
                } else {
                    context?.manageBackPress()
                }
            }
        }
    }

    @Subscribe
    fun onMessageDelete(messageUpdateEvent: MessageUpdateEvent) {
        activity?.runOnUiThread(Runnable { onMessageDeleteUpdate(messageUpdateEvent) })
    }

    private fun onMessageDeleteUpdate(messageUpdateEvent: MessageUpdateEvent) {
        // Only deletions in this loop lower the post count.
        if (messageUpdateEvent.chatId == chatId && messageUpdateEvent.isDeleted) {
            try {
                //decrement loop details count here
                val group = loopModel?.group
                if (group != null) {
                    // Lowers the count stored as a string, so "5" becomes "4". A null count turns
                    // into the text "null", and non-numeric text throws NumberFormatException,
                    // which the catch below swallows.
                    group.noOfVideos = group.noOfVideos?.let { it.toInt() - 1 }.toString()
                }
                val binding = binding!!.loopBasicDetails
                // The raw count string is shown here, unlike updateLoopDetailsUi, which passes it
                // through Utility.formatNumber.
                binding.tvNoOfPosts.text = group?.noOfVideos
                if (group?.noOfVideos == "1") {
                    binding.tvPosts.text =
                        resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.en_pst) }
                } else {
                    binding.tvPosts.text =
                        resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.en_psts) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Switches the screen from the create state to the newly created welcome loop. The id is
     * stored on the posts fragment, this fragment and the community model before the collaborators
     * tab is added and the refresh starts, so both of those use the new id.
     */
    fun callAPIAfterWelcomeLoopSuccess(welcomeLoopId: String) {
        loopPostsFragment!!.chatId = welcomeLoopId
        chatId = welcomeLoopId
        context?.communityModel?.welcomeLoopId = welcomeLoopId
        val welcomeLoopIdUpdateEvent = WelcomeLoopIdUpdateEvent()
        welcomeLoopIdUpdateEvent.communityId = context?.communityModel?.communityId
        welcomeLoopIdUpdateEvent.welcomeLoopId = welcomeLoopId
        // Announces the new id together with its community id so other screens can update.
        EventBus.getDefault().post(welcomeLoopIdUpdateEvent)
        addCollaboratorsTab()
        onRefresh()
    }

    private fun canAccessCommunityLoop(): Boolean {
        // Returns false only for a private community where the user's role is NONE. For example,
        // type PRIVATE_COMMUNITY with role NONE gives false, while any other community type, any
        // other role, or no community gives true.
        return !(loopModel?.community != null && loopModel?.community?.type == CommunityType.PRIVATE_COMMUNITY.value && loopModel?.community?.loggedInUserRole == CommunityMemberRole.NONE.value)
    }

    fun getBinding(): FragmentLoopDetailsBinding {
        // Throws NullPointerException once onDestroyView has cleared the binding.
        return binding!!
    }

    /**
     * Redraws the header, the role flags, the member-only controls, the tabs and the posts lock
     * from loopModel. It is called after every details load, after a draft welcome loop is shown,
     * and after resetMembership.
     */
    fun updateLoopDetailsUi() {
        val loopBasicDetails: IncludeLoopBasicDetailsBinding = getBinding().loopBasicDetails
        val groupModel = loopModel?.group
        val owner = loopModel?.owner
        val community = loopModel?.community
        // The chat id "-101" hides the options table and the menu button, and skips the membership
        // section further down.
        if (loopModel?.chatId == "-101") {
            loopBasicDetails.tableLoopOptions.visibility = View.GONE
            binding!!.ivBurgerOptions.visibility = View.GONE
        } else {
            loopBasicDetails.tableLoopOptions.visibility = View.VISIBLE
            binding!!.ivBurgerOptions.visibility = View.VISIBLE
        }
        loopBasicDetails.tvLoopName.text = groupModel?.name
        // Handles truncation and the "view more" link for long descriptions.
        setLoopDescription(groupModel?.description)
        // The owner row is left unchanged when the model has no owner.
        if (owner != null) {
            loopBasicDetails.llOwnerDp.setDpWithImage(activity, owner.isAvatar, owner.profileImage, owner.profileImage, false)
            loopBasicDetails.tvOwnerNickname.text = "@" + owner.userName
            if (owner.brand != null) {
                loopBasicDetails.llProfileBadge.visibility = View.VISIBLE
                loopBasicDetails.llProfileBadge.setBrandBadge(owner.brand)
            } else {
                loopBasicDetails.llProfileBadge.visibility = View.GONE
            }
        }
        if (community != null) {
            // Shows the community image when one is set, and otherwise initials drawn with the
            // community's colours.
            if (!TextUtils.isEmpty(community.dp)) {
                loopBasicDetails.llCommunityDp.setDpWithImage(activity, false, community.dp, community.dp, false)
            } else {
                loopBasicDetails.llCommunityDp.setDpWithInitials(activity, community.name, community.colorCode, community.textColorCode)
            }
            loopBasicDetails.tvCommunityHandle.text = community.name
            if (community.type == CommunityType.PRIVATE_COMMUNITY.value) {
                loopBasicDetails.ivPrivateCommunity.visibility = View.VISIBLE
            } else {
                loopBasicDetails.ivPrivateCommunity.visibility = View.GONE
            }
        }
        // The count string is parsed as a Long. A null count shows 0, while non-numeric text
        // throws, since nothing here catches it.
        loopBasicDetails.tvNoOfPosts.text = Utility.formatNumber(( groupModel?.noOfVideos?.toLong() ?: 0L))
        // The label choice compares the raw string, so only exactly "1" picks the first label. The
        // member count below works the same way.
        if (groupModel?.noOfVideos == "1") {
            loopBasicDetails.tvPosts.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.en_pst) }
        } else {
            loopBasicDetails.tvPosts.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.en_psts) }
        }

        loopBasicDetails.tvNoOfCollaborators.text = Utility.formatNumber(groupModel?.noOfMembers?.toLong() ?: 0L)
        if (groupModel?.noOfMembers == "1") {
            loopBasicDetails.tvCollaborators.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.en_mem_s) }
        } else {
            loopBasicDetails.tvCollaborators.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.en_mem) }
        }
        // The privacy row is shown and filled only when the loop has an action list. It is not
        // hidden when the list is absent.
        if (loopModel?.actionList != null) {
            getBinding().loopBasicDetails.llPrivacy.visibility = View.VISIBLE
            ModToolsPrivacyManager.setUIForWhoCanSeeLoopProfile(requireActivity(), loopModel?.actionList, getBinding().loopBasicDetails.ivPrivacy, getBinding().loopBasicDetails.tvPrivacy)
        }
        if (loopModel?.chatId != "-101") {
            val memberInfo = loopModel?.memberInfo
            // Refreshed from the model so a reload overrides any subscribe state set locally.
            isSubscriber = loopModel?.isSubscriber ?: false

            if (memberInfo == null) {
                isOwner = false
                isCoHost = false
            } else {
                if (memberInfo.role == "1") {
                    isOwner = true
                    isCoHost = false
                } else {
                    isCoHost = true
                    isOwner = false
                }
            }
            // Tells the posts page whether the current user owns the loop.
            loopPostsFragment!!.setIsCurrentUserLoopOwner(isOwner)
            loopBasicDetails.llShareLoop.visibility = View.VISIBLE
            if (isOwner) {
                loopBasicDetails.llEditLoop.visibility = View.VISIBLE
            } else {
                loopBasicDetails.llEditLoop.visibility = View.GONE
            }
            // The subscribe button appears only when the user may see posts, using the community
            // role, or NONE when there is no community, and the user's membership.
            if (Utility.canSeeGroupPosts(loopModel?.actionList, loopModel?.community?.loggedInUserRole ?: CommunityMemberRole.NONE.value, loopModel?.memberInfo)) {
                loopBasicDetails.llSubscribeUnsubscribe.visibility = View.VISIBLE
                updateSubscribeButton(false)
            } else {
                loopBasicDetails.llSubscribeUnsubscribe.visibility = View.GONE
            }
            // Members get the request-tab check and an invite cell in the members list, and the
            // Q&A row stays hidden. Only a co-host sees the join button, labelled as joined, and
            // tapping it opens the leave dialog.
            if (isOwner || isCoHost) {
                if ((isCoHost)) {
                    loopBasicDetails.llJoinAsCollaborator.visibility = View.VISIBLE
                    loopBasicDetails.tvJoinAsCollaborator.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.jnd_cta) }
                } else {
                    loopBasicDetails.llJoinAsCollaborator.visibility = View.GONE
                }
                updateRequestsTab(null)
                if (::loopCollaboratorsFragment.isInitialized) {
                    loopCollaboratorsFragment.isCurrentUserCollaborator = true
                    // The invite cell can only be added once the collaborators page has loaded its
                    // data.
                    if (loopCollaboratorsFragment.isDataLoaded) {
                        loopCollaboratorsFragment.addInviteMemberCell()
                        loopCollaboratorsFragment.setAdapter()
                    }
                }
                loopBasicDetails.llQnALoop.visibility = View.GONE
            } else {
                // Non-members never see the requests tab.
                removeRequestsTab()
                loopBasicDetails.llQnALoop.visibility = View.GONE
                if (canAccessCommunityLoop()) {
                    // Non-members can join only when the loop is accessible and locked actions are
                    // permitted. The label depends on whether a request is already pending.
                    if (SDKSettings.canPerformLockedAction(requireContext())) {
                        loopBasicDetails.llJoinAsCollaborator.visibility = View.VISIBLE
                        if (isRequestPending) {
                            loopBasicDetails.tvJoinAsCollaborator.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.reqd_cta) }
                        } else {
                            loopBasicDetails.tvJoinAsCollaborator.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.gp_jn_mem) }
                        }
                    } else {
                        loopBasicDetails.llJoinAsCollaborator.visibility = View.GONE
                    }
                } else {
                    // In a private community the user is not part of, both the subscribe and the
                    // join buttons are hidden.
                    loopBasicDetails.llSubscribeUnsubscribe.visibility = View.GONE
                    loopBasicDetails.llJoinAsCollaborator.visibility = View.GONE
                }
            }
            val binding = getBinding()
            // The post button appears only on the posts page, when locked actions are permitted
            // and the loop allows posting.
            if (SDKSettings.canPerformLockedAction(requireContext())) {
                if (binding.loopTabPager.currentItem == 0) {
                    if (loopModel != null && loopModel!!.isPostAllowed) {
                        binding.fabPost.visibility = View.VISIBLE
                    } else {
                        binding.fabPost.visibility = View.GONE
                    }
                } else {
                    binding.fabPost.visibility = View.GONE
                }
            } else {
                binding.fabPost.visibility = View.GONE
            }
        }
        // Auto-subscribes once, and only for a user who is not yet subscribed and is neither owner
        // nor co-host.
        if (autoSubscribe
            && !isSubscriber
            && !isCoHost
            && !isOwner) {
            autoSubscribe = false
            subscribeToLoop()
        }
        if (loopPostsFragment != null) {
            try {
                // When viewing is allowed, the posts lock is removed, posts already loaded are
                // shown, and tabs and paging are enabled. Otherwise the lock is shown, the tabs
                // are hidden, and the pager is forced to page 0 with swiping disabled.
                if (loopModel != null && loopModel!!.isViewAllowed) {
                    loopPostsFragment!!.removeLoopLock()
                    if (loopPostsFragment!!.isDataLoaded) {
                        loopPostsFragment!!.removePostsShimmer()
                        loopPostsFragment!!.setAdapter()
                    }
                    binding!!.tabLayout.visibility = View.VISIBLE
                    binding!!.loopTabPager.setPagingEnabled(true)
                } else {
                    loopPostsFragment!!.showLoopLock(canAccessCommunityLoop())
                    binding!!.tabLayout.visibility = View.GONE
                    binding!!.loopTabPager.setCurrentItem(0)
                    binding!!.loopTabPager.setPagingEnabled(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showWelcomeLoopDetails() {
        // Swaps the empty create block for the normal details block before redrawing.
        getBinding().llWelcomeLoop.llWelcomeLoopMain.visibility = View.GONE
        getBinding().loopBasicDetails.llBasicDetailsMain.visibility = View.VISIBLE
        updateLoopDetailsUi()
        // After 300 ms, a draft that has a local video path is handed to the posts page.
        Handler(Looper.getMainLooper()).postDelayed({
            loopModel?.localVideoPath?.let { localVideoPath ->
                loopPostsFragment!!.pendingWelcomeMessagesManagement(localVideoPath)
            }
        }, 300L)
    }

    private fun registerEditResultLauncher() {
        editResultLauncher =
            registerForActivityResult<Intent, ActivityResult>(
                ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // The edit screen returns name, desc and actionList extras. The actionList
                    // extra must be present, because a null value fails the non-null cast.
                    if (result.data != null) {
                        groupName = result.data?.extras
                            ?.getString("name", "")
                        groupDescription = result.data?.extras
                            ?.getString("desc", "")
                        modActions = result.data?.extras?.getSerializable("actionList") as ArrayList<ActionModel>
                        // The new action list decides whether the requests tab should be shown.
                        updateRequestsTab(modActions)
                        val binding = getBinding().loopBasicDetails
                        binding.tvLoopName.text = groupName
                        setLoopDescription(groupDescription)
                        ModToolsPrivacyManager.setUIForWhoCanSeeLoopProfile(requireActivity(), modActions, binding.ivPrivacy, binding.tvPrivacy)
                        // The screen is updated from the returned values before the PATCH is sent,
                        // so the changes appear without waiting for the server.
                        callEditGroupDetails()
                    }
                }
            }
    }

    private fun updateRequestsTab(actions: ArrayList<ActionModel>?) {
        // With a list from the edit screen, first() throws NoSuchElementException when it has no
        // action 3 or 4. With no list, find() on loopModel's actions just gives null.
        val action: ActionModel? = if (actions != null) {
            actions.first { it.actionId == 3 || it.actionId == 4 }
        } else {
            loopModel?.actionList?.find { it.actionId == 3 || it.actionId == 4 }
        }
        // The requests tab is shown for action 3 with access type 6 or action 4 with access type 8
        if (action != null && (action.actionId == 3 && action.accessTypeId == 6
                    || action.actionId == 4 && action.accessTypeId == 8)) {
            // For example, action 3 with access type 6 adds the tab, while action 3 with access
            // type 5, or no matching action, removes it.
            addRequestsTab()
        } else {
            removeRequestsTab()
        }
    }

    private fun removeRequestsTab() {
        // Does nothing unless the tab was added. The requests page is always taken to be at index
        // 2.
        if (requestsTabAdded) {
            // Moves the selection to page 0 first, so the pager is not left on the page being
            // removed.
            if (binding!!.loopTabPager.currentItem == 2) {
                binding!!.tabLayout.selectTab(binding!!.tabLayout.getTabAt(0))
            }
            // Titles and fragments are removed at the same index to keep the two lists parallel,
            // then every tab is relabelled.
            tabTitles.removeAt(2)
            loopFragmentList.removeAt(2)
            binding!!.loopTabPager.adapter?.notifyDataSetChanged()
            for (i in tabTitles.indices) {
                binding!!.tabLayout.setTab(i, tabTitles[i])
            }
            requestsTabAdded = false
        }
    }

    private fun addRequestsTab() {
        // Returns early once the tab is present, because the page would otherwise be appended a
        // second time.
        if (requestsTabAdded) {
            return
        }
        // The work is posted to the pager's queue, so the tab appears after the current frame and
        // the flag is set only when the block runs.
        getBinding().loopTabPager.post {
            if (::loopRequestsFragment.isInitialized) {
                loopRequestsFragment.chatId = chatId
            } else {
                loopRequestsFragment = LoopRequestsFragment.newInstance(chatId)
            }
            // A limit of 2 keeps all three pages alive beside the selected one.
            getBinding().loopTabPager.offscreenPageLimit = 2
            // Appended at the end of both lists, so it lands at index 2 when posts and
            // collaborators are already in place.
            loopFragmentList.add(loopRequestsFragment)
            LanguageManager.getStringFromKeyResourceId(resources, R.string.com_req_t1)?.let { tabTitles.add(it) }
            getBinding().loopTabPager.adapter?.notifyDataSetChanged()
            for (i in loopFragmentList.indices) {
                getBinding().tabLayout.setTab(i, tabTitles[i])
            }
            requestsTabAdded = true
        }
    }

    private fun addCollaboratorsTab() {
        // Returns early once the tab has been added.
        if (collaboratorsTabAdded) {
            return
        }
        binding!!.loopTabPager.offscreenPageLimit = 1
        // A fragment left over from an earlier add, for example before showCreateWelcomeLoop, is
        // reused with the current chat id.
        if (::loopCollaboratorsFragment.isInitialized) {
            loopCollaboratorsFragment.chatId = chatId
        } else {
            loopCollaboratorsFragment = LoopCollaboratorsFragment.newInstance(chatId)
        }
        loopFragmentList.add(loopCollaboratorsFragment)
        // When no adapter exists yet, setUpViewPager builds one from the list that now includes
        // this page. Otherwise the existing adapter is told that the list changed and the tabs are
        // relabelled.
        if (getBinding().loopTabPager.adapter == null) {
            setUpViewPager()
        } else {
            binding!!.loopTabPager.adapter?.notifyDataSetChanged()
            for (i in loopFragmentList.indices) {
                binding!!.tabLayout.setTab(i, tabTitles[i])
            }
        }
        collaboratorsTabAdded = true
    }

    fun setUpViewPager() {
        val binding = getBinding()
        // Does nothing once an adapter is attached, so it runs its setup only once per view.
        if (binding.loopTabPager.adapter == null) {
            // The limit is set from the number of pages present at this moment. The add-tab
            // methods change it later.
            binding.loopTabPager.offscreenPageLimit = loopFragmentList.size
            binding.loopTabPager.adapter = LoopDetailsPagerAdapter(childFragmentManager)
            // Keeps the tab strip in step with swipes, while setupWithViewPager lets tab taps move
            // the pager.
            binding.loopTabPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout))
            binding.tabLayout.setupWithViewPager(binding.loopTabPager)
            for (i in loopFragmentList.indices) {
                binding.tabLayout.setTab(i, tabTitles[i])
            }
            binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // By the time this runs the pager has moved to the chosen page, so currentItem
                // says whether the posts page is showing.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    if (binding.loopTabPager.currentItem == 0) {
                        if (SDKSettings.canPerformLockedAction(requireContext())) {
                            if (loopModel != null && loopModel!!.isPostAllowed) {
                                binding.fabPost.visibility = View.VISIBLE
                            } else {
                                binding.fabPost.visibility = View.GONE
                            }
                        } else {
                            binding.fabPost.visibility = View.GONE
                        }
                    } else {
                        binding.fabPost.visibility = View.GONE
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })
            // Tabs stay hidden and swiping stays off until updateLoopDetailsUi finds that viewing
            // is allowed.
            binding.tabLayout.visibility = View.GONE
            binding.loopTabPager.setPagingEnabled(false)
        }
    }

    /**
     * Reads the live loopFragmentList, so adding or removing a page only takes effect after
     * notifyDataSetChanged.
     */
    inner class LoopDetailsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return loopFragmentList[position]
        }

        override fun getCount(): Int {
            return loopFragmentList.size
        }
    }

    private fun setOnClickListeners() {
        binding!!.ivBack.setOnClickListener(View.OnClickListener {
            // The debounce check drops rapid repeat taps on back, menu, tutorial, post and the
            // counters. The edit, join, Q&A, owner and community rows do not use it.
            if (Utility.isMultipleTimeClicked()) {
                return@OnClickListener
            }
            context?.manageBackPress()
        })
        binding!!.ivBurgerOptions.setOnClickListener(View.OnClickListener {
            if (Utility.isMultipleTimeClicked()) {
                return@OnClickListener
            }
            showMoreOptions()
        })
        // Dismisses the share tutorial, restores the post button when posting is allowed, and
        // calls shareLoop again. Because the tutorial flag is already saved, that second call
        // actually shares.
        binding!!.tutorialShareRT.tutorialMain.setOnClickListener {
            if (Utility.isMultipleTimeClicked()) {
                return@setOnClickListener
            }
            getBinding().tutorialShareRT.tutorialMain.visibility = View.GONE
            if (SDKSettings.canPerformLockedAction(requireContext())) {
                if (loopModel != null && loopModel!!.isPostAllowed) {
                    getBinding().fabPost.visibility = View.VISIBLE
                }
            }
            shareLoop()
        }
        binding!!.fabPost.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Utility.isMultipleTimeClicked()) {
                    return
                }
                // Opens the camera for a reply only after loopModel and its group are known.
                if (loopModel != null && loopModel?.group != null) {
                    Utility.goToCameraForReply(context, loopModel?.chatId, loopModel?.community?.communityId,
                        loopModel?.group, loopModel?.actionList, loopModel?.settings, loopModel?.community, "loop_detail")
                }
            }
        })
        binding!!.loopBasicDetails.llPostCount.setOnClickListener(View.OnClickListener {
            if (Utility.isMultipleTimeClicked()) {
                return@OnClickListener
            }
            // The counters jump to their page, posts at index 0 and members at index 1, and
            // collapse the app bar so the list is visible.
            binding!!.tabLayout.selectTab(binding!!.tabLayout.getTabAt(0))
            binding!!.appBarLayout.setExpanded(false, true)
        })
        binding!!.loopBasicDetails.llCollaboratorCount.setOnClickListener(View.OnClickListener {
            if (Utility.isMultipleTimeClicked()) {
                return@OnClickListener
            }
            binding!!.tabLayout.selectTab(binding!!.tabLayout.getTabAt(1))
            binding!!.appBarLayout.setExpanded(false, true)
        })
        binding!!.loopBasicDetails.llShareLoop.setOnClickListener(View.OnClickListener {
            if (Utility.isMultipleTimeClicked()) {
                return@OnClickListener
            }
            shareLoop()
        })
        // A logged-in user, or a host app with a navigator, toggles the subscription directly.
        // Anyone else goes through the login flow, which subscribes on completion and does nothing
        // on cancel.
        val subscribeAction = View.OnClickListener {
            if (NavigatorRegistry.appNavigator != null || SDKSettings.isLoggedIn(requireContext())) {
                if (isSubscriber) {
                    unsubscribeFromLoop()
                } else {
                    subscribeToLoop()
                }
            } else {
                KSLoginFlow(requireActivity(), object : KSLoginResultInterface {
                    override fun onComplete() { subscribeToLoop() }
                    override fun onCancel() {}
                },
                    "loop_detail", "SUBSCRIBE", loopModel, AppCompatEmbedActivity.getEPIdentityModel(requireContext()))
            }
        }
        binding!!.loopBasicDetails.llSubscribeUnsubscribe.setOnClickListener(subscribeAction)
        binding!!.loopBasicDetails.llEditLoop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openEditGroupDetails()
            }
        })
        binding!!.loopBasicDetails.llJoinAsCollaborator.setOnClickListener(View.OnClickListener {
            // For a co-host this button leads to the leave dialog. For anyone else it sends a join
            // request unless one is already pending.
            if (isCoHost) {
                showConvDeleteAlert(false)
            } else if (!isRequestPending) {
                requestToJoin()
            }
        })
        binding!!.loopBasicDetails.llQnALoop.setOnClickListener(View.OnClickListener {
            Utility.goToCameraForReply(context, loopModel?.chatId,
                loopModel?.communityId, loopModel?.group, loopModel?.actionList, loopModel?.settings,
                loopModel?.community, "loop_detail", null, true)
        })
        binding!!.loopBasicDetails.llLoopOwner.setOnClickListener(View.OnClickListener {
            if (loopModel != null && loopModel!!.owner != null) {
                (getActivity() as LoopDetailsActivity?)!!.goToProfileDetails(loopModel!!.owner!!)
            }
        })
        binding!!.loopBasicDetails.llLoopCommunity.setOnClickListener(View.OnClickListener {
            if (loopModel != null && loopModel!!.community != null) {
                val intent = Intent(getActivity(), CommunityDetailsActivity::class.java)
                intent.putExtra("community_id", loopModel!!.community?.communityId)
                AppCompatEmbedActivity.startActivity(this, intent, true)
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        })
        getBinding().llWelcomeLoop.btnWelcomeLoop.setOnClickListener(View.OnClickListener {
            // Opens the camera to create a loop, passing whether this is the welcome loop.
            Utility.goToCameraForCreateLoop(context, context?.communityModel, false, false, context?.welcomeLoop ?: false)
        })
    }

    private fun subscribeToLoop() {
        try {
            // Drops the call while another subscribe or unsubscribe is running. The result
            // callback clears the guard whatever the outcome.
            if (subscribeInProgress) return
            subscribeInProgress = true
            GroupSubscriptionManager.callApiForSubscribe(requireActivity(), chatId, true, false) { apiSuccess, isSubscribeSuccess, isAdded, chatId1 ->
                    subscribeInProgress = false
                    // The local flag and the button change only when the subscription succeeded,
                    // and the bell animation plays only on subscribe.
                    if (isSubscribeSuccess) {
                        isSubscriber = true
                        updateSubscribeButton(true)
                    }
                }
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    private fun unsubscribeFromLoop() {
        try {
            if (subscribeInProgress) return
            subscribeInProgress = true
            GroupSubscriptionManager.callApiForSubscribe(requireActivity(), chatId, false, false) { apiSuccess, isSubscribeSuccess, isAdded, chatId1 ->
                    subscribeInProgress = false
                    if (isSubscribeSuccess) {
                        isSubscriber = false
                        updateSubscribeButton(false)
                    }
                }
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    private fun updateSubscribeButton(subscribeAnim: Boolean) {
        // The tint is applied before the state-specific background drawable is set.
        val binding = getBinding().loopBasicDetails
        binding.llSubscribeUnsubscribe.setBackgroundTintList(ColorStateList.valueOf(BEColorType.Companion.parsedColor(BEColorType.PRIMARY_MAIN.value)))
        if (isSubscriber) {
            binding.llSubscribeUnsubscribe.background = AppCompatResources.getDrawable(context!!, R.drawable.edit_option_border_bg)
            binding.ivBell.visibility = View.GONE
            binding.lottieBell.visibility = View.VISIBLE
            // Animation runs only when asked for, so redraws from updateLoopDetailsUi show the
            // bell without playing it.
            if (subscribeAnim) binding.lottieBell.playAnimation()
        } else {
            binding.llSubscribeUnsubscribe.background = AppCompatResources.getDrawable(context!!, R.drawable.join_option_bg)
            binding.ivBell.visibility = View.VISIBLE
            binding.lottieBell.visibility = View.GONE
        }
    }


    private fun openEditGroupDetails() {
        // Without a network only a toast is shown. Otherwise the current name, description,
        // welcome flag, actions and community type are passed to the edit screen, whose result
        // goes to the launcher registered in onViewCreated.
        if (Utility.isNetworkAvailable(getActivity())) {
            val editRTDetailsIntent = Intent(getActivity(), EditRoundTableActivity::class.java)
            editRTDetailsIntent.putExtra("rtName", loopModel?.group?.name)
            editRTDetailsIntent.putExtra("rtDesc", loopModel?.group?.description)
            editRTDetailsIntent.putExtra("isWelcomeLoop", loopModel?.isWelcomeLoop)
            editRTDetailsIntent.putExtra("actionList", loopModel?.actionList)
            editRTDetailsIntent.putExtra("communityType", loopModel?.community?.type)
            editResultLauncher?.launch(editRTDetailsIntent)
            activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        } else {
            Utility.showToast(getActivity(), resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.n_net_st)
            })
        }
    }

    private fun callEditGroupDetails() {
        // Sends only what changed. For example, changing just the name sends {"name": ...}, while
        // a new description also sends the hashtags extracted from it. Actions are compared by
        // their Gson JSON text and sent as an array only when that text differs.
        try {
            // Cancels any earlier edit request still in flight before sending this one.
            updateService?.cancelCall()
            val url = "update_conversation/" + chatId
            val requestBody = JSONObject()
            if (groupName != loopModel?.group?.name) {
                requestBody.put("name", groupName)
            }
            if (groupDescription != loopModel?.group?.description) {
                requestBody.put("description", groupDescription)
                requestBody.put("tags", Utility.getHashTagList(groupDescription))
            }
            val modActionsString = Gson().toJson(modActions as ArrayList<ActionModel?>?, object : TypeToken<ArrayList<ActionModel?>?>() {
            }.type)

            if (!Gson().toJson(loopModel?.actionList, object : TypeToken<ArrayList<ActionModel?>?>() {
                }.type).equals(modActionsString)
            ) {
                requestBody.put("actions", JSONArray(modActionsString))
            }
            updateService = BaseAPIService(activity, url, Utility.getRequestBody(requestBody.toString()), true, object : ResponseListener {
                override fun onSuccess(response: String) {
                    Utility.showToast(getActivity(), resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.edt_rt_su)
                        })
                    updateService = null
                }

                override fun onFailure(error: String) {
                    updateService = null
                }
            }, "PATCH", false)
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    fun showMoreOptions() {
        // Needs a loaded model and ignores calls within 1000 ms of the previous accepted one.
        if (loopModel != null && SystemClock.elapsedRealtime() - lastClickTime >= 1000L) {
            lastClickTime = SystemClock.elapsedRealtime()
            val bsRoundTableOptions: View = layoutInflater.inflate(com.lanmedor.ui.R.layout.alert_more_options_loop_details, null)
            val llShare = bsRoundTableOptions.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llShare)
            val llEditGroup = bsRoundTableOptions.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llEditDetails)
            val btnCancel = bsRoundTableOptions.findViewById<CardView>(com.lanmedor.ui.R.id.cardCancel)
            val tvEditGroupDetails = bsRoundTableOptions.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvEditDetails)
            val llPinUnpin = bsRoundTableOptions.findViewById<LinearLayout>(com.lanmedor.ui.R.id.llPinUnpin)
            val tvPinUnpin = bsRoundTableOptions.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvPinUnpin)
            val tvDeleteUnsubscribe = bsRoundTableOptions.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvNegativeAction1)
            val tvDeleteGroup = bsRoundTableOptions.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvNegativeAction2)
            val llDeleteUnsubscribe = bsRoundTableOptions.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llNegativeAction1)
            val llDeleteGroup = bsRoundTableOptions.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llNegativeAction2)
            val llJoinGroup = bsRoundTableOptions.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llRequestToJoin)
            val llAskQuestion = bsRoundTableOptions.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llAskQuestion)
            val llEmbed = bsRoundTableOptions.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llEmbed)
            val llScheduleAIPosts = bsRoundTableOptions.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llScheduleAIPosts)
            // Embed is offered only to owners and co-hosts, and only when a host app navigator is
            // registered.
            if ((isOwner || isCoHost) && NavigatorRegistry.appNavigator != null) {
                llEmbed.visibility = View.VISIBLE
            } else {
                llEmbed.visibility = View.GONE
            }
            if (isOwner) {
                llEditGroup.visibility = View.VISIBLE
                llScheduleAIPosts.visibility = View.GONE
                tvEditGroupDetails.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.edt_gp)
                }
            } else {
                llEditGroup.visibility = View.GONE
                llScheduleAIPosts.visibility = View.GONE
            }
            llShare.visibility = View.VISIBLE
            // The pin row is visible only to community leaders and moderators, labelled by whether
            // pinPosition is null.
            if (loopModel?.community?.loggedInUserRole in arrayOf(CommunityMemberRole.LEADER.value, CommunityMemberRole.MODERATOR.value)) {
                llPinUnpin.visibility = View.VISIBLE
                if (loopModel?.pinPosition == null) {
                    tvPinUnpin.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.pin_gp)
                    }
                } else {
                    tvPinUnpin.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.unpin_gp)
                    }
                }
            }
            // The first negative action deletes for an owner and leaves for a co-host. For anyone
            // else it stays hidden.
            if (isOwner) {
                llDeleteUnsubscribe.visibility = View.VISIBLE
                tvDeleteUnsubscribe.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.del_gp)
                }
                llDeleteGroup.visibility = View.GONE
            } else if (isCoHost) {
                llDeleteUnsubscribe.visibility = View.VISIBLE
                tvDeleteUnsubscribe.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.lv_gp_t1)
                }
                // A co-host who is also a community leader or moderator gets a second delete
                // action as well. Otherwise the second action keeps the layout's visibility and
                // only its text is set.
                if (loopModel?.community?.loggedInUserRole in arrayOf(CommunityMemberRole.LEADER.value, CommunityMemberRole.MODERATOR.value)) {
                    llDeleteGroup.visibility = View.VISIBLE
                    tvDeleteGroup.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.del_gp)
                    }
                } else {
                    tvDeleteGroup.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.del_gp)
                    }
                }
            } else {
                // The join row follows the same rules as the join button in updateLoopDetailsUi,
                // but is also hidden while a request is pending.
                if (canAccessCommunityLoop()) {
                    if (SDKSettings.canPerformLockedAction(requireContext())) {
                        if (isRequestPending) {
                            llJoinGroup.visibility = View.GONE
                        } else {
                            llJoinGroup.visibility = View.VISIBLE
                        }
                    } else {
                        llJoinGroup.visibility = View.GONE
                    }
                } else {
                    llJoinGroup.visibility = View.GONE
                }

                if (isSubscriber) {
                    llAskQuestion.visibility = View.GONE
                }
                llDeleteUnsubscribe.visibility = View.GONE
                // Leaders and moderators who are not members can still force-delete the loop.
                if (loopModel?.community?.loggedInUserRole in arrayOf(CommunityMemberRole.LEADER.value, CommunityMemberRole.MODERATOR.value)) {
                    llDeleteGroup.visibility = View.VISIBLE
                    tvDeleteGroup.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.del_gp)
                    }
                } else {
                    llDeleteGroup.visibility = View.GONE
                }
            }
            llAskQuestion.setOnClickListener {
                bottomSheetDialog?.dismiss()
                val intent = Intent(getActivity(), LoopQuestionAnswerActivity::class.java)
                intent.putExtra("chatId", chatId)
                AppCompatEmbedActivity.startActivity(this, intent, true)
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            llPinUnpin.setOnClickListener {
                bottomSheetDialog?.dismiss()
                // Pins when pinPosition is null and unpins otherwise, passing the community's
                // pinned count, with 0 and empty ids as fallbacks.
                LoopVideoPinUnpinManager.pinLoop(requireContext(),
                    loopModel?.pinPosition == null,
                    loopModel?.community?.pinnedGroupsCount ?: 0,
                    loopModel?.chatId ?: "",
                    loopModel?.community?.communityId ?: "")
            }
            tvDeleteUnsubscribe.setOnClickListener {
                bottomSheetDialog?.dismiss()
                // The first negative action passes false, so the dialog works out delete or leave
                // from isOwner. The second passes true for a moderator delete.
                showConvDeleteAlert(false)
            }
            tvDeleteGroup.setOnClickListener {
                bottomSheetDialog?.dismiss()
                showConvDeleteAlert(true)
            }
            btnCancel.setOnClickListener(View.OnClickListener {
                bottomSheetDialog?.dismiss()
                // Here the cancel listener is replaced after the sheet is dismissed, which does
                // not trigger it.
                bottomSheetDialog?.setOnCancelListener {
                    Utility.sendSegmentMoreOptionCancelClicked(requireContext(), "loop_detail")
                }
            })
            tvEditGroupDetails.setOnClickListener(View.OnClickListener {
                bottomSheetDialog?.dismiss()
                openEditGroupDetails()
            })
            llShare.setOnClickListener(View.OnClickListener {
                bottomSheetDialog?.dismiss()
                shareLoop()
            })
            llJoinGroup.setOnClickListener(View.OnClickListener {
                bottomSheetDialog?.dismiss()
                requestToJoin()
            })
            llEmbed.setOnClickListener(View.OnClickListener {
                bottomSheetDialog?.dismiss()
                if (Utility.isNetworkAvailable(getActivity())) {
                    val embedIntent = Intent(getActivity(), EmbedActivity::class.java)
                    embedIntent.putExtra("chatId", chatId)
                    AppCompatEmbedActivity.startActivity(this, embedIntent, true)
                    activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                } else {
                    Utility.showToast(getActivity(), resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.n_net_st)
                    })
                }
            })
            llScheduleAIPosts.setOnClickListener(View.OnClickListener {
                bottomSheetDialog?.dismiss()
                if (loopPostsFragment != null) {
                    loopPostsFragment!!.scheduleClickManage()
                }
            })
            // The sheet is built after the listeners, which read bottomSheetDialog only when
            // clicked, so by then they dismiss this sheet.
            bottomSheetDialog = BottomSheetDialog(context!!, R.style.BottomSheetDialogStyle)
            bottomSheetDialog!!.setContentView(bsRoundTableOptions)
            bottomSheetDialog?.setCancelable(true)
            bottomSheetDialog?.setOnCancelListener {
                Utility.sendSegmentMoreOptionCancelClicked(requireContext(), "loop_detail")
            }
            bottomSheetDialog?.show()
        }
    }

    fun showConvDeleteAlert(isModForceDelete: Boolean) {
        val dialog = Dialog(activity as Activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
        val dialogTitle = dialog.findViewById<TextView>(R.id.dialog_title)
        val dialogSubtitle = dialog.findViewById<TextView>(R.id.dialog_message)
        val btnCancel = dialog.findViewById<TextView>(R.id.dialog_btn_cancel)
        val btnYes = dialog.findViewById<TextView>(R.id.dialog_btn_yes)
        // A moderator force delete and an owner both get delete texts and set isLeave false, while
        // any other user gets leave texts. The final copy captures the choice for the click
        // handler.
        var isLeave = true
        if (isModForceDelete) {
            btnYes.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_del)
            }
            dialogTitle.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.del_gp_pp_t1)
            }
            dialogSubtitle.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.del_gp_pp_st)
            }
            isLeave = false
        } else if (!isOwner) {
            btnYes.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_lev)
            }
            dialogTitle.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.lv_gp_pp_t1)
            }
            dialogSubtitle.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.lv_gp_pp_st)
            }
        } else {
            btnYes.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_del)
            }
            dialogTitle.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.del_gp_pp_t1)
            }
            dialogSubtitle.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.del_gp_pp_st)
            }
            isLeave = false
        }
        val finalIsLeave = isLeave
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        // Logs "Loop Left" or "Loop Deleted" with the same screen properties, then sends the
        // matching request.
        btnYes.setOnClickListener {
            dialog.dismiss()
            val properties = Properties()
            properties["content_id"] = chatId
            properties["content_category"] = "loop"
            if(finalIsLeave){
                properties["event_record_screen"] = "loop_detail"
                properties["event_target_screen"] = "inbox"
                GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Loop Left", properties)
            } else{
                properties["event_record_screen"] = "loop_detail"
                properties["event_target_screen"] = "inbox"
                GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Loop Deleted", properties)
            }
            deleteORLeaveConversation(finalIsLeave)
        }
    }

    fun requestToJoin() {
        // The analytics event is sent before the request, so it is logged even if the request
        // fails.
        val properties = Properties()
        properties["event_record_screen"] = "loop_detail"
        properties["event_target_screen"] = "none"
        properties["content_id"] = chatId
        properties["content_category"] = Utility.getContentType("loop")
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Collaborator Add Request", properties)

        try {
            val params = JSONObject()
            params.put("chat_id", chatId)
            BaseAPIService(activity, "conversation/participation_request", Utility.getRequestBody(params.toString()), true, object : ResponseListener {
                override fun onSuccess(response: String) {
                    // Marks the request pending, redraws the join button with the requested label,
                    // and adds the invite cell when the members page has loaded.
                    isRequestPending = true
                    updateRequestsTab(null)
                    binding!!.loopBasicDetails.llJoinAsCollaborator.visibility = View.VISIBLE
                    binding!!.loopBasicDetails.tvJoinAsCollaborator.text = resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.reqd_cta)
                    }
                    if (::loopCollaboratorsFragment.isInitialized) {
                        if (loopCollaboratorsFragment.isDataLoaded) {
                            loopCollaboratorsFragment.addInviteMemberCell()
                            loopCollaboratorsFragment.setAdapter()
                        }
                    }
                    Utility.showSimpleSnackBar(context, resources.let { LanguageManager.getStringFromKeyResourceId(it, R.string.gp_jn_st)
                    }, false)
                    // onResponse is called on both success and failure.
                    binding!!.loopBasicDetails.llJoinAsCollaborator.onResponse()
                }

                override fun onFailure(error: String) {
                    binding!!.loopBasicDetails.llJoinAsCollaborator.onResponse()
                }
            }, "POST", true)
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    fun shareLoop() {
        // The first share ever only shows the tutorial overlay and saves the preference. Later
        // calls share, and only when the loop has a share URL.
        if (!SharedPrefUtils.getBoolPreference(context, "is_shown_share_tutorial")) {
            SharedPrefUtils.setBoolPreference(context, "is_shown_share_tutorial", true)
            getBinding().tutorialShareRT.tutorialMain.visibility = View.VISIBLE
            getBinding().fabPost.visibility = View.GONE
        } else {
            if (!TextUtils.isEmpty(loopModel?.shareUrl)) {
                Utility.shareVideoLink(context, loopModel?.shareUrl, chatId, "loop", "loop_detail")
            }
        }
    }

    fun deleteORLeaveConversation(isLeave: Boolean) {
        try {
            val requestParams: MutableMap<String, String?> = HashMap()
            requestParams["chat_id"] = chatId
            // Leaving calls "conversation/leave" and deleting calls "conversation", both with the
            // chat id as a query parameter.
            BaseAPIService(activity, if (isLeave) "conversation/leave" else "conversation", true, requestParams,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                        val uiNavigator = NavigatorRegistry.uiNavigator
                        // The local follow-up runs only when a UI navigator exists and reports its
                        // socket as disconnected. It removes the loop from the database, then
                        // shows the create state, resets membership or goes back.
                        if (uiNavigator != null && !uiNavigator.isSocketConnected()) {
                            if (Utility.getDBHelper() != null) {
                                val selectedList = ArrayList<String>()
                                selectedList.add(chatId)
                                (Utility.getDBHelper() as QueryDataHelper).deleteLoops(selectedList)
                            }
                            if (context?.welcomeLoop == true && !isLeave) {
                               showCreateWelcomeLoop()
                            } else {
                                if (isLeave) {
                                    resetMembership()
                                } else {
                                    context?.manageBackPress()
                                }
                            }
                        }
                    }

                    override fun onFailure(error: String) {
                    }
                }, "DELETE_WITH_QUERY", true
            )
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    /**
     * Turns the current user back into a non-member without reloading from the server.
     */
    private fun resetMembership() {
        isRequestPending = false
        loopModel?.memberInfo = null
        loopModel?.let {
            // Post and view rights are recomputed with memberInfo now null, using role 0 when
            // there is no community.
            it.isPostAllowed = Utility.canCreateGroupPosts(it.actionList ?: ArrayList(),
                it.community?.loggedInUserRole ?: 0, it.memberInfo)
        }
        loopModel?.let {
            it.isViewAllowed = Utility.canSeeGroupPosts(it.actionList ?: ArrayList(),
                it.community?.loggedInUserRole ?: 0, it.memberInfo)
        }
        isRequestPending = false
        if (::loopCollaboratorsFragment.isInitialized) {
            loopCollaboratorsFragment.isCurrentUserCollaborator = false
            // The members page is told the user left before the header is redrawn.
            loopCollaboratorsFragment.manageConversationLeave()
        }
        updateLoopDetailsUi()
        val membershipChangeEvent = GroupMembershipChangeEvent()
        // Listeners receive the chat id with null memberInfo, meaning no membership.
        membershipChangeEvent.chatId = loopModel?.chatId ?: ""
        membershipChangeEvent.memberInfo = null
        EventBus.getDefault().post(membershipChangeEvent)
    }

    fun showCreateWelcomeLoop() {
        // Clears the loop id everywhere it is held, so refreshes skip the details request and the
        // posts page has no loop.
        chatId = ""
        context?.communityModel?.welcomeLoopId = ""
        loopPostsFragment?.let {
            it.chatId = ""
            // The posts page is selected before the other pages are removed from the list.
            binding!!.tabLayout.selectTab(binding!!.tabLayout.getTabAt(0))
        }
        // Removes the collaborators and requests pages while leaving tabTitles untouched. The
        // relabel loop walks the fragment list, so any extra titles go unused.
        if (::loopCollaboratorsFragment.isInitialized) loopFragmentList.remove(loopCollaboratorsFragment)
        if (::loopRequestsFragment.isInitialized) loopFragmentList.remove(loopRequestsFragment)
        binding!!.loopTabPager.adapter?.notifyDataSetChanged()
        for (i in loopFragmentList.indices) {
            binding!!.tabLayout.setTab(i, tabTitles[i])
        }
        // Resetting both flags lets the tabs be added again once a new welcome loop exists.
        requestsTabAdded = false
        collaboratorsTabAdded = false
        val binding = getBinding()
        binding.ivBurgerOptions.visibility = View.GONE
        binding.llWelcomeLoop.llWelcomeLoopMain.visibility = View.VISIBLE
        binding.loopBasicDetails.llBasicDetailsMain.visibility = View.GONE
        binding.fabPost.visibility = View.GONE

        val welcomeLoopIdUpdateEvent = WelcomeLoopIdUpdateEvent()
        welcomeLoopIdUpdateEvent.communityId = context?.communityModel?.communityId
        welcomeLoopIdUpdateEvent.welcomeLoopId = ""
        // Broadcasts an empty welcome loop id for this community.
        EventBus.getDefault().post(welcomeLoopIdUpdateEvent)
    }

    fun getGetWelcomeLoopIdService(): BaseAPIService? {
        return getWelcomeLoopIdService
    }

    fun setGetWelcomeLoopIdService(getWelcomeLoopIdService: BaseAPIService?) {
        this.getWelcomeLoopIdService = getWelcomeLoopIdService
    }

    fun isWelcomeLoopCreationAllowed(): Boolean {
        // True only when the user's role in the community model is LEADER or MODERATOR. A null
        // community model gives false.
        return context?.communityModel?.loggedInUserRole in arrayOf(CommunityMemberRole.LEADER.value, CommunityMemberRole.MODERATOR.value)
    }

    fun showAlreadyExistDialog() {
        // A single-button dialog: the cancel button is hidden.
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
        val dialogTitle = dialog.findViewById<TextView>(R.id.dialog_title)
        val dialogSubtitle = dialog.findViewById<TextView>(R.id.dialog_message)
        val btnCancel = dialog.findViewById<TextView>(R.id.dialog_btn_cancel)
        btnCancel.visibility = View.GONE
        val btnYes = dialog.findViewById<TextView>(R.id.dialog_btn_yes)
        dialogTitle.text = context?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cr_wc_grp_f)
        }
        dialogSubtitle.text = context?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.wc_grp_err)
        }
        btnYes.text = context?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_ok)
        }
        btnYes.setOnClickListener {
            dialog.dismiss()

            // OK cancels any earlier community request, then asks "community/details" for the
            // welcome loop id. A null community id is sent as the text "null". On success the
            // screen switches to the create state, and a failure is ignored.
            if (getWelcomeLoopIdService != null) {
                getWelcomeLoopIdService!!.cancelCall()
            }
            val requestParams: MutableMap<String, String?> = HashMap()
            requestParams["welcome_loop_id"] = "true"
            requestParams["community_id"] = context?.communityModel?.communityId.toString()
            getWelcomeLoopIdService = BaseAPIService(activity, "community/details", true, requestParams,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                        showCreateWelcomeLoop()
                    }

                    override fun onFailure(error: String) {
                    }
                }, "GET_DATA", true
            )
        }
    }

    // Appends text and applies every given span over the appended part
    private fun SpannableStringBuilder.spansAppend(text: CharSequence, flags: Int, vararg spans: Any): SpannableStringBuilder {
        // Spans cover only the new text. For example, with 153 characters before appending " (x)",
        // the spans run from 153 to 157.
        val start = length
        append(text)
        for (span in spans) {
            setSpan(span, start, length, flags)
        }
        return this
    }

    fun setLoopDescription(desc: String?) {
        val loopBasicDetails = getBinding().loopBasicDetails
        // A null description counts as length 0 and is shown as is.
        val length = desc?.length ?: 0
        // For a 200-character description, the first 150 characters plus "..." are shown, followed
        // by a grey clickable " (label)". Tapping the label replaces the text with the full
        // description.
        if (length > maxDescriptionLength) {
            val shortDesc: CharSequence = desc?.subSequence(0, maxDescriptionLength) ?: ""
            val builder = SpannableStringBuilder()
            builder.append(shortDesc)
            builder.append("...")
            val viewMoreClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    loopBasicDetails.tvLoopDesc.setText(desc, TextView.BufferType.SPANNABLE)
                }
            }
            val viewMoreText = " (" + LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_v_m) + ")"
            builder.spansAppend(viewMoreText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                viewMoreClickableSpan, ForegroundColorSpan(Color.parseColor("#949494")))
            loopBasicDetails.tvLoopDesc.setText(builder, TextView.BufferType.SPANNABLE)
        } else {
            loopBasicDetails.tvLoopDesc.setText(desc, TextView.BufferType.SPANNABLE)
        }
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // removes the tap flash.
        loopBasicDetails.tvLoopDesc.movementMethod = LinkMovementMethod.getInstance()
        loopBasicDetails.tvLoopDesc.highlightColor = Color.TRANSPARENT
        loopBasicDetails.tvLoopDesc.isClickable = true
    }
}
