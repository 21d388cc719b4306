/*
 * Builds and sends the app's HTTP requests through RetrofitBuilder's services, choosing the
 * service, the path prefix ("/api/v3/", "/api/v4/" or "/goservices/") and the headers from a
 * method-type string, then hands each enqueued call to a callback class. Each request constructor
 * checks the network, may show the shared progress dialog, and starts one request at once. Without
 * a network, the listener gets the offline message instead. Request details kept in public fields
 * let onAPICallRefreshEvent resend a request after a token refresh or SSO sign-in; forceLogout and
 * onSSOCallRefreshEvent drive that through EventBus events and RefreshTokenManager's status.
 * logout clears the stored session, resets shared managers and opens the start screen.
 */
package com.lanmedor.core.data.remote.webservices

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.text.TextUtils
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.GenuinClassResolver
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinCoroutineScope
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.LogType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.APICallRefreshEvent
import com.lanmedor.core.data.eventbus.SSOCallRefreshEvent
import com.lanmedor.core.data.viewmodel.BrandListManager
import com.lanmedor.core.data.viewmodel.EmbedManager
import com.lanmedor.core.data.viewmodel.FeedViewModel
import com.lanmedor.core.data.viewmodel.RefreshTokenManager
import com.lanmedor.core.data.viewmodel.SSOManager
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import java.io.InputStream

/**
 * Each instance starts its request from its constructor, so a new request needs a new instance;
 * cancelCall reaches only the call this instance stored last.
 */
class BaseAPIService {

    /**
     * Overwritten by every process method and by the download and upload constructors; cancelCall
     * cancels it and sets it back to null.
     */
    private var call: Call<ResponseBody>? = null
    private val responseListener: com.lanmedor.core.core.interfaces.ResponseListener?
    /** The listener as ProcessRequestCallback reads it. */
    val mResponseListener: com.lanmedor.core.core.interfaces.ResponseListener? get() = responseListener
    /**
     * Source of stored preferences, the package name and the logout navigation; when it is null,
     * getHeaders sends an empty x-app-bundle.
     */
    private val context: Context?
    private var showProgress:Boolean = false
    /** Whether this request put up the progress dialog (its callback takes it down). */
    val isProgressShowing: Boolean get() = showProgress
    /**
     * Set only in the constructors, so a resent request's latency also counts the wait for the
     * refresh. Example: built at 1 000 ms and logged at 1 350 ms gives a latency of 350.
     */
    private var startTime : Long = 0

    /**
     * These six fields are read only by onAPICallRefreshEvent to resend a request. No constructor
     * sets them, so they must be filled before an APICallRefreshEvent reaches this instance.
     */
    var endpoint: String? = null
    var apiMethodType: String? = null
    var showLoader = false
    var requestBody: RequestBody? = null
    var callContext: Context? = null
    var queryMap: Map<String, Any>? = null
    /**
     * Elapsed-realtime stamp of the last full logout by this instance. It is an instance field, so
     * two instances don't share the 500 ms guard.
     */
    private var lastLogoutTime: Long = 0

    /**
     * Body-request path. With a network it may show the dialog, then processRequest builds the
     * call from apiMethodType. With a null listener, the offline case reports nothing.
     */
    constructor(context: Context?, endpoint: String?, requestBody: RequestBody?, showLoader: Boolean, responseListener: com.lanmedor.core.core.interfaces.ResponseListener?,
        apiMethodType: String?, showProgress: Boolean) {
        this.context = context
        this.responseListener = responseListener
        this.showProgress = showProgress
        startTime = System.currentTimeMillis()
        if (Utility.isNetworkAvailable(context)) {
            if (showProgress) {
                showProgressDialog(context)
            }
            Utility.showLog("gn-access-token", endpoint)
            processRequest(endpoint, requestBody, showLoader, context, apiMethodType)
        } else {
            if (responseListener != null) {
                responseListener.onFailure("Uh-oh. We can't connect to your internet. Please check your internet and try again.")
            }
        }
    }

