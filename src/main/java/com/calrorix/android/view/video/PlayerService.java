/*
 * Keeps a media player running after the screen that created it has gone, and exposes it as a
 * background media session with a control notification. A bound client passes in a PlayerState
 * through setPlayerState. Cast players are handed to the cast bus instead. Local players are
 * stored and, once the app is in the background, get a MediaSession, a not-exported broadcast
 * receiver for the notification buttons and a foreground notification. A Runnable on the injected
 * Handler polls the player every two seconds to report progress, save history, refresh the skip
 * buttons and session actions, and schedule the next track near the end. takePlayerState hands the
 * player back to a client and releasePlayer destroys it; both tear down the session, receiver and
 * notification through cleanupSessions.
 */
package com.calrorix.android.view.video;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.AppCustomDimensionsStrategy;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.cast.CastMediaPlayerBus;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.BackgroundUtil;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.utility.MediaSourceProvider;
import com.calrorix.android.utility.UserDataStoreUtils;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.svg.SvgCache;

import javax.inject.Inject;

import timber.log.Timber;

public class PlayerService extends Service {

    /**
     * Handed to in-process clients by onBind so they can call setPlayerState, takePlayerState and
     * releasePlayer directly on this service instance.
     */
    public static class ExoPlayerServiceBinder extends Binder {
        public final PlayerService service;

        public ExoPlayerServiceBinder(PlayerService service) {
            this.service = service;
        }
    }

    private static final int CONTROLLER_NOTIFICATION_ID = 184291;
    private static final String PLAYER_NOTIFICATION_CHANNEL_ID = "player_service_id";

    /**
     * The action strings are prefixed with the class name so they cannot clash with other
     * broadcasts. They are both the notification PendingIntent actions and the receiver's filter,
     * so each button maps to one branch in onReceive.
     */
    private static final String ACTION_PLAY = PlayerService.class
            .getName() + ".action_play";
    private static final String ACTION_PAUSE = PlayerService.class
            .getName() + ".action_pause";
    private static final String ACTION_SKIP_FORWARD_15 = PlayerService.class
            .getName() + ".action_skip_forward_15";
    private static final String ACTION_SKIP_BACK_15 = PlayerService.class
            .getName() + ".action_skip_back_15";
    private static final String ACTION_NEXT = PlayerService.class
            .getName() + ".action_next";
    private static final String ACTION_PREVIOUS = PlayerService.class
            .getName() + ".action_previous";
    private static final String ACTION_CLOSE = PlayerService.class
            .getName() + ".action_close";

    /**
     * Non-null while the service holds the active player.
     */
    @Nullable
    private PlayerState playerState;
    /**
     * Created in startForeground and released and nulled in cleanupSessions. Several paths check
     * it for null to decide whether a late callback may still touch the notification.
     */
    private MediaSession mediaSession;
    /**
     * Registered together with mediaSession and unregistered by cleanupSessions; non-null only
     * while a background session exists.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Keeps the latest image-load target reachable until Picasso finishes, because Picasso refers
     * to targets only weakly and would otherwise drop the callback.
     */
    private Target lastTarget;

    @Inject
    DownloadTracker downloadTracker;
    @Inject
    BackgroundUtil backgroundUtil;
    @Inject
    Picasso picasso;
    @Inject
    Handler handler;
    @Inject
    ProgressChangeDelegate progressChangeDelegate;
    @Inject
    HeadsetManager headsetManager;
    @Inject
    PlaybackTracker playbackTracker;
    @Inject
    GetHistory getHistory;
    @Inject
    GetLanguages getLanguages;
    @Inject
    StoreHistory storeHistory;
    @Inject
    Tracker tracker;
    @Inject
    UserDataStore userDataStore;
    @Inject
    SvgCache svgCache;
    @Inject
    MediaSourceProvider mediaSourceProvider;
    @Inject
    CastContextProvider castContextProvider;
    @Inject
    CastMediaPlayerBus castMediaPlayerBus;

