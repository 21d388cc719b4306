/*
 * Lazily creates one process-wide SimpleCache of media files under the app cache directory, and
 * one CacheDataSource.Factory that reads through it with DefaultDataSource as the network/file
 * fallback. getCacheDataSourceFactory calls getCache, so both share the same cache instance.
 * release frees the cache, wipes its directory and clears both fields, so the next call to either
 * getter rebuilds them.
 */
package com.lanmedor.core.common

import android.content.Context
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import com.lanmedor.lanmedor.GenuInApplication
import java.io.File

object ExoCache {
    private var simpleCache: SimpleCache? = null
    private var cacheDataSourceFactory: CacheDataSource.Factory? = null

    fun getCache(context: Context): Cache {
        // Only the first call's context decides the directory; later calls return the existing
        // instance and ignore their argument.
        if (simpleCache == null) {
            val cacheDir = File(context.cacheDir, "genuin_media_cache")
            // Allocate a cache size of 500 MB.
            val cacheSize: Long = 500 * 1024 * 1024
            // Eviction starts once stored content exceeds 524,288,000 bytes (500 * 1024 * 1024,
            // computed in Int, which fits below Int.MAX_VALUE, then widened to Long).
            val evictor = LeastRecentlyUsedCacheEvictor(cacheSize)
            simpleCache = SimpleCache(cacheDir, evictor)
        }
        return simpleCache!!
    }

    fun getCacheDataSourceFactory(context: Context): CacheDataSource.Factory {
        if (cacheDataSourceFactory == null) {
            val upstreamDataSourceFactory = DefaultDataSource.Factory(context)
            
            // FLAG_IGNORE_CACHE_ON_ERROR makes a request that hits a cache read error continue
            // from the upstream source instead of failing.
            cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(getCache(context))
                .setUpstreamDataSourceFactory(upstreamDataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        }
        return cacheDataSourceFactory!!
    }

    fun release() {
        try {
            simpleCache?.release()
            // The path is rebuilt from the application context rather than the context given to
            // getCache, and it matches only through the shared folder name.
            val cacheDir = File(GenuInApplication.appContext?.cacheDir, "genuin_media_cache")
            if (cacheDir.exists() && cacheDir.isDirectory) {
                cacheDir.deleteRecursively()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // These run in finally, so both getters start from scratch even if release or the
            // deletion threw.
            simpleCache = null
            cacheDataSourceFactory = null
        }
    }
}
