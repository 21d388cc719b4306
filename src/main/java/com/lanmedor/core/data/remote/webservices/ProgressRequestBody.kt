/*
 * Counts the bytes of a wrapped request body as OkHttp writes them, and reports a running total to
 * a ProgressInterceptor.ProgressListener after every write. The content type and length are taken
 * from the wrapped body.
 */
package com.lanmedor.core.data.remote.webservices

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

class ProgressRequestBody(
    private val body: RequestBody?,
    private val listener: ProgressInterceptor.ProgressListener
) : RequestBody() {

    override fun contentLength(): Long {
        return try {
            // A null body reports length 0, and a length lookup that throws IOException reports
            // -1, which means the length is unknown.
            body?.contentLength() ?: 0
        } catch (e: IOException) {
            -1
        }
    }

    override fun contentType(): MediaType? {
        return body?.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        val bufferedSink = object : ForwardingSink(sink) {
            var bytesWritten: Long = 0
            var contentLength: Long = 0

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                // The length is read on the first write and read again while it is still 0. With
                // -1 the done flag is never true.
                if (contentLength == 0L) {
                    contentLength = this@ProgressRequestBody.contentLength()
                }
                bytesWritten += byteCount
                // For a 10000-byte body written in chunks of 8192 and 1808 bytes, the calls are
                // (8192, 10000, false) and then (10000, 10000, true).
                listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength)
            }
        }

        // The body is written into a buffer that sits over the counting sink, so counts arrive
        // only as the buffer passes bytes on. Without flush, the last bytes and the final progress
        // call could stay in the buffer.
        val buffer = bufferedSink.buffer()
        body?.writeTo(buffer)
        buffer.flush()
    }
}
