/*
 * Plays one video in a standalone layout, with optional VAST ads and subtitles. newInstance packs
 * the video, ad, language and flags into the arguments Bundle, and onCreate unpacks them into
 * fields. onCreateView ties control visibility to the ActionBar and system UI, then runs three
 * stages: a background step that settles the ad and reports metrics, a main-thread step that
 * builds the IMA player and requests ads, and another background step that picks the subtitle
 * language. The playback position is kept in default shared preferences: onPause saves the talk id
 * and position through savePlayerState, and onResume restores the start position through
 * checkStartPosition when the ids match.
 */
package com.calrorix.android.view.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.analytics.VideoEventListener;
import com.calrorix.android.core.analytics.VideoMetricsReporter;
import com.calrorix.android.core.data.helper.VastHelper;
import com.calrorix.android.core.data.helper.VideoHelper;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.model.TedVastAd;
import com.calrorix.android.core.data.model.Video;
import com.calrorix.android.core.ima.IMAVideoPlayer;
import com.calrorix.android.core.ima.IMAVideoPlayerController;
import com.calrorix.android.core.ima.IMAVideoPlayerWithAdPlayback;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.activity.VideoActivity;
import com.calrorix.android.view.widget.VideoView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoFragment extends Fragment
{
    public static final String EXTRA_LANGUAGE_ID = "language_id";
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_VAST_AD = "vastAd";
    public static final String EXTRA_IS_VAST = "is_vast_video";
    public static final String EXTRA_SECTION = "section";
    public static final String EXTRA_IS_PLAYLIST = "isPlaylist";
    /**
     * HANDLER posts work to the main thread. EXECUTOR is a static cached pool shared by every
     * instance, creating threads on demand.
     */
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = VideoFragment.class.getSimpleName();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final GoogleAnalyticsHelper googleAnalyticsHelper;
    private final VastHelper vastHelper;
    private final VideoHelper videoHelper;
    private final VideoMetricsReporter videoMetricsReporter;
    private final VideoEventListener videoEventListener;
    private View root;
    private Video video;
    private String section;
    /**
     * -1 means no language was given; the subtitle step then falls back to the stored subtitle
     * preference and writes the result back here.
     */
    private long currentLanguageId;
    /**
     * May be replaced on a background thread when none was passed, and is cleared for file videos.
     */
    private TedVastAd vastAd;
    /**
     * Starts from the arguments, but savePlayerState overwrites it from the video view's own flag.
     */
    private boolean isVastVideo;
    private VideoView videoView;
    private boolean isPlaylist;
    private IMAVideoPlayerWithAdPlayback videoPlayerWithAdPlaybackIMA;
    private IMAVideoPlayerController imaVideoPlayerController;

    public VideoFragment()
    {
        googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
        vastHelper = TedContainer.getInstance().getVastHelper();
        videoHelper = TedContainer.getInstance().getVideoHelper();
        videoMetricsReporter = TedContainer.getInstance().getVideoMetricsReporter();
        videoEventListener = TedContainer.getInstance().getVideoEventListener();

        currentLanguageId = -1;
        isPlaylist = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, so instances need to be built through newInstance or be
        // given arguments some other way.
        currentLanguageId = getArguments().getLong(VideoFragment.EXTRA_LANGUAGE_ID, -1L);
        // Later steps dereference video without a null check, so the arguments must carry one.
        video = (Video) getArguments().getSerializable(VideoFragment.EXTRA_VIDEO);
        vastAd = (TedVastAd) getArguments().getSerializable(VideoFragment.EXTRA_VAST_AD);
        isVastVideo = getArguments().getBoolean(VideoFragment.EXTRA_IS_VAST);
        section = getArguments().getString(VideoFragment.EXTRA_SECTION);
        isPlaylist = getArguments().getBoolean(VideoFragment.EXTRA_IS_PLAYLIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching to the container; the returned root is attached by the
        // fragment manager.
        root = inflater.inflate(R.layout.video_standalone, null);

        // The host must be an AppCompatActivity. The listener below also casts it to
        // VideoActivity.
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        // The same view id is also cast to IMAVideoPlayer later, so this view must be both a
        // VideoView and an IMAVideoPlayer.
        videoView = (VideoView) root.findViewById(R.id.videoView);
        videoView.setOnVideoControlsStateChangeListener(new VideoView.OnVideoControlsStateChangeListener()
        {
            @Override
            public void hide()
            {
                LOG.d(TAG, "hide controls");
                Activity activity = getActivity();
                // The ActionBar and system UI are only hidden while no playlist is showing
                if (activity != null && !((VideoActivity) activity).isPlaylistShowing())
                {
                    // On JELLY_BEAN and newer the status bar is hidden and low profile applied; on
                    // HONEYCOMB up to JELLY_BEAN only low profile is applied; on older versions
                    // only the ActionBar is hidden.
                    actionBar.hide();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                }
            }

            @Override
            public void show()
            {
                LOG.d(TAG, "show controls");
                Activity activity = getActivity();
                if (activity != null)
                {
                    // Unlike hide, show does not check for a playlist, so the ActionBar returns
                    // even while a playlist is showing.
                    actionBar.show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }

            @Override
            public void destroy()
            {
                // The null check skips the completion callback when the fragment is already
                // detached.
                Activity activity = getActivity();
                if (activity != null)
                {
                    ((VideoActivity) activity).videoComplete();
                }
            }
        });

        // HONEYCOMB and newer start with system UI visible; older versions set full-screen and
        // no-layout-limits flags on the activity window instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }

        // Ad lookup and metrics reporting run off the main thread; the UI work they lead to is
        // posted back through HANDLER.
        EXECUTOR.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // For a VAST video no ad is looked up and no metrics are reported; the passed
                // vastAd is kept as it is.
                if (!isVastVideo)
                {
                    if (!video.isFile())
                    {
                        Talk currentTalk = TalkHelper.getTalkById(video.getId());
                        // An ad is fetched only when none was passed and the video is not part of
                        // a playlist; it goes to the activity only if the fragment is still
                        // attached.
                        if (vastAd == null && !isPlaylist)
                        {
                            vastAd = vastHelper.getVastAd("talk", currentTalk, "", "", 0);
                            VideoActivity activity = (VideoActivity) getActivity();
                            if (activity != null) {
                                activity.setVastAd(vastAd);
                            }
                        }
                        // Reported for every non-file, non-VAST video, including when vastAd is
                        // still null.
                        videoMetricsReporter.reportSomething(TedApplication.getInstance().getResources().getString(R.string.videoMetricApiKey), currentTalk, section, vastAd, videoHelper.getDefaultVideoQuality());
                    } else {
                        // File videos play with no ad, even when one was passed in.
                        vastAd = null;
                    }
                }
                HANDLER.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The background step may finish after the fragment is detached or its
                        // view destroyed, so the player is built only when both still exist.
                        if (getActivity() == null || getView() == null)
                        {
                            return;
                        }
                        videoPlayerWithAdPlaybackIMA = (IMAVideoPlayerWithAdPlayback) root.findViewById(R.id.videoPlayerWithAdPlayback);
                        imaVideoPlayerController = new IMAVideoPlayerController(getActivity(), videoPlayerWithAdPlaybackIMA);
                        // Looks up the same view as videoView, now as the IMA content player.
                        IMAVideoPlayer imaVideoPlayer = (IMAVideoPlayer) root.findViewById(R.id.videoView);
                        ViewGroup adUiContainer = (ViewGroup) root.findViewById(R.id.adUiContainer);
                        videoPlayerWithAdPlaybackIMA.init(imaVideoPlayer, adUiContainer);
                        // Content is set before the ad tag, the tag is set only when an ad exists,
                        // and ads are then requested.
                        imaVideoPlayerController.setContentVideo(video, vastAd);
                        if (vastAd != null) {
                            imaVideoPlayerController.setAdTagUrl(vastAd.getSourceUrl());
                        }
                        imaVideoPlayerController.requestAndPlayAds();

                        // Subtitle selection runs back on the executor, after the player has been
                        // set up.
                        EXECUTOR.submit(new Runnable() {
                        @Override
                        public void run() {
                            // An explicit language id loads that language, or null when the helper
                            // cannot find it.
                            if (currentLanguageId != -1) {
                                Language language = TedContainer.getInstance().getLanguageHelper().getLanguageById(currentLanguageId);
                                if (language != null) {
                                    videoView.loadSubtitles(language);
                                } else {
                                    videoView.loadSubtitles(null);
                                }
                            } else {
                                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(TedApplication.getInstance());
                                // Reads the stored subtitle language with -1 as the default; the
                                // value also replaces the field.
                                currentLanguageId = pref.getLong(TedApplication.getInstance().getResources().getString(R.string.subtitle_language_key), -1);
                                if (currentLanguageId != -1) {
                                    // The stored language counts only if the talk offers a
                                    // language with the same abbreviation: with stored id 7
                                    // resolving to "es", a talk listing "es" loads it, otherwise
                                    // null is passed.
                                    boolean supported = false;
                                    Language language = TedContainer.getInstance().getLanguageHelper().getLanguageById(currentLanguageId);
                                    for (Language l : TedContainer.getInstance().getLanguageHelper().getLanguagesByTalkId(video.getId())) {
                                        if (language != null && l.getAbbreviation().equals(language.getAbbreviation())) {
                                            supported = true;
                                            break;
                                        }
                                    }
                                    if (language != null && supported) {
                                        videoView.loadSubtitles(language);
                                    } else {
                                        videoView.loadSubtitles(null);
                                    }
                                } else {
                                    videoView.loadSubtitles(null);
                                }
                            }
                        }
                        });
                    }
                });
            }
        });

        return root;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs before controls are shown, so a matching saved position is set on the video before
        // playback resumes.
        checkStartPosition();
        if (videoView != null && videoView.isPrepared())
        {
            videoView.showControls();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Saved before pausing so the stored position matches the current playback point.
        savePlayerState();
        if (videoView != null)
        {
            videoView.showControls();
            videoView.pause();

            if (video != null)
            {
                googleAnalyticsHelper.trackPauseEvent("Video", video.isFile(),
                        video.getTitle());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoView != null)
        {
            // Releases the player when the view is destroyed, then sends the exit events if a
            // video is set.
            videoView.release();

            if (video != null)
            {
                videoEventListener.onExit(video.getTitle());
                googleAnalyticsHelper.trackExitEvent("Video", video.isFile(), video.getTitle());
            }
        }
    }

    public VideoView getVideoView()
    {
        return videoView;
    }

    /**
     * Expects video to be non-null. A stored id of 0 means nothing is saved, and the position also
     * defaults to 0.
     */
    private void checkStartPosition()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TedApplication.getInstance());
        long videoId = prefs.getLong(TedApplication.getInstance().getResources().getString(R.string.recent_talk_id), 0);
        if (videoId == video.getId())
        {
            int position = prefs.getInt(TedApplication.getInstance().getResources().getString(R.string.recent_talk_position), 0);
            video.setStartPosition(position);
        }
    }

    /**
     * Returns true only when it records the video as finished. It returns false without writing
     * when the view or video is null or a VAST ad is playing.
     */
    public boolean savePlayerState()
    {
        boolean videoFinished = false;
        if (videoView != null) {
            // Takes the flag from the view so that ad playback never overwrites the saved talk
            // position.
            isVastVideo = videoView.isVastVideo();
        }
        if (videoView != null && video != null && !isVastVideo)
        {
            int position = videoView.getPosition();
            int lastReported = videoView.getLastPercentageReported();
            LOG.d(TAG, "Save player position: " + position);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TedApplication.getInstance()).edit();
            // For example, lastReported 400 at position 120000 stores the talk id and 120000 and
            // returns false; lastReported 950 or more resets both values to 0 and returns true.
            if (lastReported < 950 && !isVastVideo)
            {
                editor.putLong(TedApplication.getInstance().getResources().getString(R.string.recent_talk_id), video.getId());
                editor.putInt(TedApplication.getInstance().getResources().getString(R.string.recent_talk_position), position);
            }
            else
            {
                // Video has finished playing
                editor.putLong(TedApplication.getInstance().getResources().getString(R.string.recent_talk_id), 0);
                editor.putInt(TedApplication.getInstance().getResources().getString(R.string.recent_talk_position), 0);

                videoFinished = true;
            }
            // commit writes synchronously, so the saved state is on disk before onPause continues.
            editor.commit();
        }
        return videoFinished;
    }

    /**
     * Every value is placed in the Bundle so the fragment can be rebuilt from its arguments. Pass
     * -1 as languageId to fall back to the stored subtitle preference.
     */
    public static VideoFragment newInstance(long languageId, Video video, TedVastAd vastAd, boolean isVastVideo, String section, boolean isPlaylist)
    {
        LOG.d(TAG, "VideoFragment newInstance Language id = " + languageId);
        VideoFragment videoFragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_VAST_AD, vastAd);
        bundle.putSerializable(EXTRA_VIDEO, video);
        bundle.putBoolean(EXTRA_IS_VAST, isVastVideo);
        bundle.putLong(EXTRA_LANGUAGE_ID, languageId);
        bundle.putString(EXTRA_SECTION, section);
        bundle.putBoolean(EXTRA_IS_PLAYLIST, isPlaylist);
        videoFragment.setArguments(bundle);
        return videoFragment;
    }
}
