/*
 * Passes JS calls for user identity, page and purchase tracking and custom attributes to the
 * Marigold SDK, and settles each call's promise from the SDK callback. Identity and attributes are
 * recorded as device attributes and then pushed with a device update. Tracking calls become
 * events, and URL-based tracking is validated before anything is sent.
 */
package com.belmefen.rnsdk

import com.belmefen.sdk.Marigold
import com.belmefen.sdk.internal.api.PathRequest
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import org.json.JSONObject
import java.net.URI

/** RNEngageBySailthru: the user's profile, page and purchase tracking and custom attributes. */
class RNEngageBySailthruModule(reactContext: ReactApplicationContext) : NativeRNEngageBySailthruSpec(reactContext) {
	/**
	 * Resolves with null on success and rejects with the SDK's HttpError otherwise, so JS gets no
	 * payload from these calls.
	 */
	private fun answer(promise: Promise) = Marigold.Callback { _, error ->
		if (error == null) promise.resolve(null) else promise.reject(NAME, error.message, error)
	}

	private fun setAndUpdate(key: String, value: Any?, promise: Promise) {
		// The attribute must be recorded before updateDevice, because the DeviceUpdate built there
		// snapshots pending changes when it is constructed; set afterwards, it would wait for the
		// next update.
		Marigold.setDeviceAttribute(key, value)
		Marigold.updateDevice(answer(promise))
	}

	private fun event(params: HashMap<String, Any?>, promise: Promise) = Marigold.logEvent(params, answer(promise))

	/** Page tracking needs an absolute URL; anything else is rejected before it is sent. */
	private fun checkUrl(url: String?, promise: Promise): Boolean {
		val ok = url != null && runCatching { URI(url).isAbsolute }.getOrDefault(false)
		// The promise is rejected here, so callers must skip sending when this returns false.
		if (!ok) promise.reject(NAME, "Invalid url: $url")
		return ok
	}

	/**
	 * A null body is read as "{}", so JS gets an empty map.
	 */
	override fun getProfileVars(promise: Promise) = Marigold.send(PathRequest("GET", "/device/profile_vars")) { body, error ->
		if (error == null) promise.resolve(JsonBridge.toMap(JSONObject(body ?: "{}"))) else promise.reject(NAME, error.message, error)
	}

	/**
	 * DeviceState stores a null id as JSONObject.NULL, so it is sent as an explicit null.
	 */
	override fun setUserId(id: String?, promise: Promise) = setAndUpdate("user_id", id, promise)

	override fun setUserEmail(email: String?, promise: Promise) = setAndUpdate("email", email, promise)

	override fun setProfileVars(vars: ReadableMap, promise: Promise) = setAndUpdate("profile_vars", JsonBridge.toJson(vars), promise)

	override fun clearEvents(promise: Promise) = Marigold.send(PathRequest("DELETE", "/events"), answer(promise))

	override fun trackPageview(url: String, tags: ReadableArray?, promise: Promise) {
		if (checkUrl(url, promise)) event(hashMapOf("type" to "pageview", "url" to url, "tags" to JsonBridge.toJson(tags)), promise)
	}

	override fun trackClick(url: String, section: String?, promise: Promise) {
		if (checkUrl(url, promise)) event(hashMapOf("type" to "click", "url" to url, "section" to section), promise)
	}

	override fun trackImpression(url: String, tags: ReadableArray?, promise: Promise) {
		if (checkUrl(url, promise)) event(hashMapOf("type" to "impression", "url" to url, "tags" to JsonBridge.toJson(tags)), promise)
	}

	override fun logEvent(name: String, properties: ReadableMap?) {
		// There is no callback and no promise, so failures of this event never reach JS.
		Marigold.logEvent(hashMapOf("type" to "custom", "name" to name, "properties" to JsonBridge.toJson(properties)), null)
	}

	/**
	 * Purchases and abandoned carts share the "purchase" key and differ only in type.
	 */
	override fun logPurchase(item: ReadableMap, promise: Promise) =
		event(hashMapOf("type" to "purchase", "purchase" to JsonBridge.toJson(item)), promise)

	override fun logAbandonedCart(cart: ReadableMap, promise: Promise) =
		event(hashMapOf("type" to "abandoned_cart", "purchase" to JsonBridge.toJson(cart)), promise)

	override fun setAttributes(attributes: ReadableMap, promise: Promise) =
		setAndUpdate("attributes", JsonBridge.toJson(attributes), promise)

	override fun removeAttribute(attribute: String, promise: Promise) = setAndUpdate("remove_attribute", attribute, promise)

	override fun clearAttributes(promise: Promise) = setAndUpdate("clear_attributes", true, promise)
}
