/*
 * Drives the portrait video screen: a toolbar, playback controls, a progress bar, caption text,
 * image and ad overlays, and a three-page pager for now playing, up next and history. A presenter
 * calls the present, show and hide methods to push state into the bound views. Each control's
 * click becomes a VideoPresenter event sent to the registered listener, and the dialogs and the
 * seek bar report choices through that same listener. The player comes from a Lazy that is read
 * when needed, for subtitle languages, advertisement state or the state-change listener. Views
 * exist only between binding in the constructor and detach, so posted work checks them for null.
 */
package com.calrorix.android.view.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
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
 * Also receives caption cues, as a TextOutput for the primary language and as a
 * SecondaryTextOutput for the second one, and renders each into its own text view.
 */
public class PortraitVideoControlsView extends BaseVideoControlsView implements TextOutput, SecondaryTextOutput {

    /**
     * Fills the up-next page when presentUpNext selects it.
     */
    private final UpNextPresenter upNextPresenter;

    /**
     * Fills the history page when presentHistory selects it.
     */
    private final RecentPresenter recentPresenter;

    /**
     * Buffer and formatter shared by both time labels in presentProgress; the formatter writes
     * into this builder using the device's default locale.
     */
    private final StringBuilder formatBuilder;
    private final Formatter formatter;

