package com.calrorix.android;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.sample.castcompanionlibrary.utils.Utils;
import com.bravilin.utils.managers.ImageManager;
import com.calrorix.android.core.utility.Foreground;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;
import com.draratro.nfx.largescreen.multidisplay.wrapper.MultiDisplayInfoWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TedApplication extends Application implements ImageManager.ImageManagerContainer {
	
	// Keep a static reference to the application
	// that can be retrieved from *wherever* we
	// may be in the application
	public static TedApplication instance;
	

    public static final String TAG = TedApplication.class.getSimpleName();
	
	// Instance for the image manager
	private static ImageManager imageManager;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public static final double CAST_VOLUME_INCREMENT = 0.05;

    @Override
	public void onCreate() {
		// Load the AsyncTask class early
		try {	Class.forName("android.os.AsyncTask"); } catch(ClassNotFoundException e) {}
		
		super.onCreate();

    	Foreground.init(this);

    	// Initialize the dependency injection 
    	TedContainer.initialize(this);
    	
		// Set the level of logging for the application
		Logging.setLoggingLevel(5);
		
		// Define some handy globals
		instance = this;
		
		// Sets the user-defined default app language code
		TedContainer.getInstance().getTranslationHelper().setAppLanguage();
		
		// Store the cast volume step
		Utils.saveFloatToPreference(this, "volume-increment", (float) CAST_VOLUME_INCREMENT);

        // Refresh the dynamic configuration in the background
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                TedContainer.getInstance().getDynamicConfigurationHelper().updateDynamicConfiguration();
            }
        });
	}
	
	
	/**
	 * Returns the application instance of the {@link TedApplication} class
	 * and acts as a global ad hoc container. This should not be used in place
	 * of true dependency injection.
	 * @return the globally scoped ad hoc container 
	 */
	public static synchronized TedApplication getInstance() {
		if (instance == null) {
			instance = new TedApplication();
			// The older screens run inside the app's own Application class: this object wraps
			// it and runs the set-up of onCreate over it on first use.
			Application host = currentApplication();
			if (host != null) {
				instance.attachBaseContext(host);
				instance.onCreate();
			}
		}
		return instance;
	}

	/** The process's Application, or null where the framework can't tell it. */
	private static Application currentApplication() {
		try {
			return (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}
	

	/**
	 * True on a device that spans more than one display.
	 */
	public static boolean isMultiDisplayDevice() {
		return MultiDisplayInfoWrapper.getInstance(getInstance()).getCount() > 1;
	}

	/**
	 * Returns the static instance of the Ted Application
	 * ImageManager, creating it on first use.
	 * 
	 * @return Static instance of the ImageManager
	 */
	@Override
	public ImageManager getImageManager() {
		// Built once on first use and held in a static field, so every caller shares one manager
		// per process.
		if(imageManager == null) {			
			// Build the configuration for our image manager so we control how much disk space and RAM we use for cache
			ImageManager.Configuration imageConfig = new ImageManager.Configuration();
			// 8 * 1024 * 1024 = 8,388,608 bytes of memory cache; the disk cache below is
			// 16,777,216 bytes.
			imageConfig.setMemoryCacheSize  (  8 * 1024 * 1024);
			imageConfig.setDiskCacheSize    ( 16 * 1024 * 1024);
			imageConfig.setNumberOfNetworkThreads        (5);
			// RGB_565 stores 2 bytes per pixel, so a 100x100 image takes 20,000 bytes.
			imageConfig.setPreferredConfig(Bitmap.Config.RGB_565);
			
			imageManager = new ImageManager(this, imageConfig);
		}
		
		return imageManager;
	}

}
