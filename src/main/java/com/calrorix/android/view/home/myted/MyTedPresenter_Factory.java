/*
 * Builds a MyTedPresenter for dependency injection from seven providers, one per constructor
 * argument. The providers are stored unresolved when the factory is built, and `get` hands them to
 * the static `provideInstance`, which asks each provider for its value and passes the results
 * straight to the presenter constructor. Every call to `get` builds a new presenter, while whether
 * the dependencies themselves are shared depends on what each provider returns. `create` only
 * wraps the providers and resolves nothing. `newMyTedPresenter` skips the providers for callers
 * that already hold the dependencies.
 */
package com.calrorix.android.view.home.myted;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyTedPresenter_Factory implements Factory<MyTedPresenter> {
  /**
   * Each provider is kept unresolved, so no dependency is fetched until `get` runs, and a fresh
   * value is requested on every call.
   */
  private final Provider<GetMyList> getMyListProvider;

  private final Provider<StoreMyList> storeMyListProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<StoreFavorites> storeFavoritesProvider;

  private final Provider<DownloadController> downloadControllerProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  public MyTedPresenter_Factory(
      Provider<GetMyList> getMyListProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {
    this.getMyListProvider = getMyListProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
  }

  @Override
  public MyTedPresenter get() {
    // Delegates to the static builder so instance-based and static callers share one construction
    // path.
    return provideInstance(
        getMyListProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        downloadControllerProvider,
        leanplumHelperProvider);
  }

  /**
   * Java evaluates arguments left to right, so the providers are queried in the listed order
   * before the constructor runs. The argument order must match MyTedPresenter's constructor
   * exactly, because several parameters could be swapped without a type error only if their types
   * matched.
   */
  public static MyTedPresenter provideInstance(
      Provider<GetMyList> getMyListProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {
    return new MyTedPresenter(
        getMyListProvider.get(),
        storeMyListProvider.get(),
        trackerProvider.get(),
        storeHistoryProvider.get(),
        storeFavoritesProvider.get(),
        downloadControllerProvider.get(),
        leanplumHelperProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until `get` is called on the returned factory.
   */
  public static MyTedPresenter_Factory create(
      Provider<GetMyList> getMyListProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {
    return new MyTedPresenter_Factory(
        getMyListProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        downloadControllerProvider,
        leanplumHelperProvider);
  }

  /**
   * Takes already-resolved dependencies and passes them through in constructor order, with no
   * provider lookups.
   */
  public static MyTedPresenter newMyTedPresenter(
      GetMyList getMyList,
      StoreMyList storeMyList,
      Tracker tracker,
      StoreHistory storeHistory,
      StoreFavorites storeFavorites,
      DownloadController downloadController,
      LeanplumHelper leanplumHelper) {
    return new MyTedPresenter(
        getMyList, storeMyList, tracker, storeHistory, storeFavorites, downloadController, leanplumHelper);
  }
}
