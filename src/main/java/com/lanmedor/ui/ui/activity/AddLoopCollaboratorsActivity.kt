/*
 * Shows a searchable list of community members and returns the ones the user picks to the calling
 * screen as a list of ContactsModel in the result intent. onCreate reads the extras, sets up the
 * views and requests the member list. The success callback drops the logged-in user, fills
 * allMembersSection, pre-selects members that match the passed-in contacts and builds sectionList.
 * The adapter holds sectionList by reference, so search and selection edit that list in place and
 * then call refreshAdapter to redraw. The done button turns selectedMembersSection into contacts
 * and finishes.
 */
package com.lanmedor.ui.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.activity.addCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.R
import com.lanmedor.core.common.Constants
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.data.model.MembersSectionModel
import com.lanmedor.ui.databinding.ActivityAddLoopCollaboratorsBinding
import com.lanmedor.ui.ui.adapter.AddLoopCollaboratorsAdapter
import com.lanmedor.ui.ui.adapter.MemberSelectInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class AddLoopCollaboratorsActivity : AppCompatEmbedActivity() {
    private lateinit var binding: ActivityAddLoopCollaboratorsBinding

    /**
     * Set from the extras; it switches on the AI background and is passed to the adapter.
     */
    private var isAutoCreateLoop = false
    /**
     * Contacts chosen on an earlier visit, which can be null; they are used to pre-select matching
     * members and to show a count in the header.
     */
    private var selectedContacts: ArrayList<ContactsModel>? = null
    private var communityId: String = ""
    private var chatId: String = ""
    private var loopName: String = ""
    /**
     * The adapter holds this same list. When the selected section is shown it is always at index
     * 0, because onMemberSelect inserts and removes it by that index.
     */
    private val sectionList: ArrayList<MembersSectionModel> = ArrayList()

    /**
     * Holds the same MembersModel objects as allMembersSection, so changing isSelected on one
     * shows in both sections.
     */
    private val selectedMembersSection = MembersSectionModel()

    private val allMembersSection = MembersSectionModel()
    private val searchResultsSection = MembersSectionModel()
    /**
     * Makes sectionList switch to the search section only once per search. Later search terms only
     * replace searchResultsSection.memberList.
     */
    private var isShowingSearchResults = false
    /**
     * Device contacts keyed by phone number, reloaded in onResume; resolveContactNames looks up
     * member.phone here.
     */
    private var allContactsHashMap: HashMap<String, ContactsModel> = HashMap()
    private var deviceCountryCode: String = ""

    @SuppressLint("NotifyDataSetChanged", "UseKtx")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, R.color.colorWhite)
        binding = ActivityAddLoopCollaboratorsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        deviceCountryCode = Utility.getDeviceCountryCode(this)
        // Nothing is read when there are no extras. In that case chatId stays empty and the screen
        // acts as the new-loop flow.
        intent?.extras?.let { bundle ->
            communityId = bundle.getString("communityId") ?: ""
            chatId = bundle.getString("chatId") ?: ""
            loopName = bundle.getString("loopName") ?: ""
            isAutoCreateLoop = bundle.getBoolean("isAutoCreateLoop")
            if (intent.hasExtra("selected_contacts")) {
                // From API 33 the typed getSerializableExtra overload is used; both branches cast
                // to a list of ContactsModel.
                selectedContacts = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent?.getSerializableExtra("selected_contacts", ArrayList::class.java) as ArrayList<ContactsModel>
                } else {
                    intent?.getSerializableExtra("selected_contacts") as ArrayList<ContactsModel>?
                }
            }
        }
        // Must run after the extras are read, because the header text, button label and
        // done-button state depend on chatId and selectedContacts.
        prepareViews()
        try {
            val bodyContent = HashMap<String, String>()
            bodyContent["community_id"] = communityId
            if (!TextUtils.isEmpty(chatId))
                // When adding to an existing loop, the server is asked to leave out people who are
                // already in that loop.
                bodyContent["exclude_members_of_loop_ids[]"] = chatId
            BaseAPIService(this, "community/members", true, bodyContent, object : ResponseListener {
                override fun onSuccess(response: String) {
                    binding.llSearch.visibility = View.VISIBLE
                    binding.llShimmer.visibility = View.GONE
                    val jObj = JSONObject(response)
                    val data = jObj.getJSONObject("data")
                    val membersArray = data.getJSONArray("members")
                    val membersArrayList: ArrayList<MembersModel> = Gson().fromJson(
                        membersArray.toString(),
                        object : TypeToken<ArrayList<MembersModel>>() {}.type
                    )
                    // Removes only the logged-in user, so the user cannot pick themselves.
                    membersArrayList.removeIf { members -> isExistingMember(members) }
                    allMembersSection.memberList.addAll(membersArrayList)
                    // The flag stays true only if every member is already added. An empty list
                    // shows the no-members text, and a list where everyone is already added shows
                    // the already-in-group text. Either way the search box is disabled and the
                    // list is never built.
                    var noJoinedMembersToAdd = true
                    for (member in allMembersSection.memberList) {
                        if (!member.isAlreadyAdded) {
                            noJoinedMembersToAdd = false
                            break
                        }
                    }
                    if (noJoinedMembersToAdd) {
                        if(allMembersSection.memberList.size == 0) {
                            binding.tvNoMembersText.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.n_com_mem)
                        } else {
                            binding.tvNoMembersText.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.al_mem_grp)
                        }
                        binding.rlNoMembers.visibility = View.VISIBLE
                        binding.searchView.isEnabled = false
                    } else {
                        binding.searchView.isEnabled = true
                        binding.rlNoMembers.visibility = View.GONE
                        resolveContactNames()
                        // Each passed contact is turned into one ID: the genuin uuid if genuin is
                        // set, otherwise the phone number. A member is selected if its userId or
                        // its phone is among those IDs. For example, a contact with uuid "A"
                        // selects the member whose userId is "A".
                        selectedContacts?.let {
                            if (it.isNotEmpty()) {
                                val selectedIdsCheck = it.map { contact ->
                                    if (contact.genuin != null) {
                                        contact.genuin?.uuid ?: ""
                                    } else {
                                        contact.phoneNumber ?: ""
                                    }
                                }
                                for (member in allMembersSection.memberList) {
                                    if (selectedIdsCheck.contains(member.userId) || selectedIdsCheck.contains(member.phone)) {
                                        member.isSelected = true
                                        selectedMembersSection.memberList.add(member)
                                    }
                                }
                                // Added before allMembersSection so it takes index 0.
                                sectionList.add(selectedMembersSection)
                            }
                        }
                        sectionList.add(allMembersSection)
                        refreshAdapter()
                    }
                }

                override fun onFailure(error: String) = Unit
            }, "GET_DATA", false)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        setClickListeners()
        // System back does the same as the back arrow: finish with the slide-out animation.
        onBackPressedDispatcher.addCallback(this) {
            backManage()
        }
    }

    private fun backManage() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * Refreshes the contact map on every resume when a DB helper exists; otherwise the last map is
     * kept.
     */
    override fun onResume() {
        super.onResume()
        if (Utility.getDBHelper() != null) {
            val dbHelper = Utility.getDBHelper() as QueryDataHelper
            allContactsHashMap = dbHelper.allContactsHashMap
        }
    }

    private fun isExistingMember(members: MembersModel): Boolean {
        return members.userId == Utility.getLoggedInUserId(this)
    }

    /**
     * Gives a display name only to members without a nickname. It uses the matching device
     * contact's first name, otherwise that contact's number, otherwise the member's own phone.
     * Numbers get a "+" prefix and are formatted for deviceCountryCode.
     */
    private fun resolveContactNames() {
        for (member in allMembersSection.memberList) {
            if (TextUtils.isEmpty(member.nickname)) {
                val contactsModel = allContactsHashMap[member.phone]
                if (contactsModel?.firstName.isNullOrEmpty().not()) {
                    member.nonGenuinContactName = contactsModel?.firstName ?: ""
                } else if (contactsModel != null) {
                    member.nonGenuinContactName = PhoneNumberUtils.formatNumber("+" + contactsModel.phoneNumber, deviceCountryCode)
                } else {
                    member.nonGenuinContactName = PhoneNumberUtils.formatNumber("+" + member.phone, deviceCountryCode)
                }
            }
        }
    }

    private fun search(searchTerm: String) {
        // An empty term restores the normal layout. The selected section comes back only if it has
        // members, then the full list is added.
        if (TextUtils.isEmpty(searchTerm)) {
            isShowingSearchResults = false
            sectionList.clear()
            if (selectedMembersSection.memberList.isNotEmpty()) {
                sectionList.add(selectedMembersSection)
            }
            sectionList.add(allMembersSection)
            binding.rvMembers.visibility = View.VISIBLE
            refreshAdapter()
            return
        }

        // Case-insensitive match on name, nickname or the resolved contact name. For example,
        // "ann" matches a member named "Joanne".
        val searchResults= allMembersSection.memberList.filter { it.name?.contains(searchTerm, ignoreCase = true)==true || it.nickname?.contains(searchTerm, ignoreCase = true)==true || it.nonGenuinContactName?.contains(searchTerm, ignoreCase = true)==true }
        searchResultsSection.memberList = searchResults as ArrayList<MembersModel>

        if (searchResultsSection.memberList.isNotEmpty()) {
            // The first term that has results replaces every section with the search section.
            // Later terms reuse that section, whose list was just replaced, so the refresh shows
            // the new matches.
            if (!isShowingSearchResults) {
                sectionList.clear()
                sectionList.add(searchResultsSection)
                isShowingSearchResults = true
            }
            binding.llNoResult.visibility = View.GONE
            binding.rvMembers.visibility = View.VISIBLE
        } else {
            // With no matches the list is hidden and the message includes the typed term.
            // sectionList is left as it was.
            binding.rvMembers.visibility = View.GONE
            binding.llNoResult.visibility = View.VISIBLE

            val noResultsText = LanguageManager.getStringFromKeyResourceId(
                resources,
                R.string.sr_no_r_t1
            )

            binding.tvNoResult.text =
                GenuinString.format(noResultsText, searchTerm)
        }
        refreshAdapter()
    }


    @SuppressLint("SetTextI18n")
    private fun prepareViews() {
        binding.llSearch.visibility = View.GONE
        updateDoneButtonState()
        if (isAutoCreateLoop) NavigatorRegistry.aiNavigator?.setAIBackground(binding.rlMain)
        // An empty chatId means a new loop. The header says "add members", with the count of
        // passed contacts, and the button says done. For an existing loop the header shows
        // loopName and the button says "add members".
        if (TextUtils.isEmpty(chatId)) {
            var headerText = LanguageManager.getStringFromKeyResourceId(
                resources,
                R.string.cta_add_mems
            )

            selectedContacts?.let {
                if (it.isNotEmpty()) {
                    headerText += " (${it.size})"
                }
            }

            binding.tvHeader.setText(headerText)
            binding.btnAddCollaborators.setText(
                LanguageManager.getStringFromKeyResourceId(
                    resources,
                    R.string.cta_done
                )
            )

        } else {
            binding.tvHeader.text = loopName
            binding.btnAddCollaborators.setText(
                LanguageManager.getStringFromKeyResourceId(
                    resources,
                    R.string.cta_add_mems
                )
            )
        }
        allMembersSection.sectionTitle =
            LanguageManager.getStringFromKeyResourceId(resources, R.string.gp_ad_mem_lst)
        searchResultsSection.sectionTitle =
            LanguageManager.getStringFromKeyResourceId(resources, R.string.gp_ad_mem_lst)

        binding.searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // No UI updates required during this callback
            }

            override fun afterTextChanged(s: Editable?) {
                // Text that is only spaces counts as empty. search gets the trimmed term, so
                // spaces alone bring back the full list.
                val isEmpty = TextUtils.isEmpty(s.toString().trim { it <= ' ' })
                if (isEmpty) {
                    binding.llCancel.visibility = View.GONE
                    binding.llNoResult.visibility = View.GONE
                } else {
                    binding.llCancel.visibility = View.VISIBLE
                }
                search(s.toString().trim())
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // No UI updates required during this callback
            }
        })

        // Starting to drag the list takes focus off the search box and hides the keyboard.
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (binding.searchView.hasFocus()) {
                        binding.searchView.clearFocus()
                        Utility.hideKeyboard(
                            this@AddLoopCollaboratorsActivity,
                            binding.searchView
                        )
                    }
                }
            }
        }
        binding.rvMembers.addOnScrollListener(listener)
    }

     private fun updateDoneButtonState() {
         // A new loop can finish with nobody selected. An existing loop needs at least one
         // selected member before the button is enabled.
         val shouldEnableButton = selectedMembersSection.memberList.isNotEmpty() || TextUtils.isEmpty(chatId)
        binding.btnAddCollaborators.isEnabled = shouldEnableButton
        binding.btnAddCollaborators.setEnableDisable(shouldEnableButton)
    }

    private fun setClickListeners() {
        binding.llCancel.setOnClickListener { v -> onClearSearchClick(v) }
        binding.ivBack.setOnClickListener { v -> onBackClick(v) }
        binding.btnAddCollaborators.setOnClickListener { v -> onDoneClick(v) }
    }

    /**
     * Adds the selected count, for example "(3)" for three members. In the new-loop flow the text
     * goes in the header; for an existing loop it goes on the button.
     */
    private fun updateHeaderTitle() {
        val selectedCount = selectedMembersSection.memberList.size
        var headerText = LanguageManager.getStringFromKeyResourceId(
            resources,
            R.string.cta_add_mems
        )

        if (selectedCount>0) {
            headerText += " ($selectedCount)"
        }

        if (TextUtils.isEmpty(chatId)) {
            binding.tvHeader.text = headerText
        } else {
            binding.btnAddCollaborators.text = headerText
        }
    }

    /**
     * The first call creates the adapter around sectionList. Later calls only ask it to redraw all
     * sections, since it already holds the list.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshAdapter() {
        if (binding.rvMembers.adapter == null) {
            binding.rvMembers.layoutManager = LinearLayoutManager(this)
            binding.rvMembers.adapter = AddLoopCollaboratorsAdapter(this,  sectionList, object : MemberSelectInterface {
                override fun onMemberSelect(member: MembersModel) {
                    // Clearing the search text fires afterTextChanged, which runs search(""). That
                    // puts the normal sections back before the selection changes.
                    binding.searchView.setText("")
                    // member is the same object stored in allMembersSection, so setting isSelected
                    // through index or directly changes the same entry.
                    val index = allMembersSection.memberList.indexOf(member)
                    if (member.isSelected) {
                        selectedMembersSection.memberList.remove(member)
                        allMembersSection.memberList[index].isSelected = false
                        member.isSelected = false
                        // When the last selected member is removed, the selected section is
                        // dropped from index 0.
                        if (selectedMembersSection.memberList.isEmpty()) {
                            sectionList.removeAt(0)
                        }
                    } else {
                        // The selected section is inserted at index 0 only when it was empty, that
                        // is, when it was not yet in sectionList.
                        if (selectedMembersSection.memberList.isEmpty()) {
                            sectionList.add(0, selectedMembersSection)
                        }
                        member.isSelected = true
                        allMembersSection.memberList[index].isSelected = true
                        selectedMembersSection.memberList.add(member)
                    }
                    refreshAdapter()
                    updateDoneButtonState()
                    updateHeaderTitle()
                }
            }, isAutoCreateLoop)
        } else {
            (binding.rvMembers.adapter as AddLoopCollaboratorsAdapter).notifyAllSectionsDataSetChanged()
        }
    }

    /**
     * Setting empty text fires the search watcher, which hides the cancel button and restores the
     * full list.
     */
    fun onClearSearchClick(view: View?) {
        binding.searchView.setText("")
    }

    fun onBackClick(view: View?) {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    fun onDoneClick(view: View?) {
        val isNewLoopAdd = TextUtils.isEmpty(chatId)
        // For an existing loop with nothing selected, the screen stays open. A new loop can return
        // an empty list.
        if (selectedMembersSection.memberList.isEmpty() && !isNewLoopAdd) {
            return
        }
        val intent = Intent()
        val selectedContact = ArrayList<ContactsModel>()
        for (member in selectedMembersSection.memberList) {
            // Members whose userId is "-1" are left out of the result.
            if (member.userId != "-1") {
                val tempContactsModel = ContactsModel()
                // Only members with a nickname get a Genuin sub-object. Every returned contact
                // carries the resolved display name and the phone number.
                if (!TextUtils.isEmpty(member.nickname)) {
                    val genuin = ContactsModel.Genuin()
                    genuin.name = member.name
                    genuin.isAvatar = member.isAvatar
                    genuin.profileImage = member.profileImage
                    genuin.userName = member.nickname
                    genuin.uuid = member.userId
                    genuin.bio = member.bio
                    tempContactsModel.genuin = genuin
                }
                tempContactsModel.firstName = member.nonGenuinContactName
                tempContactsModel.phoneNumber = member.phone
                selectedContact.add(tempContactsModel)
            }
        }
        // Uses the same "selected_contacts" key that onCreate reads, so passing this list back in
        // pre-selects these members.
        intent.putExtra("selected_contacts", selectedContact)
        setResult(RESULT_OK, intent)
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
