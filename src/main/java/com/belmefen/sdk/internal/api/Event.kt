// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk.internal.api

import org.json.JSONObject

/** An analytics event, posted to the server as it is. */
class Event(val json: JSONObject) : ApiRequest("POST", "/events") {
	override fun body() = json
}
