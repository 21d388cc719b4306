/*
 * Drives the landscape player screen: it binds the controls layout, turns taps into VideoPresenter
 * events, and redraws controls, titles, dialogs, snackbars, ad overlays, the up-next countdown and
 * subtitles when the presenter calls its present and show methods. Hiding goes through the system
 * bars. A FADE_OUT message on a main-looper Handler asks the window for full-screen flags, and the
 * system UI visibility listener then hides or shows the panel to match the bars. Snackbars and the
 * up-next details lift the controls by changing their bottom margin, and a reset to zero restores
 * it. registerOnEventListener has to be called before any control is tapped, and after detach the
 * bound fields are null.
 */
package com.calrorix.android.view.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.material.snackbar.Snackbar;
import com.calrorix.android.R;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.PodcastMedia;
import com.calrorix.android.model.RadioSegmentMedia;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.utility.LanguageUtil;
import com.calrorix.android.utility.ShareUtil;
import com.calrorix.android.utility.StringUtils;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.utility.images.CropTransformation;
import com.calrorix.android.view.settings.subtitles.SubtitleSettingsActivity;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ads.AdWrapper;
import com.calrorix.android.view.video.renderers.SecondaryTextOutput;
import com.calrorix.android.view.widget.RemoteImageView;

import dagger.Lazy;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Implements TextOutput for the player's main subtitle track and SecondaryTextOutput for a second
 * track, and draws each track into its own caption TextView.
 */
