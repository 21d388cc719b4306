package com.bravilin.utils.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bravilin.mcache.Cache;
import com.bravilin.mcache.CompositeCache;
import com.bravilin.mcache.DiskCache;
import com.bravilin.mcache.MemoryCache;
import com.bravilin.mcache.NoCache;
import com.bravilin.utils.models.CacheableBitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.io.IOUtils;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
ImageManager

Description:

Provides methods for retrieving images. Images are downloaded on internal threads as needed and are subsequently cached (by default in memory and on disk), so that repeated requests do not need to fetch the image again.

Usage:

1) Create an ImageManager object. Make it part of a model that can be easily accessible by multiple activities. An Application instance is a common approach.
2) Use one of the get() methods returning a Bitmap to synchronously retrieve an image. With isShallow set, only an already decoded image from the memory cache is returned, otherwise the image is downloaded if necessary.
3) Use one of the get() methods taking an OnImageReceivedListener to asynchronously retrieve an image. If the image is already in memory the listener is called immediately, otherwise it is called on the main thread once the image has been loaded.
*/

public class ImageManager {

	private static final String TAG = ImageManager.class.getSimpleName();

	private Cache<String, CacheableBitmap> mDefaultCache;									// the cache that this ImageManager will use by default.

	private ExecutorService mCacheExecutor;
	private ExecutorService mNetworkOperationsExecutor;
	private Handler mHandler;

	private Bitmap.Config mConfig;															// the bitmap config used when decoding images.

	public ImageManager(Context context) {
		this(context, new Configuration());
	}

	public ImageManager(Context context, Configuration configuration) {
		// Bound to the main looper so listener callbacks run on the main thread whichever thread
		// built this manager.
		mHandler = new Handler(Looper.getMainLooper());
		mCacheExecutor = Executors.newCachedThreadPool();

		if (configuration.isDefaultCachingEnabled()) {
			MemoryCache<String, CacheableBitmap> memoryCache = new MemoryCache<String, CacheableBitmap>(configuration.getMemoryCacheSize());
			DiskCache<CacheableBitmap> diskCache = new DiskCache<CacheableBitmap>(context, "images");
			diskCache.setMaxCacheSize(configuration.getDiskCacheSize());
			mDefaultCache = new CompositeCache<String, CacheableBitmap>(memoryCache, diskCache);
		}
		else {
			mDefaultCache = new NoCache<String, CacheableBitmap>();
		}

		if (configuration.useLifoNetworkExecutor()) {
			// Any value of 1 or less, including 0 or negatives, gets a single worker thread.
			if (configuration.getNumberOfNetworkThreads() > 1) {
				mNetworkOperationsExecutor = newFixedLifoThreadPool(configuration.getNumberOfNetworkThreads());
			}
			else {
				mNetworkOperationsExecutor = newSingleThreadLifoExecutor();
			}
		}
		else {
			if (configuration.getNumberOfNetworkThreads() > 1) {
				mNetworkOperationsExecutor = Executors.newFixedThreadPool(configuration.getNumberOfNetworkThreads());
			}
			else {
				mNetworkOperationsExecutor = Executors.newSingleThreadExecutor();
			}
		}

		mConfig = configuration.getPreferredConfig();
	}

	public static class Configuration {
		private int memoryCacheSize;
		private int diskCacheSize;
		private boolean useLifoNetworkExecutor;
		private int numberOfNetworkThreads;
		private Bitmap.Config preferredConfig;
		private boolean enableDefaultCaching;

		public Configuration() {
			// 1024 * 1024 * 4 = 4,194,304; the disk default below is twice that, 8,388,608.
			memoryCacheSize = 1024 * 1024 * 4;
			diskCacheSize = 1024 * 1024 * 8;
			useLifoNetworkExecutor = false;
			numberOfNetworkThreads = 1;
			preferredConfig = Bitmap.Config.ARGB_8888;
			enableDefaultCaching = true;
		}

		public boolean isDefaultCachingEnabled() {
			return enableDefaultCaching;
		}

		public void setEnableDefaultCaching(boolean enable) {
			enableDefaultCaching = enable;
		}

		public Bitmap.Config getPreferredConfig() {
			return preferredConfig;
		}

		public void setPreferredConfig(Bitmap.Config preferredConfig) {
			this.preferredConfig = preferredConfig;
		}

		public int getMemoryCacheSize() {
			return memoryCacheSize;
		}

		public void setMemoryCacheSize(int memoryCacheSize) {
			this.memoryCacheSize = memoryCacheSize;
		}

		public int getDiskCacheSize() {
			return diskCacheSize;
		}

		public void setDiskCacheSize(int diskCacheSize) {
			this.diskCacheSize = diskCacheSize;
		}

		public boolean useLifoNetworkExecutor() {
			return useLifoNetworkExecutor;
		}

