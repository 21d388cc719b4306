/*
 * Turns a deep link meta data response, or its error body, into values stored in shared Constants
 * fields. It then calls the callback and, when the activity is a DeepLinkActivity, calls
 * DeepLinkHandler.redirectPendingDeepLink. The requested type decides which keys of the "data"
 * object are read and which NotificationType value goes into DEEP_LINK_TYPE. The action string
 * narrows that choice for conversation and community links. All writes to Constants happen before
 * the callback and the redirect. Paths that stop early finish the activity only while
 * NavigatorRegistry.appNavigator is null.
 */
package com.lanmedor.ui.common

import android.app.Activity
import android.text.TextUtils
import com.lanmedor.core.common.Constants
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.ContactsModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.ui.core.enums.DeepLinkType
import com.lanmedor.ui.core.enums.NotificationType
import com.lanmedor.ui.ui.activity.DeepLinkActivity
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Central listener for the deep link meta data response.
 *
 * Handles the deep link types (USER, CONVERSATION, CONVERSATION_VIDEO, BRAND, BRAND_DETAIL,
 * COMMUNITY, CB_INVITE) and invitation error cases. On success, populates Constants (e.g.
 * DEEP_LINK_TYPE, DEEP_LINK_CHAT_ID, DEEP_LINK_USER_ID) and redirects the pending deep link.
 * On failure, stores the brand in DEEP_LINK_BRAND_OBJ for the invitation error codes when
 * provided, otherwise shows the error message as a toast.
 *
 * @property type The deep link type that was requested; determines how the response is parsed.
 * @property activity The activity that started the flow; finished when no redirect is possible.
 * @property inviteFromUsername Username of invitation sender; used for BRAND/COMMUNITY links.
 * @property inviteId Invitation ID; used when storing CB_INVITE deep link.
 * @property callback Invoked with true when the deep link flow is complete.
 * @property action Optional action (e.g. comment, subscribe) to route to specific screen type.
 */

class DeepLinkMetaDataListener(private val type: DeepLinkType,private val activity: Activity,private val inviteFromUsername: String,private val inviteId:String,private val callback: (Boolean) -> Unit,private val action: String) : ResponseListener {

