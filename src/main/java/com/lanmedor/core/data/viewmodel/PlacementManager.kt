package com.lanmedor.core.data.viewmodel

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.lanmedor.URLConstants
import com.lanmedor.core.common.BrandAssetsManager
import com.lanmedor.core.common.ContextualParamsHelper
import com.lanmedor.core.common.GenuinHandler
import com.lanmedor.core.common.NetworkTimingManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.enums.EmbedPlacementLoadStatus
import com.lanmedor.core.core.enums.ExploreVideoType
import com.lanmedor.core.core.interfaces.EmbedInterface
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.EmbedViewModel
import com.lanmedor.core.data.model.PlacementModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.google.gson.Gson
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * Single shared instance, created on first access. reset() empties the embed list but keeps this
 * instance.
 */
class PlacementManager {

    /** True from the start of an SSO login of a placement embed (the token is being exchanged). */
    var isSSOLoginPhase = false

    companion object {
        const val CONTEXT_GEO = "geo"

        private var placementManager: PlacementManager? = null

        @JvmStatic
        @get:JvmName("sharedInstance")
        val instance: PlacementManager
            get() {
                if (placementManager == null) {
                    placementManager = PlacementManager()
                }
                return placementManager!!
            }

        @JvmStatic
        fun getInstance(): PlacementManager = instance

        /**
         * Returns false when both maps are null and true when only one is. Otherwise it returns
         * true when the key sets differ or any value differs. Example: {"a":1} vs {"a":1} gives
         * false, but {"a":1} vs {"a":"1"} gives true, because Int and String are never equal.
         */
        fun checkIfContextualParamsUpdated(
            newContextualParams: HashMap<String, Any?>?,
            oldContextualParams: HashMap<String, Any?>?,
        ): Boolean {
            if (oldContextualParams == null && newContextualParams == null) {
                return false
            }

            if (oldContextualParams == null || newContextualParams == null) {
                return true
            }

            // Keys are sorted before their string forms are compared, so insertion order does not
            // count. Keys [b, a] and [a, b] both print as "[a, b]".
            if (newContextualParams.keys.sortedBy { it }.toString() != oldContextualParams.keys.sortedBy { it }.toString()) {
                return true
            }

            // Key sets are known to match here, so comparing each value with equals covers every
            // entry.
            for (key in newContextualParams.keys) {
                if (newContextualParams[key] != oldContextualParams[key]) {
                    return true
                }
            }

            return false
        }

        @Throws(JSONException::class)
        fun defaultGeoObject(context: Context?): JSONObject {
            if (context != null) {
                Utility.fetchLocationAndStore(context)
            }

            val latitude = SharedPrefUtils.getStringPreference(context, "loc_latitude")
            val longitude = SharedPrefUtils.getStringPreference(context, "loc_longitude")
            var lat = 0.0
            var long = 0.0
            if (!latitude.isNullOrEmpty()) {
                try {
                    lat = latitude.toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (!longitude.isNullOrEmpty()) {
                try {
                    long = longitude.toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val geoOject = JSONObject()
            geoOject.put("lat", lat)
            geoOject.put("long", long)
            return geoOject
        }
    }

    /**
     * Master list of embeds. Every lookup returns the first match, so when keys repeat, the
     * earlier entry wins.
     */
    private val embedViewModels = arrayListOf<EmbedViewModel>()

    // returns stored device token, generating and storing an encrypted one if missing
    private fun deviceId(): String {
        val deviceToken =
            SharedPrefUtils.getStringPreference(GenuInApplication.getAppContext(), "device_token")
        if (deviceToken.isNullOrEmpty()) {
            val uuid = UUID.randomUUID().toString()
            val encDeviceToken = GenuinHandler.getInstance()
                .encrypt(GenuInApplication.getAppContext(), "$uuid${URLConstants.RANDOM_KEY_APPEND}")
            SharedPrefUtils.setStringPreference(
                GenuInApplication.getAppContext(),
                "device_token",
                encDeviceToken
            )
            return encDeviceToken
        }
        return deviceToken
    }

    // update api status
    private fun updateApiStatus(apiStatus: APIStatus, model: EmbedViewModel, sectionId: String?) {
        if (sectionId.isNullOrEmpty()) {
            model.apiStatus = apiStatus
            return
        }

        val sectionModel = model.sectionItems.firstOrNull{ it.id == sectionId } ?: return

        sectionModel.apiStatus = apiStatus
    }

    fun getMasterEmbedFeedArr(): ArrayList<EmbedViewModel> {
        return embedViewModels
    }

    // get placement model
    fun getPlacementModel(epIdentityModel: EPIdentityModel?): PlacementModel? {
        if (embedViewModels.isEmpty()) {
            return null
        }

        if (epIdentityModel?.placementId.isNullOrEmpty()) {
            return embedViewModels.first().placementModel
        }

        val placementId = epIdentityModel?.placementId ?: ""
        val styleId = epIdentityModel?.styleId ?: ""
        val uniqueId = epIdentityModel?.uniqueId ?: ""

        return getViewModelBaseOnPlacementId(placementId, styleId, uniqueId)?.placementModel
    }

    /*
    * get EmbedViewModel base on placementId and styleId,
    * uniqueId is only compared when it is not empty.
    * @param placementId placementId passed by publisher of clicked embed view
    * @return ViewModel for given placementId
    */
    fun getViewModelBaseOnPlacementId(
        placementId: String,
        styleId: String,
        uniqueId: String,
    ): EmbedViewModel? {
        // An empty uniqueId matches any uniqueId, so the first embed with the same placementId and
        // styleId is returned.
        return embedViewModels.firstOrNull {
            it.placementId == placementId && it.styleId == styleId && (TextUtils.isEmpty(uniqueId) || it.uniqueId == uniqueId)
        }
    }

    /*
    * load placement and feed data based on ssoToken availability
    * @param activity activity context
    * @param embedViewModel EmbedViewModel
    * @param ssoToken clients login token
    * @param params contextual params
    * @param feedInterface Callback FeedInterface for UI operations
    */
    fun launchPlacement(
        activity: Activity?,
        embedViewModel: EmbedViewModel,
        ssoToken: String,
        params: HashMap<String, Any>?,
        feedInterface: EmbedInterface? = null,
    ) {
        // check config is load or not
        if (SDKSettings.brandConfigs == null) {
            // configs not loaded so load brand configs
            activity?.let {
                // With no activity nothing is loaded at all, and configs stay unloaded.
                loadBrandConfigs(
                    activity,
                    embedViewModel.placementId,
                    embedViewModel.styleId,
                    embedViewModel.uniqueId,
                    ssoToken,
                    false,
                    params,
                    feedInterface = feedInterface
                )
            }
        } else {
            if (ssoToken.isNotEmpty()) {
                activity?.let {
                    // Login and placement loading run side by side, and whichever finishes second
                    // starts the feed. loadFeedAfterSSOLogin needs placementModel set, and the
                    // placement success handler needs isSSOLoginDone.
                    autoLoginWithSSOLogin(
                        activity,
                        embedViewModel.placementId,
                        embedViewModel.styleId,
                        embedViewModel.uniqueId,
                        ssoToken,
                        false,
                        params,
                        feedInterface
                    )
                }

                // if placementModel exist then pass model to client else call api with placementId to load it
                if (embedViewModel.placementModel == null) {
                    activity?.let {
                        loadPlacementDataByPlacementId(
                            activity,
                            embedViewModel.placementId,
                            embedViewModel.styleId,
                            embedViewModel.uniqueId,
                            ssoToken,
                            feedInterface
                        )
                    }
                } else {
                    // The feed is not started here; it follows from loadFeedAfterSSOLogin once
                    // login completes.
                    embedViewModel.placementModel?.let {
                        embedViewModel.embedInterface?.onEmbedDataLoaded(
                            it
                        )
                    }
                }
            } else {
                if (embedViewModel.placementModel == null) {
                    activity?.let {
                        loadPlacementDataByPlacementId(
                            activity,
                            embedViewModel.placementId,
                            embedViewModel.styleId,
                            embedViewModel.uniqueId,
                            ssoToken,
                            feedInterface
                        )
                    }
                } else {
                    embedViewModel.placementModel?.let {
                        embedViewModel.embedInterface?.onEmbedDataLoaded(
                            it
                        )
                    }

                    // load feed
                    activity?.let {
                        // No login to wait for without a token, so the feed starts at once.
                        // isFirstLoad true also sends Placement Initialized.
                        loadPlacementFeed(
                            activity,
                            embedViewModel.placementId,
                            embedViewModel.styleId,
                            embedViewModel.uniqueId,
                            true,
                            feedInterface = feedInterface
                        )
                    }
                }
            }
        }
    }

    /*
    * load Brand configs
    * @param context activity context
    * @param placementId for which we need to call placement and feed api
    * @param uniqueId if multiple embedCard is loaded on one placement then uniqueID will use to
    * differentiate each card on placement.
    * @param ssoToken clients login token
    * @param isFullScreenEmbed determaine fullScreen embed
    * @param params contextual params
    * @param callback invoked once brand configs are fetched
    * @param feedInterface Callback FeedInterface for UI operations
    * */
    fun loadBrandConfigs(
        context: Activity,
        placementId: String, styleId: String, uniqueId: String = "", ssoToken: String = "",
        isFullScreenEmbed: Boolean = false,
        params: HashMap<String, Any>? = null,
        callback: (() -> Unit)? = null,
        feedInterface: EmbedInterface? = null
    ) {
        BrandAssetsManager.getInstance().fetchBrandConfiguration(
            context,
            { _ ->
                    try {
                        // In both branches the caller's callback runs before the placement request
                        // is made.
                        if (ssoToken.isEmpty()) {
                            callback?.invoke()
                            loadPlacementDataByPlacementId(
                                context,
                                placementId,
                                styleId,
                                uniqueId,
                                ssoToken,
                                feedInterface
                            )
                        } else {
                            // Login is started before the placement request, and the success
                            // handler of that request checks isSSOLoginDone.
                            autoLoginWithSSOLogin(
                                context,
                                placementId,
                                styleId,
                                uniqueId,
                                ssoToken,
                                isFullScreenEmbed,
                                params, feedInterface
                            )
                            callback?.invoke()
                            loadPlacementDataByPlacementId(
                                context,
                                placementId,
                                styleId,
                                uniqueId,
                                ssoToken,
                                feedInterface
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            )
    }

    /*
    * autoLogin with client's ssoToken.
    * if the same ssoToken is already saved then feed is loaded directly,
    * else saved SSO data is cleared and login is requested with the ssoToken.
    * @param context activity context which call loadEmbed API
    * @param placementId for which we need to call placement and feed api
    * @param uniqueId if multiple embedCard is loaded on one placement then uniqueID will use to
    * differentiate each card on placement.
    * @param ssoToken clients login token
    * @param isFullScreenEmbed determaine fullScreen embed
    * @param params contextual params
    * @param feedInterface Callback FeedInterface for UI operations
    * */
    fun autoLoginWithSSOLogin(
        context: Activity,
        placementId: String,
        styleId: String,
        uniqueId: String = "",
        ssoToken: String = "",
        isFullScreenEmbed: Boolean = false,
        params: HashMap<String, Any>? = null,
        feedInterface: EmbedInterface? = null
    ) {
        try {
            val savedSSO = SharedPrefUtils.getStringPreference(context, "client_sso_token")
            // The same token is already logged in, so login is skipped and the embed is marked
            // done at once.
            if (savedSSO == ssoToken) {
                // currently loggedIn so directly proceed to play video
                loadFeedAfterSSOLogin(context, placementId, styleId, uniqueId, feedInterface)
                return
            }

            // clear sso data
            SSOManager.clearData(context, false)

            // proceed story with sso login
            SharedPrefUtils.setEncryptedStringPreference(
                context, "login_pass",
                "zFt306QoU5O1dgZ42nm23p1yp5BXV6YJh4laR9xPUdj7IYlF5Sv8FjtOiFA2rHmmZyTeuSQF78S2cfgyHCrKbCzzI3beNRazzlDRDK",
                {
                        // Set before requestLogin so the flag is already true while the request is
                        // in flight.
                        isSSOLoginPhase = true
                        SSOManager.clientSSOToken = ssoToken
                        SSOManager.params = params
                        val socialLoginViewModel = SocialLoginViewModel()
                        socialLoginViewModel.requestLogin(
                            context,
                            type = "KS",
                            ksLoginType = "client",
                            requestListener = AutoLoginResponseListener(
                                context,
                                ssoToken,
                                isFullScreenEmbed,
                                this@PlacementManager,
                                placementId,
                                styleId,
                                uniqueId,
                                feedInterface
                            )
                        )
                    }
                )
        } catch (e: Exception) {
            // Any exception falls back to treating login as finished, so the feed is not held back
            // forever.
            loadFeedAfterSSOLogin(context, placementId, styleId, uniqueId, feedInterface)
        }
    }

    /*
    * set embedViewModel.isSSOLoginDone to true after SSO login is done
    * and load feed if placementModel is available
    * @param placementId for which we need to call placement and feed api
    * @param uniqueId if multiple embedCard is loaded on one placement then uniqueID will use to
    * differentiate each card on placement.
    * @param feedInterface Callback FeedInterface for UI operations
    * */
    internal fun loadFeedAfterSSOLogin(
        activity: Activity,
        placementId: String, styleId: String, uniqueId: String,
        feedInterface: EmbedInterface?
    ) {
        // set isSSOLoginDone to true so proceed to play video
        val embedViewModel = getViewModelBaseOnPlacementId(placementId, styleId, uniqueId)
        // Also reached from login failure paths, so "done" means login is over, not that it
        // succeeded.
        embedViewModel?.isSSOLoginDone = true

        // Without a placement yet, the placement success handler loads the feed instead, since
        // isSSOLoginDone is now true.
        if (embedViewModel?.placementModel != null) {
            loadPlacementFeed(activity, placementId, styleId, uniqueId, true, feedInterface = feedInterface)
        }
    }

    /*
    * attach fresh FeedViewModel on matching embedViewModel
    * @param placementId for which we need to call placement and feed api
    * @param uniqueId if multiple embedCard is loaded on one placement then uniqueID will use to
    * differentiate each card on placement.
    * */
    fun attachFeedViewModel(placementId: String, styleId: String, uniqueId: String) {
        // Only the first matching embed gets a new FeedViewModel. The uniqueId passed through may
        // be empty.
        for (viewModel in embedViewModels) {
            if (viewModel.placementId == placementId && viewModel.styleId == styleId && (TextUtils.isEmpty(
                    uniqueId
                ) || viewModel.uniqueId == uniqueId)
            ) {
                viewModel.feedViewModel =
                    FeedViewModel.getFreshInstance(placementId, uniqueId)
                break
            }
        }
    }

    /*
    * get FeedViewModel attached on matching embedViewModel
    * */
    fun getFeedViewModel(placementId: String, styleId: String, uniqueId: String): FeedViewModel? {
        for (viewModel in embedViewModels) {
            if (viewModel.placementId == placementId && viewModel.styleId == styleId && (TextUtils.isEmpty(
                    uniqueId
                ) || viewModel.uniqueId == uniqueId)
            ) {
                return viewModel.feedViewModel
            }
        }
        return null
    }

    /*
    * load API for placementData and after placementData loaded successfully than load feeds
    * if ssoToken is empty or SSO login is done.
    * @param context activity context which call loadEmbed API
    * @param placementId for which we need to call placement and feed api
    * @param uniqueId if multiple embedCard is loaded on one placement then uniqueID will use to
    * differentiate each card on placement.
    * @param ssoToken clients login token
    * @param feedInterface Callback FeedInterface for UI operations
    * */
    fun loadPlacementDataByPlacementId(
        context: Activity, placementId: String, styleId: String, uniqueId: String = "",
        ssoToken: String = "", feedInterface: EmbedInterface? = null
    ) {
        try {
            val params = HashMap<String, Any>()
            // Only placement_id goes to the server; styleId and uniqueId are used only to find the
            // local embed.
            params["placement_id"] = placementId

            //call placement get request API
            BaseAPIService(
                context,
                "placement",
                true,
                params,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                        try {
                            val jsonObject = JSONObject(response).getJSONObject("data")
                            val placement =
                                Gson().fromJson(jsonObject.toString(), PlacementModel::class.java)
                            if (placement != null) {
                                // update model
                                val embedViewModel = getViewModelBaseOnPlacementId(
                                    placementId,
                                    styleId,
                                    uniqueId
                                )
                                // With no matching embed, the parsed placement is dropped and no
                                // client callback fires.
                                embedViewModel?.placementModel = placement

                                // pass data to client
                                embedViewModel?.embedInterface?.onEmbedDataLoaded(placement)

                                // proceed to load feed
                                // wait for SSO login to complete before loading feeds
                                if (ssoToken.isEmpty() || (embedViewModel != null && embedViewModel.isSSOLoginDone)) {
                                    loadPlacementFeed(
                                        context,
                                        placementId,
                                        styleId,
                                        uniqueId,
                                        true,
                                        feedInterface = feedInterface
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(error: String) {
                        val embedViewModel = getViewModelBaseOnPlacementId(
                            placementId,
                            styleId,
                            uniqueId
                        )
                        // noNetwork is sent in addition to the failure callback, not instead of
                        // it.
                        embedViewModel?.embedInterface?.onEmbedFailure(true)
                        embedViewModel?.embedStatus = EmbedPlacementLoadStatus.FAILED
                        if (!Utility.isNetworkAvailable(context)) {
                            embedViewModel?.embedInterface?.noNetwork()
                        }
                    }
                },
                "GO_GET_DATA",
                false
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
    * load feeds for given placementID using feed API.
    * @param context activity context which call loadEmbed API
    * @param placementId for which we need to call placement and feed api
    * @param uniqueId if multiple embedCard is loaded on one placement then uniqueID will use to
    * differentiate each card on placement.
    * @param isFirstLoad first load of feed, also sends placementIntialized analytics
    * @param isRefresh To refresh feed or not
    * @param sectionId this sectionId is sent to get data for given section
    * @param feedInterface Callback FeedInterface for UI operations
    * */
    fun loadPlacementFeed(
        context: Activity,
        placementId: String,
        styleId: String,
        uniqueId: String,
        isFirstLoad: Boolean,
        isRefresh: Boolean = false,
        sectionId: String = "",
        feedInterface: EmbedInterface? = null
    ) {
        // An unknown embed returns silently, and neither interface gets a callback.
        val embedViewModel = getViewModelBaseOnPlacementId(placementId, styleId, uniqueId) ?: return
        // Offline first loads and pages fail at once. A refresh skips this check and still
        // attempts the request.
        if (!Utility.isNetworkAvailable(context) && !isRefresh) {
            updateApiStatus(APIStatus.FAILED, embedViewModel, sectionId)
            embedViewModel.embedInterface?.noNetwork()
            feedInterface?.noNetwork()
            return
        }

        // proceed to load feed
        // clear deep link sync model on refresh
        if (isRefresh) {
            // The deep link model is dropped only on refresh; paging keeps it.
            embedViewModel.deepLinkSyncModel = null
        }

        // update status to inProgress
        updateApiStatus(APIStatus.IN_PROGRESS, embedViewModel, sectionId)

        // cancel old api request if running
        embedViewModel.apiService?.cancelCall()

        // proceed to call feed api
        val inputPayload = JSONObject()
        // device_id is the system ANDROID_ID value, not the token from deviceId().
        inputPayload.put(
            "device_id",
            Settings.Secure.getString(context.contentResolver, "android_id")
        )
        inputPayload.put("type", 1)
        inputPayload.put("placement_id", placementId)
        inputPayload.put("style_id", styleId)

        // if sectionId is not null or empty then add new key to get data for that section.
        if (sectionId.isNotEmpty()) {
            inputPayload.put("section_id", sectionId)
        }

        // get old pageSession from sharedPreference base on placementId
        // pass pageSession only when it is not the first load.
        val oldPageSession = SharedPrefUtils.getStringPreference(context, "old_page_session_${placementId}")
        // page_session is sent only on later pages, and only once a response has supplied one. A
        // first load always starts a new session.
        if (!isFirstLoad && !TextUtils.isEmpty(embedViewModel.pageSession)) {
            inputPayload.put("page_session", embedViewModel.pageSession)

            // if not have section id which means we need to add feedItems section information.
            if (embedViewModel.feedItems.isNotEmpty() && sectionId.isNullOrEmpty()) {
                // Paging cursor: the last LOOP or CLICKABLE_POST that is not sponsored, plus the
                // count of video items. Example: [LOOP a, sponsored LOOP b, CLICKABLE_POST c]
                // gives last_video_id c.
                val lastVideo =
                    embedViewModel.feedItems.lastOrNull { (it.type == ExploreVideoType.LOOP || it.type == ExploreVideoType.CLICKABLE_POST) && it.messageModel?.sponsoredModel == null }
                val videoCount = embedViewModel.feedItems.count { Utility.isVideoType(it) }
                inputPayload.put("last_video_id", lastVideo?.convId)
                inputPayload.put("last_video_count", videoCount)
            } else if (embedViewModel.sectionItems.isNotEmpty()) {
                // Also reached with an empty sectionId when feedItems is empty. No section then
                // matches, and org.json drops keys whose value is null.
                val lastSection = embedViewModel.sectionItems.firstOrNull{ it.id == sectionId }?.feeds
                val lastVideo =
                    lastSection?.lastOrNull { (it.type == ExploreVideoType.LOOP || it.type == ExploreVideoType.CLICKABLE_POST) && it.messageModel?.sponsoredModel == null }
                val videoCount = embedViewModel.sectionItems.firstOrNull{ it.id == sectionId }?.feeds?.count { Utility.isVideoType(it) }
                inputPayload.put("last_video_id", lastVideo?.convId)
                inputPayload.put("last_video_count", videoCount)
            }
        }

        // handle contextual params
        embedViewModel.contextualParams?.let {
            for (contextualKey in it.keys) {
                // String values that parse as a JSON object are sent nested, and any other value
                // is sent as is. Example: "{\"x\":1}" becomes {"x":1}, while "abc" stays "abc".
                if (it[contextualKey] is String) {
                    try {
                        val json = it[contextualKey] as String
                        inputPayload.put(contextualKey, JSONObject(json))
                    } catch (e: JSONException) {
                        inputPayload.put(contextualKey, it[contextualKey])
                    }
                } else {
                    inputPayload.put(contextualKey, it[contextualKey])
                }
            }
        }

        // A "geo" entry supplied in the contextual params takes priority over the stored device
        // location.
        if (!inputPayload.has(CONTEXT_GEO)) {
            inputPayload.put(
                CONTEXT_GEO,
                defaultGeoObject(context)
            )
        }

        embedViewModel.placementModel?.sponsorshipId?.let {
            val sponsorArray = JSONArray()
            // The server receives the sponsorship id as a one-element array.
            sponsorArray.put(it)
            inputPayload.put("sponsorship_id", sponsorArray)
        }

        Utility.showLog("FEED_PAYLOAD", "${feedInterface != null} $inputPayload")
        val requestBody: RequestBody = Utility.getRequestBody(inputPayload.toString())
        embedViewModel.apiService = BaseAPIService(
            context,
            "feed/v1/home",
            requestBody,
            true,
            object : ResponseListener {
                override fun onSuccess(response: String) {
                    // Status is set to COMPLETED before the body is parsed, so a malformed body
                    // still reads as completed. Parse errors are only printed.
                    try {
                        // update status to completed
                        updateApiStatus(APIStatus.COMPLETED, embedViewModel, sectionId)

                        embedViewModel.embedStatus = EmbedPlacementLoadStatus.COMPLETED
                        embedViewModel.apiService = null

                        val responseData = JSONObject(response).getJSONObject("data")

                        // Set end of results
                        if (sectionId.isNotEmpty()) {
                            // end_of_feed is kept per section for section loads and per embed for
                            // the main feed.
                            embedViewModel.sectionItems.firstOrNull{ it.id == sectionId }?.isEndOfResults = responseData.optBoolean("end_of_feed", false)
                        } else {
                            embedViewModel.isEndOfResults = responseData.optBoolean("end_of_feed", false)
                        }

                        if (responseData.has("has_section")) {
                            embedViewModel.placementModel?.hasSection =
                                responseData.optBoolean(
                                    "has_section",
                                    false
                                )
                        }

                        if (responseData.has("no_of_videos")) {
                            embedViewModel.noOfVideos = responseData.optInt("no_of_videos", 0)
                        }

                        // The session is stored per placementId as well as on the model.
                        if (responseData.has("page_session")) {
                            embedViewModel.pageSession =
                                responseData.optString("page_session", "")

                            // put new pageSession in sharedPreference with placementID as key.
                            SharedPrefUtils.setStringPreference(
                                context,
                                "old_page_session_${placementId}",
                                embedViewModel.pageSession
                            )
                        }

                        if (responseData.has("expiry")) {
                            embedViewModel.expireMillis = responseData.optLong("expiry", 0)
                        }

                        if (responseData.has("feeds")) {
                            val feedArr = responseData.getJSONArray("feeds")
                            val fetchedFeedsList =
                                FeedViewModel.parseFeedData(context, feedArr)

                            // filter data
                            fetchedFeedsList.removeIf(FeedFilter(embedViewModel))
                            if (fetchedFeedsList.isEmpty()) {
                                embedViewModel.embedInterface?.onEmbedFeedEmpty()
                                if (isFirstLoad) {
                                    sendPlacementInitialized(embedViewModel)
                                }
                                return
                            }

                            // if section id is there then filtered data is parsed and add them in that section
                            if (!sectionId.isNullOrEmpty()) {
                                val model = embedViewModel.sectionItems.firstOrNull { it.id == sectionId }
                                model?.feeds?.addAll(fetchedFeedsList)
                            } else if (fetchedFeedsList.isNotEmpty()) {
                                if (isRefresh) {
                                    // A refresh replaces the main feed instead of appending to it.
                                    embedViewModel.feedItems.clear()
                                }

                                val allCaughtUpIndex =
                                    embedViewModel.feedItems.indexOfFirst { it.type == ExploreVideoType.ALL_CAUGHT_UP }
                                // Keeps at most one all-caught-up card: if the list already has
                                // one, incoming ones are removed.
                                if (allCaughtUpIndex != -1) {
                                    // if all caugh up card is present then remove it from list before adding new data in list
                                    fetchedFeedsList.removeIf(FeedFilters.allCaughtUp)
                                }
                                embedViewModel.feedItems.addAll(fetchedFeedsList)

                                embedViewModel.prepareFeedPositions()
                            }

                            // The embed's own interface is skipped once its fixed grid is filled.
                            // feedInterface below is always told about the loaded feed.
                            if (isFirstLoad || TextUtils.isEmpty(sectionId)) {
                                embedViewModel.embedInterface?.let {
                                    if (!embedViewModel.isFixedGridFilled) {
                                        it.onEmbedFeedLoaded(fetchedFeedsList, isFirstLoad, isRefresh)
                                    }
                                }
                            }
                            feedInterface?.onEmbedFeedLoaded(
                                fetchedFeedsList, isFirstLoad,
                                isRefresh
                            )
                        }

                        if (isFirstLoad) {
                            sendPlacementInitialized(embedViewModel)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(error: String) {
                    embedViewModel.apiService = null
                    updateApiStatus(APIStatus.FAILED, embedViewModel, sectionId)
                    embedViewModel.embedStatus = EmbedPlacementLoadStatus.FAILED
                    // For this error code the failure is flagged through the third argument, and
                    // Placement Initialized is still sent.
                    if (error.equals("6600", ignoreCase = true)) {
                        embedViewModel.embedInterface?.onEmbedFailure(isFirstLoad, isRefresh, true)
                        sendPlacementInitialized(embedViewModel)
                    } else {
                        embedViewModel.embedInterface?.onEmbedFailure(isFirstLoad, isRefresh)
                    }
                    feedInterface?.onEmbedFailure(isFirstLoad, isRefresh)
                    // Like the pre-request check, refreshes never report noNetwork.
                    if (!Utility.isNetworkAvailable(context) && !isRefresh) {
                        embedViewModel.embedInterface?.noNetwork()
                        feedInterface?.noNetwork()
                    }
                }
            },
            "GO_POST",
            false
        )
    }

    /*
    * clear master array
    */
    fun reset() {
        // Embeds are dropped, so callbacks still in flight find no model and update nothing.
        embedViewModels.clear()
    }

    /**
     * With no embed, every property falls back to an empty string, 0 or an empty array.
     */
    private fun sendPlacementInitialized(embedViewModel: EmbedViewModel?) {
        val sectionNames = embedViewModel?.feedItems?.mapNotNull { it.section?.title }?.toTypedArray() ?: arrayOf<String>()
        val sectionIds = embedViewModel?.feedItems?.mapNotNull { it.section?.id }?.toTypedArray() ?: arrayOf<String>()

        // send placement initialized analytics event
        val placementModel = embedViewModel?.placementModel
        val eventProperties = HashMap<String, Any>()
        eventProperties["placement_id"] = placementModel?.id ?: ""
        eventProperties["style_id"] = placementModel?.type ?: ""
        eventProperties["feed_style"] = placementModel?.feedType ?: ""
        eventProperties["has_sections"] = placementModel?.hasSection ?: ""
        // Counts all feed items when the placement has sections, else 0. Example: hasSection true
        // with 12 items gives 12.
        eventProperties["section_count"] =
            if (placementModel?.hasSection == true) embedViewModel?.feedItems?.size ?: 0 else 0
        eventProperties["section_id"] = JSONArray(sectionIds)
        eventProperties["section_name"] = JSONArray(sectionNames)
        eventProperties["placement_layout"] = placementModel?.type ?: ""
        embedViewModel?.contextualParams?.let {
            ContextualParamsHelper.addIhRudderParamsForEvent(it, eventProperties)
            // Contextual params are merged last, so they overwrite any built-in property with the
            // same key.
            eventProperties.putAll(it)
        }
        NetworkTimingManager.addApiDetails(eventProperties)
        GenuInApplication.getInstance()
            ?.sendEventLogs(null, "Placement Initialized", eventProperties)
    }
}