		public void setUseLifoNetworkExecutor(boolean useLifoNetworkExecutor) {
			this.useLifoNetworkExecutor = useLifoNetworkExecutor;
		}

		public int getNumberOfNetworkThreads() {
			return numberOfNetworkThreads;
		}

		public void setNumberOfNetworkThreads(int numberOfNetworkThreads) {
			this.numberOfNetworkThreads = numberOfNetworkThreads;
		}
	}

	public interface ImageManagerContainer {
		public ImageManager getImageManager();
	}

	/*
	The following method returns a Bitmap object.

	Parameters:
	- source - The image source.

	Returns:
	- A Bitmap object.
	*/

	public Bitmap get(String source) {
		return get(source, false);
	}

	public Bitmap get(String source, boolean isShallow) {
		return get(source, mDefaultCache, isShallow);
	}

	public Bitmap get(String source, Cache<String, CacheableBitmap> cache) {
		return get(source, cache, false);
	}

	@Deprecated
	public Bitmap get(String source, Cache<String, CacheableBitmap> cache, boolean isShallow) {
		Bitmap bitmap = null;

		if (source != null) {
			// The cache is searched only when it has a memory layer; a disk-only cache always
			// falls through to a download when not shallow.
			MemoryCache<String, CacheableBitmap> memoryCache = getMemoryCache(cache);
			if (memoryCache != null) {
				// Looks up the whole cache, so a non-shallow call may return an entry read from
				// disk.
				CacheableBitmap serialBitmap = cache.get(source);
				if (serialBitmap != null) {
					if (!isShallow) {
						bitmap = serialBitmap.getBitmap(mConfig);
						return bitmap;
					}
					else if (serialBitmap.isDecoded()) {
						bitmap = serialBitmap.getBitmap(mConfig);
						return bitmap;
					}
				}
			}

			// A shallow miss returns null without touching the network.
			if (!isShallow) {
				byte[] bitmapBytes = retrieve(source);
				if (bitmapBytes != null) {
					CacheableBitmap serialBitmap = new CacheableBitmap(bitmapBytes);
					cache.put(source, serialBitmap);
					bitmap = serialBitmap.getBitmap(mConfig);
				}
			}
		}

		return bitmap;
	}

	public void preCacheToDisk(String source) {
		if (source != null && mDefaultCache instanceof CompositeCache) {
			CompositeCache<String, CacheableBitmap> cache = (CompositeCache<String, CacheableBitmap>) mDefaultCache;
			// Relies on index 1 being the disk layer, as the constructor builds the composite from
			// (memory, disk).
			Cache<String, CacheableBitmap> diskCache = cache.getCaches()[1];
			CacheableBitmap serialBitmap = diskCache.get(source);

			if (serialBitmap == null) {
				byte[] bitmapBytes =  retrieve(source);
				// Unlike the get() paths, an empty download is not stored here.
				if (bitmapBytes != null && bitmapBytes.length > 0) {
					serialBitmap = new CacheableBitmap(bitmapBytes);
					// Stored through the composite rather than only the disk layer.
					cache.put(source, serialBitmap);
				}
			}
		}
	}

	public byte[] getByteArray(String source) {
		byte[] bytes = null;

		if (source != null) {
			// Only the default cache is consulted; nothing is downloaded, so a miss returns null.
			CacheableBitmap serialBitmap = mDefaultCache.get(source);
			if (serialBitmap != null) {
				bytes = serialBitmap.getByteArray();
			}
		}

		return bytes;
	}

	/*
	The following method retrieves an image and calls back the listener once it is obtained.

	Parameters:
	- source - The image source.
	- listener - A listener that callsback once the image is obtained.

	Returns:
	- void
	*/

	public void get(final String source, OnImageReceivedListener listener) {
		get(source, listener, false);
	}

	public void get(final String source, OnImageReceivedListener listener, boolean isShallow) {
		get(source, mDefaultCache, listener, isShallow);
	}

	public void get(String source, Cache<String, CacheableBitmap> cache, final OnImageReceivedListener listener) {
		get(source, cache, listener, false);
	}

