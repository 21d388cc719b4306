/*
 * Builds SurpriseMeDetailPresenter instances for Dagger from fourteen providers, one for each
 * constructor dependency. The constructor only stores the providers. get() hands them to
 * provideInstance, which resolves each one and calls the presenter constructor, so every get()
 * yields a new presenter. create() wraps providers in a factory, and
 * newSurpriseMeDetailPresenter() builds a presenter from values that are already resolved,
 * skipping the providers.
 */
package com.calrorix.android.view.detail;

import android.content.Context;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetRatings;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.ParseSurpriseMe;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.utility.LeanplumHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SurpriseMeDetailPresenter_Factory implements Factory<SurpriseMeDetailPresenter> {
  /**
   * Each field holds a Provider rather than a value, so no dependency is resolved until get()
   * runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DetailListFactory> detailListFactoryProvider;

  private final Provider<StoreFavorites> storeFavoritesProvider;

  private final Provider<UpdateDownloads> updateDownloadsProvider;

  /**
   * The providers for ParseSurpriseMe, GetRatings and GetMyList are the dependencies this
   * presenter adds on top of those the radio detail factory also takes.
   */
  private final Provider<ParseSurpriseMe> parseSurpriseMeProvider;

  private final Provider<GetTalks> getTalksProvider;

  private final Provider<GetRatings> getRatingsProvider;

  private final Provider<StoreMyList> storeMyListProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<GetMyList> getMyListProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  private final Provider<DownloadController> downloadControllerProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * Stores the fourteen providers without calling them. A failure inside any provider shows up
   * only when get() is called.
   */
  public SurpriseMeDetailPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider,
      Provider<ParseSurpriseMe> parseSurpriseMeProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetRatings> getRatingsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    this.contextProvider = contextProvider;
    this.detailListFactoryProvider = detailListFactoryProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.updateDownloadsProvider = updateDownloadsProvider;
    this.parseSurpriseMeProvider = parseSurpriseMeProvider;
    this.getTalksProvider = getTalksProvider;
    this.getRatingsProvider = getRatingsProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.trackerProvider = trackerProvider;
    this.getMyListProvider = getMyListProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.downloadControllerProvider = downloadControllerProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
  }

  /**
   * Each call creates a new SurpriseMeDetailPresenter and resolves all fourteen providers again.
   * Whether the resolved objects are shared across presenters depends on each provider's binding,
   * not on this factory.
   */
  @Override
  public SurpriseMeDetailPresenter get() {
    return provideInstance(
        contextProvider,
        detailListFactoryProvider,
        storeFavoritesProvider,
        updateDownloadsProvider,
        parseSurpriseMeProvider,
        getTalksProvider,
        getRatingsProvider,
        storeMyListProvider,
        trackerProvider,
        getMyListProvider,
        storeHistoryProvider,
        leanplumHelperProvider,
        downloadControllerProvider,
        downloadTrackerProvider);
  }

  /**
   * Calls each provider in the order of the presenter's constructor parameters and passes the
   * results through unchanged. Every parameter type is distinct, so reordering the arguments
   * breaks compilation instead of injecting the wrong object.
   */
  public static SurpriseMeDetailPresenter provideInstance(
      Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider,
      Provider<ParseSurpriseMe> parseSurpriseMeProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetRatings> getRatingsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new SurpriseMeDetailPresenter(
        contextProvider.get(),
        detailListFactoryProvider.get(),
        storeFavoritesProvider.get(),
        updateDownloadsProvider.get(),
        parseSurpriseMeProvider.get(),
        getTalksProvider.get(),
        getRatingsProvider.get(),
        storeMyListProvider.get(),
        trackerProvider.get(),
        getMyListProvider.get(),
        storeHistoryProvider.get(),
        leanplumHelperProvider.get(),
        downloadControllerProvider.get(),
        downloadTrackerProvider.get());
  }

  /**
   * Static entry point equal to the constructor. It wraps the given providers with no checks or
   * caching.
   */
  public static SurpriseMeDetailPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<DetailListFactory> detailListFactoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider,
      Provider<ParseSurpriseMe> parseSurpriseMeProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetRatings> getRatingsProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<Tracker> trackerProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<DownloadController> downloadControllerProvider,
      Provider<DownloadTracker> downloadTrackerProvider) {
    return new SurpriseMeDetailPresenter_Factory(
        contextProvider,
        detailListFactoryProvider,
        storeFavoritesProvider,
        updateDownloadsProvider,
        parseSurpriseMeProvider,
        getTalksProvider,
        getRatingsProvider,
        storeMyListProvider,
        trackerProvider,
        getMyListProvider,
        storeHistoryProvider,
        leanplumHelperProvider,
        downloadControllerProvider,
        downloadTrackerProvider);
  }

  /**
   * Builds a presenter directly from resolved dependencies without any Provider. The argument
   * order must follow SurpriseMeDetailPresenter's constructor, which matches provideInstance.
   */
  public static SurpriseMeDetailPresenter newSurpriseMeDetailPresenter(
      Context context,
      DetailListFactory detailListFactory,
      StoreFavorites storeFavorites,
      UpdateDownloads updateDownloads,
      ParseSurpriseMe parseSurpriseMe,
      GetTalks getTalks,
      GetRatings getRatings,
      StoreMyList storeMyList,
      Tracker tracker,
      GetMyList getMyList,
      StoreHistory storeHistory,
      LeanplumHelper leanplumHelper,
      DownloadController downloadController,
      DownloadTracker downloadTracker) {
    return new SurpriseMeDetailPresenter(
        context,
        detailListFactory,
        storeFavorites,
        updateDownloads,
        parseSurpriseMe,
        getTalks,
        getRatings,
        storeMyList,
        tracker,
        getMyList,
        storeHistory,
        leanplumHelper,
        downloadController,
        downloadTracker);
  }
}