    /**
     * Reschedules itself every 2000 ms while playerState is non-null, so setting playerState to
     * null ends the loop after its current run. startBackgroundSession removes pending posts
     * before posting it, so only one loop runs at a time.
     */
    private final Runnable playbackStateRunnable = new Runnable() {
        // These fields hold the skip availability last shown in the notification; both start
        // false, so the first poll with a skippable player triggers a notification refresh.
        boolean lastSkipForwardState = false;
        boolean lastSkipBackwardsState = false;

        @Override
        public void run() {
            boolean isPlaying = false;

            if (playerState != null) {
                // The plain duration and position feed progress and history. The raw values are
                // used only to time the automatic switch to the next track.
                final long duration = playerState.player().duration();
                final long position = playerState.player().position();
                final long rawDuration = playerState.player().rawDuration();
                final long rawPosition = playerState.player().rawPosition();

                boolean canSkipForward = playerState.player().canSkipForwards(
                        15000L
                );
                boolean canSkipBackwards = playerState.player().canSkipBackwards(
                        15000L
                );

                if (canSkipBackwards != lastSkipBackwardsState ||
                        canSkipForward != lastSkipForwardState) {
                    //The skip forward/backwards state isn't available on any callback, so it is
                    //polled here and the notification is only updated when it changes
                    lastSkipBackwardsState = canSkipBackwards;
                    lastSkipForwardState = canSkipForward;
                    showNotification();
                }

                // A zero or unknown duration skips progress reporting, which keeps the delegate
                // from receiving a meaningless ratio.
                if (duration > 0) {
                    // Notify delegate of player progress
                    progressChangeDelegate.onProgressChange(duration, position, playerState.player()
                                    .getCurrent(), playerState.player(),
                            ProgressChangeDelegate.Source.BACKGROUND
                    );
                }

                // Play next media
                if (rawDuration > 0) {
                    // Because polls come every 2000 ms, a window of 2000 ms or less is always
                    // caught on the last poll before the track ends. Example: rawDuration 600000
                    // and rawPosition 598500 give timeLeft 1500, so next() is posted to run 1.5 s
                    // later, when the track should finish.
                    long timeLeft = rawDuration - rawPosition;

                    // If 2 seconds or less are left, play next track when the current one ends
                    if (timeLeft <= 2000 && !isTrackChangeOperationRunning) {
                        // The flag stops later polls inside the same window from posting
                        // autoNextRunnable again. It is cleared by trackChangeListener, or by
                        // autoNextRunnable when no player remains.
                        isTrackChangeOperationRunning = true;
                        handler.postDelayed(autoNextRunnable, timeLeft);
                    }
                }

                // Resume position and history are saved only while playing, so a paused player
                // does not keep rewriting the same timestamp.
                if (duration > 0 && playerState.player().isPlaying()) {
                    UserDataStoreUtils.updateTimestamp(userDataStore, playerState.player().getCurrent(), position, duration);
                    storeHistory.ensureLatest(playerState.player().getCurrent());
                }

                isPlaying = playerState.player().isPlaying();
            }

            if (mediaSession != null) {
                // Play and pause are always offered, even with no player, so media buttons still
                // reach the session callback.
                PlaybackState.Builder stateBuilder = new PlaybackState.Builder()
                        .setActions(
                                PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE);

                if (playerState != null) {
                    // Skip and seek actions are added only when the player can perform them at
                    // this moment, so external controllers grey out the rest.
                    long actions = PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE;

                    if (playerState.player().canNext()) {
                        actions |= PlaybackState.ACTION_SKIP_TO_NEXT;
                    }

                    if (playerState.player().canPrevious()) {
                        actions |= PlaybackState.ACTION_SKIP_TO_PREVIOUS;
                    }

                    boolean canSkipForward = playerState.player().canSkipForwards(
                            15000L
                    );
                    boolean canSkipBackwards = playerState.player().canSkipBackwards(
                            15000L
                    );

                    if (canSkipForward ) {
                        actions |= PlaybackState.ACTION_FAST_FORWARD;
                    }

                    if (canSkipBackwards) {
                        actions |= PlaybackState.ACTION_REWIND;
                    }

                    stateBuilder.setActions(actions);
                }

                // The position is reported as unknown and only the speed changes: 1 while playing,
                // 0 while paused.
                if (isPlaying) {
                    stateBuilder.setState(PlaybackState.STATE_PLAYING, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1f);
                } else {
                    stateBuilder.setState(PlaybackState.STATE_PAUSED, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 0f);
                }

                mediaSession.setPlaybackState(stateBuilder.build());
            }

            if (playerState != null) {
                handler.postDelayed(this, 2000);
            }
        }
    };

