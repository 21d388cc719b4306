package com.bravilin.mcache;

import java.util.concurrent.Callable;

/**
 * A key/value cache. MemoryCache, DiskCache, CompositeCache, SyncronizedCache and NoCache
 * implement it.
 *
 * @param <K> The cache key type
 * @param <V> The cache value
 */
public interface Cache<K, V> {

    /**
     * @return the value cached for key, or null on a miss
     */
    V get(K key);

    /**
     * Stores value under key.
     *
     * @return true if the value was stored
     */
    boolean put(K key, V value);

    /**
     * Drops the entry for key, if any.
     */
    void remove(K key);

    /**
     * Empties the cache, as far as the implementation allows.
     */
    void purge();

    /**
     * Returns the cached value for key; on a miss, calls callable, stores its result and returns
     * it.
     */
    V putIfAbsent(K key, Callable<V> callable) throws Exception;
}
