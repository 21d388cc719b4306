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

/** The older services and receivers, driven by the intents the system sends them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldServicesTest {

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
    public void updateCheckSkipsUntilADayHasPassed() {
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
    }

    @Test
    public void failedUpdateIsRetriedInSixHours() {
        // The content API can't be reached here, so the forced run fails and schedules the retry.
        long before = System.currentTimeMillis();
        runUpdater(true);
        assertTrue(broadcastSent(DataUpdaterService.BROADCAST_ACTION_UPDATE_FAIL));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        long delay = alarm.triggerAtTime - before;
        assertTrue("retry after " + delay, delay >= 6 * HOUR && delay < 6 * HOUR + 60_000);
    }

    @Test
    public void updateCheckBroadcastStartsTheUpdaterWhenOnline() {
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
    }

    @Test
    public void completedDownloadMarksTheTalkAndNotifies() {
        Talk talk = new Talk();
        talk.setId(42);
        talk.setTitle("A talk");
        talk.setDownloading(true);
        TalkHelper.insertTalk(talk);

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/talk.mp4")));
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        DownloadHelper downloads = (DownloadHelper) TedContainer.getInstance().getDownloadHelper();
        downloads.addDownload(app, id, 42, DownloadHelper.TYPE_HIGH);

        new DownloadCompleteBroadcastReceiver().onReceive(app,
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        Talk stored = TalkHelper.getTalkById(42);
        assertEquals(2, stored.getDownloadedHigh());
        assertEquals(false, stored.isDownloading());
        assertNull(downloads.getDownloadById(app, id));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
    }

    private Intent push(String type, String stagger) {
        Intent i = new Intent("com.pushio.manager.push.intent.RECEIVE")
                .putExtra("notification_type", type).putExtra("talk_id", "42");
        if (stagger != null) i.putExtra("stagger_seconds", stagger);
        return i;
    }

    /** The push SDK sends its intent as an ordered broadcast to the app's receiver. */
    private void deliver(Intent push) {
        app.sendOrderedBroadcast(push.setClass(app, NotificationBroadcastReceiver.class), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setNotificationLevel(int level) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.app_notification_level), level).commit();
    }

    @Test
    public void pushNotificationsAreScheduledByLevelAndStagger() {
        // Level 0 (the default): nothing.
        deliver(push("daily", "60"));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertNull(shadowOf(app).getNextStartedService());

        // Daily level ignores weekly pushes.
        setNotificationLevel(1);
        deliver(push("weekly", "60"));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // A daily push is started within the stagger window.
        long before = System.currentTimeMillis();
        deliver(push("daily", "60"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.triggerAtTime >= before && alarm.triggerAtTime <= before + 60_000 + 1000);
        Intent scheduled = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationService.class.getName(), scheduled.getComponent().getClassName());
        assertEquals("42", scheduled.getStringExtra("talk_id"));

        // Without a stagger the service starts at once.
        deliver(push("daily", null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
    }
}
