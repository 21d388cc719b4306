/*
 * Supplies ExoPlayer download caches and runs download or removal requests against them. The
 * internal cache lives in a download folder under the app's files directory. When external media
 * is present, externalCache opens a cache in that media path's download folder and keeps one
 * instance per path; otherwise it returns the internal cache. All caches share one database
 * provider. runActionWithCache builds a downloader for the given cache and queues it on a single
 * background thread.
 */
package com.calrorix.android.offline

import android.content.Context
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.calrorix.android.peripheral.ExternalMediaStateCache
import com.calrorix.android.utility.UserAgentProvider
import java.io.File
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadCacheManager @Inject
constructor(private val context: Context,
    private val externalMediaStateCache: ExternalMediaStateCache,
    userAgentProvider: UserAgentProvider
) {

    private val downloadDir = "download"
    // One thread, so queued downloads and removals run one after another in the order they were
    // submitted.
    private val actionExecutor = Executors.newSingleThreadExecutor()
    private val dataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent(userAgentProvider.userAgent)
    private val databaseProvider = StandaloneDatabaseProvider(context)
    // NoOpCacheEvictor never evicts, so downloaded content stays until a remove action deletes it.
    val cache = SimpleCache(File(context.filesDir, downloadDir), NoOpCacheEvictor(), databaseProvider)

    private val _externalCache = hashMapOf<String, SimpleCache>()
    val externalCache
        get() = if (externalMediaStateCache.hasExternalMedia()) {
            val path = externalMediaStateCache.externalMediaPath
            // The first access for a path creates and stores its cache. Later accesses for the
            // same path return that stored instance instead of opening another cache on the same
            // folder.
            if (_externalCache[path] == null) {
                val cache = SimpleCache(File(path, downloadDir), NoOpCacheEvictor(), databaseProvider)
                _externalCache[path] = cache
                cache
            } else _externalCache[path] as SimpleCache
        } else {
            cache
        }

    @Suppress("DeferredResultUnused")
    fun runActionWithCache(downloadAction: DownloadRequest, simpleCache: SimpleCache, isRemoveAction: Boolean = false) {
        // The request runs on its own background thread against the given cache, outside the
        // service's DownloadManager, so content is removed from whichever cache holds it.
        val cacheDataSourceFactory = CacheDataSource.Factory().setCache(simpleCache).setUpstreamDataSourceFactory(dataSourceFactory)
        // Runnable::run makes the downloader's own work execute on whichever thread calls it, here
        // the action executor's thread.
        val downloader = DefaultDownloaderFactory(cacheDataSourceFactory, Runnable::run).createDownloader(downloadAction)
        actionExecutor.execute {
            try {
                if (isRemoveAction) downloader.remove() else downloader.download(null)
            } catch (e: Exception) {
                // A failed download leaves what was cached; the next request resumes it.
            }
        }
    }
}