    /**
     * A request whose body comes as text, sent as bodyMediaType (JSON unless told). Java sees only the full form, so
     * its calls with a null body keep meaning the RequestBody constructor.
     */
    constructor(context: Context?, endpoint: String?, body: String, showLoader: Boolean, responseListener: com.lanmedor.core.core.interfaces.ResponseListener?,
        apiMethodType: String?, showProgress: Boolean, bodyMediaType: String = "application/json; charset=utf-8") :
            this(context, endpoint, body.toRequestBody(bodyMediaType.toMediaType()), showLoader, responseListener, apiMethodType, showProgress)

    /**
     * Query path for GET_DATA, DELETE_WITH_QUERY, GO_GET_DATA and V4_GET_DATA. Null-valued entries
     * are dropped first, so {page=1, q=null} is sent as {page=1}.
     */
    constructor(context: Context?, endpoint: String?, showLoader: Boolean, queryMap: Map<String, *>?, responseListener: com.lanmedor.core.core.interfaces.ResponseListener,
        apiMethodType: String?, showProgress: Boolean) {
        this.context = context
        this.responseListener = responseListener
        this.showProgress = showProgress
        startTime = System.currentTimeMillis()
        if (Utility.isNetworkAvailable(context)) {
            if (showProgress) {
                showProgressDialog(context)
            }
            Utility.showLog("gn-access-token", endpoint)
            processGetORDeleteRequest(endpoint, withoutNullValues(queryMap), showLoader, context, apiMethodType, null)
        } else {
            responseListener.onFailure("Uh-oh. We can't connect to your internet. Please check your internet and try again.")
        }
    }

    /**
     * Same as the query constructor, but it also passes list, which only the GO_GET_DATA branch of
     * processGetORDeleteRequest uses.
     */
    constructor(context: Context?, endpoint: String?, showLoader: Boolean, queryMap: Map<String, *>?, list: List<String>?, responseListener: com.lanmedor.core.core.interfaces.ResponseListener, apiMethodType: String?, showProgress: Boolean) {
        this.context  = context
        this.responseListener = responseListener
        this.showProgress = showProgress
        startTime = System.currentTimeMillis()
        if (Utility.isNetworkAvailable(context)) {
            if (showProgress) {
                showProgressDialog(context)
            }
            Utility.showLog("gn-access-token", endpoint)
            processGetORDeleteRequest(endpoint, withoutNullValues(queryMap), showLoader, context, apiMethodType, list)
        } else {
            responseListener.onFailure("Uh-oh. We can't connect to your internet. Please check your internet and try again.")
        }
    }

    /**
     * The extra Boolean tells this overload apart from the query constructor; the request goes to
     * processDeepLinkRequest, which always uses the v3 prefix.
     */
    constructor(context: Context?, endpoint: String?, showLoader: Boolean, queryMap: Map<String, *>?, responseListener: com.lanmedor.core.core.interfaces.ResponseListener,
        apiMethodType: String?, isDeepLink: Boolean, showProgress: Boolean) {
        this.context  = context
        this.responseListener = responseListener
        this.showProgress = showProgress
        startTime = System.currentTimeMillis()
        if (Utility.isNetworkAvailable(context)) {
            if (showProgress) {
                showProgressDialog(context)
            }
            Utility.showLog("gn-access-token", endpoint)
            processDeepLinkRequest(endpoint, withoutNullValues(queryMap), showLoader, context, apiMethodType)
        } else {
            responseListener.onFailure("Uh-oh. We can't connect to your internet. Please check your internet and try again.")
        }
    }

    /**
     * Download path: it has no listener and shows no dialog. DownloadCallback gets onResponse, and
     * mResponseListener returns null for this instance.
     */
    constructor(context: Context, fileUrl: String, onResponse: (InputStream?) -> Unit) {
        this.context = context
        this.responseListener = null
        this.showProgress = false
        startTime = System.currentTimeMillis()
        try {
            // This path has no network check. Any exception is printed, and onResponse is invoked
            // with null.
            call = RetrofitBuilder.getDownloadResourceService().downloadFile(fileUrl)
            if (call != null)  {
                call!!.enqueue(DownloadCallback(onResponse))
            }
        } catch (e: Exception) { e.printStackTrace()
            onResponse(null)
        }
    }

