/*
 * Holds the timing record for one network request: its name, path and type, its status or error,
 * durations per phase, and server, cache and content details, all mutable with defaults so it can
 * be filled in stage by stage.
 */
package com.lanmedor.core.common

data class NetworkTimings(
    var name: String = "",
    var path: String = "",
    var type: NetworkTimingType?=null,
    var statusCode: Int? = null,
    var error: String? = null,
    var dns: Long = 0, var tcp: Long = 0, var tls: Long = 0,
    var ttfb: Long = 0, var network: Long = 0, var response: Long = 0, var total: Long = 0,
    var serverIp: String? = null, var url: String? = null, var cached: Boolean = false,
    var cdn: String = "", var mimeType: String = "", var cdnRegion: String = ""
)
