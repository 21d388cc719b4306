/*
 * Wraps each OkHttp request that has a body in a ProgressRequestBody, so the listener receives
 * upload progress as the body is written; the method and headers are carried over by newBuilder().
 */
package com.lanmedor.core.data.remote.webservices

import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor(private val listener: ProgressListener) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()
        // A request without a body has no bytes to count, so it passes through unwrapped and the
        // listener is never called for it.
        if (originalRequest.body == null) return chain.proceed(originalRequest)

        val progressRequest = originalRequest.newBuilder()
            .method(
                originalRequest.method,
                ProgressRequestBody(originalRequest.body, listener)
            )
            .build()

        return chain.proceed(progressRequest)
    }

    interface ProgressListener {
        fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean)
    }
}
