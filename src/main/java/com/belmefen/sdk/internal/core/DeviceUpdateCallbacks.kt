// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk.internal.core

import com.belmefen.sdk.HttpError
import com.belmefen.sdk.internal.api.CredentialsStore
import com.belmefen.sdk.internal.network.ErrorCallback
import com.belmefen.sdk.internal.network.SuccessCallback
import org.json.JSONObject

/** A device update's answer: stores the device id, token and flags and ends the update. */
object OnSuccess : SuccessCallback {
	override fun onSuccess(body: String) {
		val json = JSONObject(body)
		CredentialsStore.save(json.getString("device_id"), json.optString("token"))
		json.optJSONObject("flags")?.let {
			RuntimeFlags.instanceRef.set(
				RuntimeFlags(
					it.optBoolean("in_app_enabled", true),
					it.optBoolean("crash_handlers_enabled", true),
					it.optBoolean("geo_ip_tracking", true)
				)
			)
		}
		DeviceState.current().isUpdating.set(false)
	}
}

/** A failed device update: logged; the next session start sends a new one. */
object OnFailure : ErrorCallback {
	override fun onError(e: HttpError) {
		DeviceState.current().isUpdating.set(false)
		SdkHolder.instance?.logger?.w("DeviceUpdate", "Device update failed: ${e.code} ${e.message}")
	}
}
