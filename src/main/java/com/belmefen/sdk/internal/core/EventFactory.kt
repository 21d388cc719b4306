/*
 * Builds analytics Event objects from key/value maps. createImpressionEvent fills in the section
 * id, the URL strings and the type. createEvent then adds the current session's notification id
 * and wraps the map as JSON.
 */
package com.belmefen.sdk.internal.core

import com.belmefen.sdk.internal.api.Event
import org.json.JSONObject
import java.net.URI

internal object EventFactory {
	/**
	 * Changes the caller's map in place by adding notification_id. It then copies the map into a
	 * JSONObject.
	 */
	fun createEvent(params: HashMap<String, Any?>): Event {
		if (SdkHolder.instance == null) {
			SdkHolder.instance = SdkHolder()
		}
		val sdk = SdkHolder.instance!!
		val sessionTracker = sdk.sessionTracker
		// Stores null when there is no session tracker or notification id, so the key is always
		// present in the map.
		params["notification_id"] = sessionTracker?.notificationId?.get()
		return Event(JSONObject(params as Map<*, *>))
	}

	fun createImpressionEvent(sectionId: String, urls: List<URI>?) = hashMapOf<String, Any?>().run {
		put("section_id", sectionId)
		val uris = mutableListOf<String>()
		urls?.takeIf { it.isNotEmpty() }?.forEach { uri ->
			uris.add(uri.toString())
		}
		put("urls", uris)
		put("type", "impression")
		createEvent(this)
	}
}
