package com.calrorix.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;

/**
 * When there is a change in the network state or background data setting updates will be triggered if necessary.
 */
public class DataUpdateCheckBroadcastReceiver extends BroadcastReceiver {
	private static final Logging LOG = Logging.getInstance();
	private static final String TAG = DataUpdateCheckBroadcastReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent i) {
		// Every failure is logged and swallowed, so a bad broadcast never crashes the receiver
		// process.
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			
			// netInfo is null when no network is active, so it is checked before isConnected().
			if(cm.getBackgroundDataSetting() && netInfo != null && netInfo.isConnected()) {
				// Background data is allowed and a network is connected, so fire the updater service
				LOG.d(TAG, "Running the updater in response to action: " + i.getAction());
				
				// Not forced, preferences checked, full load: the service still applies its time
				// and Wi-Fi gates before doing any work.
				TedContainer.getInstance().getDataUpdaterService().runUpdater(context, false, true, true);
			}
		} catch(Exception e) {
			LOG.d(TAG, "DataUpdateCheckBroadcastReceiver failed", e);
		}
	}
}