    /**
     * Upload path through a progress-reporting service built on baseURL. When progressListener is
     * null, no call is built, nothing is enqueued and the listener is never called.
     */
    constructor(context: Context?, baseURL: String?, endPoint: String?, requestBody: RequestBody?, responseListener: com.lanmedor.core.core.interfaces.ResponseListener, progressListener: ProgressInterceptor.ProgressListener?) {
        this.context = context
        this.responseListener = responseListener
        showProgress = false
        startTime = System.currentTimeMillis()
        if (Utility.isNetworkAvailable(context)) {
            call = progressListener?.let { RetrofitBuilder.getUploadWebService(baseURL, it).uploadFile(endPoint, requestBody) }
            if (call != null)  {
                call!!.enqueue(UploadCallback(responseListener))
            }
        } else {
            responseListener.onFailure("Uh-oh. We can't connect to your internet. Please check your internet and try again.")
        }
    }

    /**
     * Builds the headers for normal requests. A stored gn-access-token goes out as a Bearer value,
     * and genu_xat goes in x-auth-token only when that token is empty. x-brand-id is added only
     * for a non-zero brand id. Example: an empty access token, a set genu_xat and brandId 7 give
     * x-auth-token, x-brand-id=7, x-sdk-version and x-app-bundle. The logs show only masked
     * values.
     */
    fun getHeaders(): HashMap<String, Any> {
        val userToken: String? = context.let { SharedPrefUtils.getStringPreference(it, "genu_xat") }
        val token: String? = context.let { SharedPrefUtils.getStringPreference(it, "gn-access-token") }
        val brandId = SDKSettings.brandConfigs?.brandId ?: 0
        val headers = HashMap<String, Any>()
        if (!TextUtils.isEmpty(token)) {
            headers["Authorization"] = "Bearer $token"
            Utility.showLog("gn-access-token", "Bearer ****")
        } else if (!TextUtils.isEmpty(userToken)) {
            headers["x-auth-token"] = userToken!!
            Utility.showLog("x-auth-token", "****")
        }
        if (brandId != 0) {
            headers["x-brand-id"] = brandId
        }

        headers["x-sdk-version"] = "2.1.3"

        headers["x-app-bundle"] = context?.packageName ?: ""
        return headers
    }

    /**
     * Like getHeaders, but it authorizes with gn-refresh-token and never sends x-auth-token.
     * processRequest uses it only for a V4_POST with a body to auth/session/refresh.
     */
    fun getRefreshHeaders(): HashMap<String, Any> {
        val refreshToken: String? = context.let { SharedPrefUtils.getStringPreference(it, "gn-refresh-token") }
        val brandId = SDKSettings.brandConfigs?.brandId ?: 0
        val headers = HashMap<String, Any>()
        if (!TextUtils.isEmpty(refreshToken)) {
            headers["Authorization"] = "Bearer $refreshToken"
            Utility.showLog("gn-refresh-token", "Bearer ****")
        }
        if (brandId != 0) {
            headers["x-brand-id"] = brandId
        }

        headers["x-sdk-version"] = "2.1.3"

        headers["x-app-bundle"] = context?.packageName ?: ""
        return headers
    }

    /**
     * After the field is cleared, a second call does nothing.
     */
    fun cancelCall() {
        if (call != null) {
            if (call != null) call!!.cancel()
            call = null
        }
    }

    /**
     * Reads the stored login flag through SharedPrefUtils.
     */
    fun isLoggedIn(): Boolean {
        return SharedPrefUtils.getBoolPreference(context, "login")
    }

