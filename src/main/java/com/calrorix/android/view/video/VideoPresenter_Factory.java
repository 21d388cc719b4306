/*
 * Builds VideoPresenter objects for Dagger by pulling one value from each of seventeen providers
 * and passing them, in one fixed order, to the presenter's constructor. create wraps the providers
 * in a factory, get hands the stored providers to provideInstance, and provideInstance resolves
 * each one and constructs the presenter. newVideoPresenter takes the same values already resolved.
 * The factory keeps no state beyond the providers and caches nothing, so every get() constructs a
 * new presenter.
 */
package com.calrorix.android.view.video;

import android.content.Context;
import android.os.Handler;

import com.squareup.picasso.Picasso;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetSubtitles;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.GetVideoPrerolls;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreLanguages;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoPresenter_Factory implements Factory<VideoPresenter> {
  /**
   * Providers are stored unresolved, so nothing is pulled from them until get() runs and creating
   * the factory constructs none of the presenter's dependencies.
   */
  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<GetLanguages> getLanguagesProvider;

  private final Provider<StoreLanguages> storeLanguagesProvider;

  private final Provider<GetSubtitles> getSubtitlesProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ProgressChangeDelegate> progressChangeDelegateProvider;

  private final Provider<PlaybackTracker> playbackTrackerProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  private final Provider<GetHistory> getHistoryProvider;

  private final Provider<GetTalks> getTalksProvider;

  private final Provider<GetVideoPrerolls> getVideoPrerollsProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * Only stores the providers. Adding a presenter dependency means adding a field, a parameter
   * here, in create and in provideInstance, and an argument in every call, all in the same
   * position so the order matches VideoPresenter's constructor.
   */
  public VideoPresenter_Factory(
      Provider<StoreHistory> storeHistoryProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<Tracker> trackerProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<StoreLanguages> storeLanguagesProvider,
      Provider<GetSubtitles> getSubtitlesProvider,
      Provider<Picasso> picassoProvider,
      Provider<Context> contextProvider,
      Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<PlaybackTracker> playbackTrackerProvider,
      Provider<Handler> handlerProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetVideoPrerolls> getVideoPrerollsProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    this.storeHistoryProvider = storeHistoryProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.trackerProvider = trackerProvider;
    this.getLanguagesProvider = getLanguagesProvider;
    this.storeLanguagesProvider = storeLanguagesProvider;
    this.getSubtitlesProvider = getSubtitlesProvider;
    this.picassoProvider = picassoProvider;
    this.contextProvider = contextProvider;
    this.progressChangeDelegateProvider = progressChangeDelegateProvider;
    this.playbackTrackerProvider = playbackTrackerProvider;
    this.handlerProvider = handlerProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.getHistoryProvider = getHistoryProvider;
    this.getTalksProvider = getTalksProvider;
    this.getVideoPrerollsProvider = getVideoPrerollsProvider;
    this.headsetManagerProvider = headsetManagerProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
  }

  @Override
  public VideoPresenter get() {
    // Each call builds a new VideoPresenter. Whether the values inside it are fresh or shared with
    // other objects depends on the providers handed in, not on this factory.
    return provideInstance(
        storeHistoryProvider,
        leanplumHelperProvider,
        trackerProvider,
        getLanguagesProvider,
        storeLanguagesProvider,
        getSubtitlesProvider,
        picassoProvider,
        contextProvider,
        progressChangeDelegateProvider,
        playbackTrackerProvider,
        handlerProvider,
        userDataStoreProvider,
        getHistoryProvider,
        getTalksProvider,
        getVideoPrerollsProvider,
        headsetManagerProvider,
        downloadTrackerProvider);
  }

  /**
   * Static so callers can build a presenter from providers without a factory instance.
   */
  public static VideoPresenter provideInstance(
      Provider<StoreHistory> storeHistoryProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<Tracker> trackerProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<StoreLanguages> storeLanguagesProvider,
      Provider<GetSubtitles> getSubtitlesProvider,
      Provider<Picasso> picassoProvider,
      Provider<Context> contextProvider,
      Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<PlaybackTracker> playbackTrackerProvider,
      Provider<Handler> handlerProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetVideoPrerolls> getVideoPrerollsProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    // Each provider's get() is called exactly once, left to right, as the arguments are evaluated.
    // If any provider throws, construction stops before the presenter exists.
    return new VideoPresenter(
        storeHistoryProvider.get(),
        leanplumHelperProvider.get(),
        trackerProvider.get(),
        getLanguagesProvider.get(),
        storeLanguagesProvider.get(),
        getSubtitlesProvider.get(),
        picassoProvider.get(),
        contextProvider.get(),
        progressChangeDelegateProvider.get(),
        playbackTrackerProvider.get(),
        handlerProvider.get(),
        userDataStoreProvider.get(),
        getHistoryProvider.get(),
        getTalksProvider.get(),
        getVideoPrerollsProvider.get(),
        headsetManagerProvider.get(),
        downloadTrackerProvider.get());
  }

  /**
   * Returns a new factory on every call, unlike the dependency-free factories for AdPersistence
   * and SecondaryTextComponent, which reuse one static instance.
   */
  public static VideoPresenter_Factory create(
      Provider<StoreHistory> storeHistoryProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<Tracker> trackerProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<StoreLanguages> storeLanguagesProvider,
      Provider<GetSubtitles> getSubtitlesProvider,
      Provider<Picasso> picassoProvider,
      Provider<Context> contextProvider,
      Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<PlaybackTracker> playbackTrackerProvider,
      Provider<Handler> handlerProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetVideoPrerolls> getVideoPrerollsProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new VideoPresenter_Factory(
        storeHistoryProvider,
        leanplumHelperProvider,
        trackerProvider,
        getLanguagesProvider,
        storeLanguagesProvider,
        getSubtitlesProvider,
        picassoProvider,
        contextProvider,
        progressChangeDelegateProvider,
        playbackTrackerProvider,
        handlerProvider,
        userDataStoreProvider,
        getHistoryProvider,
        getTalksProvider,
        getVideoPrerollsProvider,
        headsetManagerProvider,
        downloadTrackerProvider);
  }

  /**
   * Skips providers entirely and constructs directly from values the caller already holds. The
   * argument order is the same as in provideInstance.
   */
  public static VideoPresenter newVideoPresenter(
      StoreHistory storeHistory,
      LeanplumHelper leanplumHelper,
      Tracker tracker,
      GetLanguages getLanguages,
      StoreLanguages storeLanguages,
      GetSubtitles getSubtitles,
      Picasso picasso,
      Context context,
      ProgressChangeDelegate progressChangeDelegate,
      PlaybackTracker playbackTracker,
      Handler handler,
      UserDataStore userDataStore,
      GetHistory getHistory,
      GetTalks getTalks,
      GetVideoPrerolls getVideoPrerolls,
      HeadsetManager headsetManager,
      DownloadTracker downloadTracker) {
    return new VideoPresenter(
        storeHistory,
        leanplumHelper,
        tracker,
        getLanguages,
        storeLanguages,
        getSubtitles,
        picasso,
        context,
        progressChangeDelegate,
        playbackTracker,
        handler,
        userDataStore,
        getHistory,
        getTalks,
        getVideoPrerolls,
        headsetManager,
        downloadTracker);
  }
}
