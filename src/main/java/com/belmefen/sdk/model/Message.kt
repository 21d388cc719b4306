// One of the classes that replace the messaging vendor's SDK, which no registry serves (README, "Servers and stand-ins").
package com.belmefen.sdk.model

import org.json.JSONObject

/** A message of the device's message stream, as the server sends it. */
data class Message(
	val id: String,
	val title: String?,
	val text: String?,
	val type: String?,
	val url: String?,
	val imageUrl: String?,
	var isRead: Boolean,
	val createdAt: Long
) {
	fun toJson(): JSONObject = JSONObject()
		.put("id", id).put("title", title).put("text", text).put("type", type)
		.put("url", url).put("image_url", imageUrl).put("is_read", isRead).put("created_at", createdAt)

	companion object {
		fun fromJson(json: JSONObject) = Message(
			json.getString("id"),
			(if (json.isNull("title")) "" else json.optString("title")).ifEmpty { null },
			(if (json.isNull("text")) "" else json.optString("text")).ifEmpty { null },
			(if (json.isNull("type")) "" else json.optString("type")).ifEmpty { null },
			(if (json.isNull("url")) "" else json.optString("url")).ifEmpty { null },
			(if (json.isNull("image_url")) "" else json.optString("image_url")).ifEmpty { null },
			json.optBoolean("is_read"),
			json.optLong("created_at")
		)
	}
}
