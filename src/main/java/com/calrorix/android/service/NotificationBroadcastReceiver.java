package com.calrorix.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pushio.manager.PushIOManager;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.utility.Logging;

import java.util.Random;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Application logger.
	 */
	private static final Logging LOG = Logging.getInstance();

	/**
	 * Application log tag.
	 */
	private static final String TAG = NotificationBroadcastReceiver.class.getSimpleName();

	public NotificationBroadcastReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A null extras bundle throws here; the outer catch logs it, and the result extras are
			// still set below.
			for (String key : intent.getExtras().keySet()) {
				try 
				{
					// Non-string extras can throw when read as a string, so each key is guarded
					// separately and the loop continues.
					Log.d(TAG,"extra key: " + key + " value: " + intent.getStringExtra(key) );
				}
				catch (Exception ex)
				{
					Log.d(TAG,"Not a string",ex);
				}
			}

			int notificationLevel = getNotificationLevel();
			// Level 0, also the default when unset, means no notifications. Only a level 1 "daily"
			// or level 2 "weekly" push gets past the next check.
			if (notificationLevel > 0) {
				String type = intent.getStringExtra("notification_type");

				if (type != null){
					if ( (notificationLevel == 1 && type.equals("daily"))  ||
							(notificationLevel == 2 && type.equals("weekly")) ){

						String tId = intent.getStringExtra("talk_id");
						// Validates the talk id; an invalid one aborts processing
						long talkId = Long.parseLong(tId, 10);
						Intent notificationIntent = NotificationService.getNotificationServiceIntent(context, intent); 
						
						//logic for randomizing the time that the service is launched		
						try{
							String stagger = intent.getStringExtra("stagger_seconds");
							// A missing or non-numeric stagger, or a zero or negative one rejected
							// by nextInt, lands in the catch and starts the service at once.
							int staggerNum = Integer.parseInt(stagger);
						
							AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);					
							// Request code 0 with FLAG_UPDATE_CURRENT yields the same
							// PendingIntent for every push. Cancelling it drops any earlier
							// pending start, and the extras become the latest push's.
							PendingIntent pendingIntent = PendingIntent.getService(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
							
							//if the alarm exists, it is destroyed.
							alarmMgr.cancel(pendingIntent);
							
							//get the random number of milliseconds to push off the service startup
							long random = new Random().nextInt(staggerNum) * 1000L;
							
							LOG.d(TAG, "random: " + random);
							
							// Set the alarm to start at approximately the given time.							
							alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + random, pendingIntent);
						}catch(Exception e){
							context.startService(notificationIntent);						
						}						
					}
				}
			}

		} catch (Exception ex) {
			LOG.d(TAG, "Error processing push", ex);
		} 

		//Tell PushIO that the notification is handled in our code.
		Bundle result = getResultExtras(true);
		result.putInt (PushIOManager.PUSH_STATUS, PushIOManager.PUSH_HANDLED_NOTIFICATION);
		setResultExtras (result); 

	}


	/**
	 * Inclusive on both ends. For min 1 and max 3 it returns 1, 2 or 3.
	 */
	public int getNumberInRange(int min, int max) {
		return (int) (Math.random() * (max - min + 1)) + min;
	}

	/**
	 * Gets the current notification level. 
	 * 
	 * NONE, DAILY, WEEKLY
	 * 
	 * @return The current notification level.
	 */
	public static int getNotificationLevel() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(TedApplication.getInstance());
		return sharedPrefs.getInt(TedApplication.getInstance().getResources()
				.getString(R.string.app_notification_level), 0);
	}	

}
