// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import com.belmefen.sdk.internal.api.ApiRequest
import com.belmefen.sdk.internal.api.CredentialsStore
import com.belmefen.sdk.internal.api.DeviceUpdate
import com.belmefen.sdk.internal.core.AllowedHosts
import com.belmefen.sdk.internal.core.DeviceState
import com.belmefen.sdk.internal.core.EventFactory
import com.belmefen.sdk.internal.core.OnFailure
import com.belmefen.sdk.internal.core.OnSuccess
import com.belmefen.sdk.internal.core.SdkConfig
import com.belmefen.sdk.internal.core.SdkHolder
import com.belmefen.sdk.internal.core.SessionLifecycleObserver
import com.belmefen.sdk.internal.core.SessionTracker
import com.belmefen.sdk.internal.network.ErrorCallback
import com.belmefen.sdk.internal.network.RequestRunner
import java.lang.ref.WeakReference

/** The messaging SDK's entry point: start, device settings, events and raw server calls. */
object Marigold {
	/** A request's outcome: the answer's body, or the error. */
	fun interface Callback {
		fun onResult(body: String?, error: HttpError?)
	}

	/** Points the SDK at its server and follows the app's activities and process lifecycle. */
	fun start(application: Application, appKey: String, baseUrl: String) {
		val sdk = holder()
		sdk.config = SdkConfig(appKey, baseUrl)
		sdk.context = application
		Uri.parse(baseUrl).host?.let { AllowedHosts.hosts.add(it) }
		val tracker = sdk.sessionTracker ?: SessionTracker().also { sdk.sessionTracker = it }
		SessionLifecycleObserver.sessionTracker = tracker
		application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
			override fun onActivityResumed(activity: Activity) {
				tracker.currentActivity = WeakReference(activity)
			}
			override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
			// The process's ON_START (a session's start) comes after its first activity's onStart: that activity is current.
			override fun onActivityStarted(activity: Activity) {
				tracker.currentActivity = WeakReference(activity)
			}
			override fun onActivityPaused(activity: Activity) {}
			override fun onActivityStopped(activity: Activity) {}
			override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
			override fun onActivityDestroyed(activity: Activity) {}
		})
		runCatching { ProcessLifecycleOwner.get().lifecycle.addObserver(SessionLifecycleObserver) }
	}

	fun holder(): SdkHolder = SdkHolder.instance ?: SdkHolder().also { SdkHolder.instance = it }

	/** Records a device attribute; it goes to the server with the next device update. */
	fun setDeviceAttribute(key: String, value: Any?) = DeviceState.current().set(key, value)

	/** Sends the recorded device changes now. */
	fun updateDevice(callback: Callback?) {
		val sdk = holder()
		RequestRunner.execute(sdk.eventScope.value, "update_device", DeviceUpdate(), { body ->
			OnSuccess.onSuccess(body)
			callback?.onResult(body, null)
		}, object : ErrorCallback {
			override fun onError(e: HttpError) {
				OnFailure.onError(e)
				callback?.onResult(null, e)
			}
		}, 2)
	}

	/** The id the server gave this device, registering the device first when it has none. */
	fun getDeviceId(callback: Callback) {
		val id = CredentialsStore.credentials().deviceId
		if (id.isNotEmpty()) {
			callback.onResult(id, null)
			return
		}
		updateDevice { _, error -> callback.onResult(CredentialsStore.credentials().deviceId.ifEmpty { null }, error) }
	}

	/** Posts an event built from the params (the session's notification id is added). */
	fun logEvent(params: HashMap<String, Any?>, callback: Callback?) =
		send(EventFactory.createEvent(params), callback)

	fun send(request: ApiRequest, callback: Callback?) {
		RequestRunner.execute(holder().eventScope.value, request.path, request, { body ->
			callback?.onResult(body, null)
		}, object : ErrorCallback {
			override fun onError(e: HttpError) {
				callback?.onResult(null, e)
			}
		}, 2)
	}
}
