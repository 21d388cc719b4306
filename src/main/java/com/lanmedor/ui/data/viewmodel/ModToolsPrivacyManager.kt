/*
 * Drives the community moderation and privacy screens: it shows the member action sheet with the
 * confirmation and error dialogs behind it, and the privacy option pickers, and it sends the
 * matching API calls and analytics. A tap on a member card goes to
 * openBottomSheetDialogForModAction, which picks buttons from the viewer's role and the member's
 * role. A button dismisses the sheet, may show a confirmation dialog, and then calls the
 * add-moderator or leave-community endpoint; a successful reply is announced as a ModActionEvent
 * on the default EventBus. Privacy settings come from a built-in JSON tree that getSettings parses
 * into ModToolsSettingsModel lists, and the pickers and checkForDisabledAccessType change
 * selection and disabled flags on those models in place, so callers keep one list and pass it back
 * in. The object holds no state of its own; the logged-in user id is read from shared preferences
 * on each call.
 */
package com.lanmedor.ui.data.viewmodel

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.BrandProfileBadgeView
import com.lanmedor.core.common.CommunityMembershipManager
import com.lanmedor.core.common.Constants
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.CommunityType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ActionModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.common.WindowHelper
import com.lanmedor.ui.core.interfaces.CommunityTypeSelectListener
import com.lanmedor.ui.core.interfaces.ModToolsPrivacyOptionListener
import com.lanmedor.ui.data.eventbus.ModActionEvent
import com.lanmedor.ui.data.model.ModToolsSettingsModel
import com.lanmedor.ui.ui.activity.DisplayPictureActivity
import com.lanmedor.ui.ui.adapter.CommunityPrivacyOptionsAdapter
import com.lanmedor.ui.ui.adapter.ModToolsOptionsAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList
import java.util.HashMap
import java.util.Objects

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * An `object` class to handle the common methods and logic
 * regarding Mod Tools and Privacy Settings.
 */

object ModToolsPrivacyManager {

    /**
     * Builds the built-in settings as JSON text. Each template inserts an Int resource constant,
     * so every title, description and icon becomes a bare integer resource id rather than text.
     * The tree runs action type → actions → access types. Types 1 and 2 carry a title, icon and
     * is_selected for the community type picker, while types 3 and 4 carry only actions. An access
     * type's disabled_access_types lists access-type ids of the other action in the same type that
     * become unavailable when it is chosen: choosing 6 disables 9, and choosing 8 disables 11.
     */
    fun getDefaultSettingsJson() = """
            {
              "data": {
                "action_types": [
                  {
                    "type": 1,
                    "title": ${R.string.en_pub},
                    "description": ${R.string.com_psts_se_ao},
                    "icon": ${com.lanmedor.ui.R.drawable.ic_public_community},
                    "is_selected": true,
                    "actions": [
                      {
                        "id": 1,
                        "title": ${R.string.com_cr_gp},
                        "mapping_id": 2,
                        "access_types": [
                          {
                            "id": 1,
                            "icon": ${R.drawable.ic_community_members},
                            "title": ${R.string.com_cr_gp_all},
                            "description": ${R.string.al_mems_n_grps},
                            "is_selected": true,
                            "mapping_id": 3
                          },
                          {
                            "id": 2,
                            "icon": ${com.lanmedor.ui.R.drawable.ic_moderators},
                            "title": ${R.string.en_adm},
                            "description": ${R.string.com_cr_gp_adm_st},
                            "is_selected": false,
                            "mapping_id": 4
                          }
                        ]
                      }
                    ]
                  },
                  {
                    "type": 2,
                    "title": ${R.string.en_pvt},
                    "description": ${R.string.com_typ_pvt_st},
                    "icon": ${R.drawable.ic_private_community},
                    "is_selected": false,
                    "actions": [
                      {
                        "id": 2,
                        "title": ${R.string.com_cr_gp},
                        "mapping_id": 1,
                        "access_types": [
                          {
                            "id": 3,
                            "icon": ${R.drawable.ic_community_members},
                            "title": ${R.string.com_cr_gp_all},
                            "description": ${R.string.com_cr_gp_all_St},
                            "is_selected": true,
                            "mapping_id": 1
                          },
                          {
                            "id": 4,
                            "icon": ${com.lanmedor.ui.R.drawable.ic_moderators},
                            "title": ${R.string.en_adm},
                            "description": ${R.string.com_cr_gp_adm_st},
                            "is_selected": false,
                            "mapping_id": 2
                          }
                        ]
                      }
                    ]
                  },
                  {
                    "type": 3,
                    "actions": [
                      {
                        "id": 3,
                        "title": ${R.string.gp_vis},
                        "access_types": [
                          {
                            "id": 5,
                            "icon": ${com.lanmedor.ui.R.drawable.ic_everyone},
                            "title": ${R.string.en_ev},
                            "description": ${R.string.grp_se_ao},
                            "is_selected": true
                          },
                          {
                            "id": 6,
                            "icon": ${com.lanmedor.ui.R.drawable.ic_genuin_group},
                            "title": ${R.string.gp_vis_com_mem},
                            "description": ${R.string.gp_vis_com_mem_st},
                            "is_selected": false,
                            "disabled_access_types": [
                              9
                            ]
                          }
                        ]
                      },
                      {
                        "id": 5,
                        "title": ${R.string.gp_pst_set},
                        "access_types": [
                          {
                            "id": 9,
                            "icon": ${R.drawable.ic_community_members},
                            "title": ${R.string.gp_pst_all_mem},
                            "description": ${R.string.gp_pst_all_mem_st},
                            "is_selected": true
                          },
                          {
                            "id": 10,
                            "icon": ${com.lanmedor.ui.R.drawable.ic_genuin_group},
                            "title": ${R.string.gp_vis_com_mem},
                            "description": ${R.string.mem_adm_pst},
                            "is_selected": false
                          }
                        ]
                      }
                    ]
                  },
                  {
                    "type": 4,
                    "actions": [
                      {
                        "id": 4,
                        "title": ${R.string.gp_vis},
                        "access_types": [
                          {
                            "id": 7,
                            "icon": ${R.drawable.ic_community_members},
                            "title": ${R.string.gp_pst_all_mem},
                            "description": ${R.string.gp_vis_all_mem_st},
                            "is_selected": true
                          },
                          {
                            "id": 8,
                            "icon": ${com.lanmedor.ui.R.drawable.ic_genuin_group},
                            "title": ${R.string.gp_vis_mem},
                            "description": ${R.string.gp_vis_com_mem_st},
                            "is_selected": false,
                            "disabled_access_types": [
                              11
                            ]
                          }
                        ]
                      },
                      {
                        "id": 6,
                        "title": ${R.string.gp_pst_set},
                        "access_types": [
                          {
                            "id": 11,
                            "icon": ${R.drawable.ic_community_members},
                            "title": ${R.string.gp_pst_all_mem},
                            "description": ${R.string.gp_pst_all_mem_st},
                            "is_selected": true
                          },
                          {
                            "id": 12,
                            "icon": ${com.lanmedor.ui.R.drawable.ic_invite_only},
                            "title": ${R.string.gp_pst_inv_only},
                            "description": ${R.string.mem_cn_pst},
                            "is_selected": false
                          }
                        ]
                      }
                    ]
                  }
                ]
              }
            }
        """.trimIndent()

