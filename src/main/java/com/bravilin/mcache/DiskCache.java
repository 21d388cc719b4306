package com.bravilin.mcache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Disk backed cache
 * 
 * Objects are 'serialized' to disk, either using java serialization with DiskCache, or with
 * Externalizable serialization via {@link ExternalizableDiskCache}.
 *
 * @param <T> A type of object to be cached
 */
public class DiskCache<T extends Serializable> implements Cache<String, T> {

    private static final String TEMPORARY_FILE_EXTENSION = ".tmp";
    private static final String TAG = DiskCache.class.getSimpleName();

    /**
     * Both the key and the lock are held weakly, so an entry can vanish once no caller still
     * references its lock. getThreadLock then creates a new one.
     */
    private final Map<String, WeakReference<ReentrantLock>> mReadWriteLockMap = new WeakHashMap<String, WeakReference<ReentrantLock>>();
    /**
     * 1024 * 1024 * 8 = 8,388,608 bytes.
     */
    private int mMaxCacheSize = 1024 * 1024 * 8;               //8MB default
    /**
     * 60 * 24 * 5 = 7200 minutes.
     */
    private int mTtlMinutes = 60 * 24 * 5;                     //5 days default
    private final File mCacheDirectory;

    /**
     * Constructor
     * 
     * @param directory the cache directory
     */
    public DiskCache(String directory) {
        mCacheDirectory = new File(directory);
        if (!mCacheDirectory.exists()) {
            // A failed mkdirs is only logged here; cleanup tries again before every put.
            if (!mCacheDirectory.mkdirs()) {
                Log.e(TAG, "Failed to create the cache directory " + mCacheDirectory);
            }
        }
    }

    /**
     * Constructor
     * 
     * @param context a context
     * @param subdirectoryName a subdirectory of the cache directory that will be used
     */
    public DiskCache(Context context, String subdirectoryName) {
        this(new File(context.getCacheDir(), subdirectoryName).getAbsolutePath());
    }

    /**
     * Sets the maximum cache size in bytes. 
     */
    public void setMaxCacheSize(int maxSize) {
        mMaxCacheSize = maxSize;
    }

    /**
     * Sets the time to live in minutes. If an item is found in the cache
     * past the TTL time in minutes a miss will be returned
     */
    public void setTtl(int minutes) {
        mTtlMinutes = minutes;
    }
 
    /**
     * {@inheritDoc}
     */
    @Override
    public T get(String key) {
        // Minutes become seconds, so the default 7200 minutes is passed as 432,000. The
        // multiplication is int arithmetic, so a TTL above 35,791,394 minutes overflows.
        return get(null, key, mTtlMinutes * 60);
    }
    
    /**
     * Returns item from cache based on TTL, or null if the item is missing, expired or unreadable.
     * 
     * @param object the original object, returned as is when key is null. Passed to
     *            {@link #read(ObjectInputStream, Serializable)}; must not be null for external serializable implementations.
     * @param key the key
     * @param ttl time-to-live in seconds. If the cached value is older than ttl seconds, the method will return null.
     * @return cache value
     */
    protected T get(T object, String key, int ttl) {
        return get(object, key, ttl, false);
    }

