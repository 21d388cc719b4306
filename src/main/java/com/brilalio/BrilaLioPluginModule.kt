/*
 * Connects React Native JavaScript calls to the BrilaLio SDK on Android. The companion helpers are
 * called from native host code for setup and deep links. Each bridge method first looks up the
 * current Activity and, if it is missing or a required argument is null, returns quietly or
 * returns false. Notification maps are flattened by toMap. Their "data" entry is passed straight
 * to the SDK in the foreground, and copied into Intent extras in the background. The two register
 * methods install SDK listeners that bring back the base activity and then emit a device event to
 * JavaScript.
 */
package com.brilalio

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.lanmedor.lanmedor.BrilaLio
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.core.enums.GenuinEnv
import com.lanmedor.core.core.interfaces.GenuinInterface
import com.lanmedor.core.core.interfaces.GenuinLinkOutInterceptor
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = BrilaLioPluginModule.NAME)
class BrilaLioPluginModule(reactContext: ReactApplicationContext) :
  NativeBrilaLioPluginSpec(reactContext) {

  companion object {
    const val NAME = "BrilaLioPlugin"

    fun initSDK(
      application: Application,
      apiKey: String,
      isQAEnv: Boolean = false,
      fontFamily: String = "",
      gamAppId: String = ""
    ) {
      // When isQAEnv is true the QA environment is used; the default false selects PROD.
      BrilaLio.initSDK(application, apiKey, if (isQAEnv) GenuinEnv.QA else GenuinEnv.PROD, fontFamily, gamAppId)
    }

    fun handleDeepLink(activity: Activity, intent: Intent) {
      BrilaLio.handleDeepLink(activity, intent)
    }
  }

  /**
   * Null when the React context has no foreground Activity, so every bridge method that needs one
   * checks it first.
   */
  private fun requireActivity(): Activity? = reactApplicationContext.currentActivity

  @ReactMethod
  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  override fun loadSDK() {
    requireActivity()?.let { activity ->
      BrilaLio.loadSDK(activity)
    }
  }

  @ReactMethod
  override fun ssoLogin(ssoToken: String?, params: ReadableMap?) {
    val activity = requireActivity() ?: return
    val token = ssoToken ?: return
    // toMap builds its result with mutableMapOf, which is a LinkedHashMap and so a HashMap, so
    // this cast holds; a null params reaches ssoLogin as null.
    @Suppress("UNCHECKED_CAST")
    BrilaLio.ssoLogin(activity, token, params?.toMap() as HashMap<String, Any>?)
  }

  @ReactMethod
  override fun ssoLogout() {
    requireActivity()?.let { activity ->
      BrilaLio.ssoLogout(activity)
    }
  }

  @ReactMethod
  override fun registerFCMToken(token: String?) {
    val activity = requireActivity() ?: return
    val fcmToken = token ?: return
    BrilaLio.registerFCMToken(activity, fcmToken)
  }

  private fun ReadableMap.toMap(): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    val iterator = keySetIterator()
    while (iterator.hasNextKey()) {
      val key = iterator.nextKey()
      when (getType(key)) {
        // Null entries are skipped, so the key is left out instead of being mapped to null.
        ReadableType.Null -> {}
        ReadableType.Boolean -> map[key] = getBoolean(key)
        ReadableType.Number -> map[key] = getDouble(key) // React Native bridge passes all numbers as Double
        // A null string is stored as an empty string, so String values are never null.
        ReadableType.String -> map[key] = getString(key) ?: ""
        // Nested maps are converted by calling this function recursively, and arrays become
        // ArrayLists through the bridge's own conversion.
        ReadableType.Map -> getMap(key)?.toMap()?.let { map[key] = it }
        ReadableType.Array -> getArray(key)?.toArrayList()?.let { map[key] = it }
      }
    }
    return map
  }

  @ReactMethod
  override fun willHandleForegroundNotifications(notificationData: ReadableMap?): Boolean {
    val data = notificationData?.toMap()
    // Both "data" and "body" are required; without them the SDK is never asked and the result is
    // false.
    if (data == null || !data.containsKey("data") || !data.containsKey("body")) {
      return false
    }

    requireActivity() ?: return false
    @Suppress("UNCHECKED_CAST")
    val notificationDataMap = data["data"] as Map<String, String>
    return BrilaLio.willHandleForegroundNotification(notificationDataMap)
  }

  @ReactMethod
  override fun handleForegroundNotifications(notificationData: ReadableMap?) {
    val data = notificationData?.toMap()
    if (data == null || !data.containsKey("data") || !data.containsKey("body")) {
      return
    }

    val activity = requireActivity() ?: return
    @Suppress("UNCHECKED_CAST")
    val notificationDataMap = data["data"] as Map<String, String>
    val body = data["body"] as String
    val title = data["title"] as String?
    val contentIcon = data["icon"] as String?

    var iconId = 0
    // The icon is read as "type/name". For example, "drawable/ic_stat" splits into two parts and
    // looks up ic_stat of type drawable in the app package. "a/b/c" has three parts, so the icon
    // id stays 0.
    contentIcon?.split("/")?.let { components ->
      if (components.size == 2) {
        iconId = activity.resources.getIdentifier(components[1], components[0], activity.packageName)
      }
    }

    // getIdentifier returns 0 when no resource matches, so unknown or badly formed icons fall back
    // to a platform drawable.
    if (iconId == 0) {
      iconId = android.R.drawable.ic_notification_overlay
    }

    BrilaLio.handleForegroundNotifications(activity, notificationDataMap, body, title, iconId)
  }

  @ReactMethod
  override fun willHandleBackgroundNotifications(notificationData: ReadableMap?): Boolean {
    val data = notificationData?.toMap()
    // Background handling needs only "data", because no body, title or icon is read here.
    if (data == null || !data.containsKey("data")) {
      return false
    }

    requireActivity() ?: return false
    @Suppress("UNCHECKED_CAST")
    val notificationDataMap = data["data"] as Map<String, String>

    // Convert Map<String, String> to Intent with extras
    val intent = Intent()
    val bundle = Bundle()
    // Each payload entry becomes a String extra on a bare Intent that has no action or component.
    for ((key, value) in notificationDataMap) {
      bundle.putString(key, value)
    }
    intent.putExtras(bundle)

    return BrilaLio.willHandleNotification(intent)
  }

  @ReactMethod
  override fun handleBackgroundNotifications(notificationData: ReadableMap?) {
    val data = notificationData?.toMap()
    if (data == null || !data.containsKey("data")) {
      return
    }

    val activity = requireActivity() ?: return
    @Suppress("UNCHECKED_CAST")
    val notificationDataMap = data["data"] as Map<String, String>

    // Convert Map<String, String> to Intent with extras
    val intent = Intent()
    val bundle = Bundle()
    for ((key, value) in notificationDataMap) {
      bundle.putString(key, value)
    }
    intent.putExtras(bundle)

    BrilaLio.handleBackgroundNotifications(activity, intent)
  }

  @ReactMethod
  override fun registerCallback() {
    BrilaLio.registerInterface(object : GenuinInterface {
      override fun onLogin(context: Activity) {
        try {
          val targetClass = Class.forName(SDKSettings.baseActivity)
          val targetIntent = Intent(context, targetClass)
          // CLEAR_TOP with SINGLE_TOP brings back an existing base activity instance and removes
          // the activities above it.
          targetIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
          context.startActivity(targetIntent)
        } catch (exception: Exception) {
          exception.printStackTrace()
        }
        // The event is sent even if the relaunch failed, for example when the class name is not
        // found.
        sendEventToReactNative("NavigateToScreen", "Login")
      }
    })
  }

  @ReactMethod
  override fun registerLinkOutCallback(associateDomains: ReadableArray) {
    BrilaLio.registerLinkOutInterceptor(object : GenuinLinkOutInterceptor {
      override fun onLinkOutIntercept(intent: Intent, activity: Activity) {
        // Links that carry no URI data are ignored, with no relaunch and no event.
        val urlString = intent.data?.toString() ?: return
        try {
          val targetClass = Class.forName(SDKSettings.baseActivity)
          val launchIntent = Intent(activity, targetClass)
          launchIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
          activity.startActivity(launchIntent)
        } catch (exception: Exception) {
          exception.printStackTrace()
        }
        sendEventToReactNative("LinkOutRedirection", urlString)
      }
    })
  }

  /**
   * Emits through RCTDeviceEventEmitter, so JavaScript listeners subscribe by event name and
   * receive the string payload.
   */
  private fun sendEventToReactNative(eventName: String, data: String) {
    reactApplicationContext
      .getJSModule(ReactContext.RCTDeviceEventEmitter::class.java)
      .emit(eventName, data)
  }
}
