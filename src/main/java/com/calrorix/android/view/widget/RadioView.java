/*
 * A persistent player bar that mirrors the shared RadioService and sends it playback commands.
 * When its window gains focus it looks the service up through RadioServiceBinder and registers
 * itself as the media-state listener, retrying every second while none is available. It
 * unregisters when focus is lost or the view is detached. Service callbacks and button presses all
 * funnel into setStatus, which records the status, toggles visibility, refills title, description
 * and thumbnail, and enables or disables the buttons. A RadioHandler, holding the view weakly,
 * swaps the info panel and the controls panel with 500 ms fades.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrorix.android.R;
import com.calrorix.android.core.data.model.Audio;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.view.widget.RemoteImageView;
import com.calrorix.android.service.RadioService;
import com.calrorix.android.service.RadioServiceBinder;
import com.calrorix.android.service.RemoteControlService;

import java.lang.ref.WeakReference;

/**
 * The bar starts hidden and only becomes visible through setStatus, so every visibility change
 * follows a status change.
 */
public class RadioView extends RelativeLayout implements
        RadioService.OnMediaStateChangedListener {

    /***
     * logging
     */
    private static final Logging Log = Logging.getInstance();

    /***
     * default log tag
     */
    private static final String TAG = RadioView.class.getSimpleName();

    /***
     * Default timeout of RadioView durations
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    /***
     * Default duration of animation for info/controls view switches
     */
    private static final int DEFAULT_ANIMATION_TIMEOUT = 500;

    /***
     * Handled message to fade-out controls after timeout
     */
    private static final int FADE_OUT = 1;

    /***
     * Handled message to fade-in controls
     */
    private static final int FADE_IN = 2;

    /**
     * Possible values or RadioView.status
     */
    private enum Status {
        /**
         * In setStatus, PREPARED and UNPREPARED share a branch that shows the bar with all buttons
         * disabled. PLAYING and PAUSED share a branch that enables them, and STOPPED hides the
         * bar.
         */
        PLAYING, PAUSED, STOPPED, PREPARED, UNPREPARED
    }

    /**
     * Handler to fade-in and fade-out info/controls view
     */
    private Handler messageHandler = new RadioHandler(this);

    /**
     * Static inner class with WeakReference to RadioView
     */
    private static class RadioHandler extends Handler {
        /**
         * A weak reference means pending or delayed messages do not keep a detached RadioView
         * reachable; once it has been collected, handleMessage does nothing.
         */
        final WeakReference<RadioView> radioView;

        RadioHandler(RadioView radioView) {
            this.radioView = new WeakReference<RadioView>(radioView);
        }

        public void handleMessage(Message msg) {
            RadioView rv = radioView.get();
            if (rv != null) {
                switch (msg.what) {
                    // FADE_OUT hides the controls and shows the info panel. Each half runs only if
                    // its panel is not already in the target state, so repeated messages do not
                    // restart the animations.
                    case FADE_OUT:
                        if (rv.audioInfoWrapper != null
                                && rv.controlsWrapper != null) {
                            if (rv.controlsWrapper.getVisibility() != View.GONE) {
                                AlphaAnimation anim = new AlphaAnimation(1, 0);
                                anim.setDuration(DEFAULT_ANIMATION_TIMEOUT);
                                rv.controlsWrapper.setVisibility(View.GONE);
                                rv.controlsWrapper.startAnimation(anim);
                            }
                            if (rv.audioInfoWrapper.getVisibility() != View.VISIBLE) {
                                AlphaAnimation anim = new AlphaAnimation(0, 1);
                                anim.setDuration(DEFAULT_ANIMATION_TIMEOUT);
                                rv.audioInfoWrapper.setVisibility(View.VISIBLE);
                                rv.audioInfoWrapper.startAnimation(anim);
                            }
                        }
                        break;
                    // FADE_IN is the opposite swap. It also restarts the auto-hide timer: dropping
                    // any queued FADE_OUT before queuing a new one means the controls stay for
                    // 3000 ms after the most recent FADE_IN, not the first.
                    case FADE_IN:
                        if (rv.audioInfoWrapper != null
                                && rv.controlsWrapper != null) {
                            if (rv.audioInfoWrapper.getVisibility() != View.GONE) {
                                AlphaAnimation anim = new AlphaAnimation(1, 0);
                                anim.setDuration(DEFAULT_ANIMATION_TIMEOUT);
                                rv.audioInfoWrapper.setVisibility(View.GONE);
                                rv.audioInfoWrapper.startAnimation(anim);
                            }
                            if (rv.controlsWrapper.getVisibility() != View.VISIBLE) {
                                AlphaAnimation anim = new AlphaAnimation(0, 1);
                                anim.setDuration(DEFAULT_ANIMATION_TIMEOUT);
                                rv.controlsWrapper.setVisibility(View.VISIBLE);
                                rv.controlsWrapper.startAnimation(anim);
                            }
                            removeMessages(FADE_OUT);
                            sendEmptyMessageDelayed(FADE_OUT, DEFAULT_TIMEOUT);
                        }
                        break;
                    default:
                        // Do nothing
                }
            }
        }
    }

    /**
     * The current RadioView status
     */
    private Status currentStatus = Status.STOPPED;

    /**
     * The {@link RadioService} instance
     */
    private RadioService radioService;

    private ImageView audioType;

    private TextView titleView;

    private TextView descriptionView;

    private ProgressBar radioProgress;

    private RemoteImageView audioThumbnail;

    /**
     * audioInfoWrapper and controlsWrapper are toggled as a pair by the handler. Both must exist
     * for any fade to happen.
     */
    private LinearLayout audioInfoWrapper;

    private LinearLayout controlsWrapper;

    private ImageView clearButton;

    private ImageView audioPrevious;

    private ImageView audioNext;

    private ImageView playPauseView;

    public RadioView(final Context context) {
        this(context, null);
    }

    public RadioView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Hidden until setStatus applies a status other than STOPPED.
        setVisibility(GONE);

        // Inflated with a null root, so the layout's root attributes are not applied as layout
        // params. addView then gives the content the default params.
        final View content = LayoutInflater.from(getContext()).inflate(
                R.layout.widget_radioview, null);

        addView(content);

        audioType = (ImageView) content.findViewById(R.id.audioType);

        titleView = (TextView) content.findViewById(R.id.audioTitle);

        descriptionView = (TextView) content.findViewById(R.id.audioDescription);

        radioProgress = (ProgressBar) content.findViewById(R.id.audioProgress);

        audioThumbnail = (RemoteImageView) content.findViewById(R.id.thumbnail);

        audioInfoWrapper = (LinearLayout) content.findViewById(R.id.audioInfoWrapper);

        controlsWrapper = (LinearLayout) content.findViewById(R.id.controlsWrapper);

        /*
         * set handlers to fade-in and fade-out info/controls views
         */
        if (audioInfoWrapper != null && controlsWrapper != null) {
            // Tapping the info panel brings the controls in, which schedules their fade-out.
            audioInfoWrapper.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    messageHandler.sendEmptyMessage(FADE_IN);
                }
            });
        }

        clearButton = (ImageView) content.findViewById(R.id.audioExit);
        /*
         * RadioView clear button onClick handler
         */
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioService != null) {
                    // close() runs on a separate thread, off the UI thread. This handler does not
                    // change the bar's status itself.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            radioService.close();
                        }
                    }).start();
                }
            }
        });

        audioPrevious = (ImageView) content.findViewById(R.id.audioPrevious);
        audioPrevious.setVisibility(VISIBLE);
        audioPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button press re-shows the controls and restarts their 3000 ms timeout,
                // even when no service is bound.
                messageHandler.sendEmptyMessage(FADE_IN);

                // Seeking is attempted only when a service is bound and reports loaded audio;
                // otherwise the press only affects the panels.
                if (radioService != null && radioService.isLoaded()) {
                    radioService.seekBackward();
                }
            }
        });

        audioNext = (ImageView) content.findViewById(R.id.audioNext);
        audioNext.setVisibility(VISIBLE);
        audioNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHandler.sendEmptyMessage(FADE_IN);

                if (radioService != null && radioService.isLoaded()) {
                    radioService.seekForward();
                }
            }
        });

        playPauseView = (ImageView) content.findViewById(R.id.audioPlayPause);

        /*
         * play-pause button will change resource according to RadioService play
         * status
         */
        playPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHandler.sendEmptyMessage(FADE_IN);

                // The icon is switched at once to show what the next press will do: the play icon
                // while paused, the pause icon while playing. The actual command goes to
                // RemoteControlService as an intent whose action_type extra names the action.
                if (radioService != null) {
                    if (radioService.isLoaded()) {
                        if (radioService.isPlaying()) {
                            playPauseView
                                    .setImageResource(R.drawable.ic_persistent_controls_play);

                            Intent action = new Intent(getContext(),
                                    RemoteControlService.class);
                            action.putExtra("action_type", "action_pause");
                            getContext().startService(action);

                            setStatus(Status.PAUSED);
                        } else {
                            playPauseView
                                    .setImageResource(R.drawable.ic_persistent_controls_pause);

                            Intent action = new Intent(getContext(),
                                    RemoteControlService.class);
                            action.putExtra("action_type", "action_play");
                            getContext().startService(action);

                            setStatus(Status.PLAYING);
                        }
                    } else {
                        // With a service but nothing loaded, the bar shows the UNPREPARED state:
                        // visible, cleared, and with the buttons disabled.
                        setStatus(Status.UNPREPARED);
                    }
                } else {
                    // With no service bound yet, a tap starts a fresh lookup, which also begins
                    // the one-second retry loop if the binder still has none.
                    loadRadioService();
                }
            }
        });
    }

    /*
     * catch window focus changes: reload the service on focus, release it
     * when focus is lost
     */
    @Override
    public void onWindowFocusChanged(boolean value) {
        super.onWindowFocusChanged(value);

        // Each focus gain re-runs the lookup and adds the listener again. Losing focus unregisters
        // and forgets the service, so the next focus gain fetches it anew.
        if (value) {
            loadRadioService();
        } else {
            // if radioService is not null, remove itself from the listener list
            // of OnMediaStateChangedListener
            if (radioService != null) {
                Log.d(TAG,
                        "Unfocused from window, removing OnMediaStateChangedListener from RadioService");
                radioService.removeOnMediaStateChangedListener(this);
                radioService = null;
            }
        }
    }

    /*
     * catch the event when RadioView is detached from window
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // if radioService is not null, remove itself from the listener list
        // of OnMediaStateChangedListener
        if (radioService != null) {
            Log.d(TAG,
                    "Detached from window, removing OnMediaStateChangedListener from RadioService");
            // Clearing the reference after unregistering makes a later loadRadioService fetch the
            // service from the binder again instead of reusing this one.
            radioService.removeOnMediaStateChangedListener(this);
            radioService = null;
        }
    }

    @Override
    public void onPrepared() {
        setStatus(Status.PREPARED);
    }

    @Override
    public void onUnprepared() {
        setStatus(Status.UNPREPARED);
    }

    @Override
    public void onProgressChanged(int currentPosition, int secondaryProgress,
            int duration) {
        // The max is set before the progress values so they are measured against the new duration.
        // For example, duration 180000 with position 60000 fills a third of the bar.
        radioProgress.setMax(duration);
        radioProgress.setProgress(currentPosition);
        radioProgress.setSecondaryProgress(secondaryProgress);
        
        // When the bar is hidden, each progress tick replays the remembered status. This makes the
        // bar visible again for any status except STOPPED, which keeps it GONE.
        if (getVisibility() != VISIBLE) {
            setStatus(currentStatus);
        }
    }

    /**
     * Try to load RadioService if not initialized yet
     */
    private void loadRadioService() {
        // The service is cached once found, so later calls skip the binder. The listener is still
        // added on every call.
        if (radioService == null) {
            radioService = RadioServiceBinder.getInstance()
                    .getRadioService();
        }

        if (radioService != null) {
            radioService.addOnMediaStateChangedListener(this);
            Log
                    .d(TAG,
                            "RadioService found, OnMediaStateChangedListener added for RadioView");

            // Initial state from the service: loaded and playing gives PLAYING with the pause
            // icon; loaded and not playing gives PAUSED with the play icon; not loaded gives
            // STOPPED, which hides the bar.
            if (radioService.isLoaded()) {
                Log.d(TAG, "RadioService is loaded, continuing");

                if (radioService.isPlaying()) {
                    playPauseView
                            .setImageResource(R.drawable.ic_persistent_controls_pause);
                    setStatus(Status.PLAYING);
                } else {
                    playPauseView
                            .setImageResource(R.drawable.ic_persistent_controls_play);
                    setStatus(Status.PAUSED);
                }
            } else {
                Log.d(TAG, "RadioService is not loaded, stopping");
                setStatus(Status.STOPPED);
            }
        } else {
            Log.d(TAG,
                    "Found RadioService not initialized, retrying in one second...");
            // While the binder returns no service, the bar stays hidden and the lookup is
            // re-posted on this view's queue every 1000 ms. The loop ends only once a service is
            // found.
            setStatus(Status.STOPPED);
            postDelayed(new Runnable() {
                public void run() {
                    loadRadioService();
                }
            }, 1000);
        }
    }

    /**
     * Change the visibility of RadioView and updates the content when it gets
     * visible
     */
    private void setStatus(Status value) {
        // The status is stored before anything else so onProgressChanged can replay it later.
        currentStatus = value;

        Log.d(TAG, "Setting status to " + value.name());

        switch (value) {
            case STOPPED:
                // STOPPED clears the text and thumbnail, resets the play/pause button to the pause
                // icon, and disables all three buttons.
                setVisibility(GONE);
                titleView.setText(null);
                descriptionView.setText(null);
                audioThumbnail.setImageBitmap(null);

                playPauseView.setImageResource(R.drawable.ic_persistent_controls_pause);
                playPauseView.setEnabled(false);
                audioPrevious.setEnabled(false);
                audioNext.setEnabled(false);
                break;
            case UNPREPARED:
            case PREPARED:

                // Preparing states show the bar but reset it: text and thumbnail cleared, progress
                // set to 0, buttons disabled. If the service has current audio, its title,
                // description and thumbnail are filled in; the old bitmap is cleared before the
                // new URL is loaded.
                setVisibility(VISIBLE);
                titleView.setText(null);
                descriptionView.setText(null);
                radioProgress.setProgress(0);
                audioThumbnail.setImageBitmap(null);

                playPauseView.setEnabled(false);
                audioPrevious.setEnabled(false);
                audioNext.setEnabled(false);

                if (radioService != null) {
                    Audio currentAudio = radioService.getCurrentAudio();

                    if (currentAudio != null) {
                        titleView.setText(currentAudio.getTitle());
                        descriptionView.setText(currentAudio.getDescription());
                        audioThumbnail.setImageBitmap(null);
                        audioThumbnail.load(new SimpleImageUrlBuilder(
                                currentAudio.getThumbnailUrl()));
                    }
                }

                // Shows the controls panel, and the handler then schedules its return to the info
                // panel after 3000 ms.
                messageHandler.sendEmptyMessage(FADE_IN);
                break;
            case PAUSED:
            case PLAYING:
                // PLAYING and PAUSED keep the current progress. They enable play/pause, while
                // previous and next follow the service's availability flags.
                setVisibility(VISIBLE);

                if (radioService != null) {
                    Audio currentAudio = radioService.getCurrentAudio();

                    titleView.setText(currentAudio.getTitle());
                    descriptionView.setText(currentAudio.getDescription());
                    audioThumbnail.setImageBitmap(null);
                    audioThumbnail.load(new SimpleImageUrlBuilder(
                            currentAudio.getThumbnailUrl()));

                    playPauseView.setEnabled(true);
                    audioPrevious.setEnabled(radioService.isPrevAvaliable());
                    audioNext.setEnabled(radioService.isNextAvaliable());
                }

                messageHandler.sendEmptyMessage(FADE_IN);
                // This FADE_OUT is queued after FADE_IN, but when FADE_IN is handled it removes
                // pending FADE_OUT messages and queues its own. Only one delayed FADE_OUT remains,
                // about 3000 ms after FADE_IN ran.
                messageHandler.sendEmptyMessageDelayed(FADE_OUT, DEFAULT_TIMEOUT);
                break;
            default:
                break;
        }
        
        // The audio-type icon is set after every status change, including STOPPED, whenever a
        // service is known.
        if (radioService != null) {
            audioType.setImageResource(R.drawable.ic_radiobar_audio);
        }
    }

    @Override
    public void onStarted() {
        // The icon is set here because the PLAYING and PAUSED branch of setStatus never changes
        // the play/pause image.
        playPauseView.setImageResource(R.drawable.ic_persistent_controls_pause);
        setStatus(Status.PLAYING);
    }

    @Override
    public void onPaused() {
        playPauseView.setImageResource(R.drawable.ic_persistent_controls_play);
        setStatus(Status.PAUSED);
    }

    @Override
    public void onStopped() {
        setStatus(Status.STOPPED);
    }
}
