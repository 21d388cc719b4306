package com.calrorix.android.offline

import android.net.Uri
import com.google.android.exoplayer2.offline.DownloadAction
import com.google.android.exoplayer2.offline.Downloader
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper
import com.google.android.exoplayer2.offline.SegmentDownloadAction
import com.google.android.exoplayer2.offline.StreamKey

/**
 * part and numParts are not stored on their own. The deserializer recovers them from data, so data
 * must hold DownloadKey bytes.
 */
class MultiHlsDownloadAction(
    uri: Uri,
    data: ByteArray?,
    keys: List<StreamKey>,
    val part: Int,
    val numParts: Int
) : SegmentDownloadAction(TYPE, VERSION, uri, false, data, keys) {

    override fun createDownloader(downloaderConstructorHelper: DownloaderConstructorHelper): Downloader {
        return MultiHlsDownloader(uri, keys, downloaderConstructorHelper, part, numParts)
    }

    companion object {
        val VERSION: Int = 0
        var TYPE: String = "multihls"
            private set

        /**
         * DownloadCacheManager registers this deserializer, so stored multihls actions can be
         * rebuilt with their part and numParts.
         */
        val DESERIALIZER: DownloadAction.Deserializer =
            object : SegmentDownloadAction.SegmentDownloadActionDeserializer(TYPE, VERSION) {
                override fun createDownloadAction(
                    uri: Uri,
                    isRemoveAction: Boolean,
                    data: ByteArray,
                    keys: List<StreamKey>
                ): DownloadAction {
                    val downloadKey = DownloadKey(data)
                    return MultiHlsDownloadAction(uri, data, keys, downloadKey.part, downloadKey.numParts)
                }
            }
    }
}
