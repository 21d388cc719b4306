package com.calrorix.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplicationUnderTest;
import com.calrorix.android.model.MyListEntity;
import com.calrorix.android.view.splash.SplashActivity;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Push notifications: the customizer adds "add to my list" and "download" actions that reach
 * ActionService, which adds the talk named by the link (a talk of the content server, synced by the app's start) to
 * My List and closes the notification.
 */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class NotificationActionsTest {

    private static final String LINK = "https://www.calrorix.com/talks/ada_lane_bridges";
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before public void immediateSchedulers() {
        RxJavaHooks.setOnComputationScheduler(s -> Schedulers.immediate());
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        rx.android.schedulers.AndroidSchedulers.reset();
    }

    @After public void resetSchedulers() {
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        rx.android.schedulers.AndroidSchedulers.reset();
    }

    private Bundle payload(boolean addToList, boolean download) {
        Bundle payload = new Bundle();
        payload.putString("lp_notificationId", "77");
        payload.putString("_lpm", "5001");
        payload.putString("_lpx", "{\"__name__\":\"Open URL\",\"URL\":\"" + LINK + "\"}");
        payload.putString("hasAddToListAction", String.valueOf(addToList));
        payload.putString("hasDownloadAction", String.valueOf(download));
        payload.putString("title", "New talk");
        payload.putString("lp_message", "Watch it now");
        return payload;
    }

    private NotificationCompat.Builder customized(Bundle payload) {
        // as the push SDK hands it over: title and message already set
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "push")
                .setContentTitle(payload.getString("title")).setContentText(payload.getString("lp_message"));
        new NotificationCustomizer(context, new Picasso.Builder(context).build()).customize(builder, payload);
        return builder;
    }

    private ActionService service;

    /** The app's ActionService (its own injection), after the app's start synced the content server's talks. */
    private ActionService service() throws InterruptedException {
        ReferenceApplicationUnderTest.contentUpdate();
        return service = Robolectric.buildService(ActionService.class).create().get();
    }

    /** My List as the app holds it. */
    private List<MyListEntity> myList() {
        return service.getMyList.getEntitiesNow();
    }

    /**
     * A push that FCM delivers to the messaging service the manifest declares is posted on the channel that Leanplum's
     * start answer named, through the app's customizer, with its action; a tap on its body opens its link.
     */
    @Test
    public void addToMyListFromTheNotification() throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 500 && manager.getNotificationChannel("new_talks") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        service();
        com.leanplum.FcmDelivery.deliver(context, payload(true, false));
        Notification posted = null;
        for (int i = 0; i < 500 && (posted = shadowOf(manager).getNotification(77)) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("new_talks", posted.getChannelId());
        posted.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LINK, shadowOf((Application) context).getNextStartedActivity().getDataString());
        assertEquals(1, posted.actions.length);
        assertEquals(context.getString(R.string.add_to_my_list), posted.actions[0].title.toString());
        Intent sent = shadowOf(posted.actions[0].actionIntent).getSavedIntent();
        assertEquals(ActionService.class.getName(), sent.getComponent().getClassName());

        service.onHandleIntent(sent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, myList().size());
        assertEquals(101L, myList().get(0).entityId);
        assertEquals(context.getString(R.string.snackbar_my_list), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(manager).getNotification(77));
    }

    /** A talk already in the list is not stored twice, but the tap is still confirmed. */
    @Test
    public void aTalkAlreadyInTheListIsNotAddedAgain() throws Exception {
        Intent sent = shadowOf(customized(payload(true, false)).mActions.get(0).getActionIntent()).getSavedIntent();
        service().onHandleIntent(sent);
        shadowOf(Looper.getMainLooper()).idle();
        long order = myList().get(0).order;
        Thread.sleep(5); // a new entry would be ordered later
        service.onHandleIntent(sent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, myList().size());
        assertEquals(order, myList().get(0).order);
        assertEquals(context.getString(R.string.snackbar_my_list), ShadowToast.getTextOfLatestToast());
    }

    /** A push without an open action gets no actions, but still the app's icon, group and sound. */
    @Test
    public void aPushWithoutALinkIsStillCustomized() {
        Bundle payload = payload(true, true);
        payload.remove("_lpx");
        NotificationCompat.Builder builder = customized(payload);
        assertTrue(builder.mActions.isEmpty());
        assertEquals(R.drawable.ic_stat_action_notification, builder.build().icon);
        assertEquals("LEANPLUM_GROUP_KEY", builder.build().getGroup());
    }

    /** The download action opens the link with action=DOWNLOAD through the splash screen; no flags, no actions. */
    @Test
    public void downloadActionAndTheNotificationLook() throws Exception {
        NotificationCompat.Builder builder = customized(payload(false, true));
        assertEquals(1, builder.mActions.size());
        Intent sent = shadowOf(builder.mActions.get(0).getActionIntent()).getSavedIntent();
        Intent open = sent.getParcelableExtra(ActionService.EXTRA_INTENT_BUNDLE);
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(LINK + "?action=DOWNLOAD", open.getDataString());
        service().onHandleIntent(sent);
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(LINK + "?action=DOWNLOAD", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Notification notification = builder.build();
        ScreenPng.of(Notification.Builder.recoverBuilder(context, notification).createBigContentView()
                .apply(context, new android.widget.FrameLayout(context)), "notification");
        assertEquals(R.drawable.ic_stat_action_notification, notification.icon);
        assertEquals("LEANPLUM_GROUP_KEY", notification.getGroup());
        assertTrue(customized(payload(false, false)).mActions.isEmpty());
    }
}
