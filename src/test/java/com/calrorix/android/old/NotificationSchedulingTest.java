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
import com.calrorix.android.service.DownloadCompleteBroadcastReceiver;
import com.calrorix.android.service.NotificationBroadcastReceiver;
import com.calrorix.android.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;


/** Push notification scheduling: NotificationBroadcastReceiver on the push SDK's broadcast. */
@RunWith(RobolectricTestRunner.class)
// The older code keeps what it builds in static fields, as in one process: each class gets its own sandbox.
@Config(instrumentedPackages = "com.calrorix.android.old.push")
public class NotificationSchedulingTest {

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
