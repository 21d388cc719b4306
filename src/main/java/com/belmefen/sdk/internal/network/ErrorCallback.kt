// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk.internal.network

import com.belmefen.sdk.HttpError

/** Told on the main thread when a request has failed for good. */
interface ErrorCallback {
	fun onError(e: HttpError)
}

/** Told on the main thread with the body of a request's answer. */
fun interface SuccessCallback {
	fun onSuccess(body: String)
}
