/*
 * Shows a community's member list in a tab of CommunityDetailsActivity and lets eligible users
 * invite phone contacts into the community. callApiForMembers loads the list from
 * community/members into membersList. addInvitePlaceholder may put an invite row (userId "-1") at
 * index 0, and setAdapter builds or refreshes one adapter wrapped around that same list. Invites
 * go from the adapter's click through checkContactsPermission and the permission or contacts
 * launcher to a POST to community/add_users. New members are inserted after row 0, sent an SMS
 * when they have no nickname, and broadcast as a ModActionEvent. The fragment relies on its host
 * being a CommunityDetailsActivity and its parent being a CommunityDetailsFragment; the casts
 * throw otherwise.
 */
package com.lanmedor.ui.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.ui.common.ContactsIntentHolder
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.data.eventbus.CommunityStepCompletion
import com.lanmedor.ui.data.eventbus.ModActionEvent
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.databinding.FragmentCommunityMembersBinding
import com.lanmedor.ui.ui.activity.CommunityDetailsActivity
import com.lanmedor.ui.ui.activity.ContactsSyncActivity
import com.lanmedor.ui.ui.adapter.CommunityMemberClickInterface
import com.lanmedor.ui.ui.adapter.CommunityMembersAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Member tab whose list edits share one mutable list with the adapter, so each change is made in
 * place and followed by a notify.
 */
class CommunityMembersFragment : Fragment() {

    companion object {
        /**
         * Stores the id and role in the arguments Bundle, which onCreate reads back.
         */
        @JvmStatic
        fun newInstance(communityId: String?, role: Int) =
            CommunityMembersFragment().apply {
                val args = Bundle()
                args.putString("community_id", communityId)
                args.putInt("role", role)
                arguments = args
            }
    }

    /**
     * Never null: onCreate appends "" to the argument, so a missing id becomes the text "null" in
     * Kotlin.
     */
    private var communityId: String = ""
    /**
     * A CommunityMemberRole value, replaced later by updateListAfterDetailsLoad and
     * manageJoinedMemberVisibility; it decides whether the invite row and invite shimmer appear.
     */
    private var role: Int = 0
    private var _binding: FragmentCommunityMembersBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; setAdapter checks _binding before using
     * it.
     */
    private val binding get() = _binding!!
    private var adapter: CommunityMembersAdapter? = null
    var contactListHashMap: HashMap<String, ContactsModel> = HashMap()
    private var detailsActivity: CommunityDetailsActivity? = null
    private var apiService: BaseAPIService? = null
    /**
     * This same object is handed to the adapter, so it is cleared and refilled rather than
     * reassigned; row 0 may be the invite placeholder.
     */
    var membersList: ArrayList<MembersModel> = ArrayList()
    /**
     * Set only after the first successful members load; until then mod events, detail updates and
     * join/leave changes leave the list alone.
     */
    var isDataLoaded = false
    private var contactsLauncher: ActivityResultLauncher<Intent>? = null
    private var permissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * SystemClock.elapsedRealtime of the last accepted checkContactsPermission call, used to drop
     * repeats within 500 ms.
     */
    private var lastContactsCheckTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        detailsActivity = activity as CommunityDetailsActivity
        arguments?.let {
            communityId = it.getString("community_id") + ""
            role = it.getInt("role")
        }
        // Registered for the whole fragment lifetime, not the view's, so events can arrive while
        // no view exists; setAdapter's binding check covers that case.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCommunityMembersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * EventBus delivers on the posting thread by default, so the list change is moved to the UI
     * thread; nothing happens once the activity reference is null.
     */
    @Subscribe
    fun onModAction(modActionEvent: ModActionEvent) {
        val activity = detailsActivity ?: return
        activity.runOnUiThread {
            applyModAction(this, modActionEvent)
        }
    }