    override fun onFailure(error: String) {
        // The error string is parsed as JSON. If it is not JSON, or a matching code comes without
        // a "data" object, the catch block returns before the callback runs.
        try {
            val json = JSONObject(error)
            val code = json.optString("code", "")
            // The brand is stored only for these two codes, and only if "data" holds a "brand"
            // object. If "brand" is missing, nothing is written to Constants, but control still
            // reaches the callback and redirect below.
            if (code.equals("5245", ignoreCase = true) || code.equals("5246", ignoreCase = true)) {
                val data = json.getJSONObject("data")
                if (data.has("brand")) {
                    val obj = data.getJSONObject("brand")
                    val brandModel = Gson().fromJson(obj.toString(), BrandModel::class.java)
                    Constants.DEEP_LINK_BRAND_OBJ = brandModel
                    Constants.DEEP_LINK_INVITATION_ERROR_CODE = code
                    Constants.DEEP_LINK_TYPE = NotificationType.CB_INVITE.value
                    Constants.IS_DEEP_LINK_CALLED = true
                }
            } else {
                // For any other code, the message is shown as it stands. If "message" is absent,
                // optString yields "" and that empty text is passed to the toast.
                val message = json.optString("message", "")
                Utility.showToast(activity, message)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            if (NavigatorRegistry.appNavigator == null) {
                activity.finish()
            }
            return
        }

        // The invited user ID is cleared on every failure that gets this far, whether or not a
        // brand was stored.
        Constants.DEEP_LINK_INVITED_USER_ID = ""
        callback(true)
        if(activity is DeepLinkActivity) {
            DeepLinkHandler.redirectPendingDeepLink(activity)
        }
    }

    override fun onSuccess(response: String) {
        try {
            // This is set before parsing, so it stays true even if the response turns out to be
            // malformed and the catch block returns.
            Constants.IS_DEEP_LINK_CALLED = true
            val jsonObject = JSONObject(response)
            val data = jsonObject.getJSONObject("data")
            when (type) {
                DeepLinkType.USER -> {
                    // USER and CB_INVITE call the callback before returning early. CONVERSATION,
                    // CONVERSATION_VIDEO, BRAND and BRAND_DETAIL return without calling it.
                    if (!data.has("user_id")) {
                        if (NavigatorRegistry.appNavigator == null) {
                            activity.finish()
                        }
                        callback(true)
                        return
                    }
                    Constants.DEEP_LINK_USER_ID = data.getString("user_id")
                    val contactsModel = ContactsModel()
                    val genuIn = ContactsModel.Genuin()
                    genuIn.uuid = data.optString("user_id", "")
                    genuIn.name = data.optString("name", "")
                    val bio = data.optString("bio", "")
                    // optString already returns "" for a missing key, so this leaves bio equal to
                    // whatever was read.
                    if (!TextUtils.isEmpty(bio)) {
                        genuIn.bio = bio
                    } else {
                        genuIn.bio = ""
                    }
                    genuIn.userName = data.optString("nickname", "")
                    genuIn.isAvatar = data.optBoolean("is_avatar", false)
                    genuIn.profileImage = data.optString("profile_image", "")
                    genuIn.profileImageL = data.optString("profile_image_l", "")
                    genuIn.profileImageM = data.optString("profile_image_m", "")
                    genuIn.profileImageS = data.optString("profile_image_s", "")
                    // The contact built from a link has no phone number. Its first name repeats
                    // the profile "name".
                    contactsModel.phoneNumber = ""
                    contactsModel.firstName = data.optString("name", "")
                    contactsModel.genuin = genuIn
                    Constants.DEEP_LINK_CONTACT_OBJ = contactsModel
                    Constants.DEEP_LINK_TYPE = NotificationType.PROFILE_REDIRECT.value
                }
                DeepLinkType.CONVERSATION -> {
                    if (!data.has("chat_id")) {
                        if (NavigatorRegistry.appNavigator == null) {
                            activity.finish()
                        }
                        return
                    }
                    // Action matching ignores case. Inside this branch type is always
                    // CONVERSATION, so "subscribe" maps to SUBSCRIBE_DETAILS. Any other non-empty
                    // action, or an empty one, maps to LOOP_DETAIL.
                    if (!TextUtils.isEmpty(action)) {
                        if (action.equals("comment", true)) {
                            Constants.DEEP_LINK_TYPE = NotificationType.RT_COMMENT.value
                        } else if (action.equals("subscribe", true)) {
                            if (type == DeepLinkType.CONVERSATION) {
                                Constants.DEEP_LINK_TYPE = NotificationType.SUBSCRIBE_DETAILS.value
                            } else {
                                Constants.DEEP_LINK_TYPE = NotificationType.SUBSCRIBE.value
                            }
                        } else if (action.equals("repost", true)) {
                            Constants.DEEP_LINK_TYPE = NotificationType.REPOST.value
                        } else if (action.equals("report", true)) {
                            Constants.DEEP_LINK_TYPE = NotificationType.REPORT.value
                        } else if (type == DeepLinkType.CONVERSATION) {
                            Constants.DEEP_LINK_TYPE = NotificationType.LOOP_DETAIL.value
                        } else {
                            Constants.DEEP_LINK_TYPE = NotificationType.REPLY_RT.value
                        }
                    } else if (type == DeepLinkType.CONVERSATION) {
                        Constants.DEEP_LINK_TYPE = NotificationType.LOOP_DETAIL.value
                    } else {
                        Constants.DEEP_LINK_TYPE = NotificationType.REPLY_RT.value
                    }
                    // getString cannot fail here because chat_id was checked above. The video ID
                    // falls back to "" when "message_id" is absent.
                    Constants.DEEP_LINK_CHAT_ID = data.getString("chat_id")
                    Constants.DEEP_LINK_VIDEO_ID = data.optString("message_id", "")

                }
                DeepLinkType.BRAND -> {
                    if (!data.has("brand")) {
                        if (NavigatorRegistry.appNavigator == null) {
                            activity.finish()
                        }
                        return
                    }
                    val obj: JSONObject = data.getJSONObject("brand")
                    val brandModel = Gson().fromJson(obj.toString(), BrandModel::class.java)
                    Constants.DEEP_LINK_BRAND_OBJ = brandModel
                    // The username comes from the constructor, not from the response.
                    Constants.DEEP_LINK_INVITE_FROM_USERNAME = inviteFromUsername
                    Constants.DEEP_LINK_TYPE = NotificationType.BRAND_UPGRADE.value
                }
                DeepLinkType.CB_INVITE -> {
                    if (!data.has("brand")) {
                        if (NavigatorRegistry.appNavigator == null) {
                            activity.finish()
                        }
                        callback(true)
                        return
                    }
                    val obj: JSONObject = data.getJSONObject("brand")
                    val brandModel = Gson().fromJson(obj.toString(), BrandModel::class.java)
                    Constants.DEEP_LINK_BRAND_OBJ = brandModel
                    // isNull is true for a missing key as well as an explicit JSON null. In either
                    // case the earlier phone or email value in Constants is left unchanged.
                    if(!data.isNull("phone")) {
                        Constants.DEEP_LINK_INVITED_USER_PHONE = data.optString("phone", "")
                    }
                    if(!data.isNull("email")) {
                        Constants.DEEP_LINK_INVITED_USER_EMAIL = data.optString("email", "")
                    }

                    // The invite ID comes from the constructor argument, not from the response.
                    Constants.DEEP_LINK_INVITE_ID = inviteId
                    Constants.DEEP_LINK_TYPE = NotificationType.CB_INVITE.value
                }
                DeepLinkType.COMMUNITY -> {
                    // community_id is read without a has() check. If it is missing, getString
                    // throws, the catch block runs, and the callback is not called.
                    Constants.DEEP_LINK_COMMUNITY_ID = data.getString("community_id")
                    // A role absent from the response is stored as 0.
                    Constants.DEEP_LINK_COMMUNITY_LOGGED_IN_USER_ROLE = data.optInt("logged_in_user_role", 0)
                    // Only "join", in any case, selects COMMUNITY_JOIN and records the inviter. An
                    // empty or other action opens COMMUNITY_DETAIL. For example, action "JOIN"
                    // gives COMMUNITY_JOIN.
                    if (action.equals("join", true)) {
                        Constants.DEEP_LINK_TYPE = NotificationType.COMMUNITY_JOIN.value
                        Constants.DEEP_LINK_INVITE_FROM_USERNAME = inviteFromUsername
                    } else {
                        Constants.DEEP_LINK_TYPE = NotificationType.COMMUNITY_DETAIL.value
                    }
                }
                DeepLinkType.BRAND_DETAIL -> {
                    if (!data.has("brand")) {
                        if (NavigatorRegistry.appNavigator == null) {
                            activity.finish()
                        }
                        return
                    }
                    val obj: JSONObject = data.getJSONObject("brand")
                    val brandModel = Gson().fromJson(obj.toString(), BrandModel::class.java)
                    Constants.DEEP_LINK_BRAND_OBJ = brandModel
                    Constants.DEEP_LINK_TYPE = NotificationType.BRAND_DETAIL.value
                }
                // This branch repeats the CONVERSATION routing, but here type is never
                // CONVERSATION. So "subscribe" maps to SUBSCRIBE, and any other or empty action
                // maps to REPLY_RT. For example, action "Subscribe" with type CONVERSATION_VIDEO
                // stores SUBSCRIBE.
                DeepLinkType.CONVERSATION_VIDEO -> {
                    if (!data.has("chat_id")) {
                        if (NavigatorRegistry.appNavigator == null) {
                            activity.finish()
                        }
                        return
                    }
                    if (!TextUtils.isEmpty(action)) {
                        if (action.equals("comment", true)) {
                            Constants.DEEP_LINK_TYPE = NotificationType.RT_COMMENT.value
                        } else if (action.equals("subscribe", true)) {
                            if (type == DeepLinkType.CONVERSATION) {
                                Constants.DEEP_LINK_TYPE = NotificationType.SUBSCRIBE_DETAILS.value
                            } else {
                                Constants.DEEP_LINK_TYPE = NotificationType.SUBSCRIBE.value
                            }
                        } else if (action.equals("repost", true)) {
                            Constants.DEEP_LINK_TYPE = NotificationType.REPOST.value
                        } else if (action.equals("report", true)) {
                            Constants.DEEP_LINK_TYPE = NotificationType.REPORT.value
                        } else if (type == DeepLinkType.CONVERSATION) {
                            Constants.DEEP_LINK_TYPE = NotificationType.LOOP_DETAIL.value
                        } else {
                            Constants.DEEP_LINK_TYPE = NotificationType.REPLY_RT.value
                        }
                    } else if (type == DeepLinkType.CONVERSATION) {
                        Constants.DEEP_LINK_TYPE = NotificationType.LOOP_DETAIL.value
                    } else {
                        Constants.DEEP_LINK_TYPE = NotificationType.REPLY_RT.value
                    }
                    Constants.DEEP_LINK_CHAT_ID = data.getString("chat_id")
                    Constants.DEEP_LINK_VIDEO_ID = data.optString("message_id", "")
                }
                else -> {}
            }
        } catch (ex: Exception) {
            // On any parse error the activity may be finished. The callback and the redirect are
            // skipped.
            ex.printStackTrace()
            if (NavigatorRegistry.appNavigator == null) {
                activity.finish()
            }
            return
        }

        // Types not matched above reach this point with only IS_DEEP_LINK_CALLED written. The
        // callback runs before the redirect, and the redirect runs only for a DeepLinkActivity.
        callback(true)
        if(activity is DeepLinkActivity) {
            DeepLinkHandler.redirectPendingDeepLink(activity)
        }
    }
}
