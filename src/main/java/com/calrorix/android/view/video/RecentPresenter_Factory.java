/*
 * Builds RecentPresenter objects for Dagger injection. It keeps one Provider for each of the
 * presenter's eight constructor dependencies. On every get() it asks each provider for a value and
 * passes the values, in a fixed order, to a new RecentPresenter. The static create,
 * provideInstance and newRecentPresenter methods offer the same construction at three stages:
 * wrapping providers in a factory, resolving providers without a factory instance, and taking
 * values that are already resolved.
 */
package com.calrorix.android.view.video;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.view.svg.SvgCache;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() call constructs a separate RecentPresenter, so the factory itself holds no presenter
 * and caches nothing between calls.
 */
public final class RecentPresenter_Factory implements Factory<RecentPresenter> {
  /**
   * The providers are stored unresolved; no dependency is fetched until get() runs, so building
   * the factory has no cost from its dependencies.
   */
  private final Provider<GetHistory> getHistoryProvider;

  private final Provider<SvgCache> svgCacheProvider;

  private final Provider<StoreMyList> storeMyListProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<StoreFavorites> storeFavoritesProvider;

  private final Provider<DownloadController> downloadControllerProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  /**
   * The parameter order here is the same as the order create and provideInstance use, and every
   * field is final, so a factory's providers cannot be swapped after construction.
   */
  public RecentPresenter_Factory(Provider<GetHistory> getHistoryProvider,
      Provider<SvgCache> svgCacheProvider, Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider, Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {
    this.getHistoryProvider = getHistoryProvider;
    this.svgCacheProvider = svgCacheProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
  }

  @Override
  public RecentPresenter get() {
    // get() holds no logic of its own and hands its stored providers to the static
    // provideInstance.
    return provideInstance(getHistoryProvider, svgCacheProvider, storeMyListProvider,
        trackerProvider, storeHistoryProvider, storeFavoritesProvider, downloadControllerProvider,
        leanplumHelperProvider);
  }

  public static RecentPresenter provideInstance(Provider<GetHistory> getHistoryProvider,
      Provider<SvgCache> svgCacheProvider, Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider, Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {
    // Each provider is asked for a value exactly once per presenter. The values are passed in the
    // parameter order of the RecentPresenter constructor: history lookup, SVG cache, list,
    // tracker, history store, favorites, downloads and the Leanplum helper.
    return new RecentPresenter(getHistoryProvider.get(), svgCacheProvider.get(),
        storeMyListProvider.get(), trackerProvider.get(), storeHistoryProvider.get(),
        storeFavoritesProvider.get(), downloadControllerProvider.get(), leanplumHelperProvider.get());
  }

  /**
   * create only wraps the given providers in a new factory and resolves none of them; resolution
   * waits until get() is called.
   */
  public static RecentPresenter_Factory create(Provider<GetHistory> getHistoryProvider,
      Provider<SvgCache> svgCacheProvider, Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider, Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {
    return new RecentPresenter_Factory(getHistoryProvider, svgCacheProvider, storeMyListProvider,
        trackerProvider, storeHistoryProvider, storeFavoritesProvider, downloadControllerProvider,
        leanplumHelperProvider);
  }

  /**
   * newRecentPresenter skips providers entirely and passes the given instances straight to the
   * constructor, for callers that already hold resolved dependencies.
   */
  public static RecentPresenter newRecentPresenter(GetHistory getHistory, SvgCache svgCache,
      StoreMyList storeMyList, Tracker tracker, StoreHistory storeHistory,
      StoreFavorites storeFavorites, DownloadController downloadController,
      LeanplumHelper leanplumHelper) {
    return new RecentPresenter(getHistory, svgCache, storeMyList, tracker, storeHistory,
        storeFavorites, downloadController, leanplumHelper);
  }
}
