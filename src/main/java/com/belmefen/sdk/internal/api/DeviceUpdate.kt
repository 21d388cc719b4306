// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk.internal.api

import com.belmefen.sdk.internal.core.DeviceState
import org.json.JSONObject

/**
 * Sends the device's attribute changes made since the last update (a snapshot, taken now). Marks
 * the device state as updating until OnSuccess or OnFailure clears it.
 */
class DeviceUpdate : ApiRequest("PUT", "/device") {
	private val changes: JSONObject = DeviceState.current().let { state ->
		state.isUpdating.set(true)
		JSONObject(state.takePending() as Map<*, *>)
	}

	override fun body() = changes
}
