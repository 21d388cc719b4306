/*
 * Forwards JS device settings, location, registration events and push permission requests to the
 * Marigold SDK. Most setters record a device attribute and send an update with no callback, so
 * their failures never reach JS. getDeviceID and setGeoIPTrackingEnabled settle promises instead.
 */
package com.belmefen.rnsdk

import android.Manifest
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.belmefen.sdk.Marigold
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.PermissionAwareActivity
import org.json.JSONObject

/** RNMarigold: device settings, location, registration events and the device id. */
class RNMarigoldModule(reactContext: ReactApplicationContext) : NativeRNMarigoldSpec(reactContext) {
	private fun setAndUpdate(key: String, value: Any?) {
		Marigold.setDeviceAttribute(key, value)
		Marigold.updateDevice(null)
	}

	override fun setInAppNotificationsEnabled(enabled: Boolean) = setAndUpdate("in_app_enabled", enabled)

	override fun setCrashHandlersEnabled(enabled: Boolean) = setAndUpdate("crash_handlers_enabled", enabled)

	/**
	 * Reads the system's current notification setting on each call, so it reflects whatever the
	 * user last chose.
	 */
	override fun syncNotificationSettings() =
		setAndUpdate("notifications_enabled", NotificationManagerCompat.from(reactApplicationContext).areNotificationsEnabled())

	override fun updateLocation(latitude: Double, longitude: Double) =
		setAndUpdate("location", JSONObject().put("latitude", latitude).put("longitude", longitude))

	override fun logRegistrationEvent(eventType: String?) {
		Marigold.logEvent(hashMapOf("type" to "registration", "registration_type" to eventType), null)
	}

	/**
	 * Rejects when no id comes back; with a null error the message is "No device id".
	 */
	override fun getDeviceID(promise: Promise) = Marigold.getDeviceId { id, error ->
		if (id != null) promise.resolve(id) else promise.reject(NAME, error?.message ?: "No device id", error)
	}

	override fun setGeoIPTrackingEnabled(enabled: Boolean, promise: Promise) {
		Marigold.setDeviceAttribute("geo_ip_tracking", enabled)
		Marigold.updateDevice { _, error ->
			if (error == null) promise.resolve(true) else promise.reject(NAME, error.message, error)
		}
	}

	/** Asks for the notification permission (Android 13+), then reports the setting. */
	override fun registerForPushNotifications() {
		val activity = reactApplicationContext.currentActivity
		// Below API 33, or with no current activity, no prompt is shown and only the current
		// setting is sent.
		if (activity != null && Build.VERSION.SDK_INT >= 33) {
			if (activity is PermissionAwareActivity) {
				// The setting is synced inside the result listener, after the user answers, and
				// the return below skips the later sync; returning true lets the activity drop the
				// listener.
				activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0) { _, _, _ ->
					syncNotificationSettings()
					true
				}
				return
			}
			// This activity gives no result callback, so the sync below runs before the user
			// answers.
			activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
		}
		syncNotificationSettings()
	}
}
