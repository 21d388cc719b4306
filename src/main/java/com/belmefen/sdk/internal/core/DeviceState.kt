// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk.internal.core

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/** Device attribute changes waiting for the next device update, and whether one is running. */
class DeviceState {
	val isUpdating = AtomicBoolean(false)
	private val pending = ConcurrentHashMap<String, Any>()

	fun set(key: String, value: Any?) {
		synchronized(this) { pending[key] = value ?: org.json.JSONObject.NULL }
	}

	/** The changes so far; later changes go to the next update. */
	fun takePending(): Map<String, Any> = synchronized(this) {
		HashMap(pending).also { pending.clear() }
	}

	companion object {
		private val state = DeviceState()

		fun current() = state
	}
}

/** The server's switches for this device, as the last device update returned them. */
class RuntimeFlags(val inAppEnabled: Boolean, val crashHandlersEnabled: Boolean, val geoIpTracking: Boolean) {
	companion object {
		val instanceRef = java.util.concurrent.atomic.AtomicReference(RuntimeFlags(true, true, true))
	}
}

/** Hosts the SDK's own server pages come from: only these get the stored credentials. */
object AllowedHosts {
	val hosts: MutableSet<String> = java.util.concurrent.CopyOnWriteArraySet()
}
