package com.calrorix.android.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.data.store.DataUpdateStateStore;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.helper.ThemeHelper;
import com.calrorix.android.di.TedContainer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * As an IntentService, intents are handled one at a time on a single worker thread, so update runs
 * never overlap.
 */
public class DataUpdaterService extends IntentService implements com.calrorix.android.core.service.DataUpdaterService {
	private static final Logging LOG = Logging.getInstance();
	private static final String TAG = DataUpdaterService.class.getSimpleName();
	
	private static final String EXTRA_FORCE_UPDATE = "isForceUpdate"; // Tells the service to run even if preferences are not met
	private static final String EXTRA_USE_PREFERENCES = "usePreferences"; // Tells the service to check if it can update via shared prefs
	private static final String EXTRA_FULL_DATA_REQUEST = "fullDataRequest";

	public static final String BROADCAST_ACTION_UPDATE_SUCCESS = "updateSuccess";
	public static final String BROADCAST_ACTION_UPDATE_FAIL = "updateFail";
	public static final String BROADCAST_ACTION_UPDATE_SKIPPED = "skippedUpdate";
	
	public static final String REFRESH_COMPLETE_ACTION = "com.calrorix.android.service.REFRESH_COMPLETE";
	
	/**
	 * 6 * 3600 * 1000 = 21,600,000 ms; the L suffix keeps the arithmetic in long.
	 */
	private static final long RETRY_UPDATE_CHECK_FREQUENCY = 6 * 3600 * 1000L; // 6 Hours in ms
	private static final long HOUR_IN_MILLIS = 3600 * 1000L; // 1 hour in ms
	private static final long UPDATE_CHECK_FREQUENCY = HOUR_IN_MILLIS * 24L; // 24 Hours in ms

	private ConnectivityManager connManager;
	private SharedPreferences sharedPrefs;
	private final LanguageManager languageManager = TedContainer.getInstance().getLanguageManager();
	private final DataUpdateStateStore dataUpdateStateStore = TedContainer.getInstance().getDataUpdateStateStore();
						
	// Formats update timestamps as dates for the data requests
	public static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	
	private TedApplication app = TedApplication.getInstance();