    // Replays the original request once the token refresh has settled
    @Subscribe
    fun onAPICallRefreshEvent(apiCallRefreshEvent: APICallRefreshEvent?) {
        // Unregisters first, so this instance reacts to only one refresh event, even when it then
        // resends nothing.
        EventBus.getDefault().unregister(this)
        // A resend happens when the refresh COMPLETED, or when it FAILED while appNavigator is
        // null. Any other status drops the request silently.
        if (RefreshTokenManager.getInstance()
                ?.status == RefreshTokenManager.RefreshTokenAPIStatus.COMPLETED || (NavigatorRegistry.appNavigator == null &&
                        RefreshTokenManager.getInstance()?.status == RefreshTokenManager.RefreshTokenAPIStatus.FAILED)) {
            // In the failed case, the listed endpoints are dropped; every other endpoint is still
            // resent.
            if (NavigatorRegistry.appNavigator == null &&
                    RefreshTokenManager.getInstance()?.status == RefreshTokenManager.RefreshTokenAPIStatus.FAILED &&
                    (endpoint.equals("users/mini_profile") ||
                            endpoint.equals("users/device/update") ||
                            endpoint.equals("wallets/getbalance") ||
                            endpoint.equals("home/communities") ||
                            endpoint.equals("notification_count") ||
                            endpoint.equals("users/conversation/read/"))) {
                //do nothing
            } else {
                // Picks the process method from the stored apiMethodType, as the constructors do.
                // The four query types go back through processGetORDeleteRequest without a list,
                // DEEP_LINK goes through processDeepLinkRequest, and everything else goes through
                // processRequest.
                if (!TextUtils.isEmpty(apiMethodType) && (apiMethodType.equals("GET_DATA", ignoreCase = true) || apiMethodType.equals(
                        "DELETE_WITH_QUERY", ignoreCase = true
                    ) || apiMethodType.equals("GO_GET_DATA", ignoreCase = true) || apiMethodType.equals(
                        "V4_GET_DATA", ignoreCase = true
                    ))) {
                    // The resend uses callContext for the callback, but getHeaders is called again
                    // and reads preferences through context. The call therefore carries whatever
                    // token is stored at that moment.
                    processGetORDeleteRequest(endpoint, queryMap, showLoader, callContext, apiMethodType, null)
                } else if (!TextUtils.isEmpty(apiMethodType) && apiMethodType.equals(
                        "DEEP_LINK", ignoreCase = true
                    )) {
                    processDeepLinkRequest(endpoint, queryMap, showLoader, callContext, apiMethodType)
                } else {
                    processRequest(endpoint, requestBody, showLoader, callContext, apiMethodType)
                }
            }
        }
    }

    @Subscribe
    fun onSSOCallRefreshEvent(ssoCallRefreshEvent: SSOCallRefreshEvent?) {
        // A successful SSO sign-in sets the status to COMPLETED and posts APICallRefreshEvent so
        // that waiting instances resend. A null or failed event sets FAILED, posts the same event
        // and then logs out.
        if (ssoCallRefreshEvent != null && ssoCallRefreshEvent.isSuccess()) {
            RefreshTokenManager.getInstance()?.status = RefreshTokenManager.RefreshTokenAPIStatus.COMPLETED
            val apiCallRefreshEvent = APICallRefreshEvent()
            EventBus.getDefault().post(apiCallRefreshEvent)
        } else {
            RefreshTokenManager.getInstance()?.status = RefreshTokenManager.RefreshTokenAPIStatus.FAILED
            EventBus.getDefault().post(APICallRefreshEvent())
            logout()
        }
    }

