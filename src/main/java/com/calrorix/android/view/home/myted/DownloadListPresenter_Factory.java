/*
 * Builds DownloadListPresenter instances for dependency injection from eight providers, one per
 * constructor argument. create and the constructor only store the providers. Each get call asks
 * every provider for its current instance and constructs a new presenter through provideInstance,
 * while newDownloadListPresenter builds one directly from ready instances. Every path passes
 * arguments in the presenter constructor's order: getDownloads, storeMyList, tracker,
 * storeHistory, storeFavorites, leanplumHelper, downloadTracker, downloadController.
 */
package com.calrorix.android.view.home.myted;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetDownloads;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadListPresenter_Factory implements Factory<DownloadListPresenter> {
  /**
   * The providers are held rather than their values, so each presenter receives whatever instance
   * a provider yields at construction time.
   */
  private final Provider<GetDownloads> getDownloadsProvider;

  private final Provider<StoreMyList> storeMyListProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<StoreFavorites> storeFavoritesProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  private final Provider<DownloadController> downloadControllerProvider;

  /**
   * Only stores the providers; no dependency is resolved until get runs.
   */
  public DownloadListPresenter_Factory(
      Provider<GetDownloads> getDownloadsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<DownloadController> downloadControllerProvider) {
    this.getDownloadsProvider = getDownloadsProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
    this.downloadControllerProvider = downloadControllerProvider;
  }

  @Override
  public DownloadListPresenter get() {
    // Delegates so that get and the static path share one construction sequence.
    return provideInstance(
        getDownloadsProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        leanplumHelperProvider,
        downloadTrackerProvider,
        downloadControllerProvider);
  }

  /**
   * Calls get on each provider in constructor order and then passes the results; a provider that
   * throws stops construction before the presenter exists.
   */
  public static DownloadListPresenter provideInstance(
      Provider<GetDownloads> getDownloadsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<DownloadController> downloadControllerProvider) {
    // Each call builds a separate presenter, so the factory never keeps one.
    return new DownloadListPresenter(
        getDownloadsProvider.get(),
        storeMyListProvider.get(),
        trackerProvider.get(),
        storeHistoryProvider.get(),
        storeFavoritesProvider.get(),
        leanplumHelperProvider.get(),
        downloadTrackerProvider.get(),
        downloadControllerProvider.get());
  }

  /**
   * Static equivalent of the constructor, so callers can obtain a factory from the eight
   * providers.
   */
  public static DownloadListPresenter_Factory create(
      Provider<GetDownloads> getDownloadsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<DownloadController> downloadControllerProvider) {
    return new DownloadListPresenter_Factory(
        getDownloadsProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        leanplumHelperProvider,
        downloadTrackerProvider,
        downloadControllerProvider);
  }

  /**
   * Skips providers entirely, for callers that already hold the eight dependencies; it builds the
   * presenter the same way as provideInstance but with the objects given.
   */
  public static DownloadListPresenter newDownloadListPresenter(
      GetDownloads getDownloads,
      StoreMyList storeMyList,
      Tracker tracker,
      StoreHistory storeHistory,
      StoreFavorites storeFavorites,
      LeanplumHelper leanplumHelper,
      DownloadTracker downloadTracker,
      DownloadController downloadController) {
    return new DownloadListPresenter(
        getDownloads,
        storeMyList,
        tracker,
        storeHistory,
        storeFavorites,
        leanplumHelper,
        downloadTracker,
        downloadController);
  }
}
