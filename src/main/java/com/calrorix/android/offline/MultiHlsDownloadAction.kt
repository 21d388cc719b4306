package com.calrorix.android.offline

import android.net.Uri
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.util.MimeTypes

/**
 * part and numParts are not stored on their own. fromRequest recovers them from data, so data
 * must hold DownloadKey bytes.
 */
class MultiHlsDownloadAction(
    val uri: Uri,
    val data: ByteArray?,
    val keys: List<StreamKey>,
    val part: Int,
    val numParts: Int
) {

    /** The request DownloadManager runs for this part: an HLS download with its stream keys. */
    val request: DownloadRequest
        get() = DownloadRequest.Builder("$TYPE:$uri:$part", uri)
            .setMimeType(MimeTypes.APPLICATION_M3U8)
            .setStreamKeys(keys)
            .setData(data)
            .build()

    companion object {
        val VERSION: Int = 0
        var TYPE: String = "multihls"
            private set

        /**
         * Rebuilds a stored multihls request with its part and numParts (null for other requests).
         */
        fun fromRequest(request: DownloadRequest): MultiHlsDownloadAction? {
            if (!request.id.startsWith("$TYPE:")) return null
            val data = request.data
            val downloadKey = DownloadKey(data)
            return MultiHlsDownloadAction(request.uri, data, request.streamKeys, downloadKey.part, downloadKey.numParts)
        }
    }
}
