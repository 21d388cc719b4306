/*
 * Dagger factory that constructs a FavoriteListPresenter from seven providers and then runs a
 * members injector on it. Each get call asks every provider for a value and passes them to the
 * constructor in its parameter order. It returns the instance after member injection. create is a
 * static shortcut over the constructor with the same argument list.
 */
package com.calrorix.android.view.home.mytalks;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class FavoriteListPresenter_Factory implements Factory<FavoriteListPresenter> {
  /**
   * Fills the injected fields and methods of the presenter that the constructor does not take as
   * parameters.
   */
  private final MembersInjector<FavoriteListPresenter> favoriteListPresenterMembersInjector;
  /**
   * One provider for each constructor parameter. The presenter passes six values to
   * TalkListPresenter and also keeps StoreFavorites itself, next to GetFavorites.
   */
  private final Provider<GetFavorites> getFavoritesProvider;
  private final Provider<StoreMyList> storeMyListProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<StoreHistory> storeHistoryProvider;
  private final Provider<StoreFavorites> storeFavoritesProvider;
  private final Provider<LeanplumHelper> leanplumHelperProvider;
  private final Provider<DownloadController> downloadControllerProvider;

  /**
   * Stores the providers without calling them; no dependency is created until get runs.
   */
  public FavoriteListPresenter_Factory(
      MembersInjector<FavoriteListPresenter> favoriteListPresenterMembersInjector,
      Provider<GetFavorites> getFavoritesProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider) {
    this.favoriteListPresenterMembersInjector = favoriteListPresenterMembersInjector;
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
    // Constructor injection happens first and member injection second, so injected members are not
    // yet set while the constructor runs. Every call builds a new presenter.
    return MembersInjectors.injectMembers(
        favoriteListPresenterMembersInjector,
        new FavoriteListPresenter(
            getFavoritesProvider.get(),
            storeMyListProvider.get(),
            trackerProvider.get(),
            storeHistoryProvider.get(),
            storeFavoritesProvider.get(),
            leanplumHelperProvider.get(),
            downloadControllerProvider.get()));
  }

  /**
   * Takes the same arguments in the same order as the constructor. All eight parameter types
   * differ, so a swapped pair of arguments fails to compile.
   */
  public static Factory<FavoriteListPresenter> create(
      MembersInjector<FavoriteListPresenter> favoriteListPresenterMembersInjector,
      Provider<GetFavorites> getFavoritesProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider) {
    return new FavoriteListPresenter_Factory(
        favoriteListPresenterMembersInjector,
        getFavoritesProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        leanplumHelperProvider,
        downloadControllerProvider);
  }
}