    /**
     * True from the time an automatic next-track switch is scheduled until the track change has
     * been handled.
     */
    private boolean isTrackChangeOperationRunning;
    /**
     * Runs once at the expected track end. When the player is already gone it only clears the
     * flag, so a later player can schedule its own switch.
     */
    private final Runnable autoNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerState != null) {
                playerState.player().next();
            } else {
                isTrackChangeOperationRunning = false;
            }
        }
    };

    /**
     * Called by a BackgroundMediaPlayer when its track changes. Tracking for the media passed in
     * is stopped first. A smooth transition restarts tracking for the new current media under the
     * "background" context and refreshes the notification. Any other change ends playback through
     * releasePlayer. In both cases the auto-next flag is cleared.
     */
    private final PlayerState.OnTrackChangeListener trackChangeListener
            = new PlayerState.OnTrackChangeListener() {
        @Override
        public void onTrackChange(Media currentMedia, boolean smoothTransition) {
            playbackTracker.stop(currentMedia, true);

            if (smoothTransition) {
                MediaPlayer player = playerState.player();
                playbackTracker.start(
                        player.getCurrent(),
                        "background",
                        progressChangeDelegate.getSourceContext(),
                        player
                );
                updateNotificationForTrackChange();
            } else {
                releasePlayer();
            }

            isTrackChangeOperationRunning = false;
        }
    };

    /**
     * One-shot listener: it unregisters itself before starting the session, so later moves to the
     * background do not start it again.
     */
    private final BackgroundUtil.OnMoveToBackgroundListener moveToBackgroundListener
            = new BackgroundUtil.OnMoveToBackgroundListener() {

        @Override
        public void onMoveToBackground() {
            backgroundUtil.removeOnMoveToBackgroundListener(this);
            startBackgroundSession();
        }
    };

    /**
     * Passing the instance already held only logs. Otherwise the previous player is torn down
     * first. The new state is then handed to the cast bus or stored, depending on player type.
     */
    public void setPlayerState(@NonNull PlayerState newPlayerState) {
        if (playerState != newPlayerState) {
            if (playerState != null) {
                cleanupSessions();
                releasePlayer();
            }

            // Cast players are not kept in playerState. The cast framework's own notification is
            // refreshed and this service leaves the foreground, so none of the local session
            // machinery runs for them.
            if (newPlayerState.player().getPlayerType() == MediaPlayer.PlayerType.CHROMECAST) {
                castMediaPlayerBus.set(newPlayerState.player());

                if (castContextProvider.isAvailable()) {
                    castContextProvider.get().getMediaNotificationManager().updateNotification();
                }

                stopForeground(true);
            } else {
                playerState = newPlayerState;

                // Only BackgroundMediaPlayer reports track changes; other player types never
                // trigger trackChangeListener.
                if (playerState.player() instanceof BackgroundMediaPlayer) {
                    ((BackgroundMediaPlayer) playerState.player()).setOnTrackChangeListener(trackChangeListener);
                }

                // With background playback turned off, the app is checked again after 1000 ms and
                // playback is paused if it has gone to the background. The state is captured in
                // playerStateRef, so the delayed check acts on this player even if playerState
                // changes meanwhile.
                if (!userDataStore.getBackgroundPlaybackOn()) {
                    final PlayerState playerStateRef = playerState;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (backgroundUtil.isAppInBackground()) {
                                if (playerStateRef.player().isPlaying()) {
                                    playbackTracker.pause(playerStateRef.player().getCurrent());
                                }

                                playerStateRef.player().pause();
                                stopForeground(true);
                            }
                        }
                    }, 1000);
                }

                // If the app is already in the background the session starts now; otherwise it
                // waits for the one-shot background listener.
                if (backgroundUtil.isAppInBackground()) {
                    startBackgroundSession();
                } else {
                    backgroundUtil.addOnMoveToBackgroundListener(moveToBackgroundListener);
                }
            }
        } else {
            Timber.d("Tried to set the PlayerService's playerState but the given playerState is " +
                    "already active");
        }
    }

    /**
     * Builds the session and notification, then restarts the polling loop. Removing pending posts
     * first keeps two loops from running side by side.
     */
    private void startBackgroundSession() {
        startForeground();
        handler.removeCallbacks(playbackStateRunnable);
        handler.post(playbackStateRunnable);
    }

    /**
     * Refreshes the notification for the new current media and loads its artwork. The notification
     * is shown at once with whatever bitmap is cached for the media, possibly none, and shown
     * again once the image arrives.
     */
    private void updateNotificationForTrackChange() {
        final Media currentMedia = playerState.player().getCurrent();

        lastTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // A bitmap arriving after cleanupSessions has nulled the session is dropped, so no
                // notification is rebuilt for a player that is gone.
                if (mediaSession != null) {
                    playerState.bitmapCache.put(currentMedia, bitmap);
                    showNotification();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) { }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { }
        };

        picasso.load(currentMedia.getImageUrl())
                .resizeDimen(R.dimen.notification_icon_size, R.dimen.notification_icon_size)
                .centerCrop()
                .into(lastTarget);

        showNotification();
    }

    /**
     * A private overload, separate from Service.startForeground(int, Notification), which
     * showPlaybackControlNotification calls. It needs a non-null playerState. Calling
     * cleanupSessions first keeps at most one session and one registered receiver.
     */
    private void startForeground() {
        cleanupSessions();

        mediaSession = new MediaSession(this, "TED Session");
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        final Media currentMedia = playerState.player().getCurrent();

        //Create the listeners for notification events
        final MediaSession.Callback callback = new MediaSession.Callback() {
            @Override
            public void onPlay() {
                Media current = playerState.player().getCurrent();
                playerState.player().play();
                // Calls the notification builder directly rather than showNotification, so the
                // background-playback check does not apply here.
                showPlaybackControlNotification();
                playbackTracker.resume(current);
                tracker.send(wrapPlayerEventWithDimens(new HitBuilders.EventBuilder()
                        .setCategory(ProgressChangeDelegate.getEventCategory(current,
                                downloadTracker))
                        .setAction("subsequent play")
                        .setLabel(ProgressChangeDelegate.getEventLabel(current)), current));
            }

            @Override
            public void onPause() {
                Media current = playerState.player().getCurrent();
                playerState.player().pause();
                showPlaybackControlNotification();
                playbackTracker.pause(current);
                tracker.send(wrapPlayerEventWithDimens(new HitBuilders.EventBuilder()
                        .setCategory(ProgressChangeDelegate.getEventCategory(current,
                                downloadTracker))
                        .setAction("pause")
                        .setLabel(ProgressChangeDelegate.getEventLabel(current)), current));
            }

            @Override
            public void onFastForward() {
                Media current = playerState.player().getCurrent();
                // The target is clamped to the duration. Example: position 590000 and duration
                // 600000 give min(600000, 605000), so the seek goes to 600000.
                playerState.player().seekTo(
                        Math.min(
                                playerState.player().duration(),
                                playerState.player().position() + 15000L
                        )
                );
                showPlaybackControlNotification();
                tracker.send(wrapPlayerEventWithDimens(new HitBuilders.EventBuilder()
                        .setCategory(ProgressChangeDelegate.getEventCategory(current,
                                downloadTracker))
                        .setAction("15sec skip")
                        .setLabel(ProgressChangeDelegate.getEventLabel(current)), current));
            }

            @Override
            public void onRewind() {
                Media current = playerState.player().getCurrent();
                // The target is clamped at zero. Example: position 10000 gives max(0, -5000), so
                // the seek goes to 0.
                playerState.player().seekTo(
                        Math.max(
                                0L,
                                playerState.player().position() - 15000L
                        )
                );
                showPlaybackControlNotification();
                tracker.send(wrapPlayerEventWithDimens(new HitBuilders.EventBuilder()
                        .setCategory(ProgressChangeDelegate.getEventCategory(current,
                                downloadTracker))
                        .setAction("15sec replay")
                        .setLabel(ProgressChangeDelegate.getEventLabel(current)), current));
            }

            @Override
            public void onSkipToNext() {
                // Media buttons can call this whatever the notification shows, so availability is
                // checked here. When there is no next track nothing happens and no event is sent.
                if (playerState.player().canNext()) {
                    Media current = playerState.player().getCurrent();
                    playerState.player().next();
                    tracker.send(wrapPlayerEventWithDimens(new HitBuilders.EventBuilder()
                            .setCategory(ProgressChangeDelegate.getEventCategory(current,
                                    downloadTracker))
                            .setAction("forward")
                            .setLabel(ProgressChangeDelegate.getEventLabel(current)), current));
                }
            }

            @Override
            public void onSkipToPrevious() {
                if (playerState.player().canPrevious()) {
                    Media current = playerState.player().getCurrent();
                    playerState.player().previous();
                    tracker.send(wrapPlayerEventWithDimens(new HitBuilders.EventBuilder()
                            .setCategory(ProgressChangeDelegate.getEventCategory(current,
                                    downloadTracker))
                            .setAction("previous")
                            .setLabel(ProgressChangeDelegate.getEventLabel(current)), current));
                }
            }
        };

        mediaSession.setCallback(callback);

        //Setup intent filters and create the receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLOSE);
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_SKIP_BACK_15);
        filter.addAction(ACTION_SKIP_FORWARD_15);
        filter.addAction(ACTION_NEXT);
        filter.addAction(ACTION_PREVIOUS);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Close ends any connected cast session, logs a stop event and releases the
                // player, which also removes the session, receiver and notification. The same
                // action is the notification's delete intent, so swiping the notification away
                // ends playback too.
                if (TextUtils.equals(action, ACTION_CLOSE)) {
                    if (CastHelper.isConnected(castContextProvider)) {
                        castContextProvider.get().getSessionManager().endCurrentSession(true);
                    }

                    Media currentMedia = playerState.player().getCurrent();
                    tracker.send(wrapPlayerEventWithDimens(new HitBuilders.EventBuilder()
                            .setCategory(ProgressChangeDelegate.getEventCategory(currentMedia,
                                    downloadTracker))
                            .setAction("stop")
                            .setLabel(ProgressChangeDelegate.getEventLabel(currentMedia)), currentMedia));
                    releasePlayer();
                } else if (TextUtils.equals(action, ACTION_PLAY)) {
                    callback.onPlay();
                } else if (TextUtils.equals(action, ACTION_PAUSE)) {
                    callback.onPause();
                } else if (TextUtils.equals(action, ACTION_SKIP_FORWARD_15)) {
                    callback.onFastForward();
                } else if (TextUtils.equals(action, ACTION_SKIP_BACK_15)) {
                    callback.onRewind();
                } else if (TextUtils.equals(action, ACTION_NEXT)) {
                    callback.onSkipToNext();
                } else if (TextUtils.equals(action, ACTION_PREVIOUS)) {
                    callback.onSkipToPrevious();
                }
            }
        };

        // The receiver stays registered until cleanupSessions unregisters it.
        // Only the app itself (its notification actions) sends these broadcasts.
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The artwork for the media current when the session is built is cached per media in
        // playerState.bitmapCache, which the notification and session metadata read from.
        lastTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (mediaSession != null) {
                    playerState.bitmapCache.put(currentMedia, bitmap);
                    showNotification();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {  }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) { }
        };

        picasso.load(currentMedia.getImageUrl())
                .resizeDimen(R.dimen.notification_icon_size, R.dimen.notification_icon_size)
                .centerCrop()
                .into(lastTarget);

        // Shown immediately, possibly without artwork; onBitmapLoaded shows it again once the
        // image is cached.
        showNotification();
    }

    /**
     * The control notification is shown only while a media session exists and background
     * playback is enabled.
     */
    private void showNotification() {
        if (mediaSession != null && userDataStore.getBackgroundPlaybackOn()) {
            showPlaybackControlNotification();
        }
    }

    /**
     * The broadcast carries only the action. The request code is the action's hash plus 10000, so
     * each button gets its own PendingIntent. FLAG_UPDATE_CURRENT replaces an existing one for
     * that code rather than creating another.
     */
    private PendingIntent getPendingIntentForAction(String action) {
        // Pending intent to broadcast to the playback controls
        Intent actionIntent = new Intent();
        actionIntent.setAction(action);
        int requestCode = action.hashCode() + 10000;
        return PendingIntent.getBroadcast(
                getBaseContext(), requestCode, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    /**
     * Needs non-null playerState and mediaSession. Callers reach it only while a background
     * session exists.
     */
    private void showPlaybackControlNotification() {
        // Pending intent to bring HomeActivity to foreground
        Media media = playerState.player().getCurrent();

        // Tapping the notification opens HomeActivity in a fresh task and forwards the intent that
        // first started playback under the "extra:forward_intent" extra.
        Intent notificationIntent = new Intent(getBaseContext(), HomeActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.putExtra("extra:forward_intent", playerState.originIntent);

        PendingIntent pendingIntent =  PendingIntent.getActivity(
                this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Pending intent for close button
        PendingIntent closePendingIntent = getPendingIntentForAction(ACTION_CLOSE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this,
                PLAYER_NOTIFICATION_CHANNEL_ID);
        // Must run before the style is set, because the compact-view indices it returns refer to
        // actions in the order it adds them.
        int[] compactControlIndices = addPlaybackControlsActions(playerState, notification);
        // Visual options
        notification.setSmallIcon(R.drawable.ic_stat_action_notification)
                .setColor(ContextCompat.getColor(this, R.color.key_color))
                .setLargeIcon(playerState.bitmapCache.get(media))
                .setShowWhen(false)
                .setContentTitle(media.getTitle())
                .setContentText(media.getSubtitle())
                .setContentIntent(pendingIntent)
                .setDeleteIntent(closePendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                // Setup compact view and media style
                .setStyle(
                        new MediaStyle()
                                .setShowActionsInCompactView(compactControlIndices)
                                .setMediaSession(MediaSessionCompat.Token.fromToken(
                                        mediaSession.getSessionToken())));

        String channelId = setupNotificationChannelIfNeeded();
        notification.setChannelId(channelId);
        // Ongoing only while playing, so a paused notification can be swiped away, which fires the
        // close intent.
        notification.setOngoing(playerState.player().isPlaying());
        MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, media.getTitle())
                .putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, media.getSubtitle())
                .putBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON,
                        playerState.bitmapCache.get(media));

        metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, media.getTitle());
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, media.getSubtitle());
        mediaSession.setMetadata(metadataBuilder.build());
        // Posting under the fixed ID replaces the previous notification instead of stacking a new
        // one.
        startForeground(CONTROLLER_NOTIFICATION_ID, notification.build());

        // When paused, stopForeground(false) lets the service leave the foreground but keeps the
        // notification visible.
        if (playerState.player().isPlaying()) {
            mediaSession.setActive(true);
        } else {
            stopForeground(false);
        }
    }

    /**
     * Exactly one action is added in each of five slots, in the order previous, rewind, play or
     * pause, forward, next. Unavailable controls get a disabled icon and a null intent, so slot
     * positions never shift. The returned indices 1, 2 and 3 therefore always select rewind, play
     * or pause, and forward for the compact view.
     */
    private int[] addPlaybackControlsActions(PlayerState mediaState,
                                             NotificationCompat.Builder notifBuilder) {
        // Previous option
        if (mediaState.player().canPrevious()) {
            notifBuilder.addAction(R.drawable.ic_notification_player_previous,
                    getString(R.string.previous_button),
                    getPendingIntentForAction(ACTION_PREVIOUS));
        } else {
            notifBuilder.addAction(R.drawable.ic_notification_player_previous_disabled,
                    getString(R.string.previous_button),
                    null);
        }

        // Rewind option
        if (mediaState.player().canSkipBackwards(15000L)) {
            notifBuilder.addAction(R.drawable.ic_notification_player_skip_back,
                    getString(R.string.rewind_button),
                    getPendingIntentForAction(ACTION_SKIP_BACK_15));
        } else {
            notifBuilder.addAction(R.drawable.ic_notification_player_skip_back_disabled,
                    getString(R.string.rewind_button),
                    null);
        }

        // Play/pause option
        if (mediaState.player().isPlaying()) {
            notifBuilder.addAction(R.drawable.ic_notification_player_pause,
                    getString(R.string.pause),
                    getPendingIntentForAction(ACTION_PAUSE));
        } else {
            notifBuilder.addAction(R.drawable.ic_notification_player_play,
                    getString(R.string.play),
                    getPendingIntentForAction(ACTION_PLAY));
        }

        // Forward option
        if (mediaState.player().canSkipForwards(15000L)) {
            notifBuilder.addAction(R.drawable.ic_notification_player_skip_forward,
                    getString(R.string.fast_forward_button),
                    getPendingIntentForAction(ACTION_SKIP_FORWARD_15));
        } else {
            notifBuilder.addAction(R.drawable.ic_notification_player_skip_forward_disabled,
                    getString(R.string.fast_forward_button),
                    null);
        }

        // Next option
        if (mediaState.player().canNext()) {
            notifBuilder.addAction(R.drawable.ic_notification_player_next,
                    getString(R.string.next_button),
                    getPendingIntentForAction(ACTION_NEXT));
        } else {
            notifBuilder.addAction(R.drawable.ic_notification_player_next_disabled,
                    getString(R.string.next_button),
                    null);
        }

        return new int[]{1, 2, 3};
    }

    /**
     * On API 26 and later the channel is created once, with low importance and no lights or
     * vibration; later calls find it and skip creation. The same ID is returned on every API
     * level, since builders below API 26 ignore it.
     */
    private String setupNotificationChannelIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager
                    = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            boolean channelFound = false;

            for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
                if (TextUtils.equals(channel.getId(), PLAYER_NOTIFICATION_CHANNEL_ID)) {
                    channelFound = true;
                    break;
                }
            }

            if (!channelFound) {

                NotificationChannel notificationChannel
                        = new NotificationChannel(PLAYER_NOTIFICATION_CHANNEL_ID,
                        getString(R.string.settings_background_playback_on),
                        NotificationManager.IMPORTANCE_LOW);

                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            return PLAYER_NOTIFICATION_CHANNEL_ID;
        } else {
            return PLAYER_NOTIFICATION_CHANNEL_ID;
        }
    }

    /**
     * Safe to call repeatedly: with no player it only runs cleanupSessions. Tracking is stopped
     * only while playing, and the player is released before the reference is dropped, which ends
     * the polling loop on its next run.
     */
    public void releasePlayer() {
        if (playerState != null) {
            if (playerState.player().isPlaying()) {
                playbackTracker.stop(playerState.player().getCurrent(), false);
            }
            playerState.player().release();
            playerState = null;
        }

        cleanupSessions();
    }

    /**
     * Hands the player back to a caller without releasing it. The track-change hook and the
     * background listener are detached so this service no longer acts on the player, and the
     * session and notification are removed. Returns null when the service holds no player.
     */
    public PlayerState takePlayerState() {
        backgroundUtil.removeOnMoveToBackgroundListener(moveToBackgroundListener);
        PlayerState state = playerState;
        if (state != null) {
            if (state.player().isPlaying()) {
                playbackTracker.stop(state.player().getCurrent(), false);
            }
            if (state.player() instanceof BackgroundMediaPlayer) {
                ((BackgroundMediaPlayer) state.player()).removeOnTrackChangeListener();
            }
            playerState = null;
        }

        cleanupSessions();
        return state;
    }

    private void cleanupSessions() {
        // Removing the foreground notification first means no notification is left pointing at the
        // session about to be released.
        stopForeground(true);

        backgroundUtil.removeOnMoveToBackgroundListener(moveToBackgroundListener);
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }

        if (broadcastReceiver != null) {
            //Unregistering throws if the receiver was never registered, so the exception is
            //caught instead of tracking the registration state
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                Timber.d("The player service broadcastReceiver was not registered, so it cannot be unregistered");
            }

            broadcastReceiver = null;
        }
    }

    /**
     * Adds the shared media-player dimensions, then the audio stream state ("on" when the music
     * volume is above 0), the talk ID for TalkMedia, speed and quality, headset or speaker, the
     * fixed "background" value, the subtitle language and the source context. It returns the same
     * builder, so callers pass the result straight to tracker.send.
     */
    private HitBuilders.EventBuilder wrapPlayerEventWithDimens(
            @NonNull HitBuilders.EventBuilder analyticsBuilder,
            @NonNull Media currentMedia) {
        AppCustomDimensionsStrategy.trackMediaPlayerDimensions(analyticsBuilder, userDataStore,
                playerState.player());

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            String isAudioOn = am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0 ? "on" : "off";
            analyticsBuilder.setCustomDimension(
                    13, isAudioOn);
        }

        if (currentMedia instanceof TalkMedia) {
            analyticsBuilder.setCustomDimension(
                    12,
                    String.valueOf(((TalkMedia) currentMedia).getTalkId()));
        }
        if (playerState != null && playerState.player() != null) {
            MediaPlayer player = playerState.player();
            analyticsBuilder.setCustomDimension(17,
                    String.valueOf(player.getCurrentPlaybackSpeed()))
                    .setCustomDimension(18,
                            MediaPlayer.PlaybackQuality.getStringNoTranslate(player.getCurrentPlaybackQuality()));
        }
        analyticsBuilder.setCustomDimension(14,
                headsetManager.isHeadsetConnected() ? "headphones" : "speaker")
                .setCustomDimension(16, "background")
                .setCustomDimension(11,
                        getLanguages.getSubtitleLanguageAbbreviation())
                .setCustomDimension(15,
                        progressChangeDelegate.getSourceContext());

        return analyticsBuilder;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but all of them point to this one service instance.
        return new ExoPlayerServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must finish here, before any other method uses the @Inject fields.
        ReferenceApplication.component().inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any player still held and removes the session, receiver and notification along
        // with the service.
        releasePlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //Be sticky, so the system restarts this service if it kills it while low on memory
        return START_STICKY;
    }
}
