/*
 * Keeps a process-wide list of embed placements and carries each one from configuration to a
 * loaded feed. A caller registers EmbedViewModel entries in masterEmbedFeedArr, then launchEmbed
 * picks a path. It fetches brand configs first when none are cached, runs SSO auto-login when a
 * token is given, fetches the embed's data when its model is missing, and finally requests the
 * home feed. Every lookup matches on embedId, and on uniqueId only when one is supplied, and
 * returns the first match. Feed results are appended to the matching entry and reported to its own
 * interface and to the manager-wide embedFeedInterface.
 */
package com.lanmedor.core.data.viewmodel

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.lanmedor.URLConstants
import com.lanmedor.core.common.BrandAssetsManager
import com.lanmedor.core.common.GenuinHandler
import com.lanmedor.core.common.KSLoginFlow
import com.lanmedor.core.common.NetworkTimingManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.EmbedPlacementLoadStatus
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.enums.LoginProvider
import com.lanmedor.core.core.interfaces.EmbedInterface
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.EmbedModel
import com.lanmedor.core.data.model.EmbedViewModel
import com.lanmedor.core.data.model.ExploreViewModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.NavigatorRegistry
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID

class EmbedManager {

    /**
     * Manager-wide listener set through setEmbedFeedInterface. It gets noNetwork when a feed
     * request cannot start, and every feed page that carries a feeds key, in addition to the
     * entry's own embedInterface.
     */
    private var embedFeedInterface: EmbedInterface? = null

    /**
     * Registry of placements. Lookups scan it in order, so when two entries share an embedId and
     * the caller passes an empty uniqueId, the earlier entry wins. Entries leave only through
     * resetAllBrandFeeds and reset.
     */
    val masterEmbedFeedArr = ArrayList<EmbedViewModel>()

