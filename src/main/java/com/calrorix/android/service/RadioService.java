/*
 * Runs a MediaPlayer inside a bound service and plays an array of Audio items in order. prepare
 * stores the array, then load builds a player for the current index and prepares it
 * asynchronously. onPrepared starts playback, onCompletion moves on through move, and close
 * releases the player. prepare, close and move are synchronized on the service. A main-thread
 * Handler reports progress to the listener list about once a second. play and pause refresh the
 * notification whenever RadioServiceBinder allows it.
 */
package com.calrorix.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.calrorix.android.R;
import com.calrorix.android.core.data.model.Audio;
import com.calrorix.android.core.utility.Logging;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a list of audio items (files or HTTP streams) in the background, one after the other.
 * Screens bind through RadioServiceBinder and follow its state with OnMediaStateChangedListener;
 * the notification's buttons reach it through RemoteControlService. seekForward/seekBackward move
 * to the next/previous item of the list.
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener {

    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = RadioService.class.getSimpleName();
    private static final int NOTIFICATION_ID = 0x7ad10;
    private static final String CHANNEL_ID = "radio";
    private static final long PROGRESS_PERIOD = 1000;

    public interface OnMediaStateChangedListener {
        void onPrepared();

        void onUnprepared();

        void onProgressChanged(int currentPosition, int secondaryProgress, int duration);

        void onStarted();

        void onPaused();

        void onStopped();
    }

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Copy-on-write, so a listener may add or remove itself inside a callback without disturbing
     * the loop over the list.
     */
    private final List<OnMediaStateChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so progress reports run on the main thread whichever thread
     * started playback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * Never null, because prepare replaces a null list with an empty array. The bounds checks in
     * load, move and isNextAvaliable therefore need no null test.
     */
    private Audio[] audios = new Audio[0];
    private int index;
    /**
     * loading is true from load until onPrepared. loaded is true from onPrepared until close.
     */
    private boolean loading;
    private boolean loaded;
    /**
     * Starts at 100 for files, which need no buffering. For streams it starts at 0 and then
     * follows onBufferingUpdate.
     */
    private int bufferPercent;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (loaded && player != null) {
                int duration = player.getDuration();
                for (OnMediaStateChangedListener l : listeners) {
                    // Secondary progress is the buffered share of the duration. Example: a
                    // duration of 200000 ms at 40 percent gives 80000.
                    l.onProgressChanged(player.getCurrentPosition(), duration * bufferPercent / 100, duration);
                }
                // Reschedules only while playing. pause removes the callback and play posts it
                // again.
                if (player.isPlaying()) {
                    handler.postDelayed(this, PROGRESS_PERIOD);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service on its own after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    public void addOnMediaStateChangedListener(OnMediaStateChangedListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnMediaStateChangedListener(OnMediaStateChangedListener listener) {
        listeners.remove(listener);
    }

    public boolean isMediaListenerConnected() {
        return !listeners.isEmpty();
    }

    /** Loads the list and starts preparing its first item; listeners hear onPrepared when ready. */
    public synchronized void prepare(Audio... list) {
        // Releases any previous player first. Listeners of the old item therefore hear onStopped
        // and onUnprepared before the new list loads.
        close();
        audios = list == null ? new Audio[0] : list;
        index = 0;
        load();
    }

    private void load() {
        // An empty list or an out-of-range index leaves no player, so play and pause do nothing
        // until the next prepare.
        if (index < 0 || index >= audios.length) {
            return;
        }
        Audio audio = audios[index];
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        loading = true;
        loaded = false;
        bufferPercent = audio.isFile() ? 100 : 0;
        try {
            player.setDataSource(audio.isFile() ? audio.getFile().getAbsolutePath() : audio.getHttpUrl());
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LOG.e(TAG, "Could not load audio " + audio, e);
            close();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loading = false;
        loaded = true;
        for (OnMediaStateChangedListener l : listeners) {
            l.onPrepared();
        }
        play();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After the last item ends, the player is released rather than left at its end.
        if (isNextAvaliable()) {
            seekForward();
        } else {
            close();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LOG.w(TAG, "Playback error " + what + "/" + extra);
        close();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and skip to the next item.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }

    public void play() {
        if (loaded && player != null && !player.isPlaying()) {
            player.start();
            for (OnMediaStateChangedListener l : listeners) {
                l.onStarted();
            }
            handler.removeCallbacks(progress);
            handler.post(progress);
            if (RadioServiceBinder.getInstance().shouldShowNotification()) {
                showNotification();
            }
        }
    }

    public void pause() {
        if (loaded && player != null && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(progress);
            for (OnMediaStateChangedListener l : listeners) {
                l.onPaused();
            }
            if (RadioServiceBinder.getInstance().shouldShowNotification()) {
                showNotification();
            }
        }
    }

    /** Stops playback and forgets the list. */
    public synchronized void close() {
        handler.removeCallbacks(progress);
        // Read before the flags are cleared, so listeners hear onStopped and onUnprepared only
        // when an item was loading or loaded. A second close in a row stays silent.
        boolean wasActive = loaded || loading;
        if (player != null) {
            player.release();
            player = null;
        }
        loaded = false;
        loading = false;
        dismissNotification();
        if (wasActive) {
            for (OnMediaStateChangedListener l : listeners) {
                l.onStopped();
                l.onUnprepared();
            }
        }
    }

    public void seekForward() {
        move(index + 1);
    }

    public void seekBackward() {
        move(index - 1);
    }

    private synchronized void move(int to) {
        // Out-of-range targets do nothing. seekForward on the last item and seekBackward on the
        // first leave playback as it is.
        if (to < 0 || to >= audios.length) {
            return;
        }
        // The list is held across close and then set back, so the new index always refers to the
        // same list.
        Audio[] list = audios;
        close();
        audios = list;
        index = to;
        load();
    }

    public boolean isNextAvaliable() {
        return index + 1 < audios.length;
    }

    public boolean isPrevAvaliable() {
        return index > 0;
    }

    public Audio getCurrentAudio() {
        // Null while nothing is loading or loaded. showNotification relies on this to skip
        // drawing.
        return index >= 0 && index < audios.length && (loaded || loading) ? audios[index] : null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPlaying() {
        return loaded && player != null && player.isPlaying();
    }

    private PendingIntent action(String type, int code) {
        Intent intent = new Intent(this, RemoteControlService.class);
        intent.putExtra(RemoteControlService.ACTION_TYPE, type);
        // Request codes 1 and 2 keep the two PendingIntents apart. With one shared code they would
        // differ only in extras, count as the same PendingIntent, and FLAG_UPDATE_CURRENT would
        // overwrite one with the other.
        return PendingIntent.getService(this, code, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The ongoing notification with play/pause and close, shown while no screen is bound. */
    public void showNotification() {
        Audio audio = getCurrentAudio();
        if (audio == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on. Creating a channel that already exists has
        // no effect, so this can run on every call.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        boolean playing = isPlaying();
        // Ongoing only while playing, so a paused item's notification can be swiped away. The
        // first button switches between pause and play to match the current state.
        Notification n = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(audio.getTitle())
                .setContentText(audio.getDescription())
                .setOngoing(playing)
                .addAction(playing ? R.drawable.ic_persistent_controls_pause : R.drawable.ic_persistent_controls_play,
                        getString(playing ? R.string.pause : R.string.play),
                        action(playing ? RemoteControlService.ACTION_PAUSE : RemoteControlService.ACTION_PLAY, 1))
                .addAction(R.drawable.ic_close, getString(R.string.close),
                        action(RemoteControlService.ACTION_CLOSE, 2))
                .build();
        nm.notify(NOTIFICATION_ID, n);
    }

    public void dismissNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
    }
}
