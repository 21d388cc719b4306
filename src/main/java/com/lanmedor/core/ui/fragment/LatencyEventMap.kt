/*
 * Event parameter map that starts with one latency entry.
 */
package com.lanmedor.core.ui.fragment

class LatencyEventMap(latency: Long) : HashMap<String, Any?>() {
    init {
        this["latency"] = latency
    }
}
