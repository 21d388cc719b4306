/*
 * Controls navigation, sharing, HTTP auth and error display for MessageActivity's WebView. Links
 * on the root URL's host or its subdomains load in place. Other links go to the activity to open
 * externally, which also closes link messages. Each finished page becomes the activity's share
 * intent, allowed hosts get credentials from the stored token, and errors other than 404 show the
 * activity's error view.
 */
package com.belmefen.sdk.internal.messagehandlers

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.belmefen.sdk.MessageActivity
import com.belmefen.sdk.internal.api.CredentialsStore
import com.belmefen.sdk.internal.core.AllowedHosts
import com.belmefen.sdk.internal.core.SdkHolder
import io.embrace.android.embracesdk.internal.instrumentation.bytecode.WebViewClientBytecodeEntrypoint
import java.net.HttpURLConnection

class MessageWebViewClient(private val activity: MessageActivity) : WebViewClient() {
	override fun shouldOverrideUrlLoading(view: WebView, webResourceRequest: WebResourceRequest): Boolean {
		val rootUri = Uri.parse(activity.rootUrl(activity.message))
		val uri = webResourceRequest.url
		// Example: with root host example.com, both news.example.com and EXAMPLE.COM stay in the
		// WebView. badexample.com fails both checks, because the suffix must start with a dot.
		val isSameHostAsRoot = rootUri.host?.let { rootHost ->
			uri.host?.let { host ->
				host.equals(rootHost, ignoreCase = true) ||
					host.endsWith(".$rootHost", ignoreCase = true)
			}
		} ?: false
		// URIs without a host, such as mailto or tel links, always take the external branch.
		return if (!TextUtils.isEmpty(uri.host) && isSameHostAsRoot) {
			/* This indicates it is a link within the site, do not override
			*/
			false
		}
		else {
			/*
				Note that we assume that if it has a host that is not the same as the root,
				it is an external link that should not be loaded in a WebView.
			*/
			val intent = Intent(Intent.ACTION_VIEW)
			intent.data = uri
			// If the activity cannot open the intent, returning false lets the WebView load the
			// URL itself.
			return if (activity.openExternally(intent)) {
				/*
					Link messages are closed once their link has been opened outside the
					message view.
				*/
				if (activity.message?.type == "link_message") {
					activity.finish()
				}
				true
			}
			else {
				false
			}
		}
	}

	/**
	 * Rebuilt on every finished page, so sharing always uses the activity title and the most
	 * recently loaded URL.
	 */
	override fun onPageFinished(view: WebView, url: String) {
		super.onPageFinished(view, url)
		val uri = Uri.parse(url)
		val title = activity.title.toString()
		activity.shareIntent = Intent(Intent.ACTION_SEND)
			.setType("text/plain")
			.putExtra(Intent.EXTRA_TITLE, title)
			.putExtra(Intent.EXTRA_TEXT, uri.toString())
	}

	override fun onReceivedHttpAuthRequest(
		view: WebView,
		handler: HttpAuthHandler,
		host: String,
		realm: String
	) {
		// Only hosts listed in AllowedHosts receive credentials. Other hosts get the default
		// WebViewClient handling, which cancels the request.
		if (AllowedHosts.hosts.contains(host)) {
			var username = ""
			var password = ""
			val credentialsStore = CredentialsStore.credentials()
			// The stored token is split at index 12: the first 12 characters become the username
			// and the rest becomes the password.
			credentialsStore.token.takeIf { it.isNotEmpty() }?.let { token ->
				username = token.substring(0, 12)
				password = token.substring(12)
			}
			handler.proceed(username, password)
		}
		else {
			super.onReceivedHttpAuthRequest(view, handler, host, realm)
		}
	}

	override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
		if (SdkHolder.instance == null) {
			SdkHolder.instance = SdkHolder()
		}
		val sdk = SdkHolder.instance!!
		sdk.logger.w(MessageActivity.TAG, "Received Error: ${request.url}, ${error.errorCode} ${error.description}")
		if (error.errorCode != HttpURLConnection.HTTP_NOT_FOUND) {
			activity.showError(true)
		}
	}

	override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
		if (SdkHolder.instance == null) {
			SdkHolder.instance = SdkHolder()
		}
		val sdk = SdkHolder.instance!!
		sdk.logger.w(MessageActivity.TAG, "Received HTTP Error: ${request.url}, ${errorResponse.reasonPhrase}")
		// A 404 status is only logged and leaves the page on screen. Any other HTTP error status
		// shows the activity's error view.
		if (errorResponse.statusCode != HttpURLConnection.HTTP_NOT_FOUND) {
			activity.showError(true)
		}
	}

	/**
	 * Legacy error callback with the same logging and error-view rule as the WebResourceError
	 * overload.
	 */
	override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
		if (SdkHolder.instance == null) {
			SdkHolder.instance = SdkHolder()
		}
		val sdk = SdkHolder.instance!!
		sdk.logger.w(MessageActivity.TAG, "Received Error: $failingUrl, $errorCode $description")
		if (errorCode != HttpURLConnection.HTTP_NOT_FOUND) {
			activity.showError(true)
		}
	}

	override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
		super.onPageStarted(view, url, favicon)
		// Reports the starting URL to WebViewClientBytecodeEntrypoint after the default handling.
		WebViewClientBytecodeEntrypoint.onPageStarted(url)
	}
}
