@file:JvmName("RudderAdIdPluginKt")

package com.lanmedor.core.common

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder

// Copies every entry of the given object into this builder.
internal fun JsonObjectBuilder.putAll(jsonObject: JsonObject) {
    for ((key, value) in jsonObject) {
        // A key already in the builder takes the copied value.
        put(key, value)
    }
}
