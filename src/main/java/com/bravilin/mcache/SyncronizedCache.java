/*
 * Wraps another cache so that each get, put and remove on a key runs while holding a lock kept
 * just for that key, making each single call atomic for that key. Locks live in a map from key to
 * a weak reference of a ReentrantLock, so a lock can be collected once no caller holds it, and a
 * new one is made on the next request. Purge locks every key currently in that map before clearing
 * the wrapped cache.
 */
package com.bravilin.mcache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This is not a "concurrent cache".  This class simply ensures that actions on the cache are atomic
 * 
 *
 * @param <K> The type of the cache's keys 
 * @param <V> The type of the values inside the cache
 */
public class SyncronizedCache<K, V> implements Cache<K, V> {
    /**
     * Both the key and the lock are held weakly, so an entry only lasts while some caller still
     * references the key and the lock object.
     */
    private final Map<K, WeakReference<ReentrantLock>> mReadWriteLockMap = new WeakHashMap<K, WeakReference<ReentrantLock>>();
    private Cache<K, V> mCache;
    /**
     * constructor
     */
    public SyncronizedCache(Cache<K, V> cache) {
        mCache = cache;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public V get(K key) {
        Lock threadLock = getThreadLock(key);
        try {
            threadLock.lock();
            return mCache.get(key);
        } finally {
            threadLock.unlock();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean put(K key, V value) {
        Lock threadLock = getThreadLock(key);
        try {
            threadLock.lock();
            return mCache.put(key,  value);
        } finally {
            threadLock.unlock();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void purge() {
        Set<K> keyset;
        synchronized (mReadWriteLockMap) {
            // Copies the keys under the map's monitor so the loop below does not iterate the map
            // while getThreadLock adds to it.
            keyset = new HashSet<K>(mReadWriteLockMap.keySet());
        }
        // Records only the locks actually taken, so the finally block never unlocks a lock this
        // thread did not acquire.
        List<ReentrantLock> heldLocks = new ArrayList<ReentrantLock>();
        try {
            //lock all entries
            for(K key : keyset) {
                ReentrantLock threadLock = getThreadLock(key);
                threadLock.lock();
                heldLocks.add(threadLock);
            }
            mCache.purge();
        }
        finally {
            //unlock all entries
            for(ReentrantLock threadLock : heldLocks) {
                threadLock.unlock();
            }
        }
    }
    
    
    /**
     * All map reads and writes happen under the map's monitor, so two threads asking for the same
     * key get the same lock while it is still reachable.
     */
    private ReentrantLock getThreadLock(K key) {
        ReentrantLock threadLock = null;
        synchronized (mReadWriteLockMap) {
            if (mReadWriteLockMap.get(key) != null) {
                threadLock = mReadWriteLockMap.get(key).get();
            }

            if (threadLock == null) {
                threadLock = new ReentrantLock();
                mReadWriteLockMap.put(key, new WeakReference<ReentrantLock>(threadLock));
            }
        }
        return threadLock;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public V putIfAbsent(K key, Callable<V> callable) throws Exception {
        // Get and put each take the key's lock separately, and the callable runs with no lock
        // held.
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
        Lock threadLock = getThreadLock(key);
        try {
            threadLock.lock();
            mCache.remove(key);
        } finally {
            threadLock.unlock();
        }
    }
}