    /**
     * Returns item from cache based on TTL, or null if the item is missing, expired or unreadable.
     * 
     * @param object the original object, returned as is when key is null. Passed to
     *            {@link #read(ObjectInputStream, Serializable)}; must not be null for external serializable implementations.
     * @param key the key
     * @param ttl time-to-live in seconds. If the cached value is older than ttl seconds, the method will return null.
     * @param returnAnyway ignore the ttl and return the cached data even if it is expired
     * @return cache value
     */
    protected T get(T object, String key, int ttl, boolean returnAnyway) {
        // A null key skips the disk and hands back the caller's object unchanged.
        if (key == null) {
            return object;
        }

        String encodedFilename = getEncodedFilename(key);
        // The caller's object is the starting value because ExternalizableDiskCache's read fills
        // that instance in place.
        T returnObj = object;

        // get, put and remove for the same key all lock on the encoded filename, so they run one
        // at a time for that key.
        final ReentrantLock threadLock = getThreadLock(encodedFilename);
        try {
            threadLock.lock();
            File currentFile = new File(mCacheDirectory, encodedFilename);
            if (currentFile.exists()) {
                //check time-to-live
                long lastModified = currentFile.lastModified();
                // The cast to long comes before the multiply. For example, 432,000 s becomes
                // 432,000,000 ms, and 3,000,000 s would exceed the int range if multiplied as int.
                long ttlMilliseconds = (long) ttl * 1000;
                long timeOfExpirationInMillis = lastModified + ttlMilliseconds;
                // Age counts from the file's last-modified time, which put sets and reading does
                // not refresh. returnAnyway ignores expiry. An expired file is not deleted here;
                // only cleanup removes files by size.
                if (!returnAnyway && System.currentTimeMillis() > timeOfExpirationInMillis) {
                    Log.d(TAG, String.format("Cached file for key %s is expired: lastModified %s, timeOfExpirationInMillis %s", encodedFilename, lastModified, timeOfExpirationInMillis));
                    return null;
                }

                FileInputStream fileInputStream = null;
                ObjectInputStream objectInputStream = null;
                boolean success = true;
                try {
                    fileInputStream = new FileInputStream(currentFile);
                    objectInputStream = new ObjectInputStream(fileInputStream);
                    returnObj = read(objectInputStream, object);
                } catch (Throwable t) {
                    Log.d(TAG, "Error loading file from cache", t);
                    success = false;
                } finally {
                    closeQuietly(fileInputStream);
                    closeQuietly(objectInputStream);
                }

                if (success) {
                    return returnObj;
                } else {
                    // The unreadable file is deleted so later calls see a plain miss instead of
                    // failing again.
                    if(!currentFile.delete()) {
                        Log.d(TAG, "Error deleting file " + currentFile);
                    }
                    return null;
                }
            }
        } finally {

            threadLock.unlock();

        }
        // Reached when no file exists for the key.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean put(String key, T object) {
        // A null key or value is rejected before the disk is touched.
        if (key == null || object == null) {
            return false;
        }

        boolean success = false;
        //first, cleanup once we try to insert an object in order to ensure we don't go over the
        //max cache size
        cleanup();

        String encodedFilename = getEncodedFilename(key);

        final ReentrantLock threadLock = getThreadLock(encodedFilename);
        try {
            threadLock.lock();

            File currentFile = new File(mCacheDirectory, encodedFilename);
            // Data goes to a ".tmp" sibling and is renamed into place afterwards. A failed write
            // therefore never leaves a partial file under the real name, and temporary files are
            // left out of size accounting and eviction.
            File temporaryFile = new File(mCacheDirectory, encodedFilename + TEMPORARY_FILE_EXTENSION);

            // A leftover temporary file from an earlier failed put for this key is removed first.
            // If it cannot be deleted, the put fails.
            if (temporaryFile.exists()) {
                if (!temporaryFile.delete()) {
                    Log.e(TAG, "Couldn't delete " + temporaryFile);
                    return success;
                }
            }

            // The old entry is deleted before writing, so if the write or rename fails, the key
            // becomes a miss instead of keeping its old value.
            if (currentFile.exists()) {
                if (!currentFile.delete()) {
                    Log.e(TAG, "Couldn't delete " + currentFile);
                    return success;

                }
            }

            FileOutputStream fileOutputStream = null;
            ObjectOutputStream objectOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(temporaryFile);
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                // success becomes true only when write returns and renameTo succeeds. If either
                // fails, the temporary file stays until the next put for this key.
                write(objectOutputStream, object);

                //rename the successfully written temporary file to the non-temporary filename
                success = temporaryFile.renameTo(currentFile);
            } catch (Throwable t) {
                Log.d(TAG, "Error inserting file into cache", t);
            } finally {
                closeQuietly(objectOutputStream);
                closeQuietly(fileOutputStream);
            }
        } finally {
            threadLock.unlock();
        }
        
