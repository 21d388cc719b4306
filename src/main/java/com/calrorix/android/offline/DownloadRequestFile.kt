package com.calrorix.android.offline

import android.net.Uri
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.util.AtomicFile
import com.google.android.exoplayer2.util.Util
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException

/**
 * Stores a list of [DownloadRequest]s in one file (the completed downloads of DownloadTracker).
 * Layout: version, count, then per request its id, uri, mime type, stream keys and data.
 */
class DownloadRequestFile(file: File) {

    private val atomicFile = AtomicFile(file)

    /** The stored requests; none when the file is missing or unreadable. */
    fun load(): List<DownloadRequest> {
        if (!atomicFile.exists()) return emptyList()
        return try {
            DataInputStream(atomicFile.openRead()).use { input ->
                if (input.readInt() != VERSION) throw IOException("Unsupported download file version")
                List(input.readInt()) {
                    val id = input.readUTF()
                    val uri = Uri.parse(input.readUTF())
                    val mimeType = input.readUTF()
                    val keys = List(input.readInt()) { StreamKey(input.readInt(), input.readInt(), input.readInt()) }
                    val data = ByteArray(input.readInt()).also { input.readFully(it) }
                    DownloadRequest.Builder(id, uri).setMimeType(mimeType.ifEmpty { null })
                            .setStreamKeys(keys).setData(data).build()
                }
            }
        } catch (e: IOException) {
            emptyList()
        }
    }

    /** Replaces the file's content with the given requests. */
    @Synchronized
    fun store(vararg requests: DownloadRequest) {
        val output = DataOutputStream(atomicFile.startWrite())
        try {
            output.writeInt(VERSION)
            output.writeInt(requests.size)
            for (request in requests) {
                output.writeUTF(request.id)
                output.writeUTF(request.uri.toString())
                output.writeUTF(request.mimeType ?: "")
                output.writeInt(request.streamKeys.size)
                for (key in request.streamKeys) {
                    output.writeInt(key.periodIndex)
                    output.writeInt(key.groupIndex)
                    output.writeInt(key.streamIndex)
                }
                output.writeInt(request.data.size)
                output.write(request.data)
            }
            atomicFile.endWrite(output)
        } catch (e: IOException) {
            // The write is left unfinished, so the previous content is restored on the next read.
            Util.closeQuietly(output)
            throw e
        }
    }

    private companion object {
        const val VERSION = 1
    }
}
