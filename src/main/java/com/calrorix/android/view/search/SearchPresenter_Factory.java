/*
 * Dagger factory for SearchPresenter. It holds one Provider for each of the ten constructor
 * dependencies and builds a new presenter from them whenever get() is called. provideInstance
 * reads every provider and passes the values positionally. create wraps the providers in a
 * factory, and newSearchPresenter calls the constructor with ready values. The argument order
 * throughout matches the SearchPresenter constructor, which takes GetRecommendedItems second and
 * StoreSearchQueries last.
 */
package com.calrorix.android.view.search;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetSearchables;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.StoreSearchQueries;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchPresenter_Factory implements Factory<SearchPresenter> {
  /**
   * Providers are held rather than their values, so each get() reads them again. Whether the
   * values are shared instances depends on the providers' own scoping.
   */
  private final Provider<GetSearchables> getSearchablesProvider;
  private final Provider<GetRecommendedItems> getRecommendedItemsProvider;
  private final Provider<SearchListFactory> listFactoryProvider;
  private final Provider<StoreMyList> storeMyListProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<StoreHistory> storeHistoryProvider;
  private final Provider<StoreFavorites> storeFavoritesProvider;
  private final Provider<DownloadController> downloadControllerProvider;
  private final Provider<LeanplumHelper> leanplumHelperProvider;
  private final Provider<StoreSearchQueries> storeSearchQueriesProvider;

  /**
   * Stores the ten providers without calling any of them; nothing is resolved until get().
   */
  public SearchPresenter_Factory(
      Provider<GetSearchables> getSearchablesProvider,
      Provider<GetRecommendedItems> getRecommendedItemsProvider,
      Provider<SearchListFactory> listFactoryProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<StoreSearchQueries> storeSearchQueriesProvider) {
    this.getSearchablesProvider = getSearchablesProvider;
    this.getRecommendedItemsProvider = getRecommendedItemsProvider;
    this.listFactoryProvider = listFactoryProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.storeSearchQueriesProvider = storeSearchQueriesProvider;
  }

  @Override
  public SearchPresenter get() {
    // Delegates to the static provideInstance, so the instance path and the static path build
    // presenters the same way.
    return provideInstance(
        getSearchablesProvider,
        getRecommendedItemsProvider,
        listFactoryProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        downloadControllerProvider,
        leanplumHelperProvider,
        storeSearchQueriesProvider);
  }

  /**
   * Calls get() once on each provider, in argument order, so each presenter receives exactly one
   * value per dependency. In the SearchPresenter constructor, the StoreMyList, StoreHistory,
   * StoreFavorites, DownloadController and LeanplumHelper values are used only to build its
   * TalkActionFactory.
   */
  public static SearchPresenter provideInstance(
      Provider<GetSearchables> getSearchablesProvider,
      Provider<GetRecommendedItems> getRecommendedItemsProvider,
      Provider<SearchListFactory> listFactoryProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<StoreSearchQueries> storeSearchQueriesProvider) {
    return new SearchPresenter(
        getSearchablesProvider.get(),
        getRecommendedItemsProvider.get(),
        listFactoryProvider.get(),
        storeMyListProvider.get(),
        trackerProvider.get(),
        storeHistoryProvider.get(),
        storeFavoritesProvider.get(),
        downloadControllerProvider.get(),
        leanplumHelperProvider.get(),
        storeSearchQueriesProvider.get());
  }

  /**
   * Static entry point for building a factory from providers; it does the same as calling the
   * constructor.
   */
  public static SearchPresenter_Factory create(
      Provider<GetSearchables> getSearchablesProvider,
      Provider<GetRecommendedItems> getRecommendedItemsProvider,
      Provider<SearchListFactory> listFactoryProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<StoreSearchQueries> storeSearchQueriesProvider) {
    return new SearchPresenter_Factory(
        getSearchablesProvider,
        getRecommendedItemsProvider,
        listFactoryProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        downloadControllerProvider,
        leanplumHelperProvider,
        storeSearchQueriesProvider);
  }

  /**
   * Builds a presenter from values already at hand, with no providers involved. The arguments
   * reach the constructor in the same order as in provideInstance.
   */
  public static SearchPresenter newSearchPresenter(
      GetSearchables getSearchables,
      GetRecommendedItems getRecommendedItems,
      SearchListFactory listFactory,
      StoreMyList storeMyList,
      Tracker tracker,
      StoreHistory storeHistory,
      StoreFavorites storeFavorites,
      DownloadController downloadController,
      LeanplumHelper leanplumHelper,
      StoreSearchQueries storeSearchQueries) {
    return new SearchPresenter(
        getSearchables,
        getRecommendedItems,
        listFactory,
        storeMyList,
        tracker,
        storeHistory,
        storeFavorites,
        downloadController,
        leanplumHelper,
        storeSearchQueries);
  }
}
