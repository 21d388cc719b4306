/*
 * Lets the user pick community members or searched users and submit them as moderators of the
 * community passed in the intent. The caller's member list becomes `contacts`, shown by
 * ContactsAdapter, whose selected contacts are kept at the front of `contacts`. Typing in the
 * search box runs SearchTextWatcher, which calls setSearchAdapter and then search. search fills
 * the local-match section, refilters cached `suggestions` through filterMembers, and sends a
 * request whose ContactSuggestionsCallback refills `suggestions` and calls filterMembers again.
 * The add button sends the selected uuids to ModToolsPrivacyManager, and a ModActionEvent from
 * EventBus closes the screen.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import androidx.activity.addCallback
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.core.enums.SearchItemType
import com.lanmedor.ui.core.interfaces.ContactsAdapterListener
import com.lanmedor.ui.data.eventbus.ModActionEvent
import com.lanmedor.ui.data.model.SectionContactModel
import com.lanmedor.ui.data.viewmodel.ModToolsPrivacyManager
import com.lanmedor.ui.databinding.ActivityAddModeratorsBinding
import com.lanmedor.ui.ui.adapter.ContactSearchAdapter
import com.lanmedor.ui.ui.adapter.ContactsAdapter
import com.lanmedor.ui.ui.adapter.SearchContactSelectionInterface
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class AddModeratorsActivity : AppCompatEmbedActivity(), ContactsAdapterListener, View.OnClickListener {
    lateinit var binding: ActivityAddModeratorsBinding
    /**
     * Shared with ContactSearchAdapter; when shown, searchSection sits at index 0 and
     * membersSection after it, and each add or remove here is followed by a matching notify call
     * on searchAdapter.
     */
    val sections = ArrayList<SectionContactModel>()
    /**
     * Community members plus any searched users the user selects; the selected ones are kept at
     * the front, in the same order as contactsAdapter.selectedContacts, which search and
     * refreshContacts rely on.
     */
    val contacts: ArrayList<ContactsModel> = ArrayList()
    var searchSection = SectionContactModel()
    var membersSection = SectionContactModel()
    /**
     * Users from the latest suggestions response, refilled by ContactSuggestionsCallback and
     * filtered again locally on each keystroke until the next response arrives.
     */
    val suggestions = ArrayList<ContactsModel>()
    var communityModel: CommunityModel? = null
    var searchAdapter: ContactSearchAdapter? = null
    var contactsAdapter: ContactsAdapter? = null
    /**
     * Track whether each section is currently in `sections`, which decides whether it is inserted,
     * refreshed or removed and which index is notified.
     */
    var searchSectionVisible: Boolean = false
    var membersSectionVisible: Boolean = false
    /**
     * Holds the last suggestions request so a newer query or an empty search box can cancel it.
     */
    var apiService: BaseAPIService? = null
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime, used to ignore clicks
     * less than 500 ms apart.
     */
    var lastClickTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityAddModeratorsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registered here and unregistered in onDestroy, so onModAction is only delivered while
        // the activity exists.
        EventBus.getDefault().register(this)

        if (intent.hasExtra("community_model")) {
            // On API 33 and later the typed getSerializableExtra is used; older versions need the
            // untyped call and a cast.
            communityModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "community_model",
                    CommunityModel::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("community_model") as CommunityModel?
            }
        }

        // Members passed in by the caller
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val receivedList = intent.getSerializableExtra("memberList") as ArrayList<MembersModel?>?
            ?: ArrayList()
        contacts.clear()
        // Null members are dropped and each member's phone is blanked before conversion, so the
        // listed contacts carry no phone number from this extra.
        receivedList.removeIf { it == null }
        for (member in receivedList) {
            member?.phone = ""
            contacts.add(UIUtility.convertMemberIntoContactForOther(member))
        }

        // Falls back to a localized default when the community has no name, including when no
        // community_model extra was sent.
        if (!TextUtils.isEmpty(communityModel?.name)) {
            binding.tvHeader.text = communityModel?.name
        } else {
            binding.tvHeader.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.en_adm)
        }
        // -1 passes no selected position; this adapter's selectedContacts list later becomes the
        // search adapter's selection list too.
        contactsAdapter = ContactsAdapter(this, contacts, -1, false)
        contactsAdapter?.setCommunityMemberLabel(true)
        contactsAdapter?.setInterfaceListener(this)

        binding.rvMembers.setHasFixedSize(true)
        binding.rvMembers.layoutManager = LinearLayoutManager(this)
        binding.rvMembers.adapter = contactsAdapter
        searchSection = SectionContactModel()
        searchSection.sectionTitle = LanguageManager.getStringFromKeyResourceId(resources, R.string.gp_ad_mem_lst)
        membersSection = SectionContactModel()
        membersSection.sectionTitle = LanguageManager.getStringFromKeyResourceId(resources, R.string.m_o_gen)
        // One listener serves both lists, so dragging either one dismisses the keyboard.
        val scrollListener = SearchScrollListener(this)
        binding.rvMembers.addOnScrollListener(scrollListener)
        binding.rvSearchMembers.addOnScrollListener(scrollListener)
        binding.searchView.addTextChangedListener(SearchTextWatcher(this))
        // Runs SearchTextWatcher once with an empty query, which sets the initial visibility of
        // the member list, the no-members view and the search list.
        binding.searchView.setText("")
        // Stays disabled until changeCount receives a count above zero.
        binding.btnAddModerators.setEnableDisable(false)
        binding.llCancel.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
        binding.btnAddModerators.setOnClickListener(this)

        // System back goes through backManage so it uses the same slide animation as the back
        // icon.
        onBackPressedDispatcher.addCallback(this) {
            backManage()
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun backManage() {
        finish()
        overridePendingTransition(
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )
    }

    /**
     * EventBus's default thread mode delivers the event on the posting thread, so finishing and
     * animating are moved to the UI thread.
     */
    @Subscribe
    fun onModAction(event: ModActionEvent) {
        // Force execution on the UI thread
        runOnUiThread {
            finishWithResult(event, this)
        }
    }

    /**
     * Only a non-empty moderatorsAdded list sets RESULT_OK with that list under "moderators_list";
     * otherwise the activity finishes without setting a result, so the caller gets the default
     * canceled result.
     */
    private fun finishWithResult(event: ModActionEvent, activity: AddModeratorsActivity) {
        if (event.moderatorsAdded.isNotEmpty()) {
            val data = Intent().apply {
                putExtra("moderators_list", event.moderatorsAdded)
            }
            activity.setResult(RESULT_OK, data)
            activity.finish()
            activity.overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        } else {
            activity.finish()
            activity.overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        }
    }

    override fun onClick(view: View) {
        // A click at 1000 ms followed by one at 1300 ms drops the second; the next accepted click
        // must come at 1500 ms or later.
        if ((SystemClock.elapsedRealtime() - lastClickTime) >= 500) {
            lastClickTime = SystemClock.elapsedRealtime()
            val id = view.id
            if (id == com.lanmedor.ui.R.id.llCancel) {
                // Clears the search box and restores the full contact list.
                refreshContacts()
            } else if (id == com.lanmedor.ui.R.id.ivBack) {
                finish()
                overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
            } else if (id == com.lanmedor.ui.R.id.btnAddModerators) {
                val selectedCount = contactsAdapter?.selectedContacts?.size ?: 0
                if (selectedCount > 0) {
                    // Contacts without a uuid map to an empty string, so the list is non-empty
                    // whenever any contact is selected.
                    val userIds = contactsAdapter?.selectedContacts
                        ?.map { it.genuin?.uuid ?: "" }
                        ?.let { ArrayList(it) }
                    if (!userIds.isNullOrEmpty()) {
                        // This screen does not close here; it closes only when a ModActionEvent
                        // arrives.
                        ModToolsPrivacyManager.callApiToAddModerator(this, communityModel?.communityId, userIds, "mod_list")
                    }
                }
            }
        }
    }

    /**
     * Must run after setSearchAdapter, since every section change is reported through
     * searchAdapter.
     */
    fun search(query: String) {
        // Check local contacts first
        val localContactMatches = ArrayList<ContactsModel>()
        for (i in contacts.indices) {
            val obj = contacts[i]
            // Selected contacts occupy the front of contacts and are skipped; with 2 selected,
            // selectionCount is 1 and matching starts at index 2.
            val selectionCount = contactsAdapter?.selectedContacts?.size?.minus(1) ?: 0
            if (i > selectionCount) {
                val userName = obj.genuin?.userName ?: ""
                if (!TextUtils.isEmpty(userName)) {
                    // Case-insensitive substring match on userName only; contacts without a
                    // userName never match.
                    if (userName.lowercase(
                            Locale.getDefault()
                        ).contains(query.lowercase(Locale.getDefault()))
                    ) {
                        localContactMatches.add(obj)
                    }
                }
            }
        }

        // Update section with local matches
        if (localContactMatches.isEmpty()) {
            if (searchSectionVisible) {
                // The position is read before removal so the adapter is told the index the section
                // had.
                val position = sections.indexOf(searchSection)
                sections.remove(searchSection)
                searchAdapter?.notifySectionRemoved(position)
                searchSectionVisible = false
            }
        } else {
            searchSection.contactList = localContactMatches
            if (searchSectionVisible) {
                searchAdapter?.notifyAllSectionsDataSetChanged()
            } else {
                // Local matches always go first, at index 0, ahead of the suggestions section.
                sections.add(0, searchSection)
                searchAdapter?.notifySectionInserted(0)
            }
            searchSectionVisible = true
        }
        binding.rvSearchMembers.scrollToPosition(0)
        // Filter the previously fetched suggestions
        filterMembers(query, true)
        // Fetch remote suggestions
        try {
            // The previous request is cancelled before each new query, and the new callback
            // carries this query for its own filtering.
            apiService?.cancelCall()
            // Asks for at most 5 user suggestions: {"query_string": q, "size": 5, "filter_types":
            // [{"type": USER, "exclude_by": {...}}]}.
            val paramObject = JSONObject().apply {
                put("query_string", query)
                put("size", 5)
            }

            val filterTypesArray = JSONArray().apply {
                val filter = JSONObject().apply {
                    put("type", SearchItemType.USER.value)
                }

                // Local-match uuids and the community id are sent as exclusions; exclude_by is
                // left out entirely when both are empty.
                val excludeBy = JSONObject()
                if (localContactMatches.isNotEmpty()) {
                    val userIdArray = JSONArray()
                    for (result in localContactMatches) {
                        userIdArray.put(result.genuin?.uuid)
                    }
                    excludeBy.put("user_ids", userIdArray)
                }

                if (!TextUtils.isEmpty(communityModel?.communityId)) {
                    val communityIdArray = JSONArray()
                    communityIdArray.put(communityModel?.communityId)
                    excludeBy.put("community_ids", communityIdArray)
                }
                if (excludeBy.length() > 0) {
                    filter.put("exclude_by", excludeBy)
                }
                put(filter)
            }
            paramObject.put("filter_types", filterTypesArray)

            Utility.showLog("Request Parameters", paramObject.toString())
            val requestBody = Utility.getRequestBody(paramObject.toString())
            val callback = ContactSuggestionsCallback(this, query)
            // The response is handled by ContactSuggestionsCallback.
            apiService = BaseAPIService(this, "search/suggestions", requestBody, true, callback, "POST", false)
        } catch (e: Exception) {
            // Any failure while building the request is only logged, leaving the local results on
            // screen.
            Utility.showLogException(e)
        }
    }

    /**
     * Creates the search adapter once, the first time the query is non-empty; later calls do
     * nothing.
     */
    fun setSearchAdapter() {
        if (searchAdapter == null && contactsAdapter != null) {
            val selectionInterface = object : SearchContactSelectionInterface {
                // isSelected is flipped in both branches, while `selected` decides whether the
                // contact joins or leaves the selection.
                override fun onContactSelect(contactsModel: ContactsModel, selected: Boolean) {
                    contactsModel.isSelected = !contactsModel.isSelected
                    if (selected) {
                        contactsAdapter?.selectedContacts?.add(contactsModel)
                        // Inserted at the end of the selected prefix of contacts; with 2 already
                        // selected, selectedContacts grows to 3 and the contact goes to
                        // contacts[2].
                        contacts.add((contactsAdapter?.selectedContacts?.size?.minus(1) ?: 0), contactsModel)
                    } else {
                        // With a genuin user, the stored entry is matched by uuid ignoring case,
                        // since the search result may be a different object; only the first match
                        // is removed.
                        if (contactsModel.genuin != null) {
                            for (i in contactsAdapter?.selectedContacts?.indices!!) {
                                val cm = contactsAdapter?.selectedContacts?.get(i)
                                if (cm?.genuin != null
                                    && contactsModel.genuin?.uuid.equals(
                                        cm.genuin?.uuid,
                                        ignoreCase = true
                                    )
                                ) {
                                    contactsAdapter?.selectedContacts?.removeAt(i)
                                    contacts.remove(cm)
                                    break
                                }
                            }
                        } else {
                            // Without genuin data, removal relies on the list's equals match.
                            contactsAdapter?.selectedContacts?.remove(contactsModel)
                            contacts.remove(contactsModel)
                        }
                    }
                    // The button count is updated and refreshContacts clears the search text, so
                    // each pick returns the user to the member list.
                    changeCount(contactsAdapter?.selectedContacts?.size ?: 0)
                    refreshContacts()
                }
            }

            // The adapter is handed contactsAdapter's own selectedContacts list together with the
            // shared sections.
            searchAdapter = ContactSearchAdapter(
                this@AddModeratorsActivity,
                sections,
                contactsAdapter?.selectedContacts as ArrayList<ContactsModel>,
                selectionInterface
            )

            binding.rvSearchMembers.setHasFixedSize(true)
            binding.rvSearchMembers.layoutManager = LinearLayoutManager(this)
            binding.rvSearchMembers.adapter = searchAdapter
        }
    }

    /**
     * With isLocal, cached suggestions are kept when firstName or userName contains the query
     * ignoring case and genuin data exists, e.g. "an" keeps firstName "Dana"; otherwise every
     * suggestion from a fresh response is shown.
     */
    fun filterMembers(query: String, isLocal: Boolean) {
        val memberFiltered: ArrayList<ContactsModel> = ArrayList()
        if (isLocal) {
            for (member in suggestions) {
                val userName = member.genuin?.userName ?: ""
                val firstName = member.firstName ?: ""
                if (firstName.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))
                    || userName.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                    if (member.genuin != null) {
                        memberFiltered.add(member)
                    }
                }
            }
        } else {
            memberFiltered.addAll(suggestions)
        }

        if (memberFiltered.isEmpty()) {
            if (membersSectionVisible) {
                membersSection.contactList = memberFiltered
                val position = sections.indexOf(membersSection)
                sections.remove(membersSection)
                searchAdapter?.notifySectionRemoved(position)
            }
            membersSectionVisible = false
        } else {
            // Filtered suggestions matching a selected contact by phone number or uuid, ignoring
            // case, are marked selected so they appear checked; nothing is unmarked here.
            if (contactsAdapter != null && contactsAdapter?.selectedContacts?.size!! > 0) {
                val selected = contactsAdapter?.selectedContacts
                for (i in selected?.indices!!) {
                    for (j in memberFiltered.indices) {
                        if ((memberFiltered[j].phoneNumber != null
                                    && selected[i].phoneNumber != null
                                    && memberFiltered[j].phoneNumber.equals(
                                selected[i].phoneNumber, ignoreCase = true
                            ))
                            || (selected[i].genuin != null && memberFiltered[j].genuin != null
                                    && selected[i].genuin?.uuid.equals(
                                memberFiltered[j].genuin?.uuid,
                                ignoreCase = true
                            ))
                        ) {
                            memberFiltered[j].isSelected = true
                        }
                    }
                }
            }
            membersSection.contactList = memberFiltered
            // A shown section is refreshed; otherwise it is appended and reported at index 1 when
            // the local section holds index 0, else at 0.
            if (membersSectionVisible) {
                searchAdapter?.notifyAllSectionsDataSetChanged()
            } else if (searchSectionVisible) {
                sections.add(membersSection)
                searchAdapter?.notifySectionInserted(1)
            } else {
                sections.add(membersSection)
                searchAdapter?.notifySectionInserted(0)
            }
            membersSectionVisible = true
        }

        if (contactsAdapter != null) {
            // The no-result view appears only when both sections are hidden, with the query
            // inserted into the localized message.
            if (!searchSectionVisible && !membersSectionVisible) {
                binding.llNoResult.visibility = View.VISIBLE
                binding.tvNoResult.text = GenuinString.format(LanguageManager.getStringFromKeyResourceId(resources, R.string.sr_no_r_t1), query)
            } else {
                binding.llNoResult.visibility = View.GONE
            }
        }
    }

    fun refreshContacts() {
        // setText("") triggers SearchTextWatcher's empty-query branch, which hides the search
        // list; the adapter then receives a copy of contacts.
        binding.searchView.setText("")
        apiService?.cancelCall()
        if (contactsAdapter != null) {
            val contactList = ArrayList<ContactsModel>()
            contactList.addAll(contacts)
            // Index of the last selected contact, or -1 when nothing is selected or every contact
            // is selected; e.g. 2 selected of 5 gives 1, 5 of 5 gives -1.
            val selectedPosition = if ((contactsAdapter?.selectedContacts?.size ?: 0) > 0 && contacts.size != contactsAdapter?.selectedContacts?.size) (contactsAdapter?.selectedContacts?.size ?: 0) - 1 else -1
            contactsAdapter?.filterList(contactList, selectedPosition, -1)
        }
    }

    override fun AddContact(contact: ContactsModel?, position: Int) {
        // The contact goes in at the given position and the list is re-filtered.
        contact?.let { contacts.add(position, it) }
        refreshContacts()
    }

    override fun RemoveContact(contact: ContactsModel?, position: Int) {
        contacts.remove(contact)
        refreshContacts()
        // The first suggestion with the same uuid is unmarked so the search list stops showing it
        // as selected.
        for (result in suggestions) {
            if (result.genuin == null) continue
            if (contact!!.genuin?.uuid.equals(result.genuin?.uuid, ignoreCase = true)) {
                result.isSelected = false
                return
            }
        }
    }

    override fun changeCount(count: Int) {
        // Count 3 shows the localized label followed by " (3)"; count 0 shows the plain label and
        // disables the button.
        val enable = count > 0
        binding.btnAddModerators.setEnableDisable(enable)
        when {
            count == 0 -> {
                binding.btnAddModerators.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.s_ad_adm)
            }
            else -> {
                binding.btnAddModerators.text = String.format(Locale.ENGLISH, "%s (%d)", LanguageManager.getStringFromKeyResourceId(resources, R.string.s_ad_adm), count)
            }
        }
    }
}
