/*
 * Builds the buttons of the cast media notification from the state of the player held by the
 * shared CastMediaPlayerBus. With a player attached it returns five actions in a fixed order: skip
 * back, play or pause, skip forward, next and stop casting. A button that cannot act keeps its
 * slot with ACTION_DISABLED and a disabled icon. Because positions never shift,
 * getCompactViewActionIndices can name slots by number. When no player is attached, the list is
 * empty.
 */
package com.calrorix.android.cast;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.framework.media.NotificationAction;
import com.google.android.gms.cast.framework.media.NotificationActionsProvider;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.view.video.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CastNotificationActionsProvider extends NotificationActionsProvider {
    @Inject
    CastMediaPlayerBus castMediaPlayerBus;

    public CastNotificationActionsProvider(@NonNull Context context) {
        super(context);
        // Injection in the constructor ensures castMediaPlayerBus is set before any
        // getNotificationActions call on this object.
        ReferenceApplication.component().inject(this);
    }

    @Override
    public List<NotificationAction> getNotificationActions() {
        List<NotificationAction> actions
                = new ArrayList<>();

        // The player is read again on every call, so the buttons follow its state each time
        // CastMediaIntentReceiver refreshes the notification.
        MediaPlayer mediaPlayer = castMediaPlayerBus.get();

        if (mediaPlayer != null) {
            Context context = getApplicationContext();

            // 15_000L is 15 seconds, the same step CastMediaIntentReceiver seeks by for skip back
            // and skip forward.
            if (mediaPlayer.canSkipBackwards(15_000L)) {
                NotificationAction rewind15 = new NotificationAction.Builder()
                        .setAction(CastMediaIntentReceiver.ACTION_SKIP_BACK_15)
                        .setIconResId(R.drawable.ic_notification_player_skip_back)
                        .setContentDescription(context.getString(R.string.rewind_button))
                        .build();
                actions.add(rewind15);
            }
            else {
                // Kept in slot 0 with ACTION_DISABLED rather than left out, so the later buttons
                // keep their indices.
                NotificationAction rewind15 = new NotificationAction.Builder()
                        .setAction(CastMediaIntentReceiver.ACTION_DISABLED)
                        .setIconResId(R.drawable.ic_notification_player_skip_back_disabled)
                        .setContentDescription(context.getString(R.string.rewind_button))
                        .build();
                actions.add(rewind15);
            }

            // Slot 1 toggles: a playing player shows pause, and any other state shows play.
            if (mediaPlayer.isPlaying()) {
                NotificationAction pause = new NotificationAction.Builder()
                        .setAction(CastMediaIntentReceiver.ACTION_PAUSE)
                        .setIconResId(R.drawable.ic_notification_player_pause)
                        .setContentDescription(context.getString(R.string.pause))
                        .build();
                actions.add(pause);
            }
            else {
                NotificationAction play = new NotificationAction.Builder()
                        .setAction(CastMediaIntentReceiver.ACTION_PLAY)
                        .setIconResId(R.drawable.ic_notification_player_play)
                        .setContentDescription(context.getString(R.string.play))
                        .build();
                actions.add(play);
            }

            if (mediaPlayer.canSkipForwards(15_000L)) {
                NotificationAction fastforward15 = new NotificationAction.Builder()
                        .setAction(CastMediaIntentReceiver.ACTION_SKIP_FORWARD_15)
                        .setIconResId(R.drawable.ic_notification_player_skip_forward)
                        .setContentDescription(context.getString(R.string.fast_forward_button))
                        .build();
                actions.add(fastforward15);
            }
            else {
                // A disabled skip forward still takes slot 2, which is one of the compact view
                // slots.
                NotificationAction fastforward15 = new NotificationAction.Builder()
                        .setAction(CastMediaIntentReceiver.ACTION_DISABLED)
                        .setIconResId(R.drawable.ic_notification_player_skip_forward_disabled)
                        .setContentDescription(context.getString(R.string.fast_forward_button))
                        .build();
                actions.add(fastforward15);
            }

            if (mediaPlayer.canNext()) {
                NotificationAction next = new NotificationAction.Builder()
                        .setAction(CastMediaIntentReceiver.ACTION_NEXT)
                        .setIconResId(R.drawable.ic_notification_player_next)
                        .setContentDescription(context.getString(R.string.next_button))
                        .build();
                actions.add(next);
            }
            else {
                // Slot 3 is disabled rather than removed when there is no next item, which keeps
                // stop casting at index 4.
                NotificationAction next = new NotificationAction.Builder()
                        .setAction(CastMediaIntentReceiver.ACTION_DISABLED)
                        .setIconResId(R.drawable.ic_notification_player_next_disabled)
                        .setContentDescription(context.getString(R.string.next_button))
                        .build();
                actions.add(next);
            }

            // Slot 4 carries the Cast framework's own stop casting action, so it reaches
            // MediaIntentReceiver's built-in handling through super.onReceive instead of
            // onReceiveOtherAction.
            NotificationAction stopCasting = new NotificationAction.Builder()
                    .setAction("com.google.android.gms.cast.framework.action.STOP_CASTING")
                    .setIconResId(R.drawable.ic_notification_close)
                    .setContentDescription(context.getString(R.string.next_button))
                    .build();
            actions.add(stopCasting);
        }

        return actions;
    }

    @Override
    public int[] getCompactViewActionIndices() {
        // Picks slots 1, 2 and 4 of the five-action list for the compact view: play or pause, skip
        // forward, and stop casting.
        return new int[] {1,2,4};
    }
}
