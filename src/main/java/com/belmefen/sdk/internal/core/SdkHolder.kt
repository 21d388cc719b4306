// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk.internal.core

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Where the SDK's server is and which app key it sends. */
class SdkConfig(val appKey: String, val baseUrl: String)

/** The SDK's process-wide state: config, session tracker, coroutine scopes and logger. */
class SdkHolder {
	companion object {
		@JvmStatic
		var instance: SdkHolder? = null
	}

	var config: SdkConfig? = null
	var context: Context? = null
	var sessionTracker: SessionTracker? = null

	/** Main-thread work (views). */
	val scope: Lazy<CoroutineScope> = lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }

	/** Events and other requests, off the main thread. */
	val eventScope: Lazy<CoroutineScope> = lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

	val logger = Logger()

	class Logger {
		fun e(tag: String, message: String) = Log.e(tag, message)
		fun w(tag: String, message: String) = Log.w(tag, message)
		fun d(tag: String, message: String) = Log.d(tag, message)
	}
}