    /**
     * Handles at most one kind of change per event, checked in this order: moderators added,
     * moderator removed, member removed, request approved. For example, moderatorsAdded holding
     * user u7 who is already listed only changes u7's role to MODERATOR. If u7 is absent, the user
     * is inserted at index 1.
     */
    private fun applyModAction(fragment: CommunityMembersFragment, event: ModActionEvent) {
        if (!fragment.isDataLoaded) return

        if (event.moderatorsAdded.isNotEmpty()) {
            for (member in event.moderatorsAdded) {
                val existing = fragment.membersList.firstOrNull { it.userId == member.userId }
                if (existing != null) {
                    existing.memberRole = CommunityMemberRole.MODERATOR.value.toString()
                } else {
                    member.memberRole = CommunityMemberRole.MODERATOR.value.toString()
                    // Index 1 keeps row 0, the invite placeholder or first member, on top; this
                    // insert needs at least one row already present.
                    fragment.membersList.add(1, member)
                }
            }
        } else if (!TextUtils.isEmpty(event.moderatorRemovedId)) {
            val member = fragment.membersList.firstOrNull { it.userId == event.moderatorRemovedId }
            member?.memberRole = CommunityMemberRole.MEMBER.value.toString()
        } else if (!TextUtils.isEmpty(event.memberRemovedId)) {
            // Removes every row with that id, not just the first.
            fragment.membersList.removeIf { it.userId == event.memberRemovedId }
        } else if (event.memberRequestApproved != null) {
            event.memberRequestApproved!!.memberRole = CommunityMemberRole.MEMBER.value.toString()
            fragment.membersList.add(1, event.memberRequestApproved!!)
        }
        // With the adapter already attached this only notifies it; with no view it returns early.
        fragment.setAdapter()
    }