	public void get(final String source, final Cache<String, CacheableBitmap> cache, final OnImageReceivedListener listener, boolean isShallow) {
		if (cache == null) {
			throw new IllegalStateException("Cache cannot be null!");
		}

		// A null source is reported as null at once, on the caller's thread.
		if (source == null) {
			listener.onReceived(source, null);
		}
		else {
			MemoryCache<String, CacheableBitmap> memoryCache = getMemoryCache(cache);
			if (memoryCache != null) {
				// Passing the memory layer itself in shallow mode returns only an already decoded
				// bitmap, and the listener is then called synchronously on the caller's thread.
				Bitmap cachedBitmap = get(source, memoryCache, true);
				if (cachedBitmap != null && listener != null) {
					listener.onReceived(source, cachedBitmap);
					return;
				}
			}

			// In shallow mode a memory miss ends here and the listener is never called.
			if (!isShallow) {
				// Cache lookups, which may read from disk, run on their own pool so they never
				// wait behind slow downloads queued on the network executor.
				mCacheExecutor.execute(new Runnable() {
					@Override
					public void run() {
						CacheableBitmap cachedBitmap = cache.get(source);
						if (cachedBitmap != null){
							final Bitmap decodedBitmap = cachedBitmap.getBitmap(mConfig);
							// Delivered via the handler so the listener always runs on the main
							// thread.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (listener != null){
										listener.onReceived(source, decodedBitmap);
									}
								}
							});
						}
						else {
							mNetworkOperationsExecutor.execute(new Runnable() {
								@Override
								public void run() {
									byte[] bitmapBytes = retrieve(source);
									final Bitmap bmp;
									if (bitmapBytes != null) {
										CacheableBitmap serialBitmap = new CacheableBitmap(bitmapBytes);
										cache.put(source, serialBitmap);
										bmp =  serialBitmap.getBitmap(mConfig);
									}
									else {
										// A failed download is still reported, as a null bitmap.
										bmp = null;
									}

									mHandler.post(new Runnable() {
										@Override
										public void run() {
											if (listener != null){
												listener.onReceived(source, bmp);
											}
										}
									});
								}
							});
						}
					}
				});
			}
		}
	}

	/*
	The following stores an image in the given cache, or in the default cache if none is given.

	Parameters:
	- source - The image source.
	- image - The image to store.

	Returns:
	- void
	*/

	public void put(String source, Bitmap image) {
		put(source, image, mDefaultCache);
	}

	public void put(String source, Bitmap image, Cache<String, CacheableBitmap> cache) {
		cache.put(source, new CacheableBitmap(image));
	}

	private MemoryCache<String, CacheableBitmap> getMemoryCache(Cache<String, CacheableBitmap> cache) {
		MemoryCache<String, CacheableBitmap> memoryCache = null;
		// For a composite cache the first memory layer found is used; null means there is no
		// memory layer.
		if (cache instanceof MemoryCache) {
			memoryCache = (MemoryCache<String, CacheableBitmap>) cache;
		}
		else if (cache instanceof CompositeCache) {
			for (Cache<String, CacheableBitmap> c : ((CompositeCache<String, CacheableBitmap>) cache).getCaches()) {
				if (c instanceof MemoryCache) {
					memoryCache = (MemoryCache<String, CacheableBitmap>) c;
					break;
				}
			}
		}

		return memoryCache;
	}

	/*
	The following method retrieves an image as an array of bytes. If there was an error retrieving the image, then a null is returned.

	Parameters:
	- String source
	*/

	private byte[] retrieve(String source) {
		InputStream in = null;
		ByteArrayOutputStream out = null;
		byte[] byteArray = null;

		try {
			if (source != null) {
				URL remoteUrl = new URL(source);
				URLConnection urlConnection = remoteUrl.openConnection();
				// Connect times out after 5 s and reads after 10 s; either raises
				// SocketTimeoutException, which is caught below and yields null.
				urlConnection.setConnectTimeout(5 * 1000);
				urlConnection.setReadTimeout(10 * 1000);

				in = urlConnection.getInputStream();
				out = new ByteArrayOutputStream();
				IOUtils.copy(in, out);

				byteArray = out.toByteArray();
			}
		}
		catch (OutOfMemoryError e) {
			Log.d(TAG, "Ran out of memory.", e);
		}
		catch (UnknownHostException e) {
			// host not reachable; null is returned silently
		}
		catch (SocketTimeoutException e) {
			// timed out; null is returned silently
		}
		catch (Throwable e) {
			// Every other failure, including a malformed URL, is logged and yields null, so
			// callers only ever check for null.
			Log.e(TAG, "Could not get remote image : " + e.getClass().getSimpleName(), e);
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				Log.d(TAG, "Error closing stream.", e);
			}
		}

		return byteArray;
	}

	private ExecutorService newSingleThreadLifoExecutor() {
		return newFixedLifoThreadPool(1);
	}

	private ExecutorService newFixedLifoThreadPool(int numThreads) {
		// Core and maximum sizes are equal and the deque is unbounded, so the pool stays at
		// numThreads and queued tasks are never rejected.
		return new ThreadPoolExecutor(numThreads, numThreads,
		    0L, TimeUnit.MILLISECONDS,
		    new LinkedBlockingDeque<Runnable>() {
		      @Override 
		      public boolean offer(Runnable e) {
		        return offerFirst(e);
		      }
		      @Override 
		      public Runnable remove() {
		        return removeFirst();
		      }
		});
	}

	public interface OnImageReceivedListener {
		public void onReceived(String src, Bitmap image);
	}
}
