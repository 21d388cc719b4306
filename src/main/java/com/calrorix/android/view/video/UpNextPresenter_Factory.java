package com.calrorix.android.view.video;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.view.svg.SvgCache;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds UpNextPresenter objects for Dagger injection. It keeps one Provider for each of the seven
 * constructor dependencies, and on every get() it resolves each one and passes the values, in a
 * fixed order, to a new UpNextPresenter. No dependency is resolved when the factory is created.
 */
public final class UpNextPresenter_Factory implements Factory<UpNextPresenter> {
  /**
   * Unlike the recent-list factory, this one holds no history-lookup provider, because
   * UpNextPresenter reads its items from the media player that presentView receives.
   */
  private final Provider<SvgCache> svgCacheProvider;

  private final Provider<StoreMyList> storeMyListProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<StoreFavorites> storeFavoritesProvider;

  private final Provider<DownloadController> downloadControllerProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  /**
   * The constructor only stores the seven providers; the fields are final and are never resolved
   * here.
   */
  public UpNextPresenter_Factory(Provider<SvgCache> svgCacheProvider,
      Provider<StoreMyList> storeMyListProvider, Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {
    this.svgCacheProvider = svgCacheProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
  }

  @Override
  public UpNextPresenter get() {
    // get() delegates to the static provideInstance with the stored providers, so a new presenter
    // is created on each call.
    return provideInstance(svgCacheProvider, storeMyListProvider, trackerProvider,
        storeHistoryProvider, storeFavoritesProvider, downloadControllerProvider,
        leanplumHelperProvider);
  }

  public static UpNextPresenter provideInstance(Provider<SvgCache> svgCacheProvider,
      Provider<StoreMyList> storeMyListProvider, Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {
    // Each provider is resolved once per presenter, in the order of the UpNextPresenter
    // constructor's parameters: SVG cache, list, tracker, history, favorites, downloads and the
    // Leanplum helper.
    return new UpNextPresenter(svgCacheProvider.get(), storeMyListProvider.get(),
        trackerProvider.get(), storeHistoryProvider.get(), storeFavoritesProvider.get(),
        downloadControllerProvider.get(), leanplumHelperProvider.get());
  }

  public static UpNextPresenter_Factory create(Provider<SvgCache> svgCacheProvider,
      Provider<StoreMyList> storeMyListProvider, Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider) {
    // create wraps the providers in a factory without resolving any of them.
    return new UpNextPresenter_Factory(svgCacheProvider, storeMyListProvider, trackerProvider,
        storeHistoryProvider, storeFavoritesProvider, downloadControllerProvider,
        leanplumHelperProvider);
  }

  public static UpNextPresenter newUpNextPresenter(SvgCache svgCache, StoreMyList storeMyList,
      Tracker tracker, StoreHistory storeHistory, StoreFavorites storeFavorites,
      DownloadController downloadController, LeanplumHelper leanplumHelper) {
    // newUpNextPresenter takes instances that are already resolved and calls the constructor
    // directly, bypassing the providers.
    return new UpNextPresenter(svgCache, storeMyList, tracker, storeHistory, storeFavorites,
        downloadController, leanplumHelper);
  }
}
