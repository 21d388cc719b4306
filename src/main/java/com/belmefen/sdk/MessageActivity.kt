// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.belmefen.sdk.internal.api.PathRequest
import com.belmefen.sdk.internal.core.SdkHolder
import com.belmefen.sdk.internal.messagehandlers.ActivityErrorCallback
import com.belmefen.sdk.internal.messagehandlers.MessageLoadErrorCallback
import com.belmefen.sdk.internal.messagehandlers.MessageWebViewClient
import com.belmefen.sdk.internal.network.RequestRunner
import com.belmefen.sdk.model.Message
import org.json.JSONObject

/**
 * Shows one message of the stream in a WebView: a link message opens its URL, any other message
 * the server's page for it. Started with the message (EXTRA_MESSAGE, JSON) or only its id
 * (EXTRA_MESSAGE_ID), in which case the message is fetched first.
 */
open class MessageActivity : Activity() {
	companion object {
		const val TAG = "MessageActivity"
		const val EXTRA_MESSAGE = "com.belmefen.sdk.MESSAGE"
		const val EXTRA_MESSAGE_ID = "com.belmefen.sdk.MESSAGE_ID"

		/** The activity on screen, so that the stream can close it again. */
		@Volatile var current: java.lang.ref.WeakReference<MessageActivity>? = null

		fun intent(context: Context, message: Message): Intent =
			Intent(context, MessageActivity::class.java).putExtra(EXTRA_MESSAGE, message.toJson().toString())
	}

	var message: Message? = null
	var shareIntent: Intent? = null
	lateinit var webView: WebView
	private lateinit var errorView: TextView

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		current = java.lang.ref.WeakReference(this)
		webView = WebView(this)
		webView.webViewClient = MessageWebViewClient(this)
		errorView = TextView(this).apply {
			text = "This message can't be shown."
			visibility = View.GONE
		}
		setContentView(FrameLayout(this).apply {
			addView(webView)
			addView(errorView)
		})
		val json = intent.getStringExtra(EXTRA_MESSAGE)
		val id = intent.getStringExtra(EXTRA_MESSAGE_ID)
		when {
			json != null -> show(Message.fromJson(JSONObject(json)))
			id != null -> fetch(id)
			else -> showError(true)
		}
	}

	private fun fetch(id: String) {
		val sdk = SdkHolder.instance ?: SdkHolder().also { SdkHolder.instance = it }
		RequestRunner.execute(
			sdk.scope.value, "message", PathRequest("GET", "/messages/$id"),
			{ body -> show(Message.fromJson(JSONObject(body))) }, ActivityErrorCallback(this), 2
		)
	}

	private fun show(message: Message) {
		this.message = message
		title = message.title ?: ""
		if (message.type == "link_message") {
			webView.loadUrl(rootUrl(message))
			return
		}
		// Other messages: the server's page for the message, fetched here so a failure shows the
		// error state.
		val sdk = SdkHolder.instance ?: SdkHolder().also { SdkHolder.instance = it }
		RequestRunner.execute(
			sdk.scope.value, "message_content", PathRequest("GET", "/messages/${message.id}/content"),
			{ html -> webView.loadDataWithBaseURL(rootUrl(message), html, "text/html", "utf-8", null) },
			MessageLoadErrorCallback(this, message), 2
		)
	}

	/** The page the message opens: its own URL, else the server's page for it. */
	fun rootUrl(message: Message?): String {
		val base = SdkHolder.instance?.config?.baseUrl?.trimEnd('/') ?: ""
		return message?.url ?: "$base/messages/${message?.id}/content"
	}

	fun showError(shown: Boolean) {
		errorView.visibility = if (shown) View.VISIBLE else View.GONE
		webView.visibility = if (shown) View.GONE else View.VISIBLE
	}

	/** Starts the intent in another app; false when nothing can open it. */
	fun openExternally(intent: Intent): Boolean = try {
		startActivity(intent)
		true
	} catch (e: ActivityNotFoundException) {
		false
	}

	override fun onDestroy() {
		if (current?.get() === this) current = null
		super.onDestroy()
	}
}
