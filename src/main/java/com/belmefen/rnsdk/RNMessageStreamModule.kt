/*
 * Connects the SDK's message stream to JS promises and routes in-app messages through JS before
 * the SDK's banner. route blocks the SDK's background thread on a latch that notifyInAppHandled,
 * called from JS, releases; the three volatile fields are shared between those threads. Message
 * objects are rebuilt from JS maps wherever an SDK call needs one.
 */
package com.belmefen.rnsdk

import android.content.Intent
import com.belmefen.sdk.Marigold
import com.belmefen.sdk.MessageActivity
import com.belmefen.sdk.MessageStream
import com.belmefen.sdk.model.Message
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * RNMessageStream: the message stream and in-app notifications. Each in-app message goes to JS as
 * "onInAppNotification"; when the default banner is in use, the module waits briefly for JS to
 * say (notifyInAppHandled) whether it showed the message itself, and the banner shows otherwise.
 */
class RNMessageStreamModule(reactContext: ReactApplicationContext, displayInAppNotifications: Boolean) :
	NativeRNMessageStreamSpec(reactContext) {
	@Volatile private var useDefault = displayInAppNotifications
	@Volatile private var latch: CountDownLatch? = null
	@Volatile private var handledByJs = false

	init {
		// MessageStream keeps a single listener, so the most recently created module receives
		// in-app messages.
		MessageStream.inAppListener = MessageStream.InAppListener { message -> route(message) }
	}

	private fun route(message: Message): Boolean {
		// With the default banner off, no latch is made and route returns false at once, so the
		// banner stays hidden.
		val wait = if (useDefault) CountDownLatch(1) else null
		// Reset before emitting, so a fast answer from JS lands on this message's latch and flag.
		handledByJs = false
		latch = wait
		val map = JsonBridge.toMap(message.toJson())
		if (mEventEmitterCallback != null) emitOnInAppNotification(map)
		else reactApplicationContext.emitDeviceEvent("onInAppNotification", map)
		if (wait == null) return false
		// Blocks the calling thread for up to IN_APP_ANSWER_MS; on timeout, handledByJs stays
		// false and the banner shows.
		wait.await(IN_APP_ANSWER_MS, TimeUnit.MILLISECONDS)
		latch = null
		// For example, JS answering handled=true within 1000 ms gives false and no banner, while
		// handled=false or no answer gives true.
		return !handledByJs
	}

	override fun notifyInAppHandled(handled: Boolean) {
		handledByJs = handled
		// With no wait in progress the flag is still set, but the next route resets it.
		latch?.countDown()
	}

	override fun useDefaultInAppNotification(enabled: Boolean) {
		useDefault = enabled
	}

	private fun reject(promise: Promise, error: Exception?) = promise.reject(NAME, error?.message, error)

	override fun getMessages(promise: Promise) = MessageStream.getMessages { list, error ->
		if (list == null) reject(promise, error) else promise.resolve(Arguments.createArray().apply {
			list.forEach { pushMap(JsonBridge.toMap(it.toJson())) }
		})
	}

	override fun getMessage(messageId: String, promise: Promise) = MessageStream.getMessage(messageId) { message, error ->
		if (message == null) reject(promise, error) else promise.resolve(JsonBridge.toMap(message.toJson()))
	}

	override fun getUnreadCount(promise: Promise) = MessageStream.getUnreadCount { count, error ->
		if (count == null) reject(promise, error) else promise.resolve(count)
	}

	override fun clearMessages(promise: Promise) = MessageStream.clearMessages { _, error ->
		if (error == null) promise.resolve(null) else reject(promise, error)
	}

	private fun message(map: ReadableMap) = Message.fromJson(JsonBridge.toJson(map))

	override fun markMessageAsRead(message: ReadableMap, promise: Promise) =
		MessageStream.markAsRead(message(message).id) { _, error -> if (error == null) promise.resolve(null) else reject(promise, error) }

	override fun removeMessage(message: ReadableMap, promise: Promise) =
		MessageStream.removeMessage(message(message).id) { _, error -> if (error == null) promise.resolve(null) else reject(promise, error) }

	override fun presentMessageDetail(message: ReadableMap) {
		val activity = reactApplicationContext.currentActivity
		val context = activity ?: reactApplicationContext
		val intent = MessageActivity.intent(context, message(message))
		// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
		if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		context.startActivity(intent)
	}

	override fun dismissMessageDetail() {
		MessageActivity.current?.get()?.finish()
	}

	/**
	 * JS numbers arrive as Double; here id is the impression type (0 stream, 1 detail, 2 in-app).
	 */
	override fun registerMessageImpression(id: Double, message: ReadableMap) =
		MessageStream.registerImpression(id.toInt(), message(message))

	companion object {
		/** How long an in-app message waits for JS's answer before the default banner shows it. */
		var IN_APP_ANSWER_MS = 1000L
	}
}
