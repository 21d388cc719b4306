/*
 * Sends each playback event to several reporters. start reports the play to the video metrics
 * reporter, the Leanplum helper and ComScore. It then sends one Google Analytics "initiated" event
 * with audio, source, subtitle, ad, speed and quality dimensions, and bumps the per-session view
 * count. stop, pause, resume and ad start only notify ComScore: stop and pause halt content
 * tracking, and resume restarts it.
 */
package com.calrorix.android.analytics;

import android.content.Context;
import android.media.AudioManager;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.Connectivity;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.MediaPlayer;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import javax.inject.Inject;

public class CompositePlaybackTracker implements PlaybackTracker {
    private final VideoMetricsReporter videoMetricsReporter;
    private final ComScoreHelper comScoreHelper;
    private final GoogleAnalyticsStateStore googleAnalyticsStateStore;
    private final Tracker tracker;
    private final LeanplumHelper leanplumHelper;
    private final UserDataStore userDataStore;
    private final Context context;
    private final HeadsetManager headsetManager;
    private final GetLanguages getLanguages;
    private final DownloadTracker downloadTracker;

    @Inject
    public CompositePlaybackTracker(VideoMetricsReporter videoMetricsReporter,
            ComScoreHelper comScoreHelper, GoogleAnalyticsStateStore googleAnalyticsStateStore,
            Tracker tracker, LeanplumHelper leanplumHelper, UserDataStore userDataStore,
            Context context, HeadsetManager headsetManager, GetLanguages getLanguages,
            DownloadTracker downloadTracker) {
        this.videoMetricsReporter = videoMetricsReporter;
        this.comScoreHelper = comScoreHelper;
        this.googleAnalyticsStateStore = googleAnalyticsStateStore;
        this.tracker = tracker;
        this.leanplumHelper = leanplumHelper;
        this.userDataStore = userDataStore;
        this.context = context;
        this.headsetManager = headsetManager;
        this.getLanguages = getLanguages;
        this.downloadTracker = downloadTracker;
    }

    @Override
    public void start(Media media, String sourceContext, String sourceContent, MediaPlayer mediaPlayer) {

        // The second argument is true only when the device is on mobile data and the user has
        // turned on data limiting.
        videoMetricsReporter.reportMediaPlay(media,
                Connectivity.isOnMobile(context) && userDataStore.getLimitDataUsage());
        leanplumHelper.trackMediaInitiate(media);
        comScoreHelper.playVideoContent(media);

        // Used only to read the music stream volume for the volume dimension.
        final AudioManager audioManager = (AudioManager) context.getSystemService(
                Context.AUDIO_SERVICE);

        // The inner builder is filled first and then passed through trackMediaPlayerDimensions.
        // That call adds the subtitle and ad slots and returns the same builder, so the chain
        // continues with speed and quality before send.
        tracker.send(AppCustomDimensionsStrategy.trackMediaPlayerDimensions(
                new HitBuilders.EventBuilder()
                        .setCategory(ProgressChangeDelegate.getEventCategory(media, downloadTracker))
                        .setCustomDimension(AppCustomDimensionsStrategy.CUSTOM_DIMENSION_TALK_ID,
                                media instanceof TalkMedia ? String.valueOf(((TalkMedia) media).getTalkId())
                                        : null)
                        .setCustomDimension(AppCustomDimensionsStrategy.CUSTOM_DIMENSION_VOLUME,
                                audioManager.getStreamVolume(
                                        AudioManager.STREAM_MUSIC) > 0 ? "on" : "off")
                        .setCustomDimension(AppCustomDimensionsStrategy.CUSTOM_DIMENSION_SOUND_OUTPUT,
                                headsetManager.isHeadsetConnected() ? "headphones" : "speaker")
                        .setCustomDimension(AppCustomDimensionsStrategy.CUSTOM_DIMENSION_PLAYBACK_STATE, sourceContext)
                        .setCustomDimension(AppCustomDimensionsStrategy.CUSTOM_DIMENSION_SOURCE_CONTEXT, sourceContent)
                        .setCustomDimension(DefaultCustomDimensionsStrategy.CUSTOM_DIMENSION_SUBTITLES,
                                getLanguages.getSubtitleLanguageAbbreviation()),
                userDataStore,
                mediaPlayer)
                .setCustomDimension(AppCustomDimensionsStrategy.CUSTOM_DIMENSION_PLAYBACK_RATE,
                        String.valueOf(mediaPlayer.getCurrentPlaybackSpeed()))
                .setCustomDimension(AppCustomDimensionsStrategy.CUSTOM_DIMENSION_PLAYBACK_QUALITY,
                        MediaPlayer.PlaybackQuality.getStringNoTranslate(
                                mediaPlayer.getCurrentPlaybackQuality()))
                .setAction("initiated")
                .setLabel(ProgressChangeDelegate.getEventLabel(media)));
        // The count rises after the send, once per started play, for hits that read it later.
        googleAnalyticsStateStore.incrementViewsPerSession();
    }

    @Override
    public void stop(Media media, boolean isPostroll) {
        // Only ends ComScore tracking; isPostroll is not used here.
        comScoreHelper.stopPlayback(media);
    }

    @Override
    public void advertisementStart(Media media) {
        comScoreHelper.playVideoAdvertisement(media);
    }

    @Override
    public void pause(Media media) {
        comScoreHelper.stopPlayback(media);
    }

    @Override
    public void resume(Media media) {
        comScoreHelper.playVideoContent(media);
    }


}
