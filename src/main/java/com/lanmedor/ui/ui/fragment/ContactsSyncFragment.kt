/*
 * Runs a contact picker that lists the device's synced contacts, lets the user select some, and
 * returns the selection to the host activity as a result. Launch arguments choose a mode (edit
 * group, round table, community, auto-create loop or auto-create community), and most methods
 * branch on those flags to set titles, button text and which action rows show. Contacts come first
 * from the local database and then from ContactViewModel sync callbacks. They are kept in
 * contactList with the selected contacts repeated as a block at its head, then contacts with a
 * genuin record sorted, then the rest sorted. filter pushes views of that list to ContactsAdapter,
 * while search builds titled sections for ContactSearchAdapter and posts a server suggestion
 * request; selection changes return through AddContact, RemoveContact and changeCount.
 */
package com.lanmedor.ui.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.ui.common.ContactsIntentHolder
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.core.enums.SearchItemType
import com.lanmedor.ui.core.interfaces.ContactViewModelListener
import com.lanmedor.ui.core.interfaces.ContactsAdapterListener
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.data.model.SectionContactModel
import com.lanmedor.ui.data.viewmodel.ContactViewModel
import com.lanmedor.ui.ui.activity.AddViaPhoneNumberActivity
import com.lanmedor.ui.ui.adapter.ContactSearchAdapter
import com.lanmedor.ui.ui.adapter.ContactsAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import java.io.Serializable
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Serves as the click listener for the action rows and buttons wired in onViewCreated and as the
 * callback target for sync and adapter events, so every UI change runs through the methods below
 * on the shared fields.
 */
