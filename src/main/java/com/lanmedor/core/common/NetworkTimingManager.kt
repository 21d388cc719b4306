/*
 * Holds network timing records in a shared, thread-safe list and turns them into per-request
 * detail maps that are written into a caller's report map. Producers call add at any time, and
 * addApiDetails drains only the entries present when it starts, so records added during a report
 * stay queued for the next one.
 */
package com.lanmedor.core.common

import java.util.concurrent.CopyOnWriteArrayList

object NetworkTimingManager {
    /**
     * Set elsewhere. addApiDetails always resets it to false after reporting, while clear leaves
     * it unchanged.
     */
    var session: Boolean = false
    val timings = CopyOnWriteArrayList<NetworkTimings>()

    fun add(timing: NetworkTimings) {
        // Store a copy of the given timing
        timings.add(timing.copy())
    }

    /**
     * Converts with floating-point division, so 1_500_000 ns becomes 1.5 ms rather than being
     * truncated to 1.
     */
    fun nsToMs(ns: Long): Double {
        return ns / 1_000_000.0
    }

    fun addApiDetails(map: MutableMap<String, in Any>) {
        val apiDetails = mutableListOf<Map<String, Any?>>()
        val resourceDetails = mutableListOf<Map<String, Any?>>()

        // Reads from a snapshot so that iteration and the later removals cover exactly the same
        // entries, even if other threads add more.
        val reported = timings.toList()
        for (timing in reported) {
            val detailsMap = hashMapOf<String, Any?>(
                "name" to timing.name,
                "url" to (timing.url ?: ""),
                "latency" to nsToMs(timing.total),
                "path" to timing.path
            )
            // The status_code key is omitted rather than set to null when no status is known.
            timing.statusCode?.let { detailsMap["status_code"] = it.toInt() }
            detailsMap["processing_latency"] = nsToMs(timing.ttfb)
            detailsMap["dns_lookup_latency"] = nsToMs(timing.dns)
            detailsMap["tcp_connect_latency"] = nsToMs(timing.tcp)
            detailsMap["tls_handshake_latency"] = nsToMs(timing.tls)
            detailsMap["response_latency"] = nsToMs(timing.response)
            detailsMap["network_latency"] = nsToMs(timing.network)

            // Add resource-specific fields
            if (timing.type == NetworkTimingType.RESOURCE) {

                // Skip empty values
                if (!timing.cdn.isNullOrEmpty()) {
                    detailsMap["cdn"] = timing.cdn
                }
                detailsMap["cached"] = timing.cached
                if (!timing.mimeType.isNullOrEmpty()) {
                    detailsMap["mime_type"] = timing.mimeType
                }
                if (!timing.cdnRegion.isNullOrEmpty()) {
                    detailsMap["cdn_region"] = timing.cdnRegion
                }

                // RESOURCE entries go to resource_details, and every other type goes to
                // api_details.
                resourceDetails.add(detailsMap)
            } else {
                apiDetails.add(detailsMap)
            }
        }

        // Only add non-empty lists
        if (apiDetails.isNotEmpty()) {
            map["api_details"] = apiDetails
        }
        if (resourceDetails.isNotEmpty()) {
            map["resource_details"] = resourceDetails
        }

        // Removes only the reported entries, leaving any added since the snapshot.
        reported.forEach { timings.remove(it) }
        session = false
    }

    fun clear() {
        timings.clear()
    }
}
