/*
 * Builds PodcastDetailPresenter instances for Dagger from one Provider per constructor argument.
 * get resolves every provider again on each call, so each call returns a new presenter built from
 * whatever the providers yield at that moment. create wraps a set of providers in a factory, and
 * provideInstance performs the resolve-and-construct step statically. newPodcastDetailPresenter
 * constructs a presenter directly from ready values. Provider order follows the presenter's
 * constructor order.
 */
package com.calrorix.android.view.detail;

import android.content.Context;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetPodcasts;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * As a dagger.internal.Factory it acts as a provider of presenters; it holds no presenter itself
 * and caches nothing between calls.
 */
public final class PodcastDetailPresenter_Factory implements Factory<PodcastDetailPresenter> {
  /**
   * Each field holds the provider for one constructor argument, in constructor order, and none is
   * resolved before get.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DetailListFactory> detailListFactoryProvider;

  private final Provider<StoreFavorites> storeFavoritesProvider;

  private final Provider<UpdateDownloads> updateDownloadsProvider;

  private final Provider<GetPodcasts> getPodcastsProvider;

  private final Provider<StoreMyList> storeMyListProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  private final Provider<DownloadController> downloadControllerProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * Only stores the providers; no provider's get is called here, so building the dependencies is
   * deferred until a presenter is requested.
   */
  public PodcastDetailPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider,
      Provider<GetPodcasts> getPodcastsProvider,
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
    this.getPodcastsProvider = getPodcastsProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
  }

  /**
   * Delegates to provideInstance with the stored providers, so every call yields a separate
   * presenter.
   */
  @Override
  public PodcastDetailPresenter get() {
    return provideInstance(
        contextProvider,
        detailListFactoryProvider,
        storeFavoritesProvider,
        updateDownloadsProvider,
        getPodcastsProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        leanplumHelperProvider,
        downloadControllerProvider,
        downloadTrackerProvider);
  }

  /**
   * Calls each provider's get once, in argument order, and passes the results positionally to the
   * constructor. Every parameter has a distinct type, so a mismatched order would fail to compile
   * rather than silently swap values.
   */
  public static PodcastDetailPresenter provideInstance(
      Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider,
      Provider<GetPodcasts> getPodcastsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new PodcastDetailPresenter(
        contextProvider.get(),
        detailListFactoryProvider.get(),
        storeFavoritesProvider.get(),
        updateDownloadsProvider.get(),
        getPodcastsProvider.get(),
        storeMyListProvider.get(),
        trackerProvider.get(),
        storeHistoryProvider.get(),
        leanplumHelperProvider.get(),
        downloadControllerProvider.get(),
        downloadTrackerProvider.get());
  }

  /**
   * Static entry point for building the factory; it does the same as calling the constructor with
   * these providers.
   */
  public static PodcastDetailPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider,
      Provider<GetPodcasts> getPodcastsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new PodcastDetailPresenter_Factory(
        contextProvider,
        detailListFactoryProvider,
        storeFavoritesProvider,
        updateDownloadsProvider,
        getPodcastsProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        leanplumHelperProvider,
        downloadControllerProvider,
        downloadTrackerProvider);
  }

  /**
   * Bypasses providers entirely and passes the given values straight to the constructor, still
   * producing a fresh presenter on each call.
   */
  public static PodcastDetailPresenter newPodcastDetailPresenter(
      Context context,
      DetailListFactory detailListFactory,
      StoreFavorites storeFavorites,
      UpdateDownloads updateDownloads,
      GetPodcasts getPodcasts,
      StoreMyList storeMyList,
      Tracker tracker,
      StoreHistory storeHistory,
      LeanplumHelper learnPlumHelper,
      DownloadController downloadController,
      DownloadTracker downloadTracker) {
    return new PodcastDetailPresenter(
        context,
        detailListFactory,
        storeFavorites,
        updateDownloads,
        getPodcasts,
        storeMyList,
        tracker,
        storeHistory,
        learnPlumHelper,
        downloadController,
        downloadTracker);
  }
}