    override fun onResume() {
        super.onResume()
        if (Utility.getDBHelper() != null) {
            // Reloads the contacts map on every resume so contacts synced elsewhere show; if no DB
            // helper exists, the previous map is kept.
            contactListHashMap = (Utility.getDBHelper() as QueryDataHelper).allContactsHashMap
            // The adapter is null before the first load; setAdapter passes the current map when it
            // creates it.
            adapter?.contactListHashMap = contactListHashMap
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Launchers are registered each time the view is created, which is still before the
        // fragment reaches STARTED, as the Activity Result API requires.
        registerPermissionLauncher()
        registerContactsLauncher()

        if (role == CommunityMemberRole.MEMBER.value || role == CommunityMemberRole.LEADER.value) {
            binding.shimmerInvite.main.visibility = View.VISIBLE
        } else {
            binding.shimmerInvite.main.visibility = View.GONE
        }
        // Loading here means a recreated view refetches the list, and setAdapter then re-attaches
        // the kept adapter.
        callApiForMembers() // the members, as the tab first shows
    }

    fun setAdapter() {
        if (_binding == null) return

        // Hides the loading shimmer once there is data to draw.
        if (binding.shimmerCommunityMembers.isShimmerVisible)
            binding.shimmerCommunityMembers.visibility = View.GONE

        // The adapter is built once around membersList; later calls attach it to a rebuilt view
        // or only notify it.
        if (adapter == null) {
            binding.rvMembers.layoutManager = LinearLayoutManager(detailsActivity)
            adapter = CommunityMembersAdapter(requireActivity(), membersList,
                object : CommunityMemberClickInterface {
                    override fun onInviteClicked() {
                        // When READ_CONTACTS is not declared in the app manifest, the user gets a
                        // coming-soon toast and an analytics event instead of a permission
                        // request.
                        if (!Utility.checkPermissionDeclared(detailsActivity, Manifest.permission.READ_CONTACTS)){
                            Utility.showFeatureComingSoonToast(detailsActivity)
                            val eventMap = HashMap<String, Any>()
                            eventMap["event_record_screen"] = "community_detail"
                            eventMap["event_target_screen"] = "none"
                            GenuInApplication.getInstance()?.sendEventLogs(detailsActivity, "Contact Access Not Allowed", eventMap)
                        }else
                            checkContactsPermission()
                    }

                    override fun onMemberClicked(membersModel: MembersModel) {
                        if (detailsActivity != null)
                            detailsActivity?.openBottomSheetDialogForProfile(membersModel)
                    }
                }, contactListHashMap)
            binding.rvMembers.adapter = adapter
        } else if (binding.rvMembers.adapter == null) {
            binding.rvMembers.layoutManager = LinearLayoutManager(detailsActivity)
            binding.rvMembers.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    fun checkContactsPermission() {
        // Nothing happens until the parent has loaded its community model, because the intent
        // extras come from it.
        val parent = parentFragment as CommunityDetailsFragment
        if (parent.communityModel != null) {
            // Debounce. A tap at 10,000 ms is accepted and one at 10,300 ms is dropped; one at
            // 10,600 ms is accepted.
            if (android.os.SystemClock.elapsedRealtime() - lastContactsCheckTime >= 500) {
                lastContactsCheckTime = android.os.SystemClock.elapsedRealtime()
                if (ContextCompat.checkSelfPermission(
                        detailsActivity!!,
                        Manifest.permission.READ_CONTACTS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // The answer comes back in registerPermissionLauncher's callback, which calls
                    // this method again when permission is granted.
                    permissionLauncher?.launch(Manifest.permission.READ_CONTACTS)
                } else {
                    val parent1 = parentFragment as CommunityDetailsFragment
                    val roundTable = parent1.communityModel ?: return
                    val intent = Intent(activity, ContactsSyncActivity::class.java)
                    intent.putExtra("isEditGroup", true)
                    // The snapshot means later changes to membersList do not affect the list being
                    // built.
                    val membersListCopy = ArrayList(membersList)

                    // Current members, minus the "-1" placeholder, become the preselected
                    // contacts. Members with a nickname also carry a Genuin record with their user
                    // id, while others carry only name and phone.
                    val selectedList = ArrayList<ContactsModel>()
                    for (list in membersListCopy) {
                        if (!list.userId.equals("-1", ignoreCase = true)) {
                            val model = ContactsModel()
                            if (!TextUtils.isEmpty(list.nickname)) {
                                val g = ContactsModel.Genuin()
                                g.name = list.name
                                g.isAvatar = list.isAvatar
                                g.profileImage = list.profileImage
                                g.userName = list.nickname
                                g.uuid = list.userId
                                g.bio = list.bio
                                model.genuin = g
                            }
                            model.firstName = list.name
                            model.phoneNumber = list.phone
                            selectedList.add(model)
                        }
                    }
                    // The selection goes through ContactsIntentHolder rather than an intent extra.
                    ContactsIntentHolder.storeData(selectedList)
                    intent.putExtra("group_name", roundTable.handle)
                    intent.putExtra("isCreateRoundTable", false)
                    intent.putExtra("isEditRoundTable", true)
                    intent.putExtra("isCommunity", true)
                    intent.putExtra("communityShareURL", roundTable.shareUrl)
                    intent.putExtra("communityHandle", roundTable.handle)
                    intent.putExtra("communityId", roundTable.communityId)
                    contactsLauncher?.launch(intent)
                    detailsActivity?.overridePendingTransition(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left
                    )
                }
            }
        }
    }

    /**
     * If permission is granted, the contacts flow restarts. If it is denied and no rationale
     * should be shown, which is how the system reports that it will not prompt again, a dialog
     * explains the need.
     */
    private fun registerPermissionLauncher() {
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                checkContactsPermission()
            } else {
                val isPermissionDenied = !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_CONTACTS)
                if (isPermissionDenied) {
                    UIUtility.contactPermissionDialog(activity)
                }
            }
        }
    }

    /**
     * On RESULT_OK, reads the "selected_contacts" list, turns each contact into a MembersModel,
     * and posts them all to community/add_users; other result codes do nothing.
     */
    private fun registerContactsLauncher() {
        contactsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    val contactsList: java.util.ArrayList<ContactsModel>
                    // API 33 and later use the typed getSerializableExtra overload, and older
                    // versions use the untyped Bundle getter.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        contactsList = data!!.getSerializableExtra(
                            "selected_contacts",
                            java.util.ArrayList::class.java
                        ) as java.util.ArrayList<ContactsModel>
                    } else {
                        contactsList =
                            data!!.extras!!.getSerializable("selected_contacts") as java.util.ArrayList<ContactsModel>
                    }
                    val finalContacts: ArrayList<MembersModel> = java.util.ArrayList()
                    for (newContact in contactsList) {
                        val selectedPhoneNumber = newContact.phoneNumber
                        var needToAdd = true
                        var contactIndexFound = -1
                        // Contacts are matched to existing members by phone, ignoring case, and
                        // the first match wins. A contact with an empty phone is never matched and
                        // is always treated as new.
                        if (!TextUtils.isEmpty(selectedPhoneNumber)) {
                            for (count in membersList.indices) {
                                val existingMember = membersList[count]
                                if (!TextUtils.isEmpty(existingMember.phone) && existingMember.phone.equals(
                                        selectedPhoneNumber!!, ignoreCase = true
                                    )
                                ) {
                                    needToAdd = false
                                    contactIndexFound = count
                                    break
                                }
                            }
                        }

                        val members: MembersModel
                        if (needToAdd) {
                            // App users become members keyed by their uuid, with role MEMBER.
                            // Other contacts get their phone number as both userId and phone,
                            // which later marks them for invite by phone.
                            if (newContact.genuin != null) {
                                val genuinObject = newContact.genuin
                                members = MembersModel()
                                members.name = genuinObject?.name
                                members.isAvatar = genuinObject?.isAvatar!!
                                members.profileImage = genuinObject.profileImage
                                members.nickname = genuinObject.userName
                                members.userId = genuinObject.uuid
                                members.bio = genuinObject.bio
                                val memberRole = CommunityMemberRole.MEMBER.value
                                members.memberRole = memberRole.toString()
                                members.phone = newContact.phoneNumber
                            } else {
                                members = MembersModel()
                                members.name = newContact.firstName
                                members.userId = newContact.phoneNumber
                                members.phone = newContact.phoneNumber
                            }
                        } else {
                            // Contacts already in the list reuse the existing member object, so
                            // they are sent again in the request.
                            members = membersList[contactIndexFound]
                        }
                        finalContacts.add(members)
                    }