	public DataUpdaterService() {
		super("DataUpdaterService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			LOG.d(TAG, "Handling intent for DataUpdaterService");

			// The alarm intent built below carries no extras, so alarm-driven runs use these
			// defaults: not forced, preferences checked, full load.
			boolean isForceUpdate = intent.getBooleanExtra(EXTRA_FORCE_UPDATE, false);
			boolean usePreferences = intent.getBooleanExtra(EXTRA_USE_PREFERENCES, true);
			boolean fullDataLoad = intent.getBooleanExtra(EXTRA_FULL_DATA_REQUEST, true);
			connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

			// A store that has never recorded an update makes isTimeToUpdate() false, so such a
			// state only updates when forced.
			if(!isForceUpdate && (!isTimeToUpdate() || (usePreferences && !preferencesAreMet()))) {
				LOG.d(TAG, "Conditions are not right to update, and this was not a forced update. Skipping update. "
						+ "if (!" + isForceUpdate + " && !" + isTimeToUpdate() + " || (" + usePreferences + " && !" + preferencesAreMet() + "))"
						);

				// The skip path sends no REFRESH_COMPLETE_ACTION; listeners waiting for a refresh
				// must also handle this broadcast.
				app.sendBroadcast(new Intent(DataUpdaterService.BROADCAST_ACTION_UPDATE_SKIPPED));
			} else {
				// Runs before the table check, so configuration is refreshed even when the data
				// update itself is not attempted.
				TedContainer.getInstance().getDynamicConfigurationHelper().updateDynamicConfiguration();
				
				// Only update when the database has the subtitle table
				if(TedContainer.getInstance().getDbHelper().doesTableExist("subtitle")) {
					LOG.d(TAG, "Starting the update flow");
					
					// Create the pending intent to run the updater service from the alarm manager
					AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					// Request code 0 and an extra-less intent match the PendingIntent built on
					// earlier runs, which lets cancel() remove the previous alarm.
					PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, DataUpdaterService.class), PendingIntent.FLAG_IMMUTABLE);

					// The next update check time defaults to the configured AlarmManager option. This will be changed if an error occurs.
					long nextUpdateCheckTime = System.currentTimeMillis() + UPDATE_CHECK_FREQUENCY;

					// If a previous alarm exists, cancel it so that it will be replaced by a newly scheduled alarm.
					// it's okay to do this if a previous alarm isn't set since this is a no-op. 
					if(fullDataLoad)
						alarmMgr.cancel(pendingIntent);
					
					try {
						long lastUpdatedTimeStamp  
							= dataUpdateStateStore.getLastUpdateTime();

						Log.d(TAG, "LastupdatedTimeStamp: " + df.format(new Date(lastUpdatedTimeStamp)));
						
						// Format the time values
						String lastUpdated = df.format(new Date(lastUpdatedTimeStamp));
						
						// updated_at picks up every changed record; a partial load filters by
						// publish date only.
						String filterBy = "updated_at";
						if(!fullDataLoad)
							filterBy = "datepublish";
						
						// quickLoad runs for both full and partial loads; only a positive count is
						// added to the stored new-talk total.
						int quickLoadTotal = quickLoad(lastUpdated, filterBy);
						if(quickLoadTotal > 0)
							setNewTalkTotal(quickLoadTotal); // use the quick load count to update the new talk count
						
						if(fullDataLoad) {
							LOG.d(TAG, "loadLanguageTalkRelationships");
							
							TedContainer.getInstance().getLanguageHelper().loadLanguageTalkRelationships(lastUpdated);
							
							LOG.d(TAG, "cleanTalksAndUpdatePopular");
							
							TedContainer.getInstance().getTalkHelper().cleanTalksAndUpdatePopular();
							
							LOG.d(TAG, "PlaylistHelper.loadPlaylists()");
							
							// load playlists
							TedContainer.getInstance().getPlaylistHelper().loadPlaylists(lastUpdated);

							// load ratings (Inspire me's moods) and themes, then the themes' talk counts
							TedContainer.getInstance().getRatingHelper().loadRatings(lastUpdated);
							ThemeHelper.loadThemes(lastUpdated);
							ThemeHelper.insertThemeCounts();

							LOG.d(TAG, "updateCounts");
	
							//Need to update the counts of talks in playlists and talks for speakers
							TedContainer.getInstance().getDbHelper().updateCounts();
	
							LOG.d(TAG, "loadAutoComplete");
	
							//Loads static data for auto complete for English Only
							if(languageManager.getAppLanguageAbbr().equals("en"))
								TedContainer.getInstance().getSearchHelper().loadAutoComplete();
							
							// Only a full load moves the stored last update time, so a partial
							// load never delays the next daily check. The alarm is set exactly 24
							// hours after the stored value.
							nextUpdateCheckTime = touchLastUpdateTime() + UPDATE_CHECK_FREQUENCY;
						}
						
						// Translations are requested for any non-English app language, on partial
						// loads too.
						if(!languageManager.getAppLanguageAbbr().equals("en")) {
							TranslationService.runService(languageManager.getAppLanguageAbbr());
						}

						app.sendBroadcast(new Intent(DataUpdaterService.BROADCAST_ACTION_UPDATE_SUCCESS));
					} catch(Exception e) {
						// Create the next time to try and check for updates at the RETRY frequency
						LOG.w(TAG, "Error when updating, need to schedule using the retry frequency", e);
						// A failure before the timestamp is touched leaves the last update time
						// unchanged, so the retry in 6 hours still sees the data as stale.
						nextUpdateCheckTime = System.currentTimeMillis() + RETRY_UPDATE_CHECK_FREQUENCY;
						app.sendBroadcast(new Intent(DataUpdaterService.BROADCAST_ACTION_UPDATE_FAIL));
					} 
					
					// The cancel above only runs for a full load, so a partial load keeps any pending alarm.
					if (fullDataLoad) {
						// Schedule this service to run again at the next update time
						// Note: The next update frequency will either be the UPDATE_CHECK_FREQUENCY time or the RETRY_UPDATE_CHECK_FREQUENCY if an exception was caught
						alarmMgr.set(AlarmManager.RTC_WAKEUP, nextUpdateCheckTime, pendingIntent);
					}
					
					LOG.d(TAG, "Finished the update flow");
				} else {
					// A missing subtitle table is reported as a failure and the existing alarm is
					// left as it was.
					app.sendBroadcast(new Intent(DataUpdaterService.BROADCAST_ACTION_UPDATE_FAIL));
				}
				
				// send completion action for the refresh command
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(REFRESH_COMPLETE_ACTION));
			}
		} catch (Exception e) {
			// Any failure outside the inner try is only logged; no result broadcast is sent in
			// that case.
			LOG.d(TAG, "download update failed", e);
		}
	}

	/**
	 * This checks if is time for an update based on the last time an update was run and the configured update check frequency
	 * @return true if it is time for an update, false otherwise
	 */
	private boolean isTimeToUpdate() {
		long lastUpdated = dataUpdateStateStore.getLastUpdateTime();
		// Example: last update at T is due only once the clock passes T + 86,400,000 ms. A value
		// of 0 means never, and never counts as due.
		boolean timeToUpdate = lastUpdated != 0 && System.currentTimeMillis() > (lastUpdated + UPDATE_CHECK_FREQUENCY);

		return timeToUpdate;
	}
	
	/**
	 * quickLoad Get quick updates of speakers, events and talks
	 * @return the number of new talks loaded
	 * @throws Exception
	 */
	public static int quickLoad(String lastUpdated, String dateField) throws Exception {
		int newTalksTotal = 0;
		
		LOG.d(TAG, "loadSpeakers");
		
		TedContainer.getInstance().getSpeakerHelper().loadSpeakers(lastUpdated);

		LOG.d(TAG, "loadEvents");
		
		TedContainer.getInstance().getEventHelper().loadEvents(lastUpdated);
		
		LOG.d(TAG, "loadTalks");

		newTalksTotal = TedContainer.getInstance().getTalkHelper().loadTalks(lastUpdated, dateField);
		
		return newTalksTotal;
	}
	
	/**
	 * QuickLoad a single talk, including speakers and events dependency
	 * @param slug the slug of the talk to load
	 * @return the number of new talks loaded
	 * @throws Exception
	 */
	public int quickLoadSingleTalk(String slug) throws Exception {
		int newTalksTotal = 0;
		
		// No time, preference or table check here; it always queries from the stored last update
		// day.
		long lastUpdatedTimeStamp  
			= dataUpdateStateStore.getLastUpdateTime();
		
		// Format the time values
		String lastUpdated = df.format(new Date(lastUpdatedTimeStamp));
		
		LOG.d(TAG, "loadSpeakers");
		
		TedContainer.getInstance().getSpeakerHelper().loadSpeakers(lastUpdated);

		LOG.d(TAG, "loadEvents");
		
		TedContainer.getInstance().getEventHelper().loadEvents(lastUpdated);
		
		LOG.d(TAG, "loadTalks");

		// The slug is packed into the filter string passed as the date field.
		newTalksTotal = TedContainer.getInstance().getTalkHelper().loadTalks(lastUpdated, "slug:"+slug+"&updated_at");
		
		return newTalksTotal;
	}

	/**
	 * Update the stored timestamp for the last update time to ensure that the proper delay occurs before the next service run.
	 * @return The long timestamp that was saved to the store as the last update time
	 */
	private long touchLastUpdateTime() {
		long currentTimestamp = System.currentTimeMillis();
		// Returning the stored value lets the caller schedule the next alarm from exactly the
		// saved time.
		dataUpdateStateStore.setLastUpdateTime(currentTimestamp);

		return currentTimestamp;
	}

	/**
	 * Relies on sharedPrefs having been assigned in onHandleIntent. The count accumulates: a
	 * stored 3 plus 5 new talks saves 8.
	 */
	private void setNewTalkTotal(int quickLoadTotal) {
		LOG.d(TAG, "newTalks added!!!!!! " + quickLoadTotal);

		// set count for total number of new talks added since last app open.
		int prevNewTalks = sharedPrefs.getInt(getResources().getString(R.string.new_talks_since_last_open), 0);
		LOG.d(TAG, "newTalks new total " + (prevNewTalks + quickLoadTotal));
		SharedPreferences.Editor editor = sharedPrefs.edit();

		// add new talk total to previous total
		editor.putInt(getResources().getString(R.string.new_talks_since_last_open), 
				(prevNewTalks + quickLoadTotal));
		// commit() writes synchronously, which is acceptable on the service's worker thread.
		editor.commit();
	}
	
	/**
	 * This checks if the preferences are met before we kick off the update process.
	 * <br />Checks whether background updates are enabled and, if Wifi is required, whether Wifi is connected
	 * @return true if the preferences allow an update, false otherwise
	 */
	private boolean preferencesAreMet() {
		// Both default to true when unset, so a fresh install updates in the background on Wi-Fi
		// only.
		boolean backgroundDataUpdatesEnabled = sharedPrefs.getBoolean(getResources().getString(R.string.background_data_updates), true);
		boolean wifiOnlyEnabled = sharedPrefs.getBoolean(getResources().getString(R.string.background_data_wifi_updates), true);
		boolean preferencesAreMet = false;
		
		if(backgroundDataUpdatesEnabled) {
			NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			LOG.d(TAG, "shouldBackgroundUpdateOnWifiOnly: " + wifiOnlyEnabled + " wifiInfo.isConnected(): " + (wifiInfo != null && wifiInfo.isConnected()));
			
			// When Wi-Fi is required, a mobile connection alone never satisfies the preferences.
			if(!wifiOnlyEnabled || (wifiInfo != null && wifiInfo.isConnected()))
				preferencesAreMet = true;
		}
		
		return preferencesAreMet;
	}

	@Override
	public void runUpdater(Context context, boolean isForceUpdate,
			boolean usePreferences, boolean fullDataLoad) {
			Intent serviceIntent = new Intent(context, DataUpdaterService.class);
			
			// Pass along the update options that were requested
			serviceIntent.putExtra(EXTRA_FORCE_UPDATE, isForceUpdate);
			serviceIntent.putExtra(EXTRA_USE_PREFERENCES, usePreferences);
			serviceIntent.putExtra(EXTRA_FULL_DATA_REQUEST, fullDataLoad);
			
			context.startService(serviceIntent);
	}
}