    /**
     * Maps apiMethodType to a service and path prefix by exact, case-sensitive match, unlike
     * processGetORDeleteRequest. Example: V4_POST with endpoint users/x and a body goes to the v4
     * service at /api/v4/users/x with getHeaders. A null or unmatched type leaves call as it was.
     */
    fun processRequest(endpoint: String?, requestBody: RequestBody?, showLoader: Boolean, context: Context?, apiMethodType: String?) {

        if (apiMethodType != null) {
            when (apiMethodType) {
                "GET" -> {
                    call = RetrofitBuilder.getWebService().doRequestGetWithHeader(
                        getHeaders(), "/api/v3/" + endpoint
                    )
                }

                "V4_GET" -> {
                    call = RetrofitBuilder.getV4WebService().doRequestGetWithHeader(
                        getHeaders(), "/api/v4/" + endpoint
                    )
                }

                "POST" -> {
                    // switch_profile goes to v3 for users that Utility.isOldUser reports as old,
                    // and to v4 otherwise; every other POST uses v3.
                    call = if (endpoint.equals("switch_profile") || endpoint.equals("switch_profile")) {
                        if (Utility.isOldUser(context)) {
                            RetrofitBuilder.getWebService().doRequestPostWithHeader(
                                getHeaders(), "/api/v3/" + endpoint, requestBody
                            )
                        }
                        else{
                            RetrofitBuilder.getV4WebService().doRequestPostWithHeader(
                                getHeaders(), "/api/v4/" + endpoint, requestBody
                            )
                        }
                    }
                    else{
                        RetrofitBuilder.getWebService().doRequestPostWithHeader(
                            getHeaders(), "/api/v3/" + endpoint, requestBody
                        )
                    }
                }

                "V4_POST" -> {
                    // Without a body, the v4 POST uses doRequestPost with no body. The refresh
                    // endpoint gets refresh headers only when a body is present.
                    call = if (requestBody == null) {
                        RetrofitBuilder.getV4WebService().doRequestPost(getHeaders(), "/api/v4/" + endpoint)
                    } else if (endpoint.equals("auth/session/refresh")) {
                        RetrofitBuilder.getV4WebService().doRequestPostWithHeader(getRefreshHeaders(), "/api/v4/" + endpoint, requestBody)
                    } else {
                        RetrofitBuilder.getV4WebService().doRequestPostWithHeader(getHeaders(), "/api/v4/" + endpoint, requestBody)
                    }
                }

                "PATCH" -> {
                    call = RetrofitBuilder.getWebService().doRequestPatchWithHeader(getHeaders(), "/api/v3/" + endpoint, requestBody)
                }

                "PUT" -> {
                    call = RetrofitBuilder.getWebService().doRequestPutWithHeader(getHeaders(), "/api/v3/" + endpoint, requestBody)
                }

                "GO_GET_DATA" -> {
                    call = RetrofitBuilder.getGoWebService().doRequestGetWithHeader(getHeaders(), "/goservices/" + endpoint)
                }

                "GO_POST" -> {
                    // Same body split for the go service; a bodiless GO_POST uses doRequestPost.
                    call = if (requestBody == null) {
                        RetrofitBuilder.getGoWebService().doRequestPost(getHeaders(), "/goservices/" + endpoint)
                    } else {
                        RetrofitBuilder.getGoWebService().doRequestPostWithHeader(getHeaders(), "/goservices/" + endpoint, requestBody)
                    }
                }

                "GO_PUT" -> {
                    call = RetrofitBuilder.getGoWebService().doRequestPutWithHeader(getHeaders(), "/goservices/" + endpoint, requestBody)
                }

                "DELETE" -> {
                    call = RetrofitBuilder.getWebService().doRequestDelete(getHeaders(), "/api/v3/" + endpoint)
                }
            }
        }
        if (call != null) {
            // Passes this instance and the request details to ProcessRequestCallback, which
            // handles the response.
            call!!.enqueue(ProcessRequestCallback(requestBody, this@BaseAPIService, endpoint, context, showLoader, apiMethodType))
        }
    }

    /**
     * Matches apiMethodType without regard to case; `String?.equals` returns false for a null
     * type. A null or other type falls to the last branch, a plain v3 GET that sends neither
     * queryMap nor list.
     */
    fun processGetORDeleteRequest( endpoint: String?, queryMap: Map<String, Any>?, showLoader: Boolean, context: Context?, apiMethodType: String?, list: List<String>?) {

        call = if (apiMethodType.equals("GET_DATA", ignoreCase = true)) {
            RetrofitBuilder.getWebService().doRequestGetWithQueryMap(getHeaders(), "/api/v3/" + endpoint, queryMap)
        } else if (apiMethodType.equals("DELETE_WITH_QUERY", ignoreCase = true)) {
            RetrofitBuilder.getWebService().doRequestDeleteWithQueryMap(getHeaders(), "/api/v3/" + endpoint, queryMap)
        } else if (apiMethodType.equals("GO_GET_DATA", ignoreCase = true)) {
            // list is used only here. With a list, both the list and the map go through
            // doRequestGetWithQueryList.
            if(list == null) {
                RetrofitBuilder.getGoWebService().doRequestGetWithQueryMap(getHeaders(), "/goservices/" + endpoint, queryMap)
            }
            else{
                RetrofitBuilder.getGoWebService().doRequestGetWithQueryList(getHeaders(), "/goservices/" + endpoint, list, queryMap)
            }
        } else if (apiMethodType.equals("V4_GET_DATA", ignoreCase = true)) {
            RetrofitBuilder.getV4WebService().doRequestGetWithQueryMap(getHeaders(), "/api/v4/" + endpoint, queryMap)
        } else {
            RetrofitBuilder.getWebService().doRequestGetWithHeader(getHeaders(), "/api/v3/" + endpoint)
        }
        if (call != null) {
            // The callback also gets queryMap and the method type with this instance.
            call!!.enqueue(GetOrDeleteRequestCallback(this@BaseAPIService, endpoint, context, showLoader, apiMethodType, queryMap))
        }
    }