    companion object {
        const val CONTEXT_GEO = "geo"

        // The getter is renamed for the JVM because its default name, getInstance, would clash
        // with the function below. The property is publicly settable, so assigning null makes the
        // next getInstance call build a new manager with an empty registry.
        @get:JvmName("currentInstance")
        var instance: EmbedManager? = null

        @JvmStatic
        fun getInstance(): EmbedManager {
            if (instance == null) {
                instance = EmbedManager()
            }
            return instance!!
        }

        // Builds the lat/long object sent under the geo key. It first asks Utility to fetch and
        // store the location when a context exists, then reads whatever coordinate strings are
        // stored at that moment. Any coordinate that is missing, empty or not a number stays 0.0.
        // For example, stored values "12.5" and "abc" give {"lat":12.5,"long":0.0}.
        fun defaultGeoObject(context: Context?): JSONObject {
            context?.let { Utility.fetchLocationAndStore(it) }
            var latG: String? = SharedPrefUtils.getStringPreference(context, "loc_latitude")
            var longG: String? = SharedPrefUtils.getStringPreference(context, "loc_longitude")
            var lat = 0.0
            var long = 0.0
            if (!TextUtils.isEmpty(latG)) {
                try {
                    lat = latG!!.toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (!TextUtils.isEmpty(longG)) {
                try {
                    long = longG!!.toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val geoObject = JSONObject()
            geoObject.put("lat", lat)
            geoObject.put("long", long)
            return geoObject
        }

        // Reports whether contextual parameters changed between two maps. One null and the other
        // not counts as a change, and both null counts as none. Otherwise the sorted key lists are
        // compared as strings, then each value is compared with equals. For example, {a=1} against
        // {a=2} gives true, and {a=1,b=2} against {b=2,a=1} gives false.
        fun checkIfContextualParamsUpdated(newContextualParams: HashMap<String, Any>?, oldContextualParams: HashMap<String, Any>?): Boolean {
            if ((oldContextualParams == null && newContextualParams != null) || (oldContextualParams != null && newContextualParams == null)) {
                return true
            }
            if (oldContextualParams == null && newContextualParams == null) {
                return false
            }

            val newKeysSet = newContextualParams!!.keys.sortedBy { it }.toString()
            val oldKeysSet = oldContextualParams!!.keys.sortedBy { it }.toString()
            if (oldKeysSet != newKeysSet) {
                return true
            }

            // The key sets are identical at this point, so looking up each new key in the old map
            // covers every entry.
            for (key in newContextualParams.keys) {
                if (newContextualParams[key] != oldContextualParams[key]) {
                    return true
                }
            }
            return false
        }
    }

    // returns the stored device token, creating and storing an encrypted one when missing
    private fun deviceId(): String {
        val sharedTokenId = SharedPrefUtils.getStringPreference(GenuInApplication.getAppContext(), "device_token")

        if (sharedTokenId.isNullOrEmpty()) {
            // A random UUID with URLConstants.RANDOM_KEY_APPEND appended is encrypted, stored and
            // returned. Later calls return that stored value unchanged, so the id stays the same
            // until the preference is cleared.
            val newtoken = UUID.randomUUID().toString()
            val tokenToEncrypt = newtoken + URLConstants.RANDOM_KEY_APPEND
            val encryptedId = GenuinHandler.getInstance().encrypt(GenuInApplication.getAppContext(), tokenToEncrypt)
            SharedPrefUtils.setStringPreference(GenuInApplication.getAppContext(), "device_token", encryptedId)
            return encryptedId
        }
        return sharedTokenId
    }

    fun setEmbedFeedInterface(embedInterface: EmbedInterface) {
        embedFeedInterface = embedInterface
    }

    /**
     * Calls resetSparks only on entries that already hold feed items. Entries with an empty feed
     * are left untouched.
     */
    fun resetAllSparks() {
        for(embed in masterEmbedFeedArr) {
            if(!embed.feedItems.isEmpty()) {
                embed.resetSparks()
            }
        }
    }
    /**
     * Drops every entry that has a FeedViewModel attached through attachFeedViewModel, and keeps
     * entries that never received one.
     */
    fun resetAllBrandFeeds() {
        val embedInstancesToRemove = masterEmbedFeedArr.filter {
            it.feedViewModel != null
        }
        masterEmbedFeedArr.removeAll(embedInstancesToRemove.toSet())
    }

    // this method use to get embed information and return uniquely based on embedId, or the first embed when embedId is empty
    fun getEmbedModel(embedIdentity: EPIdentityModel?): EmbedModel? {
        if(masterEmbedFeedArr.isEmpty()) {
            return null
        }
        if (embedIdentity?.embedId.isNullOrEmpty()) {
            return masterEmbedFeedArr.firstOrNull()?.embedModel
        }
        // An empty uniqueId here matches the first entry with this embedId.
        val embedViewModel = getViewModelBaseOnEmbedId(embedIdentity?.embedId ?: "", embedIdentity?.uniqueId ?: "")
        return embedViewModel?.embedModel
    }

    // this method use to get feed information and return uniquely based on embedId
    fun getFeedViewModel(embedId: String, uniqueId: String): FeedViewModel? {
        masterEmbedFeedArr.forEach {
            // Uses the same match rule as getViewModelBaseOnEmbedId. It returns the first matching
            // entry's feedViewModel even when that is null, and does not look further.
            if (it.embedId == embedId && (uniqueId.isNullOrEmpty() || it.uniqueId == uniqueId)) {
                return it.feedViewModel
            }
        }
        return null
    }

    /**
     * Requests one page of the home feed for a registered placement and appends it. Nothing
     * happens when no entry matches. With no network the entry is marked FAILED and only the
     * manager-wide listener is told. Otherwise the entry is marked IN_PROGRESS, any request it
     * still holds is cancelled, and the payload is built and posted. When isNewFeed is false and
     * the entry holds a page session and items, the call becomes a next-page request.
     */
    fun loadEmbedFeed(context: Activity, embedId: String, uniqueId: String, isNewFeed: Boolean) {

        val embedViewModel = getViewModelBaseOnEmbedId(embedId, uniqueId)

        embedViewModel?.let {
            if (!Utility.isNetworkAvailable(context)) {
                it.apiStatus = APIStatus.FAILED
                embedFeedInterface?.noNetwork()
                return
            } else {
                it.apiStatus = APIStatus.IN_PROGRESS
            }

            //cancel previous call if any
            it.apiService?.cancelCall()

            //prepare payload and call API
            val payload = JSONObject()
            // The platform ANDROID_ID is sent as device_id, not the encrypted token from
            // deviceId().
            payload.put("device_id", Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID));
            payload.put("type", 1)
            payload.put("embed_id", embedId)

            // community_ids and loop_ids are sent only when their customization lists are
            // non-empty. loop_ids carries just each loop's loopId, in list order.
            val communityCount = it.embedModel?.customization?.communityIds?.size ?: 0
            if (communityCount > 0) {
                payload.put("community_ids", JSONArray(
                        it.embedModel?.customization?.communityIds
                ))
            }
            val loopCount = it.embedModel?.customization?.communityLoopIds?.size ?: 0
            if (loopCount > 0) {
                val loopArray = JSONArray()
                val loopSize = it.embedModel?.customization?.communityLoopIds?.size?: 0
                for (i in 0 until loopSize){
                    loopArray.put(it.embedModel?.customization?.communityLoopIds?.get(i)?.loopId)
                }
                payload.put("loop_ids", loopArray)
            }
            val tempPageSession = SharedPrefUtils.getStringPreference(context, "old_page_session_$embedId")
            // Pagination fields are added only when all three hold: isNewFeed is false, an earlier
            // response supplied a pageSession, and the entry already holds items. A new feed sends
            // none of them.
            if(!isNewFeed && !TextUtils.isEmpty(it.pageSession) && !it.feedItems.isEmpty()) {
                payload.put("page_session", it.pageSession)
                //finding last available video to pass count and last id
                var lastVideoConversationId: String? = null
                var videoCount = 0

                // The cursor is the convId of the last LOOP or CLICKABLE_POST item that has no
                // sponsoredModel, so sponsored items never serve as the cursor. For example, for
                // [loop A, post B, sponsored loop C] the id is B's. When nothing qualifies the id
                // is null, and JSONObject.put with null leaves last_video_id out. The count
                // includes every item Utility.isVideoType accepts, sponsored or not.
                lastVideoConversationId = it.feedItems.lastOrNull { item ->
                   (item.type == ExploreVideoType.LOOP || item.type == ExploreVideoType.CLICKABLE_POST) && item.messageModel?.sponsoredModel == null
                }?.convId

                it.feedItems.forEach { item ->  if(Utility.isVideoType(item)) videoCount+=1 }
                payload.put("last_video_id", lastVideoConversationId)
                payload.put("last_video_count", videoCount)
            }

            //check and apply contextual parameters if present
            val contextualParams = it.contextualParams
            // Contextual params are copied onto the top level of the payload and can overwrite
            // earlier keys such as embed_id or page_session. A String value that parses as a JSON
            // object is sent as that object. Any other string, for example "abc" or "[1,2]", is
            // sent as plain text.
            if (contextualParams != null) {
                for (key in contextualParams.keys) {
                    if (contextualParams[key] is String) {
                        try {

                            val list = contextualParams[key] as String
                            payload.put(key, JSONObject(list))
                        } catch (ignored: JSONException) {
                            payload.put(key, contextualParams[key])
                        }
                    } else {
                        payload.put(key, contextualParams[key])
                    }
                }
            }

            //to send latest geo in case contextual parameter not present
            if (!payload.has(CONTEXT_GEO)) {
                payload.put(CONTEXT_GEO, defaultGeoObject(context))
            }

            // sponsorship_id is sent wrapped in a one-element array.
            if(it.embedModel != null && it.embedModel!!.sponsorshipId != null) {
                payload.put("sponsorship_id", JSONArray().put(it.embedModel!!.sponsorshipId))
            }

            Utility.showLog("FEED_PAYLOAD", payload.toString())
            // The request is kept on the entry so a later loadEmbedFeed can cancel it. The
            // callbacks close over this entry object, so results are written to it even if the
            // registry changes in the meantime.
            it.apiService = BaseAPIService(context, "feed/v1/home", Utility.getRequestBody(payload.toString()), true, object : ResponseListener {
                override fun onSuccess(response: String) {
                    try{
                        // The call and status are cleared before parsing. A malformed response is
                        // logged and reported as a failure.
                        it.apiService = null
                        it.apiStatus = APIStatus.COMPLETED
                        it.embedStatus = EmbedPlacementLoadStatus.COMPLETED

                        val jsonObject = JSONObject(response).getJSONObject("data")
                        val feedList: ArrayList<ExploreViewModel<*>>
                        // end_of_feed defaults to false when missing. pageSession and expireMillis
                        // keep their previous values unless the response carries those keys.
                        it.isEndOfResults = jsonObject.optBoolean("end_of_feed", false)
                        if (jsonObject.has("page_session")) {
                            it.pageSession = jsonObject.optString("page_session", "")
                            // The session is also saved in preferences under a key built from the
                            // embedId.
                            SharedPrefUtils.setStringPreference(context, "old_page_session_$embedId",it.pageSession)
                        }

                        if (jsonObject.has("expiry")) {
                            it.expireMillis = jsonObject.optLong("expiry", 0)
                        }

                        // Without a feeds key no listener is called at all, even though the status
                        // is already COMPLETED.
                        if (jsonObject.has("feeds")) {

                            val feedsArray = jsonObject.getJSONArray("feeds")
                            // New items are appended and never replace earlier ones.
                            // prepareFeedPositions runs after every page, even an empty one. Once
                            // isFixedGridFilled is set, the entry's own interface no longer hears
                            // about pages, while the manager-wide listener still gets each one.
                            feedList = FeedViewModel.parseFeedData(context, feedsArray)
                            if(!feedList.isEmpty()) {
                                it.feedItems.addAll(feedList)
                            }

                            it.prepareFeedPositions()

                            if(!it.isFixedGridFilled) {
                                it.embedInterface?.onEmbedFeedLoaded(feedList, isNewFeed)
                            }
                            if (embedFeedInterface != null) {
                                embedFeedInterface?.onEmbedFeedLoaded(feedList, isNewFeed)
                            }
                        }
                        // Embed Initialized is sent only for a first page that parsed without
                        // error. It carries identity params and network timing details.
                        if(isNewFeed) {
                            val props = hashMapOf<String, Any> ()
                            EPIdentityModel(embedId, uniqueId).addGenericParamsForEvent(props)
                            NetworkTimingManager.addApiDetails(props)
                            GenuInApplication.getInstance()?.sendEventLogs(null, "Embed Initialized", props)
                        }
                    }catch (ignore: Exception) {
                        ignore.printStackTrace()
                        it.apiStatus = APIStatus.FAILED
                        it.embedStatus = EmbedPlacementLoadStatus.FAILED
                        it.embedInterface?.onEmbedFailure(isNewFeed)
                    }
                }

                // Unlike the no-network path at the start, failure here is reported to the entry's
                // own interface. noNetwork is called only if the network is gone by the time the
                // error arrives.
                override fun onFailure(error: String) {
                    it.apiService = null
                    it.apiStatus = APIStatus.FAILED
                    it.embedStatus = EmbedPlacementLoadStatus.FAILED
                    it.embedInterface?.onEmbedFailure(isNewFeed)
                    if (!Utility.isNetworkAvailable(context)) {
                        it.embedInterface?.noNetwork()
                    }
                }
            }, "GO_POST", false)
        }
    }

    /**
     * Linear search for the first entry whose embedId matches and, when uniqueId is non-empty,
     * whose uniqueId matches too. For example, with entries (E1,u1) and (E1,u2), a call with
     * (E1,"") returns (E1,u1), and a call with (E1,u2) returns the second entry.
     */
    fun getViewModelBaseOnEmbedId(embedId: String, uniqueId: String): EmbedViewModel? {
        masterEmbedFeedArr.forEach {
            if (it.embedId == embedId && (uniqueId.isNullOrEmpty() || it.uniqueId == uniqueId)) {
                return it
            }
        }
        return null
    }

    /**
     * Logs in with the client's SSO token and then loads the feed. When the token equals the one
     * saved by the last successful auto-login, login is skipped. Otherwise the stored session data
     * is cleared and a value is stored under login_pass, and only after that store completes does
     * SSOManager.autoLogin run. Every outcome ends in loadFeedAfterSSOLogin: skipped login,
     * success, failure, a parse error, or an exception while starting.
     */
    fun autoLoginWithSSOLogin(context: Activity, embedId: String, uniqueId: String = "", ssoToken: String = "", isFullScreenEmbed: Boolean = false, params: HashMap<String, Any>? = null) {
        try {
            val oldSSOToken = SharedPrefUtils.getStringPreference(context, "client_sso_token")
            if(oldSSOToken == ssoToken) {
                loadFeedAfterSSOLogin(context, embedId, uniqueId)
                return
            }
            SSOManager.clearData(context, false)
            val key = "YOUR_LOGIN_PASS"

            SharedPrefUtils.setEncryptedStringPreference(context, "login_pass", key, EncryptedPrefCallback(context) {
                // logs in with the SSO token once the password is stored
                SSOManager.autoLogin(context, ssoToken, deviceId(), params, object: ResponseListener {
                    override fun onFailure(error: String?) {
                        loadFeedAfterSSOLogin(context, embedId, uniqueId)
                        SSOManager.sendAutoLoginFailedEvent(context, error)
                    }

                    override fun onSuccess(response: String?) {
                        try {
                        // A null response becomes an empty string, which JSONObject rejects. It
                        // lands in the catch, and the feed still loads.
                        val json = JSONObject(response ?: "")
                        if (json.has("data")) {
                            val data = json.getJSONObject("data")

                            // user_id is required. Without it getString throws and nothing below
                            // is saved, so client_sso_token stays unsaved and the next call with
                            // the same token logs in again.
                            val userId = data.getString("user_id")
                            SharedPrefUtils.setStringPreference(context, "genu_user", userId)

                            val nickName = data.optString("nickname","")
                            if (!TextUtils.isEmpty(nickName)) {
                                SharedPrefUtils.setStringPreference(context, "nick_name", nickName)
                            }
                            val ksUUID = data.optString("device_uuid","")
                            SharedPrefUtils.setStringPreference(context, "device_uuid", ksUUID)
                            SharedPrefUtils.setStringPreference(context, "user_object", data.toString())
                            SharedPrefUtils.setBoolPreference(context, "login", true)
                            // The token is saved only after the user fields above. This saved
                            // value is what lets the next call with the same token skip login.
                            SharedPrefUtils.setStringPreference(context, "client_sso_token", ssoToken)

                            if (data.has("ks_cb_request_status")) {
                                SDKSettings.cbRequestStatus = data.getInt("ks_cb_request_status")
                            }
                            if (data.has("onboarding_topics")) {
                                SDKSettings.isOnboardingTopicSelectionDone = data.getBoolean("onboarding_topics")
                            }
                            if (data.has("brand_guidelines")) {
                                SDKSettings.isBrandGuidelinesAccept = data.getBoolean("brand_guidelines")
                            }

                            // These steps run only after the user fields are written. The posted
                            // event marks both login and the identity/socket step as done.
                            NavigatorRegistry.uiNavigator?.socketConnectDisconnect(context)
                            GenuInApplication.getInstance()?.setIdentity()
                            val evt = KSLoginFlowEvent()
                            evt.isLogin = true
                            evt.isIdentityAndSocketDone = true
                            EventBus.getDefault().post(evt)

                            SDKSettings.updateDevice(context)

                            // The brand guidelines screen opens only for a full-screen embed whose
                            // user has not accepted them. The flag comes from this response, or
                            // keeps its earlier value when the key is absent.
                            if ((isFullScreenEmbed && !SDKSettings.isBrandGuidelinesAccept)) {
                                KSLoginFlow.goToBrandGuidelines(context)
                            }

                            val apiDetails = HashMap<String, Any>()
                            apiDetails["event_record_screen"] = "none"
                            apiDetails["event_target_screen"] = "none"
                            apiDetails["login_provider"] = LoginProvider.AUTO_LOGIN.value
                            NetworkTimingManager.addApiDetails(apiDetails)

                            // A true is_user_signedup sends KS Signed Up, and anything else sends
                            // KS Logged In. Both are tagged with the AUTO_LOGIN provider.
                            if (data.has("is_user_signedup") && data.optBoolean("is_user_signedup", false)) {
                                GenuInApplication.getInstance()?.sendEventLogs(null, "KS Signed Up", apiDetails)
                            } else {
                                GenuInApplication.getInstance()?.sendEventLogs(null, "KS Logged In", apiDetails)
                            }
                        }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        loadFeedAfterSSOLogin(context, embedId, uniqueId)
                    }
                })
            })
        } catch (e: Exception) {
            loadFeedAfterSSOLogin(context, embedId, uniqueId)
        }
    }

    /**
     * Marks the matching entry as logged in, which lets a later loadEmbedDataByEmbedId response
     * load the feed. The feed loads right away only if the embed model is already known, and it is
     * requested with the model's own id. A brand_feed with standard_wall style goes to
     * shouldLoadBrandFeed instead. With no model yet, only the flag is set and the feed waits for
     * the embed data response.
     */
    private fun loadFeedAfterSSOLogin(activity: Activity, embedId: String, uniqueId: String) {
        val embedViewModel = masterEmbedFeedArr.firstOrNull { it.embedId == embedId && (uniqueId.isNullOrEmpty() || it.uniqueId == uniqueId)}
        embedViewModel?.isSSOLoginDone = true

        if (embedViewModel?.embedModel != null) {
            val embedId = embedViewModel?.embedModel?.id

            if (embedViewModel?.embedModel?.type == "brand_feed" && embedViewModel?.embedModel?.style == "standard_wall") {
                embedViewModel?.embedInterface?.shouldLoadBrandFeed()
                return
            }
            loadEmbedFeed(activity, embedId ?: "", uniqueId, true)
        }
    }
    /**
     * Fetches the embed configuration by id, parses it with Gson into EmbedModel and stores it on
     * the entry matched by the id in the response. The feed is requested right away only when no
     * SSO token was passed or SSO login has already finished; otherwise loadFeedAfterSSOLogin
     * requests it later. On failure, the entry found by the requested embedId is notified and
     * marked FAILED.
     */
    fun loadEmbedDataByEmbedId(activity: Activity, embedId: String, uniqueId: String = "", ssoToken: String = "") {
        try {
            //prepare payload
            val params: HashMap<String, String> = HashMap()
            params["id"] = embedId

            val service = BaseAPIService(activity, "embed", true, params, object : ResponseListener {
                override fun onSuccess(response: String) {

                    val jsonResponse = JSONObject(response)
                    val embedJsonObject: JSONObject = jsonResponse.getJSONObject("data")
                    val embedData = Gson().fromJson(embedJsonObject.toString(), EmbedModel::class.java)
                    if(embedData != null) {
                        val embedViewModel = masterEmbedFeedArr.find { it.embedId == embedData.id && (uniqueId.isNullOrEmpty() || it.uniqueId == uniqueId)}
                        embedViewModel?.embedModel = embedData
                        embedViewModel?.embedInterface?.onEmbedDataLoaded(embedData)
                        if(TextUtils.isEmpty(ssoToken) || embedViewModel?.isSSOLoginDone == true) {
                            if (embedData.type == "brand_feed" && embedData.style == "standard_wall") {
                                embedViewModel?.embedInterface?.shouldLoadBrandFeed()
                                return
                            }
                            loadEmbedFeed(activity, embedData.id ?: "", uniqueId, true)
                        }
                    }
                }

                override fun onFailure(error: String) {
                    val embedViewModel = getViewModelBaseOnEmbedId(embedId, uniqueId)
                    if (embedViewModel != null) {
                        embedViewModel.embedInterface?.onEmbedFailure(true)
                        embedViewModel.embedStatus = EmbedPlacementLoadStatus.FAILED
                        if (!Utility.isNetworkAvailable(activity)) {
                            embedViewModel.embedInterface?.noNetwork()
                        }
                    }
                }
            }, "GO_GET_DATA", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Decides the order of loading. Without cached brand configs, everything is handed to
     * loadBrandConfigs, and callback is used only on this path. With a token, login starts while
     * embed data is fetched or replayed, and the feed waits for whichever of the two finishes
     * last. Without a token, missing data is fetched. Known data either triggers the brand feed,
     * or is replayed and followed by a new feed request.
     */
    fun launchEmbed(activity: Activity?, embedViewModel: EmbedViewModel, ssoToken: String, params: HashMap<String, Any>?, isFullScreenEmbed: Boolean = false, callback: (() -> Unit)? = null) {
        if (SDKSettings.brandConfigs == null) {
            if (activity != null) {
                loadBrandConfigs(activity, embedViewModel.embedId, embedViewModel.uniqueId, ssoToken, isFullScreenEmbed, params, callback)
            }
        } else if (!TextUtils.isEmpty(ssoToken)) {
            if (activity != null) {
                autoLoginWithSSOLogin(
                    activity, embedViewModel.embedId, embedViewModel.uniqueId, ssoToken, isFullScreenEmbed, params
                )
            }
            // With a null activity and no model, this path makes no request.
            if (embedViewModel.embedModel == null && activity != null) {
                loadEmbedDataByEmbedId(activity, embedViewModel.embedId, embedViewModel.uniqueId, ssoToken)
            } else if (embedViewModel.embedModel == null) {
                return
            } else {
                embedViewModel.embedModel?.let { embedViewModel.embedInterface?.onEmbedDataLoaded(it) }
            }
        } else {
            if (embedViewModel.embedModel == null && activity != null) {
                loadEmbedDataByEmbedId(activity, embedViewModel.embedId, embedViewModel.uniqueId, ssoToken)
            } else if (embedViewModel.embedModel == null) {
                return
            } else {
                // A brand_feed with standard_wall style is never loaded through loadEmbedFeed
                // here. The entry's interface is asked to load the brand feed, and
                // onEmbedDataLoaded is not called on this path.
                if (embedViewModel.embedModel?.type == "brand_feed" && embedViewModel.embedModel?.style == "standard_wall") {
                    embedViewModel.embedInterface?.shouldLoadBrandFeed()
                } else {
                    embedViewModel.embedModel?.let { embedViewModel.embedInterface?.onEmbedDataLoaded(it) }
                    if (activity != null) {
                        loadEmbedFeed(activity, embedViewModel.embedId, embedViewModel.uniqueId, true)
                    }
                }
            }
        }
    }

    /**
     * Fetches the brand configuration and passes every launch argument, plus this manager, to
     * BrandFetchCallback.
     */
    fun loadBrandConfigs(context: Activity, embedId: String, uniqueId: String = "", ssoToken: String = "", isFullScreenEmbed: Boolean = false, params: HashMap<String, Any>? = null, callback: (() -> Unit)? = null) {
        BrandAssetsManager.getInstance().fetchBrandConfiguration(context, BrandFetchCallback(callback, ssoToken, this, context, embedId, uniqueId, isFullScreenEmbed, params))
    }

    /**
     * Removes every entry, including those without a FeedViewModel. resetAllBrandFeeds removes
     * only the entries that have one.
     */
    fun reset() {
        masterEmbedFeedArr.clear()
    }

    /**
     * Gives the first matching entry a FeedViewModel from FeedViewModel.getFreshInstance,
     * replacing any existing one, then stops. Nothing is added when no entry matches.
     */
    fun attachFeedViewModel(embedId: String, uniqueId: String) {
        for (i in 0 until masterEmbedFeedArr.size) {
            val embedStoredInfo = masterEmbedFeedArr[i]
            if (embedStoredInfo.embedId == embedId && (uniqueId.isNullOrEmpty() || embedStoredInfo.uniqueId == uniqueId)) {
                masterEmbedFeedArr[i].feedViewModel = FeedViewModel.getFreshInstance(embedId, uniqueId)
                break
            }
        }
    }
}
