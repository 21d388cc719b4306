package com.bravilin.mcache;

import java.util.concurrent.Callable;

/**
 * A cache that keeps nothing: every get is a miss and put stores nothing, so callers always
 * fetch afresh.
 *
 * @param <K> The cache key type
 * @param <V> The cache value
 */
public class NoCache<K, V> implements Cache<K, V> {

    @Override
    public V get(K key) {
        return null;
    }

    @Override
    public boolean put(K key, V value) {
        return false;
    }

    @Override
    public void remove(K key) {
    }

    @Override
    public void purge() {
    }

    @Override
    public V putIfAbsent(K key, Callable<V> callable) throws Exception {
        return callable.call();
    }
}
