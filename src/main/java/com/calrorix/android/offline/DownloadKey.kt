package com.calrorix.android.offline

import com.calrorix.android.model.Playlist
import com.calrorix.android.model.section.Downloadable
import com.calrorix.android.view.video.MediaPlayer

class DownloadKey {

    /**
     * Fields are joined with this separator, so no field may contain it, or every later field
     * shifts when the bytes are parsed.
     */
    private val delimiter = "|||"

    /**
     * Version of the key.
     * Used to determine if structure of the download key changed.
     */
    val version: Int

    /**
     * Name of the talk.
     */
    val name: String

    /**
     * Deep link to the talk.
     */
    val deepLink: String

    /**
     * Tracking slug of the talk.
     */
    val trackingSlug: String

    /**
     * Time the talk was downloaded.
     */
    val downloadTime: Long

    /**
     * Key for the talk.
     */
    val key: String

    /**
     * Key of the playlist the talk was downloaded from, or empty if there was none.
     */
    val playlistKey: String

    /**
     * Playback quality of the download.
     */
    val quality: String

    /**
     * Which part of the downloadable to download.
     */
    val part: Int

    /**
     * The total number of parts.
     */
    val numParts: Int

    companion object {
        /**
         * Raise this whenever fields are added. The byte constructor reads quality only from
         * version 2 on, and part and numParts only from version 3 on.
         */
        const val KEY_VERSION = 3

        @JvmStatic
        fun getKey(downloadable: Downloadable): String {
            // The qualified class name, a colon, then the id, so equal ids from different
            // Downloadable types give different keys.
            return "${downloadable.javaClass.name}:${downloadable.id}"
        }
    }

    constructor(
        name: String,
        deepLink: String,
        trackingSlug: String,
        downloadable: Downloadable,
        playlist: Playlist? = null,
        quality: MediaPlayer.PlaybackQuality? = null,
        part: Int = 0,
        numParts: Int = 1
    ) {
        this.version = KEY_VERSION
        this.name = name
        this.deepLink = deepLink
        this.trackingSlug = trackingSlug
        this.downloadTime = System.currentTimeMillis()
        this.key = DownloadKey.getKey(downloadable)
        // Playlists use the same key format. An empty string means the talk was not downloaded
        // from a playlist.
        this.playlistKey = playlist?.let { getKey(it) } ?: ""
        this.quality = quality?.stringNoTranslate ?: MediaPlayer.PlaybackQuality.AUTO_QUALITY.stringNoTranslate
        this.part = part
        this.numParts = numParts
    }

    /**
     * Expects the layout written by toByteArray. Version 1 keys hold 7 fields and version 2 keys
     * hold 8.
     */
    constructor(bytes: ByteArray) {
        val list = String(bytes).split(delimiter)
        this.version = list[0].toInt()
        this.name = list[1]
        this.deepLink = list[2]
        this.trackingSlug = list[3]
        this.downloadTime = list[4].toLong()
        this.key = list[5]
        this.playlistKey = list[6]

        // Handle reading quality from legacy keys.
        this.quality = if (version >= 2) list[7] else ""

        // Handle reading part and numParts from legacy keys.
        if (version >= 3) {
            this.part = list[8].toInt()
            this.numParts = list[9].toInt()
        } else {
            this.part = 0
            this.numParts = 1
        }
    }

    /**
     * The field order must match the byte constructor. The version goes first so the reader knows
     * which fields follow.
     */
    fun toByteArray(): ByteArray {
        return ("$version$delimiter" +
                "$name$delimiter" +
                "$deepLink$delimiter" +
                "$trackingSlug$delimiter" +
                "$downloadTime$delimiter" +
                "$key$delimiter" +
                "$playlistKey$delimiter" +
                "$quality$delimiter" +
                "$part$delimiter" +
                numParts)
                    .toByteArray()
    }

    override fun equals(other: Any?): Boolean {
        // Only the talk and playlist keys count, so a re-download at another quality, part or time
        // equals the earlier one. hashCode uses the same two fields.
        return other is DownloadKey && other.key == key && other.playlistKey == playlistKey
    }

    override fun hashCode(): Int = key.hashCode() * 31 + playlistKey.hashCode()
}