    fun processDeepLinkRequest( endpoint: String?, queryMap: Map<String, Any>?, showLoader: Boolean, context: Context?, apiMethodType: String?) {

        // Only an empty map sends no query. A null map goes to the query branch as null, as a
        // non-empty one does. Example: {} uses doRequestGetWithHeader, and {id=5} uses
        // doRequestGetWithQueryMap.
        call = if (queryMap != null && queryMap.isEmpty()) {
            RetrofitBuilder.getDeepLinkWebService().doRequestGetWithHeader(getHeaders(), "/api/v3/" + endpoint)
        } else {
            RetrofitBuilder.getDeepLinkWebService().doRequestGetWithQueryMap(getHeaders(), "/api/v3/" + endpoint, queryMap)
        }
        if (call != null) {
            call!!.enqueue(DeepLinkRequestCallback(this@BaseAPIService, endpoint, context, showLoader, apiMethodType, queryMap))
        }
    }

    /**
     * Two paths: with no appNavigator it hands over to SDKSettings.forceLogout; otherwise it does
     * the full local sign-out below.
     */
    fun logout() {
        val now = SystemClock.elapsedRealtime()
        // A call within 500 ms of the last full logout returns at once. Example: with
        // lastLogoutTime 10 000 and now 10 300 it returns; with now 10 600 it goes on.
        if (now - lastLogoutTime < 500) return
        if (NavigatorRegistry.appNavigator == null) {
            context?.let { SDKSettings.forceLogout(it) }
        } else {
            // The stamp is set before any clearing, so repeated failures on this instance in quick
            // succession run the sign-out only once.
            lastLogoutTime = now
            GenuInApplication.instance?.flushAndResetSegment()
            NavigatorRegistry.uiNavigator?.disconnectSocket()
            // These preferences are read before clearPref and handed, with this instance, to
            // AdIdObserverCallback.
            val firebaseToken: String? =
                context.let { SharedPrefUtils.getStringPreference(it, "firebase_token") }
            val deviceToken: String? =
                context.let { SharedPrefUtils.getStringPreference(it, "device_token") }
            val advertiseId: String? =
                context.let { SharedPrefUtils.getStringPreference(it, "advertise_id") }
            val isNotificationPermissionAsked = context.let {
                SharedPrefUtils.getBoolPreference(
                    it,
                    "is_noti_per_asked"
                )
            }
            val isSwipeGestureSkipped = context.let { SharedPrefUtils.getBoolPreference(it, "swipe_gesture") }
            val isDoubleTapGestureSkipped = context.let { SharedPrefUtils.getBoolPreference(it, "double_tap_gesture") }
            val isHomeMenuGestureSkipped = context.let { SharedPrefUtils.getBoolPreference(it, "home_menu_gesture") }
            val isCommunityCreateGestureSkipped = context.let { SharedPrefUtils.getBoolPreference(it, "community_create_gesture") }
            val isPlayPauseGestureSkipped = context.let { SharedPrefUtils.getBoolPreference(it, "play_pause_gesture") }
            val isMuteUnMuteGestureSkipped = context.let { SharedPrefUtils.getBoolPreference(it, "mute_un_mute_gesture") }

            SharedPrefUtils.clearPref(context, AdIdObserverCallback(
                    this,
                    firebaseToken,
                    advertiseId,
                    deviceToken,
                    isSwipeGestureSkipped,
                    isDoubleTapGestureSkipped,
                    isHomeMenuGestureSkipped,
                    isPlayPauseGestureSkipped,
                    isMuteUnMuteGestureSkipped,
                    isCommunityCreateGestureSkipped,
                    isNotificationPermissionAsked
                )
            )

            // WorkInfoObserver is created on the shared coroutine scope and gets this instance.
            GenuinCoroutineScope.scope.launch {
                WorkInfoObserver(this@BaseAPIService)
            }

            GenuInApplication.instance?.clearUserInfo()
            FeedViewModel.getInstance()?.reset()
            BrandListManager.getInstance()?.reset()
            EmbedManager.getInstance()?.resetAllBrandFeeds()
            NavigatorRegistry.aiNavigator?.clearAllData()
            RetrofitBuilder.allRequestsCancel()
            // The start screen is looked up by name; if it resolves to null, no activity is
            // started. The flags clear the existing task, so the back stack holds only the new
            // screen.
            val getStartedActivityClass = GenuinClassResolver.getGenuinActivityClass("GetStartedActivity")
            getStartedActivityClass?.let {
                val intent = Intent(context, it)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("isDelay", true)
                context?.let { it1 ->
                    AppCompatEmbedActivity.startActivity(
                        it1, intent, true
                    )
                }
            }
        }
    }

