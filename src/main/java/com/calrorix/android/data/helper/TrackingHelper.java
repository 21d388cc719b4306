/*
 * Sends tracking impression requests. pingTracker queues callImpression on a shared thread pool so
 * the caller returns at once. callImpression opens the URL and closes the response stream without
 * reading it, only logging the outcome.
 */
package com.calrorix.android.data.helper;

import android.content.Context;

import com.calrorix.android.core.utility.Logging;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackingHelper {
    private static final Logging LOG = Logging.getInstance();

	private static final String TAG = TrackingHelper.class.getSimpleName();
    /**
     * A cached pool makes threads as needed and reuses idle ones. It is static and shared by every
     * pingTracker call.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	
	/**
	 * This blocks the calling thread. Connect and read timeouts are set, and any failure is logged,
	 * never thrown.
	 */
	public static void callImpression(String impressionUrl){
	    try {
			URL url = new URL(impressionUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 5000 ms, which bounds how long one impression can wait on
            // connecting and on reading.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);


			// getInputStream sends the request. An error status throws here and ends up in the
			// catch.
			InputStream trackingStream = urlConnection.getInputStream();
            trackingStream.close();
			LOG.d(TAG, "Impression call success:"+impressionUrl);

		} catch (Exception e) {
			LOG.d(TAG, "Impression call failed:"+impressionUrl, e);
		}
	}


    public static void pingTracker(Context context, final String url){
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // url is final because the anonymous Runnable captures it.
                callImpression(url);
            }
        });

    }


}