                    val requestJson = JSONObject()
                    val communitiesArray = JSONArray()
                    communitiesArray.put(communityId)
                    requestJson.put("communities", communitiesArray)
                    val usersArray = JSONArray()
                    for (user in finalContacts) {
                        val member = JSONObject()
                        // Example: a plain contact with phone "5550100" has userId "5550100" and
                        // is sent as {"phone_number":"5550100"}. An app user with uuid "u9" is
                        // sent as {"user_id":"u9"}.
                        if (user.userId.equals(user.phone, ignoreCase = true)) {
                            member.put("phone_number", user.phone)
                        } else {
                            member.put("user_id", user.userId)
                        }
                        usersArray.put(member)
                    }
                    requestJson.put("users", usersArray)
                    requestJson.put("invite_members", true)
                    // POST to community/add_users; failures are silently ignored.
                    BaseAPIService(
                        detailsActivity, "community/add_users", requestJson.toString(),
                        true, object : ResponseListener {
                            override fun onSuccess(response: String?) {
                                try {
                                    val data = JSONObject(response!!).getJSONObject("data")
                                    // Stays empty when the response has no members_added
                                    var addedMembers: ArrayList<MembersModel> = ArrayList()
                                    val gson = Gson()
                                    val listType = object : TypeToken<ArrayList<MembersModel>>() {}.type
                                    if (data.has("members_added")) {
                                        val arr : JSONArray = data.getJSONArray("members_added")
                                        if(arr.length() > 0) {
                                            addedMembers = gson.fromJson<ArrayList<MembersModel>>(
                                                arr.toString(),
                                                listType
                                            )
                                            // One "Community Members Invited" analytics event is
                                            // sent per added member.
                                            for (member in addedMembers) {
                                                val eventMap = HashMap<String, Any>()
                                                eventMap["event_record_screen"] = "contact"
                                                eventMap["event_target_screen"] = "community_detail"
                                                eventMap["content_id"] = communityId
                                                eventMap["content_category"] = Utility.getContentType("community")
                                                eventMap["member_id"] = member.userId
                                                GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Community Members Invited", eventMap)
                                            }
                                        }
                                    }

                                    val nonGenuinRecipients = ArrayList<String>()
                                    for (addedMember in addedMembers) {
                                        val memberRole = CommunityMemberRole.MEMBER.value
                                        addedMember.memberRole = memberRole.toString()
                                        // A member with an empty nickname counts as someone who is
                                        // not yet an app user. Their phone, or "" when null, is
                                        // collected for the SMS invite.
                                        val isMemberNonGenuin = TextUtils.isEmpty(addedMember.nickname)
                                        if (isMemberNonGenuin) {
                                            val parsed = addedMember.phone ?: ""
                                            nonGenuinRecipients.add(parsed)
                                        }
                                    }
                                    goToSendSms(nonGenuinRecipients)
                                    // Inserted after row 0 so the invite placeholder stays first;
                                    // this needs membersList to be non-empty.
                                    membersList.addAll(1, addedMembers)
                                    binding.rvMembers.adapter?.notifyDataSetChanged()

                                    // Posts the added members as a ModActionEvent. This fragment's
                                    // own onModAction has no membersAdded branch, so here it only
                                    // triggers setAdapter.
                                    val event2 = ModActionEvent()
                                    event2.membersAdded.addAll(addedMembers)
                                    EventBus.getDefault().post(event2)
                                    // Only a leader's invite reports community step 5.
                                    if(role == CommunityMemberRole.LEADER.value) {
                                        EventBus.getDefault().post(CommunityStepCompletion(5))
                                    }
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onFailure(error: String?) {
                            }
                        }, "POST", true)
                }
            }
    }

    /**
     * Texts an invite to the given numbers in a single sendSMS call. It fills the sm_jn_com
     * template with the community, a brand whose name falls back to app_name when the community
     * has none, and the share URL. It does nothing if the list is empty or the activity has no
     * loaded community.
     */
    fun goToSendSms(nonGenuinRecipients: java.util.ArrayList<String>) {
        val roundTable = detailsActivity?.loadedCommunity
        if (roundTable != null) {
            if (nonGenuinRecipients.size > 0) {
                val brandName: String
                if (roundTable.getBrand() == null) {
                    brandName = LanguageManager.getStringFromKeyResourceId(
                        resources,
                        R.string.app_name
                    )
                } else {
                    brandName = roundTable.getBrand()?.name ?: ""
                }
                val brandModel = BrandModel()
                brandModel.name = brandName
                val smsContent = GenuinString.format(
                    LanguageManager.getStringFromKeyResourceId(
                        resources,
                        R.string.sm_jn_com
                    ), roundTable, brandModel, roundTable.getShareUrl()
                )
                Utility.sendSMS(detailsActivity, nonGenuinRecipients, smsContent)
            }
        }
    }

    fun callApiForMembers() {
        try {
            // Cancels any load still in flight so an older response cannot overwrite a newer one.
            apiService?.cancelCall()
            val requestJson = HashMap<String, Any?>()
            requestJson["community_id"] = communityId
            apiService = BaseAPIService(
                detailsActivity, "community/members", true,
                requestJson, object : ResponseListener {
                    override fun onSuccess(response: String) {
                        // The fragment may have been detached while waiting; touching its views or
                        // parent then would fail.
                        if (!isAdded) return
                        val jsonObject = JSONObject(response)
                        val dataObject = jsonObject.getJSONObject("data")
                        val arr = dataObject.getJSONArray("members")
                        val gson = Gson()
                        val type = object : TypeToken<ArrayList<MembersModel>>() {}.type
                        val reqRetData =
                            gson.fromJson<java.util.ArrayList<MembersModel>>(arr.toString(), type)
                        // Clear plus addAll keeps the list object that the adapter already holds.
                        membersList.clear()
                        membersList.addAll(reqRetData)
                        // The placeholder is added before setAdapter so the first draw already
                        // includes the invite row.
                        addInvitePlaceholder()
                        setAdapter()
                        isDataLoaded = true
                        apiService = null
                    }

                    override fun onFailure(error: String) {
                        // Clearing apiService on failure too means the next call has nothing stale
                        // to cancel.
                        apiService = null
                        try {
                            val parent = parentFragment
                            if (error == "5230") {// 5230 is returned for a locked community
                                if (parent != null)
                                    (parent as CommunityDetailsFragment).lockCommunity()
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
     * Called once the parent has loaded details: it adopts the parent's role and, if the list is
     * loaded, adds or drops the invite row. For example, role NONE with "-1" at row 0 removes it.
     * Role MEMBER in a non-public community leaves an existing placeholder in place, though
     * addInvitePlaceholder would not add one.
     */
    fun updateListAfterDetailsLoad() {
        val parent = parentFragment as CommunityDetailsFragment
        role = parent.role
        if (isDataLoaded) {
            if (membersList.isNotEmpty()) {
                // For these roles addInvitePlaceholder still applies the community-type rule, so
                // calling it does not guarantee an invite row.
                if (role == CommunityMemberRole.MEMBER.value || role == CommunityMemberRole.MODERATOR.value || role == CommunityMemberRole.LEADER.value) {
                    addInvitePlaceholder()
                } else if (membersList[0].userId.equals("-1", ignoreCase = false)) {
                    membersList.removeAt(0)
                }
            }
            setAdapter()
        }
    }

    /**
     * Puts the "-1" invite row at index 0 when the user may invite: in a public community MEMBER,
     * MODERATOR or LEADER may, and otherwise only MODERATOR or LEADER may.
     * SDKSettings.canPerformLockedAction must also allow it. It does nothing until the parent's
     * community model is loaded.
     */
    private fun addInvitePlaceholder() {
        val parent = parentFragment as CommunityDetailsFragment
        if (parent.communityModel != null) {
            val parent1 = parentFragment as CommunityDetailsFragment
            val model = parent1.communityModel
            var hideInvite: Boolean
            hideInvite = if (model != null && model.type == CommunityType.PUBLIC_COMMUNITY.value) {
                (role != CommunityMemberRole.MEMBER.value) && (role != CommunityMemberRole.MODERATOR.value) && (role != CommunityMemberRole.LEADER.value)
            } else {
                (role != CommunityMemberRole.MODERATOR.value) && (role != CommunityMemberRole.LEADER.value)
            }

            if (SDKSettings.canPerformLockedAction(requireContext()) && !hideInvite) {
                val invitePlaceHolder = MembersModel()
                invitePlaceHolder.userId = "-1"
                // Checking row 0 first keeps repeated calls from adding a second placeholder.
                if (membersList.isEmpty() || membersList[0].userId != "-1")
                    membersList.add(0, invitePlaceHolder)
            }
        }
    }

    /**
     * Updates the list after the current user joins, leaves, or leaves a private community as
     * moderator. Before the first load it only records the new role and toggles the invite
     * shimmer, and the later load then applies that role.
     */
    fun manageJoinedMemberVisibility(isJoin: Boolean, isLeavePvtCommAsMod: Boolean = false) {
        if (isDataLoaded) {
            if(isLeavePvtCommAsMod) {
                // Leaving as moderator makes the user a plain member, which drops the invite row
                // but keeps their own row.
                role = CommunityMemberRole.MEMBER.value
            if (membersList.isNotEmpty() && membersList[0].userId == "-1") {
                membersList.removeAt(0)
                }
            } else if(isJoin) {
                role = CommunityMemberRole.MEMBER.value
                addInvitePlaceholder()
                // The joining user is inserted at index 1. If no placeholder was added, that
                // places them after the first existing member.
                val model = Utility.getCurrentUserObject(detailsActivity, "")
                model?.memberRole = role.toString()
                if (model != null) membersList.add(1, model)
            } else {
                role = CommunityMemberRole.NONE.value
                // Leaving removes the first row whose id equals the stored "genu_user" preference,
                // then the invite row, since role NONE may not invite.
                val genuUserId = SharedPrefUtils.getStringPreference(detailsActivity, "genu_user")
                val member = membersList.filter { it.userId == genuUserId }
                if(member.isNotEmpty()) {
                    membersList.remove(member[0])
                }
                if (membersList.isNotEmpty() && membersList[0].userId == "-1") {
                    membersList.removeAt(0)
                }
            }
            // The fragment-level flag says data is loaded, but this still reads binding, so it
            // assumes the view exists when called.
            binding.rvMembers.adapter?.notifyDataSetChanged()
        } else {
            if(isJoin) {
                binding.shimmerInvite.main.visibility = View.VISIBLE
                role = CommunityMemberRole.MEMBER.value
            } else {
                binding.shimmerInvite.main.visibility = View.GONE
                role = CommunityMemberRole.NONE.value
            }
        }
    }
}
