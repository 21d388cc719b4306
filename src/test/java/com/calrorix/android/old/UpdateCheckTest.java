package com.calrorix.android.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.TedApplication;

import com.calrorix.android.R;
import com.calrorix.android.core.data.model.Download;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.data.helper.DownloadHelper;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.service.DataUpdateCheckBroadcastReceiver;
import com.calrorix.android.service.DataUpdaterService;
import com.calrorix.android.service.DownloadCompleteBroadcastReceiver;
import com.calrorix.android.service.NotificationBroadcastReceiver;
import com.calrorix.android.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** Content update checks: DataUpdateCheckBroadcastReceiver and DataUpdaterService's schedule. */
@RunWith(RobolectricTestRunner.class)
// The older code keeps what it builds in static fields, as in one process: each class gets its own sandbox.
@Config(instrumentedPackages = "com.calrorix.android.old.update")
public class UpdateCheckTest {

    private static final long HOUR = 3600 * 1000L;

    private Application app;
    private AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // Each test has a fresh Application: the older code's set-up runs again over it.
        TedApplication.instance = null;
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // As the splash screen does before anything reads the data.
        TedContainer.getInstance().getDbHelper().createDataBase();
    }

    private boolean broadcastSent(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    /** Asks for an update as the screens do, then delivers the started intent to the service. */
    private void runUpdater(boolean force) {
        TedContainer.getInstance().getDataUpdaterService().runUpdater(app, force, false, true);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(DataUpdaterService.class, started).handleIntent();
    }

    @Test
    public void updateCheckRules() {
        // Updated an hour ago: not due.
        TedContainer.getInstance().getDataUpdateStateStore().setLastUpdateTime(System.currentTimeMillis() - HOUR);
        runUpdater(false);
        assertTrue(broadcastSent(DataUpdaterService.BROADCAST_ACTION_UPDATE_SKIPPED));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // Never updated: also not due unless forced.
        shadowOf(app).clearBroadcastIntents();
        TedContainer.getInstance().getDataUpdateStateStore().setLastUpdateTime(0);
        runUpdater(false);
        assertTrue(broadcastSent(DataUpdaterService.BROADCAST_ACTION_UPDATE_SKIPPED));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Background data off: no update.
        shadowOf(cm).setBackgroundDataSetting(false);
        new DataUpdateCheckBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(cm).setBackgroundDataSetting(true);
        new DataUpdateCheckBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(DataUpdaterService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("usePreferences", false));

        // The content API can't be reached here, so the forced run fails and schedules the retry.
        long before = System.currentTimeMillis();
        runUpdater(true);
        assertTrue(broadcastSent(DataUpdaterService.BROADCAST_ACTION_UPDATE_FAIL));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        long delay = alarm.triggerAtTime - before;
        assertTrue("retry after " + delay, delay >= 6 * HOUR && delay < 6 * HOUR + 60_000);
    }
}