    /**
     * Function to open the [Bottom_Sheet_Dialog] for
     * various actions in communities (members tab).
     * @param context: [Activity] (any Activity where bottom sheet is opened)
     * @param clickedMember: [MembersModel] (user whose bottom sheet is required)
     * @param loggedInUserRole: [Int] (role of logged in member in the community)
     * @param communityModel: [CommunityModel] (community model if it exists)
     * @param contactListHashMap: [HashMap] (has key-value pair of
     * <user_phone_number, contactsModel>), may be null
     */
    fun openBottomSheetDialogForModAction(
        context: Activity,
        clickedMember: MembersModel,
        loggedInUserRole: Int,
        communityModel: CommunityModel?,
        contactListHashMap: HashMap<String, ContactsModel>?
    ) {
        val resources = context.resources
        // The value stored under "genu_user" is compared with clickedMember.userId below to tell
        // whether the viewer opened their own card.
        val loggedInUserId = SharedPrefUtils.getStringPreference(context, "genu_user")
        // The dialog is created before any listener is set, so every label click handler can
        // capture it and dismiss it before acting.
        val bottomSheetDialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
        // Inflated without a parent; the view is attached by setContentView at the end, and only
        // on paths that do not return early.
        val dialogView =
            context.layoutInflater.inflate(com.lanmedor.ui.R.layout.bottom_sheet_profile, null)

        val llProfileBadge =
            dialogView.findViewById<BrandProfileBadgeView>(com.lanmedor.ui.R.id.llProfileBadge)
        val llClose = dialogView.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llClose)
        val llMemberDp = dialogView.findViewById<DisplayPictureView>(com.lanmedor.ui.R.id.llMemberDp)
        val tvMemberName = dialogView.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvMemberName)
        val tvMemberUserName =
            dialogView.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvMemberUserName)
        val tvMemberBio = dialogView.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvMemberBio)
        // The black label starts visible; each branch that does not want it sets it to GONE
        // explicitly.
        val tvBlackLabel =
            dialogView.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvBlackLabel).apply {
                visibility = View.VISIBLE
            }
        val tvRedLabel = dialogView.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvRedLabel)
        val tvBlueLabel = dialogView.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvBlueLabel)
        val llMiddle = dialogView.findViewById<CustomLinearLayout>(com.lanmedor.ui.R.id.llMiddle)
        val rlMemberProfilePicView =
            dialogView.findViewById<RelativeLayout>(com.lanmedor.ui.R.id.rlMemberProfilePicView)

        //...1. handle visibility of badge
        if (clickedMember.brand != null) {
            // The badge view gets the member's brand object directly; members without a brand have
            // the badge removed from layout.
            llProfileBadge.visibility = View.VISIBLE
            llProfileBadge.setBrandBadge(clickedMember.brand)
        } else {
            llProfileBadge.visibility = View.GONE
        }

        //...is bio present for current user, yes then update ui
        if (!TextUtils.isEmpty(clickedMember.bio)) {
            tvMemberBio.visibility = View.VISIBLE
            tvMemberBio.text = clickedMember.bio
        } else {
            tvMemberBio.visibility = View.GONE
        }

        //... decide what to display based on availability of username
        if (!TextUtils.isEmpty(clickedMember.nickname)) {
            // Example: nickname "sam" shows "@sam". The name line is set only when a name exists;
            // otherwise it keeps whatever the layout holds.
            val strUserName = String.format("@%s", clickedMember.nickname)
            tvMemberUserName.text = strUserName
            if (!TextUtils.isEmpty(clickedMember.name)) {
                tvMemberName.text = clickedMember.name
            }
        } else if (contactListHashMap != null) {
            //...update user info as first name and phone number
            if (contactListHashMap.containsKey(clickedMember.phone)) {
                // Reached only for members without a nickname. The name comes from the contact
                // whose key equals the member's phone; with no matching contact the name line is
                // left as the layout set it.
                tvMemberName.text =
                    Objects.requireNonNull(contactListHashMap[clickedMember.phone])!!.firstName
            }
            // The phone is prefixed with "+" and formatted for the device country; this runs even
            // when no contact matched. With no nickname and no map, both text lines keep their
            // layout values.
            tvMemberUserName.text = PhoneNumberUtils.formatNumber(
                "+" + clickedMember.phone, Utility.getDeviceCountryCode(
                    context
                )
            )
        }

        //set default dp or a profile image provided
        if (TextUtils.isEmpty(clickedMember.nickname)) {
            // A member without a nickname always gets the placeholder picture, even when a profile
            // image is present.
            llMemberDp.setPlaceHolderContactDp()
        } else {
            llMemberDp.setDpWithImage(
                context,
                clickedMember.isAvatar,
                clickedMember.profileImage,
                "", false
            )
        }

        // Tapping the picture opens the full-size view only when the member has both a nickname
        // and a profile image; see openDisplayPicture.
        llMemberDp.setOnClickListener { v: View ->
            openDisplayPicture(
                clickedMember,
                context,
                rlMemberProfilePicView,
                v
            )
        }

        // Paths that return early never show the sheet. A role value matching no branch falls
        // through and shows the sheet with only the header, the close button and the black label
        // as the layout left it, with no label listener.
        when (loggedInUserRole) {
            CommunityMemberRole.NONE.value -> {
                // A viewer outside the community is sent straight to the profile; a member without
                // a nickname gets no response at all.
                if (!TextUtils.isEmpty(clickedMember.nickname)) {
                    goToProfileDetails(context, clickedMember)
                }
                return
            }

            CommunityMemberRole.MEMBER.value -> {
                // For a plain member viewer, a card without a nickname is ignored silently.
                if (TextUtils.isEmpty(clickedMember.nickname)) {
                    return
                }
                if (loggedInUserId == clickedMember.userId) {
                    //case show "View profile" & "Leave community"
                    tvBlackLabel.visibility = View.VISIBLE
                    tvBlackLabel.text = LanguageManager.getStringFromKeyResourceId(
                        resources,
                        R.string.cta_v_pr
                    )
                    tvRedLabel.visibility = View.VISIBLE
                    tvRedLabel.text = LanguageManager.getStringFromKeyResourceId(
                        resources,
                        R.string.cta_lv_com
                    )
                    tvBlueLabel.visibility = View.GONE

                    // View profile dismisses the sheet and opens the profile; Leave community
                    // dismisses it and leaves only when communityModel is not null.
                    tvBlackLabel.setOnClickListener { v: View? ->
                        onProfileDetailsClick(
                            bottomSheetDialog, context, clickedMember,
                            v!!
                        )
                    }
                    tvRedLabel.setOnClickListener { v: View? ->
                        onLeaveCommunityClick(
                            bottomSheetDialog,
                            communityModel, context, v!!
                        )
                    }
                } else {
                    //case another member's card: open their profile instead
                    goToProfileDetails(context, clickedMember)
                    return
                }
            }

            CommunityMemberRole.MODERATOR.value,
            CommunityMemberRole.LEADER.value -> {
                // A member without a nickname, shown by phone or contact name, can only be
                // removed, through the confirmation dialog as a plain member removal.
                if (TextUtils.isEmpty(clickedMember.nickname)) {
                    //...gray dp with only "Remove from grp" option
                    tvBlackLabel.visibility = View.GONE
                    tvBlueLabel.visibility = View.GONE
                    tvRedLabel.visibility = View.VISIBLE
                    tvRedLabel.text = LanguageManager.getStringFromKeyResourceId(
                        resources,
                        R.string.rmv_u
                    )
                    tvRedLabel.setOnClickListener { v: View? ->
                        onRemoveUserClick(
                            bottomSheetDialog,
                            context, communityModel, clickedMember, v!!
                        )
                    }
                } else {
                    // The viewer's own card: a moderator gets a sheet, while a leader is sent to
                    // the profile with no sheet.
                    if (loggedInUserId == clickedMember.userId) {
                        //case if we open bottom sheet on our card
                        if (loggedInUserRole == CommunityMemberRole.MODERATOR.value) {
                            //case when mod logs in and can see "View profile" & "Leave admin"
                            tvBlackLabel.visibility = View.VISIBLE
                            tvBlackLabel.text = LanguageManager.getStringFromKeyResourceId(
                                resources,
                                R.string.cta_v_pr
                            )
                            tvRedLabel.visibility = View.VISIBLE
                            tvRedLabel.text = LanguageManager.getStringFromKeyResourceId(
                                resources,
                                R.string.cta_lv_adm
                            )
                            tvBlueLabel.visibility = View.GONE

                            // Leave admin first checks the brand: if the member's brand id equals
                            // the community's brand id, the brand error dialog appears; otherwise
                            // the leave-admin confirmation does.
                            tvBlackLabel.setOnClickListener { v: View? ->
                                onProfileClick(
                                    bottomSheetDialog,
                                    context, clickedMember, v!!
                                )
                            }
                            tvRedLabel.setOnClickListener { v: View? ->
                                onLeaveAdminClick(
                                    bottomSheetDialog,
                                    clickedMember, communityModel, context, v!!
                                )
                            }
                        } else {
                            //case when leader opens own card: open the profile instead
                            goToProfileDetails(context, clickedMember)
                            return
                        }
                    } else {
                        //...we open bottom sheet on other members card
                        when (clickedMember.memberRole) {
                            // memberRole is a String here, so each branch compares it against the
                            // enum's Int value turned into text. Both moderators and leaders
                            // viewing another moderator get the Remove admin option.
                            CommunityMemberRole.MODERATOR.value.toString() -> {
                                //...is moderator then two options
                                //"View profile" "Remove admin"
                                tvBlackLabel.visibility = View.VISIBLE
                                tvBlackLabel.text =
                                    LanguageManager.getStringFromKeyResourceId(
                                        resources,
                                        R.string.cta_v_pr
                                    )
                                tvRedLabel.visibility = View.VISIBLE
                                tvRedLabel.text =
                                    LanguageManager.getStringFromKeyResourceId(
                                        resources,
                                        R.string.rmv_a_adm
                                    )
                                tvBlueLabel.visibility = View.GONE

                                tvBlackLabel.setOnClickListener { v: View? ->
                                    onProfileTap(
                                        bottomSheetDialog,
                                        context, clickedMember, v!!
                                    )
                                }
                                tvRedLabel.setOnClickListener { v: View? ->
                                    onRemoveAdminClick(
                                        bottomSheetDialog,
                                        clickedMember, communityModel, context, v!!
                                    )
                                }
                            }

                            // A plain member's card gets all three labels: profile in black, add
                            // admin in blue, removal in red.
                            CommunityMemberRole.MEMBER.value.toString() -> {
                                //...is just a member of grp than three cases
                                //"View profile" "Add as admin" "Remove from grp"
                                tvBlackLabel.visibility = View.VISIBLE
                                tvBlackLabel.text =
                                    LanguageManager.getStringFromKeyResourceId(
                                        resources,
                                        R.string.cta_v_pr
                                    )
                                tvBlueLabel.visibility = View.VISIBLE
                                tvBlueLabel.text =
                                    LanguageManager.getStringFromKeyResourceId(
                                        resources,
                                        R.string.cta_ad_adm
                                    )
                                tvRedLabel.visibility = View.VISIBLE
                                tvRedLabel.text =
                                    LanguageManager.getStringFromKeyResourceId(
                                        resources,
                                        R.string.cta_rmv_mem
                                    )

                                tvBlackLabel.setOnClickListener { v: View? ->
                                    onProfileOpen(
                                        bottomSheetDialog, context, clickedMember,
                                        v!!
                                    )
                                }
                                // Removal goes through the confirmation dialog with isAdmin false.
                                tvRedLabel.setOnClickListener { v: View? ->
                                    onRemoveFromCommunityClick(
                                        bottomSheetDialog,
                                        context, communityModel, clickedMember, v!!
                                    )
                                }
                                // Add as admin calls the API straight away, with no confirmation
                                // step.
                                tvBlueLabel.setOnClickListener { v: View? ->
                                    onAddModeratorClick(
                                        bottomSheetDialog,
                                        context, communityModel, clickedMember, v!!
                                    )
                                }
                            }

                            else -> {
                                // Any other role string, such as a leader's card seen by a
                                // moderator, opens the profile and shows no sheet.
                                goToProfileDetails(context, clickedMember)
                                return
                            }
                        }
                    }
                }
            }
        }
        // Only sheets that are actually shown reach this point; the close button just dismisses.
        llClose.setOnClickListener { v: View? ->
            dismissBottomSheet(
                bottomSheetDialog,
                v!!
            )
        }
        // Tapping the header area opens the profile even for members without a nickname, because
        // goToProfileDetails does not check the nickname.
        llMiddle.setOnClickListener { v: View? ->
            onProfileSelect(
                bottomSheetDialog, context, clickedMember, v!!
            )
        }
        // The content is set only after every label and listener is configured, then the sheet is
        // made cancelable and shown.
        bottomSheetDialog.setContentView(dialogView)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.show()
    }

    /**
     * Function to call add_moderator API for selected membersToAdd
     */
    fun callApiToAddModerator(
        context: Activity,
        communityId: String?,
        membersToAdd: ArrayList<String>,
        recordScreen: String = "community_detail",
    ) {
        // One "Community Moderator Added" event per member id is logged before the request is
        // sent, so events are recorded even if the call later fails. A null community id is logged
        // as an empty string.
        membersToAdd.forEach {
            sendEventLogs(
                "Community Moderator Added",
                it,
                communityId ?: "",
                recordScreen
            )
        }

        // Example: communityId "c1" and members ["u1","u2"] give
        // {"community_id":"c1","users":[{"user_id":"u1"},{"user_id":"u2"}]}. A null communityId
        // makes JSONObject.put drop the key. An empty member list sends an empty users array.
        val addModeratorObject = JSONObject()
        addModeratorObject.put("community_id", communityId)
        val usersArray = JSONArray()
        membersToAdd.forEach {
            val userObject = JSONObject()
            userObject.put("user_id", it)
            usersArray.put(userObject)
        }
        addModeratorObject.put("users", usersArray)
        BaseAPIService(
            context,
            "community/add_moderators",
            addModeratorObject.toString(),
            true,
            object : ResponseListener {
                // The reply must hold a "data" object; a missing key or bad JSON throws, is caught
                // and printed, and no event is posted.
                override fun onSuccess(response: String) {
                    try {
                        val responseJSON = JSONObject(response).getJSONObject("data")

                        // Only when the server returns moderators_added is an event posted, and it
                        // carries the members the server reports, not the ids that were requested.
                        if (responseJSON.has("moderators_added")) {
                            val modsAddedArray = responseJSON.getJSONArray("moderators_added")

                            // The TypeToken keeps the list's element type at runtime so Gson
                            // builds MembersModel objects rather than generic maps.
                            val listType = object : TypeToken<ArrayList<MembersModel?>?>() {}.type
                            val gson = Gson()
                            val moderatorsAdded = gson.fromJson<ArrayList<MembersModel>>(
                                modsAddedArray.toString(),
                                listType
                            )

                            val modActionEvent =
                                ModActionEvent()
                            modActionEvent.moderatorsAdded = moderatorsAdded as ArrayList<MembersModel?>
                            //notify subscribers that moderators were added
                            EventBus.getDefault().post(modActionEvent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A failed call is ignored: no event is posted and the user sees no message.
                override fun onFailure(errorMsg: String) {
                }
            },
            "POST", true
        )
    }

    /**
     * Works inside one action type: given the chosen "see" access type and the current "post"
     * access type, it updates isDisabled on the post action's access types and returns the post
     * access type id to keep. Flags change on the models held in allSettingsList, so the caller's
     * list is modified. When any lookup finds nothing, no flags change and the post id is returned
     * as is, or 0 when null.
     */
    fun checkForDisabledAccessType(
        allSettingsList: ArrayList<ModToolsSettingsModel>?,
        type: Int?,
        seeActionId: Int?,
        seeActionTypeId: Int?,
        postActionId: Int?,
        postAccessTypeId: Int?
    ): Int {
        val settingsModel = allSettingsList?.find {
            it.type == type
        }
        val seeAccessType = settingsModel?.actions?.find {
            it.id == seeActionId
        }?.accessTypes?.find {
            it.id == seeActionTypeId
        }
        val postAction = settingsModel?.actions?.find {
            it.id == postActionId
        }

        // case 1: If "selected access type" has "disabled access types" and the new action
        // has access types, mark the matching ones as disabled
        if (!seeAccessType?.disabledAccessTypes.isNullOrEmpty() && !postAction?.accessTypes.isNullOrEmpty()) {
            // Worked example with the built-in settings: type 3, see action 3 with access type 6,
            // post action 5. Access type 6 lists [9], so access type 9 gets isDisabled true and 10
            // gets false.
            seeAccessType?.disabledAccessTypes?.forEach { id ->
                postAction?.accessTypes?.forEach { accessType ->
                    accessType.isDisabled = accessType.id == id
                }
            }
        }
        // case 2: If there are no further "disabled access types" can,
        // make everything as not disabled
        else if (postAction?.accessTypes != null && !postAction.accessTypes.isNullOrEmpty()) {
            // Example: choosing access type 5, which has no disabled list, clears the flags on
            // access types 9 and 10 of action 5.
            postAction.accessTypes?.forEach { accessType ->
                accessType.isDisabled = false
            }
        }

        // if selected access type is disabled then return the first
        // other access type of the new action
        if (seeAccessType?.disabledAccessTypes?.contains(postAccessTypeId) == true) {
            // Continuing the example: if the post choice was 9, it is now disabled, so the first
            // other access type of action 5, id 10, is returned. If the action has no other access
            // type, 0 is returned.
            return postAction?.accessTypes?.firstOrNull { accessType ->
                accessType.id != postAccessTypeId
            }?.id ?: 0
        }

        // The current post choice is still allowed and stays; a null id yields 0.
        return postAccessTypeId ?: 0
    }

    fun getSettings(): ArrayList<ModToolsSettingsModel> {
        // Parses the built-in JSON on every call, so each call returns new model objects, and
        // flags set on one returned list never show in another. Only the action_types array under
        // "data" is mapped.
        val modToolsObject = JSONObject(
            getDefaultSettingsJson()
        ).getJSONObject("data")
        val action_types = modToolsObject.getJSONArray("action_types")
        val gson = Gson()
        val listType = object : TypeToken<ArrayList<ModToolsSettingsModel>>() {}.type
        return gson.fromJson(action_types.toString(), listType)
    }

    //Start region bottom sheet: on profile click
    fun onProfileClick(
        bottomSheetDialog: BottomSheetDialog, context: Activity,
        clickedMember: MembersModel, view: View,
    ) {
        // The view argument is unused; the sheet is dismissed before the profile is opened.
        bottomSheetDialog.dismiss()
        goToProfileDetails(context, clickedMember)
    }

    //Start region bottom sheet: on profile tap
    fun onProfileTap(
        bottomSheetDialog: BottomSheetDialog, context: Activity,
        clickedMember: MembersModel, view: View,
    ) {
        // Same behaviour as onProfileClick; wired to the View profile button on another
        // moderator's card.
        bottomSheetDialog.dismiss()
        goToProfileDetails(context, clickedMember)
    }

    //Start region bottom sheet: on profile tap
    fun onProfileOpen(
        bottomSheetDialog: BottomSheetDialog, context: Activity,
        clickedMember: MembersModel, view: View,
    ) {
        // Same behaviour again; wired to the View profile button on a plain member's card.
        bottomSheetDialog.dismiss()
        goToProfileDetails(context, clickedMember)
    }

    //Start region bottom sheet: on profile select
    fun onProfileSelect(
        bottomSheetDialog: BottomSheetDialog, context: Activity,
        clickedMember: MembersModel, view: View,
    ) {
        // Used for taps on the sheet's header area, whatever the roles involved.
        bottomSheetDialog.dismiss()
        goToProfileDetails(context, clickedMember)
    }

    fun goToProfileDetails(context: Activity, member: MembersModel) {
        // Without a network connection only a toast is shown: no navigation and no analytics.
        if (Utility.isNetworkAvailable(context)) {
            Utility.openProfile(context, member)

            // The profile-clicked event is sent after opening the profile and always names
            // "community_detail" as the screen, whoever called this.
            Utility.sendSegmentProfileClicked(
                context,
                "",
                "profile",
                member.userId,
                Utility.getBrandStatus(member),
                "community_detail"
            )
        } else {
            Utility.showToast(
                context, LanguageManager.getStringFromKeyResourceId(
                    context.resources, R.string.n_net_st
                )
            )
        }
    }

    fun isLoopCreationAllowed(
        role: Int,
        actionList: List<ActionModel>?
    ): Boolean {
        // Leaders and moderators may always create; a plain member depends on the first action's
        // access type; any other role, NONE included, is refused.
        return when (role) {
            CommunityMemberRole.LEADER.value,
            CommunityMemberRole.MODERATOR.value -> true

            CommunityMemberRole.MEMBER.value -> {
                // 1 and 3: "all members" access types of the public and private community actions
                val accessTypeId = actionList?.getOrNull(0)?.accessTypeId ?: -1
                accessTypeId == 1 || accessTypeId == 3
            }

            else -> false
        }
    }

    //Start region bottom sheet: on remove user without username
    private fun onRemoveUserClick(
        bottomSheetDialog: BottomSheetDialog,
        context: Activity, model: CommunityModel?,
        removeMember: MembersModel, view: View,
    ) {
        // The false flag makes the confirmation dialog and the later event treat this as a member
        // removal, not a moderator removal.
        bottomSheetDialog.dismiss()
        showRemoveConfirmDialog(context, model, removeMember, false)
    }

    /**
     *
     * Start region bottom sheet: on 'leave admin' click
     */
    private fun onLeaveAdminClick(
        bottomSheetDialog: BottomSheetDialog,
        removeMember: MembersModel,
        model: CommunityModel?, context: Activity, view: View,
    ) {
        bottomSheetDialog.dismiss()
        // A member whose brand id equals the community's brand id cannot leave the admin role; the
        // error dialog with the brand text is shown instead of the confirmation.
        if (removeMember.brand != null &&
            removeMember.brand?.brandId == model?.brand?.brandId
        ) {
            showErrorDialog(context, true)
        } else {
            showRemoveConfirmDialog(context, model, removeMember, true)
        }
    }

    /**
     *
     * Start region bottom sheet: On close selected
     */
    fun dismissBottomSheet(
        bottomSheetDialog: BottomSheetDialog,
        view: View,
    ) {
        // The view argument is unused; this only closes the sheet.
        bottomSheetDialog.dismiss()
    }

    /**
     * Start region : show community level error dialog
     * @param isBrandError : true when the logged in admin leaves the admin role,
     * false when another admin is removed
     */
    private fun showErrorDialog(context: Activity, isBrandError: Boolean) {
        // Builds a one-button message dialog from the shared simple dialog layout; the text pair
        // shown depends on isBrandError.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        // The window gets background colour 0 from WindowHelper and full width with content
        // height; both steps are skipped if the dialog has no window.
        if (dialog.window != null) {
            dialog.window?.let {
                WindowHelper.setBackgroundColor(0, it)
            }
            dialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        // The dialog is shown before its views are looked up; the lookups still work because
        // setContentView already inflated the layout.
        dialog.show()

        val dialogTitle = dialog.findViewById<CustomTextView>(R.id.dialog_title)
        val dialogSubTitle = dialog.findViewById<CustomTextView>(R.id.dialog_message)
        val dialogNegativeButton = dialog.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
        val dialogPositiveButton = dialog.findViewById<CustomTextView>(R.id.dialog_btn_yes)
        dialog.findViewById<View>(R.id.emptyView).visibility = View.VISIBLE
        val resources = context.resources
        // The positive button is relabelled OK and, once the cancel button is hidden below, is the
        // only button left.
        dialogPositiveButton.text = LanguageManager.getStringFromKeyResourceId(
            resources,
            R.string.cta_ok
        )

        if (isBrandError) {
            dialogTitle.text = LanguageManager.getStringFromKeyResourceId(
                resources, R.string.rmv_ys_err_pp_t1
            )
            dialogSubTitle.text = LanguageManager.getStringFromKeyResourceId(
                resources, R.string.rmv_ys_err_pp_st
            )
        } else {
            dialogTitle.text = LanguageManager.getStringFromKeyResourceId(
                resources, R.string.rmv_adm_err_pp_t1
            )

            dialogSubTitle.text = LanguageManager.getStringFromKeyResourceId(
                resources, R.string.rmv_adm_err_pp_st
            )
        }
        // Hiding the cancel button leaves OK, which only dismisses the dialog.
        dialogNegativeButton.visibility = View.GONE

        dialogPositiveButton.setOnClickListener { v: View ->
            dismissErrorDialog(
                dialog, v
            )
        }
    }

    //Start region: close error dialog
    private fun dismissErrorDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    //Start region remove confirmation dialog for mod/member removal / moderation
    private fun showRemoveConfirmDialog(
        context: Activity,
        model: CommunityModel?,
        removeMember: MembersModel,
        isAdmin: Boolean,
    ) {
        val resources = context.resources
        // The stored user id decides whether the admin case is the viewer leaving their own admin
        // role or removing someone else's.
        val loggedInUserId = SharedPrefUtils.getStringPreference(context, "genu_user")

        // Uses the same layout as the error dialog, with both buttons visible.
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)
        val window = dialog.window
        if (window != null) {
            WindowHelper.setBackgroundColor(0, window)
        }
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        val dialogTitle = dialog.findViewById<TextView>(R.id.dialog_title)
        val dialogSubTitle = dialog.findViewById<TextView>(R.id.dialog_message)
        val dialogNegativeButton = dialog.findViewById<TextView>(R.id.dialog_btn_cancel)
        val dialogPositiveButton = dialog.findViewById<TextView>(R.id.dialog_btn_yes)
        dialogTitle.visibility = View.VISIBLE
        // Three texts: the viewer's own card with isAdmin gives the leave-admin text and a Leave
        // button; isAdmin on another member gives remove-admin; otherwise a member removal, titled
        // by whether a nickname exists.
        if (removeMember.userId == loggedInUserId && isAdmin) {
            //logged in admin is leaving the admin role
            dialogTitle.text = LanguageManager.getStringFromKeyResourceId(
                resources,
                R.string.lv_adm_pp_t1
            )
            dialogSubTitle.text = LanguageManager.getStringFromKeyResourceId(
                resources,
                R.string.lv_adm_pp_st
            )
            dialogPositiveButton.text = LanguageManager.getStringFromKeyResourceId(
                resources,
                R.string.cta_lev
            )
        } else {
            if (isAdmin) {
                dialogTitle.text = LanguageManager.getStringFromKeyResourceId(
                    resources,
                    R.string.rmv_a_adm_q
                )
                dialogSubTitle.text = LanguageManager.getStringFromKeyResourceId(
                    resources,
                    R.string.rmv_adm_pp_st
                )
            } else {
                if (TextUtils.isEmpty(removeMember.nickname)) {
                    //this is unknown member
                    dialogTitle.text =
                        LanguageManager.getStringFromKeyResourceId(resources, R.string.rmv_u_q)
                } else {
                    dialogTitle.text =
                        LanguageManager.getStringFromKeyResourceId(resources, R.string.rmv_mem_t1)
                }
                dialogSubTitle.text =
                    LanguageManager.getStringFromKeyResourceId(resources, R.string.rmv_mem_st)
            }
            // Both removal variants share the same Remove button label.
            dialogPositiveButton.text =
                LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_rmv)
        }

        dialogNegativeButton.text = LanguageManager.getStringFromKeyResourceId(
            resources,
            R.string.cta_cancel
        )
        // Cancel only closes the dialog; nothing is sent.
        dialogNegativeButton.setOnClickListener { v: View? ->
            dismissAlertDialog(
                dialog, v!!
            )
        }
        // Confirming passes isAdmin on, so the request result is reported as a moderator removal
        // or a member removal.
        dialogPositiveButton.setOnClickListener { v: View ->
            removeMemberFromCommunity(
                dialog, context,
                model, removeMember, isAdmin, v
            )
        }

        // Shown only after every text and listener is set.
        dialog.show()
    }

    /**
     * Start region: close alert dialog
     */
    private fun dismissAlertDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /**
     *
     * Start :region remove a member from community
     */
    private fun removeMemberFromCommunity(
        dialog: Dialog, context: Activity,
        model: CommunityModel?, removeMember: MembersModel,
        isAdmin: Boolean, view: View?,
    ) {
        // The dialog closes before the request, so the user gets no further feedback from this
        // method.
        dialog.dismiss()

        //get community id
        val communityId = model?.communityId
        // The member must have a user id; the non-null assertion throws otherwise.
        val removeMemberUserId = removeMember.userId!!

        // Only moderator removals, leave-admin included, are logged; plain member removals send no
        // event log.
        if (isAdmin) sendEventLogs(
            "Community Moderator Removed",
            removeMemberUserId,
            communityId ?: "",
        )

        val communityMap = HashMap<String, String>()
        // A null community id becomes the text "null" through toString before it is sent.
        communityMap["community_id"] = communityId.toString()
        communityMap["leaving_user_id"] = removeMemberUserId
        // Removing a moderator, leaving the admin role and removing a member all call the same
        // leave-community endpoint with only community_id and leaving_user_id.
        BaseAPIService(context, Constants.LEAVE_COMMUNITY, true, communityMap, object :
            ResponseListener {
            override fun onSuccess(response: String) {
                //Start region : logic to handle result after removing mod or member
                val modActionEvent =
                    ModActionEvent()
                // isAdmin decides which event field carries the user id, so subscribers can tell a
                // moderator removal from a member removal.
                if (isAdmin) {
                    modActionEvent.moderatorRemovedId = removeMemberUserId
                } else {
                    modActionEvent.memberRemovedId = removeMemberUserId
                }
                //notify subscribers that the moderator or member was removed
                EventBus.getDefault().post(modActionEvent)
            }

            // A failed removal is ignored: no event, no message.
            override fun onFailure(errorMsg: String) {
            }
        }, "DELETE_WITH_QUERY", true)
    }

    /**
     * Start region: On remove admin click
     */
    private fun onRemoveAdminClick(
        bottomSheetDialog: BottomSheetDialog, removeMember: MembersModel,
        model: CommunityModel?, context: Activity, view: View,
    ) {
        bottomSheetDialog.dismiss()
        // Same brand check as leaving admin, but passes false so the error dialog shows the
        // remove-admin text.
        if (removeMember.brand != null &&
            removeMember.brand?.brandId == model?.brand?.brandId
        ) {
            showErrorDialog(context, false)
        } else {
            showRemoveConfirmDialog(context, model, removeMember, true)
        }
    }

    //Start region bottom sheet: on add moderator
    private fun onAddModeratorClick(
        bottomSheetDialog: BottomSheetDialog,
        context: Activity, model: CommunityModel?,
        clickedMember: MembersModel, view: View,
    ) {
        bottomSheetDialog.dismiss()
        val communityId = model?.communityId
        // The member must have a user id, or the non-null assertion throws. The default
        // "community_detail" screen is logged, and a null communityId drops the key from the
        // request body.
        callApiToAddModerator(
            context, communityId,
            arrayListOf(clickedMember.userId!!)
        )
    }

    //Start region bottom sheet: on remove member from community
    private fun onRemoveFromCommunityClick(
        bottomSheetDialog: BottomSheetDialog,
        context: Activity, model: CommunityModel?,
        clickedMember: MembersModel, view: View,
    ) {
        bottomSheetDialog.dismiss()
        // Always a plain member removal, with isAdmin false.
        showRemoveConfirmDialog(context, model, clickedMember, false)
    }

    //Start region: If dp clicked
    private fun openDisplayPicture(
        clickedMember: MembersModel, context: Activity, rlMemberProfilePicView: RelativeLayout,
        view: View?,
    ) {
        // Both a nickname and a profile image are required; otherwise the tap does nothing.
        if (!TextUtils.isEmpty(clickedMember.nickname) &&
            !TextUtils.isEmpty(clickedMember.profileImage)
        ) {
            val intent = Intent(context, DisplayPictureActivity::class.java)
            intent.putExtra("profile_image", clickedMember.profileImage)
            intent.putExtra("is_anim", clickedMember.isAvatar)
            // Starts the picture screen with a shared-element transition from the picture
            // container under the name "dpView"; the target screen must use the same transition
            // name for the animation to match.
            context.startActivity(
                intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context, rlMemberProfilePicView
                    , "dpView"
                ).toBundle()
            )
        }
    }

    /**
     *
     * Start region bottom sheet actions click (for member role)
     */
    private fun onProfileDetailsClick(
        bottomSheetDialog: BottomSheetDialog, context: Activity,
        clickedMember: MembersModel, view: View,
    ) {
        // Used for the View profile button on a plain member's own card.
        bottomSheetDialog.dismiss()
        goToProfileDetails(context, clickedMember)
    }

    /**
     *
     * Start region bottom sheet: on leave community
     */
    private fun onLeaveCommunityClick(
        bottomSheetDialog: BottomSheetDialog,
        model: CommunityModel?, context: Activity, view: View,
    ) {
        bottomSheetDialog.dismiss()
        // With a null community model the tap only closes the sheet.
        if (model != null) {
            CommunityMembershipManager.leaveCommunity(
                context, model, "community_detail",
                AppCompatEmbedActivity.getEPIdentityModel(context), true, true
            )
        }
    }

    /**
     * Function to open the [Bottom_Sheet_Dialog] for
     * various mod tool actions in community privacy (All members, seen by, post by).
     * @param context - [Activity] (any Activity where bottom sheet is opened)
     * @param allSettingsList - [ArrayList]<[ModToolsSettingsModel]> (has mod tools settings)
     * @param actionType - [Int] (one of action types as per the settings)(ie. Public, Private)
     * @param actionId -[Int] (one of actions as per the settings)(ie. All Members, ...)
     * @param selectedAccessTypeId: [Int] (one of access types as per the settings)(ie. Any, Admins)
     * @param modToolsPrivacyOptionListener: [ModToolsPrivacyOptionListener] (listener to listen onOptionSelected)
     */
    fun openBottomSheetForPrivacyOptions(
        context: Activity,
        allSettingsList: ArrayList<ModToolsSettingsModel>,
        actionType: Int, actionId: Int, selectedAccessTypeId: Int,
        modToolsPrivacyOptionListener: ModToolsPrivacyOptionListener,
    ) {

        // Marks exactly one access type of the chosen action as selected before the adapter is
        // built, changing models inside allSettingsList. If selectedAccessTypeId matches none,
        // every access type ends up unselected.
        allSettingsList.find {
            it.type == actionType
        }?.actions?.find {
            it.id == actionId
        }?.accessTypes?.forEach {
            it.isSelected = it.id == selectedAccessTypeId
        }

        val bottomSheetDialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
        val dialogView =
            context.layoutInflater.inflate(com.lanmedor.ui.R.layout.bottom_sheet_mod_tools, null)

        val tvTitle = dialogView.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvTitle)
        val rvPrivacyOptions =
            dialogView.findViewById<RecyclerView>(com.lanmedor.ui.R.id.rvPrivacyOptions)

        rvPrivacyOptions.layoutManager = LinearLayoutManager(context)

        // Repeats the type and action lookup; when either is missing the adapter is null and the
        // list stays empty.
        val adapter = allSettingsList.find {
            it.type == actionType
        }?.actions?.find {
            it.id == actionId
        }?.let { action ->
            ModToolsOptionsAdapter(context,
                action,
                object : ModToolsPrivacyOptionListener {
                    // The wrapper closes the sheet first, then forwards the chosen action id and
                    // access type id to the caller's listener.
                    override fun onOptionSelected(actionId: Int, accessTypeId: Int) {
                        bottomSheetDialog.dismiss()
                        modToolsPrivacyOptionListener.onOptionSelected(actionId, accessTypeId)
                    }
                }
            )
        }
        rvPrivacyOptions.adapter = adapter

        // The title comes from the action itself; it is null when the lookup fails.
        val actionTypeTitle = allSettingsList.find {
            it.type == actionType
        }?.actions?.find {
            it.id == actionId
        }?.prepareTitle(context)

        tvTitle.text = actionTypeTitle

        bottomSheetDialog.setContentView(dialogView)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.show()
    }

    /**
     * Function to open the [Bottom_Sheet_Dialog] for
     * various mod tool actions in community type.
     * @param context - [Activity] (any Activity where bottom sheet is opened)
     * @param allSettingsList - [ArrayList]<[ModToolsSettingsModel]> (has mod tools settings)
     * @param selectedType - [Int] (one of action types as per the settings)(ie. Public, Private)
     * @param communityTypeSelectListener - [CommunityTypeSelectListener] (listener to listen onCommunityTypeSelected)
     */
    fun openBottomSheetForCommunityType(
        context: Activity,
        allSettingsList: ArrayList<ModToolsSettingsModel>,
        selectedType: Int, communityTypeSelectListener: CommunityTypeSelectListener
    ) {

        // Only the public and private types are offered; the other types hold only visibility and
        // posting actions.
        val list = ArrayList<ModToolsSettingsModel>()
        allSettingsList.forEach {
            if (
                it.type == CommunityType.PUBLIC_COMMUNITY.value ||
                it.type == CommunityType.PRIVATE_COMMUNITY.value
            ) {
                list.add(it)
            }
        }
        // The filtered list holds the same model objects, so these isSelected changes are also
        // visible through allSettingsList.
        list.forEach {
            it.isSelected = it.type == selectedType
        }
        val bottomSheetDialog =
            context.let { BottomSheetDialog(it, R.style.AppBottomSheetDialogTheme) }
        val dialogView =
            context.layoutInflater.inflate(com.lanmedor.ui.R.layout.bottom_sheet_mod_tools, null)

        val tvTitle = dialogView.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvTitle)
        val rvPrivacyOptions =
            dialogView.findViewById<RecyclerView>(com.lanmedor.ui.R.id.rvPrivacyOptions)

        rvPrivacyOptions.layoutManager = LinearLayoutManager(context)

        val resources = context.resources
        val adapter = CommunityPrivacyOptionsAdapter(context, list, object :
            CommunityTypeSelectListener {
            // The sheet closes before the caller learns which type was picked.
            override fun onCommunityTypeSelected(communityType: Int) {
                bottomSheetDialog.dismiss()
                communityTypeSelectListener.onCommunityTypeSelected(communityType)
            }
        })
        rvPrivacyOptions.adapter = adapter

        tvTitle.text = LanguageManager.getStringFromKeyResourceId(
            resources,
            R.string.com_typ
        )
        bottomSheetDialog.setContentView(dialogView)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.show()
    }

    /**
     * Function to open the [Bottom_Sheet_Dialog] for
     * various private community info.
     * @param context - [Activity] (any Activity where bottom sheet is opened)
     */
    fun openBottomSheetForPrivateCommunityInfo(context: Activity) {
        // Shows a fixed information layout; no views are filled in and no listeners are set.
        val bottomSheetDialog =
            context.let { BottomSheetDialog(it, R.style.AppBottomSheetDialogTheme) }
        val dialogView =
            context.layoutInflater.inflate(com.lanmedor.ui.R.layout.bottom_sheet_privacy_info, null)
        bottomSheetDialog.setContentView(dialogView)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.show()
    }

    /**
     * Function to open the [Bottom_Sheet_Dialog] for
     * welcome loop privacy options.
     * @param context - [Activity] (any Activity where bottom sheet is opened)
     * @param allSettingsList - [ArrayList]<[ModToolsSettingsModel]> (has mod tools settings)
     * @param actionType - [Int] (one of action types as per the settings)(ie. Public, Private)
     * @param actionId -[Int] (one of actions as per the settings)(ie. All Members, ...)
     * @param selectedAccessTypeId: [Int] (one of access types as per the settings)(ie. Any, Admins)
     */
    fun openBottomSheetForWelcomeLoopPrivacyOptions(
        context: Activity,
        allSettingsList: ArrayList<ModToolsSettingsModel>,
        actionType: Int, actionId: Int, selectedAccessTypeId: Int,
    ) {
        // A read-only sheet: it shows the chosen access type's title, description and icon, has
        // nothing selectable, and leaves isSelected untouched.
        val bottomSheetDialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
        val dialogView =
            context.layoutInflater.inflate(com.lanmedor.ui.R.layout.bottom_sheet_welcome_mod_tools, null)

        val tvTitle = dialogView.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvTitle)
        val ivIcon = dialogView.findViewById<CustomImageView>(com.lanmedor.ui.R.id.ivIcon)
        val tvOptionTitle = dialogView.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvOptionTitle)
        val tvOptionDesc = dialogView.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tvOptionDesc)

        val action = allSettingsList.find {
            it.type == actionType
        }?.actions?.find {
            it.id == actionId
        }

        // When the type, action or access type is not found, the text fields are set to null and
        // the icon keeps its layout value.
        val accessType = action?.accessTypes?.find {
            it.id == selectedAccessTypeId
        }
        tvTitle.text = action?.prepareTitle(context)
        tvOptionTitle.text = accessType?.prepareTitle(context)
        tvOptionDesc.text = accessType?.prepareDescription(context)

        // The icon is an Int drawable resource id taken from the settings.
        accessType?.icon?.let { ivIcon.setImageResource(it) }

        bottomSheetDialog.setContentView(dialogView)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.show()
    }

    /**
     *
     * Send event logs common function
     */
    fun sendEventLogs(
        event: String, memberId: String,
        communityId: String,
        recordScreen: String = "community_detail"
    ) {
        // Property map for analytics; the target screen is always "none" and the content category
        // is always the community type.
        val properties = HashMap<String, Any>()
        properties["event_record_screen"] = recordScreen
        properties["event_target_screen"] = "none"
        properties["content_id"] = communityId
        properties["content_category"] =
            Utility.getContentType("community")
        properties["member_id"] = memberId
        // If the application instance is null, nothing is sent and no error is raised.
        GenuInApplication.instance?.sendEventLogs(
            null,
            event, properties
        )
    }

    fun setCommunityTypeUI(
        context: Context,
        allSettingsList: ArrayList<ModToolsSettingsModel>?,
        type: Int?,
        tvCommunityType: TextView,
        ivCommunityType: ImageView? = null,
    ){
        // first throws when the list is not null but no entry has this type; a null list leaves
        // data null. Example: type 1 with the built-in settings gives the public community title
        // and icon.
        val data = allSettingsList?.first { it.type == type }
        if (ivCommunityType != null && data != null) {
            // The icon is set only when an ImageView is given and an entry was found.
            data.icon?.let { ivCommunityType.setImageResource(it) }
        }
        tvCommunityType.text = data?.prepareTitle(context)
    }

    fun setModActionUI(
        context: Context,
        allSettingsList: ArrayList<ModToolsSettingsModel>?,
        type: Int?,
        actionId: Int?,
        accessTypeId: Int?,
        tvActionTitle: TextView,
        tvActionTypeTitle: TextView,
        ivActionImage: ImageView? = null,
    ) {
        // Looks up the action inside the type and the access type inside that action; any miss
        // leaves the texts null.
        val action = allSettingsList?.find {
            it.type == type
        }?.actions?.find {
            it.id == actionId
        }

        val accessType = action?.accessTypes?.find {
            it.id == accessTypeId
        }

        tvActionTitle.text = action?.prepareTitle(context)
        tvActionTypeTitle.text = accessType?.prepareTitle(context)
        // The image is set only when an ImageView is given and the access type was found.
        if (ivActionImage != null && accessType != null) {
            accessType.icon?.let { ivActionImage.setImageResource(it) }
        }

    }

    fun setUIForWhoCanSeeLoopProfile(
        context: Activity,
        actionList: ArrayList<ActionModel>?,
        imageView: ImageView?,
        textView: TextView?,
        isLongVersion: Boolean = false,
    ) {
        val resources = context.resources
        // A null or empty list leaves both views as they are.
        if (!actionList.isNullOrEmpty()) {
            // Actions 3 and 4 are the visibility actions of types 3 and 4 in the built-in
            // settings; the first one found decides what is shown.
            val seeActionDownModel =
                actionList.find { it.actionId == 3 || it.actionId == 4 }
            if (seeActionDownModel != null) {
                // Access type 5 means everyone and 7 means all community members; 6, 8 or any
                // other id falls to the group-members case. Example: accessTypeId 8 with the short
                // version shows ic_genuin_group and gp_vis_mem.
                when (seeActionDownModel.accessTypeId) {
                    5 -> {
                        imageView?.setImageResource(com.lanmedor.ui.R.drawable.ic_everyone)
                        if(isLongVersion){
                            textView?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.vis_pst_ev)
                        }else{
                            textView?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.gp_vis_all)
                        }
                    }
                    7 -> {
                        imageView?.setImageResource(R.drawable.ic_community_members)
                        if(isLongVersion){
                            textView?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.vis_pst_com_mem)
                        }else{
                            textView?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.vis_com_mems)
                        }
                    }
                    else -> {
                        imageView?.setImageResource(com.lanmedor.ui.R.drawable.ic_genuin_group)
                        if(isLongVersion){
                            textView?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.vis_pst_grp_mem)
                        }else{
                            textView?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.gp_vis_mem)
                        }
                    }
                }
            }
        }
    }

    fun setUIForEmptyProfileLoop(
        context: Activity,
        actionList: ArrayList<ActionModel>?,
        imageView: ImageView?,
        textView: TextView?,
        isBrandProfile: Boolean
    ) {
        val resources = context.resources
        // A null list, or one with no visibility action, leaves both views unchanged.
        val seeActionDownModel =
            actionList?.find { it.actionId == 3 || it.actionId == 4 }
        if (seeActionDownModel != null) {
            when (seeActionDownModel.accessTypeId) {
                // Unlike setUIForWhoCanSeeLoopProfile, this makes the image visible and maps 6 and
                // 8 explicitly to the group-members text.
                6, 8 -> {
                    imageView?.visibility = View.VISIBLE
                    imageView?.setImageResource(com.lanmedor.ui.R.drawable.ic_genuin_group)
                    textView?.text = LanguageManager.getStringFromKeyResourceId(
                        resources, R.string.gp_vis_mem
                    )
                }

                7 -> {
                    imageView?.visibility = View.VISIBLE
                    imageView?.setImageResource(R.drawable.ic_community_members)
                    textView?.text = LanguageManager.getStringFromKeyResourceId(
                        resources, R.string.vis_com_mems
                    )
                }

                else -> {
                    // Access type 5 and any unmatched id show the everyone text; on a brand
                    // profile the icon is hidden instead and the no-posts text is shown.
                    if (!isBrandProfile) {
                        imageView?.visibility = View.VISIBLE
                        imageView?.setImageResource(com.lanmedor.ui.R.drawable.ic_everyone)
                        textView?.text = LanguageManager.getStringFromKeyResourceId(
                            resources, R.string.gp_vis_all
                        )
                    } else {
                        imageView?.visibility = View.GONE
                        textView?.text = LanguageManager.getStringFromKeyResourceId(
                            resources, R.string.no_pst_pg
                        )
                    }
                }
            }
        }
    }
}
