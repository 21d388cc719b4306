/*
 * Supplies HomeDiscoverPresenter from twelve stored providers, one per constructor parameter. get
 * delegates to provideInstance, which asks every provider for a value and passes the values to the
 * constructor in a fixed order. create wraps providers into a factory without asking them for
 * anything. newHomeDiscoverPresenter builds a presenter straight from values already in hand.
 * Nothing is cached, so every get builds a new presenter.
 */
package com.calrorix.android.view.home.discover;

import android.content.Context;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.GetSearchables;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.view.search.GetRecommendedItems;
import com.calrorix.android.view.svg.SvgCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeDiscoverPresenter_Factory implements Factory<HomeDiscoverPresenter> {
  private final Provider<GetPlaylists> getPlaylistsProvider;
  private final Provider<GetRecommendedItems> getRecommendedItemsProvider;
  private final Provider<Context> contextProvider;
  private final Provider<StoreMyList> storeMyListProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<StoreFavorites> storeFavoritesProvider;
  private final Provider<StoreHistory> storeHistoryProvider;
  private final Provider<DownloadController> downloadControllerProvider;
  private final Provider<LeanplumHelper> leanplumHelperProvider;
  private final Provider<GetSearchables> getSearchablesProvider;
  private final Provider<UserDataStore> userDataStoreProvider;
  private final Provider<SvgCache> svgCacheProvider;

  /**
   * Only stores the providers; none is asked for a value until get is called.
   */
  public HomeDiscoverPresenter_Factory(
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetRecommendedItems> getRecommendedItemsProvider,
      Provider<Context> contextProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<GetSearchables> getSearchablesProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<SvgCache> svgCacheProvider) {  
    this.getPlaylistsProvider = getPlaylistsProvider;
    this.getRecommendedItemsProvider = getRecommendedItemsProvider;
    this.contextProvider = contextProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.getSearchablesProvider = getSearchablesProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.svgCacheProvider = svgCacheProvider;
  }

  @Override
  public HomeDiscoverPresenter get() {  
    // Routing through provideInstance gives get and any caller holding the providers the same
    // construction path.
    return provideInstance(getPlaylistsProvider, getRecommendedItemsProvider, contextProvider, storeMyListProvider, trackerProvider, storeFavoritesProvider, storeHistoryProvider, downloadControllerProvider, leanplumHelperProvider, getSearchablesProvider, userDataStoreProvider, svgCacheProvider);
  }

  public static HomeDiscoverPresenter provideInstance(
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetRecommendedItems> getRecommendedItemsProvider,
      Provider<Context> contextProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<GetSearchables> getSearchablesProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<SvgCache> svgCacheProvider) {  
    // Each provider's get runs once, left to right in parameter order, before the constructor
    // runs. A provider that throws stops construction, and no presenter is returned.
    return new HomeDiscoverPresenter(getPlaylistsProvider.get(), getRecommendedItemsProvider.get(), contextProvider.get(), storeMyListProvider.get(), trackerProvider.get(), storeFavoritesProvider.get(), storeHistoryProvider.get(), downloadControllerProvider.get(), leanplumHelperProvider.get(), getSearchablesProvider.get(), userDataStoreProvider.get(), svgCacheProvider.get());
  }

  /**
   * Returns a new factory around the given providers each time; unlike a no-argument factory,
   * there is no shared instance.
   */
  public static HomeDiscoverPresenter_Factory create(
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetRecommendedItems> getRecommendedItemsProvider,
      Provider<Context> contextProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<GetSearchables> getSearchablesProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<SvgCache> svgCacheProvider) {  
    return new HomeDiscoverPresenter_Factory(getPlaylistsProvider, getRecommendedItemsProvider, contextProvider, storeMyListProvider, trackerProvider, storeFavoritesProvider, storeHistoryProvider, downloadControllerProvider, leanplumHelperProvider, getSearchablesProvider, userDataStoreProvider, svgCacheProvider);
  }

  /**
   * The twelve arguments go to the constructor in the same order provideInstance uses.
   */
  public static HomeDiscoverPresenter newHomeDiscoverPresenter(GetPlaylists getPlaylists, GetRecommendedItems getRecommendedItems, Context context, StoreMyList storeMyList, Tracker tracker, StoreFavorites storeFavorites, StoreHistory storeHistory, DownloadController downloadController, LeanplumHelper leanplumHelper, GetSearchables getSearchables, UserDataStore userDataStore, SvgCache svgCache) {  
    return new HomeDiscoverPresenter(getPlaylists, getRecommendedItems, context, storeMyList, tracker, storeFavorites, storeHistory, downloadController, leanplumHelper, getSearchables, userDataStore, svgCache);
  }
}
