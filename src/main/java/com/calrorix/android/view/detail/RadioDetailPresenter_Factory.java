/*
 * Builds RadioDetailPresenter instances for Dagger from twelve providers, one for each constructor
 * dependency. The providers are stored at construction and are not resolved there; each get() call
 * passes them to provideInstance, which asks every provider for a value and builds a new
 * presenter. create() wraps a set of providers in a factory. newRadioDetailPresenter() builds a
 * presenter from values that are already resolved.
 */
package com.calrorix.android.view.detail;

import android.content.Context;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetRadioHourEpisodes;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RadioDetailPresenter_Factory implements Factory<RadioDetailPresenter> {
  /**
   * Each field keeps a Provider rather than a value, so dependencies are resolved on each get()
   * and not when the factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DetailListFactory> detailListFactoryProvider;

  private final Provider<StoreFavorites> storeFavoritesProvider;

  private final Provider<UpdateDownloads> updateDownloadsProvider;

  private final Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider;

  private final Provider<GetTalks> getTalksProvider;

  private final Provider<StoreMyList> storeMyListProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  private final Provider<DownloadController> downloadControllerProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * Stores the twelve providers without calling any of them. A provider that fails therefore only
   * fails later, inside get().
   */
  public RadioDetailPresenter_Factory(Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    this.contextProvider = contextProvider;
    this.detailListFactoryProvider = detailListFactoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.updateDownloadsProvider = updateDownloadsProvider;
    this.getRadioHourEpisodesProvider = getRadioHourEpisodesProvider;
    this.getTalksProvider = getTalksProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
  }

  /**
   * Each call builds a new RadioDetailPresenter and asks every provider again. Whether the
   * dependencies are shared between presenters depends on how each provider is bound, not on this
   * factory.
   */
  @Override
  public RadioDetailPresenter get() {
    return provideInstance(
        contextProvider,
        detailListFactoryProvider,
        storeFavoritesProvider,
        updateDownloadsProvider,
        getRadioHourEpisodesProvider,
        getTalksProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        leanplumHelperProvider,
        downloadControllerProvider,
        downloadTrackerProvider);
  }

  /**
   * Resolves the providers in the order of the presenter's constructor parameters and passes the
   * results straight through. All twelve parameter types differ, so a swapped argument fails to
   * compile instead of sending the wrong dependency.
   */
  public static RadioDetailPresenter provideInstance(
      Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new RadioDetailPresenter(
        contextProvider.get(),
        detailListFactoryProvider.get(),
        storeFavoritesProvider.get(),
        updateDownloadsProvider.get(),
        getRadioHourEpisodesProvider.get(),
        getTalksProvider.get(),
        storeMyListProvider.get(),
        trackerProvider.get(),
        storeHistoryProvider.get(),
        leanplumHelperProvider.get(),
        downloadControllerProvider.get(),
        downloadTrackerProvider.get());
  }

  /**
   * Static entry point that wraps the given providers in a new factory. It does the same as the
   * constructor and adds no checks or caching.
   */
  public static RadioDetailPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new RadioDetailPresenter_Factory(
        contextProvider,
        detailListFactoryProvider,
        storeFavoritesProvider,
        updateDownloadsProvider,
        getRadioHourEpisodesProvider,
        getTalksProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        leanplumHelperProvider,
        downloadControllerProvider,
        downloadTrackerProvider);
  }

  /**
   * Builds a presenter from already-resolved dependencies without going through any Provider. The
   * argument order must match RadioDetailPresenter's constructor, which has the same order as
   * provideInstance.
   */
  public static RadioDetailPresenter newRadioDetailPresenter(
      Context context,
      DetailListFactory detailListFactory,
      StoreFavorites storeFavorites,
      UpdateDownloads updateDownloads,
      GetRadioHourEpisodes getRadio,
      GetTalks getTalks,
      StoreMyList storeMyList,
      Tracker tracker,
      StoreHistory storeHistory,
      LeanplumHelper leanplumHelper,
      DownloadController downloadController,
      DownloadTracker downloadTracker) {
    return new RadioDetailPresenter(
        context,
        detailListFactory,
        storeFavorites,
        updateDownloads,
        getRadio,
        getTalks,
        storeMyList,
        tracker,
        storeHistory,
        leanplumHelper,
        downloadController,
        downloadTracker);
  }
}