public class LandscapeVideoControlsView extends BaseVideoControlsView
        implements TextOutput, SecondaryTextOutput {

    /**
     * Used for the window, resources, dialogs and intents. The constructor only accepts a
     * VideoActivity, which is why presentToggleFullscreen can cast it back.
     */
    private final Activity activity;
    private final SvgCache svgCache;

    /**
     * Set and cleared by registerOnEventListener and unregisterOnEventListener. Most click
     * handlers call it without a null check, so it has to be set for as long as the controls can
     * be tapped.
     */
    private VideoPresenter.OnEventListener eventListener;

    /**
     * Shared buffer and formatter that StringUtils.stringForTime reuses for both time labels. Only
     * presentProgress uses them.
     */
    private final StringBuilder formatBuilder;
    private final Formatter formatter;
    /**
     * True from the user's first touch on the seek bar until release. While it is true, each
     * FADE_OUT message is put off for another DEFAULT_TIMEOUT.
     */
    private boolean isUserSeeking;
    /**
     * Holds the current up-next countdown step, so a new showUpNextControls call can remove the
     * old step from upNextCounter before posting its own.
     */
    private Runnable upNextRunnable;
    /**
     * Resolved through get on each use. Several paths check the result for null, or check its
     * type, before using it.
     */
    private final Lazy<MediaPlayer> lazyMediaPlayer;
    /**
     * Non-null only while an advertisement's title snackbar is shown. setContentTitles creates it
     * once per ad and dismisses it when no ad is playing.
     */
    private Snackbar inProgressSnackbar;

    /**
     * This and the fields below are filled by ButterKnife.bind in the constructor and set back to
     * null by ButterKnife.unbind in detach.
     */
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.progressSeekBar) SeekBar progressSeekBar;
    @Bind(R.id.videoViewWrapper)
    View videoViewWrapper;

    @Bind(R.id.landscapeVideoWrapper)
    View landscapeVideoWrapper;
    @Bind(R.id.loadingIndicator)
    View loadingIndicator;
    @Bind(R.id.playPauseIndicator)
    ImageView playPauseIndicator;
    @Bind(R.id.playPauseIndicatorClick)
    View playPauseIndicatorClick;
    @Bind(R.id.skipBackIndicator)
    ImageView skipBackIndicator;
    @Bind(R.id.skipForwardIndicator)
    ImageView skipForwardIndicator;
    @Bind(R.id.playPreviousIndicator)
    ImageView playPreviousIndicator;
    @Bind(R.id.playNextIndicator)
    ImageView playNextIndicator;
    @Bind(R.id.progressPreTime)
    TextView progressPreTime;
    @Bind(R.id.progressPostTime)
    TextView progressPostTime;
    @Bind(R.id.closedCaptionIndicator)
    ImageView closedCaptionIndicator;
    @Bind(R.id.playbackSpeedIndicator)
    TextView playbackSpeedIndicator;
    @Bind(R.id.playbackQualityIndicator)
    TextView playbackQualityIndicator;
    @Bind(R.id.shareIndicator)
    ImageView shareIndicator;
    @Bind(R.id.fullscreenIndicator)
    ImageView fullscreenIndicator;
    @Bind(R.id.videoCaptionTextPrimary)
    TextView videoCaptionTextPrimary;
    @Bind(R.id.videoCaptionTextSecondary)
    TextView videoCaptionTextSecondary;
    @Bind(R.id.videoCaptionContainer)
    LinearLayout videoCaptionContainer;

    @Bind(R.id.controlsWrapperLandscape)
    View controlsWrapperLandscape;
    @Bind(R.id.imageOverlayGradient)
    View imageOverlayGradient;
    @Bind(R.id.imageOverlay)
    RemoteImageView imageOverlay;
    @Bind(R.id.podcast_image)
    RemoteImageView podcastImageOverlay;
    @Bind(R.id.podcast_image_layout)
    View podcastImageLayout;
    @Bind(R.id.playingOnOverlay)
    TextView playingOnText;
    @Bind(R.id.videoAdOverlay)
    RemoteImageView videoAdOverlay;
    @Bind(R.id.landscapeVideoClickInterceptor)
    View landscapeVideoClickInterceptor;
    @Bind(R.id.adUiContainer)
    ViewGroup adUiContainer;

    @Bind(R.id.upNextCountdownWrapper)
    View upNextCountdownWrapper;
    @Bind(R.id.upNextDetailsSpeaker)
    TextView upNextDetailsSpeaker;
    @Bind(R.id.upNextDetailsTitle)
    TextView upNextDetailsTitle;
    @Bind(R.id.upNextCancelButton)
    View upNextCancelButton;
    @Bind(R.id.upNextCounter)
    TextView upNextCounter;
    @Bind(R.id.upNextDetailsWrapper)
    View upNextDetailsWrapper;
    @Bind(R.id.upNextCountdownImageOverlay)
    View upNextCountdownImageOverlay;


    /**
     * Milliseconds of idle time before the controls fade. It is also the retry delay when a fade
     * is put off.
     */
    private final static int DEFAULT_TIMEOUT = 4000;
    /**
     * Message code for the auto-hide timer; removeMessages(FADE_OUT) cancels any pending fade.
     */
    private static final int FADE_OUT = 1;
    /**
     * Shorter fade delay in milliseconds, scheduled by presentPauseIndicator.
     */
    private static final int PLAY_TIMEOUT = 1000;

    private final ToolbarHelper toolbarHelper;

    /**
     * Runs the auto-hide timer on the main looper, so its checks and the view changes they lead to
     * happen on that thread.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            // Drops the message once the activity is finishing, so no further fades are scheduled.
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case FADE_OUT:
                    // controlsWrapperLandscape is null after detach unbinds the views, and the
                    // timer then stops without rescheduling.
                    if (controlsWrapperLandscape == null) {
                        return;
                    }
                    // Keeps the panel up during a drag and checks again after another
                    // DEFAULT_TIMEOUT.
                    if (isUserSeeking) {
                        sendEmptyMessageDelayed(FADE_OUT, DEFAULT_TIMEOUT);
                        return;
                    }
                    // While the player is not playing or is still loading, the fade is put off
                    // again. A paused video, for example, keeps the controls on screen and retries
                    // every 4000 ms until playback resumes. A null player falls through to hiding.
                    if (lazyMediaPlayer.get() != null
                            && (!lazyMediaPlayer.get().isPlaying()
                            || lazyMediaPlayer.get().isLoading())) {
                        sendEmptyMessageDelayed(FADE_OUT, DEFAULT_TIMEOUT);
                    } else {
                        // Only requests full-screen system UI. The visibility listener set in the
                        // constructor does the actual hiding once the bars go away.
                        postHideControls();
                    }
                    break;
            }
        }
    };

    /**
     * The views must be bound before the toolbar and click listeners below are set up.
     * showControls at the end opens the screen with the panel visible and, when the player allows
     * hiding, a fade timer running.
     */
    public LandscapeVideoControlsView(VideoActivity activity,
                               boolean allowFullscreen,
                               SvgCache svgCache,
                               Lazy<MediaPlayer> mediaPlayer,
                               ToolbarHelper toolbarHelper,
                               boolean useDelayedLayout,
                               CastContextProvider castContextProvider) {
        super(activity, R.layout.video_landscape, allowFullscreen);
        // Keeps the panel in step with the system bars. Whenever the FULLSCREEN flag is cleared
        // and the bars return, the controls are shown. Whenever it is set, the controls are
        // hidden.
        activity.getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(
                        new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                    showControls();
                                    // Opens a one-second window in which taps on the click
                                    // interceptor are ignored, so a tap that arrives right after
                                    // the bars reappear does not hide the panel they just brought
                                    // back.
                                    navBarAnimEnd = System.currentTimeMillis() + 1000;
                                } else {
                                    hideControls();
                                }
                            }
                        });

        this.activity = activity;
        this.svgCache = svgCache;
        formatBuilder = new StringBuilder();
        // Time labels are formatted with the device's default locale.
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        this.lazyMediaPlayer = mediaPlayer;
        this.toolbarHelper = toolbarHelper;

        // With useDelayedLayout, the window flags are applied on a later pass of the main loop
        // instead of during construction. Otherwise they are applied now.
        if (useDelayedLayout) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    layoutBehindNavigation();
                }
            });
        } else {
            layoutBehindNavigation();
        }

        // Fills every @Bind field from the activity's view tree; the toolbar setup and the
        // listeners below depend on it.
        ButterKnife.bind(this, activity);

        CastHelper.initializeDarkToolbar(
                castContextProvider,
                activity,
                toolbar,
                svgCache);
        toolbar.setTitleTextAppearance(activity, R.style.video_title);
        toolbar.setNavigationIcon(
                svgCache.getDrawableForId(R.raw.ic_dismiss, R.color.white));
        toolbar.setNavigationContentDescription(R.string.minimize);
        // The close icon only reports NAVIGATION_BUTTON and closes nothing itself.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(VideoPresenter.Event.NAVIGATION_BUTTON);
            }
        });

        // Taps on the video can only hide the panel. They are ignored during the navBarAnimEnd
        // window, and they act only when the panel is visible and the player allows hiding.
        // Showing the panel again is left to the system UI listener.
        landscapeVideoClickInterceptor.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (System.currentTimeMillis() < navBarAnimEnd) {
                            return;
                        }
                        if (areControlsVisible() && lazyMediaPlayer.get().supportsHideVideoOverlay()) {
                            postHideControls();
                        }
                    }
                });
        upNextCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(VideoPresenter.Event.CANCEL_BUTTON);
            }
        });
        // Taps on the up-next overlay reuse the click interceptor's handler, because the
        // interceptor itself is GONE while the countdown is shown.
        upNextCountdownImageOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                landscapeVideoClickInterceptor.performClick();
            }
        });
        showControls();
    }

    /**
     * Epoch milliseconds until which interceptor taps are ignored; 0 means no window is open.
     */
    private long navBarAnimEnd = 0;
    /**
     * Asks for hidden navigation and status bars, with a stable, full-screen layout. The change
     * reaches hideControls through the visibility listener, not directly.
     */
    private void postHideControls() {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Lets the video draw behind the navigation bar. From KitKat on this uses a translucent
     * navigation window flag; on older versions it uses layout flags alone.
     */
    private void layoutBehindNavigation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Reads the panel state from controlsWrapperLandscape alone, so INVISIBLE, as set by
     * hideControls, counts as hidden. Needs bound views.
     */
    private boolean areControlsVisible() {
        return controlsWrapperLandscape.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing after unbind or when the panel is already hidden. It also leaves the panel up
     * for players that do not allow hiding the overlay.
     */
    private void hideControls() {
        if (controlsWrapperLandscape == null || !areControlsVisible()) {
            return;
        }
        if (lazyMediaPlayer.get().supportsHideVideoOverlay()) {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(300);
            controlsWrapperLandscape.startAnimation(animation);
            // INVISIBLE keeps the panel's layout space, and the toolbar fades with the same 300 ms
            // animation.
            controlsWrapperLandscape.setVisibility(View.INVISIBLE);
            toolbar.startAnimation(animation);
            toolbar.setVisibility(View.INVISIBLE);

            // Pin the captions to the bottom and drop the 'above' rule while the controls are hidden
            ((RelativeLayout.LayoutParams) videoCaptionContainer.getLayoutParams()).addRule(
                    RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((RelativeLayout.LayoutParams) videoCaptionContainer.getLayoutParams()).addRule(
                    RelativeLayout.ABOVE, 0);
            // Removes the dim layer that showControls puts over the video.
            landscapeVideoClickInterceptor.setBackgroundColor(0);
        }
    }

    /**
     * Skips revealing the panel while the views are unbound, when it is already visible, or while
     * the up-next countdown is VISIBLE, so the controls never cover the countdown.
     */
    private void showControls() {
        if (controlsWrapperLandscape != null && !areControlsVisible() && upNextCountdownWrapper.getVisibility() != View.VISIBLE) {
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(300);
            controlsWrapperLandscape.startAnimation(animation);
            controlsWrapperLandscape.setVisibility(View.VISIBLE);
            toolbar.startAnimation(animation);
            toolbar.setVisibility(View.VISIBLE);

            // Drop the bottom alignment and place the captions above the controls
            ((RelativeLayout.LayoutParams) videoCaptionContainer.getLayoutParams()).addRule(
                    RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            ((RelativeLayout.LayoutParams) videoCaptionContainer.getLayoutParams()).addRule(
                    RelativeLayout.ABOVE, R.id.controlsWrapperLandscape);
            // Dims the video behind the visible controls with black_26.
            landscapeVideoClickInterceptor.setBackgroundColor(
                    ContextCompat.getColor(landscapeVideoClickInterceptor.getContext(),
                            R.color.black_26));
        }

        // The fade timer restarts even when the panel was already visible, so each call grants
        // another DEFAULT_TIMEOUT. For players that cannot hide the overlay, no timer runs.
        if (lazyMediaPlayer.get().supportsHideVideoOverlay()) {
            messageHandler.removeMessages(FADE_OUT);
            messageHandler.sendEmptyMessageDelayed(FADE_OUT, DEFAULT_TIMEOUT);
        }
    }

    //
    // Lifecycle methods
    //
    @Override
    public void detach() {
        // Removes the ad UI first, because that step uses adUiContainer, which unbind sets to
        // null.
        detachAdOverlay();
        ButterKnife.unbind(this);
    }

    //
    // Public methods
    //
    @Override
    public void registerOnEventListener(VideoPresenter.OnEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void unregisterOnEventListener() {
        eventListener = null;
    }

    @Override
    public void presentLoading(boolean loading) {
        // The spinner and the play/pause icon are shown one at a time; loading true shows only the
        // spinner.
        loadingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
        playPauseIndicator.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void presentSharingDialog(Media media) {
        // Shares the talk, the parent of a radio segment, or the podcast. Any other media type
        // does nothing.
        if (media instanceof TalkMedia) {
            ShareUtil.shareTask(activity, ((TalkMedia) media).getTalk());
        } else if (media instanceof RadioSegmentMedia) {
            ShareUtil.shareTask(activity, ((RadioSegmentMedia) media).getParent());
        } else if (media instanceof PodcastMedia) {
            ShareUtil.shareTask(activity, ((PodcastMedia) media).getPodcast());
        }
    }

    @Override
    public void presentSharingIndicator(boolean enabled) {
        // The disabled state is drawn in white_25 instead of hiding the icon, and the view always
        // ends up VISIBLE.
        shareIndicator.setImageDrawable(
                svgCache.getDrawableForId(
                        R.raw.ic_share, enabled ? R.color.white : R.color.white_25));
        shareIndicator.setEnabled(enabled);
        shareIndicator.setVisibility(View.VISIBLE);
        shareIndicator.setContentDescription(activity.getResources().getString(R.string.share_button));
        // Each call replaces the previous click listener, so repeated calls leave a single one.
        shareIndicator.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventListener.onEvent(VideoPresenter.Event.SHARE_BUTTON);
                    }
                });
    }

    @Override
    public void presentClosedCaptionIndicator(boolean enabled, boolean isOn) {
        // Color by state: on and enabled uses key_color, on and disabled uses white, off and
        // enabled uses white, and off and disabled uses white_25.
        closedCaptionIndicator.setImageDrawable(
                svgCache.getDrawableForId(
                        R.raw.ic_closed_caption, isOn ? enabled ? R.color.key_color : R.color.white : enabled ? R.color.white : R.color.white_25));
        closedCaptionIndicator.setEnabled(enabled);
        closedCaptionIndicator.setVisibility(View.VISIBLE);
        // The spoken label names the action a tap would take, so while subtitles are on it reads
        // subtitles_off.
        if (isOn) {
            closedCaptionIndicator.setContentDescription(activity.getResources().getString(R.string.subtitles_off));
        } else {
            closedCaptionIndicator.setContentDescription(activity.getResources().getString(R.string.subtitles_on));
        }
        closedCaptionIndicator.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventListener.onEvent(VideoPresenter.Event.CLOSED_CAPTION_BUTTON);
                    }
                });
    }

    @Override
    public void presentPlaybackSpeedIndicator(
            boolean enabled,
            VideoPresenter.PlaybackSpeed playbackSpeed) {
        // The label is the speed's own name, and the color and enabled state follow the enabled
        // flag.
        playbackSpeedIndicator.setText(playbackSpeed.getName());
        playbackSpeedIndicator.setTextColor(
                enabled ? ContextCompat.getColor(activity, R.color.white)
                        : ContextCompat.getColor(activity, R.color.white_25));
        playbackSpeedIndicator.setEnabled(enabled);
        playbackSpeedIndicator.setVisibility(View.VISIBLE);
        playbackSpeedIndicator.setContentDescription(activity.getString(R.string.playback_speed));
        playbackSpeedIndicator.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventListener.onEvent(VideoPresenter.Event.PLAYBACK_SPEED_BUTTON);
                    }
                });
    }

    @Override
    public void presentPlaybackQualityIndicator(
            boolean enabled,
            MediaPlayer.PlaybackQuality quality) {
        // Shows --- only when the indicator is disabled and the quality is automatic. For example,
        // enabled false with an auto quality gives ---, while enabled false with a fixed quality
        // still shows that quality's name.
        playbackQualityIndicator.setText(
                enabled || !quality.isAuto()
                        ? getQualityString(activity, quality) : "---");
        playbackQualityIndicator.setTextColor(
                enabled ? ContextCompat.getColor(activity, R.color.white)
                        : ContextCompat.getColor(activity, R.color.white_25));
        playbackQualityIndicator.setEnabled(enabled);
        playbackQualityIndicator.setVisibility(View.VISIBLE);
        playbackQualityIndicator.setContentDescription(activity.getString(R.string.playback_quality));
        playbackQualityIndicator.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventListener.onEvent(VideoPresenter.Event.PLAYBACK_QUALITY_BUTTON);
                    }
                });
    }

    @Override
    public void presentFullscreenIndicator(boolean enabled) {
        // Always shows the exit icon; the landscape view only offers leaving full screen, which
        // presentToggleFullscreen does by rotating to portrait.
        fullscreenIndicator.setImageDrawable(
                svgCache.getDrawableForId(
                        R.raw.ic_fullscreen_exit, enabled ? R.color.white : R.color.white_25));
        fullscreenIndicator.setEnabled(enabled);
        fullscreenIndicator.setVisibility(View.VISIBLE);
        fullscreenIndicator.setContentDescription(activity.getResources().getString(R.string.exit_fullscreen));
        fullscreenIndicator.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventListener.onEvent(VideoPresenter.Event.FULLSCREEN_BUTTON);
                    }
                });
    }

    @Override
    public void presentPlayIndicator(boolean enabled) {
        // The tag records the last state and enabled flag, for example playing:true, and
        // presentPauseIndicator writes the same tag. An unchanged tag returns early, so repeated
        // calls do not replace the drawable or the listener again.
        String newTag = "playing:" + enabled;
        if (TextUtils.equals((String) playPauseIndicator.getTag(), newTag)) {
            return;
        }
        playPauseIndicator.setTag(newTag);
        Drawable drawable = playPauseIndicator.getDrawable();
        // A new animated drawable is used when an icon is present and it is either not a
        // PauseToPlayDrawable or one that is still running. With no icon yet, or a finished
        // PauseToPlayDrawable, the still frame ic_player_play_pause_00 is set instead.
        if (drawable != null && (
                !(drawable instanceof PauseToPlayDrawable)
                        || ((PauseToPlayDrawable) drawable).isRunning())) {
            playPauseIndicator
                    .setImageDrawable(
                            new PauseToPlayDrawable(svgCache, R.color.white));
        } else {
            playPauseIndicator
                    .setImageDrawable(
                            svgCache.getDrawableForId(
                                    R.raw.ic_player_play_pause_00, R.color.white));
        }
        playPauseIndicatorClick.setContentDescription(activity.getResources().getString(R.string.play_button));
        // The click target, not the icon, carries the enabled state and the listener.
        playPauseIndicatorClick.setEnabled(enabled);
        playPauseIndicatorClick.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventListener.onEvent(VideoPresenter.Event.PLAY_BUTTON);
                    }
                });
        // Cancels any pending fade, so the panel stays up in this state until showControls or a
        // seek schedules another one.
        messageHandler.removeMessages(FADE_OUT);
    }

    @Override
    public void presentPauseIndicator(boolean enabled) {
        // Mirrors presentPlayIndicator, using the paused: tag, PlayToPauseDrawable and the still
        // frame ic_player_play_pause_14.
        String newTag = "paused:" + enabled;
        if (TextUtils.equals((String) playPauseIndicator.getTag(), newTag)) {
            return;
        }
        playPauseIndicator.setTag(newTag);
        Drawable drawable = playPauseIndicator.getDrawable();
        if (drawable != null && (
                !(drawable instanceof PlayToPauseDrawable)
                        || ((PlayToPauseDrawable) drawable).isRunning())) {
            playPauseIndicator
                    .setImageDrawable(
                            new PlayToPauseDrawable(svgCache, R.color.white));
        } else {
            playPauseIndicator
                    .setImageDrawable(
                            svgCache.getDrawableForId(
                                    R.raw.ic_player_play_pause_14, R.color.white));
        }
        playPauseIndicatorClick.setContentDescription(activity.getResources().getString(R.string.pause));
        playPauseIndicatorClick.setEnabled(enabled);
        playPauseIndicatorClick.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventListener.onEvent(VideoPresenter.Event.PAUSE_BUTTON);
                    }
                });
        // Starts a fade after PLAY_TIMEOUT. The handler still puts it off while the player is not
        // playing, is loading, or the user is dragging the seek bar.
        messageHandler.removeMessages(FADE_OUT);
        messageHandler.sendEmptyMessageDelayed(FADE_OUT, PLAY_TIMEOUT);
    }

    @Override
    public void presentSkipForwardIndicator(boolean enabled) {
        skipForwardIndicator.setImageDrawable(
                svgCache.getDrawableForId(
                        R.raw.ic_player_skip_forward,
                        enabled ? R.color.white : R.color.white_25));
        // Unlike the share, caption, speed, quality and fullscreen indicators, the skip and
        // previous/next buttons never have their visibility changed by this class.
        skipForwardIndicator.setEnabled(enabled);
        skipForwardIndicator.setContentDescription(activity.getResources().getString(R.string.fast_forward_button));
        skipForwardIndicator.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventListener.onEvent(VideoPresenter.Event.SKIP_FWD_BUTTON);
                    }
                });
    }

    @Override
    public void presentSkipBackIndicator(boolean enabled) {
        skipBackIndicator.setImageDrawable(
                svgCache.getDrawableForId(
                        R.raw.ic_player_skip_back,
                        enabled ? R.color.white : R.color.white_25));
        skipBackIndicator.setEnabled(enabled);
        skipBackIndicator.setContentDescription(activity.getResources().getString(R.string.rewind_button));
        skipBackIndicator.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventListener.onEvent(VideoPresenter.Event.SKIP_BACK_BUTTON);
                    }
                });
    }

    @Override
    public void presentPlayPreviousIndicator(boolean enabled) {
        playPreviousIndicator.setImageDrawable(
                svgCache.getDrawableForId(
                        R.raw.ic_player_previous,
                        enabled ? R.color.white : R.color.white_25));
        playPreviousIndicator.setEnabled(enabled);
        playPreviousIndicator.setContentDescription(activity.getResources().getString(R.string.previous_button));
        playPreviousIndicator.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventListener.onEvent(VideoPresenter.Event.PLAY_PREVIOUS_BUTTON);
                    }
                });
    }

    @Override
    public void presentPlayNextIndicator(boolean enabled) {
        playNextIndicator.setImageDrawable(
                svgCache.getDrawableForId(
                        R.raw.ic_player_next,
                        enabled ? R.color.white : R.color.white_25));
        playNextIndicator.setEnabled(enabled);
        playNextIndicator.setContentDescription(activity.getResources().getString(R.string.next_button));
        playNextIndicator.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventListener.onEvent(VideoPresenter.Event.PLAY_NEXT_BUTTON);
                    }
                });
    }

    @Override
    public void presentProgress(
            long preTime, long postTime, long pcntBuffered, boolean liveStream) {
        // The long values are widened to float and rounded to int by Math.round(float). The seek
        // bar maximum is the duration, and the secondary progress is measured against that same
        // maximum.
        int position = Math.round(preTime);
        int duration = Math.round(postTime);
        progressSeekBar.setMax(duration);
        progressSeekBar.setProgress(position);
        progressSeekBar.setSecondaryProgress(Math.round(pcntBuffered));
        progressPreTime.setText(StringUtils.stringForTime(position, formatBuilder, formatter));
        progressPostTime.setText(StringUtils.stringForTime(duration, formatBuilder, formatter));
    }

    @Override
    public void presentProgressControls(boolean enabled) {
        progressSeekBar.setEnabled(enabled);
        // The listener is replaced on each call. It also fires when presentProgress sets the bar,
        // but those changes have fromUser false and send no seek.
        progressSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        isUserSeeking = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        isUserSeeking = false;
                    }

                    @Override
                    public void onProgressChanged(
                            SeekBar seekBar, int progress, boolean fromUser) {
                        // Only drags seek, and every change during a drag sends onSeek, not just
                        // the final position.
                        if (fromUser) {
                            // Cap seeking at 99% of the duration
                            int max = Math.round(seekBar.getMax() * 0.99f);
                            // For example, a max of 600000 caps progress at Math.round(594000.0f)
                            // = 594000, so a drag to 599000 seeks to 594000.
                            if (progress > max) {
                                progress = max;
                            }
                            eventListener.onSeek(progress);
                            // Keep panel open
                            messageHandler.removeMessages(FADE_OUT);
                            messageHandler.sendEmptyMessageDelayed(FADE_OUT, DEFAULT_TIMEOUT);
                        }
                    }
                });
    }

    @Override
    public void setContentTitles(String sectionTitle, String title) {
        // Resolved once here so both checks below see the same player.
        MediaPlayer mediaPlayer = lazyMediaPlayer.get();
        // Dismisses the ad snackbar once no advertisement is playing, or when there is no player,
        // and drops the controls back to their normal margin.
        if (inProgressSnackbar != null && (mediaPlayer == null || !mediaPlayer.isPlayingAdvertisement())) {
            inProgressSnackbar.dismiss();
            inProgressSnackbar = null;
            setControlsMarginBottom(0);
        }

        if (mediaPlayer != null) {
            // During an ad the toolbar title is cleared and the texts go into a snackbar, with
            // title as the message and sectionTitle as the action label.
            if (mediaPlayer.isPlayingAdvertisement()) {
                toolbar.setTitle(null);
                // Created once per ad; later calls during the same ad leave the existing snackbar
                // in place.
                if (inProgressSnackbar == null) {
                    inProgressSnackbar =
                            Snackbar.make(landscapeVideoWrapper, title, Snackbar.LENGTH_INDEFINITE)
                                    .setAction(
                                            sectionTitle, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (eventListener != null) {
                                                        eventListener.onEvent(VideoPresenter.Event.LEARN_MORE_BUTTON);
                                                    }
                                                    setControlsMarginBottom(0);
                                                }
                                            });
                    inProgressSnackbar.show();
                    final View inProgressSnackbarView = inProgressSnackbar.getView();
                    // Waits for the snackbar's first draw to learn its height, lifts the controls
                    // by that amount, then removes itself. Returning false cancels this draw, so
                    // the next one uses the new margin.
                    inProgressSnackbarView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            setControlsMarginBottom(inProgressSnackbar.getView().getHeight());
                            inProgressSnackbarView.getViewTreeObserver().removeOnPreDrawListener(this);
                            return false;
                        }
                    });
                }
            } else {
                // Outside ads the title is joined as title, then ": ", then sectionTitle, so A and
                // B give "A: B". A single non-null part is used alone, and both null clears the
                // title. With no player at all, the toolbar is left unchanged.
                if (sectionTitle != null && title != null) {
                    toolbar.setTitle(title + ": " + sectionTitle);
                } else if (sectionTitle != null) {
                    toolbar.setTitle(sectionTitle);
                } else if (title != null) {
                    toolbar.setTitle(title);
                } else {
                    toolbar.setTitle(null);
                }
            }
        }
    }

    /**
     * Passing 0 sets bottomMargin equal to topMargin. A non-zero value is added to topMargin.
     * Example: margins 16/16 plus a 48 snackbar gives 64, and a second 48 without a reset in
     * between still gives 64.
     */
    private void setControlsMarginBottom(int marginBottom) {
        // Does nothing after unbind.
        if (controlsWrapperLandscape != null) {
            RelativeLayout.LayoutParams albParams =
                    (RelativeLayout.LayoutParams) controlsWrapperLandscape.getLayoutParams();
            albParams.bottomMargin = (marginBottom == 0 ? albParams.topMargin : (marginBottom + albParams.topMargin));
            controlsWrapperLandscape.setLayoutParams(albParams);
        }
    }

    @Override
    public void closeScreen() {
        // Closing is done by ToolbarHelper on the activity.
        toolbarHelper.onNavigationClicked(activity);
    }

    @Override
    public void presentImageOverlay(String imageOverlayUrl, CropTransformation.CropType cropType) {
        // A null URL hides only the image; imageOverlayGradient keeps whatever visibility it had.
        if (imageOverlayUrl == null) {
            imageOverlay.setVisibility(View.GONE);
        } else {
            // The gradient is shown only for a ChromecastMediaPlayer. presentPlayingOnOverlay also
            // sets it, so whichever of the two runs later decides.
            if (lazyMediaPlayer.get() instanceof ChromecastMediaPlayer) {
                imageOverlayGradient.setVisibility(View.VISIBLE);
            } else {
                imageOverlayGradient.setVisibility(View.GONE);
            }
            imageOverlay.setVisibility(View.VISIBLE);
            imageOverlay.setTransformation(new CropTransformation(cropType));
            imageOverlay.setImageURL(imageOverlayUrl);
        }
    }

    @Override
    public void presentPodcastImageOverlay(String podcastImageUrl) {
        if (podcastImageUrl == null) {
            // A null URL hides the whole podcast image layout and leaves the image as it was.
            podcastImageLayout.setVisibility(View.GONE);
        } else {
            podcastImageLayout.setVisibility(View.VISIBLE);
            podcastImageOverlay.setImageURL(podcastImageUrl);
        }
    }

    @Override
    public void presentPlayingOnOverlay(String playingOn) {
        // Null or empty text hides both the label and the gradient. Otherwise the name is filled
        // into the playing_on string.
        if (TextUtils.isEmpty(playingOn)) {
            playingOnText.setVisibility(View.GONE);
            imageOverlayGradient.setVisibility(View.GONE);
        } else {
            imageOverlayGradient.setVisibility(View.VISIBLE);
            playingOnText.setVisibility(View.VISIBLE);
            playingOnText.setText(playingOnText.getContext().getResources().getString(R.string.playing_on, playingOn));
        }
    }

    /**
     * Shows the subtitle language picker, with an "off" entry and, if needed, an entry marking the
     * preferred language as unavailable.
     */
    @Override
    public void presentSubtitleLanguageDialog(List<Language> subtitleLanguages,
                                              Language selectedSubtitleLanguageCode, final Language preferredSubtitleLanguageCode, boolean isClosedCaptionOn, boolean isDualSubtitlesOn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatDialog);
        // The off entry is inserted into the caller's list, so the list must be mutable. It sits
        // at index 0, with -1 in the constructor position that later receives the preferred
        // language's id. hasMissingLanguage is true only when a preferred language exists, is not
        // the current selection and is not in the list.
        builder.setCustomTitle(buildSubtitlesLanguageDialogTitleView(activity, isClosedCaptionOn, isDualSubtitlesOn));

        // Add the subtitle "off" option
        subtitleLanguages.add(0, new Language(activity.getString(R.string.subtitles_off), null, null, -1L, 0));

        // Add the preferred language, in case it is not in the subtitleLanguages
        boolean hasMissingLanguage = (preferredSubtitleLanguageCode != null && !preferredSubtitleLanguageCode.equals(selectedSubtitleLanguageCode)
                && !subtitleLanguages.contains(preferredSubtitleLanguageCode));

        // hasMissingLanguage compares against the current selection and the list contents.
        // The extra entry reuses the preferred language's id and is labelled with its name
        // followed by the unavailable text.
        final Language missingLanguageOption = !hasMissingLanguage ? null : new Language(LanguageUtil.getLangugeNameFromLocale(
                preferredSubtitleLanguageCode, activity) + " "+ activity.getString(R.string.language_unavailable), null, null, preferredSubtitleLanguageCode.id, 0);
        // When it is added, the missing entry is the last item at this point.
        if (missingLanguageOption != null) {
            subtitleLanguages.add(missingLanguageOption);
        }

        // Determine selection
        if (selectedSubtitleLanguageCode == null) {
            // With nothing selected, the selection goes to the missing entry if one was added, and
            // otherwise to the off entry at index 0. Both objects are taken before the sort, so
            // the sort does not change which one is chosen.
            if (hasMissingLanguage) {
                // Supplemental language not chosen
                selectedSubtitleLanguageCode = subtitleLanguages
                        .get(subtitleLanguages.size() - 1);
            } else {
                // Standard representation
                selectedSubtitleLanguageCode = subtitleLanguages.get(0);
            }
        }
        
        // Display names are built in list order, so each name's index matches its Language.
        CharSequence[] langNames = new CharSequence[subtitleLanguages.size()];
        for (int i = 0; i < subtitleLanguages.size() ; i++) {
            langNames[i] = LanguageUtil.getLangugeNameFromLocale(subtitleLanguages.get(i), activity);
        }
        // The sort returns names and languages together, which keeps them aligned. A null result
        // keeps the unsorted order.
        Pair<CharSequence[], List<Language>> sortedNames = LanguageUtil.sort(new Pair<CharSequence[], List<Language>>(langNames, subtitleLanguages), true);
        if (sortedNames != null) {
            subtitleLanguages = sortedNames.second;
            langNames = sortedNames.first;
        }
        
        // Compares references. When a missing entry exists and the selection is not the preferred
        // object itself, the checked row is looked up by the preferred language; otherwise it is
        // looked up by the selection. indexOf gives -1 when the item is absent, which leaves no
        // row checked.
        int checkedIdx = (selectedSubtitleLanguageCode != preferredSubtitleLanguageCode
                && hasMissingLanguage) ?
                subtitleLanguages.indexOf(preferredSubtitleLanguageCode)
                : subtitleLanguages.indexOf(selectedSubtitleLanguageCode);
        // Final copies for the click handler, which reads the possibly re-sorted list.
        final List<Language> finalSubtitleLanguages = subtitleLanguages;
        final Language finalSelectedSubtitleLanguageCode = selectedSubtitleLanguageCode;
        // Position of the row to mark as missing. It is only used below when hasMissingLanguage is
        // true, and missingLanguageOption is then in the list.
        final int missingIdx = (missingLanguageOption == null) ? subtitleLanguages.indexOf(preferredSubtitleLanguageCode) :  subtitleLanguages.indexOf(missingLanguageOption);
        builder.setSingleChoiceItems(langNames,
                checkedIdx,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        // which indexes the same sorted list the names came from.
                        Language newSelectedLanguage = finalSubtitleLanguages.get(which);
                        // Passes the new choice together with the selection the dialog opened with
                        // and the preferred language, then shows the controls again.
                        eventListener.onNewSubtitleLanguage(newSelectedLanguage, finalSelectedSubtitleLanguageCode,
                                preferredSubtitleLanguageCode);
                        dialog.dismiss();
                        showControls();
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.show();
        // Wraps the shown list's adapter so MissingItemAdapter can mark the missing row, then
        // re-applies the checked row on the new adapter.
        if (hasMissingLanguage) {
            MissingItemAdapter adapter = new MissingItemAdapter(dialog
                    .getListView().getAdapter());
            adapter.setMissingItems(missingIdx);
            dialog.getListView().setAdapter(adapter);
            dialog.getListView().setItemChecked(checkedIdx, true);
        }
    }

    @Override
    public void presentPlaybackSpeedDialog(
            final List<VideoPresenter.PlaybackSpeed> playbackSpeeds,
            final VideoPresenter.PlaybackSpeed playbackSpeed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatDialog);
        // Names are built in list order, so which maps straight to playbackSpeeds.get(which).
        String[] speeds = new String[playbackSpeeds.size()];
        for (int i = 0; i < playbackSpeeds.size(); i++) {
            speeds[i] = playbackSpeeds.get(i).getName();
        }
        builder.setTitle(R.string.playback_speed_title);

        // -1 when the current speed is not in the list, which leaves no row checked.
        int checkedSpeedIdx = playbackSpeeds.indexOf(playbackSpeed);

        builder.setSingleChoiceItems(speeds, checkedSpeedIdx, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                eventListener.onNewPlaybackSpeed(playbackSpeeds.get(which));
                dialog.dismiss();
                showControls();
            }
        });
        builder.show();
    }

    @Override
    public void presentPlaybackQualityDialog(
            final List<MediaPlayer.PlaybackQuality> streamQualities,
            MediaPlayer.PlaybackQuality playbackQuality) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatDialog);
        builder.setTitle(R.string.playback_quality_title);
        CharSequence[] sequences = new CharSequence[streamQualities.size()];
        // -1 when the current quality is missing from the list, which leaves no row checked.
        int defaultIdx = streamQualities.indexOf(playbackQuality);
        for (int i = 0; i < streamQualities.size(); i++) {
            MediaPlayer.PlaybackQuality quality = streamQualities.get(i);
            // Auto gets a plain label. Fixed qualities with a resolution of 720 or more get the HD
            // icon appended, so 1080 has the icon and 480 does not.
            if (quality.isAuto()) {
                sequences[i] = getQualityString(activity, quality);
            } else {
                String qualityString = getQualityString(activity, quality);
                sequences[i] = quality.resolution >= 720 ? addDrawableToSpan(activity, qualityString, svgCache.getDrawableForId(R.raw.ic_quality_hd, R.color.black_87), 6) : qualityString;
            }
        }
        
        builder.setSingleChoiceItems(sequences, defaultIdx,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        eventListener.onNewPlaybackQuality(streamQualities.get(which));
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void presentImageAdOverlay(String imageUrl) {
        videoAdOverlay.setOverrideSizeValidation(true);
        videoAdOverlay.setImageURL(imageUrl);
    }

    @Override
    public void presentDefaultImageAdOverlay() {
        videoAdOverlay.setImageURL(null);
        videoAdOverlay.setImageResource(R.drawable.default_preroll_ad);
    }

    @Override
    public void showImageAdOverlay() {
        // Shows the overlay only from INVISIBLE, so an overlay that is GONE is never brought back
        // here. The fade_in animation is attached as the overlay becomes visible.
        if (videoAdOverlay.getVisibility() == View.INVISIBLE) {
            videoAdOverlay.setVisibility(View.VISIBLE);
            videoAdOverlay.setAnimation(AnimationUtils.loadAnimation(videoAdOverlay.getContext(),
                    R.anim.fade_in));
        }
    }

    @Override
    public void hideImageAdOverlay() {
        // Hides to INVISIBLE, the one state that showImageAdOverlay can reverse.
        if (videoAdOverlay.getVisibility() == View.VISIBLE) {
            videoAdOverlay.setVisibility(View.INVISIBLE);
            videoAdOverlay.setAnimation(AnimationUtils.loadAnimation(videoAdOverlay.getContext(),
                    R.anim.fade_out));
        }
    }

    @Override
    public void detachAdOverlay() {
        // Empties the ad container first, because presentAdOverlay attaches again only when it
        // finds the container empty.
        adUiContainer.removeAllViews();
        MediaPlayer mediaPlayer = lazyMediaPlayer.get();
        if (mediaPlayer instanceof VideoMediaPlayer) {
            AdWrapper adWrapper = ((VideoMediaPlayer) mediaPlayer).getAdWrapper();
            if (adWrapper != null) {
                // Unregister the controls view.
                adWrapper.getDisplayContainer().unregisterAllVideoControlsOverlays();
            }
        }
    }

    @Override
    public void presentAdOverlay() {
        // A non-empty container means the ad UI is already attached, so repeated calls do nothing.
        if (adUiContainer.getChildCount() == 0) {
            MediaPlayer mediaPlayer = lazyMediaPlayer.get();
            if (mediaPlayer instanceof VideoMediaPlayer) {
                AdWrapper adWrapper = ((VideoMediaPlayer) mediaPlayer).getAdWrapper();
                if (adWrapper != null) {
                    adWrapper.attachToView(adUiContainer);
                    // Clears earlier registrations before adding the click interceptor and the
                    // controls panel, so repeated attach cycles do not stack duplicates.
                    adWrapper.getDisplayContainer().unregisterAllVideoControlsOverlays();
                    adWrapper.getDisplayContainer().registerVideoControlsOverlay(landscapeVideoClickInterceptor);
                    adWrapper.getDisplayContainer().registerVideoControlsOverlay(controlsWrapperLandscape);
                }
            }
        }
    }

    @Override
    public void openUrl(String url) {
        // Any app that handles ACTION_VIEW for the URI opens it. If none can, startActivity throws
        // ActivityNotFoundException, which nothing here catches.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * Leaving full screen here means rotating the VideoActivity to portrait.
     */
    @Override
    public void presentToggleFullscreen() {
        ((VideoActivity) activity).rotate(VideoActivity.Orientation.PORTRAIT);
    }

    @Override
    public void showUpNextControls(String title, String speaker, final long autoEndTime, boolean animate) {
        // hideControls leaves the panel up for players that cannot hide the overlay. showControls
        // will not bring it back while the countdown wrapper is VISIBLE.
        hideControls();
        // Clears every system UI flag, so the system bars are shown during the countdown.
        activity.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        upNextCountdownWrapper.setVisibility(View.VISIBLE);
        // The fade-in lasts 300 ms and starts after a 200 ms delay.
        if (animate) {
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(300);
            animation.setStartOffset(200);
            upNextCountdownWrapper.startAnimation(animation);
        }
        upNextCountdownImageOverlay.setVisibility(View.VISIBLE);
        // The interceptor is GONE during the countdown, so taps on the video land on
        // upNextCountdownImageOverlay, which forwards them to the interceptor.
        landscapeVideoClickInterceptor.setVisibility(View.GONE);
        upNextDetailsTitle.setText(title);
        upNextDetailsSpeaker.setText(speaker);
        // Stops the previous countdown before replacing it.
        upNextCounter.removeCallbacks(upNextRunnable);
        upNextRunnable = new Runnable() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                // Repeats every 16 ms until autoEndTime passes or the counter is unbound. The
                // seconds shown round up, so 4200 ms left shows 5 and 1 ms left shows 1. The last
                // value stays on screen once it stops.
                if (upNextCounter != null && autoEndTime > now) {
                    double ceil = Math
                            .ceil((autoEndTime - now)
                                    / 1000.0);
                    final int remainingSeconds = (int) ceil;
                    upNextCounter.setText(String.valueOf(remainingSeconds));
                    upNextCounter.postDelayed(this, 16);
                }
            }
        };
        upNextCounter.post(upNextRunnable);
        // Lifts the controls by the details block's measured height once it is laid out, then
        // removes the listener. Returning false cancels this draw, so the next one uses the new
        // margin.
        upNextDetailsWrapper.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        setControlsMarginBottom(
                                upNextDetailsWrapper.getMeasuredHeight());
                        upNextDetailsWrapper.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        return false;
                    }
                });
    }

    @Override
    public void presentHistory() {
        // No feedback
    }

    @Override
    public void presentNowPlaying() {
        // No feedback
    }

    @Override
    public void presentUpNext() {
        // No feedback
    }

    @Override
    public void hideUpNextControls() {
        // Cancels any running or pending fade-in before hiding the wrapper.
        upNextCountdownWrapper.clearAnimation();
        upNextCountdownWrapper.setVisibility(View.GONE);
        upNextCountdownImageOverlay.setVisibility(View.GONE);
        // Restores the click interceptor and drops the margin that showUpNextControls added.
        landscapeVideoClickInterceptor.setVisibility(View.VISIBLE);

        setControlsMarginBottom(0);
    }

    @Override
    public void hideCastMenu() {
        // Removes every item on the toolbar menu, not only the cast entry.
        toolbar.getMenu().clear();
    }

    /**
     * Does nothing in this view; the toolbar title comes from setContentTitles.
     */
    @Override
    public void setSectionTitle(int resourceId) {
    }

    @Override
    public void presentShouldEnableFallbackSubtitlesDialog(
            final VideoPresenter.OnChangeSubtitleSettingListener onAccept) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatDialog);
        builder.setTitle(R.string.fallback_subtitle_enable_dialog_title);
        builder.setMessage(R.string.fallback_subtitle_enable_dialog_message);
        builder.setNegativeButton(R.string.fallback_subtitle_enable_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Only the positive button reports acceptance; the AlertDialog closes after either button.
        builder.setPositiveButton(R.string.turn_on, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onAccept.onAcceptChange();
            }
        });
        builder.show();
    }

    @Override
    public void presentShouldEnableFallbackSubtitlesSnackbar() {
        // Shown for 6000 ms with up to three lines of text. Its action pauses the player before
        // opening subtitle settings.
        Snackbar snackbar = Snackbar
                .make(landscapeVideoWrapper,
                        R.string.fallback_subtitle_enable_snackbar_message, 6000)
                .setAction(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lazyMediaPlayer.get().pause();
                        activity.startActivity(new Intent(activity, SubtitleSettingsActivity.class));
                    }
                });
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(3);
        snackbar.show();
    }

    @Override
    public void presentFallbackSubtitlesOnSnackbar(String language) {
        // The language string is the whole message, shown for LENGTH_LONG with up to three lines.
        Snackbar snackbar = Snackbar
                .make(landscapeVideoWrapper, language, Snackbar.LENGTH_LONG);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(3);
        snackbar.show();
    }
    
    @Override
    public void presentShouldEnableDualSubtitles(final VideoPresenter.OnChangeSubtitleSettingListener onAccept) {
        // The same 6000 ms, three-line snackbar; its action reports acceptance through onAccept.
        Snackbar snackbar = Snackbar
                .make(landscapeVideoWrapper,
                        R.string.dual_subtitle_enable_snackbar_message, 6000)
                .setAction(R.string.turn_on, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAccept.onAcceptChange();
                    }
                });
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(3);
        snackbar.show();
    }

    @Override
    public void presentMessageSnackbar(CharSequence message, int duration) {
        // duration goes straight to Snackbar, so it may be a LENGTH_ constant or a count of
        // milliseconds, as with 6000 above.
        Snackbar.make(landscapeVideoWrapper, message, duration).show();
    }
    
    @Override
    public void onCues(CueGroup cueGroup) {
        // Routes the grouped form of the player's cue callback to the list form.
        onCues(cueGroup.cues);
    }

    /**
     * Picks the text for the first of the player's current subtitle languages, and hides the view
     * when that text is null or empty. The player must be available when cues arrive.
     */
    @Override
    public void onCues(List<Cue> cues) {
        // Views are null once unbound
        if (videoCaptionTextPrimary != null) {
            // Display primary subtitle
            String primarySubtitle = VideoPresenter.getSubtitleTextFromCues(cues, lazyMediaPlayer.get().getCurrentSubtitleLanguages().first);
            if (!TextUtils.isEmpty(primarySubtitle)) {
                videoCaptionTextPrimary.setText(primarySubtitle);
                videoCaptionTextPrimary.setVisibility(View.VISIBLE);
            } else {
                videoCaptionTextPrimary.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onSecondaryCues(List<Cue> cues) {
        // Views are null once unbound
        if (videoCaptionTextSecondary != null) {
            // Works like onCues, but uses the second language of the pair and the secondary
            // caption view.
            String secondarySubtitle = VideoPresenter.getSubtitleTextFromCues(cues, lazyMediaPlayer.get().getCurrentSubtitleLanguages().second);
            if (!TextUtils.isEmpty(secondarySubtitle)) {
                videoCaptionTextSecondary.setText(secondarySubtitle);
                videoCaptionTextSecondary.setVisibility(View.VISIBLE);
            } else {
                videoCaptionTextSecondary.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void presentLegacySubtitleCaption(String captionPrimary, String captionSecondary) {
        // Only null hides a caption here. An empty string shows an empty view, unlike onCues,
        // which hides empty text.
        if (captionPrimary == null) {
            videoCaptionTextPrimary.setVisibility(View.GONE);
        } else {
            videoCaptionTextPrimary.setVisibility(View.VISIBLE);
            videoCaptionTextPrimary.setText(captionPrimary);
        }
        if (captionSecondary == null) {
            videoCaptionTextSecondary.setVisibility(View.GONE);
        } else {
            videoCaptionTextSecondary.setVisibility(View.VISIBLE);
            videoCaptionTextSecondary.setText(captionSecondary);
        }
    }
}
