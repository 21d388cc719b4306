// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk.internal.api

import org.json.JSONObject

/** One call to the messaging server: method, path under the configured base URL and JSON body. */
abstract class ApiRequest(val method: String, val path: String) {
	open fun body(): JSONObject? = null
}

/** A GET, DELETE or body-less POST of the given path. */
class PathRequest(method: String, path: String) : ApiRequest(method, path)
