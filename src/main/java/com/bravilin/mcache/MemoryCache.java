package com.bravilin.mcache;

import androidx.collection.LruCache;

import java.util.concurrent.Callable;

/**
 * A utility class for adding LRU caching to objects <br/>
 * 
 * This class automatically uses LruCache from the android support library
 *
 * @param <K> The cache key type
 * @param <V> The cache value
 */
public class MemoryCache<K, V extends Cacheable> implements Cache<K, V> {

    private LruCache<K, V> mLruCache;

    /**
     * 
     * @param maxCacheSize the maximum size of the LRU cache in bytes
     */
    public MemoryCache(int maxCacheSize) {
        // sizeOf replaces LruCache's default of one unit per entry, so maxCacheSize is measured in
        // the units getByteSize returns.
        mLruCache = new LruCache<K, V>(maxCacheSize) {

            @Override
            protected int sizeOf(K key, V value) {
                // This must return the same value for as long as the entry is cached, because
                // LruCache subtracts it again when the entry leaves.
                return value.getByteSize();
            }
            
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public V get(K key) {
        return mLruCache.get(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean put(K key, V value) {
        mLruCache.put(key, value);
        // Always reports true.
        return true;
    }

    @Override
    public void purge() {
        // Empties memory only; a DiskCache beside this one keeps its files.
        mLruCache.evictAll();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public V putIfAbsent(K key, Callable<V> callable) throws Exception {
        V value = get(key);

        if (value == null) {
            value = callable.call();
            put(key, value);
        }
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove(K key) {
        mLruCache.remove(key);
    }
}
