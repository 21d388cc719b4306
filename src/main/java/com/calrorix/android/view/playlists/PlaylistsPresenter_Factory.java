/*
 * Supplies PlaylistsPresenter instances from seven dependency providers. get delegates to
 * provideInstance, which asks each provider for one value and passes the results to the
 * PlaylistsPresenter constructor. Nothing is cached, so each get builds a new presenter. create
 * only wraps the providers in a factory without fetching anything. newPlaylistsPresenter builds a
 * presenter from dependencies that are already in hand, skipping the providers.
 */
package com.calrorix.android.view.playlists;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaylistsPresenter_Factory implements Factory<PlaylistsPresenter> {
  private final Provider<GetPlaylists> getPlaylistsProvider;
  private final Provider<StoreMyList> storeMyListProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<StoreFavorites> storeFavoritesProvider;
  private final Provider<StoreHistory> storeHistoryProvider;
  private final Provider<DownloadController> downloadControllerProvider;
  private final Provider<LeanplumHelper> leanplumHelperProvider;

  /**
   * Stores the providers only; none is called until get is invoked.
   */
  public PlaylistsPresenter_Factory(
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {
    this.getPlaylistsProvider = getPlaylistsProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
  }

  @Override
  public PlaylistsPresenter get() {
    // Every call fetches fresh values from all seven providers and returns a new presenter.
    return provideInstance(getPlaylistsProvider, storeMyListProvider, trackerProvider, storeFavoritesProvider, storeHistoryProvider, downloadControllerProvider, leanplumHelperProvider);
  }

  public static PlaylistsPresenter provideInstance(
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {
    // Java evaluates arguments left to right, so the providers are called in the constructor's
    // parameter order; if one throws, the ones after it are not called and no presenter is built.
    return new PlaylistsPresenter(getPlaylistsProvider.get(), storeMyListProvider.get(), trackerProvider.get(), storeFavoritesProvider.get(), storeHistoryProvider.get(), downloadControllerProvider.get(), leanplumHelperProvider.get());
  }

  /**
   * Same parameter order as the constructor; the factory it returns fetches nothing until get.
   */
  public static PlaylistsPresenter_Factory create(
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {
    return new PlaylistsPresenter_Factory(getPlaylistsProvider, storeMyListProvider, trackerProvider, storeFavoritesProvider, storeHistoryProvider, downloadControllerProvider, leanplumHelperProvider);
  }

  /**
   * Same constructor call as provideInstance, but it takes values instead of providers, for
   * callers that already hold every dependency.
   */
  public static PlaylistsPresenter newPlaylistsPresenter(GetPlaylists getPlaylists,
      StoreMyList storeMyList, Tracker tracker, StoreFavorites storeFavorites,
      StoreHistory storeHistory, DownloadController downloadController,
      LeanplumHelper leanplumHelper) {
    return new PlaylistsPresenter(getPlaylists, storeMyList, tracker, storeFavorites, storeHistory, downloadController, leanplumHelper);
  }
}
