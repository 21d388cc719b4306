package com.calrorix.android.offline

import android.content.Context
import com.google.android.exoplayer2.offline.DownloadAction
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction
import com.google.android.exoplayer2.source.hls.offline.HlsDownloadAction
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.calrorix.android.peripheral.ExternalMediaStateCache
import com.calrorix.android.utility.UserAgentProvider
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadCacheManager @Inject
constructor(context: Context,
    private val externalMediaStateCache: ExternalMediaStateCache,
    userAgentProvider: UserAgentProvider
) {

    private val downloadDir = "download"
    private val actionDir: File = File(context.filesDir, ".other")
    private val dataSourceFactory = DefaultHttpDataSourceFactory(userAgentProvider.userAgent, null)
    // NoOpCacheEvictor never evicts on its own, so downloaded media stays on disk until it is
    // explicitly removed.
    val cache = SimpleCache(File(context.filesDir, downloadDir), NoOpCacheEvictor())

    private val _externalCache = hashMapOf<String, SimpleCache>()
    // Uses a cache on external media when it is present, creating one per path on first use and
    // reusing it afterwards. Otherwise it falls back to the internal cache.
    val externalCache
        get() = if (externalMediaStateCache.hasExternalMedia()) {
            val path = externalMediaStateCache.externalMediaPath
            if (_externalCache[path] == null) {
                val cache = SimpleCache(File(path, downloadDir), NoOpCacheEvictor())
                _externalCache[path] = cache
                cache
            } else _externalCache[path] as SimpleCache
        } else {
            cache
        }

    @Suppress("DeferredResultUnused")
    fun runActionWithCache(downloadAction: DownloadAction, simpleCache: SimpleCache) {
        val downloadConstructorHelper = DownloaderConstructorHelper(simpleCache, dataSourceFactory)
        // Each call builds its own manager, which releases itself in onIdle once its tasks finish.
        // Stored actions can be read back only for the types whose deserializers are listed here.
        val dm = DownloadManager(downloadConstructorHelper, actionDir,
                HlsDownloadAction.DESERIALIZER,
                ProgressiveDownloadAction.DESERIALIZER,
                SafeHlsDeleteAction.DESERIALIZER,
                MultiHlsDownloadAction.DESERIALIZER)
        dm.addListener(object : DownloadManager.Listener {
            override fun onIdle(downloadManager: DownloadManager) {
				downloadManager.release()
            }

			override fun onInitialized(downloadManager: DownloadManager) {
				// Stub implementation
            }

			override fun onTaskStateChanged(
					downloadManager: DownloadManager,
					taskState: DownloadManager.TaskState
			) {
				// Stub implementation
            }
        })
        dm.handleAction(downloadAction)
        dm.startDownloads()
    }
}