class ContactsSyncFragment : Fragment(), ContactViewModelListener, ContactsAdapterListener,
    View.OnClickListener {
    /**
     * editGroupMode, roundTableMode, editRoundTableMode, communityMode and the two auto-create
     * flags are read from the launch arguments in onViewCreated and never reassigned. Each method
     * tests them in its own order, so when several are true the first matching branch wins.
     */
    private var editGroupMode = false
    private var roundTableMode = false
    private var editRoundTableMode = false
    private var communityMode = false
    /**
     * Invite-link and exclusion data; each defaults to an empty string when the argument is
     * missing, and search adds chat_ids or community_ids only when the value is non-empty.
     */
    private var communityShareUrl: String? = null
    private var communityHandle: String? = null
    private var communityId: String? = null
    private var chatId: String? = null
    /**
     * Used as the toolbar title in edit group mode when it is not empty.
     */
    private var groupName: String? = null
    /**
     * Contacts chosen before this screen opened, taken from ContactsIntentHolder. In edit group
     * mode they only mark matching rows as already added; otherwise updateSelectionUi turns them
     * into the starting selection.
     */
    private var preselectedContacts = ArrayList<ContactsModel>()
    /**
     * Set by the new group row click and cleared by backManage. While true, creating needs at
     * least two selections and the back button returns to the plain list instead of closing.
     */
    private var newGroupMode = false
    /**
     * Makes the screen-load latency log fire once per fragment instance, whichever of the cached
     * load or the first sync result reaches it first.
     */
    private var latencyLogged = false
    /**
     * Wall-clock milliseconds taken in onViewCreated and passed with the latency log.
     */
    private var screenStartTime:Long=0

    // Activity result launchers for adding via phone number and the contacts permission
    private var addViaPhoneLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Both launchers stay null until registerLaunchers runs; every launch uses ?. and is skipped
     * while they are null.
     */
    private var permissionLauncher: ActivityResultLauncher<String>? = null


    /**
     * Second list, visible only while searching, backed by ContactSearchAdapter over the sections
     * list.
     */
    private var searchRecyclerView: RecyclerView? = null
    private var searchAdapter: ContactSearchAdapter? = null
    /**
     * The three section models are created once in onViewCreated with their titles. search and
     * updateGenuinSection swap their contactList and add them to or remove them from sections.
     */
    private var suggestedSection: SectionContactModel? = null
    private var otherContactsSection: SectionContactModel? = null
    private var genuinSection: SectionContactModel? = null
    /**
     * Each flag mirrors whether its section is currently in sections, so an index lookup and
     * removal only happen for a section that was inserted; activateContactSearch(false) resets all
     * three.
     */
    private var suggestedSectionShown = false
    private var otherContactsSectionShown = false
    private var genuinSectionShown = false
    /**
     * Backing list of the main adapter: the selected contacts as a head block, then the genuin
     * rows, then the rest. Index math in filter, search and the phone launcher assumes the first
     * selectedContacts.size entries are that block, so any insert or removal must keep it in step
     * with the adapter's selection.
     */
    val contactList: ArrayList<ContactsModel?> = ArrayList<ContactsModel?>()
    /**
     * Candidate rows for the genuin search section; updateGenuinSection filters them by query and
     * RemoveContact clears isSelected on a matching entry.
     */
    val moreOnGenuinList = ArrayList<ContactsModel>()
    /**
     * Last suggestion request, kept so the next search or the cancel row can call cancelCall on
     * it.
     */
    private var searchCall: BaseAPIService? = null
    /**
     * Replaced by each setupAdapter call; filter, activateContactSearch and updateSelectionUi skip
     * their list work while it is null, which is the case before contacts first load.
     */
    var contactsAdapter: ContactsAdapter? = null
    private var contactsRecyclerView: RecyclerView? = null
    /**
     * Host activity captured in onViewCreated and used for resources, results and finishing.
     */
    private var activity: FragmentActivity? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    /**
     * elapsedRealtime of the last accepted click, for the one second debounce in onClick.
     */
    private var lastClickTime = 0L
    private var refreshIcon: ImageView? = null
    private var skipText: TextView? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    private var backIcon: ImageView? = null
    private var refreshLayout: LinearLayout? = null
    private var searchView: EditText? = null
    private var cancelLayout: LinearLayout? = null
    /**
     * Spin animation of the refresh icon, built in startRefreshSpinner and cancelled when a sync
     * succeeds or new group mode starts.
     */
    private var refreshRotation: RotateAnimation? = null
    private var newGroupLayout: LinearLayout? = null
    private var addViaPhoneLayout: LinearLayout? = null
    private var addViaPhoneDivider: View? = null
    private var inviteViaLinkLayout: LinearLayout? = null
    private var noResultLayout: LinearLayout? = null
    private var createGroupButton: CustomMaterialButton? = null
    private var toolbarTitle: TextView? = null
    private var noResultText: TextView? = null

    //Auto Create Community changes
    private var autoCreateCommunityMode = false

    //Auto Create Loop changes
    private var autoCreateLoopMode = false
    /**
     * Ordered sections given to ContactSearchAdapter when it is created. Entries are only the
     * suggested, genuin and other-contacts sections, kept in that order, and each change here is
     * followed by a matching notify call.
     */
    private val sections = ArrayList<SectionContactModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    
    /**
     * Inflates without attaching to the container, since the fragment manager attaches the
     * returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(com.lanmedor.ui.R.layout.fragment_contacts_sync, container, false)
    }

    /**
     * Clears the ContactsIntentHolder data that onViewCreated read the preselected contacts from.
     */
    override fun onDestroyView() {
        ContactsIntentHolder.clearData()
        super.onDestroyView()
    }

    /**
     * Reads the launch mode and binds the views. It then fills the list from contacts already
     * stored in the local database, showing them at once and refreshing through syncContactsAPI;
     * when that table is empty, it asks for READ_CONTACTS and starts a full syncContacts behind
     * the shimmer placeholder.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity = getActivity()
        screenStartTime=System.currentTimeMillis()

        // Missing keys fall back to false or an empty string, so a launch without arguments runs
        // in the plain all-contacts mode.
        arguments?.let { bundle ->
            autoCreateLoopMode = bundle.getBoolean("isAutoCreateLoop", false)
            autoCreateCommunityMode = bundle.getBoolean("isAutoCreateCommunity", false)
            editGroupMode = bundle.getBoolean("isEditGroup", false)
            roundTableMode = bundle.getBoolean("isCreateRoundTable", false)
            groupName = bundle.getString("group_name", "")
            editRoundTableMode = bundle.getBoolean("isEditRoundTable", false)
            communityMode = bundle.getBoolean("isCommunity", false)
            communityShareUrl = bundle.getString("communityShareURL", "")
            communityHandle = bundle.getString("communityHandle", "")
            communityId = bundle.getString("communityId", "")
            chatId = bundle.getString("chatId", "")
            preselectedContacts = ContactsIntentHolder.contacts
        }
        // Registers this fragment with the shared ContactViewModel instance before any sync below
        // is started.
        ContactViewModel.getInstance().setListener(this)
        // Section headers are built once here; their contact lists are filled per query by search
        // and updateGenuinSection.
        suggestedSection = SectionContactModel().apply {
            sectionTitle = LanguageManager.getStringFromKeyResourceId(resources, R.string.at_cr_sug_t1)
        }
        otherContactsSection = SectionContactModel().apply {
            sectionTitle = LanguageManager.getStringFromKeyResourceId(resources, R.string.ot_con)
        }
        genuinSection = SectionContactModel().apply {
            sectionTitle = LanguageManager.getStringFromKeyResourceId(resources, R.string.m_o_gen, Utility.getGlobalBrandForName())
        }
        backIcon = view.findViewById(com.lanmedor.ui.R.id.iv_back_contacts)
        toolbarTitle = view.findViewById(com.lanmedor.ui.R.id.toolbar_title)
        noResultLayout = view.findViewById(com.lanmedor.ui.R.id.llNoResult)
        noResultText = view.findViewById(com.lanmedor.ui.R.id.tvNoResult)
        refreshIcon = view.findViewById(com.lanmedor.ui.R.id.ivRefreshContacts)
        refreshLayout = view.findViewById(com.lanmedor.ui.R.id.llRefreshContacts)
        shimmerLayout = view.findViewById(com.lanmedor.ui.R.id.shimmerContacts)
        contactsRecyclerView = view.findViewById(com.lanmedor.ui.R.id.contacts_recycler_view)
        contactsRecyclerView?.setLayoutManager(LinearLayoutManager(activity))
        contactsRecyclerView?.setHasFixedSize(true)
        searchRecyclerView = view.findViewById(com.lanmedor.ui.R.id.rvContactsSearch)
        newGroupLayout = view.findViewById(com.lanmedor.ui.R.id.llNewGroup)
        addViaPhoneLayout = view.findViewById(com.lanmedor.ui.R.id.llAddViaPhoneNumber)
        inviteViaLinkLayout = view.findViewById(com.lanmedor.ui.R.id.llInviteViaLink)
        searchView = view.findViewById(com.lanmedor.ui.R.id.searchView)
        createGroupButton = view.findViewById(com.lanmedor.ui.R.id.btn_create_group)
        cancelLayout = view.findViewById(com.lanmedor.ui.R.id.llCancel)
        skipText = view.findViewById(com.lanmedor.ui.R.id.tvSkip)
        coordinatorLayout = view.findViewById(com.lanmedor.ui.R.id.coordinator)
        addViaPhoneDivider = view.findViewById(com.lanmedor.ui.R.id.viewAddViaPhoneNumber)
        // Mode-specific chrome: auto-create community shows the add-via-phone row and the skip
        // action, auto-create loop hides every action row, and the plain mode gets a white
        // background. Both auto modes use the background from NavigatorRegistry.aiNavigator when
        // one is registered.
        if (autoCreateCommunityMode) {
            newGroupLayout?.visibility = View.GONE
            addViaPhoneLayout?.visibility = View.VISIBLE
            addViaPhoneDivider?.setBackgroundColor(activity?.resources!!.getColor(R.color.tertiary300, null))
            toolbarTitle?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_add_mem) }
            createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_add_mems) }
            skipText?.visibility = View.VISIBLE
            coordinatorLayout?.let { NavigatorRegistry.aiNavigator?.setAIBackground(it) }

            inviteViaLinkLayout?.visibility = View.GONE
        } else if (autoCreateLoopMode) {
            newGroupLayout?.visibility = View.GONE
            addViaPhoneLayout?.visibility = View.GONE
            inviteViaLinkLayout?.visibility = View.GONE
            toolbarTitle?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_add_mems) }
            createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_done) }
            skipText?.visibility = View.INVISIBLE
            coordinatorLayout?.let { NavigatorRegistry.aiNavigator?.setAIBackground(it) }
        } else {
            toolbarTitle?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.al_con) }
            skipText?.visibility = View.INVISIBLE
            coordinatorLayout?.setBackgroundResource(R.color.colorWhite)
        }

        // All of these views share onClick, which tells them apart by id.
        refreshLayout?.setOnClickListener(this)
        createGroupButton?.setOnClickListener(this)
        backIcon?.setOnClickListener(this)
        newGroupLayout?.setOnClickListener(this)
        cancelLayout?.setOnClickListener(this)
        addViaPhoneLayout?.setOnClickListener(this)
        inviteViaLinkLayout?.setOnClickListener(this)
        skipText?.setOnClickListener(this)
        // One scroll listener instance serves both the main and the search list.
        val contactsScrollListener = ContactsScrollListener(this)
        contactsRecyclerView?.addOnScrollListener(contactsScrollListener)
        searchRecyclerView?.addOnScrollListener(contactsScrollListener)
        searchView?.addTextChangedListener(ContactsSearchWatcher(this))

        // Register permission and activity result launchers
        registerLaunchers()

        //load all contacts from local DB table
        val normalContactList =
            (Utility.getDBHelper() as QueryDataHelper).normalContacts
        // Reads the cached rows from the local database tables. When both lists are empty the
        // contacts have never been synced, which selects the permission and first-sync branch
        // below.
        val genuinContactList =
            (Utility.getDBHelper() as QueryDataHelper).genuinContacts

        //check if contacts already synced, to show refresh option
        if (normalContactList.size != 0 || genuinContactList.size != 0) {
            // Cached branch: round table and auto-create community never offer the new group row
            // and take their header from updateHeaderText instead.
            if (!roundTableMode && !autoCreateCommunityMode) {
                newGroupLayout?.visibility = View.VISIBLE
            } else {
                newGroupLayout?.visibility = View.GONE
                updateHeaderText()
            }
            createGroupButton?.visibility = View.VISIBLE
            if (shimmerLayout != null && shimmerLayout?.isShimmerVisible == true) {
                shimmerLayout?.stopShimmer()
                shimmerLayout?.visibility = View.GONE
            }

            // Each list is sorted with its comparator before the current user is removed, so the
            // removal leaves the order intact.
            genuinContactList.sortWith(ContactsSortedByGenuinName())
            normalContactList.sortWith(ContactsSortedByName())
            contactList.clear()
            // Remove current user from genuin contact list if it exists
            val mobileNumberVal: String = SharedPrefUtils.getStringPreference(activity, "formatted_phone")
            // \D+ strips every run of non-digits, so a stored value like "+12 345-678" becomes
            // "12345678", which is then compared with each contact's phoneNumber as stored.
            val regEx = "\\D+".toRegex()
            val mobileNumberFinal: String = mobileNumberVal.replace(regEx, "")
            // Only the first matching row is removed; the break also stops the loop before it
            // would read past the indices that removeAt just shifted.
            for (i in genuinContactList.indices) {
                val contact = genuinContactList[i]
                if (contact?.phoneNumber.equals(mobileNumberFinal, ignoreCase = true)) {
                    genuinContactList.removeAt(i)
                    break
                }
            }

            // No selection exists yet, so contactList is just the genuin rows followed by the
            // normal rows, with an empty head block.
            contactList.addAll(genuinContactList)
            contactList.addAll(normalContactList)
            // The adapter argument is the index of the last genuin row: with three genuin rows
            // left it is 2, and with none it is -1.
            setupAdapter(genuinContactList.size - 1)
            // Must come after setupAdapter, because updateSelectionUi moves preselected contacts
            // into the head block only when contactsAdapter exists.
            updateSelectionUi()
            // now sync latest contacts and check for updates
            activity?.let { ContactViewModel.getInstance().syncContactsAPI(it) }
            // The same flag is checked in onContactSyncSuccess, so only the first of the two paths
            // sends the latency log.
            if(!latencyLogged){
                latencyLogged=true
                Utility.sendDataDogLatencyLogs(requireContext(), "All Contacts Screen Loaded", screenStartTime)
            }
        } else {
            // Nothing cached: the group, create and refresh controls stay hidden until a sync
            // delivers contacts.
            newGroupLayout?.visibility = View.GONE
            createGroupButton?.visibility = View.GONE
            refreshLayout?.visibility = View.INVISIBLE
            updateHeaderText()
            // check if permission is already available
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.READ_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Without permission the shimmer is hidden. The rationale dialog is shown when the
                // platform reports an earlier denial; otherwise the system prompt is launched and
                // its answer handled in the permission launcher's callback.
                shimmerLayout?.visibility = View.GONE
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        Manifest.permission.READ_CONTACTS
                    )
                ) {
                    UIUtility.contactPermissionDialog(activity)
                } else {
                    permissionLauncher?.launch(Manifest.permission.READ_CONTACTS)
                }
            } else {
                // With permission already granted, the refresh row is disabled and the shimmer
                // stands in for the list; onContactSyncSuccess enables the row again.
                refreshLayout?.isEnabled = false
                shimmerLayout?.visibility = View.VISIBLE
                shimmerLayout?.startShimmer()
                //sync current user contacts and check if there are any updates available.
                activity?.let { ContactViewModel.getInstance().syncContacts(it) }
            }
        }

        // Round table keeps the create button enabled from the start, as updateButtonEnabled does
        // in that mode whatever it is passed.
        if(roundTableMode) {
            updateButtonEnabled(true)
        }
        // Community flows and loop or round-table flows log different screen-open events; the
        // plain mode logs none here.
        if(communityMode ||autoCreateCommunityMode){
            logEvent("Add Member Screen Appears")
        }else if(autoCreateLoopMode||roundTableMode){
            logEvent("Add Collaborator Screen Opened")
        }
    }

    /**
     * Rebuilds contactList from a fresh sync result: genuin rows without the user's own number
     * sorted first, then rows without a genuin record. It then re-applies any existing selection
     * as the head block and reruns the active filter or search. An empty result closes or skips
     * the screen instead.
     */
    override fun onContactSyncSuccess(contactTempList: ArrayList<ContactsModel>) {

        // Enables the refresh row again after the first sync or a permission-triggered sync
        // disabled it.
        refreshLayout?.isEnabled=true
        try {
            //clear out existing contacts in to show newest set of contacts
            contactList.clear()
            val genuinContacts = ArrayList<ContactsModel?>()
            val normalContacts = ArrayList<ContactsModel?>()
            // Remove current user from genuin contact list if it exists
            val mobileNumberVal = SharedPrefUtils.getStringPreference(activity,"formatted_phone")
            val regEx = "\\D+".toRegex()
            val mobileNumberFinal = mobileNumberVal.replace(regEx, "")

            // Two passes over the same input: the first keeps genuin contacts whose number differs
            // from the user's digits-only number, the second keeps contacts with no genuin record,
            // so the user's own genuin row ends up in neither list.
            for (i in contactTempList.indices) {
                val tempContact = contactTempList[i]
                if (tempContact.genuin != null && !tempContact.phoneNumber.equals(mobileNumberFinal, ignoreCase = true)) {
                    genuinContacts.add(tempContact)
                }
            }
            for (i in contactTempList.indices) {
                val tempContact = contactTempList[i]
                if (tempContact.genuin == null) {
                    normalContacts.add(tempContact)
                }
            }
            genuinContacts.sortWith(ContactsSortedByGenuinName())
            normalContacts.sortWith(ContactsSortedByName())
            contactList.addAll(genuinContacts)
            contactList.addAll(normalContacts)
            // Ends whichever loading indicator was running: the shimmer for a first load, the spin
            // for a refresh.
            if (shimmerLayout != null && shimmerLayout?.isShimmerVisible == true) {
                shimmerLayout?.stopShimmer()
                shimmerLayout?.visibility = View.GONE
            }
            if (refreshRotation != null) {
                refreshRotation?.cancel()
                refreshRotation?.reset()
            }

            // Records the sync time in shared preferences as wall-clock milliseconds.
            SharedPrefUtils.setLongPreference(activity, "contact_sync_time", System.currentTimeMillis())
            if (contactList.size != 0) {

                //now add selected contacts at top of new list and make sure they show checked
                if (contactsAdapter != null && (!editGroupMode || contactsAdapter!!.selectedContacts == null || contactsAdapter!!.selectedContacts.size != 0)) {
                    // Reached when an adapter already exists, except in edit group mode with
                    // nothing selected. Each earlier selection is matched by isSameContact to a
                    // row of the new list, which is then marked and selected; a selection with no
                    // match is kept as the old object. With no selection the adapter is kept as is
                    // and only the filter call below pushes the new list into it.
                    val selectedCount = contactsAdapter?.selectedContacts?.size ?: 0
                    if (selectedCount > 0) {
                        // Snapshot taken before clearing, because the adapter's selection list is
                        // refilled in place from it.
                        val preSelected = ArrayList<ContactsModel>(contactsAdapter?.selectedContacts!!)
                        contactsAdapter?.selectedContacts?.clear()
                        for (preItem in preSelected) {
                            var found = false
                            for (listItem in contactList) {

                                if (isSameContact(listItem, preItem)) {
                                    found = true
                                    listItem?.isSelected = true
                                    contactsAdapter?.selectedContacts?.add(listItem)
                                    break
                                }
                            }
                            if (!found) {
                                contactsAdapter?.selectedContacts?.add(preItem)
                            }
                        }
                        //mark already added members for edit group members list
                        if (editGroupMode) {
                            // Edit group mode also flags every row that matches an original member
                            // as already added.
                            for (m in contactList) {
                                for (n in preselectedContacts) {
                                    if (isSameContact(m, n!!)) {
                                        m?.isAlreadyAdded = true
                                        break
                                    }
                                }
                            }
                        }
                        // Puts the selection back as the head block: with 2 selected and 10 synced
                        // rows, contactList grows to 12, and selections that matched a row appear
                        // both in the head block and further down.
                        contactList.addAll(0, contactsAdapter?.selectedContacts!!)
                    }
                }else {
                    // Reached when no adapter exists yet, or in edit group mode with nothing
                    // selected: a fresh adapter is built around the new list with its last genuin
                    // index, then preselection and titles are applied.
                    setupAdapter(genuinContacts.size-1)
                    createGroupButton?.visibility = View.VISIBLE
                    if (!newGroupMode && !roundTableMode && !autoCreateCommunityMode) {
                        newGroupLayout?.visibility = View.VISIBLE
                    }
                    updateSelectionUi()
                }
                // if old search already ongoing, redo the search
                val oldSearch = searchView?.text.toString().trim { it <= ' ' }
                // A query typed during the sync is replayed: filter resets the main list, then
                // search mode is switched on and the sections are rebuilt for the same text.
                if (!TextUtils.isEmpty(oldSearch)) {
                    filter("")
                    activateContactSearch(true)
                    search(searchView?.text.toString().trim { it <= ' ' })
                } else {
                    filter("")
                }
            } else {
                // No contacts at all: the auto-create flows skip this step by returning RESULT_OK
                // with isSkip, while other modes call backManage, which leaves new group mode if
                // it is active and otherwise finishes the activity.
                Utility.showToast(activity, LanguageManager.getStringFromKeyResourceId(resources, R.string.no_con))
                if(autoCreateCommunityMode||autoCreateLoopMode) {
                    logEvent("Add Member Screen Skipped")
                    val intentSkip = Intent()
                    intentSkip.putExtra("isSkip", true)
                    activity?.setResult(Activity.RESULT_OK, intentSkip)
                    activity?.finish()
                }else{
                    backManage()
                }
            }
            // Covers the first load when no cached contacts existed, so the onViewCreated branch
            // never logged.
            if(!latencyLogged){
                latencyLogged=true
                Utility.sendDataDogLatencyLogs(requireContext(), "All Contacts Screen Loaded", screenStartTime)
            }
        } catch (e: Exception) {
            // Any exception during the rebuild is only printed, and the screen keeps whatever
            // state had been set before it.
            e.printStackTrace()
        }
    }

    override fun onContactSyncFailure() {

    }

    /**
     * Switches between the main list and the sectioned search list. The search adapter is built
     * once, the first time search opens after the main adapter exists, over the sections list and
     * the main adapter's selectedContacts. Closing search empties every section, resets the shown
     * flags, and brings back the action rows the current mode allows.
     */
    fun activateContactSearch(isActive: Boolean) {
        if (isActive) {
            addViaPhoneLayout?.visibility = View.GONE
            inviteViaLinkLayout?.visibility = View.GONE
            newGroupLayout?.visibility = View.GONE
            searchRecyclerView?.visibility = View.VISIBLE
            contactsRecyclerView?.visibility = View.GONE
            if (searchAdapter == null && contactsAdapter != null) {
                searchAdapter = ContactSearchAdapter(
                    requireContext(),
                    sections, contactsAdapter?.selectedContacts as ArrayList<ContactsModel>,
                    ContactSearchListener(this)
                )
                searchRecyclerView?.setLayoutManager(LinearLayoutManager(activity))
                searchRecyclerView?.setAdapter(searchAdapter)
            }
        } else {
            contactsRecyclerView?.visibility = View.VISIBLE
            searchRecyclerView?.visibility = View.GONE
            contactsRecyclerView?.visibility = View.VISIBLE
            sections.clear()
            searchAdapter?.notifyAllSectionsDataSetChanged()
            suggestedSectionShown = false
            if (suggestedSection != null && suggestedSection!!.contactList != null) {
                suggestedSection!!.contactList!!.clear()
            }
            otherContactsSectionShown = false
            if (otherContactsSection != null && otherContactsSection!!.contactList != null) {
                otherContactsSection!!.contactList!!.clear()
            }
            genuinSectionShown = false
            if (genuinSection != null && genuinSection!!.contactList != null) {
                genuinSection!!.contactList!!.clear()
            }
            searchAdapter?.notifyAllSectionsDataSetChanged()
            if (editGroupMode) {
                addViaPhoneLayout?.visibility = View.VISIBLE
            }
            if (communityMode) {
                inviteViaLinkLayout?.visibility = View.VISIBLE
            }
            // The new group row comes back only when nothing is selected and none of new group,
            // edit group, round table or auto-create community is active, the same rule filter
            // uses.
            if (contactsAdapter != null && contactsAdapter!!.selectedContacts != null && contactsAdapter!!.selectedContacts.size == 0 && !newGroupMode && !editGroupMode && !roundTableMode && !autoCreateCommunityMode) {
                newGroupLayout?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * helper to compare two contacts
     * contacts are the same if their phone numbers are equal,
     * or if both are Genuin users with equal user uuid
     */
    fun isSameContact(contact1: ContactsModel?, contact2: ContactsModel): Boolean {
        // Phone numbers are compared first, ignoring case. A null contact1 always yields false,
        // and two contacts with no phone number and no genuin record never match.
        return if (contact1?.phoneNumber != null && contact2.phoneNumber != null && contact1.phoneNumber
                .equals(contact2.phoneNumber, ignoreCase = true)
        ) {
            true
        } else (contact2.genuin != null && contact1?.genuin != null && contact2.genuin?.uuid
            .equals(contact1.genuin?.uuid, ignoreCase = true))
    }

    /**
     * Registers the two activity-result launchers whose callbacks continue the flow. A granted
     * contacts permission starts a full sync, and a contact returned by AddViaPhoneNumberActivity
     * joins the head block. It is called from onViewCreated before the permission branch there,
     * which launches permissionLauncher with ?. and would skip the request while the launcher is
     * still null.
     */
    fun registerLaunchers() {
        // Permission launcher
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted: Boolean ->
            //if granted, start fetching the contacts
            if (granted) {
                // With contacts already on screen the refresh spinner shows progress; otherwise
                // the shimmer stands in for the empty list. A denial leads to nothing further.
                if (contactList.size > 0) {
                    startRefreshSpinner()
                } else {
                    refreshLayout?.isEnabled = false
                    shimmerLayout?.visibility = View.VISIBLE
                    shimmerLayout?.startShimmer()
                }
                activity?.let { ContactViewModel.getInstance().syncContacts(it) }
            }
        }

        // Add Via Phone launcher
        addViaPhoneLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                var receivedContact: ContactsModel? = null
                if (data != null && data.getExtras() != null) {
                    // The returned contact arrives as a Serializable extra under "contact" and
                    // stays null when the result carries no extras.
                    receivedContact = data.getExtras()!!.getSerializable("contact") as ContactsModel?
                }
                // Insertion point is the end of the current head block: with 2 selected, the new
                // entry goes to index 2 and the block grows to 3.
                val selectedSize = contactsAdapter?.selectedContacts?.size ?: 0
                var contactExists = false
                // A row whose phone number matches, ignoring case, is reused, so the selection
                // holds the list's own object, which then appears both in the head block and in
                // its sorted position.
                for (contact in contactList) {
                    if (contact?.phoneNumber
                            .equals(receivedContact?.phoneNumber, ignoreCase = true)
                    ) {
                        contactExists = true
                        contact?.isSelected = true
                        contactList.add(selectedSize, contact)
                        contactsAdapter?.selectedContacts?.add(contact)
                        break
                    }
                }

                // A number not found in the list is inserted as the returned object and logged
                // with the Member Added Via Phone event.
                if (!contactExists) {
                    logEvent("Member Added Via Phone")
                    contactList.add(selectedSize, receivedContact)
                    contactsAdapter?.selectedContacts?.add(receivedContact)
                }
                // changeCount updates title and button for the new count before the whole list is
                // redrawn and the button enabled.
                changeCount(contactsAdapter?.selectedContacts?.size ?: 0)

                filter("")
                updateButtonEnabled(true)
            }
        }
    }

    /**
     * Sends an analytics event tagged with the contact screen and no target screen; nothing is
     * sent while the application instance is null.
     */
    fun logEvent(eventName: String) {
        val properties = hashMapOf<String, Any>("event_record_screen" to "contact", "event_target_screen" to "none")
        if (GenuInApplication.getInstance() != null) {
            GenuInApplication.getInstance()?.sendEventLogs(requireContext(), eventName, properties)
        }
    }

    /**
     * Builds the list the main adapter shows and two boundary indices for it. With empty text the
     * whole contactList is shown: selectedEndIndex is the last head-block index, and
     * genuinEndIndex is the last genuin row after it. Example: two selected, then G1 and G2, then
     * others gives selectedEndIndex 1 and genuinEndIndex -1 + 2 + 2 = 3, the position of G2. With
     * text the head block is skipped, matches keep their order, and selectedEndIndex stays -1.
     */
    fun filter(text: String) {
        //new array list that will hold the filtered data
        if (contactsAdapter == null) {
            // There is nothing to refresh before the first setupAdapter; later calls pass the
            // whole current list.
            return
        }
        val filterdList = ArrayList<ContactsModel?>()
        var selectedEndIndex = -1
        var genuinEndIndex: Int
        //looping through existing elements and adding the element to filterdList if matches
        if (TextUtils.isEmpty(text)) {
            filterdList.addAll(contactList)
            val selectedCount = contactsAdapter?.selectedContacts?.size ?: 0
            selectedEndIndex = if (selectedCount > 0) selectedCount - 1 else -1
            genuinEndIndex = -1
            var i = 0
            for (item in filterdList) {
                val selectedSize = contactsAdapter?.selectedContacts?.size ?: 0
                // Head-block rows are not counted as genuin even when they have a genuin record,
                // because they are already covered by selectedEndIndex.
                if (i > selectedSize - 1 && item?.genuin != null) {
                    genuinEndIndex++
                }
                i++
            }
            // Shifts the genuin boundary past the head block; with no selection it stays at the
            // genuin count minus one.
            if (selectedEndIndex != -1) {
                genuinEndIndex += selectedEndIndex + 1
            }
        } else {
            var i = 0
            for (item in contactList) {
                val selectedSize = contactsAdapter?.selectedContacts?.size ?: 0
                // Rows with a null firstName never match a query, even when their genuin userName
                // would.
                if (i > selectedSize - 1 && item?.firstName != null) {
                    var nameStr = ""
                    if (item.genuin != null && item.genuin?.userName != null) {
                        nameStr = item.genuin?.userName!!
                    }
                    // Case-insensitive substring test using the default locale, on firstName or on
                    // the genuin userName when present, so "an" matches a first name "Ana" and a
                    // userName "dan1".
                    if (((item.firstName?.lowercase(Locale.getDefault())
                            ?.contains(text.lowercase(Locale.getDefault())) == true) || (!TextUtils.isEmpty(
                            nameStr
                        ) && nameStr.lowercase(Locale.getDefault()).contains(
                            text.lowercase(
                                Locale.getDefault()
                            )
                        )))
                    ) {
                        //add item
                        filterdList.add(item)
                    }
                }
                i++
            }
            genuinEndIndex = -1
            // For a query, genuinEndIndex is the number of genuin matches minus one, and -1 when
            // none match.
            for (item in filterdList) {
                if (item?.genuin != null) {
                    genuinEndIndex++
                }
            }
        }
        //calling a method of the adapter class and passing the filtered list
        contactsAdapter?.filterList(filterdList, selectedEndIndex, genuinEndIndex)
        // With a query the group and phone rows are hidden and the list jumps to the top match;
        // with empty text the rows return according to the mode.
        if (!TextUtils.isEmpty(text)) {
            if (filterdList.size > 0) {
                contactsRecyclerView?.scrollToPosition(0)
            }
            newGroupLayout?.visibility = View.GONE
            addViaPhoneLayout?.visibility = View.GONE
        } else {
            if (editGroupMode) {
                addViaPhoneLayout?.visibility = View.VISIBLE
            }
            if ((contactsAdapter != null) && (contactsAdapter!!
                    .selectedContacts != null) && (contactsAdapter!!.selectedContacts
                    .size == 0) && !newGroupMode && !editGroupMode && !roundTableMode && !autoCreateCommunityMode
            ) {
                newGroupLayout?.visibility = View.VISIBLE
            }
        }
    }


    /**
     * updates screen title and button based on selection count
     */
    override fun changeCount(count: Int) {
        // Branches are tested in this order: the community modes, then edit round table, edit
        // group, new group and round table, each returning early. Counts are formatted with
        // Locale.ENGLISH so they stay in ASCII digits whatever the device locale, giving "<text>
        // (3)" for three selections.
        if (communityMode || autoCreateCommunityMode) {
            updateButtonEnabled(count > 0)
            if (count != 0) {
                if (createGroupButton != null) {
                    val membersText = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_add_mems)
                    createGroupButton?.text = String.format(Locale.ENGLISH, "%s (%d)", membersText, count)
                }
            } else {
                createGroupButton?.text =LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_add_mems)
            }
            return
        } else if (editRoundTableMode) {
            // Edit round table reuses the cta_add_mems text with the count and needs one selection
            // to enable the button.
            if (createGroupButton != null) {
                if (count > 0) {
                    val collaboratorsText = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_add_mems)
                    createGroupButton?.text = String.format(Locale.ENGLISH, "%s (%d)", collaboratorsText, count)
                } else {
                    createGroupButton?.text =LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_add_mems)
                }
            }
            updateButtonEnabled(count > 0)
            return
        } else if (editGroupMode) {
            // Edit group only toggles the button; its title stays as updateHeaderText set it.
            updateButtonEnabled(count > 0)
            return
        } else if (newGroupMode) {
            //if selection cleared show new group title and grey button
            if (count == 0) {
                toolbarTitle?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.n_grp)
            } else if (toolbarTitle != null) {
                val nGroupText = LanguageManager.getStringFromKeyResourceId(resources, R.string.n_grp)
                toolbarTitle?.text = String.format(Locale.ENGLISH, "%s (%d)", nGroupText, count)
            }
            createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cr_grp) }
            // A group needs two members, so a count of 1 keeps the button disabled even though the
            // title already shows "(1)".
            updateButtonEnabled(count > 1)
            return
        } else if (roundTableMode) {
            //if selection cleared show roundtable title and grey button
            if (count > 0) {
                // Round table only changes the title; updateButtonEnabled keeps its button enabled
                // whatever the count.
                if (toolbarTitle != null) {
                    val nGroupText = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_add_mems)
                    toolbarTitle?.text = String.format(Locale.ENGLISH, "%s (%d)", nGroupText, count)
                }
            } else {
                toolbarTitle?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_add_mems)
            }
            updateButtonEnabled(count > 0)
            return
        }
        // Plain mode: two or more selections turn the screen into group creation, one selection
        // finishes with the done text, and zero brings back the all-contacts title and the new
        // group row. Once anything is selected the refresh row is hidden, and this method does not
        // show it again.
        if (count > 1) {
            //if atleast 2 selected, show group with count title and highligh button
            createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cr_grp) }
            newGroupLayout?.visibility = View.GONE
            refreshLayout?.visibility = View.INVISIBLE
            if (toolbarTitle != null) {
                val nGroupText = LanguageManager.getStringFromKeyResourceId(resources, R.string.n_grp)
                toolbarTitle?.text = String.format(Locale.ENGLISH, "%s (%d)", nGroupText, count)
            }
        } else if (count == 1) {
            //if one selected show the done button
            createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_done) }
            newGroupLayout?.visibility = View.GONE
            refreshLayout?.visibility = View.INVISIBLE
            if (toolbarTitle != null) {
                val seldText = LanguageManager.getStringFromKeyResourceId(resources, R.string.en_seld)
                toolbarTitle?.text = String.format(Locale.ENGLISH, "%s (%d)", seldText, count)
            }
        } else {
            //if none selected show all contacts title
            createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_done) }
            newGroupLayout?.visibility = View.VISIBLE
            toolbarTitle?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.al_con)
            
        }
        //enable the button when at least one contact is selected
        updateButtonEnabled(count > 0)
    }

    /**
     * Main actions for back button, create group and new group clicks
     */
    fun backManage() {
        // In new group mode outside edit group, back undoes that mode instead of closing.
        // Selections are unmarked and the search is cleared. The head block is cut off using the
        // selection size read before the selection itself is cleared, and a fresh adapter is
        // built. Otherwise the activity finishes with the slide-out animation and a close event is
        // logged.
        if (newGroupMode && !editGroupMode) {
            //leave new group mode: clear its selections and restore the all contacts screen
            toolbarTitle?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.al_con) }
            newGroupLayout?.visibility = View.VISIBLE
            createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_done) }
            newGroupMode = false
            for (i in contactList.indices) {
                val item: ContactsModel? = contactList.get(i)
                item?.isSelected = false
            }
            searchView?.setText(null)
            val newGroupContactsCount = contactsAdapter?.selectedContacts?.size ?: 0
            if (newGroupContactsCount > 0) {
                // subList(0, n).clear() removes the first n entries in place: with 3 selected on a
                // 20-entry list, 17 remain.
                contactList.subList(0, newGroupContactsCount).clear()
            }
            contactsAdapter?.selectedContacts?.clear()
            // Rebuilt with the last genuin index taken from the database, so 5 genuin rows give 4.
            setupAdapter(getGenuinCount() - 1)
            return
        }
        // overridePendingTransition right after finish sets the exit animation for this close.
        activity?.finish()
        activity?.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        val properties: Properties = Properties()
        properties.put("event_record_screen", "contact")
        properties.put("event_target_screen", "camera")
        if (GenuInApplication.getInstance() != null) {
            GenuInApplication.getInstance()?.sendEventLogs(requireContext(),
                "Camera Select Contact Closed", properties)
        }
    }

    /**
     * Called when a row is selected: the contact is inserted at the position the adapter passes.
     * During a search the cancel row is clicked from code, which goes through onClick and its one
     * second debounce to clear the query and refilter; otherwise the list is refiltered directly.
     */
    override fun AddContact(contact: ContactsModel, pos: Int) {
        //on selection add contact to list
        contactList.add(pos, contact)
        val currentContact = searchView?.text.toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(currentContact)) {
            cancelLayout?.performClick()
        } else {
            filter("")
        }
    }

    /**
     * Removes the first element equal to the contact, which for a row in the head block is that
     * copy, because the block comes first. After logging, it clears the search or refilters as
     * AddContact does. The first moreOnGenuinList entry with the same genuin uuid is then
     * unmarked, so the search section shows it unselected.
     */
    override fun RemoveContact(contact: ContactsModel, pos: Int) {
        //on deselection remove contact from list
        contactList.remove(contact)
        logEvent("Member Unselected For Community")
        val currentContact = searchView?.text.toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(currentContact)) {
            cancelLayout?.performClick()
        } else {
            filter("")
        }
        for (item in moreOnGenuinList) {
            if (item.genuin != null && contact.genuin != null && contact.genuin
                    ?.uuid
                    .equals(item.genuin?.uuid, ignoreCase = true)
            ) {
                item.isSelected = false
                break
            }
        }
    }

    /**
     * apply preselected contacts and update header, counter and button
     */
    fun updateSelectionUi() {
        //check if edit group is active
        if (editGroupMode) {
            // Edit group mode: clicking the new group row from code enters new group mode through
            // onClick, which rebuilds the adapter before rows are marked below. The click only
            // takes effect if it passes the one second debounce.
            newGroupLayout?.performClick()
            addViaPhoneLayout?.visibility = View.VISIBLE
            if (contactsAdapter != null) {
                //mark already added members
                for (m in contactList) {
                    // Rows that match an original member get isAlreadyAdded rather than
                    // isSelected.
                    for (n in preselectedContacts) {
                        if (isSameContact(m, n!!)) {
                            m?.isAlreadyAdded = true
                            break
                        }
                    }
                }
                filter("")
            }
            updateHeaderText()
            if (communityMode) {
                inviteViaLinkLayout?.visibility = View.VISIBLE
                createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_add_mems) }
            } else if (editRoundTableMode) {
                inviteViaLinkLayout?.visibility = View.GONE
                createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_add_mem) }
            } else {
                inviteViaLinkLayout?.visibility = View.GONE
                createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.ad_par) }
            }
            // Starts disabled until changeCount reports a selection; in round-table mode
            // updateButtonEnabled keeps it enabled anyway.
            updateButtonEnabled(false)
            return
        }
        //check if preselected contacts exist
        if (preselectedContacts.size > 0) {
            // With an adapter, each preselected contact is matched to a list row by isSameContact
            // and selected; unmatched ones are kept as given. The resulting selection becomes the
            // head block: 3 preselected with 2 found gives a 3-entry block, two of which also
            // appear further down.
            if (contactsAdapter != null) {
                contactsAdapter?.selectedContacts?.clear()
                refreshLayout?.visibility = View.INVISIBLE
                for (item in preselectedContacts) {
                    var found = false
                    for (listItem in contactList) {
                        if (isSameContact(listItem, item!!)) {
                            found = true
                            listItem?.isSelected = true
                            contactsAdapter?.selectedContacts?.add(listItem)
                            break
                        }
                    }
                    if (!found) {
                        contactsAdapter?.selectedContacts?.add(item)
                    }
                }
                val newGroupContactsCount = contactsAdapter?.selectedContacts?.size ?: 0
                if (newGroupContactsCount > 0) {
                    contactList.addAll(0, contactsAdapter?.selectedContacts!!)
                }
                filter("")
                //update counter / header
                if (roundTableMode) {
                    // Round table titles use cta_add_mems with the count. Plain mode picks al_con,
                    // en_seld or n_grp for 0, 1 or more selections, as changeCount does, but these
                    // String.format calls use the default locale.
                    newGroupLayout?.visibility = View.GONE
                    val noContactsSelected =
                        contactsAdapter != null && contactsAdapter!!
                            .selectedContacts != null && contactsAdapter!!
                            .selectedContacts.size == 0
                    if (noContactsSelected) {
                        toolbarTitle?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_add_mems) }
                        updateButtonEnabled(false)
                    } else {
                        if (toolbarTitle != null) {
                            val membersText = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_add_mems)
                            val count = contactsAdapter?.selectedContacts?.size
                            toolbarTitle?.text = String.format("%s (%d)", membersText, count)
                        }
                        updateButtonEnabled(true)
                    }
                } else {
                    newGroupLayout?.visibility = View.GONE
                    val selectedCount = contactsAdapter?.selectedContacts?.size
                    if (selectedCount == 0) {
                        toolbarTitle?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.al_con) }
                        updateButtonEnabled(false)
                    } else if (selectedCount == 1) {
                        if (toolbarTitle != null) {
                            val seldText = LanguageManager.getStringFromKeyResourceId(resources, R.string.en_seld)
                            val count = contactsAdapter?.selectedContacts?.size
                            toolbarTitle?.text = String.format("%s (%d)", seldText, count)
                        }
                        createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_done) }
                        updateButtonEnabled(true)
                    } else {
                        if (toolbarTitle != null) {
                            val nGroupText = LanguageManager.getStringFromKeyResourceId(resources, R.string.n_grp)
                            val count = contactsAdapter?.selectedContacts?.size
                            toolbarTitle?.text = String.format("%s (%d)", nGroupText, count)
                        }
                        createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cr_grp) }
                        updateButtonEnabled(true)
                    }
                }
                return
            }
            // Without an adapter only the title and button are set from the preselected count.
            // Rows are selected later, when onContactSyncSuccess builds the adapter and calls this
            // method again.
            newGroupLayout?.visibility = View.GONE
            //update header text
            if (roundTableMode) {
                if (toolbarTitle != null) {
                    val text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_add_mems)
                    toolbarTitle?.text = String.format("%s (%d)", text, preselectedContacts.size)
                }
                createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_done) }
            } else {
                if (preselectedContacts.size == 1) {
                    if (toolbarTitle != null) {
                        val text = LanguageManager.getStringFromKeyResourceId(resources, R.string.en_seld)
                        toolbarTitle?.text = String.format("%s (%d)", text, preselectedContacts.size)
                    }
                    createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_done) }
                } else {
                    if (toolbarTitle != null) {
                        val nGroupText = LanguageManager.getStringFromKeyResourceId(resources, R.string.n_grp)
                        toolbarTitle?.text = String.format("%s (%d)", nGroupText, preselectedContacts.size)
                    }
                    createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cr_grp) }
                }
            }
            updateButtonEnabled(true)
        }
    }

    /**
     * update header text
     */
    fun updateHeaderText() {
        // Sets text only for auto-create community, edit group and round table; in other modes the
        // current title is left unchanged.
        if (autoCreateCommunityMode) {
            //update header text for adding members to a new community
            toolbarTitle?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_add_mem) }
            createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_add_mems) }
        } else if (editGroupMode) {
            // A non-empty group name replaces the generic edit titles.
            if (TextUtils.isEmpty(groupName)) {
                //update header text for addition round table members
                if (editRoundTableMode) {
                    toolbarTitle?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_add_mem) }
                } else {
                    toolbarTitle?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.ad_par) }
                }
            } else {
                toolbarTitle?.setText(groupName)
            }
        } else if (roundTableMode) {
            //update header text for roundtable
            toolbarTitle?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_add_mems) }
            createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cta_done) }
        }
    }

    /**
     * update button state based on if enough contacts are selected or not
     */
    fun updateButtonEnabled(enabled: Boolean) {
        // In round-table mode the argument is ignored and the button stays enabled, so finishing
        // with nobody selected is allowed there.
        if (roundTableMode) {
            if (createGroupButton != null) {
                createGroupButton?.setEnableDisable(true)
            }
        } else {
            if (createGroupButton != null) {
                createGroupButton?.setEnableDisable(enabled)
            }
        }
    }

    override fun onClick(view: View) {
        //handle duplicate click
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return
        }
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the debounce. A click
        // less than 1000 ms after the last accepted one is dropped, including performClick calls
        // made from code.
        lastClickTime = SystemClock.elapsedRealtime()
        //handle refresh icon click
        if (view.getId() == com.lanmedor.ui.R.id.llRefreshContacts) {
            //check if permission is already available else request permission
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.READ_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Same permission handling as the first load in onViewCreated, here starting the
                // spinner instead of the shimmer when permission is present.
                shimmerLayout?.visibility = View.GONE
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        Manifest.permission.READ_CONTACTS
                    )
                ) {
                    UIUtility.contactPermissionDialog(activity)
                } else {
                    permissionLauncher?.launch(Manifest.permission.READ_CONTACTS)
                }
            } else {
                // The spin continues until onContactSyncSuccess cancels it.
                startRefreshSpinner()
                //utility func to sync/import contacts
                activity?.let { ContactViewModel.getInstance().syncContacts(it) }
            }
        } else if (view.getId() == com.lanmedor.ui.R.id.btn_create_group) {
            //handle create button click
            if (communityMode || autoCreateCommunityMode) {
                // Logged before any minimum-selection check, so the event fires even when the
                // click goes on to be ignored.
                logEvent("Members For Community Selected")
            } else if (autoCreateLoopMode) {
                logEvent("Collaborators Added For Auto Create Loop")
            }
            // Edit group returns the whole current selection as a Serializable list under
            // selected_contacts; with nothing selected the click does nothing more.
            if (editGroupMode) {
                //go back to previous intent and return new contact list
                if ((contactsAdapter?.selectedContacts?.size ?: 0) >= 1) {
                    val selectedContacts =
                        ArrayList<ContactsModel?>()
                    if (contactsAdapter != null) {
                        selectedContacts.addAll(contactsAdapter?.selectedContacts!!)
                    }
                    val intent = Intent()
                    intent.putExtra("selected_contacts", selectedContacts)
                    activity?.setResult(Activity.RESULT_OK, intent)
                    activity?.finish()
                    activity?.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                }
            } else {
                // Outside edit group, new group mode needs two selections and other modes need
                // one. For example, 1 selection in new group mode stops here, while 1 selection in
                // the plain mode goes on as a direct message.
                val selectedContacts =
                    ArrayList<ContactsModel?>()
                val selectedCount = contactsAdapter?.selectedContacts?.size ?: 0
                // a group needs two contacts, a direct message one (outside new group mode)
                if (selectedCount < 2 && (newGroupMode || (contactsAdapter?.selectedContacts?.size ?: 0) < 1)) {
                    // Round table still finishes when too few are chosen, returning an empty list
                    // because selectedContacts has not been filled at this point.
                    if (roundTableMode) {
                        val data = Intent()
                        data.putExtra("selected_contacts", selectedContacts)
                        activity?.setResult(Activity.RESULT_OK, data)
                        activity?.finish()
                        activity?.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                    }
                    return
                }
                //go back to previous intent and return new contact list
                selectedContacts.addAll(contactsAdapter?.selectedContacts!!)
                val data = Intent()
                data.putExtra("selected_contacts", selectedContacts)
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
                activity?.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                // The event name follows the outcome: RT Initiated for round table, Group
                // Initiated for more than one contact, DM Initiated otherwise; the first two also
                // carry the contact count.
                val properties: Properties = Properties()
                properties.put("event_record_screen", "contact")
                properties.put("event_target_screen", "camera")
                if (roundTableMode) {
                    properties.put("contacts_count", selectedContacts.size)
                    if (GenuInApplication.getInstance() != null) {
                        GenuInApplication.getInstance()?.sendEventLogs(requireContext(),
                            "RT Initiated", properties)
                    }
                } else if (selectedContacts.size > 1) {
                    properties.put("contacts_count", selectedContacts.size)
                    if (GenuInApplication.getInstance() != null) {
                        GenuInApplication.getInstance()?.sendEventLogs(requireContext(),
                            "Group Initiated",
                            properties)
                    }
                } else {
                    if (GenuInApplication.getInstance() != null) {
                        GenuInApplication.getInstance()
                            ?.sendEventLogs(requireContext(), "DM Initiated", properties)
                    }
                }
            }
        } else if (view.getId() == com.lanmedor.ui.R.id.iv_back_contacts) {
            //handle back button click
            backManage()
        } else if (view.getId() == com.lanmedor.ui.R.id.llNewGroup) {
            //handle new group layout click
            newGroupMode = true
            // Entering new group mode hides the group and refresh rows, stops any refresh spin,
            // and sets the n_grp title.
            newGroupLayout?.visibility = View.GONE
            createGroupButton?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.cr_grp) }
            if (refreshRotation != null) {
                refreshRotation?.cancel()
                refreshRotation?.reset()
            }
            refreshIcon?.clearAnimation()
            refreshLayout?.visibility = View.INVISIBLE
            if (toolbarTitle != null) {
                val newGroupTitle = LanguageManager.getStringFromKeyResourceId(resources, R.string.n_grp)
                toolbarTitle?.text = newGroupTitle
            }
            // outside edit group mode, reset the search and log the new group event
            if (!editGroupMode) {
                searchView?.setText(null)
                val properties: Properties = Properties()
                properties.put("event_record_screen", "contact")
                properties.put("event_target_screen", "none")
                if (GenuInApplication.getInstance() != null) {
                    GenuInApplication.getInstance()?.sendEventLogs(requireContext(),
                        "New Group Clicked",
                        properties)
                }
            }
            // A fresh adapter is built over the same contactList with the last genuin index;
            // updateSelectionUi depends on this when it clicks the row in edit group mode.
            setupAdapter(getGenuinCount() - 1)
        } else if (view.getId() == com.lanmedor.ui.R.id.llCancel) {
            //if cancel button clicked, cancel any ongoing search, and redo search with no text
            if (searchCall != null) {
                // Cancels the pending suggestion request so a late reply for the old query does
                // not arrive through its callback.
                searchCall!!.cancelCall()
            }
            // setText(null) also notifies ContactsSearchWatcher; filter("") and the scroll then
            // show the full list from the top.
            noResultLayout?.visibility = View.GONE
            searchView?.setText(null)
            filter("")
            contactsRecyclerView?.scrollToPosition(0)
        } else if (view.getId() == com.lanmedor.ui.R.id.llAddViaPhoneNumber) {
            //Open new Add via Phone Number screen
            logEvent("Add Via Phone Number Clicked")
            val addViaPhoneIntent = Intent(activity, AddViaPhoneNumberActivity::class.java)
            // Both the caller's preselected list and the current selection are passed on; the
            // chosen contact comes back in addViaPhoneLauncher's callback.
            addViaPhoneIntent.putExtra("prev_selected_contacts", preselectedContacts)
            // An empty list is sent while no adapter exists yet.
            addViaPhoneIntent.putExtra("selected_contacts", (contactsAdapter?.selectedContacts ?: ArrayList<ContactsModel>()) as Serializable)
            addViaPhoneLauncher?.launch(addViaPhoneIntent)
            activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }else if(view.id == com.lanmedor.ui.R.id.tvSkip){
            // Skip finishes with RESULT_OK and isSkip set instead of a contact list.
            logEvent("Add Member Screen Skipped")
            val intentSkip = Intent()
            intentSkip.putExtra("isSkip", true)
            activity?.setResult(Activity.RESULT_OK, intentSkip)
            activity?.finish()
        } else if (view.getId() == com.lanmedor.ui.R.id.llInviteViaLink) {
            // The invite is shared only when both the community handle and its share URL are
            // non-empty.
            if (!TextUtils.isEmpty(communityHandle) && !TextUtils.isEmpty(communityShareUrl)) {
                Utility.shareInviteLink(
                    activity,
                    communityShareUrl,
                    communityHandle,
                    "community",
                    communityId
                )
            }
        }
    }

    /**
     * start the loading animation icon on refresh contacts layout
     */
    fun startRefreshSpinner() {
        // One full turn about the icon's centre every 500 ms, repeated until cancelled, at
        // constant speed, keeping the final transformation when it ends.
        refreshRotation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        refreshRotation?.setDuration(500L)
        refreshRotation?.setRepeatCount(Animation.INFINITE)
        refreshRotation?.setInterpolator(LinearInterpolator())
        refreshRotation?.fillAfter = true
        // The start is posted to the main looper even when already on the UI thread, so it runs on
        // a later pass of the main queue, after the current work such as a click handler returns.
        val handler = Handler(Looper.getMainLooper())
        activity?.runOnUiThread(Runnable {
            handler.post(
                Runnable {
                    if (refreshIcon != null) {
                        refreshIcon!!.startAnimation(refreshRotation)
                    }
                }
            )
        })
    }

    /**
     * Fills the local search sections for the query, then builds a suggestion request. Only rows
     * after the head block with a non-null firstName are tested; matching genuin rows go to
     * suggestedSection and the others to otherContactsSection. Each genuin row tested, whether it
     * matches or not, is also collected so its uuid is excluded from the server results.
     */
    fun search(query: String) {
        //search the local contacts first, then ask the server for suggestions
        val suggestedList = ArrayList<ContactsModel>()
        val moreOnGenuinSearch = ArrayList<ContactsModel>()
        val genuinAlreadySelected = ArrayList<ContactsModel?>()
        var i = 0
        for (item in contactList) {
            if (i > (contactsAdapter?.selectedContacts?.size ?: 0) - 1 && item?.firstName != null
            ) {
                var nameStr = ""
                if (item.genuin != null) {
                    if (item.genuin?.userName != null) {
                        nameStr = item.genuin?.userName!!
                    }
                    // Collected before the match test, so non-matching genuin rows are excluded as
                    // well.
                    genuinAlreadySelected.add(item)
                }
                // It Matches First Name of the contact item
                if (((item.firstName?.lowercase(Locale.getDefault())
                        ?.contains(query.lowercase(Locale.getDefault())) == true) ||  // it also matches the username of the contact item
                            (!TextUtils.isEmpty(nameStr) && nameStr.lowercase(Locale.getDefault())
                                .contains(query.lowercase(Locale.getDefault())))
                        )
                ) {
                    if (item.genuin != null) {
                        suggestedList.add(item)
                    } else {
                        moreOnGenuinSearch.add(item)
                    }
                }
            }
            i++
        }
        // A section is inserted only when it gains matches and removed only when it was shown,
        // each with its notify call; suggested always goes first and other contacts last. For
        // example, a query matching only plain contacts removes suggested if it was shown and
        // appends other contacts.
        if (suggestedList.isEmpty()) {
            if (suggestedSectionShown) {
                val index = sections.indexOf(suggestedSection)
                sections.remove(suggestedSection)
                searchAdapter?.notifySectionRemoved(index)
                suggestedSectionShown = false
            }
        } else {
            suggestedSection?.contactList = suggestedList
            if (suggestedSectionShown) {
                searchAdapter?.notifyAllSectionsDataSetChanged()
            } else {
                sections.add(0, suggestedSection!!)
                searchAdapter?.notifySectionInserted(0)
            }
            suggestedSectionShown = true
        }
        if (moreOnGenuinSearch.isEmpty()) {
            if (otherContactsSectionShown) {
                val index = sections.indexOf(otherContactsSection)
                sections.remove(otherContactsSection)
                searchAdapter?.notifySectionRemoved(index)
                otherContactsSectionShown = false
            }
        } else {
            otherContactsSection?.contactList = moreOnGenuinSearch
            if (otherContactsSectionShown) {
                searchAdapter?.notifyAllSectionsDataSetChanged()
            } else {
                sections.add(otherContactsSection!!)
                searchAdapter?.notifySectionInserted(sections.size - 1)
            }
            otherContactsSectionShown = true
        }
        searchRecyclerView?.scrollToPosition(0)
        // The genuin section is then placed between those two, built from the local
        // moreOnGenuinList.
        updateGenuinSection(query, true)
        try {
            // Only the latest request is kept: the previous one is cancelled before a new service
            // is created.
            if (searchCall != null) {
                searchCall!!.cancelCall()
            }
            // For a query "an" with a chat id the body is {query_string:"an", size:5,
            // filter_types:[{type:SearchItemType.USER.value, exclude_by:{user_ids:[...],
            // chat_ids:[...]}}]}; exclude_by is left out when none of the id lists applies.
            val searchBody = JSONObject()
            searchBody.put("query_string", query)
            searchBody.put("size", 5)
            val filterTypes = JSONArray()
            val userType = JSONObject()
            userType.put("type", SearchItemType.USER.value)
            val userFilter = JSONObject()
            if (genuinAlreadySelected.size > 0) {
                val userIds = JSONArray()
                for (item in genuinAlreadySelected) {
                    userIds.put(if (item?.genuin != null) item.genuin?.uuid else null)
                }
                userFilter.put("user_ids", userIds)
            }
            if (!TextUtils.isEmpty(chatId)) {
                val chatIdsFilter = JSONArray()
                chatIdsFilter.put(chatId)
                userFilter.put("chat_ids", chatIdsFilter)
            }
            if (!TextUtils.isEmpty(communityId)) {
                val communityIdsFilter = JSONArray()
                communityIdsFilter.put(communityId)
                userFilter.put("community_ids", communityIdsFilter)
            }
            if (userFilter.length() > 0) {
                userType.put("exclude_by", userFilter)
            }
            filterTypes.put(userType)
            searchBody.put("filter_types", filterTypes)
            Utility.showLog("Request Parameters", searchBody.toString())
            // The service gets a SuggestionsCallback bound to this query and is stored so later
            // searches and the cancel row can cancel it.
            searchCall = BaseAPIService(activity, "search/suggestions", Utility.getRequestBody(searchBody.toString()), true, SuggestionsCallback(this, query), "POST", false)
        } catch (ex: Exception) {
            // Any failure while building the request is logged, and the local sections filled
            // above stay on screen.
            Utility.showLogException(ex)
        }
    }

    /**
     * Get count of genuin user contacts
     */
    fun getGenuinCount(): Int {
        // Reads the genuin contacts from the database again and drops the first one whose phone
        // equals the user's digits-only number, as the list building elsewhere does. Callers pass
        // the result minus one as the last genuin index, so 4 remaining rows give 3.
        val normalContactsFull = (Utility.getDBHelper() as QueryDataHelper).genuinContacts
        //remove the current user from the list if present, then return the count
        val mobileNumberVal = SharedPrefUtils.getStringPreference(activity,"formatted_phone")
        val regEx = "\\D+".toRegex()
        val mobileNumberFinal = mobileNumberVal.replace(regEx, "")
        for (i in normalContactsFull.indices) {
            val item = normalContactsFull[i]
            if (item?.phoneNumber.equals(mobileNumberFinal, ignoreCase = true)) {
                normalContactsFull.removeAt(i)
                break
            }
        }
        return normalContactsFull.size
    }


    /**
     * update the more on Genuin section for the query
     */
    fun updateGenuinSection(query: String, showSection: Boolean) {
        var i: Int
        val moreOnGenuinInput = ArrayList<ContactsModel>()
        // With showSection, keeps only entries that have a genuin record and whose firstName or
        // genuin userName contains the query, ignoring case; without it, takes every entry.
        if (showSection) {
            //keep Genuin users matching the query
            for (item in moreOnGenuinList) {
                var nameStr = ""
                var userNameStr = ""
                if (item.genuin != null && item.genuin?.userName != null) {
                    nameStr = item.genuin?.userName!!
                }
                if (item.firstName != null) {
                    userNameStr = item.firstName ?: ""
                }
                if (((userNameStr.lowercase(Locale.getDefault())
                        .contains(query.lowercase(Locale.getDefault())))
                            || (!TextUtils.isEmpty(nameStr) && nameStr.lowercase(Locale.getDefault())
                        .contains(query.lowercase(Locale.getDefault()))))
                ) {
                    if (item.genuin != null) {
                        moreOnGenuinInput.add(item)
                    }
                }
            }
        } else {
            //no condition, show all
            moreOnGenuinInput.addAll(moreOnGenuinList)
        }
        // An empty result removes the section if it was shown; the flag is cleared either way.
        if (moreOnGenuinInput.isEmpty()) {
            if (genuinSectionShown) {
                genuinSection?.contactList = moreOnGenuinInput
                i = sections.indexOf(genuinSection)
                sections.remove(genuinSection)
                searchAdapter?.notifySectionRemoved(i)
            }
            genuinSectionShown = false
        } else {
            //mark any already seleted users
            if (contactsAdapter != null && (contactsAdapter?.selectedContacts?.size ?: 0) > 0
            ) {
                // Marks entries that match a current selection so they show as selected; nothing
                // is unmarked here, that is left to RemoveContact.
                for (m in contactsAdapter?.selectedContacts!!) {
                    for (n in moreOnGenuinInput) {
                        if (isSameContact(n, m!!)) {
                            n.isSelected = true
                        }
                    }
                }
            }
            genuinSection?.contactList = moreOnGenuinInput

            //show or refresh the section
            if (genuinSectionShown) {
                searchAdapter?.notifyAllSectionsDataSetChanged()
            } else {
                // Keeps the order suggested, genuin, other. With suggested shown the section lands
                // at index 1, whether or not other contacts follows; otherwise it lands at index
                // 0. In all four cases the notify index equals the insert position.
                if (suggestedSectionShown) {
                    //insert section after suggested
                    if (otherContactsSectionShown) {
                        sections.add(1, genuinSection!!)
                    } else {
                        sections.add(genuinSection!!)
                    }
                    searchAdapter?.notifySectionInserted(1)
                } else {
                    //insert section at top
                    if (otherContactsSectionShown) {
                        sections.add(0, genuinSection!!)
                    } else {
                        sections.add(genuinSection!!)
                    }
                    searchAdapter?.notifySectionInserted(0)
                }
            }
            genuinSectionShown = true
        }
        //if no section is shown, show no results
        if (contactsAdapter != null) {
            // The no-results message appears only when all three sections are absent, with the
            // query filled into the sr_no_r_t1 string.
            if (!suggestedSectionShown && !otherContactsSectionShown && !genuinSectionShown) {
                noResultLayout?.visibility = View.VISIBLE
                noResultText?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.sr_no_r_t1, query)
            } else {
                noResultLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * create the contacts adapter and attach it to the list
     */
    fun setupAdapter(selContactsCount: Int) {
        // Replaces the adapter on each call. The second argument is the last genuin row index (-1
        // for none), and the flag tells the adapter that an auto-create community or loop flow is
        // running.
        contactsAdapter = ContactsAdapter(activity, contactList, selContactsCount,autoCreateCommunityMode||autoCreateLoopMode)
        contactsAdapter!!.setInterfaceListener(this)
        contactsRecyclerView?.setAdapter(contactsAdapter)
    }

}
