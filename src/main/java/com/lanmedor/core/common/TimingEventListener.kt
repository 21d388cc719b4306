package com.lanmedor.core.common

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * Every duration is a System.nanoTime difference in nanoseconds. The factory creates one instance
 * per call, so the fields hold a single call's timings.
 */
class TimingEventListener() : EventListener() {
    private var callStartTime = 0L

    private var dnsStartTime = 0L

    private var connectStartTime = 0L

    private var secureConnectStartTime = 0L

    private var requestHeadersEndTime = 0L

    private var responseBodyStartTime = 0L

    private val timings = NetworkTimings()

    /**
     * Called when the API or resource call starts.
     * Captures the start time of the network call and the request URL.
     */
    override fun callStart(call: Call) {
        callStartTime = System.nanoTime()
        timings.url = call.request().url.toString()
    }

    /**
     * Called when the DNS lookup begins.
     * Records the start time of DNS resolution.
     */
    override fun dnsStart(call: Call, domainName: String) {
        dnsStartTime = System.nanoTime()
    }

    /**
     * Called when the DNS lookup ends.
     * Calculates and records the total DNS resolution time.
     */
    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        // When OkHttp reuses a pooled connection, the DNS, connect and TLS events do not fire, so
        // this listener never sets those fields.
        timings.dns = System.nanoTime() - dnsStartTime
    }

    /**
     * Called when the TCP connection starts.
     * Captures the start time of connection establishment.
     */
    override fun connectStart(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy
    ) {
        connectStartTime = System.nanoTime()
        timings.serverIp = inetSocketAddress.address.hostAddress
    }

    /**
     * Called when the TCP connection is successfully established.
     * Calculates the TCP connection duration (tcp time).
     */
    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        timings.tcp = System.nanoTime() - connectStartTime
    }

    /**
     * Called when the secure TLS connection starts.
     * Captures the start time of the TLS handshake.
     */
    override fun secureConnectStart(call: Call) {
        secureConnectStartTime = System.nanoTime()
    }

    /**
     * Called when the secure TLS connection ends.
     * Calculates the TLS handshake duration.
     */
    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        timings.tls = System.nanoTime() - secureConnectStartTime
    }

    /**
     * Called when the request headers are fully sent.
     * Marks the completion of request sending.
     */
    override fun requestHeadersEnd(call: Call, request: Request) {
        requestHeadersEndTime = System.nanoTime()
    }

    /**
     * Called when the response headers begin.
     * TTFB is measured from the end of the request headers.
     */
    override fun responseHeadersStart(call: Call) {
        // Measured from the end of the request headers, so for a request with a body it includes
        // the upload time.
        timings.ttfb = System.nanoTime() - requestHeadersEndTime
    }

    /**
     * Called when the response body starts receiving data.
     * Captures the start time of body download.
     */
    override fun responseBodyStart(call: Call) {
        responseBodyStartTime = System.nanoTime()
    }

    /**
     * Called when the response body has been fully received.
     * Calculates the response download time.
     */
    override fun responseBodyEnd(call: Call, byteCount: Long) {
        timings.response = System.nanoTime() - responseBodyStartTime
    }

    /**
     * Called when the entire API/resource call ends.
     * Publishes the collected timing information to NetworkTimingManager.
     */
    override fun callEnd(call: Call) {
        timings.total = System.nanoTime() - callStartTime
        timings.network = timings.total // Approx.

        // Publish timings while a session is active
        if (NetworkTimingManager.session) {
            val httpUrl = timings.url?.toHttpUrl()
            httpUrl?.pathSegments?.let {
                if (!it.isNullOrEmpty()) {
                    // Blank segments, such as the one after a trailing slash, are dropped. For
                    // /v1/feed/ the path is "v1/feed" and the name is the formatted segments
                    // joined by "_".
                    timings.name = it.filter { it.isNotBlank() }.joinToString(separator = "_", transform = PathSegmentFormatter.format)
                    timings.path = it.filter { it.isNotBlank() }.joinToString(separator = "/")
                    NetworkTimingManager.add(timings)
                }
            }
        }
    }

    /**
     * Called after response headers are received.
     * Inspects headers and determines whether the response is API or resource,
     * sets metadata like MIME type, status code, CDN details, and caching info.
     */
    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        val headers = response.headers
        // A case-insensitive match on "json" marks the call as an API, and the CDN and MIME fields
        // are left unset.
        if (headers["Content-Type"]?.contains("json", true) == true) {
            timings.type = NetworkTimingType.API
        } else {
            timings.type = NetworkTimingType.RESOURCE
            timings.cdn = headers["server"] ?: ""
            // The match is case-sensitive, and a missing header gives false.
            timings.cached = headers["cdn-cache"].equals("HIT")
            timings.mimeType = headers["Content-Type"] ?: ""
            // Takes the second dash-separated part of the server header: "edge-eu-1" yields "eu",
            // and a value with no dash yields "".
            timings.cdnRegion = headers["server"]?.split("-")?.getOrNull(1) ?: ""
        }
        timings.statusCode = response.code
    }

    companion object {
        fun factory(): EventListener.Factory = EventListener.Factory { call -> create(call) }

        fun create(call: Call): EventListener {
            return TimingEventListener()
        }
    }
}
