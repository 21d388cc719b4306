/*
 * Reads and writes the list of user profiles kept as a JSON array string under the "user_profiles"
 * preference, and drives switching between them. The lookup methods each parse that string with
 * Gson into a list of UserModel. Where needed they compare it against the "genu_user" preference,
 * which holds the active user id. Switching runs from a bottom sheet: picking a different profile
 * posts a switch_profile request. Its success handler clears local loops, comments, sync markers
 * and shared feed state before saving the new user object and id, reconnecting the socket and
 * reopening the feed.
 */
package com.lanmedor.ui.data.viewmodel

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.data.model.UserModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.remote.webservices.RetrofitBuilder
import com.lanmedor.core.data.viewmodel.BrandListManager
import com.lanmedor.core.data.viewmodel.EmbedManager
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.ui.core.interfaces.SwitchProfileListener
import com.lanmedor.ui.data.local.db.QueryDataHelper
import com.lanmedor.ui.ui.adapter.SwitchProfileOptionsAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object SwitchProfileManager {

    /**
     * Walks the stored profiles and returns the brand held by the first one whose userId equals
     * genu_user, which may itself be null; it returns null when the list is missing or empty or no
     * profile matches.
     */
    fun isCurrentUserBrandProfile(context: Context): BrandModel? {
        val gsonLocal = Gson()
        val user_id = SharedPrefUtils.getStringPreference(context, "genu_user")
        val user_profiles_str = SharedPrefUtils.getStringPreference(context, "user_profiles")
        val typeToken = object : TypeToken<ArrayList<UserModel?>?>() {}.type
        // If Gson yields null here, the isNullOrEmpty check below skips the loop.
        val profilesList: ArrayList<UserModel>? = gsonLocal.fromJson(user_profiles_str, typeToken)
        if (!profilesList.isNullOrEmpty()) {
            profilesList.forEach { userModel ->
                if (user_id == userModel.userId) {
                    return userModel.brand
                }
            }
        }
        return null
    }

    /**
     * True only when the stored list has two or more profiles; a list that parses to null counts
     * as empty, so one profile or none both give false.
     */
    fun isMoreThanOneProfile(context: Context): Boolean {
        val gsonLocal = Gson()
        val user_profiles_str = SharedPrefUtils.getStringPreference(context, "user_profiles")
        val typeToken = object : TypeToken<ArrayList<UserModel?>?>() {}.type
        var profilesList: ArrayList<UserModel>? = gsonLocal.fromJson(user_profiles_str, typeToken)
        if (profilesList.isNullOrEmpty()){
            profilesList = arrayListOf()
        }
        return profilesList.size > 1
    }

    @JvmOverloads
    fun saveUserProfiles(context: Context,  userProfilesJson: JSONArray, onWriteComplete: (() -> Unit)? = null) {
        // The whole stored list is overwritten with the array's string form, which the other
        // methods parse back; the callback is only handed on to SharedPrefUtils.
        SharedPrefUtils.setStringPreference(context, "user_profiles", userProfilesJson.toString(), onWriteComplete)
    }

    /**
     * Shows a sheet listing every stored profile and, when one other than the active user is
     * picked, switches to it; currentTab is carried through to the feed opened after a successful
     * switch.
     */
    fun openBottomSheetForSwitchProfile(context: Activity, currentTab: Int) {
        val gsonLocal = Gson()
        val user_profiles_str = SharedPrefUtils.getStringPreference(context, "user_profiles")
        val typeToken = object : TypeToken<ArrayList<UserModel?>?>() {}.type
        var profilesList: ArrayList<UserModel>? = gsonLocal.fromJson(user_profiles_str, typeToken)
        if (profilesList.isNullOrEmpty()){
            profilesList = arrayListOf()
        }
        // With zero or one profile the method does nothing: no sheet appears and no event is
        // logged.
        if (profilesList.size > 1) {
            val bottomSheetDialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
            val view = context.layoutInflater.inflate(com.lanmedor.ui.R.layout.bottom_sheet_switch_profile, null)
            val rvProfileOptions = view.findViewById<RecyclerView>(com.lanmedor.ui.R.id.rvProfileOptions)
            rvProfileOptions.layoutManager = LinearLayoutManager(context)
            rvProfileOptions.adapter =
                SwitchProfileOptionsAdapter(context, profilesList, object : SwitchProfileListener {
                    override fun onProfileSelect(userModel: UserModel) {
                        // The sheet closes on any pick; a tap on the already active profile does
                        // nothing else, so only a different profile sends a request and logs
                        // Profile Switched.
                        bottomSheetDialog.dismiss()
                        if (SharedPrefUtils.getStringPreference(context, "genu_user") != userModel.userId) {
                            try {
                                // The stored device token goes under device_id when
                                // Utility.isOldUser is true and under encrypted_device_id
                                // otherwise, never both.
                                val isOldUser = Utility.isOldUser(context)
                                val deviceToken = SharedPrefUtils.getStringPreference(context, "device_token")
                                val jsonObject = JSONObject()
                                jsonObject.put("user_id", userModel.userId)
                                jsonObject.put("device_type", 2)
                                if (isOldUser) {
                                    jsonObject.put("device_id", deviceToken)
                                } else {
                                    jsonObject.put("encrypted_device_id", deviceToken)
                                }
                                val requestBody = Utility.getRequestBody(jsonObject.toString())

                                BaseAPIService(
                                    context,
                                    "switch_profile",
                                    requestBody,
                                    true,
                                    object : ResponseListener {
                                        // The handler first tears down the current profile's
                                        // state, then parses the response; because the resets come
                                        // first, a JSONException from parsing leaves them done
                                        // while genu_user, the socket and the feed stay as before.
                                        override fun onSuccess(responseStr: String) {
                                            try {
                                                GenuInApplication.instance?.flushAndResetSegment()

                                                SharedPrefUtils.setStringPreference(context, "device_details", "")

                                                //Remove all loops and comments from the local tables except failed ones.
                                                if (Utility.getDBHelper() != null) {
                                                    (Utility.getDBHelper() as QueryDataHelper).deleteLoopsExceptFailed()
                                                    (Utility.getDBHelper() as QueryDataHelper).deleteCommentsExceptFailed()
                                                }
                                                // Zeroing last_sync_id and clearing is_loop_synced
                                                // keeps these loop sync markers from carrying the
                                                // previous profile's values.
                                                SharedPrefUtils.setLongPreference(
                                                    context,
                                                    "last_sync_id",
                                                    0L
                                                )
                                                SharedPrefUtils.setBoolPreference(
                                                    context,
                                                    "is_loop_synced",
                                                    false
                                                )

                                                // Shared feed, brand list, embed and AI navigator
                                                // state is cleared; each call is skipped when its
                                                // instance is null, except BrandListManager, which
                                                // is called without a null check.
                                                FeedViewModel.getInstance()?.reset()
                                                BrandListManager.getInstance().reset()
                                                EmbedManager.instance?.resetAllBrandFeeds()
                                                NavigatorRegistry.aiNavigator?.clearAllData()

                                                // Outstanding requests are cancelled only after the
                                                // caches above are reset.
                                                RetrofitBuilder.allRequestsCancel()

                                                val jsonObjectRes = JSONObject(responseStr)
                                                val jsonObject =
                                                    jsonObjectRes.getJSONObject("data")
                                                // The response must hold a "data" object, or parsing
                                                // throws; device_uuid falls back to an empty string
                                                // when absent, and the whole data object is stored
                                                // as user_object.
                                                val deviceUuid =
                                                    jsonObject.optString("device_uuid", "")
                                                SharedPrefUtils.setStringPreference(
                                                    context,
                                                    "device_uuid",
                                                    deviceUuid
                                                )

                                                SharedPrefUtils.setStringPreference(
                                                    context,
                                                    "user_object",
                                                    jsonObject.toString()
                                                )
                                                // The id comes from the response when present, else
                                                // from the picked profile, else an empty string;
                                                // nickname below follows the same order.
                                                SharedPrefUtils.setStringPreference(
                                                    context, "genu_user",
                                                    jsonObject.optString(
                                                        "user_id",
                                                        userModel.userId ?: ""
                                                    )
                                                )
                                                SharedPrefUtils.setStringPreference(
                                                    context,
                                                    "nick_name",
                                                    jsonObject.optString(
                                                        "nickname",
                                                        userModel.nickname ?: ""
                                                    )
                                                )
                                                // Runs only after the new identity is stored,
                                                // followed by the switch to the feed at currentTab.
                                                NavigatorRegistry.uiNavigator?.socketConnectDisconnect(context)
                                                Utility.switchFeedActivity(context, currentTab)
                                            } catch (e: JSONException) {
                                                e.printStackTrace()
                                            }
                                        }

                                        // A failed switch does nothing; the sheet is already
                                        // closed and the current profile stays active.
                                        override fun onFailure(responseStr: String) {
                                        }
                                    },
                                    "POST",
                                    true
                                )
                            } catch (e: Exception) {
                                // Errors while building or starting the request are only logged.
                                Utility.showLogException(e)
                            }
                            // Profile Switched is logged as soon as the request is started, not on
                            // its success, so it is also sent when the switch later fails or
                            // building the request threw.
                            val map: MutableMap<String, Any?> = HashMap()
                            map["event_record_screen"] =
                                "profile"
                            map["event_target_screen"] =
                                "none"
                            GenuInApplication.instance?.sendEventLogs(
                                context,
                                "Profile Switched",
                                map
                            )

                        }
                    }
                })
            // setCancelable(true) lets the user close the sheet without picking a profile.
            bottomSheetDialog.setContentView(view)
            bottomSheetDialog.setCancelable(true)
            bottomSheetDialog.show()

            // Profile Picker Opened is logged each time the sheet is shown, with the same screen
            // fields as Profile Switched.
            val map: MutableMap<String, Any?> = HashMap()
            map["event_record_screen"] =
                "profile"
            map["event_target_screen"] =
                "none"
            GenuInApplication.instance?.sendEventLogs(
                context,
                "Profile Picker Opened",
                map
            )
        }
    }
}
