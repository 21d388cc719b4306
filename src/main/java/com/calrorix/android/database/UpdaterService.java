/*
 * Runs one database mass update per start on the IntentService worker thread, then schedules its
 * own next run with an alarm. Each run cancels any pending alarm, blocks until the update
 * finishes, runs the follow-up steps, and adjusts a delay kept in default shared preferences
 * before setting a new wake-up alarm. A startup run resets the delay to one day, while each run
 * without the startup extra lengthens it by six hours, up to a seven-day cap.
 */
package com.calrorix.android.database;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.calrorix.android.ReferenceApplication;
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
  private static final long UPDATE_CHECK_FREQUENCY = AlarmManager.INTERVAL_DAY;
  private static final long RETRY_UPDATE_CHECK_FREQUENCY = AlarmManager.INTERVAL_HOUR * 6;
  private static final long MAX_UPDATE_CHECK_FREQUENCY = AlarmManager.INTERVAL_DAY * 7;

  /**
   * Holds the current reschedule delay in milliseconds; when absent, the delay is one day, and it
   * must be written before the alarm below reads it.
   */
  private static final String PREFERENCE_LAST_UPDATE_OFFSET = "updater:last_update_offset";

  @Inject GetDatabase getDatabase;
  @Inject UpdateDatabase updateDatabase;
  @Inject UpdateBored updateBored;
  @Inject StoreAccountSyncQueue storeAccountSyncQueue;

  public UpdaterService() {
    super("updater");
    // Fields are filled here in the constructor, so they are set before onHandleIntent runs.
    ReferenceApplication.component().inject(this);
  }

  @Override protected void onHandleIntent(Intent intent) {

    // The same request code and plain intent are used for cancel and set, so the cancel matches
    // the alarm set by an earlier run; alarm-fired runs therefore carry no startup extra.
    PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, UpdaterService.class), 0);
    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(pendingIntent);

    try {
      Timber.d("Starting update");
      long start = System.currentTimeMillis();
      getDatabase.execute()
          .flatMap(new Func1<SQLiteDatabase, Observable<Void>>() {
            @Override public Observable<Void> call(SQLiteDatabase database) {
              return updateDatabase.massUpdate(database);
            }
          })
          .toBlocking()
          .lastOrDefault(null);
      Timber.d("Update finished in " + (System.currentTimeMillis() - start) + "ms");
      updateBored.execute();
      storeAccountSyncQueue.pokeUpdateEvent();
    } catch (Throwable e) {
      Timber.e(e, "Something horribly unexpected happened");
    }

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

    if (intent.getBooleanExtra(EXTRA_STARTUP_UPDATE, false)) {
      preferences.edit().remove(PREFERENCE_LAST_UPDATE_OFFSET).commit();
    } else {
      long interval = preferences.getLong(PREFERENCE_LAST_UPDATE_OFFSET, UPDATE_CHECK_FREQUENCY);
      // Example: the first alarm-fired run stores 24h+6h=30h, the next 36h, then 42h, and so on
      // until the value is capped at 168h.
      interval += RETRY_UPDATE_CHECK_FREQUENCY;
      preferences.edit().putLong(PREFERENCE_LAST_UPDATE_OFFSET, Math.min(interval, MAX_UPDATE_CHECK_FREQUENCY)).commit();
    }

    alarmManager.set(AlarmManager.RTC_WAKEUP,
        System.currentTimeMillis() + preferences.getLong(PREFERENCE_LAST_UPDATE_OFFSET, UPDATE_CHECK_FREQUENCY),
        pendingIntent);
  }
}
