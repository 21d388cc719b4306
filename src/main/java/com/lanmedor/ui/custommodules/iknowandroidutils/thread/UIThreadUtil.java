package com.lanmedor.ui.custommodules.iknowandroidutils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Utilities for UI thread
 */
public class UIThreadUtil {

	public static volatile Handler mainHandler = null;

	/**
	 * @return Main Thread Handler
	 */
	public static Handler getMainHandler() {
		// The lock ensures concurrent first callers create only one Handler.
		synchronized (UIThreadUtil.class) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
			return mainHandler;
		}
	}

	/**
	 * @return true if is in main thread, else return false
	 */
	public static boolean isMainThread() {
		// This compares threads, so it can be called from any thread.
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	/**
	 * Invoked immediately in main/UI thread
	 * @param runnable Task need to run
	 */
	public static void runOnUiThread(Runnable runnable) {
		// It always posts, even from the main thread, so the task runs later and never inline.
		getMainHandler().postDelayed(runnable, 0);
	}

	/**
	 * Invoked after specific delay time in main/UI thread
	 * @param runnable Task need to run
	 * @param delay Delay time
	 */
	public static void runOnUiThread(Runnable runnable, long delay) {
		getMainHandler().postDelayed(runnable, delay);
	}

}
