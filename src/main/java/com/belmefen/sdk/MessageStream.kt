// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk

import android.view.View
import com.belmefen.sdk.internal.api.PathRequest
import com.belmefen.sdk.internal.core.EventFactory
import com.belmefen.sdk.internal.core.MessageOverlay
import com.belmefen.sdk.internal.core.MessageViewConfig
import com.belmefen.sdk.internal.core.RuntimeFlags
import com.belmefen.sdk.internal.network.RequestRunner
import com.belmefen.sdk.model.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.URI

/** The device's message stream on the server, and the in-app banner for new messages. */
object MessageStream {
	/** Asked (off the main thread) whether the default banner should show an in-app message. */
	fun interface InAppListener {
		fun shouldShowDefault(message: Message): Boolean
	}

	@Volatile var inAppListener: InAppListener? = null
	@Volatile private var overlay: MessageOverlay? = null

	fun getMessages(callback: (List<Message>?, HttpError?) -> Unit) =
		Marigold.send(PathRequest("GET", "/messages")) { body, error ->
			callback(body?.let { parse(JSONArray(it)) }, error)
		}

	fun getMessage(id: String, callback: (Message?, HttpError?) -> Unit) =
		Marigold.send(PathRequest("GET", "/messages/$id")) { body, error ->
			callback(body?.let { Message.fromJson(JSONObject(it)) }, error)
		}

	fun getUnreadCount(callback: (Int?, HttpError?) -> Unit) =
		getMessages { list, error -> callback(list?.count { !it.isRead }, error) }

	fun clearMessages(callback: Marigold.Callback) = Marigold.send(PathRequest("DELETE", "/messages"), callback)

	fun markAsRead(id: String, callback: Marigold.Callback) = Marigold.send(PathRequest("POST", "/messages/$id/read"), callback)

	fun removeMessage(id: String, callback: Marigold.Callback) = Marigold.send(PathRequest("DELETE", "/messages/$id"), callback)

	/** Posts an impression of the message (type: 0 stream, 1 detail, 2 in-app). */
	fun registerImpression(type: Int, message: Message) {
		val event = EventFactory.createImpressionEvent("message_stream", message.url?.let { listOf(URI(it)) })
		event.json.put("message_id", message.id).put("impression_type", type)
		Marigold.send(event, null)
	}

	/** Asks the server for a waiting in-app message and routes it (see onInAppMessage). */
	fun fetchInAppMessage() = Marigold.send(PathRequest("GET", "/in_app")) { body, _ ->
		if (!body.isNullOrBlank()) onInAppMessage(Message.fromJson(JSONObject(body)))
	}

	/**
	 * An in-app message arrived: the listener (if any) decides, off the main thread, whether the
	 * default banner shows it; the server's switch can turn banners off for the device.
	 */
	fun onInAppMessage(message: Message) {
		val sdk = Marigold.holder()
		sdk.eventScope.value.launch {
			val show = inAppListener?.shouldShowDefault(message) ?: true
			if (show && RuntimeFlags.instanceRef.get().inAppEnabled) {
				withContext(Dispatchers.Main) { showBanner(message) }
			}
		}
	}

	/** The banner over the current activity; its button opens the message. */
	fun showBanner(message: Message): Boolean {
		val activity = Marigold.holder().sessionTracker?.currentActivity?.get() ?: return false
		val anchor = activity.window?.decorView ?: return false
		overlay?.setShown(false)
		overlay = MessageOverlay(MessageViewConfig(anchor, message.title, message.text, message.imageUrl,
			View.OnClickListener {
				overlay?.setShown(false)
				activity.startActivity(MessageActivity.intent(activity, message))
			}, null)).also { it.showWhenAttached() }
		return true
	}

	fun isBannerShowing() = overlay?.isShowing == true

	private fun parse(array: JSONArray) = (0 until array.length()).map { Message.fromJson(array.getJSONObject(it)) }
}
