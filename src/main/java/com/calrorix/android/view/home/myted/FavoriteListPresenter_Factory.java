/*
 * Builds FavoriteListPresenter instances for dependency injection from seven providers, one per
 * constructor argument. create and the constructor only store the providers. get resolves them
 * through provideInstance into a new presenter on each call, and newFavoriteListPresenter builds
 * one from ready instances. Every path passes arguments in the constructor's order: getFavorites,
 * storeMyList, tracker, storeHistory, storeFavorites, leanplumHelper, downloadController.
 */
package com.calrorix.android.view.home.myted;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavoriteListPresenter_Factory implements Factory<FavoriteListPresenter> {
  /**
   * The providers are resolved only when a presenter is built, so each presenter gets what its
   * provider yields at that moment.
   */
  private final Provider<GetFavorites> getFavoritesProvider;

  private final Provider<StoreMyList> storeMyListProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<StoreFavorites> storeFavoritesProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  private final Provider<DownloadController> downloadControllerProvider;

  /**
   * Stores the providers only; nothing is resolved until get.
   */
  public FavoriteListPresenter_Factory(
      Provider<GetFavorites> getFavoritesProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider) {
    this.getFavoritesProvider = getFavoritesProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.downloadControllerProvider = downloadControllerProvider;
  }

  @Override
  public FavoriteListPresenter get() {
    // Shares one construction path with the static provideInstance.
    return provideInstance(
        getFavoritesProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        leanplumHelperProvider,
        downloadControllerProvider);
  }

  public static FavoriteListPresenter provideInstance(
      Provider<GetFavorites> getFavoritesProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider) {
    // The provider calls run in argument order before the constructor, so a failing provider stops
    // construction with no presenter made; storeFavorites goes both to the base class and to the
    // presenter's own field.
    return new FavoriteListPresenter(
        getFavoritesProvider.get(),
        storeMyListProvider.get(),
        trackerProvider.get(),
        storeHistoryProvider.get(),
        storeFavoritesProvider.get(),
        leanplumHelperProvider.get(),
        downloadControllerProvider.get());
  }

  /**
   * Static equivalent of the constructor for obtaining a factory from the seven providers.
   */
  public static FavoriteListPresenter_Factory create(
      Provider<GetFavorites> getFavoritesProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider) {
    return new FavoriteListPresenter_Factory(
        getFavoritesProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        leanplumHelperProvider,
        downloadControllerProvider);
  }

  /**
   * Skips providers, for callers that already hold the seven dependencies; no factory state is
   * read.
   */
  public static FavoriteListPresenter newFavoriteListPresenter(
      GetFavorites getFavorites,
      StoreMyList storeMyList,
      Tracker tracker,
      StoreHistory storeHistory,
      StoreFavorites storeFavorites,
      LeanplumHelper leanplumHelper,
      DownloadController downloadController) {
    return new FavoriteListPresenter(
        getFavorites,
        storeMyList,
        tracker,
        storeHistory,
        storeFavorites,
        leanplumHelper,
        downloadController);
  }
}
