/*
 * Builds HistoryListPresenter instances for Dagger from seven providers. Each get() call goes
 * through provideInstance, which calls get() on every provider and passes the results to the
 * presenter constructor. A new presenter is constructed on every get() call. Whether the
 * dependencies are shared depends on what the providers return. create wraps a set of providers in
 * a factory. newHistoryListPresenter skips providers entirely and takes dependencies that are
 * already resolved.
 */
package com.calrorix.android.view.home.myted;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory so the graph can ask for a HistoryListPresenter without knowing its
 * constructor.
 */
public final class HistoryListPresenter_Factory implements Factory<HistoryListPresenter> {
  /**
   * Providers are kept unresolved, so each dependency is looked up only when a presenter is
   * actually built.
   */
  private final Provider<GetHistory> getHistoryProvider;
  private final Provider<StoreMyList> storeMyListProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<StoreHistory> storeHistoryProvider;
  private final Provider<StoreFavorites> storeFavoritesProvider;
  private final Provider<LeanplumHelper> leanplumHelperProvider;
  private final Provider<DownloadController> downloadControllerProvider;

  /**
   * Only stores the providers; nothing is resolved here, so building the factory has no side
   * effects on the dependencies.
   */
  public HistoryListPresenter_Factory(
      Provider<GetHistory> getHistoryProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider) {
    this.getHistoryProvider = getHistoryProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.downloadControllerProvider = downloadControllerProvider;
  }

  @Override
  public HistoryListPresenter get() {
    // Delegates to the static method so the instance path and static callers share one
    // construction routine.
    return provideInstance(
        getHistoryProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        leanplumHelperProvider,
        downloadControllerProvider);
  }

  public static HistoryListPresenter provideInstance(
      Provider<GetHistory> getHistoryProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider) {
    // Arguments are resolved left to right and must stay in the HistoryListPresenter constructor's
    // order: GetHistory, StoreMyList, Tracker, StoreHistory, StoreFavorites, LeanplumHelper,
    // DownloadController. If that constructor changes, this call and newHistoryListPresenter must
    // change with it.
    return new HistoryListPresenter(
        getHistoryProvider.get(),
        storeMyListProvider.get(),
        trackerProvider.get(),
        storeHistoryProvider.get(),
        storeFavoritesProvider.get(),
        leanplumHelperProvider.get(),
        downloadControllerProvider.get());
  }

  /**
   * Static entry point that gives the same result as calling the constructor; the providers are
   * stored as given.
   */
  public static HistoryListPresenter_Factory create(
      Provider<GetHistory> getHistoryProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider) {
    return new HistoryListPresenter_Factory(
        getHistoryProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        leanplumHelperProvider,
        downloadControllerProvider);
  }

  /**
   * For callers that already hold the seven dependencies; no provider is consulted, and the
   * arguments go straight to the constructor in the same order.
   */
  public static HistoryListPresenter newHistoryListPresenter(
      GetHistory getHistory,
      StoreMyList storeMyList,
      Tracker tracker,
      StoreHistory storeHistory,
      StoreFavorites storeFavorites,
      LeanplumHelper leanplumHelper,
      DownloadController downloadController) {
    return new HistoryListPresenter(
        getHistory,
        storeMyList,
        tracker,
        storeHistory,
        storeFavorites,
        leanplumHelper,
        downloadController);
  }
}