        return success;
    }
    

    /**
     * read item from disk. By default, will use java serialization. Subclasses may override for
     * Externalize serialization. 
     * 
     * @param ois
     * @param returnObj
     * @return object read from disk
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @SuppressWarnings("unchecked")
    protected T read(final ObjectInputStream ois, T returnObj) throws IOException, ClassNotFoundException {
        // readObject's result is cast unchecked. The passed object is not used by this default
        // implementation.
        return (T) uncheckedCast(ois.readObject());
    }
    
    /**
     * write item to disk. By default, will use java serialization. Subclasses may override for
     * Externalizable serialization.
     * 
     * @param oos
     * @param object
     * @throws IOException
     */
    protected void write(final ObjectOutputStream oos, final T object) throws IOException {
        oos.writeObject(object);
    }


    /**
     * Does nothing, so purging a CompositeCache clears memory caches but keeps disk entries. Only
     * cleanup trims the disk.
     */
    @Override
    public void purge() {
        //no-op to retain data on disk. cleanup() trims to maxCacheSize
    }

    /**
     * If the cache is over {@link #mMaxCacheSize}, then clean the disk until the cache is at
     * half of {@link #mMaxCacheSize}. This reduces the slowdown of constantly having to clean the cache and makes caching more efficient
     */
    private void cleanup() {
        if (!mCacheDirectory.exists()) {
            if (!mCacheDirectory.mkdirs()) {
                Log.e(TAG, "Failed to create the cache directory " + mCacheDirectory);
            }
        }

        if (mCacheDirectory.exists() && mCacheDirectory.isDirectory()) {
            long cacheSize = getUsedSpace(mCacheDirectory);

            // With the 8 MB default, trimming starts above 8,388,608 bytes and deletes the
            // oldest-written files until no more than 4,194,304 bytes remain.
            if (cacheSize > mMaxCacheSize) {

                // First we delete the less used files from the cache
                while (cacheSize > (mMaxCacheSize / 2)) {
                    // "Least recently accessed" means the oldest lastModified time, which only put
                    // sets. It is the oldest write, not the oldest read.
                    final File leastRecentlyAccessedFile = getLeastRecentlyAccessedFile(mCacheDirectory);
                    ReentrantLock threadLock = getThreadLock(leastRecentlyAccessedFile);
                    try {
                        threadLock.lock();

                        if (!leastRecentlyAccessedFile.delete()) {
                            Log.e(TAG, "Couldn't delete " + leastRecentlyAccessedFile);
                        }

                        // The size is recounted from the listing after every deletion, whether or
                        // not the delete succeeded.
                        cacheSize = getUsedSpace(mCacheDirectory); // after deleting a file, we must recomputer the cache size

                    } finally {
                        threadLock.unlock();
                    }
                }
            }
        }
    }

    /**
     * Get the older accessed file in the given directory
     * 
     * @param directory the directory to parse
     * @return the least recently modified file in the directory, or null if there is none
     */
    private File getLeastRecentlyAccessedFile(final File directory) {
        File leastRecentlyAccessedFile = null;

        for (final File file : directory.listFiles()) {
            // Only regular, non-temporary files are candidates, so a put's file that is still
            // being written is never chosen.
            if (file.isFile() && !isTemporaryFile(file)) {
                ReentrantLock threadLock = getThreadLock(file);
                try {
                    threadLock.lock();

                    if (leastRecentlyAccessedFile == null) { // for the first
                                                             // iteration
                        leastRecentlyAccessedFile = file;
                    } else if (file.lastModified() < leastRecentlyAccessedFile.lastModified()) {
                        leastRecentlyAccessedFile = file;
                    }
                } finally {
                    threadLock.unlock();
                }
            }
        }

        return leastRecentlyAccessedFile;
    }

    /**
     * @param file the file to parse
     * @return true if the file is a temporary file which is not intended to be opened by any reader
     */
    private boolean isTemporaryFile(final File file) {
        // Encoded entry names are upper-cased, so only the temporary files created by put end in
        // lower-case ".tmp".
        return file.getAbsolutePath().endsWith(TEMPORARY_FILE_EXTENSION);
    }

    /**
     * Compute the cache size by looking at all the files in the directory
     * 
     * @param directory the directory to parse
     * @return the cache size in bytes
     */
    private long getUsedSpace(final File directory) {
        long size = 0;

        final File[] filesList = directory.listFiles();
        // listFiles returns null when the directory is missing or unreadable; the size is then 0.
        if (filesList != null) { // directory exists ?
            for (final File file : filesList) {// cycle through each file
                if (!isTemporaryFile(file)) {
                    ReentrantLock threadLock = getThreadLock(file);
                    try {
                        threadLock.lock();
                        size += file.length(); // update the size
                    } finally {
                        threadLock.unlock();
                    }
                }
            }
        }

        return size;
    }

    private ReentrantLock getThreadLock(final File file) {
        return getThreadLock(file.getName());
    }

    private ReentrantLock getThreadLock(final String key) {
        ReentrantLock threadLock = null;

        // Lookup and creation happen under the map's monitor, so concurrent callers for the same
        // key get the same lock.
        synchronized (mReadWriteLockMap) {
            WeakReference<ReentrantLock> lockRef = mReadWriteLockMap.get(key);
            if (lockRef != null) {
                threadLock = lockRef.get();
            }

            // A cleared reference means the old lock is no longer held by anyone, so a new lock is
            // created and stored.
            if (threadLock == null) {
                threadLock = new ReentrantLock();
                mReadWriteLockMap.put(key, new WeakReference<ReentrantLock>(threadLock));
            }
        }

        return threadLock;
    }

    /**
     * remove item in cache. 
     * If key is currently cached , existing file will be deleted
     * @param key for item to be removed
     */
    @Override
    public void remove(String key) {
        String realKey = getEncodedFilename(key);
        final ReentrantLock threadLock = getThreadLock(realKey);
        try {
            threadLock.lock();
            File currentFile = new File(mCacheDirectory, realKey);
            // delete returns false for a missing file, so removing an absent key logs an error.
            if (!currentFile.delete()) {
                Log.e(TAG, "Couldn't delete " + currentFile);
            }
        } finally {
            threadLock.unlock();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public T putIfAbsent(String key, Callable<T> callable) throws Exception {
        // get and put each take the lock on their own, and the callable runs with no lock held. A
        // null result is passed to put, which rejects it.
        T value = get(key);

        if (value == null) {
            value = callable.call();
            put(key, value);
        }
        return value;
    }
    
    /**
     * Example: "ab c" is URL-encoded to "ab+c", reversed to "c+ba", rot13'd to "p+on" and
     * upper-cased to "P+ON".
     */
    public static String getEncodedFilename(String string) {
        String encodedName = "";
        try {
            encodedName = URLEncoder.encode(string, "UTF-8");

            StringBuilder str = new StringBuilder(encodedName);
            return rot13(str.reverse().toString()).toUpperCase();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this is not expected.
            throw new RuntimeException(e);
        }
    }

    /**
     * Only ASCII letters change; digits, '%', '+', '.', '-', '*' and '_' pass through unchanged.
     */
    private static String rot13(String string) {
        StringBuilder result = new StringBuilder(string.length());
        for (int i = 0; i < string.length(); i++) {
            int val = string.charAt(i);
            // upper case lower half
            if (val >= 'A' && val <= 'M') {
                val = (char) (val + 13);
            }
            // upper case upper half
            else if (val >= 'N' && val <= 'Z') {
                val = (char) (val - 13);
            }
            // lower case lower half
            else if (val >= 'a' && val <= 'm') {
                val = (char) (val + 13);
            }
            // lower case upper half
            else if (val >= 'n' && val <= 'z') {
                val = (char) (val - 13);
            }
            result.append((char) val);
        }
        return result.toString();
    }
    @SuppressWarnings("unchecked")
    private <T> T uncheckedCast(Object o) {
        return (T) o;
    }


    private void closeQuietly(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) { /*ignore*/ }
        }
    }

    private void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) { /*ignore*/ }
        }
    }

}
