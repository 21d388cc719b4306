package com.lanmedor.core.data.remote.webservices

import android.content.Context
import androidx.work.WorkManager
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.InputStream

/** A file download: onResponse gets the body's stream, or null when the download failed. */
class DownloadCallback(private val onResponse: (InputStream?) -> Unit) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        onResponse(if (response.isSuccessful) response.body()?.byteStream() else null)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Utility.showLogException(t)
        onResponse(null)
    }
}

/** An upload to a storage URL: the listener gets the answer's body, or the error. */
class UploadCallback(private val listener: ResponseListener) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            listener.onSuccess(response.body()?.string() ?: "")
        } else {
            listener.onFailure(response.errorBody()?.string()?.ifEmpty { null } ?: response.code().toString())
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        listener.onFailure(t.message ?: "Error")
    }
}

/**
 * A query request (GET or DELETE with a query map): answered like a body request, and its query
 * map is kept on the service so that a 401 replays it after the token refresh.
 */
open class GetOrDeleteRequestCallback(
    service: BaseAPIService, endpoint: String?, context: Context?, showLoader: Boolean, apiMethodType: String?,
    queryMap: Map<String, Any>?
) : ProcessRequestCallback(null, service, endpoint, context, showLoader, apiMethodType) {
    init {
        service.queryMap = queryMap
        service.callContext = context
    }
}

/** A deep-link look-up: a query request on the deep-link service (replayed as DEEP_LINK). */
class DeepLinkRequestCallback(
    service: BaseAPIService, endpoint: String?, context: Context?, showLoader: Boolean, apiMethodType: String?,
    queryMap: Map<String, Any>?
) : GetOrDeleteRequestCallback(service, endpoint, context, showLoader, apiMethodType, queryMap)

/**
 * After a logout wiped the preferences: puts back what belongs to the device rather than the
 * user (push and advertising ids, device token, the tutorial gestures already seen, whether
 * notification permission was asked).
 */
class AdIdObserverCallback(
    private val service: BaseAPIService,
    private val firebaseToken: String?,
    private val advertiseId: String?,
    private val deviceToken: String?,
    private val isSwipeGestureSkipped: Boolean,
    private val isDoubleTapGestureSkipped: Boolean,
    private val isHomeMenuGestureSkipped: Boolean,
    private val isPlayPauseGestureSkipped: Boolean,
    private val isMuteUnMuteGestureSkipped: Boolean,
    private val isCommunityCreateGestureSkipped: Boolean,
    private val isNotificationPermissionAsked: Boolean
) : () -> Unit {
    override fun invoke() {
        val context = service.callContext ?: GenuInApplication.getAppContext() ?: return
        if (!firebaseToken.isNullOrEmpty()) SharedPrefUtils.setStringPreference(context, "firebase_token", firebaseToken)
        if (!advertiseId.isNullOrEmpty()) SharedPrefUtils.setStringPreference(context, "advertise_id", advertiseId)
        if (!deviceToken.isNullOrEmpty()) SharedPrefUtils.setStringPreference(context, "device_token", deviceToken)
        SharedPrefUtils.setBoolPreference(context, "swipe_gesture", isSwipeGestureSkipped)
        SharedPrefUtils.setBoolPreference(context, "double_tap_gesture", isDoubleTapGestureSkipped)
        SharedPrefUtils.setBoolPreference(context, "home_menu_gesture", isHomeMenuGestureSkipped)
        SharedPrefUtils.setBoolPreference(context, "play_pause_gesture", isPlayPauseGestureSkipped)
        SharedPrefUtils.setBoolPreference(context, "mute_un_mute_gesture", isMuteUnMuteGestureSkipped)
        SharedPrefUtils.setBoolPreference(context, "community_create_gesture", isCommunityCreateGestureSkipped)
        SharedPrefUtils.setBoolPreference(context, "is_noti_per_asked", isNotificationPermissionAsked)
    }
}

/** After a logout: cancels the background work (uploads, id fetches) queued for the user who left. */
class WorkInfoObserver(service: BaseAPIService) {
    init {
        val context = service.callContext ?: GenuInApplication.getAppContext()
        if (context != null) {
            try {
                WorkManager.getInstance(context).cancelAllWork()
            } catch (e: IllegalStateException) {
                // WorkManager isn't set up in this process: nothing was queued.
                Utility.showLogException(e)
            }
        }
    }
}

/** The "Sign In Failed" event of a failed password login: how long the attempt took. */
class OnResponseMap(loginDuration: Long) : HashMap<String, Any>() {
    init {
        put("login_duration", loginDuration)
        put("login_provider", "email")
        put("event_record_screen", "login")
        put("event_target_screen", "none")
    }
}
