/*
 * Builds HomePlaylistsPresenter from providers for its seven constructor dependencies. get()
 * queries every provider and constructs a new presenter on each call; this factory does not cache
 * the result. create wraps the providers without querying them. provideInstance and
 * newHomePlaylistsPresenter build a presenter directly, from providers or from ready values. The
 * arguments follow the constructor's order exactly: playlists source, download controller, my list
 * store, tracker, history store, favorites store, then the Leanplum helper. Inside the presenter,
 * only the playlists source is kept as a field; the other six go straight into its
 * TalkActionFactory.
 */
package com.calrorix.android.view.home.playlists;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomePlaylistsPresenter_Factory implements Factory<HomePlaylistsPresenter> {
  /**
   * Each provider is stored as given and queried only when a presenter is built.
   */
  private final Provider<GetPlaylists> getPlaylistsProvider;

  private final Provider<DownloadController> downloadControllerProvider;

  private final Provider<StoreMyList> storeMyListProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<StoreFavorites> storeFavoritesProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  public HomePlaylistsPresenter_Factory(Provider<GetPlaylists> getPlaylistsProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {  
    this.getPlaylistsProvider = getPlaylistsProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
  }

  @Override
  public HomePlaylistsPresenter get() {  
    // Delegates to provideInstance, so both paths build the presenter the same way.
    return provideInstance(getPlaylistsProvider, downloadControllerProvider, storeMyListProvider, trackerProvider, storeHistoryProvider, storeFavoritesProvider, leanplumHelperProvider);
  }

  public static HomePlaylistsPresenter provideInstance(Provider<GetPlaylists> getPlaylistsProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {  
    // Each provider's get() is called once per presenter, in constructor argument order. Whether
    // the dependencies are shared between presenters depends on each provider's own scope.
    return new HomePlaylistsPresenter(getPlaylistsProvider.get(), downloadControllerProvider.get(), storeMyListProvider.get(), trackerProvider.get(), storeHistoryProvider.get(), storeFavoritesProvider.get(), leanplumHelperProvider.get());
  }

  public static HomePlaylistsPresenter_Factory create(
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {  
    // Only wraps the providers. No dependency is created until get() is called.
    return new HomePlaylistsPresenter_Factory(getPlaylistsProvider, downloadControllerProvider, storeMyListProvider, trackerProvider, storeHistoryProvider, storeFavoritesProvider, leanplumHelperProvider);
  }

  public static HomePlaylistsPresenter newHomePlaylistsPresenter(GetPlaylists getPlaylists,
      DownloadController downloadController,
      StoreMyList storeMyList,
      Tracker tracker,
      StoreHistory storeHistory,
      StoreFavorites storeFavorites,
      LeanplumHelper leanplumHelper) {  
    // Uses the given instances as they are, without any provider. This suits callers that already
    // hold every dependency.
    return new HomePlaylistsPresenter(getPlaylists, downloadController, storeMyList, tracker, storeHistory, storeFavorites, leanplumHelper);
  }
}
