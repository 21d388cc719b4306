/*
 * Builds CompositePlaybackTracker instances for Dagger from ten providers. get() asks every
 * provider for a value and passes the values in constructor order, so each call creates a new
 * tracker. The Tracker is resolved immediately, not wrapped in a Lazy, because the tracker's
 * constructor takes a Tracker directly. create builds the factory from providers, and
 * newCompositePlaybackTracker builds a tracker from values already in hand.
 */
package com.calrorix.android.analytics;

import android.content.Context;

import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.view.video.ComScoreHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CompositePlaybackTracker_Factory implements Factory<CompositePlaybackTracker> {
  /**
   * Each field matches one constructor parameter of CompositePlaybackTracker by type.
   */
  private final Provider<VideoMetricsReporter> videoMetricsReporterProvider;
  private final Provider<ComScoreHelper> comScoreHelperProvider;
  private final Provider<GoogleAnalyticsStateStore> googleAnalyticsStateStoreProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<LeanplumHelper> leanplumHelperProvider;
  private final Provider<UserDataStore> userDataStoreProvider;
  private final Provider<Context> contextProvider;
  private final Provider<HeadsetManager> headsetManagerProvider;
  private final Provider<GetLanguages> getLanguagesProvider;
  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * Only stores the providers; nothing is resolved until get().
   */
  public CompositePlaybackTracker_Factory(Provider<VideoMetricsReporter> videoMetricsReporterProvider, Provider<ComScoreHelper> comScoreHelperProvider, Provider<GoogleAnalyticsStateStore> googleAnalyticsStateStoreProvider, Provider<Tracker> trackerProvider, Provider<LeanplumHelper> leanplumHelperProvider, Provider<UserDataStore> userDataStoreProvider, Provider<Context> contextProvider, Provider<HeadsetManager> headsetManagerProvider, Provider<GetLanguages> getLanguagesProvider, Provider<DownloadTracker> downloadTrackerProvider) {  
    this.videoMetricsReporterProvider = videoMetricsReporterProvider;
    this.comScoreHelperProvider = comScoreHelperProvider;
    this.googleAnalyticsStateStoreProvider = googleAnalyticsStateStoreProvider;
    this.trackerProvider = trackerProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.contextProvider = contextProvider;
    this.headsetManagerProvider = headsetManagerProvider;
    this.getLanguagesProvider = getLanguagesProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
  }

  @Override
  public CompositePlaybackTracker get() {  
    // Creates a new tracker on every call; no instance is kept between calls.
    return provideInstance(videoMetricsReporterProvider, comScoreHelperProvider, googleAnalyticsStateStoreProvider, trackerProvider, leanplumHelperProvider, userDataStoreProvider, contextProvider, headsetManagerProvider, getLanguagesProvider, downloadTrackerProvider);
  }

  public static CompositePlaybackTracker provideInstance(Provider<VideoMetricsReporter> videoMetricsReporterProvider, Provider<ComScoreHelper> comScoreHelperProvider, Provider<GoogleAnalyticsStateStore> googleAnalyticsStateStoreProvider, Provider<Tracker> trackerProvider, Provider<LeanplumHelper> leanplumHelperProvider, Provider<UserDataStore> userDataStoreProvider, Provider<Context> contextProvider, Provider<HeadsetManager> headsetManagerProvider, Provider<GetLanguages> getLanguagesProvider, Provider<DownloadTracker> downloadTrackerProvider) {    
    // Arguments follow the constructor's parameter order: metrics reporter, ComScore helper, state
    // store, Tracker, Leanplum helper, user data, context, headset, languages, download tracker.
    return new CompositePlaybackTracker(videoMetricsReporterProvider.get(), comScoreHelperProvider.get(), googleAnalyticsStateStoreProvider.get(), trackerProvider.get(), leanplumHelperProvider.get(), userDataStoreProvider.get(), contextProvider.get(), headsetManagerProvider.get(), getLanguagesProvider.get(), downloadTrackerProvider.get());
  }

  /**
   * Static entry point for building the factory from providers.
   */
  public static CompositePlaybackTracker_Factory create(Provider<VideoMetricsReporter> videoMetricsReporterProvider, Provider<ComScoreHelper> comScoreHelperProvider, Provider<GoogleAnalyticsStateStore> googleAnalyticsStateStoreProvider, Provider<Tracker> trackerProvider, Provider<LeanplumHelper> leanplumHelperProvider, Provider<UserDataStore> userDataStoreProvider, Provider<Context> contextProvider, Provider<HeadsetManager> headsetManagerProvider, Provider<GetLanguages> getLanguagesProvider, Provider<DownloadTracker> downloadTrackerProvider) {  
    return new CompositePlaybackTracker_Factory(videoMetricsReporterProvider, comScoreHelperProvider, googleAnalyticsStateStoreProvider, trackerProvider, leanplumHelperProvider, userDataStoreProvider, contextProvider, headsetManagerProvider, getLanguagesProvider, downloadTrackerProvider);
  }

  /**
   * Skips providers entirely, for callers that already hold every dependency.
   */
  public static CompositePlaybackTracker newCompositePlaybackTracker(VideoMetricsReporter videoMetricsReporter, ComScoreHelper comScoreHelper, GoogleAnalyticsStateStore googleAnalyticsStateStore, Tracker tracker, LeanplumHelper leanplumHelper, UserDataStore userDataStore, Context context, HeadsetManager headsetManager, GetLanguages getLanguages, DownloadTracker downloadTracker) {  
    return new CompositePlaybackTracker(videoMetricsReporter, comScoreHelper, googleAnalyticsStateStore, tracker, leanplumHelper, userDataStore, context, headsetManager, getLanguages, downloadTracker);
  }
}
