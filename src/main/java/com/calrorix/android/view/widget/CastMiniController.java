/*
 * Compact cast playback bar implementing the library's mini-controller interface: thumbnail,
 * title, status text, play/pause button, loading indicator and progress bar. It is hidden right
 * after inflation, and callers push title, icon, stream type and player state into it. Play/pause
 * clicks go to a registered change listener, and cast exceptions are reported back to that
 * listener as string resources. The nested ProgressUpdater watches remote player status and, while
 * playing, polls the stream position once a second, handing each value to updateProgress on its
 * handler's thread.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.sample.castcompanionlibrary.widgets.IMiniController;
import com.google.sample.castcompanionlibrary.widgets.MiniController;
import com.calrorix.android.R;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.view.widget.RemoteImageView;

import java.util.Timer;
import java.util.TimerTask;

public class CastMiniController extends RelativeLayout implements IMiniController {
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = CastMiniController.class.getSimpleName();
    private RemoteImageView thumbnail;
    private TextView title, castingStatus;
    private ImageView playPauseBtn;
    private View loading, exitBtn;
    private ProgressBar progress;
    /**
     * Receives play/pause clicks and failure reports. While it is null, play/pause clicks do
     * nothing.
     */
    private MiniController.OnMiniControllerChangedListener miniControllerChangeListener;
    /**
     * Held so onFinishInflate can attach it to the exit button.
     */
    private OnClickListener onExitClickListener;
    /**
     * Starts at 0 and is read only when the player reports the idle state.
     */
    private int streamType;

    public CastMiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastMiniController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CastMiniController(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The bar starts hidden, and child views are looked up here because they exist only after
        // inflation.
        this.setVisibility(View.GONE);
        this.thumbnail = (RemoteImageView) findViewById(R.id.thumbnail);
        this.title = (TextView) findViewById(R.id.title);
        this.castingStatus = (TextView) findViewById(R.id.castingStatus);
        this.playPauseBtn = (ImageView) findViewById(R.id.playPauseBtn);
        this.loading = findViewById(R.id.loading);
        this.progress = (ProgressBar) findViewById(R.id.progress);
        this.exitBtn = findViewById(R.id.exitBtn);
        // Attaches whatever exit listener was stored earlier, which may be null.
        this.exitBtn.setOnClickListener(onExitClickListener);

        playPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (miniControllerChangeListener != null) {
                    // The indicator is shown before the listener runs and is hidden here only if
                    // an exception is caught. On success it stays until setPlaybackStatus reports
                    // a state that hides it.
                    setLoadingVisibility(true);
                    try {
                        miniControllerChangeListener.onPlayPauseClicked(v);
                    } catch (CastException e) {
                        setLoadingVisibility(false);
                        // -1 is passed as the second argument in all three failure cases.
                        miniControllerChangeListener.onFailed(R.string.failed_perform_action, -1);
                    } catch (TransientNetworkDisconnectionException e) {
                        setLoadingVisibility(false);
                        miniControllerChangeListener.onFailed(R.string.failed_no_connection_trans, -1);
                    } catch (NoConnectionException e) {
                        setLoadingVisibility(false);
                        miniControllerChangeListener.onFailed(R.string.failed_no_connection, -1);
                    }
                }
            }
        });
    }

    @Override
    public void setIcon(Uri uri) {
        // The URI's string form is wrapped in a SimpleImageUrlBuilder and loaded through the
        // thumbnail's own remote loading.
        thumbnail.load(new SimpleImageUrlBuilder(uri.toString()));
    }

    @Override
    public void setIcon(Bitmap bm) {
        thumbnail.setImageBitmap(bm);
    }

    @Override
    public void setTitle(String title) {
        this.title.setText(title);
    }

    @Override
    public void setSubTitle(String subTitle) {
        castingStatus.setText(subTitle);
    }

    public void setOnExitClickListener(OnClickListener listener) {
        this.onExitClickListener = listener;
        exitBtn.setOnClickListener(onExitClickListener);
    }

    @Override
    public void setPlaybackStatus(int state, int idleReason) {
        // Playing shows the pause icon and paused shows the play icon. Buffering hides the button
        // but leaves the loading indicator as it was. Unknown or unlisted states hide both.
        switch (state) {
            case MediaStatus.PLAYER_STATE_IDLE:
                // When idle, buffered and live streams both hide the button and the indicator. Any
                // other stream type, including the initial 0, leaves the controls unchanged.
                switch (streamType) {
                    case MediaInfo.STREAM_TYPE_BUFFERED:
                        playPauseBtn.setVisibility(View.INVISIBLE);
                        setLoadingVisibility(false);
                        break;
                    case MediaInfo.STREAM_TYPE_LIVE:
                        // A live stream reaching the idle state is shown like a buffered one.
                        playPauseBtn.setVisibility(View.INVISIBLE);
                        setLoadingVisibility(false);
                        break;
                    default:
                        break;
                }
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                playPauseBtn.setVisibility(View.VISIBLE);
                playPauseBtn.setImageResource(R.drawable.ic_persistent_controls_pause);
                setLoadingVisibility(false);
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                playPauseBtn.setVisibility(View.VISIBLE);
                playPauseBtn.setImageResource(R.drawable.ic_persistent_controls_play);
                setLoadingVisibility(false);
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                playPauseBtn.setVisibility(View.INVISIBLE);
                break;
            case MediaStatus.PLAYER_STATE_UNKNOWN:
            default:
                playPauseBtn.setVisibility(View.INVISIBLE);
                setLoadingVisibility(false);
                break;
        }
    }

    private void setLoadingVisibility(boolean show) {
        // GONE rather than INVISIBLE, so the indicator takes no layout space while hidden.
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Indicates whether the mini controller is currently visible
     */
    @Override
    public boolean isVisible() {
        // isShown is true only when this view and all of its ancestors are visible, so a visible
        // controller inside a hidden parent reports false.
        return isShown();
    }
    @Override
    public void setOnMiniControllerChangedListener(MiniController.OnMiniControllerChangedListener listener) {
        this.miniControllerChangeListener = listener;
    }
    /**
     * Sets the stream type, which should be one of the following values: <br/>
     * {@link MediaInfo#STREAM_TYPE_BUFFERED}<br/>
     * {@link MediaInfo#STREAM_TYPE_LIVE}<br/>
     */
    @Override
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * ProgressUpdater passes the stream position and duration in milliseconds, cast to int.
     */
    public void updateProgress(int progress, int duration) {
        this.progress.setProgress(progress);
        this.progress.setMax(duration);
    }

    /**
     * Cast consumer that keeps one mini controller's progress bar current while the remote player
     * is playing. Its onResume and onPause tie the polling timer to the owner's lifecycle.
     */
    public static class ProgressUpdater extends VideoCastConsumerImpl {
        /**
         * Bound to the looper of the thread that builds the updater. Timer ticks are posted here
         * so the view is touched on that thread.
         */
        private final Handler handler = new Handler();
        private final CastMiniController miniController;
        private final VideoCastManager castManager;
        /**
         * Holds the current timer. Starting updates always cancels the previous one first.
         */
        private Timer progressUpdateTimer;
        public ProgressUpdater(CastMiniController castMiniController, VideoCastManager castManager) {
            this.miniController = castMiniController;
            this.castManager = castManager;
        }
        @Override public void onRemoteMediaPlayerStatusUpdated() {
            final RemoteMediaPlayer remoteMediaPlayer = castManager.getRemoteMediaPlayer();
            MediaStatus mediaStatus = remoteMediaPlayer.getMediaStatus();
            // Any state other than playing stops polling, so pause, buffering or idle leave the
            // bar at its last value.
            switch (mediaStatus.getPlayerState()) {
                case MediaStatus.PLAYER_STATE_PLAYING:
                    startProgressUpdates();
                    break;
                default:
                    stopProgressUpdates();
                    break;
            }
        }
        private void startProgressUpdates() {
            // Cancelling first keeps repeated playing updates from stacking several timers.
            stopProgressUpdates();
            progressUpdateTimer = new Timer();
            // The first tick comes after 100 ms and then every 1000 ms. Each tick runs on the
            // timer's own thread and only posts work to the handler.
            progressUpdateTimer.scheduleAtFixedRate(new TimerTask() {
                @Override public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            RemoteMediaPlayer remoteMediaPlayer = castManager.getRemoteMediaPlayer();
                            // If the player is null, that tick is skipped and the timer keeps
                            // running.
                            if(remoteMediaPlayer != null) {
                                int progress = (int)remoteMediaPlayer.getApproximateStreamPosition();
                                int duration = (int)remoteMediaPlayer.getStreamDuration();
                                miniController.updateProgress(progress, duration);
                                LOG.d(TAG, "Updating progress to: " + progress + " / " + duration);
                            }
                        }
                    });
                }
            }, 100, 1000);
        }
        private void stopProgressUpdates() {
            // The cancelled timer stays referenced, but calling cancel on it again has no effect.
            if(progressUpdateTimer != null)
                progressUpdateTimer.cancel();
        }
        public void onResume() {
            final RemoteMediaPlayer remoteMediaPlayer = castManager.getRemoteMediaPlayer();
            // Restarts polling only if a status already exists and shows playing. Otherwise
            // polling waits for the next status callback.
            if(remoteMediaPlayer != null && remoteMediaPlayer.getMediaStatus() != null) {
                MediaStatus mediaStatus = remoteMediaPlayer.getMediaStatus();
                switch (mediaStatus.getPlayerState()) {
                    case MediaStatus.PLAYER_STATE_PLAYING:
                        startProgressUpdates();
                        break;
                }
            }
        }
        public void onPause() {
            // Stops the timer so no ticks are posted while the owner is paused.
            stopProgressUpdates();
        }
    }
}