    /**
     * Bound in the constructor and nulled by detach. The annotated fields stay package-visible so
     * the binder can assign them.
     */
    @Bind(R.id.contentBelowVideo) ViewGroup contentBelowVideo;
    @Bind(R.id.portraitVideoWrapper) View portraitVideoWrapper;

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.progressSeekBar) SeekBar progressSeekBar;
    @Bind(R.id.viewPager) ViewPager viewPager;
    @Bind(R.id.tabLayout) TabLayout tabLayout;

    @Bind(R.id.recentEmptyState) ViewGroup recentEmptyState;

    @Bind(R.id.loadingIndicator) View loadingIndicator;
    @Bind(R.id.playPauseIndicator) ImageView playPauseIndicator;
    /**
     * Takes the clicks and the spoken description for the play/pause control, while
     * playPauseIndicator only shows the icon.
     */
    @Bind(R.id.playPauseIndicatorClick) View playPauseIndicatorClick;
    @Bind(R.id.skipBackIndicator) ImageView skipBackIndicator;
    @Bind(R.id.skipForwardIndicator) ImageView skipForwardIndicator;
    @Bind(R.id.playPreviousIndicator) ImageView playPreviousIndicator;
    @Bind(R.id.playNextIndicator) ImageView playNextIndicator;
    @Bind(R.id.progressPreTime) TextView progressPreTime;
    @Bind(R.id.progressPostTime) TextView progressPostTime;
    @Bind(R.id.closedCaptionIndicator) ImageView closedCaptionIndicator;
    @Bind(R.id.playbackSpeedIndicator) TextView playbackSpeedIndicator;
    @Bind(R.id.playbackQualityIndicator) TextView playbackQualityIndicator;
    @Bind(R.id.shareIndicator) ImageView shareIndicator;
    @Bind(R.id.fullscreenIndicator) ImageView fullscreenIndicator;

    @Bind(R.id.speakerView) TextView speakerView;
    @Bind(R.id.titleView) TextView titleView;
    @Bind(R.id.imageOverlayGradient) View imageOverlayGradient;
    @Bind(R.id.imageOverlay) RemoteImageView imageOverlay;
    @Bind(R.id.podcast_image) RemoteImageView podcastImageOverlay;
    @Bind(R.id.podcast_image_layout) View podcastImageLayout;
    @Bind(R.id.playingOnOverlay) TextView playingOnText;
    @Bind(R.id.upNextEmptyState) View upNextEmptyState;
    @Bind(R.id.videoCaptionTextPrimary) TextView videoCaptionTextPrimary;
    @Bind(R.id.videoCaptionTextSecondary) TextView videoCaptionTextSecondary;

    @Bind(R.id.videoAdOverlay) RemoteImageView videoAdOverlay;
    @Bind(R.id.aspectRadioPortraitDisplay) View aspectRadioPortraitDisplay;

    @Bind(R.id.upNextCountdownWrapper) View upNextCountdownWrapper;
    @Bind(R.id.upNextCancelButton) View upNextCancelButton;
    @Bind(R.id.upNextCounter) TextView upNextCounter;
    @Bind(R.id.upNextCountdownImageOverlay) View upNextCountdownImageOverlay;

    @Bind(R.id.adUiContainer) ViewGroup adUiContainer;

    /**
     * Read with get() each time the player is needed, not once at construction.
     */
    private final Lazy<MediaPlayer> lazyMediaPlayer;
    private final Activity activity;
    private final ToolbarHelper toolbarHelper;
    /**
     * Set by registerOnEventListener and cleared by unregisterOnEventListener; every click, seek
     * and dialog choice is dispatched through it.
     */
    private VideoPresenter.OnEventListener eventListener;
    private final SvgCache svgCache;
    /**
     * Holds the countdown loop started by the latest showUpNextControls so that a later call can
     * cancel it.
     */
    private Runnable upNextRunnable;
    private boolean firstRun = true;

    /**
     * Inflates the portrait layout through the base class, binds the views, resets the window's
     * system UI, and wires the toolbar, tabs, pager and buttons. Binding has to come first because
     * every later step uses the bound fields.
     */
    public PortraitVideoControlsView(VideoActivity activity, boolean fullscreenEnabled, final SvgCache svgCache, Lazy<MediaPlayer> lazyMediaPlayer, final UpNextPresenter upNextPresenter, final RecentPresenter recentPresenter, ToolbarHelper toolbarHelper, CastContextProvider castContextProvider) {
        super(activity, R.layout.video_portrait, fullscreenEnabled);

        ButterKnife.bind(this, activity);
        // Drops any system-UI visibility listener and clears all visibility flags, so the status
        // and navigation bars show normally in portrait.
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        // FLAG_TRANSLUCENT_NAVIGATION exists only from KitKat on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        CastHelper.initializeDarkToolbar(castContextProvider, activity, toolbar, svgCache);

        this.activity = activity;
        this.svgCache = svgCache;
        this.upNextPresenter = upNextPresenter;
        this.recentPresenter = recentPresenter;
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        this.lazyMediaPlayer = lazyMediaPlayer;
        this.toolbarHelper = toolbarHelper;

        // Shift the empty states up by the combined toolbar and tab heights
        recentEmptyState.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (tabLayout != null && toolbar != null) {
                    // Measured heights are only known after layout, which is why this waits for a
                    // pre-draw. With a 48 px tab strip and a 56 px toolbar, both empty states get
                    // a top padding of -104 px.
                    int tabLayoutHeight = tabLayout.getMeasuredHeight();
                    int toolbarHeight = toolbar.getMeasuredHeight();
                    recentEmptyState.setPadding(0, -(tabLayoutHeight + toolbarHeight), 0, 0);
                    upNextEmptyState.setPadding(0, -(tabLayoutHeight + toolbarHeight), 0, 0);
                }
                // The listener removes itself, so the shift is applied once and later size changes
                // don't recompute it.
                if (recentEmptyState != null) {
                    ViewTreeObserver viewTreeObserver = recentEmptyState.getViewTreeObserver();
                    if (viewTreeObserver != null) {
                        viewTreeObserver.removeOnPreDrawListener(this);
                    }
                }
                // Returning false cancels this drawing pass; the new padding takes effect on a
                // later pass.
                return false;
            }
        });

        // Serves the pager's existing child views as its pages and creates none. Page n is child n
        // of the container, so the layout must hold the three pages in tab order.
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return container.getChildAt(position);
            }

            @Override
            public int getCount() {
                // Must match the three tabs added below and the three cases in onPageSelected.
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };

        // A limit far above the page count keeps every page attached, so the adapter is never
        // asked to remove one.
        viewPager.setOffscreenPageLimit(100);
        viewPager.setAdapter(adapter);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addTab(tabLayout.newTab()
                .setIcon(getTabIcon(svgCache, R.raw.ic_now_playing))
                .setContentDescription(R.string.now_playing));
        tabLayout.addTab(tabLayout.newTab()
                .setIcon(getTabIcon(svgCache, R.raw.ic_up_next))
                .setContentDescription(R.string.up_next_section_title));
        tabLayout.addTab(tabLayout.newTab()
                .setIcon(getTabIcon(svgCache, R.raw.ic_recent))
                .setContentDescription(R.string.history));

        // Together with the next line, keeps tab selection and pager position in step in both
        // directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Maps the page index to a section and reports it to the player's state-change
            // listener. Nothing happens if the player or its listener is null, or for an index
            // outside 0 to 2.
            @Override
            public void onPageSelected(int position) {
                MediaPlayer mediaPlayer = lazyMediaPlayer.get();
                if (mediaPlayer != null) {
                    VideoPresenter.OnPlayerStateChangeListener listener = mediaPlayer.getOnPlayerStateChangeListener();

                    if (listener != null) {
                        switch (position) {
                            case 0:
                                listener.onSectionChange(VideoPresenter.Section.NOW_PLAYING);
                                break;
                            case 1:
                                listener.onSectionChange(VideoPresenter.Section.UP_NEXT);
                                break;
                            case 2:
                                listener.onSectionChange(VideoPresenter.Section.RECENT);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(listener);
        // The pager does not report the page it starts on, so this posted call sends the initial
        // section after the constructor finishes. The null check covers a view that was unbound
        // before the post ran.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null) {
                    listener.onPageSelected(viewPager.getCurrentItem()); // Fake call to page changed
                }
            }
        });

        toolbar.setTitleTextAppearance(activity, R.style.subpage_header);
        toolbar.setNavigationIcon(svgCache.getDrawableForId(R.raw.ic_dismiss, R.color.white));
        toolbar.setNavigationContentDescription(R.string.minimize);
        // Like the other click handlers, this calls eventListener directly, so a listener must be
        // registered before the user can tap.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(VideoPresenter.Event.NAVIGATION_BUTTON);
            }
        });

        upNextCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(VideoPresenter.Event.CANCEL_BUTTON);
            }
        });
    }

    /**
     * Builds a two-state icon. StateListDrawable uses the first matching state, so a selected tab
     * shows the white icon and every other tab falls through to the empty state set with the
     * black_26 tint.
     */
    private Drawable getTabIcon(SvgCache svgCache, int iconRaw) {
        Drawable normal = svgCache.getDrawableForId(iconRaw, R.color.white);
        Drawable pressed = svgCache.getDrawableForId(iconRaw, R.color.black_26);
        StateListDrawable state = new StateListDrawable();
        state.addState(new int[]{ android.R.attr.state_selected }, normal);
        state.addState(new int[]{ }, pressed);
        return state;
    }

    @Override
    public void detach() {
        detachAdOverlay();
        ButterKnife.unbind(this);
    }

    @Override
    public void registerOnEventListener(VideoPresenter.OnEventListener onEventListener) {
        eventListener = onEventListener;
    }

    @Override
    public void unregisterOnEventListener() {
        eventListener = null;
    }

    @Override
    public void presentLoading(boolean visible) {
        loadingIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        playPauseIndicator.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void presentSharingDialog(Media content) {
        if (content instanceof TalkMedia) {
            ShareUtil.shareTask(activity, ((TalkMedia) content).getTalk());
        } else if (content instanceof RadioSegmentMedia) {
            ShareUtil.shareTask(activity, ((RadioSegmentMedia) content).getParent());
        } else if (content instanceof PodcastMedia) {
            ShareUtil.shareTask(activity, ((PodcastMedia) content).getPodcast());
        }
    }

    @Override
    public void presentNowPlaying() {
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public void presentUpNext() {
        viewPager.setCurrentItem(1, false);
        upNextPresenter.presentView(activity, lazyMediaPlayer);
    }

    @Override
    public void presentHistory() {
        viewPager.setCurrentItem(2, false);
        recentPresenter.presentView(activity);
    }

    @Override
    public void presentSharingIndicator(boolean enabled) {
        shareIndicator.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_share, enabled ? R.color.black_87 : R.color.black_26));
        shareIndicator.setEnabled(enabled);
        shareIndicator.setVisibility(View.VISIBLE);
        shareIndicator.setContentDescription(activity.getResources().getString(R.string.share_button));
        shareIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(VideoPresenter.Event.SHARE_BUTTON);
            }
        });
    }

    @Override
    public void presentClosedCaptionIndicator(boolean enabled, boolean currentlyVisible) {
        closedCaptionIndicator.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_closed_caption, currentlyVisible ? (enabled ? R.color.key_color : R.color.black_26) : (enabled ? R.color.black_87 : R.color.black_26)));
        closedCaptionIndicator.setEnabled(enabled);
        closedCaptionIndicator.setVisibility(View.VISIBLE);
        if (currentlyVisible) {
            closedCaptionIndicator.setContentDescription(activity.getResources().getString(R.string.subtitles_off));
        } else {
            closedCaptionIndicator.setContentDescription(activity.getResources().getString(R.string.subtitles_on));
        }
        closedCaptionIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(VideoPresenter.Event.CLOSED_CAPTION_BUTTON);
            }
        });
    }

    @Override
    public void presentPlaybackSpeedIndicator(boolean enabled, VideoPresenter.PlaybackSpeed speed) {
        playbackSpeedIndicator.setText(speed.getName());
        playbackSpeedIndicator.setTextColor(ContextCompat.getColor(activity, enabled ? R.color.black_87 : R.color.black_25));
        playbackSpeedIndicator.setEnabled(enabled);
        playbackSpeedIndicator.setVisibility(View.VISIBLE);
        playbackSpeedIndicator.setContentDescription(activity.getString(R.string.playback_speed));
        playbackSpeedIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(VideoPresenter.Event.PLAYBACK_SPEED_BUTTON);
            }
        });
    }

    @Override
    public void presentPlaybackQualityIndicator(boolean chromeCast, MediaPlayer.PlaybackQuality quality) {
        playbackQualityIndicator.setText(!chromeCast && quality.isAuto() ? "---" : getQualityString(activity, quality));
        playbackQualityIndicator.setTextColor(ContextCompat.getColor(activity, chromeCast ? R.color.black_87 : R.color.black_25));
        playbackQualityIndicator.setEnabled(chromeCast);
        playbackQualityIndicator.setVisibility(View.VISIBLE);
        playbackQualityIndicator.setContentDescription(activity.getString(R.string.playback_quality));
        playbackQualityIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(VideoPresenter.Event.PLAYBACK_QUALITY_BUTTON);
            }
        });
    }

    @Override
    public void presentFullscreenIndicator(boolean enabled) {
        fullscreenIndicator.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_fullscreen, enabled ? R.color.black_87 : R.color.black_26));
        fullscreenIndicator.setEnabled(enabled);
        fullscreenIndicator.setVisibility(View.VISIBLE);
        fullscreenIndicator.setContentDescription(activity.getResources().getString(R.string.enter_fullscreen));
        fullscreenIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(VideoPresenter.Event.FULLSCREEN_BUTTON);
            }
        });
    }

    @Override
    public void presentPlayIndicator(boolean enabled) {
        String tag = "playing:" + enabled;
        if (TextUtils.equals((String) playPauseIndicator.getTag(), tag)) {
            return;
        }
        playPauseIndicator.setTag(tag);

        Drawable currentDrawable = playPauseIndicator.getDrawable();
        if (currentDrawable == null
                || currentDrawable instanceof PauseToPlayDrawable && !((PauseToPlayDrawable) currentDrawable).isRunning()) {
            playPauseIndicator.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_player_play_pause_00, R.color.white));
        } else {
            playPauseIndicator.setImageDrawable(new PauseToPlayDrawable(svgCache, R.color.white));
        }
        playPauseIndicatorClick.setContentDescription(activity.getResources().getString(R.string.play_button));
        playPauseIndicatorClick.setEnabled(enabled);
        playPauseIndicatorClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(VideoPresenter.Event.PLAY_BUTTON);
            }
        });
    }

    @Override
    public void presentPauseIndicator(boolean enabled) {
        String tag = "paused:" + enabled;
        if (TextUtils.equals((String) playPauseIndicator.getTag(), tag)) {
            return;
        }
        playPauseIndicator.setTag(tag);

        Drawable currentDrawable = playPauseIndicator.getDrawable();
        if (currentDrawable == null
                || currentDrawable instanceof PlayToPauseDrawable && !((PlayToPauseDrawable) currentDrawable).isRunning()) {
            playPauseIndicator.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_player_play_pause_14, R.color.white));
        } else {
            playPauseIndicator.setImageDrawable(new PlayToPauseDrawable(svgCache, R.color.white));
        }
        playPauseIndicatorClick.setContentDescription(activity.getResources().getString(R.string.pause));
        playPauseIndicatorClick.setEnabled(enabled);
        playPauseIndicatorClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(VideoPresenter.Event.PAUSE_BUTTON);
            }
        });
    }

    @Override
    public void presentSkipForwardIndicator(boolean enabled) {
        skipForwardIndicator.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_player_skip_forward, enabled ? R.color.black_87 : R.color.black_26));
        skipForwardIndicator.setEnabled(enabled);
        skipForwardIndicator.setContentDescription(activity.getResources().getString(R.string.fast_forward_button));
        skipForwardIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(VideoPresenter.Event.SKIP_FWD_BUTTON);
            }
        });
    }

    @Override
    public void presentSkipBackIndicator(boolean enabled) {
        skipBackIndicator.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_player_skip_back, enabled ? R.color.black_87 : R.color.black_26));
        skipBackIndicator.setEnabled(enabled);
        skipBackIndicator.setContentDescription(activity.getResources().getString(R.string.rewind_button));
        skipBackIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(VideoPresenter.Event.SKIP_BACK_BUTTON);
            }
        });
    }

    @Override
    public void presentPlayPreviousIndicator(boolean enabled) {
        playPreviousIndicator.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_player_previous, enabled ? R.color.black_87 : R.color.black_26));
        playPreviousIndicator.setEnabled(enabled);
        playPreviousIndicator.setContentDescription(activity.getResources().getString(R.string.previous_button));
        playPreviousIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(VideoPresenter.Event.PLAY_PREVIOUS_BUTTON);
            }
        });
    }

    @Override
    public void presentPlayNextIndicator(boolean enabled) {
        playNextIndicator.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_player_next, enabled ? R.color.black_87 : R.color.black_26));
        playNextIndicator.setEnabled(enabled);
        playNextIndicator.setContentDescription(activity.getResources().getString(R.string.next_button));
        playNextIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(VideoPresenter.Event.PLAY_NEXT_BUTTON);
            }
        });
    }

    @Override
    public void presentProgress(long currentInMs, long durationInMs, long bufferedInMs, boolean visible) {
        int current = Math.round(currentInMs);
        int duration = Math.round(durationInMs);

        progressSeekBar.setMax(duration);
        progressSeekBar.setProgress(current);
        progressSeekBar.setSecondaryProgress(Math.round(bufferedInMs));

        progressPreTime.setText(StringUtils.stringForTime(current, formatBuilder, formatter));
        progressPostTime.setText(StringUtils.stringForTime(duration, formatBuilder, formatter));

        progressPreTime.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        progressPostTime.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void presentProgressControls(boolean enabled) {
        progressSeekBar.setEnabled(enabled);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Keep user seeks at most 99% of the way to the end
                    int maxProgress = Math.round(seekBar.getMax() * 0.99f);
                    // With a maximum of 200,000 the cap is 198,000, so a drag to 199,500 sends
                    // onSeek(198000) while a drag to 150,000 passes unchanged.
                    eventListener.onSeek(progress > maxProgress ? maxProgress : progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void setSectionTitle(int sectionTitle) {
        toolbar.setTitle(sectionTitle);
    }

    @Override
    public void setContentTitles(String title, String presenter) {
        MediaPlayer mediaPlayer = lazyMediaPlayer.get();
        if (mediaPlayer != null) {
            if (title != null && mediaPlayer.isPlayingAdvertisement()) {
                SpannableStringBuilder str = new SpannableStringBuilder(title);
                str.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.key_color)), 0, title.length(), 0);
                titleView.setText(str);
                speakerView.setText(presenter);

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (eventListener != null) {
                            eventListener.onEvent(VideoPresenter.Event.LEARN_MORE_BUTTON);
                        }
                    }
                });
            } else {
                titleView.setText(title);
                speakerView.setText(presenter);

                titleView.setOnClickListener(null);
            }
        }
    }

    @Override
    public void closeScreen() {
        toolbarHelper.onNavigationClicked(activity);
    }

    @Override
    public void presentImageOverlay(String imageUrl, CropTransformation.CropType type) {
        if (imageUrl == null) {
            imageOverlay.setVisibility(View.GONE);
        } else {
            imageOverlay.setVisibility(View.VISIBLE);
            imageOverlay.setTransformation(new CropTransformation(type));
            imageOverlay.setImageURL(imageUrl);
        }
    }

    @Override
    public void presentPodcastImageOverlay(String imageUrl) {
        if (imageUrl == null) {
            podcastImageLayout.setVisibility(View.GONE);
        } else {
            podcastImageLayout.setVisibility(View.VISIBLE);
            podcastImageOverlay.setImageURL(imageUrl);
        }
    }

    @Override
    public void presentPlayingOnOverlay(String playingOn) {
        if (TextUtils.isEmpty(playingOn)) {
            playingOnText.setVisibility(View.GONE);
            imageOverlayGradient.setVisibility(View.GONE);
        } else {
            imageOverlayGradient.setVisibility(View.VISIBLE);
            playingOnText.setVisibility(View.VISIBLE);
            playingOnText.setText(playingOnText.getContext().getResources().getString(R.string.playing_on, playingOn));
        }
    }

    @Override
    public void presentSubtitleLanguageDialog(List<Language> availableLanguages, Language currentLanguage, Language preferredLanguage, boolean forDualSubtitles, boolean forTriDualSubtitles) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatDialog);

        builder.setCustomTitle(buildSubtitlesLanguageDialogTitleView(activity, forDualSubtitles, forTriDualSubtitles));

        // The off entry has no locale data and id -1; choosing it is how the user turns subtitles
        // off.
        availableLanguages.add(0, new Language(activity.getString(R.string.subtitles_off), null, null, -1L, 0));

        // This is true when a preferred language is set, differs from the current one and is not
        // among the real entries. The preferred language then gets an extra "unavailable" row.
        boolean preferredAvailable = preferredLanguage != null && !preferredLanguage.equals(currentLanguage) && !availableLanguages.contains(preferredLanguage);
        // The extra row keeps the preferred language's id but shows its name followed by the
        // language_unavailable text.
        Language missingLanguage = null;
        if (preferredAvailable) {
            missingLanguage = new Language(LanguageUtil.getLangugeNameFromLocale(preferredLanguage, activity) + " " + activity.getString(R.string.language_unavailable), null, null, preferredLanguage.id, 0);
            availableLanguages.add(missingLanguage);
        }

        // With no current language, the dialog preselects the added unavailable row if there is
        // one, else the off row. Example: with French and German listed, no current language and a
        // preferred Spanish not in the list, the rows become off, French, German and unavailable
        // Spanish, and the last one is preselected.
        if (currentLanguage == null) {
            currentLanguage = preferredAvailable ? availableLanguages.get(availableLanguages.size() - 1) : availableLanguages.get(0);
        }

        CharSequence[] listItems = new CharSequence[availableLanguages.size()];
        for (int i = 0; i < availableLanguages.size(); i++) {
            listItems[i] = LanguageUtil.getLangugeNameFromLocale(availableLanguages.get(i), activity);
        }

        // Labels and languages are sorted together as a pair, so row i still maps to language i.
        // If sort returns null, the unsorted order is kept.
        Pair<CharSequence[], List<Language>> sorted = LanguageUtil.sort(new Pair<>(listItems, availableLanguages), true);
        if (sorted != null) {
            listItems = sorted.first;
            availableLanguages = sorted.second;
        }

        // Compares references. When the current language is not the preferred object and the
        // unavailable row exists, that row is checked; otherwise the current language's row is.
        // indexOf gives -1 for an absent item, which leaves no row checked.
        int checked = currentLanguage != preferredLanguage && preferredAvailable ? availableLanguages.indexOf(missingLanguage) : availableLanguages.indexOf(currentLanguage);
        // Position of the row to mark as missing: the added row if there is one, else the
        // preferred language itself, or -1.
        int missing = missingLanguage == null ?  availableLanguages.indexOf(preferredLanguage) : availableLanguages.indexOf(missingLanguage);

        // Copies that never change, needed because the anonymous listener below can only capture
        // locals that are never reassigned, and the originals are reassigned above.
        List<Language> sortedSubtitleLanguages = availableLanguages;
        Language previousLanguage = currentLanguage;
        builder.setSingleChoiceItems(listItems, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Language language = sortedSubtitleLanguages.get(which);
                eventListener.onNewSubtitleLanguage(language, previousLanguage, preferredLanguage);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.show();

        // Only when the unavailable row exists is the dialog's own adapter wrapped in
        // MissingItemAdapter with that row's position. The checked row is then set again on the
        // list after the swap.
        if (preferredAvailable) {
            MissingItemAdapter adapter = new MissingItemAdapter(alertDialog.getListView().getAdapter());
            adapter.setMissingItems(missing);
            alertDialog.getListView().setAdapter(adapter);
            alertDialog.getListView().setItemChecked(checked, true);
        }
    }

    @Override
    public void presentPlaybackSpeedDialog(final List<VideoPresenter.PlaybackSpeed> speeds, VideoPresenter.PlaybackSpeed currentSpeed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatDialog);

        String[] speedNames = new String[speeds.size()];

        for (int i = 0; i < speeds.size(); i++) {
            speedNames[i] = speeds.get(i).getName();
        }

        builder.setTitle(R.string.playback_speed_title);
        builder.setSingleChoiceItems(speedNames, speeds.indexOf(currentSpeed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                eventListener.onNewPlaybackSpeed(speeds.get(which));
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void presentPlaybackQualityDialog(final List<MediaPlayer.PlaybackQuality> streamQualities, MediaPlayer.PlaybackQuality currentQuality) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatDialog);

        builder.setTitle(R.string.playback_quality_title);
        CharSequence[] qualityNames = new CharSequence[streamQualities.size()];
        for (int i = 0; i < streamQualities.size(); i++) {
            MediaPlayer.PlaybackQuality quality = streamQualities.get(i);
            if (quality.isAuto()) {
                qualityNames[i] = getQualityString(activity, quality);
            } else {
                String qualityString = getQualityString(activity, quality);
                qualityNames[i] = quality.resolution >= 720 ? addDrawableToSpan(activity, qualityString, svgCache.getDrawableForId(R.raw.ic_quality_hd, R.color.black_87), 6) : qualityString;
            }
        }
        builder.setSingleChoiceItems(qualityNames, streamQualities.indexOf(currentQuality), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
        if (videoAdOverlay.getVisibility() == View.INVISIBLE) {
            videoAdOverlay.setVisibility(View.VISIBLE);
            videoAdOverlay.setAnimation(AnimationUtils.loadAnimation(videoAdOverlay.getContext(), R.anim.fade_in));
        }
    }

    @Override
    public void hideImageAdOverlay() {
        if (videoAdOverlay.getVisibility() == View.VISIBLE) {
            videoAdOverlay.setVisibility(View.INVISIBLE);
            videoAdOverlay.setAnimation(AnimationUtils.loadAnimation(videoAdOverlay.getContext(), R.anim.fade_out));
        }
    }

    @Override
    public void detachAdOverlay() {
        adUiContainer.removeAllViews();
    }

    @Override
    public void presentAdOverlay() {
        if (adUiContainer.getChildCount() == 0) {
            MediaPlayer mediaPlayer = lazyMediaPlayer.get();
            if (mediaPlayer instanceof VideoMediaPlayer) {
                AdWrapper adWrapper = ((VideoMediaPlayer) mediaPlayer).getAdWrapper();
                if (adWrapper != null) {
                    adWrapper.attachToView(adUiContainer);
                }
            }
        }
    }

    @Override
    public void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activity.startActivity(i);
    }

    @Override
    public void presentLegacySubtitleCaption(String primaryCaption, String secondaryCaption) {
        if (TextUtils.isEmpty(primaryCaption)) {
            videoCaptionTextPrimary.setVisibility(View.GONE);
        } else {
            videoCaptionTextPrimary.setVisibility(View.VISIBLE);
            videoCaptionTextPrimary.setText(primaryCaption);
        }

        if (TextUtils.isEmpty(secondaryCaption)) {
            videoCaptionTextSecondary.setVisibility(View.GONE);
        } else {
            videoCaptionTextSecondary.setVisibility(View.VISIBLE);
            videoCaptionTextSecondary.setText(secondaryCaption);
        }
    }

    @Override
    public void presentToggleFullscreen() {
        VideoActivity videoActivity = (VideoActivity) activity;
        videoActivity.rotate(VideoActivity.Orientation.LANDSCAPE);
    }

    @Override
    public void showUpNextControls(String title, String speaker, final long autoEndTime, boolean isAutoPlayEnabled) {
        titleView.setText(title);
        speakerView.setText(speaker);
        titleView.setOnClickListener(null);

        upNextCountdownWrapper.setVisibility(View.VISIBLE);
        upNextCountdownImageOverlay.setVisibility(View.VISIBLE);

        // Cancels a countdown left over from an earlier call, so only one loop updates the
        // counter.
        upNextCounter.removeCallbacks(upNextRunnable);
        upNextRunnable = new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();

                if (upNextCounter != null && autoEndTime > now) {
                    // Seconds are rounded up: 2,300 ms left shows 3 and 1 ms left shows 1, so 0 is
                    // never shown. The loop stops once autoEndTime has passed, leaving the last
                    // number, or once the view is unbound.
                    int numberSeconds = (int) Math.ceil((autoEndTime - now) / 1000d);
                    upNextCounter.setText(String.valueOf(numberSeconds));
                    // Re-posts itself every 16 ms, about once per frame at 60 Hz.
                    upNextCounter.postDelayed(this, 16);
                }
            }
        };
        upNextCounter.post(upNextRunnable);
    }

    @Override
    public void hideUpNextControls() {
        titleView.setText(null);
        speakerView.setText(null);
        titleView.setOnClickListener(null);

        upNextCountdownWrapper.setVisibility(View.GONE);
        upNextCountdownImageOverlay.setVisibility(View.GONE);
    }

    @Override
    public void hideCastMenu() {
        toolbar.getMenu().clear();
    }

    @Override
    public void presentShouldEnableFallbackSubtitlesDialog(final VideoPresenter.OnChangeSubtitleSettingListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatDialog);
        builder.setTitle(R.string.fallback_subtitle_enable_dialog_title);
        builder.setMessage(R.string.fallback_subtitle_enable_dialog_message);
        builder.setNegativeButton(R.string.fallback_subtitle_enable_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.turn_on, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onAcceptChange();
            }
        });

        builder.show();
    }

    @Override
    public void presentShouldEnableFallbackSubtitlesSnackbar() {
        // Shown for 6000 ms. Its action pauses playback before opening the subtitle settings
        // screen.
        Snackbar snackbar = Snackbar.make(portraitVideoWrapper, R.string.fallback_subtitle_enable_snackbar_message, 6000).setAction(R.string.settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lazyMediaPlayer.get().pause();
                activity.startActivity(new Intent(activity, SubtitleSettingsActivity.class));
            }
        });
        // snackbar_text is the Material library's message view; allowing three lines lets longer
        // messages wrap instead of being cut.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(3);
        snackbar.show();
    }

    @Override
    public void presentFallbackSubtitlesOnSnackbar(String fallbackMessage) {
        // Shows the text as given, for Snackbar's long duration, with up to three lines.
        Snackbar snackbar = Snackbar.make(portraitVideoWrapper, fallbackMessage, Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(3);
        snackbar.show();
    }

    @Override
    public void presentShouldEnableDualSubtitles(final VideoPresenter.OnChangeSubtitleSettingListener callback) {
        // Shown for 6000 ms. Turn on passes acceptance back through the callback.
        Snackbar snackbar = Snackbar.make(portraitVideoWrapper, R.string.dual_subtitle_enable_snackbar_message, 6000).setAction(R.string.turn_on, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAcceptChange();
            }
        });
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(3);
        snackbar.show();
    }

    @Override
    public void presentMessageSnackbar(CharSequence message, int length) {
        Snackbar.make(portraitVideoWrapper, message, length).show();
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        onCues(cueGroup.cues);
    }

    @Override
    public void onCues(List<Cue> cues) {
        if (videoCaptionTextPrimary != null) {
            Pair<Language, Language> currentLanguages = lazyMediaPlayer.get().getCurrentSubtitleLanguages();
            String subtitleText = VideoPresenter.getSubtitleTextFromCues(cues, currentLanguages.first);
            if (!TextUtils.isEmpty(subtitleText)) {
                videoCaptionTextPrimary.setText(subtitleText);
                videoCaptionTextPrimary.setVisibility(View.VISIBLE);
            } else {
                videoCaptionTextPrimary.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSecondaryCues(List<Cue> cues) {
        if (videoCaptionTextSecondary != null) {
            Pair<Language, Language> currentLanguages = lazyMediaPlayer.get().getCurrentSubtitleLanguages();

            String subtitleText = VideoPresenter.getSubtitleTextFromCues(cues, currentLanguages.second);
            if (!TextUtils.isEmpty(subtitleText)) {
                videoCaptionTextSecondary.setText(subtitleText);
                videoCaptionTextSecondary.setVisibility(View.VISIBLE);
            } else {
                videoCaptionTextSecondary.setVisibility(View.GONE);
            }
        }
    }
}
