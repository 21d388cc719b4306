/*
 * Builds HistoryListPresenter for dependency injection. It holds one Provider for each constructor
 * argument plus a MembersInjector. Each get() pulls a value from every provider, constructs a new
 * presenter and runs member injection on it before returning it. The static create method builds
 * the factory from the same arguments as the constructor.
 */
package com.calrorix.android.view.home.mytalks;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class HistoryListPresenter_Factory implements Factory<HistoryListPresenter> {
  /**
   * Applied after construction to set the presenter's injected members, which the constructor does
   * not take.
   */
  private final MembersInjector<HistoryListPresenter> historyListPresenterMembersInjector;
  private final Provider<GetHistory> getHistoryProvider;
  private final Provider<StoreMyList> storeMyListProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<StoreHistory> storeHistoryProvider;
  private final Provider<StoreFavorites> storeFavoritesProvider;
  private final Provider<LeanplumHelper> leanplumHelperProvider;
  private final Provider<DownloadController> downloadControllerProvider;

  /**
   * Stores each argument without checking it, so a null provider only fails when get() runs.
   */
  public HistoryListPresenter_Factory(
      MembersInjector<HistoryListPresenter> historyListPresenterMembersInjector,
      Provider<GetHistory> getHistoryProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider) {
    this.historyListPresenterMembersInjector = historyListPresenterMembersInjector;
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
    // Each call builds a new presenter. Whether its dependencies are shared depends on each
    // provider's own behavior. The providers are called in constructor-argument order.
    return MembersInjectors.injectMembers(
        historyListPresenterMembersInjector,
        new HistoryListPresenter(
            getHistoryProvider.get(),
            storeMyListProvider.get(),
            trackerProvider.get(),
            storeHistoryProvider.get(),
            storeFavoritesProvider.get(),
            leanplumHelperProvider.get(),
            downloadControllerProvider.get()));
  }

  /**
   * Same as the constructor, but typed as the Factory interface so callers depend only on get().
   */
  public static Factory<HistoryListPresenter> create(
      MembersInjector<HistoryListPresenter> historyListPresenterMembersInjector,
      Provider<GetHistory> getHistoryProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider) {
    return new HistoryListPresenter_Factory(
        historyListPresenterMembersInjector,
        getHistoryProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        leanplumHelperProvider,
        downloadControllerProvider);
  }
}
