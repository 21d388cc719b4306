package com.lanmedor.core.common

/** Properties of one analytics event (name -> value), as the event logs and host callbacks take them. */
class Properties : HashMap<String, Any?>() {
    /** Adds a value and returns this, for chained building. */
    fun putValue(key: String, value: Any?): Properties {
        put(key, value)
        return this
    }
}
