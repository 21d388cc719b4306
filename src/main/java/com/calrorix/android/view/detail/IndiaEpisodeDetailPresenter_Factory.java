/*
 * Builds IndiaEpisodeDetailPresenter for dependency injection through the Dagger Factory
 * interface. It holds one Provider per constructor argument. get() passes them to provideInstance,
 * which calls get() on each provider and hands the values to the presenter's constructor in its
 * declared order. No instance is cached here, so each get() makes a new presenter; whether a
 * dependency is shared depends on its own provider. create builds the factory from providers, and
 * newIndiaEpisodeDetailPresenter builds a presenter straight from ready values.
 */
package com.calrorix.android.view.detail;

import android.content.Context;

import com.calrorix.android.analytics.KibanaHelper;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetIndiaEpisodes;
import com.calrorix.android.interactor.GetTalks;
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

public final class IndiaEpisodeDetailPresenter_Factory implements Factory<IndiaEpisodeDetailPresenter> {
  /**
   * One provider per constructor parameter, kept in the same order as that constructor; each is
   * read only when a presenter is built, not when the factory is made.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DetailListFactory> detailListFactoryProvider;

  private final Provider<StoreFavorites> storeFavoritesProvider;

  private final Provider<UpdateDownloads> updateDownloadsProvider;

  private final Provider<StoreMyList> storeMyListProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  private final Provider<GetIndiaEpisodes> getIndiaEpisodesProvider;

  private final Provider<GetTalks> getTalksProvider;

  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<UpdateDatabase> updateDatabaseProvider;

  private final Provider<KibanaHelper> kibanaHelperProvider;

  private final Provider<DownloadController> downloadControllerProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * Stores the providers without calling them, so building the factory resolves no dependency.
   */
  public IndiaEpisodeDetailPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<GetIndiaEpisodes> getIndiaEpisodesProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<KibanaHelper> kibanaHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    this.contextProvider = contextProvider;
    this.detailListFactoryProvider = detailListFactoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.updateDownloadsProvider = updateDownloadsProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.getIndiaEpisodesProvider = getIndiaEpisodesProvider;
    this.getTalksProvider = getTalksProvider;
    this.getDatabaseProvider = getDatabaseProvider;
    this.updateDatabaseProvider = updateDatabaseProvider;
    this.kibanaHelperProvider = kibanaHelperProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
  }

  /**
   * Delegates to provideInstance, so the instance path and the static path build presenters the
   * same way.
   */
  @Override
  public IndiaEpisodeDetailPresenter get() {
    return provideInstance(
        contextProvider,
        detailListFactoryProvider,
        storeFavoritesProvider,
        updateDownloadsProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        leanplumHelperProvider,
        getIndiaEpisodesProvider,
        getTalksProvider,
        getDatabaseProvider,
        updateDatabaseProvider,
        kibanaHelperProvider,
        downloadControllerProvider,
        downloadTrackerProvider);
  }

  /**
   * Resolves every provider at call time, one after another in argument order. A provider that
   * throws stops construction before the presenter exists, and providers later in the list are
   * then not called.
   */
  public static IndiaEpisodeDetailPresenter provideInstance(
      Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<GetIndiaEpisodes> getIndiaEpisodesProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<KibanaHelper> kibanaHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    // Each get() here may return a fresh or a shared object, depending on how that provider is
    // bound.
    return new IndiaEpisodeDetailPresenter(
        contextProvider.get(),
        detailListFactoryProvider.get(),
        storeFavoritesProvider.get(),
        updateDownloadsProvider.get(),
        storeMyListProvider.get(),
        trackerProvider.get(),
        storeHistoryProvider.get(),
        leanplumHelperProvider.get(),
        getIndiaEpisodesProvider.get(),
        getTalksProvider.get(),
        getDatabaseProvider.get(),
        updateDatabaseProvider.get(),
        kibanaHelperProvider.get(),
        downloadControllerProvider.get(),
        downloadTrackerProvider.get());
  }

  /**
   * Static entry point for building the factory; it only wraps the providers and resolves none of
   * them.
   */
  public static IndiaEpisodeDetailPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<GetIndiaEpisodes> getIndiaEpisodesProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<KibanaHelper> kibanaHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new IndiaEpisodeDetailPresenter_Factory(
        contextProvider,
        detailListFactoryProvider,
        storeFavoritesProvider,
        updateDownloadsProvider,
        storeMyListProvider,
        trackerProvider,
        storeHistoryProvider,
        leanplumHelperProvider,
        getIndiaEpisodesProvider,
        getTalksProvider,
        getDatabaseProvider,
        updateDatabaseProvider,
        kibanaHelperProvider,
        downloadControllerProvider,
        downloadTrackerProvider);
  }

  /**
   * Skips providers entirely. The caller supplies ready dependencies in the constructor's order
   * and gets a new presenter on each call.
   */
  public static IndiaEpisodeDetailPresenter newIndiaEpisodeDetailPresenter(
      Context context,
      DetailListFactory detailListFactory,
      StoreFavorites storeFavorites,
      UpdateDownloads updateDownloads,
      StoreMyList storeMyList,
      Tracker tracker,
      StoreHistory storeHistory,
      LeanplumHelper leanplumHelper,
      GetIndiaEpisodes getIndiaEpisodes,
      GetTalks getTalks,
      GetDatabase getDatabase,
      UpdateDatabase updateDatabase,
      KibanaHelper kibanaHelper,
      DownloadController downloadController,
      DownloadTracker downloadTracker) {
    return new IndiaEpisodeDetailPresenter(
        context,
        detailListFactory,
        storeFavorites,
        updateDownloads,
        storeMyList,
        tracker,
        storeHistory,
        leanplumHelper,
        getIndiaEpisodes,
        getTalks,
        getDatabase,
        updateDatabase,
        kibanaHelper,
        downloadController,
        downloadTracker);
  }
}
