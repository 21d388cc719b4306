package com.lanmedor.lanmedor

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.lanmedor.core.common.ExposedEvents
import com.lanmedor.core.common.SharedPrefUtils
import org.json.JSONObject

/**
 * The SDK's process-wide state: the application context given to BrilaLio.initSDK and the
 * analytics identity. The host app keeps its own Application class, so this is a plain singleton.
 */
class GenuInApplication private constructor() {

    /** The user id events are tied to; null while nobody is logged in. */
    var identityUserId: String? = null
        private set

    /** Events logged since the last flush, oldest first (name and properties). */
    val pendingEvents: MutableList<Pair<String, HashMap<String, Any>>> = ArrayList()

    fun sendEventLogs(context: Context?, eventName: String, properties: Any?) {
        sendEventLogs(eventName, properties)
    }

    /** logType (core's LogType) says which analytics stream the event belongs to; all go the same way here. */
    fun sendEventLogs(context: Context?, eventName: String, properties: Any?, logType: Any?) {
        sendEventLogs(eventName, properties)
    }

    /**
     * Records the event and, when it is one of the exposed events, hands it to the host's
     * GenuinEventCallback. properties may be a Map, a JSONObject or null.
     */
    fun sendEventLogs(eventName: String, properties: Any?) {
        val map = toMap(properties)
        synchronized(pendingEvents) { pendingEvents.add(eventName to map) }
        if (ExposedEvents.eventSet.contains(eventName)) {
            SDKSettings.eventCallback?.onEventCallback(eventName, map)
        }
    }

    /** Ties later events to the logged-in user stored under "genu_user". */
    fun setIdentity() {
        val context = appContext ?: return
        val userJson = SharedPrefUtils.getStringPreference(context, "genu_user")
        if (TextUtils.isEmpty(userJson)) return
        identityUserId = try {
            val user = JSONObject(userJson!!)
            user.optString("user_id", user.optString("uuid", "")).ifEmpty { null }
        } catch (e: Exception) {
            // The logins store the bare user id there.
            userJson
        }
    }

    /** The user's traits that go with their events (nickname, email and the given ones). */
    val userTraits: HashMap<String, Any?> = HashMap()

    /** Ties later events to this user and records their traits. */
    fun setUserInfo(userId: String?, nickName: String?, email: String?, traits: Map<String, String?>?) {
        if (!userId.isNullOrEmpty()) identityUserId = userId
        synchronized(userTraits) {
            userTraits.clear()
            if (!nickName.isNullOrEmpty()) userTraits["nickname"] = nickName
            if (!email.isNullOrEmpty()) userTraits["email"] = email
            traits?.let { userTraits.putAll(it) }
        }
    }

    /** Sends nothing further for the old user: drops queued events and the identity. */
    fun flushAndResetSegment() {
        synchronized(pendingEvents) { pendingEvents.clear() }
        identityUserId = null
    }

    /** Forgets the logged-in user (called on logout, after preferences are cleared). */
    fun clearUserInfo() {
        identityUserId = null
        synchronized(userTraits) { userTraits.clear() }
        appContext?.let { SharedPrefUtils.setStringPreference(it, "genu_user", "") }
    }

    /**
     * A failed request: when the device is offline, tells the user so on the given view.
     * Returns true when the failure was a missing connection.
     */
    fun handleNoInternetVolleyError(activity: Activity?, response: String?, view: View?): Boolean {
        if (activity == null || activity.isFinishing) return false
        val offline = !isOnline(activity)
        if (offline && view != null) {
            Snackbar.make(view, "No internet connection", Snackbar.LENGTH_SHORT).show()
        }
        return offline
    }

    private fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager
            ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }

    companion object {
        private val app = GenuInApplication()

        /** Never null: callers may still test it. */
        @get:JvmName("instanceValue")
        val instance: GenuInApplication
            get() = app

        fun getInstance(): GenuInApplication = app

        @get:JvmName("appContextValue")
        @set:JvmName("setAppContextValue")
        var appContext: Context? = null

        @JvmStatic
        fun getAppContext(): Context? = appContext

        @JvmStatic
        fun setAppContext(context: Context?) {
            appContext = context?.applicationContext ?: context
            // the foreground activity (SocketManager's look-up) is tracked from the first set-up on
            (appContext as? android.app.Application)?.let { com.lanmedor.core.common.AppVisibilityDetector.init(it) }
        }

        @Suppress("UNCHECKED_CAST")
        internal fun toMap(properties: Any?): HashMap<String, Any> {
            val out = HashMap<String, Any>()
            when (properties) {
                is Map<*, *> -> properties.forEach { (k, v) -> if (k != null && v != null) out[k.toString()] = v }
                is JSONObject -> properties.keys().forEach { k -> properties.opt(k)?.let { out[k] = it } }
            }
            return out
        }
    }
}
