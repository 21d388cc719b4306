package com.lanmedor.ui.common

/** A request body as text: the JSON object's string form. what names the value in the error when it is null. */
object JsonUtils {
    @JvmStatic
    fun toJsonString(json: Any?, what: String): String = requireNotNull(json) { "$what: null" }.toString()
}
