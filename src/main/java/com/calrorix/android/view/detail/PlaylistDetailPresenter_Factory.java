/*
 * Builds PlaylistDetailPresenter instances for Dagger from sixteen providers, one per constructor
 * parameter. get delegates to provideInstance, which pulls a value from every provider and calls
 * the constructor, so each get constructs a new presenter. create builds the factory from
 * providers, and newPlaylistDetailPresenter builds a presenter from ready values without any
 * provider. Every argument list follows the presenter constructor's parameter order; since each
 * parameter has a distinct type, a list that falls out of step fails to compile rather than
 * silently swapping values, and a constructor change needs the same change in all four lists.
 */
package com.calrorix.android.view.detail;

import android.content.Context;

import com.calrorix.android.analytics.KibanaHelper;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaylistDetailPresenter_Factory implements Factory<PlaylistDetailPresenter> {
  /**
   * One provider per constructor dependency, held for the factory's lifetime; values are only
   * taken from them when a presenter is built.
   */
  private final Provider<Context> contextProvider;
  private final Provider<DetailListFactory> detailListFactoryProvider;
  private final Provider<StoreFavorites> storeFavoritesProvider;
  private final Provider<UpdateDownloads> updateDownloadsProvider;
  private final Provider<GetPlaylists> getPlaylistsProvider;
  private final Provider<StoreMyList> storeMyListProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<GetFavorites> getFavoritesProvider;
  private final Provider<GetMyList> getMyListProvider;
  private final Provider<StoreHistory> storeHistoryProvider;
  private final Provider<GetDatabase> getDatabaseProvider;
  private final Provider<UpdateDatabase> updateDatabaseProvider;
  private final Provider<LeanplumHelper> leanplumHelperProvider;
  private final Provider<KibanaHelper> kibanaHelperProvider;
  private final Provider<DownloadController> downloadControllerProvider;
  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * Only stores the providers and queries none of them, so building the factory resolves no
   * dependencies.
   */
  public PlaylistDetailPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<GetFavorites> getFavoritesProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<KibanaHelper> kibanaHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    this.contextProvider = contextProvider;
    this.detailListFactoryProvider = detailListFactoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.updateDownloadsProvider = updateDownloadsProvider;
    this.getPlaylistsProvider = getPlaylistsProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.getFavoritesProvider = getFavoritesProvider;
    this.getMyListProvider = getMyListProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.getDatabaseProvider = getDatabaseProvider;
    this.updateDatabaseProvider = updateDatabaseProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.kibanaHelperProvider = kibanaHelperProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
  }

  /**
   * Each call builds a new presenter. Whether the injected dependencies are shared across
   * presenters depends on what each provider returns, not on this factory.
   */
  @Override
  public PlaylistDetailPresenter get() {
    return provideInstance(
        contextProvider,
        detailListFactoryProvider,
        storeFavoritesProvider,
        updateDownloadsProvider,
        getPlaylistsProvider,
        storeMyListProvider,
        trackerProvider,
        getFavoritesProvider,
        getMyListProvider,
        storeHistoryProvider,
        getDatabaseProvider,
        updateDatabaseProvider,
        leanplumHelperProvider,
        kibanaHelperProvider,
        downloadControllerProvider,
        downloadTrackerProvider);
  }

  /**
   * Calls get on every provider in constructor parameter order and passes the results straight to
   * the constructor. Being static, it can build a presenter from providers without a factory
   * instance; get is this method applied to the stored providers.
   */
  public static PlaylistDetailPresenter provideInstance(
      Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<GetFavorites> getFavoritesProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<KibanaHelper> kibanaHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new PlaylistDetailPresenter(
        contextProvider.get(),
        detailListFactoryProvider.get(),
        storeFavoritesProvider.get(),
        updateDownloadsProvider.get(),
        getPlaylistsProvider.get(),
        storeMyListProvider.get(),
        trackerProvider.get(),
        getFavoritesProvider.get(),
        getMyListProvider.get(),
        storeHistoryProvider.get(),
        getDatabaseProvider.get(),
        updateDatabaseProvider.get(),
        leanplumHelperProvider.get(),
        kibanaHelperProvider.get(),
        downloadControllerProvider.get(),
        downloadTrackerProvider.get());
  }

  /**
   * Wraps the given providers in a new factory; it does the same as the constructor and likewise
   * queries no provider.
   */
  public static PlaylistDetailPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<GetFavorites> getFavoritesProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<KibanaHelper> kibanaHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new PlaylistDetailPresenter_Factory(
        contextProvider,
        detailListFactoryProvider,
        storeFavoritesProvider,
        updateDownloadsProvider,
        getPlaylistsProvider,
        storeMyListProvider,
        trackerProvider,
        getFavoritesProvider,
        getMyListProvider,
        storeHistoryProvider,
        getDatabaseProvider,
        updateDatabaseProvider,
        leanplumHelperProvider,
        kibanaHelperProvider,
        downloadControllerProvider,
        downloadTrackerProvider);
  }

  /**
   * Builds a presenter from already resolved values, with no provider involved. The arguments map
   * one to one onto the presenter constructor, updateDownloads included, so changes to that
   * constructor must be mirrored here.
   */
  public static PlaylistDetailPresenter newPlaylistDetailPresenter(
      Context context,
      DetailListFactory detailListFactory,
      StoreFavorites storeFavorites,
      UpdateDownloads updateDownloads,
      GetPlaylists getPlaylists,
      StoreMyList storeMyList,
      Tracker tracker,
      GetFavorites getFavorites,
      GetMyList getMyList,
      StoreHistory storeHistory,
      GetDatabase getDatabase,
      UpdateDatabase updateDatabase,
      LeanplumHelper leanplumHelper,
      KibanaHelper kibanaHelper,
      DownloadController downloadController,
      DownloadTracker downloadTracker) {
    return new PlaylistDetailPresenter(
        context,
        detailListFactory,
        storeFavorites,
        updateDownloads,
        getPlaylists,
        storeMyList,
        tracker,
        getFavorites,
        getMyList,
        storeHistory,
        getDatabase,
        updateDatabase,
        leanplumHelper,
        kibanaHelper,
        downloadController,
        downloadTracker);
  }
}
