/*
 * Drives the settings screen, and the notification settings it opens, in Robolectric against the
 * backend of the SignedIn rule. settingsIntent captures the intent that the navigator starts from
 * a plain host, so each test opens settings the way the app does. Outcomes are read from view
 * visibility, the latest dialog and toast, the backend's request counts and stored values, and the
 * analytics log. LogoutWatcher sees the logout event on the default EventBus and is unregistered
 * in a finally block because that bus is shared.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.data.eventbus.KSLogoutEvent;
import com.lanmedor.ui.R;
import com.lanmedor.ui.other.UiActivityNavigator;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings, opened as UiActivityNavigator.openSettingsNewActivity does: without a host app navigator the contact,
 * terms, privacy rows and the version are hidden; log out (after the dialog's yes) signs out at the backend, clears the
 * session, posts KSLogoutEvent and closes. The notifications row opens the notification settings: the interests the
 * backend marks picked replace the shimmer, the backend's round-table flag sets its switch, and only a switch the user
 * touched sends the flags (PATCH users/update_notification_settings), which then become the stored preferences.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreensTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    public static final class LogoutWatcher {
        volatile boolean seen;

        @Subscribe
        public void onLogout(KSLogoutEvent e) { seen = true; }
    }

    /**
     * Builds a throwaway host activity, lets the navigator start settings from it, checks the
     * target of the captured intent and returns it; the host is closed before the method returns.
     */
    private Intent settingsIntent() {
        try (ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup()) {
            new UiActivityNavigator().openSettingsNewActivity(host.get(), null);
            Intent intent = shadowOf(host.get()).getNextStartedActivity();
            assertEquals(SettingsNewActivity.class.getName(), intent.getComponent().getClassName());
            return intent;
        }
    }

    @Test
    public void logoutSignsOutAtTheBackendAndCloses() throws Exception {
        LogoutWatcher watcher = new LogoutWatcher();
        // Registered before the screen opens so the event cannot be missed; the finally block
        // removes it even when an assertion fails.
        EventBus.getDefault().register(watcher);
        try (ActivityController<SettingsNewActivity> c = Robolectric.buildActivity(SettingsNewActivity.class, settingsIntent()).setup()) {
            SettingsNewActivity activity = c.get();
            assertEquals(View.GONE, activity.findViewById(R.id.llSettingsContactUs).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.llSettingsTerms).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.tvVersion).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.llSettingsLogout).getVisibility());
            com.calrorix.android.view.ScreenPng.of(activity, "settings");

            activity.findViewById(R.id.llSettingsLogout).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // cancel sends nothing
            dialog.findViewById(com.lanmedor.core.R.id.dialog_btn_cancel).performClick();
            // Cancel is tried first and sends no signout, so the later count of one belongs to the
            // yes press alone.
            assertFalse(dialog.isShowing());
            assertEquals(0, UiScreenSupport.calls(session.backend, "POST auth/signout"));

            // A second logout click opens a new dialog, which getLatestDialog now returns.
            activity.findViewById(R.id.llSettingsLogout).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.lanmedor.core.R.id.dialog_btn_yes).performClick();
            // Waits for both the event and the finish, which can follow the signout response; the
            // request log serves as the failure message.
            assertTrue(String.valueOf(session.backend.requestLog()), UiScreenSupport.await(() -> watcher.seen && activity.isFinishing()));
            assertEquals(1, UiScreenSupport.calls(session.backend, "POST auth/signout"));
            // Either analytics entry is accepted as proof that the logout was tracked.
            assertTrue(UiScreenSupport.logged("Log Out") || UiScreenSupport.logged("Settings Closed"));
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
    }

    @Test
    public void notificationSettingsShowInterestsAndSendOnlyTouchedSwitches() throws Exception {
        Intent next;
        try (ActivityController<SettingsNewActivity> c = Robolectric.buildActivity(SettingsNewActivity.class, settingsIntent()).setup()) {
            // The click on the notifications row is captured as the next started intent, which
            // then launches the notification screen in its own controller.
            c.get().findViewById(R.id.llSettingsNotifications).performClick();
            next = shadowOf(c.get()).getNextStartedActivity();
        }
        assertEquals(SettingsNotificationsActivity.class.getName(), next.getComponent().getClassName());
        try (ActivityController<SettingsNotificationsActivity> c = Robolectric.buildActivity(SettingsNotificationsActivity.class, next).setup()) {
            SettingsNotificationsActivity activity = c.get();
            TextView interests = activity.findViewById(R.id.tvInterestsSelected);
            // the seed's Music has its topic Pop picked; Sport has none
            assertTrue(UiScreenSupport.await(() -> "Music".equals(interests.getText().toString())));
            assertEquals(View.GONE, activity.findViewById(R.id.shimmerInterests).getVisibility());
            // Both seeded categories, Music and Sport, are listed, although only Music shows as
            // selected.
            assertEquals(2, activity.categoryList.size());
            assertTrue(UiScreenSupport.await(() -> session.backend.requestLog().contains("GET users/settings")));
            SwitchCompat rt = activity.findViewById(R.id.activity_setting_switch_msg_rt);
            // The switch turns on once the settings request answers with the round-table flag set.
            assertTrue(UiScreenSupport.await(rt::isChecked));
            com.calrorix.android.view.ScreenPng.of(activity, "settings_notifications");

            // a switch changed without a touch (as when the screen seeds it) sends nothing
            SwitchCompat conversations = activity.findViewById(R.id.activity_setting_switch_msg_received);
            // Idling the main looper right after the change runs whatever it posted, so any
            // request it queued would have begun before the count is read.
            conversations.setChecked(!conversations.isChecked());
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(0, UiScreenSupport.calls(session.backend, "PATCH users/update_notification_settings"));

            long t = SystemClock.uptimeMillis();
            // An ACTION_DOWN at (1,1) reaches the switch before setChecked, which is what makes
            // the following change count as a user touch.
            rt.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            rt.setChecked(false);
            assertTrue(UiScreenSupport.await(() -> UiScreenSupport.calls(session.backend, "PATCH users/update_notification_settings") == 1));
            // The backend's stored settings are read back to confirm that the PATCH carried
            // roundtable_notification false.
            assertFalse(UiScreenSupport.get(session.backend, "/api/v4/users/settings").getBoolean("roundtable_notification"));
            // The local preference changes only after the response, hence the await.
            assertTrue(UiScreenSupport.await(() -> !SharedPrefUtils.getNotiBoolPreference(activity, "rt_notification")));
            assertTrue(UiScreenSupport.logged("Notification Settings Modified"));
        }
    }

    @Test
    public void offlineTheAccountAndNotificationRowsOnlyWarn() throws Exception {
        try (ActivityController<SettingsNewActivity> c = Robolectric.buildActivity(SettingsNewActivity.class, settingsIntent()).setup()) {
            SettingsNewActivity activity = c.get();
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            // Both the network capabilities and the active network info are cleared, which covers
            // the newer and the older connectivity queries.
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null);
            shadowOf(cm).setActiveNetworkInfo(null);
            activity.findViewById(R.id.llSettingsAccount).performClick();
            activity.findViewById(R.id.llSettingsNotifications).performClick();
            // Neither row starts an activity, and a toast is shown instead.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // log out offline: the dialog's yes sends nothing and the screen stays
            activity.findViewById(R.id.llSettingsLogout).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.lanmedor.core.R.id.dialog_btn_yes).performClick();
            // Idling lets any posted work run before the checks that nothing was sent and that the
            // screen did not finish.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(0, UiScreenSupport.calls(session.backend, "POST auth/signout"));
            assertFalse(activity.isFinishing());
        }
    }
}
