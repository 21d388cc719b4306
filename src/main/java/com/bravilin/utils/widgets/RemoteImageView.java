package com.bravilin.utils.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravilin.mcache.Cache;
import com.bravilin.utils.managers.ImageManager;
import com.bravilin.utils.models.CacheableBitmap;

/**
 * RemoteImageView is an extension of the standard Android ImageView.
 * It provides the ability to set an image URL and handle the caching
 * / fetching / updating of that image. Images that are not cached
 * are requested after a short delay.
 */
public class RemoteImageView extends ImageView implements ImageManager.OnImageReceivedListener {
	
	/**
	 * Bound to the main looper, so the delayed request always runs on the UI thread, whatever
	 * thread set the URL.
	 */
	private Handler mHandler  = new Handler(Looper.getMainLooper());
	
	// Instance variables for pulling down and
	// rendering network images
	private String mImageUrl;
	
	/** See {@link #setRemoteImageCallback(RemoteImageCallback)} */
	private RemoteImageCallback mRemoteImageCallback;

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}

	public RemoteImageView(Context context) {
		this(context, null, 0);
	}
	
	public RemoteImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);		
	}
	
	/**
	 * Set this view's image directly from the cache
	 * or after asynchronously fetching the bitmap.
	 * 
	 * @param imageUrl The URL pointing to the image
	 */
	public void setImageURL(String imageUrl) {
		// Calling setImageURL(...) without an ImageManager
		// will rely on an "ImageManagerContainer" application
		// class to provide a ImageManager instance
		Context c = this.getContext();
		// The lookup uses the application context, so the Application class itself must implement
		// ImageManagerContainer. Otherwise this throws IllegalStateException.
		c = c.getApplicationContext();
		if(c instanceof ImageManager.ImageManagerContainer) {
			ImageManager manager = ((ImageManager.ImageManagerContainer)c).getImageManager();
			setImageURL(imageUrl, manager);
		} else {
			throw new IllegalStateException("Application class must implement ImageManagerContainer!");
		}
	}
	
	/**
	 * Set this view's image directly from the cache
	 * or after asynchronously fetching the bitmap.
	 * 
	 * @param imageUrl The URL pointing to the image
	 * @param cache The {@link Cache} to use for this image
	 */
	public void setImageURL(String imageUrl, Cache<String, CacheableBitmap> cache) {
		// Calling setImageURL(...) without an ImageManager
		// will rely on an "ImageManagerContainer" application
		// class to provide a ImageManager instance
		Context c = this.getContext();
		c = c.getApplicationContext();
		if(c instanceof ImageManager.ImageManagerContainer) {
			ImageManager manager = ((ImageManager.ImageManagerContainer)c).getImageManager();
			setImageURL(imageUrl, manager, cache);
		} else {
			throw new IllegalStateException("Application class must implement ImageManagerContainer!");
		}
	}
	
	
	/**
	 * Set this view's image directly from the cache
	 * or after asynchronously fetching the bitmap.
	 * 
	 * @param imageUrl The URL pointing to the image
	 * @param imageManager The {@link ImageManager} reference
	 */
	public void setImageURL(String imageUrl, ImageManager imageManager) {
		setImageURL(imageUrl, imageManager, null);
	}
	
	/**
	 * Set this view's image directly from the cache
	 * or after asynchronously fetching the bitmap.
	 * 
	 * @param imageUrl The URL pointing to the image
	 * @param imageManager The {@link ImageManager} reference
	 * @param cache The {@link Cache} to use for this image
	 */
	public void setImageURL(final String imageUrl, final ImageManager imageManager, final Cache<String, CacheableBitmap> cache) {
		// A null URL is ignored, leaving the current image and the recorded URL untouched.
		if(imageUrl == null) return;
		
		// Recorded before any lookup, so onReceived and the delayed request can drop results for a
		// URL this view no longer shows.
		mImageUrl = imageUrl;
		
		Bitmap bitmap;
		if(cache != null) {
			// A synchronous cache hit renders at once, and no delayed request is posted.
			bitmap = imageManager.get(imageUrl, cache, true);
		} else {
			bitmap = imageManager.get(imageUrl, true);
		}
		
		if(bitmap != null) {
			onReceived(imageUrl, bitmap);
			return;
		}
		
		// Waits 300 ms, then requests the image if this
		// view still points at the same URL
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Every call posts its own runnable. Those whose URL was replaced within the 300
				// ms send no request, so rapid rebinding fetches only the latest URL.
				if(mImageUrl.equals(imageUrl)) {
					if(cache != null) {
						imageManager.get(imageUrl, cache, RemoteImageView.this);
					} else {
						imageManager.get(imageUrl, RemoteImageView.this);
					}
				}
			}
		}, 300);
	}
	
	/**
	 * This function is called when the {@link ImageManager}
	 * has finished attempting to acquire the image specified
	 * in {@link #setImageURL(String)}.
	 */
	@Override
	public void onReceived(String url, Bitmap bitmap) {
		// If the image bitmap we received doesn't
		// match the one we're trying to retrieve
		// don't bother rendering it
		if(bitmap != null && mImageUrl.equals(url)) {
			// If enabled, use the user-defined RemoteImageCallback
			// to modify the Bitmap before rendering it.
			if(mRemoteImageCallback != null) {
				Bitmap remoteImageCallbackBitmap = mRemoteImageCallback.onProcess(this, bitmap);					
				// A null result from the callback leaves the previously shown image in place.
				if(remoteImageCallbackBitmap != null) {
					this.setImageBitmap(remoteImageCallbackBitmap);
				}
			} else {
				this.setImageBitmap(bitmap);
			}
		}
	}
	
	/**
	 * Sets a {@link RemoteImageCallback} for this {@link RemoteImageView}
	 * which processes the received image before it is rendered.
	 * 
	 * @param callback The {@link RemoteImageCallback}
	 */
	public void setRemoteImageCallback(RemoteImageCallback callback) {
		mRemoteImageCallback = callback;
	}
	
	/**
	 * A class that can be added to a {@link RemoteImageView}
	 * to process the Bitmap prior to it being rendered into
	 * the {@link RemoteImageView}.
	 */
	public static interface RemoteImageCallback {
		/**
		 * Called after the Bitmap has been received. The Bitmap
		 * is passed into this function directly; allowing modification.
		 * 
		 * @param image The {@link RemoteImageView} the Bitmap is for
		 * @param bitmap The received {@link Bitmap}
		 *  
		 * @return The Bitmap that should be rendered in the
		 *  {@link RemoteImageView}, or null to render nothing.
		 */
		public Bitmap onProcess(RemoteImageView image, Bitmap bitmap);
	}
}
