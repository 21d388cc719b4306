/*
 * Lambda-friendly callback receiving an event name and an optional map of values.
 */
package com.lanmedor.core.core.interfaces

fun interface GenuinEventCallback {
    fun onEventCallback(
        eventName: String,
        map: Map<String, Any?>?
    )
}
