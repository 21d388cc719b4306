/*
 * Handles taps on the cast media notification and keeps that notification current. Custom actions
 * are applied to the player held by the shared CastMediaPlayerBus, a Cast disconnect releases that
 * bus, and every other intent goes to the framework receiver. The first receiver built for a given
 * bus registers an attached/released listener on it. That listener starts and stops a progress
 * listener on the active remote media client, and the progress listener refreshes the notification
 * every UPDATE_PERIOD milliseconds while a player is attached.
 */
package com.calrorix.android.cast;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.MediaNotificationManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.view.video.MediaPlayer;

import javax.inject.Inject;

public class CastMediaIntentReceiver extends MediaIntentReceiver {
    /**
     * Each action string is the class name plus a suffix, for example
     * com.calrorix.android.cast.CastMediaIntentReceiver.action_play, and must match the strings
     * CastNotificationActionsProvider puts on its buttons.
     */
    public static final String ACTION_PLAY =
            CastMediaIntentReceiver.class.getName() + ".action_play";

    public static final String ACTION_PAUSE =
            CastMediaIntentReceiver.class.getName() + ".action_pause";

    public static final String ACTION_SKIP_FORWARD_15 =
            CastMediaIntentReceiver.class.getName() + ".action_skip_forward_15";

    public static final String ACTION_SKIP_BACK_15 =
            CastMediaIntentReceiver.class.getName() + ".action_skip_back_15";

    public static final String ACTION_NEXT =
            CastMediaIntentReceiver.class.getName() + ".action_next";

    public static final String ACTION_PREVIOUS =
            CastMediaIntentReceiver.class.getName() + ".action_previous";

    /**
     * No branch in onReceiveOtherAction handles ACTION_DISABLED, so a tap on a disabled button
     * only refreshes the notification, and only when a player is attached.
     */
    public static final String ACTION_DISABLED =
            CastMediaIntentReceiver.class.getName() + ".action_disabled";

    public static final String ACTION_SETUP =
            CastMediaIntentReceiver.class.getName() + ".action_setup";

    /**
     * Interval in milliseconds passed to addProgressListener, so progress callbacks, and with them
     * notification refreshes, arrive about every two seconds.
     */
    private static final long UPDATE_PERIOD = 2000L;

    /** The bus that an instance registered on: later instances reuse its listeners. */
    private static CastMediaPlayerBus registeredBus;

    @Inject CastContextProvider castContextProvider;
    @Inject CastMediaPlayerBus mediaPlayerBus;

    private RemoteMediaClient.ProgressListener progressListener =
            new RemoteMediaClient.ProgressListener() {
                @Override
                public void onProgressUpdated(long progressMs, long durationMs) {
                    // When the player is gone or Cast is unavailable, the listener unregisters
                    // itself from the current remote client instead of continuing to fire with
                    // nothing to show.
                    if (mediaPlayerBus.isAttached()
                            && castContextProvider.isAvailable()) {
                        CastContext castContext = castContextProvider.get();
                        MediaNotificationManager mediaNotificationManager = castContext.getMediaNotificationManager();
                        mediaNotificationManager.updateNotification();
                    }
                    else {
                        RemoteMediaClient remoteMediaClient = CastHelper.remoteMediaClient(castContextProvider);
                        if (remoteMediaClient != null) {
                            remoteMediaClient.removeProgressListener(this);
                        }
                    }
                }
            };

    public CastMediaIntentReceiver() {
        super();
        // Injection must come first because the bus and the context provider fields are read
        // immediately below.
        ReferenceApplication.component().inject(this);
        // If an earlier receiver already registered on this same bus, its listeners are in place,
        // so returning here stops each new receiver from stacking another listener pair on the
        // bus.
        if (registeredBus == mediaPlayerBus) {
            return;
        }
        registeredBus = mediaPlayerBus;
        // A player set before this point produced no onAttached call for the listener added below,
        // so progress updates are started directly.
        if (mediaPlayerBus.isAttached()) {
            RemoteMediaClient remoteMediaClient = CastHelper.remoteMediaClient(castContextProvider);
            if (remoteMediaClient != null) {
                remoteMediaClient.addProgressListener(progressListener, UPDATE_PERIOD);
            }
        }

        mediaPlayerBus.addPlayerAttachedListener(new CastMediaPlayerBus.AttachedStateChangedListener() {
            @Override
            public void onAttached(MediaPlayer mediaPlayer) {
                final RemoteMediaClient remoteMediaClient = CastHelper.remoteMediaClient(castContextProvider);
                if (remoteMediaClient != null) {
                    // Removing first stops a repeated attach from registering the same listener
                    // twice on the remote client.
                    remoteMediaClient.removeProgressListener(progressListener);
                    remoteMediaClient.addProgressListener(
                            progressListener,
                            UPDATE_PERIOD);
                }
            }

            @Override
            public void onReleased() {
                final RemoteMediaClient remoteMediaClient = CastHelper.remoteMediaClient(castContextProvider);
                if (remoteMediaClient != null) {
                    // Stops the periodic notification refreshes once the bus no longer holds a
                    // player.
                    remoteMediaClient.removeProgressListener(progressListener);
                }
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (castContextProvider.isAvailable() &&
                TextUtils.equals(action, "com.google.android.gms.cast.framework.action.DISCONNECT")) {
            // Releasing the bus before the framework handles the disconnect fires onReleased,
            // which detaches the progress listener.
            mediaPlayerBus.release();
        }
        super.onReceive(context, intent);
    }

    @Override
    protected void onReceiveOtherAction(Context context, String action, Intent intent) {
        final String actionString = intent.getAction();
        // Without Cast or without an attached player nothing happens here, including no
        // notification refresh.
        if (castContextProvider.isAvailable()) {
            final CastContext castContext = castContextProvider.get();

            final MediaPlayer player = mediaPlayerBus.get();

            if (player != null) {
                if (TextUtils.equals(actionString, ACTION_PLAY)) {
                    player.play();
                }
                else if (TextUtils.equals(actionString, ACTION_PAUSE)) {
                    player.pause();
                }
                else if (TextUtils.equals(actionString, ACTION_SKIP_BACK_15)) {
                    // Clamped at zero: from position 9000 ms the target would be -6000, so
                    // playback seeks to 0.
                    player.seekTo(Math.max(0L, player.position() - 15000L));
                }
                else if (TextUtils.equals(actionString, ACTION_SKIP_FORWARD_15)) {
                    // Clamped at the duration: at 100000 ms of a 110000 ms item the target 115000
                    // becomes 110000.
                    player.seekTo(Math.min(player.duration(), player.position() + 15000L));
                }
                else if (TextUtils.equals(actionString, ACTION_NEXT)) {
                    // Guarded so a tap on a stale next button does nothing when there is no next
                    // item.
                    if (player.canNext()) {
                        player.next();
                    }
                }
                else if (TextUtils.equals(actionString, ACTION_PREVIOUS)) {
                    if (player.canPrevious()) {
                        player.previous();
                    }
                }

                // Refreshed after every action, matched or not, so buttons such as play versus
                // pause follow the player's new state.
                final MediaNotificationManager mediaNotificationManager = castContext.getMediaNotificationManager();
                mediaNotificationManager.updateNotification();
            }
        }
    }
}
