package com.calrorix.android.offline

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.ParsingLoadable
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.UriUtil
import com.google.android.gms.analytics.HitBuilders
import com.calrorix.android.analytics.Tracker
import com.calrorix.android.interactor.GetPlaylists
import com.calrorix.android.interactor.UpdateDownloads
import com.calrorix.android.model.Playlist
import com.calrorix.android.model.Podcast
import com.calrorix.android.model.Talk
import com.calrorix.android.model.TalkMedia
import com.calrorix.android.model.section.Downloadable
import com.calrorix.android.utility.UserAgentProvider
import com.calrorix.android.view.video.MediaPlayer

import java.io.IOException
import java.net.URLEncoder

import javax.inject.Inject

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class DownloadController @Inject constructor(
        userAgentProvider: UserAgentProvider,
        private val context: Context,
        private val downloadTracker: DownloadTracker,
        private val tracker: Tracker,
        private val updateDownloads: UpdateDownloads,
        private val getPlaylists: GetPlaylists
) {
    companion object {
        /** Each HLS talk download is queued as this many part requests (see MultiHlsDownloadAction). */
        const val DOWNLOAD_PARTS = 16
    }

    private val dataSourceFactory: DefaultHttpDataSource.Factory =
            DefaultHttpDataSource.Factory().setUserAgent(userAgentProvider.userAgent)

    /**
     * Returns a list of available qualities for an HLS talk in descending order. The list contained
     * is a minimal list of unique qualities. Only 180p, 360p and 720p variants are considered, and
     * if for a particular quality multiple bitrates exist, only the one with the lowest bitrate
     * shows up in the returned list.
     *
     * @param talk The talk to return qualities for.
     * @return The available qualities, each holding the byte count of that quality (audio plus
     * video, calculated from fetching and parsing the media playlists) and its resolution height.
     */
    fun loadAvailableQualities(talk: Talk): Observable<MediaPlayer.PlaybackQuality> {
        val talkMedia = TalkMedia(talk, null, null, null, false, false)
        // Every playlist load below is a blocking network call and no scheduler is set here. The
        // subscriber must subscribe off the main thread.
        return Observable.just(Uri.parse(talkMedia.url))
                .flatMap<MediaPlayer.PlaybackQuality>({ uri ->
                    val playlist = ParsingLoadable.load(dataSourceFactory.createDataSource(),
                            HlsPlaylistParser(), uri, 4) as HlsMultivariantPlaylist

                    val uniqueVariants = mutableListOf<HlsMultivariantPlaylist.Variant>()
                    for (variant in playlist.variants) {
                        // Only these three heights are offered. Any other variant is ignored
                        // entirely.
                        if (variant.format.height != 180 && variant.format.height != 360 && variant.format.height != 720) {
                            continue
                        }
                        var addVariant = true
                        for (consideredVariant in uniqueVariants) {
                            if (consideredVariant.format.height == variant.format.height) {
                                if (consideredVariant.format.bitrate > variant.format.bitrate) {
                                    // Removing while iterating is safe only because the loop
                                    // breaks right after. This keeps the lower-bitrate variant for
                                    // each height.
                                    uniqueVariants.remove(consideredVariant)
                                } else {
                                    addVariant = false
                                }
                                break
                            }
                        }
                        if (addVariant) {
                            uniqueVariants.add(variant)
                        }
                    }
                    // Only the first audio rendition is measured, and its size is added to every
                    // quality. A master playlist with no audio renditions throws here.
                    val audioUri = UriUtil.resolve(talkMedia.url, playlist.audios[0].url.toString())
                    val audioPlaylist = ParsingLoadable.load(dataSourceFactory.createDataSource(),
                            HlsPlaylistParser(), Uri.parse(audioUri), 1) as HlsMediaPlaylist
                    var audioSize = 0L
                    for (segment in audioPlaylist.segments) {
                        // Segments are byte ranges of one file, so the file size is where the
                        // furthest range ends, not the sum of lengths. For example, ranges (offset
                        // 0, length 1000) and (offset 1000, length 1500) give 2500.
                        audioSize = maxOf(audioSize, segment.byteRangeOffset + segment.byteRangeLength)
                    }
                    val sortedUniqueVariants = uniqueVariants.sortedByDescending { it.format.height }
                    val qualities = mutableListOf<MediaPlayer.PlaybackQuality>()
                    for (variant in sortedUniqueVariants) {
                        val uri = UriUtil.resolve(talkMedia.url, variant.url.toString())
                        val videoPlaylist = ParsingLoadable.load(dataSourceFactory.createDataSource(),
                                HlsPlaylistParser(), Uri.parse(uri), 1) as HlsMediaPlaylist
                        var videoSize = 0L
                        for (segment in videoPlaylist.segments) {
                            videoSize = maxOf(videoSize, segment.byteRangeOffset + segment.byteRangeLength)
                        }

                        // The sum is narrowed to Int, so totals above Int.MAX_VALUE wrap around.
                        qualities.add(MediaPlayer.PlaybackQuality((audioSize + videoSize).toInt(), variant.format.height))
                    }
                    return@flatMap Observable.from(qualities)
                })
    }

    /**
     * Returns total bytes of media for a talk and playback quality.
     *
     * @param action The HLS [DownloadRequest] to find the size for.
     * @return The total size in bytes of this hls talk from the action.
     */
    fun getDownloadSize(action: DownloadRequest): Observable<Long> {
        // The loads are blocking and run on whatever thread subscribes. The result stays a Long.
        return Observable.just(action.uri)
                .map<Long> { uri ->
                    val playlist = ParsingLoadable.load(dataSourceFactory.createDataSource(),
                            HlsPlaylistParser(), uri, 4) as HlsMultivariantPlaylist

                    val audioUri = UriUtil.resolve(action.uri.toString(), playlist.audios[0].url.toString())
                    val audioPlaylist = ParsingLoadable.load(dataSourceFactory.createDataSource(),
                            HlsPlaylistParser(), Uri.parse(audioUri), 1) as HlsMediaPlaylist
                    var audioSize = 0L
                    for (segment in audioPlaylist.segments) {
                        audioSize = maxOf(audioSize, segment.byteRangeOffset + segment.byteRangeLength)
                    }
                    // The first stream key is the video variant key, because enqueue adds it
                    // before any audio or subtitle keys. Its trackIndex is the variant's position
                    // in the master playlist.
                    val videoUri = UriUtil.resolve(action.uri.toString(), playlist.variants[action.streamKeys[0].streamIndex].url.toString())
                    val videoPlaylist = ParsingLoadable.load(dataSourceFactory.createDataSource(),
                            HlsPlaylistParser(), Uri.parse(videoUri), 1) as HlsMediaPlaylist
                    var videoSize = 0L
                    for (segment in videoPlaylist.segments) {
                        videoSize = maxOf(videoSize, segment.byteRangeOffset + segment.byteRangeLength)
                    }
                    return@map (videoSize + audioSize)
                }
    }

    /**
     * Enqueues a download for the given downloadable with the given preferred playback quality.
     *
     * @param downloadable    The downloadable to download.
     * @param playbackQuality The quality to download.
     * @param playlist        If not null, this is where the download is from.
     */
    @JvmOverloads
    fun enqueue(downloadable: Downloadable, playbackQuality: MediaPlayer.PlaybackQuality? = null, playlist: Playlist? = null) {
        if (downloadable is Talk) {
            val talkMedia = TalkMedia(downloadable, null, null, null, false, false)
            val uri = Uri.parse(talkMedia.url)
            val mediaItem = MediaItem.Builder().setUri(uri).setMimeType(MimeTypes.APPLICATION_M3U8).build()
            val downloadHelper = DownloadHelper.forMediaItem(context, mediaItem, null, dataSourceFactory)
            downloadHelper.prepare(object : DownloadHelper.Callback {
                override fun onPrepared(helper: DownloadHelper) {
                    val streamKeys = ArrayList<StreamKey>()

                    // We find the highest resolution stream that is less than or equal to the given
                    // quality. If no quality is provided the resolution limit is 0. If there is
                    // a tie in resolution height we prefer the option with lower bitrate.
                    val masterPlaylist = (downloadHelper.manifest as HlsManifest).multivariantPlaylist
                    downloadHelper.release()
                    val resolution = playbackQuality?.resolution ?: 0
                    // If no variant is at or below the resolution, including when no quality is
                    // given and the limit is 0, index 0 stays and the first listed variant is
                    // downloaded.
                    var variantIndex = 0
                    var maxHeight = 0
                    var minBitrate = 0

                    for (i in 0..(masterPlaylist.variants.size - 1)) {
                        val height = masterPlaylist.variants[i].format.height
                        val bitrate = masterPlaylist.variants[i].format.bitrate
                        // Kotlin's && binds tighter than ||, so this reads (maxHeight < height <=
                        // resolution) or (same height as the current pick with a lower bitrate).
                        // With variants at 180, 360 and 720 and a resolution of 360, the pick ends
                        // on the 360 variant. A tie only replaces a variant that already passed
                        // the height test.
                        if (maxHeight + 1 <= height && resolution >= height || height == maxHeight && bitrate < minBitrate) {
                            variantIndex = i
                            maxHeight = height
                            minBitrate = bitrate
                        }
                    }

                    // Group 0 holds the one chosen video variant. Every audio rendition (group 1)
                    // and every subtitle (group 2) is always kept.
                    streamKeys.add(StreamKey(0, variantIndex))
                    for (i in 0..(masterPlaylist.audios.size - 1)) {
                        streamKeys.add(StreamKey(1, i))
                    }
                    for (i in 0..(masterPlaylist.subtitles.size - 1)) {
                        streamKeys.add(StreamKey(2, i))
                    }

                    var dataKey: DownloadKey? = null
                    val downloadParts = DOWNLOAD_PARTS
                    // The same stream keys are queued as 16 separate actions. Each action's key
                    // carries its own part index and the part count.
                    for (part in 0..downloadParts - 1) {
                        dataKey = makeTalkDownloadKey(downloadable, talkMedia, playlist, playbackQuality, part, downloadParts)
                        val action = MultiHlsDownloadAction(uri, dataKey.toByteArray(), streamKeys, part, downloadParts)
                        DownloadService.sendAddDownload(context, TedDownloadService::class.java, action.request, false)
                    }

                    if (playlist == null) {
                        // The loop runs at least once, so dataKey holds the last part's key here.
                        // The tracking fields it reads are the same for every part. Downloads
                        // started from a playlist skip this because the playlist start is tracked
                        // once instead.
                        trackTalkDownloadStart(dataKey!!)
                    }
                }

                override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                    downloadHelper.release()

                }
            })
        } else if (downloadable is Playlist) {
            // The talks load asynchronously, but the playlist start is tracked immediately below.
            // Each talk is then enqueued with this playlist, so its key points at the playlist and
            // per-talk tracking is skipped.
            getPlaylists.getTalksForPlaylistId(downloadable.id).toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ talks ->
                        for (talk in talks) {
                            enqueue(talk, playbackQuality, downloadable)
                        }
                    }, { })
            // This fires even if loading the playlist's talks later fails.
            trackPlaylistDownloadStart(downloadable)
        } else if (downloadable is Podcast) {
            val podcastDownloadKey = makePodcastDownloadKey(downloadable)
            val action = DownloadRequest.Builder(downloadable.audioUrl, Uri.parse(downloadable.audioUrl))
                    .setData(podcastDownloadKey.toByteArray()).build()
            DownloadService.sendAddDownload(context, TedDownloadService::class.java, action, false)
            trackPodcastDownloadStart(podcastDownloadKey)
        }
    }

    /**
     * Removes the [DownloadRequest]s for the given downloadable and all its media or curated playlists.
     *
     * @param downloadable The downloadable to remove.
     */
    fun remove(downloadable: Downloadable) {
        if (downloadable is Talk) {
            val talkMedia = TalkMedia(downloadable, null, null, null, false, false)
            val uri = Uri.parse(talkMedia.url)
            // With the default arguments the key has part 0 of 1 and the plain talk slug.
            val dataKey = makeTalkDownloadKey(downloadable, talkMedia)
            // No stream keys: the removal drops every variant of the talk held in the cache.
            val action = MultiHlsDownloadAction(uri, dataKey.toByteArray(), emptyList(), 0, DOWNLOAD_PARTS).request
            downloadTracker.removeDownload(action)
            cancel(action)
        } else if (downloadable is Playlist) {
            getPlaylists.getTalksForPlaylistId(downloadable.id)
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ talks ->
                        for (talk in talks) {
                            // A talk shared with other playlists only loses its link to this
                            // playlist. Otherwise the whole talk download is removed.
                            if (downloadTracker.isDownloadedFromMultiplePlaylists(talk)) {
                                downloadTracker.removePlaylistDownload(talk, downloadable)
                            } else {
                                remove(talk)
                            }

                        }
                    }, { })
        } else if (downloadable is Podcast) {
            val key = makePodcastDownloadKey(downloadable)
            val action = DownloadRequest.Builder(downloadable.audioUrl, Uri.parse(downloadable.audioUrl)).setData(key.toByteArray()).build()
            downloadTracker.removeDownload(action)
            DownloadService.sendRemoveDownload(context, TedDownloadService::class.java, action.id, false)
        }
        // This runs at once for every type. For playlists it runs before the asynchronous per-talk
        // removal finishes.
        updateDownloads.removeDownload(downloadable)
    }

    /**
     * Cancel and remove a download, freeing the space on disk.

     * @param downloadAction The download request to be cancelled and removed. This can be either a
     * part of a multi-part hls download or a progressive download.
     */
    fun cancel(downloadAction: DownloadRequest) {
        // Every part of an HLS download is removed: the part ids differ only in the part index.
        val multiHlsDownloadAction = MultiHlsDownloadAction.fromRequest(downloadAction)
        if (multiHlsDownloadAction != null) {
            for (part in 0 until maxOf(multiHlsDownloadAction.numParts, DOWNLOAD_PARTS)) {
                val partId = MultiHlsDownloadAction(downloadAction.uri, null, emptyList(), part, 1).request.id
                DownloadService.sendRemoveDownload(context, TedDownloadService::class.java, partId, true)
            }
        } else {
            DownloadService.sendRemoveDownload(context, TedDownloadService::class.java, downloadAction.id, true)
        }
    }

    /**
     * Clear all downloads.
     */
    fun clearAllDownloads() {
        // Each remove also calls updateDownloads.removeDownload. The clear below runs
        // independently, with no ordering between the two streams.
        downloadTracker.getDownloads()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ downloadables ->
                    for (downloadable in downloadables) {
                        remove(downloadable)
                    }
                })
        updateDownloads.clear().toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Make a download key out of a talk. This is not the 'key' specified in [StreamKey], this is
     * the [DownloadKey].
     *
     * @param talk The talk to make the key out of.
     * @return The [DownloadKey] that represents talk.
     */
    private fun makeTalkDownloadKey(talk: Talk, talkMedia: TalkMedia,
                                    playlist: Playlist? = null, quality: MediaPlayer.PlaybackQuality? = null,
                                    part: Int = 0, numParts: Int = 1): DownloadKey {
        val slug: String
        val trackingSlug: String
        if (playlist != null) {
            // For playlist downloads, both the deep link and the tracking label use the playlist
            // slug rather than the talk's.
            slug = "ted://playlists/downloaded/" + playlist.slug
            trackingSlug = playlist.slug
        } else {
            trackingSlug = talk.slug
            slug = "ted://talks/" + trackingSlug
        }
        return DownloadKey(talkMedia.title, slug, trackingSlug, talk, playlist, quality, part, numParts)
    }

    /**
     * Make a download key out of a podcast. This is not the 'key' specified in [StreamKey], this is
     * the [DownloadKey].
     *
     * @param podcast The podcast to make the key out of.
     * @return The [DownloadKey] that represents podcast.
     */
    private fun makePodcastDownloadKey(podcast: Podcast): DownloadKey {
        // The id is URL-encoded because it becomes a URI path segment. The title serves as the
        // tracking label.
        val slug = "ted://podcasts/" + URLEncoder.encode(podcast.id, "UTF-8")
        return DownloadKey(podcast.title, slug, podcast.title, podcast)
    }

    /**
     * Performs tracking when a talk download start is initiated.
     */
    private fun trackTalkDownloadStart(downloadKey: DownloadKey) {
        tracker.send(
                HitBuilders.EventBuilder()
                        .setCategory("download.talk")
                        .setAction("start")
                        .setCustomDimension(12, downloadKey.key.split(":")[1])
                        .setCustomDimension(18, downloadKey.quality)
                        .setLabel(downloadKey.trackingSlug))
    }

    /**
     * Performs tracking when a playlist download start is initiated.
     */
    private fun trackPlaylistDownloadStart(playlist: Playlist) {
        tracker.send(
                HitBuilders.EventBuilder()
                        .setCategory("download.curatedPlaylist")
                        .setAction("start")
                        .setLabel(playlist.slug))
    }

    /**
     * Performs tracking when a podcast download start is initiated.
     */
    private fun trackPodcastDownloadStart(downloadKey: DownloadKey) {
        tracker.send(
                HitBuilders.EventBuilder()
                        .setCategory("download.podcast")
                        .setAction("start")
                        .setLabel(downloadKey.trackingSlug))
    }
}
