/*
 * Keeps a record of finished media downloads in an internal store and an external-media store, and
 * answers questions about them: whether an item is downloaded, downloading or in several
 * playlists, its progress, its download time, and which cached source plays it. Finished requests
 * are loaded from a request file in each storage root when the tracker is built, and added through
 * storeActionCompleted. Every change rewrites that store's whole file on a single background
 * thread. notifyTaskStateChanged pushes progress to registered listeners and keeps the latest list
 * of in-flight downloads, which the state queries read to hide items that are being removed. Mount
 * changes throw away the external store and reload it from the newly mounted path.
 */
package com.calrorix.android.offline

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.calrorix.android.interactor.GetPlaylists
import com.calrorix.android.interactor.GetPodcasts
import com.calrorix.android.interactor.GetTalks
import com.calrorix.android.model.Playlist
import com.calrorix.android.model.Podcast
import com.calrorix.android.model.Talk
import com.calrorix.android.model.section.Downloadable
import com.calrorix.android.peripheral.ExternalMediaStateCache
import com.calrorix.android.userdata.UserDataStore
import com.calrorix.android.utility.Connectivity
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Singleton
import rx.Observable

@Singleton
class DownloadTracker @Inject constructor(
        private val context: Context,
        private val downloadCacheManager: DownloadCacheManager,
        private val externalMediaStateCache: ExternalMediaStateCache,
        private val getTalks: GetTalks,
        private val getPlaylists: GetPlaylists,
        private val getPodcasts: GetPodcasts,
        val userDataStore: UserDataStore
) : ExternalMediaStateCache.MediaMountChangeListener {

    /**
     * The states rise in value, so callers test with >= (for example, STATE_DOWNLOADED_PLAYLIST
     * also counts as downloaded).
     */
    companion object {
        const val STATE_NOT_DOWNLOADED: Int = 0
        const val STATE_DOWNLOADED: Int = 1
        const val STATE_DOWNLOADED_PLAYLIST: Int = 2
        const val STATE_DOWNLOADED_MULTIPLE_PLAYLISTS: Int = 3
    }

    /**
     * The key is worked out once when the listener is built. notifyTaskStateChanged matches it
     * against either a download's own key or its playlist key.
     */
    abstract class ProgressListener(downloadable: Downloadable) {
        val key: String = DownloadKey.getKey(downloadable)
        abstract fun onDownloadStateUpdated(percentage: Float, canceled: Boolean)
    }

    private val completedActionDir = ".downloads"
    /**
     * Listeners are called in the order they were added. A listener whose key matches nothing is
     * never called.
     */
    private val listeners = ArrayList<ProgressListener>()
    /**
     * A single thread runs the file writes in order. Each write saves a full snapshot of its map,
     * so the last write queued wins.
     */
    private val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val completedDownloads = ConcurrentHashMap<DownloadKey, DownloadRequest>()
    private val externalCompletedDownloads = ConcurrentHashMap<DownloadKey, DownloadRequest>()
    /**
     * Replaced on each notifyTaskStateChanged call. Until the first call it is empty, so no item
     * counts as being removed or downloading.
     */
    private var pendingStates: List<Download> = emptyList()
    private val actionFile: DownloadRequestFile
    /**
     * Set only when external media exists, at construction or on a mount.
     */
    private lateinit var externalActionFile: DownloadRequestFile

    init {
        // Requests finished in earlier runs are read in at construction, so queries work before
        // any download event arrives.
        val storedDownloadsDir = File(context.filesDir, completedActionDir)
        actionFile = DownloadRequestFile(storedDownloadsDir)
        actionFile.load().forEach {
            completedDownloads[DownloadKey(it.data)] = it
        }

        // Registering before the first external load means later mount changes replace whatever
        // this load produces.
        externalMediaStateCache.registerMediaMountChangeListener(this)

        if (externalMediaStateCache.hasExternalMedia()) {
            val externalDownloadsDir = File(externalMediaStateCache.getExternalMediaPath(), completedActionDir)
            externalActionFile = DownloadRequestFile(externalDownloadsDir)
            externalActionFile.load().forEach {
                externalCompletedDownloads[DownloadKey(it.data)] = it
            }
        }
    }


    /**
     * Progress is counted in parts: each pending state subtracts the fraction it still has to do.
     * For an item with numParts 4 and pending states at 50% and 0%, percentage is 4 - 0.5 - 1 =
     * 2.5, which gives 62.5.
     */
    fun notifyTaskStateChanged(taskState: Download, allStates: List<Download>) {
        // A download being removed (cancelled, or deleted once complete) reports canceled.
        run {
            val key = DownloadKey(taskState.request.data)

            listeners.forEach {
                val canceled = taskState.state == Download.STATE_REMOVING
                if (it.key == key.key) {
                    // Alter total pieces based on all pending states
                    var percentage = key.numParts.toFloat()
                    allStates.forEach { state ->
                        if (DownloadKey(state.request.data).key == key.key) {
                            percentage -= 1f - (state.percentDownloaded / 100f)
                        }
                    }

                    // Expressing downloaded percentage as a value out of 100
                    it.onDownloadStateUpdated(percentage.div(key.numParts.toFloat()).times(100f), canceled)
                } else if (it.key == key.playlistKey) {
                    // Each distinct item adds its numParts to the total once, but each of its
                    // pending states subtracts its own remainder. Example: a pending talk with 2
                    // parts at 50% gives total 2 and downloaded 1.5. A finished talk with 3 parts
                    // adds 3 to both, giving 4.5/5 = 90%.
                    val totalSeen = ArrayList<String>()
                    var total = 0f
                    var downloaded = 0f

                    // Tally pending download total and downloaded parts
                    allStates.forEach { state ->
                        val dlKey = DownloadKey(state.request.data)
                        if (dlKey.playlistKey == key.playlistKey) {
                            if (!totalSeen.contains(dlKey.key)) {
                                totalSeen.add(dlKey.key)
                                total += dlKey.numParts
                                downloaded += dlKey.numParts
                            }
                            downloaded -= 1f - (state.percentDownloaded / 100f)
                        }
                    }

                    // Tally already downloaded total and downloaded parts
                    fun tallyComplete(downloadKey: DownloadKey) {
                        if (downloadKey.playlistKey == key.playlistKey) {
                            total += downloadKey.numParts
                            downloaded += downloadKey.numParts
                        }
                    }

                    // Finished downloads from both stores count as fully downloaded toward the
                    // playlist's total.
                    completedDownloads.keys.forEach(::tallyComplete)
                    externalCompletedDownloads.keys.forEach(::tallyComplete)

                    it.onDownloadStateUpdated(downloaded.div(total).times(100f), canceled)
                }
            }
        }

        // Saved after listeners are notified, so the state queries below see the newest in-flight
        // list.
        pendingStates = allStates
    }

    /**
     * The internal flag chooses which store and file get the request. A request with an equal key
     * replaces the earlier one.
     */
    fun storeActionCompleted(action: DownloadRequest, internal: Boolean) {
        val key = DownloadKey(action.data)

        if (internal) {
            completedDownloads[key] = action
            ioExecutor.execute { actionFile.store(*completedDownloads.values.toTypedArray()) }
        } else {
            externalCompletedDownloads[key] = action
            ioExecutor.execute { externalActionFile.store(*externalCompletedDownloads.values.toTypedArray()) }
        }
    }

    fun addListener(progressListener: ProgressListener) {
        listeners.add(progressListener)
    }

    fun removeListener(progressListener: ProgressListener) {
        listeners.remove(progressListener)
    }

    /**
     * Ranks every stored key that matches the item. Example: an item held once on its own and once
     * through a playlist gives STATE_DOWNLOADED_PLAYLIST. Two playlist entries give
     * STATE_DOWNLOADED_MULTIPLE_PLAYLISTS. A single standalone entry gives STATE_DOWNLOADED.
     */
    private fun getDownloadState(downloadable: Downloadable): Int {
        val key = DownloadKey.getKey(downloadable)
        var result = STATE_NOT_DOWNLOADED

        // If has pending remove action, don't report downloaded
        pendingStates.forEach {
            // Any pending removal for this key reports not downloaded, even if finished copies are
            // still stored.
            if (DownloadKey(it.request.data).key == key && (it.state == Download.STATE_REMOVING)) {
                return result
            }
        }

        fun checkStateFrom(downloadKey: DownloadKey) {
            if (downloadKey.key == key) {
                // A non-blank playlist key always lifts the result to a playlist state. A
                // standalone entry only lifts it from not downloaded, so it never lowers a
                // playlist state.
                if (!downloadKey.playlistKey.isBlank()) {
                    result = if (result >= STATE_DOWNLOADED_PLAYLIST) {
                        STATE_DOWNLOADED_MULTIPLE_PLAYLISTS
                    } else {
                        STATE_DOWNLOADED_PLAYLIST
                    }
                } else if (result == STATE_NOT_DOWNLOADED) {
                    result = STATE_DOWNLOADED
                }
            }
        }

        completedDownloads.keys.forEach(::checkStateFrom)
        externalCompletedDownloads.keys.forEach(::checkStateFrom)

        return result
    }

    fun isDownloaded(downloadable: Downloadable): Boolean {
        return getDownloadState(downloadable) >= STATE_DOWNLOADED
    }

    fun isDownloadedFromMultiplePlaylists(downloadable: Downloadable): Boolean {
        return getDownloadState(downloadable) >= STATE_DOWNLOADED_MULTIPLE_PLAYLISTS
    }

    /**
     * Returns true at the first request with this URI, unless any in-flight state for the same URI
     * is being removed.
     */
    private fun isDownloaded(uri: Uri, downloads: Map<DownloadKey, DownloadRequest>): Boolean {
        downloads.values.forEach {
            if (it.uri == uri) {
                pendingStates.forEach { state -> // If has pending remove action, don't report downloaded
                    if (state.request.uri == uri && (state.state == Download.STATE_REMOVING)) {
                        return false
                    }
                }

                return true
            }
        }

        return false
    }

    fun isDownloaded(uri: Uri): Boolean {
        return isDownloaded(uri, completedDownloads) || isDownloaded(uri, externalCompletedDownloads)
    }

    /**
     * A playlist counts as downloading when any of its queued or active parts has it as their
     * playlist key. A talk counts when its own key matches.
     */
    fun isDownloading(downloadable: Downloadable): Boolean {
        val key = DownloadKey.getKey(downloadable)

        pendingStates.forEach {
            if (it.state != Download.STATE_REMOVING
                    && (it.state == Download.STATE_QUEUED
                            || it.state == Download.STATE_DOWNLOADING)) {

                val downloadKey = DownloadKey(it.request.data)
                if (downloadKey.key == key
                        || downloadKey.playlistKey == key) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * The internal store is searched before the external one. Iteration order within a
     * ConcurrentHashMap is not fixed, so when a playlist has several entries, any one of their
     * times may be returned. Returns 0 when nothing matches.
     */
    fun getDownloadTime(downloadable: Downloadable): Long {
        val key = DownloadKey.getKey(downloadable)

        completedDownloads.keys.forEach {
            if (it.key == key || it.playlistKey == key) {
                return it.downloadTime
            }
        }

        externalCompletedDownloads.keys.forEach {
            if (it.key == key || it.playlistKey == key) {
                return it.downloadTime
            }
        }

        return 0L
    }

    /**
     * The cache work runs against whichever store holds the URI, checking external first.
     * Afterwards, every entry with that URI is dropped from both stores, whether or not it was
     * found.
     */
    internal fun removeDownload(action: DownloadRequest) {
        if (isDownloaded(action.uri, externalCompletedDownloads)) {
            downloadCacheManager.runActionWithCache(action, downloadCacheManager.externalCache, true)
        } else if (isDownloaded(action.uri, completedDownloads)) {
            downloadCacheManager.runActionWithCache(action, downloadCacheManager.cache, true)
        }

        // ConcurrentHashMap iteration tolerates removal during the loop. One file write is queued
        // for each entry removed.
        completedDownloads.keys.forEach {
            if (completedDownloads[it]?.uri == action.uri) {
                completedDownloads.remove(it)
                ioExecutor.execute { actionFile.store(*completedDownloads.values.toTypedArray()) }
            }
        }

        externalCompletedDownloads.keys.forEach {
            if (externalCompletedDownloads[it]?.uri == action.uri) {
                externalCompletedDownloads.remove(it)
                ioExecutor.execute { externalActionFile.store(*externalCompletedDownloads.values.toTypedArray()) }
            }
        }
    }

    /**
     * Builds a key from the item and playlist and relies on DownloadKey equality to find the
     * stored entry. Only that one playlist's entry is removed, and the cache is left untouched.
     */
    fun removePlaylistDownload(downloadable: Downloadable, playlist: Playlist) {
        val key = DownloadKey("", "", "", downloadable, playlist)

        if (completedDownloads.containsKey(key)) {
            completedDownloads.remove(key)
            ioExecutor.execute { actionFile.store(*completedDownloads.values.toTypedArray()) }
        }

        if (externalCompletedDownloads.containsKey(key)) {
            externalCompletedDownloads.remove(key)
            ioExecutor.execute { externalActionFile.store(*externalCompletedDownloads.values.toTypedArray()) }
        }
    }

    /**
     * Starts from the playlist's stated count and subtracts one for each talk id that has no
     * stored request in either store. The id is matched against the text after the first colon of
     * a stored key.
     */
    fun countPlaylistDownloadedTalks(playlist: Playlist): Int {
        var total = playlist.count
        playlist.talkIds.forEach { t ->
            // A talk counts as downloaded if either store holds a request for it
            val downloaded = completedDownloads.values.any {
                val downloadKey = DownloadKey(it.data)
                val key = downloadKey.key
                key.substringAfter(":") == t.toString()
            } || externalCompletedDownloads.values.any {
                val downloadKey = DownloadKey(it.data)
                val key = downloadKey.key
                key.substringAfter(":") == t.toString()
            }
            if (!downloaded) {
                total--
            }
        }

        return total
    }

    /**
     * Stored keys have the form "<class name>:<id>". For example, a Talk key's text after the
     * colon is parsed as its id. An entry that belongs to a playlist is listed under that
     * playlist's id, so the talk is not loaded on its own as well.
     */
    fun getDownloads(): Observable<List<Downloadable>> {
        val downloadedKeys = ArrayList<DownloadKey>()
        downloadedKeys.addAll(completedDownloads.keys)
        downloadedKeys.addAll(externalCompletedDownloads.keys)

        val idToTalkDownloadKey = ConcurrentHashMap<Long, DownloadKey>()
        val idToSingleTalkDownloadKey = ConcurrentHashMap<Long, DownloadKey>()
        val idToPlaylistDownloadKey = ConcurrentHashMap<Long, DownloadKey>()
        val idToPodcastDownloadKey = ConcurrentHashMap<Long, DownloadKey>()

        downloadedKeys.forEach {
            // The part after the first colon must parse as a Long, or toLong throws.
            val id = it.key.split(":")[1].toLong()

            if (it.key.startsWith(Talk::class.java.name)) {
                idToTalkDownloadKey[id] = it

                if (it.playlistKey.isBlank()) {
                    idToSingleTalkDownloadKey[id] = it
                }
            }

            if (it.key.startsWith(Podcast::class.java.name)) {
                idToPodcastDownloadKey[id] = it
            }

            if (!it.playlistKey.isBlank()) {
                val playlistId = it.playlistKey.split(":")[1].toLong()
                // When several entries share a playlist, the last one seen replaces the others.
                // That entry's download time is used when sorting.
                idToPlaylistDownloadKey[playlistId] = it
            }
        }

        // Each id is loaded through its interactor. Playlists, single talks and podcasts are
        // concatenated before sorting.
        val playlists = Observable.from(idToPlaylistDownloadKey.keys)
                .flatMap { getPlaylists.getById(it).cast(Downloadable::class.java) }

        val talks = Observable.from(idToSingleTalkDownloadKey.keys)
                .flatMap { getTalks.getForIds(it).cast(Downloadable::class.java) }

        val podcasts = Observable.from(idToPodcastDownloadKey.keys)
                .flatMap { getPodcasts.getForDownloadId(it).cast(Downloadable::class.java) }

        // The comparator compares other against this item, so the newest download comes first. If
        // either item has no key, the pair counts as equal.
        return Observable.concat(playlists, talks, podcasts)
                .toSortedList { downloadable, other ->
                    val key: DownloadKey? = when (downloadable) {
                        is Talk -> idToTalkDownloadKey[downloadable.id]
                        is Playlist -> idToPlaylistDownloadKey[downloadable.id]
                        else -> idToPodcastDownloadKey[downloadable.id]
                    }

                    val otherKey: DownloadKey? = when (other) {
                        is Talk -> idToTalkDownloadKey[other.id]
                        is Playlist -> idToPlaylistDownloadKey[other.id]
                        else -> idToPodcastDownloadKey[other.id]
                    }

                    if (key != null && otherKey != null) {
                        otherKey.downloadTime.compareTo(key.downloadTime)
                    } else {
                        0
                    }
                }
    }

    /**
     * In the internal store, the last request with a matching URI wins. The external store is
     * searched only when the internal one has none. The chosen cache backs both cache reads and
     * upstream fetches.
     */
    fun getHlsMediaSource(uri: Uri, upstreamFactory: DataSource.Factory): MediaSource {
        var action: DownloadRequest? = null
        var cache: SimpleCache? = null

        completedDownloads.values.forEach {
            if (it.uri == uri) {
                // A request stored for an HLS URI holds the downloaded stream keys.
                action = it
                cache = downloadCacheManager.cache
            }
        }

        if (cache == null) {
            externalCompletedDownloads.values.forEach {
                if (it.uri == uri) {
                    action = it
                    cache = downloadCacheManager.externalCache
                }
            }
        }

        val mediaSourceFactory = HlsMediaSource.Factory(DefaultHlsDataSourceFactory(
                CacheDataSource.Factory().setCache(cache!!).setUpstreamDataSourceFactory(upstreamFactory)))

        // Restrict playlists to the downloaded stream keys when not on Wi-Fi
        if (!Connectivity.isOnWifi(context)) {
            // Off Wi-Fi the parser is limited to the stream keys that were downloaded. If no
            // action was found, no keys are passed and nothing is filtered.
            mediaSourceFactory.setPlaylistParserFactory(FilteringHlsPlaylistParserFactory(DefaultHlsPlaylistParserFactory(), action?.streamKeys ?: emptyList()))
        }

        return mediaSourceFactory.createMediaSource(MediaItem.fromUri(uri))
    }

    /**
     * The cache is chosen the same way as for HLS, but only the cache is needed here, not the
     * request.
     */
    fun getExtractorMediaSource(uri: Uri, upstreamFactory: DataSource.Factory): MediaSource {
        var cache: SimpleCache? = null

        completedDownloads.values.forEach {
            if (it.uri == uri) {
                cache = downloadCacheManager.cache
            }
        }

        if (cache == null) {
            externalCompletedDownloads.values.forEach {
                if (it.uri == uri) {
                    cache = downloadCacheManager.externalCache
                }
            }
        }

        // Progressive sources read through the chosen cache, and fetch from upstream what the
        // cache does not hold.
        return ProgressiveMediaSource.Factory(CacheDataSource.Factory().setCache(cache!!).setUpstreamDataSourceFactory(upstreamFactory))
                .createMediaSource(MediaItem.fromUri(uri))
    }

    override fun mountStatusChange(isMounted: Boolean) {
        externalCompletedDownloads.clear() // Reload external downloads from scratch on every mount change

        // On unmount the external store stays empty. On mount, the request file is reopened under
        // the new media path, so later writes go there.
        if (isMounted) {
            val externalDownloadsDir = File(externalMediaStateCache.getExternalMediaPath(), completedActionDir)
            externalActionFile = DownloadRequestFile(externalDownloadsDir)

            externalActionFile.load().forEach {
                externalCompletedDownloads[DownloadKey(it.data)] = it
            }
        }
    }
}
