/*
 * Runs one full database update on a worker thread, then schedules itself again with an alarm.
 * Each run cancels the pending alarm, runs the update and its follow-up steps, then sets a new
 * delay. A startup run resets the delay to the daily default, and any other run lengthens it by
 * six hours, up to a week. Errors in the update are logged and do not stop the rescheduling.
 */
package com.calrorix.android.view.splash;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.StoreAccountSyncQueue;
import com.calrorix.android.interactor.UpdateBored;
import com.calrorix.android.interactor.UpdateDatabase;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class UpdaterService extends IntentService {
  public static final String EXTRA_STARTUP_UPDATE = "extra:startup_update";

  /**
   * Holds the delay in milliseconds to the next alarm-driven run.
   */
  private static final String PREFERENCE_LAST_UPDATE_OFFSET = "updater:last_update_offset";
  private static final long UPDATE_CHECK_FREQUENCY = 1000 * 60 * 60 * 24;
  private static final long MAX_UPDATE_CHECK_FREQUENCY = 1000 * 60 * 60 * 24 * 7;
  private static final long RETRY_UPDATE_CHECK_FREQUENCY = 1000 * 60 * 60 * 6;

  @Inject GetDatabase getDatabase;
  @Inject UpdateDatabase updateDatabase;
  @Inject UpdateBored updateBored;
  @Inject StoreAccountSyncQueue storeAccountSyncQueue;
  @Inject ForegroundUpdateManager foregroundUpdateManager;

  public UpdaterService() {
    super("updater");
    ReferenceApplication.component().inject(this);
  }

  @Override protected void onHandleIntent(Intent intent) {
    PendingIntent invokeIntent =
        PendingIntent.getService(this, 0, new Intent(this, UpdaterService.class), 0);
    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    // The alarm below uses this same intent and request code, so cancel drops any earlier
    // scheduled run and at most one alarm stays pending.
    alarmManager.cancel(invokeIntent);

    // Alarm runs carry no extras, so they always count as non-startup runs.
    boolean startupUpdate = intent.getBooleanExtra(EXTRA_STARTUP_UPDATE, false);

    try {
      Timber.d("Starting update");
      if (startupUpdate) {
        foregroundUpdateManager.setState(ForegroundUpdateManager.State.RUNNING);
      }
      long updateTime = System.currentTimeMillis();
      // The blocking call waits on this worker thread until massUpdate completes and rethrows its
      // error into the catch; updateBored and pokeUpdateEvent run only if the update succeeded.
      getDatabase.execute().flatMap(new Func1<SQLiteDatabase, Observable<Void>>() {
        @Override public Observable<Void> call(SQLiteDatabase sqLiteDatabase) {
          return updateDatabase.massUpdate(sqLiteDatabase);
        }
      })
          .toBlocking()
          .lastOrDefault(null);
      Timber.d("Update finished in %dms", System.currentTimeMillis() - updateTime);

      updateBored.execute();

      storeAccountSyncQueue.pokeUpdateEvent();
    } catch (Throwable t) {
      Timber.e(t, "Something horribly unexpected happened");
    }

    // This sits outside the try, so the foreground state returns to STOPPED even after a failure.
    if (startupUpdate) {
      foregroundUpdateManager.setState(ForegroundUpdateManager.State.STOPPED);
    }

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    if (startupUpdate) {
      prefs.edit().remove(PREFERENCE_LAST_UPDATE_OFFSET).commit();
    } else {
      // Example: with no stored value, the first non-startup run stores 24h + 6h = 30h and the
      // next stores 36h; after 24 such runs the value stays at the 168h cap.
      long lastUpdateFrequency =
          prefs.getLong(PREFERENCE_LAST_UPDATE_OFFSET, UPDATE_CHECK_FREQUENCY);
      lastUpdateFrequency += RETRY_UPDATE_CHECK_FREQUENCY;
      lastUpdateFrequency = Math.min(lastUpdateFrequency, MAX_UPDATE_CHECK_FREQUENCY);
      prefs.edit().putLong(PREFERENCE_LAST_UPDATE_OFFSET, lastUpdateFrequency).commit();
    }

    // After a startup run the key is gone, so the 24h default applies.
    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + prefs.getLong(
        PREFERENCE_LAST_UPDATE_OFFSET, UPDATE_CHECK_FREQUENCY), invokeIntent);
  }
}