    /**
     * Dismisses the shared dialog and blanks device_token. It then either tries the SSO sign-in
     * again or marks the refresh FAILED and logs out.
     */
    fun forceLogout(){
        dismissProgressDialog()
        SharedPrefUtils.setStringPreference(context, "device_token", "")
        // The SSO retry applies only when there is no appNavigator and a client SSO token exists.
        // The FORCE_LOGOUT_WITH_SSO status means a sign-in is already under way, so a repeat call
        // in that state does nothing more.
        if(NavigatorRegistry.appNavigator == null && !SDKSettings.getClientSSOToken().isNullOrEmpty()) {
            if(RefreshTokenManager.getInstance()?.status != RefreshTokenManager.RefreshTokenAPIStatus.FORCE_LOGOUT_WITH_SSO) {
                RefreshTokenManager.getInstance()?.status = RefreshTokenManager.RefreshTokenAPIStatus.FORCE_LOGOUT_WITH_SSO
                try {
                    SharedPrefUtils.setStringPreference(context, "client_sso_token", "")
                    // The sign-in result comes back as SSOCallRefreshEvent, which
                    // onSSOCallRefreshEvent turns into COMPLETED or FAILED.
                    SSOManager.ssoLogin(context!!, SDKSettings.getClientSSOToken(), SDKSettings.getParams()) { isSuccess -> EventBus.getDefault().post(SSOCallRefreshEvent(isSuccess)) }
                }catch (e: Exception){
                    RefreshTokenManager.getInstance()?.status = RefreshTokenManager.RefreshTokenAPIStatus.FAILED
                    EventBus.getDefault().post(APICallRefreshEvent())
                    logout()
                }
            }
        }else{
            // Posting APICallRefreshEvent with FAILED lets waiting instances decide in
            // onAPICallRefreshEvent whether to resend anything.
            RefreshTokenManager.getInstance()?.status = RefreshTokenManager.RefreshTokenAPIStatus.FAILED
            EventBus.getDefault().post(APICallRefreshEvent());
            logout()
        }
    }

