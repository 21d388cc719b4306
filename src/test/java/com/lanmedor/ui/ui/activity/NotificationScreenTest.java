/*
 * Drives the notifications inbox under Robolectric against the stub backend that the SignedIn rule
 * provides, checking both what the screen shows and how many requests of each kind reached the
 * backend. Robolectric records activity starts rather than performing them, so each test reads the
 * started intent from the shadow and builds the next activity from it itself. Backend effects are
 * counted with UiScreenSupport.calls. Between taps, SystemClockJump moves the shadow clock
 * forward, because the inbox drops a second tap inside its one-second window.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.ui.R;
import com.lanmedor.ui.other.UiActivityNavigator;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Notifications inbox, opened as UiActivityNavigator.openNotificationActivity does with the unread count: the
 * backend's notifications are listed (a spark on loop-1's video, a member joining), the header shows the count; a tap on
 * the unread one reads it at the backend (the count falls by one) and opens the sparked video in its loop; back reads
 * all.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationScreenTest {
    /**
     * The rule's backend is the one whose request counts and base state both tests read; its
     * context builds the refresh test's intent.
     */
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Test
    public void inboxListsReadsAndOpensTheSparkedVideo() throws Exception {
        Intent intent;
        // The host activity exists only to run the navigator; the intent it records is kept after
        // this block closes its controller.
        try (ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup()) {
            // The 3L passed here is the unread count that the inbox header must show as "(3)".
            new UiActivityNavigator().openNotificationActivity(host.get(), 3L, null);
            intent = shadowOf(host.get()).getNextStartedActivity();
        }
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        try (ActivityController<NotificationActivity> c = Robolectric.buildActivity(NotificationActivity.class, intent).setup()) {
            NotificationActivity activity = c.get();
            TextView header = activity.findViewById(R.id.tvNotificationHeader);
            assertTrue(header.getText().toString(), header.getText().toString().endsWith("(3)"));
            RecyclerView list = activity.findViewById(R.id.rvNotifications);
            // Both conditions are needed: the adapter can already hold both notifications before
            // position 0 has a bound view holder, and the next lines read that holder's views.
            assertTrue(UiScreenSupport.await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null));
            TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvNotificationText);
            assertTrue(first.getText().toString(), first.getText().toString().contains("maker"));
            com.calrorix.android.view.ScreenPng.of(activity, "notifications");

            // The first row is the unread one, so a tap on it must both open its video and read it
            // at the backend.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(FeedLoopActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("loop-1", opened.getStringExtra("chatId"));
            assertEquals("m-1", opened.getStringExtra("messageId"));
            // The header drops from (3) to (2) only after the read is answered, so this waits
            // instead of checking once.
            assertTrue(UiScreenSupport.await(() -> header.getText().toString().endsWith("(2)")));
            assertEquals(1, UiScreenSupport.calls(session.backend, "PUT notification_read"));

            // the one already read sends nothing
            UiScreenSupport.nextTapCounts();
            // Without this jump the next tap would fall inside the one-second guard and be
            // dropped, and the unchanged count below would pass for the wrong reason.
            SystemClockJump.past(1000);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            // Idling the main looper gives any request the tap posts a chance to be counted before
            // the assertion.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Still 1: tapping the already-read row sends no read request.
            assertEquals(1, UiScreenSupport.calls(session.backend, "PUT notification_read"));

            activity.getOnBackPressedDispatcher().onBackPressed();
            // Back sends the read-all as a second PUT, so the count reaches 2.
            assertTrue(UiScreenSupport.await(() -> UiScreenSupport.calls(session.backend, "PUT notification_read") == 2));
            assertTrue(activity.isFinishing());
        }
    }

    /** The inbox ignores a second tap within a second (of SystemClock.elapsedRealtime). */
    static final class SystemClockJump {
        /**
         * Adds one millisecond so the clock ends strictly past the window; for example, 1000
         * becomes an advance of 1001 ms.
         */
        static void past(long ms) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(ms + 1));
        }
    }

    @Test
    public void aPullToRefreshAsksOnlyForNewerOnesAndKeepsTheList() throws Exception {
        // Builds the intent directly with a count of 1, skipping the navigator.
        Intent intent = new Intent(session.context, NotificationActivity.class).putExtra("count", 1L);
        try (ActivityController<NotificationActivity> c = Robolectric.buildActivity(NotificationActivity.class, intent).setup()) {
            NotificationActivity activity = c.get();
            RecyclerView list = activity.findViewById(R.id.rvNotifications);
            assertTrue(UiScreenSupport.await(() -> list.getAdapter().getItemCount() == 2));
            // Calls the refresh callback directly instead of simulating a pull gesture.
            activity.onRefresh();
            // The second GET notifications is the refresh; the first came from opening the screen.
            assertTrue(UiScreenSupport.await(() -> UiScreenSupport.calls(session.backend, "GET notifications") == 2));
            // Lets the refresh's response be handled on the main thread before the list is
            // counted.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Still 2: had the refresh appended the same two entries, the list would hold 4, and
            // had it replaced them with an empty page of newer ones, it would hold 0.
            assertEquals(2, list.getAdapter().getItemCount());
        }
    }
}
