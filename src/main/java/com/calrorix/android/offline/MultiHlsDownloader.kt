/*
 * Supplies SegmentDownloader with the list of files to fetch or delete for one part of an HLS
 * download. getSegments walks each media playlist and keeps the playlist file itself. Through
 * addSegment it adds each chosen segment, that segment's initialization segment, and the first use
 * of each encryption key. The nested Factory uses this downloader when
 * MultiHlsDownloadAction.fromRequest accepts a request, and the library's default downloader
 * otherwise.
 */
package com.calrorix.android.offline

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.Downloader
import com.google.android.exoplayer2.offline.DownloaderFactory
import com.google.android.exoplayer2.offline.SegmentDownloader
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.UriUtil
import java.io.IOException
import java.util.concurrent.Executor

/**
 * Downloads one part of an HLS stream: of the media segments of each chosen playlist it takes those
 * whose index modulo [MultiHlsDownloadAction.numParts] is [MultiHlsDownloadAction.part], so the parts
 * of one talk download side by side. Removing a part removes the whole stream.
 */
class MultiHlsDownloader(
        private val action: MultiHlsDownloadAction,
        cacheDataSourceFactory: CacheDataSource.Factory,
        executor: Executor
) : SegmentDownloader<HlsPlaylist>(
        MediaItem.Builder().setUri(action.uri).setStreamKeys(action.keys).build(),
        HlsPlaylistParser(), cacheDataSourceFactory, executor) {

    override fun getSegments(dataSource: DataSource, manifest: HlsPlaylist, removing: Boolean): List<Segment> {
        // A multivariant playlist names its media playlists. Any other manifest is itself a media
        // playlist, so its own base URI is used.
        val mediaPlaylistUris = if (manifest is HlsMultivariantPlaylist) manifest.mediaPlaylistUrls
                else listOf(Uri.parse(manifest.baseUri))
        val segments = ArrayList<Segment>()
        // One set is shared across all playlists in this call, so a key file used by many segments
        // or renditions is listed once.
        val seenKeyUris = HashSet<Uri>()
        for (mediaPlaylistUri in mediaPlaylistUris) {
            val dataSpec = getCompressibleDataSpec(mediaPlaylistUri)
            // The media playlist file is listed at time 0, so it is cached along with its segments
            // and deleted along with them.
            segments.add(Segment(0, dataSpec))
            val mediaPlaylist = try {
                getManifest(dataSource, dataSpec, removing) as HlsMediaPlaylist
            } catch (e: IOException) {
                // While removing, an unreadable playlist is skipped so the remaining files can
                // still be listed. During a download, the failure ends the download.
                if (!removing) throw e
                continue
            }
            // Example: with numParts 3 and part 1, the segments at indices 1, 4, 7 and so on are
            // kept.
            mediaPlaylist.segments.forEachIndexed { index, segment ->
                if (removing || index % action.numParts == action.part) {
                    segment.initializationSegment?.let { addSegment(mediaPlaylist, it, seenKeyUris, segments) }
                    addSegment(mediaPlaylist, segment, seenKeyUris, segments)
                }
            }
        }
        return segments
    }

    private fun addSegment(playlist: HlsMediaPlaylist, segment: HlsMediaPlaylist.Segment,
                           seenKeyUris: MutableSet<Uri>, out: MutableList<Segment>) {
        // Segment times are absolute: the playlist's start time plus the segment's offset within
        // the playlist.
        val startTimeUs = playlist.startTimeUs + segment.relativeStartTimeUs
        segment.fullSegmentEncryptionKeyUri?.let {
            val keyUri = UriUtil.resolveToUri(playlist.baseUri, it)
            // A key takes the start time of the first segment that uses it, since later uses are
            // dropped by the set.
            if (seenKeyUris.add(keyUri)) out.add(Segment(startTimeUs, getCompressibleDataSpec(keyUri)))
        }
        val segmentUri = UriUtil.resolveToUri(playlist.baseUri, segment.url)
        // The byte-range offset and length narrow the request when the segment is a sub-range of a
        // larger file.
        out.add(Segment(startTimeUs, DataSpec(segmentUri, segment.byteRangeOffset, segment.byteRangeLength)))
    }

    /** Makes a [MultiHlsDownloader] for each part request and the library's downloader for any other. */
    class Factory(
            private val cacheDataSourceFactory: CacheDataSource.Factory,
            private val executor: Executor
    ) : DownloaderFactory {
        /**
         * Built once and reused for every request that is not a part request.
         */
        private val defaultFactory = DefaultDownloaderFactory(cacheDataSourceFactory, executor)

        override fun createDownloader(request: DownloadRequest): Downloader {
            val action = MultiHlsDownloadAction.fromRequest(request)
                    ?: return defaultFactory.createDownloader(request)
            return MultiHlsDownloader(action, cacheDataSourceFactory, executor)
        }
    }
}
