package com.lanmedor.lanmedor

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.core.enums.GenuinEnv
import com.lanmedor.core.core.interfaces.GenuinInterface
import com.lanmedor.core.core.interfaces.GenuinLinkOutInterceptor
import com.lanmedor.core.data.viewmodel.SSOManager
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.ui.other.UiActivityNavigator

/**
 * The SDK's entry points for a host app: set-up, opening the feed, single sign-on, push
 * notifications, deep links and the host's callbacks.
 */
object BrilaLio {

    /**
     * Must run first (from Application.onCreate). Stores the brand key, environment and fonts in
     * SDKSettings and registers the ui module's navigator, so that core's calls open its screens.
     */
    @JvmStatic
    @JvmOverloads
    fun initSDK(
        application: Application,
        apiKey: String,
        env: GenuinEnv = GenuinEnv.PROD,
        fontFamily: String = "",
        gamAppId: String = "",
    ) {
        GenuInApplication.setAppContext(application)
        SDKSettings.isFromSdk = true
        SDKSettings.brandApiKey = apiKey
        SDKSettings.genuinEnv = env
        SDKSettings.sdkFontFamily = fontFamily
        SDKSettings.gamAppId = gamAppId
        if (NavigatorRegistry.uiNavigator == null) {
            NavigatorRegistry.uiNavigator = UiActivityNavigator()
        }
        GenuInApplication.instance.setIdentity()
    }

    private fun requireInit(context: Context) {
        if (GenuInApplication.appContext == null) {
            GenuInApplication.setAppContext(context)
        }
        if (NavigatorRegistry.uiNavigator == null) {
            NavigatorRegistry.uiNavigator = UiActivityNavigator()
        }
    }

    /** Opens the swipe feed over the calling activity, which becomes the activity to come back to. */
    @JvmStatic
    fun loadSDK(activity: Activity) {
        requireInit(activity)
        SDKSettings.baseActivity = activity.javaClass.name
        activity.startActivity(Intent(activity, FeedActivity::class.java))
        GenuInApplication.instance.sendEventLogs(activity, "SDK Loaded", null)
    }

    @JvmStatic
    @JvmOverloads
    fun ssoLogin(context: Context, ssoToken: String, params: HashMap<String, Any>? = null) {
        requireInit(context)
        SDKSettings.clientSSOToken = ssoToken
        SDKSettings.params = params
        SSOManager.ssoLogin(context, ssoToken, params)
    }

    @JvmStatic
    fun ssoLogout(context: Context) {
        requireInit(context)
        SDKSettings.clientSSOToken = ""
        SSOManager.ssoLogout(context)
    }

    /** Keeps the push token; the device record sent to the server carries it once logged in. */
    @JvmStatic
    fun registerFCMToken(context: Context, token: String) {
        requireInit(context)
        // the device record is updated once the token is stored (the write runs in the background)
        SharedPrefUtils.setStringPreference(context, "firebase_token", token) { SDKSettings.updateDevice(context) }
    }

    /** Whether a push with this data (its "type") is one of the SDK's own notifications. */
    @JvmStatic
    fun willHandleForegroundNotification(data: Map<String, String>): Boolean {
        val type = data["type"] ?: return false
        return NavigatorRegistry.uiNavigator?.willHandleNotification(type) == true
    }

    @JvmStatic
    fun handleForegroundNotifications(
        context: Context,
        data: Map<String, String>,
        message: String,
        title: String?,
        smallNotificationIcon: Int,
    ) {
        requireInit(context)
        if (!willHandleForegroundNotification(data)) return
        NavigatorRegistry.uiNavigator?.handleForegroundNotifications(
            context, data, message, title ?: "", smallNotificationIcon
        )
    }

    /** Whether a notification tapped while the app was in the background (its extras) is the SDK's. */
    @JvmStatic
    fun willHandleNotification(intent: Intent): Boolean {
        val type = intent.extras?.getString("type") ?: return false
        return NavigatorRegistry.uiNavigator?.willHandleNotification(type) == true
    }

    @JvmStatic
    fun handleBackgroundNotifications(context: Context, intent: Intent) {
        requireInit(context)
        if (!willHandleNotification(intent)) return
        NavigatorRegistry.uiNavigator?.handleBackgroundNotifications(context, intent)
    }

    /** Hands an incoming link (the intent's data) to the SDK's deep-link screen. */
    @JvmStatic
    fun handleDeepLink(context: Context, intent: Intent) {
        requireInit(context)
        if (intent.data == null && intent.extras == null) return
        NavigatorRegistry.uiNavigator?.handleDeepLink(context, intent)
    }

    @JvmStatic
    fun registerInterface(genuinInterface: GenuinInterface?) {
        SDKSettings.genuinInterface = genuinInterface
    }

    @JvmStatic
    fun registerLinkOutInterceptor(interceptor: GenuinLinkOutInterceptor?) {
        SDKSettings.linkOutInterceptor = interceptor
    }
}
