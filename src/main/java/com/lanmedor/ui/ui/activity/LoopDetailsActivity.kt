/*
 * Hosts a loop's detail screen: it reads the chat id and flags from the launching intent, puts a
 * LoopDetailsFragment in the container, and gives that fragment profile actions for the people of
 * the loop. Tapping a person leads to openBottomSheetDialogForProfile, which uses whether the
 * viewer is co-host, owner or neither to open the profile at once, show a sheet of actions, or do
 * nothing. Add and remove actions end in callForEditGroup, which sends one PATCH to
 * update_conversation/<chatId>. On success it posts a LoopPeopleUpdateEvent over EventBus and may
 * text invites to newly added phone-only people through goToSendSms. The contacts map, refreshed
 * on each onResume, supplies names for phone numbers in both the sheet and the request.
 */
package com.lanmedor.ui.ui.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.app.ActivityOptionsCompat
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.BrandProfileBadgeView
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.common.WindowHelper
import com.lanmedor.ui.data.eventbus.LoopPeopleUpdateEvent
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.ui.fragment.LoopDetailsFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Objects
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class LoopDetailsActivity : AppCompatEmbedActivity() {
    /**
     * Id of the loop shown, set once in onCreate from the chat_id extra. It is the path segment of
     * the update call, the content_id of analytics events, and what onNewIntent compares against.
     */
    var chatId: String = ""
    /**
     * Created in onCreate. onNewIntent and goToSendSms check isInitialized first, but
     * openBottomSheetDialogForProfile reads its role flags directly, so it may only run after
     * onCreate.
     */
    private lateinit var loopDetailsFragment: LoopDetailsFragment
    /**
     * Holds the last update request so that callForEditGroup can cancel it before starting
     * another; null until the first call.
     */
    private var apiService: BaseAPIService? = null
    /**
     * Set from the intent only for a welcome loop that carries community_model. Afterwards it is
     * replaced by any non-null community passed to managePostFilters.
     */
    var communityModel: CommunityModel? = null
    /**
     * Device contacts keyed by phone number. It stays empty until an onResume finds a database
     * helper, and each later resume replaces the whole map.
     */
    var contactListHashMap= HashMap<String, ContactsModel>()
    /**
     * Nullable because getBoolean is reached through a safe call: with no extras it stays null,
     * which the == true test in onCreate treats as false.
     */
    var welcomeLoop: Boolean? = false
    /**
     * User id of the signed-in user from shared preferences, compared with a member's userId to
     * recognise the viewer's own entry.
     */
    var selfUserId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.lanmedor.ui.R.layout.activity_loop_details)

        Utility.changeWindowStatusBarColor(this@LoopDetailsActivity, R.color.colorWhite)

        chatId = intent.extras?.getString("chat_id", "").toString()
        welcomeLoop = intent.extras?.getBoolean("is_welcome_loop", false)
        // The community model is read only when the welcome flag is true and the extra exists;
        // otherwise communityModel stays null until managePostFilters supplies one.
        if (welcomeLoop == true && intent.hasExtra("community_model"))
            communityModel = intent.getSerializableExtra("community_model") as CommunityModel?

        val autoSubscribe = intent.extras?.getBoolean("shouldAutoSubscribe", false) ?: false
        // The fragment gets the chat id and the shouldAutoSubscribe flag, which falls back to
        // false when extras are absent.
        loopDetailsFragment = LoopDetailsFragment.newInstance(chatId, autoSubscribe)
        val ft = supportFragmentManager.beginTransaction()
        // The fragment is added, not replaced, into the layout's container and is put on the back
        // stack under the name LoopDetails.
        ft.add(com.lanmedor.ui.R.id.fragmentContainer, loopDetailsFragment).addToBackStack("LoopDetails").commit()

        selfUserId = SharedPrefUtils.getStringPreference(this@LoopDetailsActivity, "genu_user")

        // Back presses are routed to manageBackPress, which finishes the activity with the slide
        // transition.
        onBackPressedDispatcher.addCallback(this@LoopDetailsActivity) {
            manageBackPress()
        }
    }

    /**
     * Handles a new intent delivered to this running instance. The same chat, compared ignoring
     * case, refreshes in place; a different chat starts another LoopDetailsActivity with the same
     * extras; an intent without extras is ignored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (intent.extras != null) {
            if(intent.extras!!.getString("chat_id","").equals(chatId, ignoreCase = true)) {
                // A non-empty notificationId marks that notification read before the fragment
                // reloads; an empty or missing id skips this step.
                val notificationId = intent.extras!!.getString("notificationId", "")
                if(!TextUtils.isEmpty(notificationId))
                    Utility.readNotification(this@LoopDetailsActivity, notificationId)
                // The isInitialized check avoids touching the lateinit field before it has been
                // assigned.
                if (::loopDetailsFragment.isInitialized) {
                    loopDetailsFragment.refreshDataFromNewIntent()
                }
            } else {
                // For a different chat this screen is left as it is, and another instance is
                // started for the other chat id.
                val grpIntent = Intent(this@LoopDetailsActivity, LoopDetailsActivity::class.java)
                grpIntent.putExtras(intent.extras!!) // Forward all extras
                startActivity(grpIntent)
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // The helper is cast to QueryDataHelper to read its contacts map. When no helper exists,
        // the previous map is kept.
        if (Utility.getDBHelper() != null) {
            contactListHashMap = (Utility.getDBHelper() as QueryDataHelper).allContactsHashMap
        }
    }
    /**
     * Decides what tapping a person does, checking the viewer's role in the order co-host, owner,
     * other. Only branches that fall through to the end show the sheet; the others open the
     * profile directly or return with no UI. isSubscriberClicked says the tap came from the
     * subscriber part of the list.
     */
    fun openBottomSheetDialogForProfile(
        member: MembersModel,
        isSubscriberClicked: Boolean
    ) {
        val bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
        val view = layoutInflater.inflate(com.lanmedor.ui.R.layout.bottom_sheet_profile, null)

        val llProfileBadge = view.findViewById<BrandProfileBadgeView>(com.lanmedor.ui.R.id.llProfileBadge)
        val llClose: CustomLinearLayout = view.findViewById(com.lanmedor.ui.R.id.llClose)
        val ivMemberDp: DisplayPictureView = view.findViewById(com.lanmedor.ui.R.id.llMemberDp)
        val tvMemberName: TextView = view.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvMemberName)
        val tvMemberUserName: TextView = view.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvMemberUserName)
        val tvMemberBio: CustomTextView = view.findViewById(com.lanmedor.ui.R.id.tvMemberBio)
        val tvBlackLabel: CustomTextView = view.findViewById(com.lanmedor.ui.R.id.tvBlackLabel)
        // The black label is made visible before any branch runs, so branches that should not show
        // it set GONE explicitly.
        tvBlackLabel.visibility = View.VISIBLE
        val tvRedLabel: CustomTextView = view.findViewById(com.lanmedor.ui.R.id.tvRedLabel)
        val tvBlueLabel: CustomTextView = view.findViewById(com.lanmedor.ui.R.id.tvBlueLabel)
        val llMiddle: CustomLinearLayout = view.findViewById(com.lanmedor.ui.R.id.llMiddle)
        val rlMemberProfilePicView: RelativeLayout = view.findViewById(com.lanmedor.ui.R.id.rlMemberProfilePicView)

        //set data
        if(member.brand != null){
            llProfileBadge.visibility = View.VISIBLE
            llProfileBadge.setBrandBadge(member.brand)
        } else {
            llProfileBadge.visibility = View.GONE
        }
        if(!TextUtils.isEmpty(member.bio)){
            tvMemberBio.visibility = View.VISIBLE
            tvMemberBio.text = member.bio
        } else {
            tvMemberBio.visibility = View.GONE
        }
        // With a nickname, the handle is shown as @nickname, and the name is shown only when it is
        // non-empty. Without a nickname the person is treated as a phone contact: the name comes
        // from the local contacts map and the formatted number becomes the handle.
        if(!TextUtils.isEmpty(member.nickname)){
            tvMemberUserName.text = String.format("@%s", member.nickname)
            if(!TextUtils.isEmpty(member.name)){
                tvMemberName.text = member.name
            }
        } else{
            if (contactListHashMap.containsKey(member.phone)) {
                // containsKey is checked first, so requireNonNull throws only if the map stores a
                // null value for that phone.
                tvMemberName.text = Objects.requireNonNull(contactListHashMap[member.phone])?.firstName
            }
            // A plus sign is prefixed so the stored digits are parsed as an international number,
            // then formatted for the device's country code. For example, a stored 14155550100 is
            // formatted as +14155550100.
            tvMemberUserName.text =
                PhoneNumberUtils.formatNumber(
                    "+${member.phone}",
                    Utility.getDeviceCountryCode(this@LoopDetailsActivity)
                )
        }
        // Only members with a nickname get their stored picture; phone-only contacts always get
        // the placeholder.
        if(!TextUtils.isEmpty(member.nickname)){
            ivMemberDp.setDpWithImage(
                this@LoopDetailsActivity, member.isAvatar, member.profileImage, "", false
            )
        } else{
            ivMemberDp.setPlaceHolderContactDp()
        }

        // Tapping the picture opens DisplayPictureActivity only when the member has both a
        // nickname and a profile image; any other tap does nothing.
        ivMemberDp.setOnClickListener {
            //open member profile picture
            if (!TextUtils.isEmpty(member.nickname) && !TextUtils.isEmpty(member.profileImage)) {
                val dpIntent = Intent(this@LoopDetailsActivity, DisplayPictureActivity::class.java)
                dpIntent.putExtra("profile_image", member.profileImage)
                dpIntent.putExtra("is_anim", member.isAvatar)
                // The container view is passed as the shared element under the transition name
                // dpView, so the opened screen must give its view the same name for the animation
                // to pair them.
                startActivity(
                    dpIntent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        this@LoopDetailsActivity, rlMemberProfilePicView, "dpView"
                    ).toBundle()
                )
            }
        }

        // isMember is true only for a tap from the member part of the list on someone whose
        // memberRole is not "1". For an owner, a non-self member with a nickname and role "1"
        // matches none of the owner's cases, so the sheet shows with the labels as set above.
        val isMemberRoleOne = member.memberRole == "1"
        val isMember = !isSubscriberClicked && !isMemberRoleOne

        // The co-host check runs before the owner check, so a fragment reporting both flags takes
        // the co-host path.
        if(loopDetailsFragment.isCoHost) {
            if(TextUtils.isEmpty(member.nickname)){
                // clicked profile of member with no username
                return
            }
            if (selfUserId == (member.userId ?: "")) {
                // clicked on self profile
                tvBlackLabel.visibility = View.VISIBLE
                tvBlackLabel.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_v_pr)
                tvRedLabel.visibility = View.VISIBLE
                tvRedLabel.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.lv_gp_t1)
                tvBlueLabel.visibility = View.GONE

                tvBlackLabel.setOnClickListener {
                    //open self profile
                    bottomSheetDialog.dismiss()
                    goToProfileDetails(member)
                }

                tvRedLabel.setOnClickListener {
                    bottomSheetDialog.dismiss()
                    // The red action on the viewer's own entry hands off to the fragment's
                    // showConvDeleteAlert with false as its argument.
                    loopDetailsFragment.showConvDeleteAlert(false)
                }
            }else if (isSubscriberClicked) {
                // clicked on any subscriber profile in member list
                tvBlackLabel.visibility = View.VISIBLE
                tvBlackLabel.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_v_pr)
                tvBlueLabel.visibility = View.VISIBLE
                tvBlueLabel.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.ad_as_mem)
                tvRedLabel.visibility = View.GONE

                tvBlackLabel.setOnClickListener {
                    bottomSheetDialog.dismiss()
                    goToProfileDetails(member)
                }

                tvBlueLabel.setOnClickListener {
                    bottomSheetDialog.dismiss()
                    // Adding a subscriber as a member is sent as a one-item add list with both
                    // removal lists empty.
                    callForEditGroup(arrayListOf(member), ArrayList<MembersModel>(), ArrayList<MembersModel>())
                }

            } else {
                // clicked on a member profile (not self) in member list
                goToProfileDetails(member)
                // When a co-host taps another member, the profile opens directly and no sheet is
                // shown.
                return
            }
        } else if(loopDetailsFragment.isOwner) {
            // For a person without a nickname, the owner is offered only the red remove action
            // among the three labels; the other two are hidden.
            if(TextUtils.isEmpty(member.nickname)){
                // clicked profile of member with no username
                tvBlackLabel.visibility = View.GONE
                tvBlueLabel.visibility = View.GONE

                tvRedLabel.visibility = View.VISIBLE
                tvRedLabel.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.rmv_u)
                tvRedLabel.setOnClickListener {
                    bottomSheetDialog.dismiss()
                    // Removal first goes through a confirmation dialog, where isSubscriberClicked
                    // decides whether the person is removed as a member or as a subscriber.
                    showRemoveMemberDialog(member, isSubscriberClicked)
                }
            } else if (selfUserId== (member.userId ?: "")) {
                // clicked on self profile
                goToProfileDetails(member)
                // The owner's own entry skips the sheet and opens the profile.
                return
            }else if (isSubscriberClicked) {
                // clicked on any subscriber profile in member list
                // options: View profile, Add as member, Remove as subscriber
                tvBlackLabel.visibility = View.VISIBLE
                tvBlackLabel.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_v_pr)
                tvBlueLabel.visibility = View.VISIBLE
                tvBlueLabel.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.ad_as_mem)
                tvRedLabel.visibility = View.VISIBLE
                tvRedLabel.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.rmv_sub)

                tvBlackLabel.setOnClickListener {
                    bottomSheetDialog.dismiss()
                    goToProfileDetails(member)
                }

                tvBlueLabel.setOnClickListener {
                    bottomSheetDialog.dismiss()
                    callForEditGroup(arrayListOf(member), ArrayList<MembersModel>(), ArrayList<MembersModel>())
                }

                tvRedLabel.setOnClickListener {
                    bottomSheetDialog.dismiss()
                    showRemoveMemberDialog(member, isSubscriberClicked)
                }

            } else if (isMember) {
                //clicked on a member profile in member list
                // options: View Profile, Remove as member
                tvBlackLabel.visibility = View.VISIBLE
                tvBlackLabel.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_v_pr)
                tvRedLabel.visibility = View.VISIBLE
                tvRedLabel.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.rmv_as_mem)

                tvBlackLabel.setOnClickListener {
                    bottomSheetDialog.dismiss()
                    goToProfileDetails(member)
                }

                tvRedLabel.setOnClickListener {
                    bottomSheetDialog.dismiss()
                    showRemoveMemberDialog(member, isSubscriberClicked)
                }
            }
        }else {
            // for regular member clicked any profile in member list
            // take them to profile
            if (TextUtils.isEmpty(member.nickname)) {
                // clicked profile of member with no username
                return
            }
            // Viewers who are neither co-host nor owner never see the sheet. They go straight to
            // the profile, or get nothing for a person without a nickname.
            goToProfileDetails(member)
            return
        }

        // The listeners below and the show call are reached only by branches that did not return
        // above.
        llClose.setOnClickListener {
            //close bottom sheet dialog
            bottomSheetDialog.dismiss()
        }
        // Tapping the middle area opens the profile in every branch that shows the sheet,
        // including branches whose labels offer no view action.
        llMiddle.setOnClickListener {
            //open member profile
            bottomSheetDialog.dismiss()
            goToProfileDetails(member)
        }

        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.show()
    }

    /**
     * Asks the user to confirm removing one person. On yes, the person goes to callForEditGroup in
     * the subscriber-removal list when isSubscriberClicked is true, and in the member-removal list
     * otherwise.
     */
    fun showRemoveMemberDialog(model: MembersModel, isSubscriberClicked: Boolean) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        if (dialog.window != null) {
            WindowHelper.setBackgroundColor(0, dialog.window!!)
        }
        // The dialog is stretched to full width while its height wraps the content.
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.show()

        val tvCustomDialogTitle = dialog.findViewById<TextView>(R.id.dialog_title)
        val tvCustomDialogText = dialog.findViewById<TextView>(R.id.dialog_message)
        val btnNo = dialog.findViewById<TextView>(R.id.dialog_btn_cancel)
        val btnYes = dialog.findViewById<TextView>(R.id.dialog_btn_yes)

        tvCustomDialogTitle.visibility = View.VISIBLE
        btnYes.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_rmv)

        if (isSubscriberClicked) {
            tvCustomDialogTitle.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.rmv_sub_q)
            tvCustomDialogText.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.no_up_grp)
        } else {
            tvCustomDialogTitle.text = LanguageManager.getStringFromKeyResourceId(
                resources, R.string.rmv_as_mem_q)
            tvCustomDialogText.text = LanguageManager.getStringFromKeyResourceId(
                resources, R.string.rmv_grp_mem_st)
        }

        btnNo.setOnClickListener { dialog.dismiss() }
        btnYes.setOnClickListener {
            // The dialog is dismissed before the request starts, so a later failure does not
            // reopen it.
            dialog.dismiss()
            val removeMembers = ArrayList<MembersModel>()
            removeMembers.add(model)
            if (isSubscriberClicked) callForEditGroup(
                ArrayList<MembersModel>(), ArrayList<MembersModel>(), removeMembers)
            else callForEditGroup(ArrayList<MembersModel>(), removeMembers, ArrayList<MembersModel>())
        }
    }

    /**
     * Builds and sends one PATCH to update_conversation/<chatId> that carries adds and removals
     * together, then handles the response. Each key is written only when its list yields at least
     * one entry, so with nothing to send the body is {} and it is still sent. Exceptions while
     * building or sending are logged and swallowed.
     */
    fun callForEditGroup(
            membersToAdd: ArrayList<MembersModel>,
            membersToRemove: ArrayList<MembersModel>,
            subscribersToRemove: ArrayList<MembersModel>
    ) {
        try {
            // An earlier update still held in apiService is cancelled before the next one is
            // built.
            if (apiService != null) apiService?.cancelCall()
            val method = "update_conversation/$chatId"
            val jsonObjectRequest = JSONObject()

            if (membersToAdd.size > 0) {
                val jsonMembersArrayAdded = JSONArray()
                for (model in membersToAdd) {
                    // Entries whose userId is "-1", "-2" or "-3" are left out; the same test is
                    // repeated for both removal lists.
                    if (!model.userId.equals("-1", ignoreCase = true) && !model.userId.equals("-2", ignoreCase = true) && !model.userId.equals("-3", ignoreCase = true)) {
                        val jsonObject = JSONObject()
                        // A userId equal to the phone number marks a person known only by phone.
                        // Such a person is sent as phone_number, plus name when the number is in
                        // the contacts map. For example, userId and phone both 14155550100 give
                        // {"phone_number":"14155550100","name":<first name>}, while any other id
                        // gives {"user_id":id}.
                        if (model.userId.equals(model.phone, ignoreCase = true)) {
                            jsonObject.put("phone_number", model.phone)
                            if (contactListHashMap.containsKey(model.phone)) {
                                val contact = contactListHashMap[model.phone]
                                jsonObject.put("name", contact?.firstName)
                            }
                        } else {
                            jsonObject.put("user_id", model.userId)
                        }
                        jsonMembersArrayAdded.put(jsonObject)
                    }
                }
                if (jsonMembersArrayAdded.length() > 0)
                    jsonObjectRequest.put("members_added", jsonMembersArrayAdded)
            }

            if (membersToRemove.size > 0) {
                val jsonMembersArrayRemoved = JSONArray()
                for (model in membersToRemove) {
                    if (!model.userId.equals("-1", ignoreCase = true) && !model.userId.equals("-2", ignoreCase = true) && !model.userId.equals("-3", ignoreCase = true)) {
                        // Removals send bare user id strings, not objects.
                        jsonMembersArrayRemoved.put(model.userId)
                    }
                }
                if (jsonMembersArrayRemoved.length() > 0) {
                    jsonObjectRequest.put("members_removed", jsonMembersArrayRemoved)
                    // The Remove Participant event is logged while the request is built, before
                    // any response, and only once per call however many ids are removed.
                    val props = Properties()
                    props.put("event_record_screen", "loop_detail")
                    props.put("event_target_screen", "none")
                    props.put("content_id", chatId)
                    props.put("content_category", "loop")
                    GenuInApplication.instance?.sendEventLogs(this@LoopDetailsActivity,"Remove Participant", props)
                }
            }

            if (subscribersToRemove.size > 0) {
                val jsonSubscribersArrayRemoved = JSONArray()
                for (model in subscribersToRemove) {
                    if (!model.userId.equals("-1", ignoreCase = true) && !model.userId.equals("-2", ignoreCase = true) && !model.userId.equals("-3", ignoreCase = true)) {
                        jsonSubscribersArrayRemoved.put(model.userId)
                    }
                }
                if (jsonSubscribersArrayRemoved.length() > 0) {
                    jsonObjectRequest.put("subscribers_removed", jsonSubscribersArrayRemoved)
                    val props = Properties()
                    props.put("event_record_screen", "loop_detail")
                    props.put("event_target_screen", "none")
                    props.put("content_id", chatId)
                    props.put("content_category", "loop")
                    GenuInApplication.instance?.sendEventLogs(this@LoopDetailsActivity,"Remove Subscriber", props)
                }
            }

            // The body is the JSON text wrapped by Utility.getRequestBody.
            val reqBody = jsonObjectRequest.toString()
            val request = Utility.getRequestBody(reqBody)
            val objResponseListener: ResponseListener = object : ResponseListener {

                // Only a failure whose text exactly equals the connectivity message is shown;
                // every other failure is dropped without feedback.
                override fun onFailure(error: String) {
                    if (error == "Uh-oh. We can't connect to your internet. Please check your internet and try again.") {
                        Utility.showToast(this@LoopDetailsActivity, error)
                    }
                }

                override fun onSuccess(response: String) {
                    try {
                        // Everything is read from the response's data object. A missing data key
                        // throws and lands in the catch below, so no event is posted.
                        val `object`: JSONObject = JSONObject(response).getJSONObject("data")
                        var updatedMembersModelList = ArrayList<MembersModel>()
                        var updatedSubscribersModelList = ArrayList<MembersModel>()
                        val gson = Gson()
                        val memberListData = object : TypeToken<ArrayList<MembersModel?>?>() {}.type

                        // Collects the numbers of added people without a nickname, storing a null
                        // phone as an empty string; these are the SMS recipients.
                        val newlyAddedMemberPhoneNumberList: ArrayList<String> = ArrayList()
                        var alreadyPresentMemberNames = ""
                        if (`object`.has("members_added")) {
                            val addedMembersJsonArr = `object`.getJSONArray("members_added")
                            if (addedMembersJsonArr.length() > 0) {
                                // The type token lets Gson build an ArrayList of MembersModel from
                                // the members_added JSON.
                                updatedMembersModelList = gson.fromJson<ArrayList<MembersModel>>(addedMembersJsonArr.toString(),
                                    memberListData
                                )
                                for (item in updatedMembersModelList) {
                                    if (TextUtils.isEmpty(item.nickname)) newlyAddedMemberPhoneNumberList.add(
                                        if(item.phone != null)item.phone!!
                                            else "")

                                    // send analytics for each newly added participant
                                    val props = Properties()
                                    props.put("event_record_screen", "contact")
                                    props.put("event_target_screen", "loop_detail")
                                    props.put("content_id", chatId)
                                    props.put("content_category", "loop")
                                    props.put("member_id", item.userId)
                                    // One Add Participants event is logged per returned entry,
                                    // each with its own member_id.
                                    GenuInApplication.instance?.sendEventLogs(this@LoopDetailsActivity,"Add Participants", props)
                                }
                            }
                        }

                        if(`object`.has("subscribers_added")){
                            val addedMembersJsonArr = `object`.getJSONArray("subscribers_added")
                            if (addedMembersJsonArr.length() > 0) {
                                updatedSubscribersModelList = gson.fromJson(addedMembersJsonArr.toString(),
                                    memberListData)
                            }
                        }

                        // On a parsed success the event is posted once, even when none of its
                        // lists were set.
                        val updateEvent = LoopPeopleUpdateEvent()
                        // If there were added members
                        if (membersToAdd.isNotEmpty()) {
                            // Added members are put on the event only when the request asked to
                            // add someone; the list is whatever the server returned, which may be
                            // empty.
                            updateEvent.addedMemberList = updatedMembersModelList

                            // Calculate already existing people (who are being added again)
                            val presentAddedMemberList: List<MembersModel> = updatedMembersModelList.flatMap { addedItem ->
                                membersToAdd.filter { item ->
                                    item.phone == addedItem.phone || item.userId == addedItem.userId
                                }
                            }

                            // People requested but not matched by phone or userId in any returned
                            // entry are treated as already in the loop; minus compares by
                            // MembersModel equality. For example, requesting A and B when only A
                            // comes back leaves [B].
                            val alreadyExistingMemberList: List<MembersModel> = membersToAdd.minus(presentAddedMemberList.toSet())

                            if (alreadyExistingMemberList.isNotEmpty()) {
                                // Counts the names joined so far. People without a nickname are
                                // skipped, the first name is written as @nick and each later one
                                // as ", @nick", giving for example "@a, @b".
                                var existingMemberstoShowInMessage = 0

                                alreadyExistingMemberList.forEachIndexed { index, item ->
                                    if (!TextUtils.isEmpty(item.nickname)) {
                                        alreadyPresentMemberNames += if (existingMemberstoShowInMessage > 0) ", @${item.nickname}" else "@${item.nickname}"
                                        existingMemberstoShowInMessage++
                                    }
                                }

                                // One name picks the singular message key and two or more pick the
                                // plural, with the joined names as the format argument. If no
                                // existing person has a nickname, no toast is shown.
                                if (existingMemberstoShowInMessage > 0) {
                                    val responseMessage =
                                        if (existingMemberstoShowInMessage == 1) {
                                            LanguageManager.getStringFromKeyResourceId(
                                                resources,
                                                R.string.i_al_aded,
                                                alreadyPresentMemberNames
                                            )
                                        } else {
                                            LanguageManager.getStringFromKeyResourceId(
                                                resources,
                                                R.string.r_al_aded,
                                                alreadyPresentMemberNames
                                            )
                                        }
                                    // When the toast is shown, the SMS step is told to wait;
                                    // otherwise it runs at once.
                                    Utility.showToast(this@LoopDetailsActivity, responseMessage)
                                    // send sms
                                    goToSendSms(newlyAddedMemberPhoneNumberList, true)
                                } else {
                                    // send sms
                                    goToSendSms(newlyAddedMemberPhoneNumberList, false)
                                }
                            } else {
                                // send sms
                                goToSendSms(newlyAddedMemberPhoneNumberList, false)
                            }
                        }

                        if (updatedSubscribersModelList.isNotEmpty()) {
                            updateEvent.removedMemberList = membersToRemove
                            updateEvent.addedSubscriberList = updatedSubscribersModelList
                        }

                        // Removed subscribers are taken from the request lists, not from the
                        // response.
                        if (subscribersToRemove.isNotEmpty()) {
                            updateEvent.removedSubscriberList = subscribersToRemove
                        }

                        EventBus.getDefault().post(updateEvent)

                    } catch (e: Exception) {
                        Utility.showLogException(e)
                    }
                }
            }

            // The service is stored in apiService so the next call to this method can cancel it.
            // Its arguments give the path, the body, the listener and the PATCH method.
            apiService = BaseAPIService(this@LoopDetailsActivity, method, request, true, objResponseListener, "PATCH", true)

        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    /**
     * Opens a profile only when the network is available, logging a profile-click event with the
     * chat id, brand status and loop_detail screen. Offline it only shows a toast.
     */
    fun goToProfileDetails(member: MembersModel) {
        if (Utility.isNetworkAvailable(this@LoopDetailsActivity)) {
            Utility.openProfile(this@LoopDetailsActivity, member)
            Utility.sendSegmentProfileClicked(
                this@LoopDetailsActivity, chatId, "loop", member.userId,
                Utility.getBrandStatus(member), "loop_detail"
            )
        } else {
            Utility.showToast(this@LoopDetailsActivity, LanguageManager.getStringFromKeyResourceId(resources, R.string.n_net_st))
        }
    }
    /**
     * Sends the loop invite text to phone numbers of people without a nickname. Nothing happens
     * when the fragment has not been created or the list is empty.
     */
    fun goToSendSms(nonGenuinRecipients: ArrayList<String>, isDelay: Boolean) {
        if(::loopDetailsFragment.isInitialized){
            // if brand profile get brand model
            if (nonGenuinRecipients.isNotEmpty()) {
                val model = if(loopDetailsFragment.loopModel != null) {
                    loopDetailsFragment.loopModel!!
                } else { null}
                // The sender name is the brand name of the loop's community when a brand exists
                // (empty if that name is null), and otherwise the app name from resources.
                val generalModel = model?.community?.brand
                val brandName = if (generalModel == null) {
                    LanguageManager.getStringFromKeyResourceId(resources, R.string.app_name)
                } else {
                    model?.community?.brand?.name ?: ""
                }
                val brand = BrandModel()
                brand.name = brandName
                // The template is filled from the loop model, the brand and the share URL. With no
                // loop model, null is passed and the URL is empty.
                val msgString = GenuinString.format(
                    LanguageManager.getStringFromKeyResourceId(resources, R.string.sm_jn_grp), model, brand, model?.shareUrl ?: ""
                )
                if (isDelay) {
                    // Looper.myLooper() is null on a thread without a looper, and the !! then
                    // throws, so this must run on a looper thread such as the UI thread. The send
                    // runs 3500 ms later on that looper.
                    Handler(Looper.myLooper()!!).postDelayed({
                        Utility.sendSMS(this@LoopDetailsActivity, nonGenuinRecipients, msgString)
                    }, 3500L)
                } else {
                    Utility.sendSMS(this@LoopDetailsActivity, nonGenuinRecipients, msgString)
                }
            }
        }
    }

    /**
     * Keeps the community the loop's posts belong to (the posts tab reads it for edits and live
     * updates). A welcome loop passes null and keeps the community it was opened with.
     */
    fun managePostFilters(community: CommunityModel?) {
        if (community != null) communityModel = community
    }

    /**
     * finish() comes first so that the following overridePendingTransition applies to this
     * activity's exit.
     */
    fun manageBackPress(){
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
