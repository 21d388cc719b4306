/*
 * Shows the members of one chat, identified by the "chat_id" argument, as a paged list, and lets
 * the user open their profiles or add members through one of two picker screens. Pages come from
 * the "conversation/members" request; each later page is asked for with the last loaded member's
 * userId as a cursor. Loaded pages build up in collaboratorList, which the adapter shares, so
 * every change to the list is followed by setAdapter or a notify call. A member with userId "-1"
 * at index 0 is the invite cell, not a real member. EventBus updates and picker results edit the
 * same list, and the host must be LoopDetailsActivity inside a LoopDetailsFragment parent.
 */
package com.lanmedor.ui.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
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
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.ui.common.ContactsIntentHolder
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.data.eventbus.LoopPeopleUpdateEvent
import com.lanmedor.ui.databinding.FragmentLoopCollaboratorsBinding
import com.lanmedor.ui.ui.activity.AddLoopCollaboratorsActivity
import com.lanmedor.ui.ui.activity.ContactsSyncActivity
import com.lanmedor.ui.ui.activity.LoopDetailsActivity
import com.lanmedor.ui.ui.adapter.LoopMembersAdapter
import com.lanmedor.ui.ui.adapter.MemberClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class LoopCollaboratorsFragment : Fragment() {
    /**
     * The adapter is given this same instance, so the list is only ever cleared and refilled,
     * never replaced; index 0 may hold the "-1" invite cell.
     */
    var collaboratorList: ArrayList<MembersModel> = ArrayList()

    var chatId: String = ""
    /**
     * Set just before a page request and cleared in both callbacks, so the scroll listener cannot
     * start a second request while one is running.
     */
    var isLoading: Boolean = false
    /**
     * Taken from the response's "end_of_result"; once true, scrolling asks for no more pages.
     */
    var isEndOfMembers: Boolean = false
    /**
     * Set by the first successful response and kept when the view is rebuilt, so onViewCreated
     * reuses the list instead of fetching again.
     */
    var isDataLoaded: Boolean = false
    /**
     * Decides whether the invite shimmer and the invite cell are shown; this class only reads it
     * and never assigns it.
     */
    var isCurrentUserCollaborator: Boolean = false
    /**
     * Time from SystemClock.elapsedRealtime of the last accepted openContactsSync call, used to
     * ignore repeat taps within 500 ms.
     */
    private var lastClickTime = 0L
    private var addCollaboratorsLauncher: ActivityResultLauncher<Intent>? = null
    private var contactPermissionLauncher: ActivityResultLauncher<String>? = null


    /**
     * Null from onDestroyView until the next onCreateView, while the fragment itself and its list
     * stay alive.
     */
    private var binding: FragmentLoopCollaboratorsBinding? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing "chat_id" gives null, and toString turns that into the text "null", which
            // is then sent as the chat id.
            this.chatId = it.getString("chat_id").toString()
        }
        // Registered here and unregistered in onDestroy, so events can arrive while there is no
        // view and binding is null.
        EventBus.getDefault().register(this)
    }

    companion object {
        @JvmStatic
        fun newInstance(chatId: String) = LoopCollaboratorsFragment().apply {
            arguments = Bundle().apply {
                putString("chat_id", chatId)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLoopCollaboratorsBinding.inflate(inflater, container, false)
        return binding?.root!!
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onLoopPeopleUpdate(loopPeopleUpdateEvent: LoopPeopleUpdateEvent) {
        // EventBus may deliver on the posting thread, so the list and adapter are changed on the
        // UI thread; if there is no activity, the event is dropped.
        activity?.runOnUiThread {
            applyPeopleUpdate(loopPeopleUpdateEvent)
        }
    }

    private fun applyPeopleUpdate(loopPeopleUpdateEvent: LoopPeopleUpdateEvent) {
        // Before the first page loads, the event is ignored; the first request fetches the full
        // state anyway and would clear these edits.
        if (!isDataLoaded) return
        if (loopPeopleUpdateEvent.addedMemberList.isNotEmpty()) {
            for (model: MembersModel in loopPeopleUpdateEvent.addedMemberList) {
                // Duplicates are found by userId. Each new member goes in at index 1, just after
                // the invite cell, so the list must hold at least one item. Adding [C, D] to
                // [invite, A] gives [invite, D, C, A].
                if (collaboratorList.count { element -> element.userId == model.userId } == 0) {
                    collaboratorList.add(1, model)
                }
            }
        }
        if (loopPeopleUpdateEvent.removedMemberList.isNotEmpty()) {
            // Removal uses MembersModel equality rather than the userId match used for additions.
            collaboratorList.removeAll(loopPeopleUpdateEvent.removedMemberList.toSet())
        }
        // Without a view the list is still updated, and onViewCreated shows it later.
        if (binding != null) setAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Gives an existing adapter the host activity's current contact map, which may have
        // changed while the fragment was paused.
        if (binding!!.rvCollaborators.adapter != null) {
            (binding!!.rvCollaborators.adapter as LoopMembersAdapter).contactListHashMap = (activity as LoopDetailsActivity).contactListHashMap
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both launchers are registered on every view creation, before any click can use them.
        registerPermissionLauncher()
        registerActivityLauncher()
        if (isDataLoaded) {
            binding!!.shimmerLoopCollaborators.visibility = View.GONE
            setAdapter()
        } else {
            // Not loaded yet: loads the members' first page.
            callApiForCollaborators(false)
        }
        binding!!.rvCollaborators.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Paging is checked only on downward scrolls. For example, with 10 rows on screen,
                // the first visible row at 20 and 34 items, 10 + 20 = 30 ≥ 34 − 5 = 29, so the
                // next page loads.
                if (dy > 0) {
                    val visibleItemCount = (binding!!.rvCollaborators.layoutManager as LinearLayoutManager).childCount
                    val totalItemCount = (binding!!.rvCollaborators.layoutManager as LinearLayoutManager).itemCount
                    val pastVisiblesItems = (binding!!.rvCollaborators.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (!isLoading) {
                        if (!isEndOfMembers) {
                            if (visibleItemCount + pastVisiblesItems >= totalItemCount - 5) {
                                callApiForCollaborators(true)
                            }
                        }
                    }
                }
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setAdapter() {
        // The adapter is built once, around the shared list; later calls only refresh it.
        if (binding!!.rvCollaborators.adapter == null) {
            binding!!.rvCollaborators.layoutManager = LinearLayoutManager(context)
            binding!!.rvCollaborators.adapter = LoopMembersAdapter(activity as Activity, collaboratorList,
                object : MemberClickListener {
                    override fun onMemberClicked(model: MembersModel) {
                        // "-1" marks the invite cell added by addInviteMemberCell. A tap on it
                        // opens a picker instead of a profile, and does nothing if the parent has
                        // no loopModel.
                        if (model.userId == "-1") {
                            val loopModel = (this@LoopCollaboratorsFragment.parentFragment as LoopDetailsFragment).loopModel ?: return
                            val community = loopModel.community

                            // Private community → AddLoopCollaboratorsActivity (community picker)
                            if (community != null &&
                                community.type == CommunityType.PRIVATE_COMMUNITY.value
                            ) {
                                val intent = Intent(activity, AddLoopCollaboratorsActivity::class.java)
                                intent.putExtra("communityId", community.communityId)
                                intent.putExtra("loopName", loopModel.group?.name)
                                intent.putExtra("chatId", loopModel.chatId)
                                addCollaboratorsLauncher?.launch(intent)
                                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                                return
                            }

                            // Otherwise → ContactsSyncActivity (contact picker)
                            if (!Utility.checkPermissionDeclared(context, Manifest.permission.READ_CONTACTS)) {
                                Utility.showFeatureComingSoonToast(context)
                                val bundle = HashMap<String, Any>()
                                bundle["event_record_screen"] = "loop_detail"
                                bundle["event_target_screen"] = "none"
                                GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Contact Access Not Allowed", bundle)
                                return
                            }
                            openContactsSync()
                            return
                        }
                        // Another user with memberRole "1" opens full profile details; the current
                        // user, and any other role, get the profile bottom sheet.
                        if (isNotSelf(model.userId!!) && "1" == model.memberRole) {
                            (activity as LoopDetailsActivity).goToProfileDetails(model)
                        } else {
                            (activity as LoopDetailsActivity).openBottomSheetDialogForProfile(model, false)
                        }
                    }
                }, ((activity as LoopDetailsActivity).contactListHashMap)
            )
        } else {
            binding!!.rvCollaborators.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * With loadMore false, the loaded list is replaced by the first page; with true, the next page
     * is appended after the last loaded member.
     */
    fun callApiForCollaborators(loadMore: Boolean) {
        try {
            if (isCurrentUserCollaborator) {
                binding!!.shimmerInvite.main.visibility = View.VISIBLE
            } else {
                binding!!.shimmerInvite.main.visibility = View.GONE
            }
            val params = HashMap<String, String>()
            params["chat_id"] = chatId
            if (loadMore) {
                // On an empty list this index is −1 and throws; the catch below takes it, so no
                // request is sent and isLoading is not set.
                params["last_member_id"] = collaboratorList[collaboratorList.size - 1].userId ?: ""
            }
            isLoading = true
            BaseAPIService(activity, "conversation/members", true, params, object : ResponseListener {
                    override fun onFailure(error: String) {
                        isLoading = false
                    }

                    override fun onSuccess(response: String) {
                        // A response that arrives after the fragment is detached is discarded.
                        if (!isAdded) return
                        isLoading = false
                        // With the view gone, isDataLoaded stays false, so the next onViewCreated
                        // requests the first page again.
                        if (binding == null) return
                        isDataLoaded = true
                        binding!!.shimmerLoopCollaborators.visibility = View.GONE

                        val jObj = JSONObject(response)
                        val data = jObj.getJSONObject("data")
                        isEndOfMembers = data.optBoolean("end_of_result", false)
                        val jArray = data.getJSONArray("members")
                        val gson = Gson()
                        val memType = object : TypeToken<ArrayList<MembersModel>>() {}.type
                        val list: ArrayList<MembersModel> = gson.fromJson(jArray.toString(), memType)
                        // Clearing rather than replacing the list keeps the adapter's reference
                        // valid.
                        if (!loadMore) {
                            collaboratorList.clear()
                        }
                        // The old size is where the new rows start: with 20 loaded and 15
                        // received, rows 20 to 34 are reported as inserted.
                        val size: Int = collaboratorList.size
                        collaboratorList.addAll(list)
                        if (!loadMore) {
                            if (isCurrentUserCollaborator) {
                                // The invite cell is added only with the first page, so later
                                // pages never add it twice.
                                addInviteMemberCell()
                            }
                            setAdapter()
                        } else {
                            binding!!.rvCollaborators.adapter?.notifyItemRangeInserted(size, list.size)
                        }
                    }
                }, "GET_DATA", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addInviteMemberCell() {
        // Reads index 0, so the list must not be empty. The cell is added only if the locked
        // action is allowed and index 0 is not already the invite cell.
        if (SDKSettings.canPerformLockedAction(requireContext()) && collaboratorList[0].userId != "-1") {
            val model = MembersModel()
            model.userId = "-1"
            collaboratorList.add(0, model)
        }
    }

    private fun registerPermissionLauncher() {
        contactPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            handleContactPermissionResult(isGranted)
        }
    }

    /**
     * A grant goes straight on to the contact picker. On a denial where no rationale should be
     * shown, which includes "don't ask again", a dialog is shown instead.
     */
    private fun handleContactPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            openContactsSync()
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.READ_CONTACTS
                )
            ) {
                UIUtility.contactPermissionDialog(activity)
            }
        }
    }

    private fun registerActivityLauncher() {
        // This one launcher starts both AddLoopCollaboratorsActivity and ContactsSyncActivity, so
        // both of their results reach handleContactsResult.
        addCollaboratorsLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleContactsResult(result)
        }
    }


    fun openContactsSync() {
        if ((this@LoopCollaboratorsFragment.parentFragment as LoopDetailsFragment).loopModel != null) {
            // Taps within 500 ms of the last accepted one are ignored: after a tap at 1000 ms, a
            // tap at 1300 ms does nothing.
            if (SystemClock.elapsedRealtime() - lastClickTime >= 500) {
                lastClickTime = SystemClock.elapsedRealtime()

            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.READ_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // The request returns at once; if permission is granted,
                // handleContactPermissionResult calls this method again.
                contactPermissionLauncher?.launch(Manifest.permission.READ_CONTACTS)
                return
            }
            val loopModel = (this@LoopCollaboratorsFragment.parentFragment as LoopDetailsFragment).loopModel
            if (loopModel != null) {
                // Works on a copy of the list and skips the invite cell. The app-user part
                // (genuin) is filled only for members with a nickname, so others go over as plain
                // name and phone contacts.
                val loopMembersList: ArrayList<MembersModel> = ArrayList(collaboratorList)
                val contactsModelList: ArrayList<ContactsModel> = ArrayList()
                for (model: MembersModel in loopMembersList) {
                    if (model.userId.equals("-1", ignoreCase = true)) {
                        continue
                    }
                    val contactsModel = ContactsModel()
                    if (!TextUtils.isEmpty(model.nickname)) {
                        val genuIn: ContactsModel.Genuin = ContactsModel.Genuin()
                        genuIn.name = model.name
                        genuIn.isAvatar = model.isAvatar
                        genuIn.profileImage = model.profileImage
                        genuIn.userName = model.nickname
                        genuIn.uuid = model.userId
                        genuIn.bio = model.bio
                        contactsModel.genuin = genuIn
                    }
                    contactsModel.firstName = model.name
                    contactsModel.phoneNumber = model.phone
                    contactsModelList.add(contactsModel)
                }
                // The member list reaches ContactsSyncActivity through ContactsIntentHolder, not
                // through the intent extras.
                ContactsIntentHolder.storeData(contactsModelList)
                val intent = Intent(activity, ContactsSyncActivity::class.java)
                intent.putExtra("isEditGroup", true)
                intent.putExtra("group_name", loopModel.group?.name)
                intent.putExtra("isCreateRoundTable", false)
                intent.putExtra("isEditRoundTable", true)
                intent.putExtra("chatId", loopModel.chatId)
                addCollaboratorsLauncher?.launch(intent)
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
        }
    }

    fun getSelfUserId(): String {
        return Utility.getLoggedInUserId(context)
    }

    fun isNotSelf(userId: String): Boolean {
        return getSelfUserId() != userId
    }

    /**
     * Takes the current user out of the shown list after they leave the conversation.
     */
    fun manageConversationLeave() {
        collaboratorList.removeIf { model: MembersModel ->
            (model.userId == getSelfUserId())
        }
        setAdapter()
    }

    private fun handleContactsResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // From API 33 (TIRAMISU), the typed getSerializableExtra overload is used; older
            // versions fall back to the untyped Bundle call.
            val selectedContacts = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data!!.getSerializableExtra("selected_contacts", ArrayList::class.java) as ArrayList<ContactsModel>
            } else {
                result.data!!.extras!!.getSerializable("selected_contacts") as ArrayList<ContactsModel>
            }

            val toAdd = mutableListOf<MembersModel>()
            for (model: ContactsModel in selectedContacts) {
                // Contacts are matched to loaded members by phone number, ignoring case; a contact
                // without a phone number always counts as new.
                val index = if (!TextUtils.isEmpty(model.phoneNumber)) {
                    val phoneNumber = model.phoneNumber
                    collaboratorList.indexOfFirst { !TextUtils.isEmpty(it.phone) && it.phone.equals(phoneNumber, ignoreCase = true) }
                } else {
                    -1
                }
                val memberModel: MembersModel
                if (index == -1) {
                    memberModel = MembersModel()
                    if (model.genuin != null) {
                        val genuIn: ContactsModel.Genuin = model.genuin!!
                        memberModel.name = genuIn.name
                        memberModel.isAvatar = genuIn.isAvatar!!
                        memberModel.profileImage = genuIn.profileImage
                        memberModel.nickname = genuIn.userName
                        // Picked app users keep their uuid as userId, while plain contacts use
                        // their phone number as userId below.
                        memberModel.userId = genuIn.uuid
                        memberModel.bio = genuIn.bio
                    } else {
                        memberModel.name = model.firstName
                        memberModel.userId = model.phoneNumber
                    }
                    memberModel.phone = model.phoneNumber
                } else {
                    // A contact that is already a member is passed on as the existing
                    // MembersModel.
                    memberModel = collaboratorList[index]
                }
                toAdd.add(memberModel)
            }
            (activity as LoopDetailsActivity).callForEditGroup(ArrayList(toAdd), ArrayList(), ArrayList())
        }
    }
}