    /**
     * Reports a failed call with its url, body, error text and latency since construction. The
     * exact error text "Canceled" is not reported, so those calls stay out of the logs.
     */
    fun sendAPIFailureLogs(url: String?, requestBody: String?, errorResponse: String?){
        if(errorResponse != "Canceled") {
            val userToken: String? =
                context.let { SharedPrefUtils.getStringPreference(it, "genu_xat") }
            val token: String? =
                context.let { SharedPrefUtils.getStringPreference(it, "gn-access-token") }
            val latency = System.currentTimeMillis() - startTime
            val data = java.util.HashMap<String, Any?>()
            data["url"] = url
            data["request_body"] = requestBody
            data["error_response"] = errorResponse ?: ""
            data["latency"] = latency
            // userToken is chosen unless it is exactly empty, and only a masked value is sent. A null token is sent as null.
            val chosenToken = if (userToken == "") token else userToken
            data["token"] = if (chosenToken == null) null else "****"
            GenuInApplication.instance?.sendEventLogs(
                null,
                "Api Failure",
                data, LogType.API
            )
        }
    }

    /**
     * Reports the same latency measure for successful calls, without body, error or token.
     */
    fun sendAPISuccessLogs(url: String?){
        val latency = System.currentTimeMillis() - startTime
        val data = java.util.HashMap<String, Any?>()
        data["url"] = url
        data["latency"] = latency
        GenuInApplication.instance?.sendEventLogs(
            null,
            "Api Success",
            data,LogType.API
        )
    }

    /** A listener given the body on success and the failure message on failure (core's ResponseListener). */
    interface ResponseListener : com.lanmedor.core.core.interfaces.ResponseListener

    /** One callback for both outcomes: the failure message ("" on success) and the body ("" on failure). */
    interface OnAPIResponseListener : com.lanmedor.core.core.interfaces.ResponseListener {
        fun onResponse(errorString: String, bodyString: String)

        override fun onSuccess(resultString: String?) {
            onResponse("", resultString ?: "")
        }

        override fun onFailure(errorString: String?) {
            onResponse(errorString ?: "", "")
        }
    }

    /**
     * One callback for both outcomes: on success the answer's "message" ("" when it has none) and the answer as
     * JSON (null when the body is not a JSON object); on failure the failure message and null.
     */
    interface ResponseHandler : com.lanmedor.core.core.interfaces.ResponseListener {
        fun onResponse(message: String, response: JSONObject?)

        override fun onSuccess(resultString: String?) {
            // A null result is parsed as an empty string, which org.json rejects, so json is null;
            // any body that is not a JSON object gives null too.
            val json = try { JSONObject(resultString ?: "") } catch (e: JSONException) { null }
            // optString returns "" when the object has no "message" key.
            onResponse(json?.optString("message").orEmpty(), json)
        }

        override fun onFailure(errorString: String?) {
            onResponse(errorString ?: "", null)
        }
    }

    companion object {
        /** A query map as Retrofit sends it: entries without a value are left out. */
        @JvmStatic
        fun withoutNullValues(map: Map<String, *>?): Map<String, Any>? {
            if (map == null) return null
            val out = LinkedHashMap<String, Any>()
            // LinkedHashMap keeps the caller's key order. An empty input gives an empty map, not
            // null.
            for ((key, value) in map) if (value != null) out[key] = value
            return out
        }

        /**
         * Static, so one progress dialog is shared by every instance and by any code that calls
         * these methods.
         */
        var pd: ProgressDialog? = null

        @JvmStatic
        fun dismissProgressDialog() {
            try {
                if (pd != null && pd!!.isShowing) {
                    pd?.dismiss()
                }
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
        }

        @JvmStatic
        val isShowingProgressDialog: Boolean
            get() {
                return try {
                    // Reports false when no dialog was ever made, and also when the check throws.
                    pd != null && pd!!.isShowing
                } catch (e: java.lang.Exception) {
                    Utility.showLogException(e)
                    false
                }
            }

        @JvmStatic
        fun showProgressDialog(context: Context?) {
            try {
                // The context must be an Activity. Any other Context throws ClassCastException,
                // which the catch logs, so no dialog appears. A visible dialog is kept, so at most
                // one is shown at a time.
                if (context != null && !(context as Activity).isFinishing) {
                    if (!isShowingProgressDialog) {
                        // The dialog is indeterminate and the user cannot cancel it; its content
                        // is replaced by progress_bar on a transparent window.
                        pd = ProgressDialog.show(context, null, null, true, false)
                        pd?.setContentView(R.layout.progress_bar)
                        pd?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        pd?.show()
                    }
                }
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
        }
    }
}
