/*
 * Builds ProgressChangeDelegate instances for dependency injection from seven providers, one per
 * constructor argument. get() resolves every provider at call time and passes the results to the
 * constructor in parameter order. create() wraps a set of providers in a reusable factory, and
 * newProgressChangeDelegate builds directly from values already in hand. Each call to get()
 * constructs a fresh instance; nothing here caches it.
 */
package com.calrorix.android.view.video;

import android.content.Context;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProgressChangeDelegate_Factory implements Factory<ProgressChangeDelegate> {
  private final Provider<Tracker> trackerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<GetLanguages> getLanguagesProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * Only stores the providers. No dependency is resolved until get() runs, so building the factory
   * does not create any of them.
   */
  public ProgressChangeDelegate_Factory(
      Provider<Tracker> trackerProvider,
      Provider<Context> contextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    this.trackerProvider = trackerProvider;
    this.contextProvider = contextProvider;
    this.headsetManagerProvider = headsetManagerProvider;
    this.getLanguagesProvider = getLanguagesProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
  }

  @Override
  public ProgressChangeDelegate get() {
    // Delegates to the static builder, so get() and provideInstance always build the same way.
    return provideInstance(
        trackerProvider,
        contextProvider,
        headsetManagerProvider,
        getLanguagesProvider,
        userDataStoreProvider,
        leanplumHelperProvider,
        downloadTrackerProvider);
  }

  /**
   * Calls get() on each provider exactly once, in the constructor's parameter order. The last
   * argument, downloadTracker, also comes last here, although its field is declared earlier in the
   * delegate.
   */
  public static ProgressChangeDelegate provideInstance(
      Provider<Tracker> trackerProvider,
      Provider<Context> contextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new ProgressChangeDelegate(
        trackerProvider.get(),
        contextProvider.get(),
        headsetManagerProvider.get(),
        getLanguagesProvider.get(),
        userDataStoreProvider.get(),
        leanplumHelperProvider.get(),
        downloadTrackerProvider.get());
  }

  /**
   * Static entry point that pairs the providers with a new factory without resolving any of them.
   */
  public static ProgressChangeDelegate_Factory create(
      Provider<Tracker> trackerProvider,
      Provider<Context> contextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new ProgressChangeDelegate_Factory(
        trackerProvider,
        contextProvider,
        headsetManagerProvider,
        getLanguagesProvider,
        userDataStoreProvider,
        leanplumHelperProvider,
        downloadTrackerProvider);
  }

  /**
   * Skips the providers entirely for callers that already hold the seven dependencies.
   */
  public static ProgressChangeDelegate newProgressChangeDelegate(
      Tracker tracker,
      Context context,
      HeadsetManager headsetManager,
      GetLanguages getLanguages,
      UserDataStore userDataStore,
      LeanplumHelper leanplumHelper,
      DownloadTracker downloadTracker) {
    return new ProgressChangeDelegate(
        tracker,
        context,
        headsetManager,
        getLanguages,
        userDataStore,
        leanplumHelper,
        downloadTracker);
  }
}
