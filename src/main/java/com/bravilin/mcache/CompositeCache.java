package com.bravilin.mcache;

import java.util.concurrent.Callable;

/**
 * A utility class for accessing several caches at once.  The same cache objects will be used.
 * When get is called, the caches are tested in order.  Caches earlier in the array are updated with the data found.
 * When put is called, all caches will be updated.
 * In order to create a hierarchical cache, one must create and manage the caches themselves and pass those caches into this class
 *
 * @param <K> The cache key type
 * @param <V> The cache value
 */
public class CompositeCache<K, V extends Cacheable> implements Cache<K, V> {
    private Cache<K, V>[] mCacheArray;
    
 
    public CompositeCache(Cache<K, V>... caches) {
        mCacheArray = caches;
    }
    
    /**
     * 
     * @return all the caches that have been set in this composite cache
     */
    public Cache<K, V>[] getCaches() {
        return mCacheArray;
    }

   
    /**
     * {@inheritDoc}
     */
    @Override
    public V get(K key) {
        V value = null;

        // Caches are probed in array order. On a hit at index i, caches 0 to i-1 receive the
        // value, so the next lookup for that key stops at the first cache.
        for(int i = 0; i < mCacheArray.length; i++) {
            value = mCacheArray[i].get(key);
            if(value != null) {
                //found; add to the higher caches
                for(int j = 0; j < i; j++) {
                    mCacheArray[j].put(key, value);
                }
                return value;
            }
        }
        // Reached only when no cache holds the key, or when the array is empty; value is null
        // here.
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean put(K key, V value) {
        for(Cache<K, V> cache : mCacheArray) {
            cache.put(key, value);
        }
        // Always reports true; the results of the individual put calls are ignored.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void purge() {
        for(Cache<K, V> cache : mCacheArray) {
            cache.purge();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public V putIfAbsent(K key, Callable<V> callable) throws Exception {
        // Goes through get, so a hit also fills the earlier caches. On a miss, the callable's
        // result is put into every cache.
        V value = get(key);

        if(value == null) {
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
        for(Cache<K, V> cache : mCacheArray) {
            cache.remove(key);
        }
    }


}
