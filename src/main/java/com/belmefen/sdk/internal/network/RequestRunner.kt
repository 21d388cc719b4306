// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk.internal.network

import com.belmefen.sdk.HttpError
import com.belmefen.sdk.internal.api.ApiRequest
import com.belmefen.sdk.internal.api.CredentialsStore
import com.belmefen.sdk.internal.api.DeviceUpdate
import com.belmefen.sdk.internal.core.OnSuccess
import com.belmefen.sdk.internal.core.SdkHolder
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Runs requests against the server that the SDK's config names. */
object RequestRunner {
	/**
	 * Runs the request in the scope, retrying a failure without an answer or with a 5xx up to
	 * `retries` times; the callbacks run on the main thread.
	 */
	fun execute(
		scope: CoroutineScope, name: String, request: ApiRequest,
		onSuccess: SuccessCallback?, onFailure: ErrorCallback?, retries: Int
	): Job = scope.launch(CoroutineName(name)) {
		var attempt = 0
		while (true) {
			try {
				val body = withContext(Dispatchers.IO) { perform(request) }
				withContext(Dispatchers.Main) { onSuccess?.onSuccess(body) }
				return@launch
			} catch (e: HttpError) {
				if (attempt++ >= retries || e.code in 400..499) {
					withContext(Dispatchers.Main) { onFailure?.onError(e) }
					return@launch
				}
				delay(100L * attempt)
			}
		}
	}

	/** One blocking round trip; throws HttpError for an error status or no answer. */
	fun perform(request: ApiRequest): String {
		val sdk = SdkHolder.instance ?: SdkHolder().also { SdkHolder.instance = it }
		val config = sdk.config ?: throw HttpError(0, "SDK not started")
		// The server answers registered devices only: a device without a token registers first.
		if (request !is DeviceUpdate && CredentialsStore.credentials().token.isEmpty()) {
			OnSuccess.onSuccess(perform(DeviceUpdate()))
		}
		try {
			val connection = URL(config.baseUrl.trimEnd('/') + request.path).openConnection() as HttpURLConnection
			connection.requestMethod = request.method
			connection.setRequestProperty("X-App-Key", config.appKey)
			CredentialsStore.credentials().token.takeIf { it.isNotEmpty() }?.let {
				connection.setRequestProperty("Authorization", "Bearer $it")
			}
			request.body()?.let { json ->
				connection.doOutput = true
				connection.setRequestProperty("Content-Type", "application/json")
				connection.outputStream.use { it.write(json.toString().toByteArray()) }
			}
			val code = connection.responseCode
			val stream = if (code < 400) connection.inputStream else connection.errorStream
			val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
			if (code >= 400) {
				throw HttpError(code, connection.responseMessage ?: body)
			}
			return body
		} catch (e: IOException) {
			throw HttpError(0, e.message)
		}
	}
}
