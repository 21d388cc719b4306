/*
 * Converts values both ways between the React Native bridge and org.json. JS maps and arrays
 * become JSONObject or JSONArray for the SDK, and SDK JSON comes back as writable maps and arrays,
 * with toMap and toArray recursing into each other.
 */
package com.belmefen.rnsdk

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import org.json.JSONArray
import org.json.JSONObject

/** JSON of the SDK <-> maps and arrays of the React Native bridge. */
internal object JsonBridge {
	/**
	 * A null map yields an empty JSONObject, never null.
	 */
	fun toJson(map: ReadableMap?): JSONObject = JSONObject(map?.toHashMap() ?: emptyMap<String, Any?>())

	/**
	 * Unlike the map overload, a null array stays null.
	 */
	fun toJson(array: ReadableArray?): JSONArray? = array?.let { JSONArray(it.toArrayList()) }

	fun toMap(json: JSONObject): WritableMap {
		val map = Arguments.createMap()
		for (key in json.keys()) {
			when (val value = json.opt(key)) {
				// Int is checked before Number, so 5 stays an int while a Long such as 3000000000
				// goes out as the double 3.0E9.
				null, JSONObject.NULL -> map.putNull(key)
				is Boolean -> map.putBoolean(key, value)
				is Int -> map.putInt(key, value)
				is Number -> map.putDouble(key, value.toDouble())
				is JSONObject -> map.putMap(key, toMap(value))
				is JSONArray -> map.putArray(key, toArray(value))
				else -> map.putString(key, value.toString())
			}
		}
		return map
	}

	fun toArray(json: JSONArray): WritableArray {
		val array = Arguments.createArray()
		for (i in 0 until json.length()) {
			when (val value = json.opt(i)) {
				null, JSONObject.NULL -> array.pushNull()
				is Boolean -> array.pushBoolean(value)
				is Int -> array.pushInt(value)
				is Number -> array.pushDouble(value.toDouble())
				is JSONObject -> array.pushMap(toMap(value))
				is JSONArray -> array.pushArray(toArray(value))
				else -> array.pushString(value.toString())
			}
		}
		return array
	}
}
